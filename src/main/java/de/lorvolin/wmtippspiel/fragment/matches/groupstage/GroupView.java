/*
 * Shows one group as a title above a stack of team rows. On construction the layout is inflated
 * into the view itself, through the Activity that the context must be. setData sets the title and
 * keeps mTeamViews in step with the row views in mTable. It refreshes rows in place when the count
 * matches and otherwise rebuilds them via setTeam.
 */
package de.lorvolin.wmtippspiel.fragment.matches.groupstage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.betobjects.Team;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class GroupView extends LinearLayout {
	private static final String TAG = GroupView.class.getSimpleName();
	private TextView mTitle;
	private LinearLayout mTable;
	private ArrayList<TableRow> mTableRowList;
	private ArrayList<GroupViewSingleRow> mTeamViews;
	private ArrayList<Team> mTeams;

	public GroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GroupView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		if (mTableRowList == null) {
			mTableRowList = new ArrayList<TableRow>();
		}
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.frag_groupstage_single_group, this, true);
		mTeamViews = new ArrayList<GroupViewSingleRow>();
		mTitle = (TextView) this
				.findViewById(R.id.group_tv_name);
		mTable = (LinearLayout) this
				.findViewById(R.id.group_table);
	}

	public void setData(String title, ArrayList<Team> members) {
		mTeams = members;
		mTitle.setText(title);
		// if table already has the correct size only refresh the views
		if (mTeamViews.size() == members.size()) {
			for (int i = 0; i < members.size(); i++) {
				mTeamViews.get(i).setData(members.get(i));
			}
			Log.i(TAG, "View only refreshed");
		} else { // otherwise create a new tableview
			// Both the views and the list are cleared so that index i in mTeamViews keeps matching
			// the i-th team row.
			mTable.removeAllViews();
			mTeamViews.clear();
			for (Team t : members) {
				setTeam(t);
			}
		}
	}

	private void setTeam(Team team) {
		Log.d(TAG, "recreation started");
		GroupViewSingleRow view = new GroupViewSingleRow(getContext());
		view.setData(team);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mTable.addView(view, params);
		mTable.refreshDrawableState();
		// Rows are appended here in the same order as their views are added, which the refresh
		// path relies on when it matches rows to members by index.
		mTeamViews.add(view);
	}
}
