// Stand-in for Google Play services: the geofences to add, and which transition to report at once for
// where the device already is (Google's constant values).
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingRequest
{
    public static final int INITIAL_TRIGGER_ENTER = 1;
    public static final int INITIAL_TRIGGER_EXIT = 2;

    final List<Geofence> geofences;
    final int initialTrigger;

    private GeofencingRequest( List<Geofence> geofences, int initialTrigger )
    {
        this.geofences = geofences;
        this.initialTrigger = initialTrigger;
    }

    public static final class Builder
    {
        private final List<Geofence> _geofences = new ArrayList<>();
        private int _initialTrigger = INITIAL_TRIGGER_ENTER;

        public Builder setInitialTrigger( int initialTrigger ) { _initialTrigger = initialTrigger; return this; }

        public Builder addGeofences( List<Geofence> geofences ) { _geofences.addAll( geofences ); return this; }

        public GeofencingRequest build()
        {
            if (_geofences.isEmpty()) throw new IllegalArgumentException( "No geofence has been added to this request." );
            return new GeofencingRequest( new ArrayList<>( _geofences ), _initialTrigger );
        }
    }
}
