/*
 * Shows a tooltip for six vertical blue bars, each with a sales amount, a checks or covers count,
 * a weather column and a budget. ACTION_DOWN over a bar fills the tooltip through touchIsWithinBar
 * and setData, then shows and places it and returns true. ACTION_MOVE then keeps moving the
 * tooltip and refreshes its text whenever the finger is over a bar. ACTION_UP and ACTION_CANCEL
 * hide the tooltip. Weather data comes from AveroApplication.weather, which is shared application
 * state read on every hit.
 */
package com.dralatix.averoandroid.ui.sales;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.constants.Weather;
import com.dralatix.averoandroid.models.WeatherInfo;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.BlueVerticalBarView;

import java.text.DecimalFormat;

public class SalesGraph4BarTouchListener implements View.OnTouchListener {

    BlueVerticalBarView bar1;
    BlueVerticalBarView bar2;
    BlueVerticalBarView bar3;
    BlueVerticalBarView bar4;
    BlueVerticalBarView bar5;
    BlueVerticalBarView bar6;
    private TextView budgetTv;
    private TextView budgetVar;
    private TextView budgetVarPer;
    double bar1SalesValue;
    double bar2SalesValue;
    double bar3SalesValue;
    double bar4SalesValue;
    double bar5SalesValue;
    double bar6SalesValue;
    double bar1ChecksOrCoversValue;
    double bar2ChecksOrCoversValue;
    double bar3ChecksOrCoversValue;
    double bar4ChecksOrCoversValue;
    double bar5ChecksOrCoversValue;
    double bar6ChecksOrCoversValue;
    View container;
    View tooltip;
    String currencyCode;
    String checkOrCoversTooltipSuffix;
    /**
     * Budgets are stored in reverse bar order: budget[0] belongs to bar6 and budget[5] to bar1, so
     * the array needs at least six entries.
     */
    double[] budget;
    /**
     * Currency code for the budget and variance lines. The sales line uses currencyCode instead,
     * and the caller supplies both.
     */
    private String selectedCurrency;
    TextView salesValueView;
    TextView checksOrCoversValueView;

