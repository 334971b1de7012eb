// Stand-in for Google Play services: a location-settings check request (SettingsClient needs a provider
// on whatever the requests are).
package com.google.android.gms.location;

public class LocationSettingsRequest
{
    public static final class Builder
    {
        public Builder addLocationRequest( LocationRequest request ) { return this; }

        public LocationSettingsRequest build() { return new LocationSettingsRequest(); }
    }
}
