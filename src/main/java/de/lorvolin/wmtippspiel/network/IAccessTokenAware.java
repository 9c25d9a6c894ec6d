/*
 * Declares how the access token for server requests is read and saved.
 */
package de.lorvolin.wmtippspiel.network;

public interface IAccessTokenAware {
	public String getAccesToken();
	public void saveAccessToken(String accessToken);
}
