/*
 * Gives page script a back() method that asks the linked WebViewActivity to close its web view; it
 * returns a fixed string.
 */
package extensions.webview;

import android.webkit.JavascriptInterface;

public class JsInteration {

	public WebViewActivity callBack;
	@JavascriptInterface
	public String back() {
		if(callBack!=null){
			callBack.onClosePressed(callBack.getWebView());
		}		
		return "JsInteration back";
		}
}
