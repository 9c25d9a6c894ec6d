/*
 * Sends the app's requests to the server through a Volley queue, holding them until an access
 * token exists. start() either registers a new account or, with a stored token, loads the user and
 * calls started(), which puts the token on the shared NetworkHeader and flushes the held queue.
 * After that, doRequest() sends requests at once. sendRequest() wraps each Request in a
 * VolleyRequest whose headers come from the shared header and whose body is the request's JSON.
 * JSON replies go to the request, and failures go to an INetworkError. The token lives in private
 * SharedPreferences and is reread for each request's headers.
 */
package de.lorvolin.wmtippspiel.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.exceptions.NoUserException;
import de.lorvolin.wmtippspiel.network.request.IRequestQueueStarter;
import de.lorvolin.wmtippspiel.network.request.IRequestWithResponse;
import de.lorvolin.wmtippspiel.network.request.IResponseListener;
import de.lorvolin.wmtippspiel.network.request.LoginRequest;
import de.lorvolin.wmtippspiel.network.request.PutMeRequest;
import de.lorvolin.wmtippspiel.network.request.RegisterRequest;
import de.lorvolin.wmtippspiel.network.request.Request;
import de.lorvolin.wmtippspiel.network.response.PutMeResponse;
import de.lorvolin.wmtippspiel.network.response.RegisterResponse;
import de.lorvolin.wmtippspiel.user.IUserAware;
import de.lorvolin.wmtippspiel.user.User;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class Network implements IRequestQueueStarter, IAccessTokenAware {
	private static final String TAG = Network.class.getSimpleName();

	/**
	 * Status codes 400 to 403, added by an instance initializer of an anonymous ArrayList
	 * subclass.
	 */
	public static final ArrayList<Integer> RESPONSE_CODES_WITH_LOC_MESSAGE = new ArrayList<Integer>() {
		{
			add(400);
			add(401);
			add(402);
			add(403);
		}
	};
	private static final String PREFERENCES = "PREFS";
	/**
	 * Stored in the "PREFS" file, which is not the "Prefs" file that login() and changePassword()
	 * use for the ChangedPW flag.
	 */
	private static final String PREF_ACCESS_TOKEN = "ACCES_TOKEN";

	/**
	 * The context is cast to MainActivity throughout, so it must be one. Retry policy: 10 s
	 * timeout, 10 retries, backoff 0 keeps every attempt at 10 s.
	 */
	public Network(Context context, String urlBase, IUserAware userManagerAware) {
		this.context = context;
		volleyRequestQueue = Volley.newRequestQueue(context);
		this.mUrlBase = urlBase;
		this.userManagerAware = userManagerAware;
		header = new NetworkHeader(context);
		queue = new LinkedList<Request>();
		retryPolicy = new DefaultRetryPolicy(10 * 1000, 10, 0f);
	}

	private IUserAware userManagerAware;
	private RequestQueue volleyRequestQueue;
	private NetworkHeader header;
	private String mUrlBase;
	private RetryPolicy retryPolicy;
	private Context context;

	/**
	 * Without a stored token only a RegisterRequest is sent and started() is not called here, so
	 * doRequest() keeps holding requests. If loadUser() throws NoUserException, started() is
	 * skipped as well.
	 */
	public void start() {
		volleyRequestQueue.start();
		if (getAccesToken() == null) {
			RegisterRequest request = new RegisterRequest(this, this, userManagerAware);
			sendRequest(request, (MainActivity) context, null);
		}
		else {
			try {
				userManagerAware.loadUser();
				userManagerAware.updateUser();
				this.started();
			} catch (NoUserException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends a RegisterRequest even when a token already exists, and leaves the started flag as it
	 * is.
	 */
	public void register() {
		log("Registering new Account");
		RegisterRequest request = new RegisterRequest(this, this, userManagerAware);
		sendRequest(request, (MainActivity) context, null);
	}

	/**
	 * Stops dispatch only; pause() does not clear the started flag, so doRequest() keeps handing
	 * requests to Volley, where they wait until start().
	 */
	public void pause() {
		volleyRequestQueue.stop();
	}

	/**
	 * False until started() runs; while false, doRequest() only queues requests.
	 */
	private boolean started = false;

	/**
	 * The token is set on the header before flushing, so held requests carry it. Flushed requests
	 * report errors and completion to the activity.
	 */
	@Override
	public void started() {
		started = true;
		header.setAccesToken(getAccesToken());
		while (!queue.isEmpty()) {
			sendRequest(queue.poll(), (MainActivity) context, (MainActivity) context);
		}
	}

	/**
	 * The listener also gets a reply without a token, so the caller can report the failure. A
	 * token is saved before the user is set, so the follow-up updateUser() call is authenticated.
	 */
	public void login(final String username, String hashedPassword, final IResponseListener<RegisterResponse> responseListener) {
		LoginRequest loginRequest = new LoginRequest(username, hashedPassword, new IResponseListener<RegisterResponse>() {
			@Override
			public void onResponse(RegisterResponse response) {
				if (response.getAccessToken() == null) {
					Log.e(TAG, "No Accestoken delivered by Server");
					if (responseListener != null)
						responseListener.onResponse(response);
				}
				else {
					saveAccessToken(response.getAccessToken());
					((MainActivity) context).getUserManager().setCurrentUser(new User(0, username, R.drawable.ic_launcher), true);
					context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putBoolean("ChangedPW", true).commit();
					if (responseListener != null)
						responseListener.onResponse(response);
					((MainActivity) context).getUserManager().updateUser();
				}
			}
		});
		// Goes straight to Volley, bypassing the held queue, so login works before started().
		sendRequest(loginRequest, (MainActivity) context, null);
	}

	public void changePassword(String hashedPassword, final IResponseListener<PutMeResponse> responseListener) {
		PutMeRequest request = new PutMeRequest(new IResponseListener<PutMeResponse>() {
			@Override
			public void onResponse(PutMeResponse responseObject) {
				String accesstoken = responseObject.getAccessToken();
				// Without a token nothing is stored, but the listener is still called below.
				if (accesstoken != null) {
					context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putBoolean("ChangedPW", true).commit();
					setAccesToken(accesstoken);
					header.setAccesToken(accesstoken);
				}
				if (responseListener != null)
					responseListener.onResponse(responseObject);
			}
		}).setPassword(hashedPassword);
		sendRequest(request, (MainActivity) context, null);
	}

	/**
	 * Requests held by doRequest() until started(); they are drained in FIFO order by started()
	 * and doRequest().
	 */
	private Queue<Request> queue;

	/**
	 * A LoginRequest is only logged and never sent, and neither listener fires. Requests queued
	 * before started() lose the listeners given here, because started() flushes them with the
	 * activity as both callbacks.
	 */
	public void doRequest(Request request, INetworkError error, IRequestDone requestDoneListener) {
		if (request instanceof LoginRequest) {
			Log.e(TAG, "Please use login()");
		}
		else {
			log("RequestQueue new Reqeust");
			queue.offer(request);
			if (started)
				while (!queue.isEmpty()) {
					sendRequest(queue.poll(), error, requestDoneListener);
				}
		}
	}

	/**
	 * Builds the request and enqueues it. Exactly one of the two Volley listeners runs, and
	 * requestDoneListener is called after success or failure alike.
	 */
	protected void sendRequest(final Request request, final INetworkError errorCallback, final IRequestDone requestDoneListener) {

		log(request.toJson());
		Response.Listener<NetworkResponse> responseListener = new Response.Listener<NetworkResponse>() {

			@Override
			public void onResponse(NetworkResponse networkResponse) {
				log("Response: " + networkResponse);
				log("Response Headers: " + networkResponse.headers);
				log("Response Content: " + new String(networkResponse.data));
				try {
					log(new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers)));
				} catch (UnsupportedEncodingException e) {
				}
				// The header must begin with the JSON type: "application/json; charset=UTF-8"
				// passes, "text/json" does not. A non-JSON reply skips processing but still
				// reaches requestDoneListener.
				if (networkResponse.headers.containsKey("Content-Type") && networkResponse.headers.get("Content-Type").indexOf("application/json") == 0) {
					String parsed;
					try {
						parsed = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
					} catch (UnsupportedEncodingException e) {
						// Without a usable charset, the platform default charset decodes the body.
						parsed = new String(networkResponse.data);
					}
					try {
						// Only requests implementing IRequestWithResponse see the body. An
						// IllegalStateException while reading it is logged and swallowed.
						if (request instanceof IRequestWithResponse) {
							((IRequestWithResponse) request).processResponse(parsed);
						}
					} catch (IllegalStateException e) {
						Log.e("ERROR", "ERROR READING JSON");
						e.printStackTrace();
					}
				}
				if (requestDoneListener != null) {
					requestDoneListener.onRequestDone(request);
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				// A failure without a response, such as a timeout after all retries, leaves
				// networkResponse null. The NullPointerException at the callback below is
				// swallowed, so errorCallback is not called, but requestDoneListener still is.
				try {
					Log.e("ERROR", "" + error.getMessage());

					Log.e("NewtorkError", "Try to Debug with the following command:");
					String sheader = "";
					// Reads a copy, so the shared header map that other requests are sending
					// stays whole.
					Iterator<Map.Entry<String, String>> it = new HashMap<String, String>(header.getParams()).entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> pairs = it.next();
						sheader = sheader + "-H \"" + pairs.getKey() + ": " + pairs.getValue() + "\" ";
						it.remove(); // avoids a ConcurrentModificationException
					}

					if (errorCallback != null) {
						errorCallback.onNetworkResponseError(request, error.networkResponse.statusCode, new String(error.networkResponse.data));
					}
				} catch (NullPointerException exception) {
				}
				if (requestDoneListener != null) {
					requestDoneListener.onRequestDone(request);
				}
			}
		};
		// The URL is mUrlBase followed by the request's suffix with nothing inserted between them.
		VolleyRequest networkRequest = new VolleyRequest(request.getHttpMethod(), mUrlBase + request.getUrlSuffix(), responseListener, errorListener) {

			@Override
			public String getBodyContentType() {
				return "application/json; charset=" + getParamsEncoding();
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// An empty map is replaced by a fresh header.
				if (header.getParams().size() == 0)
					header = new NetworkHeader(context);
				// Reread from preferences on every call, so a token saved after the request was
				// queued is still sent. It also clears and rebuilds the shared header map each
				// time.
				header.setAccesToken(getAccesToken());
				return header.getParams();
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				byte[] bys;
				String json;
				try {
					json = request.toJson();
					// Bodies shorter than three characters, such as "" or "[]", are sent as "{}".
					if (json.length() < 3)
						json = "{}";
					bys = json.getBytes(getParamsEncoding());
				} catch (UnsupportedEncodingException e) {
					Log.e(TAG, "getBody(): request has no json");
					e.printStackTrace();
					bys = new byte[0];
				}
				return bys;
			}
		};
		networkRequest.setRetryPolicy(retryPolicy);
		log("Starting Request");
		// log() discards its text, but getHeaders() and getBody() still run here, refreshing the
		// header token and calling toJson() again. An AuthFailureError is printed and the request
		// is still enqueued.
		try {
			log("URL: " + networkRequest.getUrl());
			log("Header: " + networkRequest.getHeaders().toString());
			log("Body :" + new String(networkRequest.getBody()));
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		volleyRequestQueue.add(networkRequest);
	}

	/**
	 * Discards every message, although callers still build the strings.
	 */
	protected void log(String message) {
	}

	@Override
	public String getAccesToken() {
		SharedPreferences sharedPreferences;
		if (getContext() == null) {
			log("Context is null getAccesToken");
			return null;
		}
		else {
			sharedPreferences = getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
			return sharedPreferences.getString(PREF_ACCESS_TOKEN, null);
		}

	}

	/**
	 * Unlike saveAccessToken(), neither checks the context for null nor triggers GCM registration.
	 */
	public void setAccesToken(String token) {
		getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PREF_ACCESS_TOKEN, token).commit();
		header.setAccesToken(token);
	}

	@Override
	public void saveAccessToken(String accessToken) {
		// A null token is only logged and is still written, and putString with null removes the
		// key, so the next start() registers again.
		if (accessToken == null) {
			Log.e(TAG, "Acces token is null");
		}
		if (getContext() == null) {
			log("Context is null saveAccessToken");
		}
		else {
			getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PREF_ACCESS_TOKEN, accessToken).commit();
			if (header != null)
				header.setAccesToken(accessToken);
			// Any exception, including a failed cast to MainActivity, is ignored, so token saving
			// never fails because of GCM.
			try {
				((MainActivity) getContext()).registerGCM();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the context only when isRestricted() is false, otherwise null.
	 */
	private Context getContext() {
		boolean isUnbound = !context.isRestricted();
		if (isUnbound)
			return context;
		else
			return null;
	}

}
