// Stand-in for the old WeChat SDK's SendAuth (WeChat sign-in is not rebuilt here): a login request and its reply.
package com.tencent.mm.sdk.openapi;

public class SendAuth {
	public static final int TYPE = 1;

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public String token;

		public Resp() {
			super(TYPE);
		}
	}
}
