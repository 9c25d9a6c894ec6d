/*
 * Builds a ShapeDrawable that draws the given colors as a ColorsShape with the given stroke width,
 * and returns null instead when the color array is null or empty.
 */
package de.lorvolin.wmtippspiel.views.smoothprogress;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import fr.castorflex.android.smoothprogressbar.ColorsShape;

/**
 * Smooth progress bar utils.
 */
public final class SmoothProgressBarUtils {

	private SmoothProgressBarUtils() {
	}

	/**
	 * Generate a drawable using the colors
	 *
	 * @param colors      			Colors
	 * @param strokeWidth           Stroke width
	 * @return A new Drawable
	 */
	public static Drawable generateDrawableWithColors(int[] colors, float strokeWidth) {
		if(colors == null || colors.length == 0)
			return null;

		ShapeDrawable ret = new ShapeDrawable(new ColorsShape(strokeWidth, colors));
		return ret;
	}

}
