/*
 * Draws two horizontal bars that split average sales per check or per cover into food, beverage
 * and other, each with a budget marker, plus a percentage variance between the two rows. Filters
 * are read from the default shared preferences in initialize. Once the graph container has been
 * laid out, update runs a fixed sequence: sum and average both rows from the application's sales
 * and budget lists, scale them to the container width and label the axis, compute the variance,
 * push widths into the bar views, then attach a tooltip touch listener. Previous bar widths travel
 * in a parcelable holder from the fragment arguments, so bars can animate from their last size.
 */
package com.dralatix.averoandroid.ui.sales;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.dralatix.averoandroid.widgets.BlueYellowGrayHorizontalBarView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/**
 * Every per-row result lives in a two-element array. Index 0 is the first row, drawn in bar1, and
 * index 1 is the second row, drawn in bar2 and labelled with the sdly string. Each calculate
 * method reads and writes these arrays by that convention, so a new per-row value should follow
 * it.
 */
public class SalesGraph2Fragment extends Fragment {

    private TextView titleTextView;

    /**
     * Both grand totals are copied from totalNetAmount and totalNetAmountSDLY at the end of
     * calculateTotalsAndBarDisplays, and only when net is selected. The net branch of
     * calculateVariance is their only reader, so they already hold per-check, currency-converted
     * values when it runs.
     */
    private double grandTotalNetAmount;  // Grand Total Net Amount for WTD
    private double grandTotalNetAmountSDLY;  // Grand Total Net Amount for SDLY
    /**
     * Each row container holds its own date text, no-data text and bar view. setWidths looks these
     * up inside the row by shared ids.
     */
    private View bar1; // WTD bar
    private View bar2; // SDLY bar

    /**
     * Written only by calculateVariance. When none of its cases match, the text and color stay as
     * the layout or the previous update left them.
     */
    private TextView varianceValueTextView;

    /**
     * Axis labels at one quarter, one half, three quarters and the whole of the rounded scale,
     * numbered in that order.
     */
    private TextView xAxisValue1;
    private TextView xAxisValue2;
    private TextView xAxisValue3;
    private TextView xAxisValue4;

    private View rootView;
    private TextView wholeGraphNoDataTextView;
    /**
     * Guards the global-layout callback so update runs once per created view rather than on every
     * later layout pass.
     */
    private boolean created;
    private View graphContainer;
    /**
     * The code later parses both dates with the yyyyMMdd pattern and slices them at fixed offsets,
     * so each must be eight digits in year, month, day order.
     */
    private String startDate;
    private String endDate;
    /**
     * Compared with the daily, week, month and year string resources. A value that matches none of
     * them leaves every sum at zero and the period prefix empty.
     */
    private String dateRange;           // DAILY WEEK_TO_DATE MONTH_TO_DATE YEAR_TO DATE
    /**
     * An item passes a filter set if the set holds the localized "all" string or the item's own
     * meal period or revenue center.
     */
    private HashSet<String> mealPeriod;
    private HashSet<String> revenueCenter;
    /**
     * Compared with the net string to decide whether promos are subtracted and net amounts summed,
     * and with the gross string to decide which total the row text shows.
     */
    private String grossOrNet;
    private String businessId;
    /**
     * Both items are reused as loop cursors in calculateTotalsAndBarDisplays. After a call, each
     * holds the last item its loops visited.
     */
    private SalesBudgetItem budgetItem;
    private SalesItem salesItem;
    private String checksOrCovers;      // CHECKS or COVER
    private String currencyCode;        // business Currency
    private String selectedCurrency;    // currency chosen in preferences, or the business currency
    private double[] foodTotal;         // sales at wtd (index 0) and sdly (index 1), averaged per check or cover
    private double[] beverageTotal;     // sales at wtd (index 0) and sdly (index 1), averaged per check or cover
    private double[] otherTotal;        // sales at wtd (index 0) and sdly (index 1), averaged per check or cover
    private double[] foodBudget;        // budget at wtd (index 0) and sdly (index 1), averaged per check or cover
    private double[] beverageBudget;    // budget at wtd (index 0) and sdly (index 1), averaged per check or cover
    private double[] otherBudget;        // budget at wtd (index 0) and sdly (index 1), averaged per check or cover
    /**
     * Net amount of the first row per check or cover, converted to the selected currency. It stays
     * zero unless net is selected, because only the net block adds to it.
     */
    double totalNetAmount;
    /**
     * Second-row counterpart of totalNetAmount. It follows the same filtering, averaging and
     * conversion, fed from salesItemList instead of the first-row list.
     */
    double totalNetAmountSDLY;
    double totalBudgetNetAmount;
    double totalBudgetNetAmountSDLY;

    private double[] grandTotal;        // Food + Beverage + Other
    /**
     * Pixel widths are computed in calculateScaleAndBarWidth. A row whose three widths are all
     * zero is shown as no data in setWidths.
     */
    private int[] foodWidth;            // array of WTD (0 index) and SDLY (1 index)
    private int[] beverageWidth;        // array of WTD (0 index) and SDLY (1 index)
    private int[] otherWidth;           // array of WTD (0 index) and SDLY (1 index)
    /**
     * Passed to each bar view as its patch width. It is scaled on the same axis as the sales
     * segments, so the budget mark and the bars can be compared directly.
     */
    private int[] budgetWidth;          // array of WTD (0 index) and SDLY (1 index)

    /**
     * Re-read from the arguments on each calculateScaleAndBarWidth call. Its arrays first supply
     * the animation start widths and then receive the new food, beverage and other widths.
     */
    private SalesGraphPrevWidthHolder salesGraphPrevWidthHolder;

    private boolean showAnimation;      // Animate only while visible to the user

    private int[] prevFoodWidth;        // previous widths from the prev width holder, used as animation start
    private int[] prevBeverageWidth;    // previous widths from the prev width holder, used as animation start
    private int[] prevOtherWidth;       // previous widths from the prev width holder, used as animation start
    private int[] prevBudgetWidth;
    /**
     * Row 0 carries the period prefix, the date or date range and the amount. Row 1 carries only
     * the sdly label and the amount.
     */
    private String[] dateAndValue;      // text shown for each of the two rows

    /**
     * Hidden in initialize, then passed to the touch listener built in setUpTooltip.
     */
    private View tooltip;

    /**
     * Holds the three budget categories summed per row after currency conversion. These totals
     * compete with the sales totals when the axis maximum is chosen.
     */
    private double[] totalBudget;       // both WTD and SDLY in a Array

    // list for SDLY and WTD
    private List<SalesItem> salesItemList = new ArrayList<>();
    /**
     * These hold the second-row source lists. calculateTotalsAndBarDisplays replaces them with the
     * chosen parent lists. If date parsing fails they keep whatever they held before, which is
     * empty on the first call.
     */
    private List<SalesBudgetItem> budgetItemList = new ArrayList<>();


