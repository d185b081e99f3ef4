/*
 * Schedules and cancels a repeating wakeup alarm that starts a service. Both paths build the same
 * PendingIntent, so cancelService matches what startRepeatingService registered.
 */
package com.prinelio.biddingmobile.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * @For 定时启动服务的工具类
 */

public class AlarmUtil {

    /**
     * 定时重复启动服务
     *
     * @param triggerAtTime   首次启动时间（SystemClock.elapsedRealtime()）
     * @param intervalSeconds 间隔秒数
     * @param cls             服务类
     * @param action          服务的action
     */
    public static void startRepeatingService(Context context, long triggerAtTime, int intervalSeconds,
                                             Class<?> cls, String action) {

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device, so triggerAtTime must
        // come from the same clock. The 1000L keeps the milliseconds product a long, so 60 seconds
        // becomes 60000.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime,
                intervalSeconds * 1000L, getServiceIntent(context, cls, action));
    }

    /**
     * 取消定时启动服务
     */
    public static void cancelService(Context context, Class<?> cls, String action) {

        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        manager.cancel(getServiceIntent(context, cls, action));
    }

    private static PendingIntent getServiceIntent(Context context, Class<?> cls, String action) {

        Intent intent = new Intent(context, cls);
        intent.setAction(action);

        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent, matched on component, action and
        // request code 0. That match is what lets cancel find the alarm that was scheduled.
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
