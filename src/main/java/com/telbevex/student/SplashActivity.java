/*
 * Launches the main activity by an implicit intent, then lays a full-screen splash view over its
 * own window. The delayed task only logs, so this activity stays open until other code calls
 * finishSplashScreen.
 */
package com.telbevex.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class SplashActivity  extends Activity {
	private final int SPLASH_DISPLAY_LENGHT = 3000;
	private View splash;
	/**
	 * Set to the newest instance in onCreate and not cleared in this class; finishSplashScreen
	 * reads it.
	 */
	public static SplashActivity spAct = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("java.hx:", "---------------SplashActivity------------------");
		super.onCreate(savedInstanceState);
		spAct = this;
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
				
		// The main activity starts before the splash is added, in the same onCreate, and is found
		// by action and category rather than by class.
		Intent intent = new Intent();
		intent.setAction("com.telbevex.student.MainActivity");
		intent.addCategory("com.telbevex.student.LAUNCHER");
		startActivity(intent);

		splash = LayoutInflater.from(this).inflate(org.velritor.extension.ydext.R.layout.splashscreen, null);			
		// Width and height are the whole display in pixels, e.g. 1080 by 1920 on such a screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
		params.gravity = Gravity.CENTER;
		addContentView(splash, params);
		new Handler().postDelayed(new Runnable(){
			public void run(){
				Log.i("java.hx:", "SplashActivity  , postDelayed");
				Log.i("java.hx:", "SplashActivity  , finished");
			}
		}, SPLASH_DISPLAY_LENGHT);		
	}
	/**
	 * Does nothing if no instance has been created yet.
	 */
	public static void finishSplashScreen(){
		if(spAct !=null)
			spAct.finish();
	}
}
