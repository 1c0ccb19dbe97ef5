/*
 * Sends blocking HTTP requests with Apache HttpClient and returns the response body. Each method
 * builds its own DefaultHttpClient and shuts its connection manager down in a finally block, so
 * calls share no connection state. request sends parameters as a URL-encoded POST form or appends
 * them to the GET query string, and returns the body as text. requestStream returns the raw bytes
 * of a GET response. postStreamRequest posts a raw string body. request and requestStream throw on
 * any status other than 200, while postStreamRequest returns null on failure.
 */
package com.util.net;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/**
	 * Used when request is given a null charset, and to decode error bodies in requestStream.
	 */
	final static String DEFAULT_CHAR_SET = "UTF-8";
	/**
	 * Values for request's requestMethod: only POST selects a POST, and any other value, including
	 * null, falls through to GET.
	 */
	public final static int GET = 0;
	public final static int POST = 1;

	@SuppressWarnings("deprecation")
	public static String request(Integer requestMethod, String url, Map<String, String> parames, String chartName) throws Exception {
		String result = null;
		HttpRequestBase requesBase = null;
		HttpClient httpClient = new DefaultHttpClient();
		if (chartName == null) {
			chartName = DEFAULT_CHAR_SET;
		}
		try {
			// The null check must come first, because comparing the Integer to POST unboxes it and
			// would throw NullPointerException on null.
			if (requestMethod != null && requestMethod == POST) {
				HttpPost httpPost = new HttpPost(url);
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				if (parames != null)
					for (Map.Entry<String, String> entry : parames.entrySet()) {
						// String.valueOf turns a null map value into the literal text "null".
						nameValuePairs.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
					}
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs, chartName);
				httpPost.setEntity(formEntity);
				requesBase = httpPost;
			} else {
				HttpGet httpGet = new HttpGet(url);
				requesBase = httpGet;
				if (parames != null)
					for (Map.Entry<String, String> entry : parames.entrySet()) {
						url += (url.contains("?") ? "&" : "?") + URLEncoder.encode(entry.getKey(), chartName) + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), chartName);
					}
				// Replaces the URI given to the constructor with the one carrying the query;
				// URI.create throws IllegalArgumentException for text that is not a valid URI.
				httpGet.setURI(URI.create(url));
			}
			requesBase.getParams().setParameter("http.protocol.content-charset", chartName);
			// 60000 ms limits only connection setup; no read timeout is set here.
			requesBase.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60000);
			requesBase.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=" + chartName);
			requesBase.getParams().setParameter("http.protocol.content-charset", chartName);
			// Blocks until the response arrives, so on Android this must run off the main thread.
			HttpResponse httpResponse = httpClient.execute(requesBase);
			int status = httpResponse.getStatusLine().getStatusCode();
			// Only exactly 200 counts as success, so other 2xx codes such as 204 also throw.
			if (status != HttpStatus.SC_OK) {
				throw new Exception("连接异常:" + status + " content:" + result);
			}
			// EntityUtils uses the response's declared charset when it has one and chartName only
			// as the fallback.
			result = EntityUtils.toString(httpResponse.getEntity(), chartName);
		} finally {
			// Runs on success and on exceptions alike, releasing the connection and closing this
			// call's client.
			if (requesBase != null) {
				requesBase.abort();
			}
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * GET with no parameters that returns the body unchanged as bytes; chartName only goes into
	 * the Content-Type header.
	 */
	public static byte[] requestStream(String url, String chartName) throws ParseException, Exception {
		byte[] result = null;
		HttpGet httpGet = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			httpGet = new HttpGet(url);
			httpGet.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60000);
			httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=" + chartName);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK) {
				// The error body is read as text using UTF-8 as the fallback charset.
				throw new Exception("状态:" + status + " content:" + EntityUtils.toString(httpResponse.getEntity(), DEFAULT_CHAR_SET));
			}
			HttpEntity httpEntity = httpResponse.getEntity();
			result = EntityUtils.toByteArray(httpEntity);
		} finally {
			if (httpGet != null) {
				httpGet.abort();
			}
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Posts paramstr as a UTF-8 body with a form content type. Any exception is caught and logged,
	 * so a null return covers non-200 statuses and failures alike.
	 */
	public static String postStreamRequest(String url, String paramstr) throws ClientProtocolException, IOException {
		String result = null;
		HttpPost httpPost = null;
		HttpClient httpClient = new DefaultHttpClient();
		Log.e("paramstrparamstr-->>", "paramstr->" + paramstr);
		try {
			httpPost = new HttpPost(url);
			// With a null paramstr the POST is sent with no body.
			if (paramstr != null) {
				StringEntity stringEntity = new StringEntity(paramstr, "UTF-8");
				httpPost.setEntity(stringEntity);
			}
			httpPost.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60000);
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("putRequest TAG", "putRequest->>>>>>" + ex.getMessage());
		} finally {
			if (httpPost != null) {
				httpPost.abort();
			}
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

}
