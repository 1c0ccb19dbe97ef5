/*
 * A WebView that sits inside an inflated frame with a progress bar and a full-screen container,
 * and links page scripts to the app through a "mywebview" JavaScript object. Hosts must add the
 * frame returned by getLayout or getView, because init already puts the WebView into that frame's
 * content area. Construction binds the download service, whose instance arrives later through conn
 * and is released in onDetachedFromWindow. When a page asks for a resource, openOrDownloadSource
 * either opens an existing local copy or hands the URL to that service. Both routes report to
 * linkDownLoadSouceHandler, which opens the album screen.
 */
package com.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.comm.AppCallback;
import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.comm.OperationCode;
import com.comm.OperationUtil;
import com.lorvetra.main.estudy.FragmentMainActivity;
import com.lorvetra.main.estudy.R;
import com.lorvetra.main.estudy.RechargeActivity;
import com.lorvetra.main.estudy.SharePopWindowActivity;
import com.services.DownSourceService;
import com.util.CommUtil;
import com.util.LogUtil;
import com.util.PermissionChecker;
import com.util.TipUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

@SuppressLint("NewApi")
public class HTML5WebView extends WebView implements OperationCode {

	static final String LOGTAG = "HTML5WebView";
	
	/**
	 * Shared by every instance; it fills the parent in both directions.
	 */
	static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private MyWebChromeClient mWebChromeClient;

    /**
     * Non-null only while a page shows full-screen content; inCustomView, onKeyDown and the chrome
     * client all read it to detect full-screen mode.
     */
    private View mCustomView;
    private FrameLayout mContentView;
    private FrameLayout mCustomViewContainer;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    
    private Activity mContext;
    private ProgressBar load_progressbar=null;
    /**
     * The outer wrapper handed to hosts; it holds mBrowserFrameLayout, whose main_content frame
     * holds this WebView.
     */
    private FrameLayout mLayout;
    private FrameLayout mBrowserFrameLayout;
    
    /**
     * When false, progress updates are never sent to loadCallbackHandler, so loading never shows
     * the progress bar.
     */
    boolean isShowProgressbar=true;
    /**
     * Cleared after the first load error, so the fallback page is loaded at most once per
     * instance.
     */
    boolean isload=true;
    
    /**
     * When set, webFxNew passes the url, title and image URL to it instead of opening the share
     * screen.
     */
    AppCallback fxOnclick=null;//分享回调
    
    // 加载进度
  	final Handler loadCallbackHandler = new Handler() {
  		@Override
  		public void handleMessage(android.os.Message msg) {
  			super.handleMessage(msg);
  			// Shows the bar for any progress below 100 if it was hidden, e.g. a new load after
  			// loadEnd; a value of exactly 100 hides it again.
  			if (msg.getData().getInt("progress") != 100 && load_progressbar.getVisibility() == View.GONE) {
  				load_progressbar.setVisibility(View.VISIBLE);
  			}
  			if (msg.getData().getInt("progress") == 100)
  				loadEnd();
  		};
  	};
	
  	/** 缺少存储权限时收到权限获取后的回调；未由宿主传入时(单参构造)自行申请权限 */
  	Handler handler=new Handler(){
  		@Override
  		public void handleMessage(Message msg) {
  			// Receives the AppCallback built in webLinkDownSource as msg.obj and passes it to the
  			// storage-permission request; the four-argument constructor can replace this whole
  			// handler.
  			CommUtil.requestWriteSdPermis(true, (AppCallback)msg.obj, true);
  		}
  	};
  	
  	
  	Handler linkDownLoadSouceHandler=new Handler(){
  		@Override
  		public void handleMessage(android.os.Message msg) {
  			// Messages with what 101 or 102 are ignored; every other value, including the default
  			// 0 sent by webLinkLocalSource, opens the album screen with msg.obj as the album path.
  			if(msg.what!=101 && msg.what!=102){
  				Intent it=new Intent(mContext,FragmentMainActivity.class);
  				it.putExtra("currAlbumPath", String.valueOf(msg.obj));
  				it.putExtra("fragmentTo", "AlbumInformationFragment");
  				CommUtil.startActivity(it, mContext);
  			}
  		};
  	};
  	
