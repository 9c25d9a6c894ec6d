/*
 * Lists every player's ranking from the server and opens that player's score page when a row is
 * tapped. onCreateView inflates a bare list, registers the click handler and sends the ranks
 * request with the fragment as listener. onResponse then sets a fresh adapter over the returned
 * users. A tap passes the user's ID and name under "userID" and "userName", the same keys
 * FragmentScore.putParams reads.
 */
package de.lorvolin.wmtippspiel.fragment.rankings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel;
import de.lorvolin.wmtippspiel.fragments.BaseFragment;
import de.lorvolin.wmtippspiel.network.request.GetRanksRequest;
import de.lorvolin.wmtippspiel.network.request.IResponseListener;
import de.lorvolin.wmtippspiel.network.response.GetRanksResponse;
import de.lorvolin.wmtippspiel.user.User;
import de.lorvolin.wmtippspiel.viewhelper.WMHelper;

public class FragmentRankings extends BaseFragment implements IResponseListener<GetRanksResponse>,AdapterView.OnItemClickListener  {
	public static final String FragmentMyScoreWeekMatchWeek = "matchWeek";

	private View mRoot;
	public static final FragmentManagerModel.FragmentTag TAG = FragmentManagerModel.FragmentTag.RANKINGS;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.layout_list_only, container, false);
		listView = (ListView)mRoot.findViewById(R.id.layout_list_list);
		listView.setOnItemClickListener(this);
		loadData();
		return mRoot;
	}

	private void loadData() {
		GetRanksRequest request = new GetRanksRequest(this);

		((MainActivity)getActivity()).doRequest(request);
	}

	@Override
	public String getSimpleTag() {
		return FragmentRankings.class.getSimpleName();
	}

	@Override
	public void onResponse(GetRanksResponse responseObject) {
		// A reply for a fragment that is no longer shown is logged and dropped, and the list keeps
		// its old content.
		if(!isVisible()) {
			Log.e(TAG.toString(), "Rsponse recieved but not visible");
		} else {
			// The layout animation is set before the adapter, so the rows animate as they are
			// first laid out.
			listView.setLayoutAnimation(WMHelper.getListAnimController(getActivity()));
			listView.setAdapter(new FragmentRankingsListAdapter(getActivity(),R.layout.frag_ranklist_item,responseObject.getRankings()));
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {

	    // No header or footer views are added to this list, so position maps straight to a user in
	    // the adapter set by onResponse.
	    User usr = ((FragmentRankingsListAdapter)listView.getAdapter()).getItem(position);

	    Bundle bundle = new Bundle();
		bundle.putInt("userID", usr.getId());
		bundle.putString("userName", usr.getName());
		((MainActivity)getActivity()).showFragment(FragmentManagerModel.FragmentTag.MYSCORE, bundle);
	}

	@Override
	public String getTitle() {
		return getActivity().getString(R.string.title_rankings);
	}
	
}
