package com.elsarix.extension.camerarollextended.utils;

import com.adobe.fre.FREContext;
import com.elsarix.core.utils.FREUtils;
import com.elsarix.extension.camerarollextended.CameraRollExtendedExtension;

public class Errors
{
	public final static String TAG = Errors.class.getSimpleName();


	/**
	 * Logs e under the extension's ID, then hands it to the shared library with the context it
	 * was caught in.
	 */
	public static void handleException( FREContext context, Exception e )
	{
		Logger.d( TAG, "handleException(): %s", e );
		FREUtils.handleException( context, e );
	}


	/**
	 * For code that has no context at hand: uses the live one, which may be null.
	 */
	public static void handleException( Exception e )
	{
		handleException( CameraRollExtendedExtension.context, e );
	}

}
