/*
 * Builds view animations for a TextView: a reusable alpha fade, and runnables that animate a text
 * change. fadeInOutWithBounce collapses the view to zero scale at once and returns a runnable.
 * Running it shrinks and fades the view out. When that ends, it sets the new text and posts a
 * second runnable on the handler after the delay, which bounces and fades the view back in and
 * then calls the done listener. fadeIn returns only that grow-back half.
 */
package de.alrera.andihelperclasses.animations;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

public class Animations {

	/**
	 * Callback for the end of the grow-back half of fadeInOutWithBounce; a null listener is
	 * skipped.
	 */
	public static interface onJobDone {
		public void onDone();
	}

	public static Animation fadeAnimation(long time, boolean fadeIn, boolean stayAfter) {
		// fadeIn true animates alpha from 0 to 1, false from 1 to 0.
		Animation ani = new AlphaAnimation((fadeIn) ? 0 : 1, (fadeIn) ? 1 : 0);        
		ani.setDuration(time);
		// Both fill flags keep the final alpha after the end; without them the view snaps back to
		// full opacity.
		ani.setFillAfter(stayAfter);
		ani.setFillEnabled(stayAfter);
		return ani;  
	}

	public static Runnable fadeInOutWithBounce(TextView view, long time, int delay, Handler handler, String newText, onJobDone _donelistener) {
		// Pivots at half the view's own size, so it scales around the view's centre.
		ScaleAnimation sa = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setFillAfter(true);
		sa.setFillEnabled(true);
		// Zero duration applies the collapsed state at once, so the view stays hidden until the
		// returned runnable runs.
		sa.setDuration(0);
		view.startAnimation(sa);

		final TextView me = view;
		final String nt = newText;
		final long t = time;
		final int d = delay;
		final Handler h = handler;
		final onJobDone donelistener = _donelistener; 

		Runnable after = new Runnable() {
			@Override
			public void run() {
				// false lets each child keep its own interpolator, so the bounce applies only to
				// the scaling and not to the fade.
				AnimationSet animset = new AnimationSet(false);
				Animation sa = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				sa.setFillAfter(true);
				sa.setFillEnabled(true);
				sa.setInterpolator(new BounceInterpolator());
				// Integer halving then 10% extra: time 1000 gives a 550 ms scale against a 500 ms
				// fade, so the set ends with the scale.
				sa.setDuration((long)(t / 2 * 1.1f));
				Animation a1 = Animations.fadeAnimation(t / 2, true, true);
				animset.addAnimation(sa);
				animset.addAnimation(a1);
				animset.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (donelistener != null) {
							donelistener.onDone();
						}
					}
				});
				me.startAnimation(animset);
			}			
		};		

		Runnable r = new Runnable() {
			@Override
			public void run() {
				Animation a2 = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				a2.setFillAfter(true);
				a2.setFillEnabled(true);
				a2.setDuration((long)(t / 2 * 1.1f));
				Animation a1 = Animations.fadeAnimation(t / 2, false, true);
				AnimationSet animset = new AnimationSet(false);
				animset.addAnimation(a2);
				animset.setFillAfter(true);
				animset.setFillEnabled(true);
				animset.addAnimation(a1);
				animset.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The text changes while the view is faded and shrunk, and only then is
						// the grow-back scheduled.
						me.setText(nt);
						h.postDelayed(after, d);
					}
				});
				me.startAnimation(animset);
			}
		};

		return r;
	}
	
	public static Runnable fadeIn(TextView view, long time, int delay, String newText) {

		final TextView me = view;
		final String nt = newText;
		final long t = time;

		Runnable after = new Runnable() {
			@Override
			public void run() {
				AnimationSet animset = new AnimationSet(false);
				Animation sa = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				sa.setFillAfter(true);
				sa.setFillEnabled(true);
				sa.setInterpolator(new BounceInterpolator());
				sa.setDuration((long)(t / 2 * 1.1f));
				Animation a1 = Animations.fadeAnimation(t / 2, true, true);
				animset.addAnimation(sa);
				animset.addAnimation(a1);
				animset.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// Visibility and text are set as the animation starts, so a hidden view
						// appears already at scale and alpha zero.
						me.setVisibility(View.VISIBLE);
						me.setText(nt);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				me.startAnimation(animset);
			}			
		};				

		return after;
	}
}
