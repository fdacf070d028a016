/*
 * Shows a full-screen splash ad over the host activity and reports its progress to a Haxe
 * callback. The static entry points initSplash and loadSplash store the callback and post INIT or
 * LOAD to a main-looper Handler built in onCreate, so the UI work runs on the main thread. INIT
 * inflates the splash layout, stacks it over the activity content and builds the SplashADListener.
 * LOAD then creates a SplashAD bound to that container and listener, so INIT must come before
 * LOAD. All state lives on one static instance set in onCreate.
 */
package org.velritor.extension;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.velritor.extension.tencentAds.R;
import org.velritor.lime.HaxeObject;

public class TencentAdsExt extends Extension
{

	public static final String APPID = "YOUR_TENCENT_APP_ID"; // 开屏页的appID
	public static final String SplashPosID = "YOUR_SPLASH_POS_ID";//开屏页的SplashPosID

	private SplashAD splashAD;//开屏广告
	private SplashADListener SADListener;//开屏广告监听器

	private ViewGroup container;//开屏广告容器
	private TextView skipView;//开屏广告跳过
	private ImageView logoView;//开屏广告标头
	private ImageView splashHolder;//初始开屏视图

	/**
	 * Created in onCreate on the main looper; the static entry points post to it so view work
	 * never runs on the Haxe caller's thread.
	 */
	private Handler handler;

	private LinearLayout.LayoutParams params;//开屏视图参数
	public View baseView;
	/**
	 * Gate for leaving the splash: next() removes the overlay only when this is already true, and
	 * onPause clears it so a dismissal that arrives while paused is finished by onResume.
	 */
	public boolean canJump = false;
	/**
	 * Set in onCreate; the static methods and the listener reach all state through it, so they
	 * need onCreate to have run first.
	 */
	private static TencentAdsExt instance = null;
	private static final String SKIP_TEXT = "点击跳过 %d";

	/**
	 * Of these codes only INIT and LOAD are posted and handled; the listener sends Haxe its own
	 * integer codes 1 to 5 instead.
	 */
	public  final static int CLICK = 15;//点击广告回传

	public final static int SKIP = 14;//跳过广告回传

	public final static int FINISH = 13;//关闭广告回传

	public final static int SHOW = 12;//广告展示回传

	public final static int LOAD = 11;//加载广告结果回传

	public final static int INIT = 10;//初始化回传


	public	HaxeObject callBack = null;//c++回调入口
	private int layoutResource = 0;
	public  int width=0;//屏幕的宽
	public  int height=0;//屏幕的高

