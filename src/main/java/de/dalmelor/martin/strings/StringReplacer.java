/*
 * Replaces each map key in a string with its value, URL-encoded as UTF-8, and logs each pair
 * first.
 */
package de.dalmelor.martin.strings;

import de.dalmelor.martin.logger.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

/**
 * A simple wrapper class for String replacing
 */
public class StringReplacer
{
	public static String replace(String string, HashMap<String, String> replacers)
	{
		String newString = string;
		Set<String> keys = replacers.keySet();
		for (String k : keys)
		{
			Logger.log("Replacer", k + "/" + replacers.get(k));
			try
			{
				// Every occurrence is replaced; if encoding throws, that key is left in place and
				// the loop goes on.
				newString = newString.replace(k, URLEncoder.encode(replacers.get(k), "UTF-8"));
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		return newString;
	}
}
