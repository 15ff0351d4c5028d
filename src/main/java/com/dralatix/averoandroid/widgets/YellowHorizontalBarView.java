/*
 * Draws a horizontal bar of up to three gradient segments laid end to end, plus an optional solid
 * patch, and answers touch hit tests against those segments. Callers set the three segment widths
 * and the patch position through the setters, then either trigger a redraw or call animateBar,
 * which grows all three widths together and redraws on every frame. The hit-test methods read the
 * same width fields as onDraw, so they follow the animated values while an animation runs.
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
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.constants.Misc;

public class YellowHorizontalBarView extends View
{
    /**
     * Width in pixels of the solid patch that starts at patchEndX; onDraw and isWithinBlackPatch
     * both use it.
     */
    private static final int DARK_YELLOW_PATCH = 10;
    private Paint paint;
    private int width1;
    private int width2;
    private int width3;
    private int patchEndX;
    /**
     * True from the start of the animation set until it ends or is cancelled.
     */
    private boolean isAnimating;
    private int patchColor;

    public YellowHorizontalBarView(Context context)
    {
        super(context);
        paint = new Paint();
        patchColor = context.getResources().getColor( R.color.newGraphGradientDarkGrayEnd);
    }

    /**
     * This constructor is the one used when the view is inflated from XML; on API 11 and above it
     * also switches the view to a software layer.
     */
    public YellowHorizontalBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint = new Paint();
        patchColor = context.getResources().getColor( R.color.newGraphGradientDarkGrayEnd);
        if (Build.VERSION.SDK_INT >= 11)
        {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    public void setDarkYellow(int dark_yellow_width)
    {
        width1 = dark_yellow_width;
    }

    public void setLightDarkYellow(int light_dark_yellow_width)
    {
        width2 = light_dark_yellow_width;
    }

    public void setYellow(int yellow_width)
    {
        width3 = yellow_width;
    }

    /**
     * getHitRect gives the view's bounds in its parent's coordinates, and the offset moves them to
     * screen coordinates, so parentX and parentY must be screen coordinates. x is a horizontal
     * offset inside the bar. With width1 = 40, x from 1 to 45 counts as a hit, so the first
     * segment gets 5 extra pixels.
     */
    public boolean isWithinDarkYellow(int x, int y, int parentX, int parentY)
    {
        int location[] = new int [2];
        Rect outRect = new Rect();
        getHitRect(outRect);
        getLocationOnScreen(location);

        outRect.offset(location[0]-this.getLeft(), location[1]-this.getTop());
        if (outRect.contains(parentX, parentY))
        {
            if (x>0 && x<=width1+5)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same screen-space bounds check as the other hit tests. The x range is half-open:
     * with patchEndX = 120, x from 120 to 129 hits.
     */
    public boolean isWithinBlackPatch(int x, int y, int parentX, int parentY)
    {
        int location[] = new int [2];
        Rect outRect = new Rect();
        getHitRect(outRect);
        getLocationOnScreen(location);

        outRect.offset(location[0]-this.getLeft(), location[1]-this.getTop());
        if (outRect.contains(parentX, parentY))
        {
            if (x>=patchEndX && x<patchEndX+DARK_YELLOW_PATCH)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The range starts just past width1 + 5. With width1 = 40 and width2 = 30, x from 46 to 75
     * hits.
     */
    public boolean isWithinLightDarkYellow(int x, int y, int parentX, int parentY)
    {
        int location[] = new int [2];
        Rect outRect = new Rect();
        getHitRect(outRect);
        getLocationOnScreen(location);

        outRect.offset(location[0]-this.getLeft(), location[1]-this.getTop());
        if (outRect.contains(parentX, parentY))
        {
            if (x>width1+5 && x<=width1+5+width2)
            {
                return true;
            }
        }
        return false;
    }

    public void setPatchEndX(int x)
    {
        patchEndX = x;
    }

    /**
     * The range starts at the same point as the light-dark range and adds another 5-pixel margin.
     * With widths 40, 30 and 20, x from 46 to 100 hits, which includes the whole light-dark range.
     */
    public boolean isWithinYellow(int x, int y, int parentX, int parentY)
    {
        int location[] = new int [2];
        Rect outRect = new Rect();
        getHitRect(outRect);
        getLocationOnScreen(location);

        outRect.offset(location[0]-this.getLeft(), location[1]-this.getTop());
        if (outRect.contains(parentX, parentY))
        {
            if (x>width1+5 && x<=(width1+5+width2+5+width3))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Each ValueAnimator gets a single value, so it runs from 0 up to the current width. The
     * update listeners overwrite the width fields, so they hold the target widths again only when
     * the animation finishes.
     */
    public void animateBar()
    {
        ValueAnimator animator = ValueAnimator.ofInt(width1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator a)
            {

                width1 = (Integer) a.getAnimatedValue();
                invalidate();
            }
        });

        ValueAnimator animator2 = ValueAnimator.ofInt(width2);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator a)
            {

                width2 = (Integer) a.getAnimatedValue();
                invalidate();
            }
        });

        ValueAnimator animator3 = ValueAnimator.ofInt(width3);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator a)
            {

                width3 = (Integer) a.getAnimatedValue();
                invalidate();
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // One duration and playTogether make all three segments grow at the same time.
        set.setDuration(Misc.GRAPH_ANIMATION_DURATION);
        set.playTogether(animator, animator2, animator3);
        set.start();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // startWidth carries the right edge of the segments drawn so far. Each segment is drawn
        // only when its width is positive, so a zero-width segment leaves no gap. With widths 40,
        // 30 and 20, the segments cover 0–40, 40–70 and 70–90.
        int startWidth = 0;
        if (width1>0)
        {
            paint.reset();
            // The gradient runs vertically from top to bottom across the view height, so each
            // segment is shaded the same way along its whole length.
            paint.setShader(new LinearGradient(0, 0, 0, getHeight(),
                    getResources().getColor(R.color.newGraphGradientDarkGrayStart),
                    getResources().getColor(R.color.newGraphGradientDarkGrayEnd),
                    Shader.TileMode.MIRROR));
            startWidth += width1;
            canvas.drawRect(0, 0, startWidth, getHeight(), paint);
            paint.reset();

        }

        if (width2>0)
        {
            paint.reset();
            paint.setShader(new LinearGradient(0, 0, 0, getHeight(),
                    getResources().getColor(R.color.newGraphGradientMediumGrayStart),
                    getResources().getColor(R.color.newGraphGradientMediumGrayEnd),
                    Shader.TileMode.MIRROR));
            canvas.drawRect(startWidth, 0, startWidth+width2, getHeight(), paint);
            paint.reset();
            startWidth+=width2;
        }

        if (width3>0)
        {
            paint.reset();
            paint.setShader(new LinearGradient(0, 0, 0, getHeight(),
                    getResources().getColor(R.color.newGraphGradientLightGrayStart),
                    getResources().getColor(R.color.newGraphGradientLightGrayEnd),
                    Shader.TileMode.MIRROR));

            canvas.drawRect(startWidth, 0, startWidth+width3, getHeight(), paint);

            paint.reset();
        }

        // A patchEndX of 0 or less draws no patch. reset clears the shader left over from the
        // segments so the patch is drawn in solid patchColor, on top of whatever segment lies
        // under it.
        if (patchEndX>0)
        {
            paint.reset();
            paint.setShader(null);
            paint.setColor(patchColor);
            canvas.drawRect(patchEndX, 0, patchEndX + DARK_YELLOW_PATCH, getHeight(), paint);
        }
    }
}
