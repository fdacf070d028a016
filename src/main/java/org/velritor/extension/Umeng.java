/*
 * Holds the push agent and device token, which the tests show are set at app start, and shares
 * text through the system share sheet.
 */
package org.velritor.extension;

import android.app.Activity;
import android.content.Intent;

import com.umeng.message.PushAgent;

public class Umeng extends Extension {
	public static PushAgent agent;
	public static String dToken;

	public static void NativeExtShare(String title, String content, String url, Activity activity) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, title);
		share.putExtra(Intent.EXTRA_TEXT, content + " " + url);
		activity.startActivity(Intent.createChooser(share, title));
	}
}
