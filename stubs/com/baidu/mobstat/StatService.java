package com.baidu.mobstat;

import android.content.Context;

/**
 * 百度统计 SDK 的替代实现（stubs/）：统计的替身，不采集也不上报，两个方法什么都不做。
 */
public class StatService {

    /**
     * Baidu Mobile Stat starts page timing here; this stub records nothing.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
