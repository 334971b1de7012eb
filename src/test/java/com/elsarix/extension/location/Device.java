/*
 * Static helpers shared by the location tests. fix moves the main looper's clock a second forward,
 * then simulates a GPS fix through the LocationManager shadow. event waits for a host event and
 * parses it as JSON. Server is a loopback HTTP server on a free port; it answers 200 with no body
 * and queues the path and body of each POST. next keeps idling the main looper while polling that
 * queue, so work queued there by the code under test can run.
 */
package com.elsarix.extension.location;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.elsarix.example.AirHost;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The device's part in the location tests: location fixes, and a loopback server recording POSTs. */
final class Device
{
    static LocationManager locationManager()
    {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService( Context.LOCATION_SERVICE );
    }

    /** The JSON of the host's first status event with this code, waiting up to 3 s for it. */
    static JSONObject event( AirHost host, String code ) throws JSONException
    {
        String level = host.awaitEvent( code, 3000 );
        assertNotNull( "no " + code, level );
        return new JSONObject( level );
    }

    /** A GPS fix at this position, a second after the previous one. */
    static void fix( double latitude, double longitude )
    {
        // Advancing the clock first means successive fixes are a second apart in both wall time
        // and elapsed realtime, which the fix records below.
        shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) );
        Location location = new Location( LocationManager.GPS_PROVIDER );
        location.setLatitude( latitude );
        location.setLongitude( longitude );
        location.setAccuracy( 5 );
        location.setTime( System.currentTimeMillis() );
        location.setElapsedRealtimeNanos( SystemClock.elapsedRealtimeNanos() );
        // Hands the fix to whatever listeners the code under test registered with the
        // LocationManager.
        shadowOf( locationManager() ).simulateLocation( location );
        AirHost.idle();
    }

    static final class Server implements AutoCloseable
    {
        private final HttpServer _server;
        private final BlockingQueue<String[]> _posts = new LinkedBlockingQueue<>();

        Server() throws IOException
        {
            // Port 0 lets the system choose a free port; url reads the actual port back.
            _server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
            _server.createContext( "/", exchange -> {
                byte[] body = exchange.getRequestBody().readAllBytes();
                // -1 declares an empty response body; the reply is sent before the POST is queued.
                exchange.sendResponseHeaders( 200, -1 );
                exchange.close();
                // Only POSTs are queued; other methods still get a 200 reply.
                if (exchange.getRequestMethod().equals( "POST" ))
                    _posts.add( new String[] { exchange.getRequestURI().getPath(), new String( body, StandardCharsets.UTF_8 ) } );
            } );
            _server.start();
        }

        String url( String path )
        {
            return "http://127.0.0.1:" + _server.getAddress().getPort() + path;
        }

        /** The next POST as {path, body}, waiting up to ms while the main looper runs; null if none came. */
        String[] next( long ms ) throws InterruptedException
        {
            // Polls in 20 ms slices, idling the looper before each one, until ms have passed; at
            // least one poll runs even when ms is 0.
            long end = System.currentTimeMillis() + ms;
            do
            {
                AirHost.idle();
                String[] post = _posts.poll( 20, TimeUnit.MILLISECONDS );
                if (post != null) return post;
            }
            while (System.currentTimeMillis() < end);
            return null;
        }

        @Override
        public void close()
        {
            // A delay of 0 stops the server without waiting for open exchanges.
            _server.stop( 0 );
        }
    }
}
