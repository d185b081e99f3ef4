/*
 * Draws a progress ring with a percentage label. setMax, setProgress and setCircleWidth store
 * their value and call invalidate. onDraw then rebuilds everything from the current size and
 * fields: a light grey full circle, a coloured arc starting at the top whose sweep follows
 * progress/max, and the integer percentage centred inside.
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
 * 圆环进度条（上传进度），中间显示百分比
 */
public class CircularProgressBar extends View {

    private int max = 100;
    private int progress = 0;
    private float circleWidth = 20;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Values above max are cut to max, so the arc never exceeds a full turn.
        this.progress = Math.min(progress, max);
        invalidate();
    }

    public void setCircleWidth(float circleWidth) {
        this.circleWidth = circleWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is subtracted so the stroke stays inside the view: a 200x200 view with
        // width 20 gets radius 90.
        float radius = Math.min(getWidth(), getHeight()) / 2f - circleWidth / 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.text_007fe0));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The arc starts at -90 degrees, twelve o'clock. Progress 25 of max 100 sweeps 90 degrees
        // clockwise, and max 0 draws no arc instead of dividing by zero.
        canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // Integer division truncates, so progress 1 of max 3 shows "33%".
        String text = (max > 0 ? progress * 100 / max : 0) + "%";
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
