/*
 * Draws a two-bar horizontal chart of regular (blue) and overtime (red) labor pay. Bar 0 comes
 * from the first labor week entry, with a date label. Bar 1 comes from the second entry, with an
 * sdly label. onCreateView inflates the layout and initialize reads the chosen dates, range,
 * business and currency from default shared preferences. On the graph container's first layout
 * pass, once its width is known, update runs a fixed pipeline: it sums and converts the pay,
 * derives a rounded axis scale and pixel widths, shows the variance between the bars, sizes or
 * animates the bars, and installs the tooltip listener. The steps share state through two-element
 * arrays indexed by bar. A LaborGraphPrevWidthHolder taken from the arguments supplies the
 * animation's start widths and receives the new ones.
 */
package com.dralatix.averoandroid.ui.labor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.LaborCategory;
import com.dralatix.averoandroid.models.LaborJobClass;
import com.dralatix.averoandroid.models.LaborWeek;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.BlueRedHorizontalBarView;

import java.text.DecimalFormat;

public class LaborGraph1Fragment extends Fragment {

    private ViewGroup rootView;

    private TextView xAxisValue1, xAxisValue2, xAxisValue3, xAxisValue4, varianceValueTextView, wholeGraphNoDataTextView;
    private View bar1, bar2, graphContainer, tooltip;

    /**
     * Each entry is the label text for one bar: index 0 for the first week, index 1 for the
     * second.
     */
    private String[] dateAndValue;
    /**
     * These hold per-bar amounts after conversion into selectedCurrency. grandTotal is filled only
     * in calculateScaleAndBarWidth.
     */
    private double[] regTotal, otTotal, grandTotal;
    /**
     * These are pixel widths of the blue and red segments. The prev arrays hold the widths read
     * from the holder before they are overwritten.
     */
    private int[] regWidth, otWidth, prevRegWidth, prevOtWidth;

    /**
     * currencyCode is the business's own currency, which the raw pay figures are in.
     * selectedCurrency is the one displayed, and it falls back to currencyCode when the preference
     * is "None".
     */
    private String currencyCode, selectedCurrency;
    private String startDate, endDate, businessId, dateRange;

    private LaborGraphPrevWidthHolder laborGraphPrevWidthHolder;
    /**
     * showAnimation follows setUserVisibleHint. created makes the layout listener run update only
     * once.
     */
    private boolean showAnimation, created;

    public LaborGraph1Fragment() {

    }

    /**
     * The holder is stored under "prev_width", which calculateScaleAndBarWidth reads back, so the
     * fragment must be created through this factory for the arguments to exist.
     */
    public static LaborGraph1Fragment newInstance(LaborGraphPrevWidthHolder holder) {
        LaborGraph1Fragment laborGraph1Fragment = new LaborGraph1Fragment();
        Bundle args = new Bundle();
        args.putParcelable("prev_width", holder);
        laborGraph1Fragment.setArguments(args);
        return laborGraph1Fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.labor_graph_1, container, false);

        initialize();

