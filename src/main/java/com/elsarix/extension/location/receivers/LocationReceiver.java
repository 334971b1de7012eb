/*
 * Receives fused location broadcasts, takes the newest fix from each batch and passes it to
 * processLocation. processLocation optionally posts the fix as JSON to a server URL stored in
 * LocationPersistentStore, throttled by a minimum interval saved with the request. It then sends a
 * location:update event to the extension when the extension's context is set.
 */
package com.elsarix.extension.location.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.elsarix.extension.location.LocationExtension;
import com.elsarix.extension.location.LocationPersistentStore;
import com.elsarix.extension.location.events.LocationEvent;
import com.elsarix.extension.location.location.LocationRequest;
import com.elsarix.extension.location.utils.AsyncHttpPost;
import com.elsarix.extension.location.utils.Logger;
import com.google.android.gms.location.LocationResult;

import org.json.JSONObject;

public class LocationReceiver extends BroadcastReceiver
{
    //
    // STATIC
    //

    //
    // BROADCASTER CONFIGURATION
    //

    public static final int     REQUEST_CODE = 543211123;

    public static final String TAG = LocationReceiver.class.getSimpleName();

    /**
     * Empty until checkActions runs; after that it holds the package name followed by
     * .LOCATION_UPDATE.
     */
    public static String ACTION = "";


    public static void checkActions( Context context )
    {
        ACTION = context.getPackageName() + ".LOCATION_UPDATE";
    }


    @Override
    public void onReceive( Context context, Intent intent )
    {
        Logger.d( TAG, "onReceive( ..., %s )", intent.getAction() );

        if (LocationResult.hasResult( intent ))
        {
            LocationResult result = LocationResult.extractResult( intent );
            // A result can hold several fixes; only the last, newest one is processed.
            Location location = result.getLastLocation();
            processLocation( location, context );
        }
    }


    public static void processLocation( Location location, Context context )
    {
        if (location != null && context != null)
        {
            LocationPersistentStore dataStore = new LocationPersistentStore( context );
            LocationRequest request = dataStore.getRequest();

            // check to see if we should upload the location to the server
            if (request.updateUrl.length() > 0)
            {
                // Example: interval 60000 ms, last upload at 1000000, now 1050000; 50000 is not
                // above 60000, so nothing is sent. A zero or negative interval sends every fix.
                if (request.updateMinimumInterval <= 0 || (System.currentTimeMillis() - request.lastUpdateTime > request.updateMinimumInterval))
                {
                    try
                    {
                        JSONObject o = new JSONObject();

                        JSONObject l = new JSONObject();
                        l.put( "latitude", location.getLatitude() );
                        l.put( "longitude", location.getLongitude() );
                        l.put( "altitude", location.getAltitude() );
                        l.put( "timestamp", location.getTime() );
                        o.put( "location", l );

                        // The body has the shape
                        // {"location":{latitude,longitude,altitude,timestamp},"data":updateData},
                        // with timestamp in epoch milliseconds taken from the fix.
                        o.put( "data", request.updateData );

                        Logger.d( TAG, "sending location to server, %s", o.toString() );
                        AsyncHttpPost task = new AsyncHttpPost( o.toString() );
                        task.execute( request.updateUrl );
                        // The time is stored once the post has been started, not on any server
                        // reply, and written back so the throttle holds across later receiver
                        // instances.
                        request.lastUpdateTime = System.currentTimeMillis();
                        dataStore.setRequest( request );
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            if (LocationExtension.context != null)
            {
                LocationExtension.context.dispatchEvent(
                        "location:update",
                        LocationEvent.formatForEvent( location ) );
            }
        }
    }


    public static String bundle2string( Bundle bundle )
    {
        // Debug helper: a null bundle gives null, otherwise text such as "Bundle{ a => 1;
        // }Bundle".
        if (bundle == null)
        {
            return null;
        }
        String string = "Bundle{";
        for (String key : bundle.keySet())
        {
            string += " " + key + " => " + bundle.get( key ) + ";";
        }
        string += " }Bundle";
        return string;
    }
}
