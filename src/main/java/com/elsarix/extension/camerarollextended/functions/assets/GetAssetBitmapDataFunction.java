/*
 * Runtime entry point that copies a previously loaded asset's bitmap into a caller-supplied
 * BitmapData. It converts the url and request arguments, asks the assets controller to draw, and
 * returns the success flag as a Boolean.
 */
package com.elsarix.extension.camerarollextended.functions.assets;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.controller.AssetRequest;
import com.elsarix.extension.camerarollextended.utils.Errors;
import com.elsarix.extension.camerarollextended.utils.FRECRUtils;

public class GetAssetBitmapDataFunction implements FREFunction
{
	/**
	 * 
	 * @param		args
	 * [0]			url 					STRING
	 * [1]			request 				AssetRequest
	 * [2]			result 					FREBitmapData
	 */
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject result    = null;
		boolean   success   = false;
		
		try
		{	
			CameraRollExtendedContext extContext = (CameraRollExtendedContext)context;
			// When v is false nothing is drawn and false is returned.
			if ( extContext.v )
			{
				String url                  = args[0].getAsString();
				// The request must match the one given to loadAsset, since its string form is part
				// of the lookup key.
				AssetRequest request        = FRECRUtils.requestFromFREObject( args[1] );
				FREBitmapData bd            = (FREBitmapData)args[2];

				success = extContext.controller().assets().getAssetBitmapData( url, request, bd );
			}	
			result = FREObject.newObject( success );
		}
		catch (Exception e)
		{
			// After an exception, result stays null rather than a Boolean.
			Errors.handleException( context, e );
	    }
		
		return result;
	}

}
