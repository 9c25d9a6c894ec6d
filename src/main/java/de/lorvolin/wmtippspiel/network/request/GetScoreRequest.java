/*
 * Fetches a total score, for the current user or for a given user, with a GET, then passes the
 * parsed GetScoreResponse to the listener, if one was given.
 */
package de.lorvolin.wmtippspiel.network.request;

import android.util.Log;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.lorvolin.wmtippspiel.network.response.GetScoreResponse;

public class GetScoreRequest extends Request implements IRequestWithResponse {
    private static final String URLSUFFIX = "/score";
    private static final int HTTPMETHOD = Method.GET;

    private IResponseListener<GetScoreResponse> mResponseListener;
    public GetScoreRequest(IResponseListener<GetScoreResponse> responseListener) {
        // Current user: the path is "/me/score".
        super("/me" + URLSUFFIX, HTTPMETHOD);
        this.mResponseListener = responseListener;
    }

    public GetScoreRequest (IResponseListener<GetScoreResponse> responseListener, int userID) {
        // Another user: the ID replaces "me", so userID 7 gives "/7/score". The reply type is the
        // same as in the own-score form.
        super("/" + userID + URLSUFFIX, HTTPMETHOD);
        this.mResponseListener = responseListener;
    }

    @Override
    public void processResponse(String response) {
        try {
            Gson gson = new GsonBuilder().create();
            GetScoreResponse parsedResponse = gson.fromJson(response, GetScoreResponse.class);
            if(mResponseListener != null)
                mResponseListener.onResponse(parsedResponse);
        } catch (JsonSyntaxException e) {
            // On malformed JSON the listener is not called and the raw reply body is logged.
            Log.e(GetScoreResponse.class.getSimpleName(), "error parsing json " + response);
        }
    }
}
