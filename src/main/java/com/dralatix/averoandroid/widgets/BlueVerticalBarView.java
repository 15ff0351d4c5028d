/*
 * Draws a vertical bar that grows up from the bottom edge with a left-to-right blue gradient,
 * animating its height from the start value to the final value. The height field is both target
 * and current value: animateBar overwrites it with each animated step, and isWithin reads it to
 * test touches against the filled part. An optional 10 px black patch marks a level above the
 * bottom.
 */
package com.dralatix.averoandroid.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.constants.Misc;

/**
 * A simple blue vertical progress bar. Animates.
 */
public class BlueVerticalBarView extends View {

    /**
     * Final height before animateBar, then the currently drawn height while it runs, ending at the
     * final height when a run completes.
     */
    private int height;
    private int start;
    private int patch;

    public BlueVerticalBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinalHeight(int height) {
        this.height = height;
    }

    public void setStartHeight(int start) {
        this.start = start;
    }

    public boolean isWithin(int x, int y, int touchX, int touchY) {
        int[] location = new int[2];
        Rect frame = new Rect();
        getHitRect(frame);
        getLocationOnScreen(location);
        // The hit rect is in parent coordinates; shifting it by screen location minus left and top
        // gives the view's screen rectangle, which touchX and touchY are tested against.
        frame.offset(location[0] - getLeft(), location[1] - getTop());

        // y is in view coordinates, and the filled part runs from above getHeight() - height down
        // to the bottom; a 200 px view with height 50 accepts y from 151 to 200. x is not used.
        return frame.contains(touchX, touchY) && (y > getHeight() - this.height && y <= getHeight());
    }

    public void animateBar() {
        ValueAnimator barHeightAnimation = ValueAnimator.ofInt(start, height);
        barHeightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                height = (Integer) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        barHeightAnimation.setDuration(Misc.GRAPH_ANIMATION_DURATION);

        barHeightAnimation.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, getResources().getColor(R.color.graphGradientBlueStart), getResources().getColor(R.color.graphGradientBlueEnd), Shader.TileMode.MIRROR));
        canvas.drawRoundRect(new RectF(0, getHeight() - height, getWidth(), getHeight()), 6, 6, paint);

        // square off the bottom end of the bar
        if (height > 0) {
            canvas.drawRect(0, getHeight() - 6, getWidth(), getHeight(), paint);
        }

        // see if we have black patch, if so, draw it
        Paint blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        if (patch > 0) {
            // The 10 px patch has its bottom edge patch pixels above the view bottom; patch 30 in
            // a 200 px view spans y 160 to 170.
            canvas.drawRect(0, getHeight() - patch - 10, getWidth(), getHeight() - patch, blackPaint);
        }
    }

    public void setPatch(int patch) {
        this.patch = patch;
    }
}
