// Replacement for Android-Image-Cropper's CropImage (not served here), with what CameraActivity reads:
// the cropped image's uri, which a crop result carries as its data.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.net.Uri;

public class CropImage {
	/**
	 * Uri comes from getData here, not the library's result extra.
	 */
	public static ActivityResult getActivityResult(Intent data) {
		return data == null ? null : new ActivityResult(data.getData());
	}

	public static class ActivityResult {
		private final Uri uri;

		public ActivityResult(Uri uri) {
			this.uri = uri;
		}

		public Uri getUri() {
			return uri;
		}
	}
}
