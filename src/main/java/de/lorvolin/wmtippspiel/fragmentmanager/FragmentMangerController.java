/*
 * Drives navigation inside one container view. The constructor builds a fixed list of fragment
 * instances. Each change looks up the instance whose simple class name matches the requested tag
 * and either adds it, when nothing is shown yet, or replaces the container's content in a
 * transaction. The model records the tag of the current screen. The same fragment objects are
 * reused on each change. The second constructor shows the start fragment at once through
 * setInitFragTag.
 */
package de.lorvolin.wmtippspiel.fragmentmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import de.lorvolin.wmtippspiel.fragment.freinds.FragmentFriends;
import de.lorvolin.wmtippspiel.fragment.gameschedule.FragmentGameSchedule;
import de.lorvolin.wmtippspiel.fragment.matches.groupstage.FragmentGroupstage;
import de.lorvolin.wmtippspiel.fragment.matches.kostagedraw.FragmentKoDrawer;
import de.lorvolin.wmtippspiel.fragment.matches.tabhost.FragmentTabsFragmentSupport;
import de.lorvolin.wmtippspiel.fragment.mybets.FragmentMyBets;
import de.lorvolin.wmtippspiel.fragment.mybetsmatchweek.FragmentMyBetsMatchweek;
import de.lorvolin.wmtippspiel.fragment.profile.FragmentProfile;
import de.lorvolin.wmtippspiel.fragment.rankings.FragmentRankings;
import de.lorvolin.wmtippspiel.fragment.score.FragmentScore;
import de.lorvolin.wmtippspiel.fragment.scoreweek.FragmentScoreWeek;
import de.lorvolin.wmtippspiel.fragment.settings.FragmentSettings;
import de.lorvolin.wmtippspiel.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;

public class FragmentMangerController {

	private static final String TAG = FragmentMangerController.class.getSimpleName();

	private FragmentManagerModel fragmentManagerModel;
	private FragmentManager fragmentManager;
	private int containerId;
	private FragmentManagerModel.FragmentTag initTag;

	/**
	 * Filled once by initFragments. getFragment returns the first entry whose class name matches,
	 * and addFragment falls back to index 0, a FragmentMyBets, when no init tag is set.
	 */
	private ArrayList<BaseFragment> fragmentList;

	public FragmentMangerController(Context context, FragmentManager fragManager, int containerId) {
		this.fragmentManager = fragManager;
		this.containerId = containerId;
		this.fragmentManagerModel = new FragmentManagerModel();
		this.fragmentList = new ArrayList<BaseFragment>();
		initFragments();
	}

	public FragmentMangerController(Context context, FragmentManager fragManager, int containerId, FragmentManagerModel.FragmentTag startFragmentTag, Bundle params) {
		this(context, fragManager, containerId);
		setInitFragTag(startFragmentTag, params);
	}

	private void initFragments() {
		this.fragmentList.add(new FragmentMyBets());
		this.fragmentList.add(new FragmentTabsFragmentSupport());
		this.fragmentList.add(new FragmentMyBetsMatchweek());
		this.fragmentList.add(new FragmentScore());
		this.fragmentList.add(new FragmentScoreWeek());
		this.fragmentList.add(new FragmentRankings());
		this.fragmentList.add(new FragmentFriends());
		this.fragmentList.add(new FragmentSettings());
		this.fragmentList.add(new FragmentKoDrawer());
		this.fragmentList.add(new FragmentGroupstage());
		this.fragmentList.add(new FragmentProfile());
		this.fragmentList.add(new FragmentGameSchedule());
	}

	/**
	 * initialization of Fragment. can be chained to constructor for setting up the constructor
	 * 
	 * @param tag
	 *            the tag of the fragment which schould be shown
	 * @param params
	 *            setup Parameter
	 * 
	 * @return FragmentMangerController which can be used for init
	 */
	public FragmentMangerController setInitFragTag(FragmentManagerModel.FragmentTag tag, Bundle params) {
		this.initTag = tag;
		changeFragment(tag, params, true);
		return this;
	}

