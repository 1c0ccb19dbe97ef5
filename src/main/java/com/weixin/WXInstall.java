package com.weixin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.lorvetra.main.estudy.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.util.CommUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * WeChat and QQ sharing. WeChat answers in WXEntryActivity, which gives silver coins for a
 * successful share whose transaction does not contain "webpage": moments shares are rewarded,
 * shares to a friend are not.
 */
public class WXInstall {
	/**
	 * WeChat app id, the same one AppRegister registers.
	 */
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * QQ open platform app id.
	 */
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final int THUMB_SIZE = 120;

	/**
	 * API object registered with WeChat under WX_APP_ID. It holds the application context, so it
	 * stays usable after the activity has finished (shares are sent after the share window closes).
	 */
	public static IWXAPI getIWXAPIInstall(Activity activity) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), WX_APP_ID);
		api.registerApp(WX_APP_ID);
		return api;
	}

	/**
	 * 分享网页到微信朋友圈（赠送银币）
	 */
	public static void shareToFriend(Activity activity, String title, String url, String iconUrl) {
		shareWebpage(activity, title, url, iconUrl, SendMessageToWX.Req.WXSceneTimeline, "timeline");
	}

	/**
	 * 分享网页给微信好友
	 */
	public static void wxShare(Activity activity, String title, String url, String iconUrl) {
		shareWebpage(activity, title, url, iconUrl, SendMessageToWX.Req.WXSceneSession, "webpage");
	}

	/**
	 * The page's image is fetched on a background thread to become the thumbnail (the app icon
	 * when it cannot be had); the request is then sent from the main thread.
	 */
	private static void shareWebpage(final Activity activity, final String title, final String url,
			final String iconUrl, final int scene, final String type) {
		final IWXAPI api = getIWXAPIInstall(activity);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				final WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.thumbData = thumbData(activity, iconUrl);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = type + System.currentTimeMillis();
						req.message = msg;
						req.scene = scene;
						api.sendReq(req);
					}
				});
			}
		}).start();
	}

	private static byte[] thumbData(Activity activity, String iconUrl) {
		Bitmap bmp = null;
		if (!isEmptyUrl(iconUrl)) {
			try {
				bmp = ImageLoader.getInstance().loadImageSync(iconUrl, new ImageSize(THUMB_SIZE, THUMB_SIZE));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon);
		}
		if (bmp == null) {
			return null;
		}
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 120x120 JPEG stays well under the 32 KB WeChat allows for a thumbnail.
		thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * 分享到QQ空间。The returned Tencent must be handed the activity result (Tencent.onActivityResultData).
	 */
	public static Tencent qqZoneShare(Activity activity, String title, String url, String iconUrl,
			IUiListener listener) {
		Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
		Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
		ArrayList<String> images = new ArrayList<String>();
		if (!isEmptyUrl(iconUrl)) {
			images.add(iconUrl);
		}
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
		tencent.shareToQzone(activity, params, listener);
		return tencent;
	}

	/**
	 * 分享给QQ好友。The returned Tencent must be handed the activity result (Tencent.onActivityResultData).
	 */
	public static Tencent qqShare(Activity activity, String title, String url, String iconUrl,
			IUiListener listener) {
		Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		if (!isEmptyUrl(iconUrl)) {
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, iconUrl);
		}
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getString(R.string.app_name));
		tencent.shareToQQ(activity, params, listener);
		return tencent;
	}

	/**
	 * Callers pass String.valueOf of a missing image, so "null" counts as no URL.
	 */
	private static boolean isEmptyUrl(String url) {
		return CommUtil.isEmpty(url) || "null".equals(url);
	}
}
