/*
 * Thin logging wrappers that forward debug and info messages, with their format arguments, to
 * LogUtil tagged with the camera roll extension's ID.
 */
package com.elsarix.extension.camerarollextended.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.camerarollextended.CameraRollExtendedExtension;

public class Logger 
{
	public static void d( String TAG, String message, Object... args )
	{
		LogUtil.d( CameraRollExtendedExtension.ID, TAG, message, args ); 
	}
	
	public static void i( String TAG, String message, Object... args ) 
	{
		LogUtil.i( CameraRollExtendedExtension.ID, TAG, message, args );
	}
}
