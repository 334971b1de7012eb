/*
 * Persists one location request and a set of geofence regions in a private SharedPreferences file,
 * one key per field. Each key is built from a package-based prefix that the constructor sets, plus
 * a field name and, for regions, the region identifier. A separate comma-joined index key lists
 * the stored identifiers. setRegion and clearRegion rewrite that index and the region's fields in
 * a single committed edit, while getRegion rebuilds a Region from the fields and reports a missing
 * one as null.
 */
package com.elsarix.extension.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.elsarix.extension.location.geofences.Region;
import com.elsarix.extension.location.location.LocationRequest;
import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.Arrays;

public class LocationPersistentStore
{

    public static final String TAG = LocationPersistentStore.class.getSimpleName();

    /**
     * Static and rewritten by each constructor, so all instances share one prefix and every key
     * helper reads its current value at call time.
     */
    public static       String  KEY_PREFIX              = "";

    /**
     * Name of the preferences file, opened in private mode by the constructor.
     */
    private static final String SHARED_PREFERENCES      = "SharedPreferences";

    public  static final String KEY_REQUEST_ACCURACY                = "request.KEY_REQUEST_ACCURACY";
    public  static final String KEY_REQUEST_PRIORITY                = "request.KEY_REQUEST_PRIORITY";
    public  static final String KEY_REQUEST_FASTESTINTERVAL         = "request.KEY_REQUEST_FASTESTINTERVAL";
    public  static final String KEY_REQUEST_INTERVAL                = "request.KEY_REQUEST_INTERVAL";
    public  static final String KEY_REQUEST_MAXWAITTIME             = "request.KEY_REQUEST_MAXWAITTIME";
    public  static final String KEY_REQUEST_UPDATEURL               = "request.KEY_REQUEST_UPDATEURL";
    public  static final String KEY_REQUEST_UPDATEDATA              = "request.KEY_REQUEST_UPDATEDATA";
    public  static final String KEY_REQUEST_UPDATEMINIMUMINTERVAL   = "request.KEY_REQUEST_UPDATEMINIMUMINTERVAL";
    public  static final String KEY_REQUEST_LASTUPDATETIME          = "request.KEY_REQUEST_LASTUPDATETIME";

    public  static final String KEY_GEOFENCE_IDENTIFIERS            = "geofence.KEY_GEOFENCE_IDENTIFIERS";
    public  static final String KEY_GEOFENCE_LATITUDE               = "geofence.KEY_GEOFENCE_LATITUDE";
    public  static final String KEY_GEOFENCE_LONGITUDE              = "geofence.KEY_GEOFENCE_LONGITUDE";
    public  static final String KEY_GEOFENCE_RADIUS                 = "geofence.KEY_GEOFENCE_RADIUS";
    public  static final String KEY_GEOFENCE_ENTERURL               = "geofence.KEY_GEOFENCE_ENTERURL";
    public  static final String KEY_GEOFENCE_EXITURL                = "geofence.KEY_GEOFENCE_EXITURL";
    public  static final String KEY_GEOFENCE_ENTERDATA              = "geofence.KEY_GEOFENCE_ENTERDATA";
    public  static final String KEY_GEOFENCE_EXITDATA               = "geofence.KEY_GEOFENCE_EXITDATA";
    public  static final String KEY_GEOFENCE_STARTAPPLICATIONONENTER    = "geofence.KEY_GEOFENCE_STARTAPPLICATIONONENTER";
    public  static final String KEY_GEOFENCE_TRANSITION_TYPE        = "geofence.KEY_GEOFENCE_TRANSITION_TYPE";
    public  static final String KEY_GEOFENCE_EXPIRATION_DURATION    = "geofence.KEY_GEOFENCE_EXPIRATION_DURATION";

    private final SharedPreferences _preferences;

    /**
     * Sentinel defaults: a geofence coordinate or radius read back as -999 is treated as never
     * written, which makes getRegion return null.
     */
    public static final int             INVALID_INT_VALUE       = -999;
    public static final long            INVALID_LONG_VALUE      = -999;
    public static final float           INVALID_FLOAT_VALUE     = -999;
    /**
     * Joins identifiers in the index key, so an identifier that contains a comma is read back as
     * two separate identifiers.
     */
    private static final String         SEPARATOR               = ",";




