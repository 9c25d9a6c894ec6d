/*
 * Draws a knockout bracket of fifteen match boxes in columns of 8, 4, 2 and 1, joined by dashed
 * elbow lines. init fixes every box position in content coordinates, derives the connectors from
 * those positions and registers a one-shot layout listener for content size and zoom. setData
 * fills the boxes from a map keyed by round name, with dummies where data is missing, and
 * invalidates; doDraw paints the boxes, then the connectors.
 */
package de.lorvolin.wmtippspiel.fragment.matches.kostagedraw;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.betobjects.Match;
import de.lorvolin.wmtippspiel.betobjects.Team;
import de.lorvolin.wmtippspiel.viewhelper.WMHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SecondStageView extends ZoomViewNew {

	ArrayList<Connector> connectors;

	/**
	 * setData looks up the incoming map by these same round keys.
	 */
	HashMap<String, ArrayList<MatchView>> matches;

	private static final String TAG = SecondStageView.class.getSimpleName();
	private static final boolean DEBUGPRINT = false;

	/**
	 * Box size in content units; Connector derives box edges and centres from it.
	 */
	private static final int RECTWIDTH = 400;
	private static final int RECTHEIGHT = 220;
	private static final int GROUPGAP = 350;

	private Paint mStrokePaint;
	private Paint mTextPaint;

	public SecondStageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SecondStageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SecondStageView(Context context) {
		super(context);
		init(context);
	}
	
	@SuppressLint("NewApi")
	private void init(Context context) {

		mStrokePaint = new Paint();
		mStrokePaint.setColor(Color.LTGRAY);
		mStrokePaint.setStrokeWidth(5);
		mStrokePaint.setStrokeCap(Paint.Cap.BUTT);
		mStrokePaint.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		mTextPaint = new Paint();
		mTextPaint.setColor(context.getResources().getColor(R.color.textGrey));
		mTextPaint.setTextSize(35);
		
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				// The boxes reach x 2000 and y 2110; the content keeps the 100 margin on every side.
				setContentDimensions(2100, 2210);
				setZoomLimits(0.5f, 5f);
				zoomTo(0.5f);
				// Removed after the first call, so size and zoom are set once, not on every layout
				// pass.
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

		matches = new HashMap<String, ArrayList<MatchView>>();
		connectors = new ArrayList<Connector>();
		ArrayList<MatchView> ko16 = new ArrayList<MatchView>();

		// pairs of matches are separated by a larger gap
		for (int i = 0; i < 8; i++) {
			// The gap is 25 inside a pair and 50 between pairs: box 1 sits at 345, box 2 at 615
			// and box 7 at 1890, with its bottom at 2110.
			ko16.add(new MatchView(100, i > 0 ? ko16.get(i - 1).getY() + RECTHEIGHT + (i % 2 == 0 ? 50 : 25) : 100));
		}
		matches.put("roundOf16", ko16);

		ArrayList<MatchView> ko8 = new ArrayList<MatchView>();
		for (int i = 0; i < 4; i++) {
			// Midway between the feeders' tops, halved as integers: tops of 100 and 345 give 222.
			ko8.add(new MatchView(600, ko16.get(i * 2).getY() + (ko16.get(i * 2 + 1).getY() - ko16.get(i * 2).getY()) / 2));
			connectors.add(new Connector(ko16.get(i * 2), ko8.get(i)));
			connectors.add(new Connector(ko16.get(i * 2 + 1), ko8.get(i)));
		}
		matches.put("quarterfinal", ko8);

		ArrayList<MatchView> ko4 = new ArrayList<MatchView>();
		for (int i = 0; i < 2; i++) {
			ko4.add(new MatchView(1100, ko8.get(i * 2).getY() + (ko8.get(i * 2 + 1).getY() - ko8.get(i * 2).getY()) / 2));
			connectors.add(new Connector(ko8.get(i * 2), ko4.get(i)));
			connectors.add(new Connector(ko8.get(i * 2 + 1), ko4.get(i)));
		}
		matches.put("semifinal", ko4);

		ArrayList<MatchView> ko2 = new ArrayList<MatchView>();
		// Runs once: semifinals at 479 and 1509 put the final at 994.
		for (int i = 0; i < 1; i++) {
			ko2.add(new MatchView(1600, ko4.get(i * 2).getY() + (ko4.get(i * 2 + 1).getY() - ko4.get(i * 2).getY()) / 2));
			connectors.add(new Connector(ko4.get(i * 2), ko2.get(i)));
			connectors.add(new Connector(ko4.get(i * 2 + 1), ko2.get(i)));
		}
		matches.put("final", ko2);

	}

	public void setData(HashMap<String, ArrayList<Match>> stagedMatches) {
		fillData("roundOf16", stagedMatches);
		fillData("quarterfinal", stagedMatches);
		fillData("semifinal", stagedMatches);
		fillData("final", stagedMatches);
		invalidate();
	}

	/**
	 * Box i takes entry i of the same key after checkMatch. A box with no such entry, because the
	 * key is absent or the list is short, gets a dummy match, and extra entries are ignored. A
	 * null map is only logged. Example: 5 roundOf16 entries fill boxes 0 to 4, and boxes 5 to 7
	 * get dummies.
	 */
	private void fillData(String key, HashMap<String, ArrayList<Match>> stagedMatches) {
		if (matches.containsKey(key)) {
			if (stagedMatches == null) {
				Log.e(TAG, "staged MAtches is null");
			} else {
				for (int i = 0; i < matches.get(key).size(); i++) {
					if (stagedMatches.containsKey(key) && stagedMatches.get(key).size() > i) {
						matches.get(key).get(i).setData(checkMatch(stagedMatches.get(key).get(i)));
					} else {
						matches.get(key).get(i).setData(getDummyMatch());
					}
				}
			}
		}

	}

	/**
	 * Replaces a null match and null teams so MatchView.setData can read both flags; a non-null
	 * match is changed in place.
	 */
	private Match checkMatch(Match match) {
		if (match == null) {
			match = new Match();
		}
		if (match.getTeamA() == null) {
			match.setTeamA(getDummyTeam());
		}
		if (match.getTeamB() == null) {
			match.setTeamB(getDummyTeam());
		}
		return match;
	}

	private Team getDummyTeam() {
		return WMHelper.getDummyTeam();
	}

	private Match getDummyMatch() {
		Match m = new Match();
		m.setTeamA(getDummyTeam());
		m.setTeamB(getDummyTeam());
		return m;
	}

	/**
	 * Connectors are drawn after the boxes, so the lines lie on top.
	 */
	@Override
	protected void doDraw(Canvas canvas) {
		Iterator<Map.Entry<String, ArrayList<MatchView>>> it = matches.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, ArrayList<MatchView>> pairs = it.next();
			for (MatchView m : pairs.getValue()) {
				m.doDraw(canvas);
			}
		}

		for (Connector c : connectors) {
			c.doDraw(canvas);
		}
	}
	
	/**
	 * Taps and long presses have no effect here.
	 */
	@Override
	protected void onTouch(PointF touch) {
	}

	@Override
	protected void onLongTouch(PointF point) {
	}

	/**
	 * A box whose RectF edges are its content bounds; team A is drawn on the upper line and team B
	 * on the lower.
	 */
	private class MatchView extends RectF implements IDrawable {

		private static final int GOALWIDTH = 7098;

		private static final int COUNTRYWIDTH = 150;

		private static final int FLAGDIMEN = 30;

		private static final int FLAGWIDTH = 50;

		private static final int GROUPWIDTH = 70;
		private Match match;
		private int x;
		private int y;
		private Drawable flagA;
		private Drawable flagB;

		private MatchView(int i, int y) {
			super(i, y, i + RECTWIDTH, y + RECTHEIGHT);
			x = i;
			this.y = y;

			flagA = getContext().getResources().getDrawable(R.drawable.questionmark);
			flagB = getContext().getResources().getDrawable(R.drawable.questionmark);
		}

		/**
		 * Needs both teams to be non-null, which checkMatch and getDummyMatch ensure.
		 */
		public void setData(Match m) {
			this.match = m;
			flagA = getContext().getResources().getDrawable(WMHelper.getCCRes(getContext(), m.getTeamA().getFlag()));
			flagB = getContext().getResources().getDrawable(WMHelper.getCCRes(getContext(), m.getTeamB().getFlag()));
		}

		public int getY() {
			return y;
		}

		public int getX() {
			return x;
		}

		@Override
		public void doDraw(Canvas canvas) {
			if (match != null) {
				int goalsA = 0;
				int goalsB = 0;
				// Goals not read before an exception stay 0, and drawing continues.
				try {
					goalsA = WMHelper.betSplitter(match.getResult())[0];
					goalsB = WMHelper.betSplitter(match.getResult())[1];
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Team A's baseline is 50 below the top plus half the width of "BRA"; team B's is
				// 50 above the bottom. Goals show only for state END.
				drawTeam(canvas, match.getTeamA(), goalsA, match.getState() == Match.MatchState.END, flagA, (int) (top + 50
						+ mTextPaint.measureText("BRA") / 2));
				drawTeam(canvas, match.getTeamB(), goalsB, match.getState() == Match.MatchState.END, flagB, (int) (bottom) - 50);

			}
		}

		/**
		 * From the left edge: group, flag at +70 (75 wide, y - 50 to y + 25), name at +170, goals
		 * at +320. Draws nothing if the team, its flag code or its short name is null.
		 */
		private void drawTeam(Canvas canvas, Team team, int goals, boolean isOver, Drawable flag, int y) {
			if (team != null && team.getFlag() != null && team.getShortName() != null) {
				float xDraw = left;
				canvas.drawText(team.getGroup(), xDraw, y, mTextPaint);
				xDraw += GROUPWIDTH;
				flag.setBounds((int) (xDraw), y - 50, (int) (xDraw + FLAGWIDTH * 1.5), y + 25);
				flag.draw(canvas);
				xDraw += FLAGWIDTH * 2;
				canvas.drawText(team.getShortName(), xDraw, y, mTextPaint);
				xDraw += COUNTRYWIDTH;
				if (isOver) {
					canvas.drawText(goals + "", xDraw, y, mTextPaint);
				}
				xDraw += GOALWIDTH;
			}
		}

	}

	/**
	 * An elbow from a feeder box: across its middle, right by half the horizontal gap, vertically
	 * to the target's centre height, then into its left edge.
	 */
	private class Connector implements IDrawable {

		int startX, startY, endX, endY;
		int distanceX, distanceY;

		/**
		 * distanceY is signed, so startY - distanceY equals endY.
		 */
		public Connector(int startX, int startY, int endX, int endY) {
			this.startX = startX;
			this.startY = startY;
			this.endX = endX;
			this.endY = endY;

			distanceX = Math.abs(startX - endX);
			distanceY = startY - endY;
		}

		/**
		 * Round-of-16 box 0 to quarterfinal box 0 gives start (500, 210), end (600, 332),
		 * distanceX 100 and distanceY -122, so the vertical leg runs at x 550.
		 */
		public Connector(MatchView start, MatchView end) {
			this(start.getX() + RECTWIDTH, start.getY() + RECTHEIGHT / 2, end.getX(), end.getY() + RECTHEIGHT / 2);
		}

		@Override
		public void doDraw(Canvas canvas) {
			canvas.drawLine(startX - RECTWIDTH, startY, startX, startY, mStrokePaint);
			canvas.drawLine(startX, startY, startX + (distanceX / 2), startY, mStrokePaint);
			canvas.drawLine(startX + (distanceX / 2), startY, startX + (distanceX / 2), startY - distanceY, mStrokePaint);
			canvas.drawLine(startX + (distanceX / 2), startY - distanceY, endX, endY, mStrokePaint);
		}

	}

}
