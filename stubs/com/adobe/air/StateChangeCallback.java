// Stand-in for the Adobe AIR runtime (the host): receives the runtime activity's lifecycle states.
package com.adobe.air;

import android.content.res.Configuration;

public interface StateChangeCallback
{
    void onActivityStateChanged( AndroidActivityWrapper.ActivityState state );

    void onConfigurationChanged( Configuration config );
}
