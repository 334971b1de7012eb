package com.elsarix.extension.camerarollextended.assets;

import com.adobe.fre.FREBitmapData;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.assets.tasks.LoadAssetRequestTask;
import com.elsarix.extension.camerarollextended.controller.AssetRequest;
import com.elsarix.extension.camerarollextended.utils.Errors;
import com.elsarix.extension.camerarollextended.utils.FREImageUtils;

/**
 * The asset operations behind the functions; loaded assets live in the controller's asset store.
 */
public class AssetsController
{

	public AssetsController( IExtensionContext extensionContext )
	{
		_extContext = extensionContext;
	}


	/**
	 * Always true on Android; IsSupportedFunction passes this result through unchanged.
	 */
	public boolean isSupported()
	{
		return true;
	}


	public boolean loadAsset( String url, AssetRequest request )
	{
		new LoadAssetRequestTask( ((CameraRollExtendedContext)_extContext).controller(), url, request ).execute();
		return true;
	}


	/**
	 * False when nothing is loaded for url and request; otherwise draws the loaded bitmap into bd.
	 */
	public boolean getAssetBitmapData( String url, AssetRequest request, FREBitmapData bd )
	{
		Asset asset = ((CameraRollExtendedContext)_extContext).controller().assetStore.getAssetByUrl( url, request.toString() );
		try
		{
			if (asset != null) return FREImageUtils.drawBitmapToBitmapData( asset.bitmap, bd );
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		return false;
	}


	///////////////////////////////////////////////////////////////
	///
	/// Internals only
	///
	///////////////////////////////////////////////////////////////	

	private IExtensionContext _extContext;

}
