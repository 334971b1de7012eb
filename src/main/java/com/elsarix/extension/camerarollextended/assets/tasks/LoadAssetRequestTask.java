package com.elsarix.extension.camerarollextended.assets.tasks;

import android.os.AsyncTask;

import com.elsarix.extension.camerarollextended.assets.Asset;
import com.elsarix.extension.camerarollextended.controller.AssetRequest;
import com.elsarix.extension.camerarollextended.controller.CameraRollExtendedController;
import com.elsarix.extension.camerarollextended.events.CameraRollExtendedEvent;
import com.elsarix.extension.camerarollextended.utils.Logger;

/**
 * Background task whose result is reported as an event from onPostExecute on the UI thread.
 */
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
        return null;
    }


    /**
     * A non-null asset is added to the asset store before the loaded event is dispatched. A null
     * result dispatches the error event carrying _error, which keeps its empty default because
     * nothing in this class sets it.
     */
    @Override
    protected void onPostExecute( Asset asset )
    {
        if (asset != null)
        {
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

    private String                       _error = "";

    private AssetRequest                 _request;




    public static final String TAG = LoadAssetRequestTask.class.getSimpleName();

}
