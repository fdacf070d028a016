// Stand-in for Apache Cordova's CordovaWebView (Cordova's served versions need androidx.appcompat, not served
// here): the page's WebView, to which it hands back each plugin result as cordova.callbackFromNative(...).
package org.apache.cordova;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

public class CordovaWebView {
	private final Activity activity;
	final WebView view;

	CordovaWebView(Activity activity) {
		this.activity = activity;
		view = new WebView(activity);
	}

	void sendResult(String callbackId, boolean ok, String message) {
		final String js = "cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ", " + ok
				+ (message == null ? "" : ", " + message) + ")";
		activity.runOnUiThread(() -> view.evaluateJavascript(js, null));
	}
}
