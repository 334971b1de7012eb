/*
 * Asks the location controller to show the location settings dialog and returns its boolean answer
 * to the runtime. When ctx.v is false, the controller is not called and false is returned.
 */
package com.elsarix.extension.location.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.utils.Errors;

/**
 *	Air function to display the location settings dialog 
 */
public class DisplayLocationSettingsFunction implements FREFunction
{
	
	@Override
	public FREObject call( FREContext context, FREObject[] args ) 
	{
		FREObject result = null;
		
		try
		{
			LocationContext ctx = (LocationContext)context;
			
			boolean isSupported = false;
			
			if (ctx.v)
			{
				isSupported = ctx.controller().displayLocationSettings();
			}
			
			result = FREObject.newObject( isSupported );
		}
		catch (Exception e)
		{
			// After the error is reported, result is still null, so the caller gets null instead
			// of a boolean.
			Errors.handleException( context, e );
		}
		
		return result;
	}

}