    public LocationPersistentStore( Context ctx )
    {
        // Example: for package my.app the prefix becomes my.app.location, and the request accuracy
        // key becomes my.app.location.request.KEY_REQUEST_ACCURACY.
        KEY_PREFIX = ctx.getPackageName() + ".location";
        // MODE_PRIVATE limits the file to this application.
        _preferences = ctx.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }


    //
    // LOCATION REQUEST
    //


    public LocationRequest getRequest()
    {
        // Each field falls back to a default when its key is absent: accuracy nearest ten meters,
        // balanced power priority, -1 for the three intervals, empty strings for update URL and
        // data, and 0 for the minimum update interval and last update time.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.accuracy            = _preferences.getString( getRequestFieldKey(KEY_REQUEST_ACCURACY),     LocationRequest.ACCURACY_NEAREST_TEN_METERS );
        locationRequest.priority            = _preferences.getInt(    getRequestFieldKey(KEY_REQUEST_PRIORITY),     LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY );
        locationRequest.fastestInterval     = _preferences.getInt(    getRequestFieldKey(KEY_REQUEST_FASTESTINTERVAL), -1 );
        locationRequest.interval            = _preferences.getInt(    getRequestFieldKey(KEY_REQUEST_INTERVAL),  -1 );
        locationRequest.maxWaitTime         = _preferences.getInt(    getRequestFieldKey(KEY_REQUEST_MAXWAITTIME), -1 );
        locationRequest.updateUrl           = _preferences.getString( getRequestFieldKey(KEY_REQUEST_UPDATEURL), "" );
        locationRequest.updateData          = _preferences.getString( getRequestFieldKey(KEY_REQUEST_UPDATEDATA), "" );
        locationRequest.updateMinimumInterval =
                _preferences.getInt(  getRequestFieldKey(KEY_REQUEST_UPDATEMINIMUMINTERVAL), 0 );
        locationRequest.lastUpdateTime      = _preferences.getLong(   getRequestFieldKey(KEY_REQUEST_LASTUPDATETIME), 0 );
        return locationRequest;
    }


    /**
     * Writes all nine request fields in one editor under the same keys getRequest reads, so a
     * saved request round-trips.
     */
    public void setRequest( LocationRequest locationRequest )
    {
        SharedPreferences.Editor editor = _preferences.edit();
        editor.putString(getRequestFieldKey(KEY_REQUEST_ACCURACY),  locationRequest.accuracy);
        editor.putInt(  getRequestFieldKey(KEY_REQUEST_PRIORITY),  locationRequest.priority);
        editor.putInt(  getRequestFieldKey(KEY_REQUEST_FASTESTINTERVAL),  locationRequest.fastestInterval);
        editor.putInt(  getRequestFieldKey(KEY_REQUEST_INTERVAL),   locationRequest.interval);
        editor.putInt(  getRequestFieldKey(KEY_REQUEST_MAXWAITTIME),  locationRequest.maxWaitTime);
        editor.putString(getRequestFieldKey(KEY_REQUEST_UPDATEURL),  locationRequest.updateUrl);
        editor.putString(getRequestFieldKey(KEY_REQUEST_UPDATEDATA),  locationRequest.updateData);
        editor.putInt(  getRequestFieldKey(KEY_REQUEST_UPDATEMINIMUMINTERVAL),  locationRequest.updateMinimumInterval);
        editor.putLong( getRequestFieldKey(KEY_REQUEST_LASTUPDATETIME),   locationRequest.lastUpdateTime);
        // commit writes synchronously and returns a success flag, which is not checked here.
        editor.commit();
    }


    //
    // GEOFENCES
    //


