/*
 * Stores the day/night choice as an int preference and maps it to DayTheme or NightTheme.
 * applyActivityTheme sets the chosen style on an Activity, and applyTheme pushes a Theme down a
 * view tree to each ColorUiInterface view.
 */
package com.prinelio.biddingmobile.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.customView.ColorView.ColorUiInterface;

/**
 * 日间/夜间主题工具，模式保存在偏好设置 "night_mode"（1 = 夜间，0 = 日间）
 */
public class ThemeUtil {

    private static final String KEY_NIGHT_MODE = "night_mode";

    /**
     * 是否为日间模式
     */
    public static boolean isSunMode(Context context) {
        // Any stored value other than 1, including the default 0 when nothing is stored, counts as
        // day mode.
        return getNightMode(context) != 1;
    }

    /**
     * 1 = 夜间，0 = 日间
     */
    public static int getNightMode(Context context) {
        // An Integer default makes PreferenceUtil read with getInt, and the returned Integer is
        // unboxed here.
        return (int) PreferenceUtil.get(context, KEY_NIGHT_MODE, 0);
    }

    /**
     * 切换日间/夜间模式
     */
    public static void toggleNightMode(Context context) {
        // Reads and then writes, so 1 becomes 0 and any other value becomes 1.
        PreferenceUtil.put(context, KEY_NIGHT_MODE, getNightMode(context) == 1 ? 0 : 1);
    }

    public static int getThemeResId(Context context) {
        return isSunMode(context) ? R.style.DayTheme : R.style.NightTheme;
    }

    /**
     * 按当前模式设置 Activity 主题（在 setContentView 之前调用）
     */
    public static void applyActivityTheme(Activity activity) {
        activity.setTheme(getThemeResId(activity));
    }

    /**
     * 遍历控件树，让所有支持换肤的控件按新主题刷新
     */
    public static void applyTheme(View rootView, Resources.Theme theme) {
        if (rootView instanceof ColorUiInterface) {
            ((ColorUiInterface) rootView).setTheme(theme);
        }
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            // Depth-first: a view that is both a ColorUiInterface and a ViewGroup is themed before
            // its children.
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTheme(group.getChildAt(i), theme);
            }
        }
    }
}
