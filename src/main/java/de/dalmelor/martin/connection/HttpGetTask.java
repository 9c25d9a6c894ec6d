/*
 * Runs one HTTP GET on a background thread, reads the reply body line by line into HttpGetData and
 * hands it to a listener. The constructor prepares an optional cancelable progress dialog:
 * onPreExecute shows it, and onPostExecute or onCancelled hides it; dismissing it cancels the
 * task. On each failure, doInBackground calls the listener callback for that kind of failure and
 * returns null, so onPostExecute reports data only on success. Timeouts are static, shared by all
 * tasks and read each time a request starts.
 */
package de.dalmelor.martin.connection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import de.dalmelor.martin.helperclasses.R;
import de.dalmelor.martin.logger.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Verbindet sich mit einem Webserver, fragt diesen per httpGetMethode ab und
 * erhält die Antwort zeilenweise.
 * 
 * 
 */
public class HttpGetTask extends AsyncTask<Void, Void, HttpGetData> {
	private static final String debugTag = HttpGetTask.class.getName();

	private static boolean status = true;
	/**
	 * Milliseconds to wait for a connection; the value is read in doInBackground, so
	 * setConnectionTimeout(5000) also affects tasks already built but not yet run.
	 */
	private static int CONNECTION_TIMEOUT = 15000;
	/**
	 * Milliseconds to wait for data once connected.
	 */
	private static int SO_TIMEOUT = 30000;
	
	private String urlString;
	private HttpGetListener listener;

	private ProgressDialog dialog;
	private boolean showProgress;

	private Handler handler;

	/**
	 * Applies to every request that starts after the call.
	 */
	public static void setConnectionTimeout(int timeOut) {
		CONNECTION_TIMEOUT = timeOut;
	}
	
	public static void setSoTimeout(int timeOut) {
		SO_TIMEOUT = timeOut;
	}

	public static void setConnectionStatus(boolean enableddisabled) {
		status = enableddisabled;
	}

	/**
	 * Instanziert HttpGetTask.
	 * 
	 * @param ctx
	 *            Context
	 * @param urlString
	 *            URL zum Webserver
	 * @param listener
	 *            {@link HttpGetListener}
	 * @param showProgress
	 *            zeigt einen Fortschrittsdialog an
	 */
	public HttpGetTask(Context ctx, String urlString, HttpGetListener listener, boolean showProgress) {
		this.urlString = urlString;
		this.listener = listener;
		this.showProgress = showProgress;
		// new Handler() binds to the constructing thread's Looper, so the task must be built on a
		// thread that has one, normally the UI thread; posted error callbacks run there.
		handler = new Handler();

		if (showProgress) {
			dialog = new ProgressDialog(ctx);
			dialog.setTitle(R.string.status);
			dialog.setMessage(ctx.getResources().getString(R.string.loading_please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			// Closing the dialog, for example with the back key since it is cancelable, cancels
			// the task and interrupts the worker thread; the isCancelled check avoids a second
			// cancel.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(!isCancelled()){
						cancel(true);
					}
				}
			});
		}
		Logger.log(debugTag, this.urlString);
	}

	public HttpGetListener getListener(){
		return listener;
	}
	
	/**
	 * Returns null on any failure, or data with one list entry per body line.
	 */
	@Override
	protected HttpGetData doInBackground(Void... entries) {
		URI uri = null;
		try {
			uri = new URI(urlString);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			// This callback runs directly on the worker thread, while the failures below are
			// posted through the handler.
			if(listener != null){
				listener.onURISyntaxException(urlString);
			}
			// Null makes onPostExecute skip onDataRetrieved.
			return null;
		}

		HttpParams httpParams = new BasicHttpParams();

		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);

		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpGet method = new HttpGet(uri);
		ArrayList<String> result = new ArrayList<String>();
		try {
			HttpResponse response = httpClient.execute(method);
			// readLine drops line terminators, so each entry is one line without its break; an
			// empty body, or none at all, yields an empty list, not null.
			BufferedReader inputreader = new BufferedReader(new InputStreamReader(response.getEntity() != null ? response.getEntity().getContent() : new ByteArrayInputStream(new byte[0])));

			String line = null;
			while ((line = inputreader.readLine()) != null) {
				result.add(line);
			}
			inputreader.close();
			return new HttpGetData(result);
		} catch (HttpHostConnectException ste) {
			ste.printStackTrace();
			if(listener != null){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						listener.onHTTPHostConnectException();							
					}
				});
			}
			return null;
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			
			if(listener != null){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						listener.onSocketTimeoutException();							
					}
				});
			}
			
			return null;
		} catch (ConnectTimeoutException cte) {
			cte.printStackTrace();

			if(listener != null){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						listener.onConnectTimeoutException();
						
					}
				});
			}
			return null;
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
			
			
			if(listener != null){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						listener.onClientProtocolException();
						
					}
				});
			}
			return null;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			if(listener != null){
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						listener.onIOException();
						
					}
				});
			}
			return null;
		} finally {
			// Closes the connection, also when reading stopped part way.
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPreExecute() {		
		// The isShowing check keeps the dialog from being shown twice.
		if (showProgress && dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}
	

	/**
	 * On cancel, only the dialog is closed; the listener gets no call.
	 */
	@Override
	protected void onCancelled(HttpGetData httpGetData) {
		if(showProgress && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Null data means the failure was already reported through its own callback.
	 */
	@Override
	protected void onPostExecute(HttpGetData httpGetData) {
		if (showProgress && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		if(listener != null){
			if(httpGetData != null){		
				listener.onDataRetrieved(httpGetData);	
			}
		}
	}

}
