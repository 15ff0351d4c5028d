/*
 * Draws a horizontal bar of up to three gradient segments (blue, yellow and gray) laid left to
 * right with 5 px gaps, and animates all three widths together from their start values to their
 * final values. The width fields hold the final widths before animateBar and the current animated
 * widths afterwards. The hit-test methods read them to map a local x onto a segment or onto the
 * black patch. Once no animation is running, onDraw adds a rounded cap after the last drawn
 * segment and the black patch ending at patchEndX.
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

/**
 * A horizontal bar of blue, yellow and gray segments. Animates.
 */
public class BlueYellowGrayBlackPatchHorizontalBarView extends View {

    /**
     * Width of the black patch, which is drawn and hit-tested just left of patchEndX.
     */
    private static final int BLACK_PATCH_WIDTH = 10;

    /**
     * Final widths as set, then overwritten with each animated value, so they end at the final
     * widths again when a run completes.
     */
    private int width1, width2, width3;
    private int patchEndX;
    private int start1, start2, start3;

    private int patchColor;
    /**
     * True between the animator set's start and its end or cancel; false beforehand, so the cap
     * and patch also draw before any animation.
     */
    private boolean isAnimating;
    private Paint paint;

    public BlueYellowGrayBlackPatchHorizontalBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        patchColor = context.getResources().getColor(R.color.graphPatchBlack);

