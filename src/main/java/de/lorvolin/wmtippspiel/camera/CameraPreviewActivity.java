/*
 * Full-screen camera screen: onCreate stacks an overlay view, a shutter button and a camera-switch
 * button in a RelativeLayout, and both buttons delegate to a CameraPreview. The preview exists
 * only while the activity is resumed. onResume creates it and puts it beneath the other views, and
 * onPause stops and removes it. When a picture arrives in onPictureTaken, the bytes are decoded
 * downsampled, shown on top of everything, and written as profile.jpg to the public Pictures
 * directory.
 */
package de.lorvolin.wmtippspiel.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.lorvolin.wmtippspiel.R;
import de.alrera.andihelperclasses.views.ViewHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class CameraPreviewActivity extends Activity implements Camera.PictureCallback {
	
	private static final String TAG = CameraPreviewActivity.class.getSimpleName();
 
	
	/**
	 * Set by createImageFile to "file:" plus the absolute path of the last saved image.
	 */
	String mCurrentPhotoPath;
	private RelativeLayout mLayout;
	/**
	 * Non-null only between onResume and onPause; both button listeners dereference it.
	 */
	private CameraPreview mPreview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mLayout = new RelativeLayout(this);
		
		View v = new View(this);
		v.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Uses setBackgroundDrawable up to API 16 and setBackground above it.
		if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.camera_overlay));
		} else {
			v.setBackground(getResources().getDrawable(R.drawable.camera_overlay));
		}
		
		// Added before the buttons, so the overlay draws beneath them.
		mLayout.addView(v);
		
		
		ImageButton button = new ImageButton(this);
		button.setAdjustViewBounds(true);
		button.setBackgroundColor(Color.TRANSPARENT);
		
		ViewHelper.setImageSource(this, button, R.drawable.bt_take_pic);
		button.setScaleType(ImageView.ScaleType.FIT_CENTER);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 20);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		button.setLayoutParams(lp);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Passes this activity, which implements Camera.PictureCallback, so the finished
				// shot arrives in onPictureTaken.
				mPreview.shootPhoto(CameraPreviewActivity.this);
				
			}
		});
		mLayout.addView(button);
		
		
		ImageButton button2 = new ImageButton(this);
		button2.setBackgroundColor(Color.TRANSPARENT);
		button2.setAdjustViewBounds(true);
		
		ViewHelper.setImageSource(this, button2, R.drawable.bt_rotate_cam);
		button2.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// Fixed size of 120 by 120 raw pixels, not dp.
		RelativeLayout.LayoutParams lpButton2 = new RelativeLayout.LayoutParams(120, 120);
		
		lpButton2.setMargins(20,0,0,  20);
		lpButton2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		lpButton2.addRule(RelativeLayout.ALIGN_PARENT_LEFT );
		
		button2.setLayoutParams(lpButton2);
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mPreview.switchCamera(CameraPreviewActivity.this);
				
			}
		});
		mLayout.addView(button2);
		
		
		setContentView(mLayout);
	
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
	
		// A new preview is built on every resume because onPause discards the previous one.
		mPreview = new CameraPreview(this, 0, CameraPreview.LayoutMode.FitToParent);
	
		RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
	
	
		// Index 0 places the preview behind the overlay and both buttons added in onCreate.
		mLayout.addView(mPreview, 0, previewLayoutParams);
		
		
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		mPreview.stop();
		mLayout.removeView(mPreview);
		mPreview = null;
	}


	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		int targetW = 400;
		int targetH = 400;

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// This first pass reads only the dimensions into outWidth and outHeight, without
		// allocating pixels.
		bmOptions.inJustDecodeBounds = true;

		BitmapFactory.decodeByteArray(data, 0, data.length, bmOptions);

		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		
		
		// Determine how much to scale down the image
		int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

		// Decode the image data into a scaled Bitmap
		bmOptions.inJustDecodeBounds = false;
		// Integer division picks the smaller ratio. For example, 1920x1080 gives min(4, 2) = 2, so
		// the decoded bitmap is 960x540. Photos under 400 pixels give 0, which BitmapFactory
		// treats as 1.
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;
		
		Bitmap bitmapPicture = BitmapFactory.decodeByteArray(data, 0, data.length, bmOptions);
		
		
		ImageView image = new ImageView(this);
		image.setImageBitmap(bitmapPicture);
		image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Added last and with no layout rules, so the photo sits at the top left above the
		// preview, the overlay and the buttons.
		mLayout.addView(image);
		
		File f;
		try {
			// The fixed name means each shot overwrites the previous profile.jpg. A failed save is
			// only logged.
			f = createImageFile("profile", bitmapPicture);
			Log.i(TAG, "Saved file at " + f.getAbsolutePath());
		} catch (IOException e) {
			Log.e(TAG, "Cant save file");
			e.printStackTrace();
		}
		
	}
	
	
	private File createImageFile(String picName, Bitmap bitmapPicture) throws IOException {
		Log.i(TAG, "PicName " + picName);

		File storageDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES);

		File image = new File(storageDir, picName +  ".jpg");
		Log.i(TAG, "Trying to save at " + image.getAbsolutePath());
		
		// The stream is opened outside the try, so an unwritable path throws an IOException to
		// onPictureTaken.
		FileOutputStream out = new FileOutputStream(image);
		try{
			// Quality 90. Compression errors are printed and swallowed, so the file is still
			// returned.
			bitmapPicture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		 }
		catch (Exception e){
			 e.printStackTrace();
		 }
		finally{
			try{
				// Errors on close are ignored.
				out.close();
			 } catch(Throwable ignore) {}
		}
		
		// Remember the file: path of the saved image
		mCurrentPhotoPath = "file:" + image.getAbsolutePath();
		return image;
	}

	
	
}
