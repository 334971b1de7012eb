// Stand-in for Google Play services: geofencing. The geofences are process-wide (any client sees them; an
// id added again replaces its geofence). It watches the fixes itself (one LocationManager listener on
// every provider) and, for each geofence entered or left (a new one: the initial trigger), sends its
// PendingIntent with the transition, the request ids and the fix, which GeofencingEvent reads back.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient
{
    private static class Fence
    {
        final Geofence geofence;
        final PendingIntent intent;
        final int initialTrigger;
        final long expiresAt;
        /** Null until a fix is known. */
        Boolean inside;

        Fence( Geofence geofence, PendingIntent intent, int initialTrigger )
        {
            this.geofence = geofence;
            this.intent = intent;
            this.initialTrigger = initialTrigger;
            long duration = geofence.expirationDuration;
            expiresAt = duration < 0 ? Long.MAX_VALUE : SystemClock.elapsedRealtime() + duration;
        }
    }

    private static final Map<String, Fence> sFences = new LinkedHashMap<>();
    private static Context sContext;
    private static LocationManager sManager;
    private static final LocationListener sListener = location -> {
        synchronized (sFences) { check( location ); }
    };

    private final Context _context;

    GeofencingClient( Context context )
    {
        _context = context.getApplicationContext();
    }

    public Task<Void> addGeofences( GeofencingRequest request, PendingIntent intent )
    {
        LocationServices.checkPermission( _context, true );
        LocationManager manager = (LocationManager) _context.getSystemService( Context.LOCATION_SERVICE );
        synchronized (sFences)
        {
            if (manager != sManager)
            {
                // Another application (a new process): the old one's geofences are gone.
                sFences.clear();
                sContext = _context;
                sManager = manager;
            }
            for (Geofence g : request.geofences) sFences.put( g.requestId, new Fence( g, intent, request.initialTrigger ) );
            for (String p : manager.getAllProviders()) manager.requestLocationUpdates( p, 0, 0, sListener, Looper.getMainLooper() );
            Location last = FusedLocationProviderClient.lastLocation( manager );
            if (last != null) check( last );
        }
        return Task.forResult( null );
    }

    public Task<Void> removeGeofences( List<String> requestIds )
    {
        synchronized (sFences)
        {
            sFences.keySet().removeAll( requestIds );
            if (sFences.isEmpty() && sManager != null) sManager.removeUpdates( sListener );
        }
        return Task.forResult( null );
    }

    /** The registered geofence with this request id, else one that holds only the id. */
    static Geofence geofence( String requestId )
    {
        synchronized (sFences)
        {
            Fence fence = sFences.get( requestId );
            return fence != null ? fence.geofence : new Geofence( requestId, 0, 0, 0, 0, Geofence.NEVER_EXPIRE );
        }
    }

    private static void check( Location location )
    {
        Map<PendingIntent, ArrayList<String>> enter = new LinkedHashMap<>(), exit = new LinkedHashMap<>();
        float[] distance = new float[1];
        for (Fence f : sFences.values())
        {
            if (SystemClock.elapsedRealtime() >= f.expiresAt) continue;
            Location.distanceBetween( location.getLatitude(), location.getLongitude(),
                    f.geofence.latitude, f.geofence.longitude, distance );
            boolean inside = distance[0] <= f.geofence.radius;
            int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            // Google's INITIAL_TRIGGER_ENTER/EXIT have the values of GEOFENCE_TRANSITION_ENTER/EXIT.
            boolean report = f.inside == null ? (f.initialTrigger & transition) != 0 : f.inside != inside;
            f.inside = inside;
            if (report && (f.geofence.transitionTypes & transition) != 0)
                (inside ? enter : exit).computeIfAbsent( f.intent, k -> new ArrayList<>() ).add( f.geofence.requestId );
        }
        send( enter, Geofence.GEOFENCE_TRANSITION_ENTER, location );
        send( exit, Geofence.GEOFENCE_TRANSITION_EXIT, location );
    }

    private static void send( Map<PendingIntent, ArrayList<String>> triggered, int transition, Location location )
    {
        for (Map.Entry<PendingIntent, ArrayList<String>> e : triggered.entrySet())
        {
            try
            {
                e.getKey().send( sContext, 0, new Intent().putExtra( GeofencingEvent.EXTRA_TRANSITION, transition )
                        .putStringArrayListExtra( GeofencingEvent.EXTRA_REQUEST_IDS, e.getValue() )
                        .putExtra( GeofencingEvent.EXTRA_LOCATION, location ) );
            }
            catch (PendingIntent.CanceledException ignored)
            {
                // As in Play services, a cancelled PendingIntent ends its geofences.
                sFences.values().removeIf( f -> f.intent == e.getKey() );
            }
        }
    }
}
