/*
 * Reads the words that Host put in the host.args property, starts the extension named by the first
 * word through AirHost, then works through the rest in order. Each remaining word is either an
 * extension function, called with the JSON arguments that follow it, or an @ device action that
 * changes the simulated device. After every step, settle runs the main looper until events stop
 * arriving, then prints those events and any new foreground notification. One
 * LocationUpdateService is created up front and registered for binding, so any bindService for
 * that component receives this service's binder and its notifications can be read back.
 */
package com.elsarix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.elsarix.extension.camerarollextended.CameraRollExtendedExtension;
import com.elsarix.extension.firebase.performance.PerformanceExtension;
import com.elsarix.extension.location.LocationExtension;
import com.elsarix.extension.location.permissions.AuthorisationActivity;
import com.elsarix.extension.location.services.GeofenceRestartService;
import com.elsarix.extension.location.services.LocationUpdateService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the command line that Host was given. The device's part, between calls:
 *   @grant / @deny        the user's answer to the permission request (or just grant the permissions)
 *   @fix LAT LON          a location fix on the device
 *   @providers true|false turns the GPS and network location providers on or off
 *   @settings true|false  the user's return from the location settings screen (OK or cancelled)
 *   @boot                 the device has restarted
 * Named so that surefire does not run it as a test.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun
{
    private AirHost _host;
    private Application _app;
    private LocationUpdateService _service;
    /**
     * The last foreground notification printed; settle compares by reference, so each notification
     * object is printed once.
     */
    private Notification _notification;
    /**
     * Index of the first event in _host.events not yet printed; events are only appended, so this
     * never passes the list's size.
     */
    private int _printed = 0;

    @Test
    public void run() throws Exception
    {
        // a[0] is the extension name; every later word is a function name, a device action or an
        // argument.
        String[] a = System.getProperty( "host.args" ).split( "\n" );
        _app = RuntimeEnvironment.getApplication();
        // The device has GPS hardware.
        shadowOf( _app.getPackageManager() ).setSystemFeature( PackageManager.FEATURE_LOCATION_GPS, true );
        // Created and registered before the host exists, so the extension finds it on its first
        // bind.
        _service = Robolectric.buildService( LocationUpdateService.class ).create().get();
        // Creating the bound service is the system's part.
        shadowOf( _app ).setComponentNameAndServiceForBindService(
                new ComponentName( _app, LocationUpdateService.class ), _service.onBind( null ) );
        _host = new AirHost( extension( a[0] ) );
        int i = 1;
        while (i < a.length)
        {
            String name = a[i++];
            // Arguments run until the next word that isName accepts: "@fix 51.5 -0.1 start" gives
            // @fix the arguments 51.5 and -0.1, and start begins the next call.
            List<String> args = new ArrayList<>();
            while (i < a.length && !isName( a[i] )) args.add( a[i++] );
            if (name.startsWith( "@" ))
            {
                System.out.println( "device " + name + " " + String.join( " ", args ) );
                device( name, args );
            }
            else
            {
                FREObject[] values = new FREObject[args.size()];
                // Each argument is parsed as JSON, except bitmapdata:WxH, which becomes a
                // BitmapData of that size.
                for (int k = 0; k < values.length; k++) values[k] = AirHost.arg( args.get( k ) );
                Object result = _host.callValue( name, values );
                // Strings are quoted, so a result of "1" prints differently from 1; lists and maps
                // print as JSON through wrap.
                System.out.println( name + "(" + String.join( ", ", args ) + ") = "
                        + (result instanceof String ? JSONObject.quote( (String) result ) : JSONObject.wrap( result )) );
            }
            settle();
        }
        _host.dispose();
    }

    private static FREExtension extension( String name )
    {
        switch (name)
        {
            case "location": return new LocationExtension();
            case "performance": return new PerformanceExtension();
            case "camerarollextended": return new CameraRollExtendedExtension();
        }
        throw new IllegalArgumentException( "Unknown extension: " + name );
    }

    private static boolean isName( String word )
    {
        // "start" and "@grant" are names; "true", "null", "2.5", "{...}" and "bitmapdata:4x3" are
        // arguments, which is why "@providers true" keeps true as its argument.
        return word.matches( "@?[A-Za-z_][A-Za-z0-9_]*" ) && !word.matches( "true|false|null" );
    }

    /** Lets what the call started finish, then prints the new status events and notification. */
    private void settle() throws Exception
    {
        // The loop stops 500 ms after the last printed event, or after the start when no event
        // arrives, and never later than 5 s: with events at 100 ms and 300 ms it ends near 800 ms.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 5000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 500)
        {
            AirHost.idle();
            for (; _printed < _host.events.size(); _printed++)
            {
                String[] e = _host.events.get( _printed );
                System.out.println( "  event " + e[0] + " " + e[1] );
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep( 20 );
        }
        // Read only once the loop ends, so a notification replaced twice within one step shows
        // just the latest.
        Notification n = shadowOf( _service ).getLastForegroundNotification();
        if (n != null && n != _notification)
        {
            _notification = n;
            System.out.println( "  notification " + n.extras.getCharSequence( Notification.EXTRA_TEXT ) );
        }
    }

    private void device( String name, List<String> args ) throws Exception
    {
        Activity activity = _host.activity.get();
        ShadowActivity shadow = shadowOf( activity );
        LocationManager lm = (LocationManager) _app.getSystemService( Application.LOCATION_SERVICE );
        switch (name)
        {
            case "@grant":
            case "@deny":
                boolean grant = name.equals( "@grant" );
                // Started activities that come before the AuthorisationActivity request are
                // consumed and dropped.
                Intent request = shadow.getNextStartedActivity();
                while (request != null && !request.getComponent().getClassName().equals( AuthorisationActivity.class.getName() ))
                    request = shadow.getNextStartedActivity();
                // With no request, @grant grants both location permissions directly, and @deny
                // changes nothing.
                String[] permissions = request != null
                        ? request.getStringArrayExtra( AuthorisationActivity.EXTRA_PERMISSIONS )
                        : new String[] { "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION" };
                if (grant) shadowOf( _app ).grantPermissions( permissions );
                if (request != null)
                {
                    // Built from the request intent, so the activity reads the same permission
                    // extras and makes the request itself; its request code is then used for the
                    // reply.
                    AuthorisationActivity answering = Robolectric.buildActivity( AuthorisationActivity.class, request ).setup().get();
                    int[] results = new int[permissions.length];
                    // Every permission in the request gets the same answer; there is no partial
                    // grant.
                    Arrays.fill( results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED );
                    answering.onRequestPermissionsResult( shadowOf( answering ).getLastRequestedPermission().requestCode,
                            permissions, results );
                }
                break;
            case "@fix":
                // A second passes on the device before each fix.
                shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
                Location location = new Location( LocationManager.GPS_PROVIDER );
                location.setLatitude( Double.parseDouble( args.get( 0 ) ) );
                location.setLongitude( Double.parseDouble( args.get( 1 ) ) );
                // A fixed 5 m accuracy; SystemClock's time is Robolectric's clock, which the
                // idleFor above has just advanced.
                location.setAccuracy( 5 );
                location.setTime( System.currentTimeMillis() );
                location.setElapsedRealtimeNanos( SystemClock.elapsedRealtimeNanos() );
                shadowOf( lm ).simulateLocation( location );
                break;
            case "@providers":
                boolean on = Boolean.parseBoolean( args.get( 0 ) );
                // Both providers are switched together, so a single value turns all location
                // sources on or off.
                shadowOf( lm ).setProviderEnabled( LocationManager.GPS_PROVIDER, on );
                shadowOf( lm ).setProviderEnabled( LocationManager.NETWORK_PROVIDER, on );
                break;
            case "@settings":
                // Answers the oldest activity started for a result: OK for true, cancelled for
                // anything else.
                ShadowActivity.IntentForResult screen = shadow.getNextStartedActivityForResult();
                shadow.receiveResult( screen.intent,
                        Boolean.parseBoolean( args.get( 0 ) ) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null );
                break;
            case "@boot":
                _app.sendBroadcast( new Intent( Intent.ACTION_BOOT_COMPLETED ) );
                // Idling lets the boot receivers run, so the services they start are queued before
                // the loop drains them.
                AirHost.idle();
                Intent started;
                while ((started = shadowOf( _app ).getNextStartedService()) != null)
                {
                    // Only GeofenceRestartService is run, with the intent it was started with; any
                    // other started service is dropped.
                    if (started.getComponent().getClassName().equals( GeofenceRestartService.class.getName() ))
                        Robolectric.buildService( GeofenceRestartService.class, started ).create().startCommand( 0, 1 );
                }
                break;
            default:
                // The exception fails the run, which JUnit reports and Host turns into exit code
                // 1.
                throw new IllegalArgumentException( "Unknown device action: " + name );
        }
    }
}
