/*
 * Draws the skip button as a countdown ring. setProgress stores a value cut to 100 and
 * invalidates. onDraw paints a translucent dark disc, a coloured arc from the top sweeping
 * progress percent of a full turn, and the centred label.
 */
package com.prinelio.biddingmobile.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.prinelio.biddingmobile.R;

/**
 * 启动页“跳过”按钮：圆环倒计时进度（0~100），中间显示“跳过”
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;
    private int progress = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.min(progress, MAX);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ring width is 3 dp in pixels; half of it is taken off the radius so the stroke stays
        // inside the view.
        float ringWidth = 3 * getResources().getDisplayMetrics().density;
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x66000000);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.text_007fe0));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Progress 50 sweeps 180 degrees clockwise from twelve o'clock.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Half of (descent+ascent) is negative, so subtracting it lowers the baseline and centres
        // the label vertically on cy.
        canvas.drawText("跳过", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
