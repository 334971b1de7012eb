/*
 * Native side of newTrace: it takes the trace name from the first argument and returns the
 * controller's identifier string for the new trace.
 */
package com.elsarix.extension.firebase.performance.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.firebase.performance.PerformanceContext;

public class NewTraceFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        try
        {
            // The id stays the empty string when ctx.v is false; if the controller fails to create
            // the trace, id becomes null instead.
            String id = "";
            PerformanceContext ctx = (PerformanceContext) context;
            if (ctx.v)
            {
                String name = args[0].getAsString();
                id = ctx.controller().newTrace( name );
            }

            result = FREObject.newObject( id );
        }
        catch ( Exception e )
        {
            FREUtils.handleException( context, e );
        }

        return result;
    }
}
