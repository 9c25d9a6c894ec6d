/*
 * Sends one string as a UTF-8 form field in an HTTP POST on a background thread and returns the
 * whole reply body as one string to a listener. A failure is stored in the error field and
 * doInBackground returns null. Both onPostExecute and onCancelled pass the result to handleResult,
 * which picks one of the three listener calls. An optional cancelable progress dialog is shown
 * before the request and closed afterward; dismissing it cancels the task. Timeouts are copied
 * from the static defaults when the task is built.
 */
package de.dalmelor.martin.connection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import de.dalmelor.martin.helperclasses.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Verbindet sich mit einem Webserver und sendet diesem per HttpPost-Methode
 * Daten als String und erhaelt einen String zurueck.
 * 
 * 
 */
public class HttpPostTask extends AsyncTask<Void, Void, String> {
	protected static final String debugTag = HttpPostTask.class.getName();

	/**
	 * Form field name that carries the data string.
	 */
	private static final String TAG_REQUEST = "postData";

	private static int CONNECTION_TIMEOUT = 15000;
	private static int SO_TIMEOUT = 30000;
	
	private String urlString;
	private String data;
	protected HttpPostListener listener;
	
	private ProgressDialog dialog;
	private boolean showProgress;
	/**
	 * Set by doInBackground on failure and read by handleResult; stays null on success.
	 */
	protected Exception error;
	
	/**
	 * Copied in the constructor, so setConnectionTimeout(5000) called after construction does not
	 * change this task.
	 */
	private int connection_timeout;
	private int so_timeout;
	
	/**
	 * For a finished task, handleResult makes one of these calls on the UI thread, provided a
	 * listener was given.
	 */
	public interface HttpPostListener {
		public void onResponseReceived(String result);
		public void onError(Exception error);
		public void onCancelled();
	}
	
	/**
	 * Only tasks built after this call use the new value.
	 */
	public static void setConnectionTimeout(int timeOut) {
		CONNECTION_TIMEOUT = timeOut;
	}
	
	public static void setSoTimeout(int timeOut) {
		SO_TIMEOUT = timeOut;
	}
		
	public HttpPostTask(Context ctx, String urlString, String data, HttpPostListener listener, boolean showProgress) {
		this.urlString = urlString;
		this.data = data;
		this.connection_timeout = CONNECTION_TIMEOUT;
		this.so_timeout = SO_TIMEOUT;
		this.showProgress = showProgress;	
		this.listener = listener;
		this.error = null;
	
		if (showProgress) {
			dialog = new ProgressDialog(ctx);
			dialog.setTitle(R.string.status);
			dialog.setMessage(ctx.getResources().getString(R.string.loading_please_wait));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			// Closing the dialog cancels the task and interrupts the worker thread; handleResult
			// then reports onCancelled.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(!isCancelled()){
						cancel(true);
					}
				}
			});
		}
	}
	
	@Override
	protected String doInBackground(Void... entries) {
		HttpParams httpParams = new BasicHttpParams();
		
		// Charset used for the form body and for the HTTP elements of the request.
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		HttpProtocolParams.setHttpElementCharset(httpParams, "UTF-8");

		HttpConnectionParams.setConnectionTimeout(httpParams, connection_timeout);
		HttpConnectionParams.setSoTimeout(httpParams, so_timeout);
		
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpPost httpPost = new HttpPost(urlString);
		httpPost.setParams(httpParams);
		
		// The data becomes the single pair postData=<data>; after URL encoding, {"a":1} is sent as
		// postData=%7B%22a%22%3A1%7D.
		BasicNameValuePair jsonString = new BasicNameValuePair(TAG_REQUEST, data);    
		ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(jsonString);		
		
		UrlEncodedFormEntity urlEncodedFormEntity;
		try {
			urlEncodedFormEntity = new UrlEncodedFormEntity(list, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			error = e;
			return null;
		}
		
		httpPost.setEntity(urlEncodedFormEntity);
		
		HttpResponse response;
		try {
			response = httpClient.execute(httpPost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			error = e;
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			error = e;
			return null;
		}

		InputStream inputStream;
		try {
			// A reply without a body, such as no-content, reads as an empty one.
			inputStream = response.getEntity() != null ? response.getEntity().getContent() : new ByteArrayInputStream(new byte[0]);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			error = e;
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			error = e;
			return null;
		}
		
		// This reader has no charset argument, so it uses the platform default, not the UTF-8 set
		// for the request.
		InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		
		StringBuilder stringBuilder = new StringBuilder();
		
		String bufferedStrChunk = null;
		
		try {
			// readLine drops line breaks and nothing is put back, so a body with the lines "a" and
			// "b" becomes "ab".
			while((bufferedStrChunk = bufferedReader.readLine()) != null){
				stringBuilder.append(bufferedStrChunk);
			}
		} catch (IOException e) {
			e.printStackTrace();
			error = e;
			return null;
		} finally {
			// Closes the connection, also when reading stopped part way.
			httpClient.getConnectionManager().shutdown();
		}
		
 		// An empty body gives "", which handleResult still treats as success.
 		return stringBuilder.toString();		 		 
	}

	@Override
	protected void onPreExecute() {		
		if (showProgress && dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}
	

	/**
	 * Runs instead of onPostExecute after cancel; isCancelled is true here, so handleResult
	 * reports onCancelled.
	 */
	@Override
	protected void onCancelled(String result) {
		// The dialog exists only when showProgress was true, so the null check covers the case
		// without a dialog.
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		handleResult(result);
	}

	@Override
	protected void onPostExecute(String result) {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		
		handleResult(result);
	}
	
	/**
	 * Cancellation takes priority over any result. Otherwise, success needs a non-null result and
	 * no stored error, and every other case goes to onError with the stored exception.
	 */
	protected void handleResult(String result){
		if(listener != null){
			if(isCancelled()){
				listener.onCancelled();
			} else {
				if(result != null && error == null){
					listener.onResponseReceived(result);
				} else {
					listener.onError(error);
				}
			}
		}
	}
}
