/*
 * Reads the current display's metrics and screen-size configuration through an Activity and logs
 * them or returns single values. Every method refills the one shared DisplayMetrics before reading
 * it, so a value always reflects the display at the time of that call.
 */
package de.alrera.andihelperclasses.newsbox;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import de.alrera.andihelperclasses.logger.Logger;

public class DisplayHelper {

	/**
	 * Shared by all methods and overwritten on each call, so callers must copy any value they want
	 * to keep rather than hold this object.
	 */
	private static DisplayMetrics metrics = new DisplayMetrics();


	/**
	 * Loggt alle möglichen Display-Informationen.
	 * @param ctx Context
	 */
	public static void logDisplayInfo(Context ctx) {

		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);


		// Separator lines frame the raw metrics block in the log.
		Logger.log("==================", "==================");

		Logger.log("Display", "Informations");
		Logger.log("Size", ""+metrics.widthPixels + " x " + metrics.heightPixels);
		// density is densityDpi divided by 160, so a 240 dpi screen logs 1.5.
		Logger.log("Density", ""+metrics.density);
		Logger.log("Density DPI", ""+metrics.densityDpi);
		Logger.log("ScaledDensity", ""+metrics.scaledDensity);
		Logger.log("xDPI / yDPI", ""+metrics.xdpi + " / " + metrics.ydpi );


		Logger.log("==================", "==================");



		// The size bits of screenLayout are masked out before comparing. Any value other than
		// large, normal or small, including an undefined size, falls through to the last branch
		// and is logged as XLarge.
		if ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			Logger.log("Screen Size", "Large");
		} else if((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			Logger.log("Screen Size", "Normal");
		} else if((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			Logger.log("Screen Size", "Small");
		} else {
			Logger.log("Screen Size", "XLarge");	
		}




		// Only the exact high, medium and low constants are named. Every other densityDpi, such as
		// 320 or 480, is logged as "Very High".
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
	 * Get the display density
	 * 
	 * @param ctx
	 * @return
	 */
	public static float getScreenDensity(Context ctx) {
		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The cast in these getters means ctx must be an Activity, or a ClassCastException is
		// thrown.
		return metrics.density;
	}

	/**
	 * Get width in pixels
	 */
	public static float getScreenWidth(Context ctx) {
		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Pixel counts are whole ints, returned widened to float.
		return metrics.widthPixels;
	}

	/**
	 * Get height in pixels
	 */
	public static float getScreenHeight(Context ctx) {
		((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

}
