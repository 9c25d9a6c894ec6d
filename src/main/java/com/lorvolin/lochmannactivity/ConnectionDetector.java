/*
 * Answers whether the device is online by handing the stored context to Connection.isOnline on
 * every call, so nothing is cached between calls.
 */
package com.lorvolin.lochmannactivity;

import android.content.Context;

import de.dalmelor.martin.connection.Connection;

/**
 * Tells whether the device has an established internet connection.
 */
public class ConnectionDetector {
	private Context context;

	public ConnectionDetector(Context context) {
		this.context = context;
	}

	public boolean isConnectedToInternet() {
		return Connection.isOnline(context);
	}
}
