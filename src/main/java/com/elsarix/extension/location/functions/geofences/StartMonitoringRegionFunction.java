/*
 * Turns the runtime object in the first argument into a Region and asks the geofence controller to
 * store it and start monitoring it, returning the controller's boolean. If reading any property
 * throws, the function returns null.
 */
package com.elsarix.extension.location.functions.geofences;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.geofences.Region;
import com.elsarix.extension.location.utils.Errors;
import com.elsarix.extension.location.utils.Logger;

public class StartMonitoringRegionFunction implements FREFunction
{
	public static String TAG = StartMonitoringRegionFunction.class.getSimpleName();

	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		Logger.d(TAG, "call()");
		FREObject returnObject = null;

		try
		{
			Region region = new Region();
			region.latitude = args[0].getProperty("latitude").getAsDouble();
			region.longitude = args[0].getProperty("longitude").getAsDouble();
            // The runtime passes numbers as doubles, so the radius is narrowed to the float that
            // Region and the geofence builder use.
            region.radius = (float) args[0].getProperty("radius").getAsDouble();
			region.identifier = args[0].getProperty("identifier").getAsString();
			region.enterUrl = args[0].getProperty("enterUrl").getAsString();
			region.exitUrl = args[0].getProperty("exitUrl").getAsString();
			region.enterData = args[0].getProperty("enterData").getAsString();
			region.exitData = args[0].getProperty("exitData").getAsString();
			region.startApplicationOnEnter = args[0].getProperty("startApplicationOnEnter").getAsBool();

			// True means the add request was sent; the start-monitoring event follows only after
			// the geofencing client reports success.
			Boolean result = ((LocationContext) context).controller().geofences().startMonitoringRegion(region);
			returnObject = FREObject.newObject(result);
		}
		catch (Exception e)
		{
            Errors.handleException( context, e );
		}

		return (returnObject);
	}
}
