package com.elsarix.extension.camerarollextended.assets;

import com.adobe.fre.FREBitmapData;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.controller.AssetRequest;

/**
 * Every operation here reports false, so the asset functions always return false to the caller.
 */
public class AssetsController
{

	public AssetsController( IExtensionContext extensionContext )
	{
		_extContext = extensionContext;
	}


	/**
	 * Always false; IsSupportedFunction passes this result through unchanged.
	 */
	public boolean isSupported()
	{
		return false;
	}


	public boolean loadAsset( String url, AssetRequest request )
	{
		return false;
	}


	/**
	 * Always false and never writes into bd.
	 */
	public boolean getAssetBitmapData( String url, AssetRequest request, FREBitmapData bd )
	{
		return false;
	}


	///////////////////////////////////////////////////////////////
	///
	/// Internals only
	///
	///////////////////////////////////////////////////////////////	

	private IExtensionContext _extContext;

}
