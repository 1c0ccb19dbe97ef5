/*
 * Reports whether the app already holds runtime permissions, checked against the application
 * context.
 */
package com.util;

import android.content.pm.PackageManager;

import com.comm.DefineApplication;

/**
 * 外存读取权限检查类
 */
public class PermissionChecker {
    public final static String TAG = PermissionChecker.class.getSimpleName();
    /**
     * The external storage read and write permissions, grouped so the array overload can check
     * both at once.
     */
    public static String[] STORAGE_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    public final static String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static int PERMISSIONS_CODE = 0x01;
    private static PermissionChecker checker = null;

    /**
     * Created lazily on first call. The checks themselves are static and need no instance.
     */
    public static PermissionChecker getInstance() {
        if (checker == null) {
            checker = new PermissionChecker();
        }
        return checker;
    }

    private PermissionChecker() {
    }

    public static boolean checkSelfPermission(String permission) {
        return checkSelfPermission(new String[]{permission});
    }

    /**
     * Stops at the first permission not granted and returns false, and an empty array returns
     * true. Context.checkSelfPermission needs API 23 or later.
     */
    public static boolean checkSelfPermission(String[] permissions) {
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED != DefineApplication.getInstance().checkSelfPermission(permission)) {
                return false;
            }
        }
        return true;
    }
}
