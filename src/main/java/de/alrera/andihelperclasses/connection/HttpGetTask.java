package de.alrera.andihelperclasses.connection;

import android.content.Context;
import android.os.AsyncTask;

import de.alrera.andihelperclasses.logger.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 
 * Retrieves data from a HTTP URL
 *&#64;see HttpGetData &#64;see HttpGetListener
 *
 */
public class HttpGetTask extends AsyncTask<Void, Void, HttpGetData> {
	
	private static final String debugTag = HttpGetTask.class.getName();
	
	/**
	 * The default timeout for connection
	 */
	private static int CONNECTION_TIMEOUT = 3000;
	
	/**
	 * The maximum time to wait, for the response to start
	 */
	private static int SO_TIMEOUT = 5000;
	
	/**
	 * Timeouts are in milliseconds and shared by all tasks. A task reads them when doInBackground
	 * runs, not when it is constructed.
	 */
	public static void setConnectionTimeout(int timeOut) {
		CONNECTION_TIMEOUT = timeOut;
	}
	
	public static void setSoTimeout(int timeOut) {
		SO_TIMEOUT = timeOut;
	}
	
	private String urlString;
	
	/**
	 * The listener
	 */
	private HttpGetListener listener;
	
	
	/**
	 * Constructor
	 * 
	 * @param ctx 		The context
	 * @param urlString The url
	 * @param listener 	The listener
	 */
	public HttpGetTask(Context ctx, String urlString, HttpGetListener listener) {
		this.urlString = urlString;
		this.listener = listener;		
		Logger.log(debugTag, this.urlString);
	}
	
	@Override
	protected void onPreExecute() {
		
	}	

	/** 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 * 
	 * @return The data retrieved
	 * @throws If any io or other exception occurs, the corresponding listener method will be called and doInBackground() returns null
	 */
	@Override
	protected HttpGetData doInBackground(Void... entries) {
		// Connect to url				
		URI uri = null; 
		
		// On a malformed URL the listener is told from the background thread. Returning null makes
		// onPostExecute skip onDataRetrieved.
		try {
			uri = new URI(urlString);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			if (this.listener!=null) {
				listener.onURISyntaxException(urlString);
			}
			return null;
		}

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);		
		HttpGet method = new HttpGet(uri);
		HttpResponse response = null;
		
		ArrayList<String> result = new ArrayList<String>();
			
		try {
			// The status code is not checked, so an error response body is read as data too.
			response = httpClient.execute(method);
			
			// Read the inputstream; a reply without a body, such as no-content, reads as an empty one
			BufferedReader inputreader = new BufferedReader(new InputStreamReader(response.getEntity() != null ? response.getEntity().getContent() : new ByteArrayInputStream(new byte[0])));
			String line;
			// readLine strips line terminators. An empty body gives an empty array.
			while ((line = inputreader.readLine()) != null) {
				result.add(line);
			}
			inputreader.close();
		}  catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			if (this.listener!=null) {
				listener.onSocketTimeoutException();
			}
			return null;
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
			if (this.listener!=null) {
				listener.onClientProtocolException();
			}
			return null;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			if (this.listener!=null) {
				listener.onIOException();
			}
			return null;
		} finally {
			// Closes the connection, also when reading stopped part way.
			httpClient.getConnectionManager().shutdown();
		}
		
		HttpGetData data;
		
		try {
			data = new HttpGetData(Arrays.copyOf(result.toArray(), result.size(), String[].class));
		} catch (RuntimeException e) {
			data = new HttpGetData(result.toArray(new String[result.size()]));
		} catch (NoSuchMethodError e) {
			// Arrays.copyOf is not available on every platform version
			if (result==null) {
				data = new HttpGetData(null);
			} else {
				// In this fallback path, a response with 0 or 1 lines yields HttpGetData(null),
				// unlike the other paths.
				if (result.size()<2) {
					data = new HttpGetData(null);
				} else {
					data = new HttpGetData(result.toArray(new String[result.size()]));
				}
			}
		}
		
		return data;
	}

	/** 
	 * Just pass the data to the listener
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 * 
	 */
	@Override
	protected void onPostExecute(HttpGetData httpGetData) {
		// Without a listener the result is discarded.
		if (listener!=null) {
			
			// httpGetData can be null, if errors occurred
			
			if (httpGetData == null) {
				// Errors were already reported from doInBackground, so no further callback is
				// made.
				return;
			} 
			
			listener.onDataRetrieved(httpGetData);
		}
		
		
	}	
}