  	DownSourceService downSourceService=null;
  	/**
  	 * downSourceService stays null until the bind completes, so an early openOrDownloadSource call
  	 * shows the retry tip instead of downloading.
  	 */
  	ServiceConnection conn=new ServiceConnection() {
  		@Override
  		public void onServiceDisconnected(ComponentName name) {
  			LogUtil.w("PLAY SERVICE onServiceDisconnected");
  		}
  		@Override
  		public void onServiceConnected(ComponentName name,IBinder service) {
  			// The service receives linkDownLoadSouceHandler, the same handler that local hits use.
  			downSourceService=((DownSourceService.MyBinder)service).getService(linkDownLoadSouceHandler);
  		}
  	};
  	
  	
  	
    public HTML5WebView(Activity context) {
        super(context);
        init(context);
    }
    
    /**
     * Works like the single-argument form but lets the host hide the progress bar, take over
     * sharing through _fxOnclick and replace the permission handler; these assignments run after
     * the field initializers, so the host's handler overrides the default.
     */
    public HTML5WebView(Activity context, boolean isShowProgressbar,AppCallback _fxOnclick,Handler handler) {
    	 super(context);
    	 this.isShowProgressbar=isShowProgressbar;
    	 this.fxOnclick=_fxOnclick;
    	 this.handler=handler;
    	 init(context);
	}

	private void init(Activity context) {
    	/*****资源使用******/
    	Intent it=new Intent();
  		it.setAction("com.jiezhou.jddm.downsource.action");
  		// Limiting the implicit intent to this app's package makes bindService resolve the action
  		// only within the app.
  		it.setPackage(context.getPackageName());
  		context.bindService(it, conn, Context.BIND_AUTO_CREATE);
    	// getContext() returns the Activity passed to super, so the cast holds.
    	mContext = (Activity) getContext();
        mLayout = new FrameLayout(context);

        mBrowserFrameLayout = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.custom_screen, null);
        mContentView = (FrameLayout) mBrowserFrameLayout.findViewById(R.id.main_content);
        mCustomViewContainer = (FrameLayout) mBrowserFrameLayout.findViewById(R.id.fullscreen_custom_content);
        load_progressbar=(ProgressBar) mBrowserFrameLayout.findViewById(R.id.load_progressbar);
        mLayout.addView(mBrowserFrameLayout, COVER_SCREEN_PARAMS);
        

