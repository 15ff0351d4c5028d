/*
 * Shows a floating tooltip for the segment of two horizontal stacked bars under the finger.
 * onTouch hit-tests each touch against the two bar views' black patch, blue, yellow and gray
 * regions in a fixed order, fills the tooltip's four text views with the matching value, share and
 * budget variance, and then places the tooltip near the finger inside the parent container. While
 * a segment is touched, the bar's parent is told not to intercept touches, so a scrolling parent
 * does not take over the gesture; on lift or cancel this is released and the tooltip is hidden.
 */
package com.dralatix.averoandroid.ui.sales;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.BlueYellowGrayBlackPatchHorizontalBarView;

import java.text.DecimalFormat;

/**
 * Touch listener for sales graph 1 bars
 */

public class SalesGraph1BarTouchListener implements View.OnTouchListener {
    View bar1, tooltip, parentContainer;
    /**
     * Per-bar amounts; blue maps to the food value, yellow to beverage and gray to other, and each
     * bar's three amounts sum to the denominator of its percentages.
     */
    double bar1foodValue,bar1BeverageValue,bar1otherValue, bar1BudgetValue;
    double bar2foodValue,bar2BeverageValue,bar2otherValue, bar2BudgetValue;
    /**
     * Per-segment budgets, compared with the matching amount to show the variance.
     */
    double bar1foodBudget,bar2foodBudget,bar1BeverageBudget,bar2BeverageBudget,bar1otherBudget,bar2otherBudget;
    View bar2;
    TextView tv1, tv2, tv3, tv4;
    String currencyCode;
    BlueYellowGrayBlackPatchHorizontalBarView bar1DP;
    BlueYellowGrayBlackPatchHorizontalBarView bar2DP;

    public SalesGraph1BarTouchListener(View bar1, View bar2, double bar1foodValue, double bar1BeverageValue, double bar1otherValue, double bar1BudgetValue, double bar2foodValue, double bar2BeverageValue, double bar2otherValue, double bar2BudgetValue, View parentContainer, View tip, String currencyCode,
                                       double bar1foodBudget, double bar2foodBudget, double bar1BeverageBudget, double bar2BeverageBudget, double bar1otherBudget, double bar2otherBudget) {
        this.bar1 = bar1;
        this.bar2 = bar2;
        this.bar1foodValue = bar1foodValue;
        this.bar1BeverageValue = bar1BeverageValue;
        this.bar1otherValue = bar1otherValue;
        this.bar1BudgetValue = bar1BudgetValue;
        this.bar2foodValue = bar2foodValue;
        this.bar2BeverageValue = bar2BeverageValue;
        this.bar2otherValue = bar2otherValue;
        this.bar2BudgetValue = bar2BudgetValue;
        this.tooltip = tip;
        this.currencyCode = currencyCode;
        this.parentContainer = parentContainer;

        //budget
        this.bar1foodBudget =  bar1foodBudget;
        this.bar2foodBudget = bar2foodBudget;
        this.bar1BeverageBudget = bar1BeverageBudget;
        this.bar2BeverageBudget = bar2BeverageBudget;
        this.bar1otherBudget = bar1otherBudget;
        this.bar2otherBudget = bar2otherBudget;

        // Looked up once inside the tooltip view, so the tooltip layout must contain all four ids.
        this.tv1 = (TextView)tip.findViewById(R.id.tv_value);
        this.tv2 = (TextView)tip.findViewById(R.id.tv_percentage);

        this.tv3 = (TextView)tip.findViewById(R.id.tv_budget);
        this.tv4 = (TextView)tip.findViewById(R.id.tv_budget_per);

        // Each bar view must contain a child with this id, which does the region hit-tests.
        this.bar1DP = (BlueYellowGrayBlackPatchHorizontalBarView)bar1.findViewById(R.id.cv_blue_yellow_gray_black_patch_horizontal_bar_view);
        this.bar2DP = (BlueYellowGrayBlackPatchHorizontalBarView)bar2.findViewById(R.id.cv_blue_yellow_gray_black_patch_horizontal_bar_view);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Both the view-relative and the raw screen coordinates are handed to the hit-tests.
        int relativeX = (int) event.getX();
        int relativeY = (int) event.getY();

        //  actual X and Y
        int actualX = (int) event.getRawX();
        int actualY = (int) event.getRawY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                if(touchIsWithinBar(relativeX, relativeY, actualX, actualY)) {

                    this.tooltip.setVisibility(View.VISIBLE);
                    // The tooltip is positioned with the coordinates relative to the touched view.
                    setLocation((int) event.getX(), (int) event.getY());

                    // Keeps a scrolling parent from taking the gesture while the finger is on a
                    // segment.
                    this.bar1.getParent().requestDisallowInterceptTouchEvent(true);
                }
                else {
                    this.tooltip.setVisibility(View.INVISIBLE);
                    // Returning false outside every segment leaves the event for other handlers.
                    return false;
                }

                return true;

            case MotionEvent.ACTION_UP:

                this.bar1.getParent().requestDisallowInterceptTouchEvent(false);
                this.tooltip.setVisibility(View.INVISIBLE);
                return false;

            case MotionEvent.ACTION_CANCEL:

                this.bar1.getParent().requestDisallowInterceptTouchEvent(false);
                this.tooltip.setVisibility(View.INVISIBLE);
                return false;

        }

