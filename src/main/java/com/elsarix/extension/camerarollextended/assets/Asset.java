package com.elsarix.extension.camerarollextended.assets;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

public class Asset
{

    /**
     * Fills what the URI gives: the path of a file:// URI, or the path and size that the content
     * resolver has for a content:// image. Anything the URI does not give stays unset.
     */
    public static void populateAssetFromUri( Context context, Asset asset )
    {
        if ( "file".equals( asset.uri.getScheme() ) )
        {
            asset.nativePath = asset.uri.getPath();
        }
        else if ( "content".equals( asset.uri.getScheme() ) )
        {
            String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT };
            // null when no provider answers for the URI.
            Cursor cursor = context.getContentResolver().query( asset.uri, columns, null, null, null );
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    asset.nativePath = cursor.getString( 0 );
                    asset.width = cursor.getInt( 1 );
                    asset.height = cursor.getInt( 2 );
                }
                cursor.close();
            }
        }
    }


    public Uri    uri;
    public String representation;
    public int    width;
    public int    height;
    public Bitmap bitmap;
    public String nativePath;

}
