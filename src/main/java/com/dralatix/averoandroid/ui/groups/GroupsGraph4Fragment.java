/*
 * Computes labor cost as a percentage of sales for the anchor period and for the same period a
 * year earlier, then shows the result as a header summary and a list of animated horizontal bars.
 * When the view is created it reads the filters from default shared preferences and takes one of
 * three aggregation paths: per attribute type, per explicitly selected business, or per business
 * matched by attributes. Each path clears and refills the shared dataSet and the running totals,
 * which the header and the graph scaling read later. Once the graph container has been laid out,
 * the axis scale and bar width are derived from the highest share, and the sorted rows are bound
 * to an adapter. Sort buttons post events on the app bus, which this fragment receives only
 * between onResume and onPause. Tapping a row either narrows the attribute selection and asks the
 * activity to redraw, or stores the business and opens the labor screen.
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
import com.dralatix.averoandroid.models.GroupsCacheItem;
import com.dralatix.averoandroid.models.GroupsItem;
import com.dralatix.averoandroid.models.GroupsSalesItem;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.ui.labor.LaborActivity;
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

public class GroupsGraph4Fragment extends Fragment {

    /**
     * Inflated root returned from onCreateView; every findViewById in this class, including the
     * one repeated in setButtonState, goes through it, so it must be set before any other setup
     * method runs.
     */
    private View vRoot;

    /**
     * Its laid-out width is the base for graphWidth, and its tree observer is where list creation
     * is triggered.
     */
    private View vGraphContainer;
    private View toolTip;
    private TextView tvXAxisValue1;
    private TextView tvXAxisValue2;
    private TextView tvXAxisValue3;
    private TextView tvXAxisValue4;
    private TextView tvWholeGraphNoData;
    private ListView lvGraphList; // Where all the horizontal bar graphs reside

    private TextView tvTitle;
    private TextView tvHeaderInfoPercentageChange;
    private TextView tvHeaderInfoAnchorDateLaborPercentageOfSales;
    private TextView tvHeaderInfoYearAgoLaborPercentageOfSales;
    /**
     * Sort selectors; touching one posts a SortTypeChangedEvent on the bus instead of re-sorting
     * directly.
     */
    private Button btnPercentage;
    private Button btnCurrency;
    private Button btnAlphabetical;

    /**
     * One DataHolder per bar. DataHolder.hashCode is constant and its equals depends on
     * inGroupsMode, so add() returning false is how the calculation methods skip a group or
     * business already counted.
     */
    private HashSet<DataHolder> dataSet = new HashSet<DataHolder>();
    private String startDate;
    private String endDate;
    private String dateRange;
    /**
     * Filter applied to each sales item's meal period; a set containing the localized All string
     * admits every meal period whatever else it holds. It is read with a null default and then
     * dereferenced with contains() in every sales loop.
     */
    private HashSet<String> mealPeriod;
    /**
     * Same rule as mealPeriod, applied to each sales item's revenue center.
     */
    private HashSet<String> revenueCenter;
    /**
     * Compared against the gross and net strings; when it equals the net string, promos are
     * subtracted from each sales figure. setTitle titles any value other than gross as net.
     */
    private String grossOrNet;
    private Set<String> selectedBusinesses;
    /**
     * Current list order; it starts as PERCENTAGE in onCreateView and changes only through
     * onSortTypeChangedEvent.
     */
    private GroupsActivity.Sort sortType;

    /**
     * Parallel to selectedAttributeTypes: the calculation loops read both at the same index i, so
     * each stored attribute key is expected to have a non-empty type set at the same position.
     */
    private ArrayList<String> selectedAttributes;
    private ArrayList<Set<String>> selectedAttributeTypes;
    private boolean inGroupsMode; // false if a selected attribute type is not "All", or if businesses are selected

    /**
     * Largest single-row share across both periods. It sets the axis maximum, and when it is zero
     * isDataPresent switches the screen to its no-data state.
     */
    private float highestLaborPercentageOfSales = 0;
    /**
     * Running sums over all rows, reset at the start of each calculation method; the two overall
     * shares below are derived from these sums rather than averaged from the row shares.
     */
    private float anchorDateTotalSales = 0;
    private float yearAgoTotalSales = 0;
    private float anchorDateTotalPay = 0;
    private float yearAgoTotalPay = 0;
    /**
     * Overall shares for the header: total pay divided by total sales, times 100, or 0 when total
     * sales are not positive.
     */
    private float anchorDateLaborPercentageOfSales = 0;
    private float yearAgoLaborPercentageOfSales = 0;
    /**
     * Guards the global layout listener so the list is built only once, on the first layout in
     * which data is present.
     */
    private boolean created;

    // Values that helps with graph scaling and width
    private int graphWidth;
    /**
     * Axis value that maps to graphWidth pixels; a row's bar length is graphWidth times its share
     * divided by this value.
     */
    private double maxValueOnX;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vRoot = (ViewGroup) inflater.inflate(R.layout.groups_graph, container, false);

        sortType = GroupsActivity.Sort.PERCENTAGE; // Default sort type of this graph

        // Order matters here. Preferences must be loaded before setTitle and the calculations read
        // them, and the calculations must fill the totals before setHeaderInfo formats them. The
        // list itself is built only later by the layout listener, once the container has a width.
        initViewsAndPreferences();
        setButtonBarClickListeners();
        setTitle();

        // Calculate labor percentage of sales for dataSet
        if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
            // An explicit business selection takes priority over the attribute filters.
            // initViewsAndPreferences also forces inGroupsMode to false in that case, so
            // DataHolder equality is by business number.
            calculateSelectedBusinessLaborPercentageOfSales();
        } else if (inGroupsMode) {
            // Every selected type set contains All, so each attribute type becomes its own bar,
            // summing all of its member businesses.
            calculatePerGroupLaborPercentageOfSales();
        } else { // NOT GROUPS MODE
            // At least one attribute is narrowed to specific types, so each matching business gets
            // its own bar.
            calculatePerBusinessLaborPercentageOfSales();
        }

        setHeaderInfo();
        setViewTreeObserver();

        return vRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so sort events posted while the fragment is
        // paused are not delivered here. setButtonState then reflects the current sortType and the
        // currency preference.
        BusProvider.getBus().register(this);
        setButtonState();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getBus().unregister(this);
    }

    /**
     * Binds views and reads every filter preference into fields; the other setup methods
     * dereference these fields, so this runs first.
     */
    private void initViewsAndPreferences() {
        // Views
        tvTitle = (TextView) vRoot.findViewById(R.id.tv_title);
        tvHeaderInfoPercentageChange = (TextView) vRoot.findViewById(R.id.tv_header_info_percentage_change);
        tvHeaderInfoAnchorDateLaborPercentageOfSales = (TextView) vRoot.findViewById(R.id.tv_header_info_anchor_date_data);
        tvHeaderInfoYearAgoLaborPercentageOfSales = (TextView) vRoot.findViewById(R.id.tv_header_info_year_ago_data);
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
        toolTip = vRoot.findViewById(R.id.ll_tooltip);

        // By default, set the toolTip to GONE always.
        toolTip.setVisibility(View.GONE);

        // Preferences
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // dateRange is compared with localized strings throughout. A stored value that matches
        // none of the daily, week, month, year or last-12-months strings leaves pay and sales at
        // zero in every calculation.
        dateRange = sharedPrefs.getString("chooseDateRange", null);
        // Both dates fall back to AnchorDateHelper.calculateDefaultValue() when not stored. The
        // formatted strings serve as the cache lookup key and are also parsed by fixed substring
        // positions in setHeaderInfo.
        startDate = AnchorDateHelper.formatDateForApiCall(sharedPrefs.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        endDate = AnchorDateHelper.formatDateForApiCall(sharedPrefs.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        mealPeriod = (HashSet<String>) sharedPrefs.getStringSet("chooseMealPeriodGroups", null);
        revenueCenter = (HashSet<String>) sharedPrefs.getStringSet("chooseRevenueCenterGroups", null);
        grossOrNet = sharedPrefs.getString("chooseGrossOrNet", null);
        selectedBusinesses = sharedPrefs.getStringSet("chooseBusinessList", null);
        // With no attribute keys configured and no stored business list, the selection defaults to
        // a one-element set holding the All string, so later checks have a non-null selection to
        // test.
        if (AveroApplication.attributeKeys.size() == 0 && selectedBusinesses == null) {
            selectedBusinesses = new HashSet<>();
            selectedBusinesses.add(getResources().getString(R.string.all));
        }
        // Attribute preferences are read only when the business selection does not count as "some
        // selected". Keys are indexed from 0 to attributeKeys.size() - 1, the same indexing
        // setSelectedAttributeForBusinessModeTransition writes.
        if (!GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
            selectedAttributes = new ArrayList<>();
            selectedAttributeTypes = new ArrayList<>();
            for (int i = 0; i < AveroApplication.attributeKeys.size(); i++) {
                String selectedAttribute = sharedPrefs.getString("chooseAttribute" + i, null);
                // Attributes and their type sets are appended independently; a missing attribute,
                // or a missing or empty type set, is simply left out of its list.
                if (selectedAttribute != null) selectedAttributes.add(selectedAttribute);

                Set<String> selectedAttributeType = sharedPrefs.getStringSet("chooseAttributeType" + i, null);
                if (selectedAttributeType != null && selectedAttributeType.size() > 0) selectedAttributeTypes.add(selectedAttributeType);
            }
            // Initially set inGroupsMode to true.
            // If ANY of the selected attribute types does not contain "All", then this is not groups mode.
            inGroupsMode = true;
            // An empty selectedAttributeTypes leaves inGroupsMode true. Example: type sets {All}
            // and {X} make the second set fail the check, so inGroupsMode becomes false.
            for (Set<String> attributeType: selectedAttributeTypes) {
                if (!attributeType.contains(getString(R.string.all))) {
                    inGroupsMode = false;
                    break;
                }
            }
        } else { // NOT GROUPS MODE
            inGroupsMode = false;
        }
    }

    /**
     * Touch listeners are used rather than click listeners, so each MotionEvent of a gesture
     * (down, any moves, up) posts an event and consumes it. One tap can therefore post several
     * identical events; onSortTypeChangedEvent ignores any that leave sortType unchanged.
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
     * Builds a two-line title: the gross or net label first, then the scope. The scope is all
     * businesses, a count of selected businesses, or the attribute description from
     * AttributeDisplayHelper. Example: three selected businesses end the title with "Business
     * (3)".
     */
    void setTitle() {
        String title = getString(R.string.group_labor_percentage_of) + " ";
        // grossOrNet must be non-null here, since equals is called on it directly.
        if (grossOrNet.equals(getString(R.string.gross))) {
            title = title + getString(R.string.gross) + "\n" + getString(R.string.sales) + ": ";
        } else {
            title = title + getString(R.string.net) + "\n" + getString(R.string.sales) + ": ";
        }
        if (GroupsUtils.isAllBusinessesSelected(selectedBusinesses)) {
            title = title + getString(R.string.all_businesses);
        } else if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
            title = title + "Business (" + selectedBusinesses.size() + ")"; // Number of selected businesses
        } else {
            // Selected attributes and their types
            title = title + AttributeDisplayHelper.getSelectedAttributesDisplayString(getActivity(), selectedAttributes, selectedAttributeTypes);
        }
        tvTitle.setText(title);
    }

    /**
     * Produces one bar per attribute type. For each selected attribute it takes the user's
     * explicit types or, when All is chosen, every type known for that attribute. It then sums pay
     * and filtered sales over every GroupsItem belonging to that attribute and type, or over every
     * item when all businesses are selected. Row shares, change values and the overall totals are
     * derived after the sums.
     */
    void calculatePerGroupLaborPercentageOfSales() {
        // Reset first so that a repeated call neither accumulates onto the previous run's totals
        // nor keeps stale rows.
        dataSet.clear();
        highestLaborPercentageOfSales = 0;
        yearAgoTotalPay = 0;
        anchorDateTotalPay = 0;
        yearAgoTotalSales = 0;
        anchorDateTotalSales = 0;
        yearAgoLaborPercentageOfSales = 0;
        anchorDateLaborPercentageOfSales = 0;

        List<GroupsItem> groupsItemList;
        // attributesAndTypes lists the known type ids per attribute key; attributeTypeMap turns a
        // type id into the display name used as the bar title.
        LinkedHashMap<String, LinkedHashSet<String>> attributesAndTypes = AveroApplication.user.getAttributesAndTypes().getAttributesAndTypeMap();
        LinkedHashMap<String, String> attributeTypeMap = AveroApplication.user.getAttributesAndTypes().getAttributeTypeIdNameMap();
        // search through the cache of GroupsCacheItems (each one represents one previous API call)
        // to see if one was made with the same parameters as the current state of the view.
        int itemKey = AveroApplication.groupsCache.indexOf(new GroupsCacheItem(startDate, endDate, null));
        // Cached items are used only when the current groups object is empty and a cache entry
        // matches. The probe carries just the two dates, so whether it matches depends on what
        // GroupsCacheItem.equals compares, and -1 means no match.
        if (AveroApplication.groups.getGroupsItems().size() == 0 && itemKey != -1) {
            // if the current GroupsObject has no GroupsItems and there is a
            // matching GroupsCacheItem to this current state of the view, get GroupsItems
            // from this item (From AveroApplication's groupsCache, which contains previous groups API calls)
            groupsItemList = AveroApplication.groupsCache.get(itemKey).getGroupsObject().getGroupsItems();
        } else groupsItemList = AveroApplication.groups.getGroupsItems();
        for (int i = 0; i < selectedAttributes.size(); i++) {
            // Remembers which selected attribute produced this row; a row click writes it back as
            // the preference index.
            int keyPos = i;
            String key = selectedAttributes.get(i);
            LinkedHashSet<String> attributeTypes;
            if (!selectedAttributeTypes.get(i).contains(getString(R.string.all))) {
                attributeTypes = new LinkedHashSet<>(selectedAttributeTypes.get(i));
            } else {
                // The full type list may itself contain the All entry, which the loop below skips
                // so that it never becomes a bar.
                attributeTypes = attributesAndTypes.get(key);
            }
            for (String attributeType : attributeTypes) {
                if (attributeType.equals(getString(R.string.all))) continue;
                DataHolder dataHolder = new DataHolder();
                // The title is the display name looked up from the type id. The id itself stays in
                // attributeType for equality and for the click handler.
                dataHolder.title = attributeTypeMap.get(attributeType);
                dataHolder.uniqueId = key;
                dataHolder.attributeType = attributeType;
                dataHolder.keyPos = keyPos;
                // inGroupsMode is true on this path, so add() returns false when the same key and
                // type are already present, and a duplicated type is summed only once.
                if (dataSet.add(dataHolder)) {
                    for (GroupsItem gi : groupsItemList) {
                        // Pay is added with += here, unlike the per-business paths which assign
                        // it, because several businesses feed one group row.
                        if (GroupsUtils.isAllBusinessesSelected(selectedBusinesses) || gi.belongsToGroup(key, attributeType)) {
                            // The daily and last-12-months ranges both read the daily pay fields;
                            // any other unmatched dateRange adds nothing.
                            if (dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                                dataHolder.yearAgoPay += (float) gi.getYearAgoInfo().getDailyPayInUSD();
                                dataHolder.anchorDatePay += (float) gi.getAnchorDateInfo().getDailyPayInUSD();
                            } else if (dateRange.equals(getString(R.string.week_to_date))) {
                                dataHolder.yearAgoPay += (float) gi.getYearAgoInfo().getWeeklyPayInUSD();
                                dataHolder.anchorDatePay += (float) gi.getAnchorDateInfo().getWeeklyPayInUSD();
                            } else if (dateRange.equals(getString(R.string.month_to_date))) {
                                dataHolder.yearAgoPay += (float) gi.getYearAgoInfo().getMonthlyPayInUSD();
                                dataHolder.anchorDatePay += (float) gi.getAnchorDateInfo().getMonthlyPayInUSD();
                            } else if (dateRange.equals(getString(R.string.year_to_date))) {
                                dataHolder.yearAgoPay += (float) gi.getYearAgoInfo().getYearlyPayInUSD();
                                dataHolder.anchorDatePay += (float) gi.getAnchorDateInfo().getYearlyPayInUSD();
                            }
                            // Loop the sales for each GroupsItem.
                            for (GroupsSalesItem gsi : gi.getYearAgoInfo().getYearAgoInfoSalesList()) {
                                // An item counts only if it passes both filters. With net
                                // selected, its promos are subtracted: sales 500 with promos 40
                                // give 460 under net and 500 under gross.
                                if ((mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(gsi.getMealPeriod())) &&
                                        (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(gsi.getRevenueCenter()))) {
                                    if (dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                                        dataHolder.yearAgoSales += gsi.getDailySalesInUSD();
                                        if (grossOrNet.equals(getString(R.string.net))) {
                                            dataHolder.yearAgoSales -= gsi.getDailyPromosInUSD();
                                        }
                                    } else if (dateRange.equals(getString(R.string.week_to_date))) {
                                        dataHolder.yearAgoSales += gsi.getWeeklySalesInUSD();
                                        if (grossOrNet.equals(getString(R.string.net))) {
                                            dataHolder.yearAgoSales -= gsi.getWeeklyPromosInUSD();
                                        }
                                    } else if (dateRange.equals(getString(R.string.month_to_date))) {
                                        dataHolder.yearAgoSales += gsi.getMonthlySalesInUSD();
                                        if (grossOrNet.equals(getString(R.string.net))) {
                                            dataHolder.yearAgoSales -= gsi.getMonthlyPromosInUSD();
                                        }
                                    } else if (dateRange.equals(getString(R.string.year_to_date))) {
                                        dataHolder.yearAgoSales += gsi.getYearlySalesInUSD();
                                        if (grossOrNet.equals(getString(R.string.net))) {
                                            dataHolder.yearAgoSales -= gsi.getYearlyPromosInUSD();
                                        }
                                    }
                                }
                            }
                            for (GroupsSalesItem gsi : gi.getAnchorDateInfo().getAnchorDateInfoSalesList()) { // Loop the sales for each GroupsItem.
                                if ((mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(gsi.getMealPeriod())) &&
                                        (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(gsi.getRevenueCenter()))) {
                                    if (dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                                        dataHolder.anchorDateSales += gsi.getDailySalesInUSD();
                                        if (grossOrNet.equals(getString(R.string.net))) {
                                            dataHolder.anchorDateSales -= gsi.getDailyPromosInUSD();
                                        }
                                    } else if (dateRange.equals(getString(R.string.week_to_date))) {
                                        dataHolder.anchorDateSales += gsi.getWeeklySalesInUSD();
                                        if (grossOrNet.equals(getString(R.string.net))) {
                                            dataHolder.anchorDateSales -= gsi.getWeeklyPromosInUSD();
                                        }
                                    } else if (dateRange.equals(getString(R.string.month_to_date))) {
                                        dataHolder.anchorDateSales += gsi.getMonthlySalesInUSD();
                                        if (grossOrNet.equals(getString(R.string.net))) {
                                            dataHolder.anchorDateSales -= gsi.getMonthlyPromosInUSD();
                                        }
                                    } else if (dateRange.equals(getString(R.string.year_to_date))) {
                                        dataHolder.anchorDateSales += gsi.getYearlySalesInUSD();
                                        if (grossOrNet.equals(getString(R.string.net))) {
                                            dataHolder.anchorDateSales -= gsi.getYearlyPromosInUSD();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A share is pay over sales times 100; non-positive sales, including net sales
                    // pushed below zero by promos, give 0. Example: pay 300 and sales 1200 give
                    // 25.
                    if (dataHolder.yearAgoSales > 0) {
                        dataHolder.yearAgoLaborPercentageOfSales = dataHolder.yearAgoPay / dataHolder.yearAgoSales * 100;
                    } else {
                        dataHolder.yearAgoLaborPercentageOfSales = 0;
                    }
                    // The maximum tracks both periods, so the axis covers whichever is longer, the
                    // bar or its year-ago patch.
                    if (dataHolder.yearAgoLaborPercentageOfSales > highestLaborPercentageOfSales) {
                        highestLaborPercentageOfSales = dataHolder.yearAgoLaborPercentageOfSales;
                    }
                    yearAgoTotalSales += dataHolder.yearAgoSales;
                    yearAgoTotalPay += dataHolder.yearAgoPay;
                    if (dataHolder.anchorDateSales > 0) {
                        dataHolder.anchorDateLaborPercentageOfSales = (dataHolder.anchorDatePay / dataHolder.anchorDateSales) * 100;
                    } else { // If there were no sales for anchor date on a GroupsItem,
                        dataHolder.anchorDateLaborPercentageOfSales = 0; // set laborPercentageOfSales to 0
                    }
                    if (dataHolder.anchorDateLaborPercentageOfSales > highestLaborPercentageOfSales) {
                        highestLaborPercentageOfSales = dataHolder.anchorDateLaborPercentageOfSales;
                    }
                    anchorDateTotalSales += dataHolder.anchorDateSales;
                    anchorDateTotalPay += dataHolder.anchorDatePay;
                    // changeValue is the absolute difference in percentage points and
                    // percentageChange is the relative change. Example: year ago 20 and anchor 25
                    // give changeValue 5 and percentageChange (5 * 100) / 20 = 25.
                    dataHolder.changeValue = Math.abs(dataHolder.anchorDateLaborPercentageOfSales - dataHolder.yearAgoLaborPercentageOfSales);
                    if (dataHolder.yearAgoLaborPercentageOfSales > 0) {
                        dataHolder.percentageChange = ((dataHolder.anchorDateLaborPercentageOfSales - dataHolder.yearAgoLaborPercentageOfSales) * 100) / dataHolder.yearAgoLaborPercentageOfSales;
                    } else { // no year ago data
                        if (dataHolder.anchorDateLaborPercentageOfSales > 0) {
                            // With no year-ago share this becomes (a - 0) * 100 / a, which is
                            // always 100 whenever an anchor share exists.
                            dataHolder.percentageChange = ((dataHolder.anchorDateLaborPercentageOfSales - dataHolder.yearAgoLaborPercentageOfSales) * 100) / dataHolder.anchorDateLaborPercentageOfSales;
                        } else { // neither exist in time for this data set
                            dataHolder.percentageChange = 0; // default is zero
                        }
                    }
                }
            }
        }
        // Overall shares come from summed pay and sales, so rows are weighted by their sales.
        // Example: rows of 20/100 and 10/400 give 30/500 = 6, not 11.25, the average of 20 and
        // 2.5.
        yearAgoLaborPercentageOfSales = (yearAgoTotalSales > 0) ? (yearAgoTotalPay / yearAgoTotalSales) * 100: 0;
        anchorDateLaborPercentageOfSales = (anchorDateTotalSales > 0) ? (anchorDateTotalPay / anchorDateTotalSales) * 100: 0;
    }

    /**
     * Produces one bar per GroupsItem whose business number is in the explicit selection, titled
     * with the business name. The range, filter and share rules match the group path, but pay is
     * assigned from a single item rather than summed.
     */
    void calculateSelectedBusinessLaborPercentageOfSales() {
        dataSet.clear();
        highestLaborPercentageOfSales = 0;
        yearAgoTotalPay = 0;
        anchorDateTotalPay = 0;
        yearAgoTotalSales = 0;
        anchorDateTotalSales = 0;
        yearAgoLaborPercentageOfSales = 0;
        anchorDateLaborPercentageOfSales = 0;

        List<GroupsItem> groupsItemList;
        // Same cache fallback as the other two calculation paths: cached items are used only when
        // the current groups list is empty.
        int itemKey = AveroApplication.groupsCache.indexOf(new GroupsCacheItem(startDate, endDate, null));
        if (AveroApplication.groups.getGroupsItems().size() == 0 && itemKey != -1) {
            groupsItemList = AveroApplication.groupsCache.get(itemKey).getGroupsObject().getGroupsItems();
        } else groupsItemList = AveroApplication.groups.getGroupsItems();
        for (GroupsItem groupsItemToAnalyze : groupsItemList) {
            if (GroupsUtils.isASelectedBusiness(selectedBusinesses, groupsItemToAnalyze.getBusinessNumber())) {
                DataHolder dataHolder = new DataHolder();
                dataHolder.title = groupsItemToAnalyze.getBusinessName();
                dataHolder.uniqueId = groupsItemToAnalyze.getBusinessNumber();
                // inGroupsMode is false here, so equality is by business number; a business that
                // appears twice in the list is counted once, from its first occurrence.
                if (dataSet.add(dataHolder)) {
                    if (dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                        dataHolder.yearAgoPay = (float) groupsItemToAnalyze.getYearAgoInfo().getDailyPayInUSD();
                        dataHolder.anchorDatePay = (float) groupsItemToAnalyze.getAnchorDateInfo().getDailyPayInUSD();
                    } else if (dateRange.equals(getString(R.string.week_to_date))) {
                        dataHolder.yearAgoPay = (float) groupsItemToAnalyze.getYearAgoInfo().getWeeklyPayInUSD();
                        dataHolder.anchorDatePay = (float) groupsItemToAnalyze.getAnchorDateInfo().getWeeklyPayInUSD();
                    } else if (dateRange.equals(getString(R.string.month_to_date))) {
                        dataHolder.yearAgoPay = (float) groupsItemToAnalyze.getYearAgoInfo().getMonthlyPayInUSD();
                        dataHolder.anchorDatePay = (float) groupsItemToAnalyze.getAnchorDateInfo().getMonthlyPayInUSD();
                    } else if (dateRange.equals(getString(R.string.year_to_date))) {
                        dataHolder.yearAgoPay = (float) groupsItemToAnalyze.getYearAgoInfo().getYearlyPayInUSD();
                        dataHolder.anchorDatePay = (float) groupsItemToAnalyze.getAnchorDateInfo().getYearlyPayInUSD();
                    }
                    // Pay totals are added as soon as pay is read, while each period's sales total
                    // is added only after its sales loop finishes.
                    yearAgoTotalPay = yearAgoTotalPay + dataHolder.yearAgoPay;
                    anchorDateTotalPay = anchorDateTotalPay + dataHolder.anchorDatePay;
                    // Year-ago sales use the same filter and gross/net rules as the group path.
                    for (GroupsSalesItem gsi : groupsItemToAnalyze.getYearAgoInfo().getYearAgoInfoSalesList()) { // Loop the sales for each GroupsItem.
                        if ((mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(gsi.getMealPeriod())) &&
                                (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(gsi.getRevenueCenter()))) {
                            if (dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                                dataHolder.yearAgoSales += gsi.getDailySalesInUSD();
                                if (grossOrNet.equals(getString(R.string.net))) {
                                    dataHolder.yearAgoSales -= gsi.getDailyPromosInUSD();
                                }
                            } else if (dateRange.equals(getString(R.string.week_to_date))) {
                                dataHolder.yearAgoSales += gsi.getWeeklySalesInUSD();
                                if (grossOrNet.equals(getString(R.string.net))) {
                                    dataHolder.yearAgoSales -= gsi.getWeeklyPromosInUSD();
                                }
                            } else if (dateRange.equals(getString(R.string.month_to_date))) {
                                dataHolder.yearAgoSales += gsi.getMonthlySalesInUSD();
                                if (grossOrNet.equals(getString(R.string.net))) {
                                    dataHolder.yearAgoSales -= gsi.getMonthlyPromosInUSD();
                                }
                            } else if (dateRange.equals(getString(R.string.year_to_date))) {
                                dataHolder.yearAgoSales += gsi.getYearlySalesInUSD();
                                if (grossOrNet.equals(getString(R.string.net))) {
                                    dataHolder.yearAgoSales -= gsi.getYearlyPromosInUSD();
                                }
                            }
                        }
                    }
                    // A business with no qualifying year-ago sales gets share 0 and therefore no
                    // year-ago patch on its bar.
                    if (dataHolder.yearAgoSales > 0) {
                        dataHolder.yearAgoLaborPercentageOfSales = dataHolder.yearAgoPay / dataHolder.yearAgoSales * 100;
                    } else {
                        dataHolder.yearAgoLaborPercentageOfSales = 0;
                    }
                    if (dataHolder.yearAgoLaborPercentageOfSales > highestLaborPercentageOfSales) {
                        highestLaborPercentageOfSales = dataHolder.yearAgoLaborPercentageOfSales;
                    }
                    yearAgoTotalSales = yearAgoTotalSales + dataHolder.yearAgoSales;
                    // Anchor-date sales are summed the same way, from the anchor-date sales list.
                    for (GroupsSalesItem gsi : groupsItemToAnalyze.getAnchorDateInfo().getAnchorDateInfoSalesList()) { // Loop the sales for each GroupsItem.
                        if ((mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(gsi.getMealPeriod())) &&
                                (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(gsi.getRevenueCenter()))) {
                            if (dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                                dataHolder.anchorDateSales += gsi.getDailySalesInUSD();
                                if (grossOrNet.equals(getString(R.string.net))) {
                                    dataHolder.anchorDateSales -= gsi.getDailyPromosInUSD();
                                }
                            } else if (dateRange.equals(getString(R.string.week_to_date))) {
                                dataHolder.anchorDateSales += gsi.getWeeklySalesInUSD();
                                if (grossOrNet.equals(getString(R.string.net))) {
                                    dataHolder.anchorDateSales -= gsi.getWeeklyPromosInUSD();
                                }
                            } else if (dateRange.equals(getString(R.string.month_to_date))) {
                                dataHolder.anchorDateSales += gsi.getMonthlySalesInUSD();
                                if (grossOrNet.equals(getString(R.string.net))) {
                                    dataHolder.anchorDateSales -= gsi.getMonthlyPromosInUSD();
                                }
                            } else if (dateRange.equals(getString(R.string.year_to_date))) {
                                dataHolder.anchorDateSales += gsi.getYearlySalesInUSD();
                                if (grossOrNet.equals(getString(R.string.net))) {
                                    dataHolder.anchorDateSales -= gsi.getYearlyPromosInUSD();
                                }
                            }
                        }
                    }
                    if (dataHolder.anchorDateSales > 0) {
                        dataHolder.anchorDateLaborPercentageOfSales = (dataHolder.anchorDatePay / dataHolder.anchorDateSales) * 100;
                    } else { // If there were no sales for anchor date on a GroupsItem,
                        dataHolder.anchorDateLaborPercentageOfSales = 0; // set laborPercentageOfSales to 0
                    }
                    if (dataHolder.anchorDateLaborPercentageOfSales > highestLaborPercentageOfSales) {
                        highestLaborPercentageOfSales = dataHolder.anchorDateLaborPercentageOfSales;
                    }
                    anchorDateTotalSales = anchorDateTotalSales + dataHolder.anchorDateSales;
                    // The change values follow the same rules as the group path; a business with
                    // no year-ago share but a positive anchor share shows +100.
                    dataHolder.changeValue = Math.abs(dataHolder.anchorDateLaborPercentageOfSales - dataHolder.yearAgoLaborPercentageOfSales);
                    if (dataHolder.yearAgoLaborPercentageOfSales > 0) {
                        dataHolder.percentageChange = ((dataHolder.anchorDateLaborPercentageOfSales - dataHolder.yearAgoLaborPercentageOfSales) * 100) / dataHolder.yearAgoLaborPercentageOfSales;
                    } else { // no year ago data
                        if (dataHolder.anchorDateLaborPercentageOfSales > 0) {
                            dataHolder.percentageChange = ((dataHolder.anchorDateLaborPercentageOfSales - dataHolder.yearAgoLaborPercentageOfSales) * 100) / dataHolder.anchorDateLaborPercentageOfSales;
                        } else { // neither exist in time for this data set
                            dataHolder.percentageChange = 0; // default is zero
                        }
                    }
                }
            }
        }
        yearAgoLaborPercentageOfSales = (yearAgoTotalSales > 0) ? (yearAgoTotalPay / yearAgoTotalSales) * 100: 0;
        anchorDateLaborPercentageOfSales = (anchorDateTotalSales > 0) ? (anchorDateTotalPay / anchorDateTotalSales) * 100: 0;
    }

    /**
     * Produces one bar per business that belongs to any selected attribute's types, or per
     * business when all businesses are selected. Rows are keyed by business number, so a business
     * matched under several attributes appears once, with figures from its first match.
     */
    void calculatePerBusinessLaborPercentageOfSales() {
        dataSet.clear();
        highestLaborPercentageOfSales = 0;
        yearAgoTotalPay = 0;
        anchorDateTotalPay = 0;
        yearAgoTotalSales = 0;
        anchorDateTotalSales = 0;
        yearAgoLaborPercentageOfSales = 0;
        anchorDateLaborPercentageOfSales = 0;

        List<GroupsItem> groupsItemList;
        // Only the attribute-to-types map is needed, because rows here are titled by business name
        // rather than by type.
        LinkedHashMap<String, LinkedHashSet<String>> attributesAndTypes = AveroApplication.user.getAttributesAndTypes().getAttributesAndTypeMap();
        // search through the cache of GroupsCacheItems (each one represents one previous API call)
        // to see if one was made with the same parameters as the current state of the view.
        int itemKey = AveroApplication.groupsCache.indexOf(new GroupsCacheItem(startDate, endDate, null));
        if (AveroApplication.groups.getGroupsItems().size() == 0 && itemKey != -1) {
            // if the current GroupsObject has no GroupsItems and there is a
            // matching GroupsCacheItem to this current state of the view, get GroupsItems
            // from this item (From AveroApplication's groupsCache, which contains previous groups API calls)
            groupsItemList = AveroApplication.groupsCache.get(itemKey).getGroupsObject().getGroupsItems();
        } else groupsItemList = AveroApplication.groups.getGroupsItems();
        // Every selected attribute re-scans the whole item list; matches from later attributes
        // reach dataSet.add but add nothing new.
        for (int i = 0; i < selectedAttributes.size(); i++) {
            String key = selectedAttributes.get(i);
            LinkedHashSet<String> attributeTypes;
            if (!selectedAttributeTypes.get(i).contains(getString(R.string.all))) {
                attributeTypes = new LinkedHashSet<>(selectedAttributeTypes.get(i));
            } else {
                attributeTypes = attributesAndTypes.get(key);
            }
            for (GroupsItem gi : groupsItemList) {
                if (GroupsUtils.isAllBusinessesSelected(selectedBusinesses) || gi.belongsToGroup(key, attributeTypes.toString())) {
                    DataHolder dataHolder = new DataHolder();
                    dataHolder.title = gi.getBusinessName();
                    dataHolder.uniqueId = gi.getBusinessNumber();
                    // add() returns false when an earlier attribute already produced a row for
                    // this business; its figures are then not added again, so the totals count
                    // each business once.
                    if (dataSet.add(dataHolder)) {
                        if (dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                            dataHolder.yearAgoPay = (float) gi.getYearAgoInfo().getDailyPayInUSD();
                            dataHolder.anchorDatePay = (float) gi.getAnchorDateInfo().getDailyPayInUSD();
                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            dataHolder.yearAgoPay = (float) gi.getYearAgoInfo().getWeeklyPayInUSD();
                            dataHolder.anchorDatePay = (float) gi.getAnchorDateInfo().getWeeklyPayInUSD();
                        } else if (dateRange.equals(getString(R.string.month_to_date))) {
                            dataHolder.yearAgoPay = (float) gi.getYearAgoInfo().getMonthlyPayInUSD();
                            dataHolder.anchorDatePay = (float) gi.getAnchorDateInfo().getMonthlyPayInUSD();
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {
                            dataHolder.yearAgoPay = (float) gi.getYearAgoInfo().getYearlyPayInUSD();
                            dataHolder.anchorDatePay = (float) gi.getAnchorDateInfo().getYearlyPayInUSD();
                        }
                        // Pay enters the header totals immediately, before the sales loops run.
                        yearAgoTotalPay = yearAgoTotalPay + dataHolder.yearAgoPay;
                        anchorDateTotalPay = anchorDateTotalPay + dataHolder.anchorDatePay;
                        for (GroupsSalesItem gsi : gi.getYearAgoInfo().getYearAgoInfoSalesList()) { // Loop the sales for each GroupsItem.
                            if ((mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(gsi.getMealPeriod())) &&
                                    (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(gsi.getRevenueCenter()))) {
                                if (dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                                    dataHolder.yearAgoSales += gsi.getDailySalesInUSD();
                                    if (grossOrNet.equals(getString(R.string.net))) {
                                        dataHolder.yearAgoSales -= gsi.getDailyPromosInUSD();
                                    }
                                } else if (dateRange.equals(getString(R.string.week_to_date))) {
                                    dataHolder.yearAgoSales += gsi.getWeeklySalesInUSD();
                                    if (grossOrNet.equals(getString(R.string.net))) {
                                        dataHolder.yearAgoSales -= gsi.getWeeklyPromosInUSD();
                                    }
                                } else if (dateRange.equals(getString(R.string.month_to_date))) {
                                    dataHolder.yearAgoSales += gsi.getMonthlySalesInUSD();
                                    if (grossOrNet.equals(getString(R.string.net))) {
                                        dataHolder.yearAgoSales -= gsi.getMonthlyPromosInUSD();
                                    }
                                } else if (dateRange.equals(getString(R.string.year_to_date))) {
                                    dataHolder.yearAgoSales += gsi.getYearlySalesInUSD();
                                    if (grossOrNet.equals(getString(R.string.net))) {
                                        dataHolder.yearAgoSales -= gsi.getYearlyPromosInUSD();
                                    }
                                }
                            }
                        }
                        // Same zero-sales rule as the other paths: without positive year-ago sales
                        // the year-ago share is 0.
                        if (dataHolder.yearAgoSales > 0) {
                            dataHolder.yearAgoLaborPercentageOfSales = dataHolder.yearAgoPay / dataHolder.yearAgoSales * 100;
                        } else {
                            dataHolder.yearAgoLaborPercentageOfSales = 0;
                        }
                        if (dataHolder.yearAgoLaborPercentageOfSales > highestLaborPercentageOfSales) {
                            highestLaborPercentageOfSales = dataHolder.yearAgoLaborPercentageOfSales;
                        }
                        yearAgoTotalSales = yearAgoTotalSales + dataHolder.yearAgoSales;
                        for (GroupsSalesItem gsi : gi.getAnchorDateInfo().getAnchorDateInfoSalesList()) { // Loop the sales for each GroupsItem.
                            if ((mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(gsi.getMealPeriod())) &&
                                    (revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(gsi.getRevenueCenter()))) {
                                if (dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                                    dataHolder.anchorDateSales += gsi.getDailySalesInUSD();
                                    if (grossOrNet.equals(getString(R.string.net))) {
                                        dataHolder.anchorDateSales -= gsi.getDailyPromosInUSD();
                                    }
                                } else if (dateRange.equals(getString(R.string.week_to_date))) {
                                    dataHolder.anchorDateSales += gsi.getWeeklySalesInUSD();
                                    if (grossOrNet.equals(getString(R.string.net))) {
                                        dataHolder.anchorDateSales -= gsi.getWeeklyPromosInUSD();
                                    }
                                } else if (dateRange.equals(getString(R.string.month_to_date))) {
                                    dataHolder.anchorDateSales += gsi.getMonthlySalesInUSD();
                                    if (grossOrNet.equals(getString(R.string.net))) {
                                        dataHolder.anchorDateSales -= gsi.getMonthlyPromosInUSD();
                                    }
                                } else if (dateRange.equals(getString(R.string.year_to_date))) {
                                    dataHolder.anchorDateSales += gsi.getYearlySalesInUSD();
                                    if (grossOrNet.equals(getString(R.string.net))) {
                                        dataHolder.anchorDateSales -= gsi.getYearlyPromosInUSD();
                                    }
                                }
                            }
                        }
                        // The anchor-date share uses the same zero-sales rule as the year-ago
                        // share above.
                        if (dataHolder.anchorDateSales > 0) {
                            dataHolder.anchorDateLaborPercentageOfSales = (dataHolder.anchorDatePay / dataHolder.anchorDateSales) * 100;
                        } else { // If there were no sales for anchor date on a GroupsItem,
                            dataHolder.anchorDateLaborPercentageOfSales = 0; // set laborPercentageOfSales to 0
                        }
                        if (dataHolder.anchorDateLaborPercentageOfSales > highestLaborPercentageOfSales) {
                            highestLaborPercentageOfSales = dataHolder.anchorDateLaborPercentageOfSales;
                        }
                        anchorDateTotalSales = anchorDateTotalSales + dataHolder.anchorDateSales;
                        dataHolder.changeValue = Math.abs(dataHolder.anchorDateLaborPercentageOfSales - dataHolder.yearAgoLaborPercentageOfSales);
                        if (dataHolder.yearAgoLaborPercentageOfSales > 0) {
                            dataHolder.percentageChange = ((dataHolder.anchorDateLaborPercentageOfSales - dataHolder.yearAgoLaborPercentageOfSales) * 100) / dataHolder.yearAgoLaborPercentageOfSales;
                        } else { // no year ago data
                            if (dataHolder.anchorDateLaborPercentageOfSales > 0) {
                                dataHolder.percentageChange = ((dataHolder.anchorDateLaborPercentageOfSales - dataHolder.yearAgoLaborPercentageOfSales) * 100) / dataHolder.anchorDateLaborPercentageOfSales;
                            } else { // neither exist in time for this data set
                                dataHolder.percentageChange = 0; // default is zero
                            }
                        }
                    }
                }
            }
        }
        // The header shares follow the same summed-totals rule as the other two paths.
        yearAgoLaborPercentageOfSales = (yearAgoTotalSales > 0) ? (yearAgoTotalPay / yearAgoTotalSales) * 100: 0;
        anchorDateLaborPercentageOfSales = (anchorDateTotalSales > 0) ? (anchorDateTotalPay / anchorDateTotalSales) * 100: 0;
    }

    /**
     * Fills the three header fields from the overall shares: the relative change, the
     * anchor-period share with its date label, and the year-ago share. The change shows N/A only
     * when it is exactly zero; the two shares show N/A when they are not positive.
     */
    private void setHeaderInfo() {
        // Percentage change
        float percentage = 0;
        // Same relative-change rule as each row: with no year-ago share, any positive anchor share
        // gives +100.
        if (yearAgoLaborPercentageOfSales > 0) {
            percentage = ((anchorDateLaborPercentageOfSales - yearAgoLaborPercentageOfSales) * 100) / yearAgoLaborPercentageOfSales;
        } else {
            if (anchorDateLaborPercentageOfSales > 0) {
                percentage = ((anchorDateLaborPercentageOfSales - yearAgoLaborPercentageOfSales) * 100) / anchorDateLaborPercentageOfSales;
            } else {
                percentage = 0;
            }
        }
        // A rise in labor share is shown in red and a fall in green, and equal shares or no data
        // show N/A. Example: anchor 22.5 against year ago 25 gives (-2.5 * 100) / 25 = -10, shown
        // as "-10%" in green.
        if (percentage > 0) {
            tvHeaderInfoPercentageChange.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
            // "#0.#" keeps at most one decimal and at least one integer digit, so 12.34 becomes
            // "12.3". The plus sign is added by hand because DecimalFormat prints only the minus.
            tvHeaderInfoPercentageChange.setText("+" + new DecimalFormat("#0.#").format(percentage) + "%");
        } else if (percentage < 0) {
            tvHeaderInfoPercentageChange.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
            tvHeaderInfoPercentageChange.setText(new DecimalFormat("#0.#").format(percentage) + "%");
        } else {
            tvHeaderInfoPercentageChange.setTextColor(getResources().getColor(android.R.color.primary_text_light));
            tvHeaderInfoPercentageChange.setText("N/A");
        }

        // Anchor Date Default Headline
        String anchorDateLaborPercentageOfSalesDefaultHeadline = "";
        // The headline prefix depends on the range, and the daily range uses none. The whole date
        // block is skipped when the anchor share is not positive.
        if (anchorDateLaborPercentageOfSales > 0) {
            if (dateRange.equals(getString(R.string.daily))) {
                anchorDateLaborPercentageOfSalesDefaultHeadline = "";
            } else if (dateRange.equals(getString(R.string.week_to_date))) {
                anchorDateLaborPercentageOfSalesDefaultHeadline = getString(R.string.wtd);
            } else if (dateRange.equals(getString(R.string.month_to_date))) {
                anchorDateLaborPercentageOfSalesDefaultHeadline = getString(R.string.mtd);
            } else if (dateRange.equals(getString(R.string.year_to_date))) {
                anchorDateLaborPercentageOfSalesDefaultHeadline = getString(R.string.ytd);
            } else if (dateRange.equals(getString(R.string.last_12_months))) {
                anchorDateLaborPercentageOfSalesDefaultHeadline = getString(R.string.last_12_months) + ":\n  ";
            }
            // Anchor Date Default
            String anchorDateLaborPercentageOfSalesDefault = "";
            // Last 12 months shows only its headline and the value, without the anchor dates.
            if (dateRange.equals(getString(R.string.last_12_months))) {
                anchorDateLaborPercentageOfSalesDefault = anchorDateLaborPercentageOfSalesDefaultHeadline + new DecimalFormat("#0.#").format(anchorDateLaborPercentageOfSales) + "%";
            } else {
                // startDate and endDate have a length of 8 where the first 4 characters signify the year,
                // the next 2 characters signify the month, and the next 2 signify the date.
                if (startDate.equals(endDate)) { // Singular date
                    // Year, month and day are cut from fixed substring positions of endDate;
                    // Integer.parseInt drops leading zeros, so a day "05" prints as 5.
                    anchorDateLaborPercentageOfSalesDefault = anchorDateLaborPercentageOfSalesDefaultHeadline + "  " + AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) + " " + Integer.parseInt(endDate.substring(6, 8)) + ", " + Integer.parseInt(endDate.substring(0, 4)) + ":\n  " + new DecimalFormat("#0.#").format(anchorDateLaborPercentageOfSales) + "%";
                } else { // Date range
                    // For a range, both dates are formatted the same way and joined with a hyphen
                    // before the value.
                    String startDateText = AnchorDateHelper.getMonthName(Integer.parseInt(startDate.substring(4, 6))) + " " + Integer.parseInt(startDate.substring(6, 8)) + ", " + Integer.parseInt(startDate.substring(0, 4));
                    String endDateText = AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6))) + " " + Integer.parseInt(endDate.substring(6, 8)) + ", " + Integer.parseInt(endDate.substring(0, 4));
                    anchorDateLaborPercentageOfSalesDefault = anchorDateLaborPercentageOfSalesDefaultHeadline + "  " + startDateText + "-" + endDateText + ":\n  " + new DecimalFormat("#0.#").format(anchorDateLaborPercentageOfSales) + "%";
                }
            }
            tvHeaderInfoAnchorDateLaborPercentageOfSales.setText(anchorDateLaborPercentageOfSalesDefault);
        } else {
            tvHeaderInfoAnchorDateLaborPercentageOfSales.setText("N/A");
        }

        // Year Ago Default
        if (yearAgoLaborPercentageOfSales > 0) {
            String yearAgoLaborPercentageOfSalesDefault = getString(R.string.sdly) + "\n  " + new DecimalFormat("#0.#").format(yearAgoLaborPercentageOfSales) + "%";
            tvHeaderInfoYearAgoLaborPercentageOfSales.setText(yearAgoLaborPercentageOfSalesDefault);
        } else {
            tvHeaderInfoYearAgoLaborPercentageOfSales.setText("N/A");
        }
    }

    /**
     * The graph width is known only after layout, so building the list waits for a global layout
     * callback. The listener stays registered and created makes the build run once. While no data
     * is present, each layout calls isDataPresent again, which keeps the no-data view shown.
     */
    private void setViewTreeObserver() {
        created = false;
        final ViewTreeObserver vto = vGraphContainer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!created && isDataPresent()) {
                    calculateGraphScaleAndWidth();
                    initListView();
                    created = true;
                }
            }
        });
    }

    /**
     * Returns whether any share is positive and, as a side effect, switches the view state. With
     * data, the axis labels and list are shown and the message is hidden. Without data, the labels
     * and list become INVISIBLE, keeping their space, and the no-data message is shown.
     */
    boolean isDataPresent() {
        if (highestLaborPercentageOfSales > 0) {
            tvXAxisValue1.setVisibility(View.VISIBLE);
            tvXAxisValue2.setVisibility(View.VISIBLE);
            tvXAxisValue3.setVisibility(View.VISIBLE);
            tvXAxisValue4.setVisibility(View.VISIBLE);
            tvWholeGraphNoData.setVisibility(View.GONE);
            lvGraphList.setVisibility(View.VISIBLE);
            return true;
        }
        tvXAxisValue1.setVisibility(View.INVISIBLE);
        tvXAxisValue2.setVisibility(View.INVISIBLE);
        tvXAxisValue3.setVisibility(View.INVISIBLE);
        tvXAxisValue4.setVisibility(View.INVISIBLE);
        tvWholeGraphNoData.setVisibility(View.VISIBLE);
        lvGraphList.setVisibility(View.INVISIBLE);
        return false;
    }

    /**
     * Derives graphWidth and maxValueOnX, which the adapter needs to scale every bar, and writes
     * the three non-empty axis labels.
     */
    private void calculateGraphScaleAndWidth() {
        // getDimension already returns the margin in pixels, so the subtracted amount
        // scales with screen density.
        int halfDPValue = (int) getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);
        // Width of the graph
        graphWidth = vGraphContainer.getWidth() - halfDPValue;
        // graphWidth needs to be a bit smaller since the maximum number on the X axis might have a higher number of places.
        // Without this additional padding the graph will overflow. This padding is calculated based on the current
        // width of the graph.
        int spaceInBetweenEachXAxisNumber = graphWidth / 4;
        // Example: a 1000 px container with a 20 px margin gives 980, and subtracting 980 / 4 =
        // 245 leaves at most 735 px for the bars.
        graphWidth = graphWidth - spaceInBetweenEachXAxisNumber;
        int lengthOfPrependZeros = 10; // multiplier
        int lengthOfDivideZeros = 10; // modulus
        // Finds the rounding step, a power of ten one below the magnitude of the highest share,
        // starting at 10. Example: for 123.4, 123 / 10 = 12 is over 9, so the step becomes 100;
        // then 123 / 100 = 1 stops the loop.
        while ((int) highestLaborPercentageOfSales / lengthOfDivideZeros > 9) {
            lengthOfPrependZeros = lengthOfPrependZeros * 10;
            lengthOfDivideZeros = lengthOfDivideZeros * 10;
        }
        // Rounds up to the next multiple of the step that is strictly above the highest share.
        // Examples: 47.3 gives 57.3 - 7.3 = 50; 123.4 with step 100 gives 223.4 - 23.4 = 200;
        // exactly 50 gives 60; 4.2 gives 10.
        maxValueOnX = highestLaborPercentageOfSales + lengthOfPrependZeros;
        maxValueOnX = maxValueOnX - maxValueOnX % lengthOfPrependZeros;

        tvXAxisValue4.setText(""); // The leftmost X axis label stays empty
        // The labels sit at the full, two-thirds and one-third points of the axis; a maximum of 50
        // passes 50, 33.33 and 16.67 to CurrencyHelper.
        tvXAxisValue3.setText(CurrencyHelper.formatToKMBTWithoutSymbol(maxValueOnX) + "%");
        tvXAxisValue2.setText(CurrencyHelper.formatToKMBTWithoutSymbol((maxValueOnX * 2) / 3) + "%");
        tvXAxisValue1.setText(CurrencyHelper.formatToKMBTWithoutSymbol(maxValueOnX / 3) + "%");
    }

    /**
     * Sorts the rows and binds the adapter, then picks the row click behaviour according to the
     * mode fixed in initViewsAndPreferences.
     */
    private void initListView() {
        sortListAndSetButtonState();
        if (inGroupsMode) { // IN GROUPS MODE
            // Select the clicked attribute type and redraw the graphs
            lvGraphList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // The host is cast to GroupsActivity, so in groups mode this fragment must be
                    // attached to that activity. Preferences are backed up before they are
                    // overwritten below.
                    GroupsActivity groupsActivity = (GroupsActivity) getActivity(); // activity object - the fragment's parent
                    groupsActivity.backupPreferences();
                    groupsActivity.isDetailScreen = true;

                    DataHolder dataHolderItem = (DataHolder) lvGraphList.getItemAtPosition(position);
                    // In this mode uniqueId holds the attribute key, so the click narrows the
                    // selection to one key and type pair. When the preferences are read again,
                    // that type set lacks All and inGroupsMode comes out false.
                    setSelectedAttributeForBusinessModeTransition(dataHolderItem.keyPos, dataHolderItem.uniqueId, dataHolderItem.attributeType);

                    // force an update
                    groupsActivity.updateGraphs();
                }
            });
        } else { // NOT GROUPS MODE
            // Send user to the labor screen by simulating selecting a business
            lvGraphList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    DataHolder dataHolderItem = (DataHolder) lvGraphList.getItemAtPosition(position);
                    // In this mode uniqueId is the business number. commit() writes synchronously,
                    // so the value is stored before LaborActivity is started.
                    PreferenceManager.getDefaultSharedPreferences(getActivity())
                            .edit()
                            .putString("chooseBusiness", dataHolderItem.uniqueId)
                            .commit();
                    Intent laborInfoIntent = new Intent(getActivity(), LaborActivity.class);
                    startActivity(laborInfoIntent);
                    // Zero animation resources make the switch instant, and finishing removes the
                    // groups screen from the back stack.
                    getActivity().overridePendingTransition(0, 0);
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Clears every attribute slot, then stores only the slot at keyPos with a one-element type
     * set. Example: keyPos 1, key K and type T leave chooseAttribute1 = K and chooseAttributeType1
     * = {T}, with every other slot removed.
     */
    private void setSelectedAttributeForBusinessModeTransition(int keyPos, String attributeKey, String attributeType) {
        // Select only this particular attribute type
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        for (int i = 0; i < AveroApplication.attributeKeys.size(); i++) {
            // First, set all attributes and their types to null
            editor.putString("chooseAttribute" + i, null);
            editor.putStringSet("chooseAttributeType" + i, null);
        }
        editor.putString("chooseAttribute" + keyPos, attributeKey);
        Set<String> mySet = new HashSet<>(); // This is filled with the one selected item
        mySet.add(attributeType);
        editor.putStringSet("chooseAttributeType" + keyPos, mySet);
        // commit() is synchronous, so the new selection is on disk before the caller asks the
        // activity to redraw.
        editor.commit();
    }

    /**
     * Runs on every resume, so the currency button reflects a currency chosen elsewhere; the unset
     * value "None" maps to USD.
     */
    private void setButtonState() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String currencyPref = sharedPrefs.getString("chooseCurrency", "None");
        if (currencyPref.equals("None")) { // If no currency selection, default to US dollar sign
            currencyPref = "USD";
        }

        // Looked up again by the same id as the field, so this targets the same button view.
        Button btnCurrency = (Button) vRoot.findViewById(R.id.btn_currency);
        btnCurrency.setText(CurrencyHelper.getCurrencySymbol(currencyPref));

        // Exactly one sort button is marked selected, matching sortType.
        switch (sortType) {
            case PERCENTAGE:
                btnPercentage.setSelected(true); btnCurrency.setSelected(false); btnAlphabetical.setSelected(false);
                break;
            case CURRENCY:
                btnPercentage.setSelected(false); btnCurrency.setSelected(true); btnAlphabetical.setSelected(false);
                break;
            case ALPHABETICAL:
                btnPercentage.setSelected(false); btnCurrency.setSelected(false); btnAlphabetical.setSelected(true);
                break;
        }
    }

    /**
     * The set is copied into a list because ArrayAdapter needs indexed data. A fresh adapter is
     * set on each call, so rows are rebuilt in the new order and their bars animate again.
     */
    private void sortListAndSetButtonState() {
        ArrayList<DataHolder> dataHolderArray = new ArrayList<>(dataSet);
        switch (sortType) {
            case PERCENTAGE:
                btnPercentage.setSelected(true); btnCurrency.setSelected(false); btnAlphabetical.setSelected(false);
                Collections.sort(dataHolderArray, new PercentageComparator());
                lvGraphList.setAdapter(new GraphListAdapter(getActivity(), R.layout.groups_graph_bar, dataHolderArray));
                break;
            case CURRENCY:
                btnPercentage.setSelected(false); btnCurrency.setSelected(true); btnAlphabetical.setSelected(false);
                Collections.sort(dataHolderArray, new CurrencyComparator());
                lvGraphList.setAdapter(new GraphListAdapter(getActivity(), R.layout.groups_graph_bar, dataHolderArray));
                break;
            case ALPHABETICAL:
                btnPercentage.setSelected(false); btnCurrency.setSelected(false); btnAlphabetical.setSelected(true);
                Collections.sort(dataHolderArray, new AlphabeticalComparator());
                lvGraphList.setAdapter(new GraphListAdapter(getActivity(), R.layout.groups_graph_bar, dataHolderArray));
                break;
        }
    }

    @Subscribe
    public void onSortTypeChangedEvent(SortTypeChangedEvent event) {
        if (sortType != event.getSortType()) {
            sortType = event.getSortType();
            sortListAndSetButtonState();
        }
    }

    /**
     * Renders one row per DataHolder: the title, the point change, the relative change with an
     * arrow, and a bar scaled by graphWidth and maxValueOnX. Those two values must be computed
     * before this adapter is set.
     */
    private class GraphListAdapter extends ArrayAdapter<DataHolder> {

        public GraphListAdapter(Context context, int textViewResourceId, ArrayList<DataHolder> dataHolderArrayList) {
            super(context, textViewResourceId, dataHolderArrayList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated every time
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.groups_graph_bar, null);

            DataHolder dataHolderItem = getItem(position);
            if (dataHolderItem != null) {
                TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                TextView tvBarInfo1 = (TextView) v.findViewById(R.id.tv_bar_info_1);
                TextView tvBarInfo2 = (TextView) v.findViewById(R.id.tv_bar_info_2);
                ImageView ivArrow = (ImageView) v.findViewById(R.id.iv_arrow);
                tvTitle.setText(dataHolderItem.title);
                tvBarInfo1.setVisibility(View.VISIBLE);
                tvBarInfo2.setVisibility(View.VISIBLE);
                ivArrow.setVisibility(View.VISIBLE);

                // The first info field shows the absolute point difference, so a change from 20 to
                // 25 reads "5%".
                tvBarInfo1.setText(new DecimalFormat("#0.#").format(dataHolderItem.changeValue) + "%");

                // A zero change is written literally as "0%", and the arrow below is hidden for
                // it.
                if (dataHolderItem.percentageChange > 0) {
                    tvBarInfo2.setText("+" + new DecimalFormat("#0.#").format(dataHolderItem.percentageChange) + "%");
                } else if (dataHolderItem.percentageChange < 0) {
                    tvBarInfo2.setText(new DecimalFormat("##.#").format(dataHolderItem.percentageChange) + "%");
                } else {
                    tvBarInfo2.setText("0%");
                }

                // The arrow points up for a rise in labor share and down for a fall.
                if (dataHolderItem.percentageChange > 0) {
                    ivArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_groups_up_arrow));
                } else if (dataHolderItem.percentageChange == 0) {
                    ivArrow.setVisibility(View.INVISIBLE);
                } else {
                    ivArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_groups_down_arrow));
                }

                BlueRedPatchHorizontalBarView view = (BlueRedPatchHorizontalBarView) v.findViewById(R.id.cv_blue_red_patch_horizontal_bar_view);
                // The bar length and the year-ago patch end use the same scale. Example:
                // graphWidth 735 and maxValueOnX 50 turn an anchor share of 25 into 367 px and a
                // year-ago share of 20 into 294 px.
                view.setWidth((int) ((graphWidth * dataHolderItem.anchorDateLaborPercentageOfSales) / maxValueOnX));
                view.setPatchEndX((int) ((graphWidth * dataHolderItem.yearAgoLaborPercentageOfSales) / maxValueOnX));
                if (dataHolderItem.anchorDateLaborPercentageOfSales > 0) {
                    view.setBodyText(new DecimalFormat("#0.#").format(dataHolderItem.anchorDateLaborPercentageOfSales) + "%");
                } else {
                    view.setBodyText(new DecimalFormat("#0.#").format(dataHolderItem.anchorDateLaborPercentageOfSales) + "%");
                }
                view.setInvisibleView(v.findViewById(R.id.ll_info_container));
                view.animateBar();
            }

            return v;
        }

        @Override
        public int getCount() {
            return dataSet.size();
        }
    }

    /**
     * Holds one bar's figures. Its equals reads the enclosing fragment's inGroupsMode, so the same
     * two holders can be equal or not depending on the mode.
     */
    private class DataHolder {
        String title;
        float percentageChange;
        float changeValue;
        float percentageOfTotal;
        float yearAgoPay;
        float anchorDatePay;
        float yearAgoSales;
        float anchorDateSales;
        float yearAgoLaborPercentageOfSales;
        float anchorDateLaborPercentageOfSales;
        String uniqueId; // key name if group mode, businessNumber if not group mode
        int keyPos;
        String attributeType;

        public DataHolder() {
            percentageChange = 0;
            changeValue = 0;
            percentageOfTotal = 0;
            yearAgoPay = 0; anchorDatePay = 0;
            yearAgoSales = 0; anchorDateSales = 0;
            yearAgoLaborPercentageOfSales = 0; anchorDateLaborPercentageOfSales = 0;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) return false;
            if (getClass() != o.getClass()) return false;
            final DataHolder other = (DataHolder) o;
            // In groups mode rows are keyed by attribute key plus type; otherwise they are keyed
            // by business number alone.
            if (inGroupsMode) {
                return (other.uniqueId.equals(this.uniqueId) && other.attributeType.equals(this.attributeType));
            } else {
                return other.uniqueId.equals(this.uniqueId);
            }
        }

        /**
         * With every holder in one bucket, each HashSet add compares against all existing rows, so
         * building n rows takes about n² / 2 equals calls.
         */
        @Override
        public int hashCode() { return 0; } // constant hash so that equals() alone decides duplicates
    }

    /**
     * Orders rows by anchor-date labor share, highest first; ties keep their input order because
     * Collections.sort is stable.
     */
    private class CurrencyComparator implements Comparator<DataHolder> {
        @Override
        public int compare(DataHolder lhs, DataHolder rhs) {
            if (lhs.anchorDateLaborPercentageOfSales < rhs.anchorDateLaborPercentageOfSales) { // left hand side is smaller
                return 1;
            } else if (lhs.anchorDateLaborPercentageOfSales > rhs.anchorDateLaborPercentageOfSales) { // left hand side is bigger
                return -1;
            }
            return 0; // left hand and right hand side are equivalent
        }
    }

    /**
     * Orders by case-sensitive String.compareTo, A before Z; a null title on either side compares
     * as equal.
     */
    private class AlphabeticalComparator implements Comparator<DataHolder> {
        @Override
        public int compare(DataHolder lhs, DataHolder rhs) {
            if (lhs.title != null && rhs.title != null) {
                return lhs.title.compareTo(rhs.title);
            }
            return 0;
        }
    }

    /**
     * Orders rows by relative change, largest rise first; a 20 to 25 row (0.25) sorts before a 30
     * to 27 row (-0.1). The ratio is not multiplied by 100, which does not change the order. A row
     * with no year-ago share counts as 0 here, although its displayed percentageChange is 100 or
     * 0.
     */
    private class PercentageComparator implements Comparator<DataHolder> {
        @Override
        public int compare(DataHolder lhs, DataHolder rhs) {
            // calculate percentage change for lhs
            float lhsPercentageChange = 0;
            if (lhs.yearAgoLaborPercentageOfSales > 0) {
                lhsPercentageChange = (lhs.anchorDateLaborPercentageOfSales - lhs.yearAgoLaborPercentageOfSales) / lhs.yearAgoLaborPercentageOfSales;
            }
            // calculate percentage change for rhs
            float rhsPercentageChange = 0;
            if (rhs.yearAgoLaborPercentageOfSales > 0) {
                rhsPercentageChange = (rhs.anchorDateLaborPercentageOfSales - rhs.yearAgoLaborPercentageOfSales) / rhs.yearAgoLaborPercentageOfSales;
            }

            if (lhsPercentageChange < rhsPercentageChange) { // left hand side is smaller
                return 1;
            } else if (lhsPercentageChange > rhsPercentageChange) { // left hand side is bigger
                return -1;
            }
            return 0; // left hand and right hand side are equivalent
        }
    }
}
