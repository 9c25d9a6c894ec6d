/*
 * Fetches the full match plan with a GET on "/matches", parses the JSON body with a default Gson
 * into a GetMatchesPlanResponse and passes it to the listener, if one was given.
 */
package de.lorvolin.wmtippspiel.network.request;

import android.util.Log;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.lorvolin.wmtippspiel.network.response.GetMatchesPlanResponse;

public class GetMatchesPlanRequest extends Request implements IRequestWithResponse {
    private static final String URLSUFFIX = "/matches";
    private static final int HTTPMETHOD = Method.GET;

    private IResponseListener<GetMatchesPlanResponse> mResponseListener;
    public GetMatchesPlanRequest(IResponseListener<GetMatchesPlanResponse> responseListener) {
        super(URLSUFFIX, HTTPMETHOD);
        this.mResponseListener = responseListener;
    }

    @Override
    public void processResponse(String response) {
        try {
            Gson gson = new GsonBuilder().create();
            GetMatchesPlanResponse matchesResponse = gson.fromJson(response, GetMatchesPlanResponse.class);
            // With a null listener the body is still parsed, and the result is then discarded.
            if(mResponseListener != null)
                mResponseListener.onResponse(matchesResponse);
        } catch (JsonSyntaxException e) {
            // Malformed JSON skips the listener. The error and its stack trace are logged, but the
            // raw body is not.
            Log.e(GetMatchesPlanRequest.class.getSimpleName(), "ERROR PARSING JSON");
            e.printStackTrace();
        }
    }
}
