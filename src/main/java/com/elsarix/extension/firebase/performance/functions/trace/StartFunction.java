/*
 * Handles a native call that starts the performance trace the context's controller keeps under the
 * given identifier. Nothing happens when the context flag v is false or no trace matches.
 * Exceptions go to FREUtils.handleException, and the result is always null.
 */
package com.elsarix.extension.firebase.performance.functions.trace;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.performance.PerformanceContext;
import com.google.firebase.perf.metrics.Trace;

public class StartFunction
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

                Trace trace = context.controller().getTrace(identifier);
                if (trace != null)
                {
                    trace.start();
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
