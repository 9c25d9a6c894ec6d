/*
 * Static network helpers: two checks read the active network from the system connectivity service,
 * and a server check is started by calling its execute method.
 */
package de.dalmelor.martin.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connection {
	/**
	 * Static, so setTimeOut changes the value for the whole process.
	 */
	public static int timeOut = 2000;

	public static void setTimeOut(int timeOut) {
		Connection.timeOut = timeOut;
	}

	/**
	 * Also true while a connection is still being set up, and false when there is no active
	 * network.
	 */
	public static boolean canUseInternet(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * Stricter than canUseInternet: true only once the active network is fully connected.
	 */
	public static boolean isOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}
	
	public static void isServerRunning(ServerCheck serverCheck) {
		serverCheck.execute();
	}
}
