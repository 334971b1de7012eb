/*
 * Finds which location permissions the app's manifest declares, so that LocationController checks
 * and requests only those.
 */
package com.elsarix.extension.location.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elsarix.extension.location.utils.Logger;

import java.util.ArrayList;

public class PermissionsHelper 
{
	
	public static final String TAG = PermissionsHelper.class.getSimpleName();
	
	/**
	 * Keeps coarse and fine location entries in manifest order. If the package lookup throws, or
	 * the requested-permissions array is null because nothing is declared, the exception is caught
	 * and whatever was collected so far, possibly an empty array, is returned.
	 */
	public static String[] getPermissionsFromManifest( Context context )
	{
		ArrayList<String> perms = new ArrayList<String>();
		
		PackageManager pm = context.getPackageManager();
		try
		{
			PackageInfo pack = pm.getPackageInfo( context.getPackageName(), 
												PackageManager.GET_PERMISSIONS );
			
			for (int i=0; i < pack.requestedPermissions.length; i++)
			{
				Logger.d( TAG, "requestedPermissions[%d]=%s", i, pack.requestedPermissions[i] );
				if ( Manifest.permission.ACCESS_COARSE_LOCATION.equals( pack.requestedPermissions[i] ) )
					perms.add( Manifest.permission.ACCESS_COARSE_LOCATION );
				if ( Manifest.permission.ACCESS_FINE_LOCATION.equals( pack.requestedPermissions[i] ) )
					perms.add( Manifest.permission.ACCESS_FINE_LOCATION );
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return perms.toArray( new String[0] );
	}
	
}
