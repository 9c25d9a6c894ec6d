/*
 * Callbacks for HttpGetTask: one for retrieved data and one for each kind of failure; only the URI
 * error passes the offending URL.
 */
package de.dalmelor.martin.connection;

public interface HttpGetListener {	
	public void onURISyntaxException(String where);
	public void onSocketTimeoutException();
	public void onIOException();
	public void onDataRetrieved(HttpGetData httpGetData);
	public void onClientProtocolException();
	public void onConnectTimeoutException();
	public void onHTTPHostConnectException();

}
