/*
 * Runtime entry point that starts an asynchronous asset load from a url and request and returns at
 * once.
 */
package com.elsarix.extension.camerarollextended.functions.assets;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedContext;
import com.elsarix.extension.camerarollextended.controller.AssetRequest;
import com.elsarix.extension.camerarollextended.utils.Errors;
import com.elsarix.extension.camerarollextended.utils.FRECRUtils;

public class LoadAssetFunction implements FREFunction {
    /**
     * @param args
     * [0] url 					STRING
     * [1] assetrequest 			AssetRequest
     */
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        boolean success = false;

        try {
            CameraRollExtendedContext extContext = (CameraRollExtendedContext) context;
            if (extContext.v) {
                String url = args[0].getAsString();
                AssetRequest request = FRECRUtils.requestFromFREObject(args[1]);

                // True means only that the task was started; the outcome arrives later as the
                // asset loaded or asset error event, after which GetAssetBitmapDataFunction can
                // copy the bitmap.
                success = extContext.controller().assets().loadAsset(url, request);
            }
            result = FREObject.newObject(success);
        } catch (Exception e) {
            // An exception leaves result null rather than a Boolean.
            Errors.handleException(context, e);
        }

        return result;
    }

}
