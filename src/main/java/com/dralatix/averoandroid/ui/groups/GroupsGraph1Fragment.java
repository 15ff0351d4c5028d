/*
 * Builds a horizontal bar graph of group sales and its header from filter settings kept in the
 * default shared preferences. In onCreateView the fragment reads those settings and picks one of
 * three calculate methods. Each method sums USD sales, year-ago sales and budget from the
 * application-wide groups list, or from a cached copy for the same dates, into DataHolder rows and
 * shared total fields. The header then shows the totals. Once layout gives the graph container a
 * width, the axis scale is set and a ListView adapter draws one bar per row in the current sort
 * order. Sort buttons post events on the event bus that the fragment handles between onResume and
 * onPause, and tapping a row either narrows the attribute settings and asks GroupsActivity to
 * redraw, or stores a business and opens SalesActivity.
 */
package com.dralatix.averoandroid.ui.groups;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.BusProvider;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.GroupsBudgetItem;
import com.dralatix.averoandroid.models.GroupsCacheItem;
import com.dralatix.averoandroid.models.GroupsItem;
import com.dralatix.averoandroid.models.GroupsSalesItem;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.ui.sales.SalesActivity;
import com.dralatix.averoandroid.widgets.BlueRedPatchHorizontalBarView;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The calculate methods reset and refill dataSet and the total fields, and the list adapter later
 * reads the same fields. Calculation therefore has to finish before initListView runs.
 */
public class GroupsGraph1Fragment extends Fragment {

    private static String TAG = GroupsGraph1Fragment.class.getName();
    public static RelativeLayout pdfLayout;


    private View vRoot;
    private TextView tvTitle;
    private TextView tvHeaderInfoPercentageChange;
    private TextView tvHeaderInfoAnchorDateSales;
    private TextView tvHeaderInfoYearAgoSales;
    private Button btnPercentage;
    private Button btnCurrency;
    private Button btnAlphabetical;
    private TextView tvXAxisValue1;
    private TextView tvXAxisValue2;
    private TextView tvXAxisValue3;
    private TextView tvXAxisValue4;
    private TextView tvWholeGraphNoData;
    private ListView lvGraphList;
    private View vGraphContainer;
    private View tooltip;

    /**
     * Dates in the string form produced by AnchorDateHelper.formatDateForApiCall. setHeaderInfo
     * reads the year, month and day from substring offsets 0-4, 4-6 and 6-8, so both must be at
     * least eight digits in that order.
     */
    private String startDate;
    private String endDate;
    /**
     * Compared against the localized daily, last 12 months, week to date, month to date and year
     * to date strings to choose which sales column is summed. Any other value adds nothing for an
     * item.
     */
    private String dateRange;
    /**
     * When it equals the localized net string, every summed sales and budget amount has its promos
     * subtracted. Any other value keeps the gross amount.
     */
    private String grossOrNet;

    /**
     * Display currency code from the settings. A missing setting or "None" becomes USD in
     * initViewsAndPreferences.
     */
    private String selectedCurrency;
    /**
     * Meal period and revenue center filters. An item counts only when each set holds the all
     * string or the item's own value. The calculations dereference both without null checks, so
     * both settings must exist before this fragment is created.
     */
    private HashSet<String> mealPeriod;
    private HashSet<String> revenueCenter;

    /**
     * Business numbers picked in the settings. When nothing is stored and no attribute keys exist,
     * it becomes a set holding only the all string. It stays null when attribute keys exist and
     * nothing is stored, and then the attribute selection decides the rows.
     */
    private Set<String> selectedBusinesses;
    /**
     * Filled from the indexed chooseAttribute and chooseAttributeType settings. A missing or empty
     * entry is skipped, so a position in these lists counts only the entries that are present.
     */
    private ArrayList<String> selectedAttributes;
    private ArrayList<Set<String>> selectedAttributeTypes;
    /**
     * True when rows stand for attribute types rather than businesses. Besides choosing the
     * calculation, it changes how DataHolder.equals removes duplicates and what a tap on a row or
     * bar does.
     */
    private boolean inGroupsMode;

    private GroupsActivity.Sort sortType;
    /**
     * Graph rows. DataHolder hashes to a constant, so add() compares a new row with every existing
     * row through equals and returns false for a duplicate. The calculate loops rely on that
     * result to sum each business or type only once.
     */
    private HashSet<DataHolder> dataSet = new HashSet<>();

    /**
     * Keeps the global layout listener from building the scale and adapter more than once, because
     * layout callbacks repeat.
     */
    private boolean created;
    /**
     * Pixel length that a bar reaching maxValueOnX would have. It is set in
     * calculateGraphScaleAndWidth before any adapter exists.
     */
    private int graphWidth;
    /**
     * End value of the x axis, never below the larger of highestSales and highestBudget converted
     * to the display currency. Bar lengths divide by it.
     */
    private double maxValueOnX;
    /**
     * USD totals over all rows. highestSales is the largest single row value, year-ago or anchor
     * date, and decides whether any graph is shown.
     */
    private float anchorDateTotalSales = 0;
    private float yearAgoTotalSales = 0;
    private float highestSales = 0;

    private float anchorDateTotalSalesB = 0;
    private float anchorDateTotalBudget = 0;
    /**
     * Largest anchor-date budget of any row, in USD. It sets the axis end when it exceeds
     * highestSales.
     */
    private float highestBudget = 0;

    /**
     * Static flag read by both bar click listeners. While it is true a click does nothing except
     * reset it. This class only sets it back to false after each bar click.
     */
    static public boolean isBarviewClicked ;

    /**
     * Currency code that every USD amount is converted to and formatted in, for the header and the
     * axis labels.
     */
    private String actualCurrency;