    public Region getRegion( String identifier )
    {
        // The identifier passed in, not anything read from storage, fills region.identifier.
        Region region = new Region();
        region.identifier           = identifier;
        // Coordinates and radius come back as float, and setRegion narrowed the coordinates to
        // float. Near latitude 50, one float step is about 3.8e-6 degrees, roughly 0.4 m.
        region.latitude             = _preferences.getFloat(    getGeofenceFieldKey(identifier, KEY_GEOFENCE_LATITUDE), INVALID_FLOAT_VALUE );
        region.longitude            = _preferences.getFloat(    getGeofenceFieldKey(identifier, KEY_GEOFENCE_LONGITUDE), INVALID_FLOAT_VALUE );
        region.radius               = _preferences.getFloat(    getGeofenceFieldKey(identifier, KEY_GEOFENCE_RADIUS), INVALID_FLOAT_VALUE );
        region.enterUrl             = _preferences.getString(   getGeofenceFieldKey(identifier, KEY_GEOFENCE_ENTERURL), "" );
        region.exitUrl              = _preferences.getString(   getGeofenceFieldKey(identifier, KEY_GEOFENCE_EXITURL), "" );
        region.enterData            = _preferences.getString(   getGeofenceFieldKey(identifier, KEY_GEOFENCE_ENTERDATA), "" );
        region.exitData             = _preferences.getString(   getGeofenceFieldKey(identifier, KEY_GEOFENCE_EXITDATA), "" );
        region.startApplicationOnEnter
                                    = _preferences.getBoolean(  getGeofenceFieldKey(identifier, KEY_GEOFENCE_STARTAPPLICATIONONENTER), false );
        // The default of 3 differs from INVALID_INT_VALUE, so the transition type only rejects a
        // region when -999 itself was stored.
        region.transitionType       = _preferences.getInt(      getGeofenceFieldKey(identifier, KEY_GEOFENCE_TRANSITION_TYPE), 3 );
        region.expirationDuration   = _preferences.getLong(     getGeofenceFieldKey(identifier, KEY_GEOFENCE_EXPIRATION_DURATION), Geofence.NEVER_EXPIRE );

        // Example: an identifier never passed to setRegion reads latitude as -999, so the whole
        // result is null rather than a partly filled Region.
        if (region.latitude             == INVALID_FLOAT_VALUE  ||
                region.longitude        == INVALID_FLOAT_VALUE  ||
                region.radius           == INVALID_FLOAT_VALUE  ||
                region.transitionType   == INVALID_INT_VALUE)
        {
            region = null;
        }
        return region;
    }


    /**
     * The identifier argument, not region.identifier, names the keys. The index gains the
     * identifier only if it is absent, so saving the same identifier again just overwrites its
     * fields.
     */
    public void setRegion( String identifier, Region region )
    {
        ArrayList<String> identifiers = this.getIdentifiersAndAdd(identifier);
        SharedPreferences.Editor editor = _preferences.edit();
        // The index and all field values go into the same edit, so a single commit stores them
        // together.
        editor.putString(getIdentifiersKey(), identifiersToString(identifiers));

        editor.putFloat(    getGeofenceFieldKey(identifier, KEY_GEOFENCE_LATITUDE), (float)region.latitude );
        editor.putFloat(    getGeofenceFieldKey(identifier, KEY_GEOFENCE_LONGITUDE), (float)region.longitude );
        editor.putFloat(    getGeofenceFieldKey(identifier, KEY_GEOFENCE_RADIUS), region.radius );
        editor.putString(   getGeofenceFieldKey(identifier, KEY_GEOFENCE_ENTERURL), region.enterUrl );
        editor.putString(   getGeofenceFieldKey(identifier, KEY_GEOFENCE_EXITURL), region.exitUrl );
        editor.putString(   getGeofenceFieldKey(identifier, KEY_GEOFENCE_ENTERDATA), region.enterData );
        editor.putString(   getGeofenceFieldKey(identifier, KEY_GEOFENCE_EXITDATA), region.exitData );
        editor.putBoolean(  getGeofenceFieldKey(identifier, KEY_GEOFENCE_STARTAPPLICATIONONENTER), region.startApplicationOnEnter );
        editor.putLong(     getGeofenceFieldKey(identifier, KEY_GEOFENCE_EXPIRATION_DURATION), region.expirationDuration );
        editor.putInt(      getGeofenceFieldKey(identifier, KEY_GEOFENCE_TRANSITION_TYPE), region.transitionType );

        editor.commit();
    }


