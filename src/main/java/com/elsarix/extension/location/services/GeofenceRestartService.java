/*
 * Rebuilds the geofence list from every region saved in LocationPersistentStore and registers it
 * again with the geofencing client. It uses GeofenceHandler's transition PendingIntent, so later
 * transitions reach the same handler. The work runs on the IntentService worker thread, and the
 * registration outcome is only logged.
 */
package com.elsarix.extension.location.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.elsarix.extension.location.LocationPersistentStore;
import com.elsarix.extension.location.geofences.GeofenceHandler;
import com.elsarix.extension.location.geofences.Region;
import com.elsarix.extension.location.utils.Logger;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

//
// Re-adds the geofences for the regions saved in the persistent store, if any.
//

public class GeofenceRestartService extends IntentService
{
    public static final String TAG  = GeofenceRestartService.class.getSimpleName();


    public GeofenceRestartService()
    {
        // The name given to IntentService names its worker thread.
        super( TAG );
    }


    @Override
    protected void onHandleIntent( Intent intent )
    {
        Context context = getApplicationContext();

        try
        {
            List<Geofence> geofenceList = new ArrayList<>();

            LocationPersistentStore regionStore = new LocationPersistentStore( context );
            // Any exception while loading or converting a region ends the whole pass, so no
            // geofences are added, not only the failing one.
            for (String id : regionStore.getIdentifiers())
            {
                Region r = regionStore.getRegion( id );
                Logger.d( TAG, "onReceive(): Region: %s", r.identifier );
                geofenceList.add( r.toGeofence() );
            }

            // With no saved regions the geofencing client is not called.
            if (geofenceList.size() > 0)
            {
                GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
                // Regions the device is already inside fire an enter transition right after
                // registration, not only on a later crossing.
                builder.setInitialTrigger( GeofencingRequest.INITIAL_TRIGGER_ENTER );
                builder.addGeofences( geofenceList );

                // addGeofences is asynchronous; the listeners only log, so a failed registration
                // leaves the store as it is and nothing is retried here.
                LocationServices.getGeofencingClient( context ).addGeofences(
                        builder.build(),
                        GeofenceHandler.getRegionTransitionPendingIntent( context )
                )
                        .addOnSuccessListener( new OnSuccessListener<Void>()
                        {
                            @Override
                            public void onSuccess( Void aVoid )
                            {
                                Logger.d( TAG, "addGeofences(): onSuccess()" );
                            }
                        } )
                        .addOnFailureListener( new OnFailureListener()
                        {
                            @Override
                            public void onFailure( @NonNull Exception e )
                            {
                                Logger.d( TAG, "addGeofences(): onFailure()" );
                            }
                        } );
            }
        }
        catch (SecurityException e)
        {
            // A SecurityException is thrown when location permission is missing; like any other
            // failure it is printed and the service ends.
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
