/*
 * Bridges a reverse-geocoding call from the runtime to the extension's geocoder. It reads
 * latitude, longitude and a result limit from the first three arguments and returns whether the
 * lookup was queued, not the addresses.
 */
package com.elsarix.extension.location.functions.geocoder;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.utils.Errors;

public class GetFromLocationFunction implements FREFunction
{
    
    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject returnObject = null;
        
        try
        {
            LocationContext ctx = ((LocationContext) context);
            
            double latitude = args[ 0 ].getAsDouble();
            double longitude = args[ 1 ].getAsDouble();
            int maxResults = args[ 2 ].getAsInt();

            // True only means the lookup was posted to the geocoder's background thread; the
            // addresses arrive later in an event.
            boolean result = ctx.controller().geocoder().getFromLocation( latitude, longitude, maxResults );
            returnObject = FREObject.newObject( result );
        }
        catch (Exception e)
        {
            // Any exception, such as fewer than three arguments, leaves the return value null
            // instead of a boolean.
            Errors.handleException( e );
        }
        
        return( returnObject );
    }
    
    
}
