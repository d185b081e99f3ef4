/*
 * View whose background can follow a theme switch. It remembers the theme attribute its layout
 * background referenced, and setTheme re-reads that attribute from the given theme. A value of -1
 * means no reference, and the background stays as it is.
 */
package com.prinelio.biddingmobile.customView.ColorView;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

/**
 * 支持换肤的分割线 View
 */
public class ColorView extends View implements ColorUiInterface {
    private int attr_background = -1;

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attr_background = ViewAttributeUtil.getBackgroundAttribute(attrs);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTheme(Resources.Theme theme) {
        if (attr_background != -1) {
            ViewAttributeUtil.applyBackgroundDrawable(this, theme, attr_background);
        }
    }
}
