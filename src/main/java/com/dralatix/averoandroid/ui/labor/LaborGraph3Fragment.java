/*
 * Draws a two-bar horizontal graph of regular and overtime labor hours. The first bar sums the
 * first labor week held by AveroApplication.labor and the second bar sums the second week, using
 * the hour fields that match the date range saved in default shared preferences. Work starts only
 * after the first global layout, because bar widths are scaled from the graph container's measured
 * width. update then runs its steps in a fixed order, each reading arrays filled by the step
 * before: totals and labels, axis scale and pixel widths, variance text, bar display, and the
 * touch tooltip. Widths from the previous drawing come from a parcelable holder in the fragment
 * arguments and serve as animation start points.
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
import java.util.Iterator;

public class LaborGraph3Fragment extends Fragment {
    private ViewGroup rootView;
    private View bar1, bar2, tooltip;
    private TextView varianceValueTextView, xAxisValue1, xAxisValue2, xAxisValue3, xAxisValue4, wholeGraphNoDataTextView;
    /**
     * Index 0 is the first labor week's bar and index 1 the second's; the prev arrays keep the
     * widths read from the holder before they are replaced.
     */
    private int[] regWidth, otWidth, prevRegWidth, prevOtWidth;
    private View graphContainer;
    /**
     * Hour totals per bar in the same index order; grandTotal is regular plus overtime and is
     * filled by calculateScaleAndBarWidth.
     */
    private double[] regTotal, otTotal, grandTotal;
    /**
     * Label text for each bar; it stays empty when that week is absent.
     */
    private String[] dateAndValue;
    private boolean showAnimation, created;
    private LaborGraphPrevWidthHolder laborGraphPrevWidthHolder;
    private String dateRange, startDate, endDate;

    /**
     * The holder travels in the arguments under "prev_width" and is read back in
     * calculateScaleAndBarWidth, which also writes the new widths into it.
     */
    public static LaborGraph3Fragment newInstance(LaborGraphPrevWidthHolder laborGraphPrevWidthHolder) {
        LaborGraph3Fragment f = new LaborGraph3Fragment();
        Bundle args = new Bundle();
        args.putParcelable("prev_width", laborGraphPrevWidthHolder);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.labor_graph_3, container, false);
        initialize();
        created = false;
        // The listener is never removed, so the created flag limits update to the first layout
        // pass. Before that pass the container width is 0, and every bar would scale to 0 pixels.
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
     * This order is required: widths need the totals, variance needs grandTotal from the scale
     * step, and the tooltip receives the totals.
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
        this.tooltip.setVisibility(View.INVISIBLE);
        regTotal = new double[]{0, 0};
        otTotal = new double[]{0, 0};
        grandTotal = new double[]{0, 0};
        regWidth = new int[]{0, 0};
        otWidth = new int[]{0, 0};
        prevRegWidth = new int[]{0, 0};
        prevOtWidth = new int[]{0, 0};
        dateAndValue = new String[]{"", ""};

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Both dates fall back to the same default, so with no saved choice startDate equals
        // endDate and a single date is shown. dateRange has no default and is compared against the
        // range strings below.
        long sDate = sharedPref.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue());
        long eDate = sharedPref.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue());
        startDate = AnchorDateHelper.formatDateForApiCall(sDate);
        endDate = AnchorDateHelper.formatDateForApiCall(eDate);
        dateRange = sharedPref.getString("chooseDateRange", null);
    }

    /**
     * For each week, sums every job class in every category. Hour values arrive as strings and
     * null ones are skipped; dateRange picks the daily, weekly, monthly or yearly pair, and a
     * range matching none of the four leaves the sums at 0. Example: two job classes with weekly
     * regular "30" and "12.5" give 42.5.
     */
    private void calculateTotalsAndBarDisplays() {


        // With no weeks loaded, the totals keep their earlier values, which start at 0 from
        // initialize.
        if (AveroApplication.labor.getLaborWeeks().size() > 0) {
            LaborWeek week1 = AveroApplication.labor.getLaborWeeks().get(0);
            double week1RegHours = 0;
            double week1OTHours = 0;
            if (week1 != null) {
                for (Iterator<LaborCategory> iterator = week1.getLaborCategories().iterator(); iterator.hasNext(); ) {
                    LaborCategory category = iterator.next();
                    for (LaborJobClass laborJobClass : category.getLaborJobClasses()) {

                        if (dateRange.equals(getString(R.string.daily)))
                        {
                            if (laborJobClass.getDailyRegHours() != null) {
                                week1RegHours += Double.parseDouble(laborJobClass.getDailyRegHours());
                            }
                            if (laborJobClass.getDailyOTHours() != null) {
                                week1OTHours += Double.parseDouble(laborJobClass.getDailyOTHours());
                            }
                        } else if (dateRange.equals(getString(R.string.week_to_date)))
                        {
                            if (laborJobClass.getWeeklyRegHours() != null) {
                                week1RegHours += Double.parseDouble(laborJobClass.getWeeklyRegHours());
                            }
                            if (laborJobClass.getWeeklyOTHours() != null) {
                                week1OTHours += Double.parseDouble(laborJobClass.getWeeklyOTHours());
                            }
                        } else if (dateRange.equals(getString(R.string.month_to_date)))
                        {
                            if (laborJobClass.getMonthlyRegHours() != null) {
                                week1RegHours += Double.parseDouble(laborJobClass.getMonthlyRegHours());
                            }
                            if (laborJobClass.getMonthlyOTHours() != null) {
                                week1OTHours += Double.parseDouble(laborJobClass.getMonthlyOTHours());
                            }
                        } else if (dateRange.equals(getString(R.string.year_to_date)))
                        {
                            if (laborJobClass.getYearlyRegHours() != null) {
                                week1RegHours += Double.parseDouble(laborJobClass.getYearlyRegHours());
                            }
                            if (laborJobClass.getYearlyOTHours() != null) {
                                week1OTHours += Double.parseDouble(laborJobClass.getYearlyOTHours());
                            }
                        }
                    }
                }
            }
            regTotal[0] = week1RegHours;
            otTotal[0] = week1OTHours;

            // Prefix for the first bar's label: empty for daily, otherwise the WTD, MTD or YTD
            // string.
            String viewSet = "";
            if (!(dateRange.equals(getString(R.string.daily)))) {
                if ((dateRange.equals(getString(R.string.week_to_date)))) {
                    viewSet = getString(R.string.wtd);
                } else if ((dateRange.equals(getString(R.string.month_to_date)))) {
                    viewSet = getString(R.string.mtd);
                } else if ((dateRange.equals(getString(R.string.year_to_date)))) {
                    viewSet = getString(R.string.ytd);
                }
            }

            // Dates are read as year in characters 0-3, month in 4-5 and day in 6-7, and integer
            // parsing drops leading zeros. The label reads the prefix, then the date or date
            // range, then the combined regular and overtime total.
            if (startDate.equals(endDate)) {
                String date = AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) + " " + Integer.parseInt(endDate.substring(6, 8)) + ", " + Integer.parseInt(endDate.substring(0, 4));
                dateAndValue[0] = viewSet + "  " + date + ":  " + CurrencyHelper.formatNumberWithoutCurrencySymbol((float) (week1RegHours + week1OTHours), 0, 1);
            } else {
                String date1 = AnchorDateHelper.getMonthName(Integer.parseInt(startDate.substring(4, 6))) + " " + Integer.parseInt(startDate.substring(6, 8)) + ", " + Integer.parseInt(startDate.substring(0, 4));
                String date2 = AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) + " " + Integer.parseInt(endDate.substring(6, 8)) + ", " + Integer.parseInt(endDate.substring(0, 4));
                dateAndValue[0] = viewSet + "  " + date1 + "-" + date2 + ":  " + CurrencyHelper.formatNumberWithoutCurrencySymbol((float) (week1RegHours + week1OTHours), 0, 1);
            }
        }
        if (AveroApplication.labor.getLaborWeeks().size() > 1) {  // get second week if exists
            LaborWeek week2 = AveroApplication.labor.getLaborWeeks().get(1);
            double week2RegHours = 0;
            double week2OTHours = 0;
            if (week2 != null) {
                for (Iterator<LaborCategory> iterator = week2.getLaborCategories().iterator(); iterator.hasNext(); ) {
                    LaborCategory category = iterator.next();
                    for (LaborJobClass laborJobClass : category.getLaborJobClasses()) {
                        if (dateRange.equals(getString(R.string.daily)))
                        {
                            if (laborJobClass.getDailyRegHours() != null) {
                                week2RegHours += Double.parseDouble(laborJobClass.getDailyRegHours());
                            }
                            if (laborJobClass.getDailyOTHours() != null) {
                                week2OTHours += Double.parseDouble(laborJobClass.getDailyOTHours());
                            }
                        } else if (dateRange.equals(getString(R.string.week_to_date)))
                        {
                            if (laborJobClass.getWeeklyRegHours() != null) {
                                week2RegHours += Double.parseDouble(laborJobClass.getWeeklyRegHours());
                            }
                            if (laborJobClass.getWeeklyOTHours() != null) {
                                week2OTHours += Double.parseDouble(laborJobClass.getWeeklyOTHours());
                            }
                        } else if (dateRange.equals(getString(R.string.month_to_date)))
                        {
                            if (laborJobClass.getMonthlyRegHours() != null) {
                                week2RegHours += Double.parseDouble(laborJobClass.getMonthlyRegHours());
                            }
                            if (laborJobClass.getMonthlyOTHours() != null) {
                                week2OTHours += Double.parseDouble(laborJobClass.getMonthlyOTHours());
                            }
                        } else if (dateRange.equals(getString(R.string.year_to_date)))
                        {
                            if (laborJobClass.getYearlyRegHours() != null) {
                                week2RegHours += Double.parseDouble(laborJobClass.getYearlyRegHours());
                            }
                            if (laborJobClass.getYearlyOTHours() != null) {
                                week2OTHours += Double.parseDouble(laborJobClass.getYearlyOTHours());
                            }
                        }
                    }
                }
            }
            regTotal[1] = week2RegHours;
            otTotal[1] = week2OTHours;
            // The second bar's label carries no date, only the sdly string and its total.
            dateAndValue[1] = getString(R.string.sdly) + "  " + CurrencyHelper.formatNumberWithoutCurrencySymbol((float) (week2RegHours + week2OTHours), 0, 1);
        }
    }

    /**
     * Scales both bars against one shared maximum so their lengths compare directly, and writes
     * the four axis labels at quarter steps of that maximum.
     */
    private void calculateScaleAndBarWidth() {
        // get dataset with greatest number and set as max number

        int graphWidthMinusMargin = graphContainer.getWidth() - (int) getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);

        double maxValue = 0;
        for (int i = 0; i < regWidth.length; i++) {
            grandTotal[i] = regTotal[i] + otTotal[i];

            if (grandTotal[i] > maxValue) {
                maxValue = grandTotal[i];
            }
        }
        // Because of the cast, a largest total below 1 hour counts as no data: the axis labels and
        // bars hide and the whole-graph message shows.
        if ((int) maxValue == 0) {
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
        // round align the x axis values
        int multiplier = 10;
        // The cast applies to maxValue before the division. multiplier ends as the power of ten
        // that leaves one leading digit: 437 stops at 100 because 437/100 = 4 is not above 9.
        while ((int) maxValue / multiplier > 9) {
            multiplier = multiplier * 10;
        }
        maxValue = maxValue + multiplier;      // add one step so the max value rounds up to the next multiple
        // Example: 437 + 100 = 537, less 537 % 100 = 37, gives 500, so the axis labels read 125,
        // 250, 375 and 500. An exact multiple such as 400 still becomes 500, and a maximum of 0
        // becomes 10, so the divisor below is never 0.
        maxValue = maxValue - maxValue % multiplier;
        xAxisValue4.setText(CurrencyHelper.formatToKMBTWithoutSymbol(maxValue));
        xAxisValue3.setText(CurrencyHelper.formatToKMBTWithoutSymbol((maxValue * 3) / 4));
        xAxisValue2.setText(CurrencyHelper.formatToKMBTWithoutSymbol(maxValue / 2));
        xAxisValue1.setText(CurrencyHelper.formatToKMBTWithoutSymbol(maxValue / 4));


        laborGraphPrevWidthHolder = getArguments().getParcelable("prev_width");

        for (int i = 0; i < regWidth.length; i++) {
            // Old widths are copied out before the holder is overwritten with this run's widths,
            // so the next drawing animates from these.
            prevRegWidth[i] = laborGraphPrevWidthHolder.prevRegWidth[i];
            prevOtWidth[i] = laborGraphPrevWidthHolder.prevOtWidth[i];

            // Width is proportional to hours over the rounded maximum and is truncated: 800 px,
            // 300 regular hours and a maximum of 500 give 480 px.
            laborGraphPrevWidthHolder.prevRegWidth[i] = regWidth[i] = (int) ((graphWidthMinusMargin * regTotal[i]) / maxValue);
            laborGraphPrevWidthHolder.prevOtWidth[i] = otWidth[i] = (int) ((graphWidthMinusMargin * otTotal[i]) / maxValue);
        }
    }

    /**
     * Compares the first bar's total with the second's as a percentage of the second. 120 against
     * 100 shows +20% in red, and 80 against 100 shows -20% in green, the minus sign coming from
     * DecimalFormat. Equal non-zero totals show 0% in red. If either total is 0, no branch runs,
     * so the text and colour stay as they were.
     */
    private void calculateVariance() {

        DecimalFormat dec = new DecimalFormat("#0.#");

        if (grandTotal[0] > grandTotal[1] && grandTotal[1] != 0) {
            double varianceValue = (((grandTotal[0] - grandTotal[1]) / grandTotal[1]) * 100);
            varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
            varianceValueTextView.setText("+" + dec.format(varianceValue) + "%");
        } else if (grandTotal[0] < grandTotal[1] && grandTotal[0] != 0) {
            double varianceValue = (((grandTotal[0] - grandTotal[1]) / grandTotal[1]) * 100);
            varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
            varianceValueTextView.setText(dec.format(varianceValue) + "%");
        } else if (grandTotal[0] == grandTotal[1] && grandTotal[0] != 0 && grandTotal[1] != 0) {
            varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
            varianceValueTextView.setText(dec.format(0.0) + "%");
        }
    }

    /**
     * A bar whose regular and overtime widths both truncate to 0 shows its no-data text instead of
     * the label and bar, even if it has hours worth less than one pixel.
     */
    private void setWidths() {
        //bar1
        TextView tv_no_data = (TextView) bar1.findViewById(R.id.tv_no_data);
        TextView tv_date_value = (TextView) bar1.findViewById(R.id.tv_date_value);
        BlueRedHorizontalBarView blueRedHorizontalBarView = (BlueRedHorizontalBarView) bar1.findViewById(R.id.cv_blue_red_horizontal_bar_view);
        tv_date_value.setText(dateAndValue[0]);
        if (regWidth[0] == 0 && otWidth[0] == 0) {
            tv_no_data.setVisibility(View.VISIBLE);
            tv_date_value.setVisibility(View.INVISIBLE);
            blueRedHorizontalBarView.setVisibility(View.INVISIBLE);
        } else {
            tv_no_data.setVisibility(View.INVISIBLE);
            tv_date_value.setVisibility(View.VISIBLE);
            blueRedHorizontalBarView.setVisibility(View.VISIBLE);
        }

        //bar2
        tv_no_data = (TextView) bar2.findViewById(R.id.tv_no_data);
        tv_date_value = (TextView) bar2.findViewById(R.id.tv_date_value);
        blueRedHorizontalBarView = (BlueRedHorizontalBarView) bar2.findViewById(R.id.cv_blue_red_horizontal_bar_view);
        tv_date_value.setText(dateAndValue[1]);
        if (regWidth[1] == 0 && otWidth[1] == 0) {
            tv_no_data.setVisibility(View.VISIBLE);
            tv_date_value.setVisibility(View.INVISIBLE);
            blueRedHorizontalBarView.setVisibility(View.INVISIBLE);
        } else {
            tv_no_data.setVisibility(View.INVISIBLE);
            tv_date_value.setVisibility(View.VISIBLE);
            blueRedHorizontalBarView.setVisibility(View.VISIBLE);
        }

        BlueRedHorizontalBarView bar1View = (BlueRedHorizontalBarView) bar1.findViewById(R.id.cv_blue_red_horizontal_bar_view);
        BlueRedHorizontalBarView bar2View = (BlueRedHorizontalBarView) bar2.findViewById(R.id.cv_blue_red_horizontal_bar_view);
        // When animating, each bar grows from the widths of the previous drawing; otherwise it is
        // set straight to its final widths and invalidate asks for a redraw.
        if (showAnimation) {
            bar1View.setStartWidths(prevRegWidth[0], prevOtWidth[0]);
            bar1View.setFinalWidths(regWidth[0], otWidth[0]);
            bar2View.setStartWidths(prevRegWidth[1], prevOtWidth[1]);
            bar2View.setFinalWidths(regWidth[1], otWidth[1]);
            bar1View.animateBar();
            bar2View.animateBar();
        } else {
            bar1View.setFinalWidths(regWidth[0], otWidth[0]);
            bar1View.invalidate();
            bar2View.setFinalWidths(regWidth[1], otWidth[1]);
            bar2View.invalidate();
        }
    }

    /**
     * The totals are passed as primitive values, so the listener keeps this run's figures, and a
     * later update attaches a new listener. Touches anywhere in the graph container are tested
     * against both bars.
     */
    private void setUpTooltip() {
        graphContainer.setOnTouchListener(new LaborGraph3BarTouchListener(bar1, bar2, regTotal[0], otTotal[0], regTotal[1], otTotal[1], graphContainer, tooltip));
    }
}
