/*
 * Each test wraps a new CameraRollExtendedExtension in an AirHost, sets the context's v to true
 * and writes a blank 8×6 PNG to the activity's files directory; url holds its file URI. tearDown
 * disposes the host. load calls assets_loadAsset and waits for the loaded event, whose level
 * string is parsed as the asset JSON. bitmapData calls assets_getAssetBitmapData with a size
 * target. The tests cover scaling, lookup by url and request, EXIF orientation, a missing file,
 * and v set to false.
 */
package com.elsarix.extension.camerarollextended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.ExifInterface;
import android.net.Uri;

import com.adobe.fre.FREObject;
import com.elsarix.example.AirHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The asset functions through the function map as the runtime calls them, behind the licence
 * flag, on a real 8×6 PNG in the app's files. Graphics stay LEGACY: sizes, results and events are
 * checked, not pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraRollExtendedTest
{
    /**
     * Event codes the tests wait for; each event's level string holds a JSON payload.
     */
    private static final String LOADED = "camerarollextended:asset:loaded";
    private static final String ERROR  = "camerarollextended:asset:error";

    private AirHost host;
    private String  url;

    @Before
    public void setUp() throws Exception
    {
        host = new AirHost( new CameraRollExtendedExtension() );
        ((CameraRollExtendedContext) host.context).v = true;
        File png = new File( host.context.getActivity().getFilesDir(), "image.png" );
        ImageIO.write( new BufferedImage( 8, 6, BufferedImage.TYPE_INT_ARGB ), "png", png );
        // A file URI string, the form that assets_loadAsset takes as its first argument.
        url = Uri.fromFile( png ).toString();
    }

    @After
    public void tearDown()
    {
        host.dispose();
    }

    private static FREObject request( int width, int height ) throws Exception
    {
        // Auto-orientation is off and resizeMethod is empty; width and height 0 ask for the file's
        // own size, as store_looksUpByUrlAndRequest shows.
        return AirHost.arg( "{\"autoOrient\":false,\"resizeMethod\":\"\",\"width\":" + width + ",\"height\":" + height + "}" );
    }

    /** Loads url with the request and returns the loaded event's asset. */
    private JSONObject load( String url, FREObject request ) throws Exception
    {
        // Cleared first, so an event left from an earlier load in the same test cannot satisfy the
        // wait below.
        host.events.clear();
        // assets_loadAsset returns true once the load starts; the result arrives later as an
        // event, waited for up to 5 s.
        assertEquals( true, host.callValue( "assets_loadAsset", AirHost.arg( "\"" + url + "\"" ), request ) );
        String level = host.awaitEvent( LOADED, 5000 );
        assertNotNull( "no loaded event: " + host.events, level );
        return new JSONObject( level );
    }

    private Object bitmapData( String url, FREObject request, String size ) throws Exception
    {
        // The third argument names the target as bitmapdata:<width>x<height>; the tests expect
        // true only after a load with the same url and request.
        return host.callValue( "assets_getAssetBitmapData", AirHost.arg( "\"" + url + "\"" ), request, AirHost.arg( "bitmapdata:" + size ) );
    }

    @Test
    public void isSupported()
    {
        assertEquals( true, host.callValue( "assets_isSupported" ) );
    }

    @Test
    public void loadAsset_scalesToTheRequest() throws Exception
    {
        JSONObject asset = load( url, request( 4, 3 ) );
        assertEquals( 4, asset.getInt( "width" ) );
        assertEquals( 3, asset.getInt( "height" ) );
        assertEquals( url, asset.getString( "uri" ) );
    }

    @Test
    public void getAssetBitmapData_afterLoad() throws Exception
    {
        // Before any load, nothing is stored for this url and request, so the call returns false.
        assertEquals( false, bitmapData( url, request( 4, 3 ), "4x3" ) );
        load( url, request( 4, 3 ) );
        assertEquals( true, bitmapData( url, request( 4, 3 ), "4x3" ) );
    }

    @Test
    public void store_looksUpByUrlAndRequest() throws Exception
    {
        JSONObject full = load( url, request( 0, 0 ) );
        // No size requested: the decoded file's own size.
        assertEquals( 8, full.getInt( "width" ) );
        assertEquals( 6, full.getInt( "height" ) );
        load( url, request( 4, 3 ) );

        // Both loads of the same url are kept, each under its own request; a 2×2 request that was
        // never loaded, or a different url, finds nothing.
        assertEquals( true, bitmapData( url, request( 0, 0 ), "8x6" ) );
        assertEquals( true, bitmapData( url, request( 4, 3 ), "4x3" ) );
        assertEquals( false, bitmapData( url, request( 2, 2 ), "4x3" ) );
        assertEquals( false, bitmapData( url + "x", request( 4, 3 ), "4x3" ) );
    }

    @Test
    public void autoOrient_turnsTheImageUpright() throws Exception
    {
        File jpg = new File( host.context.getActivity().getFilesDir(), "rotated.jpg" );
        ImageIO.write( new BufferedImage( 8, 6, BufferedImage.TYPE_INT_RGB ), "jpg", jpg );
        ExifInterface exif = new ExifInterface( jpg.getPath() );
        // Rotating a quarter turn makes an upright 8×6 image 6 wide and 8 high, which the asset
        // reports only when autoOrient is true.
        exif.setAttribute( ExifInterface.TAG_ORIENTATION, String.valueOf( ExifInterface.ORIENTATION_ROTATE_90 ) );
        exif.saveAttributes();

        JSONObject asset = load( Uri.fromFile( jpg ).toString(), AirHost.arg( "{\"autoOrient\":true,\"resizeMethod\":\"\",\"width\":0,\"height\":0}" ) );
        assertEquals( 6, asset.getInt( "width" ) );
        assertEquals( 8, asset.getInt( "height" ) );
    }

    @Test
    public void missingFile_givesTheErrorEvent() throws Exception
    {
        // Same directory, but a file that was never written.
        String missing = url.replace( "image.png", "missing.png" );
        // The call still returns true; the failure only shows in the error event, whose error text
        // names the file.
        assertEquals( true, host.callValue( "assets_loadAsset", AirHost.arg( "\"" + missing + "\"" ), request( 4, 3 ) ) );
        String level = host.awaitEvent( ERROR, 5000 );
        assertNotNull( level );
        assertTrue( level, new JSONObject( level ).getString( "error" ).contains( "missing.png" ) );
    }

    @Test
    public void withoutTheLicence_everyFunctionReturnsFalse() throws Exception
    {
        ((CameraRollExtendedContext) host.context).v = false;
        // With v false, each of the three functions returns false, and no loaded event follows
        // within 300 ms.
        assertEquals( false, host.callValue( "assets_isSupported" ) );
        assertEquals( false, host.callValue( "assets_loadAsset", AirHost.arg( "\"" + url + "\"" ), request( 4, 3 ) ) );
        assertEquals( false, bitmapData( url, request( 4, 3 ), "4x3" ) );
        assertNull( host.awaitEvent( LOADED, 300 ) );
    }
}
