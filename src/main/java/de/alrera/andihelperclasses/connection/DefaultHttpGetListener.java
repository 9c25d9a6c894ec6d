/*
 * Implements every HttpGetListener callback by logging it through Logger, with this class's name
 * as the tag; retrieved data is logged as a header followed by one entry per line.
 */
package de.alrera.andihelperclasses.connection;

import de.alrera.andihelperclasses.logger.Logger;

/**
 * Default implementation of the interface HttpGetListener
 * 
 *
 */
public class DefaultHttpGetListener implements HttpGetListener {

	private static final String debugTag = DefaultHttpGetListener.class.getName();
	
	public DefaultHttpGetListener() {
		super();
	}
	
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
		Logger.log(debugTag, "Data retrieved");
		// Each element is logged on its own, so a long response produces one log entry per line.
		String[] result = httpGetData.getData();
		for (String string: result) {
			Logger.log(debugTag, string);
		}
	}

	@Override
	public void onClientProtocolException() {
		Logger.log(debugTag, "Client Protocol Exception");
	}	
}