        // Draw with a software layer instead of hardware acceleration
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        paint = new Paint();
    }

    public void setPatchEndX(int patchEndX) {
        this.patchEndX = patchEndX;
    }

    public void setFinalWidths(int width1, int width2, int width3) {
        this.width1 = width1;
        this.width2 = width2;
        this.width3 = width3;
    }

    public void setStartWidths(int start1, int start2, int start3) {
        this.start1 = start1;
        this.start2 = start2;
        this.start3 = start3;
    }

    /**
     * Each isWithin method first builds the view's screen rectangle to check the screen touch,
     * then tests the local x against a segment range.
     */
    public boolean isWithinBlue(int x, int y, int touchX, int touchY) {
        int[] location = new int[2];
        Rect frame = new Rect();
        getHitRect(frame);
        getLocationOnScreen(location);
        // Shifting the parent-relative hit rect by screen location minus left and top gives the
        // view's screen rectangle.
        frame.offset(location[0] - getLeft(), location[1] - getTop());

        // Blue owns local x from just above 0 through width1 + 5, its trailing gap included; with
        // widths 100, 50 and 30 this is 1 to 105.
        return frame.contains(touchX, touchY) && (x > 0 && x <= width1 + 5);
    }

    public boolean isWithinYellow(int x, int y, int touchX, int touchY) {
        int[] location = new int[2];
        Rect frame = new Rect();
        getHitRect(frame);
        getLocationOnScreen(location);
        frame.offset(location[0] - getLeft(), location[1] - getTop());

        // Yellow covers x above width1 + 5 up to width1 + width2 + 5; with widths 100, 50 and 30
        // this is 106 to 155.
        return frame.contains(touchX, touchY) && (x > width1 + 5 && x <= width1 + width2 + 5);
    }

    public boolean isWithinGray(int x, int y, int touchX, int touchY) {
        int[] location = new int[2];
        Rect frame = new Rect();
        getHitRect(frame);
        getLocationOnScreen(location);
        frame.offset(location[0] - getLeft(), location[1] - getTop());

        // Gray starts right after yellow's range and runs through its own width plus two gaps;
        // with widths 100, 50 and 30 this is 156 to 190.
        return frame.contains(touchX, touchY) && (x > width1 + 5 + width2 && x <= width1 + 5 + width2 + 5 + width3);
    }

    public boolean isWithinBlackPatch(int x, int y, int touchX, int touchY) {
        int[] location = new int[2];
        Rect frame = new Rect();
        getHitRect(frame);
        getLocationOnScreen(location);
        frame.offset(location[0] - getLeft(), location[1] - getTop());

        // Inclusive at both ends: patchEndX 120 accepts x from 110 to 120.
        return frame.contains(touchX, touchY) && (x >= patchEndX - BLACK_PATCH_WIDTH && x <= patchEndX);
    }

    /**
     * Each animator writes its own width field and invalidates, and the set below drives all three
     * at once.
     */
    public void animateBar() {
        ValueAnimator barHeightAnimationBlue = ValueAnimator.ofInt(start1, width1);
        barHeightAnimationBlue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                width1 = (Integer) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator barHeightAnimationYellow = ValueAnimator.ofInt(start2, width2);
        barHeightAnimationYellow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                width2 = (Integer) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator barHeightAnimationGray = ValueAnimator.ofInt(start3, width3);
        barHeightAnimationGray.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                width3 = (Integer) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });

        AnimatorSet set = new AnimatorSet();

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // AnimatorSet applies this duration to each child animator, so all three segments grow
        // over the same time.
        set.setDuration(Misc.GRAPH_ANIMATION_DURATION);

        set.playTogether(barHeightAnimationBlue, barHeightAnimationYellow, barHeightAnimationGray);

        set.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Holds the gradient of the last segment drawn; it stays null when no width is positive,
        // which skips the cap and the patch.
        LinearGradient gradient = null;

        // Left edge of the next segment: each drawn segment advances it by its width plus a 5 px
        // gap. Widths 100, 50 and 30 place segments at 0, 105 and 160 and leave startX at 195.
        int startX = 0;

        if (width1 > 0) {
            paint.reset();
            gradient = new LinearGradient(0, 0, 0, getHeight(), getResources().getColor(R.color.graphGradientBlueStart), getResources().getColor(R.color.graphGradientBlueEnd), Shader.TileMode.MIRROR);
            paint.setShader(gradient);
            canvas.drawRect(startX, 0, startX + width1, getHeight(), paint);
            // clear the space to the next block
            paint.reset();
            paint.setColor(getResources().getColor(android.R.color.transparent));
            canvas.drawRect(startX + width1, 0, startX + width1 + 5, getHeight(), paint);
            startX = startX + width1 + 5;
        }
        // A segment with zero or negative width is skipped together with its gap, so later
        // segments shift left.
        if (width2 > 0) {
            paint.reset();
            gradient = new LinearGradient(0, 0, 0, getHeight(), getResources().getColor(R.color.graphGradientYellowStart), getResources().getColor(R.color.graphGradientYellowEnd), Shader.TileMode.MIRROR);
            paint.setShader(gradient);
            canvas.drawRect(startX, 0, startX + width2, getHeight(), paint);
            // clear the space to the next block
            paint.reset();
            paint.setColor(getResources().getColor(android.R.color.transparent));
            canvas.drawRect(startX + width2, 0, startX + width2 + 5, getHeight(), paint);
            startX = startX + width2 + 5;
        }
        if (width3 > 0) {
            paint.reset();
            gradient = new LinearGradient(0, 0, 0, getHeight(), getResources().getColor(R.color.graphGradientGrayStart), getResources().getColor(R.color.graphGradientGrayEnd), Shader.TileMode.MIRROR);
            paint.setShader(gradient);
            canvas.drawRect(startX, 0, startX + width3, getHeight(), paint);
            // clear the space to the next block
            paint.reset();
            paint.setColor(getResources().getColor(android.R.color.transparent));
            canvas.drawRect(startX + width3, 0, startX + width3 + 5, getHeight(), paint);
            startX = startX + width3 + 5;
        }

        if (!isAnimating) {
            // don't show until after the animation
            if (gradient != null) {
                paint.reset();
                paint.setShader(gradient);
                // The cap spans startX - 5 to startX + 1 with radius 5 in the last segment's
                // gradient. The square rect below squares off its left 3 px, leaving a rounded end
                // from startX - 2 to startX + 1, for example 193 to 196 when startX is 195.
                canvas.drawRoundRect(new RectF(startX - 5, 0f, startX + 1, getHeight()), 5, 5, paint);
                // rect to cover up all but the last bit of the rounded rectangle
                canvas.drawRect(startX - 5, 0, startX - 2, getHeight(), paint);

                // The patch covers x from patchEndX - 10 to patchEndX. It is drawn only when
                // patchEndX is positive and at least one segment was drawn.
                if (this.patchEndX > 0) {
                    paint.reset();
                    paint.setShader(null);
                    paint.setColor(patchColor);
                    canvas.drawRect(patchEndX - BLACK_PATCH_WIDTH, 0, patchEndX, getHeight(), paint);
                }
            }
        }
    }
}
