// Stand-in for the old WeChat SDK's BaseResp (WeChat sign-in is not rebuilt here): a reply's type and error code.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
	private final int type;

	public BaseResp(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
