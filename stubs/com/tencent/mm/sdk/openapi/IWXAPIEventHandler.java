// Stand-in for the old WeChat SDK's IWXAPIEventHandler (WeChat sign-in is not rebuilt here).
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
