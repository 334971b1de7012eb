/*
 * Native function that returns LocationContext.VERSION to the runtime as a new object.
 */
package com.elsarix.extension.location.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.location.LocationContext;
import com.elsarix.extension.location.utils.Errors;

public class VersionFunction implements FREFunction
{
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		// Stays null if building the object throws, so the runtime then receives null after the
		// error goes to the context.
		FREObject result = null;
		try
		{
			result = FREObject.newObject( LocationContext.VERSION );
		}
		catch (Exception e)
		{
			Errors.handleException( context, e );
		}
		return result;
	}
}
