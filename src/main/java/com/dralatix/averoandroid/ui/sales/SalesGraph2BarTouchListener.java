/*
 * Shows a tooltip for two horizontal stacked bars, each split into blue, yellow and gray segments
 * fed by food, beverage and other values. On ACTION_DOWN or ACTION_MOVE, onTouch asks
 * touchIsWithinBar which segment lies under the finger. That method stores the touched bar's total
 * in barTotal and calls setData to fill the tooltip texts. onTouch then shows the tooltip and
 * places it with setLocation, and it hides the tooltip when the finger leaves every segment, lifts
 * or is cancelled. barTotal is shared state read by setData, so it must be assigned before each
 * setData call.
 */
package com.dralatix.averoandroid.ui.sales;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.BlueYellowGrayHorizontalBarView;

import java.text.DecimalFormat;

public class SalesGraph2BarTouchListener implements View.OnTouchListener {

    View bar1;
    View bar2;
    double bar1FoodValue;
    double bar1BeverageValue;
    double bar1OtherValue;
    double bar2FoodValue;
    double bar2BeverageValue;
    double bar2OtherValue;
    double bar1Budget;
    double bar2budget;
    View tooltip;
    String currencyCode;
    View parentContainer;
    TextView valueView;
    TextView percentageView;
    TextView budgetTextView;
    TextView budgetPercentageView;
    BlueYellowGrayHorizontalBarView bar1View;
    BlueYellowGrayHorizontalBarView bar2View;
    /**
     * Sum of the three values of the bar last touched. touchIsWithinBar writes it and setData
     * reads it for the variance against budget.
     */
    double barTotal;

