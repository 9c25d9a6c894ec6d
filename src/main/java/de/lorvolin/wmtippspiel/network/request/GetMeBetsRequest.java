/*
 * Fetches all of the current user's bets with a GET on "/me/bets", parses the body into a
 * GetMeBetsResponse and passes it to the listener, if one was given.
 */
package de.lorvolin.wmtippspiel.network.request;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.lorvolin.wmtippspiel.network.response.GetMeBetsResponse;

public class GetMeBetsRequest extends Request implements IRequestWithResponse {
    private static final String URLSUFFIX = "/me/bets";
    private static final int HTTPMETHOD = Method.GET;

    private IResponseListener<GetMeBetsResponse> mResponseListener;
    public GetMeBetsRequest(IResponseListener<GetMeBetsResponse> responseListener) {
        super(URLSUFFIX, HTTPMETHOD);
        this.mResponseListener = responseListener;
    }

    @Override
    public void processResponse(String response) {
        // A plain Gson fills every matching field, unlike GetMeBetsMatchweekRequest, which honours
        // @Expose only. Malformed JSON is swallowed without logging and the listener is skipped.
        try {
            Gson gson = new GsonBuilder().create();
            GetMeBetsResponse matchesResponse = gson.fromJson(response, GetMeBetsResponse.class);
            if(mResponseListener != null)
                mResponseListener.onResponse(matchesResponse);
        } catch (JsonSyntaxException e) {
        }
    }
}
