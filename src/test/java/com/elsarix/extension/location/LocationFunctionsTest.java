/*
 * Each test wraps a new LocationExtension in an AirHost, calls functions by name, and checks the
 * results, the status events and the device state through Robolectric shadows. The shadows cover
 * features and permissions on the package manager, providers on the location manager, and
 * activities and foreground notifications. Permissions are granted only where a test calls grant,
 * so a test can check the refused case first. Fixes come from Device.fix, and update POSTs are
 * received by a Device.Server.
 */
package com.elsarix.extension.location;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.elsarix.example.AirHost.arg;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import com.adobe.fre.FREObject;
import com.elsarix.example.AirHost;
import com.elsarix.extension.location.permissions.AuthorisationActivity;
import com.elsarix.extension.location.services.LocationUpdateService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

/** The location functions through the function map, as the AIR runtime calls them. */
@RunWith(RobolectricTestRunner.class)
public class LocationFunctionsTest
{
    private static final String UPDATE = "location:update";

    private Application app;
    private AirHost     host;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        host = new AirHost( new LocationExtension() );
    }

    @After
    public void tearDown()
    {
        host.dispose();
    }

    private void grant()
    {
        // Both permissions, in the same set that requestAuthorisation asks for.
        shadowOf( app ).grantPermissions( ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION );
    }

    private static FREObject request( boolean persistInBackground, String updateUrl ) throws Exception
    {
        // The 1000 ms interval matches Device.fix's one-second spacing; updateData comes back as
        // the data field of each POST, and the notification text shows on the foreground
        // notification.
        return AirHost.fromJson( new JSONObject( "{\"accuracy\":\"best\",\"priority\":0,\"interval\":1000,"
                + "\"fastestInterval\":0,\"maxWaitTime\":-1,\"updateData\":\"trip-7\",\"updateMinimumInterval\":0,"
                + "\"persistInBackgroundNotificationText\":\"Tracking your trip\"}" )
                .put( "updateUrl", updateUrl ).put( "persistInBackground", persistInBackground ) );
    }

    @Test
    public void isSupportedFollowsTheGpsFeature()
    {
        // The answer follows FEATURE_LOCATION_GPS alone.
        shadowOf( app.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_LOCATION_GPS, false );
        assertEquals( false, host.callValue( "isSupported" ) );
        shadowOf( app.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_LOCATION_GPS, true );
        assertEquals( true, host.callValue( "isSupported" ) );
    }

    @Test
    public void versionAndImplementation()
    {
        assertEquals( "2.0", host.callValue( "version" ) );
        assertEquals( "Android", host.callValue( "implementation" ) );
    }

    @Test
    public void authorisationFollowsTheGrantedPermissions()
    {
        // With nothing granted and no rationale flag, the status is not_determined; the rationale
        // flag gives should_explain; both grants give authorised.
        assertEquals( false, host.callValue( "hasAuthorisation" ) );
        assertEquals( "not_determined", host.callValue( "authorisationStatus" ) );
        shadowOf( app.getPackageManager() ).setShouldShowRequestPermissionRationale( ACCESS_FINE_LOCATION, true );
        assertEquals( "should_explain", host.callValue( "authorisationStatus" ) );
        grant();
        assertEquals( true, host.callValue( "hasAuthorisation" ) );
        assertEquals( "authorised", host.callValue( "authorisationStatus" ) );
    }

    @Test
    public void requestAuthorisationAsksAndReportsTheAnswer() throws Exception
    {
        // The argument is the reason text; the call returns true and starts AuthorisationActivity
        // from the runtime's activity.
        assertEquals( true, host.callValue( "requestAuthorisation", arg( "\"to track trips\"" ) ) );
        Intent started = shadowOf( host.activity.get() ).getNextStartedActivity();
        assertEquals( AuthorisationActivity.class.getName(), started.getComponent().getClassName() );
        // setup takes the activity through its lifecycle, where it requests both permissions.
        AuthorisationActivity asking = Robolectric.buildActivity( AuthorisationActivity.class, started ).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf( asking ).getLastRequestedPermission();
        assertArrayEquals( new String[] { ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION }, asked.requestedPermissions );
        // Granted on the shadow before the callback, so the status reported after it reads as
        // authorised.
        grant();
        asking.onRequestPermissionsResult( asked.requestCode, asked.requestedPermissions,
                new int[] { PERMISSION_GRANTED, PERMISSION_GRANTED } );
        assertEquals( "authorised", Device.event( host, "authorisation:changed" ).getString( "status" ) );
        // The activity finishes itself once the answer is handled.
        assertTrue( asking.isFinishing() );
    }

    @Test
    public void isAvailableFollowsProvidersAndAirplaneMode()
    {
        assertEquals( true, host.callValue( "isAvailable" ) );
        ShadowLocationManager lm = shadowOf( Device.locationManager() );
        // With GPS off and the network provider on, airplane mode alone makes location
        // unavailable; turning it off makes location available again.
        lm.setProviderEnabled( LocationManager.GPS_PROVIDER, false );
        lm.setProviderEnabled( LocationManager.NETWORK_PROVIDER, true );
        Settings.Global.putInt( app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1 );
        assertEquals( false, host.callValue( "isAvailable" ) );
        Settings.Global.putInt( app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0 );
        assertEquals( true, host.callValue( "isAvailable" ) );
    }

    @Test
    public void displayLocationSettingsOpensTheSettingsScreen()
    {
        assertEquals( true, host.callValue( "displayLocationSettings" ) );
        assertEquals( Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf( host.activity.get() ).getNextStartedActivity().getAction() );
    }

    /** Also the resolution screen's result reaches the controller through the context. */
    @Test
    public void checkLocationSettingsSucceedsOrResolves() throws Exception
    {
        // With the providers enabled, the check succeeds without opening any screen.
        assertEquals( true, host.callValue( "checkLocationSettings", request( false, "" ) ) );
        assertNotNull( host.awaitEvent( "location:settings:success", 3000 ) );
        // With GPS off, each later check is expected to open the settings screen for a result.
        shadowOf( Device.locationManager() ).setProviderEnabled( LocationManager.GPS_PROVIDER, false );
        ShadowActivity runtime = shadowOf( host.activity.get() );
        for (int result : new int[] { Activity.RESULT_OK, Activity.RESULT_CANCELED })
        {
            host.events.clear();
            assertEquals( true, host.callValue( "checkLocationSettings", request( false, "" ) ) );
            // Lets the check's queued work run before the started activity is read.
            AirHost.idle();
            ShadowActivity.IntentForResult screen = runtime.getNextStartedActivityForResult();
            assertEquals( Settings.ACTION_LOCATION_SOURCE_SETTINGS, screen.intent.getAction() );
            // Returns the screen's result through the runtime's activity: RESULT_OK is expected to
            // give success, RESULT_CANCELED failure.
            runtime.receiveResult( screen.intent, result, null );
            assertNotNull( host.awaitEvent( result == Activity.RESULT_OK
                    ? "location:settings:success" : "location:settings:failed", 3000 ) );
        }
    }

    @Test
    public void monitoringDeliversFixesAndPostsThem() throws Exception
    {
        // Without permissions, starting returns false.
        assertEquals( false, host.callValue( "startLocationMonitoring", request( false, "" ) ) );
        grant();
        try (Device.Server server = new Device.Server())
        {
            assertEquals( true, host.callValue( "startLocationMonitoring", request( false, server.url( "/update" ) ) ) );
            Device.fix( 51.5074, -0.1278 );
            JSONObject update = Device.event( host, UPDATE );
            assertEquals( 51.5074, update.getDouble( "latitude" ), 1e-9 );
            assertEquals( -0.1278, update.getDouble( "longitude" ), 1e-9 );
            // The same fix is also POSTed to updateUrl as data plus location, carrying the same
            // timestamp as the event.
            String[] post = server.next( 5000 );
            assertEquals( "/update", post[0] );
            JSONObject body = new JSONObject( post[1] );
            assertEquals( "trip-7", body.getString( "data" ) );
            assertEquals( 51.5074, body.getJSONObject( "location" ).getDouble( "latitude" ), 1e-9 );
            assertEquals( update.getLong( "timestamp" ), body.getJSONObject( "location" ).getLong( "timestamp" ) );
        }
    }

    /** Background monitoring; stopping ends the foreground service and the updates. */
    @Test
    public void backgroundMonitoringRunsTheForegroundService() throws Exception
    {
        // Created by hand and registered for bindService, so binding to LocationUpdateService
        // hands back this instance's binder.
        LocationUpdateService service = Robolectric.buildService( LocationUpdateService.class ).create().get();
        shadowOf( app ).setComponentNameAndServiceForBindService(
                new ComponentName( app, LocationUpdateService.class ), service.onBind( null ) );
        grant();
        // Stopped before the service connects: the pending binding is released and nothing starts.
        assertEquals( true, host.callValue( "startLocationMonitoring", request( true, "" ) ) );
        assertEquals( true, host.callValue( "stopLocationMonitoring" ) );
        AirHost.idle();
        // Exactly one connection was unbound, and the service never entered the foreground.
        assertEquals( 1, shadowOf( app ).getUnboundServiceConnections().size() );
        assertNull( shadowOf( service ).getLastForegroundNotification() );

        assertEquals( true, host.callValue( "startLocationMonitoring", request( true, "" ) ) );
        AirHost.idle();
        // This time the binding completes, and the service enters the foreground with the
        // request's text and the default small icon.
        Notification notification = shadowOf( service ).getLastForegroundNotification();
        assertEquals( "Tracking your trip", notification.extras.getCharSequence( Notification.EXTRA_TEXT ).toString() );
        assertEquals( R.drawable.ic_elsarix_location_notif_default, notification.getSmallIcon().getResId() );
        Device.fix( 48.8566, 2.3522 );
        assertEquals( 48.8566, Device.event( host, UPDATE ).getDouble( "latitude" ), 1e-9 );

        assertEquals( true, host.callValue( "stopLocationMonitoring" ) );
        // Stopping leaves the foreground, and a later fix gives no update.
        assertTrue( shadowOf( service ).isForegroundStopped() );
        host.events.clear();
        Device.fix( 48.86, 2.35 );
        assertNull( host.awaitEvent( UPDATE, 500 ) );
    }

    @Test
    public void stopEndsTheUpdates() throws Exception
    {
        // Also before any start: nothing to stop is no failure.
        assertEquals( true, host.callValue( "stopLocationMonitoring" ) );
        grant();
        host.callValue( "startLocationMonitoring", request( false, "" ) );
        Device.fix( 51.5, -0.12 );
        // One update arrives first, which shows that monitoring was running before the stop.
        Device.event( host, UPDATE );
        assertEquals( true, host.callValue( "stopLocationMonitoring" ) );
        host.events.clear();
        Device.fix( 51.6, -0.12 );
        assertNull( host.awaitEvent( UPDATE, 500 ) );
    }

    @Test
    public void distanceBetweenIsInMetres() throws Exception
    {
        // Two points one degree of latitude apart on the prime meridian; a degree is about 111 km,
        // checked to within 300 m.
        String p = "{\"latitude\":%d,\"longitude\":0,\"altitude\":0,\"horizontalAccuracy\":0,\"verticalAccuracy\":0,"
                + "\"timestamp\":0,\"speed\":0,\"heading\":0}";
        Object metres = host.callValue( "locationUtils_distanceBetween", arg( String.format( p, 51 ) ), arg( String.format( p, 52 ) ) );
        assertEquals( 111_250, (Double) metres, 300 );
    }

    @Test
    public void geocoderIsSupported()
    {
        assertEquals( true, host.callValue( "geocoder_isSupported" ) );
    }

    @Test
    public void getFromLocationGivesTheNearestAddresses() throws Exception
    {
        // The arguments are latitude, longitude and a maximum count of 2; results arrive in the
        // complete event's addresses array.
        assertEquals( true, host.callValue( "geocoder_getFromLocation", arg( "51.5074" ), arg( "-0.1278" ), arg( "2" ) ) );
        JSONArray addresses = Device.event( host, "geocoder:getfromlocation:complete" ).getJSONArray( "addresses" );
        assertEquals( 2, addresses.length() );
        assertEquals( "10 Downing Street", addresses.getJSONObject( 0 ).getString( "featureName" ) );
        assertEquals( "Tower of London", addresses.getJSONObject( 1 ).getString( "featureName" ) );
    }

    @Test
    public void getFromLocationNameGivesTheMatchingAddresses() throws Exception
    {
        // Asks for up to 5 matches; the test expects 2, both in Paris.
        assertEquals( true, host.callValue( "geocoder_getFromLocationName", arg( "\"Paris, France\"" ), arg( "5" ) ) );
        JSONArray addresses = Device.event( host, "geocoder:getfromlocationname:complete" ).getJSONArray( "addresses" );
        assertEquals( 2, addresses.length() );
        for (int i = 0; i < 2; i++) assertEquals( "Paris", addresses.getJSONObject( i ).getString( "locality" ) );
    }

    @Test
    public void disposeStopsMonitoring() throws Exception
    {
        grant();
        host.callValue( "startLocationMonitoring", request( false, "" ) );
        // Disposing the host must stop monitoring and clear LocationExtension.context.
        host.dispose();
        assertNull( LocationExtension.context );
        // A new context would receive the updates that the old one left running.
        host = new AirHost( new LocationExtension() );
        // Updates left running would reach the new context, so the test expects no update event
        // here.
        Device.fix( 51.5, -0.12 );
        assertNull( host.awaitEvent( UPDATE, 500 ) );
    }
}
