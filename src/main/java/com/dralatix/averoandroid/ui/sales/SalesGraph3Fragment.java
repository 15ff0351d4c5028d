/*
 * Draws two horizontal bars that compare a checks or covers total for the chosen period (index 0
 * of every two-element array) with a comparison total (index 1, labelled with the sdly string),
 * each with a budget patch. onCreateView reads the saved filter preferences through initialize,
 * then runs update once after the first layout, when the graph container has a real width;
 * onResume runs update again. update sums the matching items from the shared
 * AveroApplication.sales lists, scales the totals to pixel widths, shows the variance, applies the
 * widths and attaches a touch listener for the tooltip. Bar widths are written back into the
 * SalesGraphPrevWidthHolder from the arguments, so the next update can animate from them.
 */
package com.dralatix.averoandroid.ui.sales;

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
import com.dralatix.averoandroid.models.SalesBudgetItem;
import com.dralatix.averoandroid.models.SalesItem;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.BlueHorizontalBarView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class SalesGraph3Fragment extends Fragment {

    private View rootView;
    private View graphContainer;
    private View bar1, bar2, tooltip;
    private TextView varianceValueTextView, wholeGraphNoDataTextView, titleTextView;
    private TextView xAxisValue1, xAxisValue2, xAxisValue3, xAxisValue4;
    /**
     * Set by setUserVisibleHint; when false, setWidths jumps straight to the final bar widths
     * instead of animating.
     */
    private boolean showAnimation;

    /*data*/
    private List<SalesItem> salesItemList = new ArrayList<SalesItem>();
    /**
     * Both item lists are reassigned in calculateTotalsAndBarDisplays to the comparison lists
     * whose sums become index 1.
     */
    private List<SalesBudgetItem> budgetItemList = new ArrayList<SalesBudgetItem>();
    /**
     * Loop cursors for the summing loops, kept as fields but read only inside those loops.
     */
    private SalesItem salesItem;
    private SalesBudgetItem budgetItem;
    /**
     * Filter sets from preferences; a set that contains the R.string.all text matches every item,
     * otherwise an item must match one of the entries.
     */
    private HashSet<String> mealPeriod, revenueCenter;
    /**
     * startDate and endDate are parsed with the pattern yyyyMMdd and sliced by position when
     * labels are built, so they must keep that format; the tooltip suffix is set by update.
     */
    private String startDate, endDate, dateRange, checksOrCovers, checkOrCoversTooltipSuffix;
    /**
     * Totals for the selected period at index 0 and the comparison period at index 1, with the
     * budget totals in the matching B arrays.
     */
    private double[] checksOrCoversTotal, checksOrCoversTotalBudget;
    /**
     * Pixel widths for the actual bars and the budget patches; prevChecksOrCoversWidth holds the
     * widths from the last update, used as the animation start.
     */
    private int[] checksOrCoversWidth, checksOrCoversWidthB, prevChecksOrCoversWidth, prevChecksOrCoversWidthB;
    /**
     * Text shown on each bar: range prefix, dates and value for index 0, the sdly label and value
     * for index 1.
     */
    private String[] dateAndValue;
    private SalesGraphPrevWidthHolder salesGraphPrevWidthHolder;

    /**
     * Makes the global layout listener run update only on its first call, because later layout
     * passes would otherwise recompute and re-animate the bars.
     */
    private boolean created;

    /**
     * Puts the holder into the arguments under "prev_width"; calculateScaleAndBarWidth reads it
     * back on every update, so the fragment needs these arguments to draw its bars.
     */
    public static SalesGraph3Fragment newInstance(SalesGraphPrevWidthHolder salesGraphPrevWidthHolder){
        SalesGraph3Fragment salesGraph3Fragment = new SalesGraph3Fragment();
        Bundle args = new Bundle();
        args.putParcelable("prev_width", salesGraphPrevWidthHolder);
        salesGraph3Fragment.setArguments(args);
        return salesGraph3Fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       rootView = (ViewGroup) inflater.inflate(R.layout.sales_graph_3, container, false);

        // initialize must run before any update, since update reads the views and the preference
        // fields it fills.
        initialize();
        created = false;
        // The container width is zero until the first layout pass, so the first update is deferred
        // to this listener, where calculateScaleAndBarWidth can use the real width; the listener
        // stays registered but does nothing after the first call.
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
    public void onResume() {
        super.onResume();
        // Recomputes on every resume so the bars follow the current shared data; on first creation
        // this can run before layout, which is why the layout listener repeats the update.
        update();
    }

    //support animation when swiping the ViewPager
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager marks the visible page; only that page animates its bars.
        if (isVisibleToUser)
            showAnimation = true;
        else
            showAnimation = false;
    }

    /**
     * Order matters: totals feed the scale, the scale fills the width arrays that setWidths
     * applies, and the variance and tooltip read the same totals. If checksOrCovers matches
     * neither string, the title and suffix keep their earlier values.
     */
    void update(){
        if(checksOrCovers.equals(getString(R.string.checks))) {
            titleTextView.setText(getString(R.string.total) + " " + getString(R.string.checks));
            checkOrCoversTooltipSuffix = getString(R.string.checks);
        }else if(checksOrCovers.equals(getString(R.string.covers))){
            titleTextView.setText(getString(R.string.total) + " " + getString(R.string.covers));
            checkOrCoversTooltipSuffix = getString(R.string.covers);
        }

        calculateTotalsAndBarDisplays();
        calculateScaleAndBarWidth();
        calculateVariance();
        setWidths();
        setUpTooltip();
    }

    /**
     * Looks up the views once and reads the filter choices from default SharedPreferences; these
     * values stay fixed for the life of the view until initialize runs again.
     */
    private void initialize() {
        bar1 = rootView.findViewById(R.id.rl_bar1);
        bar2 = rootView.findViewById(R.id.rl_bar2);
        varianceValueTextView = (TextView) rootView.findViewById(R.id.tv_variance_value);
        titleTextView = (TextView) rootView.findViewById(R.id.tv_title);
        xAxisValue1 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_1);
        xAxisValue2 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_2);
        xAxisValue3 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_3);
        xAxisValue4 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_4);
        wholeGraphNoDataTextView = (TextView) rootView.findViewById(R.id.tv_whole_graph_no_data);
        graphContainer = rootView.findViewById(R.id.rl_graph_container);
        tooltip = rootView.findViewById(R.id.ll_tooltip);
        // The tooltip starts hidden; it is driven by the touch listener set in setUpTooltip.
        tooltip.setVisibility(View.INVISIBLE);

        checksOrCoversTotal = new double[2];
        checksOrCoversTotalBudget = new double[2];
        // Widths start at zero so nothing is drawn before the first calculation.
        checksOrCoversWidth = new int[]{0, 0};
        prevChecksOrCoversWidth = new int[2];
        checksOrCoversWidthB = new int[]{0, 0};
        prevChecksOrCoversWidthB = new int[2];
        dateAndValue = new String[2];

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Dates are saved as millisecond values, defaulting to the anchor date from
        // AnchorDateHelper, and turned into the string form used by the date comparisons and
        // labels below.
        startDate = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        endDate = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        dateRange = sharedPreferences.getString("chooseDateRange", null);
        mealPeriod = (HashSet<String>)sharedPreferences.getStringSet("chooseMealPeriod", null);
        revenueCenter = (HashSet<String>)sharedPreferences.getStringSet("chooseRevenueCenter", null);
        checksOrCovers = sharedPreferences.getString("chooseChecksOrCovers", null);
    }

    /**
     * Chooses which two parent lists to compare, sums the selected field of the items that pass
     * the meal period and revenue center filters, and builds the bar labels; the current sums go
     * to index 0 and the comparison sums to index 1.
     */
    private void calculateTotalsAndBarDisplays() {
        //reset
        List<SalesItem> salesItemTempList = new ArrayList<SalesItem>();
        List<SalesBudgetItem> budgetItemTempList = new ArrayList<SalesBudgetItem>();

        // Sorting changes the shared lists in place, latest date first, so the fixed indexes below
        // depend on this order and any other reader of AveroApplication.sales sees it too.
        Collections.sort(AveroApplication.sales.getSalesParentList(),new SalesDateComparator());
        Collections.sort(AveroApplication.sales.getBudgetParentList(),new BudgetDateComparator());

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");

        //pick the lists to compare depending on the chosen start and end date
        if(startDate.equals(endDate)){
            // For a single day, list 6 is the comparison (index 1) and list 0 is the current
            // period (index 0).
            salesItemList = AveroApplication.sales.getSalesParentList().get(6);
            budgetItemList = AveroApplication.sales.getBudgetParentList().get(6);

            salesItemTempList = AveroApplication.sales.getSalesParentList().get(0);
            budgetItemTempList = AveroApplication.sales.getBudgetParentList().get(0);
        }
        else {
            try {
                Calendar calendar = Calendar.getInstance();
                // Anchor date used to decide which sorted list holds the current period.
                calendar.setTimeInMillis(AnchorDateHelper.calculateDefaultValue());

                // Start on or after the anchor and end after it: list 1 is summed as the current
                // period and list 0 as the comparison. In every other case list 0 is current and
                // list 1 is the comparison. A ParseException leaves the current lists empty, so
                // index 0 sums to zero.
                if ((sdf2.parse(startDate).equals(calendar.getTime()) || sdf2.parse(startDate).after(calendar.getTime()))
                        && sdf2.parse(endDate).after(calendar.getTime())) {//start date on or after the anchor date
                    salesItemList = AveroApplication.sales.getSalesParentList().get(0);
                    budgetItemList = AveroApplication.sales.getBudgetParentList().get(0);

                    salesItemTempList = AveroApplication.sales.getSalesParentList().get(1);
                    budgetItemTempList = AveroApplication.sales.getBudgetParentList().get(1);

                } else if ((sdf2.parse(startDate).equals(calendar.getTime()) || sdf2.parse(startDate).before(calendar.getTime()))
                        && sdf2.parse(endDate).after(calendar.getTime())) {//start date before the anchor date
                    salesItemList = AveroApplication.sales.getSalesParentList().get(1);
                    budgetItemList = AveroApplication.sales.getBudgetParentList().get(1);

                    salesItemTempList = AveroApplication.sales.getSalesParentList().get(0);
                    budgetItemTempList = AveroApplication.sales.getBudgetParentList().get(0);

                } else {
                    salesItemList = AveroApplication.sales.getSalesParentList().get(1);
                    budgetItemList = AveroApplication.sales.getBudgetParentList().get(1);

                    salesItemTempList = AveroApplication.sales.getSalesParentList().get(0);
                    budgetItemTempList = AveroApplication.sales.getBudgetParentList().get(0);
                }
            }catch (ParseException e) { e.printStackTrace(); }
        }

        // sales is an int, so each += truncates the running sum: adding "12.7" to 0 gives 12, then
        // adding "3.6" gives (int)15.6 = 15.
        int sales = 0;
        for(int i=0;i<salesItemTempList.size();i++) {
            salesItem = salesItemTempList.get(i);
            // Items pass if the filter holds the all entry or the item's own meal period, and the
            // same for revenue center.
            if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(salesItem.getMealPeriod())) {
                if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(salesItem.getRevenueCenter())) {
                    // dateRange picks which of the four fields is summed; an unmatched dateRange
                    // or checksOrCovers adds nothing.
                    if (dateRange.equals(getString(R.string.daily))) {
                        if(checksOrCovers.equals(getString(R.string.checks))) {
                            // A missing value skips only this item; the loop goes on to the next
                            // one.
                            if (salesItem.getDailyChecks() == null) continue;
                            sales += Double.parseDouble(salesItem.getDailyChecks());
                        }else if(checksOrCovers.equals(getString(R.string.covers))){
                            if (salesItem.getDailyCovers() == null) continue;
                            sales += Double.parseDouble(salesItem.getDailyCovers());
                        }
                    }
                    else if (dateRange.equals(getString(R.string.week_to_date))) {
                        if(checksOrCovers.equals(getString(R.string.checks))) {
                            if (salesItem.getWeeklyChecks() == null) continue;
                            sales += Double.parseDouble(salesItem.getWeeklyChecks());
                        }else if(checksOrCovers.equals(getString(R.string.covers))){
                            if (salesItem.getWeeklyCovers() == null) continue;
                            sales += Double.parseDouble(salesItem.getWeeklyCovers());
                        }
                    }
                    else if (dateRange.equals(getString(R.string.month_to_date))) {
                        if(checksOrCovers.equals(getString(R.string.checks))) {
                            if (salesItem.getMonthlyChecks() == null) continue;
                            sales += Double.parseDouble(salesItem.getMonthlyChecks());
                        }else if(checksOrCovers.equals(getString(R.string.covers))){
                            if (salesItem.getMonthlyCovers() == null) continue;
                            sales += Double.parseDouble(salesItem.getMonthlyCovers());
                        }
                    }
                    else if (dateRange.equals(getString(R.string.year_to_date))) {
                        if(checksOrCovers.equals(getString(R.string.checks))) {
                            if (salesItem.getYearlyChecks() == null) continue;
                            sales += Double.parseDouble(salesItem.getYearlyChecks());
                        }else if(checksOrCovers.equals(getString(R.string.covers))){
                            if (salesItem.getYearlyCovers() == null) continue;
                            sales += Double.parseDouble(salesItem.getYearlyCovers());
                        }
                    }
                }
            }
        }

        // Same summing for budget items, also truncated to an int at every step.
        int budget = 0;
        for(int i=0;i<budgetItemTempList.size();i++) {
            budgetItem = budgetItemTempList.get(i);
            if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(budgetItem.getMealPeriod())) {
                if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(budgetItem.getRevenueCenter())) {
                    if (dateRange.equals(getString(R.string.daily))) {
                        if(checksOrCovers.equals(getString(R.string.checks))) {
                            if (budgetItem.getDailyChecks() == null) continue;
                            budget += Double.parseDouble(budgetItem.getDailyChecks());
                        }else if(checksOrCovers.equals(getString(R.string.covers))){
                            if (budgetItem.getDailyCovers() == null) continue;
                            budget += Double.parseDouble(budgetItem.getDailyCovers());
                        }
                    }
                    else if (dateRange.equals(getString(R.string.week_to_date))) {
                        if(checksOrCovers.equals(getString(R.string.checks))) {
                            if (budgetItem.getWeeklyChecks() == null) continue;
                            budget += Double.parseDouble(budgetItem.getWeeklyChecks());
                        }else if(checksOrCovers.equals(getString(R.string.covers))){
                            if (budgetItem.getWeeklyCovers() == null) continue;
                            budget += Double.parseDouble(budgetItem.getWeeklyCovers());
                        }
                    }
                    else if (dateRange.equals(getString(R.string.month_to_date))) {
                        if(checksOrCovers.equals(getString(R.string.checks))) {
                            if (budgetItem.getMonthlyChecks() == null) continue;
                            budget += Double.parseDouble(budgetItem.getMonthlyChecks());
                        }else if(checksOrCovers.equals(getString(R.string.covers))){
                            if (budgetItem.getMonthlyCovers() == null) continue;
                            budget += Double.parseDouble(budgetItem.getMonthlyCovers());
                        }
                    }
                    else if (dateRange.equals(getString(R.string.year_to_date))) {
                        if(checksOrCovers.equals(getString(R.string.checks))) {
                            if (budgetItem.getYearlyChecks() == null) continue;
                            budget += Double.parseDouble(budgetItem.getYearlyChecks());
                        }else if(checksOrCovers.equals(getString(R.string.covers))){
                            if (budgetItem.getYearlyCovers() == null) continue;
                            budget += Double.parseDouble(budgetItem.getYearlyCovers());
                        }
                    }
                }
            }
        }

        // Totals for the selected period stored at index 0.
        checksOrCoversTotal[0] = (double)sales;
        checksOrCoversTotalBudget[0] = (double)budget;

        // Daily mode has no prefix; the three to-date ranges get their short labels.
        String rangePrefix = "";
        if(!dateRange.equals(getString(R.string.daily))) {
            if (dateRange.equals(getString(R.string.week_to_date)))
                rangePrefix = getString(R.string.wtd);
            else if (dateRange.equals(getString(R.string.month_to_date)))
                rangePrefix = getString(R.string.mtd);
            else if (dateRange.equals(getString(R.string.year_to_date)))
                rangePrefix = getString(R.string.ytd);
        }

        // Single day: characters 4-6 give the month number, 6-8 the day and 0-4 the year, and
        // Integer.parseInt drops leading zeros, so a day of "07" shows as 7.
        if(startDate.equals(endDate)){ //if it is daily mode then calculate date
            String monthName = AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6)));
            String day = endDate.substring(6, 8);
            String year = endDate.substring(0, 4);
            dateAndValue[0] = rangePrefix + "  " + monthName + " " + Integer.parseInt(day) + "," + Integer.parseInt(year) + ": " + CurrencyHelper.formatNumberWithoutCurrencySymbol(sales,0,0);
        }
        else{
            // Range mode labels both ends, start and end each as month name, day and year, joined
            // by a hyphen.
            String startMonthName = AnchorDateHelper.getMonthName(Integer.parseInt(startDate.substring(4, 6)));
            String startDay = startDate.substring(6, 8);
            String startYear = startDate.substring(0, 4);
            String endMonthName = AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6)));
            String endDay = endDate.substring(6, 8);
            String endYear = endDate.substring(0, 4);
            String date = startMonthName + " " + Integer.parseInt(startDay) + ", " + Integer.parseInt(startYear)
                    + "-" + endMonthName + " " + Integer.parseInt(endDay) + ", " + Integer.parseInt(endYear);
            dateAndValue[0] = rangePrefix + "  " + date + ":  " + CurrencyHelper.formatNumberWithoutCurrencySymbol(sales,0,0);
        }

        //calculate same day last year
        sales = 0;
        for(int j=0;j<salesItemList.size();j++) {
            salesItem = salesItemList.get(j);
            if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(salesItem.getMealPeriod())) {
                if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(salesItem.getRevenueCenter())) {
                    if (dateRange.equals(getString(R.string.daily))) {
                        if(checksOrCovers.equals(getString(R.string.checks))) {
                            if (salesItem.getDailyChecks() == null) continue;
                            sales += Double.parseDouble(salesItem.getDailyChecks());
                        }else if(checksOrCovers.equals(getString(R.string.covers))){
                            if (salesItem.getDailyCovers() == null) continue;
                            sales += Double.parseDouble(salesItem.getDailyCovers());
                        }
                    }
                    else if (dateRange.equals(getString(R.string.week_to_date))) {
                        if(checksOrCovers.equals(getString(R.string.checks))) {
                            if (salesItem.getWeeklyChecks() == null) continue;
                            sales += Double.parseDouble(salesItem.getWeeklyChecks());
                        }else if(checksOrCovers.equals(getString(R.string.covers))){
                            if (salesItem.getWeeklyCovers() == null) continue;
                            sales += Double.parseDouble(salesItem.getWeeklyCovers());
                        }
                    }
                    else if (dateRange.equals(getString(R.string.month_to_date))) {
                        if(checksOrCovers.equals(getString(R.string.checks))) {
                            if (salesItem.getMonthlyChecks() == null) continue;
                            sales += Double.parseDouble(salesItem.getMonthlyChecks());
                        }else if(checksOrCovers.equals(getString(R.string.covers))){
                            if (salesItem.getMonthlyCovers() == null) continue;
                            sales += Double.parseDouble(salesItem.getMonthlyCovers());
                        }
                    }
                    else if (dateRange.equals(getString(R.string.year_to_date))) {
                        if(checksOrCovers.equals(getString(R.string.checks))) {
                            if (salesItem.getYearlyChecks() == null) continue;
                            sales += Double.parseDouble(salesItem.getYearlyChecks());
                        }else if(checksOrCovers.equals(getString(R.string.covers))){
                            if (salesItem.getYearlyCovers() == null) continue;
                            sales += Double.parseDouble(salesItem.getYearlyCovers());
                        }
                    }
                }
            }
        }

        budget = 0;
        for(int j=0;j<budgetItemList.size();j++) {
            budgetItem = budgetItemList.get(j);
            if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(budgetItem.getMealPeriod())) {
                if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(budgetItem.getRevenueCenter())) {
                    if (dateRange.equals(getString(R.string.daily))) {
                        if(checksOrCovers.equals(getString(R.string.checks))) {
                            if (budgetItem.getDailyChecks() == null) continue;
                            budget += Double.parseDouble(budgetItem.getDailyChecks());
                        }else if(checksOrCovers.equals(getString(R.string.covers))){
                            if (budgetItem.getDailyCovers() == null) continue;
                            budget += Double.parseDouble(budgetItem.getDailyCovers());
                        }
                    }
                    else if (dateRange.equals(getString(R.string.week_to_date))) {
                        if(checksOrCovers.equals(getString(R.string.checks))) {
                            if (budgetItem.getWeeklyChecks() == null) continue;
                            budget += Double.parseDouble(budgetItem.getWeeklyChecks());
                        }else if(checksOrCovers.equals(getString(R.string.covers))){
                            if (budgetItem.getWeeklyCovers() == null) continue;
                            budget += Double.parseDouble(budgetItem.getWeeklyCovers());
                        }
                    }
                    else if (dateRange.equals(getString(R.string.month_to_date))) {
                        if(checksOrCovers.equals(getString(R.string.checks))) {
                            if (budgetItem.getMonthlyChecks() == null) continue;
                            budget += Double.parseDouble(budgetItem.getMonthlyChecks());
                        }else if(checksOrCovers.equals(getString(R.string.covers))){
                            if (budgetItem.getMonthlyCovers() == null) continue;
                            budget += Double.parseDouble(budgetItem.getMonthlyCovers());
                        }
                    }
                    else if (dateRange.equals(getString(R.string.year_to_date))) {
                        if(checksOrCovers.equals(getString(R.string.checks))) {
                            if (budgetItem.getYearlyChecks() == null) continue;
                            budget += Double.parseDouble(budgetItem.getYearlyChecks());
                        }else if(checksOrCovers.equals(getString(R.string.covers))){
                            if (budgetItem.getYearlyCovers() == null) continue;
                            budget += Double.parseDouble(budgetItem.getYearlyCovers());
                        }
                    }
                }
            }
        }

        checksOrCoversTotal[1] = (double)sales;
        checksOrCoversTotalBudget[1] = (double) budget;
        // The comparison label holds only the sdly text and the value, with no dates.
        dateAndValue[1] = getString(R.string.sdly) + "  " + CurrencyHelper.formatNumberWithoutCurrencySymbol(sales,0,0);
    }

    /**
     * Derives a round axis maximum from the largest of the four totals, labels four ticks and
     * converts each total to a pixel width relative to that maximum.
     */
    private void calculateScaleAndBarWidth() {
        // Usable width is the container width minus the right margin dimension.
        int containerWidth = graphContainer.getWidth() - (int)
                getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);//subtract margin

        double max = 0;
        for(int i=0;i<checksOrCoversWidth.length;i++) {
            if(checksOrCoversTotal[i] > max)
                max = checksOrCoversTotal[i];

            if(checksOrCoversTotalBudget[i] > max)
                max = checksOrCoversTotalBudget[i];
        }

        // An integer maximum of zero means no data: axis labels and bars are hidden and the
        // whole-graph message is shown.
        int maxRemove = (int)max;
        if(maxRemove == 0){
            xAxisValue1.setVisibility(View.INVISIBLE);
            xAxisValue2.setVisibility(View.INVISIBLE);
            xAxisValue3.setVisibility(View.INVISIBLE);
            xAxisValue4.setVisibility(View.INVISIBLE);
            wholeGraphNoDataTextView.setVisibility(View.VISIBLE);
            bar1.setVisibility(View.INVISIBLE);
            bar2.setVisibility(View.INVISIBLE);
        }else{
            xAxisValue1.setVisibility(View.VISIBLE);
            xAxisValue2.setVisibility(View.VISIBLE);
            xAxisValue3.setVisibility(View.VISIBLE);
            xAxisValue4.setVisibility(View.VISIBLE);
            wholeGraphNoDataTextView.setVisibility(View.GONE);
            bar1.setVisibility(View.VISIBLE);
            bar2.setVisibility(View.VISIBLE);
        }

        // Finds the power of ten (at least 10) for which maxRemove / pow is at most 9; for 4321 it
        // steps 10, 100, 1000 and stops because 4321 / 1000 = 4.
        int pow = 10;
        for(int i=10;(maxRemove / pow) > 9;i*=10){
            pow *= 10;
        }

        // Adding pow before rounding down keeps value1 strictly above max, so no bar exceeds the
        // container: 4321 + 1000 = 5321, minus 321 gives 5000, with ticks at 1250, 2500, 3750 and
        // 5000.
        max += pow;
        double value1 = max - max % pow;
        double value2 = value1 / 2.0;
        double value3 = value2 / 2.0;

        xAxisValue4.setText(CurrencyHelper.formatToKMBTWithoutSymbol(value1));
        xAxisValue3.setText(CurrencyHelper.formatToKMBTWithoutSymbol(value1 * 3.0 / 4.0));
        xAxisValue2.setText(CurrencyHelper.formatToKMBTWithoutSymbol(value2));
        xAxisValue1.setText(CurrencyHelper.formatToKMBTWithoutSymbol(value3));

        //from bundle grab animation info
        salesGraphPrevWidthHolder = getArguments().getParcelable("prev_width");

        // Width is containerWidth times total over value1; with 800 px, 4321 and 5000 that is 691.
        // The old width is copied out before the holder is overwritten with the new one.
        for(int i=0;i<checksOrCoversWidth.length;i++) {
            prevChecksOrCoversWidth[i] = salesGraphPrevWidthHolder.prevFoodWidth[i];
            checksOrCoversWidth[i] = (int) (containerWidth * checksOrCoversTotal[i] / value1);
            salesGraphPrevWidthHolder.prevFoodWidth[i] = checksOrCoversWidth[i];
            checksOrCoversWidthB[i] = (int) (containerWidth * checksOrCoversTotalBudget[i] / value1);
        }
    }

    /**
     * Shows the change of index 0 relative to index 1 as a percentage with one decimal; 110
     * against 100 gives "+10%" in green, 90 against 100 gives "-10%" in red.
     */
    private void calculateVariance(){
        DecimalFormat df = new DecimalFormat("#0.#");
        double pos, neg;
        // Growth is shown only when the comparison total is non-zero, so the division is defined.
        if(checksOrCoversTotal[0] > checksOrCoversTotal[1] && checksOrCoversTotal[1] != 0) {
            pos = (checksOrCoversTotal[0] - checksOrCoversTotal[1]) / checksOrCoversTotal[1] * 100;

            varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
            varianceValueTextView.setText("+" + df.format(pos) + "%");
        }
        else if(checksOrCoversTotal[0] < checksOrCoversTotal[1] && checksOrCoversTotal[0] != 0){
            neg = (checksOrCoversTotal[0] - checksOrCoversTotal[1]) / checksOrCoversTotal[1] * 100;

            varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
            varianceValueTextView.setText(df.format(neg) + "%");
        }
        else if(checksOrCoversTotal[0] == checksOrCoversTotal[1] && checksOrCoversTotal[0] != 0 && checksOrCoversTotal[1] != 0){
            varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
            varianceValueTextView.setText(df.format(0) + "%");
        }
    }

    /**
     * Applies labels, budget patch widths, visibility and bar widths to both bar layouts,
     * animating only on the visible page.
     */
    private void setWidths(){
        TextView tv1 = (TextView)bar1.findViewById(R.id.tv_no_data);
        TextView tv2 = (TextView)bar1.findViewById(R.id.tv_date_value);
        BlueHorizontalBarView bhbv1 = (BlueHorizontalBarView) bar1.findViewById(R.id.cv_blue_horizontal_bar_view);
        tv2.setText(dateAndValue[0]);
        // The budget patch width is set even when the bar itself is hidden below.
        bhbv1.setPatchWidth(checksOrCoversWidthB[0]);

        // A zero width shows the no-data text instead of the bar; this also happens for small
        // totals, since 800 * 3 / 5000 truncates to 0.
        if(checksOrCoversWidth[0] == 0){
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.INVISIBLE);
            bhbv1.setVisibility(View.INVISIBLE);
        }else{
            tv1.setVisibility(View.INVISIBLE);
            tv2.setVisibility(View.VISIBLE);
            bhbv1.setVisibility(View.VISIBLE);
        }


        TextView tv1_2 = (TextView)bar2.findViewById(R.id.tv_no_data);
        TextView tv2_2 = (TextView)bar2.findViewById(R.id.tv_date_value);
        BlueHorizontalBarView bhbv1_2 = (BlueHorizontalBarView) bar2.findViewById(R.id.cv_blue_horizontal_bar_view);
        tv2_2.setText(dateAndValue[1]);
        bhbv1_2.setPatchWidth(checksOrCoversWidthB[1]);

        if(checksOrCoversWidth[1] == 0){
            tv1_2.setVisibility(View.VISIBLE);
            tv2_2.setVisibility(View.INVISIBLE);
            bhbv1_2.setVisibility(View.INVISIBLE);
        }else{
            tv1_2.setVisibility(View.INVISIBLE);
            tv2_2.setVisibility(View.VISIBLE);
            bhbv1_2.setVisibility(View.VISIBLE);
        }

        // Animate from the widths of the previous update to the new ones.
        if(showAnimation) {
            bhbv1.setStartWidth(prevChecksOrCoversWidth[0]);
            bhbv1_2.setStartWidth(prevChecksOrCoversWidth[1]);
            bhbv1.setFinalWidth(checksOrCoversWidth[0]);
            bhbv1_2.setFinalWidth(checksOrCoversWidth[1]);
            bhbv1.animateBar();
            bhbv1_2.animateBar();
        }
        else {
            // Without animation the bars take their final width and are redrawn at once.
            bhbv1.setFinalWidth(checksOrCoversWidth[0]);
            bhbv1.invalidate();
            bhbv1_2.setFinalWidth(checksOrCoversWidth[1]);
            bhbv1_2.invalidate();
        }
    }

    /**
     * Replaces the touch listener on each update so the tooltip shows the current actual and
     * budget totals and the unit suffix.
     */
    private void setUpTooltip(){
        graphContainer.setOnTouchListener(new SalesGraph3BarTouchListener(bar1, bar2, checksOrCoversTotal[0], checksOrCoversTotal[1], graphContainer,
                tooltip, checkOrCoversTooltipSuffix, checksOrCoversTotalBudget[0], checksOrCoversTotalBudget[1]));
    }

    //comparator to sort the date
    class SalesDateComparator implements Comparator<ArrayList<SalesItem>> {
        /**
         * Compares two lists by the first position where both items have a non-empty date, after
         * stripping quote characters; it returns 1 when the first list is earlier, so sorting puts
         * the latest date first, and equal dates also return -1. It returns 0 if no such position
         * exists or a date fails to parse.
         */
        @Override
        public int compare(ArrayList<SalesItem> first, ArrayList<SalesItem> second) {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                for (int i = 0; i < first.size(); i++) {
                    if (first.get(i).getDate() != null && first.get(i).getDate().length() != 0 && second.get(i).getDate() != null && second.get(i).getDate().length() != 0) {
                        if (sdf2.parse(first.get(i).getDate().replaceAll("\"", "")).before(sdf2.parse(second.get(i).getDate().replaceAll("\"", ""))))//get first item and second item's date and compare
                            return 1;
                        else
                            return -1;
                    }
                }
            }catch (ParseException e) { e.printStackTrace(); }
            return 0;
        }
    }

    //comparator to sort the date
    class BudgetDateComparator implements Comparator<ArrayList<SalesBudgetItem>> {
        /**
         * Same date ordering for budget lists, without quote stripping; any exception during the
         * comparison makes it return 0.
         */
        @Override
        public int compare(ArrayList<SalesBudgetItem> first, ArrayList<SalesBudgetItem> second) {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            try {
                for (int i = 0; i < first.size(); i++) {
                    if (first.get(i).getDate() != null && first.get(i).getDate().length() != 0 && second.get(i).getDate() != null && second.get(i).getDate().length() != 0) {
                        if (sdf2.parse(first.get(i).getDate()).before(sdf2.parse(second.get(i).getDate())))//get first item and second item's date and compare
                            return 1;
                        else
                            return -1;
                    }
                }
            }catch (Exception e) { e.printStackTrace(); }
            return 0;
        }
    }
}
