/*
 * Downloads zipped resource packages over HTTP into the media root folder, resuming partial files
 * with Range requests, then checks and unzips each package and opens its album screen. Each
 * download is tracked by a JSON .downconf file beside the zip. A finished zip is renamed with a
 * SUCCESS- prefix, and after extraction its conf file is moved into the extracted folder. One
 * single-thread executor runs both downloads and extractions, so they queue one after another, and
 * workers report back through Handler messages whose codes update one shared notification. At
 * creation the service sweeps the root folder to resume extraction or delete stray zips; Wi-Fi
 * reconnects rescan pending conf files, and the results go to a handler that bound clients
 * register through MyBinder.
 */
package com.services;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.comm.AppCallback;
import com.comm.AppConfig;
import com.comm.DefineApplication;
import com.comm.LoadData;
import com.comm.OperationCode;
import com.lorvetra.main.estudy.FragmentMainActivity;
import com.lorvetra.main.estudy.R;
import com.util.CommUtil;
import com.util.FileUtil;
import com.util.LogUtil;
import com.util.NotificationUtils;
import com.util.PermissionChecker;
import com.util.TipUtil;
import com.vo.DownloadConf;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 下载用的服务类
 */
public class DownSourceService extends Service implements OperationCode {

	/**
	 * Registered in onCreate and unregistered in onDestroy; null until onCreate runs.
	 */
	WifiStatusBroadcastReceiver wifiStatusBroadcastReceiver = null;// wifi变化广播

	/**
	 * Every download and unzip notification reuses this id, so each update replaces the previous
	 * one instead of stacking.
	 */
	int manageId = 11;//下载任务通知消息ID
	String channeId="ncnncn"; 
	
