/*
 * Stand-in for the China Mobile MM purchase SDK (mm.purchasesdk, not served by any registry): the
 * listener Purchase answers. Codes are Strings; Purchase.getReason(code) gives their text.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onInitFinish(String code);

	void onBillingFinish(String code, HashMap<String, Object> result);

	void onQueryFinish(String code, HashMap<String, Object> result);

	void onUnsubscribeFinish(String code);

	void onBeforeApply();

	void onAfterApply();

	void onBeforeDownload();

	void onAfterDownload();
}
