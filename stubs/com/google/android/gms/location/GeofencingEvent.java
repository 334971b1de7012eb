// Stand-in for Google Play services: reads back a geofence intent (sent by GeofencingClient with the
// transition, the triggering request ids and fix; or carrying an error code).
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent
{
    static final String EXTRA_TRANSITION = "com.google.android.gms.location.GEOFENCE_TRANSITION";
    static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.GEOFENCE_REQUEST_IDS";
    static final String EXTRA_LOCATION = "com.google.android.gms.location.TRIGGERING_LOCATION";
    public static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.GEOFENCE_ERROR_CODE";

    private final Intent _intent;

    private GeofencingEvent( Intent intent )
    {
        _intent = intent;
    }

    /** Null for an intent that is not a geofence intent. */
    public static GeofencingEvent fromIntent( Intent intent )
    {
        return intent != null && (intent.hasExtra( EXTRA_TRANSITION ) || intent.hasExtra( EXTRA_ERROR_CODE ))
                ? new GeofencingEvent( intent ) : null;
    }

    public boolean hasError() { return getErrorCode() != -1; }

    public int getErrorCode() { return _intent.getIntExtra( EXTRA_ERROR_CODE, -1 ); }

    public int getGeofenceTransition() { return _intent.getIntExtra( EXTRA_TRANSITION, -1 ); }

    public Location getTriggeringLocation() { return _intent.getParcelableExtra( EXTRA_LOCATION ); }

    public List<Geofence> getTriggeringGeofences()
    {
        List<Geofence> geofences = new ArrayList<>();
        List<String> ids = _intent.getStringArrayListExtra( EXTRA_REQUEST_IDS );
        if (ids != null) for (String id : ids) geofences.add( GeofencingClient.geofence( id ) );
        return geofences;
    }
}
