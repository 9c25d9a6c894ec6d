/* Stand-in for the Facebook SDK's AppEventsLogger (com.facebook): events are kept in memory and
 * written to the log; nothing is sent. */
package com.facebook;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
	private static final List<String> loggedEvents = new ArrayList<String>();

	private final String applicationId;

	private AppEventsLogger(String applicationId) {
		this.applicationId = applicationId;
	}

	public static AppEventsLogger newLogger(Context ctx, String applicationId) {
		return new AppEventsLogger(applicationId);
	}

	public static void activateApp(Context ctx, String applicationId) {
		Log.i("AppEventsLogger", "activateApp " + applicationId);
	}

	public void logEvent(String eventName) {
		synchronized (loggedEvents) {
			loggedEvents.add(eventName);
		}
		Log.i("AppEventsLogger", applicationId + ": " + eventName);
	}

	/**
	 * Not a Facebook SDK method. It returns a copy of all events logged so far.
	 */
	public static List<String> getLoggedEvents() {
		synchronized (loggedEvents) {
			return new ArrayList<String>(loggedEvents);
		}
	}
}
