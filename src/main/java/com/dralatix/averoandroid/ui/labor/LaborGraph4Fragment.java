/*
 * Draws a pie chart of labor pay per category for the first labor week in AveroApplication.labor,
 * in the date range, business and currency saved in the default shared preferences. onCreateView
 * runs initialize, calculatePieValues and createChart in that order. initialize binds the views
 * and reads the preferences, calculatePieValues fills categoryWiseValues, and createChart turns
 * that list into a CategorySeries for PieChartHelperForLabor. Because the series and the list are
 * built in the same order, a touched slice's index reads both, and the tooltip is placed by
 * setTooltipLocation. setUserVisibleHint decides whether the chart animates.
 */
package com.dralatix.averoandroid.ui.labor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.LaborCategory;
import com.dralatix.averoandroid.models.LaborJobClass;
import com.dralatix.averoandroid.models.LaborWeek;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.PieChartHelperForLabor;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.achartengine.PieTouchCallBack;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.Point;
import org.achartengine.renderer.DefaultRenderer;

public class LaborGraph4Fragment extends Fragment {

    /**
     * dateRange picks which pay and hours fields are summed; currencyCode is the business's own
     * currency, converted into selectedCurrency.
     */
    private String businessId, dateRange, currencyCode, selectedCurrency;
    private View rootView;
    private RelativeLayout graphContainer;
    private TextView wholeGraphNoDataTextView;
    /**
     * One entry per described category with positive pay, in the week's category order; a slice
     * index is also an index into this list.
     */
    private ArrayList<CategoryWiseValues> categoryWiseValues;
    private View tooltip;
    private TextView tooltipPercentage, tooltipValue1, tooltipValue2;
    /**
     * Set by the visibility hint and read once, when createChart hands it to the chart helper.
     */
    private boolean showAnimation;

