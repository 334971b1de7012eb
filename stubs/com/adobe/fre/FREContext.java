// Stand-in for the Adobe AIR runtime (the host): an extension context. The runtime calls its functions by
// name and receives its status events, delivered asynchronously on the main looper.
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;

import java.util.Map;

public abstract class FREContext
{
    /** What the host listens to status events with. */
    public interface StatusEventListener
    {
        void onStatusEvent( FREContext context, String code, String level );
    }

    private StatusEventListener _listener;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity()
    {
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
    }

    public void setStatusEventListener( StatusEventListener listener )
    {
        _listener = listener;
    }

    public void dispatchStatusEventAsync( final String code, final String level )
    {
        new Handler( Looper.getMainLooper() ).post( new Runnable()
        {
            @Override
            public void run()
            {
                StatusEventListener listener = _listener;
                if (listener != null) listener.onStatusEvent( FREContext.this, code, level );
            }
        } );
    }
}
