// Stand-in for the Adobe AIR runtime (the host): the app's launcher activity, which the runtime owns. It
// hands itself, its activity results and its lifecycle states to AndroidActivityWrapper.
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class RuntimeActivity extends Activity
{
    private final AndroidActivityWrapper _wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        _wrapper.setActivity( this );
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        _wrapper.onStateChanged( AndroidActivityWrapper.ActivityState.STARTED );
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        _wrapper.onStateChanged( AndroidActivityWrapper.ActivityState.RESTARTED );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        _wrapper.onStateChanged( AndroidActivityWrapper.ActivityState.RESUMED );
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        _wrapper.onStateChanged( AndroidActivityWrapper.ActivityState.PAUSED );
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        _wrapper.onStateChanged( AndroidActivityWrapper.ActivityState.STOPPED );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        _wrapper.onStateChanged( AndroidActivityWrapper.ActivityState.DESTROYED );
        if (_wrapper.getActivity() == this) _wrapper.setActivity( null );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        _wrapper.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    public void onConfigurationChanged( Configuration config )
    {
        super.onConfigurationChanged( config );
        _wrapper.onConfigurationChanged( config );
    }
}
