// Stand-in for Google Play services: a failed call that the user can resolve on a screen the exception
// names (for the location-settings check: the system's location settings), opened for a result.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;

public class ResolvableApiException extends Exception
{
    private final Intent _resolution;

    public ResolvableApiException( String message, Intent resolution )
    {
        super( message );
        _resolution = resolution;
    }

    public void startResolutionForResult( Activity activity, int requestCode ) throws IntentSender.SendIntentException
    {
        try
        {
            activity.startActivityForResult( _resolution, requestCode );
        }
        catch (ActivityNotFoundException e)
        {
            throw new IntentSender.SendIntentException( e );
        }
    }
}
