/*
 * Carries one HTTP response to listeners: status code, body text, headers, and slots for the body
 * as parsed JSON.
 */
package com.util.net;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetEntity {
	public int statuCode;
	public String content;
	public Headers headers;
	
	//解析成JSONObject
	public JSONObject jsonObject;

	//解析成JSONArray
	public JSONArray jsonArray;
}
