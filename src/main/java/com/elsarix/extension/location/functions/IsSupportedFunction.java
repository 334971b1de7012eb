/*
 * Reports whether the device declares the GPS location feature, which it reads from the package
 * manager through the context's activity. Unlike the other functions, it needs no LocationContext
 * and no controller.
 */
package com.elsarix.extension.location.functions;

import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.location.utils.Errors;

/**
 * <h3>Function to determine if the device has GPS hardware</h3>
 */
public class IsSupportedFunction implements FREFunction
{
	public static String TAG = IsSupportedFunction.class.getSimpleName();
	
	
	
	@Override
	public FREObject call( FREContext context, FREObject[] args ) 
	{
		FREObject result = null;
		
		try 
		{
			boolean hasGPS = context.getActivity().getApplicationContext().getPackageManager().hasSystemFeature( PackageManager.FEATURE_LOCATION_GPS );
			result = FREObject.newObject( hasGPS ); 
		} 
		catch (FREWrongThreadException e) 
		{
			// When this exception occurs, the error is reported and the method returns null.
			Errors.handleException( context, e );
		}
		
		return result;		
	}

	
	
}
