/*
 * Reads an error body with a plain Gson; a plain GsonBuilder ignores @Expose, and a body without a
 * message field leaves getMessage returning null.
 */
package de.lorvolin.wmtippspiel.network;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The error body the server sends with a 4xx status.
 */
public class JSONError {
	@Expose
	@SerializedName("message")
	private String message;

	public static JSONError fromJson(String json) {
		return new GsonBuilder().create().fromJson(json, JSONError.class);
	}

	public String getMessage() {
		return message;
	}
}
