package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.jude.rollviewpager.HintView;

/**
 * RollViewPager 的替代实现（stubs/）：一排小圆点，当前页用 focusColor，其余用 normalColor。
 */
public class ColorPointHintView extends LinearLayout implements HintView {

    private static final int DOT_DP = 6;

    private final int focusColor;
    private final int normalColor;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        setOrientation(HORIZONTAL);
    }

    @Override
    public void initView(int length, int gravity) {
        removeAllViews();
        setGravity(gravity);
        int size = Math.round(DOT_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < length; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == current ? focusColor : normalColor);
            getChildAt(i).setBackground(circle);
        }
    }
}
