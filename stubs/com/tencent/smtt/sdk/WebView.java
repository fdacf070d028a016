// Stand-in for Tencent X5's WebView (the X5 browser engine is not served here): the system WebView, with
// X5's evaluateJavascript that hands the result to an X5 ValueCallback.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {
	public WebView(Context context) {
		super(context);
	}

	public void evaluateJavascript(String script, final ValueCallback<String> callback) {
		super.evaluateJavascript(script, callback == null ? null : value -> callback.onReceiveValue(value));
	}
}