    /**
     * Stores the holder under the key that calculateScaleAndBarWidth reads back with getArguments.
     * Instances therefore need to come from this method for the scaling step to find a holder.
     */
    public static SalesGraph2Fragment newInstance(SalesGraphPrevWidthHolder holder) {
        SalesGraph2Fragment salesGraph2Fragment = new SalesGraph2Fragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("prev_width", holder);
        salesGraph2Fragment.setArguments(bundle);
        return salesGraph2Fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment returns
        // it for the framework to attach. It must exist before initialize, since every lookup
        // there goes through rootView.
        rootView = (ViewGroup) inflater.inflate(R.layout.sales_graph_2, container, false);
        // initialize has to run before update. It binds every view and loads the filter values
        // that each later step reads.
        initialize();
        // Bar widths depend on graphContainer.getWidth(), which is zero before layout. The work
        // therefore waits for the first global layout pass, and resetting the flag here means a
        // freshly created view triggers one new update.
        created = false;
        graphContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays registered. Later layout passes reach this check and do
                // nothing, so later filter changes only show after a new view is created.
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
        // The flag is read only inside setWidths. A hint that arrives after the one-time update
        // does not replay the animation; it only affects an update that has not yet run.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showAnimation = true;
        } else {
            showAnimation = false;
        }
    }

    /**
     * The order is fixed. calculateTotalsAndBarDisplays fills the per-row arrays.
     * calculateScaleAndBarWidth turns them into widths and fills grandTotal. calculateVariance
     * reads grandTotal or the net grand totals. setWidths needs the widths, and setUpTooltip
     * copies the finished totals. Moving a step earlier leaves it reading zeros or stale values.
     */
    void update() {

        // If checksOrCovers matches neither string, the title keeps its layout text. The same two
        // strings also decide which count the averages divide by.
        if (checksOrCovers.equals(getString(R.string.checks))) {
            titleTextView.setText(getString(R.string.total_avg_check_checks));
        } else if (checksOrCovers.equals(getString(R.string.covers))) {
            titleTextView.setText(getString(R.string.total_avg_check_covers));
        }

// Total = food + beverage + other
        calculateTotalsAndBarDisplays();
// sets xAxis numbers, and %sizes the bars

        calculateScaleAndBarWidth();
// finds the variance against SDLY
        calculateVariance();
        // Applies the widths computed just above. Whether the bars animate depends on
        // showAnimation as it stands at this moment.
        setWidths();
        // Must come last, because the listener takes copies of the totals as they are now.
        setUpTooltip();
    }

    /**
     * Binds views, allocates the per-row arrays and reads the filter preferences. It runs once per
     * created view, so preference changes made afterwards are not picked up by this view.
     */
    private void initialize() {
        bar1 = rootView.findViewById(R.id.rl_bar1);
        bar2 = rootView.findViewById(R.id.rl_bar2);
        varianceValueTextView = rootView.findViewById(R.id.tv_variance_value);
        titleTextView = rootView.findViewById(R.id.tv_title);
        xAxisValue1 = rootView.findViewById(R.id.tv_x_axis_value_1);
        xAxisValue2 = rootView.findViewById(R.id.tv_x_axis_value_2);
        xAxisValue3 = rootView.findViewById(R.id.tv_x_axis_value_3);
        xAxisValue4 = rootView.findViewById(R.id.tv_x_axis_value_4);
        wholeGraphNoDataTextView = rootView.findViewById(R.id.tv_whole_graph_no_data);
        graphContainer = rootView.findViewById(R.id.rl_graph_container);
        tooltip = rootView.findViewById(R.id.ll_tooltip);
        // The tooltip starts invisible, so nothing shows until a touch is handled.
        tooltip.setVisibility(View.INVISIBLE);



        foodTotal = new double[2];      // index 0 is WTD, index 1 is SDLY values
        beverageTotal = new double[2];  // index 0 is WTD, index 1 is SDLY values
        otherTotal = new double[2];     // index 0 is WTD, index 1 is SDLY values
        grandTotal = new double[2];     // index 0 is WTD, index 1 is SDLY values

        foodWidth = new int[]{0, 0};      // index 0 is WTD, index 1 is SDLY values
        beverageWidth = new int[]{0, 0};  // index 0 is WTD, index 1 is SDLY values
        otherWidth = new int[]{0, 0};     // index 0 is WTD, index 1 is SDLY values
        budgetWidth = new int[]{0, 0};     // index 0 is WTD, index 1 is SDLY values

        prevBudgetWidth = new int[]{0, 0};     // index 0 is WTD, index 1 is SDLY values

        foodBudget = new double[]{0, 0};        // index 0 is WTD, index 1 is SDLY values
        beverageBudget = new double[]{0, 0};    // index 0 is WTD, index 1 is SDLY values
        otherBudget = new double[]{0, 0};       // index 0 is WTD, index 1 is SDLY values

        totalBudget = new double[]{0, 0};

        // The previous-width arrays are overwritten from the holder before setWidths reads them,
        // so their zero initial values are never drawn.
        prevFoodWidth = new int[2];       // index 0 is WTD, index 1 is SDLY values
        prevBeverageWidth = new int[2];   // index 0 is WTD, index 1 is SDLY values
        prevOtherWidth = new int[2];      // index 0 is WTD, index 1 is SDLY values

        dateAndValue = new String[2];   // holds data shown on the left for two rows - index 0 is the first row, index 1 is the second

        // filters from preferences
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Both dates fall back to AnchorDateHelper.calculateDefaultValue() when their keys are
        // missing. When start and end produce the same string, the single-day branch is taken
        // later.
        startDate = AnchorDateHelper.formatDateForApiCall(preferences.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        endDate = AnchorDateHelper.formatDateForApiCall(preferences.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        // The string and set reads below have no usable default. Later equals and contains calls
        // assume each of these keys is present in preferences.
        dateRange = preferences.getString("chooseDateRange", null);
        mealPeriod = (HashSet<String>) preferences.getStringSet("chooseMealPeriod", null);
        revenueCenter = (HashSet<String>) preferences.getStringSet("chooseRevenueCenter", null);
        grossOrNet = preferences.getString("chooseGrossOrNet", null);
        businessId = preferences.getString("chooseBusiness", null);
        checksOrCovers = preferences.getString("chooseChecksOrCovers", null);
        // currencyCode is the source currency for every CurrencyHelper conversion. It comes from
        // the chosen business, so businessId must match a business on the current user.
        currencyCode = AveroApplication.user.getBusinessById(businessId).getCurrency();
        // "None" marks that no currency was chosen. The business currency then replaces it, so
        // source and target currency match.
        selectedCurrency = preferences.getString("chooseCurrency", "None");
        if (selectedCurrency.equals("None")) {
            selectedCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();

        }
    }

    /**
     * Fills index 0 of the totals from the first-row lists and index 1 from the second-row lists,
     * in two passes with the same steps. Each pass filters items, sums the category and count
     * fields for the chosen date range, subtracts promos and sums net amounts when net is chosen,
     * divides by the count, converts currency, stores the values and builds that row's text. The
     * per-row sums are locals reset on every call.
     */
    private void calculateTotalsAndBarDisplays() {

        // These stay empty if date parsing throws, which leaves every first-row value at zero.
        List<SalesItem> salesItemListCur = new ArrayList<>();
        List<SalesBudgetItem> budgetItemListCur = new ArrayList<>();

        // Both net totals are fields, so they are reset here. Without the reset, a second call
        // would add onto the previous result.
        totalNetAmountSDLY = 0;
        totalNetAmount = 0;

        double currentReportFoodSales = 0;
        double currentReportBeverageSales = 0;
        double currentReportOtherSales = 0;
        double budgetReportFoodSales = 0;
        double budgetReportBeverageSales = 0;
        double budgetReportOtherSales = 0;
        int allSalesChecks = 0;
        int allBudgetChecks = 0;
        // Used only to turn the two preference dates into Date values for comparison with the
        // anchor.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

// pick the right sublists of the sales and budget lists
        if (startDate.equals(endDate)) {   //  if single day, then it's one day (index 6 assigned) versus a week, month, etc.

            salesItemList = AveroApplication.sales.getSalesParentList().get(6); // get the list of sales, one day selected
            budgetItemList = AveroApplication.sales.getBudgetParentList().get(6); // get the list of budgets, one day selected

// WTD values used to compare against SDLY

            salesItemListCur = AveroApplication.sales.getSalesParentList().get(0); // get the list of WTD
            budgetItemListCur = AveroApplication.sales.getBudgetParentList().get(0); // get the list of WTD


        } else {

            // Only sdf.parse can throw inside this block. A malformed date string lands in the
            // catch below.
            try {

                long defaultDate = AnchorDateHelper.calculateDefaultValue(); // default anchor date
                // The anchor milliseconds become a Date so they can be compared with the parsed
                // period bounds using equals, after and before.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(defaultDate);
// period starts on or after the anchor date and ends after it
                if ((sdf.parse(startDate).equals(calendar.getTime()) || sdf.parse(startDate).after(calendar.getTime())) && (sdf.parse(endDate).after(calendar.getTime()))) {

                    // When the period starts at or after the anchor and ends after it, the second
                    // row reads parent list index 0 and the first row reads index 1. That is the
                    // opposite of the other two branches.
                    salesItemList = AveroApplication.sales.getSalesParentList().get(0);
                    budgetItemList = AveroApplication.sales.getBudgetParentList().get(0);

                    // values for the first row

                    salesItemListCur = AveroApplication.sales.getSalesParentList().get(1);
                    budgetItemListCur = AveroApplication.sales.getBudgetParentList().get(1);
                }
// period starts on or before the anchor date and ends after it
                else if (((sdf.parse(startDate).equals(calendar.getTime())) || sdf.parse(startDate).before(calendar.getTime())) && (sdf.parse(endDate).after(calendar.getTime()))) {
                    // This branch and the final else pick the same lists: the second row from
                    // index 1 and the first row from index 0.
                    salesItemList = AveroApplication.sales.getSalesParentList().get(1);
                    budgetItemList = AveroApplication.sales.getBudgetParentList().get(1);

                    // values for the first row

                    salesItemListCur = AveroApplication.sales.getSalesParentList().get(0);
                    budgetItemListCur = AveroApplication.sales.getBudgetParentList().get(0);

                } else {

                    salesItemList = AveroApplication.sales.getSalesParentList().get(1);
                    budgetItemList = AveroApplication.sales.getBudgetParentList().get(1);

                    // values for the first row

                    salesItemListCur = AveroApplication.sales.getSalesParentList().get(0);
                    budgetItemListCur = AveroApplication.sales.getBudgetParentList().get(0);

                }
            } catch (ParseException e) {
                // Only the stack trace is printed. The method carries on with empty first-row
                // lists, while the second-row lists keep their earlier contents.
                e.printStackTrace();
            }
        }

/////////////////////////////////////////////////////////////////////////////// WTD VALUES

        for (int i = 0; i < salesItemListCur.size(); i++) {

            salesItem = salesItemListCur.get(i); // get the sales for that item
            // An item counts only if it passes both filters. A set containing the "all" string
            // accepts every item, including one whose meal period or revenue center is null.
            if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(salesItem.getMealPeriod())) {
                if ((revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(salesItem.getRevenueCenter()))) {
                    // Exactly one field family is read per item (daily, weekly, monthly or
                    // yearly), matching dateRange. A dateRange matching none of the four adds
                    // nothing at all.
                    if (dateRange.equals(getString(R.string.daily))) {
                        // Null fields add nothing. A present but non-numeric value makes
                        // Double.parseDouble throw NumberFormatException, which is not caught
                        // anywhere in update, so the graph stops being filled.
                        if (salesItem.getDailyFood() != null) {
                            currentReportFoodSales = currentReportFoodSales + Double.parseDouble(salesItem.getDailyFood());
                        }
                        if (salesItem.getDailyBeverage() != null) {
                            currentReportBeverageSales = currentReportBeverageSales + Double.parseDouble(salesItem.getDailyBeverage());
                        }
                        if (salesItem.getDailyOther() != null) {
                            currentReportOtherSales = currentReportOtherSales + Double.parseDouble(salesItem.getDailyOther());
                        }
                        // Only one of checks or covers feeds the divisor. If checksOrCovers
                        // matches neither, the divisor stays zero and the sums are later shown
                        // undivided.
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            if (salesItem.getDailyChecks() != null) {
                                // The running count is truncated to int after each addition, so 10
                                // plus 2.7 gives 12. Fractions are dropped item by item, not once
                                // at the end.
                                allSalesChecks = (int) (allSalesChecks + Double.parseDouble(salesItem.getDailyChecks()));
                            }
                        } else if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (salesItem.getDailyCovers() != null) {
                                allSalesChecks = (int) (allSalesChecks + Double.parseDouble(salesItem.getDailyCovers()));
                            }
                        }
                    } else if (dateRange.equals(getString(R.string.week_to_date))) {

                        if (salesItem.getWeeklyFood() != null) {
                            currentReportFoodSales = currentReportFoodSales + Double.parseDouble(salesItem.getWeeklyFood());
                        }
                        if (salesItem.getWeeklyBeverage() != null) {
                            currentReportBeverageSales = currentReportBeverageSales + Double.parseDouble(salesItem.getWeeklyBeverage());
                        }
                        if (salesItem.getWeeklyOther() != null) {
                            currentReportOtherSales = currentReportOtherSales + Double.parseDouble(salesItem.getWeeklyOther());
                        }
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            if (salesItem.getWeeklyChecks() != null) {
                                allSalesChecks = (int) (allSalesChecks + Double.parseDouble(salesItem.getWeeklyChecks()));
                            }
                        } else if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (salesItem.getWeeklyCovers() != null) {
                                allSalesChecks = (int) (allSalesChecks + Double.parseDouble(salesItem.getWeeklyCovers()));
                            }
                        }
                    } else if (dateRange.equals(getString(R.string.month_to_date))) {
                        if (salesItem.getMonthlyFood() != null) {
                            currentReportFoodSales = currentReportFoodSales + Double.parseDouble(salesItem.getMonthlyFood());
                        }
                        if (salesItem.getMonthlyBeverage() != null) {
                            currentReportBeverageSales = currentReportBeverageSales + Double.parseDouble(salesItem.getMonthlyBeverage());
                        }
                        if (salesItem.getMonthlyOther() != null) {
                            currentReportOtherSales = currentReportOtherSales + Double.parseDouble(salesItem.getMonthlyOther());
                        }
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            if (salesItem.getMonthlyChecks() != null) {
                                allSalesChecks = (int) (allSalesChecks + Double.parseDouble(salesItem.getMonthlyChecks()));
                            }
                        } else if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (salesItem.getMonthlyCovers() != null) {
                                allSalesChecks = (int) (allSalesChecks + Double.parseDouble(salesItem.getMonthlyCovers()));
                            }
                        }
                    } else if (dateRange.equals(getString(R.string.year_to_date))) {
                        if (salesItem.getYearlyFood() != null) {
                            currentReportFoodSales = currentReportFoodSales + Double.parseDouble(salesItem.getYearlyFood());
                        }
                        if (salesItem.getYearlyBeverage() != null) {
                            currentReportBeverageSales = currentReportBeverageSales + Double.parseDouble(salesItem.getYearlyBeverage());
                        }
                        if (salesItem.getYearlyOther() != null) {
                            currentReportOtherSales = currentReportOtherSales + Double.parseDouble(salesItem.getYearlyOther());
                        }
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            if (salesItem.getYearlyChecks() != null) {
                                allSalesChecks = (int) (allSalesChecks + Double.parseDouble(salesItem.getYearlyChecks()));
                            }
                        } else if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (salesItem.getYearlyCovers() != null) {
                                allSalesChecks = (int) (allSalesChecks + Double.parseDouble(salesItem.getYearlyCovers()));
                            }
                        }
                    }

                    // Gross mode skips this block. The category sums then keep their promos, and
                    // totalNetAmount stays zero.
                    if (grossOrNet.equals(getString(R.string.net))) {

// net selected: add the net amounts and subtract all promos
                        if (dateRange.equals(getString(R.string.daily))) {
                            if (salesItem.getDailyNetAmount() != null) {
                                // The net amount goes into its own total, which becomes the row's
                                // displayed value. The category sums lose their promos, so in net
                                // mode the bar segments show sales after promos rather than the
                                // net amount itself.
                                totalNetAmount = totalNetAmount + Double.parseDouble(salesItem.getDailyNetAmount());
                            }
                            if (salesItem.getDailyFoodPromos() != null) {
                                currentReportFoodSales = currentReportFoodSales - Double.parseDouble(salesItem.getDailyFoodPromos());
                            }
                            if (salesItem.getDailyBeveragePromos() != null) {
                                currentReportBeverageSales = currentReportBeverageSales - Double.parseDouble(salesItem.getDailyBeveragePromos());
                            }
                            if (salesItem.getDailyOtherPromos() != null) {
                                currentReportOtherSales = currentReportOtherSales - Double.parseDouble(salesItem.getDailyOtherPromos());
                            }

                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            if (salesItem.getWeeklyNetAmount() != null) {
                                totalNetAmount = totalNetAmount + Double.parseDouble(salesItem.getWeeklyNetAmount());
                            }
                            if (salesItem.getWeeklyFoodPromos() != null) {
                                currentReportFoodSales = currentReportFoodSales - Double.parseDouble(salesItem.getWeeklyFoodPromos());
                            }
                            if (salesItem.getWeeklyBeveragePromos() != null) {
                                currentReportBeverageSales = currentReportBeverageSales - Double.parseDouble(salesItem.getWeeklyBeveragePromos());
                            }
                            if (salesItem.getWeeklyOtherPromos() != null) {
                                currentReportOtherSales = currentReportOtherSales - Double.parseDouble(salesItem.getWeeklyOtherPromos());
                            }
                        } else if (dateRange.equals(getString(R.string.month_to_date))) {
                            if (salesItem.getMonthlyNetAmount() != null) {
                                totalNetAmount = totalNetAmount + Double.parseDouble(salesItem.getMonthlyNetAmount());
                            }
                            if (salesItem.getMonthlyFoodPromos() != null) {
                                currentReportFoodSales = currentReportFoodSales - Double.parseDouble(salesItem.getMonthlyFoodPromos());
                            }
                            if (salesItem.getMonthlyBeveragePromos() != null) {
                                currentReportBeverageSales = currentReportBeverageSales - Double.parseDouble(salesItem.getMonthlyBeveragePromos());
                            }
                            if (salesItem.getMonthlyOtherPromos() != null) {
                                currentReportOtherSales = currentReportOtherSales - Double.parseDouble(salesItem.getMonthlyOtherPromos());
                            }
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {
                            if (salesItem.getYearlyNetAmount() != null) {
                                totalNetAmount = totalNetAmount + Double.parseDouble(salesItem.getYearlyNetAmount());
                            }
                            if (salesItem.getYearlyFoodPromos() != null) {
                                currentReportFoodSales = currentReportFoodSales - Double.parseDouble(salesItem.getYearlyFoodPromos());
                            }
                            if (salesItem.getYearlyBeveragePromos() != null) {
                                currentReportBeverageSales = currentReportBeverageSales - Double.parseDouble(salesItem.getYearlyBeveragePromos());
                            }
                            if (salesItem.getYearlyOtherPromos() != null) {
                                currentReportOtherSales = currentReportOtherSales - Double.parseDouble(salesItem.getYearlyOtherPromos());
                            }
                        }

                    }
                }
            }
        }


        // Runs the same filters and field choice as the sales loop, over the first-row budget
        // list. Its sums become foodBudget[0], beverageBudget[0], otherBudget[0] and
        // totalBudget[0].
        for (int j = 0; j < budgetItemListCur.size(); j++) {
            budgetItem = budgetItemListCur.get(j); // get the budget for that item

            if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(budgetItem.getMealPeriod())) {
                if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(budgetItem.getRevenueCenter())) {
                    if (dateRange.equals(getString(R.string.daily))) {
                        if (budgetItem.getDailyFood() != null) {
                            budgetReportFoodSales = budgetReportFoodSales + Double.parseDouble(budgetItem.getDailyFood());
                        }
                        if (budgetItem.getDailyBeverage() != null) {
                            budgetReportBeverageSales = budgetReportBeverageSales + Double.parseDouble(budgetItem.getDailyBeverage());
                        }

                        if (budgetItem.getDailyOther() != null) {
                            budgetReportOtherSales = budgetReportOtherSales + Double.parseDouble(budgetItem.getDailyOther());
                        }
                        // Budget counts come from the budget items' own check or cover fields,
                        // with the same per-addition int truncation as the sales count.
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            if (budgetItem.getDailyChecks() != null) {
                                allBudgetChecks = (int) (allBudgetChecks + Double.parseDouble(budgetItem.getDailyChecks()));
                            }
                        } else if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (budgetItem.getDailyCovers() != null) {
                                allBudgetChecks = (int) (allBudgetChecks + Double.parseDouble(budgetItem.getDailyCovers()));
                            }
                        }
                    } else if (dateRange.equals(getString(R.string.week_to_date))) {
                        if (budgetItem.getWeeklyFood() != null) {
                            budgetReportFoodSales = budgetReportFoodSales + Double.parseDouble(budgetItem.getWeeklyFood());
                        }
                        if (budgetItem.getWeeklyBeverage() != null) {
                            budgetReportBeverageSales = budgetReportBeverageSales + Double.parseDouble(budgetItem.getWeeklyBeverage());
                        }
                        if (budgetItem.getWeeklyOther() != null) {
                            budgetReportOtherSales = budgetReportOtherSales + Double.parseDouble(budgetItem.getWeeklyOther());
                        }
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            if (budgetItem.getWeeklyChecks() != null) {
                                allBudgetChecks = (int) (allBudgetChecks + Double.parseDouble(budgetItem.getWeeklyChecks()));
                            }
                        } else if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (budgetItem.getWeeklyCovers() != null) {
                                allBudgetChecks = (int) (allBudgetChecks + Double.parseDouble(budgetItem.getWeeklyCovers()));
                            }
                        }
                    } else if (dateRange.equals(getString(R.string.month_to_date))) {
                        if (budgetItem.getMonthlyFood() != null) {
                            budgetReportFoodSales = budgetReportFoodSales + Double.parseDouble(budgetItem.getMonthlyFood());
                        }
                        if (budgetItem.getMonthlyBeverage() != null) {
                            budgetReportBeverageSales = budgetReportBeverageSales + Double.parseDouble(budgetItem.getMonthlyBeverage());
                        }
                        if (budgetItem.getMonthlyOther() != null) {
                            budgetReportOtherSales = budgetReportOtherSales + Double.parseDouble(budgetItem.getMonthlyOther());
                        }
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            if (budgetItem.getMonthlyChecks() != null) {
                                allBudgetChecks = (int) (allBudgetChecks + Double.parseDouble(budgetItem.getMonthlyChecks()));
                            }
                        } else if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (budgetItem.getMonthlyCovers() != null) {
                                allBudgetChecks = (int) (allBudgetChecks + Double.parseDouble(budgetItem.getMonthlyCovers()));
                            }
                        }
                    } else if (dateRange.equals(getString(R.string.year_to_date))) {
                        if (budgetItem.getYearlyFood() != null) {
                            budgetReportFoodSales = budgetReportFoodSales + Double.parseDouble(budgetItem.getYearlyFood());
                        }
                        if (budgetItem.getYearlyBeverage() != null) {
                            budgetReportBeverageSales = budgetReportBeverageSales + Double.parseDouble(budgetItem.getYearlyBeverage());
                        }
                        if (budgetItem.getYearlyOther() != null) {
                            budgetReportOtherSales = budgetReportOtherSales + Double.parseDouble(budgetItem.getYearlyOther());
                        }
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            if (budgetItem.getYearlyChecks() != null) {
                                allBudgetChecks = (int) (allBudgetChecks + Double.parseDouble(budgetItem.getYearlyChecks()));
                            }
                        } else if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (budgetItem.getYearlyCovers() != null) {
                                allBudgetChecks = (int) (allBudgetChecks + Double.parseDouble(budgetItem.getYearlyCovers()));
                            }
                        }
                    }
                    // In net mode, budget categories lose their promos too. This keeps the budget
                    // patch on the same basis as the sales segments.
                    if (grossOrNet.equals(getString(R.string.net))) {

// net selected: add the net amounts and subtract all promos
                        if (dateRange.equals(getString(R.string.daily))) {
                            if (budgetItem.getDailyNetAmount() != null) {
                                totalBudgetNetAmount = totalBudgetNetAmount + Double.parseDouble(budgetItem.getDailyNetAmount());
                            }
                            if (budgetItem.getDailyFoodPromos() != null) {
                                budgetReportFoodSales = budgetReportFoodSales - Double.parseDouble(budgetItem.getDailyFoodPromos());
                            }
                            if (budgetItem.getDailyBeveragePromos() != null) {
                                budgetReportBeverageSales = budgetReportBeverageSales - Double.parseDouble(budgetItem.getDailyBeveragePromos());
                            }
                            if (budgetItem.getDailyOtherPromos() != null) {
                                budgetReportOtherSales = budgetReportOtherSales - Double.parseDouble(budgetItem.getDailyOtherPromos());
                            }
                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            if (budgetItem.getWeeklyNetAmount() != null) {
                                totalBudgetNetAmount = totalBudgetNetAmount + Double.parseDouble(budgetItem.getWeeklyNetAmount());
                            }
                            if (budgetItem.getWeeklyFoodPromos() != null) {
                                budgetReportFoodSales = budgetReportFoodSales - Double.parseDouble(budgetItem.getWeeklyFoodPromos());
                            }
                            if (budgetItem.getWeeklyBeveragePromos() != null) {
                                budgetReportBeverageSales = budgetReportBeverageSales - Double.parseDouble(budgetItem.getWeeklyBeveragePromos());
                            }
                            if (budgetItem.getWeeklyOtherPromos() != null) {
                                budgetReportOtherSales = budgetReportOtherSales - Double.parseDouble(budgetItem.getWeeklyOtherPromos());
                            }
                        } else if (dateRange.equals(getString(R.string.month_to_date))) {
                            if (budgetItem.getMonthlyNetAmount() != null) {
                                totalBudgetNetAmount = totalBudgetNetAmount + Double.parseDouble(budgetItem.getMonthlyNetAmount());
                            }
                            if (budgetItem.getMonthlyFoodPromos() != null) {
                                budgetReportFoodSales = budgetReportFoodSales - Double.parseDouble(budgetItem.getMonthlyFoodPromos());
                            }
                            if (budgetItem.getMonthlyBeveragePromos() != null) {
                                budgetReportBeverageSales = budgetReportBeverageSales - Double.parseDouble(budgetItem.getMonthlyBeveragePromos());
                            }
                            if (budgetItem.getMonthlyOtherPromos() != null) {
                                budgetReportOtherSales = budgetReportOtherSales - Double.parseDouble(budgetItem.getMonthlyOtherPromos());
                            }
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {
                            if (budgetItem.getYearlyNetAmount() != null) {
                                totalBudgetNetAmount = totalBudgetNetAmount + Double.parseDouble(budgetItem.getYearlyNetAmount());
                            }
                            if (budgetItem.getYearlyFoodPromos() != null) {
                                budgetReportFoodSales = budgetReportFoodSales - Double.parseDouble(budgetItem.getYearlyFoodPromos());
                            }
                            if (budgetItem.getYearlyBeveragePromos() != null) {
                                budgetReportBeverageSales = budgetReportBeverageSales - Double.parseDouble(budgetItem.getYearlyBeveragePromos());
                            }
                            if (budgetItem.getYearlyOtherPromos() != null) {
                                budgetReportOtherSales = budgetReportOtherSales - Double.parseDouble(budgetItem.getYearlyOtherPromos());
                            }
                        }

                    }
                }
            }
        }


        // Averaging turns sums into per-check or per-cover values. For example, 600 food, 300
        // beverage and 100 other over 50 checks give 12, 6 and 2. A zero count skips the division,
        // so the raw sums are kept instead of producing infinity or NaN.
        if (allSalesChecks != 0) {
            currentReportBeverageSales = currentReportBeverageSales / allSalesChecks;
            currentReportOtherSales = currentReportOtherSales / allSalesChecks;
            totalNetAmount = totalNetAmount / allSalesChecks;
            currentReportFoodSales = currentReportFoodSales / allSalesChecks;
        }


        // Budget sums are divided by the budget count, never by the sales count, so each row's
        // budget and sales averages can rest on different counts.
        if (allBudgetChecks != 0) {
            budgetReportFoodSales = budgetReportFoodSales / allBudgetChecks;
            budgetReportBeverageSales = budgetReportBeverageSales / allBudgetChecks;
            budgetReportOtherSales = budgetReportOtherSales / allBudgetChecks;
            totalBudgetNetAmount = totalBudgetNetAmount / allBudgetChecks;
        }


