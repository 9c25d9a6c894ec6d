/*
 * Checks the ad and dialog helpers the app uses: AdManager banners and interstitials, the news
 * dialog, RatingBox, and the drawer's brand image with its campaign link. Some tests launch the
 * app and inspect what it requests from the server and shows. Others call the AdManager and
 * RatingBox singletons directly. Those singletons and the main looper's clock outlive a single
 * test. So some tests advance the clock first or restore server ad settings in finally, and
 * closeDialogs in AppTest dismisses the dialogs left behind.
 */
package de.lorvolin.wmtippspiel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.google.ads.AdView;
import com.inmobi.androidsdk.IMAdView;
import com.inneractive.api.ads.InneractiveAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import de.dalmelor.martin.admanager.AdManager;
import de.dalmelor.martin.market.Market;
import de.dalmelor.martin.ratingbox.RatingBox;

@RunWith(RobolectricTestRunner.class)
public class AdsAndBoxesTest extends AppTest {

	/**
	 * Depth-first search for the first WebView under view, the view itself included; returns null
	 * when there is none. Used on dialog decor views to tell a web interstitial from other
	 * dialogs.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = findWebView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void bannerFromTheAdServersVendor() throws Exception {
		final MainActivity activity = launchRegistered();
		final RelativeLayout slot = (RelativeLayout) activity.findViewById(R.id.main_rl_adview);
		assertTrue(idleUntil(() -> slot.getChildCount() == 1));
		assertTrue(slot.getChildAt(0) instanceof AdView);
		int[] rules = ((RelativeLayout.LayoutParams) slot.getChildAt(0).getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_VERTICAL]);
		// The request line is matched as a whole, so any change in the query's order or values
		// fails this.
		assertTrue(server.requests.contains("GET /tools/app/adserver.php?app=" + activity.getPackageName() + "&os=android&version=1.7&size=320x50&market=google"));
	}

	@Test
	public void eachVendorGetsItsOwnBannerView() throws Exception {
		MainActivity activity = launch(new Intent());
		RelativeLayout slot = new RelativeLayout(activity);
		AdManager ads = AdManager.getInstance();
		Class<?>[] views = {AdView.class, IMAdView.class, InneractiveAd.class};
		String[] vendors = {"admob", "inmobi", "inner-active"};
		for (int i = 0; i < vendors.length; i++) {
			ads.showBanner(activity, ads.new VendorData(new ArrayList<String>(Arrays.asList(vendors[i], "id-" + i, "30"))), slot, RelativeLayout.CENTER_IN_PARENT);
			assertEquals(1, slot.getChildCount());
			assertTrue(views[i].isInstance(slot.getChildAt(0)));
		}
		// the webview vendor brings no view of its own
		ads.showBanner(activity, ads.new VendorData(new ArrayList<String>(Arrays.asList("webview", "id-3", "30"))), slot, RelativeLayout.CENTER_IN_PARENT);
		// The webview vendor leaves the slot empty, clearing the previous banner; remove on the
		// empty slot keeps it empty.
		assertEquals(0, slot.getChildCount());
		ads.remove();
		assertEquals(0, slot.getChildCount());
	}

	@Test
	public void interstitialFromTheSecondStartOn() throws Exception {
		// a device that has been up for a while
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		launchRegistered();
		// idleFor runs posted work due within seven seconds, so a delayed interstitial would
		// already be showing when the dialogs are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		idle();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertTrue(findWebView(dialog.getWindow().getDecorView()) == null);
		}

		final MainActivity second = launch(new Intent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null));
		WebView ad = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertEquals(server.baseUrl() + "/ads/interstitial.html", shadowOf(ad).getLastLoadedUrl());
		assertTrue(server.requests.contains("GET /tools/app/adserver.php?app=" + second.getPackageName() + "&os=android&version=1.7&size=interstitial&market=google"));
	}

	@Test
	public void interstitialOpensOnTheRunningActivityWithTheServersId() throws Exception {
		AdManager ads = AdManager.getInstance();
		// the manager keeps the time of the last interstitial, also one of an earlier test
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		try {
			server.setAd("interstitial", "admob", "first-id");
			ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
			ads.showInterstitial(first.get(), Market.MarketNames.GOOGLE, 0, R.id.main_rl_adview);
			assertTrue(idleUntil(() -> adShown("AdMob first-id") != null));
			// the user leaves the app and starts it again in the same process
			first.pause().stop().destroy();
			server.setAd("interstitial", "admob", "second-id");
			MainActivity second = launch(new Intent());
			ads.showInterstitial(second, Market.MarketNames.GOOGLE, 0, R.id.main_rl_adview);
			assertTrue(idleUntil(() -> adShown("AdMob second-id") != null));
			// The dialog's context wraps the second activity, not the destroyed first one.
			assertEquals(second, ((ContextWrapper) adShown("AdMob second-id").getContext()).getBaseContext());
		} finally {
			// Restores the webview interstitial that interstitialFromTheSecondStartOn expects.
			server.setAd("interstitial", "webview", "/ads/interstitial.html");
		}
	}

	/**
	 * Returns the first shown AlertDialog whose message equals message, or null.
	 */
	private static Dialog adShown(String message) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void newsShowsEachItemOnce() throws Exception {
		List<String> shown = new ArrayList<String>();
		for (int start = 0; start < 3; start++) {
			MainActivity activity = launch(new Intent());
			idle();
			AlertDialog news = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			if (news != null && news.isShowing()) {
				shown.add(shadowOf(news).getTitle().toString());
				if (start == 0) {
					news.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
					idle();
					Intent link = shadowOf(activity).getNextStartedActivity();
					assertEquals(Intent.ACTION_VIEW, link.getAction());
					assertTrue(link.getData().toString().startsWith("http://m.apps.example/news-"));
				}
				news.dismiss();
			}
			// Clears the latest dialog, so a start that shows none reads null rather than the
			// previous news.
			ShadowAlertDialog.reset();
		}
		// two items, served in turn: three starts show each once
		assertEquals(2, shown.size());
		assertFalse(shown.get(0).equals(shown.get(1)));
	}

	@Test
	public void ratingBoxYesNoLater() throws Exception {
		MainActivity activity = launch(new Intent());
		RatingBox box = RatingBox.getInstance();
		assertTrue(box.showRatingBox(activity, Market.MarketNames.GOOGLE));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertFalse(box.showRatingBox(activity, Market.MarketNames.GOOGLE));
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(box.showRatingBox(activity, Market.MarketNames.GOOGLE));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(box.showRatingBox(activity, Market.MarketNames.GOOGLE));
	}

	@Test
	public void brandImageAndCampaignLink() throws Exception {
		final MainActivity activity = launchRegistered();
		final NetworkImageView brand = (NetworkImageView) activity.findViewById(R.id.drawer_brand);
		// the image loader hands on its answers in batches, after 100 ms
		assertTrue(idleUntil(() -> {
			// Each round moves the clock 100 ms on, so a batched answer is delivered before the
			// drawable is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return brand.getDrawable() != null;
		}));
		assertTrue(server.requests.contains("GET /img/tippspiel/tippspiel_icon.png"));
		// launchRegistered ensures the token is set, so the URI carries it.
		Uri campaign = Uri.parse("https://wc2014.betting-app.example/api/reservecampaign/" + activity.getNetwork().getAccesToken());

		brand.performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(campaign, opened.getData());
		drawer(activity, 6);
		assertEquals(campaign, shadowOf(activity).getNextStartedActivity().getData());
	}
}
