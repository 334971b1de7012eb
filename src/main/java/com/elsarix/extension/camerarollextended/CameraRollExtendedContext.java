package com.elsarix.extension.camerarollextended;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.camerarollextended.controller.CameraRollExtendedController;
import com.elsarix.extension.camerarollextended.functions.assets.GetAssetBitmapDataFunction;
import com.elsarix.extension.camerarollextended.functions.assets.IsSupportedFunction;
import com.elsarix.extension.camerarollextended.functions.assets.LoadAssetFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the native side of the camera roll extension. It exposes functions to ActionScript and
 * dispatches the controller's events.
 */
public class CameraRollExtendedContext
        extends FREContext
        implements IExtensionContext
{

    public static final String TAG = CameraRollExtendedContext.class.getSimpleName();

    /**
     * The licence flag: every function returns false while it is false. Only the licence check
     * may set it.
     */
    public boolean v = false;

    private CameraRollExtendedController _controller = null;


    @Override
    public void dispose()
    {
        // Dropping the controller drops its asset store and the bitmaps it holds.
        _controller = null;
    }


    /**
     * Builds hashtable of exposed functions
     */
    @Override
    public Map<String, FREFunction> getFunctions()
    {
        // The keys are the names the ActionScript side uses to invoke each function, so renaming a
        // key breaks that call.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

        functionMap.put("assets_isSupported",          new IsSupportedFunction());
        functionMap.put("assets_loadAsset",            new LoadAssetFunction());
        functionMap.put("assets_getAssetBitmapData",   new GetAssetBitmapDataFunction());

        return functionMap;
    }

    /**
     * The controller is created lazily on first use.
     */
    public CameraRollExtendedController controller()
    {
        if (_controller == null)
        {
            _controller = new CameraRollExtendedController(this);
        }
        return _controller;
    }

    @Override
    public void dispatchEvent( String type, String data)
    {
        // Status events are delivered to ActionScript asynchronously, so this returns before any
        // listener runs.
        dispatchStatusEventAsync(type, data);
    }

}
