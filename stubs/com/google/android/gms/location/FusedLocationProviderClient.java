// Stand-in for Google Play services: the fused location provider, handed to Android's LocationManager:
// updates go to the PendingIntent from the providers that suit the request's priority, at most as often
// as its fastest interval.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class FusedLocationProviderClient
{
    private final Context _context;
    private final LocationManager _manager;

    FusedLocationProviderClient( Context context )
    {
        _context = context.getApplicationContext();
        _manager = (LocationManager) _context.getSystemService( Context.LOCATION_SERVICE );
    }

    public Task<Location> getLastLocation()
    {
        LocationServices.checkPermission( _context, false );
        return Task.forResult( lastLocation( _manager ) );
    }

    public Task<Void> requestLocationUpdates( LocationRequest request, PendingIntent intent )
    {
        LocationServices.checkPermission( _context, false );
        // A new request for the same PendingIntent replaces the old one.
        _manager.removeUpdates( intent );
        for (String provider : providersFor( request.priority ))
        {
            _manager.requestLocationUpdates( provider, request.fastestInterval(), 0, intent );
        }
        return Task.forResult( null );
    }

    public Task<Void> removeLocationUpdates( PendingIntent intent )
    {
        _manager.removeUpdates( intent );
        return Task.forResult( null );
    }

    /** High accuracy uses GPS and network, balanced and low power the network (balanced falls back to GPS);
     *  no power, or no suitable provider on, only receives the fixes others cause (passive). */
    private List<String> providersFor( int priority )
    {
        List<String> enabled = _manager.getProviders( true );
        List<String> use = new ArrayList<>();
        if (priority == LocationRequest.PRIORITY_HIGH_ACCURACY && enabled.contains( LocationManager.GPS_PROVIDER ))
            use.add( LocationManager.GPS_PROVIDER );
        if (priority != LocationRequest.PRIORITY_NO_POWER && enabled.contains( LocationManager.NETWORK_PROVIDER ))
            use.add( LocationManager.NETWORK_PROVIDER );
        if (use.isEmpty() && priority == LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                && enabled.contains( LocationManager.GPS_PROVIDER ))
            use.add( LocationManager.GPS_PROVIDER );
        if (use.isEmpty()) use.add( LocationManager.PASSIVE_PROVIDER );
        return use;
    }

    /** The newest last-known fix of the enabled providers, or null. */
    static Location lastLocation( LocationManager manager )
    {
        Location newest = null;
        for (String provider : manager.getProviders( true ))
        {
            Location l = manager.getLastKnownLocation( provider );
            if (l != null && (newest == null || l.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos()
                    || l.getElapsedRealtimeNanos() == newest.getElapsedRealtimeNanos() && l.getTime() > newest.getTime()))
                newest = l;
        }
        return newest;
    }
}
