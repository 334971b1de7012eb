/*
 * Passes the controller's authorisation status string back to the runtime. When context.v is
 * false, the controller is not asked and the string is AuthorisationStatus.UNKNOWN.
 */
package com.elsarix.extension.location.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.permissions.AuthorisationStatus;
import com.elsarix.extension.location.utils.Errors;

/**
 *	Function returns the authorisation status for location monitoring, "unknown" if not available
 */
public class AuthorisationStatusFunction implements FREFunction
{
	
	
	@Override
	public FREObject call( FREContext fContext, FREObject[] args )
	{
		FREObject result = null;
		
		try
		{
			LocationContext context = (LocationContext) fContext;
			
			String status = AuthorisationStatus.UNKNOWN;
			
			if (context.v)
			{
				status = context.controller().authorisationStatus();
			}
			
			result = FREObject.newObject( status );
		} 
		catch (Exception e)
		{
			// When the cast, the controller call or the object creation throws, the error is
			// reported and null is returned instead of a status string.
			Errors.handleException( fContext, e );
		}
		
		return result;		
		
	}
	

}
