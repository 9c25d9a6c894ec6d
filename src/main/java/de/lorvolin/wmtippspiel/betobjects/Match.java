package de.lorvolin.wmtippspiel.betobjects;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.wmtippspiel.viewhelper.WMHelper;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Das Spiel zwischen zwei Mannschaften. Es kann noch nicht gestartet sein, es kann
 * gespielt werden oder es kann schon beendet sein.
 */
public class Match {

    /**
     * Der Tipp des Benutzers. Ein leerer Tipp wird von getBet als null geliefert.
     */
    @Expose
    @SerializedName("bet")
    private String bet = "0:0";

    @Expose
    @SerializedName("location")
    private String location;

    /**
     * Das Ergebnis des Spiels.
     */
    @Expose
    @SerializedName("result")
    private String result;

    /**
     * Startzeit des Spiels
     * Das Format sollte kompatibel mit
     * toCalendar in WMHelper sein.
     */
    @Expose
    @SerializedName("start")
    private String start;

    /**
     * Der Status, in dem sich das Spiel befindet: NEW, PLAYING, END
     */
    @Expose
    @SerializedName("state")
    private MatchState state;

    @Expose
    @SerializedName("teamA")
    private Team teamA;

    @Expose
    @SerializedName("teamB")
    private Team teamB;

    /**
     * Anzahl an Punkten, die durch den Tipp erreicht wurden.
     */
    @Expose
    @SerializedName("score")
    private int score;

    /**
     * Die ID des Spiels.
     */
    @Expose
    @SerializedName("matchID")
    private int matchID;

    @Expose
    @SerializedName("matchweekID")
    private int matchweekID;


    /**
     * Not exposed; filled lazily by getParsedDate and cached. setStart does not reset it, so once
     * parsed, a later start change is not reflected here.
     */
    private Calendar parsedDate;






    //////////// - VIEW-Variablen

    /**
     * Gibt an, ob ein Request für diesen Tipp an den Server geschickt wird.
     */
    private boolean isSending = false;


    /**
     * Diese Variable wird geändert, sobald der Benutzer einen Tipp editiert hat. Achtung, der
     * Tipp muss nicht sofort einen anderen Wert als der Wert vom Server haben.
     */
    private boolean isChanged = false;




    ////////////////// - Getter und Setter

    public int getMatchID() {
        return matchID;
    }

    public Team getTeamA() {
        // Never returns null: a missing team is replaced by WMHelper.getDummyTeam(), so callers
        // can read team fields without null checks.
        return teamA == null ? WMHelper.getDummyTeam() : teamA;
    }

    public Team getTeamB() {
        return teamB == null ? WMHelper.getDummyTeam() : teamB;
    }

    /**
     * A null or empty bet both come back as null. hasBetAlready uses the same test, so it is true
     * exactly when this returns non-null.
     */
    public String getBet() {
        return bet != null && !bet.equals("") ? bet : null;
    }

    public boolean hasBetAlready() {
        return bet != null && !bet.equals("");
    }

    public String getResult() {
        return result;
    }

    public String getLocation() {
        return location;
    }

    public String getStart() {
        return this.start;
    }

    public MatchState getState() {
        return state;
    }

    /**
     * Reads the field filled from the JSON key "score"; setPoints writes the same field.
     */
    public int getPoints() { return score; }




    public void setBet(String bet) {
        this.bet = bet;
    }


    public boolean isSending() { return isSending; }

    public boolean isChanged() {
        return isChanged;
    }


    public void setSending(boolean isSending) { this.isSending = isSending; }

    public void setChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }


    public void setMatchID(int matchID) {
        this.matchID = matchID;
    }

    public void setTeamA(Team teamA) {
        this.teamA = teamA;
    }

    public void setTeamB(Team teamB) {
        this.teamB = teamB;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setState(MatchState state) {
        this.state = state;
    }

    public void setPoints(int points) {
        score= points;
    }


    /**
     * The JSON carries the states in lowercase ("new", "playing", "end"); Gson maps any other
     * value to null, so getState can return null.
     */
    public enum MatchState {
        @Expose @SerializedName("new") NEW,
        @Expose @SerializedName("playing") PLAYING,
        @Expose @SerializedName("end") END
    }

    /**
     * Stellt das Startdatum als ein Calendar-Objekt zur verfügung.
     */
    public Calendar getParsedDate() {
        // The date is parsed only on the first call; every later call returns the cached Calendar.
        if (parsedDate == null) {
            try {
                parsedDate = WMHelper.toCalendar(start);
            } catch (ParseException e) {
                Log.e("MATCH", "unable to parse date " + start);
                // On a parse error the current time is used and cached, so later calls return this
                // fallback and do not retry the parse.
                parsedDate = GregorianCalendar.getInstance();
                e.printStackTrace();
            }
        }
        return parsedDate;
    }

    public int getMatchweekID() { return matchweekID; }
}
