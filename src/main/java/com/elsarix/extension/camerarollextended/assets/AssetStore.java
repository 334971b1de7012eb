package com.elsarix.extension.camerarollextended.assets;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loaded assets keyed by url and representation. Tasks read it in the background and add to it on
 * the UI thread, so the map is concurrent.
 */
public class AssetStore
{

    /**
     * Replaces any asset stored for the same url and representation.
     */
    public void addAsset( Asset asset )
    {
        _assets.put( key( asset.uri.toString(), asset.representation ), asset );
    }


    /**
     * @return the asset stored for url and representation, or null when none is
     */
    public Asset getAssetByUrl( String url, String representation )
    {
        return _assets.get( key( url, representation ) );
    }


    /**
     * An asset whose native path can't be read directly is loaded from a copy in the application's
     * files, named by filenameForAsset.
     */
    public boolean shouldCopyAssetToApplication( Asset asset )
    {
        return asset.nativePath == null || !new File( asset.nativePath ).canRead();
    }


    /**
     * The same name for every asset with the same URI; it has no path separators, as
     * openFileInput requires.
     */
    public static String filenameForAsset( Asset asset )
    {
        return "asset_" + UUID.nameUUIDFromBytes( asset.uri.toString().getBytes( StandardCharsets.UTF_8 ) );
    }


    // A list key compares both parts, so no url and representation can run into another pair.
    private static List<String> key( String url, String representation )
    {
        return Arrays.asList( url, representation );
    }


    private Map<List<String>,Asset> _assets = new ConcurrentHashMap<List<String>,Asset>();

}
