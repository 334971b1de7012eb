/*
 * Runs the location extension under Robolectric through an AirHost built around a new
 * LocationExtension, which lets each test call extension functions by name and read back the
 * status events it dispatched. setUp gives every test a fresh host, and tearDown disposes it. The
 * store and throttle tests skip the host and work directly with LocationPersistentStore over the
 * Robolectric application. The throttle test feeds locations to LocationReceiver while a local
 * Device.Server records each POST. The permission test drives AuthorisationActivity by hand and
 * reads the status from the authorisation:changed event.
 */
package com.elsarix.extension.location;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.elsarix.example.AirHost.arg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;

import com.elsarix.example.AirHost;
import com.elsarix.extension.location.geofences.Region;
import com.elsarix.extension.location.location.LocationRequest;
import com.elsarix.extension.location.permissions.AuthorisationActivity;
import com.elsarix.extension.location.receivers.LocationReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The rules the location jobs rest on: the store, the POST throttle, priorities, the permission answer, bad arguments. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
    private Application app;
    private AirHost     host;

    @Before
    public void setUp()
    {
        // The Robolectric application is the context that both the store and
        // LocationReceiver.processLocation are given.
        app = RuntimeEnvironment.getApplication();
        host = new AirHost( new LocationExtension() );
    }

    @After
    public void tearDown()
    {
        host.dispose();
    }

    @Test
    public void storeKeepsTheRequestAndAListOfDistinctRegions()
    {
        // A new store reports an empty list of identifiers, not null.
        LocationPersistentStore store = new LocationPersistentStore( app );
        assertEquals( Collections.emptyList(), store.getIdentifiers() );

        // Every field gets a distinct non-default value, so a field that is not written or read
        // back would break the comparison below.
        LocationRequest request = new LocationRequest();
        request.accuracy = "best";
        request.priority = 2;
        request.interval = 5000;
        request.fastestInterval = 1000;
        request.maxWaitTime = 9000;
        request.updateUrl = "https://example.org/u";
        request.updateData = "d";
        request.updateMinimumInterval = 60000;
        request.lastUpdateTime = 1234;
        store.setRequest( request );
        LocationRequest read = store.getRequest();
        // lastUpdateTime comes back as a long, hence 1234L: a Long never equals an Integer inside
        // the list comparison.
        assertEquals( Arrays.asList( "best", 2, 5000, 1000, 9000, "https://example.org/u", "d", 60000, 1234L ),
                Arrays.asList( read.accuracy, read.priority, read.interval, read.fastestInterval, read.maxWaitTime,
                        read.updateUrl, read.updateData, read.updateMinimumInterval, read.lastUpdateTime ) );

        Region home = new Region();
        home.identifier = "home";
        home.latitude = 51.5074;
        home.longitude = -0.1278;
        home.radius = 250;
        home.enterUrl = "https://example.org/in";
        home.exitData = "left";
        home.startApplicationOnEnter = true;
        // home is saved twice and work once, but the identifiers keep first-insert order with no
        // duplicate, so saving an existing identifier replaces its region.
        store.setRegion( "home", home );
        store.setRegion( "work", home );
        store.setRegion( "home", home );
        assertEquals( Arrays.asList( "home", "work" ), store.getIdentifiers() );
        Region back = store.getRegion( "home" );
        // The coordinates are compared within 1e-5 rather than exactly.
        assertEquals( 51.5074, back.latitude, 1e-5 );
        assertEquals( -0.1278, back.longitude, 1e-5 );
        assertEquals( 250, back.radius, 0 );
        // Fields never set on the Region come back as empty strings, not null, and
        // startApplicationOnEnter keeps true.
        assertEquals( Arrays.asList( "https://example.org/in", "", "", "left", true ),
                Arrays.asList( back.enterUrl, back.exitUrl, back.enterData, back.exitData, back.startApplicationOnEnter ) );

        // Clearing removes both the identifier and the stored region, so getRegion then gives
        // null.
        store.clearRegion( "home" );
        assertEquals( Arrays.asList( "work" ), store.getIdentifiers() );
        assertNull( store.getRegion( "home" ) );
        store.clearRegion( "work" );
        assertEquals( Collections.emptyList(), store.getIdentifiers() );
    }

    @Test
    public void postsAreNoMoreFrequentThanTheMinimumInterval() throws Exception
    {
        // try-with-resources closes the server even when an assertion fails.
        try (Device.Server server = new Device.Server())
        {
            LocationPersistentStore store = new LocationPersistentStore( app );
            LocationRequest request = new LocationRequest();
            // Only the URL and a 60 000 ms minimum interval are set, and lastUpdateTime is left as
            // constructed, so the first location is allowed to post.
            request.updateUrl = server.url( "/update" );
            request.updateMinimumInterval = 60000;
            store.setRequest( request );
            Location location = new Location( "gps" );

            // The time of the post ends up in the stored request, which is why it is read from a
            // fresh getRequest() rather than from request.
            LocationReceiver.processLocation( location, app );
            // Waits up to 5 s for the POST to reach the server.
            assertNotNull( server.next( 5000 ) );
            long posted = store.getRequest().lastUpdateTime;
            assertTrue( posted > 0 );
            // This second location comes straight after the first and falls well inside 60 000 ms
            // of posted, so no request may arrive in 300 ms.
            LocationReceiver.processLocation( location, app );
            assertNull( server.next( 300 ) );

            // Backdating the recorded post by 60 001 ms puts the elapsed time one millisecond past
            // the minimum, so the next location posts again.
            request.lastUpdateTime = posted - 60001;
            store.setRequest( request );
            LocationReceiver.processLocation( location, app );
            assertNotNull( server.next( 5000 ) );
        }
    }

    @Test
    public void prioritiesMapToGoogleValuesAndUnknownToBalanced()
    {
        int[] google = new int[5];
        // priorityFromPriority maps 0 to 3 onto the Google priorities high accuracy 100, balanced
        // 102, low power 104 and no power 105. The out-of-range 4 falls back to balanced, 102.
        for (int p = 0; p < 5; p++) google[p] = LocationRequest.priorityFromPriority( p );
        assertEquals( "[100, 102, 104, 105, 102]", Arrays.toString( google ) );
    }

    /** The user's refusal: a rationale gives should_explain, unless a permission was already denied outright; an interrupted request is not_determined. */
    @Test
    public void refusalIsDeniedUnlessTheSystemAsksForARationale() throws Exception
    {
        host.callValue( "hasAuthorisation" );
        // No rationale for either permission gives denied, a rationale for both gives
        // should_explain, and a rationale for fine alone still gives denied.
        assertEquals( "denied", answer( false, false ) );
        assertEquals( "should_explain", answer( true, true ) );
        assertEquals( "denied", answer( false, true ) );

        // An interrupted request comes back with empty arrays: nothing was granted.
        Intent intent = new Intent( app, AuthorisationActivity.class )
                .putExtra( AuthorisationActivity.EXTRA_PERMISSIONS, new String[] { ACCESS_FINE_LOCATION } );
        AuthorisationActivity activity = Robolectric.buildActivity( AuthorisationActivity.class, intent ).setup().get();
        // Clearing the events makes Device.event find only the event caused by this answer.
        host.events.clear();
        activity.onRequestPermissionsResult( shadowOf( activity ).getLastRequestedPermission().requestCode, new String[0], new int[0] );
        assertEquals( "not_determined", Device.event( host, "authorisation:changed" ).getString( "status" ) );
    }

    /**
     * Sets the rationale flags Robolectric's package manager reports, launches
     * AuthorisationActivity for both location permissions, denies both and returns the status of
     * the resulting authorisation:changed event.
     */
    private String answer( boolean coarseRationale, boolean fineRationale ) throws Exception
    {
        shadowOf( app.getPackageManager() ).setShouldShowRequestPermissionRationale( ACCESS_COARSE_LOCATION, coarseRationale );
        shadowOf( app.getPackageManager() ).setShouldShowRequestPermissionRationale( ACCESS_FINE_LOCATION, fineRationale );
        String[] permissions = { ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION };
        Intent intent = new Intent( app, AuthorisationActivity.class ).putExtra( AuthorisationActivity.EXTRA_PERMISSIONS, permissions );
        AuthorisationActivity activity = Robolectric.buildActivity( AuthorisationActivity.class, intent ).setup().get();
        host.events.clear();
        // Answers with the activity's own request code so the result matches its pending request.
        activity.onRequestPermissionsResult( shadowOf( activity ).getLastRequestedPermission().requestCode, permissions,
                new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED } );
        return Device.event( host, "authorisation:changed" ).getString( "status" );
    }

    @Test
    public void badArgumentsReturnNull() throws Exception
    {
        // A complete position, but distanceBetween receives only this one argument.
        String position = "{\"latitude\":51,\"longitude\":0,\"altitude\":0,\"horizontalAccuracy\":0,"
                + "\"verticalAccuracy\":0,\"timestamp\":0,\"speed\":0,\"heading\":0}";
        // Each call below either omits required arguments or passes a value of the wrong shape.
        // Each must return null, since a thrown exception would fail the test.
        assertNull( host.call( "requestAuthorisation" ) );
        assertNull( host.call( "startLocationMonitoring" ) );
        assertNull( host.call( "checkLocationSettings", arg( "{\"accuracy\":\"best\"}" ) ) );
        // The region has an identifier and a latitude but no longitude or radius.
        assertNull( host.call( "geofences_startMonitoringRegion", arg( "{\"identifier\":\"home\",\"latitude\":51}" ) ) );
        assertNull( host.call( "geofences_stopMonitoringRegion" ) );
        assertNull( host.call( "locationUtils_distanceBetween", arg( position ) ) );
        // A string is passed where a location is expected.
        assertNull( host.call( "geocoder_getFromLocation", arg( "\"here\"" ), arg( "0" ), arg( "1" ) ) );
        assertNull( host.call( "geocoder_getFromLocationName", arg( "\"Paris\"" ) ) );
        // None of the failed calls may leave a region in the store, in particular the
        // half-specified home region.
        assertEquals( Collections.emptyList(), new LocationPersistentStore( app ).getIdentifiers() );
    }
}
