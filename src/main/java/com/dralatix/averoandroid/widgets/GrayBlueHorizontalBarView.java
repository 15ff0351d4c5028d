/*
 * Draws a horizontal bar of two vertically shaded segments, dark blue then light blue from left to
 * right, with a 1-pixel transparent gap after the first, and tells which segment a touch falls in.
 * Callers set widths with setGrayWidth and setBlueWidth, then call animateBar, which animates both
 * widths up to those values and redraws each frame. Drawing, hit tests and the animators share the
 * width fields, and except while animating a rounded end is added to the last segment.
 */
package com.dralatix.averoandroid.widgets;

import android.animation.Animator;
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

public class GrayBlueHorizontalBarView extends View{
    /**
     * width1 is the first segment and width2 the second; both are overwritten frame by frame while
     * animating.
     */
    private int width1, width2;
    private int width3;
    private Paint paint=new Paint();
    private boolean isAnimating;
    public GrayBlueHorizontalBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public GrayBlueHorizontalBarView(Context context) {
        super(context);
    }
    public void setGrayWidth(int grayWidth){
        width1=grayWidth;

    }
    public void setBlueWidth(int blueWidth){
        width2=blueWidth;
    }
    public boolean isWithinGrey(int x, int y, int rawX, int rawY){
        int[] location = new int[2];
        Rect rect=new Rect();
        getHitRect(rect);
        getLocationOnScreen(location);
        rect.offset(location[0]-getLeft(),location[1]-getTop());
        // Converts the hit rectangle to screen coordinates to test the raw touch point, then
        // checks the view-local x; the range reaches 5 pixels past width1, so width1 = 100 gives x
        // in (0, 105].
        if (rect.contains(rawX, rawY) && x>0 && x<=width1+5){
            return true;
        }
        return false;

    }
    public boolean isWithinBlue(int x, int y, int rawX,int rawY){
        int[] location = new int[2];
        Rect rect=new Rect();
        getHitRect(rect);
        getLocationOnScreen(location);
        rect.offset(location[0]-getLeft(),location[1]-getTop());
        // With width1 = 100 and width2 = 60 this is x in (105, 165].
        if (rect.contains(rawX, rawY) && x>(width1+5)&& x<=(width1+5)+width2){
            return true;
        }
        return false;
    }
    public void animateBar(){
        // Given only the end value, the animator supplies the start itself; each frame the value
        // is written back into the width field and the view is invalidated, so onDraw and the hit
        // tests see the current width.
        ValueAnimator animator1=ValueAnimator.ofInt(width1);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                width1= (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator animator2=ValueAnimator.ofInt(width2);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                width2= (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        // isAnimating is true from start until end or cancel, which keeps onDraw from drawing the
        // cap mid-animation.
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
        set.playTogether(animator1,animator2);
        set.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int currentWidth=0;
        // Keeps the last segment's gradient for the cap; null when both widths are zero, so no cap
        // is drawn.
        LinearGradient shader = null;
        if (width1>0) {
            paint.reset();
            shader=new LinearGradient(0, 0, 0, getHeight(), getResources().getColor(R.color.newGraphGradientDarkBlueStart), getResources().getColor(R.color.newGraphGradientDarkBlueEnd), Shader.TileMode.MIRROR);
            paint.setShader(shader);
            canvas.drawRect(currentWidth, 0, width1 + currentWidth, getHeight(), paint);
            paint.reset();
            // A transparent fill leaves the pixels unchanged, so this only reserves the 1-pixel
            // gap.
            paint.setColor(getResources().getColor(android.R.color.transparent));
            currentWidth=width1+currentWidth;
            canvas.drawRect(currentWidth,0,currentWidth+1,getHeight(),paint);
            currentWidth+=1;

        }
        if (width2>0){
            paint.reset();
            shader = new LinearGradient(0, 0, 0, getHeight(), getResources().getColor(R.color.newGraphGradientLightBlueStart), getResources().getColor(R.color.newGraphGradientLightBlueEnd), Shader.TileMode.MIRROR);
            paint.setShader(shader);
            canvas.drawRect(currentWidth, 0, width2+currentWidth,getHeight(),paint);
            // No gap follows the last segment, so currentWidth ends at its right edge.
            currentWidth=width2+currentWidth;

        }
        // rounded cap at the end of the last drawn segment
        if (!isAnimating && shader != null) {
            paint.reset();
            paint.setShader(shader);
            // With widths 100 and 60, currentWidth is 161: the round rect spans x 156 to 162 with
            // radius 5, overlapping the segment's last pixels and rounding its right end, and the
            // rect from 156 to 159 squares the cap's left corners.
            canvas.drawRoundRect(new RectF(currentWidth - 5, 0, currentWidth + 1, getHeight()), 5, 5, paint);
            canvas.drawRect(currentWidth - 5, 0, currentWidth - 2, getHeight(), paint);

        }

    }

}
