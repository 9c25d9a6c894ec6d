package de.dalmelor.martin.displayhelper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import de.dalmelor.martin.logger.Logger;

/**
 * 
 * Easily get all necessary informations about current display.
 * 
 *
 */

public class DisplayHelper {
	/**
	 * One shared instance is refilled on every call, so each method reads it right after filling
	 * it.
	 */
	private static DisplayMetrics metrics = new DisplayMetrics();
	
	
	/** 
	 * Logs things about panel size, density and type.  
	 * 
	 * @uses passed ctx has to be an Activity class due to the WindowManager
	 * 
	 */
	public static void logDisplayInfo(Context ctx) {
		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Logger.log("==================", "==================");
		Logger.log("Display", "Informations");
		Logger.log("Size", metrics.widthPixels + " x " + metrics.heightPixels);
		Logger.log("Density", metrics.density + "");
		Logger.log("Density DPI", metrics.densityDpi + "");
		Logger.log("ScaledDensity", metrics.scaledDensity + "");
		Logger.log("xDPI / yDPI", metrics.xdpi + " / " + metrics.ydpi);
		Logger.log("==================", "==================");
		
	// The mask keeps only the size bits. Any value other than large, normal or small, including
	// undefined, is logged as XLarge.
	if ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
	        Configuration.SCREENLAYOUT_SIZE_LARGE) {
	    Logger.log("Screen Size", "Large");
	}
	else if ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	        == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
	    Logger.log("Screen Size", "Normal");
	}
		else if ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
					== Configuration.SCREENLAYOUT_SIZE_SMALL) {
			Logger.log("Screen Size", "Small");
		} else {
			Logger.log("Screen Size", "XLarge");
		}
	
	// Only exact matches count; any other value, e.g. 320 or 480, is logged as Very High.
	if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
		Logger.log("Screen Density", "High");
	} else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
		Logger.log("Screen Density", "Medium");
	} else if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {
		Logger.log("Screen Density", "Low");
	} else {
		Logger.log("Screen Density", "Very High");
	}
}
	
	
	/**
	 * Lets you use the density of the current display instantly.
	 * 
	 * @param ctx
	 * @return The screen density.
	 */
	public static float getScreenDensity(Context ctx) {
		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// ctx must be an Activity, otherwise the cast above throws ClassCastException.
		return metrics.density;
	}
	
	
	/**
	 * Lets you use the width of the current display instantly.
	 * 
	 * @param ctx
	 * @return The screen width.
	 */
	public static float getScreenWidth(Context ctx) {
		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Pixel count, widened from int to float.
		return metrics.widthPixels;
	}
	
	
	/**
	 * Lets you use the height of the current display instantly.
	 * 
	 * @param ctx
	 * @return The screen height.
	 */
	public static float getScreenHeight(Context ctx) {
		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}
}
