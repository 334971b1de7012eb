// Stand-in for Firebase Performance (com.google.firebase.perf; the SDK is not served by the registry): a
// trace, timed from start to stop, with named counters. As in the SDK, a trace starts and stops once,
// and counters change only while it runs. When stopped it is handed to FirebasePerformance, which records
// it while collection is on.
package com.google.firebase.perf.metrics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class Trace
{
    private static final String TAG = "FirebasePerformance";

    private final String _name;
    private final Consumer<Trace> _onStop;
    private final Map<String, Long> _counters = new LinkedHashMap<>();
    private long _startNanos = -1;
    private long _stopNanos = -1;

    /** Made by FirebasePerformance.newTrace, which is told when the trace stops. */
    public Trace( String name, Consumer<Trace> onStop )
    {
        _name = name;
        _onStop = onStop;
    }

    public String getName()
    {
        return _name;
    }

    public synchronized void start()
    {
        if (_startNanos >= 0)
        {
            Log.w( TAG, "Trace '" + _name + "' has already started" );
            return;
        }
        _startNanos = System.nanoTime();
    }

    public void stop()
    {
        synchronized (this)
        {
            if (!isRunning())
            {
                Log.w( TAG, "Trace '" + _name + "' is not running" );
                return;
            }
            _stopNanos = System.nanoTime();
        }
        _onStop.accept( this );
    }

    public void incrementCounter( String counterName )
    {
        incrementCounter( counterName, 1 );
    }

    public synchronized void incrementCounter( String counterName, long incrementBy )
    {
        if (!isRunning())
        {
            Log.w( TAG, "Counter '" + counterName + "' not changed: trace '" + _name + "' is not running" );
            return;
        }
        Long value = _counters.get( counterName );
        _counters.put( counterName, (value == null ? 0 : value) + incrementBy );
    }

    /** Time from start to stop, or 0 until stopped. */
    public synchronized long getDurationMicros()
    {
        return _stopNanos < 0 ? 0 : (_stopNanos - _startNanos) / 1000;
    }

    public synchronized Map<String, Long> getCounters()
    {
        return new LinkedHashMap<>( _counters );
    }

    private boolean isRunning()
    {
        return _startNanos >= 0 && _stopNanos < 0;
    }
}
