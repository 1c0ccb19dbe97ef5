/*
 * Static helpers used across the app: device identifiers, Base64 text encoding and MD5, bitmap
 * decoding and scaling, screen sizes, URL and file-name formatting, input checks, network state
 * and runtime permission requests. Most methods stand alone. The storage-permission pair is the
 * exception: requestWriteSdPermis parks a callback in the static storagePermisCallback before
 * asking the current activity, and onRequestPermissionsResult runs or drops that callback. Screens
 * must forward their permission results to onRequestPermissionsResult for this to work. File work
 * is handed to FileUtil, and getIMEI and the permission requests get the application object from
 * DefineApplication.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.comm.AppCallback;
import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.comm.LoadData;
import com.lorvetra.main.estudy.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

/**
 * 公共工具类
 */
public class CommUtil {

	/** 等待存储权限授予后执行的回调 */
	private static AppCallback storagePermisCallback = null;

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 本机标识码，获取失败返回null
	 *
	 * @param isSerial true:手机串号(电话模块的设备号，需要READ_PHONE_STATE权限)；false:本应用在本机上的标识(ANDROID_ID)
	 */
	public static String getIMEI(boolean isSerial) {
		Context context = DefineApplication.getInstance();
		String id = null;
		// The device id is only tried when the caller asks for it and READ_PHONE_STATE is granted.
		// A SecurityException still falls through to the ANDROID_ID path below.
		if (isSerial && PermissionChecker.checkSelfPermission(PermissionChecker.READ_PHONE_STATE)) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					id = tm.getDeviceId();
				}
			} catch (SecurityException e) {
				LogUtil.w("获取手机串号失败:" + e.getMessage());
			}
		}
		// 手机串号不可读(Android 10 起应用读不到)时用设备的 ANDROID_ID
		if (isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Callers get null instead of an empty string when neither source gave an id.
		return isEmpty(id) ? null : id;
	}

	/**
	 * 与服务器、专辑文件之间的文本编码：UTF-8字节的Base64(NO_WRAP)
	 */
	public static String textEncryption(String text) {
		// Null passes through unchanged, both here and in textUnEncode, so an absent value stays
		// absent after a round trip.
		if (text == null) {
			return null;
		}
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this exception is not expected. It is
			// rethrown unchecked so callers do not have to handle it.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * textEncryption 的逆运算
	 */
	public static String textUnEncode(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new String(Base64.decode(text, Base64.NO_WRAP), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 32位小写MD5
	 */
	public static String md5Transact(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking turns the signed byte into 0..255 so that %02x prints exactly two
				// digits. For example, byte -1 becomes "ff" and byte 10 becomes "0a". The 16
				// digest bytes give 32 characters.
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 启动界面，带缩放切换动画
	 */
	public static void startActivity(Intent intent, Activity activity) {
		activity.startActivity(intent);
		// The transition is set immediately after startActivity so that it applies to this switch
		// and not to the platform default.
		activity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideInputSoft(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Base64图片文本转Bitmap
	 */
	public static Bitmap base64ToBitmap(String base64) {
		// DEFAULT decoding also accepts text with line breaks. decodeByteArray returns null when
		// the bytes are not an image.
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Base64图片文本转Bitmap并缩放到 w×h
	 */
	public static Bitmap base64ToBitmap(String base64, int w, int h) {
		// scale passes a null bitmap through, so a failed decode returns null here too.
		return scale(base64ToBitmap(base64), w, h);
	}

	/**
	 * 初始化图片加载器(Universal-Image-Loader)
	 */
	public static void initImageLoader(Context context) {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * SD卡是否已挂载
	 */
	public static boolean existSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String readText(String path) throws IOException {
		return FileUtil.readText(path);
	}

	/**
	 * 删除文件或目录(连同目录内容)
	 */
	public static void delete(File file) {
		FileUtil.deleteAllFilesOfDir(file);
	}

	/**
	 * 应用版本号，获取失败返回0
	 */
	public static int getVersionCode(Context context) {
		try {
			// Asking for the app's own package name normally succeeds. The catch is only reached
			// if the package manager cannot find it.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static int floor(double d) {
		return (int) Math.floor(d);
	}

	/**
	 * 状态栏高度
	 */
	public static int getBarHeight(Activity activity) {
		Resources res = activity.getResources();
		// getIdentifier returns 0 when the dimension is missing, and the height then falls back to
		// 0.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * 窗口宽度(px)
	 */
	public static int getWindowWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 窗口高度(px)
	 *
	 * @param isDelBarHeight 是否减去状态栏高度
	 */
	public static int getWindowHeight(Activity activity, boolean isDelBarHeight) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 1920 px display with a 72 px status bar gives 1848 when isDelBarHeight is
		// true.
		return isDelBarHeight ? dm.heightPixels - getBarHeight(activity) : dm.heightPixels;
	}

	/**
	 * 按宽高缩放图片资源
	 */
	public static Bitmap zoomBitmap(Resources res, int resId, int w, int h) {
		return scale(BitmapFactory.decodeResource(res, resId), w, h);
	}

	private static Bitmap scale(Bitmap bitmap, int w, int h) {
		if (bitmap == null) {
			return null;
		}
		// createScaledBitmap may return the same object when the size is unchanged. The source is
		// recycled only when a new bitmap was made, so the returned bitmap stays usable.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * 图片完整地址：http开头的原样返回，否则拼接服务器地址
	 */
	public static String getImageUrl(String url) {
		if (url == null || url.startsWith("http")) {
			return url;
		}
		// Anything starting with "http" (including "https") is treated as absolute. For relative
		// paths, one leading slash is dropped, so "/img/a.png" and "img/a.png" both become
		// AppConfig.HOST + "img/a.png".
		return AppConfig.HOST + (url.startsWith("/") ? url.substring(1) : url);
	}

	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 4位随机验证码
	 */
	public static String getYZM() {
		return String.valueOf(LoadData.getRandomNum(1000, 9999));
	}

	/**
	 * 邮箱格式检查
	 */
	public static boolean emailFormat(String email) {
		// The match is against the platform's email pattern, and a null address is rejected before
		// matching.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * 手机号检查
	 */
	public static boolean isPhone(String phone) {
		return new MobileFormat(phone).isMobile();
	}

	/**
	 * 当前是否通过WIFI联网
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only a connected WIFI network counts. Mobile data, or an active network that is still
		// connecting, gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 文件简称：去掉目录和最后一个扩展名，如 "/a/b/第一课.avr" 得 "第一课"
	 */
	public static String parseSimpleName(String name) {
		if (name == null) {
			return null;
		}
		// lastIndexOf returns -1 when there is no slash, so +1 starts at 0 and keeps the whole
		// name.
		String simple = name.substring(name.lastIndexOf('/') + 1);
		int dot = simple.lastIndexOf('.');
		// dot > 0 keeps names that start with a dot: ".nomedia" stays ".nomedia" instead of
		// becoming empty.
		return dot > 0 ? simple.substring(0, dot) : simple;
	}

	/**
	 * 秒数转 "mm:ss"，超过一小时为 "h:mm:ss"
	 */
	public static String timeLengthToString(int seconds) {
		// Example: 3725 s gives h=1, m=2, s=5, which becomes "1:02:05". 125 s has h=0 and becomes
		// "02:05".
		int h = seconds / 3600;
		int m = (seconds % 3600) / 60;
		int s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}

	/**
	 * 未授予读取手机状态权限时向当前界面申请
	 */
	public static void requestGetImi() {
		Activity activity = DefineApplication.getInstance().currActivity;
		// Nothing is requested when there is no current activity; the call simply does nothing.
		if (activity != null && !PermissionChecker.checkSelfPermission(PermissionChecker.READ_PHONE_STATE)) {
			activity.requestPermissions(new String[]{PermissionChecker.READ_PHONE_STATE}, PermissionChecker.PERMISSIONS_CODE);
		}
	}

	/**
	 * 存储权限检查
	 *
	 * @param isRequest     未授权时是否向当前界面申请
	 * @param callback      申请后授权成功时执行
	 * @param isRunCallback 已有权限时是否立即执行callback
	 * @return 已有存储权限返回true
	 */
	public static boolean requestWriteSdPermis(boolean isRequest, AppCallback callback, boolean isRunCallback) {
		if (PermissionChecker.checkSelfPermission(PermissionChecker.STORAGE_PERMISSIONS)) {
			// With permission already granted, the callback runs synchronously here only when
			// isRunCallback is set. Otherwise the caller acts on the true result itself.
			if (isRunCallback && callback != null) {
				callback.callback();
			}
			return true;
		}
		if (isRequest) {
			Activity activity = DefineApplication.getInstance().currActivity;
			if (activity != null) {
				// Only one callback waits at a time; a second request replaces the first. Nothing
				// is stored when there is no activity to ask.
				storagePermisCallback = callback;
				activity.requestPermissions(PermissionChecker.STORAGE_PERMISSIONS, PermissionChecker.PERMISSIONS_CODE);
			}
		}
		// false means the permission is not granted yet, whether or not a request was sent.
		return false;
	}

	/**
	 * 权限申请结果，由界面的 onRequestPermissionsResult 转交：存储权限已授予时执行等待中的回调
	 */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results with another request code, or arriving when no callback is waiting, are ignored.
		if (requestCode != PermissionChecker.PERMISSIONS_CODE || storagePermisCallback == null) {
			return;
		}
		// The actual permission state is checked rather than grantResults. The pending callback is
		// cleared before it runs, so a callback that requests again can register a new one.
		if (PermissionChecker.checkSelfPermission(PermissionChecker.STORAGE_PERMISSIONS)) {
			AppCallback callback = storagePermisCallback;
			storagePermisCallback = null;
			callback.callback();
		} else if (permissions != null && Arrays.asList(permissions).contains(PermissionChecker.STORAGE_PERMISSIONS[1])) {
			// 存储权限被拒绝，放弃等待中的回调(同码的手机状态权限结果不影响)
			storagePermisCallback = null;
		}
	}
}
