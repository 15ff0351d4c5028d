/*
 * Draws its dividers in onDrawOver, after the rows are drawn, filling a thin rectangle with the
 * constructor's paint below each visible row, spanning the list inside its horizontal padding.
 */
package com.dralatix.averoandroid.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.averoandroid.R;

/**
 * Draws a 1px light gray line between the rows of a vertical RecyclerView. No line is drawn
 * below the last visible row.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int DIVIDER_HEIGHT = 1;
    private Paint dividerPaint;

    public SimpleDividerItemDecoration(Context context) {
        dividerPaint = new Paint();
        dividerPaint.setColor(context.getResources().getColor(R.color.lt_gray));
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Stopping one short of childCount skips the last visible row; with zero or one row
        // nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line begins past the row's bottom margin, e.g. bottom 200 and margin 8 give a
            // rectangle from 208 to 209.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + DIVIDER_HEIGHT;

            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }
}
