/*
 * Shows a player's score for each match week, with a footer holding the total, either for the
 * signed-in user or for another player passed in by ID and name. mUserID == -1 marks "own scores":
 * putParams sets it, and onCreateView resets it to -1 when the passed ID is the signed-in user's.
 * loadData, the options menu, getTitle and onItemClick all branch on that marker. For another
 * player, an options menu offers adding them as a friend after a confirmation dialog.
 */
package de.lorvolin.wmtippspiel.fragment.score;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.betobjects.Score;
import de.lorvolin.wmtippspiel.dialogs.DialogHelper;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel;
import de.lorvolin.wmtippspiel.fragmentmanager.IFragWithParams;
import de.lorvolin.wmtippspiel.fragments.BaseFragment;
import de.lorvolin.wmtippspiel.network.request.GetScoreRequest;
import de.lorvolin.wmtippspiel.network.request.IResponseListener;
import de.lorvolin.wmtippspiel.network.request.PostMeFriendRequest;
import de.lorvolin.wmtippspiel.network.response.GetScoreResponse;
import de.lorvolin.wmtippspiel.viewhelper.WMHelper;

import java.util.ArrayList;

public class FragmentScore extends BaseFragment implements IResponseListener<GetScoreResponse>, AdapterView.OnItemClickListener, IFragWithParams {
	public static final FragmentManagerModel.FragmentTag TAG = FragmentManagerModel.FragmentTag.MYSCORE;
	
	private ListView listView;
	private View mRoot;
	/**
	 * -1 means own scores; any other value is a player ID taken from the params.
	 */
	private int mUserID = -1;//hier wird die PlayerID gespeichert, die per Params kommt
	private String mUserName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Required for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.frag_myscore, container, false);
		listView = (ListView)mRoot.findViewById(R.id.myscore_listview);
		listView.setOnItemClickListener(this);

		// Turns a link to one's own scores into the own-scores case, so no friend menu appears and
		// the request without an ID is sent. It runs after putParams and before loadData.
		if(mUserID == ((MainActivity)getActivity()).getUserManager().getCurrentUser().getId()) {
			mUserID = -1;
		}
		
		loadData();
		return mRoot;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);

		if(mUserID != -1) {
			// Drops any items already in the menu, so only the friend menu shows.
			menu.clear();
			inflater.inflate(R.menu.friend_menu, menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		Log.i(TAG.toString(), "OptionItemSelected");
		boolean handled = false;
		switch(item.getItemId()) {
		case R.id.action_friend_add:
			showDialogAddFriend();
			handled = true;
			break;
		}
		// Returning false for unknown items leaves them to other handlers.
		return handled;
	}

	private void showDialogAddFriend() {
		DialogAddFriendQuestion dialog = new DialogAddFriendQuestion().setActionListener(new DialogAddFriendQuestion.IActionListener() {
			@Override
			public void onYes() {
				((MainActivity)getActivity()).doRequest(new PostMeFriendRequest(mUserID, null));
			}
			@Override
			public void onNo() {}
		});
		DialogHelper.showDialog(dialog, getActivity(), "AddFriend");


	}

	private void loadData() {
		GetScoreRequest request;

		// Own scores use the request without an ID and also ask the user manager to refresh the
		// current user. Another player's scores are requested by ID.
		if(mUserID == -1) {
			request = new GetScoreRequest(this);
			((MainActivity)getActivity()).getUserManager().updateUser();

		}
		else {
			request = new GetScoreRequest(this, mUserID);
		}

		((MainActivity)getActivity()).doRequest(request);
	}

	@Override
	public String getSimpleTag() {
		return FragmentScore.class.getSimpleName();
	}

	@Override
	public void onResponse(GetScoreResponse responseObject) {
		if(!isVisible()) {
			Log.e(TAG.toString(), "Rsponse recieved but not visible");
		} else {
			listView.setLayoutAnimation(WMHelper.getListAnimController(getActivity()));
			Log.i(TAG.toString(), "Total "+responseObject.getTotal());
			LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so addFooterView attaches it. Not clickable, and added
			// below as not selectable, so a tap on it does not act as a score row.
			View footerView = inflater.inflate(R.layout.frag_myscore_footer, null,false);
			footerView.setClickable(false);

			TextView pointsTotal = (TextView)footerView.findViewById(R.id.myscore_footer_tv_total_points);
			pointsTotal.setText(getTotalPoints(responseObject.getScores())+" "+getActivity().getString(R.string.points_short));

			// The footer is added before setAdapter, so ListView wraps the adapter in a
			// HeaderViewListAdapter, which onItemClick unwraps.
			listView.addFooterView(footerView, null, false);

			listView.setAdapter(new FragmentScoreListAdapter(getActivity(),R.layout.frag_myscore_listitem,responseObject.getScores()));
		}

	}

	/**
	 * Sums the points of all weeks. For example, 3, 0 and 5 give 8, and an empty list gives 0.
	 */
	private int getTotalPoints(ArrayList<Score> scores) {
		int total=0;

		for(Score score : scores) {
			total += score.getPoints();
		}

		return total;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {

		// Unwraps to reach the score adapter. position indexes the scores directly because there
		// is no header and the footer cannot be clicked.
		FragmentScoreListAdapter listAdap = (FragmentScoreListAdapter) ((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter();
		Score score = listAdap.getItem(position);

		Bundle bundle = new Bundle();
		bundle.putInt("matchWeek", score.getMatchWeekID());

		if(mUserID != -1) {

			bundle.putInt("userID", mUserID);
			bundle.putString("userName", mUserName);
		}

		((MainActivity)getActivity()).showFragment(FragmentManagerModel.FragmentTag.MYSCOREWEEK, bundle);


		Log.e("FragMyBets", "implement onclick");
	}

	@Override
	public String getTitle() {
		// Only another player with a non-empty name gets it in the title; a name N gives the title
		// text followed by ": N".
		if(mUserID != -1 && mUserName != null && !mUserName.equals("")) {
			return getActivity().getString(R.string.title_myscore)+": "+mUserName;
		}
		return getActivity().getString(R.string.title_myscore);
	}

	@Override
	public void putParams(Bundle params) {
		// A null bundle or missing keys fall back to own scores with an empty name.
		if(params == null) {
			mUserID = -1;
			mUserName= "";
		}
		else {
			if(params.containsKey("userID")) {
				mUserID = params.getInt("userID");
			}
			else {
				mUserID = -1;
			}
			if(params.containsKey("userName")) {
				mUserName = params.getString("userName");
			}
			else {
				mUserName = "";
			}
		}
	}


}
