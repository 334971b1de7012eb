/*
 * Checks and requests Android runtime permissions for the extension, and keeps the caller's
 * context in a static field so AuthorisationActivity can send its result back. Callers check with
 * hasPermission(s) and decide whether to explain with shouldExplainPermission(s). They then call
 * requestPermissions, which launches AuthorisationActivity; the outcome arrives later as an event,
 * not as a return value.
 */
package com.elsarix.extension.location.permissions;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.location.utils.Logger;

public class Authorisation
{
    //
    // STATIC
    //

    private static final String TAG = Authorisation.class.getSimpleName();


    //
    // STATE
    //

    public static IExtensionContext dispatcher = null;

    private IExtensionContext   _extContext;


    public Authorisation( IExtensionContext context )
    {
        _extContext = context;
        dispatcher = context;
    }


    public boolean hasPermissions( String[] permissions )
    {
        Logger.d( TAG, "hasPermissions()" );
        boolean hasPermissions = true;
        // Every permission is checked with no early exit, so each one is logged; an empty array
        // returns true.
        for (int i = 0; i < permissions.length; i++)
        {
            if (!hasPermission( permissions[i] ))
            {
                hasPermissions = false;
            }
        }

        return hasPermissions;
    }


    public boolean hasPermission( String permission )
    {
        boolean result = true;
        // API 23+ permission call
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int response = ContextCompat.checkSelfPermission( _extContext.getActivity(), permission );
            if (response != PackageManager.PERMISSION_GRANTED)
            {
                result = false;
            }
        }
        else    // API < 23 permission call
        {
            int response = _extContext.getActivity().checkCallingOrSelfPermission( permission );
            if (response != PackageManager.PERMISSION_GRANTED)
            {
                result = false;
            }
        }

        Logger.d( TAG, "hasPermission( %s )=%s", permission, (result ? "true" : "false") );
        return result;
    }


    public boolean requestPermissions( String[] permissions )
    {
        Logger.d( TAG, "requestPermissions()" );

        // Below API 23 nothing is launched and no event is sent, yet true is still returned, so
        // callers cannot read the return value as a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            Intent i = new Intent( _extContext.getActivity(), AuthorisationActivity.class );
            i.putExtra( AuthorisationActivity.EXTRA_PERMISSIONS, permissions );
            _extContext.getActivity().startActivity( i );
        }

        return true;
    }


    public boolean shouldExplainPermissions( String[] permissions )
    {
        Logger.d( TAG, "shouldExplainPermissions()" );
        boolean shouldRequest = false;
        // True if any one permission needs a rationale; an empty array gives false.
        for (int i = 0; i < permissions.length; i++)
        {
            if (shouldExplainPermission( permissions[i] ))
            {
                shouldRequest = true;
            }
        }

        return shouldRequest;
    }


    public boolean shouldExplainPermission( String permission )
    {
        Logger.d( TAG, "shouldExplainPermission( %s )", permission );
        return ActivityCompat.shouldShowRequestPermissionRationale( _extContext.getActivity(), permission );
    }

}
