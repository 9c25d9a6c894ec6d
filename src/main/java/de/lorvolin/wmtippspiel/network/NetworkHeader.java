/*
 * Builds the request headers that describe the app, the device and the locale, and adds the access
 * token once one is set. The map is built lazily and cached until setAccesToken() discards it.
 * Both methods synchronize on the instance, and callers receive the cached map itself, so Network
 * copies it before changing it.
 */
package de.lorvolin.wmtippspiel.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NetworkHeader {

	private String accessToken;

	private String brand;

	private String acceptLanguage;

	private String appVersion;

	private String app;

	private String model;

	private int osVersion;

	public NetworkHeader(Context context) {
		app = context.getPackageName();
		String version;
		try {
			// An unknown package name leaves the version empty instead of failing construction.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName.toString();
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		appVersion = version;
		model = Build.MODEL;
		osVersion = Build.VERSION.SDK_INT;
		brand = Build.BRAND;
		// Language and country as two-letter codes, e.g. "de-DE"; a locale without a country gives "de".
		acceptLanguage = Locale.getDefault().getLanguage() + (Locale.getDefault().getCountry().length() > 0 ? "-" + Locale.getDefault().getCountry() : "");

	}

	/**
	 * Cached header map; null means it must be rebuilt on the next getParams().
	 */
	Map<String, String> map;

	/**
	 * Dropping the map makes the next getParams() include the new token, or leave it out when the
	 * token is null.
	 */
	public synchronized void setAccesToken(String accessToken) {
		this.accessToken = accessToken;
		map = null;
	}

	/**
	 * Every call between token changes returns the same map instance.
	 */
	public synchronized Map<String, String> getParams() {
		if (map == null) {
				map = new HashMap<>();

				map.put("X-App-App", app);
				map.put("X-App-App-Version", appVersion);
				map.put("X-App-OS", "android");
				map.put("X-App-OS-Version", osVersion + "");
				map.put("X-App-Model", model);
				map.put("X-App-Brand", brand);
				// The charset is fixed to UTF-8 here, whatever the request itself reports as its
				// body type.
				map.put("Content-Type", "application/json; charset=UTF-8");
				map.put("Accept-Language", acceptLanguage);
				// The token header is left out entirely rather than sent empty.
				if (accessToken != null)
					map.put("X-Access-Token", accessToken);

		}
		return map;
	}

}
