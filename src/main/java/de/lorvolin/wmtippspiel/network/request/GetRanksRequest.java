/*
 * Fetches the rankings with a GET on "/rankings", parses the JSON body with a default Gson into a
 * GetRanksResponse and passes it to the listener, if one was given.
 */
package de.lorvolin.wmtippspiel.network.request;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.lorvolin.wmtippspiel.network.response.GetRanksResponse;

public class GetRanksRequest extends Request implements IRequestWithResponse {

    private static final String URLSUFFIX = "/rankings";
    private static final int HTTPMETHOD = Method.GET;
    private IResponseListener<GetRanksResponse> mResponseListener;

    public GetRanksRequest(IResponseListener<GetRanksResponse> responseListener) {
        super(URLSUFFIX, HTTPMETHOD);
        mResponseListener = responseListener;
    }

    @Override
    public void processResponse(String response) {
        // Malformed JSON is swallowed without any logging, so the listener is not called. A null
        // listener drops the parsed result.
        try {
            Gson gson = new GsonBuilder().create();
            GetRanksResponse ranksResponse = gson.fromJson(response, GetRanksResponse.class);
            if(mResponseListener != null)
                mResponseListener.onResponse(ranksResponse);
        } catch (JsonSyntaxException e) {
        }
    }
}
