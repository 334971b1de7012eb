package com.elsarix.extension.location.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elsarix.extension.location.services.GeofenceRestartService;

//
// Geofences are dropped when the device restarts: registers the stored regions again once booted
//

public class BootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive( Context context, Intent intent )
    {
        if (Intent.ACTION_BOOT_COMPLETED.equals( intent.getAction() ))
        {
            context.startService( new Intent( context, GeofenceRestartService.class ) );
        }
    }
}
