/*
 * Hides the soft keyboard by passing the given view's window token to InputMethodManager, so the
 * view should be attached to the window that shows the keyboard.
 */
package com.prinelio.biddingmobile.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * @For 软键盘工具类
 */

public class KeyboardUtil {

    /**
     * 隐藏软键盘
     *
     * @param view 当前获得输入焦点的控件
     */
    public static void hideKeyboard(View view, Context context) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
