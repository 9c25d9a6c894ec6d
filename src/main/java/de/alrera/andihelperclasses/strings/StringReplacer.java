/*
 * Replaces every occurrence of each map key in the string with the URL-encoded (UTF-8) value, as
 * used for filling query placeholders.
 */
package de.alrera.andihelperclasses.strings;

import de.alrera.andihelperclasses.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class StringReplacer {

	public static String replace(String string, HashMap<String, String> replacers) {
		String newString = string;
		for (String key : replacers.keySet()) {
			Logger.log("Replacer", key + "/" + replacers.get(key));
			try {
				// A value like "a b" becomes "a+b". UTF-8 is always available in Java, so the
				// catch is not expected to run.
				newString = newString.replace(key, URLEncoder.encode(replacers.get(key), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return newString;
	}
}
