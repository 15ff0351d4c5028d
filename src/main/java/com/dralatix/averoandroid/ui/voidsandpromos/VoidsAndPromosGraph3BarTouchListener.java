/*
 * Handles touches on three horizontal bars of a graph, showing a tooltip with the touched bar's
 * value and percentage. On down or move, touchIsWithinBar tests the bars in order, and the first
 * bar that contains the point fills the tooltip through setData. setLocation then places the
 * tooltip inside parentContainer, and the parent is told not to intercept the gesture. Up or
 * cancel releases the parent and hides the tooltip.
 */
package com.dralatix.averoandroid.ui.voidsandpromos;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.BlueHorizontalBarView;

import java.text.DecimalFormat;

/**
 * Class to handle touch events on bar graphs in void's and promos graph 3
 */
public class VoidsAndPromosGraph3BarTouchListener implements View.OnTouchListener{

    /**
     * Bar rows. Each must contain a child with id cv_blue_horizontal_bar_view, which performs the
     * hit test.
     */
    View bar1;
    View bar2;
    View bar3;

    /**
     * Shown unchanged in the tooltip for the matching bar.
     */
    double bar1Value;
    double bar2Value;
    double bar3Value;

    double bar1Percentage;
    double bar2Percentage;
    double bar3Percentage;

    View tooltip;
    View parentContainer;
    String currencyCode;

    TextView valueView;
    TextView percentageView;

    BlueHorizontalBarView bar1View;
    BlueHorizontalBarView bar2View;
    BlueHorizontalBarView bar3View;

    /**
     * Child views are looked up once here, so the tooltip must contain tv_value and tv_percentage
     * before construction.
     */
    public  VoidsAndPromosGraph3BarTouchListener(View bar1, View bar2, View bar3,
                                                 double bar1Value, double bar2Value, double bar3Value,
                                                 double bar1Percentage, double bar2Percentage, double bar3Percentage,
                                                 View parentContainer, View tooltip, String currencyCode) {
        this.bar1 = bar1;
        this.bar2 = bar2;
        this.bar3 = bar3;
        this.bar1Value = bar1Value;
        this.bar2Value = bar2Value;
        this.bar3Value = bar3Value;
        this.bar1Percentage = bar1Percentage;
        this.bar2Percentage = bar2Percentage;
        this.bar3Percentage = bar3Percentage;

        this.tooltip = tooltip;
        this.parentContainer = parentContainer;

        this.currencyCode = currencyCode;

        valueView = tooltip.findViewById(R.id.tv_value);
        percentageView = tooltip.findViewById(R.id.tv_percentage);

        bar1View = bar1.findViewById(R.id.cv_blue_horizontal_bar_view);
        bar2View = bar2.findViewById(R.id.cv_blue_horizontal_bar_view);
        bar3View = bar3.findViewById(R.id.cv_blue_horizontal_bar_view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();

        switch (action) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Passes both view-relative and raw screen coordinates, because the bar views
                // decide containment from both.
                if (touchIsWithinBar((int) motionEvent.getX(), (int) motionEvent.getY(), (int) motionEvent.getRawX(),
                        (int) motionEvent.getRawY())) {
                    // Touch is within bar. Let's show tooltip
                    tooltip.setVisibility(View.VISIBLE);
                    // The tooltip content was already set by touchIsWithinBar, so only its
                    // position changes here.
                    setLocation((int) motionEvent.getX(), (int) motionEvent.getY());
                    // If motion is within bar , disable dashboard from scrolling using this touch event
                    bar1.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    // We will hide tooltip here
                    tooltip.setVisibility(View.INVISIBLE);
                    // Returning false leaves the event unconsumed by this listener.
                    return false;
                }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Allow dashboard to scroll
                bar1.getParent().requestDisallowInterceptTouchEvent(false);
                tooltip.setVisibility(View.INVISIBLE);
                return false;
        }
        return false;
    }

    /**
     * Method to check whether touch is with in bar
     * @param xRelativeToBar
     * @param yRelativeToBar
     * @param xGlobal
     * @param yGlobal
     * @return true/false
     */
    private boolean touchIsWithinBar(int xRelativeToBar, int yRelativeToBar, int xGlobal, int yGlobal) {
        // Has a side effect: the first bar that contains the point also writes its data into the
        // tooltip. If bars overlap, bar1 wins over bar2 and bar2 over bar3.
        boolean returnValue = false;

        if (bar1View.isWithin(xRelativeToBar, yRelativeToBar, xGlobal, yGlobal)) {
            setData(bar1Value, bar1Percentage);
            returnValue = true;
        } else if (bar2View.isWithin(xRelativeToBar, yRelativeToBar, xGlobal, yGlobal)) {
            setData(bar2Value, bar2Percentage);
            returnValue = true;
        } else if (bar3View.isWithin(xRelativeToBar, yRelativeToBar, xGlobal, yGlobal)) {
            setData(bar3Value, bar3Percentage);
            returnValue = true;
        }

        return returnValue;
    }

    /**
     * Method to set tooltip location
     * @param x
     * @param y
     */
    private void setLocation(int x, int y) {
        // Same clamping as the pie tooltip. With a 600 px container, a 100 px tooltip and x = 30,
        // globalX = -20 fails, and 620 is not below 300, so X becomes 5.
        int globalX = x - (tooltip.getWidth() / 2);

        if (globalX > 5 && globalX < (parentContainer.getWidth() - tooltip.getWidth())) {
            tooltip.setX(globalX);
        } else {
            if ((parentContainer.getWidth() - globalX) < (parentContainer.getWidth() / 2)) {
                tooltip.setX(parentContainer.getWidth() - tooltip.getWidth());
            } else {
                tooltip.setX(5);
            }
        }

        // Puts the tooltip 100 px above the touch before the same vertical edge check.
        int globalY = y - 100;

        if (globalY > 5 && globalY < (parentContainer.getHeight() - tooltip.getHeight())) {
            tooltip.setY(globalY);
        } else {
            if ((parentContainer.getHeight() - globalY) < (parentContainer.getHeight() / 2)) {
                tooltip.setY(parentContainer.getHeight() - tooltip.getHeight());
            } else {
                tooltip.setY(5);
            }
        }
    }

    private void setData(double value, double percentage) {
        // Formats the value as currency with exactly two decimal places.
        valueView.setText(CurrencyHelper.formatNumberWithCurrencySymbol(currencyCode, (float) value, 2, 2));
        // "#0.#" keeps at most one decimal and drops a trailing zero, so 12.34 gives "12.3" and 50
        // gives "50".
        DecimalFormat decimalFormat = new DecimalFormat("#0.#");
        percentageView.setText(decimalFormat.format(percentage) + "%");
    }
}
