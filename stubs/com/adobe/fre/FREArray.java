// Stand-in for the Adobe AIR runtime (the host): an ActionScript Array of values.
package com.adobe.fre;

public class FREArray extends FREObject
{
    private final FREObject[] _items;

    private FREArray( int length )
    {
        super( null, null );
        _items = new FREObject[length];
    }

    /**
     * This stub never checks the calling thread, unlike AIR, which throws FREWrongThreadException.
     */
    public static FREArray newArray( int length ) throws FREWrongThreadException
    {
        return new FREArray( length );
    }

    public long getLength() throws FREWrongThreadException
    {
        return _items.length;
    }

    public FREObject getObjectAt( long index ) throws FREWrongThreadException
    {
        return _items[(int) index];
    }

    public void setObjectAt( long index, FREObject value ) throws FREWrongThreadException
    {
        _items[(int) index] = value;
    }
}
