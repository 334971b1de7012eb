// Stand-in for Google Play services: a circular geofence with its request id, the transitions it reports
// and how long it lasts (Google's constant values).
package com.google.android.gms.location;

public final class Geofence
{
    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final long NEVER_EXPIRE = -1L;

    final String requestId;
    final int transitionTypes;
    final double latitude, longitude;
    final float radius;
    final long expirationDuration;

    Geofence( String requestId, int transitionTypes, double latitude, double longitude, float radius, long expirationDuration )
    {
        this.requestId = requestId;
        this.transitionTypes = transitionTypes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expirationDuration = expirationDuration;
    }

    public String getRequestId()
    {
        return requestId;
    }

    public static final class Builder
    {
        private String _requestId;
        private int _transitionTypes;
        private double _latitude, _longitude;
        private float _radius;
        private long _expirationDuration = NEVER_EXPIRE;

        public Builder setRequestId( String requestId ) { _requestId = requestId; return this; }

        public Builder setTransitionTypes( int transitionTypes ) { _transitionTypes = transitionTypes; return this; }

        public Builder setExpirationDuration( long millis ) { _expirationDuration = millis; return this; }

        public Builder setCircularRegion( double latitude, double longitude, float radius )
        {
            _latitude = latitude;
            _longitude = longitude;
            _radius = radius;
            return this;
        }

        /**
         * Refuses only a missing id or a radius not above 0, so an unset region too. Play services
         * also refuses unset transition types or expiration; here those default to 0 and never
         * expiring.
         */
        public Geofence build()
        {
            if (_requestId == null) throw new IllegalArgumentException( "Request ID not set." );
            if (!(_radius > 0)) throw new IllegalArgumentException( "Invalid radius: " + _radius );
            return new Geofence( _requestId, _transitionTypes, _latitude, _longitude, _radius, _expirationDuration );
        }
    }
}
