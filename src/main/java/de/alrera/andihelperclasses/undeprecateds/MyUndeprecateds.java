/*
 * Static helpers that choose between older and newer Android view, resource and action bar calls
 * by comparing Build.VERSION.SDK_INT with a version constant on each call. The class has no
 * fields, so calls share no state and may be made in any order. The action bar helpers touch
 * getActionBar() only on HONEYCOMB and later.
 */
package de.alrera.andihelperclasses.undeprecateds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

@SuppressLint("NewApi")
public class MyUndeprecateds {

	/**
	 * Ignores c and returns the running device's SDK level, so any Context works here.
	 */
	public static int getBuildVersoin(Context c) {
		return android.os.Build.VERSION.SDK_INT;

	}

	public static void setBackground(Context c, View bar, int ressourceID) {

		// Levels up to and including JELLY_BEAN take the older setBackgroundDrawable call; every
		// later level uses setBackground with the same drawable.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			bar.setBackgroundDrawable(c.getResources().getDrawable(ressourceID));
		} else {
			bar.setBackground(c.getResources().getDrawable(ressourceID));
		}

	}

	public static void setImageSource(Context c, ImageView img, int id) {
		// Up to JELLY_BEAN the view resolves the resource id itself; later levels load the
		// drawable through the context's resources first.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			img.setImageResource(id);
		} else {
			img.setImageDrawable(c.getResources().getDrawable(id));
		}
	}

	public static void giveViewOffset(Context c, View v, Point p) {

		// From HONEYCOMB on, the point becomes a translation through setX and setY; before that,
		// it becomes left and top margins.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			v.setX(p.x);
			v.setY(p.y);
		} else {
			// Replaces v's layout params with a new WRAP_CONTENT one, so any earlier size or rules
			// on v are lost; for example, p = (10, 20) gives a left margin of 10 and a top margin
			// of 20.
			RelativeLayout.LayoutParams lpl = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lpl.setMargins(p.x, p.y, 0, 0);
			v.setLayoutParams(lpl);
		}
	}
	
	public static String getString(Context c,int RessourceID){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			return c.getString(RessourceID);
		}else{
			return c.getResources().getString(RessourceID);
		}
	}
	
	/**
	 * Custom views are turned off and the title and home area are shown before the title is set;
	 * older levels set the activity's own title.
	 */
	public static void setTitle(Activity context, String Title){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			context.getActionBar().setDisplayShowCustomEnabled(false);
			context.getActionBar().setDisplayShowTitleEnabled(true);
			context.getActionBar().setDisplayShowHomeEnabled(true);
			context.getActionBar().setTitle(Title);
		}else{
			context.setTitle(Title);
		}
	}
	
	public static void setBackBButtonActionbar(Activity context,boolean enable){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			context.getActionBar().setDisplayHomeAsUpEnabled(enable); 
		} 
	}
	
	public static void hideActionBar(Activity context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Any exception from getActionBar() or hide() is swallowed, so this call never fails
			// for the caller.
			try{
			context.getActionBar().hide();
			}catch(Exception e){
				
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public static void setAlpha(View v,float alpha){
		// Below HONEYCOMB, an animation from 0 to alpha over 100 ms, with fillAfter, keeps the
		// view at alpha after it ends; for example, 0.5 fades in to half opacity.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			v.setAlpha(alpha);
		}else{
			AlphaAnimation aa = new AlphaAnimation(0, alpha);
			aa.setFillAfter(true);
			aa.setDuration(100);
			v.startAnimation(aa);
		}
	}
	
	public static double getScreenWidth(Context context){
		double returner;
		// Display.getSize exists from API 13 (HONEYCOMB_MR2), so API 12 still uses getWidth. The
		// context must be an Activity, or the cast throws ClassCastException.
		if(getBuildVersoin(context) < android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			returner = display.getWidth(); // deprecated
		}else{
			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			// size.x is the display width in pixels, widened to double.
			returner = size.x;
		}
		return returner;
	}
	
}
