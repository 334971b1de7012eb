/*
 * Loads one image off the UI thread for a url and an AssetRequest, then reports the outcome to the
 * runtime. doInBackground finds or builds the Asset, decodes its bitmap, and can rotate it by its
 * EXIF orientation and scale it to the requested size. onPostExecute, back on the UI thread,
 * stores a success and dispatches the loaded event, or dispatches the error event with the text
 * doInBackground left in _error.
 */
package com.elsarix.extension.camerarollextended.assets.tasks;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import com.elsarix.extension.camerarollextended.assets.Asset;
import com.elsarix.extension.camerarollextended.controller.AssetRequest;
import com.elsarix.extension.camerarollextended.controller.CameraRollExtendedController;
import com.elsarix.extension.camerarollextended.events.CameraRollExtendedEvent;
import com.elsarix.extension.camerarollextended.utils.ContentProviderUtils;
import com.elsarix.extension.camerarollextended.utils.Logger;

import java.io.InputStream;

public class LoadAssetRequestTask extends AsyncTask<Void,Void,Asset>
{

    public LoadAssetRequestTask( CameraRollExtendedController controller, String url, AssetRequest request )
    {
        _controller = controller;
        _url = url;
        _request = request;
    }


    @Override
    protected Asset doInBackground( Void... params )
    {
        Logger.d( TAG, "doInBackground( %s, %s )", _url, _request );
        try
        {
            // Reuse the stored asset for this url and request; otherwise build one from the URI.
            Asset asset = _controller.assetStore.getAssetByUrl( _url, _request.toString() );
            if (asset == null)
            {
                asset = new Asset();
                asset.uri = Uri.parse( _url );
                Asset.populateAssetFromUri( _controller.getActivity().getApplicationContext(), asset );
            }
            // The request names the representation, so the store keeps one asset per url and request.
            asset.representation = _request.toString();

            // The content resolver opens file:// and content:// URIs alike. resizeMethod is not used.
            Bitmap bitmap = ContentProviderUtils.getBitmap( _controller.getActivity(), asset.uri );
            if (bitmap == null)
            {
                _error = "InvalidAsset";
                return null;
            }
            // EXIF is read from a second stream of the same URI. ROTATE_90, ROTATE_180 and
            // ROTATE_270 rotate by that many degrees, which swaps width and height for 90 and 270
            // (4000x3000 becomes 3000x4000). NORMAL, a missing tag and the flipped or transposed
            // values all map to 0, so the bitmap is copied unrotated.
            if (_request.autoOrient)
            {
                InputStream in = _controller.getActivity().getContentResolver().openInputStream( asset.uri );
                int orientation = new ExifInterface( in ).getAttributeInt( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL );
                in.close();
                Matrix m = new Matrix();
                m.postRotate( orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0 );
                bitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true );
            }
            // Scaling needs both sizes positive and ignores aspect ratio: a 3000x4000 bitmap with
            // a 200x100 request becomes exactly 200x100. A zero width or height keeps the loaded
            // size.
            if (_request.width > 0 && _request.height > 0)
                bitmap = Bitmap.createScaledBitmap( bitmap, _request.width, _request.height, true );

            // Width and height come from the final bitmap, so they report the rotated and scaled
            // size.
            asset.bitmap = bitmap;
            asset.width = bitmap.getWidth();
            asset.height = bitmap.getHeight();
            return asset;
        }
        catch (Exception e)
        {
            // Any exception, including a failed open or EXIF read, ends in the error event
            // carrying its localized message.
            Logger.d( TAG, "%s", e );
            _error = e.getLocalizedMessage();
        }
        catch (OutOfMemoryError err )
        {
            // OutOfMemoryError is not an Exception, so it needs its own catch to reach the error
            // event.
            Logger.d( TAG, "OutOfMemoryError" );
            _error = "OutOfMemory";
        }
        return null;
    }


    /**
     * A non-null asset is added to the asset store before the loaded event is dispatched. A null
     * result dispatches the error event carrying _error, the reason doInBackground failed.
     */
    @Override
    protected void onPostExecute( Asset asset )
    {
        if (asset != null)
        {
            // Storing first lets a loaded-event listener fetch the bitmap at once through
            // getAssetBitmapData, which looks it up by the same url and request string.
            _controller.assetStore.addAsset( asset );
            _controller.extContext.dispatchEvent( "camerarollextended:asset:loaded",
                                                    CameraRollExtendedEvent.formatAssetForEvent( asset));
        }
        else
        {
            Logger.d( TAG, "ERROR::%s", _error );
            _controller.extContext.dispatchEvent( "camerarollextended:asset:error",
                                                    CameraRollExtendedEvent.formatAssetForEvent( null, _error));
        }
    }




    private CameraRollExtendedController _controller;

    private String                       _url;

    /**
     * Empty until a failure sets it; written on the worker thread and read in onPostExecute.
     */
    private String                       _error = "";

    private AssetRequest                 _request;




    public static final String TAG = LoadAssetRequestTask.class.getSimpleName();

}
