/*
 * Robolectric checks of app start-up. They cover the application class registering push, both
 * splash screens handing over to MainActivity, and MainActivity being published to the Extension
 * statics. They also check the pause state of its first extension, the splash overlay that
 * SplashExtension shows and removes, and DeviceInfo's values.
 */
package com.telbevex.student;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.velritor.extension.DeviceInfo;
import org.velritor.extension.Extension;
import org.velritor.extension.SplashExtension;
import org.velritor.extension.TencentAdsExt;
import org.velritor.extension.Umeng;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	static String resolve(Intent intent) {
		// Resolves through the manifest and returns the target activity's class name, or null if
		// nothing matches.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		return info == null ? null : info.activityInfo.name;
	}

	static int contentChildren(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
	}

	@Test
	public void appStartRegistersPush() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CustomApplication);
		assertNotNull(Umeng.agent);
		// The push token must be set and non-empty by the time the application has started.
		assertFalse(Umeng.dToken.isEmpty());
	}

	@Test
	public void launcherSplashStartsMainActivity() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(1, contentChildren(splash));
		// The launcher splash starts MainActivity at once but stays open until finishSplashScreen
		// is called.
		assertEquals(MainActivity.class.getName(), resolve(shadowOf(splash).getNextStartedActivity()));
		SplashActivity.finishSplashScreen();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void localSplashStartsMainActivityAfterThreeSeconds() {
		com.telbevex.student.local.SplashActivity splash =
				Robolectric.buildActivity(com.telbevex.student.local.SplashActivity.class).setup().get();
		assertEquals(1, contentChildren(splash));
		// The local splash starts nothing at setup; only after 3 seconds of main-looper time does
		// MainActivity start.
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class.getName(), resolve(shadowOf(splash).getNextStartedActivity()));
	}

	@Test
	public void mainActivityIsHandedToExtensions() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertSame(controller.get(), Extension.mainActivity);
		assertSame(controller.get(), Extension.mainContext);
		// Index 0 of MainActivity's extension list must be the ad extension; canJump follows the
		// resume and pause state.
		TencentAdsExt ads = (TencentAdsExt) controller.get().extensions.get(0);
		assertTrue(ads.canJump);
		controller.pause();
		assertFalse(ads.canJump);
	}

	@Test
	public void splashExtensionShowsAndDisposes() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int before = contentChildren(main);
		// Disposing with nothing shown leaves the child count alone, and every call is followed by
		// idle so the work posted to the main looper runs before the count is read.
		SplashExtension.disposeSplashScreen();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, contentChildren(main));
		SplashExtension.showSplashScreen();
		shadowOf(Looper.getMainLooper()).idle();
		// Showing adds exactly one child to the content frame, and disposing removes it again.
		assertEquals(before + 1, contentChildren(main));
		SplashExtension.disposeSplashScreen();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, contentChildren(main));
	}

	@Test
	public void deviceInfo() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertFalse(DeviceInfo.isTabletDevice(app));
		assertEquals(Build.BRAND, DeviceInfo.getPhoneBrand());
		assertEquals(Build.MODEL, DeviceInfo.getPhoneModel());
		assertEquals(35, DeviceInfo.getBuildLevel());
		assertEquals(Build.VERSION.RELEASE, DeviceInfo.getBuildVersion());
		// The version name the build must carry.
		assertEquals("1.0.0", DeviceInfo.getVersionName(app));
		// getDeviceInfo must include the brand line with its label; getDeviceInfo2 is JSON keyed
		// by field names such as MODEL.
		assertTrue(DeviceInfo.getDeviceInfo().contains("系统定制商：" + Build.BRAND));
		assertEquals(Build.MODEL, new JSONObject(DeviceInfo.getDeviceInfo2()).getString("MODEL"));

		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		// Without READ_PHONE_STATE the device id is null even though the telephony shadow has one.
		assertNull(DeviceInfo.getDeviceId(app));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		assertEquals("860000000000001", DeviceInfo.getDeviceId(app));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletScreenIsATablet() {
		assertTrue(DeviceInfo.isTabletDevice(RuntimeEnvironment.getApplication()));
	}
}
