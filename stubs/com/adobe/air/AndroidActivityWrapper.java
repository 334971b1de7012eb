// Stand-in for the Adobe AIR runtime (the host): holds the runtime's activity and passes its results and
// lifecycle states to the registered listeners.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper
{
    public enum ActivityState
    {
        STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED
    }

    private static final AndroidActivityWrapper INSTANCE = new AndroidActivityWrapper();

    private Activity _activity;
    private final List<ActivityResultCallback> _resultListeners = new ArrayList<>();
    private final List<StateChangeCallback> _stateListeners = new ArrayList<>();

    public static AndroidActivityWrapper GetAndroidActivityWrapper()
    {
        return INSTANCE;
    }

    public Activity getActivity()
    {
        return _activity;
    }

    void setActivity( Activity activity )
    {
        _activity = activity;
    }

    public void addActivityResultListener( ActivityResultCallback listener )
    {
        if (!_resultListeners.contains( listener )) _resultListeners.add( listener );
    }

    public void removeActivityResultListener( ActivityResultCallback listener )
    {
        _resultListeners.remove( listener );
    }

    public void addActivityStateChangeListner( StateChangeCallback listener )
    {
        if (!_stateListeners.contains( listener )) _stateListeners.add( listener );
    }

    public void removeActivityStateChangeListner( StateChangeCallback listener )
    {
        _stateListeners.remove( listener );
    }

    void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        for (ActivityResultCallback listener : new ArrayList<>( _resultListeners ))
            listener.onActivityResult( requestCode, resultCode, data );
    }

    void onStateChanged( ActivityState state )
    {
        for (StateChangeCallback listener : new ArrayList<>( _stateListeners ))
            listener.onActivityStateChanged( state );
    }

    void onConfigurationChanged( Configuration config )
    {
        for (StateChangeCallback listener : new ArrayList<>( _stateListeners ))
            listener.onConfigurationChanged( config );
    }
}