// convert the values if the currency is not a base currency
        currentReportFoodSales = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currentReportFoodSales);
        // Conversion runs after averaging, from the business currency to the selected one. Every
        // value the row displays or scales with passes through it, so bars, labels and tooltip
        // share one currency.
        currentReportBeverageSales = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currentReportBeverageSales);
        currentReportOtherSales = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currentReportOtherSales);

        budgetReportFoodSales = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, budgetReportFoodSales);
        budgetReportBeverageSales = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, budgetReportBeverageSales);
        budgetReportOtherSales = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, budgetReportOtherSales);

        // The net totals are converted as well, since the row text and the variance read them in
        // net mode.
        totalNetAmount = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, totalNetAmount);
        totalBudgetNetAmount = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, totalBudgetNetAmount);

// store the first row values
        foodTotal[0] = currentReportFoodSales;
        // The first-row sales are stored at index 0. calculateScaleAndBarWidth and setUpTooltip
        // read them from here.
        beverageTotal[0] = currentReportBeverageSales;
        otherTotal[0] = currentReportOtherSales;

        foodBudget[0] = budgetReportFoodSales;
        beverageBudget[0] = budgetReportBeverageSales;
        otherBudget[0] = budgetReportOtherSales;
        // The row's budget total is the sum of the already converted parts, not a separate
        // conversion of the raw sum.
        totalBudget[0] = budgetReportFoodSales + budgetReportBeverageSales + budgetReportOtherSales;

        // Daily gets an empty prefix, and any unmatched dateRange also leaves it empty, so the row
        // text then starts with the spaces.
        String periodTitle = "";
        if (dateRange.equals(getString(R.string.daily))) {
            periodTitle = "";
        } else if (dateRange.equals(getString(R.string.week_to_date))) {
            periodTitle = getString(R.string.wtd);
        } else if (dateRange.equals(getString(R.string.month_to_date))) {
            periodTitle = getString(R.string.mtd);
        } else if (dateRange.equals(getString(R.string.year_to_date))) {
            periodTitle = getString(R.string.ytd);
        }

        // A single day shows one date; otherwise the text shows a start-end range. Both read the
        // yyyyMMdd strings by position: characters 0 to 4 are the year, 4 to 6 the month and 6 to
        // 8 the day. parseInt drops leading zeros, so a day of 05 prints as 5.
        if (startDate.equals(endDate)) {  // One day

            // Gross rows show the sum of the three category values, while net rows show
            // totalNetAmount. Both are narrowed to float and formatted with exactly two decimals
            // in the selected currency.
            if (grossOrNet.equals(getResources().getString(R.string.gross))) {

                // getMonthName receives the parsed month number, from 1 for the first month
                // upward, as it appears in the string.
                dateAndValue[0] = periodTitle + "  " + AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) + " " + Integer.parseInt(endDate.substring(6, 8)) + ", " +
                        Integer.parseInt(endDate.substring(0, 4)) + ":  " +
                        CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, ((float) (foodTotal[0] + beverageTotal[0] + otherTotal[0])), 2, 2);
            } else {
                dateAndValue[0] = periodTitle + "  " + AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) + " " + Integer.parseInt(endDate.substring(6, 8)) + ", " +
                        Integer.parseInt(endDate.substring(0, 4)) + ":  " +
                        CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) totalNetAmount, 2, 2);

            }
        } else {
            // Start and end are formatted the same way and joined with a hyphen. The two strings
            // are built only for multi-day ranges.
            String startDateText = AnchorDateHelper.getMonthName(Integer.parseInt(startDate.substring(4, 6))) + " " +
                    Integer.parseInt(startDate.substring(6, 8)) + ", " + Integer.parseInt(startDate.substring(0, 4));
            String endDateText = AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) + " " +
                    Integer.parseInt(endDate.substring(6, 8)) + ", " + Integer.parseInt(endDate.substring(0, 4));

            // Same gross or net choice as the single-day text, applied to the range text.
            if (grossOrNet.equals(getResources().getString(R.string.gross))) {

                dateAndValue[0] = periodTitle + "  " + startDateText + "-" + endDateText + ":  " +
                        CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) (foodTotal[0] + beverageTotal[0] + otherTotal[0]), 2, 2);

            } else {
                dateAndValue[0] = periodTitle + "  " + startDateText + "-" + endDateText + ":  " +
                        CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) totalNetAmount, 2, 2);
            }
        }

