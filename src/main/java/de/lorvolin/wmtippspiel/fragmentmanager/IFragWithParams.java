package de.lorvolin.wmtippspiel.fragmentmanager;

import android.os.Bundle;

/**
 * Fragments that accept setup values from the controller, given as a non-null Bundle.
 */
public interface IFragWithParams {

	/**
	 * Push Params to Fragment
	 * 
	 * @param bundle
	 */
	public void putParams(Bundle bundle);
}
