/*
 * Draws a white outlined frame centred over a camera preview and, on each touch-down, asks the
 * hosting context to focus when it implements IAutoFocus.
 */
package com.mk.jiujpayclientmid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 相机预览上的取景框；触摸时让宿主 Activity（IAutoFocus）对焦
 */
public class RectOnCamera extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RectOnCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp, so on a screen with density 2 it is 6 px wide.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A card's proportions (85.6 x 54 mm), 80% of the width, centred.
        float width = getWidth() * 0.8f;
        // For a 1080 x 1920 view: width 864, height 864 * 54 / 85.6 ≈ 545, left 108, top ≈ (1920 -
        // 545) / 2 ≈ 687.5.
        float height = width * 54 / 85.6f;
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        canvas.drawRect(left, top, left + width, top + height, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A host that does not implement IAutoFocus gets no call, and the touch is still consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getContext() instanceof IAutoFocus) {
            ((IAutoFocus) getContext()).autoFocus();
        }
        // Returning true for every event claims the whole gesture, so views under the frame
        // receive no touches.
        return true;
    }

    public interface IAutoFocus {

        void autoFocus();
    }
}