	/**
	 * Rescans pending conf files through xdown only when the Wi-Fi radio is enabled, the active
	 * network is Wi-Fi, and the broadcast's own network info reports CONNECTED.
	 */
	public class WifiStatusBroadcastReceiver extends BroadcastReceiver {
		boolean isalert = false;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("TAG", "INTENT action:" + intent.getAction() + "    intent:" + intent.getExtras());
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// Also returns while the radio is still in a transitional state such as enabling, not
			// only when it is off.
			if (wm == null || WifiManager.WIFI_STATE_ENABLED != wm.getWifiState()) {
				return;
			}
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork == null) {
				return;
			}
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
				// If the broadcast carries no network info extra, nothing happens even though the
				// active network is Wi-Fi.
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					boolean isConnected = state == NetworkInfo.State.CONNECTED;
					if (isConnected) {// 已连上wifi
						// 继续下载							
						xdown(context);
					}
				}

			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		//注册广播
		wifiStatusBroadcastReceiver = new WifiStatusBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(wifiStatusBroadcastReceiver, filter);
		// Both handlers are created on the main thread, so the scan thread can hand work back to
		// it; jieya creates its own Handler, which needs a thread with a Looper, so it cannot be
		// called directly from the plain scan thread.
		Handler xdownHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				xdown(DownSourceService.this);
			}
		};
		
		Handler unzipHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				jieya((File) msg.obj, DownSourceService.this);
			}
		};
		
		// The sweep runs only with storage write permission; without it, the pending-download
		// rescan below is skipped too.
		new Thread() {
			@Override
			public void run() {
				if (PermissionChecker.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					File rootFile = new File(DefineApplication.MEDIA_ROOT_PATH);
					if(rootFile.exists()){	
						File[] list=rootFile.listFiles();
						if(list!=null) {
							for (File tfile : list) {
								if (tfile.isFile()) {
									String filepath = tfile.getAbsolutePath();
									if (filepath.endsWith(".zip")) {
										// A SUCCESS- zip is a finished download whose extraction
										// did not complete. Any partial folder from an earlier
										// attempt is removed before extracting again, e.g.
										// ROOT/SUCCESS-abc.zip clears ROOT/abc.
										if (tfile.getName().startsWith("SUCCESS-")) {
											File filefolder = new File(filepath.replace(".zip", "").replace("SUCCESS-", ""));
											if (filefolder.exists()) {
												// 删除重复的文件夹
												FileUtil.deleteAllFilesOfDir(filefolder);
											}
											Message msg=new Message();
											msg.obj=tfile;
											unzipHandler.sendMessage(msg);
										} else {
											// The conf name comes from the file name only, e.g.
											// ROOT/abc.zip gives ROOT/abc.downconf. A zip with no
											// conf is neither tracked nor complete and is deleted;
											// one that has a conf is kept for resuming.
											File conffile = new File(getConfFilePath(tfile.getAbsolutePath()));
	
											if (!conffile.exists()) {
												// 删除重复的zip
												tfile.delete();
											} 
										}
									}
								}
							}			
						}
					}
					//检查是否存在未下载完成的视频
					xdownHandler.sendEmptyMessage(-1);
				}
			};
		}.start();
	}
	
	ScheduledExecutorService executors = null;
	
	/**
	 * Creates the pool lazily and again after onDestroy has shut it down. With a single thread, a
	 * download and the extraction it queues run strictly in order.
	 */
	public ScheduledExecutorService getExecutors(){
		if(executors==null||executors.isShutdown()){
			// 创建定长线程池，支持定时及周期性任务执行
			executors = Executors.newScheduledThreadPool(1);
		}
		return executors;
	}
	
	//点击新听播报下载
	public void newsClickDown(String url,String newssourceurl,Activity myContext,Handler callback){
		if(CommUtil.isEmpty(url)==false){
			if(((ThreadPoolExecutor)getExecutors()).getActiveCount()!=0){
				Toast.makeText(myContext, "请等待已有任务完成后重新点击下载，谢谢合作！", Toast.LENGTH_LONG).show();
				return;
			}
			File f=new File(getDownFilePath(url).replace(".zip", ""));
			Log.e("TAG", "我在这里下载。。。。。。"+f.exists()+"---"+f.getAbsolutePath());
			if(f.exists()){
				if(callback!=null){
					Message msg=new Message();
					msg.obj=f.getAbsolutePath();
					callback.sendMessage(msg);
				}
			}else{
				NetworkInfoTip(myContext,new AppCallback() {
					
					@Override
					public void callback(Object... params) {
						// The download starts only when the callback gets no arguments;
						// NetworkInfoTip always calls it that way.
						if(params==null||params.length==0){
							downloadVal(url,newssourceurl, false, false,myContext);
						}
					}
				});
			}
		}else{
			TipUtil.showBottomTip("下载失败,请重试!");
		}
	}
	
	
	/**
	 * Invokes the callback at once with no arguments, holding the service's lock while it runs.
	 */
	public synchronized void NetworkInfoTip(Activity mActivity, final AppCallback networkInfoHandler) {
		networkInfoHandler.callback();
	}
	
	/**
	 * 初始化下载
	 * @param downurl
	 * @param newssourceurl
	 * @param mycontext
	 */
	public void downloadVal(String downurl,String newssourceurl,boolean isinit,boolean iscache,Activity mycontext){
		
		boolean sdExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);// 判断SD卡是否存在
		
		if (!sdExist) {// 如果不存在,
			TipUtil.showBottomTip("你的SD卡暂时处于不可用状态,请确认!");
		} else {
			// Relative URLs are prefixed with the configured host, e.g. "/res/a.zip" becomes HOST
			// + "/res/a.zip".
			if(!downurl.startsWith("http")){
				downurl=AppConfig.HOST+downurl;
			}			
			ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			// With no active network, an init call returns silently, but any other call still
			// continues to downloadZB.
			if (mNetworkInfo != null) {
				if (!mNetworkInfo.isAvailable()) {
					TipUtil.showBottomTip("请检查您的网络");
					return;
				}
			} else {
				if(isinit==true){
					return;
				}
			}
			// The application context is passed on, so the activity started later from jieya needs
			// FLAG_ACTIVITY_NEW_TASK.
			downloadZB(downurl,newssourceurl, DefineApplication.getInstance().getApplicationContext());
		}
	}
	
	public static final String DOWN_ACTION = "com.jiezhou.jddm.downsource.action";
	public final static int notificationId = 300000;
	public final static int downloadNotificationId = 300010;
	/**
	 * 获取自定义视图
	 * 
	 * @param mycontext
	 * @return
	 */
	private static RemoteViews getRemoteViews(Context mycontext) {
		return new RemoteViews(mycontext.getPackageName(), R.layout.view_down_msg);
	}
	
	/**
	 * 获取资源包的名称
	 * 
	 * @param sourceurl
	 *            下载的链接
	 * @return
	 */
	public static String getSourceName(String sourceurl) {
		
		String filename = "";
		if (sourceurl.contains("http://ishare.iask.sina.com.cn")) {// 新浪的下载地址
			filename = sourceurl.substring(sourceurl.lastIndexOf("=") + 1) + ".zip";

		} else if (sourceurl.contains("aliyuncs.com")) {// 阿里云的oss的存储地址
			if (sourceurl.indexOf("?") != -1) {
				filename = sourceurl.substring(sourceurl.lastIndexOf("/") + 1, sourceurl.indexOf("?"));
			} else {
				filename = sourceurl.substring(sourceurl.lastIndexOf("/") + 1);
			}
		} else {
			filename = sourceurl.substring(sourceurl.lastIndexOf("/") + 1);
		}

		filename = filename.replaceAll("\\s*", "");
		filename = filename.replaceAll("%20", "");
		filename = new File(filename).getName();
		return filename;
	}
	
	/**
	 * 获取需要下载资源包的配置路径
	 * 
	 * @param sourceurl
	 *            下载的链接
	 * @return
	 */
	public static String getConfFilePath(String sourceurl) {
		String filename = getSourceName(sourceurl);
		return DefineApplication.MEDIA_ROOT_PATH + File.separator + filename.replace(".zip", "") + ".downconf";
	}
	
	/**
	 * 获取需要下载资源包的存放路径
	 * 
	 * @param sourceurl
	 *            下载的链接
	 * @return
	 */
	public static String getDownFilePath(String sourceurl) {
		// The zip always sits directly in the media root under its derived name.
		String filename = getSourceName(sourceurl);
		return DefineApplication.MEDIA_ROOT_PATH + File.separator + filename;
	}
	
	//解压视频
	public void jieya(File saveFile, Context mycontext) {
		
		final String title="资源包加载中";
		// After extraction the conf moves into the package folder as source.conf, e.g.
		// ROOT/SUCCESS-abc.zip gives ROOT/abc/source.conf. It then no longer ends in .downconf in
		// the root, so xdown stops listing it.
		final String newConfigFile=saveFile.getAbsolutePath().replace("SUCCESS-","").replace(".zip", "/")+"source.conf";
		final String confi=getConfFilePath(saveFile.getAbsolutePath().replace("SUCCESS-", ""));
		// Runs on the thread that called jieya. -5 reports a failure and deletes the zip, -11
		// shows progress text from msg.obj, and -12 finishes the package.
		final Handler jyHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String simplefilename=LoadData.parseAlbumName(saveFile.getName().replace("SUCCESS-", ""));
				if (msg.what == -5) {

					NotificationUtils.showNotification(title, simplefilename+"解压失败,请重试", manageId,channeId, 40,100);
					saveFile.delete();
				}
				if(msg.what==-11){
					
					NotificationUtils.showNotification(title, simplefilename+"解压中:"+msg.obj, manageId,channeId, 40,100);
				}
				if (msg.what == -12) {
					// On completion the zip is deleted, the conf is moved into the folder, and the
					// album screen opens on the folder path; NEW_TASK is required because the
					// context is not an Activity.
					saveFile.delete();
					Toast.makeText(mycontext,simplefilename+"解压完成", Toast.LENGTH_LONG).show();
					NotificationUtils.showNotification(title, simplefilename+"解压完成", manageId,channeId, 40,100);
					NotificationUtils.cancleNotification(manageId);
					String fp=saveFile.getAbsolutePath().replace("SUCCESS-","").replace(".zip", "/");
					// 修改下载配置文件
					File conffile = new File(confi);
					conffile.renameTo(new File(newConfigFile));
					Intent it = new Intent(mycontext, FragmentMainActivity.class);
					it.putExtra("fragmentTo", "AlbumInformationFragment");
					it.putExtra("currAlbumPath", fp);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mycontext.startActivity(it);
				}
			}
		};
		
		// Queued on the shared single thread, so it waits behind any download that is running.
		getExecutors().execute(new Runnable() {
			public void run() {
				try {
					if (saveFile.getAbsoluteFile().exists()) {
						boolean inside;
						try {
							// Any I/O error while reading the entries counts as a failed check,
							// and the package is rejected with -5.
							inside = entriesStayInside(saveFile, DefineApplication.MEDIA_ROOT_PATH);
						} catch (IOException e) {
							inside = false;
						}
						if (!inside) {
							jyHandler.sendEmptyMessage(-5);
							return;
						}
						FileUtil.unZipFile(saveFile.getAbsolutePath(), DefineApplication.MEDIA_ROOT_PATH, jyHandler);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Resolves each entry name against the canonical destination; canonical paths collapse "..",
	 * so the result is compared where the entry really lands. The trailing separator on both sides
	 * stops a sibling such as /m/root2 from matching base /m/root/. Example: entry "../x" gives
	 * /m/x/, which fails, while "a/b" gives /m/root/a/b/, which passes. A zip with no entries
	 * returns true.
	 */
	private static boolean entriesStayInside(File zip, String destDir) throws IOException {
		File baseDir = new File(destDir).getCanonicalFile();
		String base = baseDir.getPath() + File.separator;
		ZipFile zf = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> en = zf.entries();
			while (en.hasMoreElements()) {
				String target = new File(baseDir, en.nextElement().getName()).getCanonicalPath();
				if (!(target + File.separator).startsWith(base)) {
					return false;
				}
			}
		} finally {
			zf.close();
		}
		return true;
	}
	
	/**
	 * One decimal place, e.g. a ratio of 0.4567 formats as "45.7".
	 */
	DecimalFormat df = new DecimalFormat("######0.0");
	/**
	 * Writes or refreshes the conf before downloading, so an interrupted download stays listed by
	 * xdown. downnum starts at 0 for each call, so it is 1 whenever an existing conf parses and 0
	 * otherwise; it is not a running count. An unreadable conf is replaced by a new one.
	 */
	public void downloadZB(String downurl, final String newsurl, final Context mycontext) {
		String filename = getSourceName(downurl);		
		
		File f = new File(DefineApplication.MEDIA_ROOT_PATH);		
		if (!f.exists()) {f.mkdir();}
		
		// 写下载信息入配置文件
		File conffile = new File(getConfFilePath(downurl));
		int downnum=0;
		DownloadConf conf=null;
		if(conffile.exists()){
			try{
				String text=FileUtil.readText(conffile.getAbsolutePath());			
				conf=JSONObject.parseObject(text, DownloadConf.class);
			}catch(Exception ex){}
		}
		
		if(conf!=null){
			downnum=downnum+1;
		}else{
			conf=new DownloadConf();
		}
		
		String savepath=getDownFilePath(downurl);
		
		try {			
			conf.setDownnum(downnum);
			conf.setDownsourceurl(downurl);
			conf.setNewssourceurl(newsurl);
			conf.setSavepath(savepath);
			FileUtil.writeText(conffile.getAbsolutePath(), JSONObject.toJSONString(conf));
		} catch (Exception e1) {
			Log.e("WRITE DOWN CONF ERROR", "我写下载配置文件异常"+e1.getMessage());
			e1.printStackTrace();
		}

		Log.e("WRITE DOWN CONF exist", "写完啦"+ new File(getConfFilePath(downurl)).exists());
		
		final File savefile = new File(savepath);
		// 1.需要定一个通知过来,显示下载的进度
		final String simplefilename=LoadData.parseAlbumName(filename);
		final String title="下载任务";
		NotificationUtils.showNotification(title, simplefilename+"资源连接中", manageId,channeId, 40,100);
		// Receives the worker's results on the calling thread: 1 means complete, -2 an unexpected
		// status, -3 progress, -4 an HTTP error and -11 an exception.
		final Handler callbackHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==1){//下载完成
					NotificationUtils.showNotification(title, simplefilename+"下载完成", manageId,channeId, 0,0);
					// The SUCCESS- prefix marks the zip as complete, so if extraction is cut
					// short, the startup sweep extracts it again instead of deleting it.
					File successFile=new File(savefile.getParent()+File.separator+"SUCCESS-"+filename);
					savefile.renameTo(successFile);
					//解压视频
					jieya(successFile, mycontext);
				}
				//失败1
				if(msg.what==-2){
					NotificationUtils.showNotification(title, simplefilename+"下载失败[0001]", manageId,channeId, 0,0);;
				}
				//失败3
				if(msg.what==-4){
					NotificationUtils.showNotification(title, simplefilename+"下载失败[0002]", manageId,channeId, 0,0);
					// Deleting the conf drops this URL from the resume list after an HTTP error
					// status.
					conffile.delete();
				}
				
				// arg1 is the total length and arg2 the bytes on disk. The counter is redrawn only
				// every 500th chunk of up to 512 bytes. Example: 250000 of 1000000 shows "25.0%".
				if (msg.what == -3) {// 特殊通知，计算下载百分比供通知显示
					int olength = msg.arg1;
					int pre = msg.arg2;
					float pre_size = (float) pre / (float) olength;
					time++;// 计时器
					if (time == 500) {
						NotificationUtils.showNotification(title, simplefilename+ "|   当前进度" + df.format(pre_size * 100) + "%", manageId,channeId, olength,pre);
						time=0;
					}
					
				} else if(msg.what==-5){ // id=-5
							NotificationUtils.showNotification(title, simplefilename+"下载中,请稍后", manageId,channeId, 0,0);
							return;
				}else if(msg.what==-10){// id=-10
					NotificationUtils.showNotification(title, msg.obj+"", manageId,channeId, 0,0);
					return;
				}else if(msg.what==-11){
					NotificationUtils.showNotification(title, simplefilename+"下载失败[0003]", manageId,channeId, 0,0);
				}
			}
		};
		getExecutors().execute(new Runnable() {
			public void run() {
				 doDownload(downurl, savefile.getAbsolutePath(), callbackHandler);
			}
		});
		
	}
	
	/**
	 * Progress-tick counter on the service, shared by every callback handler it creates.
	 */
	int time = 0;
	
	
	/**
	 * 通过url地址获取文件， 保存到 savefilePath 文件.. 通过 handler 返回是否成功下载
	 */
	public synchronized static int doDownload(String url, String savefilePath, Handler handler) {
		System.out.println("savefilePath-->>>>>>" + savefilePath);
		// Percent-encodes non-ASCII characters so the request line is pure ASCII.
		url = URI.create(url).toASCIIString();// 地址中的中文按UTF-8编码后请求
		File myTempFile = new File(savefilePath);
		// The partial file's length is the resume offset; it is 0 when the file does not exist.
		int size = (int) myTempFile.length();
		Log.w("DOWN-TAG", "size:::::;"+size);
		
		RandomAccessFile fos = null;
		InputStream is = null;
		HttpGet httpGet = null;
		CloseableHttpClient client = null;
		try {
			client = HttpClients.createDefault();
			
			httpGet=new HttpGet(url);
			HttpResponse resp = client.execute(httpGet);
			int statu = resp.getStatusLine().getStatusCode();
			// Any status of 400 or above reports -4, which also makes the callback delete the
			// conf.
			if (statu >= 400) {// 下载错误处理
				Message msg = new Message();
				msg.what = -4;
				handler.sendMessage(msg);
				return -4;
			}
			// Only 200 and 206 proceed; any other status below 400, such as a 3xx, reports -2.
			if (statu == HttpStatus.SC_OK || statu == HttpStatus.SC_PARTIAL_CONTENT) {
				if (statu == HttpStatus.SC_MOVED_TEMPORARILY) {
                    // 获得新的重定向的URL地址
                    Header locationHeader = resp.getFirstHeader("Location");
                    if (locationHeader != null) {
                        String newUrl = locationHeader.getValue();
                        if(httpGet!=null){httpGet.abort();}
                        doDownload(newUrl,savefilePath,handler);
                    }
                }
				
				long fileSize = resp.getEntity().getContentLength();
				// Example: a local file of 5000 bytes and a Content-Length of 5000 report
				// completion without downloading again.
				if(fileSize!=0&&fileSize==size){
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					return 1;
				}
				{
					
					System.out.println("FILE SIZE:::" + fileSize);
					httpGet = new HttpGet(url);
					//文件已经存在就续传
					httpGet.addHeader("Range", "bytes=" + size + "-");
					resp = client.execute(httpGet);
					System.out.println("Range   Range  FILE SIZE:::" + resp.getEntity().getContentLength());
					statu = resp.getStatusLine().getStatusCode();
					if (statu >= 400) {// 续传错误处理，如 416 范围无效
						Message msg = new Message();
						msg.what = -4;
						handler.sendMessage(msg);
						return -4;
					}
				}
				is = resp.getEntity().getContent();
				if (is == null)
					throw new RuntimeException("stream is null");
				//判断是否支持断点下载
				Header[] acceptRanges = resp.getHeaders("Accept-Ranges");
			    Header[] contentRanges = resp.getHeaders("Content-Range"); 
			    boolean isRange = true;
			    // A reply other than 206 (the whole file from byte 0) or "Accept-Ranges: none"
			    // disables resuming. When resuming is disabled, the partial file is deleted and
			    // writing starts at 0.
			    if( statu != HttpStatus.SC_PARTIAL_CONTENT || (acceptRanges!=null && acceptRanges.length!=0 && "none".equals(acceptRanges[0].getValue())) ){
			        isRange = false;
			    }
			    Log.w("RANGE-TAG",isRange+"'");
			    if(isRange){
			        // 支持断点下载的
			        Log.w("DOWN-TAG", "我是支持断点下载的了哈。ds.ds.");
			    }else{
			        // 不支持断点下载的
			        Log.w("DOWN-TAG", "我是不支持断点下载的哈。。。。。sdd.d..");
			        size=0;
			        if(myTempFile!=null&&myTempFile.exists()){
						myTempFile.delete();
					}
			    }
				// "rw" creates the file if needed, and the seek puts new bytes after the resumed
				// part, or at 0 after a reset.
				fos = new RandomAccessFile(myTempFile, "rw");
				fos.seek(size);
				Log.w("DOWN-TAG", " length:" + fos.length()+ "  isdown:" + DefineApplication.getInstance().isdownload);
				byte[] buf = new byte[512];
				// The loop stops at end of stream or when the application-wide isdownload flag is
				// cleared; size is reused here as the chunk length. Progress compares bytes on
				// disk with the first response's full length, so a resumed file starts at its
				// existing percentage.
				while (DefineApplication.getInstance().isdownload && (size = is.read(buf)) != -1) {
					fos.write(buf, 0, size);
					Message msg = new Message();
					msg.what = -3;
					msg.arg1 = (int) fileSize;
					msg.arg2 = (int) myTempFile.length();
					handler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = -2;
				handler.sendMessage(msg);
				Log.e("DOWN SOURCE", "STATU: 1::" + statu);
				return -2;
			}
			// No completion is reported when the flag stopped the loop, so the conf and the
			// partial file stay in place for a later resume.
			if (DefineApplication.getInstance().isdownload) {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		} catch (Exception ex) {
			// Exceptions report -11 and return -1, but the conf is kept, so the URL still appears
			// in the resume list.
			ex.printStackTrace();
			Message msg = new Message();
			msg.what = -11;
			handler.sendMessage(msg);
			Log.e("DOWN SOURCE", "STATU:2::" + ex.getMessage());
			return -1;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
				// Aborting releases the connection even after a normal finish. Closing the client
				// also frees the first request's connection and the pool.
				if(httpGet!=null){httpGet.abort();}
				if(client!=null){client.close();}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 1;
	}
	
	/**
	 * 查看是否有任务，有任务就去下载
	 * 
	 * @param mycontext
	 */
	public void xdown(Context mycontext) {
		Log.e("xdown", "xdown1..");
		Log.e("xdown", "iswifi:" + CommUtil.isWifiConnected(mycontext));
		{
			final ArrayList<DownloadConf> downlist = new ArrayList<DownloadConf>();
			
				File root = new File(DefineApplication.MEDIA_ROOT_PATH);
				File f[] = root.listFiles();
				if(f!=null){
					for (File xdfile : f) {
						Log.e("xdown", "file name:" + xdfile.getAbsolutePath());
						if (xdfile.getAbsolutePath().endsWith(".downconf")) {
							Log.e("xdown", "xdfile:" + xdfile.getAbsolutePath());
							DownloadConf conf = null;
							try {
								String text = FileUtil.readText(xdfile.getAbsolutePath());
								conf = JSONObject.parseObject(text, DownloadConf.class);
								downlist.add(conf);
							} catch (Exception ex) {
								Log.e("READ DOWNCONF", "我读取下载配置文件错误:" + ex.getMessage());
							}
						}
					}
					Log.e("READ END LIST", JSONObject.toJSONString(downlist) + "");
					if (downlist.size() == 0) {
						
						return;
					}
					
					showDownload(downlist, false);				
				}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Clients get the binder and register their handlers through it.
		return myBinder;
	}



	@Override
	public void onDestroy() {
		// shutdown lets the queued tasks still run; getExecutors builds a new pool if the service
		// is used again.
		super.onDestroy();
		NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.cancel(notificationId);
		try {
			if (wifiStatusBroadcastReceiver != null) {
				unregisterReceiver(wifiStatusBroadcastReceiver);
			}
		} catch (Exception e) {
			LogUtil.w("解压wifi广播异常");
		}
		if(executors!=null){executors.shutdown();}
	}
	
	/**
	 * Two-phase shutdown: waits up to 60 seconds, then interrupts the running tasks and waits up
	 * to 60 more seconds.
	 */
	void shutdownAndAwaitTermination(ExecutorService pool) {
		if(pool!=null){
			pool.shutdown(); // Disable new tasks from being submitted
			try {
				// Wait a while for existing tasks to terminate
				if (!pool.awaitTermination(60, TimeUnit.SECONDS)) {
					pool.shutdownNow(); // Cancel currently executing tasks
					// Wait a while for tasks to respond to being cancelled
					if (!pool.awaitTermination(60, TimeUnit.SECONDS))
						System.err.println("Pool did not terminate");
				}
			} catch (InterruptedException ie) {
				// (Re-)Cancel if current thread also interrupted
				pool.shutdownNow();
				// Preserve interrupt status
				Thread.currentThread().interrupt();
			}
		}
	}
	
	/**
	 * Each getter stores its handler in a service field, replacing any handler registered before.
	 */
	public class MyBinder extends Binder {
		public DownSourceService getService(Handler callback) {
			callbackHanlder = callback;
			return DownSourceService.this;
		}

		public DownSourceService getContinueDownloadService(Handler _continueDownloadHandler) {
			continueDownloadHandler = _continueDownloadHandler;
			return DownSourceService.this;
		}
	}

	MyBinder myBinder = new MyBinder();
	Handler callbackHanlder = null;
	Handler continueDownloadHandler = null;
	
	/**
	 * 发送 消息 通知更新 续传 界面
	 */
	void showDownload(ArrayList<DownloadConf> downlist, boolean iscache) {
		if (continueDownloadHandler != null) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putSerializable("downlist", downlist);
			data.putBoolean("iscache", iscache);
			msg.setData(data);
			continueDownloadHandler.sendMessage(msg);
		}
	}

}
