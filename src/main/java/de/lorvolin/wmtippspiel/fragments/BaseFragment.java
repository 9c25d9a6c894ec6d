package de.lorvolin.wmtippspiel.fragments;

import android.support.v4.app.Fragment;

/**
 * A screen of the app, shown by the FragmentMangerController.
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * @return the title shown in the action bar
	 */
	public abstract String getTitle();

	/**
	 * @return the simple class name the fragment is tagged with
	 */
	public abstract String getSimpleTag();
}
