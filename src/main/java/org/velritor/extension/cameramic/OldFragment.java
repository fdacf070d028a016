/*
 * A camera preview screen with a shutter button that saves each shot as a JPEG and sends it to
 * CutFragment for cropping. onResume opens the camera, chooses a picture size of at least minWidth
 * by minHeight and sets the display rotation. The preview starts only once both the camera and the
 * surface holder exist. onPause releases the camera, and shownAt records the last resume so that
 * isRunRecent can tell whether the screen was opened within CameraActivity's check interval.
 */
package org.velritor.extension.cameramic;

import android.app.Fragment;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OldFragment extends Fragment implements SurfaceHolder.Callback {
	private static String TAG = "OldFragment.java.hx:";
	private static OldFragment instance = null;

	Camera camera;
	private SurfaceHolder holder;
	/**
	 * The smallest picture size wanted; setMin changes it for the next onResume, which is where
	 * the size gets chosen.
	 */
	private int minWidth = 720;
	private int minHeight = 540;
	/**
	 * Uptime in milliseconds of the last onResume; 0 before the first resume and after onDestroy.
	 */
	private long shownAt = 0;

	/**
	 * Writes the raw JPEG bytes to photo_<millis>.jpg in the files directory, then starts the
	 * crop; if the write fails, the shot is dropped and no crop starts.
	 */
	final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera cam) {
			File photo = new File(getActivity().getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
			try (FileOutputStream out = new FileOutputStream(photo)) {
				out.write(data);
			} catch (IOException e) {
				Log.e(TAG, "@onPictureTaken " + e.getMessage());
				return;
			}
			Log.i(TAG, "@onPictureTaken " + photo);
			CutFragment.getInstance().startCrop(getActivity(), Uri.fromFile(photo));
		}
	};

	/**
	 * Created on the first call and reused after that, so fields such as minWidth and shownAt
	 * persist between uses.
	 */
	public static OldFragment getInstance() {
		if (instance == null) instance = new OldFragment();
		return instance;
	}

	public boolean isRunRecent() {
		// True only within MIN_OPEN_CAMERA_CHECK ms of the last resume: with a limit of 1000 and
		// shownAt 5000, an uptime of 5600 gives true and 6200 gives false.
		return shownAt > 0 && SystemClock.uptimeMillis() - shownAt < CameraActivity.MIN_OPEN_CAMERA_CHECK;
	}

	public void setMin(int w, int h) {
		minWidth = w;
		minHeight = h;
	}

	public void nextCheckLandscape() {
		// Does nothing while the camera is released; onResume sets the rotation itself when it
		// reopens the camera.
		if (camera != null) camera.setDisplayOrientation(displayOrientation());
	}

	// the back camera is mounted at 90 degrees to the screen's natural orientation
	private int displayOrientation() {
		int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
		// Rotation codes 0, 1, 2 and 3 give (90+360)%360=90, 360%360=0, 270 and 180 degrees.
		return (90 - rotation * 90 + 360) % 360;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout layout = new FrameLayout(getActivity());
		SurfaceView preview = new SurfaceView(getActivity());
		// The fragment itself is the surface callback, so the preview can start only once the
		// surface exists.
		preview.getHolder().addCallback(this);
		layout.addView(preview);
		Button shutter = new Button(getActivity());
		shutter.setText("拍照");
		shutter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while the camera is released, which is from onPause until the next
				// onResume.
				if (camera != null) camera.takePicture(null, null, pictureCallback);
			}
		});
		layout.addView(shutter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		shownAt = SystemClock.uptimeMillis();
		// The camera is opened on each resume and released in onPause, so it is held only while
		// the fragment is in the foreground.
		camera = Camera.open();
		Camera.Parameters params = camera.getParameters();
		Camera.Size size = null;
		Camera.Size largest = null;
		// Keeps the smallest area that is at least minWidth by minHeight, and falls back to the
		// largest: with 720x540 wanted, the offers 640x480, 1280x720 and 1920x1080 give 1280x720,
		// while 640x480 and 320x240 alone give 640x480.
		for (Camera.Size s : params.getSupportedPictureSizes()) {
			if (largest == null || s.width * s.height > largest.width * largest.height) largest = s;
			if (s.width >= minWidth && s.height >= minHeight && (size == null || s.width * s.height < size.width * size.height)) size = s;
		}
		if (size == null) size = largest;
		Log.i(TAG, "@onResume picture size " + size.width + "x" + size.height);
		params.setPictureSize(size.width, size.height);
		camera.setParameters(params);
		camera.setDisplayOrientation(displayOrientation());
		// Does nothing if the surface does not exist yet; surfaceCreated starts the preview later.
		startPreview();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// The null makes the shutter, rotation and preview calls skip the camera until the
			// next resume.
			camera = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reset only here and not in onPause, so isRunRecent still counts from the last resume
		// while the fragment is paused.
		shownAt = 0;
	}

	private void startPreview() {
		// Called from both onResume and surfaceCreated, so whichever of the two comes second
		// starts the preview; a failure to attach the display is only logged.
		if (camera == null || holder == null) return;
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "@startPreview " + e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Dropping the holder makes a later resume wait for a new surface before previewing; the
		// camera is left to onPause.
		this.holder = null;
	}
}
