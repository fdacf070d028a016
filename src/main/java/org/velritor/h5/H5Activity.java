/*
 * A Cordova activity that loads the URL from the "url" intent extra after super.onCreate has set
 * the activity up.
 */
package org.velritor.h5;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class H5Activity extends CordovaActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadUrl(getIntent().getStringExtra("url"));
	}
}
