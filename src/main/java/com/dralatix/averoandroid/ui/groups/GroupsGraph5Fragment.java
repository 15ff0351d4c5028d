/*
 * Builds a list of horizontal bars that compares labor cost in the chosen period with the same
 * period a year earlier, for chosen businesses, for attribute groups, or for the businesses inside
 * groups. onCreateView reads the date range, currency, business and attribute choices from the
 * default SharedPreferences, then runs one of three calculate methods. That method fills dataSet
 * and the USD totals and highest cost, which setHeaderInfo and the graph scaling read later. The
 * bars are drawn at the first global layout that finds data, when the container width is known,
 * which fixes the axis scale and binds a sorted adapter. Sort buttons post SortTypeChangedEvent on
 * the shared bus, and this fragment re-sorts only while it is registered, between onResume and
 * onPause.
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

public class GroupsGraph5Fragment extends Fragment {

    private TextView tvTitle;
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
    private View vRoot;
    /**
     * Current row order. onCreateView sets it to PERCENTAGE and onSortTypeChangedEvent changes it;
     * setButtonState and sortListAndSetButtonState both read it.
     */
    private GroupsActivity.Sort sortType;
    private View toolTip;
    private TextView tvHeaderInfoPercentageChange;
    private TextView tvHeaderInfoAnchorDateSales;
    private TextView tvHeaderInfoYearAgoSales;
    /**
     * Rows of the graph. A HashSet of DataHolder relies on DataHolder.equals, so add returns false
     * for a second holder with the same identity, and the calculate methods use that to skip rows
     * they already counted.
     */
    private HashSet<DataHolder> dataSet= new HashSet<>();

    private String dateRange;
    private String startDate;
    private String endDate;
    private Set<String> selectedBusinesses;
    private ArrayList<String> selectedAttributes;
    private ArrayList<Set<String>> selectedAttributeTypes;
    private String selectedCurrency;
    /**
     * Currency used for the header amounts, axis labels and bar scale. It equals selectedCurrency
     * once initViewsAndPreferences has run, with "None" already mapped to USD.
     */
    private String actualCurrency;
    /**
     * Sums of row costs read from the ...PayInUSD getters, so these stay in USD and are converted
     * from "USD" only when shown.
     */
    private float anchorDateTotalLaborCost = 0;
    private float yearAgoTotalLaborCost = 0;
    /**
     * Largest single year-ago or anchor-date cost across rows, in USD. A value of zero or less
     * makes isDataPresent hide the graph and show the no-data text.
     */
    private float highestLaborCost = 0;
    /**
     * True when rows stand for attribute types rather than businesses. It changes how
     * DataHolder.equals matches rows and what a row tap does.
     */
    private boolean inGroupsMode;
    /**
     * Stops the global layout listener from rebuilding the list on every later layout pass once it
     * has built it with data.
     */
    private boolean created;
    /**
     * Right end of the x axis in actualCurrency, rounded to a power of ten step by
     * calculateGraphScaleAndWidth. Bar pixel widths divide by it.
     */
    private double maxValueOnX;
    /**
     * Pixels available for bars: the container width minus the right margin dimension, then minus
     * a quarter of what remains.
     */
    private int graphWidth;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: fields and preferences must be loaded before the title and sums
        // read them, the sums must exist before setHeaderInfo, and the layout observer comes last
        // because it scales bars from highestLaborCost.
        vRoot = inflater.inflate(R.layout.groups_graph, container, false);
        sortType = GroupsActivity.Sort.PERCENTAGE;
        initViewsAndPreferences();
        setButtonBarClickListeners(); //add listeners to buttons: %, $, A-Z
        setTitle(); //sets the title depending on selected businesses or groups
        // An explicit business selection wins. Otherwise the attribute choices decide between one
        // row per attribute type and one row per matching business.
        if(GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
            calculateSelectedBusinessLaborCost();
        } else {
            if(inGroupsMode) {
                calculatePerGroupLaborCost();
            } else {
                calculatePerBusinessLaborCost();
            }
        }
        setHeaderInfo();
        setViewTreeObserver();

        return vRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means sort events reach this fragment only
        // while it is resumed. setButtonState then redraws the buttons from sortType, which may
        // have changed while it was away.
        BusProvider.getBus().register(this);
        setButtonState();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getBus().unregister(this);
    }

    /**
     * Looks up every view the fragment touches, then loads the filter state from preferences. The
     * tooltip starts hidden.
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
        toolTip = vRoot.findViewById(R.id.ll_tooltip);
        toolTip.setVisibility(View.GONE);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The stored start and end times fall back to AnchorDateHelper.calculateDefaultValue and
        // are turned into the API date strings that setHeaderInfo later slices by character
        // position.
        dateRange = prefs.getString("chooseDateRange", null);
        startDate = AnchorDateHelper.formatDateForApiCall(prefs.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        endDate = AnchorDateHelper.formatDateForApiCall(prefs.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        selectedBusinesses = prefs.getStringSet("chooseBusinessList", null);
        // When there are no attribute keys and no stored business list, the selection defaults to
        // the single "all" entry, so the business branch of onCreateView is still taken.
        if(AveroApplication.attributeKeys.size() == 0 && selectedBusinesses == null) {
            selectedBusinesses = new HashSet<>();
            selectedBusinesses.add(getResources().getString(R.string.all));
        }

        selectedCurrency = prefs.getString("chooseCurrency", "None");
        // A stored "None" is replaced by USD. From then on selectedCurrency and actualCurrency
        // hold the same code.
        if(selectedCurrency.equals("None")) {
            selectedCurrency = "USD";
            actualCurrency = selectedCurrency;
        } else {
            actualCurrency = selectedCurrency;
        }

        // Attribute slots are read only when no businesses are chosen. Each slot i may add a key
        // and a non-empty type set, and the calculate methods index both lists with the same i, so
        // they expect each slot to supply both.
        if(!GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
            String key;
            selectedAttributes = new ArrayList<>();
            selectedAttributeTypes = new ArrayList<>();
            for(int i = 0; i < AveroApplication.attributeKeys.size(); i++) {
                key = prefs.getString("chooseAttribute" + i, null);
                if(key != null) {
                    selectedAttributes.add(key);
                }
                Set<String> set = prefs.getStringSet("chooseAttributeType" + i, null);
                if(set != null && set.size() > 0) {
                    selectedAttributeTypes.add(set);
                }
            }

            // Groups mode holds only when every chosen type set contains "all". A set without
            // "all" switches the graph to per-business rows.
            inGroupsMode = true;
            // If no type sets were read, this loop does not run and groups mode stays true.
            for(Set set : selectedAttributeTypes) {
                if(!set.contains(getString(R.string.all))) {
                    inGroupsMode = false;
                    break;
                }
            }
        } else {
            // With businesses chosen, rows are always businesses, so selectedAttributes and
            // selectedAttributeTypes stay null on this path.
            inGroupsMode = false;
        }
    }

    void setButtonBarClickListeners() {
        // A touch listener fires for every motion event of a touch, not just once per tap.
        // Returning true consumes the events, and onSortTypeChangedEvent ignores posts that repeat
        // the current sort type, so the repeats do no extra work.
        btnPercentage.setOnTouchListener (new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                BusProvider.getBus().post(new SortTypeChangedEvent(GroupsActivity.Sort.PERCENTAGE));
                return true;
            }
        });

        btnCurrency.setOnTouchListener (new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                BusProvider.getBus().post(new SortTypeChangedEvent(GroupsActivity.Sort.CURRENCY));
                return true;
            }
        });

        btnAlphabetical.setOnTouchListener (new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                BusProvider.getBus().post(new SortTypeChangedEvent(GroupsActivity.Sort.ALPHABETICAL));
                return true;
            }
        });
    }

    /**
     * The first line is the graph name. The second names all businesses, a count of chosen
     * businesses, or the attribute selection text from AttributeDisplayHelper.
     */
    void setTitle() {
        String title = getString(R.string.group_labor_cost) + "\n";
        if(GroupsUtils.isAllBusinessesSelected(selectedBusinesses)) {
            title += getString(R.string.all_businesses);
        } else {
            if(GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
                title += "Business (" + selectedBusinesses.size() + ")";
            } else {
                title += AttributeDisplayHelper.getSelectedAttributesDisplayString(getActivity(), selectedAttributes, selectedAttributeTypes);
            }
        }

        tvTitle.setText(title);
    }

    /**
     * Makes one row per chosen business from the groups items. It resets the totals and the
     * highest cost first so that a second run does not add to old values.
     */
    void calculateSelectedBusinessLaborCost() {
        dataSet.clear();
        highestLaborCost = 0;
        yearAgoTotalLaborCost = 0;
        anchorDateTotalLaborCost = 0;

        // The probe item carries only the start and end dates. position is -1 when indexOf finds
        // no equal cached entry.
        int position = AveroApplication.groupsCache.indexOf(new GroupsCacheItem(startDate, endDate, null));
        List<GroupsItem> groupsItems = null;

        // Cached items are used only when the live groups list is empty and a cache entry exists.
        // Otherwise the live list is used, even when it is empty.
        if(AveroApplication.groups.getGroupsItems().size() == 0 && position != -1) {
            groupsItems = AveroApplication.groupsCache.get(position).getGroupsObject().getGroupsItems();
        } else {
            groupsItems = AveroApplication.groups.getGroupsItems();
        }

        for(GroupsItem i : groupsItems) {
            if(GroupsUtils.isASelectedBusiness(selectedBusinesses, i.getBusinessNumber())) {
                DataHolder holder = new DataHolder();
                holder.title = i.getBusinessName();
                holder.uniqueId = i.getBusinessNumber();
                // A business that appears twice in groupsItems is counted once, because the second
                // add returns false and its costs are skipped.
                if(dataSet.add(holder)) {
                    // Daily and last 12 months both read daily pay. A date range matching none of
                    // these strings leaves both costs at 0.
                    if(dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                        holder.yearAgoLaborCost = (float)i.getYearAgoInfo().getDailyPayInUSD();
                        holder.anchorDateLaborCost = (float)i.getAnchorDateInfo().getDailyPayInUSD();
                    } else if(dateRange.equals(getString(R.string.week_to_date))) {
                        holder.yearAgoLaborCost = (float)i.getYearAgoInfo().getWeeklyPayInUSD();
                        holder.anchorDateLaborCost = (float)i.getAnchorDateInfo().getWeeklyPayInUSD();
                    } else if(dateRange.equals(getString(R.string.month_to_date))) {
                        holder.yearAgoLaborCost = (float)i.getYearAgoInfo().getMonthlyPayInUSD();
                        holder.anchorDateLaborCost = (float)i.getAnchorDateInfo().getMonthlyPayInUSD();
                    } else if(dateRange.equals(getString(R.string.year_to_date))) {
                        holder.yearAgoLaborCost = (float)i.getYearAgoInfo().getYearlyPayInUSD();
                        holder.anchorDateLaborCost = (float)i.getAnchorDateInfo().getYearlyPayInUSD();
                    }

                    // The highest value covers both periods, so the axis fits whichever bar is
                    // longer, the year-ago patch or the anchor-date bar.
                    if(holder.yearAgoLaborCost > highestLaborCost) {
                        highestLaborCost = holder.yearAgoLaborCost;
                    }
                    yearAgoTotalLaborCost += holder.yearAgoLaborCost;

                    if(holder.anchorDateLaborCost > highestLaborCost) {
                        highestLaborCost = holder.anchorDateLaborCost;
                    }
                    anchorDateTotalLaborCost += holder.anchorDateLaborCost;

                    // The change amount has no sign, and the direction is carried only by
                    // percentageChange.
                    holder.changeValue = Math.abs(holder.anchorDateLaborCost - holder.yearAgoLaborCost);
                    // Example: year-ago 200 and anchor 250 give 100*(50)/200 = +25. With year-ago
                    // 0 and anchor 50 the anchor becomes the divisor, giving 100*50/50 = 100. With
                    // both at 0 the change is 0, so there is no division by zero.
                    if(holder.yearAgoLaborCost > 0) {
                        holder.percentageChange = 100*(holder.anchorDateLaborCost - holder.yearAgoLaborCost)/holder.yearAgoLaborCost;
                    } else {
                        if(holder.anchorDateLaborCost > 0) {
                            holder.percentageChange = 100*(holder.anchorDateLaborCost - holder.yearAgoLaborCost)/holder.anchorDateLaborCost;
                        } else {
                            holder.percentageChange = 0;
                        }
                    }
                }
            }
        }

        // This runs only after every row has been summed, because each share needs the final
        // anchor-date total. Example: 300 out of a total of 1200 gives 25.
        for(DataHolder h : dataSet) {
            if(anchorDateTotalLaborCost > 0) {
                h.percentageOfTotal = h.anchorDateLaborCost/anchorDateTotalLaborCost*100;
            } else {
                h.percentageOfTotal = 0;
            }
        }
    }

    /**
     * Makes one row per attribute type for each chosen attribute key. Each row adds up the pay of
     * every groups item that belongs to that key and type.
     */
    void calculatePerGroupLaborCost() {
        dataSet.clear();
        highestLaborCost = 0;
        yearAgoTotalLaborCost = 0;
        anchorDateTotalLaborCost = 0;

        int position = AveroApplication.groupsCache.indexOf(new GroupsCacheItem(startDate, endDate, null));
        List<GroupsItem> groupsItems = null;

        if(AveroApplication.groups.getGroupsItems().size() == 0 && position != -1) {
            groupsItems = AveroApplication.groupsCache.get(position).getGroupsObject().getGroupsItems();
        } else {
            groupsItems = AveroApplication.groups.getGroupsItems();
        }

        // attrTypeMap lists all known type ids for each attribute key. typeNameMap turns a type id
        // into the row's display title, and a missing id leaves the title null.
        LinkedHashMap<String, LinkedHashSet<String>> attrTypeMap = AveroApplication.user.getAttributesAndTypes().getAttributesAndTypeMap();
        LinkedHashMap<String, String> typeNameMap = AveroApplication.user.getAttributesAndTypes().getAttributeTypeIdNameMap();

        for(int i = 0; i < selectedAttributes.size(); i++) {
            String assocKey = selectedAttributes.get(i);
            LinkedHashSet<String> typeValues = null;
            // A slot whose chosen set contains "all" expands to every type known for its key.
            // Otherwise only the chosen types become rows, in the set's iteration order.
            if(selectedAttributeTypes.get(i).contains(getString(R.string.all))) {
                typeValues = attrTypeMap.get(assocKey);
            } else {
                typeValues = new LinkedHashSet<>(selectedAttributeTypes.get(i));
            }

            for(String attr : typeValues) {
                // The "all" marker may be among the type values. It is never a row itself.
                if(attr.equals(getString(R.string.all))) {
                    continue;
                }
                DataHolder holder = new DataHolder();
                holder.title = typeNameMap.get(attr);
                holder.uniqueId = assocKey;
                holder.attributeType = attr;
                holder.keyPos = i;
                // In groups mode, equality is the key plus the type, so a key and type pair listed
                // twice is summed only once.
                if(dataSet.add(holder)) {
                    for(GroupsItem gi : groupsItems) {
                        // With all businesses selected every item counts toward every row.
                        // Otherwise belongsToGroup decides, so one business can add to several
                        // rows, and the total is a sum over rows.
                        if(GroupsUtils.isAllBusinessesSelected(selectedBusinesses) || gi.belongsToGroup(assocKey, attr)) {
                            if(dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                                holder.yearAgoLaborCost += (float)gi.getYearAgoInfo().getDailyPayInUSD();
                                holder.anchorDateLaborCost += (float)gi.getAnchorDateInfo().getDailyPayInUSD();
                            } else if(dateRange.equals(getString(R.string.week_to_date))) {
                                holder.yearAgoLaborCost += (float)gi.getYearAgoInfo().getWeeklyPayInUSD();
                                holder.anchorDateLaborCost += (float)gi.getAnchorDateInfo().getWeeklyPayInUSD();
                            } else if(dateRange.equals(getString(R.string.month_to_date))) {
                                holder.yearAgoLaborCost += (float)gi.getYearAgoInfo().getMonthlyPayInUSD();
                                holder.anchorDateLaborCost += (float)gi.getAnchorDateInfo().getMonthlyPayInUSD();
                            } else if(dateRange.equals(getString(R.string.year_to_date))) {
                                holder.yearAgoLaborCost += (float)gi.getYearAgoInfo().getYearlyPayInUSD();
                                holder.anchorDateLaborCost += (float)gi.getAnchorDateInfo().getYearlyPayInUSD();
                            }
                        }
                    }

                    if(holder.yearAgoLaborCost > highestLaborCost) {
                        highestLaborCost = holder.yearAgoLaborCost;
                    }
                    yearAgoTotalLaborCost += holder.yearAgoLaborCost;

                    if(holder.anchorDateLaborCost > highestLaborCost) {
                        highestLaborCost = holder.anchorDateLaborCost;
                    }
                    anchorDateTotalLaborCost += holder.anchorDateLaborCost;

                    holder.changeValue = Math.abs(holder.anchorDateLaborCost - holder.yearAgoLaborCost);
                    if(holder.yearAgoLaborCost > 0) {
                        holder.percentageChange = 100*(holder.anchorDateLaborCost - holder.yearAgoLaborCost)/holder.yearAgoLaborCost;
                    } else {
                        if(holder.anchorDateLaborCost > 0) {
                            holder.percentageChange = 100*(holder.anchorDateLaborCost - holder.yearAgoLaborCost)/holder.anchorDateLaborCost;
                        } else {
                            holder.percentageChange = 0;
                        }
                    }
                }
            }
        }

        // The shares are relative to the sum of the row anchor-date costs. That sum can count a
        // business more than once when groups overlap.
        for(DataHolder h : dataSet) {
            if(anchorDateTotalLaborCost > 0) {
                h.percentageOfTotal = h.anchorDateLaborCost/anchorDateTotalLaborCost*100;
            } else {
                h.percentageOfTotal = 0;
            }
        }
    }

    /**
     * Makes one row per business that matches any chosen attribute slot. It uses the same period
     * selection and the same change arithmetic as the other calculate methods.
     */
    void calculatePerBusinessLaborCost() {
        dataSet.clear();
        highestLaborCost = 0;
        yearAgoTotalLaborCost = 0;
        anchorDateTotalLaborCost = 0;

        LinkedHashMap<String, LinkedHashSet<String>> attrTypeMap = AveroApplication.user.getAttributesAndTypes().getAttributesAndTypeMap();

        int position = AveroApplication.groupsCache.indexOf(new GroupsCacheItem(startDate, endDate, null));
        List<GroupsItem> groupsItems = null;

        if(AveroApplication.groups.getGroupsItems().size() == 0 && position != -1) {
            groupsItems = AveroApplication.groupsCache.get(position).getGroupsObject().getGroupsItems();
        } else {
            groupsItems = AveroApplication.groups.getGroupsItems();
        }

        for(int i = 0; i < selectedAttributes.size(); i++) {
            String assocKey = selectedAttributes.get(i);
            LinkedHashSet<String> typeValues = null;
            // As in calculatePerGroupLaborCost, a slot containing "all" takes every known type for
            // the key, and any other slot takes a copy of its chosen set.
            if(selectedAttributeTypes.get(i).contains(getString(R.string.all))) {
                typeValues = attrTypeMap.get(assocKey);
            } else {
                typeValues = new LinkedHashSet<>(selectedAttributeTypes.get(i));
            }

            for(GroupsItem gi : groupsItems) {
                // A business joins when all businesses are selected or when belongsToGroup accepts
                // it for this key and the type values.
                if(GroupsUtils.isAllBusinessesSelected(selectedBusinesses) || gi.belongsToGroup(assocKey, typeValues.toString())) {
                    DataHolder holder = new DataHolder();
                    holder.title = gi.getBusinessName();
                    holder.uniqueId = gi.getBusinessNumber();
                    // Outside groups mode, equality is the business number alone, so a business
                    // that matches several attribute slots gets one row and is added to the totals
                    // once.
                    if(dataSet.add(holder)) {
                        if(dateRange.equals(getString(R.string.daily)) || dateRange.equals(getString(R.string.last_12_months))) {
                            holder.yearAgoLaborCost = (float)gi.getYearAgoInfo().getDailyPayInUSD();
                            holder.anchorDateLaborCost = (float)gi.getAnchorDateInfo().getDailyPayInUSD();
                        } else if(dateRange.equals(getString(R.string.week_to_date))) {
                            holder.yearAgoLaborCost = (float)gi.getYearAgoInfo().getWeeklyPayInUSD();
                            holder.anchorDateLaborCost = (float)gi.getAnchorDateInfo().getWeeklyPayInUSD();
                        } else if(dateRange.equals(getString(R.string.month_to_date))) {
                            holder.yearAgoLaborCost = (float)gi.getYearAgoInfo().getMonthlyPayInUSD();
                            holder.anchorDateLaborCost = (float)gi.getAnchorDateInfo().getMonthlyPayInUSD();
                        } else if(dateRange.equals(getString(R.string.year_to_date))) {
                            holder.yearAgoLaborCost = (float)gi.getYearAgoInfo().getYearlyPayInUSD();
                            holder.anchorDateLaborCost = (float)gi.getAnchorDateInfo().getYearlyPayInUSD();
                        }

                        if(holder.yearAgoLaborCost > highestLaborCost) {
                            highestLaborCost = holder.yearAgoLaborCost;
                        }
                        yearAgoTotalLaborCost += holder.yearAgoLaborCost;

                        if(holder.anchorDateLaborCost > highestLaborCost) {
                            highestLaborCost = holder.anchorDateLaborCost;
                        }
                        anchorDateTotalLaborCost += holder.anchorDateLaborCost;

                        holder.changeValue = Math.abs(holder.anchorDateLaborCost - holder.yearAgoLaborCost);
                        if(holder.yearAgoLaborCost > 0) {
                            holder.percentageChange = 100*(holder.anchorDateLaborCost - holder.yearAgoLaborCost)/holder.yearAgoLaborCost;
                        } else {
                            if(holder.anchorDateLaborCost > 0) {
                                holder.percentageChange = 100*(holder.anchorDateLaborCost - holder.yearAgoLaborCost)/holder.anchorDateLaborCost;
                            } else {
                                holder.percentageChange = 0;
                            }
                        }
                    }
                }
            }
        }

        for(DataHolder h : dataSet) {
            if(anchorDateTotalLaborCost > 0) {
                h.percentageOfTotal = h.anchorDateLaborCost/anchorDateTotalLaborCost*100;
            } else {
                h.percentageOfTotal = 0;
            }
        }
    }

    /**
     * Fills the three header texts from the totals that the calculate method left behind. The
     * totals are in USD and are converted to actualCurrency only for display.
     */
    private void setHeaderInfo() {
        float totalPercentageChange = 0;
        // The same fallback as the rows: divide by year-ago when it is positive, else by
        // anchor-date. Example: totals of 900 against 1000 give 100*(-100)/1000 = -10.
        if(yearAgoTotalLaborCost > 0) {
            totalPercentageChange = 100*(anchorDateTotalLaborCost - yearAgoTotalLaborCost)/yearAgoTotalLaborCost;
        } else {
            if(anchorDateTotalLaborCost > 0) {
                totalPercentageChange = 100*(anchorDateTotalLaborCost - yearAgoTotalLaborCost)/anchorDateTotalLaborCost;
            } else {
                totalPercentageChange = 0;
            }
        }
        // A rise in labor cost is shown in red with a "+" sign and a fall in green. An exact zero,
        // which includes both totals being zero, shows "N/A".
        if(totalPercentageChange > 0) {
            tvHeaderInfoPercentageChange.setTextColor (getResources().getColor(R.color.graphTotalVarianceValueRed));
            tvHeaderInfoPercentageChange.setText("+" + new DecimalFormat("#0.#").format(totalPercentageChange) + "%");
        } else if (totalPercentageChange < 0) {
            tvHeaderInfoPercentageChange.setTextColor (getResources().getColor(R.color.graphTotalVarianceValueGreen));
            tvHeaderInfoPercentageChange.setText(new DecimalFormat("#0.#").format(totalPercentageChange) + "%");
        } else {
            tvHeaderInfoPercentageChange.setTextColor (getResources().getColor(android.R.color.primary_text_light));
            tvHeaderInfoPercentageChange.setText("N/A");
        }
        // A last-12-months range shows only its label. Other ranges show a WTD, MTD or YTD prefix
        // (empty for daily) before the date or date range.
        if(anchorDateTotalLaborCost > 0) {
            if(dateRange.equals(getString(R.string.last_12_months))) {
                tvHeaderInfoAnchorDateSales.setText(getString(R.string.last_12_months) + ":\n  " + CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, (float)CurrencyHelper.convertCurrencyValue("USD", actualCurrency, anchorDateTotalLaborCost), 0, 2));
            } else {
                String prefix = "";
                if(!dateRange.equals(getString(R.string.daily))) {
                    if(dateRange.equals(getString(R.string.week_to_date))) {
                        prefix = getString(R.string.wtd);
                    } else if(dateRange.equals(getString(R.string.month_to_date))) {
                        prefix = getString(R.string.mtd);
                    } else if(dateRange.equals(getString(R.string.year_to_date))) {
                        prefix = getString(R.string.ytd);
                    }
                }
                // The API date strings are read by position: characters 0-4 are the year, 4-6 the
                // month number passed to getMonthName, and 6-8 the day. One date is shown when
                // start equals end, otherwise a start-end span.
                if(startDate.equals(endDate)) {
                    String month = AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6)));
                    int day = Integer.parseInt(endDate.substring(6, 8));
                    int year = Integer.parseInt(endDate.substring(0, 4));
                    tvHeaderInfoAnchorDateSales.setText(prefix + "  " + month + " " + day + ", " + year + ":\n  " + CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, (float)CurrencyHelper.convertCurrencyValue("USD", actualCurrency, anchorDateTotalLaborCost), 0, 2));
                } else {
                    String startMonth = AnchorDateHelper.getMonthName(Integer.parseInt(startDate.substring(4, 6)));
                    int startDay = Integer.parseInt(startDate.substring(6, 8));
                    int startYear = Integer.parseInt(startDate.substring(0, 4));
                    String endMonth = AnchorDateHelper.getMonthName(Integer.parseInt(endDate.substring(4, 6)));
                    int endDay = Integer.parseInt(endDate.substring(6, 8));
                    int endYear = Integer.parseInt(endDate.substring(0, 4));
                    tvHeaderInfoAnchorDateSales.setText(prefix + "  " + startMonth + " " + startDay + ", " + startYear + "-" + endMonth + " " + endDay + ", " + endYear + ":\n  " + CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, (float)CurrencyHelper.convertCurrencyValue("USD", actualCurrency, anchorDateTotalLaborCost), 0, 2));
                }
            }
        } else {
            tvHeaderInfoAnchorDateSales.setText("N/A");
        }

        // The year-ago line uses the sdly string as its label and shows "N/A" when there is no
        // positive year-ago total.
        if(yearAgoTotalLaborCost > 0) {
            tvHeaderInfoYearAgoSales.setText(getString(R.string.sdly) + "\n  " + CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, (float)CurrencyHelper.convertCurrencyValue("USD", actualCurrency, yearAgoTotalLaborCost), 0, 2));
        } else {
            tvHeaderInfoYearAgoSales.setText("N/A");
        }
    }

    /**
     * Bars need the container's measured width, which is known only after layout. The listener
     * stays attached, and the created flag limits building to once.
     */
    private void setViewTreeObserver() {
        created = false;
        vGraphContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While there is no data, created stays false. Every later layout pass repeats the
                // check and reapplies the no-data visibility.
                if(!created) {
                    if(isDataPresent()) {
                        calculateGraphScaleAndWidth();
                        initListView();
                        created = true;
                    }
                }
            }
        });
    }

    /**
     * Besides returning the flag, this switches the axis labels, the list and the no-data message
     * between their shown and hidden states.
     */
    boolean isDataPresent() { //returns true if data is present, false otherwise
        if(highestLaborCost <= 0) {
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
        }
        return true;
    }

    /**
     * Picks a round axis maximum just above the highest cost and sets the labels at one third, two
     * thirds and the full maximum.
     */
    private void calculateGraphScaleAndWidth() {
        String base = "USD";
        // Example: a 1000 px container and a 40 px margin give 960, and taking away a quarter
        // leaves 720 px for bars.
        graphWidth = vGraphContainer.getWidth() - (int) getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);
        graphWidth = graphWidth - graphWidth/4;
        double highestLaborCostInSelectedCurrency = CurrencyHelper.convertCurrencyValue(base, actualCurrency, highestLaborCost);
        // The loop finds the power of ten one step below the value's leading digit. Example: 4321
        // gives x=432, then 100 with x=43, then 1000 with x=4.
        int x = (int)highestLaborCostInSelectedCurrency / 10;
        int nearestSmaller = 10;
        while(x > 9) {
            nearestSmaller = nearestSmaller*10;
            x = x / 10;
        }
        // Adding one step and then cutting off the remainder rounds up to the next multiple.
        // Example: 4321+1000=5321, and 5321-321=5000. For 95 the step stays 10: 105 becomes 100.
        // For 7 it gives 10.
        maxValueOnX = highestLaborCostInSelectedCurrency + nearestSmaller;
        maxValueOnX = maxValueOnX - (maxValueOnX % nearestSmaller); //to round down
        // The fourth label is left blank. The third carries the maximum, so the labels read max/3,
        // 2·max/3 and max.
        tvXAxisValue4.setText("");
        tvXAxisValue3.setText(CurrencyHelper.formatToKMBT(actualCurrency, maxValueOnX));
        tvXAxisValue2.setText(CurrencyHelper.formatToKMBT(actualCurrency, maxValueOnX*2/3));
        tvXAxisValue1.setText(CurrencyHelper.formatToKMBT(actualCurrency, maxValueOnX/3));
    }

    /**
     * Binds the sorted adapter, then sets what a row tap does based on the mode fixed in
     * initViewsAndPreferences.
     */
    private void initListView() {
        sortListAndSetButtonState();
        if(inGroupsMode) {
            //set click listener that narrows the groups graphs to the pressed listview item
            lvGraphList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The activity backs up its preferences and is marked as showing a detail
                    // screen before the selection is narrowed. updateGraphs is called only after
                    // the new selection has been written.
                    GroupsActivity groupsActivity = (GroupsActivity)getActivity();
                    groupsActivity.backupPreferences();
                    groupsActivity.isDetailScreen = true;
                    DataHolder data = (DataHolder)lvGraphList.getItemAtPosition(position);
                    // The tapped row's slot index, key and single type replace the whole attribute
                    // selection. The type is never "all", so the next preference read turns groups
                    // mode off and shows businesses in that type.
                    setSelectedAttributeForBusinessModeTransition(data.keyPos, data.uniqueId, data.attributeType);
                    groupsActivity.updateGraphs();
                }
            });
        } else {
            //set click listener that will launch labor activity on pressing a listview item
            lvGraphList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DataHolder data = (DataHolder)lvGraphList.getItemAtPosition(position);
                    // The business number goes to chooseBusiness with a synchronous commit, so the
                    // value is stored before LaborActivity starts.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("chooseBusiness", data.uniqueId).commit();
                    Intent intent = new Intent(getActivity(), LaborActivity.class);
                    startActivity(intent);
                    // The zero animations make the switch to LaborActivity instant, and finish
                    // removes the groups screen from the back stack.
                    getActivity().overridePendingTransition(0, 0);
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Clears every attribute slot, then writes slot k with keyValue and a one-element type set.
     * This turns a groups-mode row into a selection of exactly one group.
     */
    private void setSelectedAttributeForBusinessModeTransition(final int k, final String keyValue, final String typeValue) {
        SharedPreferences.
                Editor prefsEditor = PreferenceManager.
                getDefaultSharedPreferences(getActivity()).edit();
        // Each slot is cleared first so that choices left in other slots cannot widen the new
        // selection.
        for(int i = 0; i < AveroApplication.attributeKeys.size(); i++) {
            prefsEditor.putString("chooseAttribute" + i, null);
            prefsEditor.putStringSet("chooseAttributeType" + i, null);
        }
        prefsEditor.putString("chooseAttribute" + k, keyValue);
        Set<String> typeSet = new HashSet<>();
        typeSet.add(typeValue);
        prefsEditor.putStringSet("chooseAttributeType" + k, typeSet);
        // commit writes synchronously, so the caller can rebuild graphs from these preferences
        // right after this returns.
        prefsEditor.commit();
    }

    /**
     * The currency button shows the symbol of actualCurrency, and exactly one of the three sort
     * buttons is marked selected to match sortType.
     */
    private void setButtonState() {
        ((Button)vRoot.findViewById(R.id.btn_currency)).setText(CurrencyHelper.getCurrencySymbol(actualCurrency));
        switch(sortType) {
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

    private void sortListAndSetButtonState() {
        // The rows are copied to a list because a HashSet has no order. Each sort builds a new
        // adapter, so the list redraws from the top.
        ArrayList<DataHolder> listDataSet = new ArrayList<>(dataSet);
        switch(sortType) {
            case PERCENTAGE:
                btnPercentage.setSelected(true);
                btnCurrency.setSelected(false);
                btnAlphabetical.setSelected(false);
                Collections.sort(listDataSet, new PercentageComparator());
                lvGraphList.setAdapter(new GraphListAdapter(getActivity(), R.layout.groups_graph_bar, listDataSet));
                break;
            case CURRENCY:
                btnPercentage.setSelected(false);
                btnCurrency.setSelected(true);
                btnAlphabetical.setSelected(false);
                Collections.sort(listDataSet, new CurrencyComparator());
                lvGraphList.setAdapter(new GraphListAdapter(getActivity(), R.layout.groups_graph_bar, listDataSet));
                break;
            case ALPHABETICAL:
                btnPercentage.setSelected(false);
                btnCurrency.setSelected(false);
                btnAlphabetical.setSelected(true);
                Collections.sort(listDataSet, new AlphabeticalComparator());
                lvGraphList.setAdapter(new GraphListAdapter(getActivity(), R.layout.groups_graph_bar, listDataSet));
                break;
        }
    }

    /**
     * Runs only while registered. An event with the current sort type is ignored, which also
     * absorbs the repeated posts from one touch.
     */
    @Subscribe
    public void onSortTypeChangedEvent(SortTypeChangedEvent event) {
        if(sortType != event.getSortType()) {
            sortType = event.getSortType();
            sortListAndSetButtonState();
        }
    }

    /*******************************  Comparators and class  *******************************/

    private class DataHolder {
        /**
         * Display name: a business name, or a type name from typeNameMap in groups mode.
         */
        String title; 
        //either a business number (businessNumber) or attribute key (attributeKey)
        String uniqueId;
        /**
         * Index of the attribute slot the row came from. A groups-mode tap writes it back as the
         * preference slot to narrow.
         */
        int keyPos;
        /**
         * Type id for groups-mode rows. It is null for business rows, which equals never reads
         * outside groups mode.
         */
        String attributeType;
        /**
         * Signed percent change from year-ago to anchor-date. It sets the row's sign text and
         * arrow.
         */
        float percentageChange = 0;
        /**
         * Absolute difference in USD between the two periods. It is shown converted in the first
         * info text.
         */
        float changeValue = 0;
        /**
         * This row's share, in percent, of the anchor-date total over all rows.
         */
        float percentageOfTotal = 0;
        float yearAgoLaborCost = 0;
        float anchorDateLaborCost = 0;

        /**
         * The matching rule follows the fragment's current inGroupsMode, so the same holders
         * compare differently in the two modes. This works here because each calculate run clears
         * dataSet and fills it in a single mode.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (this.getClass() != o.getClass()) {
                return false;
            }
            DataHolder d = (DataHolder) o;

            if(inGroupsMode) {
                return (d.uniqueId.equals(this.uniqueId) && d.attributeType.equals(this.attributeType));
            } else {
                return (d.uniqueId.equals(this.uniqueId));
            }
        }

        /**
         * A constant hash sends every holder to the same bucket, so HashSet membership rests
         * entirely on equals. That keeps it consistent with the mode-dependent equality above.
         */
        @Override
        public int hashCode () {
            return 0;
        }
    }

    /**
     * Sorts by relative change, largest increase first. A row with no positive year-ago cost
     * counts as 0 here, even when percentageChange holds the anchor-based value.
     */
    private class PercentageComparator implements Comparator<DataHolder> {
        @Override
        public int compare (DataHolder d1, DataHolder d2) {
            // A plain ratio rather than a percent. Scaling by 100 would not change the order.
            float pc1 = (d1.yearAgoLaborCost > 0) ? (d1.anchorDateLaborCost - d1.yearAgoLaborCost)/d1.yearAgoLaborCost : 0;
            float pc2 = (d2.yearAgoLaborCost > 0) ? (d2.anchorDateLaborCost - d2.yearAgoLaborCost)/d2.yearAgoLaborCost : 0;
            if(pc1 < pc2) {
                return 1;
            } else if(pc1 > pc2) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Sorts by anchor-date cost in USD, highest first. Rows with equal cost keep their relative
     * order, because Collections.sort is stable.
     */
    private class CurrencyComparator implements Comparator<DataHolder> {
        @Override
        public int compare (DataHolder d1, DataHolder d2) {
            if(d1.anchorDateLaborCost < d2.anchorDateLaborCost) {
                return 1;
            } else if(d1.anchorDateLaborCost > d2.anchorDateLaborCost) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Sorts titles in ascending String.compareTo order, which is case-sensitive. A null title
     * compares equal to everything, so such rows stay where the stable sort leaves them.
     */
    private class AlphabeticalComparator implements Comparator<DataHolder> {
        @Override
        public int compare (DataHolder d1, DataHolder d2) {
            if(d1.title != null && d2.title != null) {
                return d1.title.compareTo(d2.title);
            }
            return 0;
        }
    }

    /**
     * Each row shows the title, the change amount and percent with an arrow, and a bar whose
     * length comes from graphWidth and maxValueOnX. Those are set in calculateGraphScaleAndWidth
     * before this adapter is created.
     */
    private class GraphListAdapter extends ArrayAdapter<DataHolder> {

        public GraphListAdapter (Context context, int viewResourceId, ArrayList<DataHolder> data) {
            super(context, viewResourceId, data);
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, and its widgets are filled from the holder
            // at this position.
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vWholeRow = vi.inflate(R.layout.groups_graph_bar, null);
            DataHolder holder = getItem(position);
            if(holder != null) {
                ((TextView)vWholeRow.findViewById(R.id.tv_title)).setText(holder.title);

                TextView tvChangeValue = (TextView)vWholeRow.findViewById(R.id.tv_bar_info_1);
                tvChangeValue.setVisibility(View.VISIBLE);
                TextView tvPercentageChange = (TextView) vWholeRow.findViewById(R.id.tv_bar_info_2);
                tvPercentageChange.setVisibility (View.VISIBLE);
                ImageView ivArrow = (ImageView) vWholeRow.findViewById (R.id.iv_arrow);
                ivArrow.setVisibility (View.VISIBLE);

                // Every currency amount in the row is converted from USD into mainCurrency. In the
                // per-business branch, mainCurrency comes from the business found by the holder's
                // uniqueId.
                String mainCurrency;
                if(selectedCurrency.equals("None")) {
                    mainCurrency = AveroApplication.user.getBusinessById(holder.uniqueId).getCurrency();
                } else {
                    mainCurrency = selectedCurrency;
                }

                tvChangeValue.setText(CurrencyHelper.formatNumberWithCurrencySymbol(mainCurrency, (float)CurrencyHelper.convertCurrencyValue("USD", mainCurrency, holder.changeValue), 0, 2));
                // Example: 12.345 shows as "+12.3%" and -4 as "-4%", because the pattern keeps at
                // most one decimal. A zero change prints "0%" and hides the arrow.
                if(holder.percentageChange > 0) {
                    tvPercentageChange.setText("+" + new DecimalFormat("#0.#").format(holder.percentageChange) + "%");
                } else if (holder.percentageChange < 0) {
                    tvPercentageChange.setText(new DecimalFormat("#0.#").format(holder.percentageChange) + "%");
                } else {
                    tvPercentageChange.setText("0%");
                }

                if(holder.percentageChange > 0) {
                    ivArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_groups_up_arrow));
                } else if (holder.percentageChange == 0){
                    ivArrow.setVisibility(View.INVISIBLE);
                } else {
                    ivArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_groups_down_arrow));
                }

                BlueRedPatchHorizontalBarView patchBar = (BlueRedPatchHorizontalBarView) vWholeRow.findViewById(R.id.cv_blue_red_patch_horizontal_bar_view);
                // The bar body spans the anchor-date cost, and the patch end marks the year-ago
                // cost, both scaled as cost·graphWidth/maxValueOnX. Example: 2500 with 720 px and
                // a maximum of 5000 gives 360 px.
                if(selectedCurrency.equals("None")) {
                    patchBar.setWidth((int) ((holder.anchorDateLaborCost * graphWidth)/maxValueOnX));
                    patchBar.setPatchEndX((int) ((holder.yearAgoLaborCost * graphWidth)/maxValueOnX));
                } else {
                    patchBar.setWidth ((int) ((graphWidth * CurrencyHelper.convertCurrencyValue("USD", mainCurrency, holder.anchorDateLaborCost))/maxValueOnX));
                    patchBar.setPatchEndX ((int) ((graphWidth * CurrencyHelper.convertCurrencyValue("USD", mainCurrency, holder.yearAgoLaborCost))/maxValueOnX));
                }

                // The label on the bar is the anchor-date cost in mainCurrency. The info container
                // view is handed to the bar before animateBar starts.
                patchBar.setBodyText(CurrencyHelper.formatNumberWithCurrencySymbol(mainCurrency, (float)CurrencyHelper.convertCurrencyValue("USD", mainCurrency, holder.anchorDateLaborCost), 0, 2));
                patchBar.setInvisibleView(vWholeRow.findViewById(R.id.ll_info_container));
                patchBar.animateBar();
            }
            return vWholeRow;
        }

        /**
         * The count comes from dataSet rather than from the sorted copy. The two have the same
         * size, because the list passed to the adapter is built from dataSet.
         */
        @Override
        public int getCount() {
            return dataSet.size();
        }
    }
}
