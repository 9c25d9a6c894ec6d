package de.dalmelor.martin.fragmenthelper;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import de.dalmelor.martin.logger.Logger;

/**
 * Small Empty Template for Fragments to easily log things.
 * 
 * Import it into your Project and enable the Debugging in Logger Class. It is
 * very easy to see what Operations were called from an Fragment when looking at
 * Logcat.
 * 
 * 
 */
public abstract class LFragment extends Fragment {

	/**
	 * Gets the debugTag for the current extended Fragment. It is recommended to
	 * use the class name to get the current fragment.
	 * 
	 * @return
	 */
	protected abstract String getDebugTag();

	/**
	 * Every callback calls super first, which the framework requires, and logs afterwards.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getDebugTag already runs here, before onCreate, so it must not depend on state set up
		// later.
		Logger.log(getDebugTag(), "onAttach");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logger.log(getDebugTag(), "onDetach");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(getDebugTag(), "onCreate");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Logger.log(getDebugTag(), "onViewCreated");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.log(getDebugTag(), "onActivityCreated");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.log(getDebugTag(), "onSaveInstanceState");
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.log(getDebugTag(), "onStart");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.log(getDebugTag(), "onResume");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Logger.log(getDebugTag(), "onPause");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Logger.log(getDebugTag(), "onStop");
	}
	
	/**
	 * onDestroyView runs before onDestroy, whatever the order in this file.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log(getDebugTag(), "onDestroy");
	}
	
	/**
	 * Fires each time the view is torn down, for example on the back stack, while the fragment
	 * instance stays alive.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.log(getDebugTag(), "onDestroyView");
	}
	
}
