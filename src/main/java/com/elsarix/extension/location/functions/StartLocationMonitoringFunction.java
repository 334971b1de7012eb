/*
 * Copies the fields of the request object passed in as the first argument into a LocationRequest.
 * It then asks the controller to start monitoring with it and returns the controller's boolean
 * result.
 */
package com.elsarix.extension.location.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.location.LocationRequest;
import com.elsarix.extension.location.utils.Errors;

/**
 *	Function to start location monitoring
 */
public class StartLocationMonitoringFunction implements FREFunction
{
	
	
	@Override
	public FREObject call( FREContext fContext, FREObject[] args )
	{
		FREObject result = null;
		
		try
		{
			LocationContext context = (LocationContext) fContext;
			
			boolean result_ok = false;
			
			// When context.v is false, no argument is read and the method returns false.
			if (context.v)
			{
				LocationRequest locationRequest = new LocationRequest();
				// Each field is read by name from args[0]. If a value has the wrong type, its
				// getter throws, and control ends in the catch below with a null result.
				locationRequest.accuracy				= args[0].getProperty( "accuracy" ).getAsString();
				locationRequest.priority				= args[0].getProperty( "priority" ).getAsInt();
				locationRequest.interval				= args[0].getProperty( "interval" ).getAsInt();
				locationRequest.fastestInterval			= args[0].getProperty( "fastestInterval" ).getAsInt();
				locationRequest.maxWaitTime				= args[0].getProperty( "maxWaitTime" ).getAsInt();
				locationRequest.updateUrl				= args[0].getProperty( "updateUrl" ).getAsString();
				locationRequest.updateData				= args[0].getProperty( "updateData" ).getAsString();
				locationRequest.updateMinimumInterval	= args[0].getProperty( "updateMinimumInterval" ).getAsInt();
				locationRequest.persistInBackground		= args[0].getProperty( "persistInBackground" ).getAsBool();
				// The property "persistInBackgroundNotificationText" is copied into the
				// notificationText field.
				locationRequest.notificationText		= args[0].getProperty( "persistInBackgroundNotificationText" ).getAsString();
					
				result_ok = context.controller().startLocationMonitoring( locationRequest );
			}
			
			result = FREObject.newObject( result_ok );
		} 
		catch (Exception e)
		{
			// Any failure, including while reading arguments, is reported here, and null is
			// returned.
			Errors.handleException( fContext, e );
		}
		
		return result;		
		
	}
	
	

}
