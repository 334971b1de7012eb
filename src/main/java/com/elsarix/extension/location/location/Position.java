/*
 * Value holder for a position read from an FREObject. It converts to an Android Location so
 * LocationUtils can measure distances.
 */
package com.elsarix.extension.location.location;

import android.location.Location;

import com.adobe.fre.FREObject;

public class Position
{
	
	public double latitude;
	public double longitude;
	public double altitude;
	public double horizontalAccuracy;
	public double verticalAccuracy;
	public double timestamp;
	public double speed;
	public double heading;
	
	
	/**
	 * Only latitude, longitude and altitude are copied, with a fixed provider name; accuracy,
	 * speed, heading and timestamp are left out.
	 */
	public Location location()
	{
		Location loc = new Location( "user" );
		loc.setLatitude( this.latitude );
		loc.setLongitude( this.longitude );
		loc.setAltitude( this.altitude );
		
		return loc;
	}
	
	
	/**
	 * Reads each property by name; an exception from getProperty or getAsDouble propagates, so no
	 * partly filled Position is returned.
	 */
	public static Position fromFREObject( FREObject object ) throws Exception
	{
		Position position = new Position();
		position.latitude 			= object.getProperty("latitude").getAsDouble();
		position.longitude 			= object.getProperty("longitude").getAsDouble();
		position.altitude 			= object.getProperty("altitude").getAsDouble();
		position.horizontalAccuracy = object.getProperty("horizontalAccuracy").getAsDouble();
		position.verticalAccuracy 	= object.getProperty("verticalAccuracy").getAsDouble();
		position.timestamp 			= object.getProperty("timestamp").getAsDouble();
		position.speed 				= object.getProperty("speed").getAsDouble();
		position.heading 			= object.getProperty("heading").getAsDouble();
		
		return position;
	}
	
	
	@Override
	public String toString()
	{
		// Shows only latitude and longitude with six decimals; String.format uses the default
		// locale, so the decimal separator may be a comma.
		return String.format("[%f, %f]", latitude, longitude);
	}

}
