/*
 * Connects an extension context to the Google Play services location APIs: it checks and requests
 * location permissions, checks the device's location settings, and starts or stops location
 * monitoring. startLocationMonitoring stores the request in _request and LocationPersistentStore,
 * sends the last known location to LocationReceiver, then calls startLocationUpdates. That method
 * either binds LocationUpdateService, which runs updates with an ongoing notification, or asks the
 * fused provider to broadcast updates to LocationReceiver through a PendingIntent.
 * stopLocationMonitoring clears _request and tears down both paths. Settings-check outcomes reach
 * the context as events, from the task listeners or from onActivityResult, and the geofence,
 * geocoder and utils helpers are created lazily and released in dispose.
 */
package com.elsarix.extension.location.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.elsarix.core.ActivityStateListener;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.core.utils.Resources;
import com.elsarix.extension.location.LocationExtension;
import com.elsarix.extension.location.LocationPersistentStore;
import com.elsarix.extension.location.R;
import com.elsarix.extension.location.geocoder.GeocoderController;
import com.elsarix.extension.location.geofences.GeofenceController;
import com.elsarix.extension.location.permissions.Authorisation;
import com.elsarix.extension.location.permissions.AuthorisationStatus;
import com.elsarix.extension.location.receivers.LocationReceiver;
import com.elsarix.extension.location.services.LocationUpdateService;
import com.elsarix.extension.location.utils.Errors;
import com.elsarix.extension.location.utils.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class LocationController extends ActivityStateListener
{
	
	public static final String				TAG							= LocationController.class.getSimpleName();
	
	/**
	 * Request code handed to startResolutionForResult; onActivityResult compares against it so
	 * that only the settings dialog's result produces a settings event.
	 */
	private static final int				REQUEST_CHECK_SETTINGS		= 4323459;
	/**
	 * Shared by the channel created on Android O and later and by NotificationCompat.Builder, so
	 * both must use the same id for the notification to be shown on that channel.
	 */
	private static final String				CHANNEL_ID					= "elsarix_location";
	
	protected IExtensionContext				_extContext					= null;
	private GeofenceController				_geofences					= null;
	private LocationUtils					_locationUtils				= null;
	/**
	 * Active request, or null when monitoring is stopped; read both by startLocationUpdates and
	 * later by the service connection callback.
	 */
	private LocationRequest					_request					= null;
	private GeocoderController				_geocoder					= null;
	/**
	 * Set only in onServiceConnected, and only when a request is still active; while true,
	 * _locationUpdateService holds the connected service.
	 */
	private boolean							_locationUpdateServiceBound	= false;
	/** True from bindService until unbindService, also while the connection is still pending. */
	private boolean							_locationUpdateServiceBindRequested	= false;
	private LocationUpdateService			_locationUpdateService		= null;
	private Authorisation					_auth;
	/**
	 * Holds only the coarse and fine location permissions the manifest declares, so it can be an
	 * empty array.
	 */
	private String[]						_permissions;
	private FusedLocationProviderClient		_locationClient;
	
	public LocationController( IExtensionContext extensionContext )
	{
		Logger.d( TAG, "LocationController()" );
		_extContext = extensionContext;
		_auth = new Authorisation( _extContext );
		// The manifest is read once here; every later permission check and request uses this
		// array.
		_permissions = PermissionsHelper.getPermissionsFromManifest( _extContext.getActivity() );
	}
	
	/**
	 * Helpers are released first, then monitoring is stopped; calling an accessor after this
	 * creates a fresh helper.
	 */
	public void dispose()
	{
		if ( _geofences != null )
		{
			_geofences.dispose();
			_geofences = null;
		}
		if ( _locationUtils != null )
		{
			_locationUtils.dispose();
			_locationUtils = null;
		}
		if ( _geocoder != null )
		{
			_geocoder.dispose();
			_geocoder = null;
		}
		stopLocationMonitoring();
	}
	
	
	public boolean hasAuthorisation()
	{
		Logger.d( TAG, "hasAuthorisation()" );
		return _auth.hasPermissions( _permissions );
	}
	
	
	public String authorisationStatus()
	{
		Logger.d( TAG, "authorisationStatus()" );
		// Three outcomes: all permissions granted gives AUTHORISED_ALWAYS, otherwise a suggested
		// explanation gives SHOULD_EXPLAIN, otherwise NOT_DETERMINED; a refusal is not reported as
		// a separate status.
		return _auth.hasPermissions( _permissions )
				? AuthorisationStatus.AUTHORISED_ALWAYS
				: _auth.shouldExplainPermissions( _permissions )
						? AuthorisationStatus.SHOULD_EXPLAIN 
						: AuthorisationStatus.NOT_DETERMINED;
		
	}
	
	
	public boolean requestAuthorisation( String reason )
	{
		// The reason is only logged; it is not passed on to the permission request.
		Logger.d( TAG, "requestAuthorisation( %s )", reason );
		
		return _auth.requestPermissions( _permissions );
	}
	
	
	/**
	 * Play services must report SUCCESS first; after that, GPS alone is enough, while the network
	 * provider counts only outside airplane mode. Example: GPS off, network on, airplane mode on
	 * gives false.
	 */
	public boolean isAvailable()
	{
		if ( GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable( 
					_extContext.getActivity().getApplicationContext() ) != ConnectionResult.SUCCESS)
		{
			Logger.d( TAG, "Google Play services is NOT available."  );
			return false;
		}
		
		LocationManager lm = (LocationManager) _extContext.getActivity().getSystemService( Context.LOCATION_SERVICE );
		boolean 		gps_enabled 		= false;
		boolean 		network_enabled 	= false;
		// If isProviderEnabled throws, the flag keeps false, so that provider counts as disabled.
		try
		{
			gps_enabled = lm.isProviderEnabled( LocationManager.GPS_PROVIDER );
		}
		catch (Exception ex) {}

		try
		{
			network_enabled = lm.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
		}
		catch (Exception ex) {}

		return gps_enabled || (network_enabled && !isAirplaneModeOn( _extContext.getActivity() ));
	}
	
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private static boolean isAirplaneModeOn( Context context ) 
	{
		
	    // API 17 and later read Settings.Global, older releases read Settings.System; a missing
	    // setting defaults to 0, meaning airplane mode is off.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) 
		{
	        return Settings.Global.getInt( context.getContentResolver(), 
	                Settings.Global.AIRPLANE_MODE_ON, 0 ) != 0;
	        
	    } 
	    else 
		{
	        return Settings.System.getInt( context.getContentResolver(), 
	                Settings.System.AIRPLANE_MODE_ON, 0 ) != 0;
	    }
	    
	}
	
	
	/**
	 * Returns true once the settings screen has been launched, and false if startActivity throws,
	 * for example when no activity handles the intent.
	 */
	public boolean displayLocationSettings()
	{
		Logger.d( TAG, "displayLocationSettings()" );
		
		boolean result = false;
		try
		{
			Intent intent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
			_extContext.getActivity().startActivity( intent );
			result = true;
		}
		catch (Exception e)
		{
			
		}
		
		return result;
	}
	
	
	/**
	 * The returned value only says the check was submitted; the actual outcome arrives later as a
	 * location:settings:success or location:settings:failed event from the task listeners or
	 * onActivityResult.
	 */
	public boolean checkLocationSettings( LocationRequest request )
	{
		Logger.d( TAG, "checkLocationSettings()" );
		
		boolean result = false;
		try
		{
			LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest( toGoogleLocationRequest( request ) );
			
			SettingsClient client = LocationServices.getSettingsClient( _extContext.getActivity() );
			Task<LocationSettingsResponse> task = client.checkLocationSettings( builder.build() );
			
			task.addOnSuccessListener( new OnSuccessListener<LocationSettingsResponse>() 
			{
		        @Override
		        public void onSuccess( LocationSettingsResponse locationSettingsResponse ) 
				{
		        	Logger.d( TAG, "checkLocationSettings(): onSuccess" );
		        	_extContext.dispatchEvent( "location:settings:success", "" );
		        }
		    });
			
			task.addOnFailureListener( new OnFailureListener() 
			{
				@Override
				public void onFailure( @NonNull Exception e )
				{
					Logger.d( TAG, "checkLocationSettings(): onFailure" );
					
					// A resolvable failure lets the system show a dialog for the user to change
					// settings; any other failure is reported as failed at once.
					if (e instanceof ResolvableApiException) 
					{
						try 
						{
							ResolvableApiException resolvable = (ResolvableApiException) e;
							// The dialog result comes back through onActivityResult with
							// REQUEST_CHECK_SETTINGS. If the intent cannot be sent, the check has
							// failed.
							resolvable.startResolutionForResult( _extContext.getActivity(), REQUEST_CHECK_SETTINGS );
						} 
						catch (IntentSender.SendIntentException sendEx)
						{
							_extContext.dispatchEvent( "location:settings:failed", "" );
						}
					}
					else
					{
						_extContext.dispatchEvent( "location:settings:failed", "" );
					}
				}
			});
			// True here means the task was created, not that the settings satisfy the request.
			result = true;
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		
		return result;
	}
	
	
	
	/**
	 * Without permissions this returns false and neither stores nor persists the request.
	 */
	public boolean startLocationMonitoring( LocationRequest request )
	{
		boolean result = false;
		if ( hasAuthorisation() )
		{
			_request = request;
			new LocationPersistentStore( _extContext.getActivity() ).setRequest( request );
			
			try 
			{
				// Kept in a field because the broadcast path in startLocationUpdates uses it, so
				// it must be assigned before that call.
				_locationClient = LocationServices.getFusedLocationProviderClient( _extContext.getActivity() );
				// The last-location lookup runs asynchronously and separately from the update
				// paths; its result goes to the same LocationReceiver.processLocation used for
				// updates.
				_locationClient.getLastLocation()
						.addOnSuccessListener( new OnSuccessListener<Location>()
				{
					@Override
					public void onSuccess(Location location)
					{
						LocationReceiver.processLocation( location, _extContext.getActivity() );
					}
				} );
				// The result reflects only whether startLocationUpdates succeeded, not the
				// last-location lookup.
				if ( startLocationUpdates() ) result = true;
			} 
			catch ( SecurityException unlikely ) 
			{
					unlikely.printStackTrace();
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	
	
	/**
	 * _request is cleared before the updates stop, so a service connection arriving afterwards
	 * finds no request; the return value is that of stopLocationUpdates.
	 */
	public boolean stopLocationMonitoring()
	{
		_request = null;
		return stopLocationUpdates();
	}

	
	/**
	 * Created on first use and reused until dispose clears it.
	 */
	public GeofenceController geofences()
	{
		if ( _geofences == null ) _geofences = new GeofenceController( _extContext );
		return _geofences;
	}
	
	
	public LocationUtils locationUtils()
	{
		if ( _locationUtils == null ) _locationUtils = new LocationUtils( _extContext );
		return _locationUtils;
	}
	
	
	public GeocoderController geocoder()
	{
		if ( _geocoder == null ) _geocoder = new GeocoderController( _extContext );
		return _geocoder;
	}
	

	

	//
	//
	// Basic location updates
	//
	//
	
	private com.google.android.gms.location.LocationRequest toGoogleLocationRequest( LocationRequest request )
	{	
		// Priority is always set, with unknown codes mapped to balanced power; interval fields
		// equal to -1 keep the Google defaults. Example: interval 10000 with fastestInterval -1
		// sets only the interval.
		com.google.android.gms.location.LocationRequest googleRequest = new com.google.android.gms.location.LocationRequest();
		googleRequest.setPriority( request.priorityForRequest() );
		if ( request.interval != -1 )			googleRequest.setInterval( request.interval );
		if ( request.fastestInterval != -1 )	googleRequest.setFastestInterval( request.fastestInterval );
		if ( request.maxWaitTime != -1 )		googleRequest.setMaxWaitTime( request.maxWaitTime );
		
		return googleRequest;
	}
	
	
	/**
	 * Builds the ongoing notification that the background service shows while it tracks location.
	 */
	private Notification notificationForRequest( LocationRequest request )
	{
		Context context = _extContext.getActivity();
		
		// Create the notification
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) 
		{
			// The channel is created with low importance and no sound each time a notification is
			// built.
			NotificationManager notificationManager = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
			NotificationChannel ch = new NotificationChannel( CHANNEL_ID, 
					"Location", 
					NotificationManager.IMPORTANCE_LOW );
			ch.setSound( null, null );
			
			notificationManager.createNotificationChannel( ch );
		}
		
		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing app activity forward when the
		// notification is tapped, rather than starting a new one.
		Intent mainAppIntent = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
		mainAppIntent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
		PendingIntent intent = PendingIntent.getActivity( context, 0, mainAppIntent, 0 );
		
		// Icon precedence: request.notificationIconName, then ic_stat_elsarix_location_default,
		// then ic_stat_elsarix_default, then the bundled drawable. A name with no matching
		// drawable resource is skipped.
		int icon = R.drawable.ic_elsarix_location_notif_default;
		if ( Resources.hasResource( context.getPackageName(), "drawable", request.notificationIconName ) )
		{
			Logger.d( TAG, "Using custom icon: %s", request.notificationIconName );
			icon = Resources.getResourceIdByName( context.getPackageName(), "drawable", request.notificationIconName );
		}
		else 
		if ( Resources.hasResource( context.getPackageName(), "drawable", "ic_stat_elsarix_location_default" ) )
		{
			Logger.d( TAG, "Using default icon resource: ic_stat_elsarix_location_default" );
			icon = Resources.getResourceIdByName( context.getPackageName(), "drawable", "ic_stat_elsarix_location_default" );
		}
		else 
		if ( Resources.hasResource( context.getPackageName(), "drawable", "ic_stat_elsarix_default" ) )
		{
			Logger.d( TAG, "Using default icon resource: ic_stat_elsarix_default" );
			icon = Resources.getResourceIdByName( context.getPackageName(), "drawable", "ic_stat_elsarix_default" );
		}
		
		// Ongoing, so the user cannot swipe it away; it carries only the request's text and no
		// title.
		NotificationCompat.Builder builder = new NotificationCompat.Builder( context, CHANNEL_ID )
			.setContentText( request.notificationText )
			.setOngoing( true )
			.setSmallIcon( icon )
			.setWhen( System.currentTimeMillis() )
			.setContentIntent( intent );
		
		// This priority matters before Android O; from O onward the channel importance governs.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
		{
			builder.setPriority( NotificationCompat.PRIORITY_HIGH );
		}
		
		return builder.build();
	}
	
	
	
	/**
	 * On connection, starts updates inside the service with the converted request and its
	 * notification. On an unexpected disconnect it drops the service reference but leaves
	 * _locationUpdateServiceBindRequested set, so stopLocationUpdates still unbinds.
	 */
	private ServiceConnection _serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected( ComponentName className, IBinder service )
		{
			Logger.d( TAG, "onServiceConnected" );
			// Monitoring was stopped before the connection arrived: there is nothing to start.
			if ( _request == null ) return;
			
			// The cast works only because the service runs in this process and returns its
			// LocalBinder.
			LocationUpdateService.LocalBinder binder = (LocationUpdateService.LocalBinder) service;
			_locationUpdateService = binder.getService();
			_locationUpdateServiceBound = true;
			
			_locationUpdateService.startLocationUpdates( toGoogleLocationRequest( _request ),
					notificationForRequest( _request ) );
		}

		@Override
		public void onServiceDisconnected( ComponentName className )
		{
			Logger.d( TAG, "onServiceDisconnected" );
			
			_locationUpdateService = null;
			_locationUpdateServiceBound = false;
		}
	};
	
	/**
	 * Reads _request, so the caller must set it first; a null request throws inside the try, is
	 * passed to Errors.handleException, and the method returns false.
	 */
	private boolean startLocationUpdates()
	{
		boolean result = false;
		try 
		{		
			if ( _request.persistInBackground )
			{	
				Logger.d( TAG, "startLocationUpdates::STARTING FOREGROUND SERVICE" );

				// When already connected, the new request goes straight to the service; for
				// example, a second startLocationMonitoring with a new interval restarts updates
				// without binding again.
				if ( ! _locationUpdateServiceBound )
				{
					// For this path true is returned right after binding; updates actually begin
					// in onServiceConnected.
					_extContext.getActivity().bindService( new Intent( _extContext.getActivity(), 
															LocationUpdateService.class ), 
															_serviceConnection, 
															Context.BIND_AUTO_CREATE );
					// Whatever bindService returns, the connection is released by unbindService.
					_locationUpdateServiceBindRequested = true;
				}
				else
				{	
					_locationUpdateService.startLocationUpdates( toGoogleLocationRequest( _request ),
														notificationForRequest( _request ) );
				}
			}
			else
			{
				com.google.android.gms.location.LocationRequest request = toGoogleLocationRequest( _request );
				LocationReceiver.checkActions( _extContext.getActivity().getApplicationContext() );
				Intent i = new Intent( _extContext.getActivity(), LocationReceiver.class );
				i.setAction( LocationReceiver.ACTION );
				
				// Request code 0, LocationReceiver and ACTION must match stopLocationUpdates so
				// that both build an equal PendingIntent and removeLocationUpdates targets the one
				// registered here.
				PendingIntent pi = PendingIntent.getBroadcast(_extContext.getActivity().getApplicationContext(), 0, i, 
						PendingIntent.FLAG_UPDATE_CURRENT);
				
				_locationClient.requestLocationUpdates( request, pi );
			}
			
			result = true;
		} 
		catch ( SecurityException unlikely ) 
		{
				Errors.handleException( LocationExtension.context, unlikely );
		} 
		catch ( Exception e ) 
		{
			Errors.handleException( LocationExtension.context, e );
		}
		return result;
	}
	
	
	/**
	 * Tears down both delivery paths whichever one was used, so calling it while nothing runs just
	 * removes nothing.
	 */
	private boolean stopLocationUpdates()
	{
		boolean result = false;
		try 
		{
			LocationReceiver.checkActions( _extContext.getActivity().getApplicationContext() );
			Intent		i	= new Intent( _extContext.getActivity(), LocationReceiver.class );
			i.setAction( LocationReceiver.ACTION );
			PendingIntent pi = PendingIntent.getBroadcast( _extContext.getActivity().getApplicationContext(), 0, i, 
					PendingIntent.FLAG_UPDATE_CURRENT);
			// Uses a fresh client rather than _locationClient, so this works even if monitoring
			// was never started.
			LocationServices.getFusedLocationProviderClient( _extContext.getActivity() ).removeLocationUpdates( pi );
			
			// A binding still waiting for its connection is released too, so it never connects.
			if ( _locationUpdateServiceBindRequested )
			{
				// The service is told to stop only once connected; a pending binding has no
				// service yet.
				if ( _locationUpdateServiceBound ) _locationUpdateService.stopLocationUpdates();
				// unbindService does not call onServiceDisconnected, so the flags are cleared
				// here by hand.
				_extContext.getActivity().unbindService( _serviceConnection );
				_locationUpdateServiceBound = false;
				_locationUpdateServiceBindRequested = false;
			}
			
			result = true;
		} 
		catch ( Exception e ) 
		{
			Errors.handleException( LocationExtension.context, e );
		} 
		return result;
	}
	
	
	@Override
	public void onResume()
	{
	}
	
	
	/**
	 * Only the settings dialog is handled: RESULT_OK dispatches success, and any other code, such
	 * as a cancel, dispatches failed.
	 */
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent intent)
	{
		if (requestCode == REQUEST_CHECK_SETTINGS)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				_extContext.dispatchEvent( "location:settings:success", "" );
			}
			else
			{
				_extContext.dispatchEvent( "location:settings:failed", "" );
			}
		}
	}
	
}
