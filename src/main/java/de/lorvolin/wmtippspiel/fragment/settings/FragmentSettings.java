/*
 * Settings screen that shows the current user's name and opens dialogs for changing the nick or
 * password, logging in and registering a new account. onCreateView looks up the views, hides the
 * add-photo button and attaches the click handlers. Between onResume and onPause the fragment is
 * registered with the activity's user manager as a notifier, so onChange can refresh the name
 * while the screen is visible. Registering first goes through a yes/no confirmation dialog, and
 * only its yes branch calls the activity network's register method.
 */
package de.lorvolin.wmtippspiel.fragment.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.dialogs.DialogChangeNick;
import de.lorvolin.wmtippspiel.dialogs.DialogChangePassword;
import de.lorvolin.wmtippspiel.dialogs.DialogHelper;
import de.lorvolin.wmtippspiel.dialogs.DialogLogin;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel;
import de.lorvolin.wmtippspiel.fragments.BaseFragment;
import de.lorvolin.wmtippspiel.mvc.IChangeNotifier;
import de.lorvolin.wmtippspiel.user.User;

@SuppressLint("NewApi")
public class FragmentSettings extends BaseFragment implements IChangeNotifier<User> {

	// Views
	private View mRoot;
	private Button mbtChangeNick, mbtAddPhoto, mbtChangePW, mbtLogin, mbtNewAccount;
	private TextView mtvNick;

	// Constants
	public static final FragmentManagerModel.FragmentTag TAG = FragmentManagerModel.FragmentTag.SETTINGS;
	public static final String FragmentMyScoreWeekMatchWeek = "matchWeek";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this, onCreateOptionsMenu below would not be called, and the menu would not be
		// cleared for this screen.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mRoot = inflater.inflate(R.layout.frag_settings, container, false);

		this.mbtAddPhoto = (Button) this.mRoot.findViewById(R.id.settings_bt_add_photo);
		this.mbtAddPhoto.setVisibility(View.GONE);

		this.mtvNick = (TextView) this.mRoot.findViewById(R.id.settings_tv_nick);
		// Any failure here is swallowed and the name field keeps its layout text, for example when
		// getCurrentUser returns null or the activity is not a MainActivity.
		try {
			this.mtvNick.setText(((MainActivity) getActivity()).getUserManager().getCurrentUser().getName());
		} catch (Exception e) {
		}

		this.mbtChangeNick = (Button) this.mRoot.findViewById(R.id.settings_bt_change_nick);
		this.mbtChangeNick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.showDialog(new DialogChangeNick(), getActivity(), "ChangeNick");
			}
		});

		this.mbtChangePW = (Button) this.mRoot.findViewById(R.id.settings_bt_change_password);
		this.mbtChangePW.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.showDialog(new DialogChangePassword(), getActivity(), "ChangePW");
			}
		});

		this.mbtNewAccount = (Button) this.mRoot.findViewById(R.id.settings_bt_register_new_account);
		this.mbtNewAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				registerNewAccount();
			}
		});

		this.mbtLogin = (Button) this.mRoot.findViewById(R.id.settings_bt_login);
		this.mbtLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.showDialog(new DialogLogin(), getActivity(), "Login");
			}
		});

		return mRoot;
	}

	@Override
	public void onResume() {
		super.onResume();

		((MainActivity) getActivity()).getUserManager().addNotifier(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		menu.clear();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Unregistering stops the user manager from calling onChange after the fragment leaves the
		// screen. Invalidating the menu lets the next screen rebuild the menu that
		// onCreateOptionsMenu cleared. Only NoSuchMethodError is caught around both calls.
		try {
			((MainActivity) getActivity()).getUserManager().removeNotifier(this);
			((MainActivity) getActivity()).invalidateOptionsMenu();
		} catch (NoSuchMethodError e) {
		}
	}

	@Override
	public String getSimpleTag() {
		return FragmentSettings.class.getSimpleName();
	}

	protected void registerNewAccount() {
		// The dialog is built and given its listener in one chained expression; only the yes
		// branch does anything.
		DialogDeleteAccount dialog = new DialogDeleteAccount().setActionListener(new DialogDeleteAccount.IActionListener() {

			@Override
			public void onYes() {
				((MainActivity) getActivity()).getNetwork().register();
			}

			@Override
			public void onNo() {
			}
		});
		DialogHelper.showDialog(dialog, getActivity(), "Register");
	}

	@Override
	public String getTitle() {
		return getActivity().getString(R.string.title_settings);
	}

	@Override
	public void onChange(User data) {
		// If data is null or the view has not been created yet, the exception is swallowed and
		// nothing changes.
		try {
			this.mtvNick.setText(data.getName());
		} catch (Exception e) {
		}
	}

}
