/* Stand-in for the remote stack trace handler (com.nullwire.trace): not served by any registry.
 * An uncaught exception's stack trace is posted to the given URL (fields package_name,
 * package_version, phone_model, android_version, stacktrace), then the previous handler runs. */
package com.nullwire.trace;

import android.content.Context;
import android.os.Build;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ExceptionHandler {
	public static boolean register(Context ctx, final String url) {
		final String packageName = ctx.getPackageName();
		String version = "unknown";
		try {
			version = ctx.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String packageVersion = version;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				StringWriter trace = new StringWriter();
				ex.printStackTrace(new PrintWriter(trace));
				// The real library saves the trace to a file at this point and sends it at the
				// next register, not at once.
				try {
					String body = "package_name=" + URLEncoder.encode(packageName, "UTF-8") + "&package_version=" + URLEncoder.encode(String.valueOf(packageVersion), "UTF-8")
							+ "&phone_model=" + URLEncoder.encode(String.valueOf(Build.MODEL), "UTF-8") + "&android_version=" + URLEncoder.encode(String.valueOf(Build.VERSION.RELEASE), "UTF-8")
							+ "&stacktrace=" + URLEncoder.encode(trace.toString(), "UTF-8");
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					connection.getResponseCode();
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		});
		// Always true; the real method returns whether saved traces were found to send.
		return true;
	}
}
