/*
 * Checks that once BugReport.enableReports has run, an uncaught exception is posted to the bug
 * tracking path of StandInServer with the package name and the stack trace. The default handler is
 * swapped for a no-op first and restored in finally, so later tests see the handler they had.
 */
package de.dalmelor.martin.bugreports;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.net.URLDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BugReportTest {
	@Test
	public void uncaughtExceptionIsSentToTheBugTracker() throws Exception {
		StandInServer server = StandInServer.start();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
		});
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			BugReport.enableReports(activity);
			// Calling the installed handler directly, instead of throwing, leaves the test thread
			// alive.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("Abpfiff"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// Reports arrive URL-encoded, so the latest one is decoded before its text is searched.
		String report = URLDecoder.decode(server.bugReports.get(server.bugReports.size() - 1), "UTF-8");
		assertTrue(report.contains("package_name=de.lorvolin.wmtippspiel"));
		assertTrue(report.contains("java.lang.IllegalStateException: Abpfiff"));
		assertTrue(server.requests.contains("POST /bugtrack/android.php?lang=en&os=35"));
	}
}
