/*
 * Crops a picture and reports the cropped file's path. startCrop must run first: it records the
 * activity and a new destination file in the app's files directory, marks that destination with a
 * lock file, and starts the crop screen bounded by CameraCapture's capture size. handleCrop then
 * takes the result, removes the lock and returns the output path, or an empty string.
 */
package org.velritor.extension.cameramic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.FileMark;

import java.io.File;

public class CutFragment {
	private static String TAG = "CutFragment.java.hx:";
	private static CutFragment instance = null;

	private Activity activity;
	private Uri destination;

	public static CutFragment getInstance() {
		if (instance == null) instance = new CutFragment();
		return instance;
	}

	public void startCrop(Activity activity, Uri source) {
		this.activity = activity;
		// The millisecond timestamp gives each crop its own file, for example
		// crop_1700000000000.jpg.
		destination = Uri.fromFile(new File(activity.getFilesDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
		Crop crop = Crop.of(source, destination);
		// With isAspectFix the crop box keeps the capWidth:capHeight ratio, and either way the
		// output is limited to capWidth by capHeight.
		if (CameraCapture.isAspectFix) crop = crop.withAspect(CameraCapture.capWidth, CameraCapture.capHeight);
		FileMark.makeLockFile(destination);
		crop.withMaxSize(CameraCapture.capWidth, CameraCapture.capHeight).start(activity);
	}

	public String handleCrop(int resultCode, Intent result) {
		// The lock is removed before the result code is checked, so it goes away on success, error
		// and cancel alike.
		FileMark.removeLockFile(destination);
		if (resultCode == Activity.RESULT_OK) {
			return Crop.getOutput(result).getPath();
		}
		if (resultCode == Crop.RESULT_ERROR) {
			String message = Crop.getError(result).getMessage();
			Log.i(TAG, "@handleCrop " + message);
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
		// Cancel and any other code also return the empty string; only RESULT_ERROR shows a toast.
		return "";
	}
}
