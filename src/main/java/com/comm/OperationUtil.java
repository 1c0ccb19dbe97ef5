/*
 * Static helpers that turn user actions into either a server request or a WebActivity launch.
 * collection and cancelCollection read the device IMEI and the first stored user, build a fastjson
 * object, encrypt it into a single "data" form field and post it asynchronously. They show a
 * loading dialog that their listener's onFinish dismisses, and match the reply's "code" against
 * OperationCode values to pick a bottom tip. The viewing methods build a page URL and put it, a
 * parsed title and the share flag into an Intent; when an icon file exists, its bytes are attached
 * Base64-encoded as "iconBase64".
 */
package com.comm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.db.DBManager;
import com.lorvetra.main.estudy.LoginActivity;
import com.lorvetra.main.estudy.R;
import com.lorvetra.main.estudy.WebActivity;
import com.util.CommUtil;
import com.util.HttpUtil;
import com.util.LogUtil;
import com.util.TipUtil;
import com.util.net.NetEntity;
import com.util.net.ResponseListener;
import com.vo.AlbumClass;
import com.vo.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationUtil 
{
	/**
	 * Launches WebActivity with the same "url" and "title" extra keys the viewing methods use, but
	 * with no share flag or icon.
	 */
	public static void toWeb(Activity context,String url,String name)
	{
		Intent it = new Intent(context, WebActivity.class);
		it.putExtra("url", url);
		it.putExtra("title", name);
		context.startActivity(it);
	}
	
	
	/**
	 * Does nothing, and shows no tip, when CommUtil.getIMEI(false) returns null; with a user list
	 * it posts a favourite request, otherwise it prompts for login.
	 */
	public static void collection(final Activity mContext,final String albumId,final String albumName)
	{

		String imei = CommUtil.getIMEI(false);
		 if(imei!=null)
		{
			List<User> users = DBManager.getInstance().listUsers();
			if(users!=null)
			{
				// The first stored user is treated as the signed-in account, and its uid is sent.
				final User user = users.get(0);
				Map params = new HashMap();

				JSONObject object = new JSONObject();
				object.put("userId", user.getUid());
				object.put("fuselageCode", imei);
				object.put("albumId", albumId);
				object.put("albumName", albumName);
			
				object.put("appId", "YOUR_APP_ID");
				// The whole JSON text goes through CommUtil.textEncryption and is sent as the one
				// form field "data".
				params.put("data", CommUtil.textEncryption(object.toJSONString()));
				// Shown before the request starts; onFinish in the listener below dismisses it.
				DefineApplication.getInstance().showLoadingDialog(mContext, null);
				HttpUtil.postByAsyncBackgroundWithoutJson(AppConfig.INTERFACE_COLLEACTION_ACTION, params, new ResponseListener()
				{
					public void onSuccess(NetEntity entity)
					{
						super.onSuccess(entity);

						try 
						{
							String message = null;

							// The reply is parsed with org.json; a body that is not JSON or has no
							// "code" throws into the catch, which shows the generic error tip.
							String recode = new org.json.JSONObject(entity.content).getString("code");
							// Only three codes are mapped; any other, such as EXITS_DEFRAY, leaves
							// message null, so no tip appears.
							if(OperationCode.SUCCESS.equals(recode))
							{
								message = "收藏成功";
							}else if(OperationCode.USER_NOT_FIND.equals(recode))
							{
								//用户不存在
								message = "未找到您的用户信息，请确认是否有误！";
							}else if(OperationCode.PARAM_IS_NULL.equals(recode))
							{
								message = "请求有误";
								//参数为空
							}

							if(!CommUtil.isEmpty(message))
							{
								TipUtil.showBottomTip(message);
							}



						} catch (Exception ex) 
						{
							TipUtil.showBottomTip("收藏异常");
							ex.printStackTrace();
							LogUtil.w("收藏异常 exception:"+ex.getMessage());
						}

					}

					@Override
					public void onFailure(Throwable exception, String content)
					{
						super.onFailure(exception, content);
						// Network failures get their own tip, separate from the parse-error tip in
						// onSuccess.
						TipUtil.showBottomTip("收藏失败，请检查您的网络");
						LogUtil.w("收藏 exception:"+exception.getMessage()+" content:"+content);

					}

					@Override
					public void onFinish() 
					{
						super.onFinish();
						DefineApplication.getInstance().dismisLoadingDialog();
					}


				});

				
			}else
			{
				// Reached when listUsers returns null: the tip is shown and LoginActivity is
				// opened from the calling Activity.
				TipUtil.showBottomTip("您还未登陆，请登陆后再次点击收藏");
				Intent it = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(it);
			}
		}
	}
	
	
	/**
	 * Same flow as collection, but the favourite is named by connId, and callback runs only on
	 * SUCCESS, before the tip is shown.
	 */
	public static void cancelCollection(final Activity mContext,final String connId,final AppCallback callback)
	{
		String imei = CommUtil.getIMEI(false);
		 if(imei!=null)
		{
			List<User> users = DBManager.getInstance().listUsers();
			if(users!=null)
			{
				final User user = users.get(0);
				Map params = new HashMap();

				JSONObject object = new JSONObject();
				object.put("userId", user.getUid());
				object.put("fuselageCode", imei);
				object.put("connId", connId);
		
				object.put("appId", "YOUR_APP_ID");
				params.put("data", CommUtil.textEncryption(object.toJSONString()));
				DefineApplication.getInstance().showLoadingDialog(mContext, null);
				HttpUtil.postByAsyncBackgroundWithoutJson(AppConfig.INTERFACE_CANCEL_COLLEACTION_ACTION, params, new ResponseListener()
				{
					public void onSuccess(NetEntity entity)
					{
						super.onSuccess(entity);

						try 
						{
							String message = null;

							String recode = new org.json.JSONObject(entity.content).getString("code");
							if(OperationCode.SUCCESS.equals(recode))
							{
								message = "取消成功";
								// Other codes and parse errors never reach this call, so the
								// caller is told only about confirmed removals.
								callback.callback();
							}else if(OperationCode.USER_NOT_FIND.equals(recode))
							{
								//用户不存在
								message = "未找到您的用户信息，请确认是否有误！";
							}else if(OperationCode.PARAM_IS_NULL.equals(recode))
							{
								message = "请求有误";
								//参数为空
							}

							if(!CommUtil.isEmpty(message))
							{
								TipUtil.showBottomTip(message);
							}



						} catch (Exception ex) 
						{
							TipUtil.showBottomTip("取消收藏异常");
							ex.printStackTrace();
							LogUtil.w("取消异常 exception:"+ex.getMessage());
						}

					}

					@Override
					public void onFailure(Throwable exception, String content)
					{
						super.onFailure(exception, content);
						TipUtil.showBottomTip("取消收藏失败，请检查您的网络");
						LogUtil.w("取消收藏 exception:"+exception.getMessage()+" content:"+content);

					}

					@Override
					public void onFinish() 
					{
						super.onFinish();
						DefineApplication.getInstance().dismisLoadingDialog();
					}


				});

				
			}else
			{
				TipUtil.showBottomTip("您还未登陆，请登陆后再次点击收藏");
				Intent it = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(it);
			}
		}
	}

	/**
	 * Sends plain text with the app name as subject and the fx_content string as body; context
	 * must be an Activity, because it is cast to one for the transition animation.
	 */
	public static void share(String albumName,Context context)
	{
		Intent intent=new Intent(Intent.ACTION_SEND);  
        intent.setType("text/plain"); // 纯文本  
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));  
        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.fx_content));
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.scale_in,R.anim.scale_out);
	}
	
	
	
	/**
	 * 根据名称查看目标（新闻）
	 */
	public static void viewAlbumInfoByName(Context context,String albumname,boolean isShowShare,File iconFile)
	{
		// For example, albumname "abc" with isShowShare true gives HOST +
		// "viewNewsByName.action?name=abc&t=" + current millis + "&isShowShare=true&appId="
		// followed by the app id; the changing t value makes each URL distinct.
		String url = AppConfig.HOST + "viewNewsByName.action?name="
					+albumname+
					"&t="
					+Calendar.getInstance().getTimeInMillis()+
					"&isShowShare="+isShowShare+
					"&appId="
									+"YOUR_APP_ID";
		
		
		
		Intent it = new Intent(context, WebActivity.class);
		it.putExtra("url", url);
		it.putExtra("title", LoadData.parseAlbumName(albumname));
		it.putExtra("isShowShare", isShowShare);
		// The icon is optional; if it is missing or cannot be read, the activity still starts,
		// just without "iconBase64".
		if(iconFile!=null &&iconFile.exists())
		{
			try 
			{
				FileInputStream fi = new FileInputStream(iconFile);
				// available() is used as the file size and the file is read once. The bytes are
				// Base64-encoded into the extra as text.
				byte buffer[] = new byte[fi.available()];
				fi.read(buffer);
				it.putExtra("iconBase64", android.util.Base64.encodeToString(buffer, Base64.DEFAULT));
				fi.close();
			} catch (Exception ex)
			{
				ex.printStackTrace();
				LogUtil.w_console("编码专辑ICON的图标异常："+ex.getMessage());
			}
		}
		
		context.startActivity(it);
		
		
	}
	
	
	/**
	 * 查看专辑
	 */
	public static void viewAlbumByUrl(Context context,String albumname,String targetUrl,boolean isShowShare,File iconFile)
	{
		// The flag is appended with "&", so targetUrl must already carry a query string; "a?id=1"
		// becomes "a?id=1&isShowShare=false".
		String url = targetUrl+"&isShowShare="+isShowShare;
		Intent it = new Intent(context, WebActivity.class);
		it.putExtra("url", url);
		it.putExtra("title", LoadData.parseAlbumName(albumname));
		it.putExtra("isShowShare", isShowShare);
		if(iconFile!=null &&iconFile.exists())
		{
			try 
			{
				FileInputStream fi = new FileInputStream(iconFile);
				// Read and encoded the same way as in viewAlbumInfoByName.
				byte buffer[] = new byte[fi.available()];
				fi.read(buffer);
				it.putExtra("iconBase64", android.util.Base64.encodeToString(buffer, Base64.DEFAULT));
				fi.close();
			} catch (Exception ex)
			{
				ex.printStackTrace();
				LogUtil.w_console("编码专辑ICON的图标异常："+ex.getMessage());
			}
		}
		context.startActivity(it);
	}
	
	
	
	/**
	 * 
	 * @param currAlbum 专辑VO
	 * @param isShowShare    是否现实分享
	 * @param iconFile 			分享图标
	 */
	public static void viewInfoByAlbum(Context context,AlbumClass currAlbum,boolean isShowShare,File iconFile)
	{
		// An empty news URL falls back to a lookup by the album's full name; otherwise the stored
		// URL is used, as in viewAlbumByUrl.
		if(CommUtil.isEmpty(currAlbum.getNewsurl()))
		{
			//没有url时按名称查询
			OperationUtil.viewAlbumInfoByName(context, currAlbum.getFullName(),isShowShare,iconFile);
		}else
		{
			
			String url = currAlbum.getNewsurl()+"&isShowShare="+isShowShare;
			Intent it = new Intent(context, WebActivity.class);
			it.putExtra("url", url);
			// The title comes from getName here, while the fallback above passes getFullName.
			it.putExtra("title", LoadData.parseAlbumName(currAlbum.getName()));
			it.putExtra("isShowShare", isShowShare);
			// Declared outside the try so that the finally block can close the stream even when
			// reading or encoding throws.
			FileInputStream fi  = null;
			if(iconFile!=null &&iconFile.exists())
			{
				try 
				{
					 fi = new FileInputStream(iconFile);
					byte buffer[] = new byte[fi.available()];
					fi.read(buffer);
					it.putExtra("iconBase64", android.util.Base64.encodeToString(buffer, Base64.DEFAULT));
				} catch (Exception ex)
				{
					ex.printStackTrace();
					LogUtil.w_console("编码专辑ICON的图标异常："+ex.getMessage());
				}finally
				{
					if(fi!=null)
					{
						try {
							fi.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Starts whether or not the icon was attached.
			context.startActivity(it);
		}
	}
}
