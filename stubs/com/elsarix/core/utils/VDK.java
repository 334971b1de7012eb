// Stand-in for the maker's shared extension library: the licence check. This stand-in always refuses.
package com.elsarix.core.utils;

import android.content.Context;

public class VDK
{
    public static boolean v( Context context, String key, int extension )
    {
        return false;
    }
}
