// Replacement for the support library's MultiDexApplication (not served here): the platform loads
// every dex itself, so it is a plain Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
