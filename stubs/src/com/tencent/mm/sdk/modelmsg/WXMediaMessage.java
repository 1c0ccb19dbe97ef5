/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry): the message a
 * SendMessageToWX.Req carries (title, thumbnail bytes and the media object, e.g. a web page).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	/** Content of a message. */
	public interface IMediaObject {
	}

	public String title;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
