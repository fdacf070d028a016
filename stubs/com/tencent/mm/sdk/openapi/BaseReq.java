// Stand-in for the old WeChat SDK's BaseReq (WeChat sign-in is not rebuilt here).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
