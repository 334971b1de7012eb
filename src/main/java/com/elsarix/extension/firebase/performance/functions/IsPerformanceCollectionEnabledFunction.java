/*
 * Native side of the isPerformanceCollectionEnabled call: it returns the controller's answer as an
 * ActionScript Boolean, or false when the context's v flag is not set.
 */
package com.elsarix.extension.firebase.performance.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.performance.PerformanceContext;

public class IsPerformanceCollectionEnabledFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        boolean success = false;

        try
        {
            PerformanceContext ctx = (PerformanceContext) context;
            if (ctx.v)
            {
                success = ctx.controller().isPerformanceCollectionEnabled();
            }

            // A failure in the cast or in building the result goes to FREUtils.handleException,
            // and the function then returns null.
            result = FREObject.newObject( success );
        }
        catch ( Exception e )
        {
            FREUtils.handleException( context, e );
        }

        return result;
    }
}
