/*
 * Returns the controller's answer to whether location monitoring is authorised, as a boolean. When
 * context.v is false, the controller is not asked and false is returned.
 */
package com.elsarix.extension.location.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.utils.Errors;

/**
 *	Function determines if the app has authorisation to monitor location
 */
public class HasAuthorisationFunction implements FREFunction
{
	
	
	@Override
	public FREObject call( FREContext fContext, FREObject[] args )
	{
		FREObject result = null;
		
		try
		{
			LocationContext context = (LocationContext) fContext;
			
			boolean hasAuthorisation= false;
			
			if (context.v)
			{
				hasAuthorisation = context.controller().hasAuthorisation();
			}
			
			result = FREObject.newObject( hasAuthorisation );
		} 
		catch (Exception e)
		{
			// The caller gets null here, not false, after the error is reported.
			Errors.handleException( fContext, e );
		}
		
		return result;		
		
	}
	

}
