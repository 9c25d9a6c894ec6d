/*
 * Describes one server call. Subclasses add body fields marked @Expose, and toJson serializes only
 * those fields, so urlSuffix and httpMethod, which have no @Expose, never enter the body.
 */
package de.lorvolin.wmtippspiel.network.request;

import com.google.gson.GsonBuilder;

/**
 * A request to the game's server: its URL suffix, its HTTP method (one of Volley's Request.Method)
 * and, as the body, the subclass's fields marked @Expose.
 */
public class Request {
	private String urlSuffix;
	private int httpMethod;

	public Request(String urlSuffix, int httpMethod) {
		this.urlSuffix = urlSuffix;
		this.httpMethod = httpMethod;
	}

	public String getUrlSuffix() {
		return urlSuffix;
	}

	public int getHttpMethod() {
		return httpMethod;
	}

	public String toJson() {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}
}
