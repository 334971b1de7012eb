/*
 * Options for one asset load; the toString form, e.g. "true null (200x100)", is the key the asset
 * store files the asset under.
 */
package com.elsarix.extension.camerarollextended.controller;

import java.util.Locale;

public class AssetRequest
{
	public AssetRequest()
	{
	}


	@Override
	public String toString()
	{
		return String.format( Locale.UK,"%b %s (%dx%d)", autoOrient, resizeMethod, width, height );
	}


	public boolean autoOrient;
	public String  resizeMethod;
	public int     width;
	public int     height;
}
