/*
 * Runs as an Android background service. Each entry point first checks the core SDK through
 * JCoreInterface.init. When that succeeds, onCreate builds the binder and starts several helper
 * components, and each start request passes the intent's action and extras to the m.a()
 * dispatcher. Log tags and message fragments are read from the strings table, which the static
 * initializer fills once by running every entry through decode.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.c.a_2;
import cn.jiguang.c.b.g;
import cn.jiguang.c.d.m;
import cn.jiguang.c.d.o;
import cn.jiguang.f.k;

public class PushService extends Service{ 

	/**
	 * Filled by the static block below and read at indexes 0 to 12 as the log tag and log message
	 * fragments.
	 */
	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			strings[n] = decode(encoded[n]);
		}
	}
	
	/**
	 * Must stay after the static block because static initializers run in source order; above it,
	 * strings would still be null and class loading would fail.
	 */
	private final static String TAG = strings[1]; // 定义log的Tag
	/**
	 * Stays null unless init succeeds in onCreate, and onBind hands out whatever value it holds.
	 */
	private cn.jiguang.b.b binder = null;	
	private long mainThreadId;

	// 使用循环的5位异或密钥还原混淆的字符串
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			// The key repeats every five characters: index 0 uses 5, index 1 uses 2, and index 6
			// again uses 2.
			switch (n % 5) {
			case 0:
				key = 5;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 89;
				break;
			default:
				key = 102;
				break;
			}
			chars[n] = (char) (key ^ chars[n]);
		}
		// XOR is its own inverse, so running the same key over the output restores the input;
		// intern returns the pooled instance of the result.
		return new String(chars).intern();
	}
	
	@Override
	public IBinder onBind(Intent intent) {		 
		cn.jiguang.d.d.c(TAG, strings[0]);
        cn.jiguang.c.b.b.a(this);
		return binder;
	} 
 
	@Override
	public void onCreate() {
		cn.jiguang.d.d.e(TAG, strings[10]);
		cn.jiguang.d.d.a(TAG, strings[9] + Thread.currentThread().getId()); 
		 
    	// On failure only a log line is written and all remaining setup is skipped.
    	if(!JCoreInterface.init(this, false)){
    		cn.jiguang.d.d.h(TAG, strings[11]);
    	} else {
    		cn.jiguang.c.b.b.a(this);
			
			mainThreadId = Thread.currentThread().getId();
			binder = new o(this);
			
			cn.jiguang.f.a.p(getApplicationContext());
			
        	cn.jiguang.c.b.e.a().a((Context)this);
        	cn.jiguang.c.b.e.a().a(this);
        	// An OutOfMemoryError from this call is caught and logged so that creation still
        	// finishes.
        	try {
        		k.a(getApplicationContext(), 0L);
        	} catch(OutOfMemoryError error) {
        		cn.jiguang.d.d.g(TAG, strings[12]);
        	}
		 
			super.onCreate(); 
    	}
	} 
	 
	@Override
	public void onDestroy() {
		super.onDestroy(); 
		cn.jiguang.d.d.c(TAG, strings[2] + android.os.Process.myPid());
		cn.jiguang.c.b.e.a().c();
	}
	 
	@Override
	// 统一获取Intent和启动ID的回调方法 
	public int onStartCommand(Intent intent, int flags, int startId){

		String action = null;
		Bundle bundle = null;
		cn.jiguang.d.d.d(TAG, strings[5] + intent + strings[4] + a_2.c_3 + strings[7] + g.a_3.get());
		cn.jiguang.c.b.b.a(this);
		
    	// Init is checked again on every start, so a request that arrives while it fails is logged
    	// and dropped.
    	if(!JCoreInterface.init(this, false)){
    		cn.jiguang.d.d.h(TAG, strings[6]);
    	} else {
			// With START_STICKY the system may restart the service with a null intent, which this
			// check covers.
			if(null != intent){
				action = intent.getAction();
				bundle = intent.getExtras();
			}
			if(null != bundle){
				cn.jiguang.d.d.a(TAG, strings[8] + bundle.toString());
			}
	
			// A request is dispatched only when both action and extras are present; an intent
			// without extras is ignored.
			if(null != action && null != bundle){
				m.a().a(this, action, bundle);
			}
    	}
    	// Returned even when init fails, so the system keeps restarting the service after it is
    	// killed.
    	return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		cn.jiguang.d.d.i(TAG, strings[3]);
    	return super.onUnbind(intent);
	}
}
