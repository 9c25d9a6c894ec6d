/*
 * Stateless helpers for the betting app's views. They look up flag drawables with a globe fallback
 * and convert between Calendar and ISO-8601 strings whose offset is written as +hh:mm. They also
 * convert "a:b" bet strings to and from two-int arrays, choose list item backgrounds by position,
 * convert between dp and px, and build the list animation and a placeholder team. fromCalendar and
 * toCalendar use the same pattern and undo each other's colon handling.
 */
package de.lorvolin.wmtippspiel.viewhelper;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;

import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.betobjects.Team;
import de.alrera.andihelperclasses.views.ViewHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WMHelper {

	/**
	 * @param isoFlag
	 *            in lower case.
	 * @return the Resource-ID of the Image
	 */
	public static int getCCRes(Context ctx, String isoFlag) {
		int ReturnValue;
		try {
			// Concatenating with "" turns a null flag into the name "null", which then looks up a
			// drawable of that name.
			ReturnValue = ctx.getResources().getIdentifier("" + isoFlag, "drawable",
					ctx.getPackageName());
			// An unknown flag code gives 0.
			if (ReturnValue == 0) {
				ReturnValue = ctx.getResources().getIdentifier("globe", "drawable", ctx.getPackageName());
			}
		} catch (Exception exc) {
			// Any exception during the lookup also falls back to the globe drawable.
			ReturnValue = ctx.getResources().getIdentifier("globe", "drawable", ctx.getPackageName());
		}
		return ReturnValue;
	}

	/**
	 * Creates a ISO-8601-Conform String from a given Calendar
	 * 
	 * @param calendar
	 *            the calendar
	 * @return ISO-8601-Conform String
	 */
	public static String fromCalendar(Calendar calendar) {
		Date date = calendar.getTime();
		// The Z pattern writes the offset without a colon. For example, an offset of +0200 gives
		// 24 characters: 19 for the date and time, then "+0200".
		String formatted = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(date);

		// Inserts a colon after index 22, splitting that offset into "+02:00"; this requires the
		// 24-character form produced above.
		return formatted.substring(0, 22) + ":" + formatted.substring(22);
	}

	/**
	 * @return ISO-8601-Conform String with the current Date and Time
	 */
	public static String now() {
		return fromCalendar(GregorianCalendar.getInstance());
	}

	/**
	 * Converts a ISO-8601-Conform String to a Calendar
	 * 
	 * @param iso8601string
	 *            ISO-8601-Conform String to convert
	 * @return Converted Calendar
	 * @throws ParseException
	 *             for most Exceptions
	 */
	public static Calendar toCalendar(String iso8601string) throws ParseException {
		Calendar calendar = GregorianCalendar.getInstance();
		// A trailing Z becomes +00:00 so that UTC strings have the same length and shape as offset
		// strings.
		String s = iso8601string.replace("Z", "+00:00");
		try {
			// Drops the character at index 22, the offset colon, so the offset matches the Z
			// pattern. Input shorter than 23 characters throws here and is reported as a
			// ParseException.
			s = s.substring(0, 22) + s.substring(23); // to get rid of the ":"
		} catch (IndexOutOfBoundsException e) {
			throw new ParseException("Invalid length", 0);
		}
		Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(s);
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * @param ctx
	 *            Context
	 * @param cal
	 *            Date to convert (Calendar-Object)
	 * @return Date-Only-String in the short date format of the default locale
	 */
	public static String getDateOnly(Context ctx, Calendar cal) {
		java.text.DateFormat df = java.text.DateFormat.getDateInstance(DateFormat.SHORT);
		return df.format(cal.getTime());
	}

	/**
	 * @param cal
	 *            Time to convert (Calendar-Object)
	 * @return Time-Only-String in Format HH:mm
	 */
	public static String getTimeOnly(Calendar cal) {
		// Uses the 24-hour clock with minutes and no seconds.
		java.text.DateFormat df = new SimpleDateFormat("HH:mm");
		return df.format(cal.getTime());
	}

	/**
	 * @param ctx
	 * @param iv
	 * @param flag
	 *            the Identifier of the flag
	 * 
	 *            ACHTUNG: Alle Parameter muessen != null sein
	 */
	@SuppressWarnings("deprecation")
	public static void setFlag(Context ctx, ImageView iv, String flag) {
		int flagRes;
		try {// versuche das Bild zu setzen
			// If the lookup or setting the image throws, the catch below falls back to the globe
			// drawable.
			flagRes = getCCRes(ctx, flag);
			ViewHelper.setImageSource(ctx, iv, flagRes);
		} catch (Exception e) {// verwende die Globus-Flagge, wenn Bild nicht gefunden
			Log.e("WMHelper", "Ressource of " + flag + " not found");
			flagRes = R.drawable.globe;
			ViewHelper.setImageSource(ctx, iv, flagRes);
		}
	}

	/**
	 * @param mybets
	 *            STring Format 1:3
	 * @return Array with the Bets Integerized Exmple: {1,3}
	 */
	public static int[] betSplitter(String mybets) {
		// Every path that cannot parse the input returns {0,0}: null, no colon, anything other
		// than two parts, or non-numeric parts. For example, "1:3" gives {1,3}, while "1:3:5",
		// "1:" and " 1:3" give {0,0}.
		int[] bets = new int[2];
		bets[1] = 0;
		bets[0] = 0;

		if (mybets == null) {
			bets[0] = 0;
			bets[1] = 0;
		} else if (mybets.contains(":")) {
			String[] sbets = mybets.split(":");
			try {
				if (sbets.length == 2) {
					// belegung des arrays fuer rueckgabe
					bets[0] = Integer.parseInt(sbets[0]);
					bets[1] = Integer.parseInt(sbets[1]);
				} else {
					bets[0] = 0;
					bets[1] = 0;
				}
			} catch (NumberFormatException nfe) {
				bets[0] = 0;
				bets[1] = 0;
			}
		}

		return bets;
	}

	/**
	 * @param bets
	 * @return String in Format {team1}:{team2}
	 * @throws IllegalArgumentException
	 *             If Length of Array != 2
	 */
	public static String betBuilder(int[] bets) throws IllegalArgumentException {
		// Exactly two values are needed, since the result is one score for each side; {2,1} gives
		// "2:1".
		if (bets.length != 2) {
			throw new IllegalArgumentException("bets count is not 2, it is " + bets.length);
		} else {
			return bets[0] + ":" + bets[1];
		}
	}

	/**
	 * Sets a Backgrounddrawable depending on position in a listview and size of the listview
	 * 
	 * @param ctx
	 *            Context
	 * @param view
	 *            view to change the Background of
	 * @param pos
	 *            position in the listview
	 * @param count
	 *            the aount of items in the listview
	 */
	@SuppressWarnings("all")
	public static void setListItemBackground(Context ctx, View view, int pos, int count) {
		// The order of the checks matters: with more than one item, the first gets the top
		// background and the last gets the bottom one. A single item (pos 0, count 1) gets the
		// single background, and everything else, including positions out of range, gets the
		// middle one.
		if (pos == 0 && count > 1) {
			ViewHelper.setBackground(ctx, view, R.drawable.listitem_top_background_selector);
		} else if (pos == (count - 1) && count > 1) {
			ViewHelper.setBackground(ctx, view, R.drawable.listitem_bottom_background_selector);
		} else if (pos == 0 && (count - 1) == 0) {
			ViewHelper.setBackground(ctx, view, R.drawable.listitem_single_background_selector);
		} else {
			ViewHelper.setBackground(ctx, view, R.drawable.listitem_middle_background_selector);
		}
	}

	/**
	 * This method converts device specific pixels to density independent pixels.
	 * 
	 * @param px
	 *            A value in px (pixels) unit. Which we need to convert into db
	 * @param context
	 *            Context to get resources and device specific display metrics
	 * @return A float value to represent dp equivalent to px value
	 */
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi divided by 160 gives the pixels per dp; at 320 dpi the factor is 2, so 100 px
		// becomes 50 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;

	}

	/**
	 * This method converts dp unit to equivalent pixels, depending on device density.
	 * 
	 * @param dp
	 *            A value in dp (density independent pixels) unit.
	 * @param context
	 *            Context to get resources and device specific display metrics
	 * @return A float value to represent px equivalent to dp depending on device density
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// The inverse of convertPixelsToDp: at 320 dpi, 50 dp becomes 100 px.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	/**
	 * @param ctx
	 *            the context to use
	 * @return LayoutAnimationController with standard List-Animation
	 */
	public static LayoutAnimationController getListAnimController(Context ctx) {
		/*
		 * Listview Animationen
		 */
		Animation slideupin = AnimationUtils.loadAnimation(ctx, R.anim.list_layout_anim);
		// 0.5 delays each child's start by half the animation's duration after the previous
		// child's.
		LayoutAnimationController lac = new LayoutAnimationController(slideupin, 0.5f);
		return lac;

	}

	/**
	 * Returns a team with id -1, empty names and the questionmark flag, for use where no real team
	 * is known.
	 */
	public static Team getDummyTeam() {
		Team t = new Team();
		t.setFlag("questionmark");
		t.setId(-1);
		t.setShortName("");
		t.setTitle("");
		return t;
	}

}
