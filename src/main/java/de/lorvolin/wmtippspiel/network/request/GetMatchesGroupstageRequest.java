/*
 * Fetches the group-stage matches with a GET on "/matches/groupstage", parses the JSON body with a
 * default Gson into a GetMatchesGroupstageResponse and passes it to the listener given at
 * construction.
 */
package de.lorvolin.wmtippspiel.network.request;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.lorvolin.wmtippspiel.network.response.GetMatchesGroupstageResponse;

public class GetMatchesGroupstageRequest extends Request implements IRequestWithResponse {
    private static final String URLSUFFIX = "/matches/groupstage";
    private static final int HTTPMETHOD = Method.GET;

    private IResponseListener<GetMatchesGroupstageResponse> mResponseListener;

    public GetMatchesGroupstageRequest(IResponseListener<GetMatchesGroupstageResponse> responseListener) {
        super(URLSUFFIX, HTTPMETHOD);
        this.mResponseListener = responseListener;
    }


    @Override
    public void processResponse(String response) {
        // Malformed JSON throws JsonSyntaxException, which is caught silently here, so nothing is
        // logged and the listener never fires. A null listener also drops the result.
        try {
            Gson gson = new GsonBuilder().create();
            GetMatchesGroupstageResponse groupstageResponse = gson.fromJson(response, GetMatchesGroupstageResponse.class);
            if(mResponseListener != null)
                mResponseListener.onResponse(groupstageResponse);
        } catch (JsonSyntaxException e) {
        }
    }
}