	/**
	 * Adds a new Fragment or replace the current one
	 * 
	 * @param currFrag
	 *            the tag of the Fragment which should be shown
	 * @param params
	 * @param addToBackstack
	 */
	public void changeFragment(FragmentManagerModel.FragmentTag currFrag, Bundle params, boolean addToBackstack) {

		// Adds only when both the model and the FragmentManager report no current fragment; if
		// either reports one, the request becomes a replace. addFragment ignores currFrag and
		// shows the fragment for initTag, so the first change is expected to come through
		// setInitFragTag.
		if (this.fragmentManagerModel.getCurrentFragment() == null && getCurrentFragment() == null) {
			addFragment(params);
		} else {
			replaceFragment(currFrag, params, addToBackstack);
		}
	}

	public BaseFragment getCurrentFragment() {
		// Whatever occupies the container must be a BaseFragment, or this cast throws
		// ClassCastException.
		return (BaseFragment) this.fragmentManager.findFragmentById(this.containerId);
	}

	@SuppressLint("Recycle")
	private void replaceFragment(FragmentManagerModel.FragmentTag currFrag, Bundle params, boolean addToBackstack) {

		Log.i(TAG, "Replacing Fragment");

		FragmentTransaction ft = this.fragmentManager.beginTransaction();

		// The back stack entry is named by the tag's class name, for example "FragmentSettings"
		// for SETTINGS.
		if (addToBackstack) {
			ft.addToBackStack(currFrag.toString());
		}

		Fragment frag = getFragment(currFrag);
		// Returning here leaves the transaction uncommitted and the model unchanged.
		if (frag == null) {
			Log.e(TAG, "No Fragment for " + currFrag.name());
			return;
		}

		if (params != null) {
			if (frag instanceof IFragWithParams) {
				((IFragWithParams) frag).putParams(params);
			} else {
				Log.e(TAG, frag.getClass().getSimpleName() + " has no params Interface");
			}
		}

		// The fragment is looked up a second time only to use its class name as the transaction
		// tag.
		ft.replace(this.containerId, frag, getFragment(currFrag).getClass().getSimpleName()).commit();
		// commit schedules the transaction rather than running it at once, so the model is updated
		// before the new fragment is actually in the container.
		this.fragmentManagerModel.setCurrentFragment(currFrag);
	}

	private void addFragment(Bundle params) {
		Log.i(TAG, "Addiing Fragment");
		BaseFragment fragment;
		if (getCurrentFragment() != null) {
			Log.e(TAG, "trying to add Fragment, but already fragment there");
		} else {
			if (this.initTag != null) {
				fragment = getFragment(this.initTag);
			} else {
				fragment = this.fragmentList.get(0);
			}

			if (fragment == null) {
				Log.e(TAG, "No Fragment to add on init");
			} else {
				this.fragmentManager.beginTransaction().add(this.containerId, fragment).commit();
				// With no init tag this stores null, so later changes rely on findFragmentById to
				// see that a fragment is present.
				this.fragmentManagerModel.setCurrentFragment(this.initTag);
				if (params != null) {
					if (fragment instanceof IFragWithParams) {
						((IFragWithParams) fragment).putParams(params);
					} else {
						Log.e(TAG, fragment.getClass().getSimpleName() + " has no params Interface");
					}
				}
			}
		}

	}

	/**
	 * Linear search that compares each fragment's simple class name with the tag string. Returns
	 * null when no listed fragment matches, for example LOGIN, DEFAULT or CHANGENICK; such a change
	 * is only logged.
	 */
	private BaseFragment getFragment(FragmentManagerModel.FragmentTag tag) {
		BaseFragment f = null;
		for (Iterator<BaseFragment> iterator = this.fragmentList.iterator(); iterator.hasNext();) {
			f = iterator.next();
			if (f.getClass().getSimpleName().equals(tag.toString())) {
				return f;
			}
		}
		return null;
	}
}
