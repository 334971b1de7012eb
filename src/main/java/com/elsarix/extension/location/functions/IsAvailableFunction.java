/*
 * Returns the controller's isAvailable answer as a boolean. When ctx.v is false, the controller is
 * not called and false is returned.
 */
package com.elsarix.extension.location.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.utils.Errors;

public class IsAvailableFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args ) 
	{
		FREObject result = null;
		
		try
		{
			LocationContext ctx = (LocationContext)context;
			
			boolean isAvailable = false;
			
			if (ctx.v)
			{
				isAvailable = ctx.controller().isAvailable();
			}
			
			result = FREObject.newObject( isAvailable );
		}
		catch (Exception e)
		{
			// The caller gets null here, not false.
			Errors.handleException( context, e );
		}
		
		return result;
	}

}
