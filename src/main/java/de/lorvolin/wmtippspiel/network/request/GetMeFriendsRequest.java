/*
 * Fetches the current user's friend list with a GET on "/me/friends", parses the JSON body with a
 * default Gson into a GetMeFriendsResponse and passes it to the listener, if one was given.
 */
package de.lorvolin.wmtippspiel.network.request;

import android.util.Log;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.lorvolin.wmtippspiel.network.response.GetMeFriendsResponse;
import de.lorvolin.wmtippspiel.network.response.GetScoreResponse;

public class GetMeFriendsRequest extends Request implements IRequestWithResponse {
    private static final String URLSUFFIX = "/me/friends";
    private static final int HTTPMETHOD = Method.GET;

    private IResponseListener<GetMeFriendsResponse> mResponseListener;

    public GetMeFriendsRequest(IResponseListener<GetMeFriendsResponse> responseListener) {
        super(URLSUFFIX, HTTPMETHOD);
        mResponseListener = responseListener;
    }

    @Override
    public void processResponse(String response) {
        try {
            Gson gson = new GsonBuilder().create();
            GetMeFriendsResponse friendsResponse = gson.fromJson(response, GetMeFriendsResponse.class);
            // A null listener is allowed; the parsed list is then dropped.
            if (mResponseListener != null)
                mResponseListener.onResponse(friendsResponse);
        } catch (JsonSyntaxException e) {
            // On malformed JSON the listener is not called, and the raw reply body is written to
            // the error log.
            Log.e(GetScoreResponse.class.getSimpleName(), "error parsing json " + response);
        }
    }
}
