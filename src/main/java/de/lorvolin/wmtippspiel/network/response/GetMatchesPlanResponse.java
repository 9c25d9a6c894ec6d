/*
 * Reads the reply's "matchweeks" array into a list of MatchWeek objects; the getter hands back
 * that list, which is null when the key is missing.
 */
package de.lorvolin.wmtippspiel.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.wmtippspiel.betobjects.MatchWeek;

import java.util.ArrayList;

public class GetMatchesPlanResponse extends Response {
	
    @Expose
    @SerializedName("matchweeks")
    private ArrayList<MatchWeek> matchweeks;

    public ArrayList<MatchWeek> getMatchweeks() {
        return matchweeks;
    }

}
