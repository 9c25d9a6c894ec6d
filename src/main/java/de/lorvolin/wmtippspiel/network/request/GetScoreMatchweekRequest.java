/*
 * Fetches the score for one match week, either for the current user or for a given user, and
 * passes the Gson-parsed GetScoreMatchWeekResponse to the listener, if one was given. The two
 * constructors differ only in the path they build; parsing and delivery are shared.
 */
package de.lorvolin.wmtippspiel.network.request;

import android.util.Log;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.lorvolin.wmtippspiel.network.response.GetScoreMatchWeekResponse;
import de.lorvolin.wmtippspiel.network.response.GetScoreResponse;

public class GetScoreMatchweekRequest extends Request implements IRequestWithResponse {
    private static final String URLSUFFIX = "/score/";
    private static final int HTTPMETHOD = Method.GET;

    private IResponseListener<GetScoreMatchWeekResponse> mResponseListener;

    /**
     * Own score: the path uses "me", so weekID 3 gives "/me/score/3".
     */
    public GetScoreMatchweekRequest(int weekID, IResponseListener<GetScoreMatchWeekResponse> responseListener) {
        super("/me" + URLSUFFIX + weekID, HTTPMETHOD);
        this.mResponseListener = responseListener;
    }

    /**
     * Another user's score: the user ID replaces "me", so weekID 3 and userID 7 give "/7/score/3".
     * The user ID is the last argument.
     */
    public GetScoreMatchweekRequest(int weekID, IResponseListener<GetScoreMatchWeekResponse> responseListener, int userID) {
        super("/" + userID + URLSUFFIX + weekID, HTTPMETHOD);
        this.mResponseListener = responseListener;
    }

    @Override
    public void processResponse(String response) {
        try {
            Gson gson = new GsonBuilder().create();
            GetScoreMatchWeekResponse parsedResponse = gson.fromJson(response, GetScoreMatchWeekResponse.class);
            if(mResponseListener != null)
                mResponseListener.onResponse(parsedResponse);
        } catch (JsonSyntaxException e) {
            // Malformed JSON skips the listener and logs the raw reply body.
            Log.e(GetScoreResponse.class.getSimpleName(), "error parsing json " + response);
        }
    }
}
