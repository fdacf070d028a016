/*
 * Starts WebViewActivity from the game's main activity, passing the URL in the "url" extra that
 * the activity loads when it is created.
 */
package extensions.webview;

import android.content.Intent;
import android.util.Log;

import org.velritor.extension.Extension;

public class WebViewExtension extends Extension {
	public static void open(String url) {
		Log.i("java.hx:", "WebViewExtension open " + url);
		Intent i = new Intent(mainActivity, WebViewActivity.class);
		i.putExtra("url", url);
		mainActivity.startActivity(i);
	}
}
