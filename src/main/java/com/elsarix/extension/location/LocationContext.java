/*
 * Acts as the native extension context for location features: it hands the runtime a table of
 * named functions, lazily owns a single LocationController, and relays events back to the runtime
 * as asynchronous status events. On construction it registers itself with the AIR activity wrapper
 * for activity results and lifecycle changes. It forwards both to the controller once one exists.
 * dispose undoes the registration and releases the controller.
 */
package com.elsarix.extension.location;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.location.functions.DisplayLocationSettingsFunction;
import com.elsarix.extension.location.functions.ImplementationFunction;
import com.elsarix.extension.location.functions.IsAvailableFunction;
import com.elsarix.extension.location.functions.IsSupportedFunction;
import com.elsarix.extension.location.functions.StartLocationMonitoringFunction;
import com.elsarix.extension.location.functions.StopLocationMonitoringFunction;
import com.elsarix.extension.location.functions.VersionFunction;
import com.elsarix.extension.location.functions.authorisation.AuthorisationStatusFunction;
import com.elsarix.extension.location.functions.authorisation.CheckLocationSettingsFunction;
import com.elsarix.extension.location.functions.authorisation.HasAuthorisationFunction;
import com.elsarix.extension.location.functions.authorisation.RequestAuthorisationFunction;
import com.elsarix.extension.location.functions.geocoder.GetFromLocationFunction;
import com.elsarix.extension.location.functions.geocoder.GetFromLocationNameFunction;
import com.elsarix.extension.location.functions.geofences.GetMonitoredRegionsFunction;
import com.elsarix.extension.location.functions.geofences.StartMonitoringRegionFunction;
import com.elsarix.extension.location.functions.geofences.StopMonitoringRegionFunction;
import com.elsarix.extension.location.functions.locationUtils.DistanceBetweenFunction;
import com.elsarix.extension.location.location.LocationController;
import com.elsarix.extension.location.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class LocationContext
        extends FREContext
        implements IExtensionContext,
                   ActivityResultCallback,
                   StateChangeCallback
{

    public static final String TAG = LocationContext.class.getSimpleName();

    public static final String VERSION = "2.0";
    public static final String IMPLEMENTATION = "Android";

    /**
     * Public flag that starts true; nothing in this class reads or changes it.
     */
    public boolean                  v = true;

    /**
     * Created on the first call to controller(); until then activity results and state changes are
     * not delivered anywhere.
     */
    private LocationController      _controller = null;
    private AndroidActivityWrapper  _aaw = null;

    public LocationContext()
    {
        _aaw = AndroidActivityWrapper.GetAndroidActivityWrapper();

        // Both registrations made here are undone in dispose, which removes the same two
        // listeners.
        _aaw.addActivityResultListener(this);
        _aaw.addActivityStateChangeListner(this);
    }


    @Override
    public void dispose()
    {
        // The null check lets dispose run twice without error, since the first run clears _aaw.
        if (_aaw != null)
        {
            _aaw.removeActivityResultListener(this);
            _aaw.removeActivityStateChangeListner(this);
            _aaw = null;
        }


        // Clearing the field means a later controller() call would build a new controller rather
        // than return the disposed one.
        if (_controller != null)
        {
            _controller.dispose();
            _controller = null;
        }
    }


    /**
     * Builds hashtable of exposed functions
     */
    @Override
    public Map<String, FREFunction> getFunctions()
    {
        // A new map and new function objects are built on each call; each key is the name the
        // ActionScript side uses to invoke that function.
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

        //
        // --  CORE
        //

        functionMap.put("isSupported",           new IsSupportedFunction());
        functionMap.put("version",               new VersionFunction());
        functionMap.put("implementation",        new ImplementationFunction());

        functionMap.put("authorisationStatus",   new AuthorisationStatusFunction());
        functionMap.put("hasAuthorisation",      new HasAuthorisationFunction());
        functionMap.put("requestAuthorisation",  new RequestAuthorisationFunction());

        functionMap.put("isAvailable",               new IsAvailableFunction());
        functionMap.put("displayLocationSettings",   new DisplayLocationSettingsFunction());
        functionMap.put("checkLocationSettings",     new CheckLocationSettingsFunction());

        functionMap.put("startLocationMonitoring",   new StartLocationMonitoringFunction());
        functionMap.put("stopLocationMonitoring",    new StopLocationMonitoringFunction());

        functionMap.put("geofences_startMonitoringRegion",   new StartMonitoringRegionFunction());
        functionMap.put("geofences_stopMonitoringRegion",    new StopMonitoringRegionFunction());
        functionMap.put("geofences_getMonitoredRegions",     new GetMonitoredRegionsFunction());

        functionMap.put("locationUtils_distanceBetween",     new DistanceBetweenFunction());

        // Written fully qualified because the core isSupported entry above already imports a class
        // with the same simple name.
        functionMap.put("geocoder_isSupported",              new com.elsarix.extension.location.functions.geocoder.IsSupportedFunction());
        functionMap.put("geocoder_getFromLocation",          new GetFromLocationFunction());
        functionMap.put("geocoder_getFromLocationName",      new GetFromLocationNameFunction());

        return functionMap;
    }

    /**
     * Lazy creation: the first call builds the controller with this context, and later calls
     * return the same instance until dispose clears it.
     */
    public LocationController controller()
    {
        if (_controller == null)
        {
            _controller = new LocationController(this);
        }
        return _controller;
    }

    @Override
    public void dispatchEvent( String type, String data)
    {
        // dispatchStatusEventAsync queues the event and returns at once, so delivery to
        // ActionScript happens later, with type as the event code and data as its level string.
        dispatchStatusEventAsync(type, data);
    }



    //
    // LISTENERS
    //

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        Logger.d(TAG, "onActivityResult( %d, %d, ... )", requestCode, resultCode);
        // Results that arrive before the controller exists are only logged, not stored.
        if (_controller != null)
        {
            _controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityStateChanged( AndroidActivityWrapper.ActivityState state )
    {
        Logger.d(TAG, "onActivityStateChanged( %s )", state.name());

        // Each lifecycle state is forwarded to the controller method of the same name; as with
        // results, nothing is forwarded before controller() has been called.
        if ( _controller != null)
        {
            switch (state)
            {
                case DESTROYED:
                    _controller.onDestroy();
                    break;
                case PAUSED:
                    _controller.onPause();
                    break;
                case RESTARTED:
                    _controller.onRestart();
                    break;
                case RESUMED:
                    _controller.onResume();
                    break;
                case STARTED:
                    _controller.onStart();
                    break;
                case STOPPED:
                    _controller.onStop();
                    break;
                // Any other state the wrapper reports is ignored.
                default:
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged( Configuration config )
    {
        // Configuration changes are logged only and not passed to the controller.
        Logger.d(TAG, "onConfigurationChanged()");
    }


}
