/*
 * Static device helpers: a device identifier backed by a stored UUID, screen and package queries,
 * highlighting of filter values, and brightness of a single window. Only getDeviceId can write a
 * preference.
 */
package com.prinelio.biddingmobile.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;

import java.util.UUID;

/**
 * @For 设备信息工具类
 */

public class DeviceUtil {

    private static final String DEVICE_UUID_KEY = "device_uuid";

    /**
     * 亮度调节条的最大值
     */
    private static final float BRIGHTNESS_MAX = 255f;

    /**
     * 获取设备标识：ANDROID_ID，取不到时使用保存在本地的UUID
     *
     * @return 非空的设备标识
     */
    public static String getDeviceId(Context context) {

        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // ANDROID_ID is used first; the stored UUID is used only when it is null or empty.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        // A String default makes PreferenceUtil use getString, and the String cast relies on that.
        deviceId = (String) PreferenceUtil.get(context, DEVICE_UUID_KEY, "");

        if (TextUtils.isEmpty(deviceId)) {
            // Generated once and saved, so later calls without an ANDROID_ID return the same value
            // until the app's data is cleared.
            deviceId = UUID.randomUUID().toString();
            PreferenceUtil.put(context, DEVICE_UUID_KEY, deviceId);
        }

        return deviceId;
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 应用进程名，即包名（FileProvider的authority前缀）
     */
    public static String getProcessName(Context context) {
        return context.getPackageName();
    }

    /**
     * 是否安装了某个应用
     *
     * @param packageName 应用包名
     */
    public static boolean isPackageInstalled(Context context, String packageName) {

        try {
            // NameNotFoundException is the only sign that the package is absent; flags 0 asks for
            // no extra package details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 筛选值不为空且不是"全部"时，高亮显示
     */
    public static void setTextColorUnlessAll(Context context, TextView textView, String value) {

        // Only ever sets the highlight color and never resets it; a null, empty or "全部" value
        // leaves the TextView's current color unchanged.
        if (!TextUtils.isEmpty(value) && !value.equals("全部")) {
            setDefaultTextColor(context, textView);
        }
    }

    /**
     * 设置高亮颜色
     */
    public static void setDefaultTextColor(Context context, TextView textView) {
        textView.setTextColor(ContextCompat.getColor(context, R.color.text_007fe0));
    }

    /**
     * 设置当前窗口亮度
     *
     * @param state 亮度调节条的进度
     */
    public static void setScreenBrightness(Activity activity, int state) {

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps progress 0 to 255 onto the window's 0.0 to 1.0 range, so 128 gives about 0.50. The
        // float divisor avoids integer division to 0.
        lp.screenBrightness = state / BRIGHTNESS_MAX;
        activity.getWindow().setAttributes(lp);
    }
}
