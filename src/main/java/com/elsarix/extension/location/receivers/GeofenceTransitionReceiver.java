/*
 * Takes a geofencing broadcast, rebuilds the GeofencingEvent from its intent and hands it to
 * GeofenceHandler: errors to handleError, transitions to handleTransition with the receiving
 * context.
 */
package com.elsarix.extension.location.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elsarix.extension.location.LocationPersistentStore;
import com.elsarix.extension.location.geofences.GeofenceHandler;
import com.elsarix.extension.location.utils.Logger;
import com.google.android.gms.location.GeofencingEvent;

//
// Receives geofencing event broadcasts and passes them to the GeofenceHandler
//

public class GeofenceTransitionReceiver extends BroadcastReceiver
{
    public static String TAG = GeofenceTransitionReceiver.class.getSimpleName();


    private LocationPersistentStore _regionStore;



    @Override
    public void onReceive( Context context, Intent intent )
    {
        Logger.d( TAG, "onReceive( ..., %s )", intent.getAction() );
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent( intent );

        // A null event is skipped, so broadcasts without geofencing data do nothing.
        if (geofencingEvent != null)
        {
            if (geofencingEvent.hasError())
            {
                GeofenceHandler.handleError( geofencingEvent );
            }
            else
            {
                GeofenceHandler.handleTransition( context, geofencingEvent );
            }
        }
    }

}
