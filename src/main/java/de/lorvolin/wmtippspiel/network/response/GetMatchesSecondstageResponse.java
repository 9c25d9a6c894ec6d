/*
 * Gson target whose "secondStage" JSON object maps each string key to an array of Match objects,
 * read into a HashMap of lists; the annotation bridges the differently cased field name.
 */
package de.lorvolin.wmtippspiel.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.wmtippspiel.betobjects.Match;

import java.util.ArrayList;
import java.util.HashMap;

public class GetMatchesSecondstageResponse extends Response {
	
    @Expose
    @SerializedName("secondStage")
    private HashMap<String, ArrayList<Match>> secondstage;

	public HashMap<String, ArrayList<Match>> getSecondStage() {
		return secondstage;
	}

}
