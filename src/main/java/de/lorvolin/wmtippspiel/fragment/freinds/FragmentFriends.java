/*
 * Shows the user's friends in a list that is filled from a GetMeFriendsRequest sent through
 * MainActivity, using the rankings list adapter. Adding a friend from the menu dialog and
 * confirming a delete both end in loadData. The list is therefore always fetched again from the
 * server rather than changed in place. A tap or a long tap reads the User from whichever adapter
 * is current and acts on that user's id.
 */
package de.lorvolin.wmtippspiel.fragment.freinds;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.dialogs.DialogAddFriend;
import de.lorvolin.wmtippspiel.dialogs.DialogHelper;
import de.lorvolin.wmtippspiel.fragment.rankings.FragmentRankingsListAdapter;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel;
import de.lorvolin.wmtippspiel.fragments.BaseFragment;
import de.lorvolin.wmtippspiel.network.request.DeleteMeFriendRequest;
import de.lorvolin.wmtippspiel.network.request.GetMeFriendsRequest;
import de.lorvolin.wmtippspiel.network.request.IResponseListener;
import de.lorvolin.wmtippspiel.network.response.DeleteMeFriendResponse;
import de.lorvolin.wmtippspiel.network.response.GetMeFriendsResponse;
import de.lorvolin.wmtippspiel.user.User;
import de.lorvolin.wmtippspiel.viewhelper.WMHelper;

/**
 * Lists the user's friends. Tapping a friend opens the profile, a long tap asks to delete the
 * friend, and the menu adds one or invites new players.
 */
public class FragmentFriends extends BaseFragment implements IResponseListener<GetMeFriendsResponse>, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Also used, turned into text, as the log tag.
	 */
	public static final FragmentManagerModel.FragmentTag TAG = FragmentManagerModel.FragmentTag.FRIENDS;
	private View mRoot;
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the system would never call onCreateOptionsMenu and onOptionsItemSelected
		// for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.layout_list_only, container, false);
		listView = (ListView) mRoot.findViewById(R.id.layout_list_list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// Each time the view is created a new request goes out, so coming back to the screen
		// reloads the list.
		loadData();
		return mRoot;
	}

	/**
	 * The hosting activity must be a MainActivity; the cast fails otherwise.
	 */
	private void loadData() {
		((MainActivity) getActivity()).doRequest(new GetMeFriendsRequest(this));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first drops items that the activity or other fragments added, so only the
		// friend menu is shown.
		menu.clear();
		inflater.inflate(R.menu.friend_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_friend_add) {
			DialogAddFriend dialog = new DialogAddFriend();
			dialog.setFriendAddedListener(new DialogAddFriend.IFriendAdded() {
				@Override
				public void onFreindAdded() {
					// After a friend has been added, the whole list is fetched again.
					loadData();
				}
			});
			DialogHelper.showDialog(dialog, getActivity(), "AddFriend");
			return true;
		}
		// Other items return false, so the activity or other fragments can still handle them.
		return false;
	}

	@Override
	public void onResponse(GetMeFriendsResponse responseObject) {
		// A response can arrive after the fragment has left the screen; then it is only logged and
		// the list stays as it was.
		if (!isVisible()) {
			Log.e(TAG.toString(), "Rsponse recieved but not visible");
		} else {
			// The animation is set before the adapter, so the new rows animate in at the next
			// layout.
			listView.setLayoutAnimation(WMHelper.getListAnimController(getActivity()));
			// Each response installs a new adapter, and the click handlers below read from
			// whichever one is current.
			listView.setAdapter(new FragmentRankingsListAdapter(getActivity(), R.layout.frag_ranklist_item, responseObject.getFriends()));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Relies on the rankings adapter that onResponse installed; the friend's id goes to the
		// profile screen under the key userID.
		User friend = ((FragmentRankingsListAdapter) listView.getAdapter()).getItem(position);
		Bundle bundle = new Bundle();
		bundle.putInt("userID", friend.getId());
		((MainActivity) getActivity()).showFragment(FragmentManagerModel.FragmentTag.PROFILE, bundle);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		final User friend = ((FragmentRankingsListAdapter) listView.getAdapter()).getItem(position);
		// The setter returns the dialog itself, which allows the chained construction.
		DialogDeleteFriend dialog = new DialogDeleteFriend().setActionListener(new DialogDeleteFriend.IActionListener() {
			// The delete request goes out only on yes; friend is final so that the response
			// listener can still use it later.
			@Override
			public void onYes() {
				((MainActivity) getActivity()).doRequest(new DeleteMeFriendRequest(friend.getId(), new IResponseListener<DeleteMeFriendResponse>() {
					@Override
					public void onResponse(DeleteMeFriendResponse responseObject) {
						// Like onResponse, the toast and the reload happen only while the fragment
						// is visible.
						if (isVisible()) {
							Toast.makeText(getActivity(), getActivity().getString(R.string.friend_deleted), Toast.LENGTH_SHORT).show();
							loadData();
						}
					}
				}));
			}

			// Declining sends no request.
			@Override
			public void onNo() {
			}
		});
		DialogHelper.showDialog(dialog, getActivity(), "DeleteFriend");
		// Returning true consumes the long tap, so no normal click follows it.
		return true;
	}

	@Override
	public String getSimpleTag() {
		return FragmentFriends.class.getSimpleName();
	}

	@Override
	public String getTitle() {
		// The title is the fifth entry (index 4) of the navigation items array, so it depends on
		// that array's order.
		return getActivity().getResources().getStringArray(R.array.navigationItems)[4];
	}
}
