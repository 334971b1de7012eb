// Stand-in for Google Play services tasks: the outcome of a Play services call. The stand-ins do their
// work at once, so a task is complete when it is made (forResult / forException); each listener is
// called on the main looper, also one added after completion, and an activity-bound listener is
// dropped once its activity is destroyed.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult>
{
    private final TResult _result;
    private final Exception _exception;

    private Task( TResult result, Exception exception )
    {
        _result = result;
        _exception = exception;
    }

    public static <T> Task<T> forResult( T result )
    {
        return new Task<>( result, null );
    }

    public static <T> Task<T> forException( Exception exception )
    {
        return new Task<>( null, exception );
    }

    public Task<TResult> addOnSuccessListener( OnSuccessListener<? super TResult> listener )
    {
        return addOnSuccessListener( null, listener );
    }

    public Task<TResult> addOnSuccessListener( Activity activity, final OnSuccessListener<? super TResult> listener )
    {
        if (_exception == null) deliver( activity, () -> listener.onSuccess( _result ) );
        return this;
    }

    public Task<TResult> addOnFailureListener( OnFailureListener listener )
    {
        return addOnFailureListener( null, listener );
    }

    public Task<TResult> addOnFailureListener( Activity activity, final OnFailureListener listener )
    {
        if (_exception != null) deliver( activity, () -> listener.onFailure( _exception ) );
        return this;
    }

    private static void deliver( final Activity activity, final Runnable call )
    {
        new Handler( Looper.getMainLooper() ).post( () -> {
            if (activity == null || !activity.isDestroyed()) call.run();
        } );
    }
}
