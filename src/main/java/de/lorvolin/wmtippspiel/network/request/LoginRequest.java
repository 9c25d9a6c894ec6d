/*
 * Posts username and password to "/login". Both fields are @Expose-marked under the JSON keys
 * "username" and "password", and the reply is parsed into a RegisterResponse for the listener.
 */
package de.lorvolin.wmtippspiel.network.request;

import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.wmtippspiel.network.response.RegisterResponse;

public class LoginRequest extends Request implements IRequestWithResponse {
    private static final String URLSUFFIX = "/login";
    private static final int HTTPMETHOD = Method.POST;

    @Expose
    @SerializedName("username")
    private String userName;

    @Expose
    @SerializedName("password")
    private String password;

    /**
     * The listener field is public and may be replaced after construction. If it is null, the
     * parsed reply is dropped.
     */
    public IResponseListener<RegisterResponse> onResponseListener;

    public LoginRequest(String userName, String password, IResponseListener<RegisterResponse> onResponseListener) {
        super(URLSUFFIX, HTTPMETHOD);
        this.userName = userName;
        this.password = password;
        this.onResponseListener = onResponseListener;
    }

    @Override
    public void processResponse(String response) {
        // There is no try/catch here, so a malformed reply throws JsonSyntaxException out of
        // processResponse instead of being swallowed.
        Gson gson = new GsonBuilder().create();
        RegisterResponse registerResponse = gson.fromJson(response, RegisterResponse.class);
        if (this.onResponseListener != null)
            onResponseListener.onResponse(registerResponse);
    }
}
