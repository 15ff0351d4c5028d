/*
 * Draws one horizontal bar filled with a vertical gradient, rounded only at its right end, and a
 * 10 px black patch at the position given to setPatchWidth. animateBar grows the drawn width from
 * the start width to the final width. isWithin tests a touch against the bar's on-screen bounds
 * and its current width.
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

public class BlueHorizontalBarView extends View {
	private int patchEnd;
	private int patchStart;
    private int width;
    private int start;
    /**
     * -1 means use the blue resource gradient, so an opaque white start color, which is also -1 as
     * an int, falls back to the default.
     */
    private int startColor = -1;
    private int endColor = -1;

    public BlueHorizontalBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFinalWidth(int width) {
        this.width = width;
    }
    
    public void setStartWidth(int width) {
        this.start = width;
    }

    public boolean isWithin(int l, int t, int x, int y) {
        int[] loc = new int[2];
        Rect r = new Rect();
        this.getHitRect(r);

        this.getLocationOnScreen(loc);
        // getHitRect is in parent coordinates; shifting by the screen location minus
        // getLeft/getTop moves it to screen coordinates. For example, left 20 shown at screen x
        // 120 shifts the rect by 100.
        r.offset(loc[0] - this.getLeft(), loc[1] - this.getTop());

        return r.contains(x, y) && l > 0 && l <= width;
    }
    
    public int getStartColor() {
    	return startColor;
    }
    
    public void setStartColor(int color) {
    	this.startColor = color;
    }
    
    public int getEndColor() {
    	return endColor;
    }
    
    public void setEndColor(int color) {
    	this.endColor = color;
    }

    public void animateBar() {
        ValueAnimator widthAnimation = ValueAnimator.ofInt(start, width);
        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator widthAnimation) {
                // Overwrites the target width each frame; the last frame leaves it at the final
                // value.
                width = (Integer) widthAnimation.getAnimatedValue();
                invalidate();
            }
        });
        widthAnimation.setDuration(Misc.GRAPH_ANIMATION_DURATION);
        widthAnimation.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint p = new Paint();

        if (startColor == -1) {
            p.setShader(new LinearGradient(0, 0, 0, getHeight(), getResources().getColor(R.color.graphGradientBlueStart), getResources().getColor(R.color.graphGradientBlueEnd), Shader.TileMode.MIRROR));
        } else {
            p.setShader(new LinearGradient(0, 0, 0, getHeight(), startColor, endColor, Shader.TileMode.MIRROR));
        }

        RectF pBound = new RectF(0, 0, width, getHeight());
        canvas.drawRoundRect(pBound, 6, 6, p);
        // Paints over the left rounded corners so only the right end of the bar looks rounded.
        canvas.drawRect(0, 0, 6, getHeight(), p);

        Paint black = new Paint();
        black.setColor(Color.BLACK);
        canvas.drawRect(patchStart, 0, patchEnd, getHeight(), black);
    }
    
    public void setPatchWidth(int width) {
    	this.patchStart = width;
    	// The patch spans 10 px; setPatchWidth(50) draws black from x 50 to 60.
    	this.patchEnd = width + 10;
    }
}
