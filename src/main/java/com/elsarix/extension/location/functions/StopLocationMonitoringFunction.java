/*
 * Asks the controller to stop location monitoring and returns its boolean result. When context.v
 * is false, the controller is not called and false is returned.
 */
package com.elsarix.extension.location.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.utils.Errors;

/**
 *	Function to stop location monitoring
 */
public class StopLocationMonitoringFunction implements FREFunction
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
				result_ok = context.controller().stopLocationMonitoring();
			}
			
			result = FREObject.newObject( result_ok );
		} 
		catch (Exception e)
		{
			// After the error is reported, the caller gets null instead of a boolean.
			Errors.handleException( fContext, e );
		}
		
		return result;		
		
	}
	
	

}
