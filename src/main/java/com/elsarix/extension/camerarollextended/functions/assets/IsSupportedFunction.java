/*
 * Runtime entry point reporting, as a Boolean, whether asset loading is available.
 */
package com.elsarix.extension.camerarollextended.functions.assets;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.utils.Errors;

public class IsSupportedFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject result = null;
        boolean isSupported = false;

        try
        {
            CameraRollExtendedContext extContext = (CameraRollExtendedContext) context;
            // If v is false the answer is false without asking the controller.
            if ( extContext.v )
            {
                isSupported = extContext.controller().assets().isSupported();
            }

            result = FREObject.newObject( isSupported );
        }
        catch ( Exception e )
        {
            // On an exception the function returns null rather than a Boolean.
            Errors.handleException( context, e );
        }
        return result;
    }

}
