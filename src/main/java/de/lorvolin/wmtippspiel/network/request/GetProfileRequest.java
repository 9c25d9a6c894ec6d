/*
 * Fetches a player's profile with a GET whose path is "/" followed by the user ID, then passes the
 * Gson-parsed GetProfileResponse to the listener, if one was given.
 */
package de.lorvolin.wmtippspiel.network.request;

import android.util.Log;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.lorvolin.wmtippspiel.network.response.GetProfileResponse;
import de.lorvolin.wmtippspiel.network.response.GetScoreResponse;

public class GetProfileRequest extends Request implements IRequestWithResponse {
    private static final String URLSUFFIX = "/";
    private static final int HTTPMETHOD = Method.GET;

    private IResponseListener<GetProfileResponse> mResponseListener;

    public GetProfileRequest(int userID, IResponseListener<GetProfileResponse> responseListener) {
        // The ID forms the whole path after the slash, so userID 5 gives "/5".
        super(URLSUFFIX + userID, HTTPMETHOD);
        this.mResponseListener = responseListener;
    }

    @Override
    public void processResponse(String response) {
        try {
            Gson gson = new GsonBuilder().create();
            GetProfileResponse profileResponse = gson.fromJson(response, GetProfileResponse.class);
            if (mResponseListener != null)
                mResponseListener.onResponse(profileResponse);
        } catch (JsonSyntaxException e) {
            // On malformed JSON the listener is skipped and the raw reply body is logged as an
            // error.
            Log.e(GetScoreResponse.class.getSimpleName(), "error parsing json " + response);
        }
    }
}
