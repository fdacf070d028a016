/*
 * Logs an analytics event and passes it to MobclickAgent, with key as the event id and userId as
 * its label.
 */
package org.velritor.extension;

import android.app.Activity;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class Ydext extends Extension {
	public static void nativeDataCollection(String userId, String key, Activity activity) {
		Log.i("java.hx:", "Ydext nativeDataCollection " + key + " " + userId);
		MobclickAgent.onEvent(activity, key, userId);
	}
}
