/*
 * Entry point called from Haxe: stores the callback and requested size in static fields and starts
 * CameraActivity, which reads the callback in its onCreate and reports results through it.
 */
package org.velritor.extension.cameramic;

import android.content.Intent;

import org.velritor.extension.Extension;
import org.velritor.lime.HaxeObject;

public class CameraCapture extends Extension {

	public static int capWidth;
	public static int capHeight;
	public static HaxeObject callback;
	public static boolean isAspectFix;

	public static void startCapture(HaxeObject obj, int wid, int hei, boolean isCapt) {
		callback = obj;
		capWidth = wid;
		capHeight = hei;
		Intent i = new Intent(mainActivity, CameraActivity.class);
		isAspectFix=isCapt;
		mainActivity.startActivity(i);
	}

	public static void setDebug(boolean isd){
		CameraActivity._debug = isd;
	}

	public static void setCallback(HaxeObject _callback) {
		callback = _callback;
	}
}
