// Stand-in for the maker's shared extension library: looks resources up by name in the app's package,
// through the runtime's activity.
package com.elsarix.core.utils;

import com.adobe.air.AndroidActivityWrapper;

public class Resources
{
    public static int getResourceIdByName( String packageName, String type, String name )
    {
        if (name == null || name.length() == 0) return 0;
        return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity()
                .getResources().getIdentifier( name, type, packageName );
    }

    public static boolean hasResource( String packageName, String type, String name )
    {
        return getResourceIdByName( packageName, type, name ) != 0;
    }
}
