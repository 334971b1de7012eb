// Stand-in for the Adobe AIR runtime (the host): an ActionScript value handed to or returned from a native
// function. It holds a Boolean, a number, a String, or an "Object" with named properties.
package com.adobe.fre;

import java.util.LinkedHashMap;
import java.util.Map;

public class FREObject
{
    private final Object _value;
    private final Map<String, FREObject> _properties;

    protected FREObject( Object value, Map<String, FREObject> properties )
    {
        _value = value;
        _properties = properties;
    }

    public static FREObject newObject( boolean value ) throws FREWrongThreadException
    {
        return new FREObject( value, null );
    }

    public static FREObject newObject( int value ) throws FREWrongThreadException
    {
        return new FREObject( value, null );
    }

    public static FREObject newObject( double value ) throws FREWrongThreadException
    {
        return new FREObject( value, null );
    }

    public static FREObject newObject( String value ) throws FREWrongThreadException
    {
        return new FREObject( value, null );
    }

    /** Only the plain "Object" class exists here; its properties start empty. */
    public static FREObject newObject( String className, FREObject[] constructorArgs ) throws FREWrongThreadException
    {
        if (!"Object".equals( className )) throw new IllegalArgumentException( "Unknown class: " + className );
        return new FREObject( null, new LinkedHashMap<String, FREObject>() );
    }

    /** The host's view of the value: Boolean, Integer, Double, String or null. */
    public Object getValue()
    {
        return _value;
    }

    public boolean getAsBool() throws FREWrongThreadException
    {
        if (_value instanceof Boolean) return (Boolean) _value;
        throw new IllegalStateException( "Not a Boolean: " + _value );
    }

    public int getAsInt() throws FREWrongThreadException
    {
        return (int) number();
    }

    public double getAsDouble() throws FREWrongThreadException
    {
        return number();
    }

    public String getAsString() throws FREWrongThreadException
    {
        if (_value instanceof String) return (String) _value;
        throw new IllegalStateException( "Not a String: " + _value );
    }

    public FREObject getProperty( String name ) throws FREWrongThreadException
    {
        if (_properties == null || !_properties.containsKey( name ))
            throw new IllegalStateException( "No property: " + name );
        return _properties.get( name );
    }

    public void setProperty( String name, FREObject value ) throws FREWrongThreadException
    {
        if (_properties == null) throw new IllegalStateException( "Not an Object" );
        _properties.put( name, value );
    }

    /** The property names of an "Object", in the order they were set. */
    public Map<String, FREObject> getProperties()
    {
        return _properties;
    }

    private double number()
    {
        if (_value instanceof Number) return ((Number) _value).doubleValue();
        throw new IllegalStateException( "Not a number: " + _value );
    }
}
