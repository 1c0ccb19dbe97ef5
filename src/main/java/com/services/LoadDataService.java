/*
 * Background service that, on creation, caches two server dictionary entries and queues deletion
 * of recorded media cache paths. A bound client calls MyBinder.getUpdateService with a Handler,
 * which stores it and fires the version-update and help-image requests. Every request goes through
 * HttpUtil asynchronously, and replies are written to SPUtil or, for updates, sent to the stored
 * Handler. The Handler is cleared on unbind, and the deletion executor is shut down on destroy.
 */
package com.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.comm.AppConfig;
import com.lorvetra.main.estudy.HelpPagerActivity;
import com.util.CommUtil;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.SPUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class LoadDataService extends Service {
	/**
	 * BootReceiver starts the service with this action plus the app package.
	 */
	public static final String LOADDATA_ACTION="com.jddm.loaddata.action";
	
	MyBinder myBinder=new MyBinder();
	/**
	 * Set by getUpdateService and cleared in onUnbind; while null, update replies are dropped.
	 */
	Handler updateCallbackHanlder=null;
	/**
	 * Only delAllCache submits here; shutdown in onDestroy still lets a queued deletion finish.
	 */
	ExecutorService delCacheExecutorService= Executors.newScheduledThreadPool(10);  //删除缓存的多来运行线程
	@Override
	public void onCreate() {
		super.onCreate();
		// Each code gets its own async request, and its content is saved under the code itself as
		// the SPUtil key.
		readDictionary("60000018");
		readDictionary("60000019");
		delAllCache();
	}
	
	/**
	 * 读取字典内容并缓存
	 * @param dicitionaryCode
	 */
	private void readDictionary(final String dicitionaryCode){
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId",AppConfig.PLATFORM_APPID);
		params.put("code",dicitionaryCode);
		HttpUtil.postByAsyncBackgroundWithoutJson(AppConfig.INTERFACE_GET_DICTIONARY, params,
		        new ResponseListener() {

		            @Override
		            public void onSuccess(NetEntity entity) {
		                super.onSuccess(entity);
		                try {
		                	JSONObject json=entity.jsonObject;
		        			// Content is saved only for code "0" with non-empty content, so a
		        			// failed or empty reply keeps the earlier cached value; a missing item
		        			// throws and is logged below.
		        			if("0".equals(json.getString("code"))){
		        				String content=json.getJSONObject("item").getString("content");
		        				if(!CommUtil.isEmpty(content)){
		        					SPUtil.setString(dicitionaryCode, content);
		        				}
		        			}
		                } catch (Exception ex) {
		            		ex.printStackTrace();
		            		LogUtil.w_console("获取字典异常:" + ex.getMessage());
		                }
		            }

		            @Override
		            public void onFailure(Throwable exception, String content) {
		                super.onFailure(exception, content);
		            }

		            @Override
		            public void onFinish() {
		                super.onFinish();
		            }
		        });
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		updateCallbackHanlder=null;
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		delCacheExecutorService.shutdown();
	}
	
	 public int onStartCommand(Intent intent, int flags, int startId) {
	        return super.onStartCommand(intent, flags, startId);
	    }
	
	public class MyBinder extends Binder{
		/**
		 * Each call replaces the Handler and sends both requests again, so they repeat on every
		 * bind that calls this.
		 */
		public LoadDataService getUpdateService(Handler updateCallbackHanlder){
			LoadDataService thisservice=LoadDataService.this;
			thisservice.updateCallbackHanlder=updateCallbackHanlder;
			thisservice.loadUpdateVersion();
			thisservice.loadHelper();
			return thisservice;
		}
	}
	
	void loadUpdateVersion() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId",AppConfig.PLATFORM_APPID);
		params.put("aversionCode",""+CommUtil.getVersionCode(getApplicationContext()));
		params.put("name", AppConfig.OS_NAME);
		Log.e("TAG", "LOAD UPDATE CONTENT:"+params);
		// 调用接口
		HttpUtil.postByAsyncBackgroundWithoutJson(AppConfig.INTERFACE_GET_APP_INFOMATION_BY_APPID, params,
		        new ResponseListener() {

		            @Override
		            public void onSuccess(NetEntity entity) {
		                super.onSuccess(entity);
		                try {
		                	JSONObject json=entity.jsonObject;
		                	Log.e("TAG", "----------------update content:"+entity.content);
		        			if("0".equals(json.getString("code"))){
		        				// url is required: if it is absent, the JSONException skips the
		        				// message; updatMsg and isForce are optional and default to null
		        				// and false.
		        				String url=json.getJSONObject("item").getString("url");
		        				String updatmsg=null;
		        				boolean isForce=false;
		        				try{
		        					updatmsg=json.getJSONObject("item").getString("updatMsg");
		        				}catch(Exception e){}
		        				try{
		        					isForce=json.getJSONObject("item").getBoolean("isForce");
		        				}catch(Exception ex){ex.printStackTrace();}
		        				//发送消息通知APK更新
		        				if(updateCallbackHanlder!=null){
		        					Message msg=new Message();
			        				// Receivers read what 2, the url in obj, and the updatMsg and
			        				// isForce bundle keys.
			        				msg.what=2;
			        				Bundle bun=new Bundle();
			        				bun.putString("updatMsg", updatmsg);
			        				bun.putBoolean("isForce", isForce);
			        				msg.setData(bun);
			        				msg.obj=url;
			        				updateCallbackHanlder.sendMessage(msg);
			        				
		        				}
		        			}
		                } catch (Exception ex) {
		            		ex.printStackTrace();
		            		LogUtil.w_console("获取版本更新异常:" + ex.getMessage());
		                }
		            }

		            @Override
		            public void onFailure(Throwable exception, String content) {
		                super.onFailure(exception, content);
		            }

		            @Override
		            public void onFinish() {
		                super.onFinish();
		            }
		        });
	}
	
	/**
	 * 加载帮助页面
	 */
	void loadHelper(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId",AppConfig.PLATFORM_APPID);
		// Sends the message value saved from the last successful reply, or whatever SPUtil returns
		// when none is stored.
		params.put("lastTime", SPUtil.getString(HelpPagerActivity.TAG_LAST_HELP_SHOW_HELPER_TIEM));
		// 调用接口
		HttpUtil.postByAsyncBackgroundWithoutJson(AppConfig.INTERFACE_GET_APP_IMG_BY_APPID, params, new ResponseListener(){
			@Override
			public void onSuccess(NetEntity entity) {
				super.onSuccess(entity);
				try {
					JSONObject object=entity.jsonObject;
					Log.e("TAG", "我获取启动页："+entity.content);
					if("0".equals(object.getString("code"))){
						try{
							// A failure saving this is ignored, and total is still processed.
							SPUtil.setString(HelpPagerActivity.TAG_LAST_HELP_SHOW_HELPER_TIEM, object.getString("message"));
						}catch(Exception ex){
							ex.printStackTrace();
						}
						// For example, total 3 saves item as the image cache and sets the show
						// flag true; total 0 sets it false but leaves the old image cache in
						// place.
						Integer total=object.getInt("total");
						if(total>=1){ //记录图片资源
							SPUtil.setString(HelpPagerActivity.APP_IMG_CACHE, object.getString("item"));
						}
						SPUtil.setBoolean(HelpPagerActivity.TAG_IS_SHOW_NEW_HELPER, total>=1?true:false);
					}
	            } catch (Exception ex) {
	        		ex.printStackTrace();
	        		LogUtil.w("获取启动页图片异常，异常信息为："+ex.getMessage());
	            }
			}
		});
	}
	
	///////////////////////////////图片，视频等异步处理函数////////////////////////////////////
	protected void delAllCache(){
		Log.e("TAG", "我来LOADDATA SERVICE 删除缓存了。。。。");
		delCacheExecutorService.submit(new Runnable() {
			@Override
			public void run() {
				// Holds comma-separated paths; for "a,b", each of a and b is passed to
				// CommUtil.delete if it exists, on the executor thread.
				String s=SPUtil.getString("TAG_mediaRoot");
				System.out.println("delete cache content:"+s);
				if(!CommUtil.isEmpty(s)){
					for(String item:s.split(",")){
						File f=new File(item);
						if(f.exists()){
							CommUtil.delete(f);
						}
					}
					// Cleared only when non-empty, even if some listed paths were already gone.
					SPUtil.clearSP("TAG_mediaRoot");
				}
			}
		});
	}
}
