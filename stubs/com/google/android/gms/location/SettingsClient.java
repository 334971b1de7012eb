// Stand-in for Google Play services: the location-settings check. It passes when a location provider
// (GPS or network) is on; otherwise it fails with a ResolvableApiException that opens the system's
// location settings screen for a result.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

import java.util.List;

public class SettingsClient
{
    private final LocationManager _manager;

    SettingsClient( Context context )
    {
        _manager = (LocationManager) context.getApplicationContext().getSystemService( Context.LOCATION_SERVICE );
    }

    public Task<LocationSettingsResponse> checkLocationSettings( LocationSettingsRequest request )
    {
        List<String> enabled = _manager.getProviders( true );
        if (enabled.contains( LocationManager.GPS_PROVIDER ) || enabled.contains( LocationManager.NETWORK_PROVIDER ))
            return Task.forResult( new LocationSettingsResponse() );
        return Task.forException( new ResolvableApiException( "6: RESOLUTION_REQUIRED",
                new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ) ) );
    }
}
