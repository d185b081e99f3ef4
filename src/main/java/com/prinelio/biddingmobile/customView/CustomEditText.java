/*
 * Single-line edit text that reports search requests to one listener. The keyboard search action,
 * the Enter key and a tap released on the right-hand compound drawable all go through
 * performSearch. Each of these triggers is consumed, so the default editor, key or touch handling
 * does not run for it. With no listener set, the trigger is swallowed.
 */
package com.prinelio.biddingmobile.customView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

/**
 * 搜索输入框：软键盘“搜索”、回车或点击右侧搜索图标时回调 onSearchClick
 */
public class CustomEditText extends AppCompatEditText {

    public interface OnSearchClickListener {
        void onSearchClick(android.view.View v);
    }

    private OnSearchClickListener onSearchClickListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    public void setOnSearchClickListener(OnSearchClickListener onSearchClickListener) {
        this.onSearchClickListener = onSearchClickListener;
    }

    private void performSearch() {
        if (onSearchClickListener != null) {
            onSearchClickListener.onSearchClick(this);
        }
    }

    @Override
    public void onEditorAction(int actionCode) {
        if (actionCode == EditorInfo.IME_ACTION_SEARCH) {
            performSearch();
            return;
        }
        super.onEditorAction(actionCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            performSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击右侧搜索图标
        Drawable right = getCompoundDrawables()[2];
        // Index 2 of getCompoundDrawables is the right drawable. The hit area runs from the icon's
        // left edge to the view's right edge. Only ACTION_UP fires, so one tap searches once.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            performSearch();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
