/*
 * Static accessors that read the device's brand, model and Android release string directly from
 * Build and Build.VERSION.
 */
package com.prinelio.biddingmobile.util;

import android.os.Build;

/**
 * @For 手机品牌、型号和系统版本
 */

public class BuildInfoUtil {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
