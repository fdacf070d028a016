/*
 * Shows a banner ad inside an overlay layout and reports its events to a Haxe callback. The static
 * methods ininTencentBanner, loadTencentBanner and disposetTencentBanner store their arguments,
 * then post INIT, LOAD or DISPOSE to a main-looper Handler built in onCreate. INIT inflates the
 * layout, places the banner container using the stored margins, and creates a BannerView with
 * BANNER_ID and a listener. LOAD calls loadAD on that view, so INIT must come first, and DISPOSE
 * detaches the layout and destroys the view. The listener forwards results to onTencentBannerLoad
 * as codes 1, 2, 5 and 6.
 */
package org.velritor.extension;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import org.velritor.extension.tencentAds.R;
import org.velritor.lime.HaxeObject;

public class TencentBannerExt extends Extension
{

	private static TencentBannerExt instance = null;
	public Handler handler;
	public	HaxeObject callBack = null;
	public int layoutResource = 0;
	public  int width=0;//屏幕的宽
	public  int height=0;//屏幕的高


	/**
	 * Both are set by ininTencentBanner. margin is in whole pixels for the left and right sides,
	 * and topMargin is a fraction of screen height.
	 */
	public  int margin=-1;//边距
	public  float topMargin=-1;//距离顶部比例

	public String BANNER_ID = "";
	public BannerView bv;
	public View baseView;
	public ViewGroup bannerContainer;

	/**
	 * Message.what values switched on by this class's own handler.
	 */
	public final static int INIT = 210;//初始化

	public final static int LOAD = 211;//加载

	public final static int DISPOSE = 212;//销毁


