/*
 * Shows a tooltip for two single blue horizontal bars, each with one value and its budget. On
 * ACTION_DOWN or ACTION_MOVE over a bar, touchIsWithinBar fills the tooltip through the
 * three-argument setData, and onTouch shows the tooltip and positions it with setLocation. Off
 * both bars, and on lift or cancel, the tooltip is hidden. bar1 is tested before bar2.
 */
package com.dralatix.averoandroid.ui.sales;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.BlueHorizontalBarView;

import java.text.DecimalFormat;

public class SalesGraph3BarTouchListener implements View.OnTouchListener {

    View bar1;
    View bar2;
    double bar1Value;
    double bar2Value;
    double bar1budget;
    double bar2Budget;
    View tooltip;
    String checkOrCoversTooltipSuffix;
    View parentContainer;
    TextView valueView;
    TextView percentageView;
    TextView budgetTextView;
    TextView budgetPercentageView;
    BlueHorizontalBarView bar1View;
    BlueHorizontalBarView bar2View;

    public SalesGraph3BarTouchListener(View bar1, View bar2, double bar1Value, double bar2Value, View parentContainer, View tooltip, String checkOrCoversTooltipSuffix, double bar1budget, double bar2Budget) {
        this.bar1 = bar1;
        this.bar2 = bar2;
        this.bar1Value = bar1Value;
        this.bar2Value = bar2Value;
        this.bar1budget = bar1budget;
        this.bar2Budget = bar2Budget;
        this.tooltip = tooltip;
        this.checkOrCoversTooltipSuffix = checkOrCoversTooltipSuffix;
        this.parentContainer = parentContainer;
        // The four tooltip text views and both bar views are looked up once here, so the layouts
        // must contain these ids when the listener is built.
        valueView = (TextView) tooltip.findViewById(R.id.tv_value);
        percentageView = (TextView) tooltip.findViewById(R.id.tv_percentage);
        budgetTextView = (TextView) tooltip.findViewById(R.id.tv_budget);
        budgetPercentageView = (TextView) tooltip.findViewById(R.id.tv_budget_per);
        bar1View = (BlueHorizontalBarView) bar1.findViewById(R.id.cv_blue_horizontal_bar_view);
        bar2View = (BlueHorizontalBarView) bar2.findViewById(R.id.cv_blue_horizontal_bar_view);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (touchIsWithinBar((int) event.getX(), (int) event.getY(),
                        (int) event.getRawX(), (int) event.getRawY())) {
                    tooltip.setVisibility(View.VISIBLE);
                    setLocation((int) event.getX(), (int) event.getY());
                    // Stops the parent of bar1 from intercepting the drag while a bar is touched.
                    // UP or CANCEL clears the flag again.
                    bar1.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                // Off both bars the tooltip hides and false is returned, leaving the event
                // unconsumed.
                tooltip.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                bar1.getParent().requestDisallowInterceptTouchEvent(false);
                tooltip.setVisibility(View.INVISIBLE);
        }

        return false;
    }

    /**
     * The percentage passed is (value - budget) / budget * 100. For example, 120 covers against 100
     * budgeted gives 20%. A zero budget gives an infinite or NaN result.
     */
    private boolean touchIsWithinBar(int x, int y, int rawX, int rawY) {
        if (bar1View.isWithin(x, y, rawX, rawY)) {
            setData(bar1Value, (bar1Value - bar1budget) / bar1budget * 100, bar1budget);
            return true;
        } else if (bar2View.isWithin(x, y, rawX, rawY)) {
            setData(bar2Value, (bar2Value - bar2Budget) / bar2Budget * 100, bar2Budget);
            return true;
        }
        return false;
    }

    private void setLocation(int x, int y) {
        int halfTooltipWidth = tooltip.getWidth() / 2;
        // Centres the tooltip on x. It is pinned at 5 on the left, and at the parent's right edge
        // when newX lies in the right half. For example, with a 1000 px parent and a 200 px
        // tooltip, x = 120 gives newX 20, which is used as is.
        int newX = x - halfTooltipWidth;
        if (newX > 5 && newX < parentContainer.getWidth() - tooltip.getWidth()) {
            tooltip.setX(newX);
        } else if (parentContainer.getWidth() - newX < parentContainer.getWidth() / 2) {
            tooltip.setX(parentContainer.getWidth() - tooltip.getWidth());
        } else {
            tooltip.setX(5);
        }

        // The tooltip is placed 180 px above the touch, clamped against the parent's height the
        // same way.
        int newY = y - 180;
        if (newY > 5 && newY < parentContainer.getHeight() - tooltip.getHeight()) {
            tooltip.setY(newY);
        } else if (parentContainer.getHeight() - newY < parentContainer.getHeight() / 2) {
            tooltip.setY(parentContainer.getHeight() - tooltip.getHeight());
        } else {
            tooltip.setY(5);
        }
    }

    /**
     * Writes only the value line: the count with no fraction digits, then
     * checkOrCoversTooltipSuffix. The budget lines keep their previous text.
     */
    private void setData(double value) {
        valueView.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) value, 0, 0) + " " + checkOrCoversTooltipSuffix);
    }

    private void setData(double value, double percentage, double budget) {
        // With value 120 and budget 100, the lines read "Covers: 120 | 20%", "Budgeted: 100.0",
        // "Var: 20" and "20%". The percentage passed in already holds the variance, so it appears
        // twice.
        DecimalFormat df = new DecimalFormat("#0.#");
        valueView.setText("Covers: " + df.format(value) + " | " + df.format(percentage) + "%");
        // The budget is joined as a raw double, so Java prints it with at least one decimal, such
        // as 100.0, instead of going through df.
        percentageView.setText("Budgeted: " + budget);
        budgetTextView.setText("Var: " + df.format(value - budget));
        double budgetVarPercentage = (value - budget) / budget * 100;
        // A zero budget blanks the percentage. A ratio of exactly 0 is shown in black.
        if(!Double.isNaN(budgetVarPercentage) && budget != 0) {
            if(budgetVarPercentage >= 0) {
                budgetPercentageView.setTextColor(Color.BLACK);
                budgetPercentageView.setText(df.format(budgetVarPercentage) + "%");
            } else if(budgetVarPercentage < 0) {
                budgetPercentageView.setTextColor(Color.RED);
                budgetPercentageView.setText(df.format(budgetVarPercentage) + "%");
            }
        } else {
            budgetPercentageView.setText(" ");
        }
    }

}
