/*
 * Animates a gradient bar from zero to a set width. Once the animation ends or is cancelled, it
 * draws a red patch, a budget patch and optional white text over the bar. The animator's listeners
 * toggle isAnimating, which onDraw reads to hold back the patches and text while the bar grows.
 * After the animation, each draw sets the layout width to the widest of the bar, the patches and
 * the text, and requests layout once per run. An optional extra view is hidden at the start and
 * shown afterwards when the red patch lies past its minimum position.
 */
package com.dralatix.averoandroid.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.constants.Misc;

/**
 * Horizontal bar that animates its width and, once the animation ends, draws a red patch, a budget patch
 * and optional body text
 */
public class BlueRedBudgetPatchHorizontalBarView extends View {

    /**
     * Width of each patch and also the smallest allowed patch end, so a patch rectangle never
     * starts left of x 0.
     */
    private static final int RED_PATCH_WIDTH = 10;

    private int patchColor;
    private int budgetPatchColor;
    private int patchBudgetEndX;
    private int patchEndX;
    private int animationStartWidth = 0;
    private int animationDrawWidth = 0;
    private int width = 0;
    private Paint paint;
    private Paint budgetPaint;
    private String bodyText;
    private View invisibleView;
    private boolean isAnimating;
    private boolean isRequestLayoutCalled;

    public boolean isAnimating() {
        return isAnimating;
    }

    public BlueRedBudgetPatchHorizontalBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        patchColor = context.getResources().getColor(R.color.graphPatchRed);
        budgetPatchColor = context.getResources().getColor(R.color.graphPatchBlack);
        // Use a software layer (API 11+)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        paint = new Paint();
        budgetPaint = new Paint();
    }

    public void setInvisibleView(View invisibleView) {
        this.invisibleView = invisibleView;
    }

    public void setBodyText(String text) {
        this.bodyText = text;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setPatchEndX(int patchEndX) {
        // Clamps small ends; 4 becomes 10, so the patch covers 0 to 10.
        this.patchEndX = patchEndX < RED_PATCH_WIDTH ? RED_PATCH_WIDTH : patchEndX;
    }

    public void setBudgetPatchEndX(int patchBudgetEndX) {
        this.patchBudgetEndX = patchBudgetEndX < RED_PATCH_WIDTH ? RED_PATCH_WIDTH : patchBudgetEndX;
    }

    public void animateBar() {
        // Cleared first so no bar is drawn before the animator reports its first value.
        animationDrawWidth = 0;
        final ValueAnimator widthAnimation = ValueAnimator.ofInt(animationStartWidth, width);
        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator widthAnimation) {
                animationDrawWidth = (Integer) widthAnimation.getAnimatedValue();
                invalidate();
            }
        });
        widthAnimation.setDuration(Misc.GRAPH_ANIMATION_DURATION);
        widthAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                isAnimating = true;
                // Lets the first draw after this run resize the view again.
                isRequestLayoutCalled = false;
                if (invisibleView != null) {
                    invisibleView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {}

            @Override
            public void onAnimationEnd(Animator arg0) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                isAnimating = false;
            }
        });

        widthAnimation.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        LinearGradient gradient = new LinearGradient(0, 0, 0, getHeight(), getResources().getColor(R.color.graphGradientBlueStart),
                getResources().getColor(R.color.graphGradientBlueEnd), Shader.TileMode.MIRROR);


        //***** BLUE BAR ***** //
        paint.reset();
        paint.setShader(gradient);

        RectF pBound = new RectF(0, 0, animationDrawWidth, getHeight());
        canvas.drawRoundRect(pBound, 6, 6, paint);
        // The 6 px square fill hides the left rounded corners; it is skipped at width 0 so no stub
        // appears before the bar grows.
        if(animationDrawWidth > 0 ) {
            canvas.drawRect(0, 0, 6, getHeight(), paint);
        }

        if (!isAnimating) {
            //***** RED PATCH ***** //
            paint.reset();
            paint.setShader(null);
            paint.setColor(patchColor);
            canvas.drawRect(patchEndX - RED_PATCH_WIDTH, 0, patchEndX, getHeight(), paint);

            //***** TEXT ***** //
            int bodyTextWidth = 0;
            if(bodyText != null) {
                paint.reset();
                paint.setShader(null);
                paint.setAntiAlias(true);
                paint.setColor(Color.WHITE);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                paint.setShadowLayer(1f, 0f, 1f, Color.BLACK);
                // Text height is a quarter of the view height, e.g. 10 px for a 40 px tall view.
                paint.setTextSize(getHeight() / 4);
                // Centres the text vertically; ascent is negative, so with height 40, ascent -8
                // and descent 2 the baseline is 20 - (2 - 8) / 2 = 23.
                int y = (int) ((canvas.getHeight()/2) - ((paint.descent() + paint.ascent()) / 2)) ;
                bodyTextWidth = (int) paint.measureText(bodyText);
                canvas.drawText(bodyText, RED_PATCH_WIDTH + 5, y, paint);
            }

            //***** BUDGET PATCH *****//
            paint.reset();
            paint.setShader(null);
            paint.setColor(budgetPatchColor);
            canvas.drawRect(patchBudgetEndX - RED_PATCH_WIDTH, 0, patchBudgetEndX, getHeight(), paint);

            // Update the widget width to accomodate the longest line
            int textWidth = patchEndX <= patchBudgetEndX ? patchBudgetEndX : patchEndX;
            // Check to see if we should calculate the layoutWidth off of the text (expanded cell)
            if(bodyText != null) {
                // Use the textWidth and the expanded body view to determine the layoutWidth
                getLayoutParams().width = getGreatestWidth(animationDrawWidth, textWidth, (RED_PATCH_WIDTH + bodyTextWidth + 20)); // Add padding and margin
            } else {
                getLayoutParams().width = animationDrawWidth > textWidth ? animationDrawWidth : textWidth; //Take the width that is the greatest
            }

            // onDraw runs again after layout, so requesting layout on every draw would start
            // another pass after each frame; the flag limits it to once per animation run.
            if(!isRequestLayoutCalled) {
                requestLayout();
                isRequestLayoutCalled = true;
            }

            // If there is an extra view that needs to be hidden/shown
            if(invisibleView != null) {
                // Greater than 10 means setPatchEndX received a value past the minimum clamp.
                if(patchEndX > RED_PATCH_WIDTH) {
                    invisibleView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Returns the largest of the three; ties go to the earlier argument.
     */
    private int getGreatestWidth(int drawWidth, int textWidth, int layoutWidth) {
        if(drawWidth >= textWidth && drawWidth >= layoutWidth) {
            return drawWidth;
        } else if(textWidth >= layoutWidth) {
            return textWidth;
        } else {
            return layoutWidth;
        }
    }

}
