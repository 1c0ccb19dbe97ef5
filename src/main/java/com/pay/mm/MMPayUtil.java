/*
 * Runs a one-unit purchase through the mm.purchasesdk Purchase API and reports the outcome to a
 * caller's Handler. payByMM shows a loading dialog, builds a listener, sets the app info and
 * starts init. The listener's onInitFinish then dismisses the dialog and places the order with
 * that same listener, and onBillingFinish sends the result text as Message.obj. The single shared
 * instance keeps purchase and mListener in fields that each call overwrites.
 */
package com.pay.mm;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.vo.User;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class MMPayUtil {
	/**
	 * Sent as Message.what when setAppInfo, init or order throws.
	 */
	public static int MM_SIM_TYPE_ERROR=99;
	/**
	 * Sent as Message.what when billing ends with a code outside the three accepted ones.
	 */
	public static int MM_BUY_ERROR=100;
	
	private MMPayUtil() {
		
	}

	static MMPayUtil install=null;
	
	public static MMPayUtil getInstall() {
		if(install==null){
			install=new MMPayUtil();
		}
		return install;
	}
	
	Purchase purchase=null;
	OnPurchaseListener mListener=null;
	/**
	 * callback must not be null, since it is used at once; the dialog and the order both run on
	 * the Handler's thread.
	 */
	public void payByMM(final Activity context,User currLoginUser,final String ydCode,final Handler callback){
		callback.post(new Runnable() {
			@Override
			public void run() {
				DefineApplication.getInstance().showLoadingDialog(context,"请稍后...");
			}
		});
		purchase=Purchase.getInstance();
		mListener=new OnPurchaseListener() {
			
			@Override
			public void onUnsubscribeFinish(String arg0) {}
			//查询
			@Override
			public void onQueryFinish(String arg0,
					HashMap<String, Object> arg1) {
			  
			}
			//初始化
			@Override
			public void onInitFinish(String code) {
				 // This message is sent only if order throws, carrying the init reason text with
				 // MM_SIM_TYPE_ERROR.
				 final Message message= callback.obtainMessage();
				 String result = "初始化结果：" + Purchase.getReason(code);
				 message.obj = result;
				callback.post(new Runnable() {
					@Override
					public void run() {
						try{
							DefineApplication.getInstance().dismisLoadingDialog();
							purchase.order(context, ydCode, 1, mListener);
						}catch(Exception e){
							Log.e("TAG", "MSG  OBJECT exception "+e.getMessage());
							message.what=MM_SIM_TYPE_ERROR;
							e.printStackTrace();
							message.sendToTarget();
						}
					}
				});
			} 
			//提交购买请求后的回调函数
			
			@Override 
			public void onBillingFinish(String code,
					HashMap<String, Object> arg1) {
				Log.d("TAG", "billing finish, status code = " + code);
				String result = "订购结果：订购成功";
				Message msg=callback.obtainMessage();
				// These three codes count as success and leave what at 0; for example code 1030000
				// with OrderId A1 yields obj 订购结果：订购成功,OrderID ： A1.
				if (code.compareTo("1030000")==0||
				    code.compareTo("1020000")==0||
				    code.compareTo("1090003")==0
				){
					if(arg1!=null){
						String leftday = (String) arg1.get("LeftDay");
						if (leftday != null && leftday.trim().length() != 0) {
							result += ",剩余时间 ： " + leftday;
						}
						String orderID = (String) arg1.get("OrderId");
						if (orderID != null && orderID.trim().length() != 0) {
							result += ",OrderID ： " + orderID;
						}
						String paycode = (String) arg1.get("Paycode");
						if (paycode != null && paycode.trim().length() != 0) {
							result += ",Paycode:" + paycode;
						}
						String tradeID = (String) arg1.get("TradeID");
						if (tradeID != null && tradeID.trim().length() != 0) {
							result += ",tradeID:" + tradeID;
						}
						String ordertype = (String) arg1.get("OrderType");
						if (ordertype != null && ordertype.trim().length() != 0) {
							result += ",ORDERTYPE:" + ordertype;
						}
					}
				}else{
					result = "订购结果：" +  Purchase.getReason(code);
					msg.what=MM_BUY_ERROR;
				}
				msg.obj=result;
				msg.sendToTarget();
			}
			@Override
			public void onAfterDownload() {
			}
			@Override
			public void onAfterApply() {
			}
			@Override
			public void onBeforeDownload() {
			}
			@Override
			public void onBeforeApply() {
			}

		};
	    // A failure here does not skip init, so the callback may get MM_SIM_TYPE_ERROR twice.
	    try{
			purchase.setAppInfo(AppConfig.APPID, AppConfig.APPKEY);
		}catch(Exception e){
			e.printStackTrace();
			callback.sendEmptyMessage(MM_SIM_TYPE_ERROR);
		}
		try{
			purchase.init(context, mListener);
		}catch(Exception e){
			e.printStackTrace();
			callback.sendEmptyMessage(MM_SIM_TYPE_ERROR);
		}
	}
}
