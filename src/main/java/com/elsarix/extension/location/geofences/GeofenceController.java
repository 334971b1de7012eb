package com.elsarix.extension.location.geofences;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.location.LocationPersistentStore;
import com.elsarix.extension.location.events.RegionEvent;
import com.elsarix.extension.location.receivers.GeofenceTransitionReceiver;
import com.elsarix.extension.location.utils.Logger;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps region data in a persistent store and batches geofence additions and removals. The pending
 * lists are cleared only when the Play services task succeeds.
 */
public class GeofenceController extends ActivityStateListener
{
	public static String TAG = GeofenceController.class.getSimpleName();


    /**
     * The extension context
     */
    private IExtensionContext _extContext = null;
    
    
    /**
     * The persistent store for the registered regions.
     */
	private LocationPersistentStore _regionStorage = null;

    /**
     * The receiver for handling transition events
     */
    private GeofenceTransitionReceiver _regionTransitionReceiver = null;

    /**
     * Pending geofence additions and removals
     */
    private List<Geofence> _geofenceAddList;
    /**
     * Identifiers waiting to be removed. They are sent together with any still pending from
     * earlier calls.
     */
    private List<String> _geofenceRemoveList;









    public GeofenceController( IExtensionContext extensionContext )
    {
        _extContext = extensionContext;

        //  Initialise persistence
        _regionStorage = new LocationPersistentStore( _extContext.getActivity() );

        //  Initialise lists
        _geofenceAddList = new ArrayList<>();
        _geofenceRemoveList = new ArrayList<>();
    }


    public void dispose()
    {
        if (_regionStorage != null)
        {
            _regionStorage = null;
        }
    }









    public boolean isAvailable()
    {
		boolean available = false;
		try
		{
            // Refreshes TRANSITION_ACTION to the package-specific name first, so this query uses
            // the same action as the PendingIntent.
            GeofenceHandler.updateActions( _extContext.getActivity() );

		    Context context = _extContext.getActivity().getApplicationContext();
			Intent intent = new Intent( context, GeofenceTransitionReceiver.class );
            intent.setAction( GeofenceHandler.TRANSITION_ACTION );

			List<ResolveInfo> broadcasts  = context.getPackageManager().queryBroadcastReceivers(intent, 0);
			List<ResolveInfo> services    = context.getPackageManager().queryIntentServices(intent, 0);
			
            // A broadcast receiver or a service declared for that action counts as available.
            if (broadcasts.size() > 0 || services.size() > 0)
			{
				available = true;
			}
		}
		catch (Exception e)
		{
            e.printStackTrace();
		}
        return( available );
    }



	
	
	
	/*
	 * MONITORING REGIONS
	 */
	
	
    /**
     * Returns the list of regions in the persistent store.
     * 
     * @return
     */
    public ArrayList<Region> getMonitoredRegions()
    {
        Logger.d( TAG, "getMonitoredRegions()" );
        ArrayList<Region> regions = new ArrayList<Region>();
        // Identifiers whose region cannot be read back as non-null are left out.
        for (String identifier : _regionStorage.getIdentifiers())
        {
            Region r = _regionStorage.getRegion( identifier );
            if (r != null)
            {
            	regions.add( r );
            }
        }
        return regions;
    }

	
	
	
    
    /**
     * Stores the region and adds it, along with any pending geofences, to the
     * geofencing client. A start monitoring event is dispatched for each region
     * once the request succeeds.
     * 
     * @param region
     * @return True if the request was made
     */
    public boolean startMonitoringRegion( final Region region )
    {
        Logger.d( TAG, "startMonitoringRegion( %s )", region.identifier );
		try
		{
			//  Store the region
			_regionStorage.setRegion( region.identifier, region );

			//  Add these to the geofence
			_geofenceAddList.add( region.toGeofence() );
			// The geofences of this request; later calls may add more before it completes.
			final List<Geofence> requested = new ArrayList<>( _geofenceAddList );

			//  Create the request
			GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
			// With INITIAL_TRIGGER_ENTER, an enter transition fires at once if the device is
			// already inside the region.
			builder.setInitialTrigger( GeofencingRequest.INITIAL_TRIGGER_ENTER );
			builder.addGeofences( _geofenceAddList );

			//  Get the geofencing client
			GeofencingClient client = LocationServices.getGeofencingClient( _extContext.getActivity() );

			//  Add the region
			client.addGeofences(
                        builder.build(),
                        GeofenceHandler.getRegionTransitionPendingIntent( _extContext.getActivity() )
                )
				.addOnSuccessListener( _extContext.getActivity(), new OnSuccessListener<Void>()
				{
					@Override
					public void onSuccess( Void aVoid )
					{
                        Logger.d( TAG, "startMonitoringRegion(): onSuccess()" );
						//  Dispatch all...
						for (Geofence gf : requested )
						{
							// The request id is region.identifier, so this finds the region stored
							// above. If no region is found, nothing is dispatched.
							Region region = _regionStorage.getRegion( gf.getRequestId() );
							if (region != null)
							{
								_extContext.dispatchEvent(
										RegionEvent.START_MONITORING,
										RegionEvent.formatForEvent( region )
								);
							}
						}
						// Only this request's geofences are cleared, and only on success. After a
						// failure they stay pending for the next start call.
						_geofenceAddList.removeAll( requested );
					}
				} )
				.addOnFailureListener( _extContext.getActivity(), new OnFailureListener()
				{
					@Override
					public void onFailure( @NonNull Exception e )
					{
                        Logger.d( TAG, "startMonitoringRegion(): onFailure()" );
                        e.printStackTrace();
					}
				} );
            
            // True means the request was submitted, not that monitoring began. The outcome arrives
            // as the START_MONITORING event.
            return( true );
			
		}
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return( false );
    }




    public boolean stopMonitoringRegion( final Region region )
    {
        Logger.d( TAG, "stopMonitoringRegion( %s )", region.identifier );
		try
		{
			//  Stop monitoring
			_geofenceRemoveList.add( region.identifier );
			// The identifiers of this request; later calls may add more before it completes.
			final List<String> requested = new ArrayList<>( _geofenceRemoveList );

			GeofencingClient client = LocationServices.getGeofencingClient( _extContext.getActivity() );

			client.removeGeofences( _geofenceRemoveList )
 				.addOnSuccessListener( _extContext.getActivity(), new OnSuccessListener<Void>()
				{
					@Override
					public void onSuccess(Void aVoid)
					{
                        Logger.d( TAG, "stopMonitoringRegion(): onSuccess()" );
						//  Dispatch all...
						for (String identifier : requested )
						{
							// Read before it is cleared so that the stop event can still carry the
							// region's data.
							Region region = _regionStorage.getRegion( identifier );

							// Remove from storage
							_regionStorage.clearRegion( identifier );

							if (region != null)
							{
								_extContext.dispatchEvent(
										RegionEvent.STOP_MONITORING,
										RegionEvent.formatForEvent( region )
								);
							}
						}
						_geofenceRemoveList.removeAll( requested );
					}
					} )
				.addOnFailureListener(_extContext.getActivity(), new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e)
					{
                        Logger.d( TAG, "stopMonitoringRegion(): onFailure()" );
                        e.printStackTrace();
					}
				} );

			return( true );

		}
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return( false );
    }

}
