package de.dalmelor.martin.fragmenthelper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import de.dalmelor.martin.helperclasses.R;

/**
 * Short helper to create and switch between Fragments.
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentHelper {
	private static String currentFragment = "";
		
		
	/**
	 * Sets the title for an Activity.
	 * 
	 * @param ctx
	 * @param title
	 */
	public static void setTitle(Context ctx, int title) {
		// The id must be a valid string resource.
		setTitle(ctx, ctx.getString(title));
	}

	
	/**
	 * Sets the title for an Activity.
	 * 
	 * @param ctx
	 * @param title
	 */
	public static void setTitle(Context ctx, String title) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			((Activity) ctx).getActionBar().setTitle(title);
		} else {
			((Activity) ctx).setTitle(title);
		}
	}
	
	
	/**
	 * Enables the Home Button in the ActionBar
	 * 
	 * @param context
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void enableHomeButton(Context context) {
		// Ab Honeycomb
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			((Activity) context).getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// Ab ICS
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			((Activity) context).getActionBar().setHomeButtonEnabled(true);
		}
	}
	
	
	/**
	 * Disables the Home Button in the ActionBar
	 * 
	 * @param context
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void disableHomeButton(Context context) {
		// Ab Honeycomb
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			((Activity) context).getActionBar().setDisplayHomeAsUpEnabled(false);
		}

		// Ab ICS
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			((Activity) context).getActionBar().setHomeButtonEnabled(false);
		}
	}
	
	
	/**
	 * Prüft ob ein Fragment eingefügt ist
	 * 
	 * @param tag
	 * @return
	 */
	public static boolean hasFragment(Context ctx, String tag) {
		// Uses the framework FragmentManager, so support-library fragments are not found here.
		FragmentManager fman = ((Activity) ctx).getFragmentManager();
		Fragment fFrag = fman.findFragmentByTag(tag);
		
		if (fFrag != null) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Small helper to create a Fragment dynamically
	 * 
	 * @param ctx
	 * @param fragment
	 * @param root
	 * @param addToBackstack
	 * @param savedInstanceState
	 * @return
	 */
	public static <T> Fragment replaceFragment(Context ctx, Class<T> fragment, int root, boolean addToBackstack, Bundle savedInstanceState) {
		// The tag is the fully qualified class name, e.g. "a.b.ListFragment", so each fragment
		// class has one tag.
		FragmentManager fman = ((Activity) ctx).getFragmentManager();
		String tag = fragment.getName();
		Fragment newFragment;
		
		// On restore the FragmentManager has already recreated the fragment, so it is only looked
		// up; adding it again would duplicate it. The lookup gives null if no fragment has that
		// tag.
		if (savedInstanceState == null) {
			// Neue Instanz erzeugen
			newFragment = Fragment.instantiate(ctx, tag, savedInstanceState);
			FragmentTransaction ftrans = fman.beginTransaction();
			// With the back stack entry, Back undoes the replace.
			if (addToBackstack) ftrans.addToBackStack(tag);
			ftrans.replace(root, newFragment, tag);
			ftrans.commit();
		} else {
			newFragment = fman.findFragmentByTag(tag);
		}
		
		return newFragment;
	}
	
	
	/**
	 * Ersetzt das aktuelle Support-Fragment durch ein anderes.
	 * 
	 * @param ctx
	 * @param fragment
	 * @param root
	 * @param addToBackstack
	 */
	public static void replaceSupportFragment(Context ctx, android.support.v4.app.Fragment fragment, int root, boolean addToBackstack, String tag) {
		android.support.v4.app.FragmentManager fman = ((FragmentActivity) ctx).getSupportFragmentManager();				
		android.support.v4.app.FragmentTransaction ftrans = fman.beginTransaction();
		
		// The order is enter, exit, pop enter, pop exit. They must be set before replace to apply
		// to it.
		ftrans.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
		
		if (addToBackstack) {
			ftrans.addToBackStack(tag);
		}
		
		ftrans.replace(root, fragment, tag);
		
		// Does not throw after onSaveInstanceState, but the change can be lost if the activity is
		// restored.
		ftrans.commitAllowingStateLoss();
	}
	
	
	/**
	 * 
	 * @param oldFragment
	 * @param newFragment
	 * @param root
	 * @param addToBackstack
	 * @param tag
	 */
	public static void replaceSupportFragmentInFragment(android.support.v4.app.Fragment oldFragment, android.support.v4.app.Fragment newFragment, int root, boolean addToBackstack, String tag) {
		// Uses the child manager of oldFragment, so root must be a view inside oldFragment's
		// layout. oldFragment itself stays in place.
		android.support.v4.app.FragmentManager fman = oldFragment.getChildFragmentManager();			
		android.support.v4.app.FragmentTransaction ftrans = fman.beginTransaction();
		
		ftrans.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
		
		if (addToBackstack) {
			ftrans.addToBackStack(tag);
		}
		
		ftrans.replace(root, newFragment, tag);
		
		ftrans.commitAllowingStateLoss();
	}
	
	
	/**
	 * Ersetzt das aktuelle Fragment durch ein anderes.
	 * 
	 * @param ctx
	 * @param fragment
	 * @param root
	 * @param addToBackstack
	 */
	@SuppressLint("CommitTransaction")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static void replaceFragment(Context ctx, Fragment fragment, int root, boolean addToBackstack, String tag) {
		FragmentManager fman = ((Activity) ctx).getFragmentManager();				
		FragmentTransaction ftrans = fman.beginTransaction();
		
		ftrans.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);
		
		if (addToBackstack) {
			ftrans.addToBackStack(tag);
		}
		
		ftrans.replace(root, fragment, tag);
		
		ftrans.commitAllowingStateLoss();
	}
	
	
	/**
	 * 
	 * @param ctx
	 */
	@SuppressLint("CommitTransaction")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static void popBackStack(Context ctx) {
		// popBackStack runs asynchronously and does nothing when the back stack is empty.
		FragmentManager fman = ((Activity) ctx).getFragmentManager();				
		FragmentTransaction ftrans = fman.beginTransaction();
		
		ftrans.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
		
		fman.popBackStack();
		
		ftrans.commitAllowingStateLoss();
	}
}
