/*
 * Feeds a pinned-header list with match weeks as sections and each week's matches as rows. Section
 * counts, row counts, items and headers are all read by index from the match-week list given to
 * the constructor. Index or null failures are caught and turned into a count of 0 or a null item,
 * plus a log line. Row views are recycled when the list passes one back. Each row shows the teams,
 * venue, date and time, flags, and either the score or a running-match icon, depending on the
 * match state.
 */
package de.lorvolin.wmtippspiel.fragment.gameschedule;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.betobjects.Match;
import de.lorvolin.wmtippspiel.betobjects.MatchWeek;
import de.lorvolin.wmtippspiel.viewhelper.SectionedBaseAdapter;
import de.lorvolin.wmtippspiel.viewhelper.WMHelper;

import java.util.ArrayList;

public class FragmentGameScheuleListAdapter extends SectionedBaseAdapter {
	private static final String TAG = FragmentGameScheuleListAdapter.class
			.getSimpleName();
	private Context context;
	private ArrayList<MatchWeek> mMap;

	public FragmentGameScheuleListAdapter(Context context,
			ArrayList<MatchWeek> map) {
		this.context = context;
		this.mMap = map;
	}

	@Override
	public Object getItem(int section, int position) {
		Match t = null;
		try {
			// Any exception here, such as a section or position out of range or a week without a
			// match list, yields null instead of reaching the list.
			t = this.mMap.get(section).getMatches().get(position);
		} catch (Exception anyException) {
			Log.e(TAG, "Unable to getItem at " + section + "/" + position);
		}
		return t;
	}

	public MatchWeek getSection(int section) {
		MatchWeek week = null;
		try {
			week = this.mMap.get(section);
		} catch (Exception anyException) {
			Log.e(TAG, "Unable to get Section " + section);
		}
		return week;

	}

	@Override
	public long getItemId(int section, int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public int getSectionCount() {
		// A null week list gives zero sections, so the list shows nothing.
		if (this.mMap == null) {
			Log.e(TAG, "getStectionCount returns 0");
			return 0;
		}
		return this.mMap.size();
	}

	@Override
	public int getCountForSection(int section) {
		int count = 0;
		try {
			count = this.mMap.get(section).getMatches().size();
		} catch (Exception anyException) {
			Log.e(TAG, "unable to getCountForSection " + section);
		}
		return count;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Match model = (Match) getItem(section, position);
		if (model == null) {
			Log.e(TAG, "Unable to getView at " + section + "/" + position);
		}
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(
					R.layout.frag_playing_schedule_listitem, parent, false);
		}
		// TEAMS
		TextView teamA = (TextView) v
				.findViewById(R.id.playing_schedule_item_tv_teamA);
		TextView teamB = (TextView) v
				.findViewById(R.id.playing_schedule_item_tv_teamB);
		// TextView marquee scrolling only runs while the view is selected, so both team labels are
		// selected to let long names scroll.
		teamB.setSelected(true);
		teamA.setSelected(true);
		// ORT
		TextView location = (TextView) v
				.findViewById(R.id.playing_schedule_item_tv_city);
		// TIME
		TextView time = (TextView) v
				.findViewById(R.id.playing_schedule_item_tv_date);
		// ERGEBNIS
		TextView score = (TextView) v
				.findViewById(R.id.playing_schedule_item_score);
		// FAHNEN
		ImageView flagA = (ImageView) v
				.findViewById(R.id.playing_schedule_item_iv_flagA);
		ImageView flagB = (ImageView) v
				.findViewById(R.id.playing_schedule_item_iv_flagB);
		// SPIELE LÄUFT-IMAGEVIEW
		ImageView ivRunning = (ImageView) v
				.findViewById(R.id.playing_schedule_iv_running);
		try {

			// A team title of "---" is shown as an empty label.
			teamA.setText(model.getTeamA().getTitle().equals("---") ? "" : model.getTeamA().getTitle());
			teamB.setText(model.getTeamB().getTitle().equals("---") ? "" : model.getTeamB().getTitle());
			location.setText(model.getLocation());
			// A failure while formatting the date or setting a flag is swallowed here, so the
			// score and state handling below still run.
			try {
				time.setText(WMHelper.getDateOnly(context,
						model.getParsedDate())
						+ " - " + WMHelper.getTimeOnly(model.getParsedDate()));
				WMHelper.setFlag(context, flagA, model.getTeamA().getFlag());
				WMHelper.setFlag(context, flagB, model.getTeamB().getFlag());
			} catch (Exception e) {
			}
			// The state check below overrides the visibility set here. For example, a PLAYING
			// match with result 1:0 gets the text, but its score view ends GONE and the running
			// icon VISIBLE. END shows the score, and any other state keeps the score's space but
			// hides it.
			if (model.getResult() != null) {
				score.setVisibility(View.VISIBLE);
				score.setText(model.getResult());
			} else {
				score.setVisibility(View.INVISIBLE);
			}
			if (model.getState() == Match.MatchState.PLAYING) {
				score.setVisibility(View.GONE);
				ivRunning.setVisibility(View.VISIBLE);
			} else if (model.getState() == Match.MatchState.END) {
				score.setVisibility(View.VISIBLE);
				ivRunning.setVisibility(View.GONE);
			} else {
				score.setVisibility(View.INVISIBLE);
				ivRunning.setVisibility(View.GONE);
			}

		} catch (NullPointerException e) {
			Log.e(TAG, "FUCK U");
		}

		// A null model or team throws before the row is fully filled, and the view is still
		// returned.
		return v;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getSection yields null for an out-of-range section.
		MatchWeek model = getSection(section);
		if (model == null) {
			Log.e(TAG, "Unable to getSectionHeaderView at " + section + "/" + 0);
		}
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.frag_playing_schedule_header, parent,
					false);
		}
		TextView headerText = (TextView) v
				.findViewById(R.id.playing_schedule_header_tv);
		headerText.setText(model.getTitle());
		return v;
	}

}
