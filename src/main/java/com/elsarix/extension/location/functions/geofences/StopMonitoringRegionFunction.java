/*
 * Rebuilds a Region from the first argument's properties and asks the geofence controller to stop
 * monitoring it. It returns whether the removal request was sent, or null if anything throws.
 */
package com.elsarix.extension.location.functions.geofences;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.geofences.Region;
import com.elsarix.extension.location.utils.Errors;
import com.elsarix.extension.location.utils.Logger;

public class StopMonitoringRegionFunction implements FREFunction
{
	public static String TAG = StopMonitoringRegionFunction.class.getSimpleName();

	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		Logger.d(TAG, "call()");
		FREObject returnObject = null;

		try
		{
			// Every field is filled, but the controller's stop call uses only the identifier, both
			// to remove the geofence and to find the stored region.
			Region region = new Region();
			region.latitude = args[0].getProperty("latitude").getAsDouble();
			region.longitude = args[0].getProperty("longitude").getAsDouble();
            region.radius = (float)args[0].getProperty("radius").getAsDouble();
			region.identifier = args[0].getProperty("identifier").getAsString();
			region.enterUrl = args[0].getProperty("enterUrl").getAsString();
			region.exitUrl = args[0].getProperty("exitUrl").getAsString();
			region.enterData = args[0].getProperty("enterData").getAsString();
			region.exitData = args[0].getProperty("exitData").getAsString();

            // The stop-monitoring event and the removal from storage happen later, in the client's
            // success callback.
            Boolean result = ((LocationContext) context).controller().geofences().stopMonitoringRegion(region);
			returnObject = FREObject.newObject(result);
		}
		catch (Exception e)
		{
            Errors.handleException( context, e );
		}

		return (returnObject);
	}
}
