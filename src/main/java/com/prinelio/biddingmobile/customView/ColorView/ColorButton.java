/*
 * Button that re-colours itself when the theme changes. The constructor records which theme
 * attributes the layout referenced for background and text colour, with -1 when there was no
 * reference. setTheme re-resolves only those attributes against the new theme.
 */
package com.prinelio.biddingmobile.customView.ColorView;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

/**
 * 支持换肤的 Button：背景和文字颜色
 */
public class ColorButton extends AppCompatButton implements ColorUiInterface {

    private int attr_background = -1;
    private int attr_textColor = -1;

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        attr_background = ViewAttributeUtil.getBackgroundAttribute(attrs);
        attr_textColor = ViewAttributeUtil.getTextColorAttribute(attrs);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTheme(Resources.Theme theme) {
        // Skipping -1 leaves directly set values untouched.
        if (attr_background != -1) {
            ViewAttributeUtil.applyBackgroundDrawable(this, theme, attr_background);
        }
        if (attr_textColor != -1) {
            ViewAttributeUtil.applyTextColor(this, theme, attr_textColor);
        }
    }
}
