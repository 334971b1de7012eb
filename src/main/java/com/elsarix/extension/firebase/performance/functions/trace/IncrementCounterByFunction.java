/*
 * Handles a native call that adds a caller-chosen integer to a named counter on a performance
 * trace found by identifier. Arguments are read in order as identifier, counter name and
 * increment. The function always returns null, and any exception, such as one from a missing
 * argument, goes to FREUtils.handleException instead of propagating.
 */
package com.elsarix.extension.firebase.performance.functions.trace;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.performance.PerformanceContext;
import com.google.firebase.perf.metrics.Trace;

public class IncrementCounterByFunction
    implements FREFunction
{
    
    @Override
    public FREObject call( FREContext ctx, FREObject[] args )
    {
        FREObject returnValue = null;
        try
        {
            PerformanceContext context = (PerformanceContext) ctx;
            // The call does nothing when the licence flag v is off or when getTrace finds no trace
            // for the identifier.
            if (context.v)
            {
                String identifier = args[0].getAsString();
                String counter    = args[1].getAsString();
                int incrementBy   = args[2].getAsInt();

                Trace trace = context.controller().getTrace(identifier);
                if (trace != null)
                {
                    trace.incrementCounter(counter,incrementBy);
                }
            }
        }
        catch (Exception e)
        {
            // Errors are reported through the shared handler, so an Exception never escapes call
            // to the runtime.
            FREUtils.handleException(ctx, e);
        }
        return returnValue;
    }
    
}
