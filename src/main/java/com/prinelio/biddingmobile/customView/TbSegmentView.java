/*
 * Lays out a horizontal row of equal-width text buttons built from a string array and keeps one
 * highlighted. setButtonTexts rebuilds the children and restores a selection, setSelectedIndex
 * recolors them, and a button tap selects itself and then reports its text and position.
 */
package com.prinelio.biddingmobile.customView;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;

/**
 * 分段选择控件：一排按钮，点击时选中并回调 onSelectedChanged(按钮文字, 位置)
 */
public class TbSegmentView extends LinearLayout {

    public interface OnSelectedListener {
        void onSelectedChanged(String value, int index);
    }

    private String[] buttonTexts = new String[0];
    private int selectedIndex = 0;
    private OnSelectedListener onSelectedListener;

    public TbSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setButtonTexts(String[] texts) {
        this.buttonTexts = texts;
        removeAllViews();
        // Each button gets zero width and weight 1 so the widths split evenly, with 12dp side and
        // 6dp vertical padding.
        for (int i = 0; i < texts.length; i++) {
            final int index = i;
            TextView button = new TextView(getContext());
            button.setText(texts[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = (int) (6 * getResources().getDisplayMetrics().density);
            button.setPadding(padding * 2, padding, padding * 2, padding);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedIndex(index);
                    if (onSelectedListener != null) {
                        // Reads the current buttonTexts field, which setButtonTexts replaces
                        // together with the buttons.
                        onSelectedListener.onSelectedChanged(buttonTexts[index], index);
                    }
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Keeps the previous selection while it is still in range; e.g. index 3 with two new texts
        // falls back to 0.
        setSelectedIndex(selectedIndex < texts.length ? selectedIndex : 0);
    }

    /**
     * 设置选中位置，不回调监听
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // Every child is cast to TextView, so only views added by setButtonTexts may live here; an
        // out-of-range index is stored but highlights none.
        for (int i = 0; i < getChildCount(); i++) {
            TextView button = (TextView) getChildAt(i);
            boolean selected = i == index;
            button.setSelected(selected);
            button.setBackgroundColor(ContextCompat.getColor(getContext(), selected ? R.color.white : R.color.text_007fe0));
            button.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.text_007fe0 : R.color.white));
        }
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }
}