/////////////////////////////////////////////////////////////////////////////// SDLY VALUES

        totalBudgetNetAmountSDLY = 0;
        // Reset for the same reason as the first-row totals, so a repeated call starts the second
        // row from zero.
        totalNetAmountSDLY = 0;

        // These locals mirror the first-row sums but are kept separate, so neither row's figures
        // leak into the other.
        double budgetReportFoodSalesSDLY = 0;
        double budgetReportBeverageSalesSDLY = 0;
        double budgetReportOtherSalesSDLY = 0;
        double currentReportFoodSalesSDLY = 0;
        double currentReportBeverageSalesSDLY = 0;
        double currentReportOtherSalesSDLY = 0;
        int allSalesChecksSDLY = 0;
        int allBudgetChecksSDLY = 0;

        // This is the second-row pass, applying the same filters, field families, net handling and
        // truncated counts as the first-row pass. It runs over salesItemList, which the branches
        // above pointed at the parent list chosen for the second row.
        for (int i = 0; i < salesItemList.size(); i++) {

            salesItem = salesItemList.get(i); // get the sales for that item
            if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(salesItem.getMealPeriod())) {
                if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(salesItem.getRevenueCenter())) {
                    if (dateRange.equals(getString(R.string.daily))) {
                        if (salesItem.getDailyFood() != null) {
                            currentReportFoodSalesSDLY = currentReportFoodSalesSDLY + Double.parseDouble(salesItem.getDailyFood());
                        }
                        if (salesItem.getDailyBeverage() != null) {
                            currentReportBeverageSalesSDLY = currentReportBeverageSalesSDLY + Double.parseDouble(salesItem.getDailyBeverage());
                        }
                        if (salesItem.getDailyOther() != null) {
                            currentReportOtherSalesSDLY = currentReportOtherSalesSDLY + Double.parseDouble(salesItem.getDailyOther());
                        }
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            if (salesItem.getDailyChecks() != null) {
                                allSalesChecksSDLY = (int) (allSalesChecksSDLY + Double.parseDouble(salesItem.getDailyChecks()));
                            }
                        } else if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (salesItem.getDailyCovers() != null) {
                                allSalesChecksSDLY = (int) (allSalesChecksSDLY + Double.parseDouble(salesItem.getDailyCovers()));
                            }
                        }
                    } else if (dateRange.equals(getString(R.string.week_to_date))) {
                        if (salesItem.getWeeklyFood() != null) {
                            currentReportFoodSalesSDLY = currentReportFoodSalesSDLY + Double.parseDouble(salesItem.getWeeklyFood());
                        }
                        if (salesItem.getWeeklyBeverage() != null) {
                            currentReportBeverageSalesSDLY = currentReportBeverageSalesSDLY + Double.parseDouble(salesItem.getWeeklyBeverage());
                        }
                        if (salesItem.getWeeklyOther() != null) {
                            currentReportOtherSalesSDLY = currentReportOtherSalesSDLY + Double.parseDouble(salesItem.getWeeklyOther());
                        }
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            if (salesItem.getWeeklyChecks() != null) {
                                allSalesChecksSDLY = (int) (allSalesChecksSDLY + Double.parseDouble(salesItem.getWeeklyChecks()));
                            }
                        } else if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (salesItem.getWeeklyCovers() != null) {
                                allSalesChecksSDLY = (int) (allSalesChecksSDLY + Double.parseDouble(salesItem.getWeeklyCovers()));
                            }
                        }
                    } else if (dateRange.equals(getString(R.string.month_to_date))) {
                        if (salesItem.getMonthlyFood() != null) {
                            currentReportFoodSalesSDLY = currentReportFoodSalesSDLY + Double.parseDouble(salesItem.getMonthlyFood());
                        }
                        if (salesItem.getMonthlyBeverage() != null) {
                            currentReportBeverageSalesSDLY = currentReportBeverageSalesSDLY + Double.parseDouble(salesItem.getMonthlyBeverage());
                        }
                        if (salesItem.getMonthlyOther() != null) {
                            currentReportOtherSalesSDLY = currentReportOtherSalesSDLY + Double.parseDouble(salesItem.getMonthlyOther());
                        }
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            if (salesItem.getMonthlyChecks() != null) {
                                allSalesChecksSDLY = (int) (allSalesChecksSDLY + Double.parseDouble(salesItem.getMonthlyChecks()));
                            }
                        } else if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (salesItem.getMonthlyCovers() != null) {
                                allSalesChecksSDLY = (int) (allSalesChecksSDLY + Double.parseDouble(salesItem.getMonthlyCovers()));
                            }
                        }
                    } else if (dateRange.equals(getString(R.string.year_to_date))) {
                        if (salesItem.getYearlyFood() != null) {
                            currentReportFoodSalesSDLY = currentReportFoodSalesSDLY + Double.parseDouble(salesItem.getYearlyFood());
                        }
                        if (salesItem.getYearlyBeverage() != null) {
                            currentReportBeverageSalesSDLY = currentReportBeverageSalesSDLY + Double.parseDouble(salesItem.getYearlyBeverage());
                        }
                        if (salesItem.getYearlyOther() != null) {
                            currentReportOtherSalesSDLY = currentReportOtherSalesSDLY + Double.parseDouble(salesItem.getYearlyOther());
                        }
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            if (salesItem.getYearlyChecks() != null) {
                                allSalesChecksSDLY = (int) (allSalesChecksSDLY + Double.parseDouble(salesItem.getYearlyChecks()));
                            }
                        } else if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (salesItem.getYearlyCovers() != null) {
                                allSalesChecksSDLY = (int) (allSalesChecksSDLY + Double.parseDouble(salesItem.getYearlyCovers()));
                            }
                        }
                    }

                    if (grossOrNet.equals(getString(R.string.net))) {

// net selected: add the net amounts and subtract all promos
                        if (dateRange.equals(getString(R.string.daily))) {
                            if (salesItem.getDailyNetAmount() != null) {
                                totalNetAmountSDLY = totalNetAmountSDLY + Double.parseDouble(salesItem.getDailyNetAmount());
                            }
                            if (salesItem.getDailyFoodPromos() != null) {
                                currentReportFoodSalesSDLY = currentReportFoodSalesSDLY - Double.parseDouble(salesItem.getDailyFoodPromos());
                            }
                            if (salesItem.getDailyBeveragePromos() != null) {
                                currentReportBeverageSalesSDLY = currentReportBeverageSalesSDLY - Double.parseDouble(salesItem.getDailyBeveragePromos());
                            }
                            if (salesItem.getDailyOtherPromos() != null) {
                                currentReportOtherSalesSDLY = currentReportOtherSalesSDLY - Double.parseDouble(salesItem.getDailyOtherPromos());
                            }

                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            if (salesItem.getWeeklyNetAmount() != null) {
                                totalNetAmountSDLY = totalNetAmountSDLY + Double.parseDouble(salesItem.getWeeklyNetAmount());
                            }
                            if (salesItem.getWeeklyFoodPromos() != null) {
                                currentReportFoodSalesSDLY = currentReportFoodSalesSDLY - Double.parseDouble(salesItem.getWeeklyFoodPromos());
                            }
                            if (salesItem.getWeeklyBeveragePromos() != null) {
                                currentReportBeverageSalesSDLY = currentReportBeverageSalesSDLY - Double.parseDouble(salesItem.getWeeklyBeveragePromos());
                            }
                            if (salesItem.getWeeklyOtherPromos() != null) {
                                currentReportOtherSalesSDLY = currentReportOtherSalesSDLY - Double.parseDouble(salesItem.getWeeklyOtherPromos());
                            }
                        } else if (dateRange.equals(getString(R.string.month_to_date))) {
                            if (salesItem.getMonthlyNetAmount() != null) {
                                totalNetAmountSDLY = totalNetAmountSDLY + Double.parseDouble(salesItem.getMonthlyNetAmount());
                            }
                            if (salesItem.getMonthlyFoodPromos() != null) {
                                currentReportFoodSalesSDLY = currentReportFoodSalesSDLY - Double.parseDouble(salesItem.getMonthlyFoodPromos());
                            }
                            if (salesItem.getMonthlyBeveragePromos() != null) {
                                currentReportBeverageSalesSDLY = currentReportBeverageSalesSDLY - Double.parseDouble(salesItem.getMonthlyBeveragePromos());
                            }
                            if (salesItem.getMonthlyOtherPromos() != null) {
                                currentReportOtherSalesSDLY = currentReportOtherSalesSDLY - Double.parseDouble(salesItem.getMonthlyOtherPromos());
                            }
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {
                            if (salesItem.getYearlyNetAmount() != null) {
                                totalNetAmountSDLY = totalNetAmountSDLY + Double.parseDouble(salesItem.getYearlyNetAmount());
                            }
                            if (salesItem.getYearlyFoodPromos() != null) {
                                currentReportFoodSalesSDLY = currentReportFoodSalesSDLY - Double.parseDouble(salesItem.getYearlyFoodPromos());
                            }
                            if (salesItem.getYearlyBeveragePromos() != null) {
                                currentReportBeverageSalesSDLY = currentReportBeverageSalesSDLY - Double.parseDouble(salesItem.getYearlyBeveragePromos());
                            }
                            if (salesItem.getYearlyOtherPromos() != null) {
                                currentReportOtherSalesSDLY = currentReportOtherSalesSDLY - Double.parseDouble(salesItem.getYearlyOtherPromos());
                            }
                        }

                    }
                }
            }
        }


        // Second-row budget pass over budgetItemList, producing foodBudget[1], beverageBudget[1],
        // otherBudget[1] and totalBudget[1].
        for (int j = 0; j < budgetItemList.size(); j++) {
            budgetItem = budgetItemList.get(j); // get the budget for that item
            if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(budgetItem.getMealPeriod())) {
                if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(budgetItem.getRevenueCenter())) {
                    if (dateRange.equals(getString(R.string.daily))) {
                        if (budgetItem.getDailyFood() != null) {
                            budgetReportFoodSalesSDLY = budgetReportFoodSalesSDLY + Double.parseDouble(budgetItem.getDailyFood());

                        }
                        if (budgetItem.getDailyBeverage() != null) {
                            budgetReportBeverageSalesSDLY = budgetReportBeverageSalesSDLY + Double.parseDouble(budgetItem.getDailyBeverage());

                        }

                        if (budgetItem.getDailyOther() != null) {
                            budgetReportOtherSalesSDLY = budgetReportOtherSalesSDLY + Double.parseDouble(budgetItem.getDailyOther());

                        }
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            if (budgetItem.getDailyChecks() != null) {
                                allBudgetChecksSDLY = (int) (allBudgetChecksSDLY + Double.parseDouble(budgetItem.getDailyChecks()));

                            }
                        } else if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (budgetItem.getDailyCovers() != null) {
                                allBudgetChecksSDLY = (int) (allBudgetChecksSDLY + Double.parseDouble(budgetItem.getDailyCovers()));

                            }
                        }
                    } else if (dateRange.equals(getString(R.string.week_to_date))) {
                        if (budgetItem.getWeeklyFood() != null) {
                            budgetReportFoodSalesSDLY = budgetReportFoodSalesSDLY + Double.parseDouble(budgetItem.getWeeklyFood());

                        }
                        if (budgetItem.getWeeklyBeverage() != null) {
                            budgetReportBeverageSalesSDLY = budgetReportBeverageSalesSDLY + Double.parseDouble(budgetItem.getWeeklyBeverage());

                        }
                        if (budgetItem.getWeeklyOther() != null) {
                            budgetReportOtherSalesSDLY = budgetReportOtherSalesSDLY + Double.parseDouble(budgetItem.getWeeklyOther());

                        }
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            if (budgetItem.getWeeklyChecks() != null) {
                                allBudgetChecksSDLY = (int) (allBudgetChecksSDLY + Double.parseDouble(budgetItem.getWeeklyChecks()));

                            }
                        } else if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (budgetItem.getWeeklyCovers() != null) {
                                allBudgetChecksSDLY = (int) (allBudgetChecksSDLY + Double.parseDouble(budgetItem.getWeeklyCovers()));

                            }
                        }
                    } else if (dateRange.equals(getString(R.string.month_to_date))) {

                        if (budgetItem.getMonthlyFood() != null) {
                            budgetReportFoodSalesSDLY = budgetReportFoodSalesSDLY + Double.parseDouble(budgetItem.getMonthlyFood());

                        }
                        if (budgetItem.getMonthlyBeverage() != null) {
                            budgetReportBeverageSalesSDLY = budgetReportBeverageSalesSDLY + Double.parseDouble(budgetItem.getMonthlyBeverage());

                        }
                        if (budgetItem.getMonthlyOther() != null) {
                            budgetReportOtherSalesSDLY = budgetReportOtherSalesSDLY + Double.parseDouble(budgetItem.getMonthlyOther());

                        }
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            if (budgetItem.getMonthlyChecks() != null) {
                                allBudgetChecksSDLY = (int) (allBudgetChecksSDLY + Double.parseDouble(budgetItem.getMonthlyChecks()));

                            }
                        } else if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (budgetItem.getMonthlyCovers() != null) {
                                allBudgetChecksSDLY = (int) (allBudgetChecksSDLY + Double.parseDouble(budgetItem.getMonthlyCovers()));

                            }
                        }
                    } else if (dateRange.equals(getString(R.string.year_to_date))) {
                        if (budgetItem.getYearlyFood() != null) {
                            budgetReportFoodSalesSDLY = budgetReportFoodSalesSDLY + Double.parseDouble(budgetItem.getYearlyFood());

                        }
                        if (budgetItem.getYearlyBeverage() != null) {
                            budgetReportBeverageSalesSDLY = budgetReportBeverageSalesSDLY + Double.parseDouble(budgetItem.getYearlyBeverage());

                        }
                        if (budgetItem.getYearlyOther() != null) {
                            budgetReportOtherSalesSDLY = budgetReportOtherSalesSDLY + Double.parseDouble(budgetItem.getYearlyOther());

                        }
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            if (budgetItem.getYearlyChecks() != null) {
                                allBudgetChecksSDLY = (int) (allBudgetChecksSDLY + Double.parseDouble(budgetItem.getYearlyChecks()));

                            }
                        } else if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (budgetItem.getYearlyCovers() != null) {
                                allBudgetChecksSDLY = (int) (allBudgetChecksSDLY + Double.parseDouble(budgetItem.getYearlyCovers()));

                            }
                        }
                    }

                    if (grossOrNet.equals(getString(R.string.net))) {

// net selected: add the net amounts and subtract all promos
                        if (dateRange.equals(getString(R.string.daily))) {
                            if (budgetItem.getDailyNetAmount() != null) {
                                totalBudgetNetAmountSDLY = totalBudgetNetAmountSDLY + Double.parseDouble(budgetItem.getDailyNetAmount());
                            }
                            if (budgetItem.getDailyFoodPromos() != null) {
                                budgetReportFoodSalesSDLY = budgetReportFoodSalesSDLY - Double.parseDouble(budgetItem.getDailyFoodPromos());
                            }
                            if (budgetItem.getDailyBeveragePromos() != null) {
                                budgetReportBeverageSalesSDLY = budgetReportBeverageSalesSDLY - Double.parseDouble(budgetItem.getDailyBeveragePromos());
                            }
                            if (budgetItem.getDailyOtherPromos() != null) {
                                budgetReportOtherSalesSDLY = budgetReportOtherSalesSDLY - Double.parseDouble(budgetItem.getDailyOtherPromos());
                            }

                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            if (budgetItem.getWeeklyNetAmount() != null) {
                                totalBudgetNetAmountSDLY = totalBudgetNetAmountSDLY + Double.parseDouble(budgetItem.getWeeklyNetAmount());
                            }
                            if (budgetItem.getWeeklyFoodPromos() != null) {
                                budgetReportFoodSalesSDLY = budgetReportFoodSalesSDLY - Double.parseDouble(budgetItem.getWeeklyFoodPromos());
                            }
                            if (budgetItem.getWeeklyBeveragePromos() != null) {
                                budgetReportBeverageSalesSDLY = budgetReportBeverageSalesSDLY - Double.parseDouble(budgetItem.getWeeklyBeveragePromos());
                            }
                            if (budgetItem.getWeeklyOtherPromos() != null) {
                                budgetReportOtherSalesSDLY = budgetReportOtherSalesSDLY - Double.parseDouble(budgetItem.getWeeklyOtherPromos());
                            }
                        } else if (dateRange.equals(getString(R.string.month_to_date))) {
                            if (budgetItem.getMonthlyNetAmount() != null) {
                                totalBudgetNetAmountSDLY = totalBudgetNetAmountSDLY + Double.parseDouble(budgetItem.getMonthlyNetAmount());
                            }
                            if (budgetItem.getMonthlyFoodPromos() != null) {
                                budgetReportFoodSalesSDLY = budgetReportFoodSalesSDLY - Double.parseDouble(budgetItem.getMonthlyFoodPromos());
                            }
                            if (budgetItem.getMonthlyBeveragePromos() != null) {
                                budgetReportBeverageSalesSDLY = budgetReportBeverageSalesSDLY - Double.parseDouble(budgetItem.getMonthlyBeveragePromos());
                            }
                            if (budgetItem.getMonthlyOtherPromos() != null) {
                                budgetReportOtherSalesSDLY = budgetReportOtherSalesSDLY - Double.parseDouble(budgetItem.getMonthlyOtherPromos());
                            }
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {
                            if (budgetItem.getYearlyNetAmount() != null) {
                                totalBudgetNetAmountSDLY = totalBudgetNetAmountSDLY + Double.parseDouble(budgetItem.getYearlyNetAmount());
                            }
                            if (budgetItem.getYearlyFoodPromos() != null) {
                                budgetReportFoodSalesSDLY = budgetReportFoodSalesSDLY - Double.parseDouble(budgetItem.getYearlyFoodPromos());
                            }
                            if (budgetItem.getYearlyBeveragePromos() != null) {
                                budgetReportBeverageSalesSDLY = budgetReportBeverageSalesSDLY - Double.parseDouble(budgetItem.getYearlyBeveragePromos());
                            }
                            if (budgetItem.getYearlyOtherPromos() != null) {
                                budgetReportOtherSalesSDLY = budgetReportOtherSalesSDLY - Double.parseDouble(budgetItem.getYearlyOtherPromos());
                            }
                        }

                    }
                }
            }
        }


        // The same zero-count rule as the first row applies: with no checks or covers, the
        // second-row sums stay undivided.
        if (allSalesChecksSDLY != 0) {
            totalNetAmountSDLY = totalNetAmountSDLY / allSalesChecksSDLY;
            currentReportBeverageSalesSDLY = currentReportBeverageSalesSDLY / allSalesChecksSDLY;
            currentReportOtherSalesSDLY = currentReportOtherSalesSDLY / allSalesChecksSDLY;
            currentReportFoodSalesSDLY = currentReportFoodSalesSDLY / allSalesChecksSDLY;
        }


        // Second-row budget averages use the second-row budget count only.
        if (allBudgetChecksSDLY != 0) {
            budgetReportFoodSalesSDLY = budgetReportFoodSalesSDLY / allBudgetChecksSDLY;
            budgetReportOtherSalesSDLY = budgetReportOtherSalesSDLY / allBudgetChecksSDLY;
            totalBudgetNetAmountSDLY = totalBudgetNetAmountSDLY / allBudgetChecksSDLY;
            budgetReportBeverageSalesSDLY = budgetReportBeverageSalesSDLY / allBudgetChecksSDLY;
        }