    public SalesGraph2BarTouchListener(View bar1, View bar2, double bar1FoodValue, double bar1BeverageValue, double bar1OtherValue, double bar2FoodValue, double bar2BeverageValue, double bar2OtherValue, View parentContainer, View tooltip, String currencyCode, double bar1Budget, double bar2budget) {
        this.bar1 = bar1;
        this.bar2 = bar2;
        this.bar1FoodValue = bar1FoodValue;
        this.bar1BeverageValue = bar1BeverageValue;
        this.bar1OtherValue = bar1OtherValue;
        this.bar2FoodValue = bar2FoodValue;
        this.bar2BeverageValue = bar2BeverageValue;
        this.bar2OtherValue = bar2OtherValue;
        this.tooltip = tooltip;
        this.currencyCode = currencyCode;
        this.parentContainer = parentContainer;
        this.bar1Budget = bar1Budget;
        this.bar2budget = bar2budget;
        // The tooltip text views are looked up once here, so the tooltip layout must contain all
        // four ids before the listener is built.
        valueView = (TextView) tooltip.findViewById(R.id.tv_value);
        percentageView = (TextView) tooltip.findViewById(R.id.tv_percentage);
        budgetTextView = (TextView) tooltip.findViewById(R.id.tv_budget);
        budgetPercentageView = (TextView) tooltip.findViewById(R.id.tv_budget_per);
        bar1View = (BlueYellowGrayHorizontalBarView) bar1.findViewById(R.id.cv_blue_yellow_gray_horizontal_bar_view);
        bar2View = (BlueYellowGrayHorizontalBarView) bar2.findViewById(R.id.cv_blue_yellow_gray_horizontal_bar_view);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN and MOVE share one path, so the tooltip follows the finger and its text follows the
        // segment under it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (touchIsWithinBar((int) event.getX(), (int) event.getY(),
                        (int) event.getRawX(), (int) event.getRawY())) {
                    tooltip.setVisibility(View.VISIBLE);
                    setLocation((int) event.getX(), (int) event.getY());
                    // While a segment is under the finger, the parent of bar1 is told not to
                    // intercept, so a scrolling container does not take over the drag. UP or
                    // CANCEL releases the flag.
                    bar1.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                // Outside every segment the tooltip is hidden and false is returned, so this
                // listener does not consume the event.
                tooltip.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                bar1.getParent().requestDisallowInterceptTouchEvent(false);
                tooltip.setVisibility(View.INVISIBLE);
        }

        return false;
    }

    private boolean touchIsWithinBar(int x, int y, int rawX, int rawY) {
        // Segments are tested in a fixed order, bar1 blue, yellow and gray and then bar2, and the
        // first hit wins. Each hit passes the segment value, its share of its bar's total in
        // percent, and that bar's budget. For example, food 300, beverage 150 and other 50 give a
        // total of 500, and touching yellow passes 150 and 30.
        if (bar1View.isWithinBlue(x, y, rawX, rawY)) {
            barTotal = bar1FoodValue + bar1BeverageValue + bar1OtherValue;
            setData(bar1FoodValue, bar1FoodValue / (bar1FoodValue + bar1BeverageValue + bar1OtherValue) * 100, bar1Budget);
            return true;
        } else if (bar1View.isWithinYellow(x, y, rawX, rawY)) {
            barTotal = bar1FoodValue + bar1BeverageValue + bar1OtherValue;
            setData(bar1BeverageValue, bar1BeverageValue / (bar1FoodValue + bar1BeverageValue + bar1OtherValue) * 100, bar1Budget);
            return true;
        } else if (bar1View.isWithinGray(x, y, rawX, rawY)) {
            barTotal = bar1FoodValue + bar1BeverageValue + bar1OtherValue;
            setData(bar1OtherValue, bar1OtherValue / (bar1FoodValue + bar1BeverageValue + bar1OtherValue) * 100, bar1Budget);
            return true;
        } else if (bar2View.isWithinBlue(x, y, rawX, rawY)) {
            barTotal = bar2FoodValue + bar2BeverageValue + bar2OtherValue;
            setData(bar2FoodValue, bar2FoodValue / (bar2FoodValue + bar2BeverageValue + bar2OtherValue) * 100, bar2budget);
            return true;
        } else if (bar2View.isWithinYellow(x, y, rawX, rawY)) {
            barTotal = bar2FoodValue + bar2BeverageValue + bar2OtherValue;
            setData(bar2BeverageValue, bar2BeverageValue / (bar2FoodValue + bar2BeverageValue + bar2OtherValue) * 100, bar2budget);
            return true;
        } else if (bar2View.isWithinGray(x, y, rawX, rawY)) {
            barTotal = bar2FoodValue + bar2BeverageValue + bar2OtherValue;
            setData(bar2OtherValue, bar2OtherValue / (bar2FoodValue + bar2BeverageValue + bar2OtherValue) * 100, bar2budget);
            return true;
        }
        return false;
    }

    private void setLocation(int x, int y) {
        // Centres the tooltip on x. With a 1000 px parent and a 200 px tooltip, x = 950 gives newX
        // 850, which is past 800. Because 1000 - 850 = 150 is under 500, the tooltip is pinned at
        // 800. x = 50 gives -50 and falls back to 5.
        int halfTooltipWidth = tooltip.getWidth() / 2;
        int newX = x - halfTooltipWidth;
        if (newX > 5 && newX < parentContainer.getWidth() - tooltip.getWidth()) {
            tooltip.setX(newX);
        } else if (parentContainer.getWidth() - newX < parentContainer.getWidth() / 2) {
            tooltip.setX(parentContainer.getWidth() - tooltip.getWidth());
        } else {
            tooltip.setX(5);
        }

        // The tooltip sits 180 px above the touch, with the same clamping rules against the
        // parent's height.
        int newY = y - 180;
        if (newY > 5 && newY < parentContainer.getHeight() - tooltip.getHeight()) {
            tooltip.setY(newY);
        } else if (parentContainer.getHeight() - newY < parentContainer.getHeight() / 2) {
            tooltip.setY(parentContainer.getHeight() - tooltip.getHeight());
        } else {
            tooltip.setY(5);
        }
    }

    private void setData(double value, double percentage, double budget) {
        // "#0.#" keeps at most one decimal and always one integer digit, so 33.33 shows as 33.3
        // and 60.0 as 60.
        DecimalFormat df = new DecimalFormat("#0.#");
        valueView.setText(CurrencyHelper.formatNumberWithCurrencySymbol(currencyCode, (float) value, 2, 2) + " | " + df.format(percentage) + "%");
        // percentageView carries the budget line and budgetTextView the variance, whatever their
        // field names suggest.
        percentageView.setText("Budgeted: " + CurrencyHelper.formatNumberWithCurrencySymbol(currencyCode, (float) budget, 2, 2));
        // The variance uses the whole bar total, not the touched segment. With a total of 500 and
        // a budget of 400, the tooltip shows a variance of 100 and 25% in black. A budget of 625
        // gives -125 and -20% in red.
        budgetTextView.setText("Var: " + CurrencyHelper.formatNumberWithCurrencySymbol(currencyCode, (float) (barTotal - budget), 2, 2));
        double budgetVarPercentage = (barTotal - budget) / budget * 100;
        // A zero budget, or a zero value with a zero budget (NaN), blanks the percentage. When
        // the bar total equals budget the ratio is 0 and is shown in black.
        if(!Double.isNaN(budgetVarPercentage) && budget != 0) {
            if(budgetVarPercentage >= 0) {
                budgetPercentageView.setTextColor(Color.BLACK);
                budgetPercentageView.setText(df.format(budgetVarPercentage) + "%");
            } else if(budgetVarPercentage < 0) {
                budgetPercentageView.setTextColor(Color.RED);
                budgetPercentageView.setText(df.format(budgetVarPercentage) + "%");
            }
        }else{
            budgetPercentageView.setText(" ");
        }
    }
}
