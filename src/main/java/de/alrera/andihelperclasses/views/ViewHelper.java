/*
 * Static helpers for views, the activity's action bar and locale-aware number formatting. Drawable
 * calls branch on JELLY_BEAN and action bar calls on HONEYCOMB. Below HONEYCOMB, the action bar
 * methods do nothing, except setTitle, which falls back to the activity title. Colors arrive as
 * strings and go through Color.parseColor. The String overload of formatDouble parses its input
 * and hands the number to the double overload.
 */
package de.alrera.andihelperclasses.views;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

@SuppressLint({ "NewApi", })
public class ViewHelper {

	/*
	 * Durch diese Methode braucht man sich nicht um die Veraenderungen bezueglich
	 * des setBackground-Befehls zu sorgen.
	 */
	public static void setBackground(Context c, View bar, int ressourceID) {

		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			bar.setBackgroundDrawable(c.getResources().getDrawable(ressourceID));
		} else {
			bar.setBackground(c.getResources().getDrawable(ressourceID));
		}

	}

	public static void setImageSource(Context c, ImageView img, int id) {
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			img.setImageResource(id);
		} else {
			img.setImageDrawable(c.getResources().getDrawable(id));
		}
	}
	
	public static void setActionBarBackground(Activity a, String color) {

			// The color string must be one Color.parseColor accepts, such as "#FF0000"; otherwise
			// it throws IllegalArgumentException.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ActionBar bar = a.getActionBar();
				bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
			}
	}
	
	public static void setTitle(Activity context, String Title){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			context.getActionBar().setDisplayShowCustomEnabled(false);
			context.getActionBar().setDisplayShowTitleEnabled(true);
			context.getActionBar().setDisplayShowHomeEnabled(true);
			context.getActionBar().setTitle(Title);
		}else{
			context.setTitle(Title);
		}
	}
	
	public static void setActionBarTextColor(Activity context, String color){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			context.getResources();

			// Die Titel-ID der Actionbar wird aus den System-Ressourcen geholt
			int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");

			// The title view is found by its name in the platform's resources. If the id is 0 or
			// no such view exists in the activity, the color is left unchanged without any error.
			if (actionBarTitleId > 0) {
				TextView title = (TextView) context.findViewById(actionBarTitleId);
				if (title != null) {
					title.setTextColor(Color.parseColor(color));
				}
			}
		}
	}
	
	public static void setBackBButtonActionbar(Activity context,boolean enable){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			context.getActionBar().setDisplayHomeAsUpEnabled(enable); 
		} 
	}

	// Shows or hides the home icon area of the action bar; below HONEYCOMB the call has no effect.
	public static void setActionBarIconEnabled(Activity context,boolean enable){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			context.getActionBar().setDisplayShowHomeEnabled(enable); 
		} 
	}
	
	/**@param minD 2 für 0,00
	 * @param maxD 2 für 0,00
	 **/
	public static String formatDouble(int minD, int maxD, double numberToDecorate){
		
		// Grouping and decimal separators follow the default locale; for example, minD 2, maxD 2
		// and 1234.5 give "1,234.50" in US English and "1.234,50" in German.
		Locale fmtLocale = Locale.getDefault();
		NumberFormat formatter  = NumberFormat.getInstance(fmtLocale);
		
		// Maximum is set before minimum, and a minimum above the maximum raises the maximum; for
		// example, minD 3, maxD 1 gives max 1, then min 3 lifts max to 3, so 3 digits are shown.
		formatter.setMaximumFractionDigits(maxD);
		formatter.setMinimumFractionDigits(minD);
		
		return formatter.format(numberToDecorate);
		
	}
	
	public static String formatDouble(int minD, int maxD,String s){
		
		String returner="";
		
		try {
			// A null s returns the empty string. Text that parseDouble rejects, such as "abc" or
			// "1,5", has its stack trace printed and also yields the empty string.
			if(s != "" && s!= null)
				returner = formatDouble(minD,maxD,Double.parseDouble(s));		
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return returner;
	}
}
