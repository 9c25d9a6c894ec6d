/*
 * Gson target that turns the reply's "friends" array into User objects, each filled from the keys
 * that User maps.
 */
package de.lorvolin.wmtippspiel.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.wmtippspiel.user.User;

import java.util.ArrayList;

public class GetMeFriendsResponse extends Response {

	@Expose
	@SerializedName("friends")
	private ArrayList<User> friends;

	public ArrayList<User> getFriends() {
		return friends;
	}

}
