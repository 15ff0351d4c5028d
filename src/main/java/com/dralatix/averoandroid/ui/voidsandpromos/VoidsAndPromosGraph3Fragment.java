/*
 * Draws three horizontal bars that show promo amounts as a percentage of summed sales-item amounts
 * for the day, week-to-date and month-to-date, filtered by the meal period, revenue center,
 * gross/net and currency choices in default shared preferences. onCreateView inflates the layout
 * and calls initialize to find views and read those choices. update then runs on the first layout
 * pass and, once the container has a width, on later resumes. It sums the data, derives the x-axis
 * scale and bar widths, sets up the bar rows and attaches the tooltip touch listener. A parcelable
 * holder in the arguments supplies each bar's previous width as the animation start and receives
 * the new widths.
 */
package com.dralatix.averoandroid.ui.voidsandpromos;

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
import com.dralatix.averoandroid.models.PromosItem;
import com.dralatix.averoandroid.models.VoidsAndPromosSalesItem;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.BlueHorizontalBarView;

import java.text.DecimalFormat;
import java.util.HashSet;

public class VoidsAndPromosGraph3Fragment extends Fragment {

    private View rootView;

    private View bar1;
    private View bar2;
    private View bar3;
    private TextView xAxisValue1;
    private TextView xAxisValue2;
    private TextView xAxisValue3;
    private TextView xAxisValue4;
    private TextView wholeGraphNoDataTextView;
    private View graphContainer;
    private View tooltip;

    private double dailyPromosTotal;
    private double weeklyPromosTotal;
    private double monthlyPromosTotal;
    private double dailyPercentage;
    private double weeklyPercentage;
    private double monthlyPercentage;
    private int dayWidth;
    private int weekWidth;
    private int monthWidth;
    private int prevDayWidth;
    private int prevWeekWidth;
    private int prevMonthWidth;
    private boolean showAnimation;

    private String[] dateAndValue;

    private String startDate;
    private String endDate;
    private HashSet<String> mealPeriod;
    private HashSet<String> revenueCenter;
    private String grossOrNet;
    private String businessId;

    private String selectedCurrency;
    private String currencyCode;

    private boolean created;
    private VoidsAndPromosGraphPrevWidthHolder voidsAndPromosGraphPrevWidthHolder;

