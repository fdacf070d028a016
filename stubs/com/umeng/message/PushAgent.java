// Stand-in for Umeng push's PushAgent (the push SDK can't be used here). No push server exists:
// register() hands the callback a device token that this stand-in issues.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;
	private final String deviceToken = UUID.randomUUID().toString().replace("-", "");

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) instance = new PushAgent();
		return instance;
	}

	public void onAppStart() {
		Log.i("java.hx:", "PushAgent onAppStart");
	}

	public void register(IUmengRegisterCallback callback) {
		callback.onSuccess(deviceToken);
	}
}
