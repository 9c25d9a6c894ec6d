/*
 * Asks the user once to rate the app in a chosen market and remembers the answer. showRatingBox
 * builds a yes/no/later dialog through the shared singleton. Yes opens the market page, with this
 * package's name filled into the market URL. No only marks the app as rated, and later changes
 * nothing. The rated flag is a boolean in the calling Activity's private preferences, so the box
 * stops appearing after yes or no.
 */
package de.dalmelor.martin.ratingbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import de.dalmelor.martin.dialoghelper.DialogHelper;
import de.dalmelor.martin.helperclasses.R;
import de.dalmelor.martin.logger.Logger;
import de.dalmelor.martin.market.Market;
import de.dalmelor.martin.strings.StringReplacer;

import java.util.HashMap;
import java.util.List;

public class RatingBox
{

	private static RatingBox instance;

	private static final String version = "1.0";

	private static final String debugTag = RatingBox.class.getName();
	/**
	 * Kept so that showRatingBox can refuse while an earlier box is still on screen.
	 */
	private AlertDialog dialog;

	public static RatingBox getInstance()
	{
		if (instance == null)
		{
			instance = new RatingBox();
		}
		return instance;
	}

	public static String getVersion() {
		return version;
	}

	// Returns if it is able to show the box or not
	public boolean showRatingBox(final Context ctx, final Market.MarketNames market)
	{
		if (dialog != null && dialog.isShowing()) // if box already visible return false
		{
			return false;
		} else
		{
			// Once the app is rated, the method returns false without building a dialog.
			if (!isRated(ctx)) // Check if already rated
			{
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The later button shares this listener but matches neither branch, so it
						// only closes the dialog, and the box can appear again.
						if (which == DialogInterface.BUTTON_POSITIVE)
						{
							String urlString = StringReplacer.replace(market.getMarketUrl(), new HashMap<String, String>()
																	{
																		{
																			put("%PACKAGE_NAME%", ctx.getPackageName());
																		}
																	});

							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(urlString));
							Logger.log("URLSTRING", urlString);

							// An empty list means no installed activity handles the URL; then an
							// error dialog is shown and the rated flag stays unset.
							List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
							if (list.size() > 0)
							{
								openUrl(ctx, urlString);
								rate(ctx);
							} else
							{
								DialogHelper.makeDialog(ctx, "Error", market.getFullName() + " not found.", ctx.getString(android.R.string.ok), null,
														false, null).show();
							}

						} else if (which == DialogInterface.BUTTON_NEGATIVE)
						{
							rate(ctx);
						}

					}
				};
				dialog = DialogHelper.makeDialog(ctx, ctx.getResources().getString(R.string.rate_title),
												 ctx.getResources().getString(R.string.rate_message),
												 ctx.getResources().getString(R.string.rate_yes),
												 ctx.getResources().getString(R.string.rate_no), true, listener);

				dialog.setButton(DialogInterface.BUTTON_NEUTRAL, ctx.getResources().getString(R.string.rate_later), listener);
				dialog.show();
				return true;
			}
		}
		return false;
	}

	private void openUrl(Context ctx, String url)
	{
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		ctx.startActivity(i);
	}

	private boolean isRated(Context ctx)
	{
		// ctx must be an Activity; the flag's key is this class's full name, and it defaults to
		// false when never written.
		return ((Activity) ctx).getPreferences(Context.MODE_PRIVATE).getBoolean(debugTag, false);
	}

	private void rate(Context ctx)
	{
		((Activity) ctx).getPreferences(Context.MODE_PRIVATE).edit().putBoolean(debugTag, true).commit();
	}

}
