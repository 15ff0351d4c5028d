/*
 * Draws a horizontal bar of up to three vertically shaded segments, blue, yellow and gray from
 * left to right, each followed by a 5-pixel gap, and tells which segment a touch falls in. Callers
 * set target widths with setFinalWidths and start widths with setStartWidths, then call
 * animateBar, which grows all three widths together and redraws each frame. Drawing, hit tests and
 * the animators share the width fields, so hit ranges follow the bar while it grows. Except while
 * animating, the last segment gets a rounded end, and setPatchWidth places a 10-pixel black strip
 * over the bar.
 */
package com.dralatix.averoandroid.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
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

public class BlueYellowGrayHorizontalBarView extends View{
    /**
     * Target widths until animateBar runs; the animators then overwrite them each frame, ending at
     * the targets.
     */
    private int width1, width2, width3;
    private int start1, start2, start3;
    /**
     * Both start at 0, so the strip is empty until setPatchWidth is called.
     */
    private int patchStart,patchEnd;
    private Paint paint=new Paint();
    private boolean isAnimating;
    public BlueYellowGrayHorizontalBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setFinalWidths(int width1, int width2, int width3){
        this.width1=width1;
        this.width2=width2;
        this.width3=width3;
    }
    public void setStartWidths(int width1, int width2, int width3){
        start1=width1;
        start2=width2;
        start3=width3;
    }
    /**
     * Moves the hit rectangle from parent to screen coordinates to test the raw touch point, then
     * checks the view-local x; the blue range includes the gap after it, so width1 = 100 gives x
     * in (0, 105].
     */
    public boolean isWithinBlue(int x, int y, int rawX,int rawY){
        int[] location = new int[2];
        Rect rect=new Rect();
        getHitRect(rect);
        getLocationOnScreen(location);
        rect.offset(location[0]-getLeft(),location[1]-getTop());
        if (rect.contains(rawX, rawY) && x>0 && x<=width1+5){
            return true;
        }
        return false;

    }
    public boolean isWithinYellow(int x, int y, int rawX, int rawY){
        int[] location = new int[2];
        Rect rect=new Rect();
        getHitRect(rect);
        getLocationOnScreen(location);
        rect.offset(location[0]-getLeft(),location[1]-getTop());
        // With width1 = 100 and width2 = 50 this is x in (105, 155].
        if (rect.contains(rawX, rawY) && x>(width1+5)&& x<=(width1+5)+width2){
            return true;
        }
        return false;
    }
    public boolean isWithinGray(int x, int y, int rawX, int rawY){
        int[] location = new int[2];
        Rect rect=new Rect();
        getHitRect(rect);
        getLocationOnScreen(location);
        rect.offset(location[0]-getLeft(),location[1]-getTop());
        // With widths 100, 50 and 30 this is x in (155, 190].
        if (rect.contains(rawX, rawY) && x>(width1+5)+width2&& x<=(width1+5)+width2+5+width3){
            return true;
        }
        return false;
    }
    /**
     * setStartWidths and setFinalWidths must run first, since each animator is built once from the
     * start field to the current width field and plays for the shared graph duration.
     */
    public void animateBar(){
        ValueAnimator animator1=ValueAnimator.ofInt(start1,width1);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                width1= (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator animator2=ValueAnimator.ofInt(start2,width2);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                width2= (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator animator3=ValueAnimator.ofInt(start3,width3);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                width3= (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        AnimatorSet set=new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating=true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating=false;

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating=false;

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.setDuration(Misc.GRAPH_ANIMATION_DURATION);
        set.playTogether(animator1,animator2,animator3);
        set.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Running left edge: each drawn segment advances it by its width plus the gap, and a zero
        // width skips both.
        int currentWidth=0;
        // Keeps the last segment's gradient for the cap; it stays null when every width is zero,
        // so no cap is drawn.
        LinearGradient shader = null;
        if (width1>0) {
            paint.reset();
            shader=new LinearGradient(0, 0, 0, getHeight(), getResources().getColor(R.color.graphGradientBlueStart), getResources().getColor(R.color.graphGradientBlueEnd), Shader.TileMode.MIRROR);
            paint.setShader(shader);
            canvas.drawRect(currentWidth, 0, width1 + currentWidth, getHeight(), paint);
            paint.reset();
            // A transparent fill leaves the pixels under it unchanged, so this rectangle only
            // reserves the gap.
            paint.setColor(getResources().getColor(android.R.color.transparent));
            currentWidth=width1+currentWidth;
            canvas.drawRect(currentWidth,0,currentWidth+5,getHeight(),paint);
            currentWidth+=5;

        }
        if (width2>0){
            paint.reset();
            shader = new LinearGradient(0, 0, 0, getHeight(), getResources().getColor(R.color.graphGradientYellowStart), getResources().getColor(R.color.graphGradientYellowEnd), Shader.TileMode.MIRROR);
            paint.setShader(shader);
            canvas.drawRect(currentWidth, 0, width2+currentWidth,getHeight(),paint);
            paint.reset();
            paint.setColor(getResources().getColor(android.R.color.transparent));
            currentWidth=width2+currentWidth;
            canvas.drawRect(currentWidth,0,currentWidth+5,getHeight(),paint);
            currentWidth+=5;

        }
        if (width3>0){

            paint.reset();
            shader = new LinearGradient(0, 0, 0, getHeight(), getResources().getColor(R.color.graphGradientGrayStart), getResources().getColor(R.color.graphGradientGrayEnd), Shader.TileMode.MIRROR);
            paint.setShader(shader);
            canvas.drawRect(currentWidth, 0, currentWidth+width3,getHeight(),paint);
            paint.reset();
            paint.setColor(getResources().getColor(android.R.color.transparent));
            currentWidth=width3+currentWidth;
            canvas.drawRect(currentWidth,0,currentWidth+5,getHeight(),paint);
            currentWidth+=5;
        }
        // rounded cap at the end of the last drawn segment
        if (!isAnimating && shader != null) {
            paint.reset();
            paint.setShader(shader);
            // With only blue at width 100, currentWidth is 105: the round rect spans x 100 to 106
            // with radius 5, rounding the right end over the gap, and the rect from 100 to 103
            // squares its left corners.
            canvas.drawRoundRect(new RectF(currentWidth - 5, 0, currentWidth + 1, getHeight()), 5, 5, paint);
            canvas.drawRect(currentWidth - 5, 0, currentWidth - 2, getHeight(), paint);

        }

        Paint redPaint=new Paint();
        redPaint.setColor(Color.BLACK);
        canvas.drawRect(patchStart,0,patchEnd,getHeight(),redPaint);

    }

    /**
     * The right edge is always 10 pixels past the start; the change shows on the next redraw.
     */
    public void setPatchWidth(int patchStart) {
        this.patchStart = patchStart;
        patchEnd=patchStart+10;
    }
}
