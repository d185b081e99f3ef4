/*
 * Shows short or long toasts through one shared Toast instance and ignores a null context or an
 * empty message. The first call creates the toast, and each later call puts the new text and
 * duration on the same instance before showing it again.
 */
package com.prinelio.biddingmobile.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * @For 提示工具类，复用同一个Toast，空消息不提示
 */

public class ToastUtil {

    /**
     * Created on the first call and reused by every call after it.
     */
    private static Toast toast;

    public static void showShort(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }

    /**
     * 显示提示
     *
     * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void showToast(Context context, String message, int duration) {

        if (context == null || TextUtils.isEmpty(message)) return;

        if (toast == null) {
            // Built from the application context, so the cached toast holds no reference to the
            // Activity that first called it.
            toast = Toast.makeText(context.getApplicationContext(), message, duration);
        } else {
            // Reuses the shared instance in place instead of creating another toast.
            toast.setText(message);
            toast.setDuration(duration);
        }

        toast.show();
    }
}
