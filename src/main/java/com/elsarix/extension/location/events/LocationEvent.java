package com.elsarix.extension.location.events;

import android.location.Location;
import android.os.Build;

import org.json.JSONObject;

public class LocationEvent
{
	
	/**
	 * Formats the location as the location:update payload, with the fields of Position, or an
	 * empty string on failure. Accuracy, speed and heading the location lacks are 0.
	 */
	public static String formatForEvent( Location location )
	{
		String json = "";
		try
		{
			JSONObject obj = new JSONObject();
			obj.put( "latitude", location.getLatitude() );
			obj.put( "longitude", location.getLongitude() );
			obj.put( "altitude", location.getAltitude() );
			obj.put( "horizontalAccuracy", location.getAccuracy() );
			obj.put( "verticalAccuracy", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? location.getVerticalAccuracyMeters() : 0 );
			obj.put( "timestamp", location.getTime() );
			obj.put( "speed", location.getSpeed() );
			obj.put( "heading", location.getBearing() );
			json = obj.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return json;
	}
	
}