	@Override
	public void onCreate (Bundle savedInstanceState) {
		instance = this;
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
			// With a live instance this breaks after initBanner; with a null instance control
			// falls into LOAD, whose own null check skips it too.
			case INIT:
				if(instance != null){
					instance.initBanner(); // 初始化
					break;
			}
			case LOAD:
				if(instance != null){
					instance.loadBanner(); // 加载广告
				}
				break;
			case DISPOSE:
				if(instance != null){
					instance.reamoverBanner(); // 销毁广告
				}
				break;
		}
	}
	};
	}



	//初始化广告组件
	public void initBanner(){
		Log.i("AD_DEMO", "splashInit广告");

		TencentBannerExt.instance.layoutResource = R.layout.activity_banner_test;
		TencentBannerExt.instance.baseView = LayoutInflater.from(mainContext).inflate(instance.layoutResource,null);

		// Full-screen centred params for the overlay, reused when it is added over the activity
		// content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
			params.gravity = Gravity.CENTER;
			baseView.setLayoutParams(params);    // 加载这个View，只是把它加载上去，这和是否加载广告是两个概念。
		TencentBannerExt.instance.bannerContainer =  baseView.findViewById(R.id.bannerContainer);
			// The container fills its parent, offset by the stored margins.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			Log.i("java.hx:", "宽；"+instance.width + "、高："+instance.height);
			Log.i("java.hx:", "边距："+instance.margin);
			Log.i("java.hx:", "topMargin比例："+instance.margin);
			Log.i("java.hx:", "屏幕的高："+instance.height);
			// Top offset in pixels, e.g. topMargin 0.8 on a 1920-pixel-high screen gives 1536; the
			// default -1 gives -1920.
			int top_Margin = (int)(instance.topMargin * instance.height);
			Log.i("java.hx:", "距离顶部："+top_Margin);
			layoutParams.setMargins(instance.margin, top_Margin, instance.margin, 0);
			TencentBannerExt.instance.bannerContainer.setLayoutParams(layoutParams);
			mainActivity.addContentView(baseView,params);
			// The view is only created here; no ad is requested until LOAD calls loadAD.
			this. bv = new BannerView(mainActivity, ADSize.BANNER, "YOUR_TENCENT_APP_ID", instance.BANNER_ID);
			bv.setADListener(new BannerADListener() {

				// Failure reports code 1, and the view stays attached until DISPOSE.
				@Override
				public void onNoAD(AdError adError) {
					Log.i("AD_DEMO", String.format("Banner onNoAD，eCode = %d, eMsg = %s", adError.getErrorCode(), adError.getErrorMsg()));
					//加载失败的回调
					if((instance.callBack != null) && (instance !=null)) {
						//广告加载失败
						instance.callBack.call1("onTencentBannerLoad",1);
					}
				}

				@Override
				public void onADReceiv() {
					//加载广告成功
					Log.i("AD_DEMO", "onADReceiv" );
					if((instance.callBack != null) && (instance !=null)) {
						//广告加载成功
						instance.callBack.call1("onTencentBannerLoad",2);
					}
				}

				@Override
				public void onADExposure() {
					//广告显示
					Log.i("AD_DEMO", "onADExposure" );
					if((instance.callBack != null) && (instance !=null)) {
						//广告曝光
						instance.callBack.call1("onTencentBannerLoad",6);
					}
				}

				@Override
				public void onADClosed() {
					//广告关闭
					Log.i("AD_DEMO", "onADClosed" );
					if((instance.callBack != null) && (instance !=null)) {
						//广告关闭
						instance.callBack.call1("onTencentBannerLoad",5);
					}
				}

				// Click, leave-app and overlay events are only logged, not sent to Haxe.
				@Override
				public void onADClicked() {
					//广告点击
					Log.i("AD_DEMO", "ONBannerReceive" );

				}

				@Override
				public void onADLeftApplication() {
					//离开当前界面调用
					Log.i("AD_DEMO", "onADLeftApplication" );
				}

				@Override
				public void onADOpenOverlay() {
					//Banner 广告展开为全屏广告时调用
					Log.i("AD_DEMO", "onADOpenOverlay" );
				}

				@Override
				public void onADCloseOverlay() {
					//Banner 广告为全屏广告时，全屏广告被关闭调用
					Log.i("AD_DEMO", "onADCloseOverlay" );
				}
			});
			TencentBannerExt.instance.bannerContainer.addView(bv);

			// Reports true only when a callback is set; without one the overlay and view built
			// above are torn down again.
			if((instance.callBack != null) && (instance !=null)) {
			//回传成功
				Log.i("AD_DEMO", "tencentBanner回传成功！" );
				instance.callBack.call1("onTencentBannerInit", true);
		}else{
			//回传不成功
			Log.i("AD_DEMO", "tencentBanner回传不成功！");
			if(instance.callBack != null){
				instance.callBack.call1("onTencentBannerInit", false);
			}
			instance.reamoverBanner();
		}
	}

	public void loadBanner() {
		// Does nothing before INIT or after a dispose, because bv is null then.
		if(instance != null && instance.bv != null){
			instance.bv.loadAD();
		}
	}

	/**
	 * Detaches the overlay, then destroys and clears bv, so a later LOAD does nothing until INIT
	 * builds a new view.
	 */
	public void reamoverBanner() {
		if(instance.baseView != null){
			ViewGroup vg = (ViewGroup) instance.baseView.getParent();
			if(vg != null){
				vg.removeView(instance.baseView);
			}
		}
		if(instance.bv != null){
			this.bv.destroy();
			this.bv = null;
		}



	}

	public static void disposetTencentBanner() {
		if(instance == null){
			Log.i("java.hx:", "disposetTencentBanner instance is null");
		}else{
			Log.i("java.hx:", "start  disposetTencentBanner ");
			Message message = new Message();
			message.what =DISPOSE;
			instance.handler.sendMessage(message);
		}
	}


	//加载广告
	public static void loadTencentBanner(HaxeObject cb) {
		if(instance == null){
			Log.i("java.hx:", "loadTencentBanner instance is null");
		}else{
			Log.i("java.hx:", "start  loadTencentBanner ");
			instance.callBack  = cb;
			Message message = new Message();
			message.what =LOAD;
			instance.handler.sendMessage(message);
		}
	}

		//初始化广告组件
	public static void ininTencentBanner(HaxeObject cb, String bannerID,float margin,float topMargin) {
		// The message is built before the null check; with no instance nothing is stored or sent.
		Message message = new Message();
		message.what =INIT;
		if(instance == null){
			Log.i("java.hx:", "ininTencentBanner instance is null");
		}else{
			Log.i("java.hx:", "start ininTencentBanner ");
			instance.callBack  = cb;
			instance.BANNER_ID  = bannerID;
			// The fraction is dropped, e.g. 12.7 becomes 12.
			instance.margin  = (int)(margin);
			instance.topMargin = topMargin;
			instance.handler.sendMessage(message);
		}

	}

	/**
	 * These lifecycle hooks do nothing; the banner changes state only through the static methods.
	 */
	@Override
	public void onResume () {

	}
	@Override
	public void onStart () {

	}

	@Override
	public void onPause () {

	}

	@Override
	public void onStop () {

	}

	@Override
	public void onDestroy () {

	}

	@Override
	public void onRestart () {

	}


}
