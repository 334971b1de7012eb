/*
 * Service that a caller binds to and then drives directly. LocalBinder hands out the service
 * instance. startLocationUpdates puts the service in the foreground with the caller's notification
 * and asks the fused location provider to broadcast fixes. stopLocationUpdates removes those
 * updates and leaves the foreground. Both methods build their PendingIntent through updatesIntent,
 * so the removal matches the earlier request.
 */
package com.elsarix.extension.location.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.elsarix.extension.location.receivers.LocationReceiver;
import com.elsarix.extension.location.utils.Logger;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

//
// Bound service that keeps location updates running in the foreground, with a notification, while
// the application is in the background. Fixes are delivered to LocationReceiver.
//

public class LocationUpdateService extends Service
{
    public static final String TAG = LocationUpdateService.class.getSimpleName();

    private static final int NOTIFICATION_ID = 4323460;


    public class LocalBinder extends Binder
    {
        public LocationUpdateService getService()
        {
            return LocationUpdateService.this;
        }
    }

    /**
     * A single binder for the service's lifetime; each onBind returns this same instance.
     */
    private final IBinder _binder = new LocalBinder();


    @Override
    public IBinder onBind( Intent intent )
    {
        return _binder;
    }


    public void startLocationUpdates( LocationRequest request, Notification notification )
    {
        Logger.d( TAG, "startLocationUpdates()" );
        // The service enters the foreground before updates are requested, so it already has its
        // notification when fixes start to arrive.
        startForeground( NOTIFICATION_ID, notification );
        LocationServices.getFusedLocationProviderClient( this ).requestLocationUpdates( request, updatesIntent() );
    }


    public void stopLocationUpdates()
    {
        Logger.d( TAG, "stopLocationUpdates()" );
        // Removal finds the earlier request through an equal PendingIntent: same context,
        // component, action and request code.
        LocationServices.getFusedLocationProviderClient( this ).removeLocationUpdates( updatesIntent() );
        // true also removes the notification that startLocationUpdates posted.
        stopForeground( true );
    }


    /**
     * Its own request code keeps it apart from the broadcast PendingIntent of the foreground path.
     */
    private PendingIntent updatesIntent()
    {
        // Called on both the start path and the stop path, before each PendingIntent is built.
        LocationReceiver.checkActions( getApplicationContext() );
        Intent i = new Intent( getApplicationContext(), LocationReceiver.class );
        i.setAction( LocationReceiver.ACTION );
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras, so
        // repeated calls yield one equal intent.
        return PendingIntent.getBroadcast( getApplicationContext(), LocationReceiver.REQUEST_CODE, i,
                PendingIntent.FLAG_UPDATE_CURRENT );
    }
}
