/*
 * Stand-in for the Tencent QQ open SDK (not served by any registry): the Bundle keys and share type
 * com.weixin.WXInstall uses for a share to QQ Zone (Tencent.shareToQzone). The values are this
 * stand-in's own; the keys shared with QQShare have the same values.
 */
package com.tencent.connect.share;

public class QzoneShare {
	public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
	public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
	public static final String SHARE_TO_QQ_TITLE = QQShare.SHARE_TO_QQ_TITLE;
	public static final String SHARE_TO_QQ_TARGET_URL = QQShare.SHARE_TO_QQ_TARGET_URL;
	public static final String SHARE_TO_QQ_IMAGE_URL = QQShare.SHARE_TO_QQ_IMAGE_URL;
}
