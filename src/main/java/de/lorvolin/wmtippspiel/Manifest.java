/*
 * Holds the custom permission string for this package's cloud messages.
 */
package de.lorvolin.wmtippspiel;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "de.lorvolin.wmtippspiel.permission.C2D_MESSAGE";
    }
}
