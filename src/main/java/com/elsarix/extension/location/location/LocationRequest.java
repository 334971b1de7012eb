/*
 * Plain settings object for a location monitoring request: priority, timing intervals in
 * milliseconds, whether to keep running in the background, and notification text and icon.
 * LocationController turns it into a Google request, where interval fields set to -1 keep the
 * defaults.
 */
package com.elsarix.extension.location.location;

public class LocationRequest 
{
	
	/**
	 * Extension-level priority codes from 0 to 3; priorityFromPriority maps them to the Google
	 * constants, which have different values.
	 */
	public static final int PRIORITY_HIGH_ACCURACY                   = 0;
	public static final int PRIORITY_BALANCED_POWER_ACCURACY         = 1;
	public static final int PRIORITY_LOW_POWER                       = 2;
	public static final int PRIORITY_NO_POWER                        = 3;
	
	public final static String ACCURACY_BEST			= "best";
	public final static String ACCURACY_BEST_FOR_NAVIGATION	= "bestForNavigation";
	public final static String ACCURACY_KILOMETER		= "kilometer";
	public final static String ACCURACY_HUNDRED_METERS	= "hundredMeters";
	public final static String ACCURACY_THREE_KILOMETERS   = "threeKilometers";
	public final static String ACCURACY_NEAREST_TEN_METERS = "nearestTenMeters";

	
	/**
	 * Desired accuracy
	 */
	public int 	priority;
	public String accuracy;

	/**
	 * Desired interval in milliseconds.
	 */
	public int 	interval;
	
	/**
	 * Fastest rate in milliseconds at which your app can handle updates. 
	 */
	public int 	fastestInterval;
	
	
	/**
	 * Maximum time interval that location updates may be delayed in milliseconds. 
	 */
	public int 	maxWaitTime;
	
	
	public String updateUrl = "";
	public String updateData = "";
	
	public int updateMinimumInterval = 0;	
	public long lastUpdateTime		 = 0;
	
	/**
	 * Persist location monitoring in the background, the notification will be shown
	 */
	public boolean persistInBackground = true;
	
	/**
	 * Drawable name tried first for the notification icon; if no drawable has this name, the
	 * controller falls back to its default icons.
	 */
	public String notificationIconName = "";
	public String notificationText = "Monitoring location";
	
	public int priorityForRequest()
	{
		return priorityFromPriority(priority);
	}
	
	/**
	 * Any code outside 0 to 3 falls back to balanced power; for example, priority 7 gives
	 * PRIORITY_BALANCED_POWER_ACCURACY.
	 */
	public static int priorityFromPriority(int priority)
	{
		switch (priority)
		{
			case PRIORITY_HIGH_ACCURACY:
				return com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY;
			case PRIORITY_BALANCED_POWER_ACCURACY:
				return com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
			case PRIORITY_LOW_POWER:
				return com.google.android.gms.location.LocationRequest.PRIORITY_LOW_POWER;
			case PRIORITY_NO_POWER:
				return com.google.android.gms.location.LocationRequest.PRIORITY_NO_POWER;
		}
		
		return com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
	}
	
}
