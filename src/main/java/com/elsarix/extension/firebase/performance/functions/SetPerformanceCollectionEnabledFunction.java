/*
 * Native side of setPerformanceCollectionEnabled: it reads a Boolean from the first argument and
 * passes it to the controller, but only when the context's v flag is set.
 */
package com.elsarix.extension.firebase.performance.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.performance.PerformanceContext;

public class SetPerformanceCollectionEnabledFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        try
        {
            PerformanceContext ctx = (PerformanceContext) context;
            if (ctx.v)
            {
                boolean enable = args[0].getAsBool();
                ctx.controller().setPerformanceCollectionEnabled( enable );
            }
        }
        catch ( Exception e )
        {
            FREUtils.handleException( context, e );
        }

        // Always returns null; errors, including a missing argument, go to
        // FREUtils.handleException.
        return result;
    }
}