    public SalesGraph4BarTouchListener(BlueVerticalBarView bar1, BlueVerticalBarView bar2, BlueVerticalBarView bar3, BlueVerticalBarView bar4, BlueVerticalBarView bar5, BlueVerticalBarView bar6, double bar1SalesValue, double bar2SalesValue, double bar3SalesValue, double bar4SalesValue, double bar5SalesValue, double bar6SalesValue, double bar1ChecksOrCoversValue, double bar2ChecksOrCoversValue, double bar3ChecksOrCoversValue, double bar4ChecksOrCoversValue, double bar5ChecksOrCoversValue, double bar6ChecksOrCoversValue, View container, View tooltip, String currencyCode, String checkOrCoversTooltipSuffix, double[] budget, String selectedCurrency) {
        this.bar1 = bar1;
        this.bar2 = bar2;
        this.bar3 = bar3;
        this.bar4 = bar4;
        this.bar5 = bar5;
        this.bar6 = bar6;
        this.bar1SalesValue = bar1SalesValue;
        this.bar2SalesValue = bar2SalesValue;
        this.bar3SalesValue = bar3SalesValue;
        this.bar4SalesValue = bar4SalesValue;
        this.bar5SalesValue = bar5SalesValue;
        this.bar6SalesValue = bar6SalesValue;
        this.bar1ChecksOrCoversValue = bar1ChecksOrCoversValue;
        this.bar2ChecksOrCoversValue = bar2ChecksOrCoversValue;
        this.bar3ChecksOrCoversValue = bar3ChecksOrCoversValue;
        this.bar4ChecksOrCoversValue = bar4ChecksOrCoversValue;
        this.bar5ChecksOrCoversValue = bar5ChecksOrCoversValue;
        this.bar6ChecksOrCoversValue = bar6ChecksOrCoversValue;
        this.container = container;
        this.tooltip = tooltip;
        this.currencyCode = currencyCode;
        this.checkOrCoversTooltipSuffix = checkOrCoversTooltipSuffix;
        this.budget = budget;
        this.selectedCurrency = selectedCurrency;
        // The five tooltip text views are looked up once here. The weather views are looked up
        // again on each setData call.
        salesValueView = (TextView) tooltip.findViewById(R.id.tv_sales_value);
        checksOrCoversValueView = (TextView) tooltip.findViewById(R.id.tv_checks_covers_value);
        budgetTv = (TextView) tooltip.findViewById(R.id.tv_budget);
        budgetVar = (TextView) tooltip.findViewById(R.id.tv_budget_var);
        budgetVarPer = (TextView) tooltip.findViewById(R.id.tv_budget_per);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only DOWN decides whether the gesture starts. Off every bar it returns false and
                // leaves the tooltip's visibility as it was.
                if (touchIsWithinBar((int) event.getX(), (int) event.getY(),
                        (int) event.getRawX(), (int) event.getRawY())) {
                    tooltip.setVisibility(View.VISIBLE);
                    setLocation((int) event.getX(), (int) event.getY());
                    bar1.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // UP and CANCEL let bar1's parent intercept again and hide the tooltip.
                bar1.getParent().requestDisallowInterceptTouchEvent(false);
                tooltip.setVisibility(View.INVISIBLE);
                return false;
            case MotionEvent.ACTION_MOVE:
                // MOVE leaves the switch and runs the shared code below it.
                break;
            case MotionEvent.ACTION_CANCEL:
                bar1.getParent().requestDisallowInterceptTouchEvent(false);
                tooltip.setVisibility(View.INVISIBLE);
                return false;
            default:
                // Any other action value is ignored and not consumed.
                return false;
        }
        // Reached on MOVE. Returning true keeps later MOVE events
        // coming here. The tooltip moves with the finger, but its text changes only over a bar,
        // and its visibility is not changed here.
        setLocation((int) event.getX(), (int) event.getY());
        touchIsWithinBar((int) event.getX(), (int) event.getY(),
                (int) event.getRawX(), (int) event.getRawY());
        return true;
    }

    private boolean touchIsWithinBar(int x, int y, int rawX, int rawY) {
        // The first hit wins, testing bar1 through bar6 in order. Each hit passes its column
        // number 1 to 6, which indexes the weather list, and its budget from the reversed array.
        // For example, bar2 reads weather entry 2 and budget[4].
        if (bar1.isWithin(x, y, rawX, rawY)) {
            setData(bar1SalesValue, bar1ChecksOrCoversValue, 1, budget[5]);
            return true;
        } else if (bar2.isWithin(x, y, rawX, rawY)) {
            setData(bar2SalesValue, bar2ChecksOrCoversValue, 2, budget[4]);
            return true;
        } else if (bar3.isWithin(x, y, rawX, rawY)) {
            setData(bar3SalesValue, bar3ChecksOrCoversValue, 3, budget[3]);
            return true;
        } else if (bar4.isWithin(x, y, rawX, rawY)) {
            setData(bar4SalesValue, bar4ChecksOrCoversValue, 4, budget[2]);
            return true;
        } else if (bar5.isWithin(x, y, rawX, rawY)) {
            setData(bar5SalesValue, bar5ChecksOrCoversValue, 5, budget[1]);
            return true;
        } else if (bar6.isWithin(x, y, rawX, rawY)) {
            setData(bar6SalesValue, bar6ChecksOrCoversValue, 6, budget[0]);
            return true;
        }
        return false;
    }


