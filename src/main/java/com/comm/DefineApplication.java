/*
 * Application subclass that acts as a process-wide hub for storage paths, a shared single-thread
 * executor, a stack of open activities and two dialogs drawn over currActivity. onCreate stores
 * the singleton and runs initApp only when the AUTH-SP preference authtip-status equals "yes".
 * initApp creates the folders, installs the exception handler, opens the database and image
 * loader, and two seconds later sets the push alias from the first stored user. Activities
 * register through addActivity and are finished singly or all at once, and AppExit tears down
 * notifications, services and activities together.
 */
package com.comm;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.db.DBManager;
import com.lorvetra.main.estudy.R;
import com.services.DownSourceService;
import com.services.MediaPlayService;
import com.util.BitmapCache;
import com.util.CommUtil;
import com.util.DocumentsUtils;
import com.util.SPUtil;
import com.util.ViewUtil;
import com.vo.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefineApplication extends Application {

    /**
     * Evaluated once at class load, so every path built from it is fixed to the external storage
     * root found at that moment.
     */
    public static String SD_PATH = Environment.getExternalStorageDirectory()+"/";
    public static String ROOT_PATH = SD_PATH+"avgo/";
    public static final String APP_FOLDER_NAME = "avgo";

    public static final String VIDEO_PHOTO_PATH = "/photo";
    public static final String AUDIO_DATA_TEXT_NAME = "audio.txt";
    public static final String VIDEO_DATA_TEXT_NAME = "video.txt";
    public static String MEDIA_FOLDER_NAME = "medias";

    public static final String VIDEO_DIR = "/.video";
    public static final String AUDIO_DIR = "/.audio";
    public static final String CONFIG_NAME = "conf.conf";

    /**
     * ROOT_PATH already ends with a slash, so with SD_PATH "/sdcard/" this becomes
     * "/sdcard/avgo//medias/"; the filesystem treats the doubled separator as one.
     */
    public static String MEDIA_ROOT_PATH = ROOT_PATH+"/"+MEDIA_FOLDER_NAME+"/";
    public static String PLAYCACHE_ROOT_PATH = ROOT_PATH+"/playcaches/";

    public static  String MEDIA_CACHE_PATH = ROOT_PATH+"/mediaCache/";
    public static  String BOOK_CACHE_PATH = ROOT_PATH+"/bookCache/";
    public static  String DOWN_APK_PATH = ROOT_PATH+"/downApk/";

    /**
     * A single worker thread shared app-wide, so tasks submitted here run one at a time.
     */
    public static ExecutorService executorService = Executors.newScheduledThreadPool(1);
    public static boolean isExit = false;
    public static boolean isTipUpdate = false;
    /**
     * Assigned in onCreate; getInstance returns null if it is called before the Application has
     * been created.
     */
    static DefineApplication instance = null;

    /**
     * Created lazily by addActivity. The finish methods check it for null, but currentActivity
     * does not, so it throws if no activity has been added or all have been removed.
     */
    private static Stack<Activity> activityStack ;

    /**
     * showLoadingDialog and showPayLoadingDialog build their dialogs on this field, so it must
     * point at a live activity before either is called.
     */
    public Activity currActivity = null;

	/**
	 * Cleared by AppExit; nothing in this class sets it back to true.
	 */
	public boolean isdownload = true;

    /**
     * At most one loading dialog and one pay dialog are held. Showing a new one first dismisses
     * the previous one if it is still visible.
     */
    Dialog dialog = null;
    Dialog paydialog= null;


    //用户已购买的音视频权限
    public List<String> buyMediasAuth = new ArrayList<String>();
    public static int REQUEST_CODE = -1;



	/**
	 * Creates the root folder before the media folder inside it. The log line records whether the
	 * media folder already existed before creation.
	 */
	public void createDIR(){
    	
    	File rootDir = new File(ROOT_PATH);
    	DocumentsUtils.mkdirs(getApplicationContext(), rootDir);
    	
    	File mediaDir = new File(MEDIA_ROOT_PATH);

    	Log.e("APPMEDIA_ROOT_PATH","MEDIA FOLRD EXIST:"+mediaDir.exists());
    	DocumentsUtils.mkdirs(getApplicationContext(), mediaDir);
    	
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // MODE_MULTI_PROCESS makes the file be reread when it has changed, so a value written by
        // another process is picked up.
        SharedPreferences sharedPre = getSharedPreferences("AUTH-SP",Context.MODE_MULTI_PROCESS);
        String authtip = sharedPre.getString("authtip-status","");
        // Any other value, including the "" returned for a missing key, skips initApp. The
        // directories, crash handler, database and image loader then stay uninitialised until
        // initApp is called.
        if("yes".equals(authtip)){
            initApp();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void initApp(){

        createDIR();

        /*捕捉异常*/
        ExceptionHandler.getInstance().init(getApplicationContext());

        // The database is initialised here, before the delayed task below queries it for users.
        DBManager.getInstance().init();
        CommUtil.initImageLoader(getApplicationContext());

        // Handler() binds to the looper of the calling thread, so when this runs from onCreate the
        // task runs on the main thread 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                List<User> listuser = DBManager.getInstance().listUsers();
                if(null != listuser && listuser.size() != 0){

                    // The first row returned is treated as the logged-in user; a null or empty
                    // list skips alias registration.
                    User loginUser = listuser.get(0);
                    // The callback body is empty, so the result of setting the alias is not acted
                    // on.
                    JPushInterface.setAlias(getApplicationContext(), loginUser.getUsername(), new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {

                        }
                    });
                }
            }
        },2000);

    }

    public static synchronized DefineApplication getInstance() {
        return instance;
    }


    /**
     * Settings go through the SPUtil.SP_NAME file in the same multi-process mode that onCreate
     * uses for AUTH-SP.
     */
    public SharedPreferences getSP() {
        return  getSharedPreferences(SPUtil.SP_NAME, Context.MODE_MULTI_PROCESS);
    }


    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * 获取当前Activity（堆栈中最后一个入栈的）
     */
    public Activity currentActivity() {
        // Throws NullPointerException before the first addActivity and NoSuchElementException on
        // an empty stack.
        return activityStack.lastElement();
    }

    /**
     * 结束当前Activity（堆栈中最后一个入栈的）
     */
    public void finishActivity() {
        // Only the null case is checked; an empty stack still makes lastElement throw.
        if(activityStack!=null){
            finishActivity(activityStack.lastElement());
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null && activityStack!=null) {
            // The activity is removed before finish is called, so the stack never holds an
            // activity that this method has finished.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        if(activityStack!=null){
            // 遍历副本，避免在遍历时从堆栈移除元素
            for (Activity activity : new ArrayList<Activity>(activityStack)) {
                if (activity.getClass().equals(cls)) {
                    finishActivity(activity);
                }
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        if(activityStack!=null){
            // Activities are finished without being removed one by one, and the stack is emptied
            // in a single clear afterwards, which keeps the indices stable during the loop.
            int size=activityStack.size();
            for (int i = 0; i < size; i++) {
                if(activityStack.get(i) != null){
                    activityStack.get(i).finish();
                }
            }
            activityStack.clear();

        }
    }

    public void AppExit() {
        // Any exception silently aborts the remaining steps, so a failure early on leaves later
        // services or activities untouched.
        try {

            // Teardown order: the media cache delete broadcast goes out, three notifications are
            // cancelled, downloads are flagged off, both services are stopped, and then every
            // activity is finished.
            sendBroadcast(new Intent(OperationCode.DELETE_MEDIA_CACHE_ACTION));

            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(DownSourceService.notificationId);
            notificationManager.cancel(OperationCode.MEDIA_PLAY_NOTIF);
            notificationManager.cancel(DownSourceService.downloadNotificationId);

            isdownload = false;

            Intent intentService = new Intent();
            intentService.setAction(DownSourceService.DOWN_ACTION);
            // Since Android 5.0, service intents must not be implicit, and setting the package
            // lets stopService accept this action-based intent.
            intentService.setPackage(getPackageName());
            stopService(intentService);

            Intent playintentService = new Intent();
            playintentService.setAction(MediaPlayService.MEDIA_PLAY_ACTION);
            playintentService.setPackage(getPackageName());
            stopService(playintentService);

            finishAllActivity();

        } catch (Exception e) {

        }
    }

    public void showLoadingDialog(Activity act ,String loadingInfo){

        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
         dialog = new Dialog(currActivity, R.style.CustomDialog);

        LayoutInflater inflater = (LayoutInflater)currActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_loading_dialog, null);
        TextView loadTipText = (TextView)layout.findViewById(R.id.load_tip_textview);
        // A loadingInfo that CommUtil.isEmpty reports as empty falls back to a built-in default
        // message.
        loadTipText.setText(CommUtil.isEmpty(loadingInfo) ? "\u8bf7\u7a0d\u540e..." : loadingInfo);
        dialog.setContentView(layout);
        dialog.show();

    }



    public void dismisLoadingDialog(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public void showPayLoadingDialog(int payIconId,int payNameId){

        if(paydialog != null && paydialog.isShowing()){
            paydialog.dismiss();
        }
        paydialog = new Dialog(currActivity, R.style.transparentActivityStyle);

        LayoutInflater inflater = (LayoutInflater)currActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.activity_wxpay, null);

        ImageView wayIcon = ViewUtil.findView(layout, R.id.way_icon);
        TextView wayName = ViewUtil.findView(layout,R.id.way_name);
        wayIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(payIconId, currActivity));
        wayName.setText(payNameId);
        final LinearLayout imagelayout = ViewUtil.findView(layout,R.id.imageview_layout);

        // 轮流高亮三个圆点，每300ms切换一次
        mainHandler.removeCallbacksAndMessages(null);
        // The runnable reposts itself every 300 ms and keeps running until dismisPayLoadingDialog
        // removes it. The removeCallbacksAndMessages call above stops any animation left over from
        // a previous pay dialog.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                // Every dot is reset to the plain drawable, then only child imageIndex % 3 gets
                // the highlighted one, which relies on the layout having at least three children.
                int len = imagelayout.getChildCount();
                for(int i=0;i<len;i++){
                    ImageView view = (ImageView)imagelayout.getChildAt(i);
                    view.setImageResource(R.drawable.icon_hs_round_image);
                }
                // imageIndex is never reset, so it keeps counting across dialogs. Starting from 0,
                // the first tick highlights child 1, then child 2, then child 0 (3 % 3), and so
                // on.
                imageIndex++;
                ImageView view = (ImageView)imagelayout.getChildAt(imageIndex%3);
                view.setImageResource(R.drawable.icon_bs_round_image);
                mainHandler.postDelayed(this,300);
            }
        });

        paydialog.setContentView(layout);
        paydialog.show();

    }

    /**
     * Created together with the Application object, so it is bound to the main thread's looper and
     * the dot animation runs there.
     */
    Handler mainHandler = new Handler();
    int imageIndex = 0;

    public void dismisPayLoadingDialog(){

        // Callbacks are removed before the dismiss, so the animation stops updating the dialog's
        // views.
        mainHandler.removeCallbacksAndMessages(null);

        if(paydialog != null && paydialog.isShowing()){
            paydialog.dismiss();
        }

    }

}
