/*
 * Callback that receives a failed request together with its HTTP status code and response body.
 */
package de.lorvolin.wmtippspiel.network;

import de.lorvolin.wmtippspiel.network.request.Request;

public interface INetworkError {
	void onNetworkResponseError(Request r, int statusCode, String responseContent);
}
