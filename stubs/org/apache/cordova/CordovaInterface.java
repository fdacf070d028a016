// Stand-in for Apache Cordova's CordovaInterface (Cordova's served versions need androidx.appcompat, not served here).
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {
	Activity getActivity();
}
