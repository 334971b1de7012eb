/*
 * Runs Android Geocoder lookups away from the calling thread and reports the results as extension
 * events. The constructor starts a dedicated handler thread. Each lookup is posted to it as a
 * task, so lookups run one after another in request order, and the request method returns as soon
 * as the task is queued. A finished task formats the addresses and dispatches a completion event
 * through the extension context. After dispose, tasks posted to the stopped thread do not run.
 */
package com.elsarix.extension.location.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.HandlerThread;

import com.elsarix.core.utils.IExtensionContext;
import com.elsarix.extension.location.events.GeocoderEvent;
import com.elsarix.extension.location.utils.Errors;
import com.elsarix.extension.location.utils.Logger;

import java.util.List;
import java.util.Locale;

public class GeocoderController
{
    private static final String         TAG             = GeocoderController.class.getSimpleName();




    ///////////////////////////////////////////////////////////
    // EXTENSION CONTEXT
    //
    private IExtensionContext    _extContext     = null;



    private HandlerThread _handlerThread;
    private Handler _handler;

    

    public GeocoderController( IExtensionContext extensionContext )
    {
        _extContext = extensionContext;
        _handlerThread = new HandlerThread( "GeocoderHandlerThread" );
        _handlerThread.start();
        // getLooper waits until the started thread has prepared its looper; before start it would
        // return null, and the Handler could not be built.
        _handler = new Handler( _handlerThread.getLooper() );
    }


    public void dispose()
    {
        // quitSafely lets tasks already queued finish before the thread ends; posts made
        // afterwards are not run.
        _handlerThread.quitSafely();
        if (_extContext != null)
        {
            _extContext = null;
        }
    }






    /**
     * Checks if reverse/forward lookup is supported by this implementation.
     * 
     * @return True if a geocoder implementation exists.
     */
    public boolean isSupported()
    {
        try
        {
            // Geocoder.isPresent reports whether the platform has a geocoding backend; an
            // exception from it is handled and reported as unsupported.
            if (Geocoder.isPresent())
            {
                return (true);
            }
        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }

        return (false);
    }



    /**
     * Given a latitude and longitude, looks up related addresses on a background thread
     * and dispatches them in an event.
     * 
     * @param latitude
     * @param longitude
     * @param maxResults
     * @return True if the lookup was started
     */
    public boolean getFromLocation( final double latitude, final double longitude, final int maxResults )
    {
        Logger.d( TAG, "getFromLocation( %f, %f, %d )", latitude, longitude, maxResults );
        try
        {
            if (Geocoder.isPresent())
            {
                // The activity is read here, on the calling thread, and captured for the task,
                // because the Geocoder needs a Context.
                final Context context = _extContext.getActivity();
                _handler.post( new Runnable() {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Geocoder gcd = new Geocoder( context, Locale.getDefault() );
                            // This platform call is synchronous and may wait on the network, which
                            // is why it runs on the handler thread.
                            List<Address> addresses = gcd.getFromLocation( latitude, longitude, maxResults );

                            // The event carries the requested coordinates along with the
                            // addresses, so results can be matched to their request.
                            _extContext.dispatchEvent(
                                    GeocoderEvent.GET_FROM_LOCATION_COMPLETE,
                                    GeocoderEvent.formatAddressesForEvent( latitude, longitude, addresses )
                            );
                        }
                        catch (Exception e)
                        {
                            // A failed lookup is only passed to the error handler; no completion
                            // event is dispatched for that request.
                            Errors.handleException(e);
                        }
                    }
                } );
                // True means only that the task was queued; the result arrives later as
                // GET_FROM_LOCATION_COMPLETE.
                return true;
            }
        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }

        // False when no geocoder is present or queuing the task threw.
        return false;
    }


    /**
     * Given a location name, looks up matching addresses on a background thread
     * and dispatches them in an event.
     * 
     * @param locationName
     * @param maxResults
     * @return True if the lookup was started
     */
    public boolean getFromLocationName( final String locationName, final int maxResults )
    {
        Logger.d( TAG, "getFromLocationName( %s, %d )", locationName, maxResults );
        try
        {
            if (Geocoder.isPresent())
            {
                final Context context = _extContext.getActivity();
                _handler.post( new Runnable() {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Geocoder gcd = new Geocoder(context, Locale.getDefault());
                            List<Address> addresses = gcd.getFromLocationName( locationName, maxResults );

                            // The completion event echoes the location name along with the
                            // addresses.
                            _extContext.dispatchEvent(
                                    GeocoderEvent.GET_FROM_LOCATION_NAME_COMPLETE,
                                    GeocoderEvent.formatAddressesForEvent(locationName, addresses)
                            );
                        }
                        catch (Exception e)
                        {
                            Errors.handleException(e);
                        }
                    }
                } );
                return true;
            }
        }
        catch (Exception e)
        {
            Errors.handleException(e);
        }
        // Same contract as getFromLocation: true once the task is queued, false without a geocoder
        // or on an exception.
        return false;
    }








}
