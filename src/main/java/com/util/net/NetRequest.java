/*
 * Callback base with empty default hooks, so subclasses override only the steps they need.
 */
package com.util.net;

public abstract class NetRequest {
	public void onPrepare() {

	}

	public void onSuccess(NetEntity entity) {

	}

	public void onFailure(Throwable exception, String content) {

	}

	public void onFinish() {

	}
}
