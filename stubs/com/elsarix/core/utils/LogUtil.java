// Stand-in for the maker's shared extension library: debug logging under an extension's ID.
package com.elsarix.core.utils;

import android.util.Log;

public class LogUtil
{
    public static void d( String extensionId, String tag, String message, Object... args )
    {
        Log.d( extensionId, tag + "::" + (args.length == 0 ? message : String.format( message, args )) );
    }
}
