// Stand-in for Firebase Performance (com.google.firebase.perf; the SDK is not served by the registry): the
// SDK's entry point. It holds the collection flag, makes traces and records each trace stopped while
// collection is on. getRecordedTraces and RecordedTrace are the host's view of what the SDK would upload.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebasePerformance
{
    /** The host's view: one stopped trace as the SDK recorded it. */
    public static class RecordedTrace
    {
        public final String name;
        public final long durationMicros;
        public final Map<String, Long> counters;

        RecordedTrace( String name, long durationMicros, Map<String, Long> counters )
        {
            this.name = name;
            this.durationMicros = durationMicros;
            this.counters = Collections.unmodifiableMap( new LinkedHashMap<>( counters ) );
        }
    }

    private static FirebasePerformance _instance;

    private boolean _collectionEnabled = true;
    private final List<RecordedTrace> _recorded = new ArrayList<>();

    public static synchronized FirebasePerformance getInstance()
    {
        if (_instance == null) _instance = new FirebasePerformance();
        return _instance;
    }

    public synchronized boolean isPerformanceCollectionEnabled()
    {
        return _collectionEnabled;
    }

    public synchronized void setPerformanceCollectionEnabled( boolean enable )
    {
        _collectionEnabled = enable;
    }

    public Trace newTrace( String name )
    {
        return new Trace( name, this::onTraceStopped );
    }

    /** The host's view: the traces recorded so far, oldest first. */
    public synchronized List<RecordedTrace> getRecordedTraces()
    {
        return new ArrayList<>( _recorded );
    }

    private synchronized void onTraceStopped( Trace trace )
    {
        if (_collectionEnabled)
            _recorded.add( new RecordedTrace( trace.getName(), trace.getDurationMicros(), trace.getCounters() ) );
    }
}
