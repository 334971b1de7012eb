package com.elsarix.extension.location.utils;

import com.elsarix.core.utils.LogUtil;
import com.elsarix.extension.location.LocationExtension;

public class Logger 
{
	/**
	 * Logs through LogUtil under the extension ID, using the caller's TAG.
	 */
	public static void d( String TAG, String message, Object... args )
	{
		LogUtil.d( LocationExtension.ID, TAG, message, args ); 
	}
}
