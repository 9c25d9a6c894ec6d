/*
 * Returns the two-letter-style language code of the JVM's default locale, for example "de".
 */
package de.alrera.andihelperclasses.deviceinfo;

import java.util.Locale;

public class DeviceInfo {

	public static String getDisplayLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