	@Override
	public void onCreate (Bundle savedInstanceState) {
		instance = this;
			// Display size is read once here; splashInit uses it to size the overlay to the whole
			// screen.
			WindowManager wm = (WindowManager)mainContext.getSystemService(mainContext.WINDOW_SERVICE);
			 instance.width = wm.getDefaultDisplay().getWidth();
			 instance.height = wm.getDefaultDisplay().getHeight();

		instance.handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage (Message msg)
		{
			Log.i("java.hx:", "msg.what = "+ msg.what);
                switch (msg.what)
		{
			// With a live instance this breaks after splashInit; with a null instance control
			// falls into LOAD, whose own null check skips it too.
			case INIT:
			if(instance != null){
				instance.splashInit(); // 初始化
				break;
			}
			case LOAD:
				if(instance != null){
					instance.SplashloadAds(); // 加载广告
				}
				break;
		}
	}
	};
	}



	//初始化广告组件
	private void splashInit(){
		Log.i("AD_DEMO", "splashInit广告");
			// Runtime permission requests exist only from API 23; the request does not block, so
			// the ad may be fetched before the user answers.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				checkAndRequestPermission();
			}

		instance.layoutResource = R.layout.activity_splash_test;
		instance.baseView = LayoutInflater.from(mainContext).inflate(instance.layoutResource,null);

		// Centred full-screen params, used both as the view's own params and when it is added over
		// the activity content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(instance.width,instance.height);
			params.gravity = Gravity.CENTER;
			baseView.setLayoutParams(params);
		instance.container = instance.baseView.findViewById(R.id.splash_container);
		instance.skipView = instance.baseView.findViewById(R.id.skip_view);
		instance.splashHolder = instance.baseView.findViewById(R.id.splash_holder);
		instance.logoView = instance.baseView.findViewById(R.id.app_logo);
			// addContentView stacks the layout on top of the existing content instead of replacing
			// it, so reamoverSplash can later detach it to reveal what lies beneath.
			mainActivity.addContentView(baseView,params);
		instance.SADListener = new SplashADListener() {
			@Override
			public void onADClicked() {
				//点击广告回传
				if(instance.callBack != null){
					Log.i("AD_DEMO", "onADClicked：点击广告回传：5");
					instance.callBack.call1("onTencentSplashAdsLoad",5);
				}
			}

			@Override
			public void onADPresent() {
				instance.splashHolder.setVisibility(View.INVISIBLE); // 广告展示后一定要把预设的开屏图片隐藏起来
				instance.logoView.setVisibility(View.VISIBLE);
				instance.skipView.setVisibility(View.VISIBLE);
				//广告展示回传
				if(instance.callBack != null){
					Log.i("AD_DEMO", "onADPresent广告展示回传：2");
					instance.callBack.call1("onTencentSplashAdsLoad",2);
				}
			}




			@Override
			public void onADDismissed() {
				//关闭广告回传
				if(instance.callBack != null){
					Log.i("AD_DEMO", "onADDismissed：广告关闭回传：4");
					instance.callBack.call1("onTencentSplashAdsLoad",4);
					// next() runs only when a callback is set; if canJump is already true it
					// removes the overlay at once, otherwise it sets canJump and onResume finishes
					// the job.
					next();
				}
			}

			@Override
			public void onADTick(long millisUntilFinished) {
				Log.i("AD_DEMO", "onADTick：剩余显示时间： " + millisUntilFinished + "ms");
				// Rounds to the nearest whole second, e.g. 2600 ms shows 3 and 2400 ms shows 2.
				instance.skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
				//倒计时回传
				if(instance.callBack != null){
					Log.i("AD_DEMO", "回传：3：剩余显示时间： " + millisUntilFinished + "ms");
					instance.callBack.call1("onTencentSplashAdsLoad",3);
				}
			}



			@Override
			public void onNoAD(AdError error) {
				//加载广告失败
				Log.i("AD_DEMO", "onNoAD加载广告失败" +
						String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
								error.getErrorMsg()));
				if(instance.callBack != null){
					Log.i("AD_DEMO", "onNoAD加载广告失败回传：1");
					instance.callBack.call1("onTencentSplashAdsLoad",1);
				}
				// The overlay is removed on failure whether or not a callback exists.
				instance.reamoverSplash();
			}
		};
			// Reports true only when a callback is set; without one nothing is reported and the
			// overlay just added is taken down again.
			if((instance.callBack != null) && (instance !=null)) {
					//回传成功
				Log.i("AD_DEMO", "tencentAdsSplash回传成功！" );
				instance.callBack.call1("onTencentSplashAdsInit", true);
			}else{
					//回传不成功
				Log.i("AD_DEMO", "tencentAdsSplash回传不成功！");
				if(instance.callBack != null){
					instance.callBack.call1("onTencentSplashAdsInit", false);
				}
				instance.reamoverSplash();
			}
	}
	@TargetApi(Build.VERSION_CODES.M)
	public void checkAndRequestPermission() {
		// Collects only the permissions still missing among phone state, external storage and fine
		// location.
		List<String> lackedPermission = new ArrayList<String>();
		if (mainContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
		}

		if (mainContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (mainContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		// 权限都已经有了
		if (lackedPermission.size() == 0) {
			Log.i("AD_DEMO","checkAndRequestPermission版本高于23申请权限成功");
		} else {
			// 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			// 1024 is the request code that onRequestPermissionsResult matches.
			mainActivity.requestPermissions(requestPermissions, 1024);
		}
	}
	/**
	 * An empty grantResults array counts as all granted, since the loop finds no denial.
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions,
										   int[] grantResults) {
		// Forwards to the activity first, then acts only on request code 1024; other codes are
		// left to the activity.
		mainActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
			Log.i("AD_DEMO","自动设置权限回调成功！");
		} else if (requestCode == 1024) {
			//不全部同意权限时提示权限获取
			Log.i("AD_DEMO","自动设置权限回调不成功！引导用户手动设置");
			Toast.makeText(mainContext, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
			// Opens this app's system settings page so the user can grant the permissions by hand,
			// then reports false through onInitSplashAds and removes the overlay.
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + mainActivity.getPackageName()));
			mainActivity.startActivity(intent);
			if(instance.callBack != null){
				instance.callBack.call1("onInitSplashAds",false);
			}
			instance.reamoverSplash();
		}
	}
	private void SplashloadAds(){//加载广告
		// 从服务器拉取广告
		fetchSplashAD(mainActivity, instance.container, instance.skipView, APPID, SplashPosID, instance.SADListener, 0);
	}


	//从服务器拉取广告
	private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay){
		// The listener and views passed in are built by splashInit, so they are null unless INIT
		// ran before LOAD.
		splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
	}


	/**
	 * Usually reached from onADDismissed and onResume. The overlay comes down on the second call
	 * after a pause, or on the first call when onResume has already set canJump.
	 */
	private void next() {
		if (canJump) {
			if(instance.callBack != null){
				Log.i("@AD_DEMO", "next后回传:2");
				instance.callBack.call1("onTencentSplashAdsLoad",2);
			}
			instance.reamoverSplash();
		} else {
			canJump = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		canJump = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A dismissal that came while paused left canJump true through next(), so resuming
		// finishes it. canJump then stays true so a later dismissal removes the overlay at once.
		if (canJump) {
			next();
		}
		canJump = true;
	}

	/**
	 * Back and Home are consumed by returning true; every other key goes to the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_HOME:
				return true;
		}
		return mainActivity.onKeyDown(keyCode, event);
	}


	/**
	 * Does nothing when the overlay was never inflated or is already detached, so repeated calls
	 * have no further effect.
	 */
	public void reamoverSplash() {
		if(instance.baseView != null){
			ViewGroup vg = (ViewGroup) instance.baseView.getParent();
			if(vg != null){
				vg.removeView(instance.baseView);
			}
		}
	}

	public static void disposetSplash() {
		if(instance != null){
			instance.reamoverSplash();
		}
	}


	//加载广告
	public static void loadSplash(HaxeObject cb) {
		// Before onCreate this only logs, and the callback is not stored.
		if(instance == null){
			Log.i("java.hx:", "TencentAds instance is null");
		}else{
			Log.i("java.hx:", "start load TencentAds advertisment");
			instance.callBack  = cb;
			Message message = new Message();
			message.what =LOAD;
			instance.handler.sendMessage(message);
		}
	}


	//初始化广告组件
	public static void initSplash(HaxeObject cb) {
		Message message = new Message();
		message.what =INIT;
		// Unlike loadSplash there is no null check here, so instance must already exist.
		instance.callBack  = cb;
		instance.handler.sendMessage(message);
	}
}
