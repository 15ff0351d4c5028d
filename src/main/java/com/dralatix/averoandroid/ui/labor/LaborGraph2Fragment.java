/*
 * Draws a two-bar horizontal chart of labor cost as a percentage of net or gross sales. Bar 1
 * comes from the first labor week in AveroApplication.labor and bar 2 from the second; bar 2 is
 * labelled with the sdly string. Date range, start and end dates, and the gross/net choice are
 * read from default shared preferences when the view is created. After the first layout pass,
 * update runs a fixed pipeline: sum regular and overtime pay and divide by sales, derive a rounded
 * axis scale and pixel widths, compute the variance between the bars, apply the widths with or
 * without animation, then attach a touch tooltip. Previous bar widths travel through a Parcelable
 * argument so the bars can animate from their last size.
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

/**
 * Per-bar arrays use index 0 for the first labor week and index 1 for the second. Every loop over
 * them is bounded by regWidth.length, which initialize sets to 2.
 */
public class LaborGraph2Fragment extends Fragment {

    private View rootView;
    /**
     * Regular-pay share of sales in percent, one slot per bar. Slot 1 stays 0.0 when the labor
     * weeks list has only one entry.
     */
    private double[] regTotal;
    /**
     * Overtime-pay share of sales in percent, indexed the same way as regTotal.
     */
    private double[] otTotal;
    /**
     * Sum of regTotal and otTotal per bar. It is filled by calculateScaleAndBarWidth and read
     * later by calculateVariance, so that order must hold.
     */
    private double[] grandTotal;
    /**
     * Target pixel widths of the regular segment for each bar, measured against the rounded scale
     * maximum rather than the largest total.
     */
    private int[] regWidth;
    private int[] otWidth;
    /**
     * Widths from the previous update, copied out of the argument holder before the holder is
     * overwritten; they serve as animation start points.
     */
    private int[] prevRegWidth;
    private int[] prevOtWidth;
    /**
     * Label text for each bar. A slot stays empty when its labor week is absent.
     */
    private String[] dateAndValue;
    /**
     * Parsed by character position when labels are built, so the formatted value must keep year,
     * month and day at fixed offsets.
     */
    private String startDate;
    private String endDate;
    /**
     * Must equal one of the daily, week_to_date, month_to_date or year_to_date string resources.
     * Any other value adds no pay, leaving both totals at 0.
     */
    private String dateRange;
    /**
     * Only an exact match with the net string resource selects net sales; every other value takes
     * the gross branches.
     */
    private String grossOrNet;

    private View graphContainer;
    private View bar1;
    private View bar2;
    private TextView varianceValueTextView;
    private TextView xAxisValue1;
    private TextView xAxisValue2;
    private TextView xAxisValue3;
    private TextView xAxisValue4;
    private TextView wholeGraphNoDataTextView;
    private View tooltip;
    private TextView titleTextView;

    /**
     * Mirrors the last visibility hint; setWidths reads it to choose between animating and drawing
     * final widths directly.
     */
    private boolean showAnimation;
    /**
     * Guards the layout listener so the pipeline runs on one layout pass per created view.
     */
    private boolean created;

    //For animation
    private LaborGraphPrevWidthHolder laborGraphPrevWidthHolder;

    /**
     * The framework recreates fragments through a public no-argument constructor, so setup data is
     * passed through newInstance and the arguments bundle instead.
     */
    public LaborGraph2Fragment() {
    }

