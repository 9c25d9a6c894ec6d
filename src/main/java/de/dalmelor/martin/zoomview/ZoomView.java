/*
 * Pans and pinch-zooms its canvas by scaling around a focus point and then translating, and
 * reports taps, content size changes and edge alignment through three optional listener
 * interfaces. Touch events go first to a tap detector. When that does not consume them, they go to
 * a scale detector, whose callbacks change the zoom and focus, and to pointer tracking, which adds
 * finger movement to the translation. onDraw applies scale and translation and reads back the
 * resulting clip bounds. clipToBorder uses those bounds to nudge the translation toward the
 * content edges, and taps use them to map touch positions into content coordinates. Without
 * explicit sizes, the viewport is the screen minus the action and status bars.
 */
package de.dalmelor.martin.zoomview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import de.dalmelor.martin.displayhelper.DisplayHelper;
import de.dalmelor.martin.logger.Logger;

public class ZoomView extends View
{
	private static String debugTag = ZoomView.class.getName();

	public ZoomView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initZoomView();
	}

	public ZoomView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initZoomView();
	}

	public ZoomView(Context context)
	{
		super(context);
		initZoomView();
	}
	
	public final void setZoomViewTouchListener(ZoomViewTouchListener zoomViewTouchListener)
	{
		this.zoomViewTouchListener = zoomViewTouchListener;
	}
	
	public final void setZoomViewChangeListener(ZoomViewChangeListener zoomViewChangeListener)
	{
		this.zoomViewChangeListener = zoomViewChangeListener;
	}
	
	public final void setZoomViewBoundsSource(ZoomViewBoundsSource zoomViewBoundsSource)
	{
		this.zoomViewBoundsSource = zoomViewBoundsSource;
	}
	
	/**
	 * Each listener is optional and is checked for null before use.
	 */
	private ZoomViewTouchListener zoomViewTouchListener;
	private ZoomViewChangeListener zoomViewChangeListener;
	private ZoomViewBoundsSource zoomViewBoundsSource;
	
	// negative values fall back to the screen size minus action and status bar
	public final void setViewportDimensions(float widthSpec, float heightSpec)
	{
		// Pixel fallback kept when the theme's actionBarSize resource cannot be found.
		int actionBarHeight = 48;
		                               
		try
		{
			TypedValue tv = new TypedValue();
			getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
			actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);			
		}
		catch (Resources.NotFoundException e)
		{
			
		}
		
		int statusBarHeight = 0;
		// Returns 0 when the platform has no such dimen, and the status bar height then stays 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		Logger.log("ResourceID", ""+resourceId);
		if (resourceId > 0) {
		    statusBarHeight = getResources().getDimensionPixelSize(resourceId);		 
		    Logger.log("StatusBarHeight", ""+statusBarHeight);
		}
		    
		int width = (int) DisplayHelper.getScreenWidth(getContext());
		int height = (int) DisplayHelper.getScreenHeight(getContext());
		Logger.log("1 Width/Height ", width + "/" + height);

		// For example, a 1280 px screen with a 96 px action bar and a 50 px status bar leaves a
		// height of 1134.
		this.decor = actionBarHeight + statusBarHeight;
		height = height - decor;		
		
		// Each negative spec is replaced on its own, so one axis can be explicit while the other
		// is derived.
		if (widthSpec<0)
		{
			if (heightSpec<0)
			{					
				viewport.set(width, height); 
			}
			else
			{
				viewport.set(width, heightSpec);
			}
		}
		else if (heightSpec<0)
		{
			viewport.set(widthSpec, height);
		}
		else 
		{			
			viewport.set(widthSpec, heightSpec);
		}
		
		Logger.log("viewport", viewport.x + "/" + viewport.y);
		setMeasuredDimension((int)viewport.x, (int)viewport.y);
	}
	
	private int decor;
	
	/**
	 * Sizes are truncated to whole numbers (100.7 becomes 100); the listener and a redraw fire
	 * only when the truncated size differs from before.
	 */
	public final void setContentDimensions(float width, float height)
	{
		PointF oldContent = new PointF();
		oldContent.set(content);		
		content.set((int)width, (int)height);
		
		Logger.log("content", content.x + "/" + content.y);
		
		if (!(oldContent.x == content.x && oldContent.y == content.y))
		{			
			if (zoomViewChangeListener != null)
			{
				zoomViewChangeListener.onZoomViewContentChanged(oldContent, content);
			}
           invalidate();
		}  
	}
	

	
	// get content rect
	public RectF getContentRect(RectF out)
	{
		if (null == out)
			throw new IllegalArgumentException("Rect may not be null");
		
		out.set(0, 0, content.x, content.y);
		return out;
	}
	

	/**
	 * A negative minZoom is replaced by the fit-to-viewport factor. zoomTo multiplies rather than
	 * assigns, so the clamp inside zoomTo is what brings the current zoom into the new range.
	 */
	public final void setZoomLevels(float minZoom, float maxZoom)
	{
		this.minZoom = (minZoom <0 ) ? getZoomToFitFactor() : minZoom;
		this.maxZoom = maxZoom;
		
		if (currentZoom < this.minZoom)
			zoomTo(this.minZoom);		
		if (currentZoom > this.maxZoom)
			zoomTo(this.maxZoom);
	}

	/**
	 * Returns the zoom at which the content covers the viewport on both axes; for a 1080x1134
	 * viewport and 540x1134 content, max(2, 1) = 2.
	 */
	public float getZoomLimit()
	{
		return Math.max(viewport.x / content.x, viewport.y / content.y);		
	}
	
	/**
	 * Takes a relative factor; for example, 1.5 * 1.2 = 1.8, which is then clamped to [minZoom,
	 * maxZoom].
	 */
	private void zoomTo(float deltaZoom)
	{
		currentZoom *= deltaZoom;
		
		currentZoom = Math.max(minZoom, Math.min(currentZoom, maxZoom));
		invalidate();
	}
	
	/**
	 * Uses the smaller ratio so that the whole content fits; the example above gives min(2, 1) =
	 * 1.
	 */
	private float getZoomToFitFactor()
	{
		return Math.min(viewport.x / content.x, viewport.y / content.y);
	}
	
	public final void zoomToFit()
	{
		currentZoom = getZoomToFitFactor();
		currentZoom = Math.max(minZoom, Math.min(currentZoom, maxZoom));
		translateTo(0,0);
		invalidate();
	}
	
	private RectF lastClipBounds = new RectF();
	
	/**
	 * Acts only when a bounds source asks for alignment and some clip edge has moved more than 0.5
	 * since the last call. Each edge past the content is corrected by a fifth of the overshoot
	 * (integer division, so a left edge of -33 gives -6), or by one unit when the overshoot is 10
	 * or less. invalidate triggers another onDraw, which checks the bounds again.
	 */
	private void clipToBorder(Rect clipBounds)
	{
		if(clipBounds == null || zoomViewBoundsSource == null || !zoomViewBoundsSource.alignToBounds())
			return;
		
		int left = clipBounds.left;
		int right = clipBounds.right;
		int top = clipBounds.top;
		int bottom = clipBounds.bottom;
		
		// nothing to do while the bounds stay where they were last time
		if (Math.abs(lastClipBounds.left-left) <= 0.5 && Math.abs(lastClipBounds.right-right) <= 0.5 && Math.abs(lastClipBounds.top-top) <= 0.5 && Math.abs(lastClipBounds.bottom-bottom) <= 0.5)
		{
			return;
		}
		
		lastClipBounds.set(left, top, right, bottom);
		
		if (left < 0 )
		{
			translateBy(Math.abs(left) > 10 ? left / 5 : -1, 0 );
		}
		
		if (top < 0)
		{
			translateBy( 0, Math.abs(top) > 10 ? top / 5 : -1);
		}
		
		if (right > content.x)
		{
			translateBy( Math.abs(right) - content.x > 10 ? (right - content.x) / 5 : 1, 0);
		}
		
		if (bottom > content.y)
		{
			translateBy( 0, Math.abs(bottom) - content.y > 10 ? (bottom - content.y) / 5 : 1);
		}
		
		invalidate();
	}
	
	private void translateTo(float x, float y)
	{
		translate.set(x,y);
	}

	private void translateBy(float deltaX, float deltaY)
	{
		float currentX = translate.x;
		float currentY = translate.y;
		translate.set(currentX+deltaX, currentY+deltaY);
	}
	private void setFocus(float x, float y)
	{
		focus.set(x, y);
	}
	
	/**
	 * The translation is applied after scaling, so it is in content units: (viewport -
	 * content*zoom)/2/zoom. For viewport 1080, content 540 and zoom 1, this gives 270. clipBounds
	 * filled here only feeds the log, because the next onDraw overwrites it.
	 */
	public final void center()
	{
		getWindowVisibleDisplayFrame(clipBounds);
		
		Logger.log("ViewPort", viewport.x+"/"+viewport.y); 
		Logger.log("Content", content.x+"/"+content.y); 
		Logger.log("ClipBounds", clipBounds.toShortString()); 
		Logger.log("CurrentZoom", ""+currentZoom); 
		Logger.log("Position", (1*(viewport.x-content.x*currentZoom)/2f*1/currentZoom) + "/" + (1*(viewport.y-content.y*currentZoom)/2f*1/currentZoom));
		translateTo((1*(viewport.x-content.x*currentZoom)/2f*1/currentZoom), (1*(viewport.y-content.y*currentZoom)/2f*1/currentZoom));
		invalidate();
	}
	
	/**
	 * Because the translation comes after the scale, it is multiplied by the zoom on screen.
	 */
	private void transformCanvas(Canvas canvas)
	{
		canvas.scale(currentZoom, currentZoom, focus.x, focus.y);
		canvas.translate(translate.x, translate.y);
	}

	private PointF pointHelper = new PointF();
	private PointF content = new PointF();
	private PointF viewport = new PointF();
	private PointF lastTouch = new PointF();
	private PointF translate = new PointF();
	private PointF focus = new PointF();
	private float currentZoom;
	private float minZoom;
	private float maxZoom;
	private final int INVALID_POINTER_ID = -1;
	/**
	 * Id of the pointer whose movement drives panning, or -1 when no finger is down.
	 */
	private int activePointer = INVALID_POINTER_ID;
	private ScaleGestureDetector scaleDetector;	
	private GestureDetector tapDetector;
	
	/**
	 * The order matters. currentZoom starts at 0, so zoomTo(1) leaves 0 (clamped to minZoom 0).
	 * setZoomLevels(1, 2) then sees 0 < 1 and clamps the zoom up to 1. The viewport is sized
	 * before the content so that the content defaults to the viewport size.
	 */
	private void initZoomView()
	{
		scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
		tapDetector = new GestureDetector(getContext(), tapListener);
		
		translateTo(0, 0);
		setFocus(0, 0);
		zoomTo(1);
		setZoomLevels(1f, 2f);
		setViewportDimensions(-1, -1);
		setContentDimensions(viewport.x, viewport.y);
	}

	/**
	 * Written by onDraw and center, and read by tap mapping, so a tap uses the bounds of the
	 * latest draw.
	 */
	Rect clipBounds = new Rect();
	
	@Override
	public void onDraw(Canvas canvas)
	{		
		transformCanvas(canvas);	
		// These bounds are in transformed coordinates, so they describe the content region that is
		// currently visible.
		canvas.getClipBounds(clipBounds);
		
		clipToBorder(clipBounds);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {		
	        setMeasuredDimension((int)viewport.x, (int)viewport.y);
    }

	private final ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener()
	{
		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			// The detector reports the factor since its previous event, which matches zoomTo's
			// multiplying.
			zoomTo(detector.getScaleFactor());
			return true;
		}
		
		@Override
		public void onScaleEnd(ScaleGestureDetector detector)
		{
		}
		
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			// The translation takes up the pivot's move, so the content stays where it is.
			translateBy((focus.x - detector.getFocusX()) * (1 - currentZoom) / currentZoom, (focus.y - detector.getFocusY()) * (1 - currentZoom) / currentZoom);
			setFocus(detector.getFocusX(), detector.getFocusY());
			return true;
		}
	};
	
	private final GestureDetector.OnGestureListener tapListener = new GestureDetector.OnGestureListener()
	{
		
		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			
			// For example, clip left 100, clip width 540 and a touch at x 540 in a 1080-wide
			// viewport map to 100 + 540*0.5 = 370.
			PointF touch = new PointF(e.getX(0), e.getY(0));
			
			// map the touch from viewport to content coordinates
			PointF touchAdjusted = new PointF(
					clipBounds.left + clipBounds.width()*(touch.x/viewport.x),
					clipBounds.top + clipBounds.height()*(touch.y/viewport.y));
			
			if(zoomViewTouchListener != null)
				zoomViewTouchListener.onZoomViewTouched(touchAdjusted, currentZoom);
			return true;
		}
		
		@Override
		public void onShowPress(MotionEvent e)
		{
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY)
		{
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e)
		{
			
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY)
		{
			return false;
		}
		
		@Override
		public boolean onDown(MotionEvent e)
		{
			return false;
		}
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		
		// Only onSingleTapUp returns true, so a completed tap skips scaling and panning for that
		// event.
		boolean result = tapDetector.onTouchEvent(ev);
		if(result)
			return result;
		
		// Let the ScaleGestureDetector inspect all events.
		scaleDetector.onTouchEvent(ev);

		final int action = MotionEventCompat.getActionMasked(ev);

		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
			{
				final int pointerIndex = MotionEventCompat.getActionIndex(ev);
				final float x = MotionEventCompat.getX(ev, pointerIndex);
				final float y = MotionEventCompat.getY(ev, pointerIndex);

				lastTouch.set(x, y);

				activePointer = MotionEventCompat.getPointerId(ev, 0);
				break;
			}

			case MotionEvent.ACTION_MOVE:
			{
				final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointer);
				final float x = MotionEventCompat.getX(ev, pointerIndex);
				final float y = MotionEventCompat.getY(ev, pointerIndex);
				
				pointHelper.set(x - lastTouch.x, y - lastTouch.y);
				
				// The delta is divided by the zoom because the translation is scaled on screen; a
				// 100 px drag at zoom 2 moves the translation by 50.
				translateBy(pointHelper.x/currentZoom, pointHelper.y/currentZoom);
				invalidate();

				lastTouch.set(x, y);
				break;
			}

			case MotionEvent.ACTION_UP:
			{
				activePointer = INVALID_POINTER_ID;
				break;
			}

			case MotionEvent.ACTION_CANCEL:
			{
				activePointer = INVALID_POINTER_ID;
				break;
			}

			case MotionEvent.ACTION_POINTER_UP:
			{
				final int pointerIndex = MotionEventCompat.getActionIndex(ev);
				final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

				if (pointerId == activePointer)
				{
					// This was our active pointer going up. Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					lastTouch.set(MotionEventCompat.getX(ev, newPointerIndex), MotionEventCompat.getY(ev, newPointerIndex));
					activePointer = MotionEventCompat.getPointerId(ev, newPointerIndex);
				}

				break;
			}
		}

		// The event is always consumed so that the view keeps receiving the rest of the gesture.
		return true;
	}
	
	/**
	 * Queried on each changed clip; returning false turns edge alignment off.
	 */
	public static interface ZoomViewBoundsSource
	{
		boolean alignToBounds();
	}
	
	public static interface ZoomViewChangeListener
	{
		void onZoomViewContentChanged(PointF oldContent, PointF newContent);
	}
	
	public static interface ZoomViewTouchListener
	{
		/**
		 * touch01 holds the tap already mapped into content coordinates through the last clip
		 * bounds.
		 */
		void onZoomViewTouched(PointF touch01, float currentZoom);
	}
}
