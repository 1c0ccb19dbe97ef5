/*
 * Adapts loopj's JSON callbacks to a ResponseListener. Each success variant, whether JSON object,
 * array or plain string, fills a NetEntity with the content text, the status code and the headers
 * converted to OkHttp Headers. Each failure variant passes on the error together with the body as
 * text, or null. onFinish forwards to the listener after the superclass has run.
 */
package com.util.net;

import com.loopj.android.http.JsonHttpResponseHandler;

import okhttp3.Headers;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class NetJsonHttpResponseHandler extends JsonHttpResponseHandler {
	public NetJsonHttpResponseHandler(ResponseListener _listener) {
		super();
		listener = _listener;
	}

	ResponseListener listener;

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// Unlike the two JSON overloads, the text is passed through as it is and may be null.
		listener.onFailure(throwable, responseString);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		listener.onFailure(throwable, errorResponse != null ? errorResponse.toString() : null);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		listener.onFailure(throwable, errorResponse != null ? errorResponse.toString() : null);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		NetEntity entity = new NetEntity();
		// toString gives compact JSON text, so content and jsonArray hold the same data in two
		// forms.
		entity.content = response.toString();
		entity.headers = toHeaders(headers);
		entity.statuCode = statusCode;
		entity.jsonArray = response;
		listener.onSuccess(entity);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		NetEntity entity = new NetEntity();
		entity.content = response.toString();
		entity.headers = toHeaders(headers);
		entity.statuCode = statusCode;
		entity.jsonObject = response;
		listener.onSuccess(entity);
	}

	/**
	 * Only the content, headers and status code are set here; jsonObject and jsonArray are left
	 * unset.
	 */
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		NetEntity entity = new NetEntity();
		entity.content = responseString;
		entity.headers = toHeaders(headers);
		entity.statuCode = statusCode;
		listener.onSuccess(entity);
	}

	@Override
	public void onFinish() {
		super.onFinish();
		listener.onFinish();
	}

	/**
	 * NetEntity.headers is the OkHttp type HttpUtil fills, so the Apache headers are copied into it.
	 */
	private static Headers toHeaders(Header[] headers) {
		Headers.Builder builder = new Headers.Builder();
		if (headers != null) {
			for (Header header : headers) {
				// Builder.add keeps repeated header names as separate entries in their original
				// order.
				builder.add(header.getName(), header.getValue());
			}
		}
		return builder.build();
	}
}
