// Stand-in for the old WeChat SDK's WXAPIFactory (WeChat sign-in is not rebuilt here). There is no WeChat app:
// registerApp and sendReq reach nothing and answer false. handleIntent reads a reply intent, as WeChat would send
// it, from the extras wx_type, wx_err_code and, for a login, wx_token; it grants nothing by itself.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				Log.i("java.hx:", "WeChat is not installed: registerApp " + id);
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.i("java.hx:", "WeChat is not installed: sendReq " + req);
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("wx_type")) return false;
				int type = intent.getIntExtra("wx_type", 0);
				BaseResp resp = new BaseResp(type);
				if (type == SendAuth.TYPE) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.token = intent.getStringExtra("wx_token");
					resp = auth;
				}
				resp.errCode = intent.getIntExtra("wx_err_code", -1);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
