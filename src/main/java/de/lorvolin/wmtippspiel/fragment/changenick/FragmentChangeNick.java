/*
 * Screen with one text field and a save button that sends either a new nickname or a new password
 * through the activity's user manager. The mode comes from the "changeType" fragment argument,
 * which onCreate matches against the ChangeType strings. The save click reads the field and calls
 * changeNick or changePW for that mode. Each of those checks the input locally first, then shows a
 * toast once the server responds.
 */
package de.lorvolin.wmtippspiel.fragment.changenick;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel;
import de.lorvolin.wmtippspiel.fragments.BaseFragment;
import de.lorvolin.wmtippspiel.network.request.IResponseListener;
import de.lorvolin.wmtippspiel.network.response.GetMeFriendsResponse;
import de.lorvolin.wmtippspiel.network.response.PutMeResponse;

public class FragmentChangeNick extends BaseFragment implements
		IResponseListener<GetMeFriendsResponse> {

	public static final FragmentManagerModel.FragmentTag TAG = FragmentManagerModel.FragmentTag.CHANGENICK;
	public static final String FragmentMyScoreWeekMatchWeek = "matchWeek";

	private View mRoot;
	private EditText metNick;
	private Button mbtSave;

	private ChangeType mChangeType;

	/**
	 * Reads the mode once. A missing arguments bundle or a missing key gives null, and calling
	 * equals on it throws the caught NullPointerException. Any other string leaves mChangeType
	 * null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			String changeType = getArguments().getString("changeType");

			if (changeType.equals(ChangeType.NICKNAME.getType())) {
				mChangeType = ChangeType.NICKNAME;
			} else if (changeType.equals(ChangeType.PASSWORD.getType())) {
				mChangeType = ChangeType.PASSWORD;

			}
		} catch (NullPointerException e) {
			Log.e(TAG.toString(), "no argument given");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching, because the fragment framework adds the returned view to the
		// container itself.
		mRoot = inflater.inflate(R.layout.frag_change_nick, container, false);

		mbtSave = (Button) mRoot.findViewById(R.id.changenick_bt_save);
		metNick = (EditText) mRoot.findViewById(R.id.changenick_et_nick);

		mbtSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String input = metNick.getText().toString();
				// With mChangeType still null, neither branch runs and the click does nothing.
				if (mChangeType == ChangeType.NICKNAME) {
					changeNick(input);
				} else if (mChangeType == ChangeType.PASSWORD) {
					changePW(input);
				}

			}
		});

		return mRoot;
	}

	/**
	 * Input shorter than 4 characters is rejected before any request, so "abc" fails and "abcd"
	 * passes. Input equal to the current user's name is also rejected, and neither case makes a
	 * network call.
	 */
	private void changeNick(String nick) {
		if (nick.length() < 4) {
			Toast.makeText(
					getActivity(),
					getActivity().getResources().getString(
							R.string.error_nick_too_short), Toast.LENGTH_LONG)
					.show();
		} else {
			// check if same as current nick
			if (nick.equals(((MainActivity) getActivity()).getUserManager()
					.getCurrentUser().getName())) {
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(
								R.string.error_same_nick), Toast.LENGTH_LONG)
						.show();
			} else {
				((MainActivity) getActivity()).getUserManager().changeNick(
						nick, new IResponseListener<PutMeResponse>() {

							// The toast is the only feedback. The response object is not read, and
							// the input field keeps its text. A screen already left shows nothing.
							@Override
							public void onResponse(PutMeResponse responseObject) {

								if (getActivity() == null)
									return;
								Toast.makeText(
										getActivity(),
										getActivity().getResources()
												.getString(R.string.nick_changed),
										Toast.LENGTH_LONG).show();

							}
						});
			}
		}

	}

	/**
	 * Uses the same length rule as changeNick. There is no same-value check, so any input of 4 or
	 * more characters is sent.
	 */
	private void changePW(String pw) {
		if (pw.length() < 4) {
			Toast.makeText(
					getActivity(),
					getActivity().getResources().getString(
							R.string.error_pw_too_short), Toast.LENGTH_LONG)
					.show();
		} else {

			((MainActivity) getActivity()).getUserManager().changePassword(pw,
					new IResponseListener<PutMeResponse>() {

						@Override
						public void onResponse(PutMeResponse responseObject) {

							// The response can arrive after the fragment is detached, when
							// getActivity is null. Returning early avoids calling getResources on
							// null.
							if (getActivity() == null)
								return;
							Toast.makeText(
									getActivity(),
									getActivity().getResources().getString(
											R.string.pw_changed),
									Toast.LENGTH_LONG).show();

						}
					});
		}
	}

	@Override
	public String getSimpleTag() {
		return FragmentChangeNick.class.getSimpleName();
	}

	/**
	 * Only logs the friends value it receives. Nothing on screen changes.
	 */
	@Override
	public void onResponse(GetMeFriendsResponse responseObject) {

		Log.i(TAG.toString(), "Total " + responseObject.getFriends());

	}

	@Override
	public String getTitle() {
		// Calls getActivity, so this works only while the fragment is attached.
		return getActivity().getString(R.string.title_change_nick);
	}

	/**
	 * The type strings are the values that onCreate compares with the "changeType" argument.
	 */
	public static enum ChangeType {
		PASSWORD("password"), NICKNAME("nickname");

		private String type;

		private ChangeType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

}
