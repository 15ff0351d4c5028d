/*
 * Shows today's right-now figures as a list of horizontal bars, one per business or per attribute
 * type, each split into an open and a closed part of sales, covers or checks, plus a labor bar for
 * users whose roles include labor. onCreate starts the network fetch; operationCompleted then
 * restarts the refresh countdown and calls sortListAndSetButtonState, which recomputes dataSet and
 * laborDataSet and installs a new ListView adapter. The calculation used depends on the business
 * selection and on inGroupsMode. Metric buttons post SortTypeChangedEvent on the Otto bus, header
 * views switch between total, open and closed, and laborSalesMap, the totals and the flags are
 * shared fields, so the order of calculation calls matters.
 */
package com.dralatix.averoandroid.ui.groups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.BusProvider;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.adapter.GroupRightNowLaborAdapter;
import com.dralatix.averoandroid.constants.Misc;
import com.dralatix.averoandroid.constants.Weather;
import com.dralatix.averoandroid.models.GroupRightNowItem;
import com.dralatix.averoandroid.models.GroupRightNowLaborDataHolder;
import com.dralatix.averoandroid.models.GroupRightNowLaborItem;
import com.dralatix.averoandroid.network.GroupsRightNowClient;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppUtilities;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;
import com.dralatix.averoandroid.widgets.GrayBlueHorizontalBarView;
import com.dralatix.averoandroid.widgets.YellowHorizontalBarView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Class is used to display graph for group&right now
 */
public class GroupRightNowFragment extends Fragment implements NetworkCallback, Handler.Callback {
    /**
     * Set to true by setIntentValues just before RightNowActivity is started. Being static, it can
     * be read from other classes without a reference to this fragment, and it keeps its value
     * after this fragment is gone.
     */
    public static boolean isGroupRightNowIsClicked;
    public static boolean isBarviewClicked = false;
    private static String TAG = "GroupsGraph0Fragment";
    /**
     * Label of the current metric. Each metric button replaces it with a localized string, and
     * setTitle reads it for users without the labor role. Being static, it keeps the last chosen
     * label across instances of this fragment for as long as the process lives.
     */
    public static String metricHeader = "Sales";

    /**
     * Ids handed to RightNowGraphListAdapter as its ArrayAdapter backing list. It is rebuilt from
     * bussinessIdSet each time an adapter is created, so it follows whichever calculation last
     * filled that set.
     */
    private ArrayList<String> bussinessIdList = new ArrayList<>();
    /**
     * Copy of dataSet sorted for display. It is rebuilt before each adapter, so sorting it never
     * reorders dataSet itself.
     */
    private ArrayList<DataHolder> dataList;
    /**
     * Parallel to selectedAttributes: entry i is the set of chosen types for attribute key i. Both
     * lists skip missing preferences independently, so positions line up only when the key and its
     * type set were both saved for each index. The localized "all" string inside a set means every
     * type of that key.
     */
    private ArrayList<Set<String>> selectedAttributeTypes;
    /**
     * Attribute keys read from the "chooseAttribute" plus index preferences. It is filled only
     * when no business subset is selected.
     */
    private ArrayList<String> selectedAttributes;

    /**
     * Header choice saved by operationCompleted after a successful refresh and read back by
     * onCreateView. This lets a recreated view reopen on the same total, open or closed header
     * instead of the total default.
     */
    private String afterRefreshHeaderType;
    /**
     * Together with openFlag, picks the part of each bar that getView shows. Both true means open
     * plus closed, openFlag alone means open only, and closedFlag alone means closed only. The
     * header click listeners are the only code that changes the pair.
     */
    private boolean closedFlag = true;
    /**
     * Preference "chooseGrossOrNet". When it equals the localized "net" string, net sales are
     * summed; any other value sums gross sales.
     */
    private String grossOrNet;
    private GroupsActivity mActivity;

    private Button btnCheck;
    private Button btnCovers;
    private Button btnLabor;
    private Button btnSales;
    private TextView clockedInTitleHeader;
    private TextView tvCountdown;
    private TextView tvHeaderInfoClosedData;
    private TextView tvHeaderInfoOpenData;
    private TextView tvHeaderInfoTotalData;
    private TextView tvTitle;
    private TextView tvWholeGraphNoData;
    /**
     * inGroupsMode is true when no business subset is selected and every saved type set contains
     * "all"; bars are then one per attribute type rather than one per business.
     * isLaborMatricClicked is true while the labor metric is shown, and it makes the header
     * listeners rebuild the labor adapter instead of the sales one.
     */
    private boolean inGroupsMode, isLaborMatricClicked;
    /**
     * Largest bar total from the latest sales calculation. getView divides every bar width by it,
     * so the biggest bar spans about the full graph width. It is stored as an int, so 999.6
     * becomes 999. Most calculations leave it unchanged when they find no bars;
     * calculatePerGroupsRightNowSales sets it to 0 when it finishes with none.
     */
    private int maxTotal;
    /**
     * Header totals summed over every counted item for the current metric. setHeaderInfo derives
     * totalDataCount as open plus closed, and isDataPresent treats all three at or below zero as
     * an empty graph.
     */
    private float totalClosedCount, totalDataCount, totalOpenCount;
    private float totalSelectedBussinessDataCount;
    String title1;

    private RightNowGraphListAdapter adapter;
    private ArrayList<GroupRightNowLaborDataHolder> laborDataList;
    private GroupRightNowLaborAdapter laborAdapter;
    private ListView lvGraphList;
    private View tooltip;

    /**
     * Scratch sums shared by calculateLaborSales and calculateLaborSalesForSelectedAttribute. They
     * restart at zero whenever a new holder is created and are copied into that holder after every
     * item.
     */
    private double totalSelectedBussinessChecks;
    private double totalSelectedBussinessCovers;
    private double totalSelectedBussinessSales;
    /**
     * Per-row values computed in getView and handed to GroupRightNowGraphBarTouchListener for the
     * long-press tooltip. They are fragment fields, so each getView call overwrites what the
     * previous row left.
     */
    private double tooltipBoh;
    private double tooltipFoh;
    private double tooltipOpen;
    private double tooltipClosed;
    private double tooltipSalesPerLaborHour;
    private double tooltipOther;
    /**
     * Labor holders for the bars currently shown. The labor calculations clear and refill it, then
     * drop any holder whose total labor cost is exactly 0.0 from this set; laborItemMap still
     * keeps such holders.
     */
    private HashSet<GroupRightNowLaborDataHolder> laborDataSet = new HashSet<>();

    private boolean openFlag = true;
    private View vMainContainer, vGraphContainer;
    private View vRoot;
    private String headerType;
    private String metricHeaderType;
    private View fohLine, bohLine, otherLine;
    /**
     * Labor holders by key for getView. In groups mode the key is the attribute type; otherwise it
     * is the business id, matching how getView looks rows up. Unlike laborDataSet, holders with
     * zero labor cost stay in this map.
     */
    HashMap<String, GroupRightNowLaborDataHolder> laborItemMap = new HashMap<>();
    private TextView tvFoh, tvBoh, tvOther;
    private String selectedCurrency;
    private String actualCurrency; // Required when All currencies is selected, if user selects currency in preferences

    /**
     * Totals for the header in labor mode, reset by each labor calculation. setHeaderInfo turns
     * them into a labor percentage (cost over sales), covers per labor hour and checks per labor
     * hour.
     */
    private double totalHeaderLaborCovers;
    private double totalHeaderLaborHour;
    private int laborGraphWidth;
    private double totalHeaderLaborCost;
    private double totalHeaderLaborSales;
    private double totalHeaderLaborChecks;
    /**
     * Scale for the labor bars, set by getlaborMaxTotal and passed to GroupRightNowLaborAdapter.
     * In the covers and checks metrics, getView divides the per-labor-hour width by it.
     */
    private double laborMaxTotal;
    /**
     * Open and closed sums used by the labor sales calculations. Like the scratch sums above, they
     * restart with each new holder.
     */
    private double totalChecksClosed;
    private double totalChecksOpen;
    private double totalSalesOpen;
    private double totalCoversClosed;
    private double totalSalesClosed;
    private double totalCoversOpen;
    private double maxValueOnX;
    /**
     * Countdown to the next refresh. Every path that starts a new countdown cancels the old one
     * first, and onDetach cancels it so it cannot fire after the fragment leaves.
     */
    private CountDownTimer timer;
    /**
     * Makes the global-layout listener initialize the list only once. setViewTreeObserver resets
     * it to false for each new view.
     */
    private boolean created;
    /**
     * Replaced for each row in getView, so it refers to the listener of the row drawn last.
     */
    private GroupRightNowGraphBarTouchListener mGroupRightNowGraphBarTouchListener;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Bar width in pixels, recomputed by getView from the container's current width using the same
     * 75% rule as calculateGraphScaleAndWidth.
     */
    private int graphWidth;


    /**
     * Sort type to order list of Graph Item
     */
    private GroupsActivity.Sort sortType;

    /**
     * Sales bars for the current view, cleared and refilled by the sales calculations. A holder is
     * added when its key is first seen and is then updated in place as further items are summed.
     * Bars with a zero total are removed afterwards.
     */
    private HashSet<DataHolder> dataSet = new HashSet<>();
    /**
     * Holders keyed by business id or by attribute type. calculateLaborSales and
     * calculateLaborSalesForSelectedAttribute fill it with sales, covers and checks, and the
     * per-group sales calculations also use it as their lookup map. The get*ForSelectedBussiness
     * helpers and calculatePerGroupRightNowLaborSales read whatever ran last, so the order of
     * calls decides which figures the labor bars see.
     */
    private HashMap<String, DataHolder> laborSalesMap = new HashMap<>();
    /**
     * Ids or attribute types that got a bar or a labor holder in the latest calculation; copied
     * into bussinessIdList.
     */
    private HashSet<String> bussinessIdSet = new HashSet<>();
    /**
     * Preference "chooseBusinessList". When AveroApplication.attributeKeys is empty and nothing is
     * saved, it becomes a set holding only the localized "all" string.
     */
    private Set<String> selectedBusinesses;
    /**
     * Revenue center names from "chooseRevenueCenterGroups". A set containing "All" lets every
     * item through; otherwise an item counts only when its rvc_desc is in the set.
     */
    private HashSet<String> revenueCenter;

