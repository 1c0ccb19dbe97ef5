/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry): a web page as the
 * content of a WXMediaMessage.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
