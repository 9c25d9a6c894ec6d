package de.lorvolin.wmtippspiel.betobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Matchday as received from the server. There are no setters, so fields are only set during
 * deserialization.
 */
public class MatchWeek {

    /**
     * Die ID des Spieltages.
     * Diese kann zur eindeutigen Identifizierung verwendet werden.
     */
    @Expose
    @SerializedName("matchweekID")
    private int matchWeekID;

    /**
     * Der Titel des Spieltags.
     * Beispiel: "Spieltag"
     */
    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Der Untertitel des Spieltags.
     * Beispiel: "1./2. Dezember"
     */
    @Expose
    @SerializedName("subtitle")
    private String subtitle;

    /**
     * Liste der Begegnungen innerhalb des Spieltags.
     */
    @Expose
    @SerializedName("matches")
    private ArrayList<Match> matches;

    /**
     * TRUE, wenn alle Tipps für den Spieltag abgegeben wurden.
     */
    @Expose
    @SerializedName("allDone")
    private boolean allDone;

    /**
     * TRUE, wenn alle Spiele des Spieltags beendet wurden.
     */
    @Expose
    @SerializedName("allEnded")
    private boolean allEnded;

    /**
     * The Java field is named matchWeekID, but the JSON key is "matchweekID".
     */
    public int getMatchWeekID() {
        return matchWeekID;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Returns the stored list itself, not a copy, and null when the JSON lacks "matches".
     */
    public ArrayList<Match> getMatches() {
        return matches;
    }

    public boolean isAllDone() {
        return allDone;
    }

    public boolean isAllEnded() {
        return allEnded;
    }
}
