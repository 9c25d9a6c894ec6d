/*
 * Holds one tournament group as Gson maps it: only fields marked @Expose are read or written, each
 * under its @SerializedName key. Plain getters and setters give access to the group id, the title
 * and the member teams.
 */
package de.lorvolin.wmtippspiel.betobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gruppe innerhalb des Turniers.
 * Bei einer WM wäre das z.B. "Gruppe E".
 */
public class GroupStage {

    @Expose
    @SerializedName("groupID")
    private int groupID;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("members")
    private ArrayList<Team> members;

    public int getGroupID() {
        return groupID;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Team> getMembers() {
        return members;
    }



    //Setter

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the given list reference itself, so later changes made through the caller's list also
     * show up in this group.
     */
    public void setMembers(ArrayList<Team> members) {
        this.members = members;
    }
}
