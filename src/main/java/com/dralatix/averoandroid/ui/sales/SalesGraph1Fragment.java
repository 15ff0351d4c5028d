/*
 * Builds a two-bar horizontal sales graph. bar1 shows food, beverage and other totals for the
 * chosen period, and bar2 shows the totals from a second list, captioned with R.string.sdly; each
 * bar has a budget marker, and the graph also shows a variance percentage and four axis labels.
 * initialize reads every filter from default SharedPreferences. update then runs five steps whose
 * results pass through shared two-slot arrays, slot 0 for bar1 and slot 1 for bar2. The first
 * update waits for layout because bar widths scale to the container's measured width, and previous
 * widths travel in the argument holder so bars can animate from them.
 */
package com.dralatix.averoandroid.ui.sales;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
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
import com.dralatix.averoandroid.widgets.BlueYellowGrayBlackPatchHorizontalBarView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * The update steps take no parameters and return nothing; every step reads and overwrites instance
 * fields, so the call order inside update is the only thing carrying data from one step to the
 * next.
 */
public class SalesGraph1Fragment extends Fragment {

    /**
     * Inflated layout root; initialize looks up every view under it, so it must be assigned before
     * initialize runs.
     */
    private View rootView;
    /**
     * Container whose measured getWidth sets the pixel scale of every bar; it also receives the
     * tooltip touch listener in setUpTooltip.
     */
    private View graphContainer;
    /**
     * Row views for the two bars; each holds its own tv_no_data, tv_date_value and bar view
     * children, which setWidths looks up again on every call.
     */
    private View bar1;
    private View bar2;
    /**
     * Shows the percentage change of slot 0 against slot 1; calculateVariance leaves it untouched
     * when none of its cases match.
     */
    private TextView varianceValueTextView;
    /**
     * Axis labels set, from value 1 to value 4, to a quarter, a half, three quarters and all of
     * the rounded scale maximum.
     */
    private TextView xAxisValue1;
    private TextView xAxisValue2;
    private TextView xAxisValue3;
    private TextView xAxisValue4;
    /**
     * Shown in place of the axis labels and both bars when the largest actual or budget total
     * truncates to 0 as an int.
     */
    private TextView wholeGraphNoDataTextView;
    private TextView titleTextView;
    /**
     * Starts invisible; showing and placing it is left to SalesGraph1BarTouchListener.
     */
    private View tooltip;
    /**
     * Compared with R.string.net and R.string.gross; in net mode promos are subtracted from
     * category totals and the captions and variance use the summed net amounts instead.
     */
    private String grossOrNet;
    /**
     * Each two-slot array holds bar1's value at index 0 and bar2's at index 1, already passed
     * through the currency conversion.
     */
    private double[] foodTotal;
    private double[] beverageTotal;
    private double[] otherTotal;
    /**
     * Summed from the NetAmount fields only in net mode: totalNetAmount for bar1's sales list, the
     * SDLY pair for bar2's lists, the Budget pair for budget lists. They are zeroed at the start
     * of each pass because they outlive a single call.
     */
    double totalNetAmount, totalNetAmountSDLY, totalBudgetNetAmount, totalBudgetNetAmountSDLY;
    /**
     * Sum of food, beverage and other per slot, written in calculateScaleAndBarWidth; gross-mode
     * variance reads it, so that step must run first.
     */
    private double[] grandTotal;
    /**
     * Combined budget of all three categories per slot; it places the budget marker and also
     * counts toward the scale maximum.
     */
    private double[] budgetTotal;
    /**
     * Pixel widths per slot; a slot whose three category widths are all zero makes setWidths show
     * that bar's no-data text.
     */
    private int[] foodWidth;
    private int[] beverageWidth;
    private int[] otherWidth;
    private int[] budgetWidth;
    /**
     * Widths read back from the argument holder before the new ones overwrite it; animated bars
     * start from these.
     */
    private int[] prevFoodWidth;
    private int[] prevBeverageWidth;
    private int[] prevOtherWidth;
    /**
     * Bar captions: slot 0 holds the range prefix, the date or date span and the total; slot 1
     * holds the R.string.sdly text and its total.
     */
    private String[] dateAndValue;
    /**
     * Key for the business whose currency is the source currency passed to every conversion.
     */
    private String businessId;
    /**
     * Business currency, given as the first currency to every CurrencyHelper.convertCurrencyValue
     * call.
     */
    private String currencyCode;
    /**
     * Currency chosen in preferences; a stored or default value of "None" is replaced by the
     * business currency in initialize.
     */
    private String selectedCurrency;


    /**
     * Holder taken from the "prev_width" argument in calculateScaleAndBarWidth; its prev width
     * arrays are read and then overwritten with the widths just computed.
     */
    private SalesGraphPrevWidthHolder salesGraphPrevWidthHolder;
    /**
     * Set from setUserVisibleHint; when true, setWidths animates from the previous widths,
     * otherwise it draws the final widths directly.
     */
    private boolean showAnimation;
    /**
     * Guards the global layout callback so update runs only once per created view, although layout
     * passes repeat.
     */
    private boolean created;
    /**
     * Copied from the net sums only in net mode, and calculateVariance reads them only in net
     * mode, so the two uses stay paired.
     */
    private double grandTotalNetAmount, grandTotalNetAmountSDLY;
    /**
     * Per-category budget per slot, with budget promos subtracted in net mode; the tooltip
     * listener is the only reader.
     */
    private double[] foodBudget;
    private double[] beverageBudget;
    private double[] otherBudget;

    /**
     * Sales list for bar2 (slot 1), picked from the sales parent list; if date parsing fails
     * during selection it keeps whatever list it held before.
     */
    private List<SalesItem> salesItemList = new ArrayList<>();
    private List<SalesBudgetItem> budgetItemList = new ArrayList<>();
    /**
     * Loop cursors shared by all four accumulation loops; after a loop each still holds the last
     * item it visited.
     */
    private SalesItem salesItem;
    private SalesBudgetItem budgetItem;
    /**
     * Chooses which field set of each item is summed: daily, week_to_date, month_to_date or
     * year_to_date; any other value adds nothing to any sum.
     */
    private String dateRange;

    /**
     * Filter sets: an item passes if the set contains the R.string.all text or the item's own
     * value. These sets, dateRange and grossOrNet are dereferenced without null checks, so the
     * preferences must hold them before update runs.
     */
    private HashSet<String> mealPeriod;
    private HashSet<String> revenueCenter;
    /**
     * Must be yyyyMMdd strings, since they are parsed with that pattern and sliced at positions
     * 0-4, 4-6 and 6-8 for captions.
     */
    private String startDate;
    private String endDate;

    /**
     * Stores the holder under "prev_width", the key calculateScaleAndBarWidth reads with
     * getArguments; a fragment built without this factory has no arguments to read.
     */
    public static SalesGraph1Fragment newInstance(SalesGraphPrevWidthHolder salesGraphPrevWidthHolder) {
        SalesGraph1Fragment salesGraph1Fragment = new SalesGraph1Fragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("prev_width", salesGraphPrevWidthHolder);
        salesGraph1Fragment.setArguments(bundle);

        return salesGraph1Fragment;
    }