    /**
     * Takes no arguments; every input is read from preferences and application state when the view
     * is created.
     */
    public static LaborGraph4Fragment newInstance() {
        LaborGraph4Fragment fragment = new LaborGraph4Fragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.labor_graph_4, container, false);
        // Order matters: calculatePieValues needs dateRange and both currencies from initialize,
        // and createChart reads the list that calculatePieValues fills.
        initialize();
        calculatePieValues();
        createChart();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showAnimation = true;
        } else {
            showAnimation = false;
        }
    }

    private void initialize() {
        wholeGraphNoDataTextView = (TextView) rootView.findViewById(R.id.tv_whole_graph_no_data);
        graphContainer = (RelativeLayout) rootView.findViewById(R.id.rl_graph_container);
        tooltip = rootView.findViewById(R.id.ll_tooltip);
        tooltipPercentage = (TextView) tooltip.findViewById(R.id.tv_percentage);
        tooltipValue1 = (TextView) tooltip.findViewById(R.id.tv_value_1);
        tooltipValue2 = (TextView) tooltip.findViewById(R.id.tv_value_2);
        // The tooltip stays hidden until a slice is touched.
        tooltip.setVisibility(View.INVISIBLE);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        dateRange = prefs.getString("chooseDateRange", null);
        businessId = prefs.getString("chooseBusiness", null);
        currencyCode = AveroApplication.user.getBusinessById(businessId).getCurrency();
        selectedCurrency = prefs.getString("chooseCurrency", null);
        // The value "None" means no conversion: the target becomes the business currency, so
        // source and target are the same code.
        if (selectedCurrency.equals("None"))
            selectedCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();
        categoryWiseValues = new ArrayList<CategoryWiseValues>();
    }

    private void calculatePieValues() {
        // Clearing first keeps a repeated call from adding each category twice.
        categoryWiseValues.clear();
        // Only the first week is used; with no weeks the list stays empty and createChart shows
        // the no-data text.
        if (AveroApplication.labor.getLaborWeeks() != null && AveroApplication.labor.getLaborWeeks().size() > 0) {
            LaborWeek laborWeek = AveroApplication.labor.getLaborWeeks().get(0);

            for (LaborCategory laborCategory : laborWeek.getLaborCategories()) {
                if (laborCategory.getCategoryDescription() != null) {
                    double value = 0.0;
                    double hoursValue = 0.0;
                    // Each job class adds its regular and overtime pay to value and its regular
                    // and overtime hours to hoursValue, using the fields for the chosen range.
                    // Null fields are skipped. Example: daily pay "100.5" and "20" gives 120.5.
                    for (LaborJobClass laborJobCalss : laborCategory.getLaborJobClasses()) {

                        // If dateRange matches none of the four range strings, nothing is summed,
                        // value stays 0 and the category gets no slice.
                        if (dateRange.equals(getString(R.string.daily))) {
                            if (laborJobCalss.getDailyRegPay() != null)
                                value += Double.parseDouble(laborJobCalss.getDailyRegPay());
                            if (laborJobCalss.getDailyOTPay() != null)
                                value += Double.parseDouble(laborJobCalss.getDailyOTPay());

                            if (laborJobCalss.getDailyRegHours() != null)
                                hoursValue += Double.parseDouble(laborJobCalss.getDailyRegHours());
                            if (laborJobCalss.getDailyOTHours() != null)
                                hoursValue += Double.parseDouble(laborJobCalss.getDailyOTHours());
                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            if (laborJobCalss.getWeeklyRegPay() != null)
                                value += Double.parseDouble(laborJobCalss.getWeeklyRegPay());
                            if (laborJobCalss.getWeeklyOTPay() != null)
                                value += Double.parseDouble(laborJobCalss.getWeeklyOTPay());

                            if (laborJobCalss.getWeeklyRegHours() != null)
                                hoursValue += Double.parseDouble(laborJobCalss.getWeeklyRegHours());
                            if (laborJobCalss.getWeeklyOTHours() != null)
                                hoursValue += Double.parseDouble(laborJobCalss.getWeeklyOTHours());
                        } else if (dateRange.equals(getString(R.string.month_to_date))) {
                            if (laborJobCalss.getMonthlyRegPay() != null)
                                value += Double.parseDouble(laborJobCalss.getMonthlyRegPay());
                            if (laborJobCalss.getMonthlyOTPay() != null)
                                value += Double.parseDouble(laborJobCalss.getMonthlyOTPay());

                            if (laborJobCalss.getMonthlyRegHours() != null)
                                hoursValue += Double.parseDouble(laborJobCalss.getMonthlyRegHours());
                            if (laborJobCalss.getMonthlyOTHours() != null)
                                hoursValue += Double.parseDouble(laborJobCalss.getMonthlyOTHours());
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {
                            if (laborJobCalss.getYearlyRegPay() != null)
                                value += Double.parseDouble(laborJobCalss.getYearlyRegPay());
                            if (laborJobCalss.getYearlyOTPay() != null)
                                value += Double.parseDouble(laborJobCalss.getYearlyOTPay());

                            if (laborJobCalss.getYearlyRegHours() != null)
                                hoursValue += Double.parseDouble(laborJobCalss.getYearlyRegHours());
                            if (laborJobCalss.getYearlyOTHours() != null)
                                hoursValue += Double.parseDouble(laborJobCalss.getYearlyOTHours());
                        }

                    }
                    // Only positive totals become slices, so categories with zero pay neither show
                    // nor count in the percentages; the test is made on the unconverted amount.
                    if (value > 0) {
                        value = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, value);
                        // Hours are truncated to an int and then grouped by locale, so 1234.9
                        // hours shows as "1,234" in an English locale, followed by the hours
                        // string.
                        categoryWiseValues.add(new CategoryWiseValues(laborCategory.getCategoryDescription(),
                                value,
                                NumberFormat.getInstance().format((int) hoursValue) + " " + getString(R.string.hours),
                                CurrencyHelper.formatToKMBT(selectedCurrency, value)));
                    }
                }
            }
        }
    }

    private void createChart() {
        // With no entries the no-data text is shown and no chart is built.
        if (categoryWiseValues.size() == 0) {
            wholeGraphNoDataTextView.setVisibility(View.VISIBLE);
            return;
        }
        wholeGraphNoDataTextView.setVisibility(View.GONE);

        CategorySeries categorySeries = new CategorySeries("Labor Graph 4");
        // Each entry is positive, so this sum is above zero and the percentage division below
        // never divides by zero.
        double allValuesSum = 0.0;
        for (CategoryWiseValues categoryValue : categoryWiseValues) {
            allValuesSum += categoryValue.getValue();
        }
        for (CategoryWiseValues categoryValue : categoryWiseValues) {
            // The pattern keeps at most one decimal place: values 150 and 50 sum to 200 and give
            // "75%" and "25%", while a share of 33.333 gives "33.3%".
            DecimalFormat dform = new DecimalFormat("#0.#");
            categorySeries.add(categoryValue.getLabel(),
                    categoryValue.getValue(),
                    dform.format(categoryValue.getValue() * 100 / allValuesSum) + "%",
                    CurrencyHelper.formatToKMBT(selectedCurrency, categoryValue.getValue()));
        }

        // Instantiating a renderer for the Pie Chart
        final DefaultRenderer mRenderer = new DefaultRenderer();
        mRenderer.setLabelsColor(getResources().getColor(R.color.graphTextDark));
        mRenderer.setShowLabels(true);
        // Clicks must be enabled for slice touches to reach the callback below.
        mRenderer.setClickEnabled(true);
        mRenderer.setDisplayValues(true);
        mRenderer.setLabelsTextSize(30);

        try {
            // Any exception while building the chart is printed and swallowed, so the view is
            // still returned, without a chart.
            PieChartHelperForLabor.createAndAddChart(getActivity(), graphContainer, categorySeries, mRenderer, showAnimation, new PieTouchCallBack() {

                @Override
                public void onTouchOver() {
                    // Both touch-over and touch-outside hide the tooltip.
                    tooltip.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onTouchOutside() {
                    tooltip.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onSliceTouched(int index, Point labelCenter, MotionEvent ev) {
                    // Stops the parent from intercepting this gesture, so a scrolling or paging
                    // parent does not take the touch while a slice is held.
                    graphContainer.getParent().requestDisallowInterceptTouchEvent(true);
                    // The percentage is field1 of the series, the string added in createChart;
                    // hours and money come from the list at the same index.
                    tooltipPercentage.setText(categorySeries.getField1(index));
                    tooltipValue1.setText(categoryWiseValues.get(index).getFormattedHours());
                    tooltipValue2.setText(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency,
                            (float) categoryWiseValues.get(index).getValue(), 0, 0));
                    // The tooltip is placed from the slice's label center, not from the raw touch
                    // point.
                    setTooltipLocation((int) labelCenter.getX(), (int) labelCenter.getY());
                    tooltip.setVisibility(View.VISIBLE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTooltipLocation(int x, int y) {

        // The tooltip is centred on x and kept only if its left edge is above 5 and it fits.
        // Otherwise it snaps to the right edge when the left falls in the right half, or else to
        // 5. Example: container 600, tooltip 200 and x 550 give left 450, which does not fit, and
        // 150 < 300 so x becomes 400.
        int leftProperty = x - (tooltip.getWidth() / 2);
        if ((leftProperty > 5) && (leftProperty < graphContainer.getWidth() - tooltip.getWidth())) {
            tooltip.setX(leftProperty);
        } else if ((graphContainer.getWidth() - leftProperty) < (graphContainer.getWidth() / 2)) {
            tooltip.setX(graphContainer.getWidth() - tooltip.getWidth());
        } else {
            tooltip.setX(5);
        }

        // The top is set 150 px above the label center. Example: y 100 gives -50, which fails the
        // first test, and 550 is not below half the height, so y becomes 5.
        int topProperty = y - 150;
        // The bottom clamp keeps the tooltip inside the container.
        if ((topProperty > 5) && (topProperty < graphContainer.getHeight() - tooltip.getHeight())) {
            tooltip.setY(topProperty);
        } else if ((graphContainer.getHeight() - topProperty) < (graphContainer.getHeight() / 2)) {
            tooltip.setY(graphContainer.getHeight() - tooltip.getHeight());
        } else {
            tooltip.setY(5);
        }
    }

    /**
     * Data for one slice: its label, converted pay, hours text and short currency text.
     */
    private class CategoryWiseValues {
        private String label;
        private double value;
        private String formattedHours;
        private String formattedValue;

        private CategoryWiseValues(String label, double value, String hoursValue, String formattedValue){
            this.label = label;
            this.value = value;
            this.formattedHours = hoursValue;
            this.formattedValue = formattedValue;
        }

        public String getFormattedHours() {
            return formattedHours;
        }

        public String getLabel() {
            return label;
        }

        public double getValue() {
            return value;
        }

        public String getFormattedValue() {
            return formattedValue;
        }
    }

}
