// Stand-in for the maker's shared extension library: the base of a controller that the extension context
// forwards the activity's lifecycle states and results to. Each method does nothing until overridden.
package com.elsarix.core;

import android.content.Intent;

public abstract class ActivityStateListener
{
    public void onStart() {}

    public void onRestart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onActivityResult( int requestCode, int resultCode, Intent data ) {}
}
