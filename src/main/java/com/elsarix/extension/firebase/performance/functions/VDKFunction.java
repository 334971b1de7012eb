/*
 * Takes a key string and an int, passes them with the activity to VDK.v, and stores the outcome in
 * the context's v field, which the other performance functions check before calling the
 * controller.
 */
package com.elsarix.extension.firebase.performance.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.core.utils.VDK;
import com.elsarix.extension.firebase.performance.PerformanceContext;

public class VDKFunction implements FREFunction
{
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;

        Boolean v = false;
        // Any exception leaves v false, and the finally block writes it to the context in every
        // case.
        try
        {
            String key = args[0].getAsString();
            int ext = args[1].getAsInt();
            v = VDK.v( context.getActivity(), key, ext );
        }
        catch ( Exception e )
        {
        }
        finally
        {
            ((PerformanceContext) context).v = v;
        }

        try
        {
            result = FREObject.newObject( v );
        }
        catch ( Exception e )
        {
        }

        return result;
    }
}
