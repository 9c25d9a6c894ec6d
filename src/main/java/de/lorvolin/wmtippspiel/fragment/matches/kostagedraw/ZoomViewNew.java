/*
 * A pannable, pinch-zoomable drawing surface: subclasses draw in doDraw and receive taps and long
 * presses as points in content coordinates. Touch events feed a gesture detector for scrolls and
 * taps and a scale detector for pinches, and both update the shared zoom, focus and translation.
 * onDraw applies those to the canvas before calling doDraw. The resulting clip bounds are kept for
 * mapping taps and for easing the view back inside the content edges on each redraw.
 */
package de.lorvolin.wmtippspiel.fragment.matches.kostagedraw;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class ZoomViewNew extends View {
	/**
	 * Visible area in content coordinates, refreshed on every draw; adjustedPoint reads it, so
	 * taps are mapped against the last drawn frame.
	 */
	private Rect clipBounds = new Rect();
	private PointF content = new PointF();
	private PointF translate = new PointF();
	private PointF focus = new PointF();
	/**
	 * Starts at 0 until the layout listener sets limits and clamps it up to minZoom.
	 */
	private float currentZoom;
	private float minZoom;
	private float maxZoom;
	
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ZoomViewNew(final Context context) {
		super(context);
		initImpl();
	}

	public ZoomViewNew(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		
		initImpl();
	}

	public ZoomViewNew(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		
		initImpl();
	}
	
	/**
	 * Maps a view-space point linearly into the clip rectangle, e.g. view width 100, clip left 20
	 * and clip width 50, touch x 50 gives 20 + 50 * 0.5 = 45.
	 */
	private PointF adjustedPoint(final PointF touch){
		return new PointF( 
				clipBounds.left + clipBounds.width() * (touch.x / getWidth())
				, clipBounds.top + clipBounds.height() * (touch.y / getHeight())
				);
	}

	private final void initImpl() {
		scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		
		translateTo(0, 0);
		setFocus(0, 0);
		
		// Runs once after the first layout. Content takes the view's own size, so the fit factor
		// is 1 and zoom is limited to 1..2. The listener then removes itself, using the older
		// method name before Jelly Bean.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
				setContentDimensions(getWidth(), getHeight());
				setZoomLimits(getZoomToFitFactor(), 2);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
	}
	
	public final void setContentDimensions(final float width, final float height) {
		content.set((int)width, (int)height);
		invalidate();
	}
	
	public final void setZoomLimits(final float minZoom, final float maxZoom) {
		// A negative minimum falls back to the fit factor.
		this.minZoom = minZoom < 0 ? getZoomToFitFactor() : minZoom;
		this.maxZoom = maxZoom;
		if (currentZoom < this.minZoom)
			zoomTo(this.minZoom);
		if (currentZoom > this.maxZoom)
			zoomTo(this.maxZoom);
	}
	
	public final void zoomTo(final float zoom) {
		// The argument is a factor, not an absolute zoom: 1.5 on zoom 1 gives 1.5, and 1.5 again
		// gives 2.25, clamped to a max of 2. From the initial 0 any factor yields 0, which the
		// clamp raises to minZoom.
		this.currentZoom *= zoom;
		this.currentZoom = Math.max(this.minZoom, Math.min(this.currentZoom, this.maxZoom));
		invalidate();
	}
	
	private final float getZoomToFitFactor() {
		// Largest scale at which the whole content fits in both dimensions.
		return Math.min(getWidth() / content.x, getHeight() / content.y);
	}
	
	public final void zoomToFit() {
		this.currentZoom = Math.max(this.minZoom, Math.min(getZoomToFitFactor(), this.maxZoom));
		translateTo(0, 0);
	}
		
	private final void translateTo(final float absX, final float absY) {
		translate.set(absX, absY);
		invalidate();
	}
	
	private final void translateBy(final float dx, final float dy) {
		translateTo(translate.x + dx, translate.y + dy);
	}
	
	private final void setFocus(final float focusX, final float focusY) {
		focus.set(focusX, focusY);
	}

	private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		public boolean onScaleBegin(final ScaleGestureDetector detector) {
			// The translation takes up the pivot's move, so the content stays where it is.
			translateBy((focus.x - detector.getFocusX()) * (1 - currentZoom) / currentZoom, (focus.y - detector.getFocusY()) * (1 - currentZoom) / currentZoom);
			setFocus(detector.getFocusX(), detector.getFocusY());
			return true;
		}
		
		public boolean onScale(final ScaleGestureDetector detector) {
			zoomTo(detector.getScaleFactor());
			return true;
		}
		
		public void onScaleEnd(final ScaleGestureDetector detector) {}
	};
	
	private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			onTouch(adjustedPoint(new PointF(e.getX(0), e.getY(0))));
			return true;
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Scroll distances are in screen pixels, so dividing by zoom converts them to content
			// units; returning false lets the event reach the scale detector too.
			translateBy(-distanceX / currentZoom, -distanceY / currentZoom);
			return false;
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			onLongTouch(adjustedPoint(new PointF(e.getX(0), e.getY(0))));
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
	};


	private final Rect lastClipBounds = new Rect();
	private final void clipToBorder(final Rect clipBounds){
		if (clipBounds != null){
			int left = clipBounds.left;
			int right = clipBounds.right;
			int top = clipBounds.top;
			int bottom = clipBounds.bottom;
			
			// Acts only when some edge moved by at least one pixel since the last check, so an
			// unchanged frame triggers no further correction.
			if (!(Math.abs(lastClipBounds.left - left) <= 0.5) || !(Math.abs(lastClipBounds.right - right) <= 0.5)  
					|| !(Math.abs(lastClipBounds.top - top) <= 0.5) || !(Math.abs(lastClipBounds.bottom - bottom) <= 0.5)){
				lastClipBounds.set(left, top, right, bottom);
				// Each overshoot is pulled back by a fifth when it exceeds 10 pixels, otherwise by
				// one pixel. Because translateBy invalidates, the next draw repeats the check and
				// eases the view back; e.g. left -50 moves by 10 first.
				if (left < 0) translateBy(Math.abs(left) > 10 ? left/5 : -1 * 1, 0);
				if (top < 0) translateBy(0, Math.abs(top) > 10 ? top/5 : -1 * 1);
				if (right > content.x) translateBy(Math.abs(right) - content.x > 10 ? (right- content.x) / 5 : 1, 0);
				if (bottom > content.y) translateBy(0 ,  Math.abs(bottom) - content.y > 10 ? (bottom- content.y) / 5  : 1);
			}
		}
	}
	
	private final void transformCanvas(final Canvas canvas) {
		// Scale around the pinch focus first, then translate in scaled space, so the clip bounds
		// read next are in content coordinates.
		canvas.scale(currentZoom, currentZoom, focus.x, focus.y);
		
		canvas.translate(translate.x, translate.y);
		
		canvas.getClipBounds(clipBounds);
		
		clipToBorder(clipBounds);
	}

	@Override
	public void onDraw(final Canvas canvas) {
		// save/restore keeps this transform from affecting later drawing on the same canvas.
		canvas.save();
		super.onDraw(canvas);
		
		transformCanvas(canvas);
		
		doDraw(canvas);

		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent ev) {
		// onDown returns true, so the gesture detector claims down events. Events it leaves
		// unhandled, such as scroll moves, go to the scale detector, and the view still reports
		// every event as consumed.
		boolean result = gestureDetector.onTouchEvent(ev);
		if (!result) {
            scaleDetector.onTouchEvent(ev);
            result = true;
		}
		return result;
	}
	
	protected abstract void onTouch(final PointF p);
	protected abstract void onLongTouch(final PointF p);
	
	protected abstract void doDraw(final Canvas canvas);
}
