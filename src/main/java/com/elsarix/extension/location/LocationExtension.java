/*
 * Creates the location context for the runtime, ignoring the requested type, and keeps the latest
 * in a static field until dispose clears it.
 */
package com.elsarix.extension.location;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class LocationExtension implements FREExtension
{
    /**
     * Logger tags every line with this ID.
     */
    public static String ID = "com.elsarix.Location";
    public static LocationContext context = null;


    @Override
    public void initialize()
    {
    }

    @Override
    public FREContext createContext( String type )
    {
        context = new LocationContext();
        return context;
    }

    @Override
    public void dispose()
    {
        context = null;
    }
}