// convert the values if the currency is not a base currency
        currentReportFoodSalesSDLY = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currentReportFoodSalesSDLY);
        // Converted with the same source and target currencies as the first row, so both rows sit
        // on one scale.
        currentReportBeverageSalesSDLY = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currentReportBeverageSalesSDLY);
        currentReportOtherSalesSDLY = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currentReportOtherSalesSDLY);

        budgetReportFoodSalesSDLY = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, budgetReportFoodSalesSDLY);
        budgetReportBeverageSalesSDLY = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, budgetReportBeverageSalesSDLY);
        budgetReportOtherSalesSDLY = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, budgetReportOtherSalesSDLY);

        totalNetAmountSDLY = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, totalNetAmountSDLY);
        totalBudgetNetAmountSDLY = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, totalBudgetNetAmountSDLY);

// store the second row values
        foodTotal[1] = currentReportFoodSalesSDLY;
        // The second-row sales are stored at index 1, read by scaling, the gross variance and the
        // tooltip.
        beverageTotal[1] = currentReportBeverageSalesSDLY;
        otherTotal[1] = currentReportOtherSalesSDLY;

        foodBudget[1] = budgetReportFoodSalesSDLY;
        beverageBudget[1] = budgetReportBeverageSalesSDLY;
        otherBudget[1] = budgetReportOtherSalesSDLY;
        // Built from converted parts, matching totalBudget[0].
        totalBudget[1] = budgetReportFoodSalesSDLY + budgetReportBeverageSalesSDLY + budgetReportOtherSalesSDLY;

        // The second row shows no date, only the sdly label and the value chosen by the same gross
        // or net rule as the first row.
        if (grossOrNet.equals(getResources().getString(R.string.gross))) {

            dateAndValue[1] = getString(R.string.sdly) + "  " +
                    CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) (foodTotal[1] + beverageTotal[1] + otherTotal[1]), 2, 2);
        } else {
            dateAndValue[1] = getString(R.string.sdly) + "  " +
                    CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) totalNetAmountSDLY, 2, 2);

        }
        // Only net mode copies the totals into the fields that the net variance reads. Gross mode
        // instead compares grandTotal, which is filled during scaling.
        if (grossOrNet.equals(getResources().getString(R.string.net))) {
            grandTotalNetAmount = totalNetAmount;
            grandTotalNetAmountSDLY = totalNetAmountSDLY;
        }
    }

    /**
     * Chooses a rounded axis maximum and writes the four axis labels. It then converts each value
     * to pixels and swaps the holder's old widths out for the new ones. It also fills grandTotal,
     * which calculateVariance relies on.
     */
    private void calculateScaleAndBarWidth() {

        // The usable bar length in pixels is the container width minus a right-margin dimension.
        // Before layout this would be negative or zero and every bar would collapse, which is why
        // update waits for layout.
        int width = graphContainer.getWidth() - (int) getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);
        double maxValue = 0;
        // find the max value to scale for columns 1 & 2
        for (int i = 0; i < foodWidth.length; i++) {
            // grandTotal is built here rather than in calculateTotalsAndBarDisplays, so this
            // method has to run before calculateVariance.
            grandTotal[i] = foodTotal[i] + beverageTotal[i] + otherTotal[i];
            // The maximum is the largest of the two sales totals and the two budget totals.
            // Because it starts at zero, negative totals never lower it.
            if (grandTotal[i] > maxValue) {
                maxValue = grandTotal[i];
            }
            if (totalBudget[i] > maxValue) {
                maxValue = totalBudget[i];
            }
        }

        // Truncating to int means any maximum below 1 counts as no data. For example, 0.6 becomes
        // 0, which hides the labels and both bars.
        int intMaxValue = (int) maxValue;

        if (intMaxValue == 0) {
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

        // Round the maxValue up to the next multiple of its leading power of ten, e.g. 95800 becomes 100000
        int extraZeros = 10;
        // Each step multiplies extraZeros by ten while intMaxValue still has more than one digit
        // at the current step. For 437.5, i=10 gives 43>9, so extraZeros becomes 100; i=100 gives
        // 4, so the loop stops. Then 437.5+100 is 537.5, minus 37.5 gives 500. An exact 500 gives
        // 600, so the scale always exceeds the data.
        for (int i = 10; intMaxValue / i > 9; i = i * 10) {
            extraZeros = extraZeros * 10;
        }
        // Values under 10, zero included, keep extraZeros at 10. That keeps maxValue at 10 or
        // more, so the width divisions below never divide by zero.
        maxValue = maxValue + extraZeros;
        maxValue = maxValue - maxValue % extraZeros;

// label for xAxis - turn to correct value instead of float value
        xAxisValue4.setText(CurrencyHelper.formatToKMBT(selectedCurrency, maxValue));
        // Labels sit at quarters of the rounded scale. For 500 they read 125, 250, 375 and 500,
        // shortened by formatToKMBT in the selected currency.
        xAxisValue3.setText(CurrencyHelper.formatToKMBT(selectedCurrency, 3.0 * maxValue / 4.0));
        xAxisValue2.setText(CurrencyHelper.formatToKMBT(selectedCurrency, maxValue / 2.0));
        xAxisValue1.setText(CurrencyHelper.formatToKMBT(selectedCurrency, maxValue / 4.0));

        // The arguments must hold the holder placed there by newInstance under this key.
        salesGraphPrevWidthHolder = getArguments().getParcelable("prev_width");
// remember the previous widths for the animation, then store the new ones in the holder
        for (int i = 0; i < foodWidth.length; i++) {  // set

            // The old widths are copied out before the new ones overwrite the holder, which gives
            // the animation its start point.
            prevFoodWidth[i] = salesGraphPrevWidthHolder.prevFoodWidth[i];
            prevBeverageWidth[i] = salesGraphPrevWidthHolder.prevBeverageWidth[i];
            prevOtherWidth[i] = salesGraphPrevWidthHolder.prevOtherWidth[i];

            // The chained assignment stores each width both in the local array and in the holder.
            // Width is proportional to value over the rounded scale: on an 800 px bar with a scale
            // of 500, food 120 becomes 192 px. The int cast truncates toward zero.
            salesGraphPrevWidthHolder.prevFoodWidth[i] = foodWidth[i] = (int) ((width * foodTotal[i]) / maxValue);
            salesGraphPrevWidthHolder.prevBeverageWidth[i] = beverageWidth[i] = (int) ((width * beverageTotal[i]) / maxValue);
            salesGraphPrevWidthHolder.prevOtherWidth[i] = otherWidth[i] = (int) ((width * otherTotal[i]) / maxValue);
            // Budget widths are scaled the same way but are not stored in the holder. The bar view
            // only receives them as a patch width, never as an animation start.
            budgetWidth[i] = (int) ((width * totalBudget[i]) / maxValue);

        }
    }

    /**
     * Expresses the first row's change against the second as a percentage of the second. It is
     * green with a plus sign when the first row is higher, red when lower, and green 0% when they
     * are equal. A zero second row with a higher first row, a zero first row, or both zero match
     * no branch and leave the text untouched.
     */
    private void calculateVariance() {

        double varianceValue = 0;
        // The pattern keeps at most one decimal and drops a trailing zero, so 20.0 prints as 20
        // and 12.34 prints as 12.3.
        DecimalFormat df = new DecimalFormat("#0.#");

        if (grossOrNet.equals(getResources().getString(R.string.net))) {

            // Net mode compares the per-check net totals copied at the end of
            // calculateTotalsAndBarDisplays. Requiring a nonzero second value avoids dividing by
            // zero.
            if (grandTotalNetAmount > grandTotalNetAmountSDLY && grandTotalNetAmountSDLY != 0) {

                varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
                // For example, 24 against 20 gives (4 / 20) * 100 = 20, shown as +20%.
                varianceValue = ((grandTotalNetAmount - grandTotalNetAmountSDLY) / grandTotalNetAmountSDLY) * 100;
                varianceValueTextView.setText("+" + df.format(varianceValue) + "%");

            } else if (grandTotalNetAmount < grandTotalNetAmountSDLY && grandTotalNetAmount != 0) {

                varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
                // For example, 15 against 20 gives -25. The minus sign comes from the formatter,
                // so no sign prefix is added here.
                varianceValue = ((grandTotalNetAmount - grandTotalNetAmountSDLY) / grandTotalNetAmountSDLY) * 100;
                varianceValueTextView.setText(df.format(varianceValue) + "%");
            } else if (grandTotalNetAmount == grandTotalNetAmountSDLY && grandTotalNetAmount != 0 && grandTotalNetAmountSDLY != 0) {
                varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
                varianceValue = 0;
                varianceValueTextView.setText(df.format(varianceValue) + "%");
            }
        } else {
            // Gross mode compares the grandTotal sums built during scaling, which already include
            // currency conversion and averaging.
            if (grandTotal[0] > grandTotal[1] && grandTotal[1] != 0) {
                varianceValue = ((grandTotal[0] - grandTotal[1]) / grandTotal[1]) * 100;
                varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
                varianceValueTextView.setText("+" + df.format(varianceValue) + "%");
            } else if (grandTotal[0] < grandTotal[1] && grandTotal[0] != 0) {
                varianceValue = ((grandTotal[0] - grandTotal[1]) / grandTotal[1]) * 100;
                varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
                varianceValueTextView.setText(df.format(varianceValue) + "%");
            } else if (grandTotal[0] == grandTotal[1] && grandTotal[0] != 0 && grandTotal[1] != 0) {
                varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
                varianceValue = 0;
                varianceValueTextView.setText(df.format(varianceValue) + "%");
            }
        }
    }

    /**
     * Applies the results to both rows. For each it sets the text and the budget patch width,
     * toggles the no-data view, then sets the bar widths, either animated from the holder's
     * previous values or directly.
     */
    private void setWidths() {
        // Both rows use the same child ids, so each lookup is scoped to its own row container.
        TextView noDataTextView = bar1.findViewById(R.id.tv_no_data);
        TextView dateTextView = bar1.findViewById(R.id.tv_date_value);
        BlueYellowGrayHorizontalBarView barView = bar1.findViewById(R.id.cv_blue_yellow_gray_horizontal_bar_view);

        dateTextView.setText(dateAndValue[0]);
        // The patch width is set even when the row ends up showing no data.
        barView.setPatchWidth(budgetWidth[0]);
        // A row counts as empty when all three pixel widths are zero, which also happens for small
        // nonzero totals. For example, 0.5 on an 800 px bar with a scale of 500 is 0.8 px,
        // truncated to 0.
        if (foodWidth[0] == 0 && beverageWidth[0] == 0 && otherWidth[0] == 0) {

            noDataTextView.setVisibility(View.VISIBLE);
            dateTextView.setVisibility(View.INVISIBLE);
            barView.setVisibility(View.INVISIBLE);
        } else {
            noDataTextView.setVisibility(View.INVISIBLE);
            dateTextView.setVisibility(View.VISIBLE);

            barView.setVisibility(View.VISIBLE);
        }

        // The local variables are reused for the second row, looked up inside bar2.
        noDataTextView = bar2.findViewById(R.id.tv_no_data);
        dateTextView = bar2.findViewById(R.id.tv_date_value);
        BlueYellowGrayHorizontalBarView barView2 = bar2.findViewById(R.id.cv_blue_yellow_gray_horizontal_bar_view);

        dateTextView.setText(dateAndValue[1]);
        barView2.setPatchWidth(budgetWidth[1]);
        if (foodWidth[1] == 0 && beverageWidth[1] == 0 && otherWidth[1] == 0) {

            noDataTextView.setVisibility(View.VISIBLE);
            dateTextView.setVisibility(View.INVISIBLE);
            barView2.setVisibility(View.INVISIBLE);
        } else {
            noDataTextView.setVisibility(View.INVISIBLE);
            dateTextView.setVisibility(View.VISIBLE);

            barView2.setVisibility(View.VISIBLE);
        }
// bar graphs animation
        if (showAnimation) {

            // The start widths are the ones the holder carried before this update's scaling
            // replaced them, so each bar grows or shrinks from its last shown size.
            barView.setStartWidths(prevFoodWidth[0], prevBeverageWidth[0], prevOtherWidth[0]);
            barView.setFinalWidths(foodWidth[0], beverageWidth[0], otherWidth[0]);

            barView2.setStartWidths(prevFoodWidth[1], prevBeverageWidth[1], prevOtherWidth[1]);
            barView2.setFinalWidths(foodWidth[1], beverageWidth[1], otherWidth[1]);

            // Both bars start animating only after both have their start and final widths set.
            barView.animateBar();
            barView2.animateBar();
        } else {

            // Without animation, only the final widths are set, and invalidate asks for a redraw
            // so the bars jump straight to their new size.
            barView.setFinalWidths(foodWidth[0], beverageWidth[0], otherWidth[0]);
            barView.invalidate();

            barView2.setFinalWidths(foodWidth[1], beverageWidth[1], otherWidth[1]);
            barView2.invalidate();
        }
    }

    /**
     * The listener receives the row totals as double values copied at this moment, so later
     * changes to the arrays do not reach it. A later update attaches a new listener in place of
     * this one.
     */
    private void setUpTooltip() {
        View.OnTouchListener barTouchListener = new SalesGraph2BarTouchListener(bar1, bar2,
                foodTotal[0], beverageTotal[0], otherTotal[0],
                foodTotal[1], beverageTotal[1], otherTotal[1],
                graphContainer, tooltip, selectedCurrency, totalBudget[0], totalBudget[1]);
        // The touch listener is attached to the whole graph container and is given both bar views,
        // the tooltip view and the selected currency.
        graphContainer.setOnTouchListener(barTouchListener);
    }

}
