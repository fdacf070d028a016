// Stand-in for the Tencent ads SDK's BannerView (an ad service that is not rebuilt here). No ad network
// exists: loadAD() receives a placeholder ad (a solid bar, 50dp high) and shows it; an empty id gets no ad.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
	private final String appId;
	private final String posId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
		this.appId = appId;
		this.posId = posId;
	}

	public void setADListener(BannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		handler.post(() -> {
			if (listener == null) return;
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
				listener.onNoAD(new AdError(4001, "appId or posId is empty"));
				return;
			}
			View ad = new View(getContext());
			ad.setBackgroundColor(0xFF4DD0E1);
			addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * getResources().getDisplayMetrics().density)));
			listener.onADReceiv();
			listener.onADExposure();
		});
	}

	public void destroy() {
		removeAllViews();
		listener = null;
	}
}
