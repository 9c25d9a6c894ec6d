/*
 * Robolectric tests, with native graphics so drawn pixels can be read back, for the matches
 * screen's three tabs and the views behind them. openMatches registers, opens drawer entry 1 and
 * switches the tab host to the plan (0), the group tables (1) or the KO bracket (2). Tests then
 * wait for data before they read adapter views. The sectioned adapter's position mapping and the
 * zoom view's fit, drag and pinch handling are also driven directly. RecordingCanvas captures both
 * the drawn texts and the pixels, so a box in the bracket can be found by its colour.
 */
package de.lorvolin.wmtippspiel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.lorvolin.wmtippspiel.betobjects.Team;
import de.lorvolin.wmtippspiel.fragment.matches.groupstage.GroupView;
import de.lorvolin.wmtippspiel.fragment.matches.kostagedraw.SecondStageView;
import de.lorvolin.wmtippspiel.fragment.matches.kostagedraw.ZoomView;
import de.lorvolin.wmtippspiel.fragment.mybetsmatchweek.FragmentMyBetsMatchweek;
import de.lorvolin.wmtippspiel.fragment.scoreweek.FragmentScoreWeek;
import de.lorvolin.wmtippspiel.viewhelper.PinnedHeaderListView;
import de.lorvolin.wmtippspiel.viewhelper.SectionedBaseAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchesTest extends AppTest {

	/**
	 * Tab indexes follow the tab host's order; the idle lets the chosen tab's fragment be created
	 * before callers look up its views.
	 */
	private MainActivity openMatches(int tab) throws Exception {
		MainActivity activity = launchRegistered();
		drawer(activity, 1);
		((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		idle();
		return activity;
	}

	@Test
	public void matchPlanShowsWeeksAndOpensBetsOrScores() throws Exception {
		final MainActivity activity = openMatches(0);
		final PinnedHeaderListView list = (PinnedHeaderListView) activity.findViewById(R.id.playing_schedule_listview);
		// The plan's adapter is set only after its data arrives, hence the wait.
		assertTrue(idleUntil(() -> list.getAdapter() != null));
		SectionedBaseAdapter adapter = (SectionedBaseAdapter) list.getAdapter();
		// Adapter positions mix headers and matches: 0 is the first week's header, 1 an ended
		// match, 4 a running one and 6 one still open.
		assertEquals(5, adapter.getSectionCount());
		assertEquals("1. Spieltag", text(adapter.getView(0, null, list), R.id.playing_schedule_header_tv));

		View ended = adapter.getView(1, null, list);
		assertEquals("Brasilien", text(ended, R.id.playing_schedule_item_tv_teamA));
		assertEquals("Sao Paulo", text(ended, R.id.playing_schedule_item_tv_city));
		assertTrue(text(ended, R.id.playing_schedule_item_tv_date).matches(".+ - \\d\\d:00"));
		assertEquals("3:1", text(ended, R.id.playing_schedule_item_score));
		assertEquals(View.VISIBLE, ended.findViewById(R.id.playing_schedule_item_score).getVisibility());
		View playing = adapter.getView(4, null, list);
		// A running match hides the score entirely (GONE) and shows the running marker; an open
		// match keeps the score's space (INVISIBLE) and hides the marker.
		assertEquals(View.GONE, playing.findViewById(R.id.playing_schedule_item_score).getVisibility());
		assertEquals(View.VISIBLE, playing.findViewById(R.id.playing_schedule_iv_running).getVisibility());
		View open = adapter.getView(6, null, list);
		assertEquals(View.INVISIBLE, open.findViewById(R.id.playing_schedule_item_score).getVisibility());
		assertEquals(View.GONE, open.findViewById(R.id.playing_schedule_iv_running).getVisibility());

		// Clicking an open match leads to betting on its week, which loads four bets.
		list.performItemClick(open, 6, 0);
		idle();
		assertTrue(shown(activity) instanceof FragmentMyBetsMatchweek);
		final ListView bets = (ListView) activity.findViewById(R.id.mybetsmatchweek_listview);
		assertTrue(idleUntil(() -> bets.getAdapter() != null && bets.getAdapter().getCount() == 4));

		activity.onBackPressed();
		idle();
		// Going back shows the plan again, so the list is looked up anew and the old reference is
		// not reused.
		final PinnedHeaderListView again = (PinnedHeaderListView) activity.findViewById(R.id.playing_schedule_listview);
		assertTrue(idleUntil(() -> again.getAdapter() != null));
		// An ended match opens that week's scores instead.
		again.performItemClick(again.getAdapter().getView(1, null, again), 1, 0);
		idle();
		assertTrue(shown(activity) instanceof FragmentScoreWeek);
	}

	@Test
	public void pinnedHeaderFollowsTheScrolledSection() throws Exception {
		MainActivity activity = openMatches(0);
		final PinnedHeaderListView list = (PinnedHeaderListView) activity.findViewById(R.id.playing_schedule_listview);
		assertTrue(idleUntil(() -> list.getAdapter() != null));
		// Layout gives the list a 320×400 size, so the pinned header can be drawn and sampled
		// below.
		list.layout(0, 0, 320, 400);
		// onScroll is called directly with the first visible position, the visible count and the
		// total: first visible 0 pins the first week's header, and first visible 7 pins the second
		// week's.
		list.onScroll(list, 0, 3, list.getAdapter().getCount());
		assertEquals("1. Spieltag", text(list.getPinnedHeader(), R.id.playing_schedule_header_tv));
		list.onScroll(list, 7, 3, list.getAdapter().getCount());
		assertEquals("2. Spieltag", text(list.getPinnedHeader(), R.id.playing_schedule_header_tv));
		// ARGB_8888 keeps exact colours, so the sampled pixel can equal the resource colour.
		Bitmap bitmap = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
		list.draw(new Canvas(bitmap));
		// the pinned header is drawn over the list's top, in the header's colour
		assertEquals(activity.getResources().getColor(R.color.text_green), bitmap.getPixel(2, 2));
	}

	@Test
	public void sectionedPositionsMapToSectionsAndItems() {
		// The counts {2, 0, 3} include an empty section, and every section still gets a header
		// row.
		SectionedBaseAdapter adapter = new SectionedBaseAdapter() {
			private final int[] counts = {2, 0, 3};

			@Override
			public Object getItem(int section, int position) {
				return section + "/" + position;
			}

			@Override
			public long getItemId(int section, int position) {
				return 0;
			}

			@Override
			public int getSectionCount() {
				return counts.length;
			}

			@Override
			public int getCountForSection(int section) {
				return counts[section];
			}

			@Override
			public View getItemView(int section, int position, View convertView, ViewGroup parent) {
				return null;
			}

			@Override
			public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
				return null;
			}
		};
		// 3 headers + 2 + 0 + 3 items = 8 positions: 0 is a header, 1-2 are section 0's items, 3
		// is the empty section 1's header, 4 is section 2's header and 5-7 are its items.
		assertEquals(8, adapter.getCount());
		assertTrue(adapter.isSectionHeader(0));
		// Position 2 is the second item of section 0, so the item is 0/1; position 7 is the last
		// item of section 2, so it is 2/2.
		assertEquals("0/1", adapter.getItem(2));
		assertTrue(adapter.isSectionHeader(3));
		assertEquals(1, adapter.getSectionForPosition(3));
		assertTrue(adapter.isSectionHeader(4));
		assertEquals(2, adapter.getSectionForPosition(4));
		assertEquals("2/2", adapter.getItem(7));
	}

	@Test
	public void groupTablesListTeamsInTheServersOrder() throws Exception {
		MainActivity activity = openMatches(1);
		final GridView grid = (GridView) activity.findViewById(R.id.groupstage_gridview);
		assertTrue(idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
		View groupA = grid.getAdapter().getView(0, null, grid);
		assertEquals("Gruppe A", text(groupA, R.id.group_tv_name));
		TableLayout table = (TableLayout) groupA.findViewById(R.id.group_table);
		// The rows must keep the server's order; ranks are simply the row positions 1 to 4.
		String[] order = {"BRA", "MEX", "CMR", "CRO"};
		String[] points = {"3", "3", "0", "0"};
		assertEquals(4, table.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals("" + (i + 1), text(table.getChildAt(i), R.id.group_tv_rank));
			assertEquals(order[i], text(table.getChildAt(i), R.id.group_tv_country));
			assertEquals(points[i], text(table.getChildAt(i), R.id.group_tv_points));
		}
		View groupB = grid.getAdapter().getView(1, null, grid);
		assertEquals("NED", text(((TableLayout) groupB.findViewById(R.id.group_table)).getChildAt(0), R.id.group_tv_country));

		// a recycled cell that showed a group of another size builds its rows anew
		((GroupView) groupA).setData("Gruppe X", new ArrayList<Team>());
		// groupA is passed as convertView after being emptied, so the adapter must rebuild its
		// four rows; table still refers to groupA's table, which is why it can be read again.
		grid.getAdapter().getView(1, groupA, grid);
		assertEquals(4, table.getChildCount());
		assertEquals("NED", text(table.getChildAt(0), R.id.group_tv_country));
	}

	@Test
	public void zoomViewFitsKeepsItsBordersAndHoldsStillWhenAPinchBegins() {
		// Collects the content points passed to onTouch in order, so each later assertion reads
		// the next index.
		final List<PointF> taps = new ArrayList<PointF>();
		// The activity only supplies a context; doDraw draws nothing because only the coordinate
		// mapping is checked.
		ZoomView zoom = new ZoomView(Robolectric.buildActivity(Activity.class).setup().get()) {
			@Override
			protected void onTouch(PointF point) {
				taps.add(point);
			}

			@Override
			protected void onLongTouch(PointF point) {
			}

			@Override
			protected void doDraw(Canvas canvas) {
			}
		};
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
		// A 400×300 view whose content starts at the same size.
		zoom.layout(0, 0, 400, 300);
		zoom.setContentDimensions(400, 300);
		// zoomed in, then the content grows to twice the view
		zoom.setZoomLimits(1.5f, 2f);
		zoom.setZoomLimits(0.25f, 2f);
		zoom.setContentDimensions(800, 600);
		// reset must fit the 800×600 content into 400×300 at scale 0.5 and drop the earlier zoom
		// of at least 1.5; the view's bottom-right corner then maps to 800, 600.
		zoom.reset();
		zoom.draw(canvas);
		tap(zoom, 400, 300);
		assertEquals(new PointF(800, 600), taps.get(0));

		// Starting a pinch at 300, 150 must not shift the content, so view 0, 0 still maps to
		// content 0, 0.
		pinchBegins(zoom, 300, 150);
		zoom.draw(canvas);
		tap(zoom, 0, 0);
		assertEquals(new PointF(0, 0), taps.get(1));

		// dragged past the left border, the content comes back to it
		long t = SystemClock.uptimeMillis();
		// Dragging from x 100 to x 200 pushes the content 100 pixels right, past its left border
		// at view x 0.
		zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 150, 0));
		zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 150, 0));
		zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, 150, 0));
		zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 200, 150, 0));
		// Repeated draws give the return time to finish; afterwards view x 0 maps to content x 0
		// within one unit.
		for (int i = 0; i < 60; i++) {
			zoom.draw(canvas);
		}
		tap(zoom, 0, 0);
		assertEquals(0, taps.get(2).x, 1);
	}

	/** Records the texts drawn. */
	private static class RecordingCanvas extends Canvas {
		/**
		 * The texts in draw order, empty strings included.
		 */
		final List<String> texts = new ArrayList<String>();
		final Bitmap bitmap;

		RecordingCanvas(Bitmap bitmap) {
			super(bitmap);
			this.bitmap = bitmap;
		}

		/** The bounds of the pixels in this colour, such as a flag's. */
		Rect find(int color) {
			Rect bounds = null;
			for (int x = 0; x < bitmap.getWidth(); x++) {
				for (int y = 0; y < bitmap.getHeight(); y++) {
					if (bitmap.getPixel(x, y) == color) {
						if (bounds == null) {
							bounds = new Rect(x, y, x + 1, y + 1);
						}
						bounds.union(x, y);
					}
				}
			}
			return bounds;
		}

		@Override
		public void drawText(String text, float x, float y, android.graphics.Paint paint) {
			texts.add(text);
			// Still draws, so the recorded texts also leave pixels in the bitmap.
			super.drawText(text, x, y, paint);
		}
	}

	private static RecordingCanvas draw(View view) {
		// Bitmap.createBitmap throws for a zero width or height, so the view must be laid out
		// before it is drawn here.
		RecordingCanvas canvas = new RecordingCanvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return canvas;
	}

	@Test
	public void koBracketShowsRoundsZoomsAndPans() throws Exception {
		MainActivity activity = openMatches(2);
		final SecondStageView bracket = (SecondStageView) activity.findViewById(R.id.secondstage_view);
		// The bracket can be drawn before its data arrives, so it is redrawn until the first team
		// code appears.
		assertTrue(idleUntil(() -> draw(bracket).texts.contains("BRA")));
		RecordingCanvas canvas = draw(bracket);
		assertTrue(canvas.texts.containsAll(java.util.Arrays.asList("BRA", "CHI", "NED", "MEX", "A", "B")));
		// no KO match has ended, so no goals; rounds without a match show empty question-mark teams
		assertFalse(canvas.texts.contains("0"));
		assertTrue(canvas.texts.contains(""));

		// The colour only serves to find the same box before and after each gesture.
		int braColor = 0xFF009C3B;
		Rect bra = canvas.find(braColor);
		long t = SystemClock.uptimeMillis();
		// A drag from 50, 50 to 150, 110 in two moves.
		bracket.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		bracket.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 80, 0));
		bracket.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 150, 110, 0));
		bracket.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 150, 110, 0));
		// the content follows the finger: 100 pixels right and 60 down, at the same size
		Rect panned = draw(bracket).find(braColor);
		assertEquals(bra.left + 100, panned.left, 2);
		assertEquals(bra.top + 60, panned.top, 2);
		assertEquals(bra.width(), panned.width(), 2);
		// dragged past the left and top border, the content comes back to them
		for (int i = 0; i < 60; i++) {
			draw(bracket);
		}
		assertEquals(bra, draw(bracket).find(braColor));

		// Two pointers with ids 0 and 1, both on the horizontal line through the panned box's
		// centre, moving apart symmetrically.
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		props[1].id = 1;
		t = SystemClock.uptimeMillis();
		// Each finger is 80 to 130 pixels from the centre, so their distance grows from 160 to
		// 260, a ratio of 1.625, above the asserted 1.2.
		float[] spread = {80, 90, 100, 110, 120, 130};
		for (int i = 0; i < spread.length; i++) {
			MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			coords[0].x = panned.centerX() - spread[i];
			coords[0].y = panned.centerY();
			coords[1].x = panned.centerX() + spread[i];
			coords[1].y = panned.centerY();
			// The second finger's arrival is ACTION_POINTER_DOWN with pointer index 1 shifted into
			// the action; the later frames are plain moves.
			int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			if (i == 0) {
				// The gesture must open with a one-pointer ACTION_DOWN, which uses only the first
				// entries of props and coords.
				bracket.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
			}
			bracket.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * (i + 1), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		// spreading two fingers zooms in
		assertTrue(draw(bracket).find(braColor).height() > panned.height() * 1.2);
		// Ends the gesture before the view settles.
		bracket.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, panned.centerX(), panned.centerY(), 0));

		// a pinch that begins elsewhere moves its pivot, not the content
		for (int i = 0; i < 60; i++) {
			draw(bracket);
		}
		Rect zoomed = draw(bracket).find(braColor);
		// Starts a pinch 100 pixels right of the box's centre; the box's corner must stay within
		// two pixels.
		pinchBegins(bracket, zoomed.centerX() + 100, bracket.getHeight() / 2);
		Rect after = draw(bracket).find(braColor);
		assertEquals(zoomed.left, after.left, 2);
		assertEquals(zoomed.top, after.top, 2);

		// fitting shows the whole bracket, whatever the zoom was
		bracket.setZoomLimits(0.1f, 5f);
		bracket.zoomToFit();
		for (int i = 0; i < 60; i++) {
			draw(bracket);
		}
		// the first two boxes of the round of 16 lie 245 apart, the bracket 2100 wide and 2210 high
		RecordingCanvas fitted = draw(bracket);
		// For a 480×800 view, fit = min(0.229, 0.362) = 0.229, so the two boxes lie about 56
		// pixels apart.
		float fit = Math.min(bracket.getWidth() / 2100f, bracket.getHeight() / 2210f);
		assertEquals(245 * fit, fitted.find(0xFFFF7F00).top - fitted.find(braColor).top, 1.5);
	}
}
