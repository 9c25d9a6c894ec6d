/*
 * Holds app-wide constants: preference file names and keys, the API address, interstitial timing
 * and the store target. BASEURL can be overridden through a JVM system property, and URL appends
 * the API path to it.
 */
package de.lorvolin.wmtippspiel;

import de.dalmelor.martin.market.Market;

import java.sql.Date;

public class Settings {

    public static final boolean IS_BRAND_VERSION = false;

    public final static String PREFS = "Prefs";
    public final static String PREFS_USER = "Prefs_User";
    public final static String PREF_START_COUNT = "StartCounter";
    /**
     * reactOnUser shows the change-password prompt whenever the bet count is a multiple of this.
     */
    public final static int TIMES_TO_NOTIFY_PASSWORD_CHANGE = 3;
    public final static String PREF_BETS_COUNT = "BetCounter";
    public final static String PREF_HAS_CHANGED_PW = "ChangedPW";

    private final static String BASEURL = System.getProperty("wc2014.betting-app.example", "https://wc2014.betting-app.example");
    public static final String URL = BASEURL + "/api/v1";


    public static final boolean DEBUGLOG = false;

    public static final String FB_TRACKING = "YOUR_FACEBOOK_APP_ID";


    /**
     * Milliseconds from the start, or from a new intent, until MainActivity shows an interstitial.
     */
    public static final int DELAY_INTERSTITIAL = 6000;

    /**
     * The deprecated java.sql.Date constructor takes years since 1900 and a zero-based month,
     * which is why 1900 is subtracted.
     */
    public static final Date KO_PHASE_START = new Date(2014 - 1900, 5, 27);


    public static final String REDIRECT_URL = "\n\n http://m.betting-app.example/wm-tippspiel-280-de.htm";
    public static final String GCM_KEY = "YOUR_GCM_SENDER_ID";


    /**
     * This field is not final, so it can be reassigned at runtime; MainActivity reads it for the
     * rating box and for the interstitial settings.
     */
    public static Market.MarketNames MARKET = Market.MarketNames.GOOGLE;

}
