package de.lorvolin.wmtippspiel;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
