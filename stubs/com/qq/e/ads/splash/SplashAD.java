// Stand-in for the Tencent ads SDK's SplashAD (an ad service that is not rebuilt here). No ad network
// exists: it presents a placeholder ad (one light solid colour) in the container, counts down and dismisses it after
// SHOW_MILLIS; a click on the container is an ad click. Empty ids get no ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
	static final long SHOW_MILLIS = 5000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SplashADListener listener;

	/**
	 * skipContainer and fetchDelay are ignored here; the SDK uses them for a skip view and fetch
	 * timeout.
	 */
	public SplashAD(final Activity activity, final ViewGroup adContainer, View skipContainer, final String appId,
			final String posId, final SplashADListener adListener, int fetchDelay) {
		listener = adListener;
		handler.post(() -> {
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
				listener.onNoAD(new AdError(4001, "appId or posId is empty"));
				return;
			}
			View ad = new View(activity);
			ad.setBackgroundColor(0xFFFFE0B2);
			adContainer.addView(ad);
			adContainer.setOnClickListener(v -> listener.onADClicked());
			listener.onADPresent();
			tick(SHOW_MILLIS);
		});
	}

	private void tick(long millisLeft) {
		if (millisLeft <= 0) {
			listener.onADDismissed();
			return;
		}
		listener.onADTick(millisLeft);
		handler.postDelayed(() -> tick(millisLeft - 1000), 1000);
	}
}
