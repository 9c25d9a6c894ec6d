package de.lorvolin.wmtippspiel.betobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Der Spieltag mit Tipp-Begegnungen und Punktzahl, der anzeigt, wieviel Punkte
 * für den Tipp verdient wurden
 */
public class Score extends MatchWeek {

    /**
     * Anzahl an Punkten für diesen Spieltag
     */
    @Expose
    @SerializedName("points")
    private int points;

    /**
     * Points for the whole matchday, kept separate from each Match's own score.
     */
    public int getPoints() {
        return points;
    }
}
