/*
 * Handles a native call that raises a named counter on a performance trace by the trace API's
 * default step. The trace is looked up by identifier through the context's controller. It takes
 * two string arguments, identifier then counter name, returns null, and passes any exception to
 * FREUtils.handleException.
 */
package com.elsarix.extension.firebase.performance.functions.trace;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.performance.PerformanceContext;
import com.google.firebase.perf.metrics.Trace;

public class IncrementCounterFunction
        implements FREFunction
{
    
    @Override
    public FREObject call( FREContext ctx, FREObject[] args )
    {
        FREObject returnValue = null;
        try
        {
            PerformanceContext context = (PerformanceContext) ctx;
            if (context.v)
            {
                String identifier = args[0].getAsString();
                String counter    = args[1].getAsString();

                Trace trace = context.controller().getTrace(identifier);
                // An unknown identifier is ignored silently, as is the whole call when the licence
                // flag v is off.
                if (trace != null)
                {
                    // With no amount given, this Firebase Trace method adds one to the counter.
                    trace.incrementCounter(counter);
                }
            }
        }
        catch (Exception e)
        {
            FREUtils.handleException(ctx, e);
        }
        return returnValue;
    }
    
}
