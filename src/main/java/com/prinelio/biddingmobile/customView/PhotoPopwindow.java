/*
 * Full-width popup offering photo choices; the caller's listener receives clicks on all three
 * items and decides what each does. Showing through showAtLocation dims the host activity's window
 * to half opacity. The dismiss listener restores full opacity whichever way the popup closes.
 */
package com.prinelio.biddingmobile.customView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.prinelio.biddingmobile.R;

/**
 * 选择图片弹窗：拍照（R.id.xiangji）、相册（R.id.share_ll）、取消，点击交给调用方的监听处理
 */
public class PhotoPopwindow extends PopupWindow {

    private Activity context;

    public PhotoPopwindow(final Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_photo, null);
        view.findViewById(R.id.xiangji).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.share_ll).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.photo_cancel).setOnClickListener(itemsOnClick);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The transparent background means only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The window is dimmed after showing. Only this show method dims, so other show calls
        // leave the window unchanged.
        backgroundAlpha(context, 0.5f);
    }

    /**
     * 设置窗口背景透明度：显示时变暗，关闭时恢复 1f
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Alpha applies to the whole activity window. The attributes are read, changed and written
        // back so the change takes effect.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
}
