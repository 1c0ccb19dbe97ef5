/*
 * Stand-in for the China Mobile MM purchase SDK (mm.purchasesdk, not served by any registry): the
 * members com.pay.mm.MMPayUtil calls. There is no MM billing service here, so nothing is ever paid:
 * init answers onInitFinish with INIT_OK, and an order answers onBillingFinish with a failure code
 * (ORDER_NO_BILLING, or ORDER_NOT_INIT before init) and an empty result map. The codes are this
 * stand-in's own and none is an order-success code.
 */
package mm.purchasesdk;

import android.app.Activity;

import java.util.HashMap;

public class Purchase {

	private static final String INIT_OK = "100";
	private static final String ORDER_NOT_INIT = "201";
	private static final String ORDER_NO_BILLING = "202";

	private static Purchase instance;

	private boolean initialised;

	private Purchase() {
	}

	public static synchronized Purchase getInstance() {
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	/** Without a billing service the app's id and key are not used. */
	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Activity context, OnPurchaseListener listener) {
		initialised = true;
		listener.onInitFinish(INIT_OK);
	}

	public void order(Activity context, String payCode, int quantity, OnPurchaseListener listener) {
		listener.onBillingFinish(initialised ? ORDER_NO_BILLING : ORDER_NOT_INIT, new HashMap<String, Object>());
	}

	public static String getReason(String code) {
		if (INIT_OK.equals(code))
			return "初始化成功";
		if (ORDER_NOT_INIT.equals(code))
			return "计费未初始化";
		if (ORDER_NO_BILLING.equals(code))
			return "无法使用移动MM计费，订购未完成";
		return "未知错误(" + code + ")";
	}
}
