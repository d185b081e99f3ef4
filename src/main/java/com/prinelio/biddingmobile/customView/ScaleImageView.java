/*
 * Image view driven entirely by its own matrix. Whenever the drawable or view size changes,
 * fitCenter resets the matrix to show the whole drawable centred and records that scale as
 * baseScale. Pinch gestures scale the matrix around the fingers' focus point, between baseScale
 * and four times baseScale, and single-finger moves translate it. Both apply the same matrix
 * instance through setImageMatrix.
 */
package com.prinelio.biddingmobile.customView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 图片查看控件：图片居中适应显示，双指缩放，单指拖动
 */
public class ScaleImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float baseScale = 1f;
    private float lastX;
    private float lastY;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only affects drawing in MATRIX mode.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getCurrentScale();
                float factor = detector.getScaleFactor();
                //缩放范围限制在适应大小到 MAX_SCALE 倍之间
                if (scale * factor < baseScale) {
                    // The factor is clamped so the product lands exactly on the limit. With
                    // baseScale 0.5 the ceiling is 2.0, so scale 1.8 with factor 1.2 (2.16) gets
                    // factor 2.0/1.8 ≈ 1.11.
                    factor = baseScale / scale;
                } else if (scale * factor > baseScale * MAX_SCALE) {
                    factor = baseScale * MAX_SCALE / scale;
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    /**
     * 图片居中并适应控件大小
     */
    private void fitCenter() {
        Drawable drawable = getDrawable();
        // Returns early without a view size, such as during construction, or without an intrinsic
        // drawable size; onSizeChanged fits again once the size is known.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // The fit scales both axes equally and postScale keeps them equal, so the X scale alone is
        // the current scale.
        baseScale = getCurrentScale();
        setImageMatrix(matrix);
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, and the switch below handles panning.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch running. lastX and lastY update on every
                // move, so each delta starts from the previous event and the image does not jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                //抬起一指后，以留下的手指位置作为拖动起点
                int index = event.getActionIndex() == 0 ? 1 : 0;
                // The index of a finger that stays down: 1 if the lifted one was 0, otherwise 0.
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
        }
        return true;
    }
}
