/*
 * Wraps Firebase Performance for the extension: it reads and sets whether performance collection
 * is enabled, and it creates traces. Each new trace is stored in a map under a random UUID string.
 * That string is handed back to the caller, who later passes it to getTrace to get the same Trace
 * object. Firebase failures are caught, so callers see false, null or nothing rather than an
 * exception.
 */
package com.elsarix.extension.firebase.performance.controller;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.firebase.performance.PerformanceExtension;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.HashMap;
import java.util.UUID;

public class PerformanceController
{
    public static final String TAG = PerformanceController.class.getSimpleName();

    ///
    /// PROPERTIES
    ///
    private IExtensionContext _extContext;


    public PerformanceController( IExtensionContext extContext )
    {
        _extContext = extContext;
        _traceReferences = new HashMap<String,Trace>();
    }

    public boolean isPerformanceCollectionEnabled()
    {
        LogUtil.d( PerformanceExtension.ID, TAG, "isPerformanceCollectionEnabled()" );

        boolean success = false;
        try
        {
            // If getInstance or the query throws, the stack trace is printed and false is
            // returned.
            success = FirebasePerformance.getInstance().isPerformanceCollectionEnabled();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        return success;
    }

    public void setPerformanceCollectionEnabled( boolean enable )
    {
        LogUtil.d( PerformanceExtension.ID, TAG, "setPerformanceCollectionEnabled( %b )", enable );

        try
        {
            FirebasePerformance.getInstance().setPerformanceCollectionEnabled( enable );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }


    /**
     * @return an identifier for the new trace, or null if it could not be created
     */
    public String newTrace( String name )
    {
        LogUtil.d( PerformanceExtension.ID, TAG, "newTrace( %s )", name );

        String result = null;
        try
        {
            Trace trace = FirebasePerformance.getInstance().newTrace( name );
            // The UUID is made only after newTrace succeeds, so a failed call leaves no map entry;
            // nothing in this class ever removes entries from the map.
            result = UUID.randomUUID().toString();
            _traceReferences.put( result, trace );
        }
        catch ( Exception e )
        {
            result = null;
        }

        return result;
    }

    public Trace getTrace( String identifier )
    {
        LogUtil.d( PerformanceExtension.ID, TAG, "getTrace( %s )", identifier );

        Trace result = null;
        try
        {
            // An unknown identifier gives null from the map lookup.
            result = _traceReferences.get( identifier );
        }
        catch ( Exception e )
        {
        }

        return result;
    }

    private HashMap<String,Trace> _traceReferences;

}
