/*
 * Holds one monitored region: a circle with its identifier, the enter and exit URLs and payloads
 * for transitions, and whether an enter should launch the app. It serializes to JSON and converts
 * to a Play services Geofence for monitoring.
 */
package com.elsarix.extension.location.geofences;

import com.google.android.gms.location.Geofence;

import org.json.JSONException;
import org.json.JSONObject;

public class Region
{

    public double   latitude                    = 0;
    public double   longitude                   = 0;
    /**
     * Radius in metres, as setCircularRegion expects.
     */
    public float    radius                      = 0;

    /**
     * Serves as the geofence request id, and geofences added with the same request id replace one
     * another.
     */
    public String   identifier                  = "";

    public String   enterUrl                    = "";
    public String   exitUrl                     = "";

    public String   enterData                   = "";
    public String   exitData                    = "";

    public boolean  startApplicationOnEnter     = false;


	/**
	 * Both bits are set, so each geofence reports enter and exit transitions; toJSONObject writes
	 * neither this field nor the expiration.
	 */
	public int 		transitionType 				= Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT;
	public long 	expirationDuration 			= Geofence.NEVER_EXPIRE;


    public JSONObject toJSONObject() throws JSONException
    {
        JSONObject jsonObj = new JSONObject();

        jsonObj.put( "latitude",    		latitude   );
        jsonObj.put( "longitude",   		longitude   );
        jsonObj.put( "radius",              radius   );
        jsonObj.put( "identifier",  		identifier   );
        jsonObj.put( "enterUrl",            enterUrl );
        jsonObj.put( "exitUrl",             exitUrl  );
        jsonObj.put( "enterData",           enterData );
        jsonObj.put( "exitData",            exitData  );
        jsonObj.put( "startApplicationOnEnter", startApplicationOnEnter  );

        return( jsonObj );
    }


	public Geofence toGeofence()
	{
		Geofence geofence = new Geofence.Builder()
				.setRequestId( identifier )
				.setTransitionTypes( transitionType )
				.setCircularRegion( latitude, longitude, radius )
				.setExpirationDuration( expirationDuration )
				.build();
		return geofence;
	}
}
