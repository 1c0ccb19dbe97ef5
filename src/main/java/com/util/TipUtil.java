/*
 * Shows long toasts centered vertically on screen, using the application context so that no
 * activity is needed.
 */
package com.util;

import android.view.Gravity;
import android.widget.Toast;

import com.comm.DefineApplication;

public class TipUtil {
    // 在屏幕中间显示 Toast
    public static Toast showBottomTip(String msg) {
        // Returns the toast so the caller can cancel it early.
        Toast toast = Toast.makeText(DefineApplication.getInstance().getApplicationContext(),
                msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // 显示 Toast
        toast.show();
        return toast;
    }

    public static void showBottomTip(int msg){
        Toast toast = Toast.makeText(DefineApplication.getInstance().getApplicationContext(),
                msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // 显示 Toast
        toast.show();
    }

    // 弹出提示框
    public static void showTip(int flag, String hint) {
        // Toasts must be shown from a thread with a Looper, and HttpUtil calls this method from
        // its main-thread handler.
        Toast toast = Toast.makeText(DefineApplication.getInstance().getApplicationContext(),
                hint, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }
}
