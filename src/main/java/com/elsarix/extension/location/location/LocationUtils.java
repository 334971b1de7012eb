/*
 * Computes distances between Position values; the constructor and dispose hold no state.
 */
package com.elsarix.extension.location.location;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.location.utils.Logger;

public class LocationUtils
{
	
	public static final String TAG = LocationUtils.class.getSimpleName();
	
	
	public LocationUtils( IExtensionContext extensionContext )
	{
	}
	
	
	public void dispose()
	{

	}
	
	
	/**
	 * Metres from Location.distanceTo on the latitude and longitude of each Position; any
	 * exception returns 0, so 0 can also mean failure.
	 */
	public float distanceBetween( Position a, Position b )
	{
		Logger.d( TAG, "distanceBetween( %s, %s )", a.toString(), b.toString() );
		
		float result = 0.0f;
		
		try
		{
			result = a.location().distanceTo( b.location() );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

}
