/*
 * Shows the match plan as a list of matches grouped under pinned match-week headers, and opens
 * another screen when a match is tapped. When the view is created, the fragment sends a
 * GetMatchesPlanRequest through the hosting MainActivity and listens for the reply itself.
 * onResponse wraps the returned match weeks in FragmentGameScheuleListAdapter and installs it on
 * the list. Taps read the Match back from that adapter by section and position, so they only work
 * once a response has set the adapter.
 */
package de.lorvolin.wmtippspiel.fragment.gameschedule;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.betobjects.Match;
import de.lorvolin.wmtippspiel.betobjects.MatchWeek;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel;
import de.lorvolin.wmtippspiel.fragments.BaseFragment;
import de.lorvolin.wmtippspiel.network.request.GetMatchesPlanRequest;
import de.lorvolin.wmtippspiel.network.request.IResponseListener;
import de.lorvolin.wmtippspiel.network.request.Request;
import de.lorvolin.wmtippspiel.network.response.GetMatchesPlanResponse;
import de.lorvolin.wmtippspiel.viewhelper.PinnedHeaderListView;
import de.lorvolin.wmtippspiel.viewhelper.WMHelper;

import java.util.ArrayList;

public class FragmentGameSchedule extends BaseFragment implements
		IResponseListener<GetMatchesPlanResponse> {

	public static final FragmentManagerModel.FragmentTag TAG = FragmentManagerModel.FragmentTag.GAMESCHEDULE;

	private PinnedHeaderListView listView;
	private View mRoot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater
				.inflate(R.layout.frag_playing_schedule, container, false);
		listView = (PinnedHeaderListView) mRoot
				.findViewById(R.id.playing_schedule_listview);
		listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view,
					int section, long id) {

			}

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int section, int position, long id) {
				// The adapter returns null for a section/position it cannot resolve, so the check
				// below logs an error instead of navigating.
				Match match = (Match) ((FragmentGameScheuleListAdapter) listView
						.getAdapter()).getItem(section, position);
				if (match == null) {
					Log.e(TAG.toString(), "No clicked item found");
				} else {
					// Only matches still in state NEW open the week's bets screen; every other
					// state opens the week's score screen. Each branch puts the week ID under its
					// own Bundle key, so renaming one key changes only what that destination
					// receives.
					if (match.getState() == Match.MatchState.NEW) {
						Bundle b = new Bundle();
						b.putInt("matchWeekID", match.getMatchweekID());
						((MainActivity) getActivity()).showFragment(
								FragmentManagerModel.FragmentTag.MYBETSMATCHWEEK, b);
					} else {
						Bundle b = new Bundle();
						b.putInt("matchWeek", match.getMatchweekID());
						((MainActivity) getActivity()).showFragment(
								FragmentManagerModel.FragmentTag.MYSCOREWEEK, b);
					}
				}
			}
		});

		// Requesting here triggers a fresh load each time the view is recreated, not only on the
		// first creation.
		loadData();
		return mRoot;
	}

	private void loadData() {
		Request request = new GetMatchesPlanRequest(this);
		((MainActivity) getActivity()).doRequest(request);
	}

	@Override
	public String getSimpleTag() {
		return FragmentGameSchedule.class.getSimpleName();
	}

	@Override
	public void onResponse(GetMatchesPlanResponse responseObject) {
		// A response can arrive after the fragment has left the screen; it is then dropped, and
		// the list keeps whatever adapter it had.
		if (!isVisible()) {
			Log.e(FragmentGameSchedule.TAG.toString(),
					"Rsponse recieved but not visible");
		} else {
			this.listView.setLayoutAnimation(WMHelper
					.getListAnimController(this.getActivity()));
			ArrayList<MatchWeek> matches = responseObject.getMatchweeks();
			FragmentGameScheuleListAdapter adapter = new FragmentGameScheuleListAdapter(
					getActivity(), matches);
			this.listView.setAdapter(adapter);
		}
	}

	@Override
	public String getTitle() {
		return getActivity().getString(R.string.title_mybets);
	}
}
