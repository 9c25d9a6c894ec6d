/*
 * Gson target that captures the reply's "accessToken" string in a private field.
 */
package de.lorvolin.wmtippspiel.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponse extends Response {

	@Expose
	@SerializedName("accessToken")
	private String accessToken;

}
