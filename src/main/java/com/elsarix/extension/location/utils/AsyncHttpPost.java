/*
 * The UTF-8 body is encoded once, so its byte length can be declared before streaming.
 * doInBackground returns the response code, or -1 when any step throws. The connection is
 * disconnected whether the request succeeds or fails.
 */
package com.elsarix.extension.location.utils;

import android.os.AsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs a JSON body to the url given to execute(), off the main thread. The response code is only
 * logged; -1 means the request failed.
 */
public class AsyncHttpPost extends AsyncTask<String, Void, Integer>
{
	public static final String TAG = AsyncHttpPost.class.getSimpleName();

	private String _body;


	public AsyncHttpPost( String body )
	{
		_body = body;
	}


	@Override
	protected Integer doInBackground( String... urls )
	{
		int responseCode = -1;
		HttpURLConnection connection = null;
		try
		{
			byte[] body = _body.getBytes( StandardCharsets.UTF_8 );
			// Only urls[0] is used; any further urls passed to execute are ignored.
			connection = (HttpURLConnection) new URL( urls[0] ).openConnection();
			connection.setRequestMethod( "POST" );
			connection.setDoOutput( true );
			connection.setRequestProperty( "Content-Type", "application/json; charset=utf-8" );
			// Content-Length is set from the encoded byte count, not the string's char count, so
			// non-ASCII bodies are not cut off.
			connection.setFixedLengthStreamingMode( body.length );
			OutputStream out = connection.getOutputStream();
			out.write( body );
			out.close();
			// Reading the code waits for the server's reply; an exception at any earlier step
			// skips this and leaves -1.
			responseCode = connection.getResponseCode();
		}
		catch (Exception e)
		{
			Errors.handleException( e );
		}
		finally
		{
			// Runs on success and on failure, releasing the connection in both cases.
			if (connection != null) connection.disconnect();
		}
		Logger.d( TAG, "POST %s: %d", urls[0], responseCode );
		return responseCode;
	}
}
