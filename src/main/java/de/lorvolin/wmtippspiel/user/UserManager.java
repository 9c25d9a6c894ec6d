/*
 * Keeps the app's current User and persists it as JSON under "Prefs_User" in the "Prefs" shared
 * preferences. The constructor tries to load a stored user and ignores failure, so currentUser may
 * stay null until a load, login or fetch sets one. The manager adds itself through addNotifier to
 * each user it adopts, and its onChange re-saves the current user and passes the change on.
 * Network actions cast the context to MainActivity.
 */
package de.lorvolin.wmtippspiel.user;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.exceptions.NoContextException;
import de.lorvolin.wmtippspiel.exceptions.NoUserException;
import de.lorvolin.wmtippspiel.mvc.IChangeNotifier;
import de.lorvolin.wmtippspiel.mvc.ItemBase;
import de.lorvolin.wmtippspiel.network.request.GetMeRequest;
import de.lorvolin.wmtippspiel.network.request.IResponseListener;
import de.lorvolin.wmtippspiel.network.request.PutMeRequest;
import de.lorvolin.wmtippspiel.network.request.Request;
import de.lorvolin.wmtippspiel.network.response.PutMeResponse;
import de.lorvolin.wmtippspiel.network.response.RegisterResponse;

public class UserManager extends ItemBase implements IUserAware, IChangeNotifier<User> {

	private static final String TAG = UserManager.class.getSimpleName();

	private User currentUser;

	private Context context;

	public UserManager(Context context) {
		this.context = context;
		try {
			loadUser();
		} catch (Exception e) { }

	}

	public User getCurrentUser() {
		return currentUser;
	}

	/**
	 * The user must not be null. With save true, this goes through saveUser and sets "ChangedPW"
	 * when the user reports a set password.
	 */
	public void setCurrentUser(User currentUser, boolean save) {
		this.currentUser = currentUser;
		this.currentUser.addNotifier(this);
		notifyChange(getCurrentUser());
		if (save) {
			saveUser(currentUser);
			try {
				if (this.currentUser.hasSetPassword())
					context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putBoolean("ChangedPW", true).commit();
			} catch (Exception e) {
			}
		}
	}


	/**
	 * Fetches the user without a progress indicator, then adopts and saves the reply.
	 */
	public void updatedUserData() {
		Request request = new GetMeRequest(new IResponseListener<User>() {
			@Override
			public void onResponse(User responseObject) {
				setCurrentUser(responseObject, true);
			}
		});
		((MainActivity) context).doRequestWithoutProgress(request);
	}
	
	/**
	 * The local name changes only after the server answers; setName then triggers onChange, which
	 * saves the new name.
	 */
	public void changeNick(final String username, final IResponseListener<PutMeResponse> responseListener){
		PutMeRequest request = new PutMeRequest(new IResponseListener<PutMeResponse>() {
			@Override
			public void onResponse(PutMeResponse responseObject) {
				getCurrentUser().setName(username);
				if (responseListener != null ) responseListener.onResponse(responseObject);
			}
		}, username);
		try {
			((MainActivity) getContext()).doRequest(request);
		} catch (NoContextException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the hash from HashPassword is passed on to the network layer.
	 */
	public void changePassword(String password, final IResponseListener<PutMeResponse> responseListener) {
		String hashedPassword = HashPassword.getHashPassword(password);
		try {
			((MainActivity)getContext()).getNetwork().changePassword(hashedPassword, responseListener);
		} catch (NoContextException e) {
			e.printStackTrace();
		}			
	}

	public void login(final String nickname, final String plainPassword, final IResponseListener<RegisterResponse> successLoginListener) {
		String hashedPW = HashPassword.getHashPassword(plainPassword);
		loginWithHash(nickname, hashedPW, successLoginListener);
	}
	
	/**
	 * Logs and does nothing when the context is not a MainActivity; a finishing context is caught
	 * here instead.
	 */
	public void loginWithHash(final String nickname, final String hashedPassword, final IResponseListener<RegisterResponse> successLoginListener){
		try {
			if (!(getContext() instanceof MainActivity))
				Log.e(TAG, "login unable cause context not right");
			else
				((MainActivity) context).getNetwork().login(nickname, hashedPassword, successLoginListener);
		} catch (NoContextException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveUser(User user) {

		try {
			getContext().getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putString("Prefs_User", user.toJson()).commit();
		} catch (NoContextException e) {
			Log.e(TAG, "No context given");
			e.printStackTrace();
		}
		setCurrentUser(user, false);
	}

	@Override
	public User loadUser() throws NoUserException {

		String json = "";
		try {
			json = getContext().getSharedPreferences("Prefs", Context.MODE_PRIVATE).getString("Prefs_User", "");
		} catch (NoContextException e) {
			e.printStackTrace();
		}
		// An empty string, the preference default, means nothing was saved or the context was
		// finishing. Otherwise the JSON is parsed twice, so currentUser and the returned user are
		// distinct objects.
		if (json.equals(""))
			throw new NoUserException("No User to load");
		else {
			setCurrentUser(User.fromJson(json), false);
			return User.fromJson(json);
		}

	}

	/**
	 * Treats a finishing Activity as having no context; the cast means the context given must be
	 * an Activity.
	 */
	private Context getContext() throws NoContextException {
		if (((Activity) context).isFinishing()) {
			throw new NoContextException("No Context in UserManager");
		}
		return context;
	}

	@Override
	public void onChange(User user) {
		// Saves currentUser, not the passed user, before forwarding the change.
		saveUser(currentUser);
		this.notifyChange(user);
	}
	
	public interface ISuccessLogin{
		public void onLoggedIn();
	}

	@Override
	public void updateUser() {
		updatedUserData();
	}

	
}
