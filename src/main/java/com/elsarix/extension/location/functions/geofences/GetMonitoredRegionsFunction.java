/*
 * Returns the regions held in the extension's persistent store as an array of plain objects, one
 * per region, each with its coordinates, radius, identifier and enter and exit URLs and payloads.
 * When ctx.v is false the store is not read and an empty array is returned.
 */
package com.elsarix.extension.location.functions.geofences;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.geofences.Region;
import com.elsarix.extension.location.utils.Errors;

import java.util.ArrayList;

public class GetMonitoredRegionsFunction implements FREFunction
{
	public static String TAG = GetMonitoredRegionsFunction.class.getSimpleName();

	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject returnObject = null;

		try
		{
            LocationContext ctx = ((LocationContext) context);

			ArrayList<Region> regions = new ArrayList<>();
            // Without ctx.v the empty list above stands, which yields a zero-length array.
            if (ctx.v)
            {
                regions = ctx.controller().geofences().getMonitoredRegions();
            }

			// The array is sized up front so each region keeps its list index; a null entry leaves
			// its slot unset.
			FREArray obj = FREArray.newArray(regions.size());
			FREObject tmp;
			for (int i = 0; i < regions.size(); i++)
			{
				Region region = regions.get(i);
				if (region != null)
				{
                    // startApplicationOnEnter is not copied onto the returned object.
                    tmp = FREObject.newObject("Object", null);

					tmp.setProperty("latitude", FREObject.newObject(region.latitude));
					tmp.setProperty("longitude", FREObject.newObject(region.longitude));
					tmp.setProperty("radius", FREObject.newObject(region.radius));
					tmp.setProperty("identifier", FREObject.newObject(region.identifier));
					tmp.setProperty("enterUrl", FREObject.newObject(region.enterUrl));
					tmp.setProperty("exitUrl", FREObject.newObject(region.exitUrl));
					tmp.setProperty("enterData", FREObject.newObject(region.enterData));
					tmp.setProperty("exitData", FREObject.newObject(region.exitData));

					obj.setObjectAt(i, tmp);
				}
			}

			returnObject = obj;
		}
		catch (Exception e)
		{
		    // On any exception the caller receives null rather than an array.
		    Errors.handleException( context, e );
		}

		return (returnObject);
	}
}
