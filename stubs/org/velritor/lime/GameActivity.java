// Stand-in for the Lime engine's org.velritor.lime.GameActivity (the engine is not rebuilt here):
// it hands itself to the extensions and drives the lifecycle of those that the game lists.
package org.velritor.lime;

import android.app.Activity;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

import org.velritor.extension.Extension;
import org.velritor.extension.TencentAdsExt;
import org.velritor.extension.TencentBannerExt;

public class GameActivity extends Activity {
	public final List<Extension> extensions = Arrays.asList(new TencentAdsExt(), new TencentBannerExt());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only these two fields are set; Lime's GameActivity also fills others of Extension, such
		// as its asset manager.
		Extension.mainActivity = this;
		Extension.mainContext = this;
		for (Extension extension : extensions) extension.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (Extension extension : extensions) extension.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (Extension extension : extensions) extension.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (Extension extension : extensions) extension.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (Extension extension : extensions) extension.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (Extension extension : extensions) extension.onStop();
	}

	@Override
	protected void onDestroy() {
		for (Extension extension : extensions) extension.onDestroy();
		super.onDestroy();
	}
}
