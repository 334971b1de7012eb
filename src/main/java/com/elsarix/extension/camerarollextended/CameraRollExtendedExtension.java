/*
 * Creates the camera roll context for the runtime and keeps the latest in a static field, which
 * Errors reads when no context is at hand.
 */
package com.elsarix.extension.camerarollextended;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class CameraRollExtendedExtension implements FREExtension
{
    public static String ID = "com.elsarix.CameraRollExtended";
    public static CameraRollExtendedContext context = null;


    @Override
    public void initialize()
    {
    }

    @Override
    public FREContext createContext( String type )
    {
        // The type is ignored; each call replaces the stored context.
        context = new CameraRollExtendedContext();
        return context;
    }

    @Override
    public void dispose()
    {
        context = null;
    }
}
