/*
 * Adds a friend to the current user with a POST on "/me/friends", identifying the friend either by
 * player ID or by username. Both fields are @Expose-marked under "playerID" and "username". The
 * parsed PostMeFriendResponse goes to the listener, if one was given.
 */
package de.lorvolin.wmtippspiel.network.request;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.wmtippspiel.network.response.PostMeFriendResponse;

public class PostMeFriendRequest extends Request implements IRequestWithResponse {
    private static final String URLSUFFIX = "/me/friends";
    private static final int HTTPMETHOD = Method.POST;

    @Expose
    @SerializedName("playerID")
    private int playerID;

    @Expose
    @SerializedName("username")
    private String username;

    private IResponseListener<PostMeFriendResponse> mResponseListener;
    /**
     * ID form: username stays null.
     */
    public PostMeFriendRequest(int playerID, IResponseListener<PostMeFriendResponse> responseListener) {
        super(URLSUFFIX, HTTPMETHOD);
        this.playerID = playerID;

        this.mResponseListener = responseListener;
    }

    /**
     * Name form: playerID keeps the int default of 0.
     */
    public PostMeFriendRequest(String username, IResponseListener<PostMeFriendResponse> responseListener) {
        super(URLSUFFIX, HTTPMETHOD);
        this.mResponseListener = responseListener;

        this.username = username;
    }


    @Override
    public void processResponse(String response) {
        // Malformed JSON is swallowed without logging, and the listener is skipped.
        try {
            Gson gson = new GsonBuilder().create();

            PostMeFriendResponse parsedResponse = gson.fromJson(response, PostMeFriendResponse.class);
            if (mResponseListener != null)
                mResponseListener.onResponse(parsedResponse);
        } catch (JsonSyntaxException e) {
        }
    }
}
