/*
 * Reads the "matchweeks" array of a reply into MatchWeek objects; the field name differs in case
 * from the JSON key, and @SerializedName bridges the two.
 */
package de.lorvolin.wmtippspiel.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.wmtippspiel.betobjects.MatchWeek;

import java.util.ArrayList;

public class GetMeBetsResponse extends Response {
	
	@Expose
	@SerializedName("matchweeks")
	private ArrayList<MatchWeek> matchWeeks;
	
	public ArrayList<MatchWeek> getMatchWeeks() { return matchWeeks; }

}
