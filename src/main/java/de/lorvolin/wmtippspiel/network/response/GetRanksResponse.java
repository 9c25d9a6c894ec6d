/*
 * Gson target reading the "rankings" array into User objects; the list keeps whatever order the
 * reply gives.
 */
package de.lorvolin.wmtippspiel.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.wmtippspiel.user.User;

import java.util.ArrayList;

public class GetRanksResponse extends Response {
	
	@Expose
	@SerializedName("rankings")
	private ArrayList<User> rankings;

	public ArrayList<User> getRankings() { return rankings; }

}
