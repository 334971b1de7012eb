// Stand-in for the device's geocoding backend: a Robolectric shadow of android.location.Geocoder (registered
// in robolectric.properties, in place of Robolectric's own) that answers from the places in places.tsv
// beside it: by position, the places within 50 km, nearest first; by name, the places whose name or
// locality is that name (ignoring case and anything after a comma).
package device.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@Implements( Geocoder.class )
public class ShadowGeocoder
{
    private static final String PLACES = "places.tsv";
    private static final float NEAR_METRES = 50000;
    private static List<String[]> sPlaces;

    private Locale _locale = Locale.getDefault();

    @Implementation
    protected void __constructor__( Context context, Locale locale )
    {
        _locale = locale;
    }

    @Implementation
    protected static boolean isPresent()
    {
        // Present whenever places.tsv is on the class path. Android instead asks whether the
        // system has a geocoding service installed.
        return ShadowGeocoder.class.getResource( PLACES ) != null;
    }

    @Implementation
    protected List<Address> getFromLocation( double latitude, double longitude, int maxResults ) throws IOException
    {
        if (Math.abs( latitude ) > 90 || Math.abs( longitude ) > 180 || maxResults < 1)
            throw new IllegalArgumentException( "getFromLocation( " + latitude + ", " + longitude + ", " + maxResults + " )" );
        List<Address> near = new ArrayList<>();
        for (String[] place : places())
        {
            Address address = address( place );
            if (distance( latitude, longitude, address ) <= NEAR_METRES) near.add( address );
        }
        near.sort( Comparator.comparingDouble( a -> distance( latitude, longitude, a ) ) );
        return new ArrayList<>( near.subList( 0, Math.min( maxResults, near.size() ) ) );
    }

    @Implementation
    protected List<Address> getFromLocationName( String locationName, int maxResults ) throws IOException
    {
        if (locationName == null || maxResults < 1) throw new IllegalArgumentException( "getFromLocationName( " + locationName + ", " + maxResults + " )" );
        String name = locationName.split( "," )[0].trim();
        List<Address> found = new ArrayList<>();
        for (String[] place : places())
        {
            // Takes only exact, case-ignoring matches of locality or feature name, in file order.
            // Android hands the name to its geocoding backend to search.
            if (found.size() < maxResults && (place[3].equalsIgnoreCase( name ) || place[7].equalsIgnoreCase( name )))
                found.add( address( place ) );
        }
        return found;
    }

    private static float distance( double latitude, double longitude, Address address )
    {
        float[] metres = new float[1];
        Location.distanceBetween( latitude, longitude, address.getLatitude(), address.getLongitude(), metres );
        return metres[0];
    }

    /** Columns: countryCode, countryName, adminArea, locality, postalCode, latitude, longitude, featureName, addressLine. */
    private Address address( String[] place )
    {
        Address address = new Address( _locale );
        address.setCountryCode( place[0] );
        address.setCountryName( place[1] );
        address.setAdminArea( place[2] );
        address.setLocality( place[3] );
        address.setPostalCode( place[4] );
        address.setLatitude( Double.parseDouble( place[5] ) );
        address.setLongitude( Double.parseDouble( place[6] ) );
        address.setFeatureName( place[7] );
        address.setAddressLine( 0, place[8] );
        return address;
    }

    private static synchronized List<String[]> places() throws IOException
    {
        if (sPlaces == null)
        {
            InputStream in = ShadowGeocoder.class.getResourceAsStream( PLACES );
            // With no places.tsv, both lookups fail with IOException, as Android's geocoder does
            // when its backend cannot be reached.
            if (in == null) throw new IOException( "Geocoding backend unavailable: no " + PLACES );
            List<String[]> places = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader( new InputStreamReader( in, StandardCharsets.UTF_8 ) ))
            {
                for (String line; (line = reader.readLine()) != null; )
                {
                    if (!line.isEmpty() && !line.startsWith( "#" )) places.add( line.split( "\t" ) );
                }
            }
            sPlaces = places;
        }
        return sPlaces;
    }
}
