package de.dalmelor.martin.strings;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter
{

	/**
	 * Parses string with pattern, then reformats it in the default locale's date style. A string
	 * that does not match the pattern is returned as it is.
	 */
	public static String getLocalizedString(String pattern, String string)
	{
		DateFormat dateF = DateFormat.getDateInstance();
		SimpleDateFormat tf = new SimpleDateFormat(pattern);

		Date d = null;
		try
		{
			d = tf.parse(string);
		} catch (ParseException e)
		{
			e.printStackTrace();
			return string;
		}
		return dateF.format(d);
	}
}
