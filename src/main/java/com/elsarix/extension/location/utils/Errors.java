package com.elsarix.extension.location.utils;

import com.adobe.fre.FREContext;
import com.elsarix.core.utils.FREUtils;

public class Errors
{
	/**
	 * Reports an exception caught in a native function to the runtime's context.
	 */
	public static void handleException( FREContext context, Exception e )
	{
		FREUtils.handleException( context, e );
	}

	/**
	 * Reports an exception caught where no context is at hand.
	 */
	public static void handleException( Exception e )
	{
		Logger.d( "Errors", "%s", e.toString() );
		e.printStackTrace();
	}
}
