/*
 * Draws a vertical bar of up to three segments stacked from the bottom of the view, each shaded
 * left to right between a pair of colours set by setColor, and tells which of the lower two a
 * touch falls in. Callers set the heights and colours, then call animateBar, which animates all
 * three heights together up to the set values and redraws each frame. Drawing, hit tests and the
 * animators share the height fields, and no gaps separate the segments.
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
import android.graphics.Shader;
import android.util.Log;
import android.view.View;

import com.dralatix.averoandroid.constants.Misc;

public class GreyBlueVerticalBarView extends View{
    /**
     * Pixel heights from the bottom: height1 lowest, height2 above it, height3 on top; overwritten
     * each frame while animating.
     */
    private int height1,height2,height3;
    private Paint paint=new Paint();
    /**
     * Gradient pairs: color1 and color2 for the bottom segment, color3 and color4 for the middle,
     * color5 and color6 for the top.
     */
    private int color1, color2, color3, color4, color5, color6;
    private boolean isAnimating;
    public GreyBlueVerticalBarView(Context context) {
        super(context);
    }

    public void setHeight1(int height1) {
        this.height1 = height1;
    }

    public void setHeight2(int height2) {
        this.height2 = height2;
    }

    public void setHeight3(int height3) {
        this.height3 = height3;
    }
    public void animateBar(){
        // Given only the end value, the animator supplies the start; each frame writes the value
        // back into the height field and invalidates, so onDraw and the hit tests use the current
        // height.
        ValueAnimator animator1=ValueAnimator.ofInt(height1);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                height1= (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator animator2=ValueAnimator.ofInt(height2);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                height2= (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator animator3=ValueAnimator.ofInt(height3);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                height3= (int) animation.getAnimatedValue();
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

    public boolean isWithinGrey(int x, int y, int rawX,int rawY){
        int[] location = new int[2];
        Rect rect=new Rect();
        getHitRect(rect);
        getLocationOnScreen(location);
        rect.offset(location[0]-getLeft(),location[1]-getTop());
        // Converts the hit rectangle to screen coordinates to test the raw touch point, then
        // checks view-local y, which grows downward; with a view height of 200 and height1 = 50
        // the grey range is y in (150, 200].
        if (rect.contains(rawX, rawY) && y>(getHeight()-height1) && y<=getHeight()){
            return true;
        }
        return false;

    }
    public boolean isWithinBlue(int x, int y, int rawX, int rawY){
        int[] location = new int[2];
        Rect rect=new Rect();
        getHitRect(rect);
        getLocationOnScreen(location);
        rect.offset(location[0]-getLeft(),location[1]-getTop());
        // The middle segment sits just above: with height 200, height1 = 50 and height2 = 30 this
        // is y in (120, 150].
        if (rect.contains(rawX, rawY) && y>(getHeight()-(height1+height2))&& y<=getHeight()-height1){
            return true;
        }
        return false;

    }
    public void setColor(int color1,int color2,int color3,int color4,int color5,int color6) {
        this.color1=color1;
        this.color2=color2;
        this.color3=color3;
        this.color4=color4;
        this.color5=color5;
        this.color6=color6;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (height1>0) {
            paint.reset();
            // The gradient runs across the view width, so colour changes along x and is constant
            // along y.
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, color1, color2, Shader.TileMode.MIRROR));
            // The top edge is the view height less height1, so the segment rests on the bottom.
            canvas.drawRect(0, getHeight() - height1, getWidth(),getHeight(), paint);
        }
        if (height2>0){
            paint.reset();
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, color3, color4, Shader.TileMode.MIRROR));
            // Spans from the top of the bottom segment up by height2.
            canvas.drawRect(0,getHeight()-(height1+height2),getWidth(),getHeight()-height1,paint);
        }
        if (height3>0){
            paint.reset();
            Log.d("h1",""+height1+height2+height3+"and"+getHeight()+""+getWidth());
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, color5, color6, Shader.TileMode.MIRROR));
            // The top segment's lower edge sits the sum of the lower two heights above the view
            // bottom; with height 200 and heights 50, 30 and 40 it spans y 80 to 120.
            canvas.drawRect(0,getHeight()-(height1+height2+height3),getWidth(),getHeight()-(height1+height2),paint);
        }
    }
}
