/*
 * Draws a three-bar horizontal chart of void counts: the total for the chosen date range, a weekly
 * average and a monthly average. Items are filtered by the meal periods and revenue centers saved
 * in default shared preferences. onCreateView inflates the layout and has initialize bind views
 * and read preferences. A layout listener then runs update once, when the container has a measured
 * width. update computes totals and labels, derives a rounded axis maximum and pixel widths, shows
 * or animates the bars, and attaches the tooltip touch listener. Previous bar widths are read from
 * the parcelable holder in the arguments, and the new widths are stored back into that holder
 * object.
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
import com.dralatix.averoandroid.models.VoidsItem;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.BlueHorizontalBarView;

import java.util.HashSet;

/**
 * Reads its data from the static AveroApplication.voidsAndPromos, which must be loaded before
 * update runs.
 */
public class VoidsAndPromosGraph1Fragment extends Fragment {

    private View rootView;
    private View graphContainer;

    /**
     * Sums of absolute daily, weekly and monthly counts over the items that pass the filters.
     */
    private double dayTotal;
    private double weekTotal;
    private double monthTotal;

    /**
     * Weekly and monthly totals divided by the day counts the data reports; the week and month
     * bars show these instead of raw totals.
     */
    private double weekAvg;
    private double monthAvg;

    /**
     * Lets the layout listener, which stays registered and fires on every layout pass, run update
     * only on its first call for each inflated view.
     */
    private boolean created;
    /**
     * When true, setWidths animates bars from their previous widths instead of drawing the final
     * width directly.
     */
    private boolean showAnimation;

    private View bar1;
    private View bar2;
    private View bar3;

    private View tooltip;

    private String startDate, endDate;
    private HashSet<String> mealPeriod;
    private HashSet<String> revenueCenter;

    /**
     * Bar labels in bar order: index 0 is the day total, 1 the week average, 2 the month average.
     */
    private String[] dateAndValue;

    /**
     * Bar lengths in pixels, computed against the rounded axis maximum.
     */
    private int dayWidth;
    private int weekWidth;
    private int monthWidth;

    /**
     * Widths read from the holder before it is overwritten, used as animation start points.
     */
    private int prevDayWidth;
    private int prevWeekWidth;
    private int prevMonthWidth;

    private TextView wholeGraphNoDataTextView;

    private TextView xAxisValue1;
    private TextView xAxisValue2;
    private TextView xAxisValue3;
    private TextView xAxisValue4;

    private VoidsAndPromosGraphPrevWidthHolder voidsAndPromosGraphPrevWidthHolder;

    /**
     * calculateScaleAndBarWidth reads this holder's fields without a null check, so callers must
     * pass a non-null holder.
     */
    public static VoidsAndPromosGraph1Fragment newInstance(VoidsAndPromosGraphPrevWidthHolder voidsAndPromosGraphPrevWidthHolder) {
        VoidsAndPromosGraph1Fragment f = new VoidsAndPromosGraph1Fragment();
        Bundle args = new Bundle();

        args.putParcelable("prev_width", voidsAndPromosGraphPrevWidthHolder);

        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.voids_promos_graph_1, container, false);

        initialize();

        // Reset for each new view hierarchy so the listener below runs update once more.
        created = false;

