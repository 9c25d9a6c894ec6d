/*
 * Passes Volley's NetworkResponse through unchanged, so callers read the status, headers and body
 * themselves instead of getting a parsed object.
 */
package de.lorvolin.wmtippspiel.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A Volley request that hands on the raw response, headers and body.
 */
public class VolleyRequest extends Request<NetworkResponse> {
	private Response.Listener<NetworkResponse> listener;

	public VolleyRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
		// The cache entry is built from the response's HTTP cache headers, so Volley caches only
		// as the server's headers allow.
		return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(NetworkResponse response) {
		// Volley calls this only for successful responses; errors go to the error listener given
		// to the super constructor.
		listener.onResponse(response);
	}
}
