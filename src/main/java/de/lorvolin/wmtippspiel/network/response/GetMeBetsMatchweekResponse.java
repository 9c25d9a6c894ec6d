/*
 * Gson target holding the "matches" array of a reply as Match objects; getMatches returns the
 * parsed list, or null when the reply lacks the key.
 */
package de.lorvolin.wmtippspiel.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.wmtippspiel.betobjects.Match;

import java.util.ArrayList;

public class GetMeBetsMatchweekResponse extends Response {

	@Expose
	@SerializedName("matches")
	private ArrayList<Match> matches;

	public ArrayList<Match> getMatches() {
		return matches;
	}
	
}
