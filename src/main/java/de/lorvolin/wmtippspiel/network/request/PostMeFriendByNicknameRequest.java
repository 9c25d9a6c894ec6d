/*
 * Adds a friend to the current user by nickname with a POST on "/me/friends". The name is
 * @Expose-marked under the JSON key "username", and the reply is parsed into a
 * PostMeFriendResponse for the listener, if one was given.
 */
package de.lorvolin.wmtippspiel.network.request;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.wmtippspiel.network.response.PostMeFriendResponse;

public class PostMeFriendByNicknameRequest extends Request implements IRequestWithResponse {
    private static final String URLSUFFIX = "/me/friends";
    private static final int HTTPMETHOD = Method.POST;

    @Expose
    @SerializedName("username")
    private String username;

    private IResponseListener<PostMeFriendResponse> mResponseListener;
    /**
     * The name is stored exactly as given; a null or empty value is not rejected here.
     */
    public PostMeFriendByNicknameRequest(String username, IResponseListener<PostMeFriendResponse> responseListener) {
        super(URLSUFFIX, HTTPMETHOD);
        this.mResponseListener = responseListener;

        this.username = username;
    }


    @Override
    public void processResponse(String response) {
        // Malformed JSON is swallowed silently, and the listener is then not called.
        try {
            Gson gson = new GsonBuilder().create();

            PostMeFriendResponse parsedResponse = gson.fromJson(response, PostMeFriendResponse.class);
            if (mResponseListener != null)
                mResponseListener.onResponse(parsedResponse);
        } catch (JsonSyntaxException e) {
        }
    }
}
