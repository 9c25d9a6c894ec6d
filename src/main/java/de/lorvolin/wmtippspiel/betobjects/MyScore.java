/*
 * Maps only the user's total points from the JSON key "total"; no accessor is declared.
 */
package de.lorvolin.wmtippspiel.betobjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gesamtanzahl an Punkten
 */

public class MyScore {

    @Expose
    @SerializedName("total")
    private int total;
}
