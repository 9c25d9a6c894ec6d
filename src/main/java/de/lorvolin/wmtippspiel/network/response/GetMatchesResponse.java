/*
 * Maps the "groupStage" array of a match reply onto GroupStage objects, the same shape as the
 * group-stage response; a missing key leaves the list null.
 */
package de.lorvolin.wmtippspiel.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.wmtippspiel.betobjects.GroupStage;

import java.util.ArrayList;

public class GetMatchesResponse extends Response {
	
    @Expose
    @SerializedName("groupStage")
    private ArrayList<GroupStage> groupStage;

	public ArrayList<GroupStage> getGroupStage() {
		return groupStage;
	}

}
