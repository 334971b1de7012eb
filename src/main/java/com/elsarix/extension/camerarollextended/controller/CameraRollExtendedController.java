package com.elsarix.extension.camerarollextended.controller;

import android.app.Activity;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.assets.AssetStore;
import com.elsarix.extension.camerarollextended.assets.AssetsController;

public class CameraRollExtendedController
{
    public static final String TAG = CameraRollExtendedController.class.getSimpleName();

    ///
    /// PROPERTIES
    ///
    public IExtensionContext extContext;

    /**
     * The loaded assets, one per url and representation; the tasks add to it on the UI thread.
     */
    public AssetStore        assetStore = new AssetStore();

    private AssetsController _assets = null;


    public CameraRollExtendedController( IExtensionContext extContext )
    {
        this.extContext = extContext;
    }

    public Activity getActivity()
    {
        return extContext.getActivity();
    }

    /**
     * Created on first use.
     */
    public AssetsController assets()
    {
        if (_assets == null)
        {
            _assets = new AssetsController( extContext );
        }
        return _assets;
    }

}
