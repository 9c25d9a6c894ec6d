/*
 * Handles the reply to a POST to "/register". processResponse parses the same JSON text twice:
 * once as RegisterResponse for the access token, and once as User for the profile fields. Each
 * result goes to its own collaborator, the user before the token, and
 * requestQueueStarter.started() runs last.
 */
package de.lorvolin.wmtippspiel.network.request;

import android.util.Log;

import com.android.volley.Request.Method;
import com.google.gson.GsonBuilder;

import de.lorvolin.wmtippspiel.network.IAccessTokenAware;
import de.lorvolin.wmtippspiel.network.response.RegisterResponse;
import de.lorvolin.wmtippspiel.user.IUserAware;
import de.lorvolin.wmtippspiel.user.User;

public class RegisterRequest extends Request implements IRequestWithResponse {

	private static final int HTTPMETHOD = Method.POST;
	private static final String URLSUFFIX = "/register";
	private IRequestQueueStarter requestQueueStarter;
	private IAccessTokenAware accessTokenAware;
	private IUserAware userAware;

	/**
	 * Any of the three collaborators may be null; processResponse checks each one before using it
	 * and skips that step if it is null.
	 */
	public RegisterRequest(IRequestQueueStarter requestQueueStarter, IAccessTokenAware accessTokenAware, IUserAware userAware) {
		super(URLSUFFIX, HTTPMETHOD);
		this.accessTokenAware = accessTokenAware;
		this.requestQueueStarter = requestQueueStarter;
		this.userAware = userAware;
	}

	@Override
	public void processResponse(String jsonResponse) {

		Log.i("Register Response", "Response received");
		RegisterResponse response = new GsonBuilder().create().fromJson(jsonResponse, RegisterResponse.class);
		String accessToken = response.getAccessToken();

		// The User is read from the whole reply body, so the body carries user fields beside
		// accessToken; it is saved only when a "username" came back.
		User user = new GsonBuilder().create().fromJson(jsonResponse, User.class);
		if(user.getName() != null && userAware != null)
			userAware.saveUser(user);

		// A stored token is only replaced by a usable one.
		if(accessToken == null || accessToken.length() < 2)
			Log.e("Register", "Unable to register, accesstoken = " + accessToken);
		else if (accessTokenAware != null)
			accessTokenAware.saveAccessToken(accessToken);

		// This runs whether or not a token was stored, so the caller is told in both cases.
		if(requestQueueStarter != null)
			requestQueueStarter.started();
		
		
	}

}