    /**
     * Inflates the layout, binds views and reads preferences, then defers update to the first
     * global layout so graphContainer.getWidth returns a measured width rather than 0.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(
                R.layout.sales_graph_1, container, false);
        setHasOptionsMenu(true);

        initialize();
        // Reset for each new view so a recreated view also gets exactly one update after its first
        // layout.
        created = false;

        // The listener stays registered; later layout passes still call it but do nothing because
        // created is already true.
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
     * Records visibility for the animation choice; the value counts only when setWidths runs,
     * which is during update.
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

    // only call after both created method and getargument
    void update() {
        // Sets the title, then runs the steps in dependency order: totals feed the scale, the
        // scale step fills grandTotal for gross variance, widths need the scale and captions, and
        // the tooltip takes the final totals.
        if (grossOrNet.equals(getString(R.string.net))) {
            titleTextView.setText(getString(R.string.total_net_sales));
        } else {
            titleTextView.setText(getString(R.string.total_gross_sales));
        }

        calculateTotalsAndBarDisplays();
        calculateScaleAndBarWidth();
        calculateVariance();

        setWidths();
        setUpTooltip();
    }

    /**
     * Binds child views, creates every two-slot array at zero and loads filter state. It runs
     * before any layout, so nothing here depends on view sizes.
     */
    private void initialize() {
        // Each bar row is looked up once here; setWidths later searches inside these rows for
        // children that share the same ids.
        bar1 = rootView.findViewById(R.id.rl_bar1);
        bar2 = rootView.findViewById(R.id.rl_bar2);
        varianceValueTextView = rootView.findViewById(R.id.tv_variance_value);
        xAxisValue1 = rootView.findViewById(R.id.tv_x_axis_value_1);
        xAxisValue2 = rootView.findViewById(R.id.tv_x_axis_value_2);
        xAxisValue3 = rootView.findViewById(R.id.tv_x_axis_value_3);
        xAxisValue4 = rootView.findViewById(R.id.tv_x_axis_value_4);
        wholeGraphNoDataTextView = rootView.findViewById(R.id.tv_whole_graph_no_data);
        titleTextView = rootView.findViewById(R.id.tv_title);

        graphContainer = rootView.findViewById(R.id.rl_graph_container);
        tooltip = rootView.findViewById(R.id.ll_tooltip);
        tooltip.setVisibility(View.INVISIBLE);

        // All two-slot arrays start at zero so a slot a pass never writes still reads as zero.
        foodTotal = new double[2];
        foodTotal[0] = 0;
        foodTotal[1] = 0;
        beverageTotal = new double[2];
        beverageTotal[0] = 0;
        beverageTotal[1] = 0;
        otherTotal = new double[2];
        otherTotal[0] = 0;
        otherTotal[1] = 0;
        grandTotal = new double[2];
        grandTotal[0] = 0;
        grandTotal[1] = 0;
        budgetTotal = new double[2];
        budgetTotal[0] = 0;
        budgetTotal[1] = 0;
        foodBudget = new double[2];
        foodBudget[0] = 0;
        foodBudget[1] = 0;
        beverageBudget = new double[2];
        beverageBudget[0] = 0;
        beverageBudget[1] = 0;
        otherBudget = new double[2];
        otherBudget[0] = 0;
        otherBudget[1] = 0;

        foodWidth = new int[2];
        foodWidth[0] = 0;
        foodWidth[1] = 0;
        beverageWidth = new int[2];
        beverageWidth[0] = 0;
        beverageWidth[1] = 0;
        otherWidth = new int[2];
        otherWidth[0] = 0;
        otherWidth[1] = 0;
        budgetWidth = new int[2];
        budgetWidth[0] = 0;
        budgetWidth[1] = 0;
        prevFoodWidth = new int[2];
        prevFoodWidth[0] = 0;
        prevFoodWidth[1] = 0;
        prevBeverageWidth = new int[2];
        prevBeverageWidth[0] = 0;
        prevBeverageWidth[1] = 0;
        prevOtherWidth = new int[2];
        prevOtherWidth[0] = 0;
        prevOtherWidth[1] = 0;
        // Empty captions until calculateTotalsAndBarDisplays fills both slots.
        dateAndValue = new String[2];
        dateAndValue[0] = "";
        dateAndValue[1] = "";

        // Every filter comes from default shared preferences; both dates fall back to
        // AnchorDateHelper.calculateDefaultValue when unset.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        startDate = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        endDate = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        // No defaults are given for the range, filter sets, gross or net choice and business, so
        // each is null when never stored.
        dateRange = sharedPreferences.getString("chooseDateRange", null);
        mealPeriod = (HashSet<String>) sharedPreferences.getStringSet("chooseMealPeriod", null);
        revenueCenter = (HashSet<String>) sharedPreferences.getStringSet("chooseRevenueCenter", null);
        grossOrNet = sharedPreferences.getString("chooseGrossOrNet", null);
        businessId = sharedPreferences.getString("chooseBusiness", null);
        // The business currency becomes the source currency for every conversion below.
        currencyCode = AveroApplication.user.getBusinessById(businessId).getCurrency();
        selectedCurrency = sharedPreferences.getString("chooseCurrency", "None");
        // With no explicit choice, the selected currency equals the business currency, so both
        // currency arguments of each conversion are the same.
        if (selectedCurrency.equals("None")) {
            selectedCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();
        }
    }

    /**
     * Reformats a yyyy-MM-dd hh:mm:ss string to hh:mm a; for example, a time part of 03:15:00
     * gives 03:15 followed by the default locale's AM marker. On any exception it logs the error
     * and returns the input string unchanged.
     */
    private String parseDatetoTime(String inputDateString) {
        String time;
        try {
            // hh is the 1-12 hour field, and no AM/PM marker is parsed, so the parsed time of day
            // falls in the morning half.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date date = inputFormat.parse(inputDateString);
            SimpleDateFormat outputformat = new SimpleDateFormat("hh:mm a");

            time = outputformat.format(date);
        } catch (Exception e) {
            time = inputDateString;
            Log.e("avero", "Exception : " + e);
        }
        return time;

    }