        // Configure the webview
        mWebChromeClient = new MyWebChromeClient();
        setWebChromeClient(mWebChromeClient);
        setWebViewClient(new MyWebClient(context));
        initWebViewConfig();
        // This runs last, after the clients and settings are set, and gives the WebView a parent;
        // it therefore cannot be added to another parent directly.
        mContentView.addView(this);
    }

    public FrameLayout getLayout() {
        return mLayout;
    }

    @Override
    public void loadUrl(final String url) {
        // Posting to the view's queue lets loadUrl be called from the JavaScript bridge thread;
        // the load runs later on the UI thread, and any exception it throws is dropped.
        post(new Runnable() {
            @Override
            public void run() {
            	try {
            		HTML5WebView.super.loadUrl(url);	
				} catch (Exception e) {
				}
            }
        });
    }

    /**
     * Indicates if the video is being displayed using a custom view (typically full-screen)
     * @return true it the video is being displayed using a custom view (typically full-screen)
     */
    public boolean inCustomView() {
        return (mCustomView != null);
    }

    /**
     * Hides the custom view.
     */
    public void hideCustomView() {
        // Goes through the chrome client so the full-screen state and the WebView's visibility are
        // restored together.
        mWebChromeClient.onHideCustomView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history only outside full-screen mode; otherwise, or when there
        // is no history, the default key handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if ((mCustomView == null) && canGoBack()) {
                goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void openOrDownloadSource(String url,String newsurl){
		if(!CommUtil.existSDCard()){
			TipUtil.showBottomTip("请插入SD卡");
			return;
		}else{
			try {
				String signatureKey="&Signature=";
				// Percent-encodes the value after "&Signature=". Example: "...&Signature=ab+c/="
				// gives t = "ab+c/=", which is replaced by "ab%2Bc%2F%3D"; on any exception the
				// URL stays unchanged.
				int sIndex=url.indexOf(signatureKey);
				if(sIndex!=-1){
					String t=url.substring(sIndex);
					t=t.substring(t.indexOf("=")+1);
					url=url.replace(t, URLEncoder.encode(t,"UTF-8"));
				}
			} catch (Exception e) {
			}
			
			// With an empty URL the local lookup is skipped and the request still goes to the
			// service.
			if(!CommUtil.isEmpty(url)){
				String sourcename=DownSourceService.getSourceName(url);
				// The local copy is a directory named after the source with ".zip" removed, e.g.
				// "a.zip" becomes "a"; the media root is checked before the app root.
				File mlinkFile=new File(DefineApplication.MEDIA_ROOT_PATH+sourcename.replace(".zip",""));
				File rlinkFile=new File(DefineApplication.ROOT_PATH+sourcename.replace(".zip",""));
				// If either candidate resolves outside its root, for instance through "../" in the
				// name, the request ends here with no download.
				if(!isUnderBase(DefineApplication.MEDIA_ROOT_PATH, mlinkFile)
						|| !isUnderBase(DefineApplication.ROOT_PATH, rlinkFile)){
					return;
				}
				Log.e("tag", "source name:"+sourcename+" exists:"+mlinkFile.exists()+" "+rlinkFile.exists());
				if(mlinkFile!=null && mlinkFile.exists()){
					webLinkLocalSource(mlinkFile);
					return;
				}else if(rlinkFile!=null && rlinkFile.exists()){
					webLinkLocalSource(rlinkFile);
					return;
				}
			}
			// Reached when no local copy exists or the URL is empty.
			if(downSourceService==null){
				TipUtil.showBottomTip("下载失败,请重试!");
				return;
			}
			downSourceService.newsClickDown(url,newsurl
					,mContext,linkDownLoadSouceHandler);
			
		}
	}
    
    /**
     * Tests whether file's canonical path lies inside the directory named by base. Appending "x"
     * and taking the parent turns "/sd/app/" into "/sd/app", while a base without a trailing
     * separator, "/sd/app", gives "/sd". Adding the separator to dirPath stops "/sd/app" from
     * matching "/sd/appdata/..."; an IOException counts as outside.
     */
    private static boolean isUnderBase(String base, File file) {
    	try {
    		File dir = new File(base + "x").getAbsoluteFile().getParentFile();
    		String dirPath = dir.getCanonicalPath();
    		if (!dirPath.endsWith(File.separator)) {
    			dirPath = dirPath + File.separator;
    		}
    		return file.getCanonicalPath().startsWith(dirPath);
    	} catch (IOException e) {
    		return false;
    	}
    }
    
    /**
     * Only existing files are forwarded; the message keeps what 0, so linkDownLoadSouceHandler
     * opens the album screen for this path.
     */
    public void webLinkLocalSource(File sourceFile){
    	if(!sourceFile.exists()){
    		Toast.makeText(mContext, "在您的SD卡上未找到该资源,请确认!", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	Message msg=new Message();
    	msg.obj=sourceFile.getAbsolutePath();
    	linkDownLoadSouceHandler.sendMessage(msg);
    	
    }
    
    private class MyWebChromeClient extends WebChromeClient {
        private View mVideoProgressView;
        private Bitmap mDefaultVideoPoster;

	    /**
	     * The WebView is hidden first, even when a second view is refused by calling its callback
	     * at once; the container holds at most one custom view.
	     */
	    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            HTML5WebView.this.setVisibility(View.GONE);

			//if a view already exists then immediately terminate the new one
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mCustomViewContainer.addView(view);
            mCustomView = view;
			mCustomViewCallback = callback;
            mCustomViewContainer.setVisibility(View.VISIBLE);
        }
	    
        @Override
        public void onHideCustomView() {
        	// Undoes onShowCustomView in reverse order: detach and forget the view, hide the
        	// container, notify the page through the stored callback, then show the WebView again.
        	if (mCustomView == null)
                return;        
			mCustomView.setVisibility(View.GONE);
            mCustomViewContainer.removeView(mCustomView);
            mCustomView = null;
            mCustomViewContainer.setVisibility(View.GONE);
            mCustomViewCallback.onCustomViewHidden();
            HTML5WebView.this.setVisibility(View.VISIBLE);
			
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        	mContext.setTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The window progress feature spans 0 to 10000, so the 0–100 value is scaled by 100,
            // e.g. 45 becomes 4500.
            mContext.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress*100);
            Message msg =new Message();
            Bundle b=new Bundle();
            b.putInt("index", index);
            b.putInt("progress",newProgress);
            msg.setData(b);
            if(isShowProgressbar){
	            loadCallbackHandler.sendMessage(msg);
            }
            index++;
            super.onProgressChanged(view, newProgress);
        }
        
        int index=0;

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {       	
        	// Every origin is denied, and retain is false, so the page is asked again on each
        	// request.
        	callback.invoke(origin, false, false);
        }
        
		@Override
		public Bitmap getDefaultVideoPoster() {
			// The poster is decoded on the first request and reused after that.
			if (mDefaultVideoPoster == null) {
				mDefaultVideoPoster = BitmapFactory.decodeResource(getResources(), R.mipmap.webview_video);
			}
			return mDefaultVideoPoster;
		}
	}
    
    class MyWebClient extends WebViewClient {
    	Context context=null;
    	
    	public MyWebClient(Context context){
    		this.context=context;
    	}
    	
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view,String url) {
    		// Any URL containing ".apk" goes to an outside app through ACTION_VIEW.
    		if(url.contains(".apk")){
    			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    		}else if(!url.contains("taobao://")){
    			// Only pages under AppConfig.HOST load here, so only they reach the mywebview
    			// bridge; a URL on another host goes to an outside browser, and a failure to start
    			// it is ignored.
    			if(url.startsWith(AppConfig.HOST)){
    				view.loadUrl(url);
    			}else{// 其他站点的页面不在带mywebview接口的本视图中打开，交给浏览器
    				try {
    					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    				} catch (Exception e) {
    				}
    			}
        	}
            // Returning true for every URL means the WebView never navigates on its own; loads
            // inside the app go through the posted loadUrl.
            return true;
    	}
    	
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Turns image loading on once any page finishes; this matters only below KitKat, where
			// initWebViewConfig starts with images off.
			getSettings().setLoadsImagesAutomatically(true); 
			// Sends the page's html innerHTML, wrapped in head tags, to the bridge method
			// readSource.
			loadUrl("javascript:window.mywebview.readSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");  
		}
		
		@Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			load_progressbar.setVisibility(View.GONE);
    		// isload is never set back to true, so later errors, including one from the fallback
    		// page itself, only hide the bar.
    		if(isload){
    			view.loadUrl("file:///android_asset/fail/fail.html"); 
    		}
    		isload=false;
        }
	}
    
    public void loadEnd(){
    	load_progressbar.setVisibility(View.GONE);
    }
    
  

    @SuppressLint("NewApi")
	public void initWebViewConfig(){
    	setFocusable(true);
    	setSaveEnabled(false);
        // Every page loaded in this view can call the JavaScriptInterface methods through
        // window.mywebview.
        addJavascriptInterface(new JavaScriptInterface(mContext), "mywebview");//js调用应用程序接口
        WebSettings settings = getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT){   
        	settings.setLoadsImagesAutomatically(true);   
        }else{   
        	settings.setLoadsImagesAutomatically(false);   
        }
		// enable navigator.geolocation 
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		// enable Web Storage: localStorage, sessionStorage
		settings.setDomStorageEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
    }
    
    public class JavaScriptInterface {

        Activity mContext;

        JavaScriptInterface(Activity c) {
            mContext = c;
        }

        /** open the new item link */
        @android.webkit.JavascriptInterface
        public void webLinkDownSource(final String url,final String newsurl) {
        	// Posts the work through a Handler on the calling thread's looper, so the call returns
        	// to the page at once.
        	new Handler().post(new Runnable() {
				@Override
				public void run() {
					Log.e("TAG","URL"+url);
					Log.e("newsurl","newsurl"+newsurl);
					Log.e("webLinkDownSource","这里走不通了。。。1");
					// Both read and write storage permission are required. The URL is trimmed and
					// inner spaces become %20, e.g. " a b.zip" becomes "a%20b.zip".
					if(
							PermissionChecker.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
							&& PermissionChecker.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
						Log.e("webLinkDownSource","这里走不通了。。。2");
						openOrDownloadSource(url.trim().replaceAll(" ","%20"),newsurl);
					}else{
						Log.e("webLinkDownSource","这里走不通了。。。3");
						// Without permission, the request is wrapped in a callback that creates
						// the app directories and retries it. The callback goes to handler, which
						// is the default permission request or the host's handler.
						AppCallback callback=new AppCallback() {
							@Override
							public void callback(Object... objects) {
								DefineApplication.getInstance().createDIR();
								openOrDownloadSource(url.trim().replaceAll(" ","%20"),newsurl);
							}
						};
						// 这里是 start 权限请求方法
						Message msg=new Message();
						msg.obj=callback;
						handler.sendMessage(msg);
					}
				}
			});
        	
        }
        
        @android.webkit.JavascriptInterface
        public boolean testWebInApp(){
        	// Returns true so a page can tell it is running inside the app.
        	return true;
        }
        
        /** JS回调的方法 */
		@android.webkit.JavascriptInterface
		public void readSource(String html) {
		}

		/**
		 * 分享回调
		 * @param url
		 * @param title
		 * @param imgUrl
		 */
		@android.webkit.JavascriptInterface
		public void webFxNew(String url,String title,String imgUrl){
			Log.e("TAG", "CURR IMAGE URL:"+imgUrl);
        	if(fxOnclick!=null){
        		fxOnclick.callback(url,title,imgUrl);
        	}else{
	            // Without a host callback, the share screen receives the values as the extras url,
	            // title and iconUrl.
	            Intent it=new Intent(mContext,SharePopWindowActivity.class);
	            it.putExtra("url", url);
	            it.putExtra("title",title);
	            it.putExtra("iconUrl", imgUrl);
	            mContext.startActivity(it);
        	}
		}
		
		
		/** 收藏 */
		@android.webkit.JavascriptInterface
		public void collection(String albumId,String albumName) {
			OperationUtil.collection(mContext, albumId, albumName);
		}
		
		/** 通知停止媒体播放 */
		@android.webkit.JavascriptInterface
		public void mediaStartPlay() {
			Log.e("TAG", "stop.....");
			// Sends a broadcast for the stop-playback action, limited to this app's package.
			Intent it=new Intent();
			it.setAction("com.jddm.tpyyy.stop.mediaplay.action");
			it.setPackage(mContext.getPackageName());
			mContext.sendBroadcast(it);
		}
		
		@android.webkit.JavascriptInterface
		public void webRecharge(){
			mContext.startActivity(new Intent(mContext,RechargeActivity.class));
		}
		
		@android.webkit.JavascriptInterface
		public int getAppVersionCode(){
			return CommUtil.getVersionCode(mContext);
		}
		
		@android.webkit.JavascriptInterface
		public void payCallBak(String result,String verified){
			// Neither argument is read; the host Activity gets result code REQUEST_CODE, a payment
			// broadcast is sent, and the Activity finishes.
			mContext.setResult(DefineApplication.REQUEST_CODE);
			mContext.sendBroadcast(new Intent("com.tpyyy.alipay.pay.action"));
			mContext.finish();
		}
	}
    
    /**
     * Returns the same frame as getLayout.
     */
    public View getView() {
        return getLayout();
    }

    @Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			// Binding happens only in init, so a view that is detached and then reattached stays
			// unbound; unbinding a connection that is not bound throws, and that is caught and
			// logged here.
			mContext.unbindService(conn);
		} catch (Exception e) { LogUtil.w_console("解除conn绑定异常");}
	}
    
}
