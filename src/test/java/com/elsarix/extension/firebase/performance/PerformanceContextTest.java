/*
 * Each test wraps a new PerformanceExtension in an AirHost and compares the functions' results
 * with the state read straight from the FirebasePerformance instance. The trace list and
 * collection flag are captured before each change and compared afterwards, so traces left by
 * earlier tests do not affect the checks. license sets the context's v to true. The first test
 * instead leaves v false and expects each call to return its default.
 */
package com.elsarix.extension.firebase.performance;

import static com.elsarix.example.AirHost.arg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elsarix.example.AirHost;
import com.google.firebase.perf.FirebasePerformance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** The trace and collection functions through the function map, as the AIR runtime calls them. */
@RunWith( RobolectricTestRunner.class )
public class PerformanceContextTest
{
    private AirHost host;
    /**
     * Read directly, to check what the functions did rather than only what they returned.
     */
    private final FirebasePerformance sdk = FirebasePerformance.getInstance();

    @Before
    public void setUp()
    {
        host = new AirHost( new PerformanceExtension() );
    }

    @After
    public void tearDown()
    {
        host.dispose();
    }

    /** Licenses the context as the tests do; the licence check itself always refuses. */
    private void license()
    {
        ((PerformanceContext) host.context).v = true;
    }

    private String newTrace( String name ) throws Exception
    {
        // The returned string identifies the trace; every trace_ function takes it as its first
        // argument.
        return (String) host.callValue( "newTrace", arg( "\"" + name + "\"" ) );
    }

    private List<FirebasePerformance.RecordedTrace> recordedSince( int count )
    {
        List<FirebasePerformance.RecordedTrace> all = sdk.getRecordedTraces();
        // Drops the first count entries, leaving only traces recorded after the caller captured
        // count.
        return all.subList( count, all.size() );
    }

    @Test
    public void refusedLicenceLeavesEveryFunctionAtItsDefault() throws Exception
    {
        // Captured so the end of the test can prove that neither the flag nor the trace list
        // changed.
        boolean collecting = sdk.isPerformanceCollectionEnabled();
        int recorded = sdk.getRecordedTraces().size();

        // vdk refuses this key and returns false, so v stays false for every call below.
        assertEquals( false, host.callValue( "vdk", arg( "\"key\"" ), arg( "1" ) ) );
        assertFalse( ((PerformanceContext) host.context).v );

        // Asks for the opposite of the current flag; the call returns null, and the final check
        // shows the SDK flag unchanged.
        assertNull( host.callValue( "setPerformanceCollectionEnabled", arg( String.valueOf( !collecting ) ) ) );
        assertEquals( false, host.callValue( "isPerformanceCollectionEnabled" ) );
        // An empty identifier rather than null.
        assertEquals( "", newTrace( "t" ) );
        // Each trace call gets an id and a counter name, and each must return null.
        for (String f : new String[] { "trace_start", "trace_incrementCounter", "trace_stop" })
            assertNull( host.callValue( f, arg( "\"id\"" ), arg( "\"c\"" ) ) );
        assertNull( host.callValue( "trace_incrementCounterBy", arg( "\"id\"" ), arg( "\"c\"" ), arg( "5" ) ) );

        assertEquals( collecting, sdk.isPerformanceCollectionEnabled() );
        assertEquals( recorded, sdk.getRecordedTraces().size() );
    }

    @Test
    public void collectionFlagRoundTripsThroughTheSdk() throws Exception
    {
        license();
        // false first, then true, so each value is seen through the function and the SDK, and the
        // flag ends enabled.
        for (boolean enable : new boolean[] { false, true })
        {
            host.call( "setPerformanceCollectionEnabled", arg( String.valueOf( enable ) ) );
            assertEquals( enable, host.callValue( "isPerformanceCollectionEnabled" ) );
            assertEquals( enable, sdk.isPerformanceCollectionEnabled() );
        }
    }

    @Test
    public void traceIsRecordedWithItsCounters() throws Exception
    {
        license();
        int before = sdk.getRecordedTraces().size();
        String id = newTrace( "checkout" );
        // Two traces with the same name get distinct identifiers.
        assertNotEquals( id, newTrace( "checkout" ) );

        host.call( "trace_start", arg( "\"" + id + "\"" ) );
        host.call( "trace_incrementCounter", arg( "\"" + id + "\"" ), arg( "\"items\"" ) );
        host.call( "trace_incrementCounter", arg( "\"" + id + "\"" ), arg( "\"items\"" ) );
        host.call( "trace_incrementCounterBy", arg( "\"" + id + "\"" ), arg( "\"items\"" ), arg( "5" ) );
        // Starting and counting record nothing; a trace appears in the list only when it is
        // stopped.
        assertTrue( recordedSince( before ).isEmpty() );
        host.call( "trace_stop", arg( "\"" + id + "\"" ) );

        List<FirebasePerformance.RecordedTrace> recorded = recordedSince( before );
        assertEquals( 1, recorded.size() );
        assertEquals( "checkout", recorded.get( 0 ).name );
        // 1 + 1 + 5 = 7 for the items counter.
        assertEquals( Collections.singletonMap( "items", 7L ), recorded.get( 0 ).counters );
        // A zero duration is allowed, since start and stop may fall in the same microsecond.
        assertTrue( recorded.get( 0 ).durationMicros >= 0 );
    }

    @Test
    public void unknownIdentifierAndMissingArgumentsChangeNothing() throws Exception
    {
        license();
        int before = sdk.getRecordedTraces().size();
        String id = newTrace( "load" );
        host.call( "trace_start", arg( "\"" + id + "\"" ) );

        // An unknown id, or a missing argument, makes each call return null without touching the
        // started trace.
        assertNull( host.call( "trace_incrementCounterBy", arg( "\"unknown\"" ), arg( "\"c\"" ), arg( "5" ) ) );
        assertNull( host.call( "trace_stop", arg( "\"unknown\"" ) ) );
        // incrementCounterBy without its amount, and incrementCounter without its counter name;
        // the empty counters map at the end shows that neither counted.
        assertNull( host.call( "trace_incrementCounterBy", arg( "\"" + id + "\"" ), arg( "\"c\"" ) ) );
        assertNull( host.call( "trace_incrementCounter", arg( "\"" + id + "\"" ) ) );
        assertNull( host.call( "newTrace" ) );
        assertNull( host.call( "trace_stop" ) );
        // The started trace is still running, because none of the calls above stopped it.
        assertTrue( recordedSince( before ).isEmpty() );

        host.call( "trace_stop", arg( "\"" + id + "\"" ) );
        // The one trace stopped here has no counters, so none of the malformed increments reached
        // it.
        assertEquals( Collections.emptyMap(), recordedSince( before ).get( 0 ).counters );
    }
}
