/*
 * Exercises the helper packages inside one activity that Robolectric builds fully, with native
 * graphics so views really draw into bitmaps. Fragment lifecycles are checked through messages
 * captured by ShadowLog, and dialogs are inspected through Robolectric shadows. The animated and
 * zoomable views are driven by drawing frames and feeding synthetic MotionEvents, partly through
 * AppTest helpers. JUnit makes a new instance for every test, so each test gets a fresh activity
 * and builds its own views and listeners.
 */
package de.dalmelor.martin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import de.dalmelor.martin.dialoghelper.DialogHelper;
import de.dalmelor.martin.displayhelper.DisplayHelper;
import de.dalmelor.martin.fragmenthelper.FragmentHelper;
import de.dalmelor.martin.fragmenthelper.LFragment;
import de.dalmelor.martin.market.Market;
import de.dalmelor.martin.strings.DateFormatter;
import de.dalmelor.martin.strings.StringReplacer;
import de.dalmelor.martin.views.ViewAnimHideShow;
import de.dalmelor.martin.zoomview.ZoomView;
import de.lorvolin.wmtippspiel.AppTest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {
	/**
	 * The activity is created, started and resumed, so fragment transactions can commit and the
	 * action bar exists when the test reads it.
	 */
	private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

	/**
	 * Changes only the debug tag, so the lifecycle messages LFragment logs can be read back under
	 * "Logged".
	 */
	public static class Logged extends LFragment {
		@Override
		protected String getDebugTag() {
			return "Logged";
		}
	}

	/**
	 * Returns a bare view, so the test can check that the fragment's view reached the window.
	 */
	public static class Shown extends android.app.Fragment {
		@Override
		public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle state) {
			return new View(getActivity());
		}
	}

	/**
	 * Keeps only the message text of each entry under the tag, in logged order; an unused tag
	 * gives an empty list.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void fragmentHelperReplacesFragmentsAndSetsTheActionBar() {
		FragmentHelper.replaceSupportFragment(activity, new Logged(), android.R.id.content, true, "logged");
		// Commits are queued, so pending transactions must run before findFragmentByTag can see
		// the fragment.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("logged").isAdded());
		// containsAll ignores order and any other messages, so further logging in LFragment does
		// not break the check.
		assertTrue(logs("Logged").containsAll(Arrays.asList("onAttach", "onCreate", "onActivityCreated", "onStart", "onResume")));
		// Replacing Logged must tear it down at least as far as onDestroyView, which the next
		// assertion checks.
		FragmentHelper.replaceSupportFragment(activity, new Fragment(), android.R.id.content, false, "plain");
		activity.getSupportFragmentManager().executePendingTransactions();
		assertTrue(logs("Logged").containsAll(Arrays.asList("onPause", "onStop", "onDestroyView")));

		// With a null tag, replaceFragment is expected to register the fragment under its class's
		// full name, which is why hasFragment looks up that name.
		String tag = android.app.Fragment.class.getName();
		FragmentHelper.replaceFragment(activity, android.app.Fragment.class, android.R.id.content, true, null);
		activity.getFragmentManager().executePendingTransactions();
		assertTrue(FragmentHelper.hasFragment(activity, tag));
		// The fragment disappearing after the pop shows that the preceding replace went onto the
		// back stack.
		FragmentHelper.popBackStack(activity);
		activity.getFragmentManager().executePendingTransactions();
		assertFalse(FragmentHelper.hasFragment(activity, tag));
		FragmentHelper.replaceFragment(activity, new Shown(), android.R.id.content, false, "shown");
		activity.getFragmentManager().executePendingTransactions();
		// isAttachedToWindow is true only once the view is part of the activity's window
		// hierarchy.
		assertTrue(activity.getFragmentManager().findFragmentByTag("shown").getView().isAttachedToWindow());

		FragmentHelper.setTitle(activity, "Tabelle");
		assertEquals("Tabelle", activity.getActionBar().getTitle());
		FragmentHelper.enableHomeButton(activity);
		// DISPLAY_HOME_AS_UP is a single bit among the display options, so it is masked out rather
		// than compared whole.
		assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		FragmentHelper.disableHomeButton(activity);
		assertEquals(0, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
	}

	@Test
	public void dialogHelperBuildsDialogs() {
		final List<Integer> clicks = new ArrayList<Integer>();
		// which is a button constant for button clicks and the item index for list clicks, so one
		// list holds both kinds.
		DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);
		AlertDialog question = DialogHelper.makeDialog(activity, "Titel", "Frage", "Ja", "Nein", false, listener);
		question.show();
		assertEquals("Titel", shadowOf(question).getTitle());
		assertEquals("Frage", shadowOf(question).getMessage());
		assertFalse(shadowOf(question).isCancelable());
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the click work the dialog posts, before the next dialog is
		// built.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog list = DialogHelper.makeDialog(activity, 0, new CharSequence[] {"eins", "zwei"}, true, listener);
		list.show();
		shadowOf(list).clickOnItem(1);
		// The negative button gives BUTTON_NEGATIVE (-2), then tapping the second entry gives
		// index 1.
		assertEquals(Arrays.asList(DialogInterface.BUTTON_NEGATIVE, 1), clicks);

		// The positive text is null and the dialog is expected to be indeterminate, with no
		// positive button.
		ProgressDialog progress = DialogHelper.makeDialog(activity, "Lädt", "Bitte warten", null, "Abbrechen", true, true, listener);
		assertTrue(progress.isIndeterminate());
		assertNull(progress.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	@Test
	public void displayStringsAndMarkets() {
		// Robolectric's default display has density 1.0; width and height must equal the display
		// metrics exactly, hence delta 0.
		assertEquals(1f, DisplayHelper.getScreenDensity(activity), 0);
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, DisplayHelper.getScreenWidth(activity), 0);
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, DisplayHelper.getScreenHeight(activity), 0);

		HashMap<String, String> values = new HashMap<String, String>();
		values.put("%TEAM%", "Côte d'Ivoire");
		values.put("%ID%", "7");
		// Each placeholder is replaced by its URL-encoded value, while the rest of the template
		// stays as written: ô becomes its UTF-8 bytes %C3%B4, the space becomes +, the apostrophe
		// %27, and & and = are not encoded.
		assertEquals("team=C%C3%B4te+d%27Ivoire&id=7", StringReplacer.replace("team=%TEAM%&id=%ID%", values));
		// The expected text comes from the default locale's date format, so the test holds in any
		// locale; GregorianCalendar months start at 0, so 6 is the seventh month, matching "07".
		assertEquals(java.text.DateFormat.getDateInstance().format(new java.util.GregorianCalendar(2014, 6, 13).getTime()),
				DateFormatter.getLocalizedString("dd.MM.yyyy", "13.07.2014"));
		// Text that does not match the pattern comes back unchanged.
		assertEquals("Finale", DateFormatter.getLocalizedString("dd.MM.yyyy", "Finale"));

		// The market URL keeps its %PACKAGE_NAME% placeholder unfilled.
		assertEquals("market://details?id=%PACKAGE_NAME%", Market.MarketNames.GOOGLE.getMarketUrl());
		assertEquals("amazon", Market.MarketNames.AMAZON.getShortName());
		assertEquals("Amazon App Store", Market.MarketNames.AMAZON.getFullName());
	}

	@Test
	public void viewAnimHideShowHidesAndShows() throws Exception {
		// The view must sit in the activity's window so drawing the parent advances its fade.
		ViewAnimHideShow view = new ViewAnimHideShow(activity);
		activity.setContentView(view);
		assertTrue(view.hide());
		// After one frame the fade is still running.
		AppTest.drawFrames((View) view.getParent(), Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 1);
		// while the fade runs, another hide is refused
		assertFalse(view.hide());
		AppTest.drawFrames((View) view.getParent(), Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 2);
		// Once the fade ends the view is INVISIBLE rather than GONE, so it keeps its place in the
		// layout.
		assertEquals(View.INVISIBLE, view.getVisibility());
		// Hiding an already hidden view is refused, while showing it starts a fade back in.
		assertFalse(view.hide());
		assertTrue(view.show());
		AppTest.drawFrames((View) view.getParent(), Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 3);
		assertEquals(View.VISIBLE, view.getVisibility());
		// Showing an already visible view is refused, just as a second hide is.
		assertFalse(view.show());
	}

	@Test
	public void zoomViewFitsCentresAndMapsTaps() {
		ZoomView zoom = new ZoomView(activity);
		final List<String> events = new ArrayList<String>();
		// The change listener records the content x before and after; the touch listener records
		// the tap in content coordinates and the zoom at that moment.
		zoom.setZoomViewChangeListener((oldContent, newContent) -> events.add(oldContent.x + ">" + newContent.x));
		zoom.setZoomViewTouchListener((touch, currentZoom) -> events.add(touch.x + "," + touch.y + "@" + currentZoom));
		// Setting the viewport also gives the view its measured size.
		zoom.setViewportDimensions(400, 300);
		assertEquals(400, zoom.getMeasuredWidth());
		zoom.setContentDimensions(800, 600);
		assertEquals(new RectF(0, 0, 800, 600), zoom.getContentRect(new RectF()));
		// 400/800 and 300/600 are both 0.5, the zoom at which the whole content fits the viewport.
		assertEquals(0.5f, zoom.getZoomLimit(), 0);

		zoom.setZoomLevels(-1, 2);
		// zoomToFit only takes effect once the view is laid out and drawn.
		zoom.zoomToFit();
		zoom.layout(0, 0, 400, 300);
		zoom.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart count as a tap.
		zoom.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
		zoom.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 150, 0));
		// the content started at the screen's size
		assertTrue(events.get(0).endsWith(">800.0"));
		// At zoom 0.5 with the content at the origin, screen (100, 150) maps to content (100/0.5,
		// 150/0.5) = (200, 300).
		assertEquals("200.0,300.0@0.5", events.get(1));
	}

	@Test
	public void zoomViewKeepsToItsBoundsRedrawsWhenCentredAndHoldsStillWhenAPinchBegins() {
		// An array holds the count because the anonymous subclass can only capture effectively
		// final variables.
		final int[] invalidations = {0};
		// Counting invalidate calls shows whether a method asked for a redraw.
		ZoomView zoom = new ZoomView(activity) {
			@Override
			public void invalidate() {
				invalidations[0]++;
				super.invalidate();
			}
		};
		// The bounds source lambda reads this flag, so each loop pass can change its answer.
		final boolean[] align = {true};
		final List<Float> taps = new ArrayList<Float>();
		zoom.setZoomViewTouchListener((touch, currentZoom) -> taps.add(touch.x));
		// The source is consulted to decide whether content dragged past a border is brought back.
		zoom.setZoomViewBoundsSource(() -> align[0]);
		zoom.setViewportDimensions(400, 300);
		zoom.setContentDimensions(800, 600);
		zoom.layout(0, 0, 400, 300);
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		// dragged past the left border, the content comes back to it while the source asks for that
		for (boolean aligned : new boolean[] {true, false}) {
			align[0] = aligned;
			long t = SystemClock.uptimeMillis();
			zoom.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
			// Moving the finger 100 px to the right drags the content past its left border.
			zoom.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 150, 0));
			zoom.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 150, 0));
			// Sixty draws give any settling motion enough frames to finish before the tap.
			for (int i = 0; i < 60; i++) {
				zoom.draw(new Canvas(bitmap));
			}
			AppTest.tap(zoom, 0, 150);
		}
		// Aligned, the content returns and screen x 0 is content x 0; not aligned, it stays
		// shifted by 100 px at zoom 1, so screen x 0 is content x -100.
		assertEquals(Arrays.asList(0f, -100f), taps);

		// A minimum zoom of 1.5 forces a zoom change, applied on the next draw.
		zoom.setZoomLevels(1.5f, 2);
		zoom.draw(new Canvas(bitmap));
		AppTest.tap(zoom, 0, 150);
		AppTest.pinchBegins(zoom, 300, 150);
		zoom.draw(new Canvas(bitmap));
		AppTest.tap(zoom, 0, 150);
		// Starting a pinch must not move the content: the same screen point maps to the same
		// content x, within one pixel.
		assertEquals(taps.get(2), taps.get(3), 1);

		// Resetting the counter leaves only the calls made by center.
		invalidations[0] = 0;
		zoom.center();
		assertTrue(invalidations[0] > 0);
	}
}
