package com.elsarix.extension.camerarollextended.controller.tasks;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;

import com.elsarix.extension.camerarollextended.assets.Asset;
import com.elsarix.extension.camerarollextended.assets.AssetStore;
import com.elsarix.extension.camerarollextended.controller.CameraRollExtendedController;
import com.elsarix.extension.camerarollextended.events.CameraRollExtendedEvent;
import com.elsarix.extension.camerarollextended.utils.ContentProviderUtils;
import com.elsarix.extension.camerarollextended.utils.Logger;

import java.io.FileInputStream;

public class LoadAssetRepresentationTask extends AsyncTask<Void,Void,Asset>
{

    public LoadAssetRepresentationTask( CameraRollExtendedController controller, String url, String representation )
    {
        _controller = controller;
        _url = url;
        _representation = representation;
    }

    /**
     * Check if there is enough memory available to load this asset into memory
     */
    private boolean isMemoryAvailableForAsset( Asset asset )
    {
        // check load has enough memory
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) _controller.getActivity().getSystemService( Context.ACTIVITY_SERVICE );
        activityManager.getMemoryInfo( mi );
        Logger.d( TAG, "isMemoryAvailableForAsset(): MemoryInfo.availMem = %d", mi.availMem );
        Logger.d( TAG, "isMemoryAvailableForAsset(): MemoryInfo.threshold = %d", mi.threshold );

        // Costs are estimated at 4 bytes per pixel of the output: a thumbnail needs 4*96*96 =
        // 36,864 bytes and an aspect-ratio thumbnail 4*512*384 = 786,432.
        if ( "thumbnail".equals( asset.representation) )
        {
            if ( 4*96*96 >= mi.availMem )
                return false;
        }
        else if ( "thumbnail:aspect:ratio".equals(asset.representation) )
        {
            if ( 4*512*384 >= mi.availMem )
                return false;
        }
        else
        {
            // Any other representation uses the width and height already on the asset, and the 4L
            // makes the byte count a long: 4000x3000 needs 48,000,000 bytes, and the load is
            // refused unless availMem is larger.
            if ( asset.width * asset.height * 4L >= mi.availMem )
                return false;
        }
        return true;
    }


    @Override
    protected Asset doInBackground( Void... params )
    {
        Logger.d( TAG, "doInBackground( %s, %s )", _url, _representation );
        try
        {
            Asset asset = _controller.assetStore.getAssetByUrl( _url, _representation );
            if (asset == null)
            {
                asset = new Asset();
                asset.uri = Uri.parse( _url );
                Asset.populateAssetFromUri( _controller.getActivity().getApplicationContext(), asset );
            }
            asset.representation = _representation;

            // When memory is short nothing sets _error, so the task returns null and the error
            // event carries an empty string.
            if (isMemoryAvailableForAsset( asset ))
            {
                // Each branch handles the same three representations; an unrecognised one assigns
                // no bitmap, so a new asset ends as InvalidAsset.
                if ( "file".equals( asset.uri.getScheme() ) )
                {
                    // Load the bitmap directly from the file path of the URI
                    Logger.d( TAG, "TRY: file://" );
                    // extractThumbnail scales and centre-crops to exactly the given size, so a
                    // non-square image loses its edges; a failed decode gives null, which becomes
                    // InvalidAsset.
                    if ( "thumbnail".equals( asset.representation ) )
                        asset.bitmap = ThumbnailUtils.extractThumbnail( BitmapFactory.decodeFile( asset.uri.getPath() ), 96, 96 );
                    else if ( "thumbnail:aspect:ratio".equals( asset.representation ) )
                        asset.bitmap = ThumbnailUtils.extractThumbnail( BitmapFactory.decodeFile( asset.uri.getPath() ), 512, 384 );
                    else if ( "full:resolution".equals( asset.representation ) )
                        asset.bitmap = ContentProviderUtils.getBitmap( _controller.getActivity(), asset.uri );
                }
                else if ( _controller.assetStore.shouldCopyAssetToApplication( asset ) )
                {
                    // Use the copy stored in the application folder
                    Logger.d( TAG, "TRY: Load Copy" );

                    // openFileInput looks this name up in the application's private files
                    // directory.
                    String filename = AssetStore.filenameForAsset( asset );
                    // A missing copy throws here and is reported through the Exception handler.
                    // The stream is closed once decoded, whatever the outcome.
                    try ( FileInputStream in = _controller.getActivity().openFileInput( filename ) )
                    {
                        if ( "thumbnail".equals( asset.representation ) )
                            asset.bitmap = ThumbnailUtils.extractThumbnail( BitmapFactory.decodeStream( in ), 96, 96 );
                        else if ( "thumbnail:aspect:ratio".equals( asset.representation ) )
                            asset.bitmap = ThumbnailUtils.extractThumbnail( BitmapFactory.decodeStream( in ), 512, 384 );
                        else if ( "full:resolution".equals( asset.representation ) )
                            asset.bitmap = BitmapFactory.decodeStream( in );
                    }
                }
                else
                {
                    // Last case: the asset's nativePath is decoded as a filesystem path.
                    Logger.d( TAG, "TRY: nativePath: %s", asset.nativePath );

                    if ( "thumbnail".equals( asset.representation ) )
                        asset.bitmap = ThumbnailUtils.extractThumbnail( BitmapFactory.decodeFile( asset.nativePath ), 96, 96 );
                    else if ( "thumbnail:aspect:ratio".equals( asset.representation ) )
                        asset.bitmap = ThumbnailUtils.extractThumbnail( BitmapFactory.decodeFile( asset.nativePath ), 512, 384 );
                    else if ( "full:resolution".equals( asset.representation ) )
                        asset.bitmap = BitmapFactory.decodeFile( asset.nativePath );
                }
                // Size is refreshed from the decoded bitmap, so a thumbnail reports 96x96 rather
                // than the source size.
                if (asset.bitmap != null)
                {
                    asset.height = asset.bitmap.getHeight();
                    asset.width = asset.bitmap.getWidth();
                    return asset;
                }
                _error = "InvalidAsset";
            }
        }
        catch (Exception e)
        {
            // The localized message may be null, and then the error event carries null.
            Logger.d( TAG, e.getLocalizedMessage() );
            e.printStackTrace();
            _error = e.getLocalizedMessage();
        }
        catch (OutOfMemoryError err )
        {
            // OutOfMemoryError is not an Exception, so it is caught separately to still reach the
            // error event.
            Logger.d( TAG, "OutOfMemoryError" );
            err.printStackTrace();
            _error = "OutOfMemory";
        }
        return null;
    }


    @Override
    protected void onPostExecute( Asset asset )
    {
        // Failures here are only printed, so if storing or dispatching throws, no event reaches
        // the runtime.
        try
        {
            if (asset != null)
            {
                // Stored before the loaded event so a listener can read the bitmap straight away.
                _controller.assetStore.addAsset( asset );

                _controller.extContext.dispatchEvent( "camerarollextended:asset:loaded",
                        CameraRollExtendedEvent.formatAssetForEvent( asset ) );
            }
            else
            {
                Logger.d( TAG, "ERROR::%s", _error );
                _controller.extContext.dispatchEvent( "camerarollextended:asset:error",
                        CameraRollExtendedEvent.formatAssetForEvent( null, _error ) );
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    private CameraRollExtendedController _controller;

    private String                       _url;
    private String                       _representation;

    /**
     * Empty until a failure sets it; written on the worker thread and read in onPostExecute.
     */
    private String                       _error = "";


    public static final String TAG = LoadAssetRepresentationTask.class.getSimpleName();

}
