/*
 * Starts the push agent when the app process is created and registers the device with it. The
 * agent and, on success, the returned device token are kept in static fields of Umeng so other
 * code can reach them; a failed registration is only logged.
 */
package com.telbevex.student;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.velritor.extension.Umeng;

public class CustomApplication extends MultiDexApplication {
   

    @Override
    public void onCreate() {
        super.onCreate();
		// onAppStart runs before register, and both use the same stored agent instance.
		Umeng.agent = PushAgent.getInstance(getApplicationContext());
		Umeng.agent.onAppStart();
        Log.i("java.hx:", "CusApp注册友盟推送服务");
		Umeng.agent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
				Log.i("java.hx:", "注册Umeng推送服务成功" + deviceToken);
				Umeng.dToken = deviceToken;
            }

            @Override
            public void onFailure(String s, String s1) {
				Log.i("java.hx:", "注册Umeng推送服务失败" + s1);
            }
        });
    }
}
