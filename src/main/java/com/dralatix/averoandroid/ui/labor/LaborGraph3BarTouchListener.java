/*
 * Shows a floating tooltip while the user presses or drags over either of two blue/red horizontal
 * bars. On each down or move event the touch is tested against each bar's segments; the first hit
 * fills the tooltip with that segment's hours and its share of the bar's total. The tooltip is
 * then moved near the finger and kept inside the parent container. Lifting or cancelling the touch
 * hides it.
 */
package com.dralatix.averoandroid.ui.labor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.BlueRedHorizontalBarView;

import java.text.DecimalFormat;

public class LaborGraph3BarTouchListener implements View.OnTouchListener {
    View bar1, bar2, tooltip, parentContainer;
    TextView valueView, percentageView;
    BlueRedHorizontalBarView bar1View, bar2View;
    /**
     * Hour totals for each bar: Reg feeds the blue segment and Ot the red one, and each bar's two
     * values together form the denominator of its percentage.
     */
    double bar1RegValue, bar1OtValue, bar2RegValue, bar2OtValue;

    public LaborGraph3BarTouchListener(View bar1, View bar2, double bar1RegValue, double bar1OtValue, double bar2RegValue, double bar2OtValue, View parentView, View tooltip) {
        this.bar1 = bar1;
        this.bar2 = bar2;
        this.bar1RegValue = bar1RegValue;
        this.bar1OtValue = bar1OtValue;
        this.bar2RegValue = bar2RegValue;
        this.bar2OtValue = bar2OtValue;
        this.tooltip = tooltip;
        this.parentContainer = parentView;
        this.valueView = (TextView) tooltip.findViewById(R.id.tv_value);
        this.percentageView = (TextView) tooltip.findViewById(R.id.tv_percentage);
        this.bar1View = (BlueRedHorizontalBarView) bar1.findViewById(R.id.cv_blue_red_horizontal_bar_view);
        this.bar2View = (BlueRedHorizontalBarView) bar2.findViewById(R.id.cv_blue_red_horizontal_bar_view);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // touchIsWithinBar also fills the tooltip text, so the text is current before the
                // tooltip is shown and positioned.
                if (touchIsWithinBar((int) event.getX(), (int) event.getY(), (int) event.getRawX(), (int) event.getRawY())) {
                    tooltip.setVisibility(View.VISIBLE);
                    setLocation((int) event.getX(), (int) event.getY());
                    // Stops ancestor views, such as a scrolling container, from taking over the
                    // gesture while the finger is on a bar; this is released on up or cancel.
                    bar1.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    tooltip.setVisibility(View.INVISIBLE);
                    return false;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                bar1.getParent().requestDisallowInterceptTouchEvent(false);
                tooltip.setVisibility(View.INVISIBLE);
                return false;
        }
        return false;
    }

    /**
     * The first match wins, checked in the order bar 1 blue, bar 1 red, bar 2 blue, bar 2 red.
     * Example: with regular 30 and overtime 10 on bar 1, a touch on its red segment shows 10 hours
     * and 10/40*100 = 25%.
     */
    private boolean touchIsWithinBar(int x, int y, int screenX, int screenY) {

        if (bar1View.isWithinBlue(x, y, screenX, screenY)) {
            setData(bar1RegValue, ((bar1RegValue / (bar1RegValue + bar1OtValue)) * 100));
            return true;
        } else if (bar1View.isWithinRed(x, y, screenX, screenY)) {
            setData(bar1OtValue, ((bar1OtValue / (bar1RegValue + bar1OtValue)) * 100));
            return true;
        } else if (bar2View.isWithinBlue(x, y, screenX, screenY)) {
            setData(bar2RegValue, ((bar2RegValue / (bar2RegValue + bar2OtValue)) * 100));
            return true;
        } else if (bar2View.isWithinRed(x, y, screenX, screenY)) {
            setData(bar2OtValue, ((bar2OtValue / (bar2RegValue + bar2OtValue)) * 100));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Centres the tooltip horizontally on the touch and falls back to an edge when it would not
     * fit. Example: parent 1000 wide, tooltip 200, touch x 950 gives leftX 850, which is not below
     * 800; because 1000-850 = 150 is under 500, the tooltip is pinned at x 800.
     */
    private void setLocation(int x, int y) {

        //set New X Position.
        int leftX = x - (tooltip.getWidth() / 2);
        if (leftX > 5 && leftX < parentContainer.getWidth() - tooltip.getWidth()) {
            tooltip.setX(leftX);
        } else {
            //View would go off an edge of the parent. Keep it against the right edge, or 5 pixels from the left edge
            if (parentContainer.getWidth() - leftX < parentContainer.getWidth() / 2) {
                tooltip.setX(parentContainer.getWidth() - tooltip.getWidth());
            } else {
                tooltip.setX(5);
            }
        }

        //set New Y position
        int topY = y - 100;
        // Sits 100 px above the touch, kept inside the parent at the bottom.
        if (topY > 5 && topY < parentContainer.getHeight() - tooltip.getHeight()) {
            tooltip.setY(topY);
        } else {
            //View would go off the top or bottom edge of the parent.
            if (parentContainer.getHeight() - topY < parentContainer.getHeight() / 2) {
                tooltip.setY(parentContainer.getHeight() - tooltip.getHeight());
            } else {
                tooltip.setY(5);
            }
        }
    }

    private void setData(double value, double percentage) {
        valueView.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) value, 0, 1) + " Hours");
        // "#0.#" keeps at most one decimal and always one integer digit, so 33.333 shows as 33.3
        // and 25.0 as 25.
        DecimalFormat dec = new DecimalFormat("#0.#");
        percentageView.setText(dec.format(percentage) + "%");
    }
}
