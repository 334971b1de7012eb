/*
 * Passes the authorisation type given by the runtime to the controller's requestAuthorisation and
 * returns its boolean result. When context.v is false, the argument is not read and false is
 * returned.
 */
package com.elsarix.extension.location.functions.authorisation;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.utils.Errors;

/**
 *	Requests authorisation for location monitoring of the given type.
 */
public class RequestAuthorisationFunction implements FREFunction
{
	
	
	@Override
	public FREObject call( FREContext fContext, FREObject[] args )
	{
		FREObject result = null;
		
		try
		{
			LocationContext context = (LocationContext) fContext;
			
			boolean accepted = false;
			
			if (context.v)
			{
				// The first argument is read as a plain string, not as an object property, and is
				// passed on unchanged.
				String requestType = args[0].getAsString();
				accepted = context.controller().requestAuthorisation( requestType );
			}
			
			result = FREObject.newObject( accepted );
		} 
		catch (Exception e)
		{
			// If the argument is not a string, its getter throws, the error is reported here, and
			// null is returned.
			Errors.handleException( fContext, e );
		}
		
		return result;		
		
	}
	

}
