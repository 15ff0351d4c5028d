/*
 * Draws a six-slot chart for one weekday with bars for sales and budget and a line of points for
 * checks or covers. For each of six groups in the shared sales and budget lists, it sums the rows
 * that pass the meal-period and revenue-center filters. It then scales those totals to pixel
 * heights and hands them to the bar views, the line overlay and a touch tooltip. onCreateView
 * inflates the layout and calls initialize, which binds the views, allocates the six-slot arrays
 * and reads the filters from default shared preferences. The first global layout pass then runs
 * update once, because the scales need the measured size of the bars container. Bar heights from
 * the previous graph arrive in a parcelable holder in the arguments. This fragment reads them and
 * then writes its own heights into that holder.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.CirclePoint;
import com.dralatix.averoandroid.models.LinePoint;
import com.dralatix.averoandroid.models.SalesBudgetItem;
import com.dralatix.averoandroid.models.SalesItem;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.BlueVerticalBarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;

public class SalesGraph4Fragment extends Fragment {

    /**
     * Guards the global layout listener. The listener stays registered and fires on every layout
     * pass, so without this flag update would run again after each relayout, including the one
     * that update itself requests.
     */
    private boolean created;

    private TextView wholeGraphNoDataTextView;

    private View rootView;
    private TextView dateText1;
    private TextView dateText2;
    private TextView dateText3;
    private TextView dateText4;
    private TextView dateText5;
    private TextView dateText6;
    private TextView titleTextView;

    private View yAxisLeftLabel;

    private TextView yAxisRightLabel;
    private TextView yAxisRightValue4;
    private TextView yAxisRightValue3;
    private TextView yAxisRightValue2;
    private TextView yAxisRightValue1;

    private TextView yAxisLeftValue4;
    private TextView yAxisLeftValue3;
    private TextView yAxisLeftValue2;
    private TextView yAxisLeftValue1;
    private View dateContainer;
    private View coloredBarsContainer;

    private View bottomBorder;
    private View leftBorder;
    private View rightBorder;
    private View leftmostBorder;
    private View rightmostBorder;

    private BlueVerticalBarView coloredBar1;
    private BlueVerticalBarView coloredBar2;
    private BlueVerticalBarView coloredBar3;
    private BlueVerticalBarView coloredBar4;
    private BlueVerticalBarView coloredBar5;
    private BlueVerticalBarView coloredBar6;

    /**
     * Drawable height in pixels: the container height minus the top margin dimension. Every bar
     * height and point Y is a fraction of it.
     */
    private int graphHeight;

    /**
     * Pixel heights per bar, in bar order. Index 0 is the bar fed from salesData[5], so the order
     * is reversed from the data arrays.
     */
    private int[] salesHeight;
    private int[] budgetHeight;
    private int[] prevSalesHeight; // To animate when switching between sales graph fragments, the bar heights are kept in a holder that is passed to each new fragment

    /**
     * Pixel X of each line point inside the bars container, one per bar slot and left to right in
     * bar order.
     */
    private int[] checksOrCoversX;
    /**
     * Pixel Y of each line point, measured from the container top, so larger totals give smaller
     * values.
     */
    private int[] checksOrCoversY;

    private int widthBarGraph;
    /**
     * Sales total per group, indexed in the sorted group order, which the comparators sort newest
     * first. A slot stays zero when its group fails the 42-day date check.
     */
    private double[] salesData;
    private double[] budgetData;
    private int[] checksOrCoversData;
    /**
     * Budget checks or covers per group, summed the same way as checksOrCoversData.
     */
    private int[] checksOrCoversDatab;
    /**
     * Reset for each group, and then overwritten by its converted value before the group's data
     * slot is filled.
     */
    private double totalNetAmount;
    /**
     * Axis labels built from endDate stepping back one week per index, so index 0 is the end date
     * and index 5 is five weeks earlier.
     */
    private String[] barDates;

    private String[] unformattedDates;
    /**
     * Currency the figures are converted into and shown in. It falls back to the business currency
     * when the preference holds "None".
     */
    private String selectedCurrency;

    /**
     * Currency of the business, used as the source in every conversion.
     */
    private String currencyCode;

    private HashSet<String> mealPeriod;
    private HashSet<String> revenueCenter;

    private String checksOrCovers;
    private String dayName;
    private String grossOrNet;
    private String businessId;

    /**
     * End date in the API format returned by AnchorDateHelper. Its first eight characters are
     * parsed as year, month and day.
     */
    private String endDate;

    /**
     * True when every sales and budget slot is zero or below. Combined with noChecksOrCoversData,
     * it decides whether the whole graph is replaced by the no-data text.
     */
    private boolean noSalesData;
    private boolean noChecksOrCoversData;

    /**
     * Unit word shown in the tooltip. It stays null when checksOrCovers matches neither the checks
     * nor the covers string.
     */
    private String checkOrCoversTooltipSuffix;

    /**
     * Holder read from the "prev_width" argument. It supplies the start heights for the animation
     * and receives this graph's heights for the next one.
     */
    private SalesGraphPrevHeightHolder salesGraphPrevHeightHolder;

    private SalesGraph4ConnectedLinesView salesGraph4ConnectedLinesView;

    private View tooltip;

    /**
     * Last sales row read for the current group. Its date decides whether that group's totals are
     * kept.
     */
    private SalesItem salesItem;

    private SalesBudgetItem budgetItem;

    private Calendar calendar;
    /**
     * Reset for each group, and then overwritten by its converted value before the group's budget
     * slot is filled.
     */
    private double totalBudgetNetAmount;

    /**
     * Tracks the visibility hint: bars animate from the previous heights only while the fragment
     * is visible to the user.
     */
    boolean showAnimation;

    /**
     * The key "prev_width" stored here is the same key calculateScalesAndBarHeight reads the
     * holder back from.
     */
    public static SalesGraph4Fragment newInstance(SalesGraphPrevHeightHolder salesGraphPrevHeightHolder) {
        SalesGraph4Fragment fragment = new SalesGraph4Fragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("prev_width", salesGraphPrevHeightHolder);
        fragment.setArguments(bundle);
        return fragment;
    }

    public SalesGraph4Fragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialize must come after this line because every findViewById call reads from
        // rootView.
        rootView = (ViewGroup) inflater.inflate(R.layout.sales_graph_4, container, false);

        initialize();

        // Cleared on each view creation, so a recreated view draws once after its own first
        // layout.
        created = false;

        // The container has no size until layout, so the graph is built from the first global
        // layout callback, when getWidth and getHeight return measured values.
        coloredBarsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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
        // The hint can change before or after update runs. It only takes effect when setHeights
        // reads it.
        if (isVisibleToUser) {
            showAnimation = true;

        } else {
            showAnimation = false;
        }
    }

    /**
     * Order matters here. The totals fill the data arrays that the scale step reads. The scale
     * step fills the point coordinates and heights used by the overlay and by setHeights. The
     * tooltip copies data values, so it must run after the totals.
     */
    void update() {

        titleTextView.setText(getString(R.string.last_6) + " " + dayName);

        // A value matching neither string leaves the right label unchanged and the tooltip suffix
        // as it was.
        if (checksOrCovers.equals(getString(R.string.checks))) {
            yAxisRightLabel.setText(getString(R.string.checks));
            checkOrCoversTooltipSuffix = getString(R.string.checks);
        } else if (checksOrCovers.equals(getString(R.string.covers))) {
            yAxisRightLabel.setText(getString(R.string.covers));
            checkOrCoversTooltipSuffix = getString(R.string.covers);
        }


        // Fills salesData, budgetData, the check or cover counts and the date labels from the
        // shared lists.
        calculateTotalsAndBarDisplays();

        calculateScalesAndBarHeight();

        drawConnectedLinesOverlay();

        setDates();
        setHeights();

        setUpTooltip();
    }

    /**
     * Binds every view and reads the filters. It runs in onCreateView, before any layout, so it
     * cannot use view sizes.
     */
    private void initialize() {
        coloredBar1 = rootView.findViewById(R.id.cv_blue_vertical_bar_view_1);
        coloredBar2 = rootView.findViewById(R.id.cv_blue_vertical_bar_view_2);
        coloredBar3 = rootView.findViewById(R.id.cv_blue_vertical_bar_view_3);
        coloredBar4 = rootView.findViewById(R.id.cv_blue_vertical_bar_view_4);
        coloredBar5 = rootView.findViewById(R.id.cv_blue_vertical_bar_view_5);
        coloredBar6 = rootView.findViewById(R.id.cv_blue_vertical_bar_view_6);

        dateText1 = rootView.findViewById(R.id.tv_date_1);
        dateText2 = rootView.findViewById(R.id.tv_date_2);
        dateText3 = rootView.findViewById(R.id.tv_date_3);
        dateText4 = rootView.findViewById(R.id.tv_date_4);
        dateText5 = rootView.findViewById(R.id.tv_date_5);
        dateText6 = rootView.findViewById(R.id.tv_date_6);

        yAxisRightLabel = rootView.findViewById(R.id.tv_right_y_axis_label);
        yAxisLeftLabel = rootView.findViewById(R.id.tv_left_y_axis_label);

        dateContainer = rootView.findViewById(R.id.ll_date_container);

        titleTextView = rootView.findViewById(R.id.tv_title);

        wholeGraphNoDataTextView = rootView.findViewById(R.id.tv_whole_graph_no_data);

        bottomBorder = rootView.findViewById(R.id.v_bottom_border);
        leftBorder = rootView.findViewById(R.id.v_left_border);
        rightBorder = rootView.findViewById(R.id.v_right_border);
        leftmostBorder = rootView.findViewById(R.id.v_left_most_border);
        rightmostBorder = rootView.findViewById(R.id.v_right_most_border);

        yAxisLeftValue1 = rootView.findViewById(R.id.tv_left_y_axis_value_1);
        yAxisLeftValue2 = rootView.findViewById(R.id.tv_left_y_axis_value_2);
        yAxisLeftValue3 = rootView.findViewById(R.id.tv_left_y_axis_value_3);
        yAxisLeftValue4 = rootView.findViewById(R.id.tv_left_y_axis_value_4);
        yAxisRightValue1 = rootView.findViewById(R.id.tv_right_y_axis_value_1);
        yAxisRightValue2 = rootView.findViewById(R.id.tv_right_y_axis_value_2);
        yAxisRightValue3 = rootView.findViewById(R.id.tv_right_y_axis_value_3);
        yAxisRightValue4 = rootView.findViewById(R.id.tv_right_y_axis_value_4);

        salesGraph4ConnectedLinesView = rootView.findViewById(R.id.cv_connected_lines_view);

        tooltip = rootView.findViewById(R.id.ll_tooltip);

        coloredBarsContainer = rootView.findViewById(R.id.ll_colored_bars_container);

        // Hidden until the touch listener from setUpTooltip shows it.
        tooltip.setVisibility(View.INVISIBLE);

        // Six slots match the six bars and the six groups read from the shared lists.
        salesData = new double[6];
        budgetData = new double[6];
        budgetHeight = new int[]{0, 0, 0, 0, 0, 0};
        salesHeight = new int[]{0, 0, 0, 0, 0, 0};
        prevSalesHeight = new int[6];
        barDates = new String[6];

        checksOrCoversData = new int[6];
        checksOrCoversDatab = new int[6];
        checksOrCoversX = new int[6];
        checksOrCoversY = new int[6];
        unformattedDates = new String[6];

        SharedPreferences defaultPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The stored end date is a long read from preferences, with a default computed by
        // AnchorDateHelper, and is formatted into the API date string.
        endDate = AnchorDateHelper.formatDateForApiCall(defaultPreference.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        // A set containing the localized "all" string disables that filter in
        // calculateTotalsAndBarDisplays.
        mealPeriod = (HashSet<String>) defaultPreference.getStringSet("chooseMealPeriod", null);
        revenueCenter = (HashSet<String>) defaultPreference.getStringSet("chooseRevenueCenter", null);
        grossOrNet = defaultPreference.getString("chooseGrossOrNet", null);
        businessId = defaultPreference.getString("chooseBusiness", null);
        checksOrCovers = defaultPreference.getString("chooseChecksOrCovers", null);
        currencyCode = AveroApplication.user.getBusinessById(businessId).getCurrency();
        selectedCurrency = defaultPreference.getString("chooseCurrency", null);
        // With "None", the selected currency equals the business currency, so each conversion goes
        // from a currency to itself.
        if (selectedCurrency.equals("None")) {
            selectedCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();
        }
        calendar = Calendar.getInstance();
        // The month is reduced by one because Calendar months start at zero. The time of day stays
        // as getInstance set it, which shifts the day difference computed later.
        calendar.set(Integer.parseInt(endDate.substring(0, 4)), Integer.parseInt(endDate.substring(4, 6)) - 1, Integer.parseInt(endDate.substring(6, 8)));

        // Picks the plural weekday name of the end date for the title, for example the Mondays
        // string when the end date falls on a Monday.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                dayName =getString(R.string.sundays);
                break;
            case Calendar.MONDAY:
                dayName =getString(R.string.mondays);
                break;
            case Calendar.TUESDAY:
                dayName = getString(R.string.tuesdays);
                break;
            case Calendar.WEDNESDAY:
                dayName = getString(R.string.wednesdays);
                break;
            case Calendar.THURSDAY:
                dayName = getString(R.string.thursdays);
                break;
            case Calendar.FRIDAY:
                dayName = getString(R.string.fridays);
                break;
            case Calendar.SATURDAY:
                dayName = getString(R.string.saturdays);
        }

    }

    /**
     * Sorts the shared lists in place and reads groups 0 to 5 of each, so both lists need at least
     * six groups.
     */
    private void calculateTotalsAndBarDisplays() {


        // Local copy, because the label loop below steps it back a week at a time while endDate
        // must stay unchanged.
        String dayEndDate = endDate;

        SalesDateComparator salesDateComparator = new SalesDateComparator();

        // The comparator returns 1 when the first list's date is earlier, so later dates sort
        // first and group 0 is the newest.
        Collections.sort(AveroApplication.sales.getSalesParentList(), salesDateComparator);

        BudgetDateComparator budgetDateComparator = new BudgetDateComparator();

        Collections.sort(AveroApplication.sales.getBudgetParentList(), budgetDateComparator);

        //Calculate the totals and the bar displays

        for (int o = 0; o < 6; o++) {


            // Sales calculations

            double weeklyFoodTotal = 0;
            double weeklyBeverageTotal = 0;
            double weeklyOtherTotal = 0;

            // An int accumulating parsed doubles. Each compound addition truncates, so 3 plus
            // "2.7" gives 5, not 5.7.
            int weeklyChecksOrCovers = 0;

            // Reset per group because this field doubles as the net sales accumulator for the
            // current group.
            totalNetAmount = 0;

            totalBudgetNetAmount = 0;


            // Sales pass for group o. A row counts only when both filters pass, and null fields
            // are skipped rather than treated as zero.
            for (int j = 0; j < AveroApplication.sales.getSalesParentList().get(o).size(); j++) {

                salesItem = AveroApplication.sales.getSalesParentList().get(o).get(j);

                // Either the set holds the localized "all" entry, or it holds this row's meal
                // period.
                if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(AveroApplication.sales.getSalesParentList().get(o).get(j).getMealPeriod())) {

                    if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(AveroApplication.sales.getSalesParentList().get(o).get(j).getRevenueCenter())) {

                        if (AveroApplication.sales.getSalesParentList().get(o).get(j).getDailyFood() != null)
                            weeklyFoodTotal += Double.parseDouble(AveroApplication.sales.getSalesParentList().get(o).get(j).getDailyFood());

                        if (AveroApplication.sales.getSalesParentList().get(o).get(j).getDailyBeverage() != null)
                            weeklyBeverageTotal += Double.parseDouble(AveroApplication.sales.getSalesParentList().get(o).get(j).getDailyBeverage());

                        if (AveroApplication.sales.getSalesParentList().get(o).get(j).getDailyOther() != null)
                            weeklyOtherTotal += Double.parseDouble(AveroApplication.sales.getSalesParentList().get(o).get(j).getDailyOther());


                        // Only one of checks or covers is summed, chosen by the same preference
                        // that sets the right axis label.
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            if (AveroApplication.sales.getSalesParentList().get(o).get(j).getDailyChecks() != null)
                                weeklyChecksOrCovers += Double.parseDouble(AveroApplication.sales.getSalesParentList().get(o).get(j).getDailyChecks());
                        } else if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (AveroApplication.sales.getSalesParentList().get(o).get(j).getDailyCovers() != null)
                                weeklyChecksOrCovers += Double.parseDouble(AveroApplication.sales.getSalesParentList().get(o).get(j).getDailyCovers());
                        }
                        // In net mode the group total comes from the net amount field. Promos are
                        // subtracted from the category totals, which feed salesData only in gross
                        // mode.
                        if (grossOrNet.equals(getString(R.string.net))) {
                            if (AveroApplication.sales.getSalesParentList().get(o).get(j).getDailyNetAmount() != null)
                                totalNetAmount += Double.parseDouble(AveroApplication.sales.getSalesParentList().get(o).get(j).getDailyNetAmount());

                            if (AveroApplication.sales.getSalesParentList().get(o).get(j).getDailyFoodPromos() != null)
                                weeklyFoodTotal -= Double.parseDouble(AveroApplication.sales.getSalesParentList().get(o).get(j).getDailyFoodPromos());

                            if (AveroApplication.sales.getSalesParentList().get(o).get(j).getDailyBeveragePromos() != null)
                                weeklyBeverageTotal -= Double.parseDouble(AveroApplication.sales.getSalesParentList().get(o).get(j).getDailyBeveragePromos());

                            if (AveroApplication.sales.getSalesParentList().get(o).get(j).getDailyOtherPromos() != null)
                                weeklyOtherTotal -= Double.parseDouble(AveroApplication.sales.getSalesParentList().get(o).get(j).getDailyOtherPromos());
                        }
                    }
                }
            }


            // Budget calculations

            double weeklyFoodbTotal = 0;
            double weeklyBeveragebTotal = 0;
            double weeklyOtherbTotal = 0;

            int weeklyChecksOrCoversb = 0;


            // Budget pass for group o. It mirrors the sales pass field by field, with its own
            // accumulators.
            for (int s = 0; s < AveroApplication.sales.getBudgetParentList().get(o).size(); s++) {

                budgetItem = AveroApplication.sales.getBudgetParentList().get(o).get(s);

                if (mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(AveroApplication.sales.getBudgetParentList().get(o).get(s).getMealPeriod())) {

                    if (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(AveroApplication.sales.getBudgetParentList().get(o).get(s).getRevenueCenter())) {

                        if (AveroApplication.sales.getBudgetParentList().get(o).get(s).getDailyFood() != null)
                            weeklyFoodbTotal += Double.parseDouble(AveroApplication.sales.getBudgetParentList().get(o).get(s).getDailyFood());

                        if (AveroApplication.sales.getBudgetParentList().get(o).get(s).getDailyBeverage() != null)
                            weeklyBeveragebTotal += Double.parseDouble(AveroApplication.sales.getBudgetParentList().get(o).get(s).getDailyBeverage());

                        if (AveroApplication.sales.getBudgetParentList().get(o).get(s).getDailyOther() != null)
                            weeklyOtherbTotal += Double.parseDouble(AveroApplication.sales.getBudgetParentList().get(o).get(s).getDailyOther());


                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            if (AveroApplication.sales.getBudgetParentList().get(o).get(s).getDailyChecks() != null)
                                weeklyChecksOrCoversb += Double.parseDouble(AveroApplication.sales.getBudgetParentList().get(o).get(s).getDailyChecks());
                        } else if (checksOrCovers.equals(getString(R.string.covers))) {
                            if (AveroApplication.sales.getBudgetParentList().get(o).get(s).getDailyCovers() != null)
                                weeklyChecksOrCoversb += Double.parseDouble(AveroApplication.sales.getBudgetParentList().get(o).get(s).getDailyCovers());
                        }
                        if (grossOrNet.equals(getString(R.string.net))) {
                            if (AveroApplication.sales.getBudgetParentList().get(o).get(s).getDailyNetAmount() != null)
                                totalBudgetNetAmount += Double.parseDouble(AveroApplication.sales.getBudgetParentList().get(o).get(s).getDailyNetAmount());

                            if (AveroApplication.sales.getBudgetParentList().get(o).get(s).getDailyFoodPromos() != null)
                                weeklyFoodbTotal -= Double.parseDouble(AveroApplication.sales.getBudgetParentList().get(o).get(s).getDailyFoodPromos());

                            if (AveroApplication.sales.getBudgetParentList().get(o).get(s).getDailyBeveragePromos() != null)
                                weeklyBeveragebTotal -= Double.parseDouble(AveroApplication.sales.getBudgetParentList().get(o).get(s).getDailyBeveragePromos());

                            if (AveroApplication.sales.getBudgetParentList().get(o).get(s).getDailyOtherPromos() != null)
                                weeklyOtherbTotal -= Double.parseDouble(AveroApplication.sales.getBudgetParentList().get(o).get(s).getDailyOtherPromos());
                        }
                    }
                }
            }


            // Each total is converted from the business currency to the selected one before it is
            // stored or compared against the scale.
            double weeklyFoodTotalConverted = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, weeklyFoodTotal);
            double weeklyBeverageTotalConverted = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, weeklyBeverageTotal);
            double weeklyOtherTotalConverted = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, weeklyOtherTotal);

            double weeklyFoodTotalbConverted = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, weeklyFoodbTotal);
            double weeklyBeverageTotalbConverted = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, weeklyBeveragebTotal);
            double weeklyOtherTotalbConverted = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, weeklyOtherbTotal);

            // Overwrites the raw net sum with its converted value in the same field.
            totalNetAmount = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, totalNetAmount);

            totalBudgetNetAmount = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, totalBudgetNetAmount);


            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            try {
                // Uses the date of the last sales row read. For an empty group, salesItem still
                // holds the previous group's last row.
                Date fromDate = simpleDateFormat.parse(salesItem.getDate().replaceAll("\"", ""));
                // The calendar carries the current time of day, so the difference includes those
                // hours. Integer division then drops any partial day.
                long diff = calendar.getTime().getTime() - fromDate.getTime();
                long diffDays = diff / (24 * 60 * 60 * 1000);

                // Keeps only groups dated within 42 days before the end date. A row dated 50 days
                // back fails the test, and its slot keeps its earlier value, zero on a fresh
                // fragment. A date after the end date gives a negative difference and passes.
                if (diffDays < 6 * 7) {
                    // Net mode uses the converted net fields. Gross mode adds the three converted
                    // category totals, for example food 300, beverage 150 and other 50 give 500.
                    if (grossOrNet.equals(getResources().getString(R.string.net))) {
                        salesData[o] = totalNetAmount;
                        budgetData[o] = totalBudgetNetAmount;
                    } else {
                        salesData[o] = weeklyFoodTotalConverted + weeklyBeverageTotalConverted + weeklyOtherTotalConverted;
                        budgetData[o] = weeklyFoodTotalbConverted + weeklyBeverageTotalbConverted + weeklyOtherTotalbConverted;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Counts are stored whether or not the date check passed.
            checksOrCoversData[o] = weeklyChecksOrCovers;
            checksOrCoversDatab[o] = weeklyChecksOrCoversb;

        }

        // Labels come from the end date, not from the rows' dates. The day goes through parseInt,
        // so a zero-padded day such as "05" shows as 5.
        for (int n = 0; n < 6; n++) {
            barDates[n] = (AnchorDateHelper.getMonthName(Integer.parseInt(dayEndDate.substring(4, 6))) + " " + Integer.parseInt(dayEndDate.substring(6, 8)));
            unformattedDates[n] = dayEndDate;
            // Steps the local date back one week for the next, older, label.
            dayEndDate = AnchorDateHelper.getLastWeekDateInApiFormat(dayEndDate);
        }
    }

    private void calculateScalesAndBarHeight() {
        // Read here, after layout, because the overlay X positions are sixths of this width.
        widthBarGraph = coloredBarsContainer.getWidth();

        // The converted height is the height of the graph excluding the top of the graph. This converted height is then converted to px so that the heights of the bars can be set in pixels, which are dependent on the size of the device screen.


        float topMarginFromContainer = getResources().getDimension(R.dimen.horizontal_bar_graph_top_margin_from_container);
        // The cast truncates a fractional pixel dimension, and the same truncated value is added
        // back when computing point Y values.
        int topMarginFromContainerConvertedPixels = (int) topMarginFromContainer;

        graphHeight = coloredBarsContainer.getHeight() - topMarginFromContainerConvertedPixels;

        // Starts at zero, so negative totals never raise the scale. One shared maximum over sales
        // and budget keeps both bar kinds on the same axis.
        double maxSalesAmount = 0;

        for (int i = 0; i < salesData.length; i++) {

            // Find out the maximum sales value from the week to know how to scale the y-axis

            if (salesData[i] > maxSalesAmount) {
                maxSalesAmount = salesData[i];
            }

            if (budgetData[i] > maxSalesAmount) {
                maxSalesAmount = budgetData[i];
            }
        }

        int maxSales = (int) maxSalesAmount;   // For example, if the max sales value is 757, the int is 757

        // All-zero sales hide the left tick values and the six bars.
        if (maxSales == 0) {
            yAxisLeftValue1.setVisibility(View.INVISIBLE);
            yAxisLeftValue2.setVisibility(View.INVISIBLE);
            yAxisLeftValue3.setVisibility(View.INVISIBLE);
            yAxisLeftValue4.setVisibility(View.INVISIBLE);
            coloredBar1.setVisibility(View.INVISIBLE);
            coloredBar2.setVisibility(View.INVISIBLE);
            coloredBar3.setVisibility(View.INVISIBLE);
            coloredBar4.setVisibility(View.INVISIBLE);
            coloredBar5.setVisibility(View.INVISIBLE);
            coloredBar6.setVisibility(View.INVISIBLE);

            noSalesData = true;
        } else {
            yAxisLeftValue1.setVisibility(View.VISIBLE);
            yAxisLeftValue2.setVisibility(View.VISIBLE);
            yAxisLeftValue3.setVisibility(View.VISIBLE);
            yAxisLeftValue4.setVisibility(View.VISIBLE);
            noSalesData = false;
        }

        // Grows by tens until maxSales / reference is a single digit. For 5 it stays 10, for 757
        // it ends at 100, and for 12000 it ends at 10000.
        int reference = 10;

        //losing precision on division since int is divided by int
        while (maxSales / reference > 9) {
            reference *= 10;   // 100 (This number is for selecting the last 2 digits of the maxSales value)
        }

        // Adding one reference before truncating always leaves headroom. A maximum of exactly 800
        // becomes 900, not 800. A maximum of 0 gives a scale of 10, which keeps the height
        // divisions below from dividing by zero.
        double maxSalesAmountRounded = maxSalesAmount + reference;    // For example, if the max sales value is 757, the value is 857 when rounded to the nearest hundred

        double salesScale = maxSalesAmountRounded - maxSalesAmountRounded % reference;    // The value is 800 after removing 57
        // Four ticks at the full scale, three quarters, a half and a quarter. With a scale of 800
        // they read 800, 600, 400 and 200 before formatting.
        yAxisLeftValue4.setText(CurrencyHelper.formatToKMBT(selectedCurrency,salesScale));
        yAxisLeftValue3.setText(CurrencyHelper.formatToKMBT(selectedCurrency,salesScale / 4 * 3));
        yAxisLeftValue2.setText(CurrencyHelper.formatToKMBT(selectedCurrency,salesScale / 2));
        yAxisLeftValue1.setText(CurrencyHelper.formatToKMBT(selectedCurrency,salesScale / 4));

        // Read on every call, so the start heights always come from whatever the holder contains
        // at that moment.
        salesGraphPrevHeightHolder = getArguments().getParcelable("prev_width"); // Get the previous heights from the Activity if entering from another graph

        for (int m = 0; m < salesData.length; m++) {
            // Copied before the same slot is overwritten two lines below. Otherwise the animation
            // would start from this graph's own height.
            prevSalesHeight[m] = salesGraphPrevHeightHolder.prevSalesHeight[m];

            // Reverses the order, so bar 1 shows data slot 5. With graphHeight 400, sales 600 and
            // scale 800, the bar is 300 px tall.
            salesHeight[m] = (int) (graphHeight * salesData[5 - m] / salesScale);
            salesGraphPrevHeightHolder.prevSalesHeight[m] = salesHeight[m];  // The current heights are saved as the previous heights for the next graph

            // Budget heights use the same scale as sales. They are drawn as patches on the bars by
            // setHeights.
            budgetHeight[m] = (int) (graphHeight * budgetData[5 - m] / salesScale);
        }

        // Right axis: the same maximum and rounding as the left axis, but over the sales and
        // budget check or cover counts.
        double maxCheckOrCoverAmount = 0;

        for (int i = 0; i < checksOrCoversData.length; i++) {

            // Find out the maximum checks or covers value from the week to know how to scale the y-axis

            if (checksOrCoversData[i] > maxCheckOrCoverAmount) {
                maxCheckOrCoverAmount = checksOrCoversData[i];
            }

            if (checksOrCoversDatab[i] > maxCheckOrCoverAmount) {
                maxCheckOrCoverAmount = checksOrCoversDatab[i];
            }

        }

        int maxCheckOrCover = (int) maxCheckOrCoverAmount;

        // Zero counts hide only the right tick values. The line overlay stays visible unless sales
        // are zero too.
        if (maxCheckOrCover == 0) {
            yAxisRightValue1.setVisibility(View.INVISIBLE);
            yAxisRightValue2.setVisibility(View.INVISIBLE);
            yAxisRightValue3.setVisibility(View.INVISIBLE);
            yAxisRightValue4.setVisibility(View.INVISIBLE);

            noChecksOrCoversData = true;
        } else {
            yAxisRightValue1.setVisibility(View.VISIBLE);
            yAxisRightValue2.setVisibility(View.VISIBLE);
            yAxisRightValue3.setVisibility(View.VISIBLE);
            yAxisRightValue4.setVisibility(View.VISIBLE);

            noChecksOrCoversData = false;
        }
        // With no data on either axis, the graph body is replaced by the no-data text. The outer
        // borders are re-anchored above the date container instead of aligning with its bottom.
        if (noSalesData && noChecksOrCoversData) {
            wholeGraphNoDataTextView.setVisibility(View.VISIBLE);

            salesGraph4ConnectedLinesView.setVisibility(View.INVISIBLE);
            dateContainer.setVisibility(View.INVISIBLE);
            yAxisLeftLabel.setVisibility(View.INVISIBLE);
            yAxisRightLabel.setVisibility(View.INVISIBLE);
            leftBorder.setVisibility(View.INVISIBLE);
            rightBorder.setVisibility(View.INVISIBLE);
            bottomBorder.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams leftmostBorderLayoutParams = (RelativeLayout.LayoutParams) leftmostBorder.getLayoutParams();
            // A rule given an anchor of 0 is removed, so each branch clears the other branch's
            // rule before setting its own.
            leftmostBorderLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_date_container);
            leftmostBorderLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            leftmostBorder.setLayoutParams(leftmostBorderLayoutParams);

            RelativeLayout.LayoutParams rightmostBorderLayoutParams = (RelativeLayout.LayoutParams) rightmostBorder.getLayoutParams();
            rightmostBorderLayoutParams.addRule(RelativeLayout.ABOVE, R.id.ll_date_container);
            rightmostBorderLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            rightmostBorder.setLayoutParams(rightmostBorderLayoutParams);

            // Asks for a new layout so the changed rules and visibility take effect.
            rootView.requestLayout();
        } else {
            wholeGraphNoDataTextView.setVisibility(View.INVISIBLE);
            salesGraph4ConnectedLinesView.setVisibility(View.VISIBLE);
            dateContainer.setVisibility(View.VISIBLE);
            yAxisLeftLabel.setVisibility(View.VISIBLE);
            yAxisRightLabel.setVisibility(View.VISIBLE);
            leftBorder.setVisibility(View.VISIBLE);
            rightBorder.setVisibility(View.VISIBLE);
            bottomBorder.setVisibility(View.VISIBLE);

            // With data present, the outer borders stretch down to the bottom of the date
            // container.
            RelativeLayout.LayoutParams leftmostBorderLayoutParams = (RelativeLayout.LayoutParams) leftmostBorder.getLayoutParams();
            leftmostBorderLayoutParams.addRule(RelativeLayout.ABOVE, 0);
            leftmostBorderLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_date_container);
            leftmostBorder.setLayoutParams(leftmostBorderLayoutParams);

            RelativeLayout.LayoutParams rightmostBorderLayoutParams = (RelativeLayout.LayoutParams) rightmostBorder.getLayoutParams();
            rightmostBorderLayoutParams.addRule(RelativeLayout.ABOVE, 0);
            rightmostBorderLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ll_date_container);
            rightmostBorder.setLayoutParams(rightmostBorderLayoutParams);

            rootView.requestLayout();
        }


        // Reset, because the left-axis loop left it at the sales magnitude.
        reference = 10;

        //losing precision on division since int is divided by int
        while (maxCheckOrCover / reference > 9) {
            reference *= 10;   // 100 (This number is for selecting the last 2 digits of the maxChecksOrCover value)
        }

        double maxCheckOrCoverRounded = maxCheckOrCoverAmount + reference; // For example, if the maxCheckOrCover = 757, the value is 857 when rounded to the nearest hundred
        // For a maximum of 757 the scale is 800. A maximum of 0 gives 10, so the Y division below
        // never divides by zero.
        double checksOrCoversScale = maxCheckOrCoverRounded - maxCheckOrCoverRounded % reference; // The value is 800 after removing 57

        // Same quarter ticks as the left axis, formatted without a currency symbol.
        yAxisRightValue4.setText(CurrencyHelper.formatToKMBTWithoutSymbol(checksOrCoversScale));
        yAxisRightValue3.setText(CurrencyHelper.formatToKMBTWithoutSymbol(3 * checksOrCoversScale / 4));
        yAxisRightValue2.setText(CurrencyHelper.formatToKMBTWithoutSymbol(checksOrCoversScale / 2));
        yAxisRightValue1.setText(CurrencyHelper.formatToKMBTWithoutSymbol(checksOrCoversScale / 4));

        for (int m = 0; m < checksOrCoversData.length; m++) {
            // Reversed like the bars and measured from the container top. With graphHeight 400,
            // margin 20, count 200 and scale 400, the point sits at 420 - 200 = 220 px.
            checksOrCoversY[m] = graphHeight + topMarginFromContainerConvertedPixels - (int) (graphHeight * checksOrCoversData[5 - m] / checksOrCoversScale);
        }

        // Centre of the first of six equal slots. With a width of 600 the points fall at 50, 150,
        // 250, 350, 450 and 550. Integer division drops remainders, so a width of 605 gives the
        // same positions.
        checksOrCoversX[0] = widthBarGraph / 12;

        for (int m = 1; m < checksOrCoversData.length; m++) {
            checksOrCoversX[m] = checksOrCoversX[m - 1] + widthBarGraph / 6;
        }



    }

    /**
     * Must run after calculateScalesAndBarHeight, which fills the point coordinates.
     */
    private void drawConnectedLinesOverlay() {

        ArrayList<LinePoint> linePoints = new ArrayList<>();

        // Five segments, each stored as a start and end pair. That gives ten entries, and the
        // inner points appear twice.
        for (int n = 0; n < 5; n++) {
            linePoints.add(new LinePoint(checksOrCoversX[n], checksOrCoversY[n]));
            linePoints.add(new LinePoint(checksOrCoversX[n + 1], checksOrCoversY[n + 1]));
        }

        ArrayList<CirclePoint> circlePoints = new ArrayList<>();

        // One marker on each of the six points.
        for (int n = 0; n < 6; n++) {
            circlePoints.add(new CirclePoint(checksOrCoversX[n], checksOrCoversY[n], 10));
        }

        salesGraph4ConnectedLinesView.setLinePoints(linePoints);
        salesGraph4ConnectedLinesView.setCirclePoints(circlePoints);
        // Forces a redraw, because the view only receives new lists here.
        salesGraph4ConnectedLinesView.invalidate();
    }

    /**
     * Reversed so that label 1 shows barDates[5], the oldest date, lining up with bar 1, which
     * shows data slot 5.
     */
    private void setDates() {
        dateText1.setText(barDates[5]);
        dateText2.setText(barDates[4]);
        dateText3.setText(barDates[3]);
        dateText4.setText(barDates[2]);
        dateText5.setText(barDates[1]);
        dateText6.setText(barDates[0]);
    }

    private void setHeights() {

        // When visible, each bar animates from the height the previous graph left in the holder.
        // Otherwise it jumps straight to its final height.
        if (showAnimation) {
            coloredBar1.setStartHeight(prevSalesHeight[0]);
            coloredBar1.setFinalHeight(salesHeight[0]);

            coloredBar2.setStartHeight(prevSalesHeight[1]);
            coloredBar2.setFinalHeight(salesHeight[1]);

            coloredBar3.setStartHeight(prevSalesHeight[2]);
            coloredBar3.setFinalHeight(salesHeight[2]);

            coloredBar4.setStartHeight(prevSalesHeight[3]);
            coloredBar4.setFinalHeight(salesHeight[3]);

            coloredBar5.setStartHeight(prevSalesHeight[4]);
            coloredBar5.setFinalHeight(salesHeight[4]);

            coloredBar6.setStartHeight(prevSalesHeight[5]);
            coloredBar6.setFinalHeight(salesHeight[5]);

            coloredBar1.animateBar();
            coloredBar2.animateBar();
            coloredBar3.animateBar();
            coloredBar4.animateBar();
            coloredBar5.animateBar();
            coloredBar6.animateBar();
        } else {
            coloredBar1.setFinalHeight(salesHeight[0]);
            coloredBar1.invalidate();
            coloredBar2.setFinalHeight(salesHeight[1]);
            coloredBar2.invalidate();
            coloredBar3.setFinalHeight(salesHeight[2]);
            coloredBar3.invalidate();
            coloredBar4.setFinalHeight(salesHeight[3]);
            coloredBar4.invalidate();
            coloredBar5.setFinalHeight(salesHeight[4]);
            coloredBar5.invalidate();
            coloredBar6.setFinalHeight(salesHeight[5]);
            coloredBar6.invalidate();
        }


        // Budget patches are set in both branches, after the sales heights.
        coloredBar1.setPatch(budgetHeight[0]);
        coloredBar2.setPatch(budgetHeight[1]);
        coloredBar3.setPatch(budgetHeight[2]);
        coloredBar4.setPatch(budgetHeight[3]);
        coloredBar5.setPatch(budgetHeight[4]);
        coloredBar6.setPatch(budgetHeight[5]);
    }

    private void setUpTooltip() {
        // Passes the data slots in reverse so each value lines up with its bar. The primitives are
        // copied at this moment, so later changes to the arrays do not reach the listener, except
        // budgetData, which is passed as the array itself.
        coloredBarsContainer.setOnTouchListener(new SalesGraph4BarTouchListener( coloredBar1, coloredBar2, coloredBar3, coloredBar4, coloredBar5, coloredBar6,
                salesData[5], salesData[4], salesData[3], salesData[2], salesData[1], salesData[0],
                checksOrCoversData[5], checksOrCoversData[4], checksOrCoversData[3], checksOrCoversData[2], checksOrCoversData[1], checksOrCoversData[0],
                coloredBarsContainer, tooltip, selectedCurrency,checkOrCoversTooltipSuffix, budgetData, selectedCurrency));

    }


    /**
     * Orders two groups by comparing the dates at the first index where both rows have a non-empty
     * date. It returns 1 when the first group's date is earlier, so the newest groups come first.
     * Equal dates give -1, and a parse failure or no comparable row gives 0.
     */
    class SalesDateComparator implements Comparator<ArrayList<SalesItem>> {
        @Override
        public int compare(ArrayList<SalesItem> salesItems, ArrayList<SalesItem> t1) {


            // A new formatter on each call. Quotes are stripped from the dates before parsing.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            try {
                // Walks the first group's rows by index and reads the second group's row at the
                // same index.
                for (int i = 0; i < salesItems.size(); i++) {
                    if (salesItems.get(i).getDate() != null && !salesItems.get(i).getDate().isEmpty() && t1.get(i).getDate() != null && !t1.get(i).getDate().isEmpty()) {
                        if (simpleDateFormat.parse(salesItems.get(i).getDate().replaceAll("\"", "")).before(simpleDateFormat.parse(t1.get(i).getDate().replaceAll("\"", ""))))
                            return 1;
                        else
                            return -1;
                    }
                }
            } catch (ParseException mes) {
                mes.printStackTrace();
            }
            return 0;

        }


    }


    /**
     * Orders budget groups the same way as SalesDateComparator. The dates are parsed without
     * stripping quotes, and any exception ends in a result of 0.
     */
    class BudgetDateComparator implements Comparator<ArrayList<SalesBudgetItem>> {
        @Override
        public int compare(ArrayList<SalesBudgetItem> salesBudgetItems, ArrayList<SalesBudgetItem> t1) {


            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            try {
                for (int i = 0; i < salesBudgetItems.size(); i++) {
                    if (salesBudgetItems.get(i).getDate() != null && !salesBudgetItems.get(i).getDate().isEmpty() && t1.get(i).getDate() != null && !t1.get(i).getDate().isEmpty()) {
                        // Only the first index with two usable dates decides the result. Later
                        // rows are never compared.
                        if (simpleDateFormat.parse(salesBudgetItems.get(i).getDate()).before(simpleDateFormat.parse(t1.get(i).getDate())))
                            return 1;
                        else
                            return -1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;

        }


    }

}
