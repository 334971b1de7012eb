/*
 * Computes the distance between two positions passed from the runtime by delegating to the
 * controller's location utilities, and returns it as a number.
 */
package com.elsarix.extension.location.functions.locationUtils;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.location.Position;
import com.elsarix.extension.location.utils.Errors;

public class DistanceBetweenFunction implements FREFunction
{


    @Override
    public FREObject call( FREContext context, FREObject[] args )
    {
        FREObject returnObject = null;

        try
        {
            LocationContext ctx = ((LocationContext) context);
            double distance = 0;
            // When ctx.v is false the arguments are not read and the result stays 0.
            if (ctx.v)
            {
                Position positionA = Position.fromFREObject( args[0] );
                Position positionB = Position.fromFREObject( args[1] );
                distance = ctx.controller().locationUtils().distanceBetween( positionA, positionB );
            }
            returnObject = FREObject.newObject( distance );
        }
        catch (Exception e)
        {
            // On any exception null is returned rather than 0.
            Errors.handleException( context, e );
        }

        return (returnObject);
    }


}