    /**
     * Fills slot 0 of every total array and dateAndValue[0] from one pair of sales and budget
     * lists, then slot 1 and dateAndValue[1] from a second pair. Each pass filters items by meal
     * period and revenue center, sums the fields for the chosen range, subtracts promos in net
     * mode and converts each finished sum with CurrencyHelper.convertCurrencyValue. In net mode it
     * also sets the net pair read by calculateVariance.
     */
    private void calculateTotalsAndBarDisplays() {
        Log.e("KYS", "KYS calculateTotalsAndBarDisplays");
        List<SalesItem> salesItemListFirstBar = new ArrayList<>();
        List<SalesBudgetItem> budgetItemListFirstBar = new ArrayList<>();


        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try {
            // A single day pairs parent index 0 for bar1 with index 6 for bar2, so both parent
            // lists need at least seven entries or get throws IndexOutOfBoundsException.
            if (startDate.equals(endDate)) {
                Log.e("KYS", "KYS startDate = endDate");
                salesItemList = AveroApplication.sales.getSalesParentList().get(6);
                budgetItemList = AveroApplication.sales.getBudgetParentList().get(6);
                Log.e("KYS", "KYS salesItemList: " + salesItemList.size() + "budgetItemList: " + budgetItemList.size());
                salesItemListFirstBar = AveroApplication.sales.getSalesParentList().get(0);
                budgetItemListFirstBar = AveroApplication.sales.getBudgetParentList().get(0);
                Log.e("KYS", "KYS salesItemListFirstBar: " + salesItemListFirstBar.size() + " budgetItemListFirstBar: " + budgetItemListFirstBar.size());

            } else {
                Log.e("KYS", "KYS startDate != endDate");
                // Otherwise the range is placed against the default anchor instant; the yyyyMMdd
                // parses fall at midnight in the default time zone and are compared with the full
                // calendar time.
                long defaultValue = AnchorDateHelper.calculateDefaultValue();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(defaultValue);

                // Start on or after the anchor and end after it: bar1 takes parent index 1 and
                // bar2 index 0, the reverse of the other two branches.
                if ((sdf.parse(startDate).equals(calendar.getTime()) || sdf.parse(startDate).after(calendar.getTime())) &&
                        (sdf.parse(endDate).after(calendar.getTime()))) {
                    Log.e("KYS", "KYS startDate != endDate if");
                    salesItemList = AveroApplication.sales.getSalesParentList().get(0);
                    budgetItemList = AveroApplication.sales.getBudgetParentList().get(0);

                    Log.e("KYS", "KYS salesItemList: " + salesItemList.size() + "budgetItemList: " + budgetItemList.size());
                    salesItemListFirstBar = AveroApplication.sales.getSalesParentList().get(1);
                    budgetItemListFirstBar = AveroApplication.sales.getBudgetParentList().get(1);
                    Log.e("KYS", "KYS salesItemListFirstBar: " + salesItemListFirstBar.size() + " budgetItemListFirstBar: " + budgetItemListFirstBar.size());


                } else if ((sdf.parse(startDate).equals(calendar.getTime()) || sdf.parse(startDate).before(calendar.getTime())) &&
                        (sdf.parse(endDate).after(calendar.getTime()))) {
                    // Start on or before the anchor and end after it: bar1 takes index 0 and bar2
                    // index 1.
                    Log.e("KYS", "KYS startDate != endDate else_if");
                    salesItemList = AveroApplication.sales.getSalesParentList().get(1);
                    budgetItemList = AveroApplication.sales.getBudgetParentList().get(1);

                    Log.e("KYS", "KYS salesItemList: " + salesItemList.size() + "budgetItemList: " + budgetItemList.size());

                    salesItemListFirstBar = AveroApplication.sales.getSalesParentList().get(0);
                    budgetItemListFirstBar = AveroApplication.sales.getBudgetParentList().get(0);
                    Log.e("KYS", "KYS salesItemListFirstBar: " + salesItemListFirstBar.size() + " budgetItemListFirstBar: " + budgetItemListFirstBar.size());


                } else {
                    // Every remaining case, such as an end on or before the anchor, uses the same
                    // indices as the branch above.
                    Log.e("KYS", "KYS startDate != endDate else");
                    salesItemList = AveroApplication.sales.getSalesParentList().get(1);
                    budgetItemList = AveroApplication.sales.getBudgetParentList().get(1);

                    Log.e("KYS", "KYS salesItemList: " + salesItemList + "budgetItemList: " + budgetItemList);
                    salesItemListFirstBar = AveroApplication.sales.getSalesParentList().get(0);
                    budgetItemListFirstBar = AveroApplication.sales.getBudgetParentList().get(0);

                    Log.e("KYS", "KYS salesItemListFirstBar: " + salesItemListFirstBar.size() + " budgetItemListFirstBar: " + budgetItemListFirstBar.size());

                }
            }
        } catch (ParseException e) {
            // On a parse failure the first-bar lists stay empty, so slot 0 sums to zero, while
            // salesItemList and budgetItemList keep their previous contents.
            e.printStackTrace();
        }


        // Slot 0 accumulators; the two field totals are zeroed explicitly because, unlike the
        // locals, they keep values from the last update.
        totalNetAmount = 0;
        totalBudgetNetAmount = 0;
        double currFoodTotal = 0;
        double currBeverageTotal = 0;
        double currOtherTotal = 0;
        Log.e("KYS", "KYS salesItemListFirstBar.size: " + salesItemListFirstBar.size());

        double currBudgetTotal = 0;
        double currFoodBudget = 0;
        double currBeverageBudget = 0;
        double currOtherBudget = 0;
        // A null field is skipped, but a non-numeric string makes Double.parseDouble throw
        // NumberFormatException, which nothing in this method catches.
        for (int i = 0; i < salesItemListFirstBar.size(); i++) {

            salesItem = salesItemListFirstBar.get(i);
            Log.e("kar", "kar salesItemListFirstBar: " + salesItem);
            // if all or contains set we do the following (otherwise skip)
            if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(salesItem.getMealPeriod())) {
                // Both filters must pass; a set containing the R.string.all text lets every item
                // through regardless of its own value.
                if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(salesItem.getRevenueCenter())) {
                    Log.e("KYS", "KYS in if");
                    // Gross amounts come from exactly one field set per item, picked by dateRange;
                    // an unmatched range leaves all three sums unchanged.
                    if (dateRange.equals(getString(R.string.daily))) {
                        if (salesItem.getDailyFood() != null) {
                            currFoodTotal += Double.parseDouble(salesItem.getDailyFood());

                        }
                        if (salesItem.getDailyBeverage() != null) {
                            currBeverageTotal += Double.parseDouble(salesItem.getDailyBeverage());
                        }
                        if (salesItem.getDailyOther() != null) {
                            currOtherTotal += Double.parseDouble(salesItem.getDailyOther());
                        }
                    } else if (dateRange.equals(getString(R.string.week_to_date))) {
                        if (salesItem.getWeeklyFood() != null) {
                            currFoodTotal += Double.parseDouble(salesItem.getWeeklyFood());
                        }
                        if (salesItem.getWeeklyBeverage() != null) {
                            currBeverageTotal += Double.parseDouble(salesItem.getWeeklyBeverage());
                        }
                        if (salesItem.getWeeklyOther() != null) {
                            currOtherTotal += Double.parseDouble(salesItem.getWeeklyOther());
                        }
                    } else if (dateRange.equals(getString(R.string.month_to_date))) {
                        if (salesItem.getMonthlyFood() != null) {
                            currFoodTotal += Double.parseDouble(salesItem.getMonthlyFood());
                        }
                        if (salesItem.getMonthlyBeverage() != null) {
                            currBeverageTotal += Double.parseDouble(salesItem.getMonthlyBeverage());
                        }
                        if (salesItem.getMonthlyOther() != null) {
                            currOtherTotal += Double.parseDouble(salesItem.getMonthlyOther());
                        }
                    } else if (dateRange.equals(getString(R.string.year_to_date))) {
                        if (salesItem.getYearlyFood() != null) {
                            currFoodTotal += Double.parseDouble(salesItem.getYearlyFood());
                        }
                        if (salesItem.getYearlyBeverage() != null) {
                            currBeverageTotal += Double.parseDouble(salesItem.getYearlyBeverage());
                        }
                        if (salesItem.getYearlyOther() != null) {
                            currOtherTotal += Double.parseDouble(salesItem.getYearlyOther());
                        }
                    }
                    //net total
                    if (grossOrNet.equals(getString(R.string.net))) {
                        // In net mode the item's net amount is summed separately and its promos
                        // are taken off each category, so category sums become gross minus promos;
                        // for example, food 120 with food promos 20 leaves 100.
                        if (dateRange.equals(getString(R.string.daily))) {
                            Log.e("kar", "kar in equalsnet if1bar1 " + salesItem.getDailyNetAmount());
                            if (salesItem.getDailyNetAmount() != null) {
                                totalNetAmount += Double.parseDouble(salesItem.getDailyNetAmount());
                                Log.e("kar", "karsdlydailybar1" + totalNetAmount);

                            }
                            if (salesItem.getDailyFoodPromos() != null) {
                                currFoodTotal -= Double.parseDouble(salesItem.getDailyFoodPromos());
                            }
                            if (salesItem.getDailyBeveragePromos() != null) {
                                currBeverageTotal -= Double.parseDouble(salesItem.getDailyBeveragePromos());
                            }
                            if (salesItem.getDailyOtherPromos() != null) {
                                currOtherTotal -= Double.parseDouble(salesItem.getDailyOtherPromos());
                            }
                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            if (salesItem.getWeeklyNetAmount() != null) {
                                totalNetAmount += Double.parseDouble(salesItem.getWeeklyNetAmount());
                                Log.e("kar", "karsdlyweek1" + totalNetAmount);
                            }
                            if (salesItem.getWeeklyFoodPromos() != null) {
                                currFoodTotal -= Double.parseDouble(salesItem.getWeeklyFoodPromos());
                            }
                            if (salesItem.getWeeklyBeveragePromos() != null) {
                                currBeverageTotal -= Double.parseDouble(salesItem.getWeeklyBeveragePromos());
                            }
                            if (salesItem.getWeeklyOtherPromos() != null) {
                                currOtherTotal -= Double.parseDouble(salesItem.getWeeklyOtherPromos());
                            }

                        } else if (dateRange.equals(getString(R.string.month_to_date))) {

                            if (salesItem.getMonthlyNetAmount() != null) {
                                totalNetAmount += Double.parseDouble(salesItem.getMonthlyNetAmount());
                                Log.e("kar", "karsdlymonthly1" + totalNetAmount);
                            }
                            if (salesItem.getMonthlyFoodPromos() != null) {
                                currFoodTotal -= Double.parseDouble(salesItem.getMonthlyFoodPromos());
                            }
                            if (salesItem.getMonthlyBeveragePromos() != null) {
                                currBeverageTotal -= Double.parseDouble(salesItem.getMonthlyBeveragePromos());
                            }
                            if (salesItem.getMonthlyOtherPromos() != null) {
                                currOtherTotal -= Double.parseDouble(salesItem.getMonthlyOtherPromos());
                            }
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {

                            if (salesItem.getYearlyNetAmount() != null) {
                                totalNetAmount += Double.parseDouble(salesItem.getYearlyNetAmount());
                                Log.e("kar", "karsdlyyear1" + totalNetAmount);

                            }

                            if (salesItem.getYearlyFoodPromos() != null) {
                                currFoodTotal -= Double.parseDouble(salesItem.getYearlyFoodPromos());
                            }
                            if (salesItem.getYearlyBeveragePromos() != null) {
                                currBeverageTotal -= Double.parseDouble(salesItem.getYearlyBeveragePromos());
                            }
                            if (salesItem.getYearlyOtherPromos() != null) {
                                currOtherTotal -= Double.parseDouble(salesItem.getYearlyOtherPromos());
                            }
                        }
                    }
                }
            }
        }

