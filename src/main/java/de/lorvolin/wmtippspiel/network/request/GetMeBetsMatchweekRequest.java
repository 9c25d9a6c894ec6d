/*
 * Fetches the current user's bets for one match week with a GET on "/me/bets/{week}", then passes
 * the parsed GetMeBetsMatchweekResponse to the listener, if one was given.
 */
package de.lorvolin.wmtippspiel.network.request;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import de.lorvolin.wmtippspiel.network.response.GetMeBetsMatchweekResponse;

public class GetMeBetsMatchweekRequest extends Request implements IRequestWithResponse {
    private static final String URLSUFFIX = "/me/bets";
    private static final int HTTPMETHOD = Method.GET;

    private IResponseListener<GetMeBetsMatchweekResponse> mResponseListener;
    /**
     * The week ID is joined with a slash, so WeekID 2 yields "/me/bets/2".
     */
    public GetMeBetsMatchweekRequest(final int WeekID, IResponseListener<GetMeBetsMatchweekResponse> responseListener) {
        super(URLSUFFIX + "/" + WeekID, HTTPMETHOD);
        this.mResponseListener = responseListener;
    }

    @Override
    public void processResponse(String response) {
        try {
            // Unlike the sibling requests, this Gson skips fields that lack @Expose. Only @Expose
            // fields of the response type are filled, and the others keep their defaults.
            // Malformed JSON is swallowed and the listener is skipped.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            GetMeBetsMatchweekResponse matchesResponse = gson.fromJson(response, GetMeBetsMatchweekResponse.class);
            if(mResponseListener != null)
                mResponseListener.onResponse(matchesResponse);
        } catch (JsonSyntaxException e) {
        }
    }
}
