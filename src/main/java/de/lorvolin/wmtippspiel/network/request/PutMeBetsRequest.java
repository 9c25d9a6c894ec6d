/*
 * Saves the user's bet on one match with a PUT on "/me/bets/{week}/{match}", with the bet text
 * @Expose-marked under the JSON key "bet". The reply body is never parsed; instead, the listener
 * receives a PutMeBetsResponse built from the week and match IDs stored at construction.
 */
package de.lorvolin.wmtippspiel.network.request;

import android.util.Log;

import com.android.volley.Request.Method;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.wmtippspiel.network.response.PutMeBetsResponse;

public class PutMeBetsRequest extends Request implements IRequestWithResponse {
    private static final String URLSUFFIX = "/me/bets/";
    private static final int HTTPMETHOD = Method.PUT;

    @Expose
    @SerializedName("bet")
    private String bet;

    private IResponseListener<PutMeBetsResponse> mResponseListener ;
    /**
     * These IDs are kept so that processResponse can tell the listener which match the bet belongs
     * to.
     */
    private int matchID, matchWeekID;

    public PutMeBetsRequest(int WeekID, int matchID, String bet, IResponseListener<PutMeBetsResponse> responseListener) {
        // Week 2 and match 15 give "/me/bets/2/15". The bet text is also written to the info log.
        super(URLSUFFIX + WeekID + "/" + matchID, HTTPMETHOD);
        Log.i("PutMeRequest", "My bet is " + bet);
        this.bet = bet;
        this.matchWeekID = WeekID;
        this.matchID = matchID;
        this.mResponseListener = responseListener;
    }

    public String getBet() {
        return bet;
    }

    public void setBet(String bet) {
        this.bet = bet;
    }

    @Override
    public void processResponse(String response) {
        try {
            // The reply text is ignored, so the result depends only on the stored IDs, whatever
            // the server sent.
            PutMeBetsResponse parsedResponse = new PutMeBetsResponse(this.matchWeekID, this.matchID);
            if (mResponseListener != null) {
                mResponseListener.onResponse(parsedResponse);
            }
        } catch (JsonSyntaxException e) {
        }
    }
}
