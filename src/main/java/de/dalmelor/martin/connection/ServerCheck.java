/*
 * Sends a HEAD request off the UI thread and reports whether the server answered. Subclasses
 * implement only onServerChecked, which receives the Boolean that doInBackground returned.
 */
package de.dalmelor.martin.connection;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Prüft, ob ein Webserver innerhalb von {@link Connection#timeOut} antwortet.
 * Started by {@link Connection#isServerRunning(ServerCheck)}; the result arrives in
 * {@link #onServerChecked(boolean)} on the UI thread.
 */
public abstract class ServerCheck extends AsyncTask<Void, Void, Boolean> {
	private String urlString;

	public ServerCheck(String urlString) {
		this.urlString = urlString;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
			// The same shared timeout limits both the connect phase and the read phase.
			connection.setConnectTimeout(Connection.timeOut);
			connection.setReadTimeout(Connection.timeOut);
			connection.setRequestMethod("HEAD");
			int code = connection.getResponseCode();
			connection.disconnect();
			// Any status from 1 to 499 counts as running, so a 404 or a 301 still means the server
			// answered; a 5xx status, or -1 when the reply is not valid HTTP, counts as down.
			return code > 0 && code < 500;
		} catch (IOException e) {
			// Timeouts, refused connections and malformed URLs all arrive here as IOException and
			// report false.
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean isRunning) {
		onServerChecked(isRunning);
	}

	/**
	 * @param isRunning true if the server answered in time
	 */
	protected abstract void onServerChecked(boolean isRunning);
}
