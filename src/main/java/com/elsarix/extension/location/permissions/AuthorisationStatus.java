package com.elsarix.extension.location.permissions;

/**
 * String values sent in the "status" field of AuthorisationEvent payloads. AuthorisationActivity
 * sets AUTHORISED_ALWAYS, SHOULD_EXPLAIN, DENIED or NOT_DETERMINED.
 */
public class AuthorisationStatus
{

    //
    // Authorisation status
    //

    public static final String UNKNOWN = "unknown";

    public static final String AUTHORISED_IN_USE = "in_use";
    public static final String AUTHORISED_ALWAYS = "authorised";

    public static final String NOT_DETERMINED    = "not_determined";
    public static final String RESTRICTED        = "restricted";
    public static final String DENIED            = "denied";
    public static final String SHOULD_EXPLAIN    = "should_explain";

}
