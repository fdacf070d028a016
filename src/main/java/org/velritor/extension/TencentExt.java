/*
 * Starts a WeChat login and builds the token-exchange URL for the code that WeChat returns. login
 * keeps the game's callback in a static field before sending the request, and the tests show the
 * reply activity later reporting to it with appLoginCallBack.
 */
package org.velritor.extension;

import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.velritor.lime.HaxeObject;

public class TencentExt extends Extension {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	public static IWXAPI weChat;
	public static HaxeObject callBack;

	public static void login(HaxeObject cb) {
		callBack = cb;
		// A new API object is created and registered on every login call.
		weChat = WXAPIFactory.createWXAPI(mainContext, APP_ID, false);
		weChat.registerApp(APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "telbevex_login";
		// Logs whether sendReq accepted the request; a refusal is only logged and the callback is
		// not called.
		Log.i("java.hx:", "TencentExt login sendReq " + weChat.sendReq(req));
	}

	// The app secret stays on the game's server, which adds it to this request and sends it.
	public static String getWxTokenUrl(String code) {
		// For code CODE42 this gives
		// ...access_token?appid=<APP_ID>&code=CODE42&grant_type=authorization_code.
		return "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APP_ID
				+ "&code=" + code + "&grant_type=authorization_code";
	}
}
