// Stand-in for Google Play services: the fix that a location-update PendingIntent carries. Updates come
// from Android's LocationManager, so the fix is its LocationManager.KEY_LOCATION_CHANGED extra.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

public class LocationResult
{
    private final Location _location;

    private LocationResult( Location location )
    {
        _location = location;
    }

    public static boolean hasResult( Intent intent )
    {
        return intent != null && intent.getParcelableExtra( LocationManager.KEY_LOCATION_CHANGED ) instanceof Location;
    }

    public static LocationResult extractResult( Intent intent )
    {
        return hasResult( intent ) ? new LocationResult( (Location) intent.getParcelableExtra( LocationManager.KEY_LOCATION_CHANGED ) ) : null;
    }

    public Location getLastLocation()
    {
        return _location;
    }
}
