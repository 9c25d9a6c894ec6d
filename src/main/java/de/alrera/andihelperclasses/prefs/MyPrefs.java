/*
 * Thin static wrappers for reading and writing ints in a named private SharedPreferences file.
 */
package de.alrera.andihelperclasses.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPrefs {

	static public int getInt(Context context, String preferenceFileName, String tag) {
		
		SharedPreferences prefs = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
		// A missing key yields -1. Use the other overload when -1 is a valid stored value.
		return prefs.getInt(tag, -1);
		
	}
	
	static public int getInt(Context context, String preferenceFileName, String tag, int defaultValue) {
		
		SharedPreferences prefs = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
		return prefs.getInt(tag, defaultValue);
		
	}
	
	static public boolean putInt(Context context, String preferenceFileName, String tag, int i ) {
		
		SharedPreferences prefs = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(tag, i);
		// commit writes synchronously and returns false if the write failed.
		return editor.commit();
		
	}
	
}
