package de.alrera.andihelperclasses.undeprecateds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

/**
 * Helperklasse um die Actionbar zu manipulieren. Dabei werden die Funktionen
 * von neueren APIs genutzt, bzw. von anderen Versionen geerbte Methoden durch
 * Versionschecks unschaedlich gemacht
 */
@SuppressLint("NewApi")
public class ActionbarUndeprecateds {
	
	private static final String TAG = ActionbarUndeprecateds.class.getSimpleName();

	/**
	 * Does nothing below API 11, because Activity has no getActionBar before that level.
	 */
	public static void setBackgroundColor(Activity context, int color){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			context.getActionBar().setBackgroundDrawable(new ColorDrawable(color));
		}
	}

	public static void setTextColor(Activity context, int color){
		if(hasActionbar()){
			context.getResources();

			// Die Titel-ID der Actionbar wird aus den System-Ressourcen geholt
			int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");

			// getIdentifier returns 0 when the system has no such id, so only positive ids are
			// looked up.
			if (actionBarTitleId > 0) {
				TextView title = (TextView) context.findViewById(actionBarTitleId);
				if (title != null) {
					title.setTextColor(color);
					return;
				}
			}
			// Reached when the id is unknown or no view with that id is in this activity; the
			// title color then stays unchanged.
			Log.e(TAG, "Something went wrong");
		}
	}


	/**
	 * Liefert die Actionbarview, um sie manuel zu manipulieren
	 * @param context die Activity mit der Actionbar
	 * @return TextView mit Actionbartitel
	 * @throws NullPointerException, wenn keine Actionbar vorhanden oder die Titel-ID ungueltig
	 */
	public static TextView getTextView(Activity context)throws NullPointerException {
		// The exception is thrown only below API 11 or when the id is unknown. findViewById can
		// still yield null, so a null return is possible.
		if(hasActionbar()){
			context.getResources();

			// Die Titel-ID der Actionbar wird aus den System-Ressourcen geholt
			int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");

			if (actionBarTitleId > 0) {
				return (TextView) context.findViewById(actionBarTitleId);
			}
		}
		throw new NullPointerException("No Actionbar");
	}

	public static void hideActionBar(Activity context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try{
				// Any exception from requesting the feature or hiding is swallowed, so this call
				// never fails for the caller. Once content is set the request throws, and the bar
				// is still hidden.
				context.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			}catch(Exception e){

			}
			try{
				context.getActionBar().hide();
			}catch(Exception e){

			}
		}
	}

	public static void setBackBButtonActionbar(Activity context,boolean enable){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			context.getActionBar().setDisplayHomeAsUpEnabled(enable); 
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
	
	/**
	 * Checks only the API level, not whether this activity actually shows an action bar.
	 */
	public static boolean hasActionbar(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			return true;
		}else{
			return false;
		}
	}
	
}
