/*
 * Draws a horizontal bar with a blue top-to-bottom gradient that grows to a set width through a
 * ValueAnimator. Once no animation is running, it overlays a red patch, optional white body text
 * and a budget patch. Callers set the width, patch ends and text before calling animateBar, and
 * each animator update stores the current drawn width and invalidates. While idle, onDraw also
 * widens the view's layout params to fit the bar, the patches and the text, requests one layout
 * per animation run, and reveals the companion view registered through setInvisibleView.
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
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.constants.Misc;

/**
 * A simple blue horizontal progress bar. Animates.
 */
public class BlueRedPatchHorizontalBarView extends View {

    /**
     * Width in pixels of both patches: each patch ends at its end x and starts this far to the
     * left of it, and the patch setters clamp ends to at least this value.
     */
    private static final int RED_PATCH_WIDTH = 10;

    private int width = 0;
    private int patchEndX;
    /**
     * Width currently drawn for the bar, written by the animator on each update and also used by
     * the idle width sizing.
     */
    private int animationDrawWidth = 0;
    private int animationStartWidth = 0;
    private int patchColor;
    private boolean isAnimating;
    private String bodyText;
    private Paint paint;
    /**
     * Set after an idle draw requests a layout and cleared when an animation starts, so each run
     * causes at most one requestLayout from onDraw.
     */
    private boolean isRequestLayoutCalled;
    /**
     * Optional companion view, hidden when an animation starts and shown again from an idle draw
     * once patchEndX exceeds RED_PATCH_WIDTH.
     */
    private View invisibleView;

    private int patchBudgetEndX;
    private int budgetPatchColor;
    private Paint budgetPaint;

    public BlueRedPatchHorizontalBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        patchColor = context.getResources().getColor(R.color.graphPatchRed);
        budgetPatchColor = context.getResources().getColor(R.color.graphPatchBlack);

        // Draw with a software layer instead of hardware acceleration
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        paint = new Paint();
        budgetPaint = new Paint();
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    public void setInvisibleView(View view) {
        this.invisibleView = view;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setPatchEndX(int patchEndX) {
        // Ends below RED_PATCH_WIDTH are raised to it so the patch's left edge, end minus 10, is
        // never negative; for example 4 becomes 10 and the patch spans 0 to 10.
        this.patchEndX = patchEndX < RED_PATCH_WIDTH ? RED_PATCH_WIDTH : patchEndX;
    }

    public void setBudgetPatchEndX(int patchBudgetEndX) {
        // Same clamp as setPatchEndX, applied to the budget patch.
        this.patchBudgetEndX = patchBudgetEndX < RED_PATCH_WIDTH ? RED_PATCH_WIDTH : patchBudgetEndX;
    }

    /**
     * Animates the drawn width from animationStartWidth to width over
     * Misc.GRAPH_ANIMATION_DURATION; setWidth must come first, because the animator captures width
     * here.
     */
    public void animateBar() {
        // The bar draws empty until the animator's first update.
        animationDrawWidth = 0;
        ValueAnimator barHeightAnimation = ValueAnimator.ofInt(animationStartWidth, width);
        barHeightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                animationDrawWidth = (Integer) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        barHeightAnimation.setDuration(Misc.GRAPH_ANIMATION_DURATION);

        barHeightAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // While isAnimating is true, onDraw draws only the gradient bar. Clearing
                // isRequestLayoutCalled lets the first idle draw after this run request a layout
                // for the new width.
                isAnimating = true;
                isRequestLayoutCalled = false;
                if (invisibleView != null) invisibleView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }

            // A cancelled run also returns to idle, so the patches and text are drawn over
            // whatever width had been reached.
            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        barHeightAnimation.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The gradient spans the full view height, so every bar width shows the same colour bands.
        LinearGradient gradient = new LinearGradient(0, 0, 0, getHeight(), getResources().getColor(R.color.graphGradientBlueStart), getResources().getColor(R.color.graphGradientBlueEnd), Shader.TileMode.MIRROR);

        paint.reset();
        paint.setShader(gradient);
        // Rounded corners of radius 6; the square rect below covers the left pair so only the
        // growing right end stays rounded.
        canvas.drawRoundRect(new RectF(0f, 0f, animationDrawWidth, getHeight()), 6, 6, paint);

        // square off the left end of the bar
        if (animationDrawWidth > 0) {
            canvas.drawRect(0, 0, 6, getHeight(), paint);
        }

        // Patches, text and resizing are drawn only while idle, which includes before the first
        // animateBar call, since isAnimating starts false.
        if (!isAnimating) {
            // draw the red patch
            paint.reset();
            paint.setShader(null);
            paint.setColor(patchColor);
            canvas.drawRect(patchEndX - RED_PATCH_WIDTH, 0, patchEndX, getHeight(), paint);

            // write out the body text
            if (bodyText != null) {
                paint.reset();
                paint.setShader(null);
                paint.setAntiAlias(true);
                paint.setColor(Color.WHITE);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                paint.setShadowLayer(1f, 0f, 1f, Color.BLACK);
                // This size replaces the 12 sp set just above: a quarter of the view height in
                // pixels with integer division, so a 50 px tall view gives 12 px text.
                paint.setTextSize(this.getHeight() / 4);
                int xPos = 15;
                // Centres the text vertically: ascent is negative, so with a 48 px canvas, ascent
                // -9 and descent 3, the baseline is 24 - (-6 / 2) = 27.
                int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));
                float bodyTextWidth = paint.measureText(bodyText);

                canvas.drawText(bodyText, xPos, yPos, paint);
            }

