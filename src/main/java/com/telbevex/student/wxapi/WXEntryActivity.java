/*
 * Receives results from the WeChat SDK and passes them on to the game. onCreate builds an API
 * object and hands the launching intent to it and to TencentExt.weChat, with this activity as
 * handler. onResp then reports the outcome. A cancelled or failed login (codes -2 and -4) reports
 * false with an empty string to TencentExt.callBack. A successful login reports true with a token
 * request URL. A successful share shows a toast and runs script in WebViewActivity.mWebView. Every
 * response ends by finishing the activity.
 */
package com.telbevex.student.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.ValueCallback;

import extensions.webview.WebViewActivity;

import org.velritor.extension.TencentExt;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Any exception during setup closes the activity at once.
    	try{
			super.onCreate(savedInstanceState);
			Log.i("java.hx:", "WXEntryActivity created" + savedInstanceState);
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			api.handleIntent(getIntent(), this);
			TencentExt.weChat.handleIntent(getIntent(), this);
		}
		catch(Exception e){
			finish();
		}
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the new intent so later getIntent calls return it; it is not handled here.
        setIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {    	
    	System.out.println("wxEntry Req：" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("java.hx:", "WXEntryActivity onResp：" + resp);
             
        // Codes other than -4, -2 and 0 match no case and go straight to finish below.
        switch (resp.errCode) {
        case -4:
        	if(TencentExt.callBack!=null){
				TencentExt.callBack.call2("appLoginCallBack",false,"");
        	}
            break;
        case -2:
        	if(TencentExt.callBack!=null){				
				TencentExt.callBack.call2("appLoginCallBack",false,"");
        	}
            break;
        case 0:
        	System.out.println("wx resp ok" + resp.getType());
        	switch(resp.getType()){
        		case RETURN_MSG_TYPE_LOGIN:
					 try {	
						 Log.i("java.hx:", "微信登录成功 , 开始请求accessToken");
	        			 // The auth response carries the login code in its token field;
	        			 // getWxTokenUrl turns it into a request URL, and the URL, not a token,
	        			 // goes to the callback.
	        			 String code = ((SendAuth.Resp) resp).token;	
	        			 String url = TencentExt.getWxTokenUrl(code);
	        			 Log.i("java.hx:", "向微信服务器发出请求 ：" + url);
							if(TencentExt.callBack != null){
								TencentExt.callBack.call2("appLoginCallBack",true,url);
							}
							else{
								Log.i("java.hx:", "微信登录回调对象已被销毁！");
							}
					 } catch (Exception err) {
						 err.printStackTrace();
        		    }
					break;
				case RETURN_MSG_TYPE_SHARE_SUCEESS:
					String result = "分享成功啦";
					Toast.makeText(this, result, Toast.LENGTH_LONG).show();
					// Needs WebViewActivity.mWebView to be set; the script's return value is only
					// printed.
					WebViewActivity.mWebView.evaluateJavascript("index:callJS()", new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							 System.out.println("@onReceiveValue：" + value);
						}
					});
					break;
        		default: 
        			finish();
        			break;
        		}
        	break;
        }
        // Each path through the switch reaches this line, so the activity closes after every
        // response.
        finish();
    }
    /**
     * Compared with resp.getType(): 1 means login, 2 means share.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE_SUCEESS = 2;    
}