    /**
     * Stores the holder under "prev_width", which calculateScaleAndBarWidth reads back on every
     * update. Its width arrays need at least two entries, one per bar.
     */
    public static LaborGraph2Fragment newInstance(LaborGraphPrevWidthHolder prevWidthHolder) {
        LaborGraph2Fragment laborGraph2Fragment = new LaborGraph2Fragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("prev_width", prevWidthHolder);
        laborGraph2Fragment.setArguments(bundle);
        return laborGraph2Fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching, because the fragment framework adds the returned
        // view to the container itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.labor_graph_2, container, false);
        initialize();
        // Reset here so that a recreated view runs update once more on its own first layout.
        created = false;

        //Do what we need to do after rendering.
        ViewTreeObserver viewTreeObserver = graphContainer.getViewTreeObserver();
        // graphContainer reports width 0 until it is laid out, and the bar widths depend on that
        // width, so update is deferred to the layout callback. The listener stays registered, and
        // the created flag turns later layout passes into no-ops.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                //Only update once, on the first layout pass.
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
        // The flag is only stored here. It takes effect the next time update reaches setWidths,
        // which for a new view happens after the first layout.
        if (isVisibleToUser) {
            showAnimation = true;
        } else {
            showAnimation = false;
        }
    }

    void update() {
        // The title follows the same net-versus-gross test that the sales division uses, so the
        // caption and the percentages agree.
        if (grossOrNet.equals(getString(R.string.net))) {
            titleTextView.setText(getString(R.string.labor_percentage_of_net_sales));
        } else {
            titleTextView.setText(getString(R.string.labor_percentage_of_gross_sales));
        }
        // Totals must exist before the scale is computed. The scale step fills grandTotal and the
        // width arrays, which calculateVariance and setWidths then read.
        calculateTotalsAndBarDisplays();
        calculateScaleAndBarWidth();
        calculateVariance();
        setWidths();
        //These have to go at the end in order to pass in all relevant information.
        setUpTooltip();
    }

