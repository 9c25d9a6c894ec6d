/*
 * Lets match boxes and connector lines paint themselves onto the bracket's canvas.
 */
package de.lorvolin.wmtippspiel.fragment.matches.kostagedraw;

import android.graphics.Canvas;

public interface IDrawable {
	
	void doDraw(Canvas canvas);

}