    /**
     * The steps run in a fixed order. Settings must be read before the title and the calculation
     * use them, the calculation must fill the totals before setHeaderInfo reads them, and the bars
     * wait for layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the fragment manager adds the
        // returned view to the container.
        vRoot = (ViewGroup)inflater.inflate(R.layout.groups_graph, container, false);
        sortType = GroupsActivity.Sort.PERCENTAGE;    // On create always sort by percentage
        initViewsAndPreferences();
        setButtonBarClickListeners();
        setTitle();
        // An explicit business selection wins. Otherwise groups mode gives one row per attribute
        // type, and the remaining case gives one row per business that matches the attribute
        // selection.
        if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
            calculateSelectedBusinessSales();
        } else if (inGroupsMode) {
            calculatePerGroupSales();
        } else {
            calculatePerBusinessSales();
        }
        setHeaderInfo();
        setViewTreeObserver(); // This calls initListView() once the view tree is constructed
        return vRoot;
    }



    /**
     * The fragment is registered on the bus so that sort events from its own buttons reach
     * onSortTypeChangedEvent. The buttons are refreshed on every resume, including the currency
     * symbol label.
     */
    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getBus().register(this);
        setButtonState();
    }
    /**
     * Unregisters to mirror onResume. While paused, events posted by the buttons are not handled
     * here.
     */
    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getBus().unregister(this);
    }






    /**
     * Looks up the views and copies every filter setting into fields. The calculations and
     * setTitle depend on grossOrNet, dateRange, mealPeriod and revenueCenter being set here.
     */
    private void initViewsAndPreferences() {
        tvTitle = (TextView) vRoot.findViewById(R.id.tv_title);
        tvHeaderInfoPercentageChange = (TextView) vRoot.findViewById(R.id.tv_header_info_percentage_change);
        tvHeaderInfoAnchorDateSales = (TextView) vRoot.findViewById(R.id.tv_header_info_anchor_date_data);
        tvHeaderInfoYearAgoSales = (TextView) vRoot.findViewById(R.id.tv_header_info_year_ago_data);
        btnPercentage = (Button) vRoot.findViewById(R.id.btn_percentage);
        btnCurrency = (Button) vRoot.findViewById(R.id.btn_currency);
        btnAlphabetical = (Button) vRoot.findViewById(R.id.btn_alphabetical);
        tvXAxisValue1 = (TextView) vRoot.findViewById(R.id.tv_x_axis_value_1);
        tvXAxisValue2 = (TextView) vRoot.findViewById(R.id.tv_x_axis_value_2);
        tvXAxisValue3 = (TextView) vRoot.findViewById(R.id.tv_x_axis_value_3);
        tvXAxisValue4 = (TextView) vRoot.findViewById(R.id.tv_x_axis_value_4);
        tvWholeGraphNoData = (TextView) vRoot.findViewById(R.id.tv_whole_graph_no_data);
        lvGraphList = (ListView) vRoot.findViewById(R.id.lv_graph_list);
        vGraphContainer = vRoot.findViewById(R.id.rl_graph_container);
        tooltip = vRoot.findViewById(R.id.ll_tooltip);
        // The tooltip starts hidden. Each bar's long-click listener later receives this view.
        tooltip.setVisibility(View.INVISIBLE);

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        //Initializing preferences.
        startDate = AnchorDateHelper.formatDateForApiCall(sharedPrefs.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        // Both dates fall back to AnchorDateHelper.calculateDefaultValue() when they have not been
        // stored.
        endDate = AnchorDateHelper.formatDateForApiCall(sharedPrefs.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        dateRange =sharedPrefs.getString("chooseDateRange", null);
        mealPeriod = (HashSet<String>) sharedPrefs.getStringSet("chooseMealPeriodGroups", null);
        revenueCenter = (HashSet<String>) sharedPrefs.getStringSet("chooseRevenueCenterGroups", null);
        grossOrNet = sharedPrefs.getString("chooseGrossOrNet", null);
        selectedBusinesses = sharedPrefs.getStringSet("chooseBusinessList", null);
        // With no attribute keys and no stored businesses, there is nothing to drive attribute
        // rows, so the selection falls back to the all string.
        if (AveroApplication.attributeKeys.size() == 0 && selectedBusinesses == null) {
            selectedBusinesses = new HashSet<>();
            selectedBusinesses.add(getResources().getString(R.string.all));
        }
        selectedCurrency=sharedPrefs.getString("chooseCurrency","None");
        // "None" and a missing setting both display as USD, and actualCurrency follows
        // selectedCurrency in every case.
        if(selectedCurrency.equals("None")){
            selectedCurrency = "USD";
            actualCurrency="USD";
        }else{
            actualCurrency=selectedCurrency;
        }





        // Attributes are read only when no specific businesses are picked. With a business
        // selection, groups mode is always off.
        if (!GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
            selectedAttributes = new ArrayList<>();
            selectedAttributeTypes = new ArrayList<>();
            // One setting pair is read for each attribute key index, using keys such as
            // chooseAttribute0 and chooseAttributeType0.
            for (int i = 0; i < AveroApplication.attributeKeys.size(); i++) {
                String attribute = sharedPrefs.getString("chooseAttribute" + i, null);
                if (attribute != null) {
                    selectedAttributes.add(attribute);
                }

                Set<String> types = sharedPrefs.getStringSet("chooseAttributeType" + i, null);
                // An empty type set is treated like a missing one and is not added.
                if (types != null && types.size() > 0) {
                    selectedAttributeTypes.add(types);
                }
            }


            // Groups mode, meaning one row per attribute type, applies only when every selected
            // attribute asks for "all" types. For example, types [{A,B},{all}] switch to one row
            // per business. With no attribute types at all, the mode stays true.
            inGroupsMode = true;
            for (Set<String> types : selectedAttributeTypes) {
                if (!types.contains(getString(R.string.all))) {
                    inGroupsMode = false;
                    break;
                }
            }
        } else {
            inGroupsMode = false;
        }







    }

    /**
     * Each sort button posts a SortTypeChangedEvent instead of sorting directly, so every
     * registered subscriber reacts. The listeners fire on every touch event, so one tap posts
     * several events. onSortTypeChangedEvent absorbs the repeats by ignoring a sort type equal to
     * the current one.
     */
    void setButtonBarClickListeners() {
        btnPercentage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BusProvider.getBus().post(new SortTypeChangedEvent(GroupsActivity.Sort.PERCENTAGE));
                return true;
            }
        });

        btnCurrency.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BusProvider.getBus().post(new SortTypeChangedEvent(GroupsActivity.Sort.CURRENCY));
                return true;
            }
        });

        btnAlphabetical.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BusProvider.getBus().post(new SortTypeChangedEvent(GroupsActivity.Sort.ALPHABETICAL));
                return true;
            }
        });
    }

    /**
     * Builds a two-line title: the group total label with net or gross sales, then the scope. The
     * scope is all businesses, a count of the chosen businesses, or the attribute selection text.
     * For example, three chosen businesses with net give the net sales label followed by "Business
     * (3)".
     */
    void setTitle() {

            String titleString = getString(R.string.group_total);


        // grossOrNet must not be null here, or equals throws.
        if(grossOrNet.equals(getString(R.string.net))){
             titleString = titleString +" "+getString(R.string.net_sales);
        }else{
            titleString = titleString + " " + getString(R.string.gross_sales);
        }
        titleString=titleString+":\n";

        // The checks run in this order and the first one that matches sets the scope text.
        if (GroupsUtils.isAllBusinessesSelected(selectedBusinesses)) {
            titleString += getString(R.string.all_businesses);
        } else if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
            titleString += "Business (" + selectedBusinesses.size() + ")";
        } else {
            titleString += AttributeDisplayHelper.getSelectedAttributesDisplayString(getActivity(), selectedAttributes, selectedAttributeTypes);
        }
        tvTitle.setText(titleString);
    }

    /**
     * Builds one row per chosen business number. For each business it sums year-ago sales,
     * anchor-date sales and anchor-date budget from the items that pass the meal period and
     * revenue center filters. It uses the column that matches dateRange and subtracts promos for
     * net. Change values and percentages follow, and each row's share of total anchor-date sales
     * is set last.
     */
    void calculateSelectedBusinessSales() {
        dataSet.clear();
        anchorDateTotalSalesB = 0;
        highestBudget = 0;
        anchorDateTotalBudget = 0;

        anchorDateTotalSales = 0;
        highestSales = 0;
        yearAgoTotalSales = 0;
        anchorDateTotalSales = 0;
        // A probe item carrying only the two dates is looked up. Whether an entry matches depends
        // on how GroupsCacheItem compares.
        int cacheIndex = AveroApplication.groupsCache.indexOf(new GroupsCacheItem(startDate, endDate, null));
        List<GroupsItem> groupItems = null;
        // The cached items are used only when the live list is empty and an entry for the same
        // dates exists. Otherwise the live list is used, even when it is empty.
        if (AveroApplication.groups.getGroupsItems().size() == 0 && cacheIndex != -1) {
            // Fall back to the cached groups when the current list is empty
            groupItems = AveroApplication.groupsCache.get(cacheIndex).getGroupsObject().getGroupsItems();
        } else {
            groupItems = AveroApplication.groups.getGroupsItems();
        }
        for (GroupsItem groupsItem : groupItems) {

            if (!GroupsUtils.isASelectedBusiness(selectedBusinesses, groupsItem.getBusinessNumber())) {
                continue;
            }

            // Title and uniqueId are set before add, so that equals can compare business numbers.
            DataHolder holder = new DataHolder();
            holder.title = groupsItem.getBusinessName();
            holder.uniqueId = groupsItem.getBusinessNumber();

            // add returns false for a business number that is already in the set. A repeated
            // GroupsItem for the same business is therefore skipped, and the first one counts.
            if (dataSet.add(holder)) {
                for (GroupsSalesItem salesItem : groupsItem.getYearAgoInfo().getYearAgoInfoSalesList()) {
                    // An item passes when each filter holds the all string or the item's own
                    // value. For example, meal periods {Lunch} with revenue centers {all} keep
                    // only the lunch items from every center.
                    if ((mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(salesItem.getMealPeriod()))
                            && (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(salesItem.getRevenueCenter()))) {
                        // Daily and last 12 months both read the daily column.
                        if (dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                            holder.yearAgoSales += salesItem.getDailySalesInUSD();
                            if(grossOrNet.equals(getString(R.string.net))){
                                holder.yearAgoSales -= salesItem.getDailyPromosInUSD();
                            }
                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            holder.yearAgoSales += salesItem.getWeeklySalesInUSD();
                            if(grossOrNet.equals(getString(R.string.net))){
                                holder.yearAgoSales -= salesItem.getWeeklyPromosInUSD();
                            }

                        } else if (dateRange.equals(getString(R.string.month_to_date))) {
                            holder.yearAgoSales += salesItem.getMonthlySalesInUSD();
                            if(grossOrNet.equals(getString(R.string.net))){
                                holder.yearAgoSales -= salesItem.getMonthlyPromosInUSD();
                            }
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {
                            holder.yearAgoSales += salesItem.getYearlySalesInUSD();
                            if(grossOrNet.equals(getString(R.string.net))){
                                holder.yearAgoSales -= salesItem.getYearlyPromosInUSD();
                            }
                        }
                    }
                }
                // highestSales includes year-ago values, so the axis also fits the year-ago mark
                // drawn on each bar.
                if (holder.yearAgoSales > highestSales) {
                    highestSales = holder.yearAgoSales;
                }
                yearAgoTotalSales += holder.yearAgoSales;






                for (GroupsSalesItem salesItem : groupsItem.getAnchorDateInfo().getAnchorDateInfoSalesList()) {

                    anchorDateTotalBudget = 0;
                    anchorDateTotalSalesB = 0;

                    if ((mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(salesItem.getMealPeriod()))
                            && (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(salesItem.getRevenueCenter()))) {

                        if (dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                            holder.anchorDateSales += salesItem.getDailySalesInUSD();
                            if(grossOrNet.equals(getString(R.string.net))){
                                holder.anchorDateSales -= salesItem.getDailyPromosInUSD();
                            }
                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            holder.anchorDateSales += salesItem.getWeeklySalesInUSD();
                            if(grossOrNet.equals(getString(R.string.net))){
                                holder.anchorDateSales -= salesItem.getWeeklyPromosInUSD();
                            }
                        } else if (dateRange.equals(getString(R.string.month_to_date))) {
                            holder.anchorDateSales += salesItem.getMonthlySalesInUSD();
                            if(grossOrNet.equals(getString(R.string.net))){
                                holder.anchorDateSales -= salesItem.getMonthlyPromosInUSD();
                            }
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {
                            holder.anchorDateSales += salesItem.getYearlySalesInUSD();
                            if(grossOrNet.equals(getString(R.string.net))){
                                holder.anchorDateSales -= salesItem.getYearlyPromosInUSD();
                            }
                        }
                    }
                }


                // The budget uses the same filters and column choice as sales, and budget promos
                // are subtracted for net in the same way.
                for (GroupsBudgetItem budgetItem : groupsItem.getAnchorDateInfo().getAnchorDateInfoBudgetList()) {
                    if ((mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(budgetItem.getMealPeriod()))
                            && (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(budgetItem.getRevenueCenter()))) {
                        if (dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                            holder.anchorDateBudget += budgetItem.getDailySalesInUSD();
                            if(grossOrNet.equals(getString(R.string.net))){
                                holder.anchorDateBudget -= budgetItem.getDailyPromosInUSD();
                            }
                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            holder.anchorDateBudget += budgetItem.getWeeklySalesInUSD();
                            if(grossOrNet.equals(getString(R.string.net))){
                                holder.anchorDateBudget -= budgetItem.getWeeklyPromosInUSD();
                            }
                        } else if (dateRange.equals(getString(R.string.month_to_date))) {
                            holder.anchorDateBudget += budgetItem.getMonthlySalesInUSD();
                            if(grossOrNet.equals(getString(R.string.net))){
                                holder.anchorDateBudget -= budgetItem.getMonthlyPromosInUSD();
                            }
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {
                            holder.anchorDateBudget += budgetItem.getYearlySalesInUSD();
                            if(grossOrNet.equals(getString(R.string.net))){
                                holder.anchorDateBudget -= budgetItem.getYearlyPromosInUSD();
                            }
                        }
                    }
                }

                // The highest values are updated before the totals. Each row's figures are
                // complete at this point because all three of its loops have run.
                if (holder.anchorDateSales > highestSales) {
                    highestSales = holder.anchorDateSales;
                }
                if (holder.anchorDateBudget > highestBudget) {
                    highestBudget = holder.anchorDateBudget;
                }
                anchorDateTotalSalesB += holder.anchorDateSales;
                anchorDateTotalSales += holder.anchorDateSales;
                anchorDateTotalBudget += holder.anchorDateBudget;


                // changeValue keeps only the size of the change. The direction is carried by the
                // sign of percentageChange.
                holder.changeValue = Math.abs(holder.anchorDateSales - holder.yearAgoSales);
                // Positive when sales beat the budget. For example, sales 90 against a budget of
                // 120 give -30.
                holder.budgetChangeValue = holder.anchorDateSales - holder.anchorDateBudget;
                // Example: year-ago 200 and anchor 250 give 25. With no year-ago sales and an
                // anchor of 80, the anchor becomes the divisor and the result is 100. When both
                // are zero or below, the result is 0.
                if (holder.yearAgoSales > 0) {
                    holder.percentageChange = 100 * (holder.anchorDateSales - holder.yearAgoSales) / holder.yearAgoSales;
                } else if (holder.anchorDateSales > 0) {
                    holder.percentageChange = 100 * (holder.anchorDateSales - holder.yearAgoSales) / holder.anchorDateSales;
                } else {
                    holder.percentageChange = 0;
                }
                // Example: sales 90 against a budget of 120 give (-30 / 120) * 100 = -25. A budget
                // of zero or below gives 0.
                if (holder.anchorDateBudget > 0) {
                    holder.budgetPercentageChange = holder.budgetChangeValue / holder.anchorDateBudget * 100;
                } else {
                    holder.budgetPercentageChange = 0;
                }
            }
        }
        // Shares need the final total, so they are set after the loop. For example, rows of 30 and
        // 70 become 30% and 70%. A total of zero or below gives every row 0.
        for (DataHolder h : dataSet) {
            if (anchorDateTotalSales > 0) {
                h.percentageOfTotal = h.anchorDateSales / anchorDateTotalSales * 100;
                Log.d("total", h.anchorDateBudget / anchorDateTotalBudget * 100 + "");
            } else {
                h.percentageOfTotal = 0;
            }
        }
    }

    /**
     * Builds one row per attribute type of each selected attribute. A row sums every group item
     * that belongs to that key and type, or every item when all businesses are selected. The types
     * come from the selected set, or from the user's full type list for the key when the selection
     * holds the all string.
     */
    void calculatePerGroupSales() {
        dataSet.clear();
        anchorDateTotalBudget = 0;
        anchorDateTotalSalesB = 0;
        anchorDateTotalSales = 0;
        highestSales = 0;
        yearAgoTotalSales = 0;
        anchorDateTotalSales = 0;
        // Maps attribute keys to their type ids and type ids to display names. Both are taken from
        // the logged-in user.
        LinkedHashMap<String, LinkedHashSet<String>> attributesAndTypesMap = AveroApplication.user.getAttributesAndTypes().getAttributesAndTypeMap();
        LinkedHashMap<String, String> attributeTypeIdNameMap = AveroApplication.user.getAttributesAndTypes().getAttributeTypeIdNameMap();
        for (int i = 0; i < selectedAttributes.size(); i++) {
            Log.d("i", i+"");
            // Only a null list is replaced here. The get(i) below still needs a type set at every
            // index of selectedAttributes.
            if (selectedAttributeTypes == null) {
                selectedAttributeTypes = new ArrayList<Set<String>>();
            }

            String key = selectedAttributes.get(i);
            // The lookup repeats for each attribute. The dates do not change inside this loop, so
            // it picks the same source list each time.
            int cacheIndex = AveroApplication.groupsCache.indexOf(new GroupsCacheItem(startDate, endDate, null));
            List<GroupsItem> groupItems = null;
            if (AveroApplication.groups.getGroupsItems().size() == 0 && cacheIndex != -1) {
                // Fall back to the cached groups when the current list is empty
                groupItems = AveroApplication.groupsCache.get(cacheIndex).getGroupsObject().getGroupsItems();
            } else {
                groupItems = AveroApplication.groups.getGroupsItems();
            }
            LinkedHashSet<String> types = null;


            // Example: a selection of {East, West} gives exactly those two types, in the set's
            // iteration order. A selection that contains the all string takes the user's full list
            // for the key instead.
            if (!selectedAttributeTypes.get(i).contains(getString(R.string.all))) {
                types = new LinkedHashSet<>(selectedAttributeTypes.get(i));
            } else {    // Show all types
                types = attributesAndTypesMap.get(key);
            }

            for (String type : types) {
                // Skips the all marker in case it appears in a type list.
                if (type.equals(getString(R.string.all))) {
                    continue;
                }

                DataHolder holder = new DataHolder();
                // The title is the type's display name. uniqueId holds the attribute key and
                // attributeType holds the type id, the pair that equals compares in groups mode.
                // keyPos keeps i for the drill-down.
                holder.title = attributeTypeIdNameMap.get(type);
                holder.uniqueId = key;
                holder.attributeType = type;
                holder.keyPos = i;

                // add returns false when the same key and type pair is seen again, for example
                // when a type is listed twice.
                if (dataSet.add(holder)) {
                    for (GroupsItem groupItem : groupItems) {
                        // Every item is checked against every type row. A business that belongs to
                        // several types therefore adds its sales to each of those rows.
                        if (GroupsUtils.isAllBusinessesSelected(selectedBusinesses) || groupItem.belongsToGroup(key, type)) {
                            for (GroupsSalesItem salesItem : groupItem.getYearAgoInfo().getYearAgoInfoSalesList()) {
                                if ((mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(salesItem.getMealPeriod()))
                                        && (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(salesItem.getRevenueCenter()))) {
                                    if (dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                                        holder.yearAgoSales += salesItem.getDailySalesInUSD();
                                        if(grossOrNet.equals(getString(R.string.net))){
                                            holder.yearAgoSales -= salesItem.getDailyPromosInUSD();
                                        }
                                    } else if (dateRange.equals(getString(R.string.week_to_date))) {
                                        holder.yearAgoSales += salesItem.getWeeklySalesInUSD();
                                        if(grossOrNet.equals(getString(R.string.net))){
                                            holder.yearAgoSales -= salesItem.getWeeklyPromosInUSD();
                                        }
                                    } else if (dateRange.equals(getString(R.string.month_to_date))) {
                                        holder.yearAgoSales += salesItem.getMonthlySalesInUSD();
                                        if(grossOrNet.equals(getString(R.string.net))){
                                            holder.yearAgoSales -= salesItem.getMonthlyPromosInUSD();
                                        }
                                    } else if (dateRange.equals(getString(R.string.year_to_date))) {
                                        holder.yearAgoSales += salesItem.getYearlySalesInUSD();
                                        if(grossOrNet.equals(getString(R.string.net))){
                                            holder.yearAgoSales -= salesItem.getYearlyPromosInUSD();
                                        }
                                    }
                                }
                            }

                            // Compared against the row's running sum after each matching item, so
                            // the final check sees the row's full year-ago value.
                            if (holder.yearAgoSales > highestSales) {
                                highestSales = holder.yearAgoSales;
                            }

                            for (GroupsSalesItem salesItem : groupItem.getAnchorDateInfo().getAnchorDateInfoSalesList()) {
                                anchorDateTotalBudget = 0;
                                anchorDateTotalSalesB = 0;
                                if ((mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(salesItem.getMealPeriod()))
                                        && (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(salesItem.getRevenueCenter()))) {
                                    if (dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                                        holder.anchorDateSales += salesItem.getDailySalesInUSD();
                                        if(grossOrNet.equals(getString(R.string.net))){
                                            holder.anchorDateSales -= salesItem.getDailyPromosInUSD();
                                        }
                                    } else if (dateRange.equals(getString(R.string.week_to_date))) {
                                        holder.anchorDateSales += salesItem.getWeeklySalesInUSD();
                                        if(grossOrNet.equals(getString(R.string.net))){
                                            holder.anchorDateSales -= salesItem.getWeeklyPromosInUSD();
                                        }
                                    } else if (dateRange.equals(getString(R.string.month_to_date))) {
                                        holder.anchorDateSales += salesItem.getMonthlySalesInUSD();
                                        if(grossOrNet.equals(getString(R.string.net))){
                                            holder.anchorDateSales -= salesItem.getMonthlyPromosInUSD();
                                        }
                                    } else if (dateRange.equals(getString(R.string.year_to_date))) {
                                        holder.anchorDateSales += salesItem.getYearlySalesInUSD();
                                        if(grossOrNet.equals(getString(R.string.net))){
                                            holder.anchorDateSales -= salesItem.getYearlyPromosInUSD();
                                        }
                                    }
                                }
                            }

                            //budget
                            for (GroupsBudgetItem budgetItem : groupItem.getAnchorDateInfo().getAnchorDateInfoBudgetList()) {
                                if ((mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(budgetItem.getMealPeriod()))
                                        && (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(budgetItem.getRevenueCenter()))) {
                                    if (dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                                        holder.anchorDateBudget += budgetItem.getDailySalesInUSD();
                                        if(grossOrNet.equals(getString(R.string.net))){
                                            holder.anchorDateBudget -= budgetItem.getDailyPromosInUSD();
                                        }
                                    } else if (dateRange.equals(getString(R.string.week_to_date))) {
                                        holder.anchorDateBudget += budgetItem.getWeeklySalesInUSD();
                                        if(grossOrNet.equals(getString(R.string.net))){
                                            holder.anchorDateBudget -= budgetItem.getWeeklyPromosInUSD();
                                        }
                                    } else if (dateRange.equals(getString(R.string.month_to_date))) {
                                        holder.anchorDateBudget += budgetItem.getMonthlySalesInUSD();
                                        if(grossOrNet.equals(getString(R.string.net))){
                                            holder.anchorDateBudget -= budgetItem.getMonthlyPromosInUSD();
                                        }
                                    } else if (dateRange.equals(getString(R.string.year_to_date))) {
                                        holder.anchorDateBudget += budgetItem.getYearlySalesInUSD();
                                        if(grossOrNet.equals(getString(R.string.net))){
                                            holder.anchorDateBudget -= budgetItem.getYearlyPromosInUSD();
                                        }
                                    }
                                }
                            }


                            if (holder.anchorDateSales > highestSales) {
                                highestSales = holder.anchorDateSales;
                            }
                            if (holder.anchorDateBudget > highestBudget) {
                                highestBudget = holder.anchorDateBudget;
                            }
                        }
                    }
                    // Totals are added once per row, after all of its items have been summed.
                    yearAgoTotalSales += holder.yearAgoSales;
                    anchorDateTotalSales += holder.anchorDateSales;
                    anchorDateTotalSalesB+=holder.anchorDateSales;
                    anchorDateTotalBudget+=holder.anchorDateBudget;

                    holder.changeValue = Math.abs(holder.anchorDateSales - holder.yearAgoSales);
                    holder.budgetChangeValue = holder.anchorDateSales - holder.anchorDateBudget;
                    if (holder.yearAgoSales > 0) {
                        holder.percentageChange = 100 * (holder.anchorDateSales - holder.yearAgoSales) / holder.yearAgoSales;
                    } else if (holder.anchorDateSales > 0) {
                        holder.percentageChange = 100 * (holder.anchorDateSales - holder.yearAgoSales) / holder.anchorDateSales;
                    } else {
                        holder.percentageChange = 0;
                    }
                    if (holder.anchorDateBudget > 0) {
                        holder.budgetPercentageChange = holder.budgetChangeValue / holder.anchorDateBudget * 100;
                    } else {
                        holder.budgetPercentageChange = 0;
                    }
                }
            }
        }

        // Each row's share of total anchor-date sales, as in the selected-business case.
        for (DataHolder h : dataSet) {
            if (anchorDateTotalSales > 0) {
                h.percentageOfTotal = h.anchorDateSales / anchorDateTotalSales * 100;
            } else {
                h.percentageOfTotal = 0;
            }
        }
    }

    /**
     * Builds one row per business among the group items, for each selected attribute. A business
     * passes when all businesses are selected or when belongsToGroup accepts it. In this mode
     * equals compares business numbers only, so a business that matches several attributes is
     * summed once.
     */
    void calculatePerBusinessSales() {
        dataSet.clear();
        anchorDateTotalBudget = 0;
        anchorDateTotalSalesB = 0;
        anchorDateTotalSales = 0;
        highestSales = 0;
        yearAgoTotalSales = 0;
        anchorDateTotalSales = 0;

        LinkedHashMap<String, LinkedHashSet<String>> attributesAndTypesMap = AveroApplication.user.getAttributesAndTypes().getAttributesAndTypeMap();
        int cacheIndex = AveroApplication.groupsCache.indexOf(new GroupsCacheItem(startDate, endDate, null));
        List<GroupsItem> groupItems = null;
        // The source list is chosen once, before the attribute loop, with the same cache fallback
        // rule as the other calculations.
        if (AveroApplication.groups.getGroupsItems().size() == 0 && cacheIndex != -1) {
            // Fall back to the cached groups when the current list is empty
            groupItems = AveroApplication.groupsCache.get(cacheIndex).getGroupsObject().getGroupsItems();
        } else {
            groupItems = AveroApplication.groups.getGroupsItems();
        }

        for (int i = 0; i < selectedAttributes.size(); i++) {

            String key = selectedAttributes.get(i);

            LinkedHashSet<String> types = null;
            // The same type choice as in calculatePerGroupSales. Here the whole set is passed to
            // belongsToGroup rather than one type at a time.
            if (!selectedAttributeTypes.get(i).contains(getString(R.string.all))) {
                types = new LinkedHashSet<>(selectedAttributeTypes.get(i));
            } else {    // Show all types
                types = attributesAndTypesMap.get(key);
            }

            for (GroupsItem groupItem : groupItems) {

                // Membership is checked with the attribute key and the toString() text of the type
                // set.
                if (GroupsUtils.isAllBusinessesSelected(selectedBusinesses) || groupItem.belongsToGroup(key, types.toString())) {
                    DataHolder holder = new DataHolder();
                    holder.title = groupItem.getBusinessName();
                    holder.uniqueId = groupItem.getBusinessNumber();

                    // A business already added for an earlier attribute fails this add and is
                    // skipped.
                    if (dataSet.add(holder)) {

                        for (GroupsSalesItem salesItem : groupItem.getYearAgoInfo().getYearAgoInfoSalesList()) {
                            if ((mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(salesItem.getMealPeriod()))
                                    && (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(salesItem.getRevenueCenter()))) {
                                if (dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                                    holder.yearAgoSales += salesItem.getDailySalesInUSD();
                                    if(grossOrNet.equals(getString(R.string.net))){
                                        holder.yearAgoSales -= salesItem.getDailyPromosInUSD();
                                    }
                                } else if (dateRange.equals(getString(R.string.week_to_date))) {
                                    holder.yearAgoSales += salesItem.getWeeklySalesInUSD();
                                    if(grossOrNet.equals(getString(R.string.net))){
                                        holder.yearAgoSales -= salesItem.getWeeklyPromosInUSD();
                                    }
                                } else if (dateRange.equals(getString(R.string.month_to_date))) {
                                    holder.yearAgoSales += salesItem.getMonthlySalesInUSD();
                                    if(grossOrNet.equals(getString(R.string.net))){
                                        holder.yearAgoSales -= salesItem.getMonthlyPromosInUSD();
                                    }
                                } else if (dateRange.equals(getString(R.string.year_to_date))) {
                                    holder.yearAgoSales += salesItem.getYearlySalesInUSD();
                                    if(grossOrNet.equals(getString(R.string.net))){
                                        holder.yearAgoSales -= salesItem.getYearlyPromosInUSD();
                                    }
                                }
                            }
                        }
                        if (holder.yearAgoSales > highestSales) {
                            highestSales = holder.yearAgoSales;
                        }
                        // The year-ago total is added here, before the anchor-date loops run. The
                        // anchor-date totals are added after them.
                        yearAgoTotalSales += holder.yearAgoSales;

                        for (GroupsSalesItem salesItem : groupItem.getAnchorDateInfo().getAnchorDateInfoSalesList()) {
                            anchorDateTotalBudget = 0;
                            anchorDateTotalSalesB = 0;
                            if ((mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(salesItem.getMealPeriod()))
                                    && (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(salesItem.getRevenueCenter()))) {
                                if (dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                                    holder.anchorDateSales += salesItem.getDailySalesInUSD();
                                    if(grossOrNet.equals(getString(R.string.net))){
                                        holder.anchorDateSales -= salesItem.getDailyPromosInUSD();
                                    }
                                } else if (dateRange.equals(getString(R.string.week_to_date))) {
                                    holder.anchorDateSales += salesItem.getWeeklySalesInUSD();
                                    if(grossOrNet.equals(getString(R.string.net))){
                                        holder.anchorDateSales -= salesItem.getWeeklyPromosInUSD();
                                    }
                                } else if (dateRange.equals(getString(R.string.month_to_date))) {
                                    holder.anchorDateSales += salesItem.getMonthlySalesInUSD();
                                    if(grossOrNet.equals(getString(R.string.net))){
                                        holder.anchorDateSales -= salesItem.getMonthlyPromosInUSD();
                                    }
                                } else if (dateRange.equals(getString(R.string.year_to_date))) {
                                    holder.anchorDateSales += salesItem.getYearlySalesInUSD();
                                    if(grossOrNet.equals(getString(R.string.net))){
                                        holder.anchorDateSales -= salesItem.getYearlyPromosInUSD();
                                    }
                                }
                            }
                        }


                        //budget
                        for (GroupsBudgetItem budgetItem : groupItem.getAnchorDateInfo().getAnchorDateInfoBudgetList()) {
                            if ((mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(budgetItem.getMealPeriod()))
                                    && (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(budgetItem.getRevenueCenter()))) {
                                if (dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                                    holder.anchorDateBudget += budgetItem.getDailySalesInUSD();
                                    if(grossOrNet.equals(getString(R.string.net))){
                                        holder.anchorDateBudget -= budgetItem.getDailyPromosInUSD();
                                    }
                                } else if (dateRange.equals(getString(R.string.week_to_date))) {
                                    holder.anchorDateBudget += budgetItem.getWeeklySalesInUSD();
                                    if(grossOrNet.equals(getString(R.string.net))){
                                        holder.anchorDateBudget -= budgetItem.getWeeklyPromosInUSD();
                                    }
                                } else if (dateRange.equals(getString(R.string.month_to_date))) {
                                    holder.anchorDateBudget += budgetItem.getMonthlySalesInUSD();
                                    if(grossOrNet.equals(getString(R.string.net))){
                                        holder.anchorDateBudget -= budgetItem.getMonthlyPromosInUSD();
                                    }
                                } else if (dateRange.equals(getString(R.string.year_to_date))) {
                                    holder.anchorDateBudget += budgetItem.getYearlySalesInUSD();
                                    if(grossOrNet.equals(getString(R.string.net))){
                                        holder.anchorDateBudget -= budgetItem.getYearlyPromosInUSD();
                                    }
                                }
                            }
                        }


                        if (holder.anchorDateSales > highestSales) {
                            highestSales = holder.anchorDateSales;
                        }

                        if (holder.anchorDateBudget > highestBudget) {
                            highestBudget = holder.anchorDateBudget;
                        }

                        anchorDateTotalSales += holder.anchorDateSales;
                        anchorDateTotalSalesB+=holder.anchorDateSales;
                        anchorDateTotalBudget+=holder.anchorDateBudget;



                        // Same change and percentage rules as the other calculations. For example,
                        // year-ago 0 and anchor 50 give +100%.
                        holder.changeValue = Math.abs(holder.anchorDateSales - holder.yearAgoSales);
                        if (holder.yearAgoSales > 0) {
                            holder.percentageChange = 100 * (holder.anchorDateSales - holder.yearAgoSales) / holder.yearAgoSales;
                        } else if (holder.anchorDateSales > 0) {
                            holder.percentageChange = 100 * (holder.anchorDateSales - holder.yearAgoSales) / holder.anchorDateSales;
                        } else {
                            holder.percentageChange = 0;
                        }

                        holder.budgetChangeValue = holder.anchorDateSales - holder.anchorDateBudget;
                        if (holder.anchorDateBudget > 0) {
                            holder.budgetPercentageChange = holder.budgetChangeValue / holder.anchorDateBudget * 100;
                        } else {
                            holder.budgetPercentageChange = 0;
                        }
                    }
                }
            }
        }

        // Shares of total anchor-date sales. Every row gets 0 when the total is zero or below.
        for (DataHolder h : dataSet) {
            if (anchorDateTotalSales > 0) {
                h.percentageOfTotal = h.anchorDateSales / anchorDateTotalSales * 100;
            } else {
                h.percentageOfTotal = 0;
            }
        }
    }

    /**
     * Fills the three header lines from the totals. The percentage follows the same rule as the
     * rows. For example, a year-ago total of 1000 and an anchor total of 900 give -10%, shown in
     * red.
     */
    private void setHeaderInfo() {
        //Set info message for percentage change and color change
        float percentChange = 0;
        if (yearAgoTotalSales > 0) {
            percentChange = 100 * (anchorDateTotalSales - yearAgoTotalSales) / yearAgoTotalSales;
        } else if (anchorDateTotalSales > 0) {
            percentChange = 100 * (anchorDateTotalSales - yearAgoTotalSales) / anchorDateTotalSales;
        } else {
            percentChange = 0;
        }

        // "#0.#" keeps at most one decimal, so 12.34 shows as "+12.3%". The plus sign is added by
        // hand because DecimalFormat adds only the minus.
        if (percentChange > 0) {
            tvHeaderInfoPercentageChange.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
            tvHeaderInfoPercentageChange.setText("+" + (new DecimalFormat("#0.#")).format(percentChange) + "%");
        } else if (percentChange < 0) {
            tvHeaderInfoPercentageChange.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
            tvHeaderInfoPercentageChange.setText((new DecimalFormat("#0.#")).format(percentChange) + "%");
        } else {
            // Exactly zero change, including the case with no sales at all, shows "N/A" instead of
            // 0%.
            tvHeaderInfoPercentageChange.setTextColor(getResources().getColor(android.R.color.primary_text_light));
            tvHeaderInfoPercentageChange.setText("N/A");
        }

        //Set info message for anchor date sales
        if (anchorDateTotalSales > 0) {
            if (dateRange.equals(getString(R.string.last_12_months))) {
                // The USD total is converted to the display currency before formatting.
                tvHeaderInfoAnchorDateSales.setText(getString(R.string.last_12_months) + ":\n  " + CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, (float)CurrencyHelper.convertCurrencyValue("USD",actualCurrency,anchorDateTotalSales),0 ,2));
            } else {
                String dtRange = "";
                // Daily has an empty prefix. The other ranges get their short WTD, MTD or YTD
                // label.
                if (dateRange.equals(getString(R.string.daily))) {
                    dtRange = "";
                } else if (dateRange.equals(getString(R.string.week_to_date))) {
                    dtRange = getString(R.string.wtd);
                } else if (dateRange.equals(getString(R.string.month_to_date))) {
                    dtRange = getString(R.string.mtd);
                } else if (dateRange.equals(getString(R.string.year_to_date))) {
                    dtRange = getString(R.string.ytd);
                }
                // One date when the start and end match, otherwise a from-to span. Year, month and
                // day are parsed from fixed offsets, so a shorter or non-numeric date string makes
                // parseInt or substring throw.
                if(startDate.equals(endDate)){
                    tvHeaderInfoAnchorDateSales.setText(dtRange + "  " + AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) + " " +Integer.parseInt(endDate.substring(6, 8)) + ", " + Integer.parseInt(endDate.substring(0, 4))+":\n  "+CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency,(float)CurrencyHelper.convertCurrencyValue("USD",actualCurrency,anchorDateTotalSales),0 ,2));
                }else{
                    String fromDate = AnchorDateHelper.getMonthName(Integer.parseInt(startDate.substring(4, 6))) + " " + Integer.parseInt(startDate.substring(6, 8)) + ", " + Integer.parseInt(startDate.substring(0, 4));
                    String toDate = AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) + " " + Integer.parseInt(endDate.substring(6, 8)) + ", " + Integer.parseInt(endDate.substring(0, 4));

                    tvHeaderInfoAnchorDateSales.setText(dtRange + "  " + fromDate + "-" + toDate + ":\n  "+CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency,(float)CurrencyHelper.convertCurrencyValue("USD",actualCurrency,anchorDateTotalSales),0 ,2));
                }            }
        } else {
            tvHeaderInfoAnchorDateSales.setText("N/A");
        }

        //Set info message for year ago sales
        if (yearAgoTotalSales > 0) {
            // The same-day-last-year label followed by the converted year-ago total. A total of
            // zero or below shows "N/A".
            tvHeaderInfoYearAgoSales.setText(getString(R.string.sdly) + "\n  " + CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, (float)CurrencyHelper.convertCurrencyValue("USD",actualCurrency,yearAgoTotalSales),0 ,2));
        } else {
            tvHeaderInfoYearAgoSales.setText("N/A");
        }
    }

    /**
     * The listener stays registered and runs on every layout pass. created makes the setup happen
     * once. While no data is present, each pass only reapplies the no-data visibility.
     */
    private void setViewTreeObserver() {
        // Initialize some global flags
        created = false;

        // Wait for layout so the graph container has its real width before building the graph.
        vGraphContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!created && isDataPresent()) {
                            calculateGraphScaleAndWidth();
                            initListView(); // Depends on graphWidth being correctly set
                            created = true;
                        }
                    }
                }
        );
    }

    /**
     * Has side effects: it switches the axis labels, the no-data text and the list between shown
     * and hidden. Data means highestSales above zero, so budgets alone never count as data.
     */
    boolean isDataPresent() {
        if (highestSales <= 0) {
            tvXAxisValue1.setVisibility(View.INVISIBLE);
            tvXAxisValue2.setVisibility(View.INVISIBLE);
            tvXAxisValue3.setVisibility(View.INVISIBLE);
            tvXAxisValue4.setVisibility(View.INVISIBLE);
            tvWholeGraphNoData.setVisibility(View.VISIBLE);
            lvGraphList.setVisibility(View.INVISIBLE);
            return false;
        } else {
            tvXAxisValue1.setVisibility(View.VISIBLE);
            tvXAxisValue2.setVisibility(View.VISIBLE);
            tvXAxisValue3.setVisibility(View.VISIBLE);
            tvXAxisValue4.setVisibility(View.VISIBLE);
            tvWholeGraphNoData.setVisibility(View.GONE);
            lvGraphList.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * Picks a round axis end. Example: highestSales converts to 4350 and no budget exceeds it.
     * 4350/10 = 435 > 9 gives maxScale 100; 4350/100 = 43 > 9 gives maxScale 1000; 4350/1000 = 4
     * stops the loop. maxValueOnX becomes 4350 + 1000 = 5350, minus 350, which is 5000. The labels
     * then get 5000, about 3333 and about 1667.
     */
    private void calculateGraphScaleAndWidth() {
        // Valid only after layout, because getWidth() returns 0 before the container is measured.
        graphWidth = vGraphContainer.getWidth() - (int)getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);

        // Reserve a quarter of the width on the right
        graphWidth = graphWidth - graphWidth / 4;

        int maxScale = 10;


        double convertedValue= CurrencyHelper.convertCurrencyValue("USD",actualCurrency,(double)highestSales);
        // The digit count that sets maxScale comes from the sales value truncated to an int, even
        // when the budget is larger.
        int sales = (int) convertedValue;
        int power=10;
        while (true) {
            if (sales / power > 9) {
                maxScale = maxScale * 10;
                power=power *10;
            } else break;
        }

        double highestValueInDisplayCurrency;
        // When the budget is at least the highest sales, the converted budget sets the axis end,
        // while maxScale still comes from the sales digits.
        if(highestSales>highestBudget){
            highestValueInDisplayCurrency=convertedValue;
        }else{
            highestValueInDisplayCurrency=CurrencyHelper.convertCurrencyValue("USD",actualCurrency,(double)highestBudget);
        }


        maxValueOnX = highestValueInDisplayCurrency + maxScale;        // Leave some margin so bars don't end at end of graph
        maxValueOnX = maxValueOnX - maxValueOnX % maxScale;
        // Only three labels carry values. The fourth is blanked.
        tvXAxisValue4.setText("");

        tvXAxisValue3.setText(CurrencyHelper.formatToKMBT(actualCurrency, maxValueOnX));
        tvXAxisValue2.setText(CurrencyHelper.formatToKMBT(actualCurrency, maxValueOnX * 2.0 / 3.0));
        tvXAxisValue1.setText(CurrencyHelper.formatToKMBT(actualCurrency, maxValueOnX / 3));
    }

    /**
     * Sorts the rows and installs the adapter, then attaches a row-tap handler that matches the
     * mode. In groups mode a tap drills into a type; otherwise it opens the sales screen for a
     * business.
     */
    private void initListView() {
        sortListAndSetButtonState();

        if (inGroupsMode) {
            lvGraphList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d(TAG, "lvGraphList.setOnItemClickListener inGroupsMode");
                    // The cast requires the host activity to be a GroupsActivity.
                    GroupsActivity rootActivity = (GroupsActivity)getActivity();
                    // backupPreferences runs before the attribute settings are overwritten.
                    // updateGraphs is called afterwards, once the new settings are stored.
                    rootActivity.backupPreferences();
                    GroupsActivity.isDetailScreen = true;
                    DataHolder holder = (DataHolder) lvGraphList.getItemAtPosition(position);
                    setSelectedAttributeForBusinessModeTransition(holder.keyPos, holder.uniqueId, holder.attributeType);
                    rootActivity.updateGraphs();

                }
            });
        } else {
            Log.d(TAG, "lvGraphList.setOnItemClickListener inGroupsMode else");
            lvGraphList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In business mode the row's uniqueId is a business number. It is committed
                    // under chooseBusiness before SalesActivity starts, and the host activity is
                    // finished with no transition animation.
                    DataHolder holder = (DataHolder) lvGraphList.getItemAtPosition(position);
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("chooseBusiness", holder.uniqueId);
                    editor.commit();
                    Intent sales = new Intent(getActivity(), SalesActivity.class);
                    startActivity(sales);
                    getActivity().overridePendingTransition(0, 0); //no animation when leaving the activity
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Clears every indexed attribute setting, because putting null removes a SharedPreferences
     * entry, and then stores only the tapped key at keyPos with a one-element type set. When
     * initViewsAndPreferences next reads these settings, that set lacks the all string, so groups
     * mode turns off and the rows become the businesses of that type.
     */
    private void setSelectedAttributeForBusinessModeTransition(int keyPos, String key, String type) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        for (int i = 0; i < AveroApplication.attributeKeys.size(); i++) {
            editor.putString("chooseAttribute" + i, null);
            editor.putStringSet("chooseAttributeType" + i, null);
        }
        editor.putString("chooseAttribute" + keyPos, key);
        Set<String> types = new HashSet<>();
        types.add(type);
        editor.putStringSet("chooseAttributeType" + keyPos, types);
        editor.commit();    // commit() stores the settings synchronously before the graphs are updated
    }

    /**
     * Makes the buttons reflect sortType and labels the currency button with the symbol for
     * actualCurrency.
     */
    private void setButtonState() {
        Button btnCurrency1 = (Button) vRoot.findViewById(R.id.btn_currency);
        btnCurrency1.setText(CurrencyHelper.getCurrencySymbol(actualCurrency));

        switch (sortType) {
            case PERCENTAGE:
                btnPercentage.setSelected(true);
                btnCurrency.setSelected(false);
                btnAlphabetical.setSelected(false);
                break;
            case CURRENCY:
                btnPercentage.setSelected(false);
                btnCurrency.setSelected(true);
                btnAlphabetical.setSelected(false);
                break;
            case ALPHABETICAL:
                btnPercentage.setSelected(false);
                btnCurrency.setSelected(false);
                btnAlphabetical.setSelected(true);
                break;
        }
    }

    /**
     * The HashSet has no order, so its rows are copied into a list, sorted, and placed in a new
     * adapter on every call. The selected state of the buttons is updated in the same switch.
     */
    private void sortListAndSetButtonState() {
        // Sort the listview data as needed
        ArrayList<DataHolder> dataList = new ArrayList<>(dataSet);
        switch (sortType) {
            case PERCENTAGE:
                btnPercentage.setSelected(true);
                btnCurrency.setSelected(false);
                btnAlphabetical.setSelected(false);
                Collections.sort(dataList, new PercentageComparator());
                lvGraphList.setAdapter(new GraphListAdapter(getActivity(), R.layout.groups_graph_bar, dataList));
                break;
            case CURRENCY:
                btnPercentage.setSelected(false);
                btnCurrency.setSelected(true);
                btnAlphabetical.setSelected(false);
                Collections.sort(dataList, new CurrencyComparator());
                lvGraphList.setAdapter(new GraphListAdapter(getActivity(), R.layout.groups_graph_bar, dataList));
                break;
            case ALPHABETICAL:
                btnPercentage.setSelected(false);
                btnCurrency.setSelected(false);
                btnAlphabetical.setSelected(true);
                Collections.sort(dataList, new AlphabeticalComparator());
                lvGraphList.setAdapter(new GraphListAdapter(getActivity(), R.layout.groups_graph_bar, dataList));
                break;
        }
    }

    /**
     * Sorting is redone only when the type actually changes. This also absorbs the repeated events
     * that one touch posts.
     */
    @Subscribe
    public void onSortTypeChangedEvent(SortTypeChangedEvent sortEvent) {
        if (sortType != sortEvent.getSortType()) {
            sortType = sortEvent.getSortType();
            sortListAndSetButtonState();
        }
    }




    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //                          ArrayAdapter holder and utility classes
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    private class AlphabeticalComparator implements Comparator<DataHolder> {
        /**
         * Orders rows by String.compareTo on their titles, which is case-sensitive. A null title
         * on either side compares as equal.
         */
        @Override
        public int compare(DataHolder lhs, DataHolder rhs) {
            if (lhs.title != null && rhs.title != null) {
                return lhs.title.compareTo(rhs.title);
            } else {
                return 0;
            }
        }
    }

    /**
     * Largest anchor-date sales first.
     */
    private class CurrencyComparator implements Comparator<DataHolder> {
        @Override
        public int compare(DataHolder lhs, DataHolder rhs) {
            if (lhs.anchorDateSales < rhs.anchorDateSales) {
                return 1;
            } else if (lhs.anchorDateSales > rhs.anchorDateSales) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Largest fractional change first, computed without the factor of 100. A row with no year-ago
     * sales sorts as 0 here, even though percentageChange uses the anchor as divisor. For example,
     * 0 to 80 sorts like no change but displays +100%, so it ranks below a row going from 200 to
     * 250.
     */
    private class PercentageComparator implements Comparator<DataHolder> {
        @Override
        public int compare(DataHolder lhs, DataHolder rhs) {
            float lhsPerChange = 0, rhsPerChange = 0;
            if (lhs.yearAgoSales > 0) {
                lhsPerChange = (lhs.anchorDateSales - lhs.yearAgoSales) / lhs.yearAgoSales;
            }
            if (rhs.yearAgoSales > 0) {
                rhsPerChange = (rhs.anchorDateSales - rhs.yearAgoSales) / rhs.yearAgoSales;
            }
            if (lhsPerChange < rhsPerChange) {
                return 1;
            } else if (lhsPerChange > rhsPerChange) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    private class DataHolder {
        String title;
        /**
         * A business number in business rows, or the attribute key in groups rows. equals
         * dereferences it, so it must be set before the row is added to dataSet.
         */
        String uniqueId;
        String attributeType;
        /**
         * Index into selectedAttributes. It becomes the settings index written by
         * setSelectedAttributeForBusinessModeTransition.
         */
        int keyPos;

        /**
         * Amounts are in USD and percentages are on a 0-100 scale. The conversion to the display
         * currency happens only when they are shown.
         */
        float percentageChange = 0,
                changeValue = 0,
                percentageOfTotal = 0,
                yearAgoSales = 0,
                anchorDateSales = 0;
        float budgetPercentageChange = 0, budgetChangeValue = 0, yearAgoBudget = 0, anchorDateBudget = 0;

        /**
         * Reads the fragment's inGroupsMode, so the meaning of equality follows the mode in effect
         * when add runs. Groups rows match on key and type together; business rows match on
         * uniqueId alone. For example, rows with the same key and types East and West are distinct
         * in groups mode but equal otherwise.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) return false;
            if (getClass() != o.getClass()) return false;
            DataHolder other = (DataHolder) o;
            if (inGroupsMode) {

                return other.uniqueId.equals(uniqueId) && other.attributeType.equals(attributeType) ? true : false;

            } else {
                return other.uniqueId.equals(uniqueId);
            }
        }

        @Override
        public int hashCode() {
            return 0; // Constant hash so that equality is decided by equals(), which depends on the mode.
        }
    }

    /**
     * Draws one bar row per DataHolder, and it inflates a new row view on every getView call.
     */
    private class GraphListAdapter extends ArrayAdapter<DataHolder> {
        public GraphListAdapter(Context context, int resource, ArrayList<DataHolder> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.groups_graph_bar, null);
            final DataHolder holder = getItem(position);

            if (holder == null) {
                return rowView;
            }

            TextView title = (TextView) rowView.findViewById(R.id.tv_title);
            title.setText(holder.title);

            TextView varianceData1 = (TextView) rowView.findViewById(R.id.tv_bar_info_1);
            TextView varianceData2 = (TextView) rowView.findViewById(R.id.tv_bar_info_2);


            ImageView arrow = (ImageView) rowView.findViewById(R.id.iv_arrow);
            // With "None", each row would use the currency of its own business, found by uniqueId.
            // Otherwise every row uses the selected currency.
            String selectedCurrencyCode=null;
            if(selectedCurrency.equals("None")){
                selectedCurrencyCode= AveroApplication.user.getBusinessById(holder.uniqueId).getCurrency();
            }else{
                selectedCurrencyCode=selectedCurrency;
            }
            final String actualCurrency=selectedCurrencyCode;




            // The size of the year-on-year change, converted from USD. The sign is shown by the
            // percentage text and the arrow.
            varianceData1.setText(CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency,(float)CurrencyHelper.convertCurrencyValue("USD",actualCurrency,holder.changeValue),0 ,2));
            if (holder.percentageChange > 0) {
                varianceData2.setText("+" + (new DecimalFormat("#0.#")).format(holder.percentageChange) + "%");
            } else if (holder.percentageChange < 0) {
                varianceData2.setText((new DecimalFormat("##.#")).format(holder.percentageChange) + "%");
            } else {
                varianceData2.setText("0%");
            }
            // Up arrow for growth and down arrow for decline. At exactly zero the arrow is hidden.
            if (holder.percentageChange > 0) {
                arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_groups_up_arrow));
            } else if (holder.percentageChange == 0) {
                arrow.setVisibility(View.INVISIBLE);
            } else {
                arrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_groups_down_arrow));
            }




            final BlueRedPatchHorizontalBarView graphBar = (BlueRedPatchHorizontalBarView) rowView.findViewById(R.id.cv_blue_red_patch_horizontal_bar_view);

            // Each length is graphWidth scaled by value / maxValueOnX. For example, graphWidth 600
            // and maxValueOnX 5000 with sales converting to 2500 give a 300-pixel bar. The budget
            // and year-ago marks use the same scale. In the "None" branch the USD values are used
            // without conversion.
            if(selectedCurrency.equals("None")){
                graphBar.setWidth((int)(graphWidth * holder.anchorDateSales / maxValueOnX));
                graphBar.setBudgetPatchEndX((int)(graphWidth * holder.anchorDateBudget/ maxValueOnX));
                graphBar.setPatchEndX((int)(graphWidth * holder.yearAgoSales/ maxValueOnX));
            }else{

                graphBar.setWidth((int) ((double) graphWidth * CurrencyHelper.convertCurrencyValue("USD", actualCurrency,(double)holder.anchorDateSales) / maxValueOnX));
                graphBar.setBudgetPatchEndX((int)((double)graphWidth *  CurrencyHelper.convertCurrencyValue("USD", actualCurrency,(double)holder.anchorDateBudget)/ maxValueOnX));
                graphBar.setPatchEndX((int)((double)graphWidth *  CurrencyHelper.convertCurrencyValue("USD", actualCurrency,(double)holder.yearAgoSales)/ maxValueOnX));

            }







            // The bar label shows the anchor-date sales converted to the row's currency.
            graphBar.setBodyText(CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency,(float)CurrencyHelper.convertCurrencyValue("USD",actualCurrency,holder.anchorDateSales),0 ,2));
            graphBar.setInvisibleView(rowView.findViewById(R.id.ll_info_container));

            // The bar listeners repeat the row-tap behavior for each mode, and each skips its
            // action while isBarviewClicked is set.
            if (inGroupsMode) {
                graphBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(!isBarviewClicked){
                            Log.d(TAG, "l barView.setOnClickListener(");
                            GroupsActivity rootActivity = (GroupsActivity)getActivity();
                            rootActivity.backupPreferences();
                            GroupsActivity.isDetailScreen = true;
                            setSelectedAttributeForBusinessModeTransition(holder.keyPos, holder.uniqueId, holder.attributeType);

                            rootActivity.updateGraphs();
                        }
                        isBarviewClicked=false;
                    }
                });

            } else {
                graphBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(!isBarviewClicked) {
                            Log.d(TAG, "l barView.setOnClickListener");
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("chooseBusiness", holder.uniqueId);
                            editor.commit();
                            Intent sales = new Intent(getActivity(), SalesActivity.class);
                            startActivity(sales);
                            getActivity().overridePendingTransition(0, 0); //no animation when leaving the activity
                            getActivity().finish();
                        }
                        isBarviewClicked=false;
                    }
                });
            }






            // A long press hands the row's budget, budget change, budget percentage, the
            // container, the tooltip view and the currency to GroupGraph1BarTouchListener.
            graphBar.setOnLongClickListener(
                    new GroupGraph1BarTouchListener(graphBar, holder.anchorDateBudget, holder.budgetChangeValue, holder.budgetPercentageChange, vGraphContainer, tooltip, actualCurrency));
            graphBar.animateBar();
            return rowView;
        }

        @Override
        public int getCount() {
            return dataSet.size();
        }
    }

}
