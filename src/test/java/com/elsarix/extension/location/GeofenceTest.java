/*
 * Each test grants ACCESS_FINE_LOCATION and wraps a new LocationExtension in an AirHost. region
 * builds the JSON for geofences_startMonitoringRegion. start passes it in and waits for the start
 * event. The tests check that event, LocationPersistentStore and geofences_getMonitoredRegions.
 * Device.fix then moves the device in and out of a region while a Device.Server receives the
 * POSTs. A disposed host and a boot broadcast followed by GeofenceRestartService cover the cases
 * with no live context.
 */
package com.elsarix.extension.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.adobe.air.RuntimeActivity;
import com.adobe.fre.FREObject;
import com.elsarix.example.AirHost;
import com.elsarix.extension.location.geofences.Region;
import com.elsarix.extension.location.services.GeofenceRestartService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Regions through the function map, then the device moving in and out of them and restarting. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest
{
    /**
     * The event that each successful start is expected to emit.
     */
    private static final String START = "region:startMonitoring";

    private Application app;
    private AirHost     host;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        shadowOf( app ).grantPermissions( Manifest.permission.ACCESS_FINE_LOCATION );
        host = new AirHost( new LocationExtension() );
    }

    @After
    public void tearDown()
    {
        // host is null when a test has already disposed it itself.
        if (host != null) host.dispose();
    }

    /** A 500 m region around the position, with data "<id> in" / "<id> out". */
    private static FREObject region( String id, double latitude, double longitude, String enterUrl, String exitUrl,
                                     boolean startApplicationOnEnter ) throws Exception
    {
        // The radius is fixed at 500; enterData and exitData carry the id, so each POST can be
        // matched to its region and direction.
        return AirHost.fromJson( new JSONObject().put( "latitude", latitude ).put( "longitude", longitude )
                .put( "radius", 500 ).put( "identifier", id ).put( "enterUrl", enterUrl ).put( "exitUrl", exitUrl )
                .put( "enterData", id + " in" ).put( "exitData", id + " out" )
                .put( "startApplicationOnEnter", startApplicationOnEnter ) );
    }

    private void start( String id, double latitude, double longitude, String enterUrl, String exitUrl ) throws Exception
    {
        // Cleared first, so the wait below can only see this start's event.
        host.events.clear();
        assertEquals( true, host.callValue( "geofences_startMonitoringRegion",
                region( id, latitude, longitude, enterUrl, exitUrl, false ) ) );
        assertNotNull( host.awaitEvent( START, 3000 ) );
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> monitored()
    {
        // The function returns one map per region, keyed by the same names used in the region
        // JSON.
        return (List<Map<String, Object>>) host.callValue( "geofences_getMonitoredRegions" );
    }

    @Test
    public void startStoresTheRegionAndReportsIt() throws Exception
    {
        assertEquals( true, host.callValue( "geofences_startMonitoringRegion",
                region( "paris", 48.8566, 2.3522, "", "", false ) ) );
        JSONObject event = Device.event( host, START );
        assertEquals( "paris", event.getString( "identifier" ) );
        assertEquals( 48.8566, event.getDouble( "latitude" ), 1e-4 );
        assertEquals( 500, event.getDouble( "radius" ), 0 );
        // The region is also written to LocationPersistentStore, where a new store instance reads
        // back its identifier.
        assertEquals( Arrays.asList( "paris" ), new LocationPersistentStore( app ).getIdentifiers() );
    }

    @Test
    public void getMonitoredRegionsListsTheStoredRegions() throws Exception
    {
        start( "paris", 48.8566, 2.3522, "https://example.org/in", "" );
        start( "london", 51.5074, -0.1278, "", "https://example.org/out" );
        List<Map<String, Object>> regions = monitored();
        // Regions come back in the order they were started: paris, then london.
        assertEquals( 2, regions.size() );
        Map<String, Object> paris = regions.get( 0 ), london = regions.get( 1 );
        assertEquals( "paris", paris.get( "identifier" ) );
        assertEquals( 48.8566, (Double) paris.get( "latitude" ), 1e-4 );
        // The radius comes back as the Double 500.0, not as the int 500 that was put in.
        assertEquals( 500.0, paris.get( "radius" ) );
        assertEquals( "https://example.org/in", paris.get( "enterUrl" ) );
        assertEquals( "paris in", paris.get( "enterData" ) );
        assertEquals( Arrays.asList( "london", "https://example.org/out", "london out" ),
                Arrays.asList( london.get( "identifier" ), london.get( "exitUrl" ), london.get( "exitData" ) ) );
    }

    @Test
    public void stopRemovesTheRegion() throws Exception
    {
        start( "paris", 48.8566, 2.3522, "", "" );
        start( "london", 51.5074, -0.1278, "", "" );
        // Stopping takes a full region; the stop event names it by identifier.
        assertEquals( true, host.callValue( "geofences_stopMonitoringRegion", region( "paris", 48.8566, 2.3522, "", "", false ) ) );
        assertEquals( "paris", Device.event( host, "region:stopMonitoring" ).getString( "identifier" ) );
        List<Map<String, Object>> regions = monitored();
        assertEquals( 1, regions.size() );
        assertEquals( "london", regions.get( 0 ).get( "identifier" ) );
    }

    /** A transition, and GeofenceHandler's rule: enter POSTs enterData to enterUrl, exit exitData to exitUrl. */
    @Test
    public void transitionsReportAndPostTheirData() throws Exception
    {
        try (Device.Server server = new Device.Server())
        {
            start( "paris", 48.8566, 2.3522, server.url( "/enter" ), server.url( "/exit" ) );
            // About 45 m north and 15 m west of the centre, well inside the 500 m radius, so this
            // is an enter.
            Device.fix( 48.8570, 2.3520 );
            assertEquals( "paris", Device.event( host, "region:enter" ).getString( "identifier" ) );
            assertArrayEquals( new String[] { "/enter", "paris in" }, server.next( 5000 ) );
            // About 340 km away, far outside the region, so this fix is an exit.
            Device.fix( 51.5074, -0.1278 );
            assertEquals( "paris", Device.event( host, "region:exit" ).getString( "identifier" ) );
            assertArrayEquals( new String[] { "/exit", "paris out" }, server.next( 5000 ) );
            // Nothing more arrives within 300 ms, so each transition posted exactly once.
            assertNull( server.next( 300 ) );
        }
    }

    @Test
    public void enterWithNoLiveContextLaunchesTheApp() throws Exception
    {
        assertEquals( true, host.callValue( "geofences_startMonitoringRegion",
                region( "paris", 48.8566, 2.3522, "", "", true ) ) );
        assertNotNull( host.awaitEvent( START, 3000 ) );
        // After dispose, LocationExtension.context is null, so the enter below has no live context
        // to report to.
        host.dispose();
        host = null;
        assertNull( LocationExtension.context );
        // A fix at the exact centre, which counts as an enter.
        Device.fix( 48.8566, 2.3522 );
        Intent launched = shadowOf( app ).getNextStartedActivity();
        assertNotNull( "the app was not launched", launched );
        assertEquals( RuntimeActivity.class.getName(), launched.getComponent().getClassName() );
        // REORDER_TO_FRONT brings a running RuntimeActivity forward instead of stacking a new one.
        assertTrue( (launched.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 );
    }

    @Test
    public void bootRegistersTheStoredRegionsAgain() throws Exception
    {
        // Stored before the restart; the device restarts inside it, with no geofence registered.
        Region paris = new Region();
        // Written straight to the store, bypassing geofences_startMonitoringRegion, so no geofence
        // is registered for it.
        paris.identifier = "paris";
        paris.latitude = 48.8566;
        paris.longitude = 2.3522;
        paris.radius = 500;
        new LocationPersistentStore( app ).setRegion( paris.identifier, paris );
        // A fix inside the region gives no enter event, because nothing is registered yet.
        Device.fix( 48.8566, 2.3522 );
        assertNull( host.awaitEvent( "region:enter", 300 ) );

        // BootReceiver only starts GeofenceRestartService; Robolectric records the start without
        // running it, so the test builds and starts the service by hand.
        app.sendBroadcast( new Intent( Intent.ACTION_BOOT_COMPLETED ) );
        AirHost.idle();
        Intent started = shadowOf( app ).getNextStartedService();
        assertEquals( GeofenceRestartService.class.getName(), started.getComponent().getClassName() );
        // No flags, start id 1.
        Robolectric.buildService( GeofenceRestartService.class, started ).create().startCommand( 0, 1 );
        // The device is already inside the re-registered region, so an enter event follows.
        assertEquals( "paris", Device.event( host, "region:enter" ).getString( "identifier" ) );
    }
}
