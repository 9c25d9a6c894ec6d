/*
 * Gson target for a reply with an integer "total" and a "scores" array of Score objects; a missing
 * total reads as 0 and missing scores as null.
 */
package de.lorvolin.wmtippspiel.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.wmtippspiel.betobjects.Score;

import java.util.ArrayList;

public class GetScoreResponse extends Response {
	
    @Expose
	@SerializedName("total")
	private int total;
    @Expose
	@SerializedName("scores")
	private ArrayList<Score> scores;
	
	public int getTotal() {	return total; }
	public ArrayList<Score> getScores() { return scores; }


}
