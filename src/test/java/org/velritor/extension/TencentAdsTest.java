/*
 * Robolectric tests of the Tencent splash and banner ads. Setup starts MainActivity and takes its
 * extension list, where index 0 is the splash extension and index 1 the banner. Each test drives
 * the static entry points with a RecordingGame and advances the main looper to check, in order,
 * the status callbacks the game receives and where the ad views sit.
 */
package org.velritor.extension;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.RelativeLayout;

import com.telbevex.student.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.velritor.lime.RecordingGame;

@RunWith(RobolectricTestRunner.class)
public class TencentAdsTest {
	private final RecordingGame game = new RecordingGame();
	private ActivityController<MainActivity> controller;
	private TencentAdsExt ads;
	private TencentBannerExt banner;

	@Before
	public void startMainActivity() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		ads = (TencentAdsExt) controller.get().extensions.get(0);
		banner = (TencentBannerExt) controller.get().extensions.get(1);
	}

	private static void idle(int seconds) {
		// Advances the main looper clock by the given seconds and runs each task that falls due; 0
		// runs only what is already queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void splashAdShowsCountsDownAndGoes() {
		TencentAdsExt.initSplash(game);
		idle(0);
		assertEquals(asList("onTencentSplashAdsInit(true)"), game.calls);
		// Init reports true and attaches the splash view directly to the activity's content frame.
		assertSame(controller.get().findViewById(android.R.id.content), ads.baseView.getParent());
		game.calls.clear();
		TencentAdsExt.loadSplash(game);
		idle(0);
		ads.baseView.findViewById(org.velritor.extension.tencentAds.R.id.splash_container).performClick();
		idle(6);
		// The exact callback sequence over a load, a click and six seconds of countdown; order and
		// repeats both matter.
		assertEquals(asList("onTencentSplashAdsLoad(2)", "onTencentSplashAdsLoad(3)", "onTencentSplashAdsLoad(5)",
				"onTencentSplashAdsLoad(3)", "onTencentSplashAdsLoad(3)", "onTencentSplashAdsLoad(3)", "onTencentSplashAdsLoad(3)",
				"onTencentSplashAdsLoad(4)", "onTencentSplashAdsLoad(2)"), game.calls);
		// At the end the splash view is detached.
		assertNull(ads.baseView.getParent());
	}

	@Test
	public void splashDismissedWhilePausedGoesOnResume() {
		TencentAdsExt.initSplash(game);
		TencentAdsExt.loadSplash(game);
		idle(0);
		controller.pause();
		idle(6);
		// While paused the splash stays attached even after the countdown ends, and resume removes
		// it at once without any idle.
		assertNotNull(ads.baseView.getParent());
		controller.resume();
		assertNull(ads.baseView.getParent());
	}

	@Test
	public void splashDisposedAndLoadedBeforeMainActivity() throws Exception {
		TencentAdsExt.initSplash(game);
		idle(0);
		TencentAdsExt.disposetSplash();
		// Dispose detaches the view immediately, with no idle needed.
		assertNull(ads.baseView.getParent());

		Field instance = TencentAdsExt.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the private static instance by reflection means a later load has no extension
		// to work on.
		instance.set(null, null);
		game.calls.clear();
		TencentAdsExt.loadSplash(game);
		idle(6);
		assertTrue(game.calls.isEmpty());
		// With no instance, load gives the game nothing and logs this message as the last line
		// under its tag.
		assertEquals("TencentAds instance is null", ShadowLog.getLogsForTag("java.hx:").get(ShadowLog.getLogsForTag("java.hx:").size() - 1).msg);
	}

	@Test
	public void onlyADeniedAdPermissionRequestOpensTheSettings() {
		TencentAdsExt.initSplash(game);
		idle(0);
		game.calls.clear();
		shadowOf(controller.get()).clearNextStartedActivities();
		// A denial for another request code, here 7, opens nothing and leaves the splash view
		// attached.
		ads.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		assertNotNull(ads.baseView.getParent());
		ads.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
		// Denial on code 1024 opens this app's settings page, tells the game that init failed, and
		// removes the view.
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
		assertEquals(asList("onInitSplashAds(false)"), game.calls);
		assertNull(ads.baseView.getParent());
	}

	@Test
	public void bannerShowsWithMarginsLoadsAndGoes() {
		TencentBannerExt.ininTencentBanner(game, "BANNER_POS_ID", 12f, 0.25f);
		idle(0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.bannerContainer.getLayoutParams();
		// 12f gives 12 px left and right margins, and the top margin is 0.25 of the banner height
		// cut to an int: a height of 200 gives 50.
		assertEquals(asList(12, (int) (0.25f * banner.height), 12), asList(params.leftMargin, params.topMargin, params.rightMargin));
		assertSame(controller.get().findViewById(android.R.id.content), banner.baseView.getParent());
		// The ad view sits inside the banner container, which sits in the base view on the content
		// frame.
		assertSame(banner.bannerContainer, banner.bv.getParent());
		TencentBannerExt.loadTencentBanner(game);
		idle(0);
		assertEquals(asList("onTencentBannerInit(true)", "onTencentBannerLoad(2)", "onTencentBannerLoad(6)"), game.calls);
		TencentBannerExt.disposetTencentBanner();
		idle(0);
		assertNull(banner.baseView.getParent());
		// Dispose detaches the base view and drops the ad view reference.
		assertNull(banner.bv);
	}

	@Test
	public void bannerWithoutIdGetsNoAd() {
		TencentBannerExt.ininTencentBanner(game, "", 0f, 0f);
		TencentBannerExt.loadTencentBanner(game);
		idle(0);
		// An empty position id still inits true, but loading reports 1 instead of the 2 then 6 of
		// a real id.
		assertEquals(asList("onTencentBannerInit(true)", "onTencentBannerLoad(1)"), game.calls);
	}
}