    /**
     * Starts the fetch as soon as the fragment is created, passing the activity's error container,
     * main container and progress bar for the client to manage. The result comes back through
     * operationCompleted, which fills the list. The host must be a GroupsActivity that already
     * holds those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GroupsRightNowClient.getGroupsRightNowData(((GroupsActivity) getActivity()), ((LinearLayout) getActivity().findViewById(R.id.ll_error_container)), ((LinearLayout)getActivity().findViewById(R.id.ll_main_container)), ((ProgressBar) getActivity().findViewById(R.id.pb)), this);
    }

    /**
     * Resets the metric to sales for each new view, reads preferences, and computes the first
     * sales bars so the header totals are ready before title and header are filled. The list
     * itself is not filled here: setViewTreeObserver waits until the graph container has a width,
     * because bar widths are fractions of it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vRoot = (ViewGroup) inflater.inflate(R.layout.right_now_groups_graph, container, false);
        // Each new view starts on the sales metric; onResume then marks the sales button from this
        // value.
        sortType = GroupsActivity.Sort.PERCENTAGE;
        // Keeps the header picked before the last refresh; a first creation falls back to the
        // total header.
        if (afterRefreshHeaderType != null) {
            headerType = afterRefreshHeaderType;
        } else {
            headerType = mActivity.getString(R.string.header_total_data);
        }
        initViewsAndPreferences();
        setButtonBarClickListeners();
        // A business subset gives one bar per chosen business. Groups mode gives one bar per
        // attribute type. Otherwise there is one bar per business belonging to the selected types.
        if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
            calculateRightNowSelectedBusinessSales();
        } else if (inGroupsMode) {
            calculatePerGroupsRightNowSales();
        } else {
            calculatePerGroupsRightNowBusinessSales();
        }
        setTitle();
        setHeaderInfo();
        setViewTreeObserver();
        totalHeaderInfo();
        return vRoot;

    }

    /**
     * Unregisters from the bus so sort events stop reaching this fragment while it is paused;
     * onResume registers it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getBus().unregister(this);
    }

    /**
     * Stores the host as a GroupsActivity for onCreateView and the listeners. A host of any other
     * type throws ClassCastException here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = (GroupsActivity) activity;
    }

    /**
     * Method is used to set click listener on button bars
     */
    void setButtonBarClickListeners() {
        // These are touch listeners, so every touch event (down, move, up) runs the handler, not
        // only a completed click. Each handler posts SortTypeChangedEvent before updating
        // sortType. Otto delivers the event at once on this thread, so onSortTypeChangedEvent
        // still sees the old sort type and rebuilds the list, while later events of the same touch
        // find the type unchanged and do nothing. Otto delivers only while the fragment is
        // registered, between onResume and onPause.
        this.btnSales.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Posting before assigning sortType matters: with the steps swapped, the handler
                // would find the sort type already equal and skip the rebuild.
                BusProvider.getBus().post(new SortTypeChangedEvent(GroupsActivity.Sort.PERCENTAGE));
                isLaborMatricClicked = false;
                metricHeader = getString(R.string.sales);
                sortType = GroupsActivity.Sort.PERCENTAGE;
                setBottomLegend();
                setTitle();
                setHeaderInfo();
                btnCheck.setSelected(false);
                return true;
            }
        });
        this.btnCovers.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                BusProvider.getBus().post(new SortTypeChangedEvent(GroupsActivity.Sort.CURRENCY));
                isLaborMatricClicked = false;
                metricHeader = getString(R.string.total_covers);
                sortType = GroupsActivity.Sort.CURRENCY;
                setBottomLegend();
                setTitle();
                setHeaderInfo();
                return true;
            }
        });
        this.btnCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                BusProvider.getBus().post(new SortTypeChangedEvent(GroupsActivity.Sort.ALPHABETICAL));
                isLaborMatricClicked = false;
                metricHeader = getString(R.string.total_checks);
                sortType = GroupsActivity.Sort.ALPHABETICAL;
                setBottomLegend();
                setTitle();
                setHeaderInfo();
                return true;
            }
        });
        this.btnLabor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                BusProvider.getBus().post(new SortTypeChangedEvent(GroupsActivity.Sort.LABOR));
                // The labor metric also resets the legend suffix to the labor-percentage label,
                // because setBottomLegend appends metricHeaderType to the FOH, BOH and Other
                // labels.
                isLaborMatricClicked = true;
                metricHeader = getString(R.string.header_labor);
                metricHeaderType = mActivity.getString(R.string.labor_matric_header_labor_percentage);
                sortType = GroupsActivity.Sort.LABOR;
                setBottomLegend();
                setTitle();
                setHeaderInfo();
                return true;
            }
        });


    }

    /**
     * Recolors and relabels the three legend lines, which live in the activity layout rather than
     * in this fragment's view. Labor uses its own colors, with FOH, BOH and Other labels that
     * carry metricHeaderType. The other metrics show open and closed plus a third label for the
     * matching figure: labor percentage for sales, covers per labor hour for covers, checks per
     * labor hour for checks.
     */
    private void setBottomLegend() {
        if (sortType == GroupsActivity.Sort.LABOR) {
            fohLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientMediumGrayEnd));
            bohLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientDarkGrayEnd));
            otherLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientLightGrayEnd));
            tvFoh.setText(getString(R.string.header_foh) + " " + metricHeaderType);
            tvBoh.setText(getString(R.string.header_boh) + " " + metricHeaderType);
            tvOther.setText(getString(R.string.header_other) + " " + metricHeaderType);

        } else if (sortType == GroupsActivity.Sort.CURRENCY) {
            fohLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientLightBlueEnd));
            bohLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientDarkBlueEnd));
            otherLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientMediumGrayEnd));
            tvFoh.setText(getString(R.string.total_open));
            tvBoh.setText(getString(R.string.total_closed));
            tvOther.setText(getString(R.string.cov_per_labor_hour));

        } else if (sortType == GroupsActivity.Sort.ALPHABETICAL) {
            fohLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientLightBlueEnd));
            bohLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientDarkBlueEnd));
            otherLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientMediumGrayEnd));
            tvFoh.setText(getString(R.string.total_open));
            tvBoh.setText(getString(R.string.total_closed));
            tvOther.setText(getString(R.string.check_per_labor_hour));

        } else {
            fohLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientLightBlueEnd));
            bohLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientDarkBlueEnd));
            otherLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientMediumGrayEnd));
            tvFoh.setText(getString(R.string.total_open));
            tvBoh.setText(getString(R.string.total_closed));
            tvOther.setText(getString(R.string.labor_matric_header_labor_percentage));
        }
    }

    /**
     * Method is used to start the countdown to the next automatic refresh
     */
    public void setCountDownTimer() {
        // Shows the starting text, then counts down Misc.REFRESH_TIME milliseconds with a tick
        // every second. When it ends it requests fresh data. operationCompleted starts a new timer
        // on success, and both callers that start one here cancel any old timer first, so one
        // countdown runs at a time.
        tvCountdown.setText(getString(R.string.next_update_in) + " " + getString(R.string.three_minute));
        timer = new CountDownTimer(Misc.REFRESH_TIME, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Formats the remaining time as mm:ss, using the minutes left after whole hours
                // and the seconds left after whole minutes. For 125000 ms, toMinutes is 2 and
                // toHours is 0, so minutes are 2; toSeconds is 125 minus 120, so seconds are 5,
                // giving "02:05".
                String timer = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                tvCountdown.setText(getString(R.string.next_update_in) + " " + timer);
            }

            @Override
            public void onFinish() {
                tvCountdown.setText(getString(R.string.next_update_in) + " " + getString(R.string.zero_minute));
                // The refresh answer arrives in operationCompleted, which restarts the countdown
                // after a success.
                callApiForSwipeRefresh();
            }
        }.start();
    }

    /**
     * Method will set touch listener on header info for total/open/closed data
     */
    private void totalHeaderInfo() {
        // Installs the click handlers of the three header views. Each handler sets headerType, the
        // selection state and the open/closed flags. In labor mode it then recomputes the labor
        // data and builds a labor adapter. For sales, covers and checks it only re-sorts the
        // existing dataSet, without recalculating it, and builds a new RightNowGraphListAdapter
        // that reads the new flags.
        dataList = new ArrayList<DataHolder>(dataSet);
        tvHeaderInfoTotalData.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Choosing the total header also resets the labor legend suffix to the
                // labor-percentage label.
                headerType = mActivity.getString(R.string.header_total_data);
                metricHeaderType = mActivity.getString(R.string.labor_matric_header_labor_percentage);
                tvHeaderInfoTotalData.setSelected(true);
                tvHeaderInfoClosedData.setSelected(false);
                tvHeaderInfoOpenData.setSelected(false);
                openFlag = true;
                closedFlag = true;
                // Recomputes laborSalesMap before the labor holders, because the holder
                // calculation reads its sales, covers and checks from that map. With the calls
                // reversed, the bars would be built from whatever figures the map held before.
                if (isLaborMatricClicked == true) {
                    setBottomLegend();
                    if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
                        calculateLaborSales();
                        calculateRightNowLaborSales();
                    } else if (inGroupsMode) {
                        calculateLaborSalesForSelectedAttribute();
                        calculatePerGroupRightNowLaborSales();
                    } else {
                        calculateLaborSalesForSelectedAttribute();
                        calculatePerGroupRightNowLaborSales();
                    }
                    // laborMaxTotal must be set before the adapter is built, since the adapter
                    // receives it as the scale.
                    getlaborMaxTotal(headerType);
                    laborDataList = new ArrayList<GroupRightNowLaborDataHolder>(laborDataSet);
                    // The total header orders labor bars by labor cost over sales, lowest ratio
                    // first. The open and closed headers sort with the holder's own comparator for
                    // that header.
                    Collections.sort(laborDataList, new LaborCostDataComparator());
                    laborAdapter = new GroupRightNowLaborAdapter(mActivity, R.layout.group_right_now_labor_graph_bar, laborDataList, laborGraphWidth, laborMaxTotal, headerType, tooltip, vGraphContainer, actualCurrency, sortType, lvGraphList);
                    lvGraphList.setAdapter(laborAdapter);

                } else {
                    // No recalculation happens here. The open and closed sums already sit in each
                    // DataHolder, so changing the header only changes the ordering and which sum
                    // getView shows.
                    bussinessIdList = new ArrayList<String>(bussinessIdSet);
                    dataList = new ArrayList<GroupRightNowFragment.DataHolder>(dataSet);
                    // Natural order of DataHolder: largest total first.
                    Collections.sort(dataList);


                    adapter = new RightNowGraphListAdapter(getActivity(), R.layout.groups_graph_bar, bussinessIdList, dataList);
                    lvGraphList.setAdapter(adapter);
                }

            }
        });

        tvHeaderInfoOpenData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The open header pairs with checks per labor hour in the legend; the closed
                // header pairs with covers per labor hour.
                headerType = mActivity.getString(R.string.header_open_data);
                metricHeaderType = mActivity.getString(R.string.labor_chk_by_lh);
                tvHeaderInfoOpenData.setSelected(true);
                tvHeaderInfoClosedData.setSelected(false);
                tvHeaderInfoTotalData.setSelected(false);
                openFlag = true;
                closedFlag = false;
                if (isLaborMatricClicked == true) {
                    setBottomLegend();
                    if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
                        calculateLaborSales();
                        calculateRightNowLaborSales();
                    } else if (inGroupsMode) {
                        calculateLaborSalesForSelectedAttribute();
                        calculatePerGroupRightNowLaborSales();
                    } else {
                        calculateLaborSalesForSelectedAttribute();
                        calculatePerGroupRightNowLaborSales();
                    }
                    getlaborMaxTotal(headerType);
                    laborDataList = new ArrayList<GroupRightNowLaborDataHolder>(laborDataSet);
                    Collections.sort(laborDataList, new GroupRightNowLaborDataHolder(headerType));
                    laborAdapter = new GroupRightNowLaborAdapter(mActivity, R.layout.group_right_now_labor_graph_bar, laborDataList, laborGraphWidth, laborMaxTotal, headerType, tooltip, vGraphContainer, actualCurrency, sortType, lvGraphList);
                    lvGraphList.setAdapter(laborAdapter);

                } else {


                    bussinessIdList = new ArrayList<String>(bussinessIdSet);
                    dataList = new ArrayList<DataHolder>(dataSet);
                    Collections.sort(dataList, new OpenDataComparator());


                    adapter = new RightNowGraphListAdapter(getActivity(), R.layout.groups_graph_bar, bussinessIdList, dataList);
                    lvGraphList.setAdapter(adapter);
                }
            }
        });

        tvHeaderInfoClosedData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                headerType = mActivity.getString(R.string.header_closed_data);
                metricHeaderType = mActivity.getString(R.string.labor_cov_by_lh);
                tvHeaderInfoClosedData.setSelected(true);
                tvHeaderInfoOpenData.setSelected(false);
                tvHeaderInfoTotalData.setSelected(false);
                closedFlag = true;
                openFlag = false;
                if (isLaborMatricClicked == true) {
                    setBottomLegend();
                    if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
                        calculateLaborSales();
                        calculateRightNowLaborSales();
                    } else if (inGroupsMode) {
                        calculateLaborSalesForSelectedAttribute();
                        calculatePerGroupRightNowLaborSales();
                    } else {
                        calculateLaborSalesForSelectedAttribute();
                        calculatePerGroupRightNowLaborSales();
                    }
                    getlaborMaxTotal(headerType);
                    laborDataList = new ArrayList<GroupRightNowLaborDataHolder>(laborDataSet);
                    Collections.sort(laborDataList, new GroupRightNowLaborDataHolder(headerType));
                    laborAdapter = new GroupRightNowLaborAdapter(mActivity, R.layout.group_right_now_labor_graph_bar, laborDataList, laborGraphWidth, laborMaxTotal, headerType, tooltip, vGraphContainer, actualCurrency, sortType, lvGraphList);
                    lvGraphList.setAdapter(laborAdapter);

                } else {


                    bussinessIdList = new ArrayList<String>(bussinessIdSet);
                    dataList = new ArrayList<DataHolder>(dataSet);
                    Collections.sort(dataList, new ClosedDataComparator());


                    adapter = new RightNowGraphListAdapter(getActivity(), R.layout.groups_graph_bar, bussinessIdList, dataList);
                    lvGraphList.setAdapter(adapter);
                }

            }
        });

    }

    /**
     * Method is used to set text to header info for total/open/closed data
     */
    private void setHeaderInfo() {
        // Fills the three header views for the current metric. When the preference was "None", it
        // writes "USD" into selectedCurrency itself, so code running after this, including
        // getView, sees "USD" rather than "None". Sales show currency amounts, labor shows ratios,
        // and covers and checks show whole numbers.
        totalDataCount = totalOpenCount + totalClosedCount;
        if (selectedCurrency.equals("None")) {
            selectedCurrency = "USD";
            actualCurrency = "USD";
        } else {
            actualCurrency = selectedCurrency;
        }

        if (sortType == GroupsActivity.Sort.PERCENTAGE) {
            // Totals are converted with their cents. After the step above, actualCurrency and
            // selectedCurrency are equal here.
            tvHeaderInfoTotalData.setText(getString(R.string.total) + "\n" + (CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, (float) CurrencyHelper.convertCurrencyValue(actualCurrency, selectedCurrency, totalDataCount), 0, 2)));
            tvHeaderInfoClosedData.setText(getString(R.string.total_closed) + "\n" + (CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, (float) CurrencyHelper.convertCurrencyValue(actualCurrency, selectedCurrency, totalClosedCount), 0, 2)));
            tvHeaderInfoOpenData.setText(getString(R.string.total_open) + "\n" + (CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, (float) CurrencyHelper.convertCurrencyValue(actualCurrency, selectedCurrency, totalOpenCount), 0, 2)));

        } else if (sortType == GroupsActivity.Sort.LABOR) {
            // Labor percentage is cost over sales times 100, rounded: cost 300 and sales 1200 give
            // 25%. For the covers figure, 90 covers over 30 labor hours give 3. Checks over labor
            // hours work the same way.
            tvHeaderInfoTotalData.setText(getString(R.string.labor_matric_header_labor_percentage) + "\n" + (int) Math.round((CurrencyHelper.isInfinityCheck(totalHeaderLaborCost / totalHeaderLaborSales) * 100)) + "%");
            tvHeaderInfoClosedData.setText(getString(R.string.labor_matric_header_cov_by_lh) + "\n" + (CurrencyHelper.formatNumberWithoutCurrencySymbol((float) CurrencyHelper.isInfinityCheck(totalHeaderLaborCovers / totalHeaderLaborHour), 1, 1)));
            tvHeaderInfoOpenData.setText(getString(R.string.labor_matric_header_chk_by_lh) + "\n" + (CurrencyHelper.formatNumberWithoutCurrencySymbol((float) CurrencyHelper.isInfinityCheck(totalHeaderLaborChecks / totalHeaderLaborHour), 1, 1)));

        } else {
            // Counts are cast to int, so fractional sums are truncated: 12.7 shows as 12.
            tvHeaderInfoTotalData.setText(getString(R.string.total) + " " + "\n" + (int) totalDataCount);
            tvHeaderInfoClosedData.setText(getString(R.string.total_closed) + "\n" + (int) totalClosedCount);
            tvHeaderInfoOpenData.setText(getString(R.string.total_open) + "\n" + (int) totalOpenCount);
        }


    }

    /**
     * Method will set state of button's based on sort type chosen
     */
    private void setButtonState() {
        ((Button) vRoot.findViewById(R.id.btn_sales)).setText(CurrencyHelper.getCurrencySymbol(actualCurrency)); // Currency symbol while refresh or onCreate
        // Puts the currency symbol on the sales button, then marks only the button of the current
        // sort type as selected. The LABOR case is last, so it needs no break.
        switch (sortType) {
            case PERCENTAGE: {
                btnSales.setSelected(true);
                this.btnCheck.setSelected(false);
                this.btnCovers.setSelected(false);
                this.btnLabor.setSelected(false);
                break;
            }
            case CURRENCY: {
                btnCovers.setSelected(true);
                this.btnSales.setSelected(false);
                this.btnCheck.setSelected(false);
                this.btnLabor.setSelected(false);
                break;
            }
            case ALPHABETICAL: {
                btnCheck.setSelected(true);
                this.btnSales.setSelected(false);
                this.btnCovers.setSelected(false);
                this.btnLabor.setSelected(false);
                break;
            }
            case LABOR:
                btnLabor.setSelected(true);
                this.btnCheck.setSelected(false);
                this.btnSales.setSelected(false);
                this.btnCovers.setSelected(false);

        }
    }

    /**
     * Method is used to set state for header total/open/close Data
     */
    private void setHeaderButtonState() {

        // Mirrors headerType onto the three header views by comparing it with the localized header
        // strings. A value matching none of them leaves the selection unchanged.
        if (headerType.equals(mActivity.getResources().getString(R.string.header_total_data))) {

            tvHeaderInfoTotalData.setSelected(true);
            tvHeaderInfoClosedData.setSelected(false);
            tvHeaderInfoOpenData.setSelected(false);
        } else if (headerType.equals(mActivity.getResources().getString(R.string.header_open_data))) {
            tvHeaderInfoTotalData.setSelected(false);
            tvHeaderInfoClosedData.setSelected(false);
            tvHeaderInfoOpenData.setSelected(true);
        } else if (headerType.equals(mActivity.getResources().getString(R.string.header_closed_data))) {
            tvHeaderInfoTotalData.setSelected(false);
            tvHeaderInfoClosedData.setSelected(true);
            tvHeaderInfoOpenData.setSelected(false);
        }
    }

    /**
     * Method will recalculate the data for the current sort type and set the
     * Clocked In header, the ListView and the state of the buttons
     */
    private void sortListAndSetButtonState() {
        // Central rebuild, run on the first layout with data, after each successful refresh and on
        // every sort change. For sales, covers and checks it clears isLaborMatricClicked and
        // recomputes the bars. For labor users it also recomputes the labor holders and
        // laborMaxTotal so the labor bars line up under the same keys, then sorts by the current
        // header and installs a sales adapter. For the labor metric it recomputes the labor
        // figures and installs the labor adapter.
        Log.d("inside-->", " sortListAndSetButtonState()");
        dataList = new ArrayList<DataHolder>(dataSet);

        switch (sortType) {
            case PERCENTAGE: {
                isLaborMatricClicked = false;
                Log.d("inside-->", " PERCENTAGE()");
                clockedInTitleHeader.setVisibility(View.GONE);
                btnSales.setSelected(true);
                this.btnCheck.setSelected(false);
                this.btnCovers.setSelected(false);
                this.btnLabor.setSelected(false);
                sortType = GroupsActivity.Sort.PERCENTAGE;
                // Recomputing here fills dataSet with the current metric's totals. In the two
                // group branches it also fills laborSalesMap, which the labor calculation below
                // reads.
                if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
                    calculateRightNowSelectedBusinessSales();
                } else if (inGroupsMode) {
                    calculatePerGroupsRightNowSales();
                } else {
                    calculatePerGroupsRightNowBusinessSales();
                }
                bussinessIdList = new ArrayList<String>(bussinessIdSet);

                // With isLaborMatricClicked false, the group labor calculation copies each bar's
                // metric total into the holder's sales, covers and checks, so the labor figures
                // follow the metric just computed. A business subset instead gets real sales,
                // covers and checks from calculateLaborSales.
                if (AveroApplication.user.isLaborContainsInRoles()) {
                    if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
                        calculateLaborSales();
                        calculateRightNowLaborSales();
                    } else if (inGroupsMode) {
                        calculatePerGroupRightNowLaborSales();
                    } else {
                        calculatePerGroupRightNowLaborSales();
                    }
                    laborDataList = new ArrayList<GroupRightNowLaborDataHolder>(laborDataSet);
                    Collections.sort(laborDataList, new GroupRightNowLaborDataHolder("sales"));
                    // Sales use the total-header scale: the summed FOH, BOH and Other
                    // cost-to-sales ratios of one holder.
                    getlaborMaxTotal(mActivity.getResources().getString(R.string.header_total_data));
                }



                dataList = new ArrayList<DataHolder>(dataSet);
                sortingBasedOnHeaderClick(dataList);
                setHeaderInfo();
                adapter = new RightNowGraphListAdapter(getActivity(), R.layout.groups_graph_bar, bussinessIdList, dataList);
                lvGraphList.setAdapter(adapter);

                break;

            }
            case CURRENCY: {
                isLaborMatricClicked = false;
                Log.d("inside-->", " CURRENCY()");
                clockedInTitleHeader.setVisibility(View.GONE);
                btnCovers.setSelected(true);
                this.btnSales.setSelected(false);
                this.btnCheck.setSelected(false);
                this.btnLabor.setSelected(false);
                sortType = GroupsActivity.Sort.CURRENCY;
                if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
                    calculateRightNowSelectedBusinessSales();
                } else if (inGroupsMode) {
                    calculatePerGroupsRightNowSales();
                } else {
                    calculatePerGroupsRightNowBusinessSales();
                }
                bussinessIdList = new ArrayList<String>(bussinessIdSet);

                if (AveroApplication.user.isLaborContainsInRoles()) {
                    if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
                        calculateLaborSales();
                        calculateRightNowLaborSales();
                    } else if (inGroupsMode) {
                        calculatePerGroupRightNowLaborSales();
                    } else {
                        calculatePerGroupRightNowLaborSales();
                    }

                    laborDataList = new ArrayList<GroupRightNowLaborDataHolder>(laborDataSet);
                    Collections.sort(laborDataList, new GroupRightNowLaborDataHolder("covers"));
                    // Covers use the closed-header scale, covers per labor hour, which getView's
                    // covers branch divides by.
                    getlaborMaxTotal(mActivity.getResources().getString(R.string.header_closed_data));
                }


                dataList = new ArrayList<DataHolder>(dataSet);
                sortingBasedOnHeaderClick(dataList);
                setHeaderInfo();
                adapter = new RightNowGraphListAdapter(getActivity(), R.layout.groups_graph_bar, bussinessIdList, dataList);
                lvGraphList.setAdapter(adapter);

                break;
            }




            case ALPHABETICAL: {
                isLaborMatricClicked = false;

                Log.d("inside-->", " ALPHABETICAL()");
                clockedInTitleHeader.setVisibility(View.GONE);
                btnCheck.setSelected(true);
                this.btnSales.setSelected(false);
                this.btnCovers.setSelected(false);
                this.btnLabor.setSelected(false);
                sortType = GroupsActivity.Sort.ALPHABETICAL;
                if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
                    calculateRightNowSelectedBusinessSales();
                } else if (inGroupsMode) {
                    calculatePerGroupsRightNowSales();
                } else {
                    calculatePerGroupsRightNowBusinessSales();
                }
                bussinessIdList = new ArrayList<String>(bussinessIdSet);

                dataList = new ArrayList<DataHolder>(dataSet);
                if (AveroApplication.user.isLaborContainsInRoles()) {
                    if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
                        calculateLaborSales();
                        calculateRightNowLaborSales();
                    } else if (inGroupsMode) {
                        calculatePerGroupRightNowLaborSales();
                    } else {
                        calculatePerGroupRightNowLaborSales();
                    }

                    laborDataList = new ArrayList<GroupRightNowLaborDataHolder>(laborDataSet);
                    Collections.sort(laborDataList, new GroupRightNowLaborDataHolder("checks"));
                    // Checks use the open-header scale, checks per labor hour, matching getView's
                    // checks branch.
                    getlaborMaxTotal(mActivity.getResources().getString(R.string.header_open_data));
                }



                // Here the header is filled before sorting; neither step depends on the other.
                setHeaderInfo();
                sortingBasedOnHeaderClick(dataList);
                adapter = new RightNowGraphListAdapter(getActivity(), R.layout.groups_graph_bar, bussinessIdList, dataList);
                lvGraphList.setAdapter(adapter);
                break;

            }
            // Labor mode shows the clocked-in header. Outside a business subset, it computes sales
            // per attribute type before building the labor holders that read them.
            case LABOR: {
                isLaborMatricClicked = true;
                clockedInTitleHeader.setVisibility(View.VISIBLE);
                btnLabor.setSelected(true);
                this.btnCheck.setSelected(false);
                this.btnSales.setSelected(false);
                this.btnCovers.setSelected(false);
                sortType = GroupsActivity.Sort.LABOR;

                if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
                    calculateLaborSales();
                    calculateRightNowLaborSales();
                } else if (inGroupsMode) {
                    calculateLaborSalesForSelectedAttribute();
                    calculatePerGroupRightNowLaborSales();
                } else {
                    calculateLaborSalesForSelectedAttribute();
                    calculatePerGroupRightNowLaborSales();
                }
                // Uses the current header, so the labor scale follows whichever of total, open or
                // closed was picked last.
                getlaborMaxTotal(headerType);
                setHeaderInfo();
                laborDataList = new ArrayList<GroupRightNowLaborDataHolder>(laborDataSet);
                Collections.sort(laborDataList, new GroupRightNowLaborDataHolder(headerType));
                laborAdapter = new GroupRightNowLaborAdapter(mActivity, R.layout.group_right_now_labor_graph_bar, laborDataList, laborGraphWidth, laborMaxTotal, headerType, tooltip, vGraphContainer, actualCurrency, sortType, lvGraphList);
                lvGraphList.setAdapter(laborAdapter);
                break;
            }
        }
    }


    /**
     * Sorts in place, largest first, by the total, open or closed sum depending on headerType. Any
     * other header value leaves the order as it is.
     */
    private void sortingBasedOnHeaderClick(ArrayList<DataHolder> dataList) {
        if (headerType.equals(mActivity.getResources().getString(R.string.header_total_data))) {

            Collections.sort(dataList);


        } else if (headerType.equals(mActivity.getResources().getString(R.string.header_open_data))) {
            Collections.sort(dataList, new OpenDataComparator());


        } else if (headerType.equals(mActivity.getResources().getString(R.string.header_closed_data))) {
            Collections.sort(dataList, new ClosedDataComparator());


        }
    }

    /**
     * Method will be called whenever user will change the state for Sort Type
     *
     * @param sortTypeChangedEvent
     */
    @Subscribe
    public void onSortTypeChangedEvent(SortTypeChangedEvent sortTypeChangedEvent) {
        // Acts only on a real change, so repeated events for the same metric, such as the move and
        // up events of one touch, do not rebuild the list. sortType is set first because
        // sortListAndSetButtonState switches on it.
        if (sortType != sortTypeChangedEvent.getSortType()) {
            sortType = sortTypeChangedEvent.getSortType();
            sortListAndSetButtonState();
        }
    }

    /**
     * Method will be used to get the view references, and some common variables on which the view logic is dependent
     */
    private void initViewsAndPreferences() {
        // Binds views, reads preferences and derives the selection mode, so it must run before any
        // calculation in onCreateView. The legend lines and labels are looked up in the activity,
        // not in vRoot.
        Log.d("inside-->", " initViewsAndPreferences()");
        clockedInTitleHeader = (TextView) vRoot.findViewById(R.id.tv_clocked_in_header_info);
        tvTitle = (TextView) vRoot.findViewById(R.id.tv_title);
        tvHeaderInfoTotalData = (TextView) vRoot.findViewById(R.id.tv_header_info_total_data);
        tvHeaderInfoClosedData = (TextView) vRoot.findViewById(R.id.tv_header_info_closed_data);
        tvHeaderInfoOpenData = (TextView) vRoot.findViewById(R.id.tv_header_info_open_data);
        btnSales = (Button) vRoot.findViewById(R.id.btn_sales);
        btnCovers = (Button) vRoot.findViewById(R.id.btn_covers);
        btnCheck = (Button) vRoot.findViewById(R.id.btn_checks);
        btnLabor = (Button) vRoot.findViewById(R.id.btn_labor);
        tvWholeGraphNoData = (TextView) vRoot.findViewById(R.id.tv_whole_graph_no_data);
        tvCountdown = (TextView) vRoot.findViewById(R.id.tv_countdown);
        lvGraphList = (ListView) vRoot.findViewById(R.id.lv_graph_list);
        vGraphContainer = vRoot.findViewById(R.id.rl_graph_container);
        tooltip = vRoot.findViewById(R.id.ll_tooltip);
        tooltip.setVisibility(View.INVISIBLE);

        if (AveroApplication.user.isLaborContainsInRoles()) {
            btnLabor.setVisibility(View.VISIBLE);
        } else {
            btnLabor.setVisibility(View.GONE);
        }

        fohLine = mActivity.findViewById(R.id.v_redLine);
        bohLine = mActivity.findViewById(R.id.v_blackLine);
        otherLine = mActivity.findViewById(R.id.v_laborLine);
        tvFoh = (TextView) mActivity.findViewById(R.id.v_redLine_text);
        tvBoh = (TextView) mActivity.findViewById(R.id.v_blueLine_text);
        tvOther = (TextView) mActivity.findViewById(R.id.tv_labor_line_text);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        revenueCenter = (HashSet<String>) sharedPref.getStringSet("chooseRevenueCenterGroups", null);
        grossOrNet = sharedPref.getString("chooseGrossOrNet", null);
        selectedBusinesses = sharedPref.getStringSet("chooseBusinessList", null);
        // With no attribute keys and no saved business list, the default is a set holding only the
        // localized "all" string.
        if (AveroApplication.attributeKeys.size() == 0) {
            if (selectedBusinesses == null) {
                selectedBusinesses = new HashSet<>();
                selectedBusinesses.add(getResources().getString(R.string.all));
            }
        }
        selectedCurrency = sharedPref.getString("chooseCurrency", null);
        // The time read here is only logged.
        Time now = new Time();
        now.setToNow();
        if (now.hour >= 12) {
            Log.d("current time", now.hour + ":" + now.minute + "PM");
        } else {
            Log.d("current time", now.hour + ":" + now.minute + "AM");

        }
        Log.d("current time", now.hour + ":" + now.minute);


        Log.d("revenueCenter", "" + revenueCenter);
        Log.d("grossOrNet", "" + grossOrNet);
        Log.d("selectedBusinesses", "" + selectedBusinesses);
        Log.d("selectedCurrency", "" + selectedCurrency);

        // Check if "All currencies" is selected then use default currency for calculations
        if (selectedCurrency.equals("None")) {
            actualCurrency = "USD";
        } else {
            actualCurrency = selectedCurrency;
        }

        // A pull-to-refresh cancels the countdown and fetches at once; the countdown restarts in
        // operationCompleted.
        swipeLayout = (SwipeRefreshLayout) vRoot.findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (timer != null) {
                    timer.cancel();
                }
                callApiForSwipeRefresh();

            }
        });
        // Attribute choices matter only when no business subset is chosen. With a subset, this
        // block is skipped and inGroupsMode is set to false.
        if (!GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
            selectedAttributes = new ArrayList<String>();
            selectedAttributeTypes = new ArrayList<Set<String>>();
            // Reads one key and one type set per attribute key index. With two keys it reads
            // chooseAttribute0 and chooseAttribute1 and the matching chooseAttributeType entries.
            // Missing keys and empty type sets are skipped.
            for (int i = 0; i < AveroApplication.attributeKeys.size(); i++) {
                String selectedAttribute = sharedPref.getString("chooseAttribute" + i, null);
                if (selectedAttribute != null) {
                    selectedAttributes.add(selectedAttribute);
                }
                Set<String> selectedAttributeType = sharedPref.getStringSet("chooseAttributeType" + i, null);
                if (selectedAttributeType != null && selectedAttributeType.size() > 0) {
                    selectedAttributeTypes.add(selectedAttributeType);
                }

            }
            // Stays true only if every saved type set contains "all"; with no saved type sets it
            // stays true.
            inGroupsMode = true;//set to true by default
            for (Set<String> selectedAttributeType : selectedAttributeTypes) {
                if (!selectedAttributeType.contains(getString(R.string.all))) {
                    inGroupsMode = false;
                    break;
                }
            }
            // Reaching the final assignment instead of this return means a business subset is
            // selected.
            return;
        }
        inGroupsMode = false;
    }

    /**
     * Uses the client overload that takes the swipe layout instead of the error and progress
     * views; the answer comes through operationCompleted.
     */
    private void callApiForSwipeRefresh() {
        GroupsRightNowClient.getGroupsRightNowData(((GroupsActivity) getActivity()), this, swipeLayout);
    }

    /**
     * A message whose what equals Misc.START_REFESH_BAR starts a refresh. Returning false leaves
     * the message not marked as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Misc.START_REFESH_BAR:
                callApiForSwipeRefresh();
                break;

        }
        return false;
    }

    /**
     * Method is used to set title header info
     */
    private void setTitle() {
        // Builds the two-line title from today's label, the metric and the current time. Labor
        // users get a fixed "Sales & Labor" label whatever the metric, with spacing that depends
        // on whether items were loaded. Other users with loaded items get a second line naming the
        // selection: all businesses, "Business (3)" for three selected, or the attribute display
        // string.
        String todaysTitle = getString(R.string.todays);
        Time now = new Time();
        now.setToNow();
        // The time string is built from hour and minute without zero padding, so 9:05 is passed to
        // the helper as "9:5".
        String currentTime = AnchorDateHelper.getDateFormatInTwelveHr(now.hour + ":" + now.minute);

        String titleString;
        // Only the non-labor title with loaded items gets the selection line.
        if (AveroApplication.groupRightNowItemList.getGroupRightNowItems().size() == 0) {
            if (AveroApplication.user.isLaborContainsInRoles()) {
                titleString = todaysTitle + " " + "Sales & Labor " + getString(R.string.as_of) + " " + currentTime + "\n";
            } else {
                titleString = todaysTitle + " " + metricHeader + " " + getString(R.string.as_of) + " " + currentTime + "\n";
            }
        } else {
            if (AveroApplication.user.isLaborContainsInRoles()) {
                titleString = todaysTitle + " " + " Sales & Labor " + " " + getString(R.string.as_of) + " " + currentTime + "\n";
            } else {

                titleString = todaysTitle + " " + metricHeader + " " + getString(R.string.as_of) + " " + currentTime + "\n";

                if (GroupsUtils.isAllBusinessesSelected(selectedBusinesses)) {
                    titleString = titleString + (getString(R.string.all_businesses));
                } else if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
                    titleString = titleString + ("Business (" + selectedBusinesses.size() + ")");
                } else {
                    titleString = titleString + (AttributeDisplayHelper.getSelectedAttributesDisplayString(getActivity(), selectedAttributes, selectedAttributeTypes));
                }
            }
        }
        tvTitle.setText(titleString);
    }


    /**
     * Registers on the bus, restarts the countdown and reapplies button and header selection,
     * because onCreateView leaves those states to this step.
     */
    @Override
    public void onResume() {
        Log.d("Inside", "ON RESUME");
        super.onResume();
        BusProvider.getBus().register(this);
        if (timer != null) {
            timer.cancel();
        }
        setCountDownTimer();
        setButtonState();
        setHeaderButtonState();

    }


    /**
     * Cancelling here keeps a pending onFinish from starting a refresh once the fragment has left
     * its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Method is used to calculate labour data for the selected businesses
     */
    private void calculateRightNowLaborSales() {
        // Builds one labor holder per selected business from the labor items. Each holder's sales,
        // covers and checks come from laborSalesMap, so calculateLaborSales must run first. Pay
        // and hours arrive as strings, and null counts as zero. Cost and hours are split by
        // rvc_desc into FOH, BOH and everything else, and the business totals are rewritten after
        // every item.
        Log.d("inside-->", " calculateRightNowLaborSales()");
        laborDataSet.clear();
        laborItemMap.clear();
        bussinessIdSet.clear();
        totalHeaderLaborHour = 0.0;
        totalHeaderLaborSales = 0.0;
        totalHeaderLaborCovers = 0.0;
        totalHeaderLaborChecks = 0.0;
        totalHeaderLaborCost = 0.0;
        totalHeaderLaborChecks = 0.0;
        // A null or empty labor list leaves the set, the map and the totals cleared.
        if (AveroApplication.groupRightNowItemList.getGroupRightNowLaborItems() != null && AveroApplication.groupRightNowItemList.getGroupRightNowLaborItems().size() != 0) {
            double laborCostTotal = 0.0;
            double regHoursTotal = 0.0;
            double ovtHoursTotal = 0.0;
            int activeOvtCount = 0;
            int activeRegCount = 0;

            for (GroupRightNowLaborItem item : AveroApplication.groupRightNowItemList.getGroupRightNowLaborItems()) {
                if (GroupsUtils.isASelectedBusiness(selectedBusinesses, item.getBusiness_id())) {
                    GroupRightNowLaborDataHolder laborDataHolder = laborItemMap.get(item.getBusiness_id());
                    if (laborDataHolder == null) {
                        // These running totals hold one business at a time and restart when a new
                        // business id appears. A business's figures are therefore right only when
                        // its labor items come one after another in the list.
                        laborCostTotal = 0.0;
                        regHoursTotal = 0.0;
                        ovtHoursTotal = 0.0;
                        activeOvtCount = 0;
                        activeRegCount = 0;
                        laborDataHolder = new GroupRightNowLaborDataHolder();
                        bussinessIdSet.add(item.getBusiness_id());
                        laborItemMap.put(item.getBusiness_id(), laborDataHolder);
                        laborDataHolder.setBussinessId(item.getBusiness_id());
                        laborDataHolder.setBussinessTitle(item.getBusinessName());
                        laborDataHolder.setWeatherTemp(item.getHitemp());
                        laborDataHolder.setImage_code(item.getSky_event_id());


                        // Sales figures enter the header totals once per business, when its holder
                        // is created.
                        double tChecks = getChecksForSelectedBussiness(item.getBusiness_id());
                        double tCovers = getCoversForSelectedBussiness(item.getBusiness_id());
                        double tSales = getSalesForSelectedBussiness(item.getBusiness_id());

                        laborDataHolder.setTotalSales(tSales);
                        laborDataHolder.setTotalCovers(tCovers);
                        laborDataHolder.setTotalChecks(tChecks);
                        totalHeaderLaborChecks = totalHeaderLaborChecks + tChecks;
                        totalHeaderLaborCovers = totalHeaderLaborCovers + tCovers;
                        totalHeaderLaborSales = totalHeaderLaborSales + tSales;

                        laborDataSet.add(laborDataHolder);


                    }
                    double regPayValue = 0.0;
                    double ovtPayValue = 0.0;
                    double regHoursValue = 0.0;
                    double ovtHoursValue = 0.0;
                    //labor use case
                    if (item.getRegpay() == null && item.getOvtpay() == null) {
                        regPayValue = 0.0;
                        ovtPayValue = 0.0;
                    } else if (item.getOvtpay() == null && item.getRegpay() != null) {
                        regPayValue = Double.parseDouble(item.getRegpay());

                    } else if (item.getRegpay() == null && item.getOvtpay() != null) {
                        ovtPayValue = Double.parseDouble(item.getOvtpay());

                    } else {
                        ovtPayValue = Double.parseDouble(item.getOvtpay());
                        regPayValue = Double.parseDouble(item.getRegpay());
                    }
                    if (item.getReghours() == null && item.getOvthours() == null) {
                        regHoursValue = 0.0;
                        ovtHoursValue = 0.0;
                    } else if (item.getReghours() == null && item.getOvthours() != null) {
                        ovtHoursValue = Double.parseDouble(item.getOvthours());

                    } else if (item.getOvthours() == null && item.getReghours() != null) {
                        regHoursValue = Double.parseDouble(item.getReghours());

                    } else {
                        ovtHoursValue = Double.parseDouble(item.getOvthours());
                        regHoursValue = Double.parseDouble(item.getReghours());
                    }
                    //labor use case end

                    if (item.getRvc_desc() != null) {
                        if (item.getRvc_desc().equals("FOH")) {

                            laborDataHolder.setFohLaborCost(regPayValue + ovtPayValue);
                            laborDataHolder.setFohLaborHour(regHoursValue + ovtHoursValue);
                            // Total Labor sales calculation
                            totalHeaderLaborCost = totalHeaderLaborCost + (regPayValue + ovtPayValue);
                            totalHeaderLaborHour = totalHeaderLaborHour + (regHoursValue + ovtHoursValue);

                            laborCostTotal = laborCostTotal + regPayValue + ovtPayValue;
                            regHoursTotal += regHoursValue;
                            ovtHoursTotal += ovtHoursValue;


                        } else if (item.getRvc_desc().equals("BOH")) {
                            laborCostTotal = laborCostTotal + regPayValue + ovtPayValue;
                            laborDataHolder.setBohLaborCost(regPayValue + ovtPayValue);
                            // Total Labor sales calculation
                            totalHeaderLaborCost = totalHeaderLaborCost + (regPayValue + ovtPayValue);
                            totalHeaderLaborHour = totalHeaderLaborHour + (regHoursValue + ovtHoursValue);

                            regHoursTotal += regHoursValue;
                            ovtHoursTotal += ovtHoursValue;
                            laborDataHolder.setBohLaborHour(regHoursValue + ovtHoursValue);

                        } else {
                            laborDataHolder.setOtherLaborCost(regPayValue + ovtPayValue);
                            laborCostTotal = laborCostTotal + regPayValue + ovtPayValue;
                            // Total Labor sales calculation
                            totalHeaderLaborCost = totalHeaderLaborCost + (regPayValue + ovtPayValue);
                            totalHeaderLaborHour = totalHeaderLaborHour + (regHoursValue + ovtHoursValue);

                            regHoursTotal += regHoursValue;
                            ovtHoursTotal += ovtHoursValue;
                            laborDataHolder.setOtherLaborHour(regHoursValue + ovtHoursValue);
                        }
                    }
                    // Employee counts accumulate across the business's items. The holder fields
                    // are overwritten after each item, so they hold the running sums.
                    activeRegCount = activeRegCount + CurrencyHelper.isNull(item.getActive_reg_emp_cnt());
                    activeOvtCount = activeOvtCount + CurrencyHelper.isNull(item.getActive_ovt_emp_cnt());
                    laborDataHolder.setActiveOvtEmpCount(activeOvtCount);
                    laborDataHolder.setActiveRegEmpCount(activeRegCount);
                    laborDataHolder.setTotalLaborCost(laborCostTotal);
                    laborDataHolder.setTotalRegHour(regHoursTotal);
                    laborDataHolder.setTotalOvtHour(ovtHoursTotal);
                    laborDataHolder.setTotalLaborHour(regHoursTotal + ovtHoursTotal);

                }
            }


            //Remove if any bar item has labor cost as ZERO
            ArrayList<GroupRightNowLaborDataHolder> listLaborSetCopy = new ArrayList<GroupRightNowLaborDataHolder>(laborDataSet);
            if (listLaborSetCopy.size() != 0) {
                for (int i = 0; i < listLaborSetCopy.size(); i++) {
                    if (listLaborSetCopy.get(i).getTotalLaborCost() == 0.0) {

                        laborDataSet.remove(listLaborSetCopy.get(i));
                    }

                }
            }
        }
    }

    /**
     * Method is used to calulate labour sales for group and right now screen
     */
    private void calculatePerGroupRightNowLaborSales() {
        // Builds the same labor figures grouped by the selected attributes. It walks each key and
        // each chosen type (every type when "all" is chosen). For each labor item belonging to
        // that type or to a selected business, it sums costs and hours into a holder keyed by type
        // in groups mode, or by business id otherwise. An exception while handling one item is
        // printed, and that item's remaining steps are skipped.
        Log.d("inside-->", " calculateRightNowLaborSales()");
        GroupRightNowLaborDataHolder laborDataHolder = new GroupRightNowLaborDataHolder();
        bussinessIdSet.clear();
        laborDataSet.clear();
        laborItemMap.clear();
        totalHeaderLaborHour = 0.0;
        totalHeaderLaborSales = 0.0;
        totalHeaderLaborCovers = 0.0;
        totalHeaderLaborChecks = 0.0;
        totalHeaderLaborCost = 0.0;
        totalHeaderLaborChecks = 0.0;
        // Attributes key values  eg: Business ID
        LinkedHashMap<String, LinkedHashSet<String>> attributesAndTypes = AveroApplication.user.getAttributesAndTypes().getAttributesAndTypeMap();
        LinkedHashMap<String, String> attributeTypeIdNameMap = AveroApplication.user.getAttributesAndTypes().getAttributeTypeIdNameMap();

        double laborCostTotal = 0.0, fohCost = 0.0, bohCost = 0.0, otherCost = 0.0;
        double fohHours = 0.0, bohHours = 0.0, otherHours = 0.0;
        double regHoursTotal = 0.0;
        double ovtHoursTotal = 0.0;
        int activeOvtCount = 0;
        int activeRegCount = 0;


        // Reads selectedAttributes, which initViewsAndPreferences fills only when no business
        // subset is chosen.
        for (int attributeKeyPos = 0; attributeKeyPos < selectedAttributes.size(); attributeKeyPos++) {
            Log.d("i", attributeKeyPos + "");
            if (selectedAttributeTypes == null) {
                selectedAttributeTypes = new ArrayList<>();
            }
            String key = selectedAttributes.get(attributeKeyPos);
            LinkedHashSet<String> keyValues = null;
            if (!selectedAttributeTypes.get(attributeKeyPos).contains(getString(R.string.all))) {
                // Only the selected types are used
                keyValues = new LinkedHashSet<String>(selectedAttributeTypes.get(attributeKeyPos));
            } else {
                // "All" is selected, so every type of the attribute is used
                keyValues = attributesAndTypes.get(key);
            }

            for (String typeValue : keyValues) {
                // "all" is a marker in the saved set, not a type value, so it is skipped.
                if (typeValue.equals(getString(R.string.all))) {
                    continue;
                }
                for (GroupRightNowLaborItem item : AveroApplication.groupRightNowItemList.getGroupRightNowLaborItems()) {

                    try {
                        // When the business check passes, the item matches under every type value
                        // of the loop and is processed once for each.
                        if (GroupsUtils.isASelectedBusiness(selectedBusinesses, item.getBusiness_id()) || item.belongsToGroup(key, typeValue)) {
                            if (inGroupsMode) {
                                laborDataHolder = laborItemMap.get(typeValue);
                            } else {
                                laborDataHolder = laborItemMap.get(item.getBusiness_id());
                            }

                            if (laborDataHolder == null) {
                                // The running sums restart with each new holder. In groups mode,
                                // every item of one type is handled inside one pass of the type
                                // loop, so the sums stay with one holder. Per-business holders
                                // rely on a business's items being consecutive.
                                laborCostTotal = 0.0;
                                regHoursTotal = 0.0;
                                ovtHoursTotal = 0.0;
                                activeOvtCount = 0;
                                activeRegCount = 0;
                                fohCost = 0.0;
                                fohHours = 0.0;
                                bohCost = 0.0;
                                bohHours = 0.0;
                                otherCost = 0.0;
                                otherHours = 0.0;
                                laborDataHolder = new GroupRightNowLaborDataHolder();
                                if (inGroupsMode) {
                                    bussinessIdSet.add(typeValue);
                                    laborItemMap.put(typeValue, laborDataHolder);
                                    laborDataHolder.setBussinessId(typeValue);
                                    laborDataHolder.setBussinessTitle(attributeTypeIdNameMap.get(typeValue));
                                } else {
                                    bussinessIdSet.add(item.getBusiness_id());
                                    laborDataHolder.setBussinessId(item.getBusiness_id());
                                    laborDataHolder.setBussinessTitle(item.getBusinessName());
                                    laborItemMap.put(item.getBusiness_id(), laborDataHolder);
                                }


                                laborDataHolder.setWeatherTemp(item.getHitemp());
                                laborDataHolder.setImage_code(item.getSky_event_id());


                                // In labor mode, real sales, covers and checks are looked up by
                                // business id, or by type value when the map has no entry for the
                                // business. Outside labor mode, each bar's metric total is copied
                                // into all three.
                                if (isLaborMatricClicked == true) {
                                    double tChecks = 0.0;
                                    double tCovers = 0.0;
                                    double tSales = 0.0;
                                    if (inGroupsMode) {
                                        if (laborSalesMap.get(item.getBusiness_id()) != null || typeValue == null) {
                                            tChecks = getChecksForSelectedBussiness(item.getBusiness_id());
                                            tCovers = getCoversForSelectedBussiness(item.getBusiness_id());
                                            tSales = getSalesForSelectedBussiness(item.getBusiness_id());

                                        } else {
                                            tChecks = getChecksForSelectedBussiness(typeValue);
                                            tCovers = getCoversForSelectedBussiness(typeValue);
                                            tSales = getSalesForSelectedBussiness(typeValue);
                                        }
                                    } else {
                                        if (laborSalesMap.get(item.getBusiness_id()) != null || typeValue == null) {
                                            tChecks = getChecksForSelectedBussiness(item.getBusiness_id());
                                            tCovers = getCoversForSelectedBussiness(item.getBusiness_id());
                                            tSales = getSalesForSelectedBussiness(item.getBusiness_id());

                                        } else {
                                            tChecks = getChecksForSelectedBussiness(typeValue);
                                            tCovers = getCoversForSelectedBussiness(typeValue);
                                            tSales = getSalesForSelectedBussiness(typeValue);
                                        }
                                    }

                                    laborDataHolder.setTotalSales(tSales);
                                    laborDataHolder.setTotalCovers(tCovers);
                                    laborDataHolder.setTotalChecks(tChecks);
                                    totalHeaderLaborChecks = totalHeaderLaborChecks + tChecks;
                                    totalHeaderLaborCovers = totalHeaderLaborCovers + tCovers;
                                    totalHeaderLaborSales = totalHeaderLaborSales + tSales;

                                } else {
                                    try {
                                        if (inGroupsMode) {
                                            if (laborSalesMap.get(item.getBusiness_id()) == null && typeValue != null) {
                                                if (laborSalesMap.get(typeValue) == null) {
                                                    // When the map has no entry, this return leaves the
                                                    // whole method. Later keys and items are not
                                                    // processed, and the zero-cost pruning at the end
                                                    // does not run.
                                                    return;
                                                }
                                                laborDataHolder.setTotalSales(laborSalesMap.get(typeValue).totalSelectedBussinessDataCount);
                                                laborDataHolder.setTotalCovers(laborSalesMap.get(typeValue).totalSelectedBussinessDataCount);
                                                laborDataHolder.setTotalChecks(laborSalesMap.get(typeValue).totalSelectedBussinessDataCount);
                                            } else {
                                                if (laborSalesMap.get(item.getBusiness_id()) == null) {
                                                    return;
                                                }
                                                laborDataHolder.setTotalSales(laborSalesMap.get(item.getBusiness_id()).totalSelectedBussinessDataCount);
                                                laborDataHolder.setTotalCovers(laborSalesMap.get(item.getBusiness_id()).totalSelectedBussinessDataCount);
                                                laborDataHolder.setTotalChecks(laborSalesMap.get(item.getBusiness_id()).totalSelectedBussinessDataCount);

                                            }
                                        } else {
                                            if (laborSalesMap.get(item.getBusiness_id()) == null && typeValue != null) {
                                                if (laborSalesMap.get(typeValue) == null) {
                                                    return;
                                                }
                                                laborDataHolder.setTotalSales(laborSalesMap.get(typeValue).totalSelectedBussinessDataCount);
                                                laborDataHolder.setTotalCovers(laborSalesMap.get(typeValue).totalSelectedBussinessDataCount);
                                                laborDataHolder.setTotalChecks(laborSalesMap.get(typeValue).totalSelectedBussinessDataCount);
                                            } else {
                                                laborDataHolder.setTotalSales(laborSalesMap.get(item.getBusiness_id()).totalSelectedBussinessDataCount);
                                                laborDataHolder.setTotalCovers(laborSalesMap.get(item.getBusiness_id()).totalSelectedBussinessDataCount);
                                                laborDataHolder.setTotalChecks(laborSalesMap.get(item.getBusiness_id()).totalSelectedBussinessDataCount);

                                            }
                                        }

                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }

                                }
                                // Added once, on creation; later items update the same object in
                                // place.
                                laborDataSet.add(laborDataHolder);


                            }


                            double regPayValue = 0.0;
                            double ovtPayValue = 0.0;
                            double regHoursValue = 0.0;
                            double ovtHoursValue = 0.0;
                            //labor use case
                            if (item.getRegpay() == null && item.getOvtpay() == null) {
                                regPayValue = 0.0;
                                ovtPayValue = 0.0;
                            } else if (item.getOvtpay() == null && item.getRegpay() != null) {
                                regPayValue = Double.parseDouble(item.getRegpay());

                            } else if (item.getRegpay() == null && item.getOvtpay() != null) {
                                ovtPayValue = Double.parseDouble(item.getOvtpay());

                            } else {
                                ovtPayValue = Double.parseDouble(item.getOvtpay());
                                regPayValue = Double.parseDouble(item.getRegpay());
                            }
                            if (item.getReghours() == null && item.getOvthours() == null) {
                                regHoursValue = 0.0;
                                ovtHoursValue = 0.0;
                            } else if (item.getReghours() == null && item.getOvthours() != null) {
                                ovtHoursValue = Double.parseDouble(item.getOvthours());

                            } else if (item.getOvthours() == null && item.getReghours() != null) {
                                regHoursValue = Double.parseDouble(item.getReghours());

                            } else {
                                ovtHoursValue = Double.parseDouble(item.getOvthours());
                                regHoursValue = Double.parseDouble(item.getReghours());
                            }
                            //labor use case end
                            if (item.getRvc_desc() != null) {
                                if (item.getRvc_desc().equals("FOH")) {
                                    // FOH, BOH and Other cost and hours accumulate across the
                                    // holder's items before being stored.
                                    laborCostTotal += regPayValue + ovtPayValue;
                                    fohCost += regPayValue + ovtPayValue;
                                    fohHours += regHoursValue + ovtHoursValue;
                                    laborDataHolder.setFohLaborCost(fohCost);
                                    // Total Labor sales calculation
                                    totalHeaderLaborCost = totalHeaderLaborCost + (regPayValue + ovtPayValue);
                                    totalHeaderLaborHour = totalHeaderLaborHour + (regHoursValue + ovtHoursValue);
                                    regHoursTotal += regHoursValue;
                                    ovtHoursTotal += ovtHoursValue;
                                    laborDataHolder.setFohLaborHour(fohHours);
                                } else if (item.getRvc_desc().equals("BOH")) {
                                    laborCostTotal += regPayValue + ovtPayValue;
                                    bohCost += regPayValue + ovtPayValue;
                                    bohHours += regHoursValue + ovtHoursValue;
                                    laborDataHolder.setBohLaborCost(bohCost);
                                    // Total Labor sales calculation
                                    totalHeaderLaborCost = totalHeaderLaborCost + (regPayValue + ovtPayValue);
                                    totalHeaderLaborHour = totalHeaderLaborHour + (regHoursValue + ovtHoursValue);
                                    regHoursTotal += regHoursValue;
                                    ovtHoursTotal += ovtHoursValue;
                                    laborDataHolder.setBohLaborHour(bohHours);
                                } else {
                                    otherCost += regPayValue + ovtPayValue;
                                    otherHours += regHoursValue + ovtHoursValue;
                                    laborDataHolder.setOtherLaborCost(otherCost);
                                    laborCostTotal += regPayValue + ovtPayValue;
                                    // Total Labor sales calculation
                                    totalHeaderLaborCost = totalHeaderLaborCost + (regPayValue + ovtPayValue);
                                    totalHeaderLaborHour = totalHeaderLaborHour + (regHoursValue + ovtHoursValue);
                                    regHoursTotal += regHoursValue;
                                    ovtHoursTotal += ovtHoursValue;
                                    laborDataHolder.setOtherLaborHour(otherHours);
                                }
                            }

                            activeRegCount = activeRegCount + CurrencyHelper.isNull(item.getActive_reg_emp_cnt());
                            activeOvtCount = activeOvtCount + CurrencyHelper.isNull(item.getActive_ovt_emp_cnt());

                            laborDataHolder.setActiveOvtEmpCount(activeOvtCount);
                            laborDataHolder.setActiveRegEmpCount(activeRegCount);
                            laborDataHolder.setTotalLaborCost(laborCostTotal);
                            laborDataHolder.setTotalRegHour(regHoursTotal);
                            laborDataHolder.setTotalOvtHour(ovtHoursTotal);
                            laborDataHolder.setTotalLaborHour(regHoursTotal + ovtHoursTotal);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        //Remove if any bar item has labor cost as ZERO
        ArrayList<GroupRightNowLaborDataHolder> listLaborSetCopy = new ArrayList<GroupRightNowLaborDataHolder>(laborDataSet);

        if (listLaborSetCopy.size() != 0) {
            for (int posd = 0; posd < listLaborSetCopy.size(); posd++) {
                if (listLaborSetCopy.get(posd).getTotalLaborCost() == 0.0) {

                    laborDataSet.remove(listLaborSetCopy.get(posd));
                }

            }
        }
    }

    /**
     * Sets laborMaxTotal, the labor bar scale, from a sorted copy of laborDataSet; the parameter
     * hides the field of the same name. The closed header gives covers per labor hour of the first
     * holder, and the open header gives checks per labor hour of the first holder. The total
     * header gives the sum of the FOH, BOH and Other cost-to-sales ratios of the last holder. An
     * empty set or an unmatched header keeps the previous value.
     */
    private void getlaborMaxTotal(final String headerType) {
        ArrayList<GroupRightNowLaborDataHolder> listLaborSetCopy = new ArrayList<GroupRightNowLaborDataHolder>(laborDataSet);
        if (headerType.equals("covers")) {
            Collections.sort(listLaborSetCopy, new GroupRightNowLaborDataHolder("covers"));
            if (listLaborSetCopy.size() > 0) {
                laborMaxTotal = (int) listLaborSetCopy.get(0).getTotalCovers();
            }

        } else if (headerType.equals("checks")) {
            Collections.sort(listLaborSetCopy, new GroupRightNowLaborDataHolder("checks"));
            if (listLaborSetCopy.size() > 0) {
                laborMaxTotal = (int) listLaborSetCopy.get(0).getTotalChecks();
            }

        } else if (headerType.equals(mActivity.getResources().getString(R.string.header_closed_data))) {
            Collections.sort(listLaborSetCopy, new GroupRightNowLaborDataHolder(headerType));
            if (listLaborSetCopy.size() > 0) {
                laborMaxTotal = CurrencyHelper.isInfinityCheck(listLaborSetCopy.get(0).getTotalCovers() / listLaborSetCopy.get(0).getTotalLaborHour());
            }

        } else if (headerType.equals(mActivity.getResources().getString(R.string.header_open_data))) {
            Collections.sort(listLaborSetCopy, new GroupRightNowLaborDataHolder(headerType));
            if (listLaborSetCopy.size() > 0) {
                laborMaxTotal = CurrencyHelper.isInfinityCheck(listLaborSetCopy.get(0).getTotalChecks() / listLaborSetCopy.get(0).getTotalLaborHour());
            }

        } else if (headerType.equals(getResources().getString(R.string.header_total_data))) {
            Collections.sort(listLaborSetCopy, new GroupRightNowLaborDataHolder(headerType));
            if (listLaborSetCopy.size() > 0) {
                // Example: FOH 200, BOH 100 and Other 50 against sales of 1000 give 0.2 + 0.1 +
                // 0.05 = 0.35.
                laborMaxTotal = CurrencyHelper.isInfinityCheck(listLaborSetCopy.get(listLaborSetCopy.size() - 1).getFohLaborCost() / listLaborSetCopy.get(listLaborSetCopy.size() - 1).getTotalSales()) + CurrencyHelper.isInfinityCheck(listLaborSetCopy.get(listLaborSetCopy.size() - 1).getBohLaborCost() / listLaborSetCopy.get(listLaborSetCopy.size() - 1).getTotalSales())
                        + CurrencyHelper.isInfinityCheck(listLaborSetCopy.get(listLaborSetCopy.size() - 1).getOtherLaborCost() / listLaborSetCopy.get(listLaborSetCopy.size() - 1).getTotalSales());
            }

        }

    }


    /**
     * Method is used to fetch data for labour sales, same logic as calculateSales
     */
    private void calculateLaborSales() {
        // Sums sales, covers and checks per selected business into laborSalesMap, filtered by
        // revenue center, for the labor holders to read. It first sorts the shared item list in
        // place. The running-sum fields restart with each new business, so a business's sums are
        // right only when its items are adjacent after that sort. A null or empty item list leaves
        // the map empty.
        laborSalesMap.clear();
        if (AveroApplication.groupRightNowItemList.getGroupRightNowItems() == null || AveroApplication.groupRightNowItemList.getGroupRightNowItems().size() == 0) {
            return;
        }
        // The sort reorders AveroApplication's shared list, so every later loop over that list
        // sees the new order.
        Collections.sort(AveroApplication.groupRightNowItemList.getGroupRightNowItems(), new GroupRightNowItem());

        for (GroupRightNowItem item : AveroApplication.groupRightNowItemList.getGroupRightNowItems()) {
            if (GroupsUtils.isASelectedBusiness(selectedBusinesses, item.getBusiness_id())) {
                if (revenueCenter.contains("All") || (revenueCenter.contains(item.getRvc_desc()))) {

                    DataHolder dataHolder = laborSalesMap.get(item.getBusiness_id());
                    if (dataHolder == null) {
                        totalSelectedBussinessSales = 0.0;
                        totalSelectedBussinessChecks = 0.0;
                        totalSelectedBussinessCovers = 0.0;
                        totalCoversOpen = 0.0;
                        totalSalesOpen = 0.0;
                        totalChecksOpen = 0.0;
                        totalCoversClosed = 0.0;
                        totalSalesClosed = 0.0;
                        totalChecksClosed = 0.0;

                        dataHolder = new DataHolder();
                        dataHolder.title = item.getBusinessName();
                        dataHolder.uniqueId = item.getBusiness_id();
                        dataHolder.weatherTemp = item.getHitemp();
                        dataHolder.image_code = item.getSky_event_id();
                        laborSalesMap.put(item.getBusiness_id(), dataHolder);

                    }
                    // An open_flag of "1" counts as open; any other value counts as closed.
                    if (item.getOpen_flag().equals("1")) {
                        if (grossOrNet.equals(getString(R.string.net))) {
                            totalSalesOpen += AppUtilities.tryParseFloat(item.getNet());
                        } else {
                            totalSalesOpen += (double) AppUtilities.tryParseFloat(item.getGross());
                        }
                        totalCoversOpen += AppUtilities.tryParseFloat(item.getCvrs());
                        totalChecksOpen += AppUtilities.tryParseFloat(item.getChks());
                    } else {
                        if (grossOrNet.equals(getString(R.string.net))) {
                            totalSalesClosed += AppUtilities.tryParseFloat(item.getNet());
                        } else {
                            totalSalesClosed += (double) AppUtilities.tryParseFloat(item.getGross());
                        }

                        totalCoversClosed += AppUtilities.tryParseFloat(item.getCvrs());
                        totalChecksClosed += AppUtilities.tryParseFloat(item.getChks());
                    }


                    // Totals are rewritten after each item, so the holder carries the sums so far.
                    // Example: an open item with net 120 and a closed one with net 80 leave sales
                    // of 200.
                    totalSelectedBussinessSales = totalSalesOpen + totalSalesClosed;
                    totalSelectedBussinessChecks = totalChecksOpen + totalChecksClosed;
                    totalSelectedBussinessCovers = totalCoversOpen + totalCoversClosed;
                    dataHolder.totalSalectedBussinessSales = totalSelectedBussinessSales;
                    dataHolder.totalSalectedBussinessChecks = totalSelectedBussinessChecks;
                    dataHolder.totalSalectedBussinessCovers = totalSelectedBussinessCovers;


                }
            }
        }
    }

    // Calculates sales, covers and checks per selected attribute type
    private void calculateLaborSalesForSelectedAttribute() {
        // Works like calculateLaborSales but keyed by attribute type. Each holder gets the type's
        // display name, the attribute key as uniqueId and the type as attributeType. Unless all
        // businesses are selected, an item must belong to the type to count. The running sums
        // restart with each new type.
        laborSalesMap.clear();
        Log.d("inside-->", " calculateLaborSales()");
        // Attributes key values  eg: Business ID
        LinkedHashMap<String, LinkedHashSet<String>> attributesAndTypes = AveroApplication.user.getAttributesAndTypes().getAttributesAndTypeMap();
        LinkedHashMap<String, String> attributeTypeIdNameMap = AveroApplication.user.getAttributesAndTypes().getAttributeTypeIdNameMap();

        for (int i = 0; i < selectedAttributes.size(); i++) {
            Log.d("i", i + "");
            if (selectedAttributeTypes == null) {
                selectedAttributeTypes = new ArrayList<>();
            }
            String key = selectedAttributes.get(i);
            LinkedHashSet<String> keyValues = null;
            if (!selectedAttributeTypes.get(i).contains(getString(R.string.all))) {
                // Only the selected types are used
                keyValues = new LinkedHashSet<String>(selectedAttributeTypes.get(i));
            } else {
                // "All" is selected, so every type of the attribute is used
                keyValues = attributesAndTypes.get(key);
            }

            for (String typeValue : keyValues) {
                if (typeValue.equals(getString(R.string.all))) {
                    continue;
                }
                for (GroupRightNowItem item : AveroApplication.groupRightNowItemList.getGroupRightNowItems()) {
                    if (!GroupsUtils.isAllBusinessesSelected(selectedBusinesses) && !item.belongsToGroup(key, typeValue)) {
                        continue;
                    }
                    if (revenueCenter.contains("All") || (revenueCenter.contains(item.getRvc_desc()))) {
                        DataHolder dataHolder = laborSalesMap.get(typeValue);
                        if (dataHolder == null) {
                            totalSelectedBussinessSales = 0.0;
                            totalSelectedBussinessChecks = 0.0;
                            totalSelectedBussinessCovers = 0.0;
                            totalCoversOpen = 0.0;
                            totalSalesOpen = 0.0;
                            totalChecksOpen = 0.0;
                            totalCoversClosed = 0.0;
                            totalSalesClosed = 0.0;
                            totalChecksClosed = 0.0;

                            dataHolder = new DataHolder();
                            dataHolder.title = attributeTypeIdNameMap.get(typeValue);
                            dataHolder.uniqueId = key;
                            dataHolder.attributeType = typeValue;
                            dataHolder.weatherTemp = item.getHitemp();
                            dataHolder.image_code = item.getSky_event_id();
                            laborSalesMap.put(typeValue, dataHolder);
                        }
                        if (item.getOpen_flag().equals("1")) {
                            if (grossOrNet.equals(getString(R.string.net))) {
                                totalSalesOpen += AppUtilities.tryParseFloat(item.getNet());
                            } else {
                                totalSalesOpen += (double) AppUtilities.tryParseFloat(item.getGross());
                            }
                            totalCoversOpen += AppUtilities.tryParseFloat(item.getCvrs());
                            totalChecksOpen += AppUtilities.tryParseFloat(item.getChks());
                        } else {
                            if (grossOrNet.equals(getString(R.string.net))) {
                                totalSalesClosed += AppUtilities.tryParseFloat(item.getNet());
                            } else {
                                totalSalesClosed += (double) AppUtilities.tryParseFloat(item.getGross());
                            }

                            totalCoversClosed += AppUtilities.tryParseFloat(item.getCvrs());
                            totalChecksClosed += AppUtilities.tryParseFloat(item.getChks());
                        }


                        totalSelectedBussinessSales = totalSalesOpen + totalSalesClosed;
                        totalSelectedBussinessChecks = totalChecksOpen + totalChecksClosed;
                        totalSelectedBussinessCovers = totalCoversOpen + totalCoversClosed;
                        dataHolder.totalSalectedBussinessSales = totalSelectedBussinessSales;
                        dataHolder.totalSalectedBussinessChecks = totalSelectedBussinessChecks;
                        dataHolder.totalSalectedBussinessCovers = totalSelectedBussinessCovers;
                    }
                }
            }
        }
    }

    /**
     * Method is used to fetch data for sales
     */
    private void calculateRightNowSelectedBusinessSales() {
        // Builds the bars for a business subset. It clears dataSet and the header totals, lets
        // calculateSales refill them for the current metric, then removes zero-total bars and sets
        // maxTotal from the largest. With sortType LABOR, calculateSales creates holders but adds
        // no counts, so all of them are removed here.
        Log.d("inside-->", " calculateRightNowSelectedBusinessSales()");
        dataSet.clear();

        totalSelectedBussinessDataCount = 0;
        totalOpenCount = 0;
        totalClosedCount = 0;
        calculateSales(sortType);
        ArrayList<DataHolder> dataList = new ArrayList<DataHolder>(dataSet);
        Collections.sort(dataList);
        //Remove any bar item whose total is ZERO
        if (dataList.size() != 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).totalSelectedBussinessDataCount == 0) {
                    dataSet.remove(dataList.get(i));
                }

            }
            // dataList is sorted largest first and still holds the removed entries, so index 0 is
            // the largest total.
            maxTotal = (int) dataList.get(0).totalSelectedBussinessDataCount;
        }
    }

    /**
     * Method is used to fetch data for sales
     */
    private void calculatePerGroupsRightNowSales() {
        // Builds one bar per selected attribute type. Each matching item's open or closed value
        // for the current metric goes into the type's holder and into the header totals.
        // laborSalesMap doubles as the lookup map, keyed by type, and is left filled for the labor
        // calculation. keyPos stores the attribute index for the tap transition. An empty item
        // list returns early, before pruning, and leaves maxTotal as it was.
        laborSalesMap.clear();
        Log.d("inside-->", " calculatePerGroupsRightNowSales()");
        dataSet.clear();
        totalSelectedBussinessDataCount = 0;
        totalOpenCount = 0;
        totalClosedCount = 0;
        HashMap<String, DataHolder> paramDataMap = new HashMap<String, DataHolder>();
        // Attributes key values  eg: Business ID
        LinkedHashMap<String, LinkedHashSet<String>> attributesAndTypes = AveroApplication.user.getAttributesAndTypes().getAttributesAndTypeMap();
        LinkedHashMap<String, String> attributeTypeIdNameMap = AveroApplication.user.getAttributesAndTypes().getAttributeTypeIdNameMap();

        for (int i = 0; i < selectedAttributes.size(); i++) {
            Log.d("i", i + "");
            if (selectedAttributeTypes == null) {
                selectedAttributeTypes = new ArrayList<>();
            }
            String key = selectedAttributes.get(i);
            LinkedHashSet<String> keyValues = null;
            if (!selectedAttributeTypes.get(i).contains(getString(R.string.all))) {
                // Only the selected types are used
                keyValues = new LinkedHashSet<String>(selectedAttributeTypes.get(i));
            } else {
                // "All" is selected, so every type of the attribute is used
                keyValues = attributesAndTypes.get(key);
            }

            for (String typeValue : keyValues) {
                if (typeValue.equals(getString(R.string.all))) {
                    continue;
                }
                if (AveroApplication.groupRightNowItemList.getGroupRightNowItems() == null || AveroApplication.groupRightNowItemList.getGroupRightNowItems().size() == 0) {
                    return;
                }
                for (GroupRightNowItem item : AveroApplication.groupRightNowItemList.getGroupRightNowItems()) {
                    // Unless all businesses are selected, an item counts only for the types it
                    // belongs to.
                    if (!GroupsUtils.isAllBusinessesSelected(selectedBusinesses) && !item.belongsToGroup(key, typeValue)) {
                        continue;
                    }
                    if (revenueCenter.contains("All") || (revenueCenter.contains(item.getRvc_desc()))) {
                        // The lookup is by type value, so the same type chosen under two attribute
                        // keys shares one bar.
                        DataHolder dataHolder = laborSalesMap.get(typeValue);
                        if (dataHolder == null) {
                            dataHolder = new DataHolder();
                            dataHolder.title = attributeTypeIdNameMap.get(typeValue);
                            dataHolder.uniqueId = key;
                            dataHolder.attributeType = typeValue;
                            dataHolder.keyPos = i;
                            laborSalesMap.put(typeValue, dataHolder);
                            dataSet.add(dataHolder);
                        }

                        // LABOR has no case here, so in labor mode holders are created but receive
                        // no counts.
                        switch (sortType) {
                            case PERCENTAGE:
                                if (item.getOpen_flag().equals("1")) {
                                    if (grossOrNet.equals(getString(R.string.net))) {
                                        dataHolder.totalOpenCount = dataHolder.totalOpenCount + AppUtilities.tryParseFloat(item.getNet());
                                        totalOpenCount = totalOpenCount + AppUtilities.tryParseFloat(item.getNet());
                                    } else {
                                        dataHolder.totalOpenCount = dataHolder.totalOpenCount + AppUtilities.tryParseFloat(item.getGross());
                                        totalOpenCount = totalOpenCount + AppUtilities.tryParseFloat(item.getGross());
                                    }

                                } else {
                                    if (grossOrNet.equals(getString(R.string.net))) {
                                        dataHolder.totalClosedCount = dataHolder.totalClosedCount + AppUtilities.tryParseFloat(item.getNet());
                                        totalClosedCount = totalClosedCount + AppUtilities.tryParseFloat(item.getNet());
                                    } else {
                                        dataHolder.totalClosedCount = dataHolder.totalClosedCount + AppUtilities.tryParseFloat(item.getGross());
                                        totalClosedCount = totalClosedCount + AppUtilities.tryParseFloat(item.getGross());
                                    }
                                }
                                break;
                            case CURRENCY:
                                if (item.getOpen_flag().equals("1")) {
                                    dataHolder.totalOpenCount = dataHolder.totalOpenCount + AppUtilities.tryParseFloat(item.getCvrs());
                                    totalOpenCount = totalOpenCount + AppUtilities.tryParseFloat(item.getCvrs());
                                } else {
                                    dataHolder.totalClosedCount = dataHolder.totalClosedCount + AppUtilities.tryParseFloat(item.getCvrs());
                                    totalClosedCount = totalClosedCount + AppUtilities.tryParseFloat(item.getCvrs());
                                }
                                break;
                            case ALPHABETICAL:
                                if (item.getOpen_flag().equals("1")) {
                                    dataHolder.totalOpenCount = dataHolder.totalOpenCount + AppUtilities.tryParseFloat(item.getChks());
                                    totalOpenCount = totalOpenCount + AppUtilities.tryParseFloat(item.getChks());
                                } else {
                                    dataHolder.totalClosedCount = dataHolder.totalClosedCount + AppUtilities.tryParseFloat(item.getChks());
                                    totalClosedCount = totalClosedCount + AppUtilities.tryParseFloat(item.getChks());
                                }
                                break;

                        }
                        // The bar total is open plus closed after each item.
                        dataHolder.totalSelectedBussinessDataCount = dataHolder.totalOpenCount + dataHolder.totalClosedCount;
                    }
                }
            }
        }
        //Remove any bar item whose total is ZERO
        ArrayList<DataHolder> dataList = new ArrayList<DataHolder>(dataSet);
        Collections.sort(dataList);
        if (dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).totalSelectedBussinessDataCount == 0) {
                    dataSet.remove(dataList.get(i));
                }

            }
            maxTotal = (int) dataList.get(0).totalSelectedBussinessDataCount;
        } else
            maxTotal = 0;
    }

    /**
     * Method is used to fetch data for type
     */
    void calculatePerGroupsRightNowBusinessSales() {
        // Builds one bar per business among the items of the selected types, keyed by business id
        // in laborSalesMap and summed for the current metric. Header totals restart for each
        // attribute key, so after the loop they hold the figures of the last key, and
        // totalDataCount is set from them. Zero-total bars are pruned and maxTotal is updated
        // after each key.
        dataSet.clear();
        laborSalesMap.clear();
        totalSelectedBussinessDataCount = 0;
        totalOpenCount = 0;
        totalClosedCount = 0;
        HashMap<String, DataHolder> paramDataMap = new HashMap<String, DataHolder>();
        // Attributes key values  eg: Business ID
        LinkedHashMap<String, LinkedHashSet<String>> attributesAndTypes = AveroApplication.user.getAttributesAndTypes().getAttributesAndTypeMap();
        LinkedHashMap<String, String> attributeTypeIdNameMap = AveroApplication.user.getAttributesAndTypes().getAttributeTypeIdNameMap();

        for (int i = 0; i < selectedAttributes.size(); i++) {
            String key = selectedAttributes.get(i);
            LinkedHashSet<String> keyValues = null;
            if (!selectedAttributeTypes.get(i).contains(getString(R.string.all))) {
                // Only the selected types are used
                keyValues = new LinkedHashSet<String>(selectedAttributeTypes.get(i));
            } else {
                // "All" is selected, so every type of the attribute is used
                keyValues = attributesAndTypes.get(key);
            }

            totalSelectedBussinessDataCount = 0;
            totalOpenCount = 0;
            totalClosedCount = 0;
            for (String typeValue : keyValues) {
                if (typeValue.equals(getString(R.string.all))) {
                    continue;
                }
                for (GroupRightNowItem item : AveroApplication.groupRightNowItemList.getGroupRightNowItems()) {
                    if (!GroupsUtils.isAllBusinessesSelected(selectedBusinesses) && !item.belongsToGroup(key, typeValue)) {
                        continue;
                    }
                    if (revenueCenter.contains("All") || (revenueCenter.contains(item.getRvc_desc()))) {

                        // Keyed by business id, so a business matched under several types or keys
                        // shares one bar.
                        DataHolder dataHolder = laborSalesMap.get(item.getBusiness_id());
                        if (dataHolder == null) {
                            dataHolder = new DataHolder();
                            dataHolder.title = item.getBusinessName();
                            dataHolder.uniqueId = item.getBusiness_id();
                            dataHolder.weatherTemp = item.getHitemp();
                            dataHolder.image_code = item.getSky_event_id();
                            laborSalesMap.put(item.getBusiness_id(), dataHolder);
                            dataSet.add(dataHolder);
                        }
                        switch (sortType) {
                            case PERCENTAGE:
                                if (item.getOpen_flag().equals("1")) {
                                    if (grossOrNet.equals(getString(R.string.net))) {
                                        dataHolder.totalOpenCount = dataHolder.totalOpenCount + AppUtilities.tryParseFloat(item.getNet());
                                        totalOpenCount = totalOpenCount + AppUtilities.tryParseFloat(item.getNet());
                                    } else {
                                        dataHolder.totalOpenCount = dataHolder.totalOpenCount + AppUtilities.tryParseFloat(item.getGross());
                                        totalOpenCount = totalOpenCount + AppUtilities.tryParseFloat(item.getGross());
                                    }

                                } else {
                                    if (grossOrNet.equals(getString(R.string.net))) {
                                        dataHolder.totalClosedCount = dataHolder.totalClosedCount + AppUtilities.tryParseFloat(item.getNet());
                                        totalClosedCount = totalClosedCount + AppUtilities.tryParseFloat(item.getNet());
                                    } else {
                                        dataHolder.totalClosedCount = dataHolder.totalClosedCount + AppUtilities.tryParseFloat(item.getGross());
                                        totalClosedCount = totalClosedCount + AppUtilities.tryParseFloat(item.getGross());
                                    }
                                }
                                break;
                            case CURRENCY:
                                if (item.getOpen_flag().equals("1")) {
                                    dataHolder.totalOpenCount = dataHolder.totalOpenCount + AppUtilities.tryParseFloat(item.getCvrs());
                                    totalOpenCount = totalOpenCount + AppUtilities.tryParseFloat(item.getCvrs());
                                } else {
                                    dataHolder.totalClosedCount = dataHolder.totalClosedCount + AppUtilities.tryParseFloat(item.getCvrs());
                                    totalClosedCount = totalClosedCount + AppUtilities.tryParseFloat(item.getCvrs());
                                }
                                break;
                            case ALPHABETICAL:
                                if (item.getOpen_flag().equals("1")) {
                                    dataHolder.totalOpenCount = dataHolder.totalOpenCount + AppUtilities.tryParseFloat(item.getChks());
                                    totalOpenCount = totalOpenCount + AppUtilities.tryParseFloat(item.getChks());
                                } else {
                                    dataHolder.totalClosedCount = dataHolder.totalClosedCount + AppUtilities.tryParseFloat(item.getChks());
                                    totalClosedCount = totalClosedCount + AppUtilities.tryParseFloat(item.getChks());
                                }
                                break;

                        }
                        dataHolder.totalSelectedBussinessDataCount = dataHolder.totalOpenCount + dataHolder.totalClosedCount;
                    }
                }
            }
            //Remove any bar item whose total is ZERO
            ArrayList<DataHolder> dataList = new ArrayList<DataHolder>(dataSet);
            Collections.sort(dataList);
            for (int j = 0; j < dataList.size(); j++) {
                if (dataList.get(j).totalSelectedBussinessDataCount == 0) {
                    dataSet.remove(dataList.get(j));
                }

            }
            if (dataList.size() != 0) {
                maxTotal = (int) dataList.get(0).totalSelectedBussinessDataCount;
            }
            totalDataCount = totalClosedCount + totalOpenCount;
        }
    }


    /**
     * Class is based on graph, every item is a item for graph or bar
     */
    private class DataHolder implements Comparable {
        /**
         * One bar of the sales graph, filled by the calculation methods. totalOpenCount and
         * totalClosedCount carry the current metric, and the totalSalected* fields carry labor
         * sales, covers and checks. keyPos and attributeType describe the group for the tap
         * transition. equals and hashCode cover the names, ids, float totals and keyPos, but not
         * weather or the totalSalected* fields.
         */
        String title;
        String uniqueId;
        String attributeType;
        float totalDataCount;
        float totalOpenCount;
        float totalClosedCount;
        float totalSelectedBussinessDataCount;
        double totalSalectedBussinessSales;
        double totalSalectedBussinessCovers;
        double totalSalectedBussinessChecks;
        int keyPos = 0;
        String weatherTemp;
        String image_code;

        private DataHolder() {
        }

        @Override
        public String toString() {
            return "DataHolder{" +
                    "title='" + title + '\'' +
                    ", uniqueId='" + uniqueId + '\'' +
                    ", attributeType='" + attributeType + '\'' +
                    ", totalDataCount=" + totalDataCount +
                    ", totalOpenCount=" + totalOpenCount +
                    ", totalClosedCount=" + totalClosedCount +
                    ", totalSelectedBussinessDataCount=" + totalSelectedBussinessDataCount +
                    ", keyPos=" + keyPos +
                    ", weatherTemp='" + weatherTemp + '\'' +
                    ", image_desc='" + image_code + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;
            DataHolder that = (DataHolder) o;
            if (keyPos != that.keyPos) return false;
            if (Float.compare(that.totalClosedCount, totalClosedCount) != 0) return false;
            if (Float.compare(that.totalDataCount, totalDataCount) != 0) return false;
            if (Float.compare(that.totalOpenCount, totalOpenCount) != 0) return false;
            if (Float.compare(that.totalSelectedBussinessDataCount, totalSelectedBussinessDataCount) != 0)
                return false;
            if (attributeType != null ? !attributeType.equals(that.attributeType) : that.attributeType != null)
                return false;
            if (title != null ? !title.equals(that.title) : that.title != null) return false;
            if (uniqueId != null ? !uniqueId.equals(that.uniqueId) : that.uniqueId != null)
                return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Uses the same fields as equals, so two holders with equal names, ids, totals and
            // keyPos count as one entry in a hash set.
            int result = title != null ? title.hashCode() : 0;
            result = 31 * result + (uniqueId != null ? uniqueId.hashCode() : 0);
            result = 31 * result + (attributeType != null ? attributeType.hashCode() : 0);
            result = 31 * result + (totalDataCount != +0.0f ? Float.floatToIntBits(totalDataCount) : 0);
            result = 31 * result + (totalOpenCount != +0.0f ? Float.floatToIntBits(totalOpenCount) : 0);
            result = 31 * result + (totalClosedCount != +0.0f ? Float.floatToIntBits(totalClosedCount) : 0);
            result = 31 * result + (totalSelectedBussinessDataCount != +0.0f ? Float.floatToIntBits(totalSelectedBussinessDataCount) : 0);
            result = 31 * result + keyPos;
            return result;
        }

        /**
         * Example: this total 500 and another 300 give Float.compare(300, 500) = -1, so 500 sorts
         * first.
         */
        @Override
        public int compareTo(Object another) {

            // Descending by total. The floats are compared directly, so totals less than 1 apart
            // are still ordered.
            return Float.compare(((DataHolder) another).totalSelectedBussinessDataCount, totalSelectedBussinessDataCount);
        }
    }

    /**
     * Returns 0.0 when laborSalesMap has no entry for the key. The key is a business id or a type
     * value, depending on which calculation filled the map. The covers and checks helpers below
     * work the same way.
     */
    private double getSalesForSelectedBussiness(String businessId) {
        if (laborSalesMap.get(businessId) == null) {
            return 0.0;
        }
        return laborSalesMap.get(businessId).totalSalectedBussinessSales;
    }

    private double getCoversForSelectedBussiness(String businessId) {
        if (laborSalesMap.get(businessId) == null) {
            return 0.0;
        }
        return laborSalesMap.get(businessId).totalSalectedBussinessCovers;
    }

    private double getChecksForSelectedBussiness(String businessId) {
        if (laborSalesMap.get(businessId) == null) {
            return 0.0;
        }
        return laborSalesMap.get(businessId).totalSalectedBussinessChecks;
    }

    /**
     * Method will calculate the width available for the labor graph bars
     */
    private void calculateGraphScaleAndWidth() {
        // Labor bar width is the container width minus the right margin, then 75% of that using
        // integer division. A 1080-pixel container with an 80-pixel margin gives 1000, then 1000 -
        // 250 = 750. The container must be laid out, since its width is 0 before layout.
        int maxLeftMargin = (int) getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);
        int availableWidth = vGraphContainer.getWidth() - maxLeftMargin;
        laborGraphWidth = availableWidth - availableWidth / 4;// 75% of the available width
    }

    /**
     * View tree observer will listen and initiate the width changed event or if the dom changed
     */
    private void setViewTreeObserver() {
        // The listener stays attached and runs on every layout pass. Until data exists, each pass
        // only toggles the no-data views. The first pass with data computes the labor width and
        // builds the list, and created stops later passes from repeating it.
        Log.d(TAG, "inside-->setViewTreeObserver");
        created = false;
        vGraphContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if (created == false && isDataPresent()) {
                    calculateGraphScaleAndWidth();

                    initListView();
                    created = true;
                }
            }
        });
    }


    /**
     * The first list fill is the same full rebuild used for refreshes and sort changes.
     */
    private void initListView() {
        sortListAndSetButtonState();
    }

    /**
     * Narrows the saved attribute choice to one type. It removes the key and type-set preferences
     * of every attribute index (SharedPreferences treats a null value as removal), then saves the
     * key and a one-element type set at attributeKeyPos. With position 1, key K and type T, only
     * chooseAttribute1 = K and chooseAttributeType1 = {T} remain. commit writes synchronously
     * before returning.
     */
    private void setSelectedAttributeForBusinessModeTransition(int attributeKeyPos, String key, String typeValue) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPref.edit();
        for (int i = 0; i < AveroApplication.attributeKeys.size(); i++) {
            editor.putString("chooseAttribute" + i, null);
            editor.putStringSet("chooseAttributeType" + i, null);
        }
        editor.putString("chooseAttribute" + attributeKeyPos, key);
        HashSet<String> values = new HashSet<>();
        values.add(typeValue);
        editor.putStringSet("chooseAttributeType" + attributeKeyPos, values);
        editor.commit();
    }

    /**
     * Method to check if all three data total, open and closed is 0 then hide the
     * list view and show "No data present in graph"
     *
     * @return
     */
    boolean isDataPresent() {
        // Returns true when any of the three totals is above zero. As a side effect, it shows
        // either the no-data text or the list.
        if (totalDataCount <= 0 && totalClosedCount <= 0 && totalOpenCount <= 0) {
            tvWholeGraphNoData.setVisibility(View.VISIBLE);
            lvGraphList.setVisibility(View.INVISIBLE);
            return false;
        }
        tvWholeGraphNoData.setVisibility(View.GONE);
        lvGraphList.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Largest open sum first: 300 comes before 200. Equal sums compare as 0 and keep their order,
     * since Collections.sort is stable.
     */
    private class OpenDataComparator implements Comparator<DataHolder> {

        @Override
        public int compare(DataHolder lhs, DataHolder rhs) {
            if (lhs.totalOpenCount < rhs.totalOpenCount) {
                return 1;
            } else if (lhs.totalOpenCount > rhs.totalOpenCount) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Same ordering, applied to the closed sums.
     */
    private class ClosedDataComparator implements Comparator<DataHolder> {

        @Override
        public int compare(DataHolder lhs, DataHolder rhs) {
            if (lhs.totalClosedCount < rhs.totalClosedCount) {
                return 1;
            } else if (lhs.totalClosedCount > rhs.totalClosedCount) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Runs after every fetch; the title and last-change time update even on failure. Answers for
     * other tags are ignored apart from those two steps. On success it restarts the countdown,
     * stops the swipe spinner, remembers the header for the next onCreateView and rebuilds the
     * list. On failure it shows the no-data text.
     */
    @Override
    public void operationCompleted(String tag, boolean flag) {
        setTitle();
        Calendar cal = Calendar.getInstance();
        String currentDateAndTime = AnchorDateHelper.getDateFormatInTwelveHr(cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE));
        PreferenceHelper.getInstance().setLastChange(currentDateAndTime);

        if (tag.equals(GroupRightNowFragment.class.getName()) && flag == true) {
            if (timer != null) {
                timer.cancel();
            }
            setCountDownTimer();
            swipeLayout.setRefreshing(false);
            afterRefreshHeaderType = headerType;
            sortListAndSetButtonState();
            isDataPresent();

        } else if (tag.equals(GroupRightNowFragment.class.getName()) && flag == false) {
            tvWholeGraphNoData.setVisibility(View.VISIBLE);
            lvGraphList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Comparator class to sort the objects using cost values
     */
    private class LaborCostDataComparator implements Comparator<GroupRightNowLaborDataHolder> {
        /**
         * Lowest labor cost over sales comes first: 300 over 1000 (0.3) precedes 500 over 1000
         * (0.5). Zero sales gives infinity, or NaN when cost is also zero. NaN is neither less nor
         * greater than any value, so it compares equal to everything.
         */
        @Override
        public int compare(GroupRightNowLaborDataHolder d1, GroupRightNowLaborDataHolder d2) {

            double valueD1 = d1.getTotalLaborCost() / d1.getTotalSales();
            double valueD2 = d2.getTotalLaborCost() / d2.getTotalSales();

            if (valueD1 < valueD2) {
                return -1;
            } else if (valueD1 > valueD2) {
                return 1;
            }
            return 0;
        }

    }

    /**
     * Handles a tap in business mode. It saves the tapped business id as "chooseBusiness", raises
     * the static flag, opens RightNowActivity with no animation and finishes the current activity.
     */
    private void setIntentValues(DataHolder dataHolder) {
        Log.d(TAG, "setIntentValues");
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        sharedPref.edit().putString("chooseBusiness", dataHolder.uniqueId).commit();
        Intent intent = new Intent(getActivity(), RightNowActivity.class);
        isGroupRightNowIsClicked=true;
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
        getActivity().finish();
    }

    /**
     * Handles a tap in groups mode. It backs up preferences, marks the detail screen, narrows the
     * saved attribute to the tapped type and asks the activity to redraw its graphs.
     */
    private void setSelectedTransitionValues(DataHolder dataHolder) {
        Log.d(TAG, "setIntentValues");
        GroupsActivity groupsActivity = ((GroupsActivity) getActivity());
        GroupsActivity.backupPreferences();
        GroupsActivity.isDetailScreen=true;
        setSelectedAttributeForBusinessModeTransition(dataHolder.keyPos, dataHolder.uniqueId, dataHolder.attributeType);

        groupsActivity.updateGraphs();
    }

    /**
     * Fills dataSet and bussinessIdSet with one holder per selected business that passes the
     * revenue-center filter. Each item's open or closed value for the metric is added to both the
     * holder and the header totals. It keeps its own lookup map, so laborSalesMap is untouched;
     * callers clear dataSet and the totals first.
     */
    private void calculateSales(GroupsActivity.Sort sortType) {
        Log.d(TAG, "calculateSales");
        List<GroupRightNowItem> groupRightNowItems = AveroApplication.groupRightNowItemList.getGroupRightNowItems();
        bussinessIdSet.clear();//for refresh
        HashMap<String, DataHolder> map = new HashMap<String, DataHolder>();
        for (GroupRightNowItem item : groupRightNowItems) {
            if (GroupsUtils.isASelectedBusiness(selectedBusinesses, item.getBusiness_id())) {
                if (revenueCenter.contains("All") || (revenueCenter.contains(item.getRvc_desc()))) {
                    if (revenueCenter.contains("All") || (revenueCenter.contains(item.getRvc_desc()))) {
                        DataHolder dataHolder = map.get(item.getBusiness_id());
                        if (dataHolder == null) {
                            dataHolder = new DataHolder();
                            dataHolder.title = item.getBusinessName();
                            bussinessIdSet.add(item.getBusiness_id());
                            dataHolder.uniqueId = item.getBusiness_id();
                            dataHolder.weatherTemp = item.getHitemp();
                            dataHolder.image_code = item.getSky_event_id();
                            map.put(item.getBusiness_id(), dataHolder);
                            dataSet.add(dataHolder);
                        }
                        switch (sortType) {
                            case PERCENTAGE:
                                if (item.getOpen_flag().equals("1")) {
                                    if (grossOrNet.equals(getString(R.string.net))) {
                                        dataHolder.totalOpenCount = dataHolder.totalOpenCount + AppUtilities.tryParseFloat(item.getNet());
                                        totalOpenCount = totalOpenCount + AppUtilities.tryParseFloat(item.getNet());
                                    } else {
                                        dataHolder.totalOpenCount = dataHolder.totalOpenCount + AppUtilities.tryParseFloat(item.getGross());
                                        totalOpenCount = totalOpenCount + AppUtilities.tryParseFloat(item.getGross());
                                    }

                                } else {
                                    if (grossOrNet.equals(getString(R.string.net))) {
                                        dataHolder.totalClosedCount = dataHolder.totalClosedCount + AppUtilities.tryParseFloat(item.getNet());
                                        totalClosedCount = totalClosedCount + AppUtilities.tryParseFloat(item.getNet());
                                    } else {
                                        dataHolder.totalClosedCount = dataHolder.totalClosedCount + AppUtilities.tryParseFloat(item.getGross());
                                        totalClosedCount = totalClosedCount + AppUtilities.tryParseFloat(item.getGross());
                                    }
                                }
                                break;
                            case CURRENCY:
                                if (item.getOpen_flag().equals("1")) {
                                    dataHolder.totalOpenCount = dataHolder.totalOpenCount + AppUtilities.tryParseFloat(item.getCvrs());
                                    totalOpenCount = totalOpenCount + AppUtilities.tryParseFloat(item.getCvrs());
                                } else {
                                    dataHolder.totalClosedCount = dataHolder.totalClosedCount + AppUtilities.tryParseFloat(item.getCvrs());
                                    totalClosedCount = totalClosedCount + AppUtilities.tryParseFloat(item.getCvrs());
                                }
                                break;
                            case ALPHABETICAL:
                                if (item.getOpen_flag().equals("1")) {
                                    dataHolder.totalOpenCount = dataHolder.totalOpenCount + AppUtilities.tryParseFloat(item.getChks());
                                    totalOpenCount = totalOpenCount + AppUtilities.tryParseFloat(item.getChks());
                                } else {
                                    dataHolder.totalClosedCount = dataHolder.totalClosedCount + AppUtilities.tryParseFloat(item.getChks());
                                    totalClosedCount = totalClosedCount + AppUtilities.tryParseFloat(item.getChks());
                                }
                                break;

                        }
                        dataHolder.totalSelectedBussinessDataCount = dataHolder.totalOpenCount + dataHolder.totalClosedCount;
                    }
                }
            }
        }
    }

    /**
     * ListAdapter for the graph list view
     */
    private class RightNowGraphListAdapter extends ArrayAdapter {
        /**
         * Adapter for the sales graph. getCount comes from dataList, while the id list only backs
         * the ArrayAdapter. Each row is inflated fresh without reusing convertView, and shows the
         * title, the weather, open and closed bars scaled by maxTotal, and a labor bar for labor
         * users.
         */
        List<DataHolder> dataList = new ArrayList<DataHolder>();
        List<String> bussinessIdList = new ArrayList<String>();
        GroupRightNowLaborDataHolder laborDataHolder;
        boolean isLaborGraphVisible = false;

        public RightNowGraphListAdapter(Context context, int resource, ArrayList<String> bussinessIdList, ArrayList<DataHolder> dataList) {
            super(context, resource, bussinessIdList);
            this.dataList = dataList;
            this.bussinessIdList = bussinessIdList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DataHolder dataHolder = null;
            // The FOH, BOH and Other tooltip fields are shared by all rows, so they are cleared at
            // the start of each row. The open and closed values are set below for rows that have a
            // DataHolder.
            tooltipFoh = tooltipOther = tooltipBoh = 0.0;
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.right_now_groups_graph_bar, null);
            final TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            final ImageView ivWeather = (ImageView) convertView.findViewById(R.id.iv_weather);
            final TextView tvBody2 = (TextView) convertView.findViewById(R.id.tv_bar_info_2);
            final TextView tvBody1 = (TextView) convertView.findViewById(R.id.tv_body);
            String currency = null;
            if (selectedCurrency.equals("None")) {
                currency = AveroApplication.user.getBusinessById(dataHolder.uniqueId).getCurrency();
            } else {
                currency = selectedCurrency;
            }
            final GrayBlueHorizontalBarView cvBlueGrayHorizontalBarViewSales = (GrayBlueHorizontalBarView) convertView.findViewById(R.id.cv_blue_gray_horizontal_bar_view);
            int maxLeftMargin = (int) getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);
            // Same 75% rule as calculateGraphScaleAndWidth, recomputed per row from the
            // container's current width.
            graphWidth = vGraphContainer.getWidth() - maxLeftMargin;
            graphWidth = graphWidth - graphWidth / 4;// 75% of the available width

            // When there is no DataHolder for the position, dataHolder stays null and the labor
            // part below falls back to laborDataList by position.
            if (dataList.size() > position) {
                dataHolder = dataList.get(position);
                if (dataHolder != null) {
                    final YellowHorizontalBarView vwLaborHorizontalBar = (YellowHorizontalBarView) convertView.findViewById(R.id.labor_horizontal_bar);
                    // Weather is shown only when both the icon code and the temperature are
                    // present; the code is mapped to a drawable through Weather.weatherCode.
                    if (dataHolder.image_code != null && dataHolder.weatherTemp != null) {
                        tvBody2.setVisibility(View.VISIBLE);
                        ivWeather.setVisibility(View.VISIBLE);
                        tvBody2.setText(String.valueOf(dataHolder.weatherTemp));
                        ivWeather.setImageResource(Weather.weatherCode.get(dataHolder.image_code));

                    } else {

                        tvBody2.setVisibility(View.GONE);
                        ivWeather.setVisibility(View.GONE);
                    }


                    final DataHolder finalDataHolder = dataHolder;
                    tvTitle.setText(dataHolder.title);
                    // In groups mode a tap narrows the graph to that type; otherwise it opens the
                    // right-now screen for that business.
                    if (inGroupsMode) {
                        cvBlueGrayHorizontalBarViewSales.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                setSelectedTransitionValues(finalDataHolder);
                            }
                        });
                    } else {
                        cvBlueGrayHorizontalBarViewSales.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                setIntentValues(finalDataHolder);
                            }
                        });
                    }


                    // The flags choose what the row shows. With open 300 and closed 200, the total
                    // header shows 500 with both parts, open shows 300 with no closed part, and
                    // closed shows 200 with no open part. Sales appear as currency; covers and
                    // checks appear as whole numbers.
                    if (openFlag == true && closedFlag == true) {
                        if (sortType == GroupsActivity.Sort.PERCENTAGE) {
                            tvBody1.setText(CurrencyHelper.formatNumberWithCurrencySymbol(currency, (float) CurrencyHelper.convertCurrencyValue(actualCurrency, currency, dataHolder.totalSelectedBussinessDataCount), 2, 2));
                        } else {
                            tvBody1.setText("" + (int) dataHolder.totalSelectedBussinessDataCount);
                        }


                        tooltipClosed = dataHolder.totalClosedCount;
                        tooltipOpen = dataHolder.totalOpenCount;
                    } else if (openFlag == true && closedFlag == false) {

                        if (sortType == GroupsActivity.Sort.PERCENTAGE) {
                            tvBody1.setText(CurrencyHelper.formatNumberWithCurrencySymbol(currency, (float) CurrencyHelper.convertCurrencyValue(actualCurrency, currency, dataHolder.totalOpenCount), 2, 2));
                        } else {
                            tvBody1.setText("" + (int) dataHolder.totalOpenCount);
                        }


                        tooltipClosed = 0;
                        tooltipOpen = dataHolder.totalOpenCount;

                    } else if (closedFlag == true && openFlag == false) {

                        if (sortType == GroupsActivity.Sort.PERCENTAGE) {
                            tvBody1.setText(CurrencyHelper.formatNumberWithCurrencySymbol(currency, (float) CurrencyHelper.convertCurrencyValue(actualCurrency, currency, dataHolder.totalClosedCount), 2, 2));
                        } else {
                            tvBody1.setText("" + (int) dataHolder.totalClosedCount);
                        }

                        tooltipClosed = dataHolder.totalClosedCount;
                        tooltipOpen = 0;

                    }
                    // Widths are proportional to maxTotal. With graphWidth 750 and maxTotal 1000,
                    // open 300 gives 225 pixels and closed 200 gives 150.
                    int pxvalueBlue = (int) CurrencyHelper.isInfinityCheck(graphWidth * tooltipOpen / maxTotal);
                    cvBlueGrayHorizontalBarViewSales.setBlueWidth(pxvalueBlue);
                    int pxvalueGray = (int) CurrencyHelper.isInfinityCheck(graphWidth * tooltipClosed / maxTotal);
                    cvBlueGrayHorizontalBarViewSales.setGrayWidth(pxvalueGray);
                    cvBlueGrayHorizontalBarViewSales.animateBar();
                }
            }
            final YellowHorizontalBarView vwLaborHorizontalBar = (YellowHorizontalBarView) convertView.findViewById(R.id.labor_horizontal_bar);
            final TextView tvBodyLabour = (TextView) convertView.findViewById(R.id.tv_body_labour);
            // The labor holder is looked up with the same key the labor calculation used: business
            // id for a subset or for per-business bars, attribute type in groups mode.
            if (AveroApplication.user.isLaborContainsInRoles()) {
                vwLaborHorizontalBar.setVisibility(View.VISIBLE);
                if (dataHolder != null) {
                    if (GroupsUtils.areSomeBusinessesSelected(selectedBusinesses)) {
                        laborDataHolder = laborItemMap.get(dataHolder.uniqueId);
                    } else if (inGroupsMode) {
                        laborDataHolder = laborItemMap.get(dataHolder.attributeType);
                    } else {
                        laborDataHolder = laborItemMap.get(dataHolder.uniqueId);
                    }

                } else {
                    if (laborDataList.size() > position) {
                        laborDataHolder = laborDataList.get(position);
                    }
                }
                if (laborDataHolder != null) {
                    // For a labor-only row, the sales bar is zeroed and the title and weather come
                    // from the labor holder.
                    if (dataHolder == null) {
                        cvBlueGrayHorizontalBarViewSales.setGrayWidth(0);
                        cvBlueGrayHorizontalBarViewSales.setBlueWidth(0);

                        if (laborDataHolder.getImage_code() != null && laborDataHolder.getWeatherTemp() != null) {
                            tvBody2.setVisibility(View.VISIBLE);
                            ivWeather.setVisibility(View.VISIBLE);
                            tvBody2.setText(String.valueOf(laborDataHolder.getWeatherTemp()));
                            ivWeather.setImageResource(Weather.weatherCode.get(laborDataHolder.getImage_code()));

                        } else {

                            tvBody2.setVisibility(View.GONE);
                            ivWeather.setVisibility(View.GONE);
                        }


                        tvTitle.setText(laborDataHolder.getBussinessTitle());
                        if (sortType == GroupsActivity.Sort.PERCENTAGE) {
                            tvBody1.setText(CurrencyHelper.formatNumberWithCurrencySymbol(currency, (float) 0, 2, 2));
                        } else {
                            tvBody1.setText(String.valueOf(0));
                        }

                    }
                    isLaborGraphVisible = true;

                    // Sales metric: each labor part is cost over the bar's total, and the label
                    // sums the parts as a percentage. FOH 100, BOH 50 and Other 25 on a total of
                    // 500 give 0.2, 0.1 and 0.05, about 35%. The widths multiply back to cost, so
                    // with graphWidth 750 and maxTotal 1000, FOH is 75 pixels, BOH 37.5 rounds to
                    // 38 and Other 18.75 rounds to 19, on the same scale as the sales bar.
                    if (sortType == GroupsActivity.Sort.PERCENTAGE) {
                        double progressOtherLabor, progressFohLabor, progressBohLabor;

                        if (dataHolder != null) {
                            tooltipOther = CurrencyHelper.isInfinityCheck(laborDataHolder.getOtherLaborCost() / dataHolder.totalSelectedBussinessDataCount);
                            tooltipBoh = CurrencyHelper.isInfinityCheck(laborDataHolder.getBohLaborCost() / dataHolder.totalSelectedBussinessDataCount);
                            tooltipFoh = CurrencyHelper.isInfinityCheck(laborDataHolder.getFohLaborCost() / dataHolder.totalSelectedBussinessDataCount);
                            tvBodyLabour.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) ((tooltipBoh + tooltipFoh + tooltipOther) * 100), 0, 0) + "%");

                            progressOtherLabor = CurrencyHelper.isInfinityCheck(graphWidth * (tooltipOther * dataHolder.totalSelectedBussinessDataCount) / maxTotal);
                            progressFohLabor = CurrencyHelper.isInfinityCheck(graphWidth * tooltipFoh * dataHolder.totalSelectedBussinessDataCount / maxTotal);
                            progressBohLabor = CurrencyHelper.isInfinityCheck(graphWidth * (tooltipBoh * dataHolder.totalSelectedBussinessDataCount) / maxTotal);
                        } else {
                            // Without a sales holder, the parts are shares of total labor cost
                            // spread across the full width; a zero sum hides the row.
                            tooltipOther = CurrencyHelper.isInfinityCheck(laborDataHolder.getOtherLaborCost() / laborDataHolder.getTotalLaborCost());
                            tooltipBoh = CurrencyHelper.isInfinityCheck(laborDataHolder.getBohLaborCost() / laborDataHolder.getTotalLaborCost());
                            tooltipFoh = CurrencyHelper.isInfinityCheck(laborDataHolder.getFohLaborCost() / laborDataHolder.getTotalLaborCost());
                            progressOtherLabor = CurrencyHelper.isInfinityCheck(graphWidth * tooltipOther);
                            progressFohLabor = CurrencyHelper.isInfinityCheck(graphWidth * tooltipFoh);
                            progressBohLabor = CurrencyHelper.isInfinityCheck(graphWidth * tooltipBoh);

                            if ((tooltipOther + tooltipBoh + tooltipFoh) == 0) {
                                cvBlueGrayHorizontalBarViewSales.setVisibility(View.GONE);
                                tvTitle.setVisibility(View.GONE);
                                ivWeather.setVisibility(View.GONE);
                                tvBody2.setVisibility(View.GONE);
                                tvBody1.setVisibility(View.GONE);
                                vwLaborHorizontalBar.setVisibility(View.GONE);
                                tvBodyLabour.setVisibility(View.GONE);

                            } else {
                                tvBodyLabour.setText((int) CurrencyHelper.isInfinityCheck(100) + "%");
                            }

                        }
                        vwLaborHorizontalBar.setYellow((int) Math.round(CurrencyHelper.isInfinityCheck(progressOtherLabor)));
                        vwLaborHorizontalBar.setLightDarkYellow((int) Math.round(CurrencyHelper.isInfinityCheck(progressFohLabor)));
                        vwLaborHorizontalBar.setDarkYellow((int) Math.round(CurrencyHelper.isInfinityCheck(progressBohLabor)));
                        vwLaborHorizontalBar.animateBar();
                    } else if (sortType == GroupsActivity.Sort.CURRENCY) {
                        // Covers metric: covers per labor hour, scaled against laborMaxTotal. 120
                        // covers over 40 hours give 3; with graphWidth 750 and laborMaxTotal 6,
                        // the bar is 375 pixels. Rows with no covers skip the labor bar.
                        if (dataHolder != null) {
                            if (dataHolder.totalSelectedBussinessDataCount > 0) {
                               tooltipSalesPerLaborHour = CurrencyHelper.isInfinityCheck(dataHolder.totalSelectedBussinessDataCount / laborDataHolder.getTotalLaborHour());
                                tvBodyLabour.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) (dataHolder.totalSelectedBussinessDataCount / laborDataHolder.getTotalLaborHour()), 2, 2));
                                double progress = (graphWidth * tooltipSalesPerLaborHour / laborMaxTotal);
                                vwLaborHorizontalBar.setDarkYellow((int) Math.round(CurrencyHelper.isInfinityCheck(progress)));
                                vwLaborHorizontalBar.animateBar();
                            }

                        }


                    } else if (sortType == GroupsActivity.Sort.ALPHABETICAL) {
                        // Checks metric: the same computation, using checks per labor hour.
                        if (dataHolder != null) {
                            if (dataHolder.totalSelectedBussinessDataCount > 0) {
                                tooltipSalesPerLaborHour = CurrencyHelper.isInfinityCheck(dataHolder.totalSelectedBussinessDataCount / laborDataHolder.getTotalLaborHour());
                                tvBodyLabour.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) (dataHolder.totalSelectedBussinessDataCount / laborDataHolder.getTotalLaborHour()), 2, 2));
                                double progress = (graphWidth * tooltipSalesPerLaborHour / laborMaxTotal);
                                vwLaborHorizontalBar.setDarkYellow((int) Math.round(CurrencyHelper.isInfinityCheck(progress)));
                                vwLaborHorizontalBar.animateBar();
                            }
                        }

                    }


                } else {

                    // With no labor holder for this key, the row gets a zero labor bar, labeled
                    // "0%" for sales or "0" otherwise.
                    isLaborGraphVisible = false;
                    if (dataHolder != null) {

                        vwLaborHorizontalBar.setYellow(0);
                        vwLaborHorizontalBar.setLightDarkYellow(0);
                        vwLaborHorizontalBar.setDarkYellow(0);
                        if (sortType == GroupsActivity.Sort.PERCENTAGE) {
                            tvBodyLabour.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) 0, 0, 0) + "%");
                        } else {
                            tvBodyLabour.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) 0, 0, 0));
                        }

                    } else {
                        if (dataHolder == null) {
                            cvBlueGrayHorizontalBarViewSales.setVisibility(View.GONE);
                            tvTitle.setVisibility(View.GONE);
                            ivWeather.setVisibility(View.GONE);
                            tvBody2.setVisibility(View.GONE);
                            tvBody1.setVisibility(View.GONE);
                            vwLaborHorizontalBar.setVisibility(View.GONE);
                            tvBodyLabour.setVisibility(View.GONE);

                        }


                    }


                }

            }
            // Both branches build the same listener. The tooltip values are passed now because the
            // next row's getView overwrites those fields. A long-press on either bar uses this
            // listener.
            if (selectedCurrency.equals("None")) {
                mGroupRightNowGraphBarTouchListener = new GroupRightNowGraphBarTouchListener(cvBlueGrayHorizontalBarViewSales, vGraphContainer, tooltipOpen, tooltipClosed, tooltip, currency, sortType, false, tooltipFoh, tooltipBoh, tooltipOther, tooltipSalesPerLaborHour, isLaborGraphVisible, lvGraphList);
                mGroupRightNowGraphBarTouchListener.initViews(position);
                cvBlueGrayHorizontalBarViewSales.setOnLongClickListener(mGroupRightNowGraphBarTouchListener);
                vwLaborHorizontalBar.setOnLongClickListener(mGroupRightNowGraphBarTouchListener);
            } else {
                mGroupRightNowGraphBarTouchListener = new GroupRightNowGraphBarTouchListener(cvBlueGrayHorizontalBarViewSales, vGraphContainer, tooltipOpen, tooltipClosed, tooltip, currency, sortType, false, tooltipFoh, tooltipBoh, tooltipOther, tooltipSalesPerLaborHour, isLaborGraphVisible, lvGraphList);
                mGroupRightNowGraphBarTouchListener.initViews(position);

                cvBlueGrayHorizontalBarViewSales.setOnLongClickListener(mGroupRightNowGraphBarTouchListener);
                vwLaborHorizontalBar.setOnLongClickListener(mGroupRightNowGraphBarTouchListener);
            }

            return convertView;
        }

        /**
         * The row count follows dataList, not the id list given to the superclass.
         */
        @Override
        public int getCount() {
            return dataList.size();
        }
    }

}
