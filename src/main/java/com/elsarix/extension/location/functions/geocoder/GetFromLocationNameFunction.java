/*
 * Bridges a forward-geocoding call: a place name and a result limit from the first two arguments
 * go to the extension's geocoder, and the returned boolean says whether the lookup was queued.
 */
package com.elsarix.extension.location.functions.geocoder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.utils.Errors;

public class GetFromLocationNameFunction implements FREFunction
{
    
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject returnObject = null;
        
        try
        {
            LocationContext ctx = ((LocationContext) context);
            
            String locationName = args[ 0 ].getAsString();
            int maxResults = args[ 1 ].getAsInt();

            boolean result = ctx.controller().geocoder().getFromLocationName( locationName, maxResults );
            returnObject = FREObject.newObject( result );
        }
        catch (Exception e)
        {
            // Any exception, such as a missing argument or a non-string first argument, leaves the
            // return value null.
            Errors.handleException( e );
        }
        
        return( returnObject );
    }
    
    
}
