/*
 * A RelativeLayout that hides and shows itself by playing an animation, changing its own
 * visibility and focusability from inside the animation callbacks. The constructors load the
 * platform fade-in and fade-out animations, which setShowAnim and setHideAnim can replace. Both
 * setters attach listeners that keep the animating flag and pass each event on to whichever
 * listener the latest show or hide call supplied. show and hide start an animation only when none
 * is running and the view is not already in the target state, and they return whether they started
 * one.
 */
package de.dalmelor.martin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

/**
 * Special Animation View: Use for a View that needs to be hideable with animation
 * Outside Logic should use hide() or show() Methods - internal logic will take care of setting Visibility etc.
 * Use setHideAnim/setShowAnim before starting animation to set Animation resource ids
 * 
 */
public class ViewAnimHideShow extends RelativeLayout {

	/**
	 * Set to true from an animation's start until its end; while it is true, show and hide refuse
	 * to start another animation.
	 */
	private boolean animating;

	private Animation showAnim;
	private Animation hideAnim;

	/**
	 * Holds the listener from the most recent show or hide call, which may be null. It is
	 * overwritten even when that call starts nothing, so a refused call can redirect the callbacks
	 * of an animation that is already running.
	 */
	private AnimationListener animListener;

	public ViewAnimHideShow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initImpl();
	}

	public ViewAnimHideShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initImpl();
	}

	public ViewAnimHideShow(Context context) {
		super(context);
		initImpl();
	}

	private final void initImpl() {

		setShowAnim(android.R.anim.fade_in);

		setHideAnim(android.R.anim.fade_out);

	}

	/**
	 * Each call builds a new Animation with its own listener; the view only becomes INVISIBLE and
	 * unfocusable once this animation ends.
	 */
	public final void setHideAnim(int hideAnimId) {
		hideAnim = AnimationUtils.loadAnimation(this.getContext(), hideAnimId);

		hideAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
				if (animListener != null) {
					animListener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (animListener != null) {
					animListener.onAnimationRepeat(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Visibility changes only at the end, so the view stays drawn while it fades out.
				ViewAnimHideShow.this.setVisibility(INVISIBLE);
				ViewAnimHideShow.this.setFocusable(false);
				ViewAnimHideShow.this.setFocusableInTouchMode(false);

				animating = false;
				if (animListener != null) {
					animListener.onAnimationEnd(animation);
				}
			}
		});

	}

	public final void setShowAnim(int showAnimId) {
		showAnim = AnimationUtils.loadAnimation(this.getContext(), showAnimId);
		showAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				// The view is made visible at the start, otherwise the fade-in would not be seen.
				ViewAnimHideShow.this.setVisibility(VISIBLE);
				ViewAnimHideShow.this.setFocusable(true);
				ViewAnimHideShow.this.setFocusableInTouchMode(true);

				animating = true;

				if (animListener != null) {
					animListener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (animListener != null) {
					animListener.onAnimationRepeat(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				animating = false;

				if (animListener != null) {
					animListener.onAnimationEnd(animation);
				}
			}
		});
	}


	public boolean hide() {
		return hide(null);
	}

	public boolean show() {
		return show(null);
	}

	public boolean hide(AnimationListener animListener) {
		this.animListener = animListener;

		// A GONE view counts as not INVISIBLE, so hide still animates it.
		if (!animating && getVisibility() != View.INVISIBLE) {
			startAnimation(hideAnim);
			return true;
		} else
			return false;
	}

	public boolean show(AnimationListener animListener) {
		this.animListener = animListener;

		if (!animating && getVisibility() != View.VISIBLE) {
			startAnimation(showAnim);
			return true;
		} else
			return false;
	}

}
