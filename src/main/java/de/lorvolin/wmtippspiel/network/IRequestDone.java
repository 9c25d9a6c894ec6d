/*
 * Callback invoked when a request has finished, whether it succeeded or failed.
 */
package de.lorvolin.wmtippspiel.network;

import de.lorvolin.wmtippspiel.network.request.Request;

public interface IRequestDone {
	void onRequestDone(Request request);
}
