// Stand-in for the Tencent ads SDK's SplashADListener (an ad service that is not rebuilt here).
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
	void onADClicked();

	void onADPresent();

	void onADDismissed();

	void onADTick(long millisUntilFinished);

	void onNoAD(AdError error);
}
