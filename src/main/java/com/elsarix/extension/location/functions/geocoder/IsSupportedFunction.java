/*
 * Native function that asks the controller's geocoder whether lookups are supported and returns
 * the answer as a runtime boolean.
 */
package com.elsarix.extension.location.functions.geocoder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.utils.Errors;

/**
 * True when the device has a geocoding backend for the lookups.
 */
public class IsSupportedFunction implements FREFunction
{

    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject returnObject = null;

        try
        {
            // The cast expects this extension's LocationContext; any other context throws
            // ClassCastException, which is caught below, and null is returned.
            LocationContext ctx = ((LocationContext) context);
            returnObject = FREObject.newObject( ctx.controller().geocoder().isSupported() );
        }
        catch (Exception e)
        {
            // Uses the handler without a context, which only logs and prints the stack trace.
            Errors.handleException( e );
        }

        return( returnObject );
    }


}
