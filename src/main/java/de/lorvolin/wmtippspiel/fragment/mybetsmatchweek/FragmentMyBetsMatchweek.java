/*
 * Lists the matches of one match week with the user's bets and sends a changed bet to the server.
 * The week id must arrive through putParams before onCreateView, which builds the views, prepares
 * a reusable toast and requests the week's matches. onResponse resolves each team's flag resource
 * and hands the matches to FragmentMyBetsMatchweekListAdapter, with this fragment as its send
 * listener. When a row's send button is pressed, onSendClick marks that match as sending and sends
 * a PutMeBetsRequest. It clears the mark again when the answer arrives.
 */
package de.lorvolin.wmtippspiel.fragment.mybetsmatchweek;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.Settings;
import de.lorvolin.wmtippspiel.betobjects.Match;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel;
import de.lorvolin.wmtippspiel.fragmentmanager.IFragWithParams;
import de.lorvolin.wmtippspiel.fragments.BaseFragment;
import de.lorvolin.wmtippspiel.network.request.GetMeBetsMatchweekRequest;
import de.lorvolin.wmtippspiel.network.request.IResponseListener;
import de.lorvolin.wmtippspiel.network.request.PutMeBetsRequest;
import de.lorvolin.wmtippspiel.network.response.GetMeBetsMatchweekResponse;
import de.lorvolin.wmtippspiel.network.response.PutMeBetsResponse;
import de.lorvolin.wmtippspiel.viewhelper.WMHelper;

public class FragmentMyBetsMatchweek extends BaseFragment
		implements
			IResponseListener<GetMeBetsMatchweekResponse>,
			AdapterView.OnItemClickListener, IFragWithParams,
			FragmentMyBetsMatchweekListAdapter.SendClickListener {
	public static final FragmentManagerModel.FragmentTag TAG = FragmentManagerModel.FragmentTag.MYBETSMATCHWEEK;
	private View mRoot;
	private ListView listView;
	private View noContent;
	private Toast toast;

	/**
	 * -1 means no week has been chosen, and loadData sends nothing while the id holds this value.
	 */
	private int matchWeekID = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRoot = inflater.inflate(R.layout.frag_mybets_macthweek, container,
				false);

		noContent = mRoot.findViewById(R.id.mybetsmatchweek_no_content);

		listView = (ListView) mRoot.findViewById(R.id.mybetsmatchweek_listview);
		listView.setOnItemClickListener(this);

		// The toast is built once here, and onSendClick shows this same instance on every send.
		toast = Toast.makeText(getActivity(),
				getActivity().getString(R.string.bet_on_endresult),
				Toast.LENGTH_SHORT);
		// If the toast's view is not a LinearLayout whose first child is a TextView, the cast
		// fails. The exception is swallowed and the text keeps its default alignment.
		try {
			((TextView) ((LinearLayout) toast.getView()).getChildAt(0))
					.setGravity(Gravity.CENTER_HORIZONTAL);
		} catch (ClassCastException e) {
		}
		// LoadData
		loadData();

		return mRoot;
	}

	private void loadData() {
		// If putParams never got a "matchWeekID", no request is made and the list stays empty.
		// loadData is only called from onCreateView, so the id must be set before the view is
		// created.
		if (matchWeekID != -1) {
			GetMeBetsMatchweekRequest request = new GetMeBetsMatchweekRequest(
					matchWeekID, this);
			((MainActivity) getActivity()).doRequest(request);
		}
	}

	@Override
	public String getSimpleTag() {
		return FragmentMyBetsMatchweek.class.getSimpleName();
	}

	@Override
	public void onResponse(GetMeBetsMatchweekResponse responseObject) {
		// As on the overview screen, a reply that arrives after the view is gone is logged and
		// ignored.
		if (!isVisible()) {
			Log.e(TAG.toString(), "Rsponse recieved but not visible");
		} else {
			// An empty match list shows the no-content view and sets no adapter.
			if (responseObject.getMatches().size() != 0) {
				// If there is content
				for (Match m : responseObject.getMatches()) {
					// Flag resources are resolved once per reply so the adapter can set them
					// directly. The adapter falls back to WMHelper.setFlag when a team still holds
					// -1.
					m.getTeamA().setFlagResource(
							WMHelper.getCCRes(getActivity(), m.getTeamA().getFlag()));
					m.getTeamB().setFlagResource(
							WMHelper.getCCRes(getActivity(), m.getTeamB().getFlag()));
				}
				listView.setLayoutAnimation(WMHelper
						.getListAnimController(getActivity()));
				listView.setAdapter(new FragmentMyBetsMatchweekListAdapter(
						getActivity(), R.layout.frag_mybets_matchweek_listitem,
						responseObject.getMatches(), this));

			} else {
				noContent.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Match week = ((FragmentMyBetsMatchweekListAdapter) listView
				.getAdapter()).getItem(position);
		Log.e("FragMyBets", "implement onclick");
	}

	@Override
	public void putParams(Bundle params) {
		// Without the key, the id keeps its current value, which is -1 on a fresh instance.
		if (params.containsKey("matchWeekID")) {
			matchWeekID = params.getInt("matchWeekID");
		}
	}

	/**
	 * Marking the match as sending first makes its row show the progress ring instead of the
	 * button until the reply comes back.
	 */
	@Override
	public void onSendClick(final Match match) {
		((FragmentMyBetsMatchweekListAdapter) listView.getAdapter()).setSending(
				match.getMatchID(), true);
		Log.i(TAG.toString(),
				"Month: " + match.getParsedDate().getTime().getMonth());
		Log.i(TAG.toString(), "Day: "
				+ match.getParsedDate().getTime().getDate());
		Log.i(TAG.toString(), "SMonth: "
				+ Settings.KO_PHASE_START.getMonth());
		Log.i(TAG.toString(), "SDay: "
				+ Settings.KO_PHASE_START.getDate());

		// The toast appears only for matches whose parsed date is after Settings.KO_PHASE_START.
		// The bet is sent in either case.
		if (match.getParsedDate().getTime()
				.after(Settings.KO_PHASE_START)) {
			Log.i(TAG.toString(), "Should show toast");
			toast.show();
		} else {
			Log.i(TAG.toString(), "Should not show");
		}

		// The bet string is taken from the Match as the adapter last changed it. The inner
		// listener clears the sending flag, and setSending then also clears the changed flag, so
		// the row stops offering to send.
		PutMeBetsRequest request = new PutMeBetsRequest(matchWeekID,
				match.getMatchID(), match.getBet(),
				new IResponseListener<PutMeBetsResponse>() {

					@Override
					public void onResponse(PutMeBetsResponse responseObject) {
						((FragmentMyBetsMatchweekListAdapter) listView
								.getAdapter()).setSending(match.getMatchID(),
								false);

					}
				});

		((MainActivity) getActivity()).doRequest(request);
	}

	@Override
	public String getTitle() {
		return getActivity().getString(R.string.title_mybets_matchweek);
	}

}
