package com.elsarix.extension.camerarollextended.events;

import com.elsarix.extension.camerarollextended.assets.Asset;

import org.json.JSONObject;

public class CameraRollExtendedEvent
{

	public static String formatAssetForEvent( Asset asset )
	{
		return formatAssetForEvent( asset, null );
	}


	/**
	 * The asset's uri, representation, size and nativePath (none for a null asset), with "error"
	 * when error is not null. Returns "{}" if building the JSON fails.
	 */
	public static String formatAssetForEvent( Asset asset, String error )
	{
		String ret = "{}";
		try
		{
			JSONObject obj = new JSONObject();
			if (asset != null)
			{
				obj.put( "uri", asset.uri.toString() );
				obj.put( "representation", asset.representation );
				obj.put( "width", asset.width );
				obj.put( "height", asset.height );
				obj.put( "nativePath", asset.nativePath );
			}
			obj.put( "error", error );
			ret = obj.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return ret;
	}

}
