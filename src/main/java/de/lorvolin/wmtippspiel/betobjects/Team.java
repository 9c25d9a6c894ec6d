package de.lorvolin.wmtippspiel.betobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Nicht nur WM-Länderteams, sondern beliebige Teams,
 * die an einem Turnier teilnehmen
 */
public class Team {

    /**
     * Die ID des Teams.
     */
    @Expose
    @SerializedName("teamID")
    private int id;

    /**
     * Die Flagge des Teams.
     */
    @Expose
    @SerializedName("flag")
    private String flag;

    /**
     * Der vollständige Name des Teams (z.B. "SpVgg Estikjen-Bergeshusen")
     */
    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Ein optionaler Kurzname des Teams (z.B. "Estik Berg").
     * Sollte kein shortName definiert sein, kann das Feld NULL sein
     */
    @Expose
    @SerializedName("shortName")
    private String shortName;

    /**
     * Der Rang des Teams in seiner Gruppe.
     */
    @Expose
    @SerializedName("rank")
    private int rank;


    /**
     * Die Anzahl an Punkten des Teams.
     */
    @Expose
    @SerializedName("points")
    private int points;

    @Expose
    @SerializedName("group")
    private String group;

    private int flagResource = -1;



    ///////////////// -- Getter

    public int getId() {
        return id;
    }

    public String getFlag() {
        return flag;
    }

    public String getTitle() {
        // Never null: a missing title becomes "". getShortName, by contrast, may return null.
        return title == null ? "" : title;
    }

    /**
     * May be null when no short name was sent; callers need a fallback such as getTitle.
     */
    public String getShortName() {
        return shortName;
    }

    public int getRank() {
        return rank;
    }

    public int getPoints() {
        return points;
    }




    ////////////// -- Setter


    public void setId(int id) {
        this.id = id;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setPoints(int points) {
        this.points = points;
    }



    public void setFlagResource(int resource) {
        this.flagResource = resource;
    }

    public int getFlagResource() {
        return flagResource;
    }

    public String getGroup() {
        // Never null: a missing group becomes "".
        return group == null ? "" : group;
    }
}
