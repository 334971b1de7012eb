// Stand-in for the maker's shared extension library: what a controller needs of its extension context.
package com.elsarix.core.utils;

import android.app.Activity;

public interface IExtensionContext
{
    Activity getActivity();

    void dispatchEvent( String type, String data );
}
