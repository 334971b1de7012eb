/*
 * Holds the region event type names and turns a Region into the event's JSON text through its
 * toJSONObject. If that throws, the method returns "{}".
 */
package com.elsarix.extension.location.events;

import com.elsarix.extension.location.geofences.Region;

import org.json.JSONObject;

public class RegionEvent
{
	
	public static String ENTER				= "region:enter";
	public static String EXIT 				= "region:exit";
	public static String START_MONITORING 	= "region:startMonitoring";
	public static String STOP_MONITORING	= "region:stopMonitoring";
	
	
	
	public static String formatForEvent( Region region )
	{
		String ret = "{}";
		try
		{
			JSONObject obj = region.toJSONObject();
			ret = obj.toString();
		}
		catch (Exception e) {}
		
		return ret;
	}
	
	
	
}