            // draw the budget patch
            budgetPaint.reset();
            budgetPaint.setShader(null);
            budgetPaint.setColor(budgetPatchColor);
            canvas.drawRect(patchBudgetEndX - RED_PATCH_WIDTH, 0, patchBudgetEndX, getHeight(), budgetPaint);

            // Rightmost patch end, so the resized view covers both patches.
            int totalWidth = this.patchEndX > this.patchBudgetEndX ? this.patchEndX : this.patchBudgetEndX;


            // manually resize the width if necessary
            if (bodyText != null) {
                // The needed width is the largest of the drawn bar, the rightmost patch end, and
                // the text width plus patch width plus 20 px. Any result of 200 or less is
                // replaced by 250; for example, bar 120, patches 130 and text 60 give 130, so the
                // width becomes 250.
                int minimumWidthNeeded = this.getGreatestWidth(this.animationDrawWidth, totalWidth, (int) paint.measureText(bodyText) + RED_PATCH_WIDTH + 20);
                if (minimumWidthNeeded > 200) {
                    getLayoutParams().width = this.getGreatestWidth(this.animationDrawWidth, totalWidth, (int) paint.measureText(bodyText) + RED_PATCH_WIDTH + 20);
                } else {
                    getLayoutParams().width = 250;
                }
            } else {
                // Without text, the width is the larger of the drawn bar and the rightmost patch
                // end. Every branch writes to getLayoutParams(), so the view needs layout params
                // before its first idle draw.
                getLayoutParams().width = animationDrawWidth > totalWidth ? animationDrawWidth : totalWidth;
            }

            // request a layout once so the new width takes effect
            if (!this.isRequestLayoutCalled) {
                this.requestLayout();
                this.isRequestLayoutCalled = true;
            }

            // The companion view appears only when the patch end exceeds RED_PATCH_WIDTH, so an
            // unset end (0, since only the setter raises it) or one clamped to 10 keeps it hidden.
            if (invisibleView != null && this.patchEndX > RED_PATCH_WIDTH) {
                invisibleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the largest of the three arguments.
     */
    private int getGreatestWidth(int one, int two, int three) {
        if (one >= two && one >= three) {
            return one;
        }
        if (two >= three) {
            return two;
        }
        return three;
    }
}
