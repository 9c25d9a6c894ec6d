/*
 * Logs every HttpGetListener event under the class name, and on success logs each retrieved line.
 * It can serve as a listener when the caller needs no handling of its own.
 */
package de.dalmelor.martin.connection;

import de.dalmelor.martin.logger.Logger;

import java.util.ArrayList;

/**
 * Standardrückmeldung auf Anfragen per httpGet-Methode.
 * 
 * 
 */
public class DefaultHttpGetListener implements HttpGetListener {
	/**
	 * The fully qualified class name tags every log entry.
	 */
	private static final String debugTag = DefaultHttpGetListener.class.getName(); 

	@Override
	public void onURISyntaxException(String urlString) {
		Logger.log(debugTag, "URI Syntax Exception :" + urlString);		
	}

	@Override
	public void onSocketTimeoutException() {
		Logger.log(debugTag, "Socket Timeout Exception");
	}

	@Override
	public void onIOException() {
		Logger.log(debugTag, "IO Exception");
	}

	@Override
	public void onDataRetrieved(HttpGetData httpGetData) {
		// Null data logs nothing at all; a null line list logs only the "Data retrieved" entry.
		if (httpGetData != null) {
			Logger.log(debugTag, "Data retrieved");
			ArrayList<String> result = httpGetData.getData();
			if (result != null) {
				// Each line is logged as its own entry, so a reply with 3 lines gives 3 entries.
				for (String string : result) {
					Logger.log(debugTag, string);
				}
			}
		}		
	}

	@Override
	public void onClientProtocolException() {
		Logger.log(debugTag, "Client Protocol Exception");
	}

	@Override
	public void onConnectTimeoutException() {
		Logger.log(debugTag, "Connect Timeout Exception");
	}

	@Override
	public void onHTTPHostConnectException() {
		Logger.log(debugTag, "Connect Timeout Exception");
	}

}
