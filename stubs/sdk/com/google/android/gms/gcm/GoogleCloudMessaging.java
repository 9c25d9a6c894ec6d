/* Stand-in for Google Cloud Messaging (com.google.android.gms.gcm): registration returns an id
 * computed from the package and the sender id; a push is delivered as the service would, as a
 * broadcast of the receive intent to the app's receiver. No GCM server is contacted. */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	private final Context ctx;

	private GoogleCloudMessaging(Context ctx) {
		this.ctx = ctx;
	}

	public static GoogleCloudMessaging getInstance(Context ctx) {
		return new GoogleCloudMessaging(ctx.getApplicationContext());
	}

	public String getMessageType(Intent intent) {
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].length() == 0) {
			throw new IOException("INVALID_SENDER");
		}
		// Only the first sender id is used here, while the real call registers every sender given.
		return "APA91-" + Integer.toHexString((ctx.getPackageName() + ":" + senderIds[0]).hashCode());
	}
}
