/*
 * Builds an AssetRequest from an ActionScript object by reading its autoOrient, resizeMethod,
 * width and height properties.
 */
package com.elsarix.extension.camerarollextended.utils;

import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedExtension;
import com.elsarix.extension.camerarollextended.controller.AssetRequest;

public class FRECRUtils
{
	public static AssetRequest requestFromFREObject( FREObject object )
	{
		AssetRequest	request = new AssetRequest();
		
		try
		{
			// Properties are read in this order; if one fails, earlier fields keep their new
			// values, later ones stay as the constructor left them, and the request is still
			// returned.
			request.autoOrient		= object.getProperty( "autoOrient" ).getAsBool();
			request.resizeMethod	= object.getProperty( "resizeMethod" ).getAsString();
			request.width			= object.getProperty( "width" ).getAsInt();
			request.height			= object.getProperty( "height" ).getAsInt();
		}
		catch (Exception e)
		{
			Errors.handleException( CameraRollExtendedExtension.context, e );
		}

		return request;		
	}

}
