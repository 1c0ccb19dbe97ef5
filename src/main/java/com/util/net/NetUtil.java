/*
 * Starts non-blocking GET and POST calls on one shared AsyncHttpClient and wraps the caller's
 * listener in a response handler. The WithoutJson methods use the JSON handler, so bodies arrive
 * parsed, while the others deliver the body as decoded text. postByAsync calls onPrepare itself,
 * then relays the three callbacks from a ResponseListener to the NetRequest.
 */
package com.util.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;

public class NetUtil {

	/**
	 * A single client serves every call, so any setting applied to it affects all requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void getByAsyncBackground(String url, RequestParams params, final ResponseListener listener,String chartName) {
		// Only this GET overload takes a charset; every other method decodes as UTF-8.
		client.get(url, params, new NetAsyncHttpResponseHandler(listener,chartName));
	}

	public static void getByAsyncBackground(String url, RequestParams params, final ResponseListener listener) {
		client.get(url, params, new NetAsyncHttpResponseHandler(listener));
	}

	public static void postByAsyncBackground(String url, RequestParams params, final ResponseListener listener) {
		client.post(url, params, new NetAsyncHttpResponseHandler(listener));
	}

	public static void getByAsyncBackgroundWithoutJson(String url, RequestParams params, final ResponseListener listener) {
		client.get(url, params, new NetJsonHttpResponseHandler(listener));
	}

	public static void postByAsyncBackgroundWithoutJson(String url, RequestParams params, final ResponseListener listener) {
		client.post(url, params, new NetJsonHttpResponseHandler(listener));
	}

	public static void postByAsync(String url, RequestParams params, final NetRequest listener) {
		// Runs synchronously on the calling thread before the request is queued.
		listener.onPrepare();
		postByAsyncBackground(url, params, new ResponseListener() {
			public void onSuccess(NetEntity entity) {
				listener.onSuccess(entity);
			}

			public void onFinish() {
				listener.onFinish();
			}

			public void onFailure(Throwable exception, String content) {
				listener.onFailure(exception, content);
			}
		});
	}


	@SuppressWarnings("rawtypes")
	public static void getByAsync(String url, Map param, final NetRequest listener) {

		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
}
