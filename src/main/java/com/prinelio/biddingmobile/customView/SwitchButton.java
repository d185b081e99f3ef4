/*
 * Draws a two-state switch from three optional bitmaps and flips its state on each completed
 * touch. setImageResource loads the bitmaps and re-measures, onDraw picks the background by
 * isSwitchOn and places a square knob at one end, and performClick is the one place a user toggle
 * happens and the listener is told.
 */
package com.prinelio.biddingmobile.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：开、关两张背景图加一张滑块图，点击切换状态并回调 onSwitched(切换后的状态)
 */
public class SwitchButton extends View {

    public interface OnSwitchListener {
        void onSwitched(boolean isSwitchOn);
    }

    private static final int DEFAULT_WIDTH_DP = 50;
    private static final int DEFAULT_HEIGHT_DP = 30;

    private Bitmap switchOnBkg;
    private Bitmap switchOffBkg;
    private Bitmap slipSwitchButton;
    private boolean isSwitchOn = false;
    private OnSwitchListener onSwitchListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect rect = new Rect();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /**
     * 设置开、关背景图和滑块图
     */
    public void setImageResource(int switchOnBkg, int switchOffBkg, int slipBtn) {
        this.switchOnBkg = BitmapFactory.decodeResource(getResources(), switchOnBkg);
        this.switchOffBkg = BitmapFactory.decodeResource(getResources(), switchOffBkg);
        this.slipSwitchButton = BitmapFactory.decodeResource(getResources(), slipBtn);
        requestLayout();
        invalidate();
    }

    /**
     * Changes the state and redraws without calling the listener, unlike a user tap.
     */
    public void setSwitchState(boolean switchState) {
        this.isSwitchOn = switchState;
        invalidate();
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.onSwitchListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // E.g. at density 3 the wanted size is 150x90 px; an on-background of 200x80 raises it to
        // 200x90, and resolveSize then clamps to the parent's limits. Only the on-background is
        // consulted.
        int width = (int) (DEFAULT_WIDTH_DP * density);
        int height = (int) (DEFAULT_HEIGHT_DP * density);
        if (switchOnBkg != null) {
            width = Math.max(width, switchOnBkg.getWidth());
            height = Math.max(height, switchOnBkg.getHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bkg = isSwitchOn ? switchOnBkg : switchOffBkg;
        if (bkg != null) {
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(bkg, null, rect, paint);
        }
        if (slipSwitchButton != null) {
            //滑块在开时靠右，关时靠左
            int size = getHeight();
            // The knob is a square whose side is the view height; in a 100x60 px view it spans
            // 40..100 when on and 0..60 when off.
            int left = isSwitchOn ? getWidth() - size : 0;
            rect.set(left, 0, left + size, size);
            canvas.drawBitmap(slipSwitchButton, null, rect, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Consuming DOWN is needed to receive the matching UP; each UP toggles once, and other
            // actions go to the superclass.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        isSwitchOn = !isSwitchOn;
        invalidate();
        if (onSwitchListener != null) {
            onSwitchListener.onSwitched(isSwitchOn);
        }
        // The superclass call runs any OnClickListener after the toggle, so it sees the new state.
        return super.performClick();
    }
}
