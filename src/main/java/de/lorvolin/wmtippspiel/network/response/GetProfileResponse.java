/*
 * Holds one player's profile as Gson reads it from keys named like the fields: id, rank and
 * friends' rank as strings, the friend flag, names, username, points and picture. The getters and
 * setters are plain field access with no checks or change notifications, so a caller can also fill
 * or adjust an instance by hand.
 */
package de.lorvolin.wmtippspiel.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetProfileResponse extends Response {

	@Expose
	@SerializedName("playerID")
	private int playerID;
	/**
	 * Rank arrives here as a string, while User keeps rank as an int, so the two values cannot be
	 * swapped without a conversion.
	 */
	@Expose
	@SerializedName("rank")
	private String rank;
	@Expose
	@SerializedName("friendsRank")
	private String friendsRank;
	/**
	 * This stays false when the reply has no "isFriend" key.
	 */
	@Expose
	@SerializedName("isFriend")
	private boolean isFriend = false;
	@Expose
	@SerializedName("firstName")
	private String firstName;
	@Expose
	@SerializedName("lastName")
	private String lastName;
	@Expose
	@SerializedName("username")
	private String username;
	@Expose
	@SerializedName("points")
	private int points;
	@Expose
	@SerializedName("picture")
	private String picture;

	public int getPlayerID() {
		return playerID;
	}

	public String getRank() {
		return rank;
	}

	public String getFriendsRank() {
		return friendsRank;
	}

	public boolean isFriend() {
		return isFriend;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getUsername() {
		return username;
	}

	public int getPoints() {
		return points;
	}

	public String getPicture() {
		return picture;
	}

	public void setPlayerID(int playerID) {
		this.playerID = playerID;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setFriendsRank(String friendsRank) {
		this.friendsRank = friendsRank;
	}

	/**
	 * The setter is named setFriend, but it writes the same field that isFriend() reads.
	 */
	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

}
