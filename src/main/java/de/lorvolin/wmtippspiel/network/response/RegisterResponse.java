/*
 * Carries the "accessToken" string of a registration reply; RegisterRequest reads it and stores it
 * only if it has at least two characters.
 */
package de.lorvolin.wmtippspiel.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterResponse extends Response {

	@Expose
	@SerializedName("accessToken")
	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

}