        // update is deferred to layout because calculateScaleAndBarWidth uses
        // graphContainer.getWidth(), which is zero before the container is measured.
        graphContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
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
        // Make sure that we are currently visible
        if (isVisibleToUser) {
            showAnimation = true;
        } else {
            showAnimation = false;
        }
    }

    /**
     * Order matters: scale needs the totals, setWidths needs the widths and labels, and the
     * tooltip listener is given the totals.
     */
    void update() {
        calculateTotalsAndBarDisplays();
        calculateScaleAndBarWidth();
        setWidths();
        setUpTooltip();
    }

    /**
     * Must run before update. It resets the totals to zero because calculateTotalsAndBarDisplays
     * adds to them with +=.
     */
    private void initialize() {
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
        tooltip.setVisibility(View.INVISIBLE);

        dayTotal = 0;
        weekTotal = 0;
        monthTotal = 0;

        dayWidth = 0;
        weekWidth = 0;
        monthWidth = 0;

        prevDayWidth = 0;
        prevWeekWidth = 0;
        prevMonthWidth = 0;

        dateAndValue = new String[3];
        dateAndValue[0] = "";
        dateAndValue[1] = "";
        dateAndValue[2] = "";

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        // The resulting strings are later cut by position: characters 0-3 are read as year, 4-5 as
        // month, 6-7 as day.
        startDate = AnchorDateHelper.formatDateForApiCall(preferences.getLong("chooseStartDate",
                AnchorDateHelper.calculateDefaultValue()));
        endDate = AnchorDateHelper.formatDateForApiCall(preferences.getLong("chooseEndDate",
                AnchorDateHelper.calculateDefaultValue()));

        // Default null: calculateTotalsAndBarDisplays calls contains on both sets, so both
        // preferences must be stored before this fragment updates.
        mealPeriod = (HashSet<String>) preferences
                .getStringSet("chooseMealPeriod", null);
        revenueCenter = (HashSet<String>) preferences
                .getStringSet("chooseRevenueCenter", null);


    }

    /**
     * Builds one label date range: a single "Month D, YYYY" when start equals end, otherwise
     * "start-end" in that form. It then accumulates filtered totals and averages and writes all
     * three bar labels.
     */
    private void calculateTotalsAndBarDisplays() {
        String dateRange;

        if (startDate.equals(endDate)) {
            String month = AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4,6)));
            int day = Integer.parseInt(endDate.substring(6,8));
            int year = Integer.parseInt(endDate.substring(0,4));
            dateRange = month + " " + day + ", " + year;
        } else {
            String month1 = AnchorDateHelper.getMonthName(Integer.parseInt(startDate.substring(4,6)));
            int day1 = Integer.parseInt(startDate.substring(6,8));
            int year1 = Integer.parseInt(startDate.substring(0,4));
            String month2 = AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4,6)));
            int day2 = Integer.parseInt(endDate.substring(6,8));
            int year2 = Integer.parseInt(endDate.substring(0,4));
            dateRange = month1 + " " + day1 + ", " + year1 + "-" + month2 + " " + day2 + ", " + year2;
        }

        // An item counts when the meal-period set holds the localized "all" string or the item's
        // meal period, and likewise for revenue center. Absolute values are added, so counts "-3"
        // and "5" add 8.
        for (VoidsItem v : AveroApplication.voidsAndPromos.getVoidsItems()) {
            if ((mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(v.getMealPeriod())) && (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(v.getRevenueCenter()))) {
            if (v.getDailyCount() != null)
                dayTotal += Math.abs(Double.parseDouble(v.getDailyCount()));
            if (v.getWeeklyCount() != null)
                weekTotal += Math.abs(Double.parseDouble(v.getWeeklyCount()));
            if (v.getMonthlyCount() != null)
                monthTotal += Math.abs(Double.parseDouble(v.getMonthlyCount()));
            }
        }

        // With no day count reported, the average keeps its previous value, which is 0 on a fresh
        // instance.
        if (AveroApplication.voidsAndPromos.getWeeklyDays() != null)
            weekAvg = weekTotal / Double.parseDouble(AveroApplication.voidsAndPromos.getWeeklyDays());
        if (AveroApplication.voidsAndPromos.getMonthlyDays() != null)
            monthAvg = monthTotal / Double.parseDouble(AveroApplication.voidsAndPromos.getMonthlyDays());

        // The day label shows the total; the WTD and MTD labels show the averages, cast to float
        // for formatting.
        dateAndValue[0] = dateRange + ":  " + CurrencyHelper.formatNumberWithoutCurrencySymbol((float)dayTotal, 0, 0);
        dateAndValue[1] = getString(R.string.wtd) + " " + dateRange + ":  " + CurrencyHelper.formatNumberWithoutCurrencySymbol((float)weekAvg, 0, 0);
        dateAndValue[2] = getString(R.string.mtd) + " " + dateRange + ":  " + CurrencyHelper.formatNumberWithoutCurrencySymbol((float)monthAvg, 0, 0);
    }

    /**
     * Usable width is the container width minus a right-margin dimension. The axis maximum starts
     * as the largest of the three bar values.
     */
    private void calculateScaleAndBarWidth() {
        int totalWidthOfGraph = graphContainer.getWidth();
        int preferredPadding = (int) getResources().getDimension(
                R.dimen.horizontal_bar_graph_right_margin_from_container);
        totalWidthOfGraph -= preferredPadding;
        double maxValue;
        if (weekAvg > dayTotal)
            maxValue = weekAvg;
        else
            maxValue = dayTotal;
        if (monthAvg > maxValue)
            maxValue = monthAvg;

        // Put X axis values on graph
        int temp = (int) maxValue;
        // A maximum below 1 truncates to 0 and shows the whole-graph no-data text. The method
        // still continues: maxValue becomes 10 below, so all widths come out 0.
        if (temp == 0) {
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
        // tempCounter ends as the power of ten just below the maximum's two leading digits. The
        // loop continues while temp has three or more digits. For 4567.8, temp goes 4567 → 456 →
        // 45 and the counter goes 10 → 100 → 1000.
        int tempCounter = 10;
        while (temp / 10 > 9) {
            tempCounter *= 10;
            temp /= 10;
        }
        // Rounds up to the next multiple of tempCounter, always strictly above the value. 4567.8
        // gives 5567.8 - 567.8 = 5000; 37 gives 47 - 7 = 40; 40 gives 50; 0.5 gives 10.
        maxValue = (maxValue + (double)tempCounter) - ((maxValue + (double)tempCounter) % (double)tempCounter);
        // Four ticks at quarters of the rounded maximum; for 5000 they are 1250, 2500, 3750 and
        // 5000.
        xAxisValue4.setText(CurrencyHelper.formatToKMBTWithoutSymbol(maxValue));
        xAxisValue3.setText(CurrencyHelper.formatToKMBTWithoutSymbol(0.75 * maxValue));
        xAxisValue2.setText(CurrencyHelper.formatToKMBTWithoutSymbol(0.5 * maxValue));
        xAxisValue1.setText(CurrencyHelper.formatToKMBTWithoutSymbol(0.25 * maxValue));

        // The previous widths are copied out before the new ones replace them in the holder, so
        // the animation starts where the last values ended.
        voidsAndPromosGraphPrevWidthHolder = getArguments().getParcelable("prev_width");

        prevDayWidth = voidsAndPromosGraphPrevWidthHolder.dayWidth;
        prevWeekWidth = voidsAndPromosGraphPrevWidthHolder.weekWidth;
        prevMonthWidth = voidsAndPromosGraphPrevWidthHolder.monthWidth;

        // Each width is proportional to value over maximum. With 800 px usable, a day total of
        // 4567.8 and a maximum of 5000, the width is (int) 730.8 = 730. The maximum exceeds every
        // value, so bars fit the usable width.
        dayWidth = (int) (totalWidthOfGraph * dayTotal / maxValue);
        voidsAndPromosGraphPrevWidthHolder.dayWidth = dayWidth;
        weekWidth = (int) (totalWidthOfGraph * weekAvg / maxValue);
        voidsAndPromosGraphPrevWidthHolder.weekWidth = weekWidth;
        monthWidth = (int) (totalWidthOfGraph * monthAvg / maxValue);
        voidsAndPromosGraphPrevWidthHolder.monthWidth = monthWidth;
    }

    /**
     * For each bar, a width of 0 shows that bar's no-data text and hides its label and bar. This
     * includes a nonzero value that truncates to 0 pixels.
     */
    private void setWidths() {
        TextView noData1 = (TextView) bar1.findViewById(R.id.tv_no_data);
        TextView dateValue1 = (TextView) bar1.findViewById(R.id.tv_date_value);
        BlueHorizontalBarView blueHorizontalBarView1 = (BlueHorizontalBarView) bar1.findViewById(R.id.cv_blue_horizontal_bar_view);
        dateValue1.setText(dateAndValue[0]);
        if (dayWidth == 0) {
            noData1.setVisibility(View.VISIBLE);
            dateValue1.setVisibility(View.INVISIBLE);
            blueHorizontalBarView1.setVisibility(View.INVISIBLE);
        } else {
            noData1.setVisibility(View.INVISIBLE);
            dateValue1.setVisibility(View.VISIBLE);
            blueHorizontalBarView1.setVisibility(View.VISIBLE);
        }

        TextView noData2 = (TextView) bar2.findViewById(R.id.tv_no_data);
        TextView dateValue2 = (TextView) bar2.findViewById(R.id.tv_date_value);
        BlueHorizontalBarView blueHorizontalBarView2 = (BlueHorizontalBarView) bar2.findViewById(R.id.cv_blue_horizontal_bar_view);
        dateValue2.setText(dateAndValue[1]);
        if (weekWidth == 0) {
            noData2.setVisibility(View.VISIBLE);
            dateValue2.setVisibility(View.INVISIBLE);
            blueHorizontalBarView2.setVisibility(View.INVISIBLE);
        } else {
            noData2.setVisibility(View.INVISIBLE);
            dateValue2.setVisibility(View.VISIBLE);
            blueHorizontalBarView2.setVisibility(View.VISIBLE);
        }

        TextView noData3 = (TextView) bar3.findViewById(R.id.tv_no_data);
        TextView dateValue3 = (TextView) bar3.findViewById(R.id.tv_date_value);
        BlueHorizontalBarView blueHorizontalBarView3 = (BlueHorizontalBarView) bar3.findViewById(R.id.cv_blue_horizontal_bar_view);
        dateValue3.setText(dateAndValue[2]);
        if (monthWidth == 0) {
            noData3.setVisibility(View.VISIBLE);
            dateValue3.setVisibility(View.INVISIBLE);
            blueHorizontalBarView3.setVisibility(View.INVISIBLE);
        } else {
            noData3.setVisibility(View.INVISIBLE);
            dateValue3.setVisibility(View.VISIBLE);
            blueHorizontalBarView3.setVisibility(View.VISIBLE);
        }

        // When visible, bars animate from the previous widths to the new ones. Otherwise only the
        // final width is set and invalidate redraws the bar without animation.
        if (showAnimation) {
            blueHorizontalBarView1.setStartWidth(prevDayWidth);
            blueHorizontalBarView1.setFinalWidth(dayWidth);
            blueHorizontalBarView2.setStartWidth(prevWeekWidth);
            blueHorizontalBarView2.setFinalWidth(weekWidth);
            blueHorizontalBarView3.setStartWidth(prevMonthWidth);
            blueHorizontalBarView3.setFinalWidth(monthWidth);
            blueHorizontalBarView1.animateBar();
            blueHorizontalBarView2.animateBar();
            blueHorizontalBarView3.animateBar();
        } else {
            blueHorizontalBarView1.setFinalWidth(dayWidth);
            blueHorizontalBarView1.invalidate();
            blueHorizontalBarView2.setFinalWidth(weekWidth);
            blueHorizontalBarView2.invalidate();
            blueHorizontalBarView3.setFinalWidth(monthWidth);
            blueHorizontalBarView3.invalidate();
        }
    }

    /**
     * Replaces any earlier touch listener on the container. The listener receives the bar views
     * and their values so the tooltip can match what the bars show.
     */
    private void setUpTooltip() {
        graphContainer.setOnTouchListener(new VoidsAndPromosGraph1BarTouchListener(bar1, bar2, bar3, dayTotal, weekAvg, monthAvg, graphContainer, tooltip));
    }
}