        Log.e("Kar", "KYS budgetItemListFirstBar.size: " + budgetItemListFirstBar.size());
        // Budget items pass the same filters and range choice; each amount is added to both the
        // overall budget and its category, so currBudgetTotal tracks the three category budgets
        // summed.
        for (int i = 0; i < budgetItemListFirstBar.size(); i++) {
            budgetItem = budgetItemListFirstBar.get(i);
            if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(budgetItem.getMealPeriod())) {
                if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(budgetItem.getRevenueCenter())) {

                    if (dateRange.equals(getString(R.string.daily))) {
                        if (budgetItem.getDailyFood() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getDailyFood());
                            currFoodBudget += Double.parseDouble(budgetItem.getDailyFood());
                        }

                        if (budgetItem.getDailyBeverage() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getDailyBeverage());
                            currBeverageBudget += Double.parseDouble(budgetItem.getDailyBeverage());
                        }
                        if (budgetItem.getDailyOther() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getDailyOther());
                            currOtherBudget += Double.parseDouble(budgetItem.getDailyOther());
                        }
                    } else if (dateRange.equals(getString(R.string.week_to_date))) {
                        if (budgetItem.getWeeklyFood() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getWeeklyFood());
                            currFoodBudget += Double.parseDouble(budgetItem.getWeeklyFood());
                        }
                        if (budgetItem.getWeeklyBeverage() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getWeeklyBeverage());
                            currBeverageBudget += Double.parseDouble(budgetItem.getWeeklyBeverage());
                        }
                        if (budgetItem.getWeeklyOther() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getWeeklyOther());
                            currOtherBudget += Double.parseDouble(budgetItem.getWeeklyOther());
                        }
                    } else if (dateRange.equals(getString(R.string.month_to_date))) {
                        if (budgetItem.getMonthlyFood() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getMonthlyFood());
                            currFoodBudget += Double.parseDouble(budgetItem.getMonthlyFood());
                        }
                        if (budgetItem.getMonthlyBeverage() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getMonthlyBeverage());
                            currBeverageBudget += Double.parseDouble(budgetItem.getMonthlyBeverage());
                        }
                        if (budgetItem.getMonthlyOther() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getMonthlyOther());
                            currOtherBudget += Double.parseDouble(budgetItem.getMonthlyOther());
                        }
                    } else if (dateRange.equals(getString(R.string.year_to_date))) {
                        if (budgetItem.getYearlyFood() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getYearlyFood());
                            currFoodBudget += Double.parseDouble(budgetItem.getYearlyFood());
                        }
                        if (budgetItem.getYearlyBeverage() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getYearlyBeverage());
                            currBeverageBudget += Double.parseDouble(budgetItem.getYearlyBeverage());
                        }
                        if (budgetItem.getYearlyOther() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getYearlyOther());
                            currOtherBudget += Double.parseDouble(budgetItem.getYearlyOther());
                        }
                    }

                    // Net mode subtracts budget promos from the overall and category budgets
                    // together, keeping them in step, and sums budget net amounts separately.
                    if (grossOrNet.equals(getString(R.string.net))) {
                        if (dateRange.equals(getString(R.string.daily))) {
                            if (budgetItem.getDailyNetAmount() != null) {
                                totalBudgetNetAmount += Double.parseDouble(budgetItem.getDailyNetAmount());
                                Log.e("kar", "karsdlydailybudget1" + totalBudgetNetAmount);

                            }
                            if (budgetItem.getDailyFoodPromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getDailyFoodPromos());
                                currFoodBudget -= Double.parseDouble(budgetItem.getDailyFoodPromos());
                            }
                            if (budgetItem.getDailyBeveragePromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getDailyBeveragePromos());
                                currBeverageBudget -= Double.parseDouble(budgetItem.getDailyBeveragePromos());
                            }
                            if (budgetItem.getDailyOtherPromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getDailyOtherPromos());
                                currOtherBudget -= Double.parseDouble(budgetItem.getDailyOtherPromos());
                            }
                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            if (budgetItem.getWeeklyNetAmount() != null) {
                                totalBudgetNetAmount += Double.parseDouble(budgetItem.getWeeklyNetAmount());
                            }
                            if (budgetItem.getWeeklyFoodPromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getWeeklyFoodPromos());
                                currFoodBudget -= Double.parseDouble(budgetItem.getWeeklyFoodPromos());
                            }
                            if (budgetItem.getWeeklyBeveragePromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getWeeklyBeveragePromos());
                                currBeverageBudget -= Double.parseDouble(budgetItem.getWeeklyBeveragePromos());
                            }
                            if (budgetItem.getWeeklyOtherPromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getWeeklyOtherPromos());
                                currOtherBudget -= Double.parseDouble(budgetItem.getWeeklyOtherPromos());
                            }
                        } else if (dateRange.equals(getString(R.string.month_to_date))) {
                            if (budgetItem.getMonthlyNetAmount() != null) {
                                totalBudgetNetAmount += Double.parseDouble(budgetItem.getMonthlyNetAmount());
                            }
                            if (budgetItem.getMonthlyFoodPromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getMonthlyFoodPromos());
                                currFoodBudget -= Double.parseDouble(budgetItem.getMonthlyFoodPromos());
                            }
                            if (budgetItem.getMonthlyBeveragePromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getMonthlyBeveragePromos());
                                currBeverageBudget -= Double.parseDouble(budgetItem.getMonthlyBeveragePromos());
                            }
                            if (budgetItem.getMonthlyOtherPromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getMonthlyOtherPromos());
                                currOtherBudget -= Double.parseDouble(budgetItem.getMonthlyOtherPromos());
                            }

                        } else if (dateRange.equals(getString(R.string.year_to_date))) {
                            if (budgetItem.getYearlyNetAmount() != null) {
                                totalBudgetNetAmount += Double.parseDouble(budgetItem.getYearlyNetAmount());
                            }
                            if (budgetItem.getYearlyFoodPromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getYearlyFoodPromos());
                                currFoodBudget -= Double.parseDouble(budgetItem.getYearlyFoodPromos());
                            }
                            if (budgetItem.getYearlyBeveragePromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getYearlyBeveragePromos());
                                currBeverageBudget -= Double.parseDouble(budgetItem.getYearlyBeveragePromos());
                            }
                            if (budgetItem.getYearlyOtherPromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getYearlyOtherPromos());
                                currOtherBudget -= Double.parseDouble(budgetItem.getYearlyOtherPromos());
                            }
                        }
                    }


                }
            }
        }

        // Conversion is applied once to each finished sum rather than per item, with the same
        // currency pair for every value.
        currFoodTotal = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currFoodTotal);
        currBeverageTotal = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currBeverageTotal);
        currOtherTotal = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currOtherTotal);
        currBudgetTotal = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currBudgetTotal);

        currFoodBudget = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currFoodBudget);
        currBeverageBudget = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currBeverageBudget);
        currOtherBudget = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currOtherBudget);
        totalNetAmount = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, totalNetAmount);
        totalBudgetNetAmount = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, totalBudgetNetAmount);

        Log.e("kar", "karnetbar1" + totalNetAmount);

        // Slot 0 is what bar1 draws and what the tooltip reports for the first bar.
        foodTotal[0] = currFoodTotal;
        beverageTotal[0] = currBeverageTotal;
        otherTotal[0] = currOtherTotal;
        budgetTotal[0] = currBudgetTotal;

        foodBudget[0] = currFoodBudget;
        beverageBudget[0] = currBeverageBudget;
        otherBudget[0] = currOtherBudget;

        // Caption prefix: empty for daily and for an unknown range, otherwise the R.string.wtd,
        // mtd or ytd text.
        String updateDateRange = "";
        if (dateRange.equals(getString(R.string.daily))) {
            updateDateRange = "";
        } else if (dateRange.equals(getString(R.string.week_to_date))) {
            updateDateRange = getString(R.string.wtd);
        } else if (dateRange.equals(getString(R.string.month_to_date))) {
            updateDateRange = getString(R.string.mtd);
        } else if (dateRange.equals(getString(R.string.year_to_date))) {
            updateDateRange = getString(R.string.ytd);
        }

        // A single day captions with endDate only; its yyyyMMdd parts are sliced and parsed, so a
        // day of 07 prints as 7, and the month number goes to AnchorDateHelper.getMonthName.
        if (startDate.equals(endDate)) {

            // Gross captions show the three converted category totals added together; net captions
            // show the converted totalNetAmount. Both are cast to float before formatting.
            if (grossOrNet.equals(getResources().getString(R.string.gross))) {
                dateAndValue[0] = updateDateRange + "  " +
                        AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) + " " + Integer.parseInt(endDate.substring(6, 8)) +
                        ", " + Integer.parseInt(endDate.substring(0, 4)) + ":  " +
                        CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) (currFoodTotal + currBeverageTotal + currOtherTotal), 2, 2);

                Log.e("kar", "kargrossbar1" + dateAndValue[0]);

            } else {
                dateAndValue[0] = updateDateRange + "  " +
                        AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) + " " + Integer.parseInt(endDate.substring(6, 8)) +
                        ", " + Integer.parseInt(endDate.substring(0, 4)) + ":  " +
                        CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) totalNetAmount, 2, 2);

                Log.e("kar", "kargrossbar1" + dateAndValue[0]);
            }
        } else {
            // A span formats both ends the same way and joins them with a hyphen, keeping the
            // range prefix in front.
            String formattedStartDate = AnchorDateHelper.getMonthName(Integer.parseInt(startDate.substring(4, 6))) + " " + Integer.parseInt(startDate.substring(6, 8)) +
                    ", " + Integer.parseInt(startDate.substring(0, 4));
            String formattedEndDate = AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) + " " + Integer.parseInt(endDate.substring(6, 8)) +
                    ", " + Integer.parseInt(endDate.substring(0, 4));
            if (grossOrNet.equals(getResources().getString(R.string.gross))) {
                dateAndValue[0] = updateDateRange + "  " + formattedStartDate + "-" + formattedEndDate + ":  " +
                        CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) (currFoodTotal + currBeverageTotal + currOtherTotal), 2, 2);

            } else {
                dateAndValue[0] = updateDateRange + "  " + formattedStartDate + "-" + formattedEndDate + ":  " +
                        CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) totalNetAmount, 2, 2);

            }
        }

        Log.e("kar", "kar salesItemList size: " + salesItemList.size());

        //compare
        totalNetAmountSDLY = 0;
        // The second pass mirrors the first over salesItemList and budgetItemList, writing slot 1
        // and the net totals whose names end in SDLY; every accumulator restarts from zero.
        totalBudgetNetAmountSDLY = 0;
        currFoodTotal = 0;
        currBeverageTotal = 0;
        currOtherTotal = 0;
        currBudgetTotal = 0;
        currFoodBudget = 0;
        currBeverageBudget = 0;
        currOtherBudget = 0;

        // Same filters, range choice, null skipping and promo handling as the slot 0 sales loop.
        for (int i = 0; i < salesItemList.size(); i++) {
            salesItem = salesItemList.get(i);
            Log.e("kar", "kar salesItemList: " + salesItem);
            if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(salesItem.getMealPeriod())) {
                if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(salesItem.getRevenueCenter())) {

                    Log.e("kar", "kar in if");
                    if (dateRange.equals(getString(R.string.daily))) {
                        if (salesItem.getDailyFood() != null) {
                            currFoodTotal += Double.parseDouble(salesItem.getDailyFood());

                        }
                        if (salesItem.getDailyBeverage() != null) {
                            currBeverageTotal += Double.parseDouble(salesItem.getDailyBeverage());
                        }
                        if (salesItem.getDailyOther() != null) {
                            currOtherTotal += Double.parseDouble(salesItem.getDailyOther());
                        }
                    } else if (dateRange.equals(getString(R.string.week_to_date))) {
                        if (salesItem.getWeeklyFood() != null) {
                            currFoodTotal += Double.parseDouble(salesItem.getWeeklyFood());
                        }
                        if (salesItem.getWeeklyBeverage() != null) {
                            currBeverageTotal += Double.parseDouble(salesItem.getWeeklyBeverage());
                        }
                        if (salesItem.getWeeklyOther() != null) {
                            currOtherTotal += Double.parseDouble(salesItem.getWeeklyOther());
                        }
                    } else if (dateRange.equals(getString(R.string.month_to_date))) {
                        if (salesItem.getMonthlyFood() != null) {
                            currFoodTotal += Double.parseDouble(salesItem.getMonthlyFood());
                        }
                        if (salesItem.getMonthlyBeverage() != null) {
                            currBeverageTotal += Double.parseDouble(salesItem.getMonthlyBeverage());
                        }
                        if (salesItem.getMonthlyOther() != null) {
                            currOtherTotal += Double.parseDouble(salesItem.getMonthlyOther());
                        }
                    } else if (dateRange.equals(getString(R.string.year_to_date))) {
                        if (salesItem.getYearlyFood() != null) {
                            currFoodTotal += Double.parseDouble(salesItem.getYearlyFood());
                        }
                        if (salesItem.getYearlyBeverage() != null) {
                            currBeverageTotal += Double.parseDouble(salesItem.getYearlyBeverage());
                        }
                        if (salesItem.getYearlyOther() != null) {
                            currOtherTotal += Double.parseDouble(salesItem.getYearlyOther());
                        }
                    }


                    Log.e("kar", "kar in equalsnet if1 " + (grossOrNet.equals(getString(R.string.net))));
                    Log.e("kar", "kar in equalsnet if1 " + (grossOrNet));
                    // Net mode again moves promos out of the category sums and collects the net
                    // amount into totalNetAmountSDLY.
                    if (grossOrNet.equals(getString(R.string.net))) {
                        Log.e("kar", "kar in equalsnet if");
                        if (dateRange.equals(getString(R.string.daily))) {
                            Log.e("kar", "kar in equalsnet if1 " + salesItem.getDailyNetAmount());
                            Log.e("kar", "kar in equalsnet if1 " + salesItem.getDailyFoodPromos());
                            if (salesItem.getDailyNetAmount() != null) {
                                totalNetAmountSDLY += Double.parseDouble(salesItem.getDailyNetAmount());
                                Log.e("kar", "karsdlydailysecondbar" + totalNetAmountSDLY);

                            }
                            if (salesItem.getDailyFoodPromos() != null) {
                                currFoodTotal -= Double.parseDouble(salesItem.getDailyFoodPromos());
                            }
                            if (salesItem.getDailyBeveragePromos() != null) {
                                currBeverageTotal -= Double.parseDouble(salesItem.getDailyBeveragePromos());
                            }
                            if (salesItem.getDailyOtherPromos() != null) {
                                currOtherTotal -= Double.parseDouble(salesItem.getDailyOtherPromos());
                            }
                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            if (salesItem.getWeeklyNetAmount() != null) {
                                totalNetAmountSDLY += Double.parseDouble(salesItem.getWeeklyNetAmount());
                                Log.e("kar", "karsdlyweek" + totalNetAmountSDLY);

                            }
                            if (salesItem.getWeeklyFoodPromos() != null) {
                                currFoodTotal -= Double.parseDouble(salesItem.getWeeklyFoodPromos());
                            }
                            if (salesItem.getWeeklyBeveragePromos() != null) {
                                currBeverageTotal -= Double.parseDouble(salesItem.getWeeklyBeveragePromos());
                            }
                            if (salesItem.getWeeklyOtherPromos() != null) {
                                currOtherTotal -= Double.parseDouble(salesItem.getWeeklyOtherPromos());
                            }

                        } else if (dateRange.equals(getString(R.string.month_to_date))) {

                            if (salesItem.getMonthlyNetAmount() != null) {
                                totalNetAmountSDLY += Double.parseDouble(salesItem.getMonthlyNetAmount());
                                Log.e("kar", "karsdlymonth" + totalNetAmountSDLY);

                            }
                            if (salesItem.getMonthlyFoodPromos() != null) {
                                currFoodTotal -= Double.parseDouble(salesItem.getMonthlyFoodPromos());
                            }
                            if (salesItem.getMonthlyBeveragePromos() != null) {
                                currBeverageTotal -= Double.parseDouble(salesItem.getMonthlyBeveragePromos());
                            }
                            if (salesItem.getMonthlyOtherPromos() != null) {
                                currOtherTotal -= Double.parseDouble(salesItem.getMonthlyOtherPromos());
                            }
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {

                            if (salesItem.getYearlyNetAmount() != null) {
                                totalNetAmountSDLY += Double.parseDouble(salesItem.getYearlyNetAmount());
                                Log.e("kar", "karsdlyyear" + totalNetAmountSDLY);

                            }

                            if (salesItem.getYearlyFoodPromos() != null) {
                                currFoodTotal -= Double.parseDouble(salesItem.getYearlyFoodPromos());
                            }
                            if (salesItem.getYearlyBeveragePromos() != null) {
                                currBeverageTotal -= Double.parseDouble(salesItem.getYearlyBeveragePromos());
                            }
                            if (salesItem.getYearlyOtherPromos() != null) {
                                currOtherTotal -= Double.parseDouble(salesItem.getYearlyOtherPromos());
                            }
                        }
                    }
                }
            }
        }

        // Same budget handling as the slot 0 budget loop, adding into both overall and category
        // budgets.
        for (int i = 0; i < budgetItemList.size(); i++) {

            budgetItem = budgetItemList.get(i);
            Log.e("kar", "karbudgetlist" + budgetItem);
            if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(budgetItem.getMealPeriod())) {
                if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(budgetItem.getRevenueCenter())) {

                    if (dateRange.equals(getString(R.string.daily))) {
                        if (budgetItem.getDailyFood() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getDailyFood());
                            currFoodBudget += Double.parseDouble(budgetItem.getDailyFood());
                        }
                        if (budgetItem.getDailyBeverage() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getDailyBeverage());
                            currBeverageBudget += Double.parseDouble(budgetItem.getDailyBeverage());
                        }
                        if (budgetItem.getDailyOther() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getDailyOther());
                            currOtherBudget += Double.parseDouble(budgetItem.getDailyOther());
                        }
                    } else if (dateRange.equals(getString(R.string.week_to_date))) {
                        if (budgetItem.getWeeklyFood() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getWeeklyFood());
                            currFoodBudget += Double.parseDouble(budgetItem.getWeeklyFood());
                        }
                        if (budgetItem.getWeeklyBeverage() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getWeeklyBeverage());
                            currBeverageBudget += Double.parseDouble(budgetItem.getWeeklyBeverage());
                        }
                        if (budgetItem.getWeeklyOther() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getWeeklyOther());
                            currOtherBudget += Double.parseDouble(budgetItem.getWeeklyOther());
                        }
                    } else if (dateRange.equals(getString(R.string.month_to_date))) {
                        if (budgetItem.getMonthlyFood() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getMonthlyFood());
                            currFoodBudget += Double.parseDouble(budgetItem.getMonthlyFood());
                        }
                        if (budgetItem.getMonthlyBeverage() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getMonthlyBeverage());
                            currBeverageBudget += Double.parseDouble(budgetItem.getMonthlyBeverage());
                        }
                        if (budgetItem.getMonthlyOther() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getMonthlyOther());
                            currOtherBudget += Double.parseDouble(budgetItem.getMonthlyOther());
                        }
                    } else if (dateRange.equals(getString(R.string.year_to_date))) {
                        if (budgetItem.getYearlyFood() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getYearlyFood());
                            currFoodBudget += Double.parseDouble(budgetItem.getYearlyFood());
                        }
                        if (budgetItem.getYearlyBeverage() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getYearlyBeverage());
                            currBeverageBudget += Double.parseDouble(budgetItem.getYearlyBeverage());
                        }
                        if (budgetItem.getYearlyOther() != null) {
                            currBudgetTotal += Double.parseDouble(budgetItem.getYearlyOther());
                            currOtherBudget += Double.parseDouble(budgetItem.getYearlyOther());
                        }
                    }

                    // Budget net amounts for slot 1 go to totalBudgetNetAmountSDLY, and promos
                    // come off the overall and category budgets together.
                    if (grossOrNet.equals(getString(R.string.net))) {
                        if (dateRange.equals(getString(R.string.daily))) {
                            if (budgetItem.getDailyNetAmount() != null) {
                                totalBudgetNetAmountSDLY += Double.parseDouble(budgetItem.getDailyNetAmount());
                                Log.e("kar", "karnetbar2daily" + totalBudgetNetAmountSDLY);

                            }
                            if (budgetItem.getDailyFoodPromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getDailyFoodPromos());
                                currFoodBudget -= Double.parseDouble(budgetItem.getDailyFoodPromos());
                            }
                            if (budgetItem.getDailyBeveragePromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getDailyBeveragePromos());
                                currBeverageBudget -= Double.parseDouble(budgetItem.getDailyBeveragePromos());
                            }
                            if (budgetItem.getDailyOtherPromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getDailyOtherPromos());
                                currOtherBudget -= Double.parseDouble(budgetItem.getDailyOtherPromos());
                            }
                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            if (budgetItem.getWeeklyNetAmount() != null) {
                                totalBudgetNetAmountSDLY += Double.parseDouble(budgetItem.getWeeklyNetAmount());
                                Log.e("kar", "karnetbar2week" + totalBudgetNetAmountSDLY);

                            }
                            if (budgetItem.getWeeklyFoodPromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getWeeklyFoodPromos());
                                currFoodBudget -= Double.parseDouble(budgetItem.getWeeklyFoodPromos());
                            }
                            if (budgetItem.getWeeklyBeveragePromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getWeeklyBeveragePromos());
                                currBeverageBudget -= Double.parseDouble(budgetItem.getWeeklyBeveragePromos());
                            }
                            if (budgetItem.getWeeklyOtherPromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getWeeklyOtherPromos());
                                currOtherBudget -= Double.parseDouble(budgetItem.getWeeklyOtherPromos());
                            }
                        } else if (dateRange.equals(getString(R.string.month_to_date))) {
                            if (budgetItem.getMonthlyNetAmount() != null) {
                                totalBudgetNetAmountSDLY += Double.parseDouble(budgetItem.getMonthlyNetAmount());
                                Log.e("kar", "karnetbar2month" + totalBudgetNetAmountSDLY);

                            }
                            if (budgetItem.getMonthlyFoodPromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getMonthlyFoodPromos());
                                currFoodBudget -= Double.parseDouble(budgetItem.getMonthlyFoodPromos());
                            }
                            if (budgetItem.getMonthlyBeveragePromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getMonthlyBeveragePromos());
                                currBeverageBudget -= Double.parseDouble(budgetItem.getMonthlyBeveragePromos());
                            }
                            if (budgetItem.getMonthlyOtherPromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getMonthlyOtherPromos());
                                currOtherBudget -= Double.parseDouble(budgetItem.getMonthlyOtherPromos());
                            }
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {
                            if (budgetItem.getYearlyNetAmount() != null) {
                                totalBudgetNetAmountSDLY += Double.parseDouble(budgetItem.getYearlyNetAmount());
                                Log.e("kar", "karnetbar2year" + totalBudgetNetAmountSDLY);

                            }
                            if (budgetItem.getYearlyFoodPromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getYearlyFoodPromos());
                                currFoodBudget -= Double.parseDouble(budgetItem.getYearlyFoodPromos());
                            }
                            if (budgetItem.getYearlyBeveragePromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getYearlyBeveragePromos());
                                currBeverageBudget -= Double.parseDouble(budgetItem.getYearlyBeveragePromos());
                            }
                            if (budgetItem.getYearlyOtherPromos() != null) {
                                currBudgetTotal -= Double.parseDouble(budgetItem.getYearlyOtherPromos());
                                currOtherBudget -= Double.parseDouble(budgetItem.getYearlyOtherPromos());
                            }
                        }
                    }


                }
            }
        }


        // Slot 1 sums are converted with the same currency pair as slot 0, so the two bars stay
        // comparable.
        currFoodTotal = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currFoodTotal);
        currBeverageTotal = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currBeverageTotal);
        currOtherTotal = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currOtherTotal);
        currBudgetTotal = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currBudgetTotal);
        currFoodBudget = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currFoodBudget);
        currBeverageBudget = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currBeverageBudget);
        currOtherBudget = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currOtherBudget);
        totalNetAmountSDLY = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, totalNetAmountSDLY);
        totalBudgetNetAmountSDLY = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, totalBudgetNetAmountSDLY);

        Log.e("kar", "karnetamount" + totalNetAmountSDLY);


        // Slot 1 is bar2; its caption carries only the R.string.sdly text and a total, with no
        // date.
        foodTotal[1] = currFoodTotal;
        beverageTotal[1] = currBeverageTotal;
        otherTotal[1] = currOtherTotal;
        budgetTotal[1] = currBudgetTotal;
        foodBudget[1] = currFoodBudget;
        beverageBudget[1] = currBeverageBudget;
        otherBudget[1] = currOtherBudget;

        // Gross uses the converted category sum and net the converted totalNetAmountSDLY, matching
        // how slot 0 was captioned.
        if (grossOrNet.equals(getResources().getString(R.string.gross))) {
            dateAndValue[1] = getString(R.string.sdly) + "  " +
                    CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) (currFoodTotal + currBeverageTotal + currOtherTotal), 2, 2);

            Log.e("kar", "kargross" + dateAndValue[1]);
        } else {
            dateAndValue[1] = getString(R.string.sdly) + "  " +
                    CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) totalNetAmountSDLY, 2, 2);
            Log.e("kar", "karnet" + dateAndValue[1]);

        }

        // The grand net pair changes only in net mode; in gross mode it keeps any earlier values,
        // which calculateVariance does not read in that mode.
        if (grossOrNet.equals(getResources().getString(R.string.net))) {
            grandTotalNetAmount = totalNetAmount;
            grandTotalNetAmountSDLY = totalNetAmountSDLY;

            Log.e("kar", "karsdly" + grandTotalNetAmountSDLY);
        }

    }

    /**
     * Finds the largest actual or budget total across both bars, rounds it up to an axis maximum,
     * labels the axis at quarters of that maximum and turns each total into a pixel width. It must
     * follow layout, since a zero container width makes every bar zero wide, and it must follow
     * calculateTotalsAndBarDisplays, whose slot values it reads.
     */
    private void calculateScaleAndBarWidth() {
        Log.e("KYS", "KYS calculateScaleAndBarWidth");
        // Usable width in pixels: getDimension returns pixels as a float, truncated here before
        // the subtraction.
        int width = graphContainer.getWidth() -
                (int) getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);
        double highest = 0;

        // calculate overall totals and find the highest total stored in grandTotal
        for (int i = 0; i < foodWidth.length; i++) {
            Log.e("KYS", "KYS for foodTotal[i]: " + foodTotal[i]);
            Log.e("KYS", "KYS for beverageTotal[i]: " + beverageTotal[i]);
            Log.e("KYS", "KYS for otherTotal[i]: " + otherTotal[i]);

            // highest starts at 0, so negative totals never raise it; grandTotal is stored here
            // for calculateVariance as well.
            grandTotal[i] = foodTotal[i] + beverageTotal[i] + otherTotal[i];
            Log.e("KYS", "KYS for grandTotal[i]: " + grandTotal[i]);

            if (grandTotal[i] > highest){
                highest = grandTotal[i];
                Log.e("KYS", "KYS if 1 highest: " + highest);
            }
            if (budgetTotal[i] > highest){
                highest = budgetTotal[i];
                Log.e("KYS", "KYS if 2 highest: " + highest);
            }
        }

        // Truncation makes any maximum below 1, such as 0.6, count as no data: the axis labels and
        // both bars hide and the no-data text shows. The scale below is still computed from the
        // real highest.
        int maxOmitted = (int) highest;
        if (maxOmitted == 0) {
            Log.e("KYS", "KYS VISIBLE");
            xAxisValue1.setVisibility(View.INVISIBLE);
            xAxisValue2.setVisibility(View.INVISIBLE);
            xAxisValue3.setVisibility(View.INVISIBLE);
            xAxisValue4.setVisibility(View.INVISIBLE);
            wholeGraphNoDataTextView.setVisibility(View.VISIBLE);
            bar1.setVisibility(View.INVISIBLE);
            bar2.setVisibility(View.INVISIBLE);
        } else {
            Log.e("KYS", "KYS GONE");
            xAxisValue1.setVisibility(View.VISIBLE);
            xAxisValue2.setVisibility(View.VISIBLE);
            xAxisValue3.setVisibility(View.VISIBLE);
            xAxisValue4.setVisibility(View.VISIBLE);
            wholeGraphNoDataTextView.setVisibility(View.GONE);
            bar1.setVisibility(View.VISIBLE);
            bar2.setVisibility(View.VISIBLE);
            Log.e("kar", "karbar" + bar1);
            Log.e("kar", "karbar0" + bar2);
        }

        // round the highest total up to the next multiple of its leading power of ten
        int multiplier = 10;
        int temporary = 10;
        // Grows multiplier until maxOmitted divided by it is at most 9, giving the power of ten of
        // the leading digit with 10 as a floor. For 4321, 432 and 43 exceed 9 but 4 does not, so
        // multiplier ends at 1000. Since the int cast caps at Integer.MAX_VALUE, the loop stops by
        // 10^9 and temporary cannot overflow.
        while (maxOmitted / temporary > 9) {
            multiplier *= 10;
            temporary *= 10;
        }

        // Adding one multiplier and dropping the remainder gives the next multiple strictly above
        // highest: 4321.5 becomes 5321.5, then 5000, and an exact 3000 becomes 4000. The largest
        // total therefore stays below the axis maximum; with highest 0 the maximum is 10.
        double realEighthHighest = highest + multiplier;
        realEighthHighest -= realEighthHighest % multiplier;

        // With a 5000 maximum, value 4 to value 1 show the formatToKMBT forms of 5000, 3750, 2500
        // and 1250.
        xAxisValue4.setText(CurrencyHelper.formatToKMBT(selectedCurrency, realEighthHighest));
        xAxisValue3.setText(CurrencyHelper.formatToKMBT(selectedCurrency, realEighthHighest * 3 / 4));
        xAxisValue2.setText(CurrencyHelper.formatToKMBT(selectedCurrency, realEighthHighest / 2));
        xAxisValue1.setText(CurrencyHelper.formatToKMBT(selectedCurrency, realEighthHighest / 4));


        // Read on every call; a fragment created without newInstance has null arguments and fails
        // here.
        salesGraphPrevWidthHolder = getArguments().getParcelable("prev_width");

        // calculate the width of the bars based on the highest total
        for (int i = 0; i < foodWidth.length; i++) {
            // Old widths are copied out before the same holder slots are overwritten, so the next
            // update with this holder starts from what is drawn now.
            prevFoodWidth[i] = salesGraphPrevWidthHolder.prevFoodWidth[i];
            prevBeverageWidth[i] = salesGraphPrevWidthHolder.prevBeverageWidth[i];
            prevOtherWidth[i] = salesGraphPrevWidthHolder.prevOtherWidth[i];
            // Width equals container width times total over the axis maximum, truncated: with 1000
            // pixels and food 2500 against 5000, foodWidth is 500.
            salesGraphPrevWidthHolder.prevFoodWidth[i] = foodWidth[i] = (int) ((double) width * foodTotal[i] / realEighthHighest);
            salesGraphPrevWidthHolder.prevBeverageWidth[i] = beverageWidth[i] = (int) ((double) width * beverageTotal[i] / realEighthHighest);
            salesGraphPrevWidthHolder.prevOtherWidth[i] = otherWidth[i] = (int) ((double) width * otherTotal[i] / realEighthHighest);
            // Budget widths only position the patch end and are not stored in the holder, so the
            // budget marker has no previous width to animate from.
            budgetWidth[i] = (int) ((double) width * budgetTotal[i] / realEighthHighest);
        }

    }


    /**
     * Net mode compares grandTotalNetAmount with grandTotalNetAmountSDLY, gross mode grandTotal[0]
     * with grandTotal[1]; both show the current value minus the compared one, divided by the
     * compared one and multiplied by 100. A rise of 1234 over 1000 shows +23.4% in green, a drop
     * to 900 from 1000 shows -10% in red, and equal nonzero values show 0% in green. A rise from
     * zero, a drop to zero or two zeros leave the text view unchanged.
     */
    private void calculateVariance() {
        Log.e("KYS", "KYS calculateVariance");
        // At most one decimal place, with at least one integer digit, so 0.25 prints as 0.2 under
        // the default half-even rounding.
        DecimalFormat decimalFormat = new DecimalFormat("#0.#");

        if (grossOrNet.equals(getResources().getString(R.string.net))) {
            if (grandTotalNetAmount > grandTotalNetAmountSDLY && grandTotalNetAmountSDLY != 0) {
                varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
                // The pattern adds no plus sign, so it is prepended for rises; drops get their
                // minus sign from the formatter.
                varianceValueTextView.setText("+" + decimalFormat.format((grandTotalNetAmount - grandTotalNetAmountSDLY) / grandTotalNetAmountSDLY * 100) + "%");
            } else if (grandTotalNetAmount < grandTotalNetAmountSDLY && grandTotalNetAmount != 0) {
                varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
                varianceValueTextView.setText(decimalFormat.format((grandTotalNetAmount - grandTotalNetAmountSDLY) / grandTotalNetAmountSDLY * 100) + "%");
            } else if (grandTotalNetAmount == grandTotalNetAmountSDLY && grandTotalNetAmount != 0 && grandTotalNetAmountSDLY != 0) {
                varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
                varianceValueTextView.setText(decimalFormat.format(0) + "%");
            }
        } else {
            // Gross mode needs calculateScaleAndBarWidth to have filled grandTotal already, which
            // the order in update guarantees.
            if (grandTotal[0] > grandTotal[1] && grandTotal[1] != 0) {
                double variance = (grandTotal[0] - grandTotal[1]) / grandTotal[1] * 100;
                varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
                varianceValueTextView.setText("+" + decimalFormat.format(variance) + "%");
            } else if (grandTotal[0] < grandTotal[1] && grandTotal[0] != 0) {
                double variance = (grandTotal[0] - grandTotal[1]) / grandTotal[1] * 100;
                varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
                varianceValueTextView.setText(decimalFormat.format(variance) + "%");
            } else if (grandTotal[0] == grandTotal[1] && grandTotal[0] != 0 && grandTotal[1] != 0) {
                varianceValueTextView.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
                varianceValueTextView.setText(decimalFormat.format(0) + "%");
            }
        }
    }

    /**
     * Applies captions, no-data states and widths to the two rows, bar1 from slot 0 and bar2 from
     * slot 1. A slot whose three category widths are all zero counts as empty even if its budget
     * width is not, and a total too small to reach one pixel reads as empty too.
     */
    private void setWidths() {
        Log.e("KYS", "KYS setWidths");
        // date value is current total
        TextView noDataTextView = bar1.findViewById(R.id.tv_no_data);
        TextView dateValueTextView = bar1.findViewById(R.id.tv_date_value);
        BlueYellowGrayBlackPatchHorizontalBarView blueYellowGrayBlackPatchHorizontalBarView =
                bar1.findViewById(R.id.cv_blue_yellow_gray_black_patch_horizontal_bar_view);
        // The caption text is set even when the bar is empty; only its visibility changes.
        dateValueTextView.setText(dateAndValue[0]);

        if (foodWidth[0] == 0 && beverageWidth[0] == 0 && otherWidth[0] == 0) {
            Log.e("KYS", "KYS bar 1 nodata");
            noDataTextView.setVisibility(View.VISIBLE);
            dateValueTextView.setVisibility(View.INVISIBLE);
            blueYellowGrayBlackPatchHorizontalBarView.setVisibility(View.INVISIBLE);
        } else {
            noDataTextView.setVisibility(View.INVISIBLE);
            dateValueTextView.setVisibility(View.VISIBLE);
            blueYellowGrayBlackPatchHorizontalBarView.setVisibility(View.VISIBLE);

        }

        // Both rows use the same child ids, so lookups are made inside each row rather than under
        // rootView.
        TextView noDataTextView0 = bar2.findViewById(R.id.tv_no_data);
        TextView dateValueTextView0 = bar2.findViewById(R.id.tv_date_value);
        BlueYellowGrayBlackPatchHorizontalBarView blueYellowGrayBlackPatchHorizontalBarView0 =
                bar2.findViewById(R.id.cv_blue_yellow_gray_black_patch_horizontal_bar_view);
        dateValueTextView0.setText(dateAndValue[1]);

        if (foodWidth[1] == 0 && beverageWidth[1] == 0 && otherWidth[1] == 0) {
            Log.e("KYS", "KYS bar 2 nodata");
            noDataTextView0.setVisibility(View.VISIBLE);
            dateValueTextView0.setVisibility(View.INVISIBLE);
            blueYellowGrayBlackPatchHorizontalBarView0.setVisibility(View.INVISIBLE);
        } else {
            noDataTextView0.setVisibility(View.INVISIBLE);
            dateValueTextView0.setVisibility(View.VISIBLE);
            blueYellowGrayBlackPatchHorizontalBarView0.setVisibility(View.VISIBLE);
        }

        // The animated path sets start widths from the previous widths, then final widths and the
        // budget patch end, then starts both animations. The static path sets only final widths
        // and patch ends, then invalidates each view so it redraws with them.
        if (showAnimation) {
            blueYellowGrayBlackPatchHorizontalBarView.setStartWidths(prevFoodWidth[0], prevBeverageWidth[0], prevOtherWidth[0]);
            blueYellowGrayBlackPatchHorizontalBarView.setFinalWidths(foodWidth[0], beverageWidth[0], otherWidth[0]);
            blueYellowGrayBlackPatchHorizontalBarView.setPatchEndX(budgetWidth[0]);
            blueYellowGrayBlackPatchHorizontalBarView0.setStartWidths(prevFoodWidth[1], prevBeverageWidth[1], prevOtherWidth[1]);
            blueYellowGrayBlackPatchHorizontalBarView0.setFinalWidths(foodWidth[1], beverageWidth[1], otherWidth[1]);
            blueYellowGrayBlackPatchHorizontalBarView0.setPatchEndX(budgetWidth[1]);
            blueYellowGrayBlackPatchHorizontalBarView.animateBar();
            blueYellowGrayBlackPatchHorizontalBarView0.animateBar();
        } else {
            blueYellowGrayBlackPatchHorizontalBarView.setFinalWidths(foodWidth[0], beverageWidth[0], otherWidth[0]);
            blueYellowGrayBlackPatchHorizontalBarView.setPatchEndX(budgetWidth[0]);
            blueYellowGrayBlackPatchHorizontalBarView.invalidate();
            blueYellowGrayBlackPatchHorizontalBarView0.setFinalWidths(foodWidth[1], beverageWidth[1], otherWidth[1]);
            blueYellowGrayBlackPatchHorizontalBarView0.setPatchEndX(budgetWidth[1]);
            blueYellowGrayBlackPatchHorizontalBarView0.invalidate();
        }

    }

    /**
     * Replaces the container's touch listener with one built from the current slot values. The
     * numbers are passed as primitives, so a later update must call this again for the tooltip to
     * show new totals.
     */
    private void setUpTooltip() {
        graphContainer.setOnTouchListener(new SalesGraph1BarTouchListener(bar1, bar2,
                foodTotal[0], beverageTotal[0], otherTotal[0], budgetTotal[0],
                foodTotal[1], beverageTotal[1], otherTotal[1], budgetTotal[1],
                graphContainer, tooltip, selectedCurrency, foodBudget[0], foodBudget[1], beverageBudget[0], beverageBudget[1], otherBudget[0], otherBudget[1]));
    }

    /**
     * Compares two item lists by walking the indices of the first and stopping at the first index
     * where both items have non-empty dates. Double-quote characters are stripped before parsing
     * with yyyy-MM-dd; the result is 1 when the first list's date is later and -1 otherwise, equal
     * dates included. With no such index, or on a parse failure, it returns 0.
     */
    class SalesDateComparator implements Comparator<ArrayList<SalesItem>> {
        @Override
        public int compare(ArrayList<SalesItem> salesItemList, ArrayList<SalesItem> t1) {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            try {
                for (int i = 0; i < salesItemList.size(); i++) {
                    // The second list is indexed with the first list's indices, so it must be at
                    // least as long up to the deciding index, or get throws
                    // IndexOutOfBoundsException.
                    if (salesItemList.get(i).getDate() != null && (salesItemList.get(i).getDate().length() != 0) &&
                            t1.get(i).getDate() != null && (t1.get(i).getDate().length() != 0)) {
                        if (((simpleDateFormat.parse(salesItemList.get(i).getDate().replaceAll("\"", "")))).after(simpleDateFormat.parse(t1.get(i).getDate().replaceAll("\"", "")))) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;


        }

    }

    /**
     * Walks the lists like SalesDateComparator, but with the sign reversed: 1 when s1's date is
     * earlier and -1 otherwise, so an ascending sort puts later dates first. Dates are parsed as
     * stored, without removing quote characters, so a quoted date raises ParseException and the
     * result is 0.
     */
    class BudgetDateComparator implements Comparator<ArrayList<SalesBudgetItem>> {
        @Override
        public int compare(ArrayList<SalesBudgetItem> s1, ArrayList<SalesBudgetItem> s2) { //s1 is the origin, s2 is the list to be compared

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            try {

                // Only indices where both dates are non-null and non-empty decide; earlier indices
                // with a missing date on either side are skipped.
                for (int i = 0; i < s1.size(); i++) {
                    if (s1.get(i).getDate() != null && (s1.get(i).getDate().length() != 0) &&
                            s2.get(i).getDate() != null && (s2.get(i).getDate().length() != 0)) {
                        if (((simpleDateFormat.parse(s1.get(i).getDate()))).before((simpleDateFormat.parse(s2.get(i).getDate())))) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }

                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return 0;


        }

    }

}