    private void setLocation(int x, int y) {
        // The tooltip's left edge follows x instead of being centred. x is kept while it is above
        // 5 and below the container width less a quarter of the tooltip width. With widths 1000
        // and 200, x = 900 is kept. x = 960 fails and, being in the right half, pins the left edge
        // at 800.
        if (x > 5 && x < container.getWidth() - tooltip.getWidth() / 4) {
            tooltip.setX(x);
        } else if (container.getWidth() - x < container.getWidth() / 2) {
            tooltip.setX(container.getWidth() - tooltip.getWidth());
        } else {
            tooltip.setX(5);
        }
        // The top sits 200 px above the touch. The upper limit is the container height less three
        // quarters of the tooltip height, and the fallbacks pin the top to that same value or to
        // 5.
        if (y - 200 > 5 && y - 200 < container.getHeight() - tooltip.getHeight() * 3 / 4) {
            tooltip.setY(y - 200);
        } else if (container.getHeight() - (y - 200) < container.getHeight() / 2) {
            tooltip.setY(container.getHeight() - tooltip.getHeight() * 3 / 4);
        } else {
            tooltip.setY(5);
        }
    }

    private void setData(double salesValue, double checksOrCoversValue, int column, double budget) {
        // The sales line is formatted with currencyCode, and the count line shows no fraction
        // digits plus the suffix.
        salesValueView.setText(CurrencyHelper.formatNumberWithCurrencySymbol(currencyCode, (float) salesValue, 2, 2));
        checksOrCoversValueView.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) checksOrCoversValue, 0, 0) + " " + checkOrCoversTooltipSuffix);
        ImageView weatherIcon = (ImageView) tooltip.findViewById(R.id.iv_weather);
        // column runs from 1 to 6, so the weather list needs at least seven entries; index 0 is
        // never read here.
        WeatherInfo dateWeatherInfo = AveroApplication.weather.getWeatherInfoList().get(column);
        String weatherCode = dateWeatherInfo.getCode();
        // A non-null code picks its icon through the Weather.weatherCode map. A null code shows
        // the weather_dunno drawable.
        if (weatherCode != null) {
            weatherIcon.setImageResource(Weather.weatherCode.get(weatherCode));
        } else {
            weatherIcon.setImageResource(R.drawable.weather_dunno);
        }
        TextView temperatureTextView = (TextView) tooltip.findViewById(R.id.tv_high_temp);
        if (dateWeatherInfo.getHighTemperature() != null) {
            // Temperatures get a degree sign. A null temperature clears the text, so a value from
            // a previously touched bar does not remain.
            temperatureTextView.setText(dateWeatherInfo.getHighTemperature() + "\u00B0");
        } else {
            temperatureTextView.setText("");
        }
        temperatureTextView = (TextView) tooltip.findViewById(R.id.tv_low_temp);
        if (dateWeatherInfo.getLowTemperature() != null) {
            temperatureTextView.setText(dateWeatherInfo.getLowTemperature() + "\u00B0");
        } else {
            temperatureTextView.setText("");
        }

        DecimalFormat df = new DecimalFormat("#0.#");

        //Setting budget details
        budgetTv.setText("Budgeted: " + CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) budget, 0, 0));
        // The variance is sales minus budget, shown with no fraction digits in selectedCurrency.
        double perValDifference = salesValue - budget;
        // Variance relative to budget. For example, sales 800 and budget 1000 give -200 / 1000 *
        // 100 = -20%, shown in red. A zero budget leaves the percentage blank.
        double percentage = (perValDifference / budget) * 100;
        budgetVar.setText("Var: " + CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) perValDifference, 0, 0));

        // A percentage of exactly 0 is black.
        if (percentage < 0) {
            budgetVarPer.setTextColor(Color.RED);
        } else {
            if (percentage >= 0) {
                budgetVarPer.setTextColor(Color.BLACK);
            }
        }
        // A nonzero budget shows the percentage after " | " with at most one decimal. A zero
        // budget shows a single space.
        budgetVarPer.setText(budget != 0 ? " | " + df.format(percentage) + "%" : " ");
    }

}
