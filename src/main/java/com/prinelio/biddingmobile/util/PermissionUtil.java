/*
 * Collects the entries of requiredPermissions not yet granted and requests only those in one
 * system call under REQUEST_CODE; PermissionCallback fires only when none are missing.
 */
package com.prinelio.biddingmobile.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * @For 运行时权限申请工具类
 */

public class PermissionUtil {

    /**
     * 应用需要的权限
     */
    public static String[] requiredPermissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE
    };

    /**
     * 权限申请的请求码
     */
    private static final int REQUEST_CODE = 1;

    /**
     * 权限都已授予时回调，否则申请缺少的权限（结果在Activity的onRequestPermissionsResult中处理）
     */
    public static void requestPermissionsWithCallback(Activity activity, PermissionCallback callback) {

        List<String> missing = new ArrayList<>();

        for (String permission : requiredPermissions) {
            // Each entry is checked separately, so permissions already granted, such as
            // install-time ones like INTERNET, are never requested again.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }

        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }

        // For example, if only CAMERA is missing, a one-element array is requested.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    /**
     * 权限授予的回调
     */
    public interface PermissionCallback {
        void onGranted();
    }
}
