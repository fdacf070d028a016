/*
 * Shows and removes a full-screen splash view on mainActivity. All view work goes through a
 * Handler bound to the main looper, so the public calls can come from any thread. showSplashScreen
 * creates the handler on first use and posts a show message. disposeSplashScreen posts a remove
 * message only if the handler already exists, so a dispose before any show does nothing. The shown
 * view is kept in a static field so the remove step can find its parent.
 */
package org.velritor.extension;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.velritor.extension.ydext.R;

public class SplashExtension extends Extension{
    private static final int SHOW_SPLASH = 4;
    private static final int DISPOSE_SPLASH = 5;
    /**
     * Holds the last view shown; a second show overwrites this reference.
     */
    private static View splash;
    private static Handler handler;


    public static void init(){
        // Main looper binding keeps inflating and adding views on the UI thread whatever thread
        // sends the message.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                    Log.i("java.hx:", "msg.what = "+msg.what);
                switch(msg.what){
                    case SHOW_SPLASH:{
                        DisplayMetrics dm = mainActivity.getResources().getDisplayMetrics();
                        splash = LayoutInflater.from(mainActivity).inflate(R.layout.splashscreen, null);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
                        params.gravity = Gravity.CENTER;
                        mainActivity.addContentView(splash, params);
                        break;
                    }
                    // Detaches the view from its parent if it has one and clears the reference.
                    // With no view it returns before super.handleMessage. With a view it has no
                    // break, so it falls into default.
                    case DISPOSE_SPLASH:
                    {
                        if(splash!=null){
                            ViewGroup vg = (ViewGroup)(splash.getParent());
                            if(vg!=null)
                                vg.removeView(splash);
                            splash = null;
                        }
                        else
                            return ;
                    }

                    default:
                        break;
                    }
                    super.handleMessage(msg);
                }
    };
    }///// END OF INIT
    /**
     * The second null check guards the send in case init left the handler unset.
     */
    public static void showSplashScreen(){
        if(handler == null)
            init();
        if(handler != null) {
            Message message = new Message();
            message.what = SHOW_SPLASH;
            // 将消息发送到handler
            handler.sendMessage(message);
        }
    }

    /**
     * No handler means nothing was ever shown, so there is nothing to remove.
     */
    public static void disposeSplashScreen(){
        if(handler != null) {
            Message message = new Message();
            message.what = DISPOSE_SPLASH;
            handler.sendMessage(message);
        }
    }



}
