/*
 * Static helpers for geofence transitions. They derive the package-specific transition action and
 * build one cached PendingIntent aimed at GeofenceTransitionReceiver for the geofencing client to
 * fire. They also turn each delivered transition into an extension event or an app launch, plus an
 * optional HTTP POST. Transition handling finds region details in the persistent store by geofence
 * request id, so a region must be stored under its identifier before its geofence is added.
 */
package com.elsarix.extension.location.geofences;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elsarix.extension.location.LocationExtension;
import com.elsarix.extension.location.LocationPersistentStore;
import com.elsarix.extension.location.events.RegionEvent;
import com.elsarix.extension.location.receivers.GeofenceTransitionReceiver;
import com.elsarix.extension.location.utils.AsyncHttpPost;
import com.elsarix.extension.location.utils.Logger;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

public class GeofenceHandler
{
	public final static String TAG = GeofenceHandler.class.getSimpleName();

    /**
	 * Transition action for broadcasts or service requests
	 */
	public static String TRANSITION_ACTION = "com.elsarix.extension.GEOFENCE_TRANSITION_ACTION";





	/**
	 * Built on first use and reused afterwards, so later calls get the first intent even if the
	 * context or the action has changed.
	 */
	private static PendingIntent _geofenceRequestIntent = null;




	/**
	 * Rewrites the shared TRANSITION_ACTION from the package name. For package com.example.app it
	 * becomes com.example.app.GEOFENCE_TRANSITION_ACTION, so intents built afterwards match the
	 * running app.
	 */
	public static void updateActions( Context context )
	{
        TRANSITION_ACTION = context.getPackageName()+".GEOFENCE_TRANSITION_ACTION";
	}



    /**
     * Returns the PendingIntent used to make geofence requests
     *
     * @return
     */
    public static PendingIntent getRegionTransitionPendingIntent( Context context )
    {
		updateActions( context );
        Logger.d( TAG, "getRegionTransitionPendingIntent(): action=%s", TRANSITION_ACTION );

        if (_geofenceRequestIntent == null)
        {
            Intent intent = new Intent( context, GeofenceTransitionReceiver.class );
            intent.setAction( TRANSITION_ACTION );

			// If a service resolves for the intent, the service is used; only when none is found
			// does the intent go to a broadcast receiver.
			List<ResolveInfo> list = context.getPackageManager().queryIntentServices( intent, 0 );
			if (list.size() > 0)
			{
				//  This uses a service intent, will be handled by the associated service
				_geofenceRequestIntent = PendingIntent.getService( context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );
			}
			else
			{
				//  This uses a broadcast intent, will be handled by broadcast receiver
				_geofenceRequestIntent = PendingIntent.getBroadcast( context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT );
			}
        }

        return _geofenceRequestIntent;
    }



	/**
	 * Only logs the event's error code; nothing is dispatched to the application.
	 */
	public static void handleError( GeofencingEvent e )
	{
        try
        {
            int error_code = e.getErrorCode();
            Logger.d( TAG, "handleError(): errorCode=%d", error_code );
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
	}


    public static void handleTransition( Context context, GeofencingEvent e )
    {
        Logger.d( TAG, "handleTransition()" );
        try
        {
            int transitionType = e.getGeofenceTransition();

            // The store is opened from the given context on each call, because this can run while
            // LocationExtension.context is null.
            LocationPersistentStore regionStorage = new LocationPersistentStore( context );

            //  If enter, exit... 
            if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER || transitionType == Geofence.GEOFENCE_TRANSITION_EXIT)
            {
                List<Geofence> triggeringGeofences = e.getTriggeringGeofences();

                for (int i = 0; i < triggeringGeofences.size(); i++)
                {
                    Geofence geofence = triggeringGeofences.get( i );
					// The request id is the region identifier. If nothing is stored under it,
					// reading the region's fields throws, and the catch below ends handling of the
					// remaining geofences.
					Region region = regionStorage.getRegion( geofence.getRequestId() );

					// A non-null static context means the transition goes out as an ENTER or EXIT
					// event; otherwise an enter transition may launch the app instead.
					if (LocationExtension.context != null)
					{
						LocationExtension.context.dispatchEvent(
                                transitionType == Geofence.GEOFENCE_TRANSITION_ENTER ? RegionEvent.ENTER : RegionEvent.EXIT,
								RegionEvent.formatForEvent( region )
						);
					}
					else
					{
						// Only an enter transition launches the application.
						if (region.startApplicationOnEnter && transitionType == Geofence.GEOFENCE_TRANSITION_ENTER)
						{
							//  Launch the main application
							launchMainApplication( context );
						}
					}

                    //  POST the data
					String url;
					if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER)
					{
						url = region.enterUrl;
					}
					else
					{
						url = region.exitUrl;
					}
					// An empty URL means no request is sent for this transition; otherwise the
					// payload for the same transition is posted to it.
					if (url.length() > 0)
					{
						String data;
						if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER)
						{
							data = region.enterData;
						}
						else
						{
                            data = region.exitData;
						}
                        AsyncHttpPost poster = new AsyncHttpPost( data );
						poster.execute( url );
					}
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
	}



	/**
	 * REORDER_TO_FRONT brings an existing instance of the launcher activity to the top instead of
	 * starting another. If the package has no launch intent, addFlags throws and nothing is
	 * launched.
	 */
	private static void launchMainApplication( Context context )
	{
		try
		{
			PackageManager pm = context.getPackageManager();
			Intent mainAppIntent = pm.getLaunchIntentForPackage( context.getPackageName() );
			mainAppIntent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
			context.startActivity( mainAppIntent );
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


}
