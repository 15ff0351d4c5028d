/*
 * Builds a horizontal bar chart of checks or covers for an anchor period, compared with the same
 * period a year earlier and with budget. Every filter comes from default SharedPreferences and
 * every figure from the application-wide groups data. onCreateView reads the preferences and picks
 * one of three aggregations: selected businesses, one row per attribute type, or one row per
 * business that matches the chosen attributes. That aggregation fills the shared dataSet and the
 * running totals, and then the header is written. Scaling and list building wait for a global
 * layout pass that finds data, because bar widths depend on the container's measured width. Sort
 * buttons post events on the Otto bus, which this fragment receives only between onResume and
 * onPause; row taps either narrow the attribute preferences and ask GroupsActivity to redraw, or
 * store a business number and open SalesActivity.
 */
package com.dralatix.averoandroid.ui.groups;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

public class GroupsGraph3Fragment extends Fragment {
    /**
     * Static, so every instance shares it. When it is true, the bar click handlers skip the next
     * click. Each bar click resets it to false whether or not the click acted, so a flag that is
     * set swallows exactly one click. Nothing in this class sets it to true.
     */
    public static boolean isBarviewClicked = false;

    private View vRoot;
    private TextView tvWholeGraphNoData;
    private TextView tvTitle;
    private TextView tvHeaderInfoPercentageChange;
    private TextView tvHeaderInfoAnchorDatTotalChecks;
    private TextView tvHeaderInfoYearAgoTotalChecks;
    private TextView tvXAxisValue1;
    private TextView tvXAxisValue2;
    private TextView tvXAxisValue3;
    private TextView tvXAxisValue4;
    private ListView lvGraphList;
    private Button btnPercentage;
    private Button btnCurrency;
    private Button btnAlphabetical;
    private View vGraphContainer;
    private View toolTip;

    private ArrayList<String> selectedAttributes;
    private Set<String> selectedBusinesses;
    private ArrayList<Set<String>> selectedAttributeTypes;
    private String selectedCurrency;
    private String actualCurrency;
    private String dateRange;
    private String startDate;
    private String endDate;
    private HashSet<String> mealPeriod;
    private HashSet<String> revenueCenter;
    private String checksOrCovers;
    /**
     * Upper end of the x axis, in checks or covers, rounded to a multiple of a power of ten in
     * calculateGraphScaleAndWidth. Each bar's pixel position is value * graphWidth / maxValueOnX,
     * so it has to be set before the adapter draws a row.
     */
    private double maxValueOnX;
    /**
     * Usable bar length in pixels: the container width minus the right margin, then minus a
     * quarter of that. It stays zero until the first layout pass with data runs
     * calculateGraphScaleAndWidth.
     */
    private int graphWidth;

    /**
     * One DataHolder per chart row. DataHolder.hashCode is constant, so membership in this HashSet
     * rests entirely on DataHolder.equals. A false result from add is how each calculation skips a
     * business or group it has already summed.
     */
    private HashSet<DataHolder> dataSet = new HashSet<>();
    private boolean inGroupsMode;

    /**
     * Largest single row value across both the year-ago and the anchor figures; budget is tracked
     * separately in highestBudget. isDataPresent treats zero or less as no data, and the axis
     * scale starts from the larger of the two maxima.
     */
    private float highestChecks = 0;
    private float highestBudget = 0;
    /**
     * Grand totals over all rows, reset at the start of each calculate method. setHeaderInfo turns
     * them into the overall percentage and the two header labels. anchorDateTotalChecksBudget is
     * also handed to every bar's long-click listener.
     */
    private float anchorDateTotalChecks = 0;
    private float yearAgoTotalChecks = 0;
    private float anchorDateTotalChecksBudget = 0;

    /**
     * Current row order. It is set to PERCENTAGE in onCreateView and changes only when a
     * SortTypeChangedEvent carries a different value.
     */
    private GroupsActivity.Sort sortType;
    /**
     * Keeps the global layout callback from rebuilding scale and list more than once. It stays
     * false while there is no data, so the callback keeps retrying on later layout passes.
     */
    private boolean created;

    /**
     * Empty public constructor, which the Android fragment framework needs to re-create the
     * fragment from saved state.
     */
    public GroupsGraph3Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        vRoot = inflater.inflate(R.layout.groups_graph, container, false);

        // The sort order goes back to percentage every time the view is created; the choice made
        // before is not kept.
        sortType = GroupsActivity.Sort.PERCENTAGE;
        // The order of these steps matters. Preferences must be read before the title and the
        // totals, the totals must exist before setHeaderInfo, and the layout listener registered
        // last reads highestChecks to decide whether to draw anything.
        initViewsAndPreferences();
        setButtonBarClickListeners();
        setTitle();
        // The three aggregations exclude each other. An explicit business selection wins.
        // Otherwise inGroupsMode, decided while reading preferences, picks one row per attribute
        // type. Otherwise the result is one row per business that matches the chosen attributes.
        // Each method rebuilds dataSet and every total from scratch.
        if(GroupsUtils.areSomeBusinessesSelected(selectedBusinesses))
            calculateSelectedBusinessTotalChecks();
        else if(inGroupsMode)
            calculatePerGroupTotalChecks();
        else
            calculatePerBusinessTotalChecks();
        setHeaderInfo();
        setViewTreeObserver();

