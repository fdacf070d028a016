/*
 * Opens a bundled H5 page in H5Activity. open reads a JSON object with www, url, action, params
 * and an optional pathJsonStr. It stores everything but url in NativeExt's static fields, where
 * the page reads it, then starts H5Activity with the asset URL. callback holds the game object
 * that page actions report to.
 */
package org.velritor.h5;

import android.content.Intent;
import android.util.Log;

import com.telbevex.h5.NativeExt;

import org.json.JSONException;
import org.json.JSONObject;
import org.velritor.extension.Extension;
import org.velritor.lime.HaxeObject;

public class CordovaExtension extends Extension {
	public static HaxeObject callback;

	public static void setCallback(HaxeObject _callback) {
		callback = _callback;
	}

	public static void open(String json) {
		Log.i("java.hx:", "CordovaExtension open " + json);
		try {
			JSONObject obj = new JSONObject(json);
			NativeExt.folder = obj.getString("www");
			NativeExt.action = obj.getString("action");
			NativeExt.params = obj.getString("params");
			// A missing pathJsonStr becomes an empty string, while a missing www, action, params
			// or url throws and ends up in the catch.
			NativeExt.pathJsonStr = obj.optString("pathJsonStr", "");
			Intent i = new Intent(mainActivity, H5Activity.class);
			i.putExtra("url", "file:///android_asset/" + NativeExt.folder + "/" + obj.getString("url"));
			mainActivity.startActivity(i);
		} catch (JSONException e) {
			Log.e("java.hx:", "CordovaExtension open " + e.getMessage());
		}
	}
}
