/*
 * Shows a live camera preview on a SurfaceView. The constructor opens the camera and registers for
 * surface callbacks, and surfaceCreated attaches the preview. surfaceChanged picks the supported
 * size whose area is closest to the surface, restarts the preview and requests a layout, and
 * surfaceDestroyed releases the camera. mCamera is the state these methods share: after stop sets
 * it to null, only switchCamera opens another camera. onMeasure reads the current preview size to
 * shape the view.
 */
package de.lorvolin.wmtippspiel.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.util.List;

/**
 * Shows the preview of one of the device's cameras. With {@link LayoutMode#FitToParent} the view
 * keeps the preview's aspect ratio inside its parent; with {@link LayoutMode#NoBlank} it fills the
 * parent.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = CameraPreview.class.getSimpleName();

	public static enum LayoutMode {
		FitToParent, NoBlank
	};

	private Camera mCamera;
	private int mCameraId;
	private LayoutMode mLayoutMode;
	private SurfaceHolder mHolder;

	public CameraPreview(Activity activity, int cameraId, LayoutMode mode) {
		super(activity);
		mLayoutMode = mode;
		mCameraId = cameraId;
		// Opened at once, so the camera is held from construction, before any surface exists.
		mCamera = Camera.open(cameraId);
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// After stop the camera is null, so a late size change does nothing.
		if (mCamera == null) {
			return;
		}
		// The preview is stopped first, because the Camera API expects a new preview size to be
		// set while no preview is running.
		mCamera.stopPreview();
		Camera.Parameters parameters = mCamera.getParameters();
		Camera.Size size = getBestPreviewSize(parameters.getSupportedPreviewSizes(), width, height);
		// With no supported sizes reported, the current preview size stays in place.
		if (size != null) {
			parameters.setPreviewSize(size.width, size.height);
			mCamera.setParameters(parameters);
		}
		startPreview();
		// A new layout lets onMeasure pick up the new preview size.
		requestLayout();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
	}

	private void startPreview() {
		try {
			// The holder is attached again on every start, which a newly opened camera in
			// switchCamera needs.
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "Unable to start the preview", e);
		}
	}

	private Camera.Size getBestPreviewSize(List<Camera.Size> sizes, int width, int height) {
		Camera.Size best = null;
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				// Compares pixel counts only, not aspect ratio: for a 1080x1920 surface (2,073,600
				// px), 1920x1080 wins with a difference of 0 over 1280x720 (921,600 px); on a tie
				// the earlier size stays, because the comparison is strict.
				if (best == null || Math.abs(size.width * size.height - width * height) < Math.abs(best.width * best.height - width * height)) {
					best = size;
				}
			}
		}
		return best;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		Camera.Size size = mCamera != null ? mCamera.getParameters().getPreviewSize() : null;
		// FitToParent needs a known, positive preview size and positive bounds; otherwise, and
		// always in NoBlank mode, the view takes the full size offered.
		if (mLayoutMode == LayoutMode.FitToParent && size != null && size.width > 0 && size.height > 0 && width > 0 && height > 0) {
			// Example: a parent of 1080x1920 with a 1920x1080 preview gives scale = min(0.5625,
			// 1.7778) = 0.5625, so the view becomes 1080x607 after truncation.
			float scale = Math.min((float) width / size.width, (float) height / size.height);
			width = (int) (size.width * scale);
			height = (int) (size.height * scale);
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Takes a picture; the JPEG data goes to the callback.
	 */
	public void shootPhoto(Camera.PictureCallback callback) {
		// Does nothing after stop, because the camera is then null.
		if (mCamera != null) {
			mCamera.takePicture(null, null, callback);
		}
	}

	/**
	 * Changes to the next of the device's cameras.
	 */
	public void switchCamera(Activity activity) {
		stop();
		// Wraps around: with two cameras, id 1 goes back to 0.
		mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
		mCamera = Camera.open(mCameraId);
		// The surface is not recreated on a switch, so the new camera is attached to it here
		// directly.
		startPreview();
		requestLayout();
	}

	/**
	 * Stops the preview and releases the camera.
	 */
	public void stop() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			// Setting the field to null makes later surfaceChanged, shootPhoto and stop calls do
			// nothing.
			mCamera = null;
		}
	}
}
