// Replacement for the first commit's fork of Android-Image-Cropper's CropImageActivity (not served here):
// only the last crop error, which CameraActivity reports.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;

public class CropImageActivity extends Activity {
	public static Exception lastError;
}
