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

/**
 * A view with pinch zoom and drag panning. Subclasses draw in content coordinates in doDraw.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
abstract public class ZoomView extends View {

	private PointF content; // content dimensions
	private PointF translate; // translation to current origin
	private PointF focus; // zoom focus
	private float minZoom; // lower limit
	private float maxZoom; // upper limit
	private float currentZoom; // current value

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	private Rect clipBounds = new Rect();


	/**
	 * Maps a view point into content coordinates using the clip bounds of the last draw. Example:
	 * width 1000, clip left 200 and clip width 500; touch x 500 maps to 450.
	 */
	private PointF adjustedPoint(PointF touch) {
		
		return new PointF(clipBounds.left + clipBounds.width() * (touch.x / getWidth()), clipBounds.top + clipBounds.height()
				* (touch.y / getHeight()));
	}

	public ZoomView(Context context) {
		super(context);
		content = new PointF(); // content dimensions
		translate = new PointF(); // translation to current origin
		focus = new PointF(); // zoom focus
		initImpl();
	}

	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		content = new PointF(); // content dimensions
		translate = new PointF(); // translation to current origin
		focus = new PointF(); // zoom focus
		initImpl();
	}

	public ZoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		content = new PointF(); // content dimensions
		translate = new PointF(); // translation to current origin
		focus = new PointF(); // zoom focus
		initImpl();
	}

	private final ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// The translation takes up the pivot's move, so the content stays where it is.
			translateBy((focus.x - detector.getFocusX()) * (1 - currentZoom) / currentZoom, (focus.y - detector.getFocusY()) * (1 - currentZoom) / currentZoom);
			setFocus(detector.getFocusX(), detector.getFocusY());
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			zoomTo(detector.getScaleFactor());
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	};

	private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			ZoomView.this.onLongTouch(adjustedPoint(new PointF(e.getX(0), e.getY(0))));
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float x, float y) {
			// Scroll distances are negated and divided by the zoom, so the content follows the
			// finger. At zoom 2, a 100 px drag pans 50 content units.
			translateBy(-x / currentZoom, -y / currentZoom);
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			ZoomView.this.onTouch(adjustedPoint(new PointF(e.getX(0), e.getY(0))));
			return true;
		}

	};

	private final void initImpl() {

		// After the first layout, the content is the view size and zoom is limited from fit to 2.
		// The listener then removes itself.
		scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		translateTo(0, 0);
		setFocus(0, 0);
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				setContentDimensions(getWidth(), getHeight());
				setZoomLimits(getZoomToFitFactor(), 2f);

				// removeOnGlobalLayoutListener only exists from API 16; older versions use the
				// deprecated name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}

		});
	}

	/**
	 * Set the unscaled content dimensions.
	 * 
	 * @param width
	 *            content width
	 * @param height
	 *            content height
	 */
	public final void setContentDimensions(float width, float height) {
		content.set((int) width, (int) height);
		invalidate();
	}

	/**
	 * Set the minimum and maximum scale factors.
	 * 
	 * @param minZoom
	 *            minimum zoom
	 * @param maxZoom
	 *            maximum zoom
	 */
	public final void setZoomLimits(float minZoom, float maxZoom) {
		// A negative minimum means "fit to view". currentZoom starts at 0, so the first clamp
		// raises it to minZoom.
		this.minZoom = minZoom < 0 ? getZoomToFitFactor() : minZoom;
		this.maxZoom = maxZoom;
		if (currentZoom < this.minZoom)
			zoomTo(this.minZoom);
		if (currentZoom > this.maxZoom)
			zoomTo(this.maxZoom);
	}

	/**
	 * Zoom by a relative scale factor.
	 * 
	 * @param scaleBy
	 *            zoom relative scale factor
	 */
	private final void zoomTo(float scaleBy) {
		// Relative: the scale multiplies the current zoom, then is clamped. For example, 1 × 3
		// with a maximum of 2 gives 2. Pinch events arrive as per-event factors that accumulate
		// here.
		currentZoom *= scaleBy;
		currentZoom = Math.max(minZoom, Math.min(currentZoom, maxZoom));
		invalidate();
	}

	/**
	 * @return scale factor to fit content to view size.
	 */
	private final float getZoomToFitFactor() {
		return Math.min(getWidth() / content.x, getHeight() / content.y);
	}

	/**
	 * Zoom to fit view dimensions.
	 */
	public final void zoomToFit() {
		translateTo(0, 0);
		currentZoom = Math.max(minZoom, Math.min(getZoomToFitFactor(), maxZoom));
	}

	/**
	 * Actual translate.
	 * 
	 * @param absX
	 *            Absolute x translation
	 * @param absY
	 *            Absolute y translation
	 */
	private final void translateTo(float absX, float absY) {
		translate.set(absX, absY);
		invalidate();
	}

	/**
	 * Relative translate.
	 * 
	 * @param dx
	 *            relative x translation
	 * @param dy
	 *            relative y translation
	 */
	private final void translateBy(float dx, float dy) {
		translateTo(translate.x + dx, translate.y + dy);
	}

	/**
	 * Change the relative scale factor focus.
	 * 
	 * @param focusX
	 *            new focus x
	 * @param focusY
	 *            new focus y
	 */
	private final void setFocus(float focusX, float focusY) {
		focus.set(focusX, focusY);
	}

	private final Rect lastClipBounds = new Rect();
	
	
	/**
	 * Emulate a folding effect to stay within the content view boundaries. Note that this relies on
	 * a "virtual timer" based on repeated invalidation, see onDraw.
	 */
	private final void clipToBorder(Rect clipBounds) {
		if (clipBounds == null) {
			return;
		}

		// The edges of the visible area: panning stops once an edge meets the content border.
		int left = clipBounds.left;
		int right = clipBounds.right;
		int top = clipBounds.top;
		int bottom = clipBounds.bottom;

		// The edges are unchanged since the last call, so the repeated invalidation stops here.
		if (Math.abs(lastClipBounds.left-left) <= 0.5 && Math.abs(lastClipBounds.right-right) <= 0.5 && Math.abs(lastClipBounds.top-top) <= 0.5 && Math.abs(lastClipBounds.bottom-bottom) <= 0.5) {
			return;
		}
		
		lastClipBounds.set(left, top, right, bottom);

		if (left < 0) {
			// Moves back by a fifth of the overshoot, or by 1 within 10. An edge at -50 shifts by
			// -10, at -5 by -1. Each move invalidates, so this repeats on the next draw.
			translateBy((Math.abs(left) > 10) ? left / 5 : -1, 0);
		}
		if (top < 0) {
			translateBy(0, (Math.abs(top) > 10) ? top / 5 : -1);
		}
		if (right > content.x) {
			translateBy((Math.abs(right) - content.x > 10) ? (right - content.x) / 5 : 1, 0);
		}
		if (bottom > content.y) {
			translateBy(0, (Math.abs(bottom) - content.y > 10) ? (bottom - content.y) / 5 : 1);
		}
	}

	/**
	 * Transform the canvas according to zoom, focus and translation parameters.
	 */
	private final void transformCanvas(Canvas canvas) {
		// Scale about the focus first, then translate. The translation is therefore in content
		// units.
		canvas.scale(currentZoom, currentZoom, focus.x, focus.y);
		canvas.translate(translate.x, translate.y);

		// visible area in content coordinates
		canvas.getClipBounds(clipBounds);
		
		clipToBorder(clipBounds);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// save/restore keeps the zoom transform from leaking into the rest of the view drawing.
		canvas.save();
		super.onDraw(canvas);
		transformCanvas(canvas);
		doDraw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = gestureDetector.onTouchEvent(event);
		// The scale detector only sees events the gesture detector did not consume. The result is
		// always true, so the view keeps receiving the gesture.
		if (!result) {
			scaleDetector.onTouchEvent(event);
			result = true;
		}
		return result;
	}

	/**
	 * Center into view.
	 */
	public final void center() {
		// Translation in content units. Width 1000, content 1500 and zoom 0.5 give (1000 - 750) /
		// 2 / 0.5 = 250.
		translateTo(((getWidth() - content.x * currentZoom) / 2 * 1) / currentZoom, ((getHeight() - content.y * currentZoom) / 2 * 1)
				/ currentZoom);
	}

	/**
	 * Reset to initial configuration.
	 */
	public final void reset() {
		// The focus is reset before zooming, and centring comes last because it uses the new zoom.
		setFocus(0, 0);
		zoomToFit();
		center();
	}

	/**
	 * When a tap has been detected, here's the place to implement corresponding actions. The point
	 * coordinates are in the current clipping bounds, i.e. scaling and translation are already
	 * taken care of.
	 * 
	 * @param point
	 *            touch point
	 */
	protected abstract void onTouch(PointF point);

	/**
	 * When a long tap has been detected, here's the place to implement corresponding actions. The
	 * point coordinates are in the current clipping bounds, i.e. scaling and translation are
	 * already taken care of.
	 * 
	 * @param point
	 *            touch point
	 */
	protected abstract void onLongTouch(PointF point);

	/**
	 * All real drawing stuff has to happen here and not in the regular View.onDraw() method. This
	 * way, all scaling and translating stuff is already taken care of.
	 * 
	 * @param canvas
	 */
	protected abstract void doDraw(Canvas canvas);

}
