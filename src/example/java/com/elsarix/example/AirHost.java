package com.elsarix.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adobe.air.RuntimeActivity;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Plays the AIR runtime's part under Robolectric: starts the runtime's activity, creates an extension
 * as the runtime does (initialize, createContext), calls its functions by name and records its status
 * events.
 */
public class AirHost implements FREContext.StatusEventListener
{
    public final ActivityController<RuntimeActivity> activity;
    public final FREExtension extension;
    public final FREContext context;
    public final Map<String, FREFunction> functions;
    /** Each status event as {code, level}, in the order delivered. */
    public final List<String[]> events = new ArrayList<>();

    public AirHost( FREExtension extension )
    {
        activity = Robolectric.buildActivity( RuntimeActivity.class ).setup();
        this.extension = extension;
        extension.initialize();
        context = extension.createContext( "" );
        context.setStatusEventListener( this );
        functions = context.getFunctions();
    }

    @Override
    public void onStatusEvent( FREContext context, String code, String level )
    {
        events.add( new String[] { code, level } );
    }

    public FREObject call( String name, FREObject... args )
    {
        FREFunction function = functions.get( name );
        if (function == null) throw new IllegalArgumentException( "No function: " + name );
        return function.call( context, args );
    }

    /** The call's result as a plain Java value (Boolean, Integer, Double, String, List, Map or null). */
    public Object callValue( String name, FREObject... args )
    {
        return toJava( call( name, args ) );
    }

    /** Runs what is due on the main looper. */
    public static void idle()
    {
        shadowOf( Looper.getMainLooper() ).idle();
    }

    /** Waits up to timeoutMs for a status event with this code and returns its level, or null. */
    public String awaitEvent( String code, long timeoutMs )
    {
        long end = System.currentTimeMillis() + timeoutMs;
        do
        {
            idle();
            for (String[] e : events) if (e[0].equals( code )) return e[1];
            try { Thread.sleep( 10 ); } catch (InterruptedException ignored) { }
        }
        while (System.currentTimeMillis() < end);
        return null;
    }

    public void dispose()
    {
        context.dispose();
        extension.dispose();
        activity.pause().stop().destroy();
    }

    //
    // Values
    //

    /** An ActionScript value from JSON: objects become FREObjects with properties, arrays FREArrays. */
    public static FREObject fromJson( Object json ) throws Exception
    {
        if (json instanceof JSONObject)
        {
            JSONObject o = (JSONObject) json;
            FREObject result = FREObject.newObject( "Object", null );
            for (Iterator<String> keys = o.keys(); keys.hasNext(); )
            {
                String key = keys.next();
                result.setProperty( key, fromJson( o.get( key ) ) );
            }
            return result;
        }
        if (json instanceof JSONArray)
        {
            JSONArray a = (JSONArray) json;
            FREArray result = FREArray.newArray( a.length() );
            for (int i = 0; i < a.length(); i++) result.setObjectAt( i, fromJson( a.get( i ) ) );
            return result;
        }
        if (json instanceof Boolean) return FREObject.newObject( (Boolean) json );
        if (json instanceof Integer) return FREObject.newObject( (Integer) json );
        if (json instanceof Number) return FREObject.newObject( ((Number) json).doubleValue() );
        if (json instanceof String)
        {
            String s = (String) json;
            if (s.startsWith( "bitmapdata:" ))
            {
                String[] size = s.substring( "bitmapdata:".length() ).split( "x" );
                return FREBitmapData.newBitmapData( Integer.parseInt( size[0] ), Integer.parseInt( size[1] ) );
            }
            return FREObject.newObject( s );
        }
        return null;
    }

    /** Parses one JSON argument as written on a command line, e.g. {"a":1}, 2.5, "text" or bitmapdata:4x3. */
    public static FREObject arg( String text ) throws Exception
    {
        if (text.startsWith( "bitmapdata:" )) return fromJson( text );
        return fromJson( new JSONArray( "[" + text + "]" ).get( 0 ) );
    }

    public static Object toJava( FREObject object )
    {
        if (object == null) return null;
        try
        {
            if (object instanceof FREArray)
            {
                FREArray array = (FREArray) object;
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.getLength(); i++) list.add( toJava( array.getObjectAt( i ) ) );
                return list;
            }
            if (object.getProperties() != null)
            {
                Map<String, Object> map = new java.util.LinkedHashMap<>();
                for (Map.Entry<String, FREObject> e : object.getProperties().entrySet())
                    map.put( e.getKey(), toJava( e.getValue() ) );
                return map;
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException( e );
        }
        return object.getValue();
    }
}
