/*
 * Callbacks for an HTTP GET: one per failure kind, plus one delivering the retrieved data.
 */
package de.alrera.andihelperclasses.connection;

public interface HttpGetListener {
	public void onURISyntaxException	(String urlString);
	public void onSocketTimeoutException();
	public void onClientProtocolException();
	public void onIOException();
	public void onDataRetrieved(HttpGetData data);
}
