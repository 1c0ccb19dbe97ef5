/*
 * Builds and posts status-bar notifications through a NotificationManager cached in a static
 * field. showNotification gets a builder from getNotificationBuilder, which first registers the
 * channel. It then sets the builder to alert only once, stamps the current time and posts it under
 * manageId. cancleNotification removes the notification with that id. The builder method and both
 * public notification methods are annotated for API 26 and above.
 */
package com.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.comm.DefineApplication;
import com.lorvetra.main.estudy.R;

/**
 * 状态栏管理工具类
 * 使用方法:
 * getNotificationBuilder(String title,String content, String channelId) 获取构建器
 * 根据构建器获取Notification notif = builder.build();
 * setOnlyAlertOnce(true);// 仅第一次显示的有动画和声音
 * 判断版本,如果是8.0以上版本,将NotificationChannel设置到NotificationManager
 * getManager().notify(manageId,builder.build());//显示
 * 关闭Notification管理 cancel(manageId);
 */
public class NotificationUtils {
    private static NotificationManager manager;

    public static NotificationManager getManager() {
        // Fetched lazily from the application context and reused by every later call.
        if (manager == null) {
            manager = (NotificationManager) DefineApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static Notification.Builder getNotificationBuilder(String title, String content, String channelId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {//大于等于8.0以上版本
            // 创建一个渠道
            NotificationChannel channel = new NotificationChannel(channelId, DefineApplication.getInstance().getPackageName(),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.canBypassDnd();//可否绕过,免打扰模式
            channel.enableLights(true);//闪光
            channel.setLightColor(Color.RED);//指定闪光是的灯光颜色
            channel.canShowBadge();//桌面launcher消息角标
            channel.enableVibration(true);//是否允许震动
            channel.setSound(null, null);//不设置铃声
            channel.getGroup();//获取渠道组
            channel.setBypassDnd(true);  //设置可以绕过，请勿打扰模式
            channel.setVibrationPattern(new long[]{100, 100, 200});//震动的模式，震3次，第一次100，第二次100，第三次200毫秒
            channel.shouldShowLights();//是否会闪光
            getManager().createNotificationChannel(channel);//创建一个渠道
        }
        // Auto-cancel makes a tap dismiss the notification. The platform requires a small icon
        // before a notification can be posted.
        return new Notification.Builder(DefineApplication.getInstance()).
                setAutoCancel(true)
                .setChannelId(channelId)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.icon);//图标
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void showNotification(String title,String content, int manageId, String channelId, int progress, int maxProgress) {
        Notification.Builder builder = getNotificationBuilder(title, content, channelId);
        builder.setOnlyAlertOnce(true);// 仅第一次显示的有动画和声音
        builder.setDefaults(8);
        builder.setWhen(System.currentTimeMillis());
        // Posting again with the same manageId replaces the notification in place instead of
        // adding a second one.
        getManager().notify(manageId, builder.build());//显示
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void cancleNotification(int manageId) {
        // Uses the same cached manager, so the id must match the one given to showNotification.
        getManager().cancel(manageId);
    }
}
