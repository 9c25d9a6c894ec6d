package de.lorvolin.wmtippspiel.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterResponse extends Response {

	/**
	 * Mapped to "accessToken". setDeviceToken writes this same field.
	 */
	@Expose
	@SerializedName("accessToken")
	private String accessTokenToken;

	public String getAccessToken() {
		return accessTokenToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.accessTokenToken = deviceToken;
	}

}
