/*
 * Reads and writes the private "config" SharedPreferences file, choosing the typed getter or
 * setter from the runtime class of the value or the default. A key must be read with a default of
 * the type it was written with, or SharedPreferences throws ClassCastException.
 */
package com.prinelio.biddingmobile.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @For 本地配置读写，按值的类型存取（String、int、boolean）
 */

public class PreferenceUtil {

    private static final String FILE_NAME = "config";

    /**
     * 保存配置
     *
     * @param key   键
     * @param value 值，按其类型保存
     */
    public static void put(Context context, String key, Object value) {

        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();

        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type, such as a Long, is stored as its toString text, and a null value
            // removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }

        // apply updates memory at once and writes to disk in the background, so a get that follows
        // sees the new value.
        editor.apply();
    }

    /**
     * 读取配置
     *
     * @param key          键
     * @param defaultValue 默认值，按其类型读取
     * @return 读到的值，调用方按默认值的类型转换
     */
    public static Object get(Context context, String key, Object defaultValue) {

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }

        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
