/*
 * Asks an ad server which ad network to use and then shows a banner or an interstitial from AdMob,
 * InMobi or Inneractive, or a web page in a dialog. The public showBanner and showInterstitial
 * methods fill the request URL with the package name, OS, version, ad size and market, and run an
 * HttpGetTask. The listener parses the response into VendorData, whose key picks the network
 * branch in the private or VendorData overloads. The single instance keeps one banner view and one
 * interstitial object per network and reuses them across calls until remove() drops them. It is
 * also the listener for all three SDKs and shows interstitials once their load callbacks fire.
 */
package de.dalmelor.martin.admanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.inmobi.androidsdk.IMAdInterstitial;
import com.inmobi.androidsdk.IMAdInterstitialListener;
import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.inneractive.api.ads.InneractiveAd;
import com.inneractive.api.ads.InneractiveAdListener;

import de.dalmelor.martin.connection.DefaultHttpGetListener;
import de.dalmelor.martin.connection.HttpGetData;
import de.dalmelor.martin.connection.HttpGetListener;
import de.dalmelor.martin.connection.HttpGetTask;
import de.dalmelor.martin.displayhelper.DisplayHelper;
import de.dalmelor.martin.logger.Logger;
import de.dalmelor.martin.market.Market;
import de.dalmelor.martin.strings.StringReplacer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implementation for AdManager
 * for usage see {@link #showBanner(Context, Market.MarketNames, int, int...)}
 * and {@link #showInterstitial(Context, Market.MarketNames, long, int)}
 *
 */
public class AdManager implements AdListener, IMAdListener, IMAdInterstitialListener, InneractiveAdListener {
	/**
	 * The host part can be replaced through a system property; each %NAME% placeholder is filled
	 * by StringReplacer in the three request-building methods, so a renamed placeholder must be
	 * renamed in all of them.
	 */
	private final static String BASEURL = System.getProperty("adserver.example", "http://adserver.example") + "/tools/app/adserver.php?app=%PACKAGE_NAME%&os=%OS%&version=%VERSION%&size=%SIZE%&market=%MARKET%";

	private final static String OPERATING_SYSTEM = "android";
	/**
	 * Sent to the server as %VERSION% and written to the log when the instance is created.
	 */
	private final static String VERSION_NUMBER = "1.7";

	private final static String DEBUGTAG = AdManager.class.getName();
	/**
	 * Uptime of the last interstitial request that passed the throttle in showInterstitial. It
	 * starts at 0, so the first call passes once uptime reaches millisPassed.
	 */
	private long millis;

	/*
	 * Ad Views
	 */
	private AdView admobView;
	/**
	 * Created on the first interstitial for that network and reused afterwards; only remove()
	 * clears it.
	 */
	private InterstitialAd admobInterstitial;

	private IMAdView inmobiView;
	private IMAdInterstitial inmobiInterstitial;

	/**
	 * Gets its refresh interval and listener once at construction; remove() calls cleanUp on it
	 * before dropping it.
	 */
	private InneractiveAd innerActiveView;

	/**
	 * Null means normal requests. Any non-null array, even an empty one, turns on InMobi test
	 * mode, and each entry is added as an AdMob test device.
	 */
	private String[] testDevices = null;

	/**
	 * Holds every view and interstitial, so all callers share one set of ad objects.
	 */
	private static AdManager instance;

	/**
	 * Returns the single instance of the ad manager
	 * @return
	 */
	public static AdManager getInstance() {
		// Created on first use; later calls return the same object.
		if (instance == null) {
			instance = new AdManager();
		}

		return instance;
	}

	private AdManager() {
		Logger.log(DEBUGTAG, "Version : " + getVersion() + "    / OS : " + OPERATING_SYSTEM);
	}

	private static String getVersion() {
		return VERSION_NUMBER;
	}

	/**
	 * Maps the vendor key sent by the server to its enum constant. It is filled from
	 * AD_VENDORS.values(), so a new constant is recognised without further changes, and keys not
	 * in the map are ignored by both showBanner and showInterstitial.
	 */
	private static final HashMap<String, AD_VENDORS> mapVendors = new HashMap<String, AD_VENDORS>(){
		private static final long serialVersionUID = 1L;
		{
			for(AD_VENDORS vendor:AD_VENDORS.values()){
				put(vendor.adString(), vendor);
			}
		}
	};

	/**
	 * 
	 *           all ad vendors we know
	 */
	private static enum AD_VENDORS {
		/**
		 * Each string must equal the first response line the server sends for that network.
		 */
		AdMob("admob"),
		InMobi("inmobi"),
		WebView("webview"),
		InnerActive("inner-active"),
		;

		private AD_VENDORS(String ad){
			this.ad = ad;
		}

		public String adString() {
			return ad;
		}

		private String ad;

	}

	/**
	 * Sent as %SIZE% so the server can answer separately for banners and interstitials.
	 */
	private static enum AD_SIZES {
		Banner("320x50"),
		Interstitial("interstitial");

		private AD_SIZES(String size) {
			this.size = size;
		}

		public String getSize() {
			return size;
		}

		private String size;
	}

	/**
	 * Sets test devices. Useful if you make builds that have changes the can effect your connected test devices
	 * @param deviceIDs Every device id has to be set. You can use {@link AdRequest#TEST_EMULATOR} to simulate an emulator
	 */
	public void setTestDevices(String... deviceIDs){
		// Calling this with no arguments stores an empty array, which still switches InMobi
		// requests to test mode.
		this.testDevices = deviceIDs;
	}

	/**
	 * Displays a banner ad until {@link #remove()} is called
	 * @param ctx activity this should be added to
	 * @param market market mame
	 * @param idView id of view to add this to
	 * @param gravity rules added to the layout params if the view is a RelativeLayout
	 * @throws IllegalArgumentException if either context or market is null
	 */
	public void showBanner(final Context ctx, final Market.MarketNames market, int idView, final int... gravity) throws IllegalArgumentException{
		// Both checks run before the cast below; a context that is not an Activity fails there
		// with ClassCastException.
		if (ctx == null)
			throw new IllegalArgumentException("Context must not be null.");
		if (market == null)
			throw new IllegalArgumentException("Market must not be null.");

		final ViewGroup v = (ViewGroup)((Activity)ctx).findViewById(idView);

		// If no view has this id, no request is made and nothing happens.
		if (v != null) {
			String urlString = StringReplacer.replace(BASEURL, new HashMap<String, String>(){{
				put("%PACKAGE_NAME%", ctx.getPackageName());
				put("%OS%", OPERATING_SYSTEM);
				put("%VERSION%", getVersion());
				put("%SIZE%", AD_SIZES.Banner.getSize());
				put("%MARKET%", market.getShortName());
			}});

			// Runs when HttpGetTask delivers the response; an incomplete response is dropped with
			// no banner and no retry.
			HttpGetListener listener = new DefaultHttpGetListener(){

				@Override
				public void onDataRetrieved(HttpGetData httpGetData) {
					super.onDataRetrieved(httpGetData);
					VendorData vendorData = new VendorData(httpGetData.getData());
					if(vendorData.isComplete()){
						showBanner(ctx, vendorData, v, gravity);
					}
				}
			};
			new HttpGetTask(ctx, urlString, listener, false).execute();
		}
	}

	/**
	 * Same flow as the id-based overload, but takes the container directly; the view must be a
	 * ViewGroup or the cast fails.
	 */
	public void showBanner(final Context ctx, final Market.MarketNames market, View view, final int... gravity) throws IllegalArgumentException{
		if (ctx == null)
			throw new IllegalArgumentException("Context must not be null.");
		if (market == null)
			throw new IllegalArgumentException("Market must not be null.");

		final ViewGroup v = (ViewGroup)view;

		if (v != null) {
			String urlString = StringReplacer.replace(BASEURL, new HashMap<String, String>(){{
				put("%PACKAGE_NAME%", ctx.getPackageName());
				put("%OS%", OPERATING_SYSTEM);
				put("%VERSION%", getVersion());
				put("%SIZE%", AD_SIZES.Banner.getSize());
				put("%MARKET%", market.getShortName());
			}});

			HttpGetListener listener = new DefaultHttpGetListener(){

				@Override
				public void onDataRetrieved(HttpGetData httpGetData) {
					super.onDataRetrieved(httpGetData);
					VendorData vendorData = new VendorData(httpGetData.getData());
					if(vendorData.isComplete()){
						showBanner(ctx, vendorData, v, gravity);
					}
				}
			};
			new HttpGetTask(ctx, urlString, listener, false).execute();
		}
	}

	public class VendorData extends HttpGetData{

		private boolean isDirty = false;
		private String key;
		private int interval;
		private String id;

		public VendorData(ArrayList<String> data) {
			super(data);

			// A response with fewer than three lines throws IndexOutOfBoundsException and is
			// marked incomplete. A NullPointerException while reading the lines does the same.
			try{
				setKey(data.get(0));

				setId(data.get(1));

				// A non-numeric third line does not make the data incomplete; the interval falls
				// back to 0, which leaves the InMobi refresh at its default.
				try{
					setInterval(Integer.parseInt(data.get(2)));
				}catch(NumberFormatException nfe){
					setInterval(0); //assume no interval given
					nfe.printStackTrace();
				}


			}catch(IndexOutOfBoundsException aioobe){
				aioobe.printStackTrace();
				isDirty = true;
			}catch(NullPointerException npe){
				npe.printStackTrace();
				isDirty = true;
			}
		}

		public boolean isComplete(){
			return !isDirty;
		}

		public int getInterval() {
			return interval;
		}

		private final void setInterval(int interval) {
			this.interval = interval;
		}

		public String getId() {
			return id;
		}

		private final void setId(String id) {
			this.id = id;
		}

		public String getKey() {
			return key;
		}

		private final void setKey(String key) {
			this.key = key;
		}
	}

	/**
	 * Places the ad from a parsed response into v. It builds full-width layout params whose height
	 * depends on the screen size, creates or reuses the network's view, detaches every banner view
	 * from any parent, and adds the chosen one. An unknown vendor key does nothing.
	 */
	public void showBanner(Context ctx, VendorData vendorData, final ViewGroup v, int... gravity){

		if(v != null){
			final String key = vendorData.getKey();

			if(mapVendors.containsKey(key)){
				final String id = vendorData.getId();
				Log.i(DEBUGTAG, "Ad id " + id);
				final int interval = vendorData.getInterval();
				final float density = DisplayHelper.getScreenDensity((Activity) ctx);
				// Only size classes above LARGE, which is the extra-large class, get a 90 dp
				// banner; all others get 50. For example, an extra-large screen at density 2.0
				// gives a height of 180 px.
				final int size = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE ? 90 : 50;
				final int height = (int) (size * density);

				ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
				// Rules are applied only for a RelativeLayout container. Passing no gravity
				// arguments gives an empty array, so no rule is added.
				if(v instanceof RelativeLayout && gravity != null){
					for(int rule:gravity){
						((RelativeLayout.LayoutParams)params).addRule(rule);
					}
				}

				View view = null;
				switch(mapVendors.get(key)){
				case AdMob:{
					Log.i(DEBUGTAG, AD_VENDORS.AdMob.adString());
					// The view, its ad unit id and its size are fixed when it is first created.
					// Later responses with a different id reuse the old view until remove() is
					// called.
					if(admobView == null){
						final int screenlayout = ctx.getResources().getConfiguration().screenLayout;
						admobView = new AdView((Activity) ctx, (screenlayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE ? AdSize.IAB_LEADERBOARD:AdSize.BANNER, id);
						admobView.setAdListener(this);
					}

					AdRequest adRequest = new AdRequest();
					if(testDevices != null){
						for(String device:testDevices){
							adRequest.addTestDevice(device);
						}
					}
					// A new ad is requested on every call, even when the view is reused.
					admobView.loadAd(adRequest);

					view = admobView;

					break;
				}
				case InMobi:{
					Log.i(DEBUGTAG, AD_VENDORS.InMobi.adString());
					if(inmobiView == null){
						final int screenlayout = ctx.getResources().getConfiguration().screenLayout;
						// InMobi ad unit: larger unit on big screens, banner unit otherwise
						inmobiView = new IMAdView((Activity) ctx,(screenlayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE ? 11 : 15, id);
						inmobiView.setIMAdListener(this);
						// The refresh interval is applied only when the view is created and only
						// for positive values.
						if(interval > 0){
							inmobiView.setRefreshInterval(interval);
						}

					}

					//request
					IMAdRequest request = new IMAdRequest();
					// Test mode follows only whether setTestDevices was called; the device IDs
					// themselves are not passed to InMobi.
					request.setTestMode(testDevices != null);
					inmobiView.setIMAdRequest(request);
					inmobiView.loadNewAd();

					view = inmobiView;

					break;
				}
				case WebView:{

					break;
				}
				case InnerActive:{
					Log.i(DEBUGTAG, AD_VENDORS.InnerActive.adString());
					if(innerActiveView == null){
						// Only the Inneractive branch issues no explicit load call; the view gets
						// its id, interval and listener here at creation.
						innerActiveView = new InneractiveAd((Activity) ctx, id, InneractiveAd.IaAdType.Banner, interval, this);
					}


					view = innerActiveView;

					break;
				}

				}

				// All banner views are detached first, so switching networks leaves a single
				// banner, and re-adding a reused view does not fail because it still has a parent.
				removeView(admobView);
				removeView(inmobiView);
				removeView(innerActiveView);

				// The webview vendor brings no view of its own.
				if(view != null){
					v.addView(view, params);
				}
			}
		}
	}

	/**
	 * Displays an interstitial ad
	 * @param ctx activity to show the ad in
	 * @param market
	 * @param millisPassed
	 * @param idView id of a view in the activity
	 * @throws IllegalArgumentException if either context or market is null
	 */
	public void showInterstitial(final Context ctx, final Market.MarketNames market, long millisPassed, int idView) {
		// Throttles requests by uptime. For example, with millisPassed 60000, a last request at
		// 100000 and now at 130000, the gap of 30000 is too small and the call does nothing. The
		// timestamp is updated before the request, so a failed or incomplete response still
		// counts.
		long currentMillis = SystemClock.uptimeMillis();
		if(currentMillis - millis >= millisPassed){
			millis = currentMillis;

			if (ctx == null)
				throw new IllegalArgumentException("Context must not be null.");
			if (market == null)
				throw new IllegalArgumentException("Market must not be null.");

			final ViewGroup v = (ViewGroup)((Activity)ctx).findViewById(idView);
			String urlString = StringReplacer.replace(BASEURL, new HashMap<String, String>(){{
				put("%PACKAGE_NAME%", ctx.getPackageName());
				put("%OS%", OPERATING_SYSTEM);
				put("%VERSION%", getVersion());
				put("%SIZE%", AD_SIZES.Interstitial.getSize());
				put("%MARKET%", market.getShortName());
			}});

			HttpGetListener listener = new DefaultHttpGetListener(){

				@Override
				public void onDataRetrieved(HttpGetData httpGetData) {
					super.onDataRetrieved(httpGetData);
					VendorData vendorData = new VendorData(httpGetData.getData());
					if(vendorData.isComplete()){
						Logger.log(DEBUGTAG, "Showing Interstitial");
						showInterstitial(ctx, vendorData, v);
					}
				}
			};
			new HttpGetTask(ctx, urlString, listener, false).execute();
		}
	}

	/**
	 * Only starts loading for AdMob and InMobi; the ad appears later, from onReceiveAd or
	 * onAdRequestLoaded. The web view vendor treats the id as a URL, and Inneractive displays
	 * through its static call.
	 */
	private void showInterstitial(final Context ctx, VendorData vendorData, ViewGroup v) {
		String key = vendorData.getKey();
		final String id = vendorData.getId();

		if(mapVendors.containsKey(key)){
			switch(mapVendors.get(key)){
			case AdMob:{
				Log.i(DEBUGTAG, AD_VENDORS.AdMob.adString());
				if(admobInterstitial == null){
					admobInterstitial = new InterstitialAd((Activity) ctx, id);
				}
				// The listener is set on every call, including for a reused object, so onReceiveAd
				// can recognise and show it.
				admobInterstitial.setAdListener(this);

				AdRequest adRequest = new AdRequest();
				if(testDevices != null){
					for(String device:testDevices){
						adRequest.addTestDevice(device);
					}
				}
				admobInterstitial.loadAd(adRequest);


				break;
			}
			case InMobi:{
				Log.i(DEBUGTAG, AD_VENDORS.InMobi.adString());
				if(inmobiInterstitial == null){
					inmobiInterstitial = new IMAdInterstitial((Activity) ctx, id);
				}

				inmobiInterstitial.setIMAdInterstitialListener(this);

				IMAdRequest request = new IMAdRequest();
				request.setTestMode(testDevices != null);
				inmobiInterstitial.setIMAdRequest(request);

				inmobiInterstitial.loadNewAd();


				break;
			}
			case WebView:{
				Log.i(DEBUGTAG, AD_VENDORS.WebView.adString());
				showWebView(ctx, id);
				break;
			}
			case InnerActive:{
				Log.i(DEBUGTAG, AD_VENDORS.InnerActive.adString());
				InneractiveAd.displayInterstitialAd(ctx, null, id, this);
				break;
			}

			}

		}
	}

	/**
	 * Shows the page in a single-column WebView, centred in a RelativeLayout inside an
	 * AlertDialog; the OK button has no listener, so it only closes the dialog.
	 */
	private void showWebView(Context ctx, String url) {
		WebView webView = new WebView(ctx);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webView.loadUrl(url);
		RelativeLayout rl = new RelativeLayout(ctx);
		rl.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		rl.addView(webView, params);
		new AlertDialog.Builder(ctx).setView(rl).setPositiveButton(android.R.string.ok, null).show();
	}


	/**
	 * Accepts null and views that have no parent, so callers can pass every banner field without
	 * checking it.
	 */
	private void removeView(View v){
		if(v != null){
			if(v.getParent() != null){
				((ViewGroup)v.getParent()).removeView(v);
			}
		}
	}

	/**
	 * Detaches the banners and forgets every ad object, so the next showBanner or showInterstitial
	 * call builds new objects with the then-current context, id and size.
	 */
	public void remove(){

		removeView(admobView);
		removeView(inmobiView);
		removeView(innerActiveView);

		admobView = null;
		inmobiView = null;
		admobInterstitial = null;
		inmobiInterstitial = null;
		if(innerActiveView != null){
			innerActiveView.cleanUp();
		}
		innerActiveView = null;
	}

	@Override
	public void onDismissScreen(Ad arg0) {
		Log.i(DEBUGTAG, "AdMob dismissing full-screen Ad");
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode error) {
		Log.e(DEBUGTAG, "AdMob failed to receive Ad " + error.toString());
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		Log.i(DEBUGTAG, "AdMob leave App");
	}

	@Override
	public void onPresentScreen(Ad arg0) {
		Log.i(DEBUGTAG, "AdMob presenting full-screen Ad");
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		// This callback fires for banners and interstitials alike; only the stored AdMob
		// interstitial is shown, and only once it reports ready.
		if((arg0 == admobInterstitial && admobInterstitial.isReady())){
			admobInterstitial.show();
		}

		Log.i(DEBUGTAG, "AdMob Ad received");
	}

	/**
	 * This and the remaining InMobi and Inneractive callbacks are required by the listener
	 * interfaces and do nothing.
	 */
	@Override
	public void onAdRequestFailed(IMAdInterstitial adView, IMAdRequest.ErrorCode errorCode) {

	}

	@Override
	public void onAdRequestLoaded(IMAdInterstitial adView) {
		// Shows the InMobi interstitial only once its state is READY.
		if(IMAdInterstitial.State.READY.equals(adView.getState())){
			adView.show();
		}
	}

	@Override
	public void onDismissAdScreen(IMAdInterstitial adView) {

	}

	@Override
	public void onLeaveApplication(IMAdInterstitial adView) {

	}

	@Override
	public void onShowAdScreen(IMAdInterstitial adView) {

	}

	@Override
	public void onAdRequestCompleted(IMAdView arg0) {

	}

	@Override
	public void onAdRequestFailed(IMAdView arg0, IMAdRequest.ErrorCode errorCode) {

	}

	@Override
	public void onDismissAdScreen(IMAdView arg0) {

	}

	@Override
	public void onLeaveApplication(IMAdView arg0) {

	}

	@Override
	public void onShowAdScreen(IMAdView arg0) {

	}

	@Override
	public void onIaAdClicked() {

	}

	@Override
	public void onIaAdExpand() {

	}

	@Override
	public void onIaAdExpandClosed() {

	}

	@Override
	public void onIaAdFailed() {

	}

	@Override
	public void onIaAdReceived() {

	}

	@Override
	public void onIaAdResize() {

	}

	@Override
	public void onIaAdResizeClosed() {

	}

	@Override
	public void onIaDefaultAdReceived() {

	}

	@Override
	public void onIaDismissScreen() {

	}

}
