/*
 * Gson target for a reply whose "groupStage" array is read into a list of GroupStage objects; the
 * getter returns that list, or null if the key was absent.
 */
package de.lorvolin.wmtippspiel.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.wmtippspiel.betobjects.GroupStage;

import java.util.ArrayList;

public class GetMatchesGroupstageResponse extends Response {
	
    @Expose
    @SerializedName("groupStage")
    private ArrayList<GroupStage> groupStage;

	public ArrayList<GroupStage> getGroupStage() {
		return groupStage;
	}

}
