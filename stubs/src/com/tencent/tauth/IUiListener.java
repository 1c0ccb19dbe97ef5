/*
 * Stand-in for the Tencent QQ open SDK (not served by any registry): the listener that share calls and
 * Tencent.onActivityResultData answer.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onError(UiError error);

	void onComplete(Object response);

	void onCancel();
}
