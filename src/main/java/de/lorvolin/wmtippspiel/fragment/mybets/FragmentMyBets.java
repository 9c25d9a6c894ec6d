/*
 * Shows the user's bets as a list of match weeks and opens the bets of one week when a row is
 * tapped. onCreateView inflates the layout, sets this fragment as the list's click handler and
 * sends a GetMeBetsRequest through MainActivity. The reply arrives in onResponse, which fills the
 * list with a FragmentMyBetsListAdapter. A tap reads the MatchWeek from that adapter and passes
 * its id under the key "matchWeekID" to the MYBETSMATCHWEEK fragment.
 */
package de.lorvolin.wmtippspiel.fragment.mybets;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.betobjects.MatchWeek;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel;
import de.lorvolin.wmtippspiel.fragments.BaseFragment;
import de.lorvolin.wmtippspiel.network.request.GetMeBetsRequest;
import de.lorvolin.wmtippspiel.network.request.IResponseListener;
import de.lorvolin.wmtippspiel.network.response.GetMeBetsResponse;
import de.lorvolin.wmtippspiel.viewhelper.WMHelper;

public class FragmentMyBets extends BaseFragment implements IResponseListener<GetMeBetsResponse>, AdapterView.OnItemClickListener{
	public static final FragmentManagerModel.FragmentTag TAG = FragmentManagerModel.FragmentTag.MYBETS;
	private View mRoot;
	private ListView listView;
		
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mRoot = inflater.inflate(R.layout.frag_mybets, container, false);
		
		listView = (ListView) mRoot.findViewById(R.id.mybeats_listview);
		listView.setOnItemClickListener(this);
		//LoadData
		loadData();
		
		return mRoot;
	}
	
	private void loadData(){
		// The fragment itself is the listener, so the result comes back through onResponse. The
		// hosting activity must be a MainActivity, or the cast fails.
		GetMeBetsRequest request = new GetMeBetsRequest(this);
		((MainActivity)getActivity()).doRequest(request);
	}
	
	@Override
	public String getSimpleTag(){
		return FragmentMyBets.class.getSimpleName();
	}

	@Override
	public void onResponse(GetMeBetsResponse responseObject) {
		// A reply for a fragment that is no longer visible is logged and dropped, so the list is
		// never touched once the view is gone.
		if (!isVisible()) {
			Log.e(TAG.toString(), "Rsponse recieved but not visible");
		} else {		
			
			listView.setLayoutAnimation(WMHelper.getListAnimController(getActivity()));
			listView.setAdapter(new FragmentMyBetsListAdapter(getActivity(), R.layout.frag_mybets_listitem, responseObject.getMatchWeeks()));
			
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter set in onResponse is the source of the tapped item, so a click can only work
		// after a reply has filled the list.
		MatchWeek week = ((FragmentMyBetsListAdapter)listView.getAdapter()).getItem(position);
		Bundle params = new Bundle();
		// The key must match the one FragmentMyBetsMatchweek.putParams looks up, or that screen
		// sends no request.
		params.putInt("matchWeekID", week.getMatchWeekID());
		((MainActivity)getActivity()).showFragment(FragmentManagerModel.FragmentTag.MYBETSMATCHWEEK,params);
		Log.e("FragMyBets", "implement onclick");
	}


	@Override
	public String getTitle() {
		return getActivity().getString(R.string.title_mybets);
	}
}
