package com.elsarix.extension.location.permissions.events;

import org.json.JSONObject;

public class AuthorisationEvent
{
    /**
     * Event name dispatched with the formatForEvent payload, for example {"status":"denied"}.
     */
    public static final String CHANGED = "authorisation:changed";

    /**
     * Formats the status as a JSON event payload, or an empty string on failure
     */
    public static String formatForEvent( String status )
    {
        // Stays empty if building the JSON throws, so listeners receive an empty payload rather
        // than an exception.
        String json = "";
        try
        {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put( "status", status );
            json = jsonObj.toString();
        }
        catch (Exception e)
        {
        }
        return json;
    }

}
