// Stand-in for Google Play services: whether the services are usable. The stand-ins hand location work to
// Android's LocationManager, so they are present wherever the device has a location service.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability
{
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance()
    {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable( Context context )
    {
        return context.getSystemService( Context.LOCATION_SERVICE ) != null
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}
