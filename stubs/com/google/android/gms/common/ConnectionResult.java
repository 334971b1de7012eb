// Stand-in for Google Play services: the codes GoogleApiAvailability answers with (Google's values).
package com.google.android.gms.common;

public class ConnectionResult
{
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
