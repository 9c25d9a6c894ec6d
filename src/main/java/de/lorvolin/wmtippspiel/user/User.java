/*
 * Models a player as a change-notifying item: every setter except setRank stores its value and
 * then calls notifyChange(this). Gson maps the exposed fields to JSON keys that differ from the
 * field names, for example name to "username" and surname to "lastName". toJson and fromJson
 * handle only fields marked @Expose.
 */
package de.lorvolin.wmtippspiel.user;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.wmtippspiel.mvc.ItemBase;

public class User extends ItemBase<User> {
	@Expose
	@SerializedName("username")
	private String name;
	@Expose
	@SerializedName("points")
	private int points;
	@Expose
	@SerializedName("firstName")
	private String firstname;
	@Expose
	@SerializedName("lastName")
	private String surname;
	@Expose
	@SerializedName("playerID")
	private int id;
	@Expose
	@SerializedName("accessToken")
	private String accessToken;
	@Expose
	@SerializedName("password")
	private String password;
	@Expose
	@SerializedName("hasSetPassword")
	private boolean hasSetPassword = false;
	@Expose
	@SerializedName("picture")
	private String pictureURL;
	@Expose
	@SerializedName("rank")
	private int rank;
	private int drawableResource;

	public User(int points, String name, int drawableResource) {
		this.points = points;
		this.name = name;
		this.drawableResource = drawableResource;
	}

	public int getPoints() {
		return points;
	}

	public String getName() {
		return name;
	}

	public int getDrawableResource() {
		return drawableResource;
	}

	public void setPoints(int points) {
		this.points = points;
		notifyChange(this);
	}

	public void setName(String name) {
		this.name = name;
		notifyChange(this);
	}

	public void setDrawableResource(int drawableResource) {
		this.drawableResource = drawableResource;
		notifyChange(this);
	}

	public String toJson() {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}

	/**
	 * Inputs shorter than six characters are logged and give null, so callers must check the
	 * result. For example, "{}" has length 2 and returns null, while longer text is parsed by
	 * Gson.
	 */
	public static User fromJson(String json) {
		User user = null;
		if (json.length() < 6)
			Log.e("user", "Unable to generate User from Json " + json);
		else
			user = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, User.class);

		return user;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getSurname() {
		return surname;
	}

	public int getId() {
		return id;
	}

	public String getPictureURL() {
		return pictureURL;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
		notifyChange(this);
	}

	public void setSurname(String surname) {
		this.surname = surname;
		notifyChange(this);
	}

	public void setId(int id) {
		this.id = id;
		notifyChange(this);
	}

	public void setPictureURL(String pictureURL) {
		this.pictureURL = pictureURL;
		notifyChange(this);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		notifyChange(this);
	}

	public boolean hasSetPassword() {
		return hasSetPassword;
	}

	public int getRank() {
		return rank;
	}

	/**
	 * Unlike the other setters, changing rank sends no change notification.
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}

}
