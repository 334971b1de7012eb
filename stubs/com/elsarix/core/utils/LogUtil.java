// Stand-in for the maker's shared extension library: debug and info logging under an extension's ID.
package com.elsarix.core.utils;

import android.util.Log;

public class LogUtil
{
    public static void d( String extensionId, String tag, String message, Object... args )
    {
        Log.d( extensionId, tag + "::" + (args.length == 0 ? message : String.format( message, args )) );
    }

    public static void i( String extensionId, String tag, String message, Object... args )
    {
        Log.i( extensionId, tag + "::" + (args.length == 0 ? message : String.format( message, args )) );
    }
}
