/*
 * Gson target reading the reply's "accessToken" string and exposing it through getAccessToken
 * without any validation here.
 */
package de.lorvolin.wmtippspiel.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PutMeResponse extends Response {

	@Expose
	@SerializedName("accessToken")
	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}

}
