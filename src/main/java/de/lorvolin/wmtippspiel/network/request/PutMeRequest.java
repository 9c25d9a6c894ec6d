/*
 * Updates the current user's account with a PUT on "/me". Callers set only the fields they want to
 * change through chainable setters, for example new
 * PutMeRequest(l).setFirstName(a).setPushToken(t), and any field left unset stays null. All five
 * fields are @Expose-marked under their JSON keys. The reply is parsed into a PutMeResponse for
 * the listener, if one was given.
 */
package de.lorvolin.wmtippspiel.network.request;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.wmtippspiel.network.response.PutMeResponse;

public class PutMeRequest extends Request implements IRequestWithResponse {
    private static final String URLSUFFIX = "/me";
    private static final int HTTPMETHOD = Method.PUT;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("firstName")
    private String firstName;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("pushToken")
    private String pushToken;

    private IResponseListener<PutMeResponse> mResponseListener;
    public PutMeRequest(IResponseListener<PutMeResponse> responseListener) {
        super(URLSUFFIX, HTTPMETHOD);
        mResponseListener = responseListener;
    }

    /**
     * Shortcut that presets username; a later setUserName call overwrites it.
     */
    public PutMeRequest(IResponseListener<PutMeResponse> responseListener, String userName) {
        this(responseListener);
        username = userName;
    }

    public PutMeRequest setUserName(String user) {
        this.username = user;
        return this;
    }

    public PutMeRequest setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public PutMeRequest setLastName (String lastName) {
        this.lastName = lastName;
        return this;
    }

    /**
     * The value is stored exactly as passed; no hashing happens here.
     */
    public PutMeRequest setPassword(String hashedPW) {
        this.password = hashedPW;
        return this;
    }

    /**
     * @return instance of this object for chain-call
     */
    public PutMeRequest setPushToken(String pushToken) {
        this.pushToken = pushToken;
        return this;
    }

    @Override
    public void processResponse(String response) {
        // Malformed JSON is swallowed without logging, and the listener is not called.
        try {
            Gson gson = new GsonBuilder().create();
            PutMeResponse parsedResponse = gson.fromJson(response, PutMeResponse.class);
            if (mResponseListener != null)
                mResponseListener.onResponse(parsedResponse);
        } catch (JsonSyntaxException e) {
        }
    }
}
