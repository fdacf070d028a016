// Stand-in for Apache Cordova's CallbackContext (Cordova's served versions need androidx.appcompat, not served
// here): hands each result back to the page that made the call.
package org.apache.cordova;

import org.json.JSONObject;

public class CallbackContext {
	private final String callbackId;
	private final CordovaWebView webView;

	public CallbackContext(String callbackId, CordovaWebView webView) {
		this.callbackId = callbackId;
		this.webView = webView;
	}

	public void success() {
		webView.sendResult(callbackId, true, null);
	}

	public void success(JSONObject message) {
		webView.sendResult(callbackId, true, message.toString());
	}

	public void error(String message) {
		webView.sendResult(callbackId, false, JSONObject.quote(message));
	}
}