        return false;
    }

    /**
     * The first region that matches wins, so the black patch is checked before the coloured
     * segments of each bar.
     */
    private boolean touchIsWithinBar(int relativeX, int relativeY, int actualX, int actualY) {

        //for bar 1
        if(this.bar1DP.isWithinBlackPatch(relativeX, relativeY, actualX, actualY)) {
            this.setBudgetData(this.bar1BudgetValue);
            return true;
        }

        if(this.bar1DP.isWithinBlue(relativeX, relativeY, actualX, actualY)) {
            // Share of the bar total, e.g. food 50, beverage 30, other 20 gives 50 / 100 * 100 =
            // 50.
            this.setData(this.bar1foodValue, this.bar1foodValue/(this.bar1foodValue+this.bar1BeverageValue+this.bar1otherValue)*100, this.bar1foodBudget);
            return true;
        }

        if(this.bar1DP.isWithinYellow(relativeX, relativeY, actualX, actualY)) {
            this.setData(this.bar1BeverageValue, this.bar1BeverageValue/(this.bar1foodValue+this.bar1BeverageValue+this.bar1otherValue)*100, this.bar1BeverageBudget);
            return true;
        }

        //other segment of bar 1 only when a budget is set
        if(this.bar1DP.isWithinGray(relativeX, relativeY, actualX, actualY) && this.bar1BudgetValue > 0) {
            this.setData(this.bar1otherValue, this.bar1otherValue/(this.bar1foodValue+this.bar1BeverageValue+this.bar1otherValue)*100, this.bar1otherBudget);
            return true;
        }

        //for bar 2
        if(this.bar2DP.isWithinBlackPatch(relativeX, relativeY, actualX, actualY) && this.bar2BudgetValue > 0) {
            this.setBudgetData(this.bar2BudgetValue);
            return true;
        }

        if(this.bar2DP.isWithinBlue(relativeX, relativeY, actualX, actualY)) {
            this.setData(this.bar2foodValue, this.bar2foodValue/(this.bar2foodValue+this.bar2BeverageValue+this.bar2otherValue)*100, this.bar2foodBudget);
            return true;
        }

        if(this.bar2DP.isWithinYellow(relativeX, relativeY, actualX, actualY)) {
            this.setData(this.bar2BeverageValue, this.bar2BeverageValue/(this.bar2foodValue+this.bar2BeverageValue+this.bar2otherValue)*100, this.bar2BeverageBudget);
            return true;
        }

        if(this.bar2DP.isWithinGray(relativeX, relativeY, actualX, actualY)) {
            this.setData(this.bar2otherValue, this.bar2otherValue/(this.bar2foodValue+this.bar2BeverageValue+this.bar2otherValue)*100, this.bar2otherBudget);
            return true;
        }

        return false;
    }

    //set tooltip for bars
    private void setLocation(int absX, int absY) {

        // The tooltip is placed 180 pixels above the finger.
        int yAdjust = -180; //spacing b/w bar & tooltip relative to finger position

        //x
        int newXPos = absX-(this.tooltip.getWidth()/2);

        if(newXPos > 5 && newXPos <this.parentContainer.getWidth()-this.tooltip.getWidth()) {
            this.tooltip.setX(newXPos);
        }
        else if(this.parentContainer.getWidth() - newXPos < this.parentContainer.getWidth()/2) {
            this.tooltip.setX(this.parentContainer.getWidth() - this.tooltip.getWidth());
        }
        else {
            this.tooltip.setX(5);
        }

        //y
        int newYPos = absY + yAdjust;

        // Same rule vertically.
        if(newYPos > 5 && newYPos < this.parentContainer.getHeight()-this.tooltip.getHeight()) {
            this.tooltip.setY(newYPos);
        }
        else if(this.parentContainer.getHeight() - newYPos < this.parentContainer.getHeight()/2) {
            this.tooltip.setY(this.parentContainer.getHeight()-this.tooltip.getHeight());
        }
        else {
            this.tooltip.setY(5);
        }
    }

    private void setData(double value, double percentage, double budget) {

        // "#0.#" keeps at least one integer digit and at most one decimal, e.g. 12.34 becomes
        // "12.3".
        DecimalFormat det = new DecimalFormat("#0.#");
        
        this.tv1.setText("  "+ CurrencyHelper.formatNumberWithCurrencySymbol(this.currencyCode, (float)value, 2, 2) + "  |  " + det.format(percentage) + "%");
        this.tv2.setText("Budgeted: " + det.format(budget));

        double d1 = (value-budget);
        // Variance relative to budget, e.g. value 120 and budget 100 give 20 / 100 = 0.2, shown as
        // "20%"; value 80 gives -0.2, shown in red.
        double variance = d1/budget;

        this.tv3.setText("Var: " + CurrencyHelper.formatNumberWithCurrencySymbol(this.currencyCode, (float)(value-budget), 2, 2));

        // A zero budget with a zero value yields NaN, which fails both comparisons below; without
        // this branch tv4 would keep the previous segment's text.
        if(Double.isNaN(variance)) {
            this.tv4.setText(" ");
        }
        else if(variance >= 0) {
            // The colour is set in each branch because the same text view is reused across
            // touches.
            this.tv4.setTextColor(Color.BLACK);
            this.tv4.setText(" | " + det.format(variance*100) + "%");
        }
        else if(variance < 0) {
            this.tv4.setTextColor(Color.RED);
            this.tv4.setText(" | " + det.format(variance*100) + "%");
        }
    }

    private void setBudgetData(double budget) {

        this.tv1.setText("Budget:");
        this.tv2.setText(CurrencyHelper.formatNumberWithCurrencySymbol(this.currencyCode, (float)budget, 2, 2));
        // Blanks the variance lines so text from an earlier segment does not linger.
        this.tv3.setText(" ");
        this.tv4.setText(" ");
    }
}
