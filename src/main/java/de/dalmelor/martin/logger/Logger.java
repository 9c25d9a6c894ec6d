/*
 * Sends messages to the debug log; a null message is logged as the text null through
 * String.valueOf.
 */
package de.dalmelor.martin.logger;

import android.util.Log;

/**
 * Writes debug messages to the Android log.
 */
public class Logger {
	public static void log(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}
}
