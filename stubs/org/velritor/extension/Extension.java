// Stand-in for the Lime engine's org.velritor.extension.Extension (the engine is not rebuilt here):
// the activity and context that the engine hands the extensions, and the lifecycle hooks it calls.
package org.velritor.extension;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Extension {
	public static Activity mainActivity;
	public static Context mainContext;

	public void onCreate(Bundle savedInstanceState) {}
	public void onStart() {}
	public void onRestart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onDestroy() {}
}
