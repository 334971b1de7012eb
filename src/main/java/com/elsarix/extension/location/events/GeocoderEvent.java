/*
 * Builds the JSON strings that geocoder completion events carry. Each formatAddressesForEvent
 * overload puts the query (a coordinate pair or a location name) next to the array that
 * addressesToJSONArray builds from the Android Address list. If anything throws while building,
 * the overload prints the stack trace and returns "{}".
 */
package com.elsarix.extension.location.events;

import android.location.Address;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeocoderEvent
{
	
	public static final String GET_FROM_LOCATION_COMPLETE		= "geocoder:getfromlocation:complete"; 
	public static final String GET_FROM_LOCATION_NAME_COMPLETE  = "geocoder:getfromlocationname:complete"; 
	
	
	/**
	 * Builds an object with "latitude", "longitude" and "addresses" keys. For example, 51.5 and
	 * -0.1 with one address give {"latitude":51.5,"longitude":-0.1,"addresses":[{...}]}, though
	 * the key order may differ.
	 */
	public static String formatAddressesForEvent( double latitude, double longitude, List<Address> addresses )
	{
		// This default is what the caller gets when building fails. A null addresses list throws
		// inside addressesToJSONArray, and a NaN or infinite coordinate makes JSONObject.put
		// throw.
		String ret = "{}";
		
		try
		{
			JSONObject addressesObj = new JSONObject();
			addressesObj.put( "latitude", latitude );
			addressesObj.put( "longitude", longitude );
			addressesObj.put( "addresses", addressesToJSONArray( addresses ) );
			ret = addressesObj.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
			
		return ret;
	}
	
	
	
	/**
	 * Builds an object with "locationName" and "addresses" keys and falls back to "{}" in the same
	 * way.
	 */
	public static String formatAddressesForEvent( String locationName, List<Address> addresses )
	{
		String ret = "{}";
		
		try
		{
			JSONObject addressesObj = new JSONObject();
			addressesObj.put( "locationName", locationName );
			addressesObj.put( "addresses", addressesToJSONArray( addresses ) );
			ret = addressesObj.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
			
		return ret;
	}
	
	
	
	/**
	 * A field that is null, or a coordinate the address lacks, is left out rather than written as
	 * null. If one address throws, it is printed and skipped, so the array can be shorter than the
	 * list.
	 */
	public static JSONArray addressesToJSONArray( List<Address> addresses ) 
	{
		JSONArray newObj = new JSONArray();
		for ( Address address : addresses)
		{
			try 
			{
				JSONObject addressObj = new JSONObject();
				if ( address.getAdminArea() 		!= null) addressObj.put( "adminArea", address.getAdminArea() );
				if ( address.getCountryCode() 		!= null) addressObj.put( "countryCode", address.getCountryCode() );
				if ( address.getCountryName() 		!= null) addressObj.put( "countryName", address.getCountryName() );
				if ( address.getFeatureName() 	!= null) addressObj.put( "featureName", address.getFeatureName() );
				if ( address.hasLatitude() 			) 		 addressObj.put( "latitude", address.getLatitude() );
				if ( address.hasLongitude() 		) 		 addressObj.put( "longitude", address.getLongitude() );
				if ( address.getLocality()			!= null) addressObj.put( "locality", address.getLocality() );
				
				// The postal code is stored under the key "postCode".
				if ( address.getPostalCode() 		!= null) addressObj.put( "postCode", address.getPostalCode() );


				JSONArray addressLinesObj = new JSONArray();
				for (int i=0; i<=address.getMaxAddressLineIndex(); ++i)
				{
					String line = address.getAddressLine(i);
					if (line != null)
					{
						addressLinesObj.put( line );
					}
				}
				addressObj.put( "addressLines", addressLinesObj );
			
				newObj.put( addressObj );
			}
			catch ( Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		return newObj;
	}
	

}
