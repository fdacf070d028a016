/*
 * Shows a full-screen splash view first and starts the main activity only after a 3000 ms delay.
 * It starts that activity by an implicit action and category. The splash activity is not finished
 * by the timer; other code closes it through finishSplashScreen, which uses the static instance
 * set in onCreate.
 */
package com.telbevex.student.local;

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

import org.velritor.extension.ydext.R;

public class SplashActivity  extends Activity {
    private final int SPLASH_DISPLAY_LENGHT = 3000;
    private View splash;
    /**
     * Holds the newest instance so the static finishSplashScreen can reach it; only onCreate sets
     * it.
     */
    public static SplashActivity spAct = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("java.hx:", "---------------SplashActivityLocal------------------");
        super.onCreate(savedInstanceState);
        spAct = this;
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        splash = LayoutInflater.from(this).inflate(R.layout.splashscreen, null);
        // Sized to the full display in pixels and centred, so the splash covers the screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
        params.gravity = Gravity.CENTER;
        addContentView(splash, params);
        // The launch happens on the main thread after SPLASH_DISPLAY_LENGHT ms; if the activity is
        // gone by then, the runnable still runs.
        new Handler().postDelayed(new Runnable(){
            public void run(){
                Log.i("java.hx:", "SplashActivity  , postDelayed");
                Intent myIntent= new Intent();
                myIntent.setAction("com.telbevex.student.local.MainActivity");
                myIntent.addCategory("com.telbevex.student.local.LAUNCHER");
                SplashActivity.this.startActivity(myIntent);
                Log.i("java.hx:", "SplashActivity  , finished");
            }
        }, SPLASH_DISPLAY_LENGHT);
    }
    /**
     * A call before any onCreate finds spAct null and does nothing.
     */
    public static void finishSplashScreen(){
        if(spAct !=null)
            spAct.finish();
    }
}
