/*
 * A LinearLayout that can re-skin its background when a theme is applied. The constructors that
 * receive XML attributes record the background attribute through ViewAttributeUtil, and setTheme
 * hands that value with the new theme back to ViewAttributeUtil to redraw the background. A layout
 * built from code alone keeps -1, so theme changes leave it untouched.
 */
package com.prinelio.biddingmobile.customView.ColorView;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 支持换肤的LinearLayout
 */
public class ColorLinearLayout extends LinearLayout implements ColorUiInterface  {
    private int attr_background = -1;
    public ColorLinearLayout(Context context) {
        super(context);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        attr_background = ViewAttributeUtil.getBackgroundAttribute(attrs);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attr_background = ViewAttributeUtil.getBackgroundAttribute(attrs);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * 所有的继承自ColorLinearLayout需要在重载的setTheme中调用super.setTheme()方法，不然无法换肤
     */
    @Override
    public void setTheme(Resources.Theme theme) {
        if(attr_background != -1){

            ViewAttributeUtil.applyBackgroundDrawable(this, theme, attr_background);
        }

    }
}
