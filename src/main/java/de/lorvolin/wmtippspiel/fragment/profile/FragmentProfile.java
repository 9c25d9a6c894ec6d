/*
 * Shows one player's profile (name, points, rank), fetched by user ID, with a single button that
 * either adds or removes that player as a friend. putParams has to run before onCreateView,
 * because onCreateView immediately requests the profile for the stored ID, with the fragment
 * itself as listener. fillData copies the player ID and the friend flag out of the response, and
 * onClick later reads those two fields to choose which request to send. The result of an add or a
 * remove is shown only as a toast.
 */
package de.lorvolin.wmtippspiel.fragment.profile;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel;
import de.lorvolin.wmtippspiel.fragmentmanager.IFragWithParams;
import de.lorvolin.wmtippspiel.fragments.BaseFragment;
import de.lorvolin.wmtippspiel.network.request.DeleteMeFriendRequest;
import de.lorvolin.wmtippspiel.network.request.GetProfileRequest;
import de.lorvolin.wmtippspiel.network.request.IResponseListener;
import de.lorvolin.wmtippspiel.network.request.PostMeFriendRequest;
import de.lorvolin.wmtippspiel.network.request.Request;
import de.lorvolin.wmtippspiel.network.response.DeleteMeFriendResponse;
import de.lorvolin.wmtippspiel.network.response.GetProfileResponse;
import de.lorvolin.wmtippspiel.network.response.PostMeFriendResponse;
import de.alrera.andihelperclasses.views.ViewHelper;

public class FragmentProfile extends BaseFragment implements IResponseListener<GetProfileResponse>, IFragWithParams, View.OnClickListener {

	private static final FragmentManagerModel.FragmentTag TAG = FragmentManagerModel.FragmentTag.PROFILE;

	private View mRoot;
	/**
	 * Set only by putParams. If the bundle lacked "userID", it stays 0 and the profile request is
	 * sent for ID 0.
	 */
	private int mUserID;
	private TextView tvUserName, tvPoints, tvRank, tvFriendRank;
	private TableRow trFriendListRank;
	private ImageButton addFriend;
	private boolean isFreind=false;
	/**
	 * Player ID from the latest profile response. Friend requests target this value rather than
	 * mUserID.
	 */
	private int playerID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mRoot = inflater.inflate(R.layout.frag_profile, container, false);
		tvUserName = (TextView)mRoot.findViewById(R.id.profile_tv_name);
		tvPoints = (TextView)mRoot.findViewById(R.id.profile_tv_points);
		tvRank = (TextView)mRoot.findViewById(R.id.profile_tv_rank);

		tvFriendRank = (TextView)mRoot.findViewById(R.id.profile_tv_freindsrank);
		addFriend = (ImageButton)mRoot.findViewById(R.id.profile_ib_addfriend);
		trFriendListRank = (TableRow)mRoot.findViewById(R.id.profile_tr_freindsrank);
		addFriend.setOnClickListener(this);

		// Runs on every view creation, so returning to this fragment fetches the profile again.
		loadData(mUserID);
		return mRoot;
	}

	private void loadData(int userID) {
		// The fragment passes itself as the listener, so the reply arrives in onResponse below.
		Request request = new GetProfileRequest(userID, this);
		((MainActivity)getActivity()).doRequest(request);
	}

	@Override
	public String getSimpleTag() {
		return TAG.toString();
	}
	@Override
	public void onResponse(GetProfileResponse responseObject) {
		// A reply that arrives after the fragment is no longer visible is dropped without touching
		// the views.
		if(isVisible()) {
			fillData(responseObject);
		}
	}

	private void fillData(GetProfileResponse data) {
		tvUserName.setText(data.getUsername());
		// Concatenating with "" turns the number into text; an int passed straight to setText
		// would be read as a string resource ID.
		tvPoints.setText(""+data.getPoints());
		tvRank.setText(""+data.getRank());
		// onClick chooses between delete and add from these two values. Until the first response
		// arrives they stay 0 and false, and the button stays hidden.
		playerID = data.getPlayerID();
		isFreind = data.isFriend();
		if(data.isFriend()) {
			// Swaps the icon so the same button now offers removal.
			ViewHelper.setImageSource(getActivity(), addFriend, R.drawable.delete_friend);

			tvFriendRank.setText(""+data.getFriendsRank());
			// The button now removes the friend, and the friends-rank row is shown.
			addFriend.setVisibility(View.VISIBLE);
			trFriendListRank.setVisibility(View.VISIBLE);
		}
		else {
			// Not a friend: the add icon is shown, and GONE removes the friends-rank row from the
			// layout so it takes no space.
			ViewHelper.setImageSource(getActivity(), addFriend, R.drawable.add_friend);
			addFriend.setVisibility(View.VISIBLE);
			trFriendListRank.setVisibility(View.GONE);
		}
	}

	@Override
	public void putParams(Bundle params) {
		// Precondition is a non-null bundle. A missing key only logs and leaves mUserID unchanged.
		if(params.containsKey("userID")) {
			mUserID = params.getInt("userID");
		}
		else {
			Log.e(TAG.toString(), "userID not found in params");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.profile_ib_addfriend:
			// Chooses the request from isFreind as last set by fillData; neither listener below
			// changes that flag.
			if(isFreind) {
				Request request = new DeleteMeFriendRequest(playerID,new IResponseListener<DeleteMeFriendResponse>() {
					@Override
					public void onResponse(DeleteMeFriendResponse responseObject) {
						try {
							// Any exception is swallowed, for example when getActivity() returns
							// null after detach. A late reply then shows no toast instead of
							// crashing.
							Toast.makeText(getActivity(), getActivity().getString(R.string.friend_deleted), Toast.LENGTH_SHORT).show();
						}
						catch(Exception e) {}
					}
				});
				((MainActivity)getActivity()).doRequest(request);
			}
			else {
				Request request = new PostMeFriendRequest(playerID, new IResponseListener<PostMeFriendResponse>() {
					@Override
					public void onResponse(PostMeFriendResponse responseObject) {
							try{
							// As in the delete branch, the toast is the only visible effect of a
							// successful add.
							Toast.makeText(getActivity(), getActivity().getString(R.string.friend_added),Toast.LENGTH_SHORT).show();
						} 
						catch(Exception e) {}
					}
				}); 
				((MainActivity)getActivity()).doRequest(request);
			}
			break;
		default:
			// Only the add/remove button registers this listener, so any other ID ends up here.
			Log.e(TAG.toString(), "you did not press the ImageButton, what the heck?");
			break;
		}
		
	}

	@Override
	public String getTitle() {
		// Needs an attached activity, because getActivity() is null before attach and after
		// detach.
		return getActivity().getString(R.string.title_profile);
	}


}
