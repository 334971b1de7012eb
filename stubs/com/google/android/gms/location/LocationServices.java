// Stand-in for Google Play services: the entry point to the location clients, which hand their work to
// Android's LocationManager. Like Play services, they refuse callers without a location permission.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class LocationServices
{
    public static FusedLocationProviderClient getFusedLocationProviderClient( Context context )
    {
        return new FusedLocationProviderClient( context );
    }

    public static SettingsClient getSettingsClient( Context context )
    {
        return new SettingsClient( context );
    }

    public static GeofencingClient getGeofencingClient( Context context )
    {
        return new GeofencingClient( context );
    }

    static void checkPermission( Context context, boolean fineOnly )
    {
        if (granted( context, Manifest.permission.ACCESS_FINE_LOCATION )
                || !fineOnly && granted( context, Manifest.permission.ACCESS_COARSE_LOCATION )) return;
        throw new SecurityException( fineOnly ? "Client must have ACCESS_FINE_LOCATION permission"
                : "Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permission" );
    }

    private static boolean granted( Context context, String permission )
    {
        return context.checkCallingOrSelfPermission( permission ) == PackageManager.PERMISSION_GRANTED;
    }
}
