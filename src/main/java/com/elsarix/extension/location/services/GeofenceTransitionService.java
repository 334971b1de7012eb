/*
 * Does the same geofencing dispatch as GeofenceTransitionReceiver, but on an IntentService worker
 * thread: null events are ignored, errors go to handleError and transitions go to
 * handleTransition.
 */
package com.elsarix.extension.location.services;

import android.app.IntentService;
import android.content.Intent;

import com.elsarix.extension.location.geofences.GeofenceHandler;
import com.elsarix.extension.location.utils.Logger;
import com.google.android.gms.location.GeofencingEvent;

//
// Handles geofencing events and passes them to the GeofenceHandler
//

public class GeofenceTransitionService extends IntentService
{
    public static final String TAG  = GeofenceTransitionService.class.getSimpleName();


    public GeofenceTransitionService()
    {
        super( TAG );
    }


    @Override
    protected void onHandleIntent( Intent intent )
    {
        Logger.d( TAG, "onHandleIntent()" );

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent( intent );

        if (geofencingEvent != null)
        {
            if (geofencingEvent.hasError())
            {
                GeofenceHandler.handleError( geofencingEvent );
            }
            else
            {
                // The application context is passed because the service itself ends once
                // onHandleIntent returns.
                GeofenceHandler.handleTransition( getApplicationContext(), geofencingEvent );
            }
        }
    }

}
