/*
 * Drives the camera screen through a shadowed Camera whose takePicture returns a JPEG at once. Two
 * cameras are registered and the activity is set up, and the surface callbacks are fired by hand.
 * The test then clicks shoot and rotate and pauses the activity. At each step it reads the
 * preview's private camera field to see which Camera is live.
 */
package de.lorvolin.wmtippspiel.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraPreviewActivityTest.DeviceCamera.class)
public class CameraPreviewActivityTest {

	/** The host's camera with a sensor: a picture is a 1600 x 1200 JPEG (Robolectric's gives none). */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		@RealObject
		private Camera camera;

		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream picture = new ByteArrayOutputStream();
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
			// The JPEG callback runs before takePicture returns, so the shot is in place once
			// performClick comes back. The shutter and raw callbacks are ignored.
			jpeg.onPictureTaken(picture.toByteArray(), camera);
		}
	}

	@Test
	public void previewShootSaveRotateAndStop() throws Exception {
		// Ids 0 and 1 become the back and front cameras, which the rotate step switches between.
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
			ShadowCamera.addCameraInfo(id, info);
		}
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();

		ActivityController<CameraPreviewActivity> controller = Robolectric.buildActivity(CameraPreviewActivity.class).setup();
		android.view.ViewGroup content = (android.view.ViewGroup) controller.get().findViewById(android.R.id.content);
		RelativeLayout layout = (RelativeLayout) content.getChildAt(0);
		CameraPreview preview = (CameraPreview) layout.getChildAt(0);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		SurfaceHolder holder = preview.getHolder();
		// Plays the system's part by calling surfaceCreated on each callback registered with the
		// fake holder. The preview must be running afterwards.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		ShadowCamera camera = shadowOf(getCamera(preview));
		assertTrue(camera.isPreviewing());
		// Before the shot there are four children: the preview at 0, and the views clicked to
		// shoot and to rotate at 2 and 3.
		assertEquals(4, layout.getChildCount());

		// shoot: the picture shows scaled down over the preview and is saved
		layout.getChildAt(2).performClick();
		// The shot is added as a fifth child, at index 4.
		ImageView shot = (ImageView) layout.getChildAt(4);
		Bitmap shown = ((BitmapDrawable) shot.getDrawable()).getBitmap();
		// The shown picture must be scaled below the source's 1600 pixels while keeping at least
		// 400 of width.
		assertTrue(shown.getWidth() < 1600 && shown.getWidth() >= 400);
		File saved = new File(pictures, "profile.jpg");
		assertTrue(saved.length() > 0);
		byte[] file = java.nio.file.Files.readAllBytes(saved.toPath());
		// The saved file decodes to the shown width, so the scaled bitmap is what gets written,
		// not the 1600-wide one.
		assertEquals(shown.getWidth(), BitmapFactory.decodeByteArray(file, 0, file.length).getWidth());

		// rotate: the other camera
		layout.getChildAt(3).performClick();
		// Rotating opens camera 1 and releases the old one. The preview's field now holds a new
		// Camera, so it is read again.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(camera.isReleased());
		Camera front = getCamera(preview);

		controller.pause();
		assertTrue(shadowOf(front).isReleased());
		// Pausing releases the front camera, and by then the shot's view is gone from the layout.
		assertEquals(4, layout.getChildCount());
	}

	/**
	 * Throws NoSuchFieldException if CameraPreview has no field named mCamera.
	 */
	private static Camera getCamera(CameraPreview preview) throws Exception {
		java.lang.reflect.Field field = CameraPreview.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		return (Camera) field.get(preview);
	}
}
