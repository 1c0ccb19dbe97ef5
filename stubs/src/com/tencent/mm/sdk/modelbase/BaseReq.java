/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry): base of the requests
 * IWXAPI.sendReq takes.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** Caller's tag for the request; WeChat hands it back in BaseResp.transaction. */
	public String transaction;
}
