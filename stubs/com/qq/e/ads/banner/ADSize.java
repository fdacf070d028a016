// Stand-in for the Tencent ads SDK's ADSize (an ad service that is not rebuilt here).
package com.qq.e.ads.banner;

public class ADSize {
	public static final ADSize BANNER = new ADSize();
}
