/*
 * Answers whether the app lacks any of a set of runtime permissions, keeping only the application
 * context of whatever context it is given.
 */
package com.prinelio.biddingmobile.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 权限校验类
 */
public class PermissionChecker {
    private final Context context;

    public PermissionChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 是否缺少其中任一权限
     */
    public boolean lacksPermissions(String... permissions) {
        // Returns true at the first denied permission; with no arguments the loop is skipped and
        // the result is false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
