/*
 * Sends a DELETE that removes one friend of the current user, then parses the server's JSON reply
 * with Gson into a DeleteMeFriendResponse and hands it to the listener, if one was given.
 */
package de.lorvolin.wmtippspiel.network.request;

import android.util.Log;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.lorvolin.wmtippspiel.network.response.DeleteMeFriendResponse;
import de.lorvolin.wmtippspiel.network.response.GetScoreResponse;

public class DeleteMeFriendRequest extends Request implements IRequestWithResponse {
    private static final String URLSUFFIX = "/me/friends/";
    private static final int HTTPMETHOD = Method.DELETE;

    private IResponseListener<DeleteMeFriendResponse> mResponseListener;

    /**
     * The player ID is appended to the path without any check, so playerID 42 gives
     * "/me/friends/42" and -1 gives "/me/friends/-1".
     */
    public DeleteMeFriendRequest(int playerID, IResponseListener<DeleteMeFriendResponse> responseListener) {
        super(URLSUFFIX + playerID, HTTPMETHOD);
        this.mResponseListener = responseListener;
    }

    @Override
    public void processResponse(String response) {
        try {
            Gson gson = new GsonBuilder().create();
            DeleteMeFriendResponse parsedResponse = gson.fromJson(response, DeleteMeFriendResponse.class);
            // The listener may be null, in which case the parsed reply is dropped.
            if (mResponseListener != null) {
                mResponseListener.onResponse(parsedResponse);
            }
        } catch (JsonSyntaxException e) {
            // If the JSON is malformed, the listener is not called and only the raw reply body is
            // logged.
            Log.e(GetScoreResponse.class.getSimpleName(), "error parsing json " + response);
        }
    }
}
