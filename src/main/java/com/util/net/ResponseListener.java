package com.util.net;

/**
 * Every callback is a no-op by default, so subclasses override only what they need.
 */
public abstract class ResponseListener {
	
	public void onSuccess(NetEntity netEntity){}
	/**
	 *访问接口失败
	 * 
	 * @param ex
	 * @param content
	 * 
	 */
	public void onFailure(final Throwable ex, final String content){}
	
	/**
	 * 网络访问结束
	 */
	public void onFinish(){}
}
