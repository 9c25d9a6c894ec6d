/*
 * Issues a GET on "/matches", the same path GetMatchesPlanRequest uses, but parses the body into a
 * GetMatchesResponse before handing it to the listener, if one was given.
 */
package de.lorvolin.wmtippspiel.network.request;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.lorvolin.wmtippspiel.network.response.GetMatchesResponse;

public class GetMatchesRequest extends Request implements IRequestWithResponse {
    private static final String URLSUFFIX = "/matches";
    private static final int HTTPMETHOD = Method.GET;

    private IResponseListener<GetMatchesResponse> mResponseListener;
    public GetMatchesRequest(IResponseListener<GetMatchesResponse> responseListener) {
        super(URLSUFFIX, HTTPMETHOD);
        this.mResponseListener = responseListener;
    }

    @Override
    public void processResponse(String response) {
        // A JsonSyntaxException from malformed JSON is swallowed without logging, so the listener
        // is not called at all.
        try {
            Gson gson = new GsonBuilder().create();
            GetMatchesResponse matchesResponse = gson.fromJson(response, GetMatchesResponse.class);
            if(mResponseListener != null)
                mResponseListener.onResponse(matchesResponse);
        } catch (JsonSyntaxException e) {
        }
    }
}