    /**
     * Removing an identifier that is not in the index leaves the list unchanged, but the index is
     * still rewritten and the field removals have no effect.
     */
    public void clearRegion( String identifier )
    {
        ArrayList<String> identifiers = this.getIdentifiersAndRemove(identifier);
        SharedPreferences.Editor editor = _preferences.edit();
        editor.putString(getIdentifiersKey(), identifiersToString(identifiers));

        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_LATITUDE) );
        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_LONGITUDE) );
        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_RADIUS) );
        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_ENTERURL) );
        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_EXITURL) );
        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_ENTERDATA) );
        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_EXITDATA) );
        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_STARTAPPLICATIONONENTER) );
        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_EXPIRATION_DURATION) );
        editor.remove(getGeofenceFieldKey(identifier, KEY_GEOFENCE_TRANSITION_TYPE) );

        editor.commit();
    }


    /**
     * Returns a new, modifiable list on each call, so callers may add or remove entries without
     * affecting storage until the list is written back.
     */
    public ArrayList<String> getIdentifiers()
    {
        // Convert to a list
        String s = _preferences.getString(getIdentifiersKey(), "" );
        ArrayList<String> identifiers;
        // This guard is needed because splitting an empty string yields one empty element, which
        // would otherwise be returned as an identifier.
        if (s.length() > 0)
        {
            String[] array = s.split(SEPARATOR);
            // Copied into an ArrayList because Arrays.asList is fixed-size and the add and remove
            // helpers change the list.
            identifiers = new ArrayList<String>( Arrays.asList(array) );
        }
        else
        {
            identifiers = new ArrayList<String>();
        }
        return identifiers;
    }




    //
    // HELPERS
    //


    private String getRequestFieldKey( String fieldName )
    {
        return KEY_PREFIX + "." + fieldName;
    }


    private String getGeofenceFieldKey( String identifier, String fieldName )
    {
        // Example: identifier home gives my.app.location.home.geofence.KEY_GEOFENCE_LATITUDE; the
        // identifier sits inside the key, so each region has its own set of field keys.
        return KEY_PREFIX + "." + identifier + "." + fieldName;
    }


    private String getIdentifiersKey()
    {
        // The index key has no identifier part, for example
        // my.app.location.geofence.KEY_GEOFENCE_IDENTIFIERS.
        return KEY_PREFIX + "." + KEY_GEOFENCE_IDENTIFIERS;
    }


    private ArrayList<String> getIdentifiersAndAdd( String identifier )
    {
        // Scans the current stored list, and a duplicate leaves it unchanged, so an identifier
        // written through setRegion appears at most once.
        ArrayList<String> identifiers = getIdentifiers();
        // Only add if it doesn't exist
        boolean add = true;
        for (String i : identifiers )
        {
            if (i.equals(identifier))
            {
                add = false;
            }
        }
        if (add)
        {
            identifiers.add(identifier);
        }
        return identifiers;
    }


    private ArrayList<String> getIdentifiersAndRemove( String identifier )
    {
        ArrayList<String> identifiers = getIdentifiers();
        // ArrayList.remove(Object) drops only the first equal entry and does nothing when the
        // identifier is absent.
        identifiers.remove( identifier );
        return identifiers;
    }


    private String identifiersToString( ArrayList<String> identifiers )
    {
        String result;
        // An empty list is stored as an empty string, which getIdentifiers reads back as an empty
        // list.
        if (identifiers.isEmpty())
        {
            result = "";
        }
        else
        {
            // The builder stays null until the first non-empty entry, which is how the loop knows
            // not to put a separator before it.
            StringBuilder commaSeperatedString = null;
            for( String s : identifiers)
            {
                // Example: the list home, empty, work becomes home,work, because empty entries are
                // skipped.
                if (s.length() != 0)
                {
                    if (commaSeperatedString == null)
                    {
                        commaSeperatedString = new StringBuilder();
                    }
                    else
                    {
                        commaSeperatedString.append(SEPARATOR);
                    }
                    commaSeperatedString.append(s);
                }
            }

            result = commaSeperatedString.toString();
        }

        return result;
    }



}
