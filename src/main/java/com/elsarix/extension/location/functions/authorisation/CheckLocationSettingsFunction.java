/*
 * Builds a LocationRequest from the first argument and asks the controller whether the device's
 * location settings meet it, returning that boolean. When context.v is false, nothing is read and
 * false is returned.
 */
package com.elsarix.extension.location.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.location.LocationRequest;
import com.elsarix.extension.location.utils.Errors;

/**
 *	Checks the device location settings against the given request, returns a Boolean value.
 */
public class CheckLocationSettingsFunction implements FREFunction
{
	
	
	@Override
	public FREObject call( FREContext fContext, FREObject[] args )
	{
		FREObject result = null;
		
		try
		{
			LocationContext context = (LocationContext) fContext;
			
			boolean result_ok = false;
			
			if (context.v)
			{
				LocationRequest locationRequest = new LocationRequest();
				// These are the same property names that starting monitoring reads, except the
				// background and notification fields. Those fields are not set here, so the
				// request keeps whatever values LocationRequest gives them.
				locationRequest.accuracy				= args[0].getProperty( "accuracy" ).getAsString();
				locationRequest.priority				= args[0].getProperty( "priority" ).getAsInt();
				locationRequest.interval				= args[0].getProperty( "interval" ).getAsInt();
				locationRequest.fastestInterval			= args[0].getProperty( "fastestInterval" ).getAsInt();
				locationRequest.maxWaitTime				= args[0].getProperty( "maxWaitTime" ).getAsInt();
				locationRequest.updateUrl				= args[0].getProperty( "updateUrl" ).getAsString();
				locationRequest.updateData				= args[0].getProperty( "updateData" ).getAsString();
				locationRequest.updateMinimumInterval	= args[0].getProperty( "updateMinimumInterval" ).getAsInt();
					
				result_ok = context.controller().checkLocationSettings( locationRequest );
			}
			
			result = FREObject.newObject( result_ok );
		} 
		catch (Exception e)
		{
			// If a property has the wrong type, or the check throws, the error is reported and
			// null is returned.
			Errors.handleException( fContext, e );
		}
		
		return result;		
		
	}
	
	

}
