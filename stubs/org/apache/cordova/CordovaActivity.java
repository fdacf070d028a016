// Stand-in for Apache Cordova's CordovaActivity (Cordova's served versions need androidx.appcompat, not served
// here): shows the page in a WebView, creates the plugins that res/xml/config.xml names, and gives the page one
// bridge call, _cordovaNative.exec(service, action, callbackId, argsJson), that runs a plugin's execute.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

public class CordovaActivity extends Activity implements CordovaInterface {
	protected CordovaWebView appView;
	private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appView = new CordovaWebView(this);
		appView.view.getSettings().setJavaScriptEnabled(true);
		appView.view.addJavascriptInterface(this, "_cordovaNative");
		setContentView(appView.view);
		XmlResourceParser xml = getResources().getXml(getResources().getIdentifier("config", "xml", getPackageName()));
		try {
			String service = null;
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event != XmlPullParser.START_TAG) continue;
				if (xml.getName().equals("feature")) service = xml.getAttributeValue(null, "name");
				if (xml.getName().equals("param") && "android-package".equals(xml.getAttributeValue(null, "name"))) {
					// Every plugin in config.xml is created here at start; Cordova creates most
					// only on first use, unless marked onload.
					CordovaPlugin plugin = (CordovaPlugin) Class.forName(xml.getAttributeValue(null, "value")).newInstance();
					plugin.initialize(this, appView);
					plugins.put(service, plugin);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("config.xml: " + e, e);
		}
	}

	public void loadUrl(String url) {
		appView.view.loadUrl(url);
	}

	@JavascriptInterface
	public boolean exec(String service, String action, String callbackId, String argsJson) {
		CallbackContext callbackContext = new CallbackContext(callbackId, appView);
		try {
			return plugins.get(service).execute(action, new JSONArray(argsJson), callbackContext);
		} catch (JSONException e) {
			callbackContext.error(e.getMessage());
			return false;
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Every plugin gets each result; Cordova sends it only to the plugin that started that
		// activity.
		for (CordovaPlugin plugin : plugins.values()) plugin.onActivityResult(requestCode, resultCode, intent);
	}
}
