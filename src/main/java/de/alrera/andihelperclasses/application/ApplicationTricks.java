/*
 * Gives a rough tablet check from screen configuration and display density, and a launch counter
 * kept in private shared preferences. incrementStarts reads the count through getStarts and writes
 * it back plus one; both cast the context to Activity.
 */
package de.alrera.andihelperclasses.application;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;

public class ApplicationTricks {
	
	/**
	 * Key of the counter inside the preferences file named by PREFS.
	 */
	private static final String PREF_STARTS 	= "starts";
	private static final String PREFS 			= "lbtricks";
	
	/**
	 * Calculate, if the app is running on a tablet device. This is just a very, very, rough calculation, that may contain errors.
	 * 
	 * @param activityContext
	 * @return 
	 */
	public static boolean isTabletDevice(Context activityContext) {
	    try {
	        // Compute screen size
	        boolean screenLayoutTest = (activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
	            Configuration.SCREENLAYOUT_SIZE_XLARGE;
	        boolean is7InchTablet = false;
	        boolean is10InchTablet = false;
	        if (screenLayoutTest) {
	        	DisplayMetrics metrics = new DisplayMetrics();
	        	Display display = ((Activity)activityContext).getWindowManager().getDefaultDisplay();
	        	display.getMetrics(metrics);	        	
	        	// Only extra-large screens with medium, high, TV or extra-high density count as
	        	// tablets; any other density turns the result false.
	        	if ((metrics.densityDpi==DisplayMetrics.DENSITY_MEDIUM) || (metrics.densityDpi==DisplayMetrics.DENSITY_HIGH)) {
	        		is7InchTablet = true;
	        	} else if ((metrics.densityDpi==DisplayMetrics.DENSITY_TV) || (metrics.densityDpi==DisplayMetrics.DENSITY_XHIGH)) {
	        		is10InchTablet = true;
	        	}
	        	screenLayoutTest = (is7InchTablet || is10InchTablet);
	        }
	    
	        return screenLayoutTest;
	    } catch (Exception e) {

	        return false;
	    }
	}
	
	public static void incrementStarts(Context context) {
		SharedPreferences prefs = ((Activity)context).getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
		// commit writes synchronously; with no stored value getStarts yields 0, so the first call
		// stores 1.
		prefs.edit().putInt(PREF_STARTS, getStarts(context) + 1).commit();
	}
	
	public static int getStarts(Context context) {
		SharedPreferences prefs = ((Activity)context).getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
		return prefs.getInt(PREF_STARTS, 0);		
	}				
}
