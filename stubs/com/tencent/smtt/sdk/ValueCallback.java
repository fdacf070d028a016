// Stand-in for Tencent X5's ValueCallback (the X5 browser engine is not served here).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
	void onReceiveValue(T value);
}
