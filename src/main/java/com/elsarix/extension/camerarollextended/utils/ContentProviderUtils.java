package com.elsarix.extension.camerarollextended.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class ContentProviderUtils
{

	/**
	 * Decodes the image the content resolver opens for uri (file:// and content:// alike).
	 * Throws when it cannot be opened; null when it does not decode.
	 */
	public static Bitmap getBitmap( Context context, Uri uri ) throws IOException
	{
		InputStream in = context.getContentResolver().openInputStream( uri );
		try
		{
			return BitmapFactory.decodeStream( in );
		}
		finally
		{
			in.close();
		}
	}

}