    /**
     * Stores the holder under "prev_width", where calculateScaleAndBarWidth reads it on every
     * update; its three width fields are read there, so a holder must be passed.
     */
    public static VoidsAndPromosGraph3Fragment newInstance(VoidsAndPromosGraphPrevWidthHolder voidsAndPromosGraphPrevWidthHolder) {
        VoidsAndPromosGraph3Fragment voidsAndPromosGraph3Fragment = new VoidsAndPromosGraph3Fragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("prev_width", voidsAndPromosGraphPrevWidthHolder);
        voidsAndPromosGraph3Fragment.setArguments(bundle);
        return voidsAndPromosGraph3Fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.voids_promos_graph_3, container, false);
        // Must run before the listener below is attached, because it assigns graphContainer and
        // every view and field that update uses.
        initialize();
        //use this to update the view only on the first layout pass
        created = false;
        // The listener fires on every layout pass and is never removed; the created flag limits it
        // to one update, made once the container has been measured and its width is no longer
        // zero.
        graphContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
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
    public void onResume() {
        super.onResume();
        // Runs again on each resume so that the bars reflect the current data and preferences.
        // Before the container has been measured, the update is left to the first layout that
        // onCreateView waits for.
        if (graphContainer.getWidth() > 0) {
            update();
        }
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
     * The order matters: totals produce the percentages and labels, the scale step turns
     * percentages into pixel widths, setWidths applies those widths, and the tooltip listener is
     * built from the fresh totals.
     */
    void update() {
        calculateTotalsAndBarDisplays();
        calculateScaleAndBarWidth();
        setWidths();
        setUpTooltip();
    }

    /*
     * Initialize all elements to be used
     */
    private void initialize() {
        /* get views */
        bar1 = rootView.findViewById(R.id.rl_bar1);
        bar2 = rootView.findViewById(R.id.rl_bar2);
        bar3 = rootView.findViewById(R.id.rl_bar3);
        xAxisValue1 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_1);
        xAxisValue2 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_2);
        xAxisValue3 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_3);
        xAxisValue4 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_4);
        wholeGraphNoDataTextView = (TextView) rootView.findViewById(R.id.tv_whole_graph_no_data);
        graphContainer = rootView.findViewById(R.id.rl_graph_container);
        tooltip = rootView.findViewById(R.id.ll_tooltip);

        /* set initializations */
        tooltip.setVisibility(View.INVISIBLE);
        // Starts every total, percentage and width at zero, and gives dateAndValue one empty label
        // for each of the three bars.
        dailyPromosTotal = 0d;
        weeklyPromosTotal = 0d;
        monthlyPromosTotal = 0d;
        dailyPercentage = 0d;
        weeklyPercentage = 0d;
        monthlyPercentage = 0d;
        dayWidth = 0;
        weekWidth = 0;
        monthWidth = 0;
        prevDayWidth = 0;
        prevWeekWidth = 0;
        prevMonthWidth = 0;
        dateAndValue = new String[]{"", "", ""};

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The two dates are stored as longs and formatted for API calls;
        // calculateTotalsAndBarDisplays later reads characters 0-4 of the result as the year, 4-6
        // as the month and 6-8 as the day.
        startDate = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        endDate = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        // Each set is later checked for the localized "all" string, which matches every item, or
        // for an item's exact meal period or revenue center.
        mealPeriod = (HashSet<String>) sharedPreferences.getStringSet("chooseMealPeriod", null);
        revenueCenter = (HashSet<String>) sharedPreferences.getStringSet("chooseRevenueCenter", null);
        grossOrNet = sharedPreferences.getString("chooseGrossOrNet", null);
        businessId = sharedPreferences.getString("chooseBusiness", null);
        // currencyCode is the business's own currency and is the source of every conversion;
        // selectedCurrency is the target.
        currencyCode = AveroApplication.user.getBusinessById(businessId).getCurrency();
        selectedCurrency = sharedPreferences.getString("chooseCurrency", null);
        // The value "None" means no currency was picked, so the target falls back to the business
        // currency and source and target are the same.
        if (selectedCurrency.equals("None")) {
            selectedCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();
        }
    }

    /*
     * Sum the sales and promos based on meal period and revenue center
     */
    private void calculateTotalsAndBarDisplays() {

        // Reset on each call, because update runs again on resume and the sums would otherwise add
        // onto the previous run's values.
        dailyPromosTotal = 0d;
        weeklyPromosTotal = 0d;
        monthlyPromosTotal = 0d;
        dailyPercentage = 0d;
        weeklyPercentage = 0d;
        monthlyPercentage = 0d;

        String rangeString;
        if (startDate.equals(endDate)) {
            // Integer.parseInt drops leading zeros, so a day stored as "05" is shown as 5; when
            // start and end are equal, only one date is shown.
            rangeString = AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) + " "
                    + Integer.parseInt(endDate.substring(6, 8)) + ", " + Integer.parseInt(endDate.substring(0, 4));
        } else {
            String sdRangeString = AnchorDateHelper.getMonthName(Integer.parseInt(startDate.substring(4, 6))) + " "
                    + Integer.parseInt(startDate.substring(6, 8)) + ", " + Integer.parseInt(startDate.substring(0, 4));
            String edRangeString = AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) + " "
                    + Integer.parseInt(endDate.substring(6, 8)) + ", " + Integer.parseInt(endDate.substring(0, 4));
            rangeString = sdRangeString + "-" + edRangeString;
        }

        // Denominators of the three percentages, summed from the sales items that pass both
        // filters.
        double dailyVoidSum = 0d;
        double weeklyVoidSum = 0d;
        double monthlyVoidSum = 0d;

        for (VoidsAndPromosSalesItem voidsAndPromosSalesItem : AveroApplication.voidsAndPromos.getSalesItems()) {
            // An item counts only when both its meal period and its revenue center match, either
            // exactly or through an "all" entry.
            if ((mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(voidsAndPromosSalesItem.getMealPeriod()))
                    && (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(voidsAndPromosSalesItem.getRevenueCenter()))) {

                // Any value other than the localized "net" string selects the gross fields.
                if (grossOrNet.equals(getString(R.string.net))) {

                    // Null fields are skipped. Math.abs adds magnitudes, so a negative amount of
                    // -30 adds 30.
                    if (voidsAndPromosSalesItem.getDailyNet() != null) {
                        dailyVoidSum = dailyVoidSum + Math.abs(Double.parseDouble(voidsAndPromosSalesItem.getDailyNet()));
                    }

                    if (voidsAndPromosSalesItem.getWeeklyNet() != null) {
                        weeklyVoidSum = weeklyVoidSum + Math.abs(Double.parseDouble(voidsAndPromosSalesItem.getWeeklyNet()));
                    }

                    if (voidsAndPromosSalesItem.getMonthlyNet() != null) {
                        monthlyVoidSum = monthlyVoidSum + Math.abs(Double.parseDouble(voidsAndPromosSalesItem.getMonthlyNet()));
                    }
                } else {

                    if (voidsAndPromosSalesItem.getDailyGross() != null) {
                        dailyVoidSum = dailyVoidSum + Math.abs(Double.parseDouble(voidsAndPromosSalesItem.getDailyGross()));
                    }

                    if (voidsAndPromosSalesItem.getWeeklyGross() != null) {
                        weeklyVoidSum = weeklyVoidSum + Math.abs(Double.parseDouble(voidsAndPromosSalesItem.getWeeklyGross()));
                    }

                    if (voidsAndPromosSalesItem.getMonthlyGross() != null) {
                        monthlyVoidSum = monthlyVoidSum + Math.abs(Double.parseDouble(voidsAndPromosSalesItem.getMonthlyGross()));
                    }
                }
            }
        }

        // Promo items use the same two filters, but they have only one amount per period, so the
        // gross/net choice does not apply to them.
        for (PromosItem promosItem : AveroApplication.voidsAndPromos.getPromosItems()) {
            if ((mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(promosItem.getMealPeriod()))
                    && (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(promosItem.getRevenueCenter()))) {

                if (promosItem.getDailyAmount() != null) {
                    dailyPromosTotal = dailyPromosTotal + Math.abs(Double.parseDouble(promosItem.getDailyAmount()));
                }

                if (promosItem.getWeeklyAmount() != null) {
                    weeklyPromosTotal = weeklyPromosTotal + Math.abs(Double.parseDouble(promosItem.getWeeklyAmount()));
                }

                if (promosItem.getMonthlyAmount() != null) {
                    monthlyPromosTotal = monthlyPromosTotal + Math.abs(Double.parseDouble(promosItem.getMonthlyAmount()));
                }
            }
        }

        // Conversion is applied once to each summed total rather than to each item, using the
        // business currency as the source.
        dailyPromosTotal = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, dailyPromosTotal);
        weeklyPromosTotal = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, weeklyPromosTotal);
        monthlyPromosTotal = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, monthlyPromosTotal);

        dailyVoidSum = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, dailyVoidSum);
        weeklyVoidSum = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, weeklyVoidSum);
        monthlyVoidSum = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, monthlyVoidSum);

        // Example: promos of 25 against a sum of 200 gives 25 * 100 / 200 = 12.5. A zero sum gives
        // 0 rather than dividing by zero.
        dailyPercentage = dailyVoidSum != 0 ? dailyPromosTotal * 100 / dailyVoidSum : 0d;
        weeklyPercentage = weeklyVoidSum != 0 ? weeklyPromosTotal * 100 / weeklyVoidSum : 0d;
        monthlyPercentage = monthlyVoidSum != 0 ? monthlyPromosTotal * 100 / monthlyVoidSum : 0d;

        // Shows at most one decimal place, so 12.5 becomes "12.5" and 12.0 becomes "12".
        DecimalFormat df = new DecimalFormat("#0.#");

        // Index 0 is the day bar, 1 the week-to-date bar and 2 the month-to-date bar; setWidths
        // shows them in that order.
        dateAndValue[0] = rangeString + ":  " + df.format(dailyPercentage) + "%";
        dateAndValue[1] = getString(R.string.wtd) + " " + rangeString + ":  " + df.format(weeklyPercentage) + "%";
        dateAndValue[2] = getString(R.string.mtd) + " " + rangeString + ":  " + df.format(monthlyPercentage) + "%";
    }

    /*
     * Calculate the scale for the x axis and the bar width.
     * The animation starts at the previous widths passed in the arguments.
     */
    private void calculateScaleAndBarWidth() {
        // Zero before the first measurement, which is why both onCreateView and onResume wait for
        // a measured container.
        int displayWidth = graphContainer.getWidth();

        int marginInPixels = (int) getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);

        // Bars may use the container width minus the right margin, so the longest possible bar
        // stops short of the container edge.
        int graphWidth = displayWidth - marginInPixels;
        double max = dailyPercentage;

        if (weeklyPercentage > max) {
            max = weeklyPercentage;
        }

        if (monthlyPercentage > max) {
            max = monthlyPercentage;
        }

        double maxRange = max;

        // Truncation means a largest percentage below 1, such as 0.8, counts as no data and hides
        // the axis and bars, although widths are still computed below.
        int maxRangeInt = (int) maxRange;
        // If we don't have max, hide the bars and x axis labels. Else hide the whole graph no data text view
        if (maxRangeInt == 0) {
            xAxisValue1.setVisibility(View.INVISIBLE);
            xAxisValue2.setVisibility(View.INVISIBLE);
            xAxisValue3.setVisibility(View.INVISIBLE);
            xAxisValue4.setVisibility(View.INVISIBLE);
            wholeGraphNoDataTextView.setVisibility(View.VISIBLE);
            bar1.setVisibility(View.INVISIBLE);
            bar2.setVisibility(View.INVISIBLE);
            bar3.setVisibility(View.INVISIBLE);
        } else {
            xAxisValue1.setVisibility(View.VISIBLE);
            xAxisValue2.setVisibility(View.VISIBLE);
            xAxisValue3.setVisibility(View.VISIBLE);
            xAxisValue4.setVisibility(View.VISIBLE);
            wholeGraphNoDataTextView.setVisibility(View.GONE);
            bar1.setVisibility(View.VISIBLE);
            bar2.setVisibility(View.VISIBLE);
            bar3.setVisibility(View.VISIBLE);
        }

        // Finds the step the maximum is rounded up to. For 347, 347 / 10 = 34 > 9, so it becomes
        // 34 with step 100, and 3 ends the loop. 347 + 100 = 447, and 447 - 47 = 400. For 12.5 the
        // step stays 10 and the result is 20.
        int minScale = 10;
        while (maxRangeInt / 10 > 9) {
            maxRangeInt /= 10;
            minScale *= 10;
        }
        // Adding a full step before cutting off the remainder keeps the result strictly above the
        // maximum, so 40 becomes 50. For a non-negative maximum it is at least one step, which
        // keeps the width divisions below from dividing by zero.
        double maxRerounded = maxRange + minScale;
        maxRerounded = maxRerounded - maxRerounded % minScale;

        // The four axis labels mark quarter points of the rounded maximum, so 20 gives 5, 10, 15
        // and 20.
        xAxisValue4.setText(CurrencyHelper.formatToKMBTWithoutSymbol(maxRerounded));
        xAxisValue3.setText(CurrencyHelper.formatToKMBTWithoutSymbol(maxRerounded * 3 / 4));
        xAxisValue2.setText(CurrencyHelper.formatToKMBTWithoutSymbol(maxRerounded / 2));
        xAxisValue1.setText(CurrencyHelper.formatToKMBTWithoutSymbol(maxRerounded / 4));


        voidsAndPromosGraphPrevWidthHolder = getArguments().getParcelable("prev_width");

        // The old widths must be copied out before the holder is overwritten below; otherwise the
        // animation would start at its final width.
        prevDayWidth = voidsAndPromosGraphPrevWidthHolder.dayWidth;
        prevWeekWidth = voidsAndPromosGraphPrevWidthHolder.weekWidth;
        prevMonthWidth = voidsAndPromosGraphPrevWidthHolder.monthWidth;

        // Each width scales the bar's percentage against the rounded maximum. Example: graphWidth
        // 800, percentage 12.5 and maximum 20 give (int) (800 * 12.5 / 20) = 500 pixels.
        voidsAndPromosGraphPrevWidthHolder.dayWidth = (int) (graphWidth * dailyPercentage / maxRerounded);
        dayWidth = voidsAndPromosGraphPrevWidthHolder.dayWidth;

        voidsAndPromosGraphPrevWidthHolder.weekWidth = (int) (graphWidth * weeklyPercentage / maxRerounded);
        weekWidth = voidsAndPromosGraphPrevWidthHolder.weekWidth;

        voidsAndPromosGraphPrevWidthHolder.monthWidth = (int) (graphWidth * monthlyPercentage / maxRerounded);
        monthWidth = voidsAndPromosGraphPrevWidthHolder.monthWidth;
    }

    /*
     * Set the widths for the bars. Then animate them and set up their texts.
     */
    private void setWidths() {
        // Each bar row holds the same three child ids: a no-data text, a label text and the bar
        // view. Each lookup is made inside its own row.
        TextView noDataTextView1 = (TextView) bar1.findViewById(R.id.tv_no_data);
        TextView dateValueTextView1 = (TextView) bar1.findViewById(R.id.tv_date_value);
        BlueHorizontalBarView blueBarView = (BlueHorizontalBarView) bar1.findViewById(R.id.cv_blue_horizontal_bar_view);

        dateValueTextView1.setText(dateAndValue[0]);
        // A zero width, which includes a percentage so small that it truncates to 0 pixels,
        // replaces the label and bar with the no-data text.
        if (dayWidth == 0) {
            noDataTextView1.setVisibility(View.VISIBLE);
            dateValueTextView1.setVisibility(View.INVISIBLE);
            blueBarView.setVisibility(View.INVISIBLE);
        } else {
            noDataTextView1.setVisibility(View.INVISIBLE);
            dateValueTextView1.setVisibility(View.VISIBLE);
            blueBarView.setVisibility(View.VISIBLE);
        }

        TextView noDataTextView2 = (TextView) bar2.findViewById(R.id.tv_no_data);
        TextView dateValueTextView2 = (TextView) bar2.findViewById(R.id.tv_date_value);
        BlueHorizontalBarView blueBarView2 = (BlueHorizontalBarView) bar2.findViewById(R.id.cv_blue_horizontal_bar_view);

        dateValueTextView2.setText(dateAndValue[1]);
        if (weekWidth == 0) {
            noDataTextView2.setVisibility(View.VISIBLE);
            dateValueTextView2.setVisibility(View.INVISIBLE);
            blueBarView2.setVisibility(View.INVISIBLE);
        } else {
            noDataTextView2.setVisibility(View.INVISIBLE);
            dateValueTextView2.setVisibility(View.VISIBLE);
            blueBarView2.setVisibility(View.VISIBLE);
        }

        TextView noDataTextView3 = (TextView) bar3.findViewById(R.id.tv_no_data);
        TextView dateValueTextView3 = (TextView) bar3.findViewById(R.id.tv_date_value);
        BlueHorizontalBarView blueBarView3 = (BlueHorizontalBarView) bar3.findViewById(R.id.cv_blue_horizontal_bar_view);
        dateValueTextView3.setText(dateAndValue[2]);
        if (monthWidth == 0) {
            noDataTextView3.setVisibility(View.VISIBLE);
            dateValueTextView3.setVisibility(View.INVISIBLE);
            blueBarView3.setVisibility(View.INVISIBLE);
        } else {
            noDataTextView3.setVisibility(View.INVISIBLE);
            dateValueTextView3.setVisibility(View.VISIBLE);
            blueBarView3.setVisibility(View.VISIBLE);
        }

        // When visible, each bar animates from its previous width to its new one. Otherwise only
        // the final width is set and invalidate redraws the bar at once, without changing its
        // start width.
        if (showAnimation) {
            blueBarView.setStartWidth(prevDayWidth);
            blueBarView.setFinalWidth(dayWidth);
            blueBarView2.setStartWidth(prevWeekWidth);
            blueBarView2.setFinalWidth(weekWidth);
            blueBarView3.setStartWidth(prevMonthWidth);
            blueBarView3.setFinalWidth(monthWidth);
            blueBarView.animateBar();
            blueBarView2.animateBar();
            blueBarView3.animateBar();
        } else {
            blueBarView.setFinalWidth(dayWidth);
            blueBarView.invalidate();
            blueBarView2.setFinalWidth(weekWidth);
            blueBarView2.invalidate();
            blueBarView3.setFinalWidth(monthWidth);
            blueBarView3.invalidate();
        }
    }

    /*
     * We want the touch area of the bars to be the whole graph container.
     * To achieve this, we attach an onTouchListener to the graph container.
     */
    private void setUpTooltip() {
        // A new listener replaces the old one on every update, so the tooltip always shows the
        // totals, percentages and currency from the latest calculation.
        graphContainer.setOnTouchListener(new VoidsAndPromosGraph3BarTouchListener(bar1, bar2, bar3, dailyPromosTotal,
                weeklyPromosTotal, monthlyPromosTotal, dailyPercentage, weeklyPercentage, monthlyPercentage, graphContainer,
                tooltip, selectedCurrency));
    }

}