        created = false;
        // Global layout callbacks fire on every layout pass and this listener is never removed.
        // The created flag limits it to one update, run when graphContainer first has a real width
        // to scale against.
        graphContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!created) {
                    update();
                    created = true;
                }
            }
        });

        return rootView;
    }

    /**
     * This decides whether the bars animate from their previous widths or are drawn directly at
     * their final widths. Only the value current when update runs matters.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showAnimation = true;
        } else {
            showAnimation = false;
        }
    }

    /**
     * The order matters. calculateScaleAndBarWidth reads the totals filled just before it.
     * calculateVariance reads grandTotal, which the scale step computes. setWidths uses the widths
     * from the scale step. The tooltip listener copies the final totals last.
     */
    void update() {
        calculateTotalsAndBarDisplays();
        calculateScaleAndBarWidth();
        calculateVariance();
        setWidths();
        setUpTooltip();
    }

    private void initialize() {
        bar1 = rootView.findViewById(R.id.rl_bar1);
        bar2 = rootView.findViewById(R.id.rl_bar2);

        varianceValueTextView = (TextView) rootView.findViewById(R.id.tv_variance_value);

        xAxisValue1 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_1);
        xAxisValue2 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_2);
        xAxisValue3 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_3);
        xAxisValue4 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_4);

        wholeGraphNoDataTextView = (TextView) rootView.findViewById(R.id.tv_whole_graph_no_data);

        graphContainer = rootView.findViewById(R.id.rl_graph_container);

        tooltip = rootView.findViewById(R.id.ll_tooltip);
        tooltip.setVisibility(View.INVISIBLE);

        // The arrays start at zero so a missing week leaves that bar at zero, and setWidths then
        // shows its no-data text.
        regTotal = new double[]{0, 0};
        otTotal = new double[]{0, 0};
        grandTotal = new double[]{0, 0};
        regWidth = new int[]{0, 0};
        otWidth = new int[]{0, 0};

        prevRegWidth = new int[]{0, 0};
        prevOtWidth = new int[]{0, 0};

        dateAndValue = new String[]{"", ""};

        // Precondition: chooseDateRange and chooseCurrency must be stored, since both are compared
        // with equals without a null check. The chosen business must also resolve through
        // getBusinessById.
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        startDate = AnchorDateHelper.formatDateForApiCall(mPreferences.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        endDate = AnchorDateHelper.formatDateForApiCall(mPreferences.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        dateRange = mPreferences.getString("chooseDateRange", null);

        businessId = mPreferences.getString("chooseBusiness", null);
        currencyCode = AveroApplication.user.getBusinessById(businessId).getCurrency();
        selectedCurrency = mPreferences.getString("chooseCurrency", null);
        // "None" means no conversion: the display currency equals the business currency, so
        // convertCurrencyValue receives the same code on both sides.
        if (selectedCurrency.equals("None")) {
            selectedCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();
        }
    }

    /**
     * For each week, pay is summed across every job class of every category. The daily, weekly,
     * monthly or yearly fields are chosen by matching dateRange against string resources. Null
     * fields are skipped, and Double.parseDouble throws NumberFormatException on non-numeric text.
     * If dateRange matches none of the four strings, both sums stay 0. The sums are converted from
     * the business currency to selectedCurrency only after the loops.
     */
    private void calculateTotalsAndBarDisplays() {
        LaborWeek selectedWeek;
        int numberOfWeeks = AveroApplication.labor.getLaborWeeks().size();
        if (numberOfWeeks > 0) { // Check that this is not 0. If it is, it means no labor data is found for selected business and date range. All values will be 0.
            selectedWeek = AveroApplication.labor.getLaborWeeks().get(0);
            double selectedRegularPay = 0, selectedOvertimePay = 0;
            if (selectedWeek != null) {
                for (LaborCategory laborCategory : selectedWeek.getLaborCategories()) {
                    for (LaborJobClass laborJobClass : laborCategory.getLaborJobClasses()) {
                        if (dateRange.equals(getString(R.string.daily))) {
                            if (laborJobClass.getDailyRegPay() != null) {
                                selectedRegularPay += Double.parseDouble(laborJobClass.getDailyRegPay());
                            }
                            if (laborJobClass.getDailyOTPay() != null) {
                                selectedOvertimePay += Double.parseDouble(laborJobClass.getDailyOTPay());
                            }
                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            if (laborJobClass.getWeeklyRegPay() != null) {
                                selectedRegularPay += Double.parseDouble(laborJobClass.getWeeklyRegPay());
                            }
                            if (laborJobClass.getWeeklyOTPay() != null) {
                                selectedOvertimePay += Double.parseDouble(laborJobClass.getWeeklyOTPay());
                            }
                        } else if (dateRange.equals(getString(R.string.month_to_date))) {
                            if (laborJobClass.getMonthlyRegPay() != null) {
                                selectedRegularPay += Double.parseDouble(laborJobClass.getMonthlyRegPay());
                            }
                            if (laborJobClass.getMonthlyOTPay() != null) {
                                selectedOvertimePay += Double.parseDouble(laborJobClass.getMonthlyOTPay());
                            }
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {
                            if (laborJobClass.getYearlyRegPay() != null) {
                                selectedRegularPay += Double.parseDouble(laborJobClass.getYearlyRegPay());
                            }
                            if (laborJobClass.getYearlyOTPay() != null) {
                                selectedOvertimePay += Double.parseDouble(laborJobClass.getYearlyOTPay());
                            }
                        }
                    }
                }
            }
            // The conversion is applied once to each sum rather than to each job class.
            double mSelectedRegularPay = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, selectedRegularPay);
            double mSelectedOvertimePay = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, selectedOvertimePay);
            regTotal[0] = mSelectedRegularPay;
            otTotal[0] = mSelectedOvertimePay;

            // The label prefix is empty for daily. The other ranges use the wtd, mtd or ytd
            // abbreviation.
            String dateRangeText = "";
            if (!dateRange.equals(getString(R.string.daily))) {
                if (dateRange.equals(getString(R.string.week_to_date))) {
                    dateRangeText = getString(R.string.wtd);
                } else if (dateRange.equals(getString(R.string.month_to_date))) {
                    dateRangeText = getString(R.string.mtd);
                } else if (dateRange.equals(getString(R.string.year_to_date))) {
                    dateRangeText = getString(R.string.ytd);
                }
            }
            // The dates are read as yyyyMMdd by position: year is chars 0-4, month is 4-6 and day
            // is 6-8. Integer.parseInt drops leading zeros, so a day of "05" prints as 5. A single
            // date is used when start equals end; otherwise the label shows a start-end range.
            if (startDate.equals(endDate)) {
                dateAndValue[0] = dateRangeText + "  " + AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) + " " + Integer.parseInt(endDate.substring(6, 8)) + ", " + Integer.parseInt(endDate.substring(0, 4)) + ":  " + CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) (mSelectedRegularPay + mSelectedOvertimePay), 2, 2);
            } else {
                String startDateText = AnchorDateHelper.getMonthName(Integer.parseInt(startDate.substring(4, 6))) + " " + Integer.parseInt(startDate.substring(6, 8)) + ", " + Integer.parseInt(startDate.substring(0, 4));
                String endDateText = AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) + " " + Integer.parseInt(endDate.substring(6, 8)) + ", " + Integer.parseInt(endDate.substring(0, 4));
                dateAndValue[0] = dateRangeText + "  " + startDateText + "-" + endDateText + ":  " + CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) (mSelectedRegularPay + mSelectedOvertimePay), 2, 2);
            }
        }
        // The second bar only appears when a second week exists. Its label is the sdly text plus
        // the converted total, with no dates.
        if (numberOfWeeks > 1) {
            selectedWeek = AveroApplication.labor.getLaborWeeks().get(1);
            double selectedRegularPay = 0, selectedOvertimePay = 0;
            if (selectedWeek != null) {
                for (LaborCategory laborCategory : selectedWeek.getLaborCategories()) {
                    for (LaborJobClass laborJobClass : laborCategory.getLaborJobClasses()) {
                        if (dateRange.equals(getString(R.string.daily))) {
                            if (laborJobClass.getDailyRegPay() != null) {
                                selectedRegularPay += Double.parseDouble(laborJobClass.getDailyRegPay());
                            }
                            if (laborJobClass.getDailyOTPay() != null) {
                                selectedOvertimePay += Double.parseDouble(laborJobClass.getDailyOTPay());
                            }
                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            if (laborJobClass.getWeeklyRegPay() != null) {
                                selectedRegularPay += Double.parseDouble(laborJobClass.getWeeklyRegPay());
                            }
                            if (laborJobClass.getWeeklyOTPay() != null) {
                                selectedOvertimePay += Double.parseDouble(laborJobClass.getWeeklyOTPay());
                            }
                        } else if (dateRange.equals(getString(R.string.month_to_date))) {
                            if (laborJobClass.getMonthlyRegPay() != null) {
                                selectedRegularPay += Double.parseDouble(laborJobClass.getMonthlyRegPay());
                            }
                            if (laborJobClass.getMonthlyOTPay() != null) {
                                selectedOvertimePay += Double.parseDouble(laborJobClass.getMonthlyOTPay());
                            }
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {
                            if (laborJobClass.getYearlyRegPay() != null) {
                                selectedRegularPay += Double.parseDouble(laborJobClass.getYearlyRegPay());
                            }
                            if (laborJobClass.getYearlyOTPay() != null) {
                                selectedOvertimePay += Double.parseDouble(laborJobClass.getYearlyOTPay());
                            }
                        }
                    }
                }
            }
            double mSelectedRegularPay = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, selectedRegularPay);
            double mSelectedOvertimePay = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, selectedOvertimePay);
            regTotal[1] = mSelectedRegularPay;
            otTotal[1] = mSelectedOvertimePay;

            // The label amount is the sum of the converted regular and overtime pay, formatted in
            // the display currency.
            dateAndValue[1] = getString(R.string.sdly) + "  " + CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) (mSelectedRegularPay + mSelectedOvertimePay), 2, 2);
        }
    }

    /**
     * The axis maximum is the next multiple of the leading power of ten strictly above the larger
     * bar total. finalDividend grows by tens until finalValue/finalDividend is 9 or less. For
     * example, grandMax 4321.5 stops at 1000, and 5321.5 - 321.5 gives 5000, so the ticks are
     * 1250, 2500, 3750 and 5000. An exact 4000 also gives 5000, and 7.5 gives 10.
     */
    private void calculateScaleAndBarWidth() {
        // Bars are scaled against the container width minus the right margin dimension, in pixels.
        int containerWidth = graphContainer.getWidth(), rightMargin = (int) getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);
        int graphWidth = containerWidth - rightMargin;
        double grandMax = 0;

        for (int i = 0; i < regWidth.length; i++) {
            grandTotal[i] = regTotal[i] + otTotal[i];
            if (grandTotal[i] > grandMax) {
                grandMax = grandTotal[i];
            }
        }

        int finalValue = (int) grandMax, finalDividend = 10;
        // finalValue is the truncated int, so any grandMax below 1 (for example 0.6) also counts
        // as no data and hides both bars. The widths are still computed for it.
        if (finalValue == 0) {
            xAxisValue1.setVisibility(View.INVISIBLE);
            xAxisValue2.setVisibility(View.INVISIBLE);
            xAxisValue3.setVisibility(View.INVISIBLE);
            xAxisValue4.setVisibility(View.INVISIBLE);

            wholeGraphNoDataTextView.setVisibility(View.VISIBLE);

            bar1.setVisibility(View.INVISIBLE);
            bar2.setVisibility(View.INVISIBLE);
        } else {
            xAxisValue1.setVisibility(View.VISIBLE);
            xAxisValue2.setVisibility(View.VISIBLE);
            xAxisValue3.setVisibility(View.VISIBLE);
            xAxisValue4.setVisibility(View.VISIBLE);

            wholeGraphNoDataTextView.setVisibility(View.GONE);

            bar1.setVisibility(View.VISIBLE);
            bar2.setVisibility(View.VISIBLE);
        }
        while ((finalValue / finalDividend) > 9) {
            finalDividend = finalDividend * 10;
        }
        double leftoverAddition = (grandMax + (double) finalDividend) - (grandMax + (double) finalDividend) % (double) finalDividend;

        xAxisValue4.setText(CurrencyHelper.formatToKMBT(selectedCurrency, leftoverAddition));
        xAxisValue3.setText(CurrencyHelper.formatToKMBT(selectedCurrency, leftoverAddition * 3 / 4));
        xAxisValue2.setText(CurrencyHelper.formatToKMBT(selectedCurrency, leftoverAddition / 2));
        xAxisValue1.setText(CurrencyHelper.formatToKMBT(selectedCurrency, leftoverAddition / 4));

        // The holder is read on every call. Its old widths are copied out as the animation start,
        // then replaced by the new widths in the same loop. For example, graphWidth 800 with
        // regTotal 3000 on a 5000 axis gives 480 px.
        laborGraphPrevWidthHolder = getArguments().getParcelable("prev_width");

        for (int i = 0; i < regWidth.length; i++) {
            prevRegWidth[i] = laborGraphPrevWidthHolder.prevRegWidth[i];
            prevOtWidth[i] = laborGraphPrevWidthHolder.prevOtWidth[i];

            laborGraphPrevWidthHolder.prevRegWidth[i] = regWidth[i] = (int) ((double) graphWidth * regTotal[i] / leftoverAddition);
            laborGraphPrevWidthHolder.prevOtWidth[i] = otWidth[i] = (int) ((double) graphWidth * otTotal[i] / leftoverAddition);
        }
    }

    /**
     * Bar 0 is compared to bar 1 as a percentage of bar 1. For example, 1200 against 1000 shows
     * "+20%" in red, and 800 against 1000 shows "-20%" in green. Equal non-zero totals show "0%"
     * in red. When either total is zero, no branch runs and the text view keeps its previous
     * content.
     */
    private void calculateVariance() {
        DecimalFormat df = new DecimalFormat("#0.#");
        double varianceValue;

        if (grandTotal[0] > grandTotal[1] && grandTotal[1] != 0) {        // Positive Variance
            varianceValue = (grandTotal[0] - grandTotal[1]) / grandTotal[1] * 100;

            varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
            varianceValueTextView.setText("+" + df.format(varianceValue) + "%");
        } else if (grandTotal[0] < grandTotal[1] && grandTotal[0] != 0) { // Negative Variance
            varianceValue = (grandTotal[0] - grandTotal[1]) / grandTotal[1] * 100;

            varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
            varianceValueTextView.setText(df.format(varianceValue) + "%");
        } else if (grandTotal[0] == grandTotal[1] && grandTotal[0] != 0 && grandTotal[1] != 0) { // Zero Variance
            varianceValue = 0;

            varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
            varianceValueTextView.setText(df.format(varianceValue) + "%");
        }
    }

    /**
     * For each bar, zero widths on both segments show the no-data text and hide the date label and
     * bar widget. Any non-zero width shows them instead.
     */
    private void setWidths() {
        TextView noDataView;
        TextView dateValueView;
        BlueRedHorizontalBarView blueRedBar;

        noDataView = (TextView) bar1.findViewById(R.id.tv_no_data);

        dateValueView = (TextView) bar1.findViewById(R.id.tv_date_value);
        dateValueView.setText(dateAndValue[0]);

        blueRedBar = (BlueRedHorizontalBarView) bar1.findViewById(R.id.cv_blue_red_horizontal_bar_view);
        if (regWidth[0] == 0 && otWidth[0] == 0) {
            noDataView.setVisibility(View.VISIBLE);
            dateValueView.setVisibility(View.INVISIBLE);
            blueRedBar.setVisibility(View.INVISIBLE);
        } else {
            noDataView.setVisibility(View.INVISIBLE);
            dateValueView.setVisibility(View.VISIBLE);
            blueRedBar.setVisibility(View.VISIBLE);
        }

        noDataView = (TextView) bar2.findViewById(R.id.tv_no_data);

        dateValueView = (TextView) bar2.findViewById(R.id.tv_date_value);
        dateValueView.setText(dateAndValue[1]);

        blueRedBar = (BlueRedHorizontalBarView) bar2.findViewById(R.id.cv_blue_red_horizontal_bar_view);
        if (regWidth[1] == 0 && otWidth[1] == 0) {
            noDataView.setVisibility(View.VISIBLE);
            dateValueView.setVisibility(View.INVISIBLE);
            blueRedBar.setVisibility(View.INVISIBLE);
        } else {
            noDataView.setVisibility(View.INVISIBLE);
            dateValueView.setVisibility(View.VISIBLE);
            blueRedBar.setVisibility(View.VISIBLE);
        }

        if (showAnimation) {        // If the tab is visible, animate the bars. If not, just display the bars according to where they need to go
            blueRedBar = (BlueRedHorizontalBarView) bar1.findViewById(R.id.cv_blue_red_horizontal_bar_view);
            blueRedBar.setStartWidths(prevRegWidth[0], prevOtWidth[0]);
            blueRedBar.setFinalWidths(regWidth[0], otWidth[0]);

            blueRedBar = (BlueRedHorizontalBarView) bar2.findViewById(R.id.cv_blue_red_horizontal_bar_view);
            blueRedBar.setStartWidths(prevRegWidth[1], prevOtWidth[1]);
            blueRedBar.setFinalWidths(regWidth[1], otWidth[1]);

            // Both bars get their start and final widths before either animation starts.
            blueRedBar = (BlueRedHorizontalBarView) bar1.findViewById(R.id.cv_blue_red_horizontal_bar_view);
            blueRedBar.animateBar();
            blueRedBar = (BlueRedHorizontalBarView) bar2.findViewById(R.id.cv_blue_red_horizontal_bar_view);
            blueRedBar.animateBar();
        } else {
            // Without animation, only the final widths are set. invalidate forces a redraw so the
            // new widths appear.
            blueRedBar = (BlueRedHorizontalBarView) bar1.findViewById(R.id.cv_blue_red_horizontal_bar_view);
            blueRedBar.setFinalWidths(regWidth[0], otWidth[0]);
            blueRedBar.invalidate();

            blueRedBar = (BlueRedHorizontalBarView) bar2.findViewById(R.id.cv_blue_red_horizontal_bar_view);
            blueRedBar.setFinalWidths(regWidth[1], otWidth[1]);
            blueRedBar.invalidate();
        }
    }

    private void setUpTooltip() {
        // The totals are passed as primitive doubles and so are copied. The listener therefore
        // reflects the totals of this update, and later updates install a new listener.
        // selectedCurrency is passed so tooltip amounts use the same currency as the axis and
        // labels.
        graphContainer.setOnTouchListener(new LaborGraph1BarTouchListener(bar1, bar2, regTotal[0], otTotal[0], regTotal[1], otTotal[1], graphContainer, tooltip, selectedCurrency));
    }

}
