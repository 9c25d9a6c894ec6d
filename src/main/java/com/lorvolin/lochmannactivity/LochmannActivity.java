/*
 * Base activity for the app's screens. onCreate counts one start, lets the subclass prepare and
 * build its view, and then reads the subclass's settings objects to add a banner, register for
 * push messages and perhaps show news. getLochmannActivityInterface is used without a null check
 * in onCreate, onResume and showInterstitial, so it must never return null. getIAdView and
 * getINewsBox may return null to leave out the banner or the news box. onResume reports each
 * resume to Facebook app events with the configured id, and onDestroy calls remove on the shared
 * AdManager instance.
 */
package com.lorvolin.lochmannactivity;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.facebook.AppEventsLogger;

import de.alrera.andihelperclasses.application.ApplicationTricks;
import de.dalmelor.martin.admanager.AdManager;
import de.dalmelor.martin.gcm.GCMManager;
import de.dalmelor.martin.market.Market;
import de.dalmelor.martin.newsbox.NewsBox;

/**
 * Base activity: counts the app's starts, builds the view through {@link #initBeforeView()} and
 * {@link #onCreateView(Bundle)}, and joins banner and interstitial ads, push registration, the
 * news box and Facebook app events as the subclass's interfaces configure them.
 */
public abstract class LochmannActivity extends FragmentActivity {
	private static final String TAG = LochmannActivity.class.getSimpleName();

	/**
	 * Settings every subclass supplies; the same market name goes to the banner, the interstitial
	 * and the news box.
	 */
	public interface ILochmannActivity {
		boolean isGcmEnabled();

		Market.MarketNames getMarketName();

		long timeInMillisBetweenInterstitials();

		boolean isInterstitialEnebaled();

		String getFacebookID();
	}

	public interface IAdView {
		/** the view group the banner is added to */
		View getRootView();

		/** RelativeLayout rules for the banner */
		int[] getGravity();
	}

	/**
	 * Consulted only when isGcmEnabled returns true; the key goes to GCMManager, and the callback
	 * receives the registration id once it arrives.
	 */
	public interface IGCMSettings {
		String getGcmKey();

		void onPushTokenCreated(String registrationId);
	}

	/**
	 * The start count must be strictly greater than this value before news is shown.
	 */
	public interface INewsBox {
		int getStartsBeforeShow();
	}

	/**
	 * Runs after the start has been counted and before onCreateView.
	 */
	public abstract void initBeforeView();

	public abstract void onCreateView(Bundle savedInstanceState);

	public abstract ILochmannActivity getLochmannActivityInterface();

	public abstract IAdView getIAdView();

	public abstract IGCMSettings getIGCM();

	public abstract INewsBox getINewsBox();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Counting first means getStartCount already includes this start when the news box check
		// below runs.
		ApplicationTricks.incrementStarts(this);
		initBeforeView();
		// The view is built before the banner step, because the banner goes into the root view
		// that the subclass returns.
		onCreateView(savedInstanceState);

		ILochmannActivity settings = getLochmannActivityInterface();
		IAdView adView = getIAdView();
		// A null IAdView or a null root view skips the banner entirely.
		if (adView != null && adView.getRootView() != null) {
			AdManager.getInstance().showBanner(this, settings.getMarketName(), adView.getRootView(), adView.getGravity());
		}
		if (settings.isGcmEnabled()) {
			registerGCM();
		}
		INewsBox newsBox = getINewsBox();
		// Example: with getStartsBeforeShow returning 2, starts 1 and 2 skip the news, and start 3
		// shows it because 3 > 2.
		if (newsBox != null && getStartCount() > newsBox.getStartsBeforeShow()) {
			NewsBox.getInstance().showNextNews(this, settings.getMarketName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so each return to the activity is reported as
		// an activation.
		AppEventsLogger.activateApp(this, getLochmannActivityInterface().getFacebookID());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdManager.getInstance().remove();
	}

	/**
	 * Includes the current start, since onCreate increments the count before anything else runs.
	 */
	public int getStartCount() {
		return ApplicationTricks.getStarts(this);
	}

	/**
	 * Shows an interstitial while they are enabled, at most once per
	 * {@link ILochmannActivity#timeInMillisBetweenInterstitials()}.
	 */
	public void showInterstitial() {
		ILochmannActivity settings = getLochmannActivityInterface();
		// Settings are read again on each call, so a subclass can switch interstitials on or off
		// while the app runs.
		if (settings.isInterstitialEnebaled()) {
			AdManager.getInstance().showInterstitial(this, settings.getMarketName(), settings.timeInMillisBetweenInterstitials(),
					getIAdView().getRootView().getId());
		}
	}

	/**
	 * Gets a push registration id for {@link IGCMSettings#getGcmKey()} and hands it to
	 * {@link IGCMSettings#onPushTokenCreated(String)}.
	 */
	public void registerGCM() {
		final IGCMSettings gcmSettings = getIGCM();
		try {
			// The listener reports back through the IGCMSettings captured as final above, so the
			// callbacks can reach it after registerGCM has returned.
			new GCMManager(this, gcmSettings.getGcmKey(), new GCMManager.GCMListener() {
				@Override
				public void onRegister(String regId) {
					gcmSettings.onPushTokenCreated(regId);
				}

				@Override
				public void onError(GCMManager.ErrorCode errorCode, Dialog dlg) {
					// Every error is logged with the code's message; a dialog is shown only when
					// GCMManager supplies one.
					Log.e(TAG, errorCode.getMessage(LochmannActivity.this));
					if (dlg != null) {
						dlg.show();
					}
				}
			}, false);
		} catch (Exception e) {
			// Any exception while setting up registration is only logged, so onCreate carries on
			// with the news box step.
			Log.e(TAG, "GCM registration failed: " + e);
		}
	}

	/**
	 * The framework action bar, which stands in for the support action bar here.
	 */
	public ActionBar getSupportActionBar() {
		// Returns whatever getActionBar returns, including null when the window has no action bar.
		return getActionBar();
	}
}
