// Stand-in for the WeChat SDK's BaseReq (remote service: payment): a request to the WeChat client.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public abstract int getType();
}
