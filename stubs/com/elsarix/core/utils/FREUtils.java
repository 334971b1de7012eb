// Stand-in for the maker's shared extension library: reports an exception caught in a native function.
package com.elsarix.core.utils;

import android.util.Log;

import com.adobe.fre.FREContext;

public class FREUtils
{
    public static void handleException( FREContext context, Exception e )
    {
        Log.e( "FREUtils", "exception in native function", e );
    }
}