        return vRoot;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registering here and unregistering in onPause means sort events posted while the
        // fragment is paused are not delivered to it. setButtonState then re-reads the currency
        // preference, which may have changed while the fragment was away.
        BusProvider.getBus().register(this);
        setButtonState();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        BusProvider.getBus().unregister(this);
    }

    private void initViewsAndPreferences()
    {
        tvTitle = vRoot.findViewById(R.id.tv_title);
        tvHeaderInfoPercentageChange = vRoot.findViewById(R.id.tv_header_info_percentage_change);
        tvHeaderInfoAnchorDatTotalChecks = vRoot.findViewById(R.id.tv_header_info_anchor_date_data);
        tvHeaderInfoYearAgoTotalChecks = vRoot.findViewById(R.id.tv_header_info_year_ago_data);
        btnPercentage = vRoot.findViewById(R.id.btn_percentage);
        btnCurrency = vRoot.findViewById(R.id.btn_currency);
        btnAlphabetical = vRoot.findViewById(R.id.btn_alphabetical);
        tvXAxisValue1 = vRoot.findViewById(R.id.tv_x_axis_value_1);
        tvXAxisValue2 = vRoot.findViewById(R.id.tv_x_axis_value_2);
        tvXAxisValue3 = vRoot.findViewById(R.id.tv_x_axis_value_3);
        tvXAxisValue4 = vRoot.findViewById(R.id.tv_x_axis_value_4);
        tvWholeGraphNoData = vRoot.findViewById(R.id.tv_whole_graph_no_data);
        lvGraphList = vRoot.findViewById(R.id.lv_graph_list);
        vGraphContainer = vRoot.findViewById(R.id.rl_graph_container);

        // The tooltip starts hidden. It is not shown here; it is passed to each bar's long-click
        // listener.
        toolTip = vRoot.findViewById(R.id.ll_tooltip);
        toolTip.setVisibility(View.GONE);

        // Most filters are read once per view creation, so later preference changes are not seen
        // until the view is created again. setButtonState is the exception and re-reads the
        // currency on each resume.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        dateRange = sharedPreferences.getString("chooseDateRange", null);
        // Both dates fall back to AnchorDateHelper.calculateDefaultValue when unset and are then
        // formatted for the API. setHeaderInfo later slices the result by position, so it relies
        // on four year digits, then two month digits, then two day digits.
        startDate = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseStartDate",
                                                                                    AnchorDateHelper.calculateDefaultValue()));
        endDate = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseEndDate",
                                                                                  AnchorDateHelper.calculateDefaultValue()));
        // The casts assume the stored sets are HashSet instances. The calculations call contains
        // on both sets for every sales and budget item, so they rely on these preferences having
        // been stored.
        mealPeriod = (HashSet<String>) sharedPreferences.getStringSet("chooseMealPeriodGroups", null);
        revenueCenter = (HashSet<String>) sharedPreferences.getStringSet("chooseRevenueCenterGroups", null);
        checksOrCovers = sharedPreferences.getString("chooseChecksOrCovers", null);
        selectedBusinesses = sharedPreferences.getStringSet("chooseBusinessList", null);
        // With no attribute keys and no stored business list, the selection becomes a set holding
        // only the localized 'all' string. This way the GroupsUtils checks below always receive a
        // non-null set.
        if(AveroApplication.attributeKeys.size() == 0 && selectedBusinesses == null)
        {
            selectedBusinesses = new HashSet<>();
            selectedBusinesses.add(getResources().getString(R.string.all));
        }

        // Attributes matter only when there is no explicit business selection. Slots are read by
        // index, from suffix 0 up to the number of attribute keys. An unset attribute name is
        // skipped, and so is an unset or empty type set.
        if(!GroupsUtils.areSomeBusinessesSelected(selectedBusinesses))
        {
            selectedAttributes = new ArrayList<>();
            selectedAttributeTypes = new ArrayList<>();
            for(int i = 0; i < AveroApplication.attributeKeys.size(); i++)
            {
                String selectedAttribute = sharedPreferences.getString("chooseAttribute" + i, null);
                if(selectedAttribute != null)
                    selectedAttributes.add(selectedAttribute);
                Set<String> selectedAttributeType = sharedPreferences.getStringSet("chooseAttributeType" + i, null);
                if(selectedAttributeType != null && selectedAttributeType.size() > 0)
                    selectedAttributeTypes.add(selectedAttributeType);
            }

            // Groups mode holds only when every stored type set contains the 'all' string; a
            // single narrowed set switches to per-business rows. With no stored type sets the loop
            // does nothing and groups mode stays on. Example: sets {all} and {all} give groups
            // mode, while {all} and {X} do not.
            inGroupsMode = true;
            for(Set<String> set:selectedAttributeTypes)
            {
                if(!set.contains(getString(R.string.all)))
                {
                    inGroupsMode = false;
                    break;
                }
            }
        }
        else
            inGroupsMode = false;

        // A stored 'None' and a missing value both become USD. In every branch selectedCurrency
        // and actualCurrency end up holding the same code. actualCurrency is the one handed to the
        // bar tooltip listener.
        selectedCurrency = sharedPreferences.getString("chooseCurrency", "None");
        if(selectedCurrency.equals("None"))
        {
            selectedCurrency = "USD";
            actualCurrency = "USD";
        }
        else
            actualCurrency = selectedCurrency;
    }

    /**
     * onTouch fires for every motion event of a gesture, so one tap posts the same
     * SortTypeChangedEvent at least twice, on down and on up. onSortTypeChangedEvent ignores a
     * repeat of the current sort, so only the first post has an effect. Returning true consumes
     * the events, so the buttons' normal click handling never runs. Every subscriber on the bus
     * receives the event, not only this fragment.
     */
    void setButtonBarClickListeners()
    {
        btnPercentage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                BusProvider.getBus().post(new SortTypeChangedEvent(GroupsActivity.Sort.PERCENTAGE));
                return true;
            }
        });

        btnCurrency.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                BusProvider.getBus().post(new SortTypeChangedEvent(GroupsActivity.Sort.CURRENCY));
                return true;
            }
        });

        btnAlphabetical.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                BusProvider.getBus().post(new SortTypeChangedEvent(GroupsActivity.Sort.ALPHABETICAL));
                return true;
            }
        });
    }

    /**
     * The title is the metric label plus a colon and a newline, then the scope. The scope is the
     * all-businesses string, 'Business (n)' with n the size of the business set, or the attribute
     * summary from AttributeDisplayHelper. Any value other than the checks string is treated as
     * covers. Example: three chosen businesses with covers selected give the covers label, then
     * 'Business (3)' on the next line.
     */
    void setTitle()
    {
        String group = "";
        if(checksOrCovers.equals(getString(R.string.checks)))
            group = getString(R.string.group_total_checks) + ":\n";
        else
            group = getString(R.string.group_total_covers) + ":\n";

        if(GroupsUtils.isAllBusinessesSelected(selectedBusinesses))
            group += getString(R.string.all_businesses);
        else if(GroupsUtils.areSomeBusinessesSelected(selectedBusinesses))
            group += "Business" + " (" + selectedBusinesses.size() + ")";
        else
            group += AttributeDisplayHelper.getSelectedAttributesDisplayString(getActivity(), selectedAttributes,
                                                                               selectedAttributeTypes);

        tvTitle.setText(group);
    }

    /**
     * Builds one row per selected business. The set and all five running figures are reset first,
     * because the method adds into fields and a second call without the reset would double every
     * total.
     */
    void calculateSelectedBusinessTotalChecks()
    {
        DataHolder dataHolder;

        dataSet.clear();
        highestBudget = 0;
        anchorDateTotalChecksBudget = 0;
        yearAgoTotalChecks = 0;
        anchorDateTotalChecks = 0;
        highestChecks = 0;

        List<GroupsItem> groupsItems;

        // The data source is the live application groups list. The exception is when that list is
        // empty and indexOf finds a cache entry matching a probe built from the current start and
        // end dates; then the cached items are used. All three calculate methods make the same
        // choice.
        int pos = AveroApplication.groupsCache.indexOf(new GroupsCacheItem(startDate, endDate,null));
        if(AveroApplication.groups.getGroupsItems().size() == 0 && pos != -1)
            groupsItems = AveroApplication.groupsCache.get(pos).getGroupsObject().getGroupsItems();
        else
            groupsItems = AveroApplication.groups.getGroupsItems();

        for(GroupsItem item : groupsItems)
        {
            // Businesses outside the selection are skipped. uniqueId is set to the business
            // number, which is what DataHolder.equals compares outside groups mode.
            if(!GroupsUtils.isASelectedBusiness(selectedBusinesses, item.getBusinessNumber()))
                continue;

            dataHolder = new DataHolder();
            dataHolder.title = item.getBusinessName();
            dataHolder.uniqueId = item.getBusinessNumber();

            // add returns false for a business number that is already present. A business listed
            // twice in the groups data is therefore summed only once, from its first occurrence.
            if(dataSet.add(dataHolder))
            {
                //calculate year ago total and put into data holder object
                for(GroupsSalesItem saleInfo : item.getYearAgoInfo().getYearAgoInfoSalesList())
                {
                    // make sure that the item is for a correct mealPeriod and Revenue center
                    if(mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(saleInfo.getMealPeriod()))
                    {
                        // An item counts only if both its meal period and its revenue center are
                        // allowed, and each filter is open when its set holds the 'all' string.
                        // Example: a meal set of {Lunch} with a revenue set of {all} keeps Lunch
                        // items from any revenue center and drops all others.
                        if(revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(saleInfo.getRevenueCenter()))
                        {

                            // The date range picks which field is summed. Daily and last-12-months
                            // both use the daily fields; week-, month- and year-to-date use the
                            // weekly, monthly and yearly fields. A range matching none of these
                            // adds nothing. Inside a branch, checksOrCovers picks checks or
                            // covers, so at most one field per item is added, and null fields are
                            // skipped.
                            if(dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months)))
                            {
                                // Values arrive as strings. Double.parseDouble throws
                                // NumberFormatException for text that is not a number, and the
                                // compound assignment narrows the double result back into the
                                // float field. Example: year-ago items of '120' and '80' with
                                // checks selected give yearAgoChecks 200.
                                if(saleInfo.getDailyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                    dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getDailyChecks());
                                if(saleInfo.getDailyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                    dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getDailyCovers());
                            }
                            else if(dateRange.equals(getString(R.string.week_to_date)))
                            {
                                if(saleInfo.getWeeklyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                    dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getWeeklyChecks());
                                if(saleInfo.getWeeklyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                    dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getWeeklyCovers());
                            }
                            else if(dateRange.equals(getString(R.string.month_to_date)))
                            {
                                if(saleInfo.getMonthlyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                    dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getMonthlyChecks());
                                if(saleInfo.getMonthlyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                    dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getMonthlyCovers());
                            }
                            else if(dateRange.equals(getString(R.string.year_to_date)))
                            {
                                if(saleInfo.getYearlyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                    dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getYearlyChecks());
                                if(saleInfo.getYearlyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                    dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getYearlyCovers());
                            }
                        }
                    }
                }

                // highestChecks takes the larger of each row's year-ago and anchor values, so the
                // axis fits the longer of the two bars drawn for that row.
                if(dataHolder.yearAgoChecks > highestChecks)
                    highestChecks = dataHolder.yearAgoChecks;

                yearAgoTotalChecks += dataHolder.yearAgoChecks;

                // calculate anchor date total and put into data holder object
                for(GroupsSalesItem saleInfo : item.getAnchorDateInfo().getAnchorDateInfoSalesList())
                {
                    // make sure that the item is for a correct mealPeriod and Revenue center
                    if(mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(saleInfo.getMealPeriod()))
                    {
                        if(revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(saleInfo.getRevenueCenter()))
                        {

                            // Same filters and field selection as the year-ago loop, applied to
                            // the anchor period's sales list and summed into anchorDateChecks.
                            if(dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months)))
                            {
                                if(saleInfo.getDailyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                    dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getDailyChecks());
                                if(saleInfo.getDailyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                    dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getDailyCovers());
                            }
                            else if(dateRange.equals(getString(R.string.week_to_date)))
                            {
                                if(saleInfo.getWeeklyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                    dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getWeeklyChecks());
                                if(saleInfo.getWeeklyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                    dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getWeeklyCovers());
                            }
                            else if(dateRange.equals(getString(R.string.month_to_date)))
                            {
                                if(saleInfo.getMonthlyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                    dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getMonthlyChecks());
                                if(saleInfo.getMonthlyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                    dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getMonthlyCovers());
                            }
                            else if(dateRange.equals(getString(R.string.year_to_date)))
                            {
                                if(saleInfo.getYearlyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                    dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getYearlyChecks());
                                if(saleInfo.getYearlyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                    dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getYearlyCovers());
                            }
                        }
                    }
                }

                //calculate anchor date budget and put into data holder object
                for(GroupsBudgetItem budgetItem : item.getAnchorDateInfo().getAnchorDateInfoBudgetList())
                {
                    // make sure that the item is for a correct mealPeriod and Revenue center
                    if(mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(budgetItem.getMealPeriod()))
                    {
                        // Budget items pass through the same meal-period, revenue-center, range
                        // and metric filters. They come only from the anchor-date info; no
                        // year-ago budget exists.
                        if(revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(budgetItem.getRevenueCenter()))
                        {
                            if(dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months)))
                            {
                                if(budgetItem.getDailyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                    dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getDailyChecks());
                                if(budgetItem.getDailyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                    dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getDailyCovers());
                            }
                            else if(dateRange.equals(getString(R.string.week_to_date)))
                            {
                                if(budgetItem.getWeeklyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                    dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getWeeklyChecks());
                                if(budgetItem.getWeeklyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                    dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getWeeklyCovers());
                            }
                            else if(dateRange.equals(getString(R.string.month_to_date)))
                            {
                                if(budgetItem.getMonthlyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                    dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getMonthlyChecks());
                                if(budgetItem.getMonthlyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                    dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getMonthlyCovers());
                            }
                            else if(dateRange.equals(getString(R.string.year_to_date)))
                            {
                                if(budgetItem.getYearlyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                    dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getYearlyChecks());
                                if(budgetItem.getYearlyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                    dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getYearlyCovers());
                            }
                        }
                    }
                }


                // Budget maxima are kept apart from highestChecks. isDataPresent looks only at
                // highestChecks, so rows with budget but no actual figures show the no-data
                // message. The axis scale still uses the larger of the two maxima.
                if(dataHolder.anchorDateChecks > highestChecks)
                    highestChecks = dataHolder.anchorDateChecks;

                if(dataHolder.anchorDateBudgetChecks > highestBudget)
                    highestBudget = dataHolder.anchorDateBudgetChecks;

                anchorDateTotalChecks += dataHolder.anchorDateChecks;
                anchorDateTotalChecksBudget += dataHolder.anchorDateBudgetChecks;

                // changeValue and budgetChangeValue are unsigned gaps; the direction of the
                // year-over-year change lives only in percentageChange. Example: anchor 90, year
                // ago 120 and budget 100 give changeValue 30 and budgetChangeValue 10.
                dataHolder.changeValue = Math.abs(dataHolder.anchorDateChecks - dataHolder.yearAgoChecks);
                dataHolder.budgetChangeValue = Math.abs(dataHolder.anchorDateChecks - dataHolder.anchorDateBudgetChecks);

                // The change is divided by the year-ago figure when that figure is positive.
                // Without a year-ago figure it is divided by the anchor figure, which always
                // yields exactly 100. Example: 250 against 200 gives 25, 50 against 0 gives 100,
                // and both zero give 0.
                if(dataHolder.yearAgoChecks > 0)
                    dataHolder.percentageChange = (100 * (dataHolder.anchorDateChecks - dataHolder.yearAgoChecks)) / dataHolder.yearAgoChecks;
                else if(dataHolder.anchorDateChecks > 0)
                    dataHolder.percentageChange = (100 * (dataHolder.anchorDateChecks - dataHolder.yearAgoChecks)) / dataHolder.anchorDateChecks;
                else
                    dataHolder.percentageChange = 0;

                // The budget percentage is the unsigned gap divided by the budget. Example: anchor
                // 90 with budget 120 gives 30 * 100 / 120 = 25, the same as anchor 150 would. A
                // budget of zero or less yields 0 instead of a division.
                if(dataHolder.anchorDateBudgetChecks > 0)
                    dataHolder.budgetPercentageChange = (100 * dataHolder.budgetChangeValue) / dataHolder.anchorDateBudgetChecks;
                else
                    dataHolder.budgetPercentageChange = 0;
            }
        }
    }

    /**
     * Builds one row per attribute type. For each selected attribute, the type ids come from the
     * stored set, or from the user's full type list for that attribute when the stored set
     * contains 'all'. Each type then sums every business that belongs to it, and the same
     * reset-first rule as the business path applies.
     */
    void calculatePerGroupTotalChecks()
    {
        DataHolder dataHolder;

        dataSet.clear();
        highestBudget = 0;
        anchorDateTotalChecksBudget = 0;
        yearAgoTotalChecks = 0;
        anchorDateTotalChecks = 0;
        highestChecks = 0;

        LinkedHashMap<String, LinkedHashSet<String>> attributesAndTypeMap =
            AveroApplication.user.getAttributesAndTypes().getAttributesAndTypeMap();
        LinkedHashMap<String, String> attributeTypeNameIdMap =
            AveroApplication.user.getAttributesAndTypes().getAttributeTypeIdNameMap();
        List<GroupsItem> groupsItems;

        int pos = AveroApplication.groupsCache.indexOf(new GroupsCacheItem(startDate, endDate,null));
        if(AveroApplication.groups.getGroupsItems().size() == 0 && pos != -1)
            groupsItems = AveroApplication.groupsCache.get(pos).getGroupsObject().getGroupsItems();
        else
            groupsItems = AveroApplication.groups.getGroupsItems();

        for(int i = 0; i < selectedAttributes.size(); i++)
        {
            LinkedHashSet<String> selectedAttributeTypeIds;
            String selectedAttributeName = selectedAttributes.get(i);

            // The stored set is copied into a LinkedHashSet so that both branches give the loop
            // the same kind of set. When 'all' is chosen, the result of attributesAndTypeMap.get
            // is iterated directly, so the map needs an entry for the attribute name.
            if(!selectedAttributeTypes.get(i).contains(getString(R.string.all)))
                selectedAttributeTypeIds = new LinkedHashSet<>(selectedAttributeTypes.get(i));
            else
                selectedAttributeTypeIds = attributesAndTypeMap.get(selectedAttributeName);

            for(String attrId : selectedAttributeTypeIds)
            {
                // The 'all' marker is not a type of its own and gets no row, wherever it appears
                // in the set.
                if(attrId.equals(getString(R.string.all)))
                    continue;

                dataHolder = new DataHolder();
                // title is the display name looked up from the type id, uniqueId is the attribute
                // name, attributeType is the id, and keyPos is the attribute's index in
                // selectedAttributes. A tap later uses keyPos, uniqueId and attributeType to
                // rewrite the attribute preferences. In groups mode, equals compares the name
                // together with the id, so the same type id under two attributes gives two rows.
                dataHolder.title = attributeTypeNameIdMap.get(attrId);
                dataHolder.uniqueId = selectedAttributeName;
                dataHolder.attributeType = attrId;
                dataHolder.keyPos = i;

                // A type id repeated under the same attribute is rejected by add, so its
                // businesses are not summed a second time.
                if(dataSet.add(dataHolder))
                {
                    for(GroupsItem item : groupsItems) // sum up the businesses belonging to this attribute type
                    {
                        // A business feeds this row when all businesses are selected, or when
                        // belongsToGroup confirms membership for this attribute name and type id.
                        // One business can therefore add to several rows.
                        if(GroupsUtils.isAllBusinessesSelected(selectedBusinesses) ||
                           item.belongsToGroup(selectedAttributeName, attrId))
                        {
                            //calculate year ago total and put into data holder object
                            for(GroupsSalesItem saleInfo : item.getYearAgoInfo().getYearAgoInfoSalesList())
                            {
                                // make sure that the item is for a correct mealPeriod and Revenue center
                                if(mealPeriod.contains(getString(R.string.all)) ||
                                   mealPeriod.contains(saleInfo.getMealPeriod()))
                                {
                                    if(revenueCenter.contains(getString(R.string.all)) ||
                                       revenueCenter.contains(saleInfo.getRevenueCenter()))
                                    {
                                        if(dateRange.equals(getString(R.string.daily)) ||
                                           dateRange.equals(getString(R.string.last_12_months)))
                                        {
                                            if(saleInfo.getDailyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                                dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getDailyChecks());
                                            if(saleInfo.getDailyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                                dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getDailyCovers());
                                        }
                                        else if(dateRange.equals(getString(R.string.week_to_date)))
                                        {
                                            if(saleInfo.getWeeklyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                                dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getWeeklyChecks());
                                            if(saleInfo.getWeeklyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                                dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getWeeklyCovers());
                                        }
                                        else if(dateRange.equals(getString(R.string.month_to_date)))
                                        {
                                            if(saleInfo.getMonthlyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                                dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getMonthlyChecks());
                                            if(saleInfo.getMonthlyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                                dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getMonthlyCovers());
                                        }
                                        else if(dateRange.equals(getString(R.string.year_to_date)))
                                        {
                                            if(saleInfo.getYearlyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                                dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getYearlyChecks());
                                            if(saleInfo.getYearlyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                                dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getYearlyCovers());
                                        }
                                    }
                                }
                            }

                            // calculate anchor date total and put into data holder object
                            for(GroupsSalesItem saleInfo : item.getAnchorDateInfo().getAnchorDateInfoSalesList())
                            {
                                // make sure that the item is for a correct mealPeriod and Revenue center
                                if(mealPeriod.contains(getString(R.string.all)) ||
                                   mealPeriod.contains(saleInfo.getMealPeriod()))
                                {
                                    if(revenueCenter.contains(getString(R.string.all)) ||
                                       revenueCenter.contains(saleInfo.getRevenueCenter()))
                                    {

                                        if(dateRange.equals(getString(R.string.daily)) ||
                                           dateRange.equals(getString(R.string.last_12_months)))
                                        {
                                            if(saleInfo.getDailyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                                dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getDailyChecks());
                                            if(saleInfo.getDailyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                                dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getDailyCovers());
                                        }
                                        else if(dateRange.equals(getString(R.string.week_to_date)))
                                        {
                                            if(saleInfo.getWeeklyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                                dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getWeeklyChecks());
                                            if(saleInfo.getWeeklyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                                dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getWeeklyCovers());
                                        }
                                        else if(dateRange.equals(getString(R.string.month_to_date)))
                                        {
                                            if(saleInfo.getMonthlyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                                dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getMonthlyChecks());
                                            if(saleInfo.getMonthlyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                                dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getMonthlyCovers());
                                        }
                                        else if(dateRange.equals(getString(R.string.year_to_date)))
                                        {
                                            if(saleInfo.getYearlyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                                dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getYearlyChecks());
                                            if(saleInfo.getYearlyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                                dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getYearlyCovers());
                                        }
                                    }
                                }
                            }

                            //calculate anchor date budget and put into data holder object
                            for(GroupsBudgetItem budgetItem : item.getAnchorDateInfo().getAnchorDateInfoBudgetList())
                            {
                                // make sure that the item is for a correct mealPeriod and Revenue center
                                if(mealPeriod.contains(getString(R.string.all)) ||
                                   mealPeriod.contains(budgetItem.getMealPeriod()))
                                {
                                    if(revenueCenter.contains(getString(R.string.all)) ||
                                       revenueCenter.contains(budgetItem.getRevenueCenter()))
                                    {
                                        if(dateRange.equals(getString(R.string.daily)) ||
                                           dateRange.equals(getString(R.string.last_12_months)))
                                        {
                                            if(budgetItem.getDailyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                                dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getDailyChecks());
                                            if(budgetItem.getDailyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                                dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getDailyCovers());
                                        }
                                        else if(dateRange.equals(getString(R.string.week_to_date)))
                                        {
                                            if(budgetItem.getWeeklyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                                dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getWeeklyChecks());
                                            if(budgetItem.getWeeklyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                                dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getWeeklyCovers());
                                        }
                                        else if(dateRange.equals(getString(R.string.month_to_date)))
                                        {
                                            if(budgetItem.getMonthlyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                                dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getMonthlyChecks());
                                            if(budgetItem.getMonthlyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                                dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getMonthlyCovers());
                                        }
                                        else if(dateRange.equals(getString(R.string.year_to_date)))
                                        {
                                            if(budgetItem.getYearlyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                                dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getYearlyChecks());
                                            if(budgetItem.getYearlyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                                dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getYearlyCovers());
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Row maxima and grand totals are updated only after every business of this
                    // type has been summed, so they reflect the whole group rather than one
                    // business.
                    if(dataHolder.yearAgoChecks > highestChecks)
                        highestChecks = dataHolder.yearAgoChecks;

                    yearAgoTotalChecks += dataHolder.yearAgoChecks;

                    if(dataHolder.anchorDateChecks > highestChecks)
                        highestChecks = dataHolder.anchorDateChecks;

                    if(dataHolder.anchorDateBudgetChecks > highestBudget)
                        highestBudget = dataHolder.anchorDateBudgetChecks;

                    anchorDateTotalChecks += dataHolder.anchorDateChecks;
                    anchorDateTotalChecksBudget += dataHolder.anchorDateBudgetChecks;

                    dataHolder.changeValue = Math.abs(dataHolder.anchorDateChecks - dataHolder.yearAgoChecks);
                    dataHolder.budgetChangeValue = Math.abs(dataHolder.anchorDateChecks - dataHolder.anchorDateBudgetChecks);

                    if(dataHolder.yearAgoChecks > 0)
                        dataHolder.percentageChange = (100 * (dataHolder.anchorDateChecks - dataHolder.yearAgoChecks)) / dataHolder.yearAgoChecks;
                    else if(dataHolder.anchorDateChecks > 0)
                        dataHolder.percentageChange = (100 * (dataHolder.anchorDateChecks - dataHolder.yearAgoChecks)) / dataHolder.anchorDateChecks;
                    else
                        dataHolder.percentageChange = 0;

                    // Produces the same unsigned budget ratio as the selected-business path,
                    // written here as the gap divided by the budget and then multiplied by 100.
                    if(dataHolder.anchorDateBudgetChecks > 0)
                        dataHolder.budgetPercentageChange = (dataHolder.budgetChangeValue / dataHolder.anchorDateBudgetChecks) * 100;
                    else
                        dataHolder.budgetPercentageChange = 0;
                }
            }
        }
    }

    /**
     * Builds one row per business. Every selected attribute is walked, and the businesses that
     * pass the membership test become rows keyed by business number. A business matching several
     * attributes appears once, summed at its first match.
     */
    void calculatePerBusinessTotalChecks()
    {
        DataHolder dataHolder;

        dataSet.clear();
        highestBudget = 0;
        anchorDateTotalChecksBudget = 0;
        yearAgoTotalChecks = 0;
        anchorDateTotalChecks = 0;
        highestChecks = 0;

        LinkedHashMap<String, LinkedHashSet<String>> attributesAndTypeMap =
            AveroApplication.user.getAttributesAndTypes().getAttributesAndTypeMap();
        List<GroupsItem> groupsItems;
        int pos = AveroApplication.groupsCache.indexOf(new GroupsCacheItem(startDate, endDate,null));
        if(AveroApplication.groups.getGroupsItems().size() == 0 && pos != -1)
            groupsItems = AveroApplication.groupsCache.get(pos).getGroupsObject().getGroupsItems();
        else
            groupsItems = AveroApplication.groups.getGroupsItems();

        for(int i = 0; i < selectedAttributes.size(); i++)
        {
            LinkedHashSet<String> selectedAttributeTypeIds;
            String selectedAttributeName = selectedAttributes.get(i);

            if(!selectedAttributeTypes.get(i).contains(getString(R.string.all)))
                selectedAttributeTypeIds = new LinkedHashSet<>(selectedAttributeTypes.get(i));
            else
                selectedAttributeTypeIds = attributesAndTypeMap.get(selectedAttributeName);

            for(GroupsItem item : groupsItems)
            {
                // When all businesses are selected, the membership test is skipped and every
                // business in the data becomes a row.
                if(GroupsUtils.isAllBusinessesSelected(selectedBusinesses) ||
                   item.belongsToGroup(selectedAttributeName, selectedAttributeTypeIds.toString()))
                {
                    dataHolder = new DataHolder();
                    dataHolder.title = item.getBusinessName();
                    dataHolder.uniqueId = item.getBusinessNumber();

                    // add rejects a business number that is already present, so later attributes
                    // do not add or re-sum a business a second time.
                    if(dataSet.add(dataHolder))
                    {
                        //calculate year ago total and put into data holder object
                        for(GroupsSalesItem saleInfo : item.getYearAgoInfo().getYearAgoInfoSalesList())
                        {
                            // make sure that the item is for a correct mealPeriod and Revenue center
                            if(mealPeriod.contains(getString(R.string.all)) ||
                               mealPeriod.contains(saleInfo.getMealPeriod()))
                            {
                                if(revenueCenter.contains(getString(R.string.all)) ||
                                   revenueCenter.contains(saleInfo.getRevenueCenter()))
                                {
                                    if(dateRange.equals(getString(R.string.daily)) ||
                                       dateRange.equals(getString(R.string.last_12_months)))
                                    {
                                        if(saleInfo.getDailyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                            dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getDailyChecks());
                                        if(saleInfo.getDailyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                            dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getDailyCovers());
                                    }
                                    else if(dateRange.equals(getString(R.string.week_to_date)))
                                    {
                                        if(saleInfo.getWeeklyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                            dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getWeeklyChecks());
                                        if(saleInfo.getWeeklyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                            dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getWeeklyCovers());
                                    }
                                    else if(dateRange.equals(getString(R.string.month_to_date)))
                                    {
                                        if(saleInfo.getMonthlyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                            dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getMonthlyChecks());
                                        if(saleInfo.getMonthlyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                            dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getMonthlyCovers());
                                    }
                                    else if(dateRange.equals(getString(R.string.year_to_date)))
                                    {
                                        if(saleInfo.getYearlyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                            dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getYearlyChecks());
                                        if(saleInfo.getYearlyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                            dataHolder.yearAgoChecks += Double.parseDouble(saleInfo.getYearlyCovers());
                                    }
                                }
                            }
                        }

                        // Here the year-ago maximum and total are updated before the anchor loops
                        // run. This does not change the result, because nothing reads these fields
                        // until the calculation has finished.
                        if(dataHolder.yearAgoChecks > highestChecks)
                            highestChecks = dataHolder.yearAgoChecks;

                        yearAgoTotalChecks += dataHolder.yearAgoChecks;

                        // calculate anchor date total and put into data holder object
                        for(GroupsSalesItem saleInfo : item.getAnchorDateInfo().getAnchorDateInfoSalesList())
                        {
                            // make sure that the item is for a correct mealPeriod and Revenue center
                            if(mealPeriod.contains(getString(R.string.all)) ||
                               mealPeriod.contains(saleInfo.getMealPeriod()))
                            {
                                if(revenueCenter.contains(getString(R.string.all)) ||
                                   revenueCenter.contains(saleInfo.getRevenueCenter()))
                                {

                                    if(dateRange.equals(getString(R.string.daily)) ||
                                       dateRange.equals(getString(R.string.last_12_months)))
                                    {
                                        if(saleInfo.getDailyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                            dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getDailyChecks());
                                        if(saleInfo.getDailyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                            dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getDailyCovers());
                                    }
                                    else if(dateRange.equals(getString(R.string.week_to_date)))
                                    {
                                        if(saleInfo.getWeeklyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                            dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getWeeklyChecks());
                                        if(saleInfo.getWeeklyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                            dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getWeeklyCovers());
                                    }
                                    else if(dateRange.equals(getString(R.string.month_to_date)))
                                    {
                                        if(saleInfo.getMonthlyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                            dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getMonthlyChecks());
                                        if(saleInfo.getMonthlyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                            dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getMonthlyCovers());
                                    }
                                    else if(dateRange.equals(getString(R.string.year_to_date)))
                                    {
                                        if(saleInfo.getYearlyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                            dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getYearlyChecks());
                                        if(saleInfo.getYearlyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                            dataHolder.anchorDateChecks += Double.parseDouble(saleInfo.getYearlyCovers());
                                    }
                                }
                            }
                        }

                        //calculate anchor date budget and put into data holder object
                        for(GroupsBudgetItem budgetItem : item.getAnchorDateInfo().getAnchorDateInfoBudgetList())
                        {
                            // make sure that the item is for a correct mealPeriod and Revenue center
                            if(mealPeriod.contains(getString(R.string.all)) ||
                               mealPeriod.contains(budgetItem.getMealPeriod()))
                            {
                                if(revenueCenter.contains(getString(R.string.all)) ||
                                   revenueCenter.contains(budgetItem.getRevenueCenter()))
                                {
                                    if(dateRange.equals(getString(R.string.daily)) ||
                                       dateRange.equals(getString(R.string.last_12_months)))
                                    {
                                        if(budgetItem.getDailyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                            dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getDailyChecks());
                                        if(budgetItem.getDailyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                            dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getDailyCovers());
                                    }
                                    else if(dateRange.equals(getString(R.string.week_to_date)))
                                    {
                                        if(budgetItem.getWeeklyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                            dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getWeeklyChecks());
                                        if(budgetItem.getWeeklyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                            dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getWeeklyCovers());
                                    }
                                    else if(dateRange.equals(getString(R.string.month_to_date)))
                                    {
                                        if(budgetItem.getMonthlyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                            dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getMonthlyChecks());
                                        if(budgetItem.getMonthlyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                            dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getMonthlyCovers());
                                    }
                                    else if(dateRange.equals(getString(R.string.year_to_date)))
                                    {
                                        if(budgetItem.getYearlyChecks() != null && checksOrCovers.equals(getString(R.string.checks)))
                                            dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getYearlyChecks());
                                        if(budgetItem.getYearlyCovers() != null && checksOrCovers.equals(getString(R.string.covers)))
                                            dataHolder.anchorDateBudgetChecks += Double.parseDouble(budgetItem.getYearlyCovers());
                                    }
                                }
                            }
                        }

                        if(dataHolder.anchorDateChecks > highestChecks)
                            highestChecks = dataHolder.anchorDateChecks;

                        if(dataHolder.anchorDateBudgetChecks > highestBudget)
                            highestBudget = dataHolder.anchorDateBudgetChecks;

                        anchorDateTotalChecks += dataHolder.anchorDateChecks;
                        anchorDateTotalChecksBudget += dataHolder.anchorDateBudgetChecks;

                        dataHolder.changeValue = Math.abs(dataHolder.anchorDateChecks - dataHolder.yearAgoChecks);
                        dataHolder.budgetChangeValue = Math.abs(dataHolder.anchorDateChecks - dataHolder.anchorDateBudgetChecks);

                        if(dataHolder.yearAgoChecks > 0)
                            dataHolder.percentageChange = (100 * (dataHolder.anchorDateChecks - dataHolder.yearAgoChecks)) / dataHolder.yearAgoChecks;
                        else if(dataHolder.anchorDateChecks > 0)
                            dataHolder.percentageChange = (100 * (dataHolder.anchorDateChecks - dataHolder.yearAgoChecks)) / dataHolder.anchorDateChecks;
                        else
                            dataHolder.percentageChange = 0;

                        if(dataHolder.anchorDateBudgetChecks > 0)
                            dataHolder.budgetPercentageChange = (dataHolder.budgetChangeValue / dataHolder.anchorDateBudgetChecks) * 100;
                        else
                            dataHolder.budgetPercentageChange = 0;
                    }
                }
            }
        }
    }

    /**
     * Writes the header summary from the grand totals. The overall percentage follows the same
     * rule as each row: divide by the year-ago total when it is positive, otherwise by the anchor
     * total, otherwise leave it at 0. Example: an anchor total of 1,100 against 1,000 a year ago
     * gives +10%.
     */
    private void setHeaderInfo()
    {
        float overallPercentageTotal = 0;

        if(yearAgoTotalChecks > 0)
            overallPercentageTotal = (100 * (anchorDateTotalChecks - yearAgoTotalChecks)) / yearAgoTotalChecks;
        else if(anchorDateTotalChecks > 0)
            overallPercentageTotal = (100 * (anchorDateTotalChecks - yearAgoTotalChecks)) / anchorDateTotalChecks;

        // if percentage > 0
        if(overallPercentageTotal > 0)
        {
            // Positive values are shown in green with a leading plus sign. The '#0.#' format keeps
            // at most one decimal, so 12.34 shows as '+12.3%'. Negative values are shown in red,
            // and their minus sign comes from the formatter.
            tvHeaderInfoPercentageChange.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
            tvHeaderInfoPercentageChange.setText("+" + new DecimalFormat("#0.#").format(overallPercentageTotal) + "%");
        }
        // if percentage < 0
        else if(overallPercentageTotal < 0)
        {
            tvHeaderInfoPercentageChange.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
            tvHeaderInfoPercentageChange.setText(new DecimalFormat("#0.#").format(overallPercentageTotal) + "%");
        }
        // if percentage == 0
        else
        {
            // Exactly zero shows 'N/A'. This covers both missing data and equal totals, such as
            // 300 against 300.
            tvHeaderInfoPercentageChange.setTextColor(getResources().getColor(android.R.color.primary_text_light));
            tvHeaderInfoPercentageChange.setText("N/A");
        }

        // set Anchor Data label
        String labelAnchorDate = "";
        // The anchor label needs a positive anchor total; otherwise it reads 'N/A'. The
        // last-12-months range shows its name and the total with no dates.
        if(anchorDateTotalChecks > 0)
        {
            String rangeName = "";
            if(dateRange.equals(getString(R.string.last_12_months)))
            {
                labelAnchorDate = getString(R.string.last_12_months) + ":\n  " +
                        CurrencyHelper.formatNumberWithoutCurrencySymbol(
                                anchorDateTotalChecks, 0, 2);
            }
            else
            {
                // Daily gets an empty prefix, and week-, month- and year-to-date get their short
                // names. Any other range also leaves the prefix empty.
                if(dateRange.equals(getString(R.string.daily)))
                {
                    rangeName = "";
                }
                else if(dateRange.equals(getString(R.string.week_to_date)))
                {
                    rangeName = getString(R.string.wtd);
                }
                else if(dateRange.equals(getString(R.string.month_to_date)))
                {
                    rangeName = getString(R.string.mtd);
                }
                else if(dateRange.equals(getString(R.string.year_to_date)))
                {
                    rangeName = getString(R.string.ytd);
                }

                // Dates are sliced by position: characters 0–3 are the year, 4–5 the month and 6–7
                // the day, and the month goes to getMonthName as a number. When start and end are
                // equal, one date is shown; otherwise the label reads 'from-to'. Integer.parseInt
                // drops leading zeros, so a day of '05' prints as 5.
                if(startDate.equals(endDate))
                {
                    int month = Integer.parseInt(endDate.substring(4, 6));
                    int day = Integer.parseInt(endDate.substring(6, 8));
                    int year = Integer.parseInt(endDate.substring(0, 4));

                    labelAnchorDate = rangeName + "  " +
                            AnchorDateHelper.getMonthName(month) + " " +
                            day + ", " +
                            year + ":\n" +
                            "  " + CurrencyHelper.formatNumberWithoutCurrencySymbol(
                            anchorDateTotalChecks, 0, 2);
                }
                else
                {
                    int month = Integer.parseInt(startDate.substring(4, 6));
                    int day = Integer.parseInt(startDate.substring(6, 8));
                    int year = Integer.parseInt(startDate.substring(0, 4));

                    String from = AnchorDateHelper.getMonthName(month) + " " +
                            day + ", " +
                            year;

                    month = Integer.parseInt(endDate.substring(4, 6));
                    day = Integer.parseInt(endDate.substring(6, 8));
                    year = Integer.parseInt(endDate.substring(0, 4));

                    String to = AnchorDateHelper.getMonthName(month) + " " +
                            day + ", " +
                            year;

                    labelAnchorDate = rangeName + "  " + from + "-" + to + ":\n" +
                            "  " + CurrencyHelper.formatNumberWithoutCurrencySymbol(
                            anchorDateTotalChecks, 0, 2);
                }

            }
        }
        else
        {
            labelAnchorDate = "N/A";
        }
        tvHeaderInfoAnchorDatTotalChecks.setText(labelAnchorDate);

        // set YearAgo Data label
        String labelYearAgo = "";
        // The same-day-last-year label likewise needs a positive total. It uses the same formatter
        // and arguments as the anchor total, so both header figures line up.
        if(yearAgoTotalChecks > 0)
        {
            labelYearAgo = getString(R.string.sdly) + "\n" +
                    "  " + CurrencyHelper.formatNumberWithoutCurrencySymbol(
                    yearAgoTotalChecks, 0, 2);
        }
        else
        {
            labelYearAgo = "N/A";
        }

        tvHeaderInfoYearAgoTotalChecks.setText(labelYearAgo);
    }

    /**
     * The scale depends on vGraphContainer.getWidth, which is zero before layout, so the work
     * waits for a global layout callback. The listener is never removed. created makes the build
     * happen once, and isDataPresent is checked again on each layout until data appears, keeping
     * the no-data state on screen meanwhile.
     */
    private void setViewTreeObserver()
    {
        created = false;
        vGraphContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(!created && isDataPresent())
                {
                    calculateGraphScaleAndWidth();
                    initListView();
                    created = true;
                }
            }
        });
    }

    /**
     * Has side effects as well as a result. It switches the screen between the axis labels with
     * the list and the whole-graph no-data message. Only highestChecks is consulted, so data that
     * has only budget figures counts as no data.
     */
    boolean isDataPresent()
    {
        if(highestChecks <= 0)
        {
            tvXAxisValue1.setVisibility(View.INVISIBLE);
            tvXAxisValue2.setVisibility(View.INVISIBLE);
            tvXAxisValue3.setVisibility(View.INVISIBLE);
            tvXAxisValue4.setVisibility(View.INVISIBLE);
            tvWholeGraphNoData.setVisibility(View.VISIBLE);
            lvGraphList.setVisibility(View.INVISIBLE);
            return false;
        }
        else
        {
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
     * Sets graphWidth and maxValueOnX, then the axis labels. Example: a 1000 px container and a 40
     * px margin give 960, and removing a quarter of that leaves 720 px of bar length.
     */
    private void calculateGraphScaleAndWidth()
    {
        // calculate graph width
        int marginWidth = (int)getResources().
                getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);
        graphWidth = vGraphContainer.getWidth() - marginWidth;
        graphWidth = graphWidth - graphWidth/4;

        // calculate the number of 0's
        int longest = 10;
        // Finds the power of ten one order below the leading digit of highestChecks. It starts at
        // 10 and multiplies while the integer part divided by div is above 9. Example: 4530 gives
        // 453, then 45, then 4, so longest ends at 1000. Any value under 100 keeps 10.
        int div = 10;
        while((((int)highestChecks/div) > 9))
        {
            longest *= 10;
            div *= 10;
        }

        // Adds one longest step to the larger of the checks and budget maxima, then subtracts the
        // remainder, which rounds up to the next multiple. Example: 4530 becomes 5530, minus 530,
        // giving 5000. A budget maximum of 6200 instead gives 7200 minus 200, which is 7000.
        // longest itself is derived from highestChecks alone.
        if(highestChecks > highestBudget)
            maxValueOnX = (double) highestChecks + longest;
        else
            maxValueOnX = (double) highestBudget + longest;

        // round up to nearest 100/1000/whatever
        maxValueOnX -= (maxValueOnX % longest);

        // The three tick labels show the maximum, two-thirds of it and one-third of it, and the
        // fourth label is blanked. With a maximum of 5000 they show the formatter's short forms of
        // 5000, 3333.3 and 1666.7.
        tvXAxisValue4.setText("");
        String displayValue = CurrencyHelper.formatToKMBTWithoutSymbol(maxValueOnX);
        tvXAxisValue3.setText(displayValue);

        displayValue = CurrencyHelper.formatToKMBTWithoutSymbol((maxValueOnX * 2) / 3);
        tvXAxisValue2.setText(displayValue);

        displayValue = CurrencyHelper.formatToKMBTWithoutSymbol(maxValueOnX / 3);
        tvXAxisValue1.setText(displayValue);
    }

    /**
     * What a row tap does depends on the mode fixed at creation. In groups mode the tapped type
     * becomes the only stored attribute selection and GroupsActivity redraws its graphs. Otherwise
     * the business number is stored and SalesActivity replaces the current activity.
     */
    private void initListView()
    {
        sortListAndSetButtonState();

        if(inGroupsMode)
        {
            lvGraphList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View container, int position, long id) {
                    GroupsActivity groupsActivity = (GroupsActivity) getActivity();
                    // backupPreferences runs before the attribute preferences are overwritten. The
                    // cast above assumes the host activity is a GroupsActivity.
                    GroupsActivity.backupPreferences();
                    GroupsActivity.isDetailScreen = true;
                    DataHolder clickedItem = (DataHolder) lvGraphList.getItemAtPosition(position);
                    setSelectedAttributeForBusinessModeTransition(clickedItem.keyPos,
                                                                  clickedItem.uniqueId, clickedItem.attributeType);
                    groupsActivity.updateGraphs();
                }
            });
        }
        else
        {
            lvGraphList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View container, int position, long id) {
                    DataHolder clickedItem = (DataHolder) lvGraphList.getItemAtPosition(position);
                    // commit writes synchronously, so the business number is stored before
                    // SalesActivity starts. overridePendingTransition(0, 0) turns off the switch
                    // animation, and finish removes this screen.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().
                            putString("chooseBusiness", clickedItem.uniqueId).commit();
                    Intent intent = new Intent(getActivity(), SalesActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
                    getActivity().finish();
                }
            });
        }
    }


    // Clears all attribute selections and keeps only the given attribute type selected
    private void setSelectedAttributeForBusinessModeTransition(int keyPos, String attrName, String attrTypeName)
    {
        // Clears both keys for every attribute slot, then fills only slot keyPos with the
        // attribute name and a one-element type set. When initViewsAndPreferences reads this back
        // with no business selection stored, that set lacks the 'all' string unless the id is that
        // string. inGroupsMode then becomes false, which produces per-business rows.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        for(int i = 0; i < AveroApplication.attributeKeys.size(); i++)
        {
            editor.putString("chooseAttribute" + i, null);
            editor.putStringSet("chooseAttributeType" + i, null);
        }

        editor.putString("chooseAttribute" + keyPos, attrName);
        Set<String> set = new HashSet<>();
        set.add(attrTypeName);
        editor.putStringSet("chooseAttributeType" + keyPos, set);
        editor.commit();
    }

    private void setButtonState()
    {
        // Runs on every resume. It re-reads the currency, turning 'None' into USD, to label the
        // currency button with its symbol, and marks exactly one sort button as selected. The
        // local btnCurrency hides the field but finds the same view.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String selectedCurrency = preferences.getString("chooseCurrency", "None");
        if(selectedCurrency.equals("None"))
            selectedCurrency = "USD";

        Button btnCurrency = vRoot.findViewById(R.id.btn_currency);
        btnCurrency.setText(CurrencyHelper.getCurrencySymbol(selectedCurrency));

        switch (sortType)
        {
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

    private void sortListAndSetButtonState()
    {
        // Copies the set into a list, sorts it and installs a fresh adapter. As a result the
        // visible rows are rebuilt and their bars animate again. It is called once from
        // initListView and again for each new sort type.
        ArrayList<DataHolder> dataSetList = new ArrayList<>(dataSet);

        switch (sortType)
        {
            case PERCENTAGE:
                btnPercentage.setSelected(true);
                btnCurrency.setSelected(false);
                btnAlphabetical.setSelected(false);
                Collections.sort(dataSetList, new PercentageComparator());
                lvGraphList.setAdapter(new GraphListAdapter(getActivity(), R.layout.groups_graph_bar, dataSetList));
                break;

            case CURRENCY:
                btnPercentage.setSelected(false);
                btnCurrency.setSelected(true);
                btnAlphabetical.setSelected(false);
                Collections.sort(dataSetList, new CurrencyComparator());
                lvGraphList.setAdapter(new GraphListAdapter(getActivity(), R.layout.groups_graph_bar, dataSetList));
                break;

            case ALPHABETICAL:
                btnPercentage.setSelected(false);
                btnCurrency.setSelected(false);
                btnAlphabetical.setSelected(true);
                Collections.sort(dataSetList, new AlphabeticalComparator());
                lvGraphList.setAdapter(new GraphListAdapter(getActivity(), R.layout.groups_graph_bar, dataSetList));
                break;
        }
    }

    /**
     * Adapter over the sorted list. Each row shows a title, the absolute change, the signed
     * percentage, an arrow, and a bar scaled against maxValueOnX and graphWidth.
     */
    private class GraphListAdapter extends ArrayAdapter<DataHolder> {

        public GraphListAdapter(Context context, int resource, ArrayList<DataHolder> dataHolders) {
            super(context, resource, dataHolders);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // inflate the row layout if there is no view to reuse
            View v = convertView;
            // Recycled rows are reused. The visibility resets below are needed because a reused
            // row may still have its arrow hidden from a zero-change item.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.groups_graph_bar, null);
            }
            final DataHolder dataHolder = getItem(position);


            if (dataHolder != null) {
                TextView tvTitle = v.findViewById(R.id.tv_title);
                TextView tvData1 = v.findViewById(R.id.tv_bar_info_1);
                TextView tvData2 = v.findViewById(R.id.tv_bar_info_2);
                ImageView ivArrow = v.findViewById(R.id.iv_arrow);
                tvData1.setVisibility(View.VISIBLE);
                tvData2.setVisibility(View.VISIBLE);
                ivArrow.setVisibility(View.VISIBLE);

                BlueRedPatchHorizontalBarView bar = v.findViewById(R.id.cv_blue_red_patch_horizontal_bar_view);

                tvTitle.setText(dataHolder.title);

                tvData1.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol(
                        dataHolder.changeValue, 0, 2));

                // Positive values get a plus sign and the '#0.#' format, negative values use
                // '##.#' with the formatter's minus sign, and exactly zero shows '0%'. Example:
                // -7.26 shows as '-7.3%'.
                if(dataHolder.percentageChange > 0)
                    tvData2.setText("+" + new DecimalFormat("#0.#").format(dataHolder.percentageChange) + "%");
                else if(dataHolder.percentageChange < 0)
                    tvData2.setText(new DecimalFormat("##.#").format(dataHolder.percentageChange) + "%");
                else
                    tvData2.setText("0%");


                // The arrow follows the sign of percentageChange. Zero hides it with INVISIBLE, so
                // the arrow keeps its space in the row.
                if(dataHolder.percentageChange > 0)
                    ivArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_groups_up_arrow));
                else if(dataHolder.percentageChange == 0)
                    ivArrow.setVisibility(View.INVISIBLE);
                else
                    ivArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_groups_down_arrow));

                // Three positions share the scale graphWidth / maxValueOnX: the bar length from
                // the anchor value, the patch end from the year-ago value, and the budget patch
                // end. Example: graphWidth 720 and maximum 5000 turn an anchor of 2500 into a 360
                // px bar and a year-ago value of 3000 into a patch end at 432 px.
                bar.setWidth((int)((graphWidth * dataHolder.anchorDateChecks) / maxValueOnX));
                bar.setBudgetPatchEndX((int)((graphWidth * dataHolder.anchorDateBudgetChecks)/maxValueOnX));

                bar.setPatchEndX((int)((graphWidth * dataHolder.yearAgoChecks) / maxValueOnX));
                bar.setBudgetPatchEndX((int)((graphWidth * dataHolder.anchorDateBudgetChecks)/maxValueOnX));

                bar.setBodyText(CurrencyHelper.formatNumberWithoutCurrencySymbol(
                        dataHolder.anchorDateChecks, 0, 2));
                bar.setInvisibleView(v.findViewById(R.id.ll_info_container));

                bar.animateBar();

                if(inGroupsMode)
                {
                    bar.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // A set isBarviewClicked swallows this click, and the flag is cleared
                            // either way. When the click acts, the bar stops being long-clickable
                            // and the same narrowing and redraw as a row tap in groups mode
                            // follow.
                            if(!isBarviewClicked)
                            {
                                bar.setLongClickable(false);
                                GroupsActivity groupsActivity = (GroupsActivity) getActivity();
                                GroupsActivity.backupPreferences();
                                GroupsActivity.isDetailScreen = true;
                                setSelectedAttributeForBusinessModeTransition(dataHolder.keyPos,
                                                                              dataHolder.uniqueId, dataHolder.attributeType);
                                groupsActivity.updateGraphs();
                            }
                            isBarviewClicked = false;
                        }

                    });
                }
                else
                {
                    bar.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if(!isBarviewClicked)
                            {
                                // Same navigation as a row tap in business mode: the business
                                // number is stored synchronously, then SalesActivity replaces this
                                // one without animation.
                                bar.setLongClickable(false);
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().
                                        putString("chooseBusiness", dataHolder.uniqueId).commit();
                                Intent intent = new Intent(getActivity(), SalesActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(0, 0);
                                getActivity().finish();
                            }
                            isBarviewClicked = false;
                        }
                    });
                }

                // Each bind creates a new long-click listener. It receives the grand budget total,
                // this row's budget gap and budget percentage, the container, the shared tooltip
                // view and the currency code.
                bar.setOnLongClickListener(new GroupGraph3BarTouchListener(
                        bar,
                        anchorDateTotalChecksBudget,
                        dataHolder.budgetChangeValue,
                        dataHolder.budgetPercentageChange,
                        vGraphContainer,
                        toolTip,
                        actualCurrency));
            }

            return v;
        }

        @Override
        public int getCount()
        {
            // Counts dataSet rather than the adapter's own list. The two match because the list is
            // a full copy of the set, made in sortListAndSetButtonState.
            return dataSet.size();
        }
    }

    /**
     * Sorts in descending order of percentageChange, so the largest increase comes first; equal
     * values compare as 0.
     */
    private class PercentageComparator implements Comparator<DataHolder>
    {
        @Override
        public int compare(DataHolder item1, DataHolder item2) {
            if(item1.percentageChange < item2.percentageChange)
                return 1;
            else if(item1.percentageChange > item2.percentageChange)
                return -1;

            return 0;
        }
    }

    /**
     * Sorts in descending order of anchorDateChecks, the anchor-period checks or covers for the
     * row.
     */
    private class CurrencyComparator implements Comparator<DataHolder>
    {
        @Override
        public int compare(DataHolder item1, DataHolder item2) {
            if(item1.anchorDateChecks < item2.anchorDateChecks)
                return 1;
            else if(item1.anchorDateChecks > item2.anchorDateChecks)
                return -1;

            return 0;
        }
    }

    /**
     * Sorts in ascending order with String.compareTo, which is case-sensitive, so uppercase titles
     * come before lowercase ones. A null title compares as equal to anything.
     */
    private class AlphabeticalComparator implements Comparator<DataHolder>
    {
        @Override
        public int compare(DataHolder b1, DataHolder b2) {
            if(b1.title != null && b2.title != null)
                return b1.title.compareTo(b2.title);
            return 0;
        }
    }

    @Subscribe
    public void onSortTypeChangedEvent(SortTypeChangedEvent e)
    {
        // A repeat of the current sort is ignored, which absorbs the repeated posts from one
        // button touch. A new sort re-sorts the existing rows without recomputing any totals.
        if(sortType != e.getSortType())
        {
            sortType = e.getSortType();
            sortListAndSetButtonState();
        }
    }

    /**
     * One chart row. The figures are floats in checks or covers. The budget fields start at
     * float's default value of 0 until a calculate method fills them.
     */
    private class DataHolder
    {
        String title;
        String uniqueId;
        String attributeType;
        int keyPos;

        float percentageChange = 0;
        float changeValue = 0;
        float percentageOfTotal = 0;
        float yearAgoChecks = 0;
        float anchorDateChecks = 0;

        float anchorDateBudgetChecks;
        float budgetChangeValue;
        float budgetPercentageChange;

        @Override
        public int hashCode() {
            // A constant hash code puts every holder in one HashSet bucket, so set membership is
            // decided by equals alone.
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null)
                return false;

            if (getClass() != obj.getClass())
                return false;

            DataHolder other = (DataHolder) obj;
            // Equality reads the outer fragment's inGroupsMode at the moment of the call. In
            // groups mode two holders match when both the attribute name and the type id match;
            // otherwise they match when their business numbers match.
            if(inGroupsMode)
                return (other.uniqueId.equals(uniqueId) && other.attributeType.equals(attributeType));
            else
                return (other.uniqueId.equals(uniqueId));
        }
    }

}
