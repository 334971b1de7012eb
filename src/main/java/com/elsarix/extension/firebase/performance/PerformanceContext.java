package com.elsarix.extension.firebase.performance;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.firebase.performance.controller.PerformanceController;
import com.elsarix.extension.firebase.performance.functions.IsPerformanceCollectionEnabledFunction;
import com.elsarix.extension.firebase.performance.functions.NewTraceFunction;
import com.elsarix.extension.firebase.performance.functions.SetPerformanceCollectionEnabledFunction;
import com.elsarix.extension.firebase.performance.functions.VDKFunction;
import com.elsarix.extension.firebase.performance.functions.trace.IncrementCounterByFunction;
import com.elsarix.extension.firebase.performance.functions.trace.IncrementCounterFunction;
import com.elsarix.extension.firebase.performance.functions.trace.StartFunction;
import com.elsarix.extension.firebase.performance.functions.trace.StopFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the native side of the Firebase performance extension. It exposes functions to
 * ActionScript; every function but vdk does nothing until the licence check has passed.
 */
public class PerformanceContext
        extends FREContext
        implements IExtensionContext
{

    public static final String TAG = PerformanceContext.class.getSimpleName();

    /**
     * Licence flag: set only by VDKFunction from the licence check.
     */
    public boolean                  v = false;

    private PerformanceController   _controller = null;


    @Override
    public void dispose()
    {
        // The controller holds the trace identifiers, so they are dropped with it.
        _controller = null;
    }


    /**
     * Builds hashtable of exposed functions
     */
    @Override
    public Map<String, FREFunction> getFunctions()
    {
        // The keys are the names the ActionScript side uses to invoke each function, so renaming a
        // key breaks that call.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

        functionMap.put("vdk",                                new VDKFunction());

        functionMap.put("isPerformanceCollectionEnabled",     new IsPerformanceCollectionEnabledFunction());
        functionMap.put("setPerformanceCollectionEnabled",    new SetPerformanceCollectionEnabledFunction());

        functionMap.put("newTrace",                           new NewTraceFunction());

        functionMap.put("trace_start",                        new StartFunction());
        functionMap.put("trace_stop",                         new StopFunction());
        functionMap.put("trace_incrementCounter",             new IncrementCounterFunction());
        functionMap.put("trace_incrementCounterBy",           new IncrementCounterByFunction());

        return functionMap;
    }

    /**
     * The controller is created lazily on first use.
     */
    public PerformanceController controller()
    {
        if (_controller == null)
        {
            _controller = new PerformanceController(this);
        }
        return _controller;
    }

    @Override
    public void dispatchEvent( String type, String data)
    {
        // Status events are delivered to ActionScript asynchronously, so this returns before any
        // listener runs.
        dispatchStatusEventAsync(type, data);
    }

}
