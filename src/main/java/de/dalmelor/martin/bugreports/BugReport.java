/*
 * Registers a crash handler that sends uncaught exceptions to a bug tracker address, read from a
 * system property with a built-in fallback.
 */
package de.dalmelor.martin.bugreports;

import android.content.Context;
import android.os.Build;

import com.nullwire.trace.ExceptionHandler;

import java.util.Locale;

public class BugReport {
	public static void enableReports(Context ctx){
		// The query adds the device language and SDK level, such as lang=de&os=19.
		String ex = System.getProperty("bugtracker.example", "http://bugtracker.example") + "/bugtrack/android.php?lang=" + Locale.getDefault().getLanguage() + "&os=" + Build.VERSION.SDK_INT;
		ExceptionHandler.register(ctx, ex);
	}
}
