/*
 * Shows a tooltip with the amount and its share of the bar total for whichever coloured segment of
 * two stacked horizontal bars the finger is on. The constructor stores the regular and overtime
 * totals of each bar and looks up the tooltip's two text views and the two bar widgets. For each
 * touch, onTouch calls touchIsWithinBar, which hit-tests the segments and fills the tooltip text
 * through setData; setLocation then places the tooltip inside parentContainer. While a segment is
 * touched the parent is told not to intercept the gesture, and this is released on up or cancel.
 */
package com.dralatix.averoandroid.ui.labor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.BlueRedHorizontalBarView;

import java.text.DecimalFormat;

public class LaborGraph1BarTouchListener implements View.OnTouchListener {

    View bar1, bar2;
    TextView valueView, percentageView;

    /**
     * The totals are fixed at construction and nothing updates them, so a fresh listener is needed
     * whenever the totals change.
     */
    double bar1RegValue, bar1OtValue, bar2RegValue, bar2OtValue;
    View tooltip;
    String currencyCode;
    BlueRedHorizontalBarView bar1View, bar2View;
    View parentContainer;

    public LaborGraph1BarTouchListener(View bar1, View bar2, double bar1RegTotal, double bar1OtTotal, double bar2RegTotal, double bar2OtTotal, View parentContainer, View tooltip, String currencyCode) {
        this.bar1 = bar1;
        this.bar2 = bar2;

        this.bar1RegValue = bar1RegTotal;
        this.bar1OtValue = bar1OtTotal;
        this.bar2RegValue = bar2RegTotal;
        this.bar2OtValue = bar2OtTotal;

        this.tooltip = tooltip;
        this.currencyCode = currencyCode;

        this.parentContainer = parentContainer;

        valueView = (TextView) tooltip.findViewById(R.id.tv_value);
        percentageView = (TextView) tooltip.findViewById(R.id.tv_percentage);

        bar1View = (BlueRedHorizontalBarView) bar1.findViewById(R.id.cv_blue_red_horizontal_bar_view);
        bar2View = (BlueRedHorizontalBarView) bar2.findViewById(R.id.cv_blue_red_horizontal_bar_view);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN and MOVE share the hit test, so the tooltip follows the finger. Returning true on a
        // hit keeps the gesture coming to this listener; outside every segment the tooltip is
        // hidden and the event is not consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (touchIsWithinBar((int) event.getX(), (int) event.getY(), (int) event.getRawX(), (int) event.getRawY())) {
                    tooltip.setVisibility(View.VISIBLE);
                    setLocation((int) event.getX(), (int) event.getY());
                    // This keeps an intercepting ancestor, such as a scrolling container, from
                    // taking the drag while the tooltip is shown; the request is passed up through
                    // bar1's ancestors.
                    bar1.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    tooltip.setVisibility(View.INVISIBLE);
                    return false;
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // This lifts the intercept block so ancestors can handle later gestures again.
                bar1.getParent().requestDisallowInterceptTouchEvent(false);
                tooltip.setVisibility(View.INVISIBLE);
                return false;
        }

        return false;
    }

    /**
     * The segments are tested in a fixed order: bar1 blue, bar1 red, bar2 blue, bar2 red. The
     * first hit wins and writes the tooltip text as a side effect. The percentage is the segment's
     * share of its own bar's total; for example, reg 300 and OT 100 give 25% for the red segment.
     */
    private boolean touchIsWithinBar(int x, int y, int rawX, int rawY) {
        double total;
        if (bar1View.isWithinBlue(x, y, rawX, rawY)) {
            total = bar1RegValue + bar1OtValue;
            setData(bar1RegValue, bar1RegValue / total * 100);
            return true;
        } else if (bar1View.isWithinRed(x, y, rawX, rawY)) {
            total = bar1RegValue + bar1OtValue;
            setData(bar1OtValue, bar1OtValue / total * 100);
            return true;
        } else if (bar2View.isWithinBlue(x, y, rawX, rawY)) {
            total = bar2RegValue + bar2OtValue;
            setData(bar2RegValue, bar2RegValue / total * 100);
            return true;
        } else if (bar2View.isWithinRed(x, y, rawX, rawY)) {
            total = bar2RegValue + bar2OtValue;
            setData(bar2OtValue, bar2OtValue / total * 100);
            return true;
        }
        return false;
    }

    /**
     * Horizontally, the tooltip is centred on x when its left edge would be past 5 and it fits.
     * Otherwise it snaps to the nearer side: finalX past the container's midpoint pins it to the
     * right edge, and anything else puts it at 5. For example, with W=1000, a tooltip width of 200
     * and x=950, finalX=850 is not below 800, so X becomes 800.
     */
    private void setLocation(int x, int y) {
        int finalX, finalY;
        if (((finalX = x - tooltip.getWidth() / 2) > 5) && (finalX < parentContainer.getWidth() - tooltip.getWidth())) {
            tooltip.setX(finalX);
        } else {
            if ((parentContainer.getWidth() - finalX) < parentContainer.getWidth() / 2) {
                tooltip.setX(parentContainer.getWidth() - tooltip.getWidth());
            } else {
                tooltip.setX(5);
            }
        }

        // The tooltip sits 100px above the finger, kept inside the container at the bottom.
        if (((finalY = y - 100) > 5) && (finalY < parentContainer.getHeight() - tooltip.getHeight())) {
            tooltip.setY(finalY);
        } else {
            // The vertical fallback mirrors the horizontal one. If finalY lies in the lower half,
            // the tooltip is pinned flush with the bottom; otherwise it is pinned at 5. For
            // example, y=50 gives finalY=-50, so Y becomes 5.
            if ((parentContainer.getHeight() - finalY) < parentContainer.getHeight() / 2) {
                tooltip.setY(parentContainer.getHeight() - tooltip.getHeight());
            } else {
                tooltip.setY(5);
            }
        }
    }

    /**
     * "#0.#" shows at most one decimal and drops a trailing zero, so 33.333 becomes "33.3%" and
     * 25.0 becomes "25%".
     */
    private void setData(double value, double percentage) {
        valueView.setText(CurrencyHelper.formatNumberWithCurrencySymbol(currencyCode, (float) value, 2, 2));
        DecimalFormat df = new DecimalFormat("#0.#");
        percentageView.setText(df.format(percentage) + "%");
    }

}
