/*
 * Reads a single Score object from the reply's "matchweek" key; the getter returns it, or null
 * when the key is absent.
 */
package de.lorvolin.wmtippspiel.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.wmtippspiel.betobjects.Score;

public class GetScoreMatchWeekResponse extends Response {

	@Expose
	@SerializedName("matchweek")
	private Score matchWeek;

	public Score getMatchWeek() {
		return matchWeek;
	}

}
