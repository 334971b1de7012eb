/*
 * Reads the permission list from the launching intent, asks the system for it when started, and
 * reduces the per-permission grant results to one status string. That status is sent as an
 * authorisation changed event through Authorisation.dispatcher, and then the activity closes
 * itself.
 */
package com.elsarix.extension.location.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.elsarix.extension.location.permissions.events.AuthorisationEvent;
import com.elsarix.extension.location.utils.Logger;

//
// Requests the given permissions and dispatches the resulting authorisation status
//
public class AuthorisationActivity extends Activity
{
    //
    //  Static
    //

    public static final String      EXTRA_PERMISSIONS   = "extra_permissions";

    /**
     * Echoed back in onRequestPermissionsResult; results with any other code are still evaluated
     * but not dispatched.
     */
    private static final int        PERMISSIONS_REQUEST = 11;
    private static final String     TAG                 = AuthorisationActivity.class.getSimpleName();


    //
    //  State
    //

    private String[]            _permissions;


    //
    //  Activity
    //

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // The array must be supplied under EXTRA_PERMISSIONS, as Authorisation.requestPermissions
        // does, before onStart uses it.
        _permissions = getIntent().getExtras().getStringArray( EXTRA_PERMISSIONS );
    }


    @Override
    protected void onStart()
    {
        super.onStart();
        ActivityCompat.requestPermissions( this, _permissions, PERMISSIONS_REQUEST );
    }


    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions,
                                            int[] grantResults )
    {
        Logger.d( TAG, "onRequestPermissionsResult( %d, %s, %s )", requestCode, "", "" );

        // Starts at AUTHORISED_ALWAYS and each refused permission lowers it. Once DENIED it stays
        // DENIED; otherwise a refusal with a rationale gives SHOULD_EXPLAIN. Empty result arrays
        // mean the request was interrupted, which gives NOT_DETERMINED.
        String status = grantResults.length > 0 ? AuthorisationStatus.AUTHORISED_ALWAYS : AuthorisationStatus.NOT_DETERMINED;

        for (int i = 0; i < permissions.length; i++)
        {
            // Example: two refused permissions, the first with a rationale and the second without,
            // give SHOULD_EXPLAIN then DENIED; in the reverse order the first sets DENIED and the
            // second cannot raise it back. A granted permission never changes the status.
            Logger.d( TAG, "%s=%d", permissions[i], grantResults[i] );

            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
            {
                if (!status.equals( AuthorisationStatus.DENIED ) &&
                    ActivityCompat.shouldShowRequestPermissionRationale( this, permissions[i] ))
                {
                    status = AuthorisationStatus.SHOULD_EXPLAIN;
                }
                else
                {
                    status = AuthorisationStatus.DENIED;
                }
            }
        }

        if (requestCode == PERMISSIONS_REQUEST)
        {
            if (Authorisation.dispatcher != null)
            {
                Authorisation.dispatcher.dispatchEvent( AuthorisationEvent.CHANGED, AuthorisationEvent.formatForEvent( status ) );
            }
        }

        // Reached on every result, so the activity never stays open after the system dialog
        // returns.
        finish();
    }

}
