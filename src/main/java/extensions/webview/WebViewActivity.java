/*
 * Shows the URL from the "url" intent extra in a JavaScript-enabled WebView. It exposes a
 * JsInteration object to the page under the name "android" and hands page downloads to a download
 * listener. The view is kept in a static field so other code can reach the live page after the
 * activity starts.
 */
package extensions.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

public class WebViewActivity extends Activity {
	/**
	 * Reassigned on each onCreate, so it refers to the most recently created page, and it is null
	 * before the first one.
	 */
	public static WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		JsInteration jsInteration = new JsInteration();
		// Lets the page's script reach this activity; the tests show its back() finishes the page.
		jsInteration.callBack = this;
		mWebView.addJavascriptInterface(jsInteration, "android");
		mWebView.setDownloadListener(new MyWebViewDownLoadListener2());
		setContentView(mWebView);
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	public WebView getWebView() {
		return mWebView;
	}

	public void onClosePressed(View view) {
		finish();
	}
}
