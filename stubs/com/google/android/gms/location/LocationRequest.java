// Stand-in for Google Play services: a fused location request (Google's priority values, intervals).
// FusedLocationProviderClient turns it into LocationManager requests.
package com.google.android.gms.location;

public class LocationRequest
{
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long _interval = 3600000;
    private long _fastestInterval = -1;

    public LocationRequest setPriority( int priority ) { this.priority = priority; return this; }

    public LocationRequest setInterval( long millis ) { _interval = millis; return this; }

    public LocationRequest setFastestInterval( long millis ) { _fastestInterval = millis; return this; }

    /** Fixes are not batched here: each is delivered when it comes, as with a wait of 0. */
    public LocationRequest setMaxWaitTime( long millis ) { return this; }

    /** Fixes never come faster than this; until set, a sixth of the interval, as Google's default. */
    long fastestInterval()
    {
        return _fastestInterval < 0 ? _interval / 6 : _fastestInterval;
    }
}
