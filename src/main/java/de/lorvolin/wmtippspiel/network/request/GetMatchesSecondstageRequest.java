/*
 * Fetches the knockout-stage matches with a GET on "/matches/secondstage", parses the JSON body
 * with a default Gson into a GetMatchesSecondstageResponse and passes it to the listener, if one
 * was given.
 */
package de.lorvolin.wmtippspiel.network.request;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.lorvolin.wmtippspiel.network.response.GetMatchesSecondstageResponse;

public class GetMatchesSecondstageRequest extends Request implements IRequestWithResponse {

    private static final String URLSUFFIX = "/matches/secondstage";
    private static final int HTTPMETHOD = Method.GET;

    private IResponseListener<GetMatchesSecondstageResponse> mResponseListener;

    public GetMatchesSecondstageRequest(IResponseListener<GetMatchesSecondstageResponse> responseListener) {
        super(URLSUFFIX, HTTPMETHOD);
        this.mResponseListener = responseListener;
    }


    @Override
    public void processResponse(String response) {
        // Malformed JSON is caught silently: nothing is logged and the listener is not called. A
        // null listener drops the parsed result.
        try {
            Gson gson = new GsonBuilder().create();
            GetMatchesSecondstageResponse secondstageResponse = gson.fromJson(response, GetMatchesSecondstageResponse.class);
            if(mResponseListener != null)
                mResponseListener.onResponse(secondstageResponse);
        } catch (JsonSyntaxException e) {
        }
    }
}
