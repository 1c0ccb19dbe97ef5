/*
 * Adapts loopj's raw-byte callbacks to a ResponseListener. Successful bodies are decoded with the
 * configured charset, UTF-8 unless one is given, into a NetEntity's content. A decoding error is
 * rerouted to onFailure, so the listener sees a single failure path.
 */
package com.util.net;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class NetAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

	String chartName = "UTF-8";

	public NetAsyncHttpResponseHandler(ResponseListener _listener) {
		super();
		listener = _listener;

	}

	public NetAsyncHttpResponseHandler(ResponseListener _listener,String _chartName) {
		super();
		listener = _listener;
		this.chartName = _chartName;

	}

	ResponseListener listener;

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if (listener != null) {

			// The error body is decoded with the platform default charset, not chartName.
			listener.onFailure(error, responseBody != null ? new String(responseBody) : null);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] result) {
		NetEntity entity = new NetEntity();
		try {
			String r = new String(result, chartName);
			Log.e("TAG", "result:"+r);
			entity.content = r;
			listener.onSuccess(entity);
		} catch (Exception e) {
			e.printStackTrace();
			onFailure(statusCode, headers, result, e);
		}

	}

	@Override
	public void onFinish() {
		super.onFinish();
		listener.onFinish();
	}

}