    private void initialize() {

        // Both bar layouts contain children with the same ids, so setWidths later looks those
        // children up inside each bar separately.
        bar1 = rootView.findViewById(R.id.rl_bar1);
        bar2 = rootView.findViewById(R.id.rl_bar2);
        varianceValueTextView = (TextView) rootView.findViewById(R.id.tv_variance_value);
        xAxisValue1 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_1);
        xAxisValue2 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_2);
        xAxisValue3 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_3);
        xAxisValue4 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_4);
        wholeGraphNoDataTextView = (TextView) rootView.findViewById(R.id.tv_whole_graph_no_data);
        titleTextView = (TextView) rootView.findViewById(R.id.tv_title);
        graphContainer = rootView.findViewById(R.id.rl_graph_container);
        tooltip = rootView.findViewById(R.id.ll_tooltip);

        // The tooltip starts hidden. Afterwards only the touch listener attached in setUpTooltip
        // is handed the tooltip view.
        tooltip.setVisibility(View.INVISIBLE);

        // All arrays are re-created on every onCreateView. A bar without a labor week therefore
        // shows zero totals and an empty label, not values left over from an earlier view.
        regTotal = new double[]{0.0, 0.0};
        otTotal = new double[]{0.0, 0.0};
        grandTotal = new double[]{0.0, 0.0};
        regWidth = new int[]{0, 0};
        otWidth = new int[]{0, 0};
        prevRegWidth = new int[]{0, 0};
        prevOtWidth = new int[]{0, 0};
        dateAndValue = new String[]{"", ""};

        // Start and end dates fall back to AnchorDateHelper.calculateDefaultValue when unset.
        // dateRange and grossOrNet fall back to null.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        startDate = AnchorDateHelper.formatDateForApiCall(prefs.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        endDate = AnchorDateHelper.formatDateForApiCall(prefs.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        dateRange = prefs.getString("chooseDateRange", null);
        grossOrNet = prefs.getString("chooseGrossOrNet", null);
    }

    /**
     * Now that we have all labor data needed, set bar totals.
     */
    private void calculateTotalsAndBarDisplays() {

        //Bar number 1.
        if (AveroApplication.labor.getLaborWeeks().size() > 0) {
            // Bar 1 reads index 0 of the shared labor weeks list. With an empty list, both bar
            // slots keep their zero totals and empty labels.
            LaborWeek week = AveroApplication.labor.getLaborWeeks().get(0);
            double regTotalTemp = 0.0;
            double otTotalTemp = 0.0;

            if (week != null) {
                //Get labor values
                for (LaborCategory category : week.getLaborCategories()) {
                    // Each job class adds the regular and overtime pay for the chosen range. Null
                    // strings are skipped, and a non-numeric string makes Double.parseDouble throw
                    // NumberFormatException.
                    for (LaborJobClass laborJobClass : category.getLaborJobClasses()) {
                        if (dateRange.equals(getString(R.string.daily))) {
                            if (laborJobClass.getDailyRegPay() != null) {
                                regTotalTemp += Double.parseDouble(laborJobClass.getDailyRegPay());
                            }
                            if (laborJobClass.getDailyOTPay() != null) {
                                otTotalTemp += Double.parseDouble(laborJobClass.getDailyOTPay());
                            }
                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            if (laborJobClass.getWeeklyRegPay() != null) {
                                regTotalTemp += Double.parseDouble(laborJobClass.getWeeklyRegPay());
                            }
                            if (laborJobClass.getWeeklyOTPay() != null) {
                                otTotalTemp += Double.parseDouble(laborJobClass.getWeeklyOTPay());
                            }
                        } else if (dateRange.equals(getString(R.string.month_to_date))) {
                            if (laborJobClass.getMonthlyRegPay() != null) {
                                regTotalTemp += Double.parseDouble(laborJobClass.getMonthlyRegPay());
                            }
                            if (laborJobClass.getMonthlyOTPay() != null) {
                                otTotalTemp += Double.parseDouble(laborJobClass.getMonthlyOTPay());
                            }
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {
                            if (laborJobClass.getYearlyRegPay() != null) {
                                regTotalTemp += Double.parseDouble(laborJobClass.getYearlyRegPay());
                            }
                            if (laborJobClass.getYearlyOTPay() != null) {
                                otTotalTemp += Double.parseDouble(laborJobClass.getYearlyOTPay());
                            }
                        }
                    }
                }
            }

            //Get net/gross sales values
            if (dateRange.equals(getString(R.string.daily))) {
                if (grossOrNet.equals(getString(R.string.net))) {
                    if (week.getDailyNet() != null) {
                        // Both sums are divided by the same sales figure, so their sum is the
                        // total labor percentage. Example: regular 300, overtime 60 and net sales
                        // 1200 give 25.0 and 5.0, which the label shows combined as 30.
                        regTotalTemp = 100.0 * regTotalTemp / Double.parseDouble(week.getDailyNet());
                        otTotalTemp = 100.0 * otTotalTemp / Double.parseDouble(week.getDailyNet());
                    }
                } else {
                    if (week.getDailyGross() != null) {
                        regTotalTemp = 100.0 * regTotalTemp / Double.parseDouble(week.getDailyGross());
                        otTotalTemp = 100.0 * otTotalTemp / Double.parseDouble(week.getDailyGross());
                    }
                }
            } else if (dateRange.equals(getString(R.string.week_to_date))) {
                if (grossOrNet.equals(getString(R.string.net))) {
                    if (week.getWeeklyNet() != null) {
                        regTotalTemp = 100.0 * regTotalTemp / Double.parseDouble(week.getWeeklyNet());
                        otTotalTemp = 100.0 * otTotalTemp / Double.parseDouble(week.getWeeklyNet());
                    }
                } else {
                    if (week.getWeeklyGross() != null) {
                        regTotalTemp = 100.0 * regTotalTemp / Double.parseDouble(week.getWeeklyGross());
                        otTotalTemp = 100.0 * otTotalTemp / Double.parseDouble(week.getWeeklyGross());
                    }
                }
            } else if (dateRange.equals(getString(R.string.month_to_date))) {
                if (grossOrNet.equals(getString(R.string.net))) {
                    if (week.getMonthlyNet() != null) {
                        regTotalTemp = 100.0 * regTotalTemp / Double.parseDouble(week.getMonthlyNet());
                        otTotalTemp = 100.0 * otTotalTemp / Double.parseDouble(week.getMonthlyNet());
                    }
                } else {
                    if (week.getMonthlyGross() != null) {
                        regTotalTemp = 100.0 * regTotalTemp / Double.parseDouble(week.getMonthlyGross());
                        otTotalTemp = 100.0 * otTotalTemp / Double.parseDouble(week.getMonthlyGross());
                    }
                }
            } else if (dateRange.equals(getString(R.string.year_to_date))) {
                if (grossOrNet.equals(getString(R.string.net))) {
                    if (week.getYearlyNet() != null) {
                        regTotalTemp = 100.0 * regTotalTemp / Double.parseDouble(week.getYearlyNet());
                        otTotalTemp = 100.0 * otTotalTemp / Double.parseDouble(week.getYearlyNet());
                    }
                } else {
                    if (week.getYearlyGross() != null) {
                        regTotalTemp = 100.0 * regTotalTemp / Double.parseDouble(week.getYearlyGross());
                        otTotalTemp = 100.0 * otTotalTemp / Double.parseDouble(week.getYearlyGross());
                    }
                }
            }

            // Zero sales leave no percentage: the infinite or NaN share counts as 0.
            regTotalTemp = CurrencyHelper.isInfinityCheck(regTotalTemp);
            otTotalTemp = CurrencyHelper.isInfinityCheck(otTotalTemp);

            //Final totals
            regTotal[0] = regTotalTemp;
            otTotal[0] = otTotalTemp;

            //Bar date and value
            String dateRangeString = "";
            // The daily range gets no prefix, so a daily label begins with the two separating
            // spaces.
            if (!dateRange.equals(getString(R.string.daily))) {
                if (dateRange.equals(getString(R.string.week_to_date))) {
                    dateRangeString = getString(R.string.wtd);
                } else if (dateRange.equals(getString(R.string.month_to_date))) {
                    dateRangeString = getString(R.string.mtd);
                } else if (dateRange.equals(getString(R.string.year_to_date))) {
                    dateRangeString = getString(R.string.ytd);
                }
            }

            // Equal start and end dates produce a single-date label. Otherwise the label shows
            // start and end joined by a dash.
            if (startDate.equals(endDate)) {
                // Characters 0 to 3 are parsed as the year, 4 to 5 as the month number passed to
                // getMonthName, and 6 to 7 as the day. parseInt drops a leading zero, so a day of
                // "05" prints as 5.
                dateAndValue[0] = dateRangeString + "  " + AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6)))
                        + " " + Integer.parseInt(endDate.substring(6, 8)) + ", "
                        + Integer.parseInt(endDate.substring(0, 4)) + ":  "
                        + CurrencyHelper.formatNumberWithoutCurrencySymbol((float) (regTotalTemp + otTotalTemp), 0, 1) + "%";
            } else {
                // Both dates are decoded with the same fixed offsets as the single-date case, and
                // the value printed after them is again regular plus overtime.
                String startDateString = AnchorDateHelper.getMonthName(Integer.parseInt(startDate.substring(4, 6))) + " "
                        + Integer.parseInt(startDate.substring(6, 8)) + ", "
                        + Integer.parseInt(startDate.substring(0, 4));
                String endDateString = AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) + " "
                        + Integer.parseInt(endDate.substring(6, 8)) + ", "
                        + Integer.parseInt(endDate.substring(0, 4));

                dateAndValue[0] = dateRangeString + "  " + startDateString
                        + "-" + endDateString + ":  " + CurrencyHelper.formatNumberWithoutCurrencySymbol((float) (regTotalTemp + otTotalTemp), 0, 1) + "%";
            }
        }
        //Bar number 2. Will only fill if labor weeks has a 2nd value.
        if (AveroApplication.labor.getLaborWeeks().size() > 1) {
            // Bar 2 repeats bar 1's summing and division on index 1 of the list. It differs only
            // in its label, which carries the sdly prefix and no dates.
            LaborWeek week = AveroApplication.labor.getLaborWeeks().get(1);
            double regTotalTemp = 0.0;
            double otTotalTemp = 0.0;

            if (week != null) {
                //Get labor values
                for (LaborCategory category : week.getLaborCategories()) {
                    for (LaborJobClass laborJobClass : category.getLaborJobClasses()) {
                        if (dateRange.equals(getString(R.string.daily))) {
                            if (laborJobClass.getDailyRegPay() != null) {
                                regTotalTemp += Double.parseDouble(laborJobClass.getDailyRegPay());
                            }
                            if (laborJobClass.getDailyOTPay() != null) {
                                otTotalTemp += Double.parseDouble(laborJobClass.getDailyOTPay());
                            }
                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            if (laborJobClass.getWeeklyRegPay() != null) {
                                regTotalTemp += Double.parseDouble(laborJobClass.getWeeklyRegPay());
                            }
                            if (laborJobClass.getWeeklyOTPay() != null) {
                                otTotalTemp += Double.parseDouble(laborJobClass.getWeeklyOTPay());
                            }
                        } else if (dateRange.equals(getString(R.string.month_to_date))) {
                            if (laborJobClass.getMonthlyRegPay() != null) {
                                regTotalTemp += Double.parseDouble(laborJobClass.getMonthlyRegPay());
                            }
                            if (laborJobClass.getMonthlyOTPay() != null) {
                                otTotalTemp += Double.parseDouble(laborJobClass.getMonthlyOTPay());
                            }
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {
                            if (laborJobClass.getYearlyRegPay() != null) {
                                regTotalTemp += Double.parseDouble(laborJobClass.getYearlyRegPay());
                            }
                            if (laborJobClass.getYearlyOTPay() != null) {
                                otTotalTemp += Double.parseDouble(laborJobClass.getYearlyOTPay());
                            }
                        }
                    }
                }
            }

            //Get net/gross sales values
            if (dateRange.equals(getString(R.string.daily))) {
                if (grossOrNet.equals(getString(R.string.net))) {
                    if (week.getDailyNet() != null) {
                        regTotalTemp = 100.0 * regTotalTemp / Double.parseDouble(week.getDailyNet());
                        otTotalTemp = 100.0 * otTotalTemp / Double.parseDouble(week.getDailyNet());
                    }
                } else {
                    if (week.getDailyGross() != null) {
                        regTotalTemp = 100.0 * regTotalTemp / Double.parseDouble(week.getDailyGross());
                        otTotalTemp = 100.0 * otTotalTemp / Double.parseDouble(week.getDailyGross());
                    }
                }
            } else if (dateRange.equals(getString(R.string.week_to_date))) {
                if (grossOrNet.equals(getString(R.string.net))) {
                    if (week.getWeeklyNet() != null) {
                        regTotalTemp = 100.0 * regTotalTemp / Double.parseDouble(week.getWeeklyNet());
                        otTotalTemp = 100.0 * otTotalTemp / Double.parseDouble(week.getWeeklyNet());
                    }
                } else {
                    if (week.getWeeklyGross() != null) {
                        regTotalTemp = 100.0 * regTotalTemp / Double.parseDouble(week.getWeeklyGross());
                        otTotalTemp = 100.0 * otTotalTemp / Double.parseDouble(week.getWeeklyGross());
                    }
                }
            } else if (dateRange.equals(getString(R.string.month_to_date))) {
                if (grossOrNet.equals(getString(R.string.net))) {
                    if (week.getMonthlyNet() != null) {
                        regTotalTemp = 100.0 * regTotalTemp / Double.parseDouble(week.getMonthlyNet());
                        otTotalTemp = 100.0 * otTotalTemp / Double.parseDouble(week.getMonthlyNet());
                    }
                } else {
                    if (week.getMonthlyGross() != null) {
                        regTotalTemp = 100.0 * regTotalTemp / Double.parseDouble(week.getMonthlyGross());
                        otTotalTemp = 100.0 * otTotalTemp / Double.parseDouble(week.getMonthlyGross());
                    }
                }
            } else if (dateRange.equals(getString(R.string.year_to_date))) {
                if (grossOrNet.equals(getString(R.string.net))) {
                    if (week.getYearlyNet() != null) {
                        regTotalTemp = 100.0 * regTotalTemp / Double.parseDouble(week.getYearlyNet());
                        otTotalTemp = 100.0 * otTotalTemp / Double.parseDouble(week.getYearlyNet());
                    }
                } else {
                    if (week.getYearlyGross() != null) {
                        regTotalTemp = 100.0 * regTotalTemp / Double.parseDouble(week.getYearlyGross());
                        otTotalTemp = 100.0 * otTotalTemp / Double.parseDouble(week.getYearlyGross());
                    }
                }
            }

            // Zero sales leave no percentage: the infinite or NaN share counts as 0.
            regTotalTemp = CurrencyHelper.isInfinityCheck(regTotalTemp);
            otTotalTemp = CurrencyHelper.isInfinityCheck(otTotalTemp);

            //Final totals
            regTotal[1] = regTotalTemp;
            otTotal[1] = otTotalTemp;

            //Bar date and value
            dateAndValue[1] = getString(R.string.sdly) + "  " + CurrencyHelper.formatNumberWithoutCurrencySymbol((float) (regTotalTemp + otTotalTemp), 0, 1) + "%";
        }
    }

    /**
     * Calculate the scale and bar1/bar2 width. Also perform other related graphing functions.
     */
    private void calculateScaleAndBarWidth() {

        //After displays render, get width
        int graphWidth = graphContainer.getWidth();
        // The right margin is subtracted so that a bar reaching the scale maximum still ends
        // inside the container.
        int rightMarginPix = (int) getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);
        graphWidth = graphWidth - rightMarginPix;

        int maxSimple = 0;
        double maxAccurate = 0;

        // Computing grandTotal here rather than in the totals step means calculateVariance depends
        // on this method having run first.
        for (int i = 0; i < regWidth.length; i++) {
            //Calculate grand total of both bars.
            grandTotal[i] = (regTotal[i] + otTotal[i]);
            //Also pick which bar grand total is greatest.
            if (grandTotal[i] > maxAccurate) {
                maxAccurate = grandTotal[i];
            }
        }
        // The cast truncates, so a largest total under 1 percent becomes 0 and takes the no-data
        // branch below.
        maxSimple = (int) maxAccurate;
        //If everything is zero, then make bar 1 and bar 2 invisible and print that zero data available is available. Otherwise continue as usual.
        if (maxSimple == 0) {
            // All four axis labels and both bars are hidden together, and the single no-data
            // message takes their place.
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
        //Calculate top of scale, which is close to, but still above the highest double type label value. Go by orders of ten, with division tending near a round number at the end.
        int mult = 10;
        // mult grows by tens until maxSimple / mult is at most 9. Example: 37 stops at mult 10;
        // 123 passes 123/10 = 12 and stops at mult 100.
        while ((maxSimple / mult) > 9) {
            mult = mult * 10;
        }
        // Adding one step and removing the remainder rounds up to the next multiple of mult,
        // strictly above the largest total. Example: 37.4 becomes 47.4 minus 7.4, giving 40. 123
        // becomes 223 minus 23, giving 200. When everything is zero the result is 10, so the width
        // division below never divides by zero.
        double maxScaleAccurate = maxAccurate + mult;
        maxScaleAccurate = maxScaleAccurate - (maxScaleAccurate % mult);
        //Scale section labels
        xAxisValue4.setText(CurrencyHelper.formatToKMBTWithoutSymbol(maxScaleAccurate) + "%");
        // The four labels mark quarter points of the scale. Example: a top of 40 gives 10, 20, 30
        // and 40 percent.
        xAxisValue3.setText(CurrencyHelper.formatToKMBTWithoutSymbol(maxScaleAccurate * 3 / 4) + "%");
        xAxisValue2.setText(CurrencyHelper.formatToKMBTWithoutSymbol(maxScaleAccurate / 2) + "%");
        xAxisValue1.setText(CurrencyHelper.formatToKMBTWithoutSymbol(maxScaleAccurate / 4) + "%");
        //Calculate bar width for both bars for both reg bar and ot bar.
        laborGraphPrevWidthHolder = getArguments().getParcelable("prev_width");
        // Both bars are processed in one pass, so the holder always receives a pair of widths
        // together.
        for (int i = 0; i < regWidth.length; i++) {
            // The old values are copied before the assignments below overwrite the same holder
            // slots; reversing the order would make every animation start at its end width.
            prevRegWidth[i] = laborGraphPrevWidthHolder.prevRegWidth[i];
            prevOtWidth[i] = laborGraphPrevWidthHolder.prevOtWidth[i];
            // Each width is the total's share of the scale top applied to the usable width,
            // truncated to whole pixels. Example: 800 px, a regular total of 30 and a top of 40
            // give 600 px. The value is also written into the holder read from the arguments, so a
            // later update reading that holder animates from it.
            laborGraphPrevWidthHolder.prevRegWidth[i] = regWidth[i] = (int) (graphWidth * regTotal[i] / maxScaleAccurate);
            laborGraphPrevWidthHolder.prevOtWidth[i] = otWidth[i] = (int) (graphWidth * otTotal[i] / maxScaleAccurate);
        }
    }

    /**
     * Compares bar 1's grand total with bar 2's as a percentage change relative to bar 2.
     */
    private void calculateVariance() {
        // The pattern prints at most one decimal and drops a trailing zero. Example: 20.0 prints
        // as "20" and 12.34 as "12.3".
        DecimalFormat formatShort = new DecimalFormat("#0.#");
        double variance = 0.0;
        //Add '+' symbol if needed.
        //Positive numbers are red, negative numbers are green.
        //In any other case the variance text view is left unchanged.
        if (grandTotal[0] > grandTotal[1] && grandTotal[1] != 0.0) {
            // Example: 30 against 25 gives (5 / 25) * 100 = 20, shown in red as "+20%".
            variance = ((grandTotal[0] - grandTotal[1]) / grandTotal[1]) * 100.0;
            varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
            varianceValueTextView.setText("+" + formatShort.format(variance) + "%");
        } else if (grandTotal[0] < grandTotal[1] && grandTotal[0] != 0.0) {
            // Example: 20 against 25 gives -20. DecimalFormat supplies the minus sign itself, so
            // the result shows in green as "-20%".
            variance = ((grandTotal[0] - grandTotal[1]) / grandTotal[1]) * 100.0;
            varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
            varianceValueTextView.setText(formatShort.format(variance) + "%");
        } else if (grandTotal[0] == grandTotal[1] && grandTotal[0] != 0.0 && grandTotal[1] != 0.0) {
            // variance is still its initial 0.0 here, so equal non-zero totals show "0%" in red.
            varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
            varianceValueTextView.setText(formatShort.format(variance) + "%");
        }
    }

    /**
     * Now that everything else is calculated, set bar widths if bars have values, otherwise set no data and hide bars if there are no data
     */
    private void setWidths() {

        ///////////////////////////////////////////////////BEGIN BAR1
        TextView noDataTextView1 = (TextView) bar1.findViewById(R.id.tv_no_data);
        // These ids are looked up inside bar1 rather than rootView, because bar2 contains views
        // with the same ids.
        TextView dateTextView1 = (TextView) bar1.findViewById(R.id.tv_date_value);
        BlueRedHorizontalBarView blueRedHorizontalBarView1 = (BlueRedHorizontalBarView) bar1.findViewById(R.id.cv_blue_red_horizontal_bar_view);

        // The label text is set even for a bar about to be hidden, so a bar with data always shows
        // its current value.
        dateTextView1.setText(dateAndValue[0]);
        //for reg and ot widths
        if (regWidth[0] == 0 && otWidth[0] == 0) {
            // A bar counts as empty when both segments round down to 0 px, which also covers
            // non-zero totals too small to reach one pixel.
            noDataTextView1.setVisibility(View.VISIBLE);
            dateTextView1.setVisibility(View.INVISIBLE);
            blueRedHorizontalBarView1.setVisibility(View.INVISIBLE);
        } else {
            noDataTextView1.setVisibility(View.INVISIBLE);
            dateTextView1.setVisibility(View.VISIBLE);
            blueRedHorizontalBarView1.setVisibility(View.VISIBLE);
        }
        ///////////////////////////////////////////////////END BAR1
        ///////////////////////////////////////////////////BEGIN BAR2
        TextView noDataTextView2 = (TextView) bar2.findViewById(R.id.tv_no_data);
        // The same child ids are resolved inside bar2, so these are its own views and not bar1's.
        TextView dateTextView2 = (TextView) bar2.findViewById(R.id.tv_date_value);
        BlueRedHorizontalBarView blueRedHorizontalBarView2 = (BlueRedHorizontalBarView) bar2.findViewById(R.id.cv_blue_red_horizontal_bar_view);

        dateTextView2.setText(dateAndValue[1]);
        // Bar 2 uses the same rule as bar 1. A missing second labor week leaves both widths at 0,
        // so it always shows its no-data text.
        if (regWidth[1] == 0 && otWidth[1] == 0) {
            noDataTextView2.setVisibility(View.VISIBLE);
            dateTextView2.setVisibility(View.INVISIBLE);
            blueRedHorizontalBarView2.setVisibility(View.INVISIBLE);
        } else {
            noDataTextView2.setVisibility(View.INVISIBLE);
            dateTextView2.setVisibility(View.VISIBLE);
            blueRedHorizontalBarView2.setVisibility(View.VISIBLE);
        }
        ///////////////////////////////////////////////////END BAR2
        if (showAnimation) {
            // When visible, each bar is given its previous and new widths for both segments before
            // its animation starts.
            blueRedHorizontalBarView1.setStartWidths(prevRegWidth[0], prevOtWidth[0]);
            blueRedHorizontalBarView1.setFinalWidths(regWidth[0], otWidth[0]);
            blueRedHorizontalBarView2.setStartWidths(prevRegWidth[1], prevOtWidth[1]);
            blueRedHorizontalBarView2.setFinalWidths(regWidth[1], otWidth[1]);
            blueRedHorizontalBarView1.animateBar();
            blueRedHorizontalBarView2.animateBar();
        } else {
            // Without animation only final widths are set, and invalidate requests a redraw so the
            // new widths appear without a start position.
            blueRedHorizontalBarView1.setFinalWidths(regWidth[0], otWidth[0]);
            blueRedHorizontalBarView1.invalidate();
            blueRedHorizontalBarView2.setFinalWidths(regWidth[1], otWidth[1]);
            blueRedHorizontalBarView2.invalidate();
        }
    }

    private void setUpTooltip() {
        // The listener receives the percentage totals, not pixel widths, along with both bar
        // views, the container and the tooltip it will control.
        graphContainer.setOnTouchListener(new LaborGraph2BarTouchListener(bar1, bar2, regTotal[0], otTotal[0], regTotal[1], otTotal[1], graphContainer, tooltip));
    }
}
