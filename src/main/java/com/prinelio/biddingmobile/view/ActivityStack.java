/*
 * Keeps a singleton list of registered activities, so that every open page can be finished at
 * once, or finished just before the process is killed.
 */
package com.prinelio.biddingmobile.view;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理：记录打开的页面，用于关闭所有页面、退出应用
 */
public class ActivityStack {
    private static ActivityStack instance;
    /**
     * Holds each Activity at most once. BiddingBaseActivity adds itself in onCreate and removes
     * itself in onDestroy.
     */
    private List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有页面
     */
    public void finishAll() {
        // Iterates a copy, so that removals from the list cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        finishAll();
        // Kills the current process after the pages are finished, so no code after this call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
