/*
 * Shows a reading-settings popup whose constructor reflects the current theme, stored font size
 * and window brightness, and wires each control to this class or an inner seek-bar listener.
 * Choices are not applied here; each is turned into a (type, state) pair for the one registered
 * listener, and without that listener only cancel has an effect.
 */
package com.prinelio.biddingmobile.customView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prinelio.biddingmobile.R;
import com.prinelio.biddingmobile.util.PreferenceUtil;
import com.prinelio.biddingmobile.util.ThemeUtil;

/**
 * 详情页阅读设置弹窗：
 * type 1 = 日间/夜间切换（state 1 = 切到夜间，0 = 切到日间）；
 * type 2 = 字号（state 0~3 = 小、中、大、特大，当前值存于 "font_size"）；
 * type 3 = 亮度（state 为 SeekBar 进度 0~255）
 */
public class SettingPopWindow extends PopupWindow implements View.OnClickListener {

    public interface OnPopWindowItemClickListener {
        void onItemClickListener(int type, int state);
    }

    /**
     * Array position is the font state sent to the listener and matched against "font_size", so
     * the order of these ids matters.
     */
    private static final int[] FONT_IDS = {R.id.font_small, R.id.font_middle, R.id.font_large, R.id.font_xlarge};

    private Activity context;
    private OnPopWindowItemClickListener onItemClickListener;

    public SettingPopWindow(Activity context) {
        super(context);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popwindow_setting, null);

        TextView nightText = (TextView) contentView.findViewById(R.id.setting_night);
        nightText.setText(ThemeUtil.isSunMode(context) ? "夜间模式" : "日间模式");
        nightText.setOnClickListener(this);

        // Defaults to 1, which highlights the second view on first use; a stored value outside
        // 0..3 highlights none.
        int fontSize = (int) PreferenceUtil.get(context, "font_size", 1);
        for (int i = 0; i < FONT_IDS.length; i++) {
            TextView fontText = (TextView) contentView.findViewById(FONT_IDS[i]);
            fontText.setTextColor(ContextCompat.getColor(context, i == fontSize ? R.color.text_007fe0 : R.color.text_5c5c5c));
            fontText.setOnClickListener(this);
        }

        SeekBar brightnessBar = (SeekBar) contentView.findViewById(R.id.seekbar_brightness);
        // A negative value means the window follows the system setting, so the bar starts at half
        // its maximum; otherwise the 0..1 fraction is scaled, e.g. 0.4 of a 255 maximum gives 102.
        float brightness = context.getWindow().getAttributes().screenBrightness;
        brightnessBar.setProgress(brightness < 0 ? brightnessBar.getMax() / 2 : (int) (brightness * brightnessBar.getMax()));
        // The listener is attached after setProgress, so the initial position fires no callback;
        // later changes, from the user or from code, each report type 3 because fromUser is
        // ignored.
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(3, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        contentView.findViewById(R.id.setting_cancel).setOnClickListener(this);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The transparent but non-null background lets outside touches dismiss the focusable
        // window on older platform versions.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setOnItemClickListener(OnPopWindowItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_cancel) {
            dismiss();
            return;
        }
        if (onItemClickListener == null) {
            return;
        }
        // Dismisses first, then derives the state from the mode at click time: day mode yields 1
        // and night mode yields 0.
        if (id == R.id.setting_night) {
            dismiss();
            onItemClickListener.onItemClickListener(1, ThemeUtil.isSunMode(context) ? 1 : 0);
            return;
        }
        // This class only reads "font_size"; saving the chosen index is left to the listener.
        for (int i = 0; i < FONT_IDS.length; i++) {
            if (id == FONT_IDS[i]) {
                dismiss();
                onItemClickListener.onItemClickListener(2, i);
                return;
            }
        }
    }
}
