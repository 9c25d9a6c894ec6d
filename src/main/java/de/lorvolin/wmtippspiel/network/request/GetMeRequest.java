/*
 * Loads the signed-in user's record with a GET on "/me" and passes it, parsed directly into a
 * User, to the listener.
 */
package de.lorvolin.wmtippspiel.network.request;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.lorvolin.wmtippspiel.user.User;

public class GetMeRequest extends Request implements IRequestWithResponse {
    private static final String URLSUFFIX = "/me";
    private static final int HTTPMETHOD = Method.GET;

    /**
     * The listener field is public, so callers can replace or clear it after construction. Null
     * means the parsed user is dropped.
     */
    public IResponseListener<User> onResponseListener;
    public GetMeRequest(IResponseListener<User> responseListener) {
        super(URLSUFFIX, HTTPMETHOD);
        this.onResponseListener = responseListener;
    }

    @Override
    public void processResponse(String response) {
        // There is no try/catch here, so malformed JSON makes fromJson throw JsonSyntaxException
        // out of processResponse to its caller.
        Gson gson = new GsonBuilder().create();
        User user = gson.fromJson(response, User.class);
        if (onResponseListener != null)
            onResponseListener.onResponse(user);
    }
}
