/*
 * Draws two adjacent bar segments: a blue gradient from 0 to width1 and, after a 5 px gap, a red
 * gradient width2 wide with a rounded right end. animateBar grows both widths together from their
 * start values. The two hit tests split touches between the segments using the current widths, so
 * they follow the bar during the animation.
 */
package com.dralatix.averoandroid.widgets;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.constants.Misc;

public class BlueRedHorizontalBarView extends View {
    private int width1;
    private int start1;
    private int width2;
    private int start2;

    public BlueRedHorizontalBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinalWidths(int width1, int width2) {
        this.width1 = width1;
        this.width2 = width2;
    }
    
    public void setStartWidths(int width1, int width2) {
        this.start1 = width1;
        this.start2 = width2;
    }

    /**
     * Returns true if the point is within the blue section.
     */
    public boolean isWithinBlue(int l, int t, int x, int y) {
        int[] loc = new int[2];
        Rect r = new Rect();
        this.getHitRect(r);

        this.getLocationOnScreen(loc);
        r.offset(loc[0] - this.getLeft(), loc[1] - this.getTop());

        // The hit rect is moved into screen coordinates; l counts as blue from 1 through width1 +
        // 5, so the gap belongs to the blue part. With width1 100, l 105 is blue.
        return r.contains(x, y) && l > 0 && l <= width1 + 5;
    }

    /**
     * Returns true if the point is within the red section.
     */
    public boolean isWithinRed(int l, int t, int x, int y) {
        int[] loc = new int[2];
        Rect r = new Rect();
        this.getHitRect(r);

        this.getLocationOnScreen(loc);
        r.offset(loc[0] - this.getLeft(), loc[1] - this.getTop());

        // Red covers l from width1 + 6 through width1 + 5 + width2, e.g. 106 to 155 for widths 100
        // and 50; 156 is in neither.
        return (r.contains(x, y) && l > (width1 + 5) && l <= (width1 + 5 + width2));
    }

    public void animateBar() {
        ValueAnimator widthAnimation = ValueAnimator.ofInt(start1, width1);
        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator widthAnimation) {
                width1 = (Integer) widthAnimation.getAnimatedValue();
                invalidate();
            }
        });
        
        ValueAnimator widthAnimation2 = ValueAnimator.ofInt(start2, width2);
        widthAnimation2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator widthAnimation2) {
                width2 = (Integer) widthAnimation2.getAnimatedValue();
                invalidate();
            }
        });
        AnimatorSet animationSet = new AnimatorSet();  
        // The set's duration applies to both animators, so the segments finish together.
        animationSet.setDuration(Misc.GRAPH_ANIMATION_DURATION);
        animationSet.playTogether(widthAnimation, widthAnimation2);
        animationSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint p = new Paint();

        p.setShader(new LinearGradient(0, 0, 0, getHeight(), getResources().getColor(R.color.graphGradientBlueStart),
                getResources().getColor(R.color.graphGradientBlueEnd), Shader.TileMode.MIRROR));

        canvas.drawRect(0, 0, width1, getHeight(), p);

        int clearPoint = width1;
        Paint clear = new Paint();
        clear.reset();
        clear.setColor(getResources().getColor(android.R.color.transparent));
        // The 5 px after width1 is where blue stops and red has not begun; it is painted with a
        // transparent color.
        canvas.drawRect(clearPoint, 0, clearPoint + 5, getHeight(), clear);

        p.reset();
        p.setShader(new LinearGradient(0, 0, 0, getHeight(), getResources().getColor(R.color.graphGradientRedStart),
                getResources().getColor(R.color.graphGradientRedEnd), Shader.TileMode.MIRROR));

        RectF pBound = new RectF(clearPoint + 5, 0, clearPoint + 5 + width2, getHeight());

        canvas.drawRoundRect(pBound, 6, 6, p);
        // Squares the red segment's left corners so only its right end is rounded.
        canvas.drawRect(clearPoint + 5, 0, clearPoint + 5 + 6, getHeight(), p);
    }
}
