/*
 * Draws an hourly bar chart of the current day's volume from AveroApplication.rightNowItem. There
 * is one column per display-order slot: a blue bar split into closed and open amounts for the
 * chosen metric (sales, covers or checks), and, for users with the labor role, a grey labor bar.
 * calclulatePerRightNowSales groups sales rows into DataHolder objects per slot.
 * calculateRightNowLaborSales then groups labor rows and reads those sales totals, so it must run
 * second. calculateBarHeightandDisplay turns both into views, and setHeaderInfo shows the totals.
 * Metric buttons post a SortTypeChangedEvent on the Otto bus, which this fragment receives while
 * registered between onResume and onPause. Swipe, countdown expiry or a handler message refetch
 * the data, and operationCompleted recomputes everything.
 */
package com.dralatix.averoandroid.ui.rightNow;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.BusProvider;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.constants.Misc;
import com.dralatix.averoandroid.models.GroupRightNowLaborDataHolder;
import com.dralatix.averoandroid.models.RightNowHourData;
import com.dralatix.averoandroid.models.RightNowHourLaborData;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.RightNowClient;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppUtilities;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckResultActivity;
import com.dralatix.averoandroid.widgets.GreyBlueVerticalBarView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Receives fetch results through NetworkCallback.operationCompleted and refresh requests through
 * Handler.Callback.handleMessage.
 */
public class RightNowHourlyFragment extends Fragment implements NetworkCallback, Handler.Callback {

    /**
     * Set to true just before a bar or column opens TodaysCheckResultActivity; it is static, so
     * the value outlives this fragment instance.
     */
    public static boolean isHourlyGraphClicked;

   private RightNowHourlyTouchListener rightNowGraph1BarTouchListener;
    private LinearLayout verticalGraphContainer;
    private HorizontalScrollView horizontalLayoutScrollView;

    private View tooltip;
    /**
     * One DataHolder per display-order slot for the current metric; it is cleared and refilled on
     * every sales pass.
     */
    private HashSet<DataHolder> dataSet = new HashSet<>();
    private HashSet<GroupRightNowLaborDataHolder> laborDataSet = new HashSet<>();
    /**
     * Maps a display-order string to its DataHolder; each sales pass replaces it with a new map,
     * and bars and labor totals look slots up here.
     */
    private HashMap<String, DataHolder> businessitemDisplayMap = new HashMap<>();
    /**
     * Numeric display orders of every slot that has sales or labor rows; it decides which columns
     * exist and in what order.
     */
    private HashSet<Integer> displayOrderSet = new HashSet<>();
    private String grossOrNet;


    private String businessId;
    private int graphHeight;

    private TextView tvTitle;
    private TextView tvHeaderInfoTotalData, tvHeaderInfoClosedData, tvHeaderInfoOpenData;


    /**
     * Running sums of the current metric over all filtered rows; setHeaderInfo and isDataPresent
     * read them.
     */
    private float totalDataCount;
    private float totalOpenCount;
    private float totalClosedCount;


    private HashSet<String> revenueCenter;
    private String headerType;
    /**
     * Scale candidate from the labor side, computed by getlaborMaxTotal; it keeps its previous
     * value when there are no labor holders.
     */
    private double laborMaxTotal;
    /**
     * Labor holders keyed by display-order string, rebuilt by calculateRightNowLaborSales.
     */
    HashMap<String, GroupRightNowLaborDataHolder> laborItemMap = new HashMap<>();
    private Button btnSales;
    private Button btnCheck;
    private Button btnCovers;
    /**
     * Largest per-slot total of the current metric, taken from the descending sort in
     * calclulatePerRightNowSales.
     */
    private double maxTotal;
    private TextView tvWholeGraphNoData;
    private String selectedCurrency;
    private SwipeRefreshLayout swipeLayout;


    private ArrayList<GroupRightNowLaborDataHolder> laborDataList;

    private ArrayList<DataHolder> dataList;
    private String actualCurrency;

    private RightNowActivity.Sort sortType;
    private View closedLine;
    private View openLine;
    private View laborLine;
     /**
      * Scratch values for the bar being built; layoutHeightAndWidth fills them and hands them to
      * RightNowHourlyTouchListener for the tooltip.
      */
     double toolTipSalesPerLabor;
    private String metricHeader;
    double tooltipBoh;
    double tooltipFoh;
    double tooltipOther;
    double tooltipClosed;
    double tooltipOpen;
    private int salesPerLaborHourHeight;

    /**
     * created stops the global-layout listener from rebuilding the header listeners more than
     * once.
     */
    private boolean closedFlag, openFlag,created;
    /**
     * Pixel heights of the labor bar segments for the bar currently being built.
     */
    private int fohHeight;
    private int bohHeight;
    private int otherHeight;
    private View vRoot;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView; resources and colors
     * are read through it.
     */
    private Activity mActivity;
    private View vGraphContainer;
    private TextView tvCountdown;
    private TextView tvLabor;
    private ListView lvGraphList;

    /**
     * The order below matters: views and preferences must be loaded before any calculation, and
     * sales must be aggregated before labor, because labor holders take their totals from
     * businessitemDisplayMap.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vRoot = inflater.inflate(R.layout.right_now_fragment1, container, false);
        metricHeader = getString(R.string.sales);
        sortType = RightNowActivity.Sort.SALES;
        headerType = mActivity.getResources().getString(R.string.header_total_data);
        initViewsAndPreferences();
        setButtonBarClickListeners();
        setTitle();
        calclulatePerRightNowSales();
        calculateRightNowLaborSales();
        // The container may not be measured yet, so graphHeight can come out small here; the
        // global-layout listener set up below rebuilds the bars through initListView once layout
        // has happened.
        calculateBarHeightandDisplay();
        setHeaderInfo();
        setViewTreeObserver();


        return vRoot;
    }


    /**
     * Restarts the activity's countdown, subscribes to the bus, and stops a refresh spinner left
     * running from a previous swipe.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((RightNowActivity) getActivity()).setCountDownTimer();
        // Paired with the unregister in onPause, so sort events are only handled while this
        // fragment is resumed.
        BusProvider.getBus().register(this);
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
        setButtonState();
        setBottomLegend();

        // Clears the header highlight that setHeaderButtonState applied before opening the detail
        // screen, so returning shows no header as selected.
        resetHeaderButtonState();
    }


    /**
     * Highlights exactly one header view by comparing headerType with the three resource strings;
     * if headerType matches none of them, the selection is left unchanged.
     */
    private void setHeaderButtonState() {
        if (headerType.equals(mActivity.getResources().getString(R.string.header_total_data))) {
            tvHeaderInfoTotalData.setSelected(true);
            tvHeaderInfoClosedData.setSelected(false);
            tvHeaderInfoOpenData.setSelected(false);
        } else if (headerType.equals(mActivity.getResources().getString(R.string.header_closed_data))) {
            tvHeaderInfoTotalData.setSelected(false);
            tvHeaderInfoClosedData.setSelected(true);
            tvHeaderInfoOpenData.setSelected(false);
        } else if (headerType.equals(mActivity.getResources().getString(R.string.header_open_data))) {
            tvHeaderInfoTotalData.setSelected(false);
            tvHeaderInfoClosedData.setSelected(false);
            tvHeaderInfoOpenData.setSelected(true);
        }
    }

    private void resetHeaderButtonState() {
        tvHeaderInfoTotalData.setSelected(false);
        tvHeaderInfoClosedData.setSelected(false);
        tvHeaderInfoOpenData.setSelected(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this the bus would keep a reference to the paused fragment and keep delivering
        // sort events to it.
        BusProvider.getBus().unregister(this);
    }

    /**
     * Touch listeners fire for every MotionEvent of a gesture (down, move, up), so each handler
     * can run several times per tap; returning true consumes the gesture.
     */
    void setButtonBarClickListeners() {
        btnSales.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Otto delivers the event on the posting thread before post returns, while
                // sortType still holds the old value. onSortTypeChangedEvent therefore sees a
                // change and recomputes the data, and setHeaderInfo below then shows the new
                // totals.
                BusProvider.getBus().post(new SortTypeChangedEvent(RightNowActivity.Sort.SALES));
                metricHeader = getString(R.string.sales);
                sortType = RightNowActivity.Sort.SALES;


                setBottomLegend();
                setTitle();
                setHeaderInfo();
                return true;
            }
        });

        btnCovers.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BusProvider.getBus().post(new SortTypeChangedEvent(RightNowActivity.Sort.COVERS));
                metricHeader = getString(R.string.covers);
                setTitle();
                sortType = RightNowActivity.Sort.COVERS;

                setBottomLegend();


                setHeaderInfo();

                return true;
            }
        });

        btnCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BusProvider.getBus().post(new SortTypeChangedEvent(RightNowActivity.Sort.CHECKS));
                metricHeader = getString(R.string.checks);
                setTitle();
                sortType = RightNowActivity.Sort.CHECKS;
                setBottomLegend();

                setHeaderInfo();
                return true;
            }
        });
        // Shows or hides the no-data label based on the totals computed in onCreateView.
        isDataPresent();
    }

    /**
     * The legend under the graph names what the grey bar measures: labor percent for sales, or
     * covers or checks per labor hour.
     */
    private void setBottomLegend() {
        if (sortType == RightNowActivity.Sort.CHECKS) {
            tvLabor.setText(getString(R.string.check_per_labor_hour));
        } else if (sortType == RightNowActivity.Sort.COVERS) {
            tvLabor.setText(getString(R.string.cov_per_labor_hour));
        } else {
            tvLabor.setText(getString(R.string.labor_matric_header_labor_percentage));
        }
    }

    private void setHeaderInfo() {
        // Recomputes the grand total as open plus closed, so the header stays consistent even when
        // the totals were reset but not summed.
        totalDataCount = totalOpenCount + totalClosedCount;
        // A currency preference of "None" is formatted as USD.
        if (selectedCurrency.equals("None")) {
            actualCurrency = "USD";
        } else {
            actualCurrency = selectedCurrency;
        }
        if (sortType == RightNowActivity.Sort.SALES) {

            tvHeaderInfoTotalData.setText(mActivity.getResources().getString(R.string.header_total) +"\n"+ CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, (float) CurrencyHelper.convertCurrencyValue(actualCurrency, selectedCurrency, totalDataCount), 0, 0));
            tvHeaderInfoClosedData.setText(getString(R.string.total_closed) + "\n "+CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, (float) CurrencyHelper.convertCurrencyValue(actualCurrency, selectedCurrency, totalClosedCount), 0, 0));
            tvHeaderInfoOpenData.setText(getString(R.string.total_open) +"\n "+ CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, (float) CurrencyHelper.convertCurrencyValue(actualCurrency, selectedCurrency, totalOpenCount), 0, 0));
        } else {
            // Covers and checks are counts, so the float totals are truncated to int for display,
            // for example 42.0 becomes "42".
            tvHeaderInfoTotalData.setText(mActivity.getResources().getString(R.string.header_total)+"\n "  + (int) totalDataCount);
            tvHeaderInfoClosedData.setText(getString(R.string.total_closed) + "\n"+(int) totalClosedCount);
            tvHeaderInfoOpenData.setText(getString(R.string.total_open)+"\n " + (int) totalOpenCount);
        }
    }
    /**
     * Binds every view used later and loads the revenue-center, gross/net, business and currency
     * preferences; the calculations depend on these fields.
     */
    private void initViewsAndPreferences() {

        tvTitle = (TextView)vRoot.findViewById(R.id.tv_title);
        tvHeaderInfoTotalData = (TextView)vRoot.findViewById(R.id.tv_header_right_now_info_total_data);
        tvHeaderInfoClosedData = (TextView) vRoot.findViewById(R.id.tv_header_right_now_info_closed_data);
        tvHeaderInfoOpenData = (TextView)vRoot.findViewById(R.id.tv_header_right_now_info_open_data);
        btnSales = (Button) vRoot.findViewById(R.id.btn_sales);
        btnCovers = (Button) vRoot.findViewById(R.id.btn_covers);
        btnCheck = (Button) vRoot.findViewById(R.id.btn_checks);
        tvWholeGraphNoData = (TextView) vRoot.findViewById(R.id.tv_whole_graph_no_data);
        tvCountdown = (TextView)vRoot.findViewById(R.id.tv_countdown);
        lvGraphList = (ListView)vRoot.findViewById(R.id.lv_graph_list);
        vGraphContainer = vRoot.findViewById(R.id.rl_graph_container);
        verticalGraphContainer = (LinearLayout) vRoot.findViewById(R.id.ll_right_now_ver_grpah);
        horizontalLayoutScrollView = (HorizontalScrollView) vRoot.findViewById(R.id.ll_right_now_horizontal_scroll);
        tooltip = vRoot.findViewById(R.id.ll_tooltip);
        tooltip.setVisibility(View.INVISIBLE);
        swipeLayout = (SwipeRefreshLayout)vRoot. findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The activity's countdown is cancelled before fetching; operationCompleted restarts it
        // whether the fetch succeeds or fails.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                ((RightNowActivity) getActivity()).cancelCounterTime();
                callApiForSwipeRefresh();
            }
        });

        // The preference keys here are the same ones that prepareRightNowClientParams reads for
        // the business id.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        revenueCenter = (HashSet<String>) settings.getStringSet("chooseRevenueCenter", null);
        grossOrNet = settings.getString("chooseGrossOrNet", null);
        businessId = settings.getString("chooseBusiness", null);
        selectedCurrency = settings.getString("chooseCurrency", null);
        // selectedCurrency is dereferenced without a null check, so the "chooseCurrency"
        // preference must be stored before this fragment is created.
        if (selectedCurrency.equals("None")) {
            actualCurrency = "USD";
        } else {
            actualCurrency = selectedCurrency;
        }
        // The labor legend lives in the activity's layout, not in vRoot, so it is looked up
        // through mActivity.
        tvLabor = (TextView) mActivity.findViewById(R.id.tv_labor_line_text);
    }


    /**
     * Passes this fragment as the callback, so the result arrives in operationCompleted; the swipe
     * layout is handed over so the client can drive its spinner.
     */
    private void callApiForSwipeRefresh() {
        RightNowClient.getRightNow((RightNowActivity) getActivity(), swipeLayout
                , prepareRightNowClientParams(), this, 1);
    }

    private Map<String, String> prepareRightNowClientParams() {
        Map<String, String> params = new HashMap<>();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Re-reads the business id on every call, so a refresh always uses the currently chosen
        // business rather than the value captured in onCreateView.
        businessId = settings.getString("chooseBusiness", null);
        params.put("businessId", businessId);
        return params;
    }

    /**
     * The listener is never removed. It runs on every layout pass, but the created flag makes
     * initListView run only once, on the first pass that finds data.
     */
    private void setViewTreeObserver() {
        created = false;
        //Generated RightNow Vertical Graph
        vGraphContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While there is no data, every later layout pass checks again, so data arriving
                // after a refresh still gets the header listeners.
                if (created == false) {
                    if (isDataPresent()) {
                        initListView();
                        created = true;
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the bars for the current sort now that the container has a measured height, then
     * makes the three header totals open the per-revenue-center detail screen.
     */
    private void initListView() {


        sortListAndSetButtonState();


        //setting click listeners on the header
        tvHeaderInfoTotalData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerType = mActivity.getResources().getString(R.string.header_total_data);
                // Total passes both flags as true, closed passes only closedFlag and open passes
                // only openFlag; setIntent forwards them unchanged.
                openFlag = true;
                closedFlag = true;
                setHeaderButtonState();
                setIntent();
            }
        });
        tvHeaderInfoClosedData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerType = mActivity.getResources().getString(R.string.header_closed_data);
                openFlag = false;
                closedFlag = true;
                setHeaderButtonState();
                setIntent();
            }
        });
        tvHeaderInfoOpenData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerType = mActivity.getResources().getString(R.string.header_open_data);
                openFlag = true;
                closedFlag = false;
                setHeaderButtonState();
                setIntent();
            }
        });
    }

    /**
     * Opens RightNowHourlyRvcInfoActivity with the open/closed flags and the current sortType;
     * sortType goes in as Serializable, which an enum supports.
     */
    private void setIntent() {
        Intent intent = new Intent(getActivity(), RightNowHourlyRvcInfoActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("openFlag", openFlag);
        b.putBoolean("closedFlag",closedFlag);
        b.putSerializable("sortType", sortType);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Returns false only when all three totals are zero or negative, and then swaps the graph for
     * the no-data label.
     */
    boolean isDataPresent() {
        if (totalDataCount <= 0 && totalOpenCount <= 0 && totalClosedCount <= 0) {
            tvWholeGraphNoData.setVisibility(View.VISIBLE);
            verticalGraphContainer.setVisibility(View.INVISIBLE);

            return false;
        } else {
            tvWholeGraphNoData.setVisibility(View.GONE);
            verticalGraphContainer.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * Builds the title from the device clock at call time, so it shows when the screen was last
     * refreshed rather than when the data was produced.
     */
    private void setTitle() {

        String title = getString(R.string.title_hourly);
        Time now = new Time();
        now.setToNow();
        // Hour and minute are not zero-padded, so 9:05 is passed to AnchorDateHelper as "9:5".
        String time = now.hour + ":" + now.minute;
        String updatedTime = AnchorDateHelper.getDateFormatInTwelveHr(time);
        title += " " + getString(R.string.title_volume);
        title +=  " " +getString(R.string.as_of)+" "+ updatedTime+ "\n";
        tvTitle.setText(title);
    }


    @Subscribe
    public void onSortTypeChangedEvent(SortTypeChangedEvent event) {
        if (sortType != event.getSortType()) {
            sortType = event.getSortType();
            sortListAndSetButtonState();
        }
    }

    /**
     * Also relabels the sales button with the symbol of the effective currency, for example USD
     * when the preference is "None".
     */
    private void setButtonState() {
        Button btnSales = (Button) vRoot.findViewById(R.id.btn_sales);
        btnSales.setText(CurrencyHelper.getCurrencySymbol(actualCurrency));
        switch (sortType) {
            case SALES:
                btnSales.setSelected(true);
                btnCheck.setSelected(false);
                btnCovers.setSelected(false);
                break;

            case COVERS:
                btnCovers.setSelected(true);
                btnSales.setSelected(false);
                btnCheck.setSelected(false);
                break;

            case CHECKS:
                btnCheck.setSelected(true);
                btnSales.setSelected(false);
                btnCovers.setSelected(false);
                break;
        }
    }

    /**
     * All three cases do the same work apart from which button is highlighted: re-aggregate sales
     * for the new metric, re-aggregate labor only for users with the labor role, rebuild the bars
     * and update the no-data state.
     */
    private void sortListAndSetButtonState() {
        switch (sortType) {
            case SALES:
                btnSales.setSelected(true);
                btnCheck.setSelected(false);
                btnCovers.setSelected(false);

                sortType = RightNowActivity.Sort.SALES;
                calclulatePerRightNowSales();
                // Without the labor role, laborItemMap keeps its earlier contents but
                // layoutHeightAndWidth never reads it.
                if(AveroApplication.user.isLaborContainsInRoles()) {
                    calculateRightNowLaborSales();
                }
                calculateBarHeightandDisplay();
                isDataPresent();
                break;

            case COVERS:
                btnCovers.setSelected(true);
                btnSales.setSelected(false);
                btnCheck.setSelected(false);
                sortType = RightNowActivity.Sort.COVERS;
                calclulatePerRightNowSales();
                if(AveroApplication.user.isLaborContainsInRoles()) {
                    calculateRightNowLaborSales();
                }
                calculateBarHeightandDisplay();
                isDataPresent();
                break;

            case CHECKS:
                btnCheck.setSelected(true);
                btnSales.setSelected(false);
                btnCovers.setSelected(false);
                sortType = RightNowActivity.Sort.CHECKS;
                calclulatePerRightNowSales();
                if(AveroApplication.user.isLaborContainsInRoles()) {
                    calculateRightNowLaborSales();
                }
                calculateBarHeightandDisplay();
                isDataPresent();
                break;
        }

    }

    /**
     * Groups labor rows into one GroupRightNowLaborDataHolder per display order, splitting cost
     * and hours into FOH, BOH and all other revenue centers. It stores running totals on each
     * holder as it goes.
     */
    private void calculateRightNowLaborSales() {
        laborDataSet.clear();
        laborItemMap.clear();

        double totalLaborCost = 0.0;
        double totalRegHour = 0.0;
        double totalOvtHour = 0.0;
        if (AveroApplication.rightNowItem.getRtHourLaborList() != null && AveroApplication.rightNowItem.getRtHourLaborList().size() != 0) {
            // Sorts the shared list in place, using a RightNowHourLaborData instance as the
            // comparator, so other readers of rightNowItem also see the sorted order.
            Collections.sort(AveroApplication.rightNowItem.getRtHourLaborList(), new RightNowHourLaborData());
            for (RightNowHourLaborData item : AveroApplication.rightNowItem.getRtHourLaborList()) {
                GroupRightNowLaborDataHolder holder = laborItemMap.get(item.getDisplay_order());
                double regularPayParse = 0.0f;
                double overtimePayParse = 0.0f;
                double overtimeCountParse = 0.0f;
                double regularCountParse = 0.0f;
                // A slot's holder is created on its first row. Because the running totals reset
                // only here, they add up correctly only if all rows of one display order are
                // adjacent in the sorted list.
                if (holder == null) {
                    holder = new GroupRightNowLaborDataHolder();
                    laborItemMap.put(item.getDisplay_order(), holder);
                    holder.setTime(item.getTime());
                    // Takes the slot's total for the current metric from the sales pass, or 0 if
                    // the slot has no sales; for covers or checks this is a count, not money.
                    holder.setTotalSales(getSalesForSelectedTime(item.getDisplay_order()));
                    holder.setDisplayOrder(item.getDisplay_order());
                    // Integer.parseInt throws NumberFormatException if a display order is not a
                    // plain integer; the slot is added so that labor-only hours still get a
                    // column.
                    displayOrderSet.add(Integer.parseInt(item.getDisplay_order()));
                    laborDataSet.add(holder);
                    totalLaborCost = 0.0;
                    totalRegHour = 0.0;
                    totalOvtHour = 0.0;
                }

                double total = 0f;
                // Four cases: both pays null gives 0 and 0; only overtime present parses overtime
                // alone; both present parses both; only regular present parses regular alone.
                // Non-numeric text makes Double.parseDouble throw.
                if (item.getReg_pay() == null && item.getOvt_pay() == null) {
                    regularPayParse = 0.0f;
                    overtimePayParse = 0.0f;
                } else if (item.getOvt_pay() != null || item.getReg_pay() == null) {
                    if (item.getReg_pay() == null && item.getOvt_pay() != null) {
                        overtimePayParse = Double.parseDouble(item.getOvt_pay());
                        regularPayParse = 0.0f;
                    } else {
                        overtimePayParse = Double.parseDouble(item.getOvt_pay());
                        regularPayParse = Double.parseDouble(item.getReg_pay());
                    }
                } else {
                    regularPayParse = Double.parseDouble(item.getReg_pay());
                    overtimePayParse = 0.0f;
                }

                // The employee counts follow the same four cases as the pay values; regular plus
                // overtime count becomes the slot's labor hours, for example 3 regular and 1
                // overtime give 4.
                if (item.getOvt_emp_cnt() == null && item.getReg_emp_cnt() == null) {
                    regularCountParse = 0.0f;
                    overtimeCountParse = 0.0f;
                } else if (item.getReg_emp_cnt() == null && item.getOvt_emp_cnt() != null) {
                    overtimeCountParse = Double.parseDouble(item.getOvt_emp_cnt());
                    regularCountParse = 0.0f;
                } else if (item.getOvt_emp_cnt() != null || item.getReg_emp_cnt() == null) {
                    overtimeCountParse = Double.parseDouble(item.getOvt_emp_cnt());
                    regularCountParse = Double.parseDouble(item.getReg_emp_cnt());
                } else {
                    regularCountParse = Double.parseDouble(item.getReg_emp_cnt());
                    overtimeCountParse = 0.0f;
                }

                // Rows with a null revenue center add nothing. Any center other than FOH or BOH
                // counts as "other". For example, regular pay "100" and overtime pay "20" on a FOH
                // row give a FOH cost of 120.
                if (item.getRvc() != null) {
                    if (item.getRvc().equals("FOH")) {
                        total = regularPayParse + overtimePayParse;
                        totalLaborCost += total;
                        holder.setFohLaborCost(total);
                         holder.setFohLaborHour(regularCountParse+overtimeCountParse);
                        totalRegHour += regularCountParse;
                        totalOvtHour += overtimeCountParse;
                    } else if (item.getRvc().equals("BOH")) {
                        total = regularPayParse + overtimePayParse;
                        totalLaborCost += total;
                        holder.setBohLaborCost(total);
                        totalRegHour += regularCountParse;
                        totalOvtHour += overtimeCountParse;
                        holder.setBohLaborHour(regularCountParse+overtimeCountParse);
                    } else {
                        total = regularPayParse + overtimePayParse;
                        holder.setOtherLaborCost(total);
                        totalLaborCost += total;
                        totalRegHour += regularCountParse;
                        totalOvtHour += overtimeCountParse;
                        holder.setOtherLaborHour(regularCountParse+overtimeCountParse);
                    }
                }
                // Rewritten after every row, so once the last row of a slot has been processed the
                // holder carries the slot's full cost and hours.
                holder.setTotalLaborCost(totalLaborCost);
                holder.setTotalRegHour(totalRegHour);
                holder.setTotalOvtHour(totalOvtHour);
                holder.setTotalLaborHour(totalRegHour + totalOvtHour);
            }
        }

    }


    /**
     * Resets the totals and groups filtered sales rows by display order, adding each row's value
     * for the current metric (net or gross sales, covers, or checks) to the slot's open or closed
     * total and to the grand totals.
     */
    private void calclulatePerRightNowSales() {
        dataSet.clear();
        displayOrderSet.clear();
        totalDataCount = 0;
        totalOpenCount = 0;
        totalClosedCount = 0;
        businessitemDisplayMap = new HashMap<>();
        if (AveroApplication.rightNowItem.getRtHourSalesList() != null && AveroApplication.rightNowItem.getRtHourSalesList().size() != 0) {
            Collections.sort(AveroApplication.rightNowItem.getRtHourSalesList(), new RightNowHourData());
            for (RightNowHourData item : AveroApplication.rightNowItem.getRtHourSalesList()) {
                // A row is kept if its revenue center is among the chosen ones or the choice
                // includes "All".
                if (revenueCenter.contains(item.getRvc()) || revenueCenter.contains("All")) {
                    DataHolder holder = businessitemDisplayMap.get(item.getDisplay_order());
                    if (holder == null) {
                        holder = new DataHolder();
                        holder.time1 = item.getTime();
                        holder.displayOrder1 = item.getDisplay_order();
                        displayOrderSet.add(Integer.parseInt(holder.displayOrder1));
                        businessitemDisplayMap.put(item.getDisplay_order(), holder);
                        dataSet.add(holder);
                    }
                    // Values go through tryParseFloat, so they are parsed leniently, unlike the
                    // labor pass, which uses Double.parseDouble.
                    switch (sortType) {
                        case SALES:
                            // Only an open flag of exactly "1" counts as open; any other value,
                            // including "0", counts as closed.
                            if (item.getOpen_flag().equals("1")) {
                                if (grossOrNet.equals(getString(R.string.net))) {
                                    holder.totalOpenData += AppUtilities.tryParseFloat(item.getNet());
                                    totalOpenCount += AppUtilities.tryParseFloat(item.getNet());
                                } else {
                                    holder.totalOpenData += AppUtilities.tryParseFloat(item.getGross());
                                    totalOpenCount += AppUtilities.tryParseFloat(item.getGross());
                                }
                            } else {
                                if (grossOrNet.equals(getString(R.string.net))) {
                                    holder.totalClosedData += AppUtilities.tryParseFloat(item.getNet());
                                    totalClosedCount += AppUtilities.tryParseFloat(item.getNet());

                                } else {
                                    holder.totalClosedData += AppUtilities.tryParseFloat(item.getGross());
                                    totalClosedCount += AppUtilities.tryParseFloat(item.getGross());

                                }
                            }
                            break;
                        case COVERS:
                            if (item.getOpen_flag().equals("1")) {
                                holder.totalOpenData += AppUtilities.tryParseFloat(item.getCvrs());
                                totalOpenCount += AppUtilities.tryParseFloat(item.getCvrs());
                            } else {
                                holder.totalClosedData += AppUtilities.tryParseFloat(item.getCvrs());
                                totalClosedCount += AppUtilities.tryParseFloat(item.getCvrs());
                            }
                            break;
                        case CHECKS:
                             if (item.getOpen_flag().equals("1")) {
                                holder.totalOpenData += AppUtilities.tryParseFloat(item.getChks());
                                totalOpenCount += AppUtilities.tryParseFloat(item.getChks());
                            } else {
                                holder.totalClosedData += AppUtilities.tryParseFloat(item.getChks());
                                totalClosedCount += AppUtilities.tryParseFloat(item.getChks());
                            }
                            break;
                    }
                    // Recomputed after every row, so totalData always equals open plus closed for
                    // the slot.
                    holder.totalData = holder.totalOpenData + holder.totalClosedData;


                }
            }


            // DataHolder.compareTo sorts in descending order, so element 0 holds the largest slot;
            // for totals 50, 300 and 120 the list becomes 300, 120, 50 and maxTotal is 300.
            ArrayList<DataHolder> list = new ArrayList<>(dataSet);
            Collections.sort(list);
            if (list.size() != 0) {
                maxTotal = list.get(0).totalData;
            }

             totalDataCount=totalClosedCount+totalOpenCount;
        }
    }

    /**
     * Returns the slot's total for the current metric, or 0 when the slot had no sales rows
     * passing the revenue-center filter.
     */
    private double getSalesForSelectedTime(String display_order) {
        if (businessitemDisplayMap.get(display_order) == null) {
            return 0;
        } else {
            return businessitemDisplayMap.get(display_order).totalData;
        }
    }

    /**
     * Rebuilds every column from scratch: old views are removed, then one column per display order
     * is added in numeric order.
     */
    private void calculateBarHeightandDisplay() {
        verticalGraphContainer.removeAllViews();
        // Integers sort numerically, so slot 10 comes after slot 9, which would not happen if the
        // strings were sorted.
        ArrayList<Integer> list = new ArrayList<>(displayOrderSet);
        Collections.sort(list);

        // Must be computed before the loop, because layoutHeightAndWidth uses it to pick the
        // shared scale.
        laborMaxTotal = getlaborMaxTotal();
        for (int i = 0; i < list.size(); i++) {
            final RelativeLayout layout1 = layoutHeightAndWidth(maxTotal, i, String.valueOf(list.get(i)));
            // The tag is the column's position in the sorted list, not its display order.
            layout1.setTag(i + "");
            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isHourlyGraphClicked=true;
                    // 1101 is the id that layoutHeightAndWidth gives the time label, so this reads
                    // the hour shown under the tapped column.
                    TextView textView = (TextView) v.findViewById(1101);//time label of the bar
                    String time = textView.getText().toString();

                    String tag = (String) layout1.getTag();
                    Intent intent = new Intent(getActivity(), TodaysCheckResultActivity.class);
                    Bundle b = new Bundle();
                    b.putString("selectedTime", time);
                    b.putStringArrayList("isEmployeeGraphClicked",new ArrayList<>(revenueCenter));
                    intent.putExtras(b);
                    startActivity(intent);
                    // The current activity is finished after starting the check results screen, so
                    // it is replaced rather than kept in the back stack.
                    getActivity().finish();
            }
            });
            verticalGraphContainer.addView(layout1);
            // Runs after each column is added so that the newest hour on the right stays in view.
            horizontalLayoutScrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }

    /**
     * Keeps the host activity for resource access; onCreateView depends on this having run first.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Builds one column for a slot: a time label, the metric bar (view2) with its value label, and
     * for labor users the labor bar (view3) with its label. It also computes the tooltip values
     * and attaches the long-press tooltip listeners.
     */
    private RelativeLayout layoutHeightAndWidth(final double maxTotal, final int i, String displayOrder) {
        // Tooltip values are reset per column so that one slot's numbers do not appear on the
        // next.
        tooltipOpen = 0;
        tooltipOther = 0;
        tooltipClosed = 0;
        tooltipBoh = 0;
        tooltipFoh = 0;
        RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which anchors the column to the bottom of the row.
        relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        DataHolder salesDataHolder = null;
        final RelativeLayout layout1 = new RelativeLayout(getActivity());
        final LinearLayout linearLayoutForBar1 = new LinearLayout(getActivity());

        final LinearLayout linearLayoutForBar2 = new LinearLayout(getActivity());


        final TextView tv1 = new TextView(getActivity());

        final TextView tv2 = new TextView(getActivity());

        // Fixed ids let later layout rules refer to these views; they only need to be unique
        // within this column's RelativeLayout.
        linearLayoutForBar1.setId(101);
        linearLayoutForBar1.setGravity(Gravity.CENTER);
        linearLayoutForBar2.setId(102);
        linearLayoutForBar2.setGravity(Gravity.CENTER);
        linearLayoutForBar2.setOrientation(LinearLayout.VERTICAL);

        TextView timeValue = new TextView(getActivity());
        // The column click handler in calculateBarHeightandDisplay finds the time label by this
        // id.
        timeValue.setId(1101);
        timeValue.setSingleLine();
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        relativeParams.addRule(RelativeLayout.RIGHT_OF);
        timeValue.setLayoutParams(relativeParams);
        timeValue.setPadding(10, 0, 0, 0);

        layout1.addView(timeValue);

        int margin = (int) getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);


         // A quarter of the usable height is kept free for labels. For example, a container 800 px
         // tall with a 40 px margin gives 760, then 760 - 190 = 570 px for the tallest bar.
         graphHeight = vGraphContainer.getHeight() - margin;


        //calculating graph height
        graphHeight = graphHeight - (graphHeight / 4);


        String barCurrency;
        if (selectedCurrency.equals("None")) {
            barCurrency = "USD";
        } else {
            barCurrency = selectedCurrency;
        }

        GreyBlueVerticalBarView view2 = new GreyBlueVerticalBarView(getActivity());
        GreyBlueVerticalBarView view3 = new GreyBlueVerticalBarView(getActivity());


        RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams1.addRule(RelativeLayout.ABOVE, timeValue.getId());

        // scale for the bars: the larger of the sales and labor maximum
        double sales = maxTotal;
        // Only slots with sales data get a sized metric bar; otherwise view2 stays empty unless
        // the labor branch fills it.
        if (businessitemDisplayMap.get(displayOrder) != null) {
            timeValue.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);

            salesDataHolder = businessitemDisplayMap.get(displayOrder);
            timeValue.setText(salesDataHolder.time1);
            linearLayoutForBar1.setOrientation(LinearLayout.VERTICAL);


                // For example, maxTotal 300 and laborMaxTotal 12 give a scale of 300; if
                // laborMaxTotal were 400, 400 would be used.
                if(!(maxTotal <= laborMaxTotal)){
                    sales = maxTotal;
                }else {
                    sales = laborMaxTotal;
                }

            int Sheight = 0;
            RelativeLayout.LayoutParams layoutParams3;
            // The tallest slot subtracts the time label's layout-param height from its computed
            // height; the other slots are scaled directly.
            if (salesDataHolder.totalData == sales) {
                int a = (int) AppUtilities.convertPixelsToDp(50, mActivity);
                Sheight = (int) ((((graphHeight * salesDataHolder.totalData) / sales) - timeValue.getLayoutParams().height));

                layoutParams3 = new RelativeLayout.LayoutParams(a, Sheight);
            } else {
                int a = (int) AppUtilities.convertPixelsToDp(50, mActivity);
                // With graphHeight 570 and a scale of 300, a slot total of 120 gives 570 × 120 /
                // 300 = 228 px.
                Sheight = (int) ((graphHeight * salesDataHolder.totalData) / sales);
                layoutParams3 = new RelativeLayout.LayoutParams(a, Sheight);
            }

            view2.setColor(mActivity.getResources().getColor(R.color.newGraphGradientDarkBlueStart), mActivity.getResources().getColor(R.color.newGraphGradientDarkBlueEnd),
                    mActivity.getResources().getColor(R.color.newGraphGradientLightBlueStart), mActivity.getResources().getColor(R.color.newGraphGradientLightBlueEnd),0,0);
            view2.setId(1102);

            // The segments use the same scale: open 40 and closed 80 of 300 give 76 px and 152 px.
            view2.setHeight2((int) ((graphHeight * salesDataHolder.totalOpenData) / sales));

            view2.setHeight1((int) (graphHeight * salesDataHolder.totalClosedData / sales));
            view2.setHeight3(0);
            view2.animateBar();
            view2.setLayoutParams(layoutParams3);


            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (sortType == RightNowActivity.Sort.SALES) {
                // The same currency is passed as both source and target, and the label shows the
                // slot total with the effective currency symbol.
                tv1.setText(CurrencyHelper.formatNumberWithCurrencySymbol(barCurrency, (float) CurrencyHelper.convertCurrencyValue(barCurrency, barCurrency, salesDataHolder.totalData), 0, 0));

                final DataHolder finalBardataHolder = salesDataHolder;
                // Tapping the bar opens the check results for this slot's hour, passing the
                // revenue centers, and finishes the current activity.
                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setLongClickable(true);
                        isHourlyGraphClicked = true;
                        Intent intent = new Intent(getActivity(), TodaysCheckResultActivity.class);
                        Bundle b = new Bundle();
                        b.putString("selectedTime", finalBardataHolder.time1);
                        b.putStringArrayList("isEmployeeGraphClicked",new ArrayList<>(revenueCenter));
                        intent.putExtras(b);
                        startActivity(intent);
                            getActivity().finish();
                    }
                });
            } else {
                tv1.setText("" + (int) salesDataHolder.totalData);
                final DataHolder finalBardataHolder = salesDataHolder;
                view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isHourlyGraphClicked = true;
                        Intent intent1 = new Intent(getActivity(), TodaysCheckResultActivity.class);

                        Bundle b1 = new Bundle();
                        b1.putString("selectedTime", finalBardataHolder.time1);
                        b1.putStringArrayList("isEmployeeGraphClicked",new ArrayList<>(revenueCenter));
                        intent1.putExtras(b1);
                        startActivity(intent1);
                          getActivity().finish();
                    }
                });
            }

            // Tooltip open and closed values are raw metric amounts, not fractions.
            tooltipOpen = salesDataHolder.totalOpenData;
            tooltipClosed = salesDataHolder.totalClosedData;
            tv1.setLayoutParams(tvParams);

            linearLayoutForBar1.addView(tv1);
            linearLayoutForBar1.addView(view2);
            linearLayoutForBar1.setLayoutParams(relativeParams1);

        }

        //labor bar
        if(AveroApplication.user.isLaborContainsInRoles()){
            view3.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams relativeParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeParams3.addRule(RelativeLayout.RIGHT_OF, linearLayoutForBar1.getId());
            relativeParams3.addRule(RelativeLayout.ABOVE, timeValue.getId());

            // Slots with no labor rows fall through to the branch that shows a zero-height labor
            // bar or hides the column.
            if (laborItemMap.get(displayOrder) != null) {
                 GroupRightNowLaborDataHolder holder = laborItemMap.get(displayOrder);
                // Labor-only slots have no time from the sales pass, so the label takes the labor
                // row's time.
                if (timeValue.getText() == null || timeValue.getText().length() == 0) {
                    timeValue.setText(holder.getTime());
                }

                // Three shades give the three stacked labor segments.
                view3.setColor(mActivity.getResources().getColor(R.color.newGraphGradientDarkGrayStart), mActivity.getResources().getColor(R.color.newGraphGradientDarkGrayEnd),
                        mActivity.getResources().getColor(R.color.newGraphGradientMediumGrayStart), mActivity.getResources().getColor(R.color.newGraphGradientMediumGrayEnd)
                        ,mActivity.getResources().getColor(R.color.newGraphGradientLightGrayStart), mActivity.getResources().getColor(R.color.newGraphGradientLightGrayEnd));
                view3.setId(1103);
                RelativeLayout.LayoutParams layoutParamsV = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsV.addRule(RelativeLayout.ABOVE, view3.getId());
                layoutParamsV.addRule(RelativeLayout.END_OF);


                // In sales mode the labor bar shows money, so its segments share the sales bar's
                // scale and can be compared with it directly.
                if (sortType == RightNowActivity.Sort.SALES) {
                    if (salesDataHolder != null) {
                        // Each segment is its cost scaled like the sales bar; for example, FOH
                        // cost 180 with graphHeight 570 and scale 300 gives 342 px.
                        double dLHourCost = CurrencyHelper.isInfinityCheck(holder.getOtherLaborCost());
                        double value = (graphHeight * dLHourCost) / sales ;
                        //infinity check
                        otherHeight = (int) Math.round(CurrencyHelper.isInfinityCheck(value));

                        double dLHourCost1 = CurrencyHelper.isInfinityCheck(holder.getFohLaborCost());
                        double value1 = (graphHeight * dLHourCost1) /sales ;
                        fohHeight = (int) Math.round(CurrencyHelper.isInfinityCheck(value1));

                        double dLHourCost2 = CurrencyHelper.isInfinityCheck(holder.getBohLaborCost());
                        double value2 = (graphHeight * dLHourCost2) / sales ;
                        bohHeight = (int) Math.round(CurrencyHelper.isInfinityCheck(value2));

                        view3.setHeight1(bohHeight);
                        view3.setHeight2(fohHeight);
                        view3.setHeight3(otherHeight);

                        int lhourWidth = (int) AppUtilities.convertPixelsToDp(40, mActivity);



                        // The view is sized to the sum of the segment heights, so its total height
                        // is the slot's labor cost on the shared scale.
                        int LbarChartHeight = (otherHeight + fohHeight + bohHeight);
                        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(lhourWidth, LbarChartHeight);

                        view3.setLayoutParams(layoutParams2);

                        double totalLaborCost = holder.getTotalLaborCost();
                        double totalSales = ((double) salesDataHolder.totalData);
                        // Labor as a whole percentage of the slot's sales, truncated; for example,
                        // labor 300 against sales 1200 shows "25%".
                        double per=totalLaborCost/totalSales*100;
                        String s = "" + (int)CurrencyHelper.isInfinityCheck(per)+"%";
                        tv2.setText(s);

                        //Calculating tooltip value

                        double foh_laborCost = holder.getFohLaborCost();
                        // Tooltip shares are fractions, not percentages: FOH 180 against sales
                        // 1200 gives 0.15.
                        double fohPer=foh_laborCost/totalSales;
                        tooltipFoh=CurrencyHelper.isInfinityCheck(fohPer);

                         double boh_laborCost = holder.getBohLaborCost();
                        double bohPer=boh_laborCost/totalSales;
                        tooltipBoh= CurrencyHelper.isInfinityCheck(bohPer);

                         double other_laborCost = holder.getOtherLaborCost();
                        double other=other_laborCost/totalSales;
                        tooltipOther= CurrencyHelper.isInfinityCheck(other);

                    } else {

                        // Without a sales holder, each segment is a share of the slot's own labor
                        // cost, so the bar fills graphHeight. FOH 60, BOH 40 and other 0 out of
                        // 100 give 342, 228 and 0 px.
                        double dLHourCost = (holder.getOtherLaborCost());
                        double value = (graphHeight * dLHourCost) / (holder.getTotalLaborCost());
                        otherHeight = (int) Math.round(CurrencyHelper.isInfinityCheck(value));

                        double dLHourCost1 = (holder.getFohLaborCost());
                        double value1 = (graphHeight * dLHourCost1) / (holder.getTotalLaborCost());
                        fohHeight = (int) Math.round(CurrencyHelper.isInfinityCheck(value1));

                        double dLHourCost2 = (holder.getBohLaborCost());
                        double value2 = (graphHeight * dLHourCost2) / (holder.getTotalLaborCost());
                        bohHeight = (int) Math.round(CurrencyHelper.isInfinityCheck(value2));
                        Log.d("labor", "" + holder.getTime());


                        view3.setHeight1(bohHeight);
                        view3.setHeight2(fohHeight);
                        view3.setHeight3(otherHeight);
                        // A zero total height hides the whole column, so empty labor rows leave no
                        // visible trace.
                        if ((bohHeight + fohHeight + otherHeight) == 0) {
                            timeValue.setVisibility(View.GONE);
                            view2.setVisibility(View.GONE);
                            view3.setVisibility(View.GONE);
                            tv2.setVisibility(View.GONE);
                        } else {
                            // Labor with no sales is shown as 100%, and an empty metric bar
                            // labelled "0%" is added next to it, since the sales branch never
                            // filled linearLayoutForBar1.
                            tv2.setText("" + (int)CurrencyHelper.isInfinityCheck(100)+"%");
                            view2.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                            tv1.setText("0%");
                            linearLayoutForBar1.addView(tv1);
                            linearLayoutForBar1.addView(view2);
                            linearLayoutForBar1.setLayoutParams(relativeParams1);

                        }

                        int lhourWidth = (int) AppUtilities.convertPixelsToDp(40, mActivity);
                        int LbarChartHeight = (otherHeight + fohHeight + bohHeight);
                        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(lhourWidth, LbarChartHeight);
                        view3.setLayoutParams(layoutParams2);

                        // Open and closed are zeroed because this slot has no sales; the labor
                        // shares are fractions of total labor cost.
                        tooltipOpen = 0;
                        tooltipClosed = 0;
                        tooltipFoh = CurrencyHelper.isInfinityCheck(holder.getFohLaborCost()/holder.getTotalLaborCost());
                        tooltipBoh =CurrencyHelper.isInfinityCheck( holder.getBohLaborCost()/holder.getTotalLaborCost());
                        tooltipOther =CurrencyHelper.isInfinityCheck(holder.getOtherLaborCost()/holder.getTotalLaborCost());
                    }
                } else {

                    // A slot is hidden when it has neither sales rows nor a metric total on its
                    // labor holder.
                    if(salesDataHolder == null && (holder.getTotalSales()) == 0){
                        timeValue.setVisibility(View.GONE);
                        view2.setVisibility(View.GONE);
                        view3.setVisibility(View.GONE);
                        tv2.setVisibility(View.GONE);
                    }
                    else {

                        // sales (covers / checks) per labor hour
                        double totalSalespLaborHr = holder.getTotalSales();
                        // Metric per labor hour, using the total the labor holder copied from the
                        // sales pass. For example, 120 covers over 8 hours give 15, and with
                        // graphHeight 570 and scale 300 the bar is round(28.5) = 29 px.
                        double totalLaborHour = holder.getTotalLaborHour();
                        double value = totalSalespLaborHr / totalLaborHour;
                        double value1=CurrencyHelper.isInfinityCheck(value);
                        toolTipSalesPerLabor=value1;
                        double value_height = graphHeight * value1;
                        double result = CurrencyHelper.isInfinityCheck(value_height) / sales;

                        salesPerLaborHourHeight = (int) Math.round(result);

                        view3.setHeight2(salesPerLaborHourHeight);

                        int lhourWidth = (int) AppUtilities.convertPixelsToDp(40, mActivity);

                        int LbarChartHeight = (salesPerLaborHourHeight);
                        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(lhourWidth, LbarChartHeight);
                        view3.setLayoutParams(layoutParams2);
                        tv2.setText("" + CurrencyHelper.formatNumberWithoutCurrencySymbol((float) toolTipSalesPerLabor, 0, 1));

                    }
                }
                // Each labor bar gets its own listener holding this slot's tooltip values, shown
                // on long press; the field keeps only the last one created.
                rightNowGraph1BarTouchListener = new RightNowHourlyTouchListener(view3, vGraphContainer, tooltipOpen, tooltipClosed, tooltipFoh, tooltipBoh, tooltipOther, tooltip, sortType, "labor", toolTipSalesPerLabor);
                rightNowGraph1BarTouchListener.initViews();
                view3.setOnLongClickListener(rightNowGraph1BarTouchListener);
                view3.animateBar();
                tv2.setGravity(Gravity.CENTER);
                timeValue.setGravity(Gravity.CENTER);
                linearLayoutForBar2.addView(tv2);
                linearLayoutForBar2.addView(view3);
                linearLayoutForBar2.setLayoutParams(relativeParams3);


            } else {
                // A slot with neither labor nor sales is hidden. A slot with sales but no labor
                // gets a zero-height labor bar labelled "0%" in sales mode or "0" otherwise.
                if (businessitemDisplayMap.get(displayOrder) == null) {
                    timeValue.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    tv2.setVisibility(View.GONE);
                } else {
                    if (businessitemDisplayMap.get(displayOrder) != null) {
                        if (sortType == RightNowActivity.Sort.SALES) {
                            int labor_with = (int) AppUtilities.convertPixelsToDp(40, mActivity);
                            view3.setLayoutParams(new LinearLayout.LayoutParams(labor_with, 0));
                            tv2.setText("0%");
                        } else {
                            int labor_with = (int) AppUtilities.convertPixelsToDp(40, mActivity);
                            view3.setLayoutParams(new LinearLayout.LayoutParams(labor_with, 0));
                            tv2.setText("0");
                        }
                    }



                    linearLayoutForBar2.addView(tv2);
                    linearLayoutForBar2.addView(view3);
                    linearLayoutForBar2.setLayoutParams(relativeParams3);
                }


            }
        }


        //gone only if sales and labor both are 0
        if (tv1.getText().toString() != null && !tv1.getText().toString().isEmpty() && tv2.getText().toString().isEmpty()
                && (tv1.getText().toString().equals("0") && tv2.getText().toString().isEmpty()
                || (tv1.getText().toString().equals("0")) && tv2.getText().toString().equals("0"))) {
            // Given the required empty labor label, this applies when the metric label reads
            // exactly "0" and no labor label was set, for example a covers slot with 0 covers for
            // a user without the labor role.
            timeValue.setVisibility(View.GONE);
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
            linearLayoutForBar2.setVisibility(View.GONE);
            linearLayoutForBar1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
        }

        // Attached to the metric bar even for slots with no sales, using whatever tooltip values
        // the branches above left.
        rightNowGraph1BarTouchListener
                = new RightNowHourlyTouchListener(view2, vGraphContainer, tooltipOpen, tooltipClosed, tooltipFoh, tooltipBoh, tooltipOther, tooltip, sortType,
                "sales", toolTipSalesPerLabor);
        rightNowGraph1BarTouchListener.initViews();
        view2.setOnLongClickListener(rightNowGraph1BarTouchListener);
        // Bottom-aligned padding keeps neighboring columns apart inside the horizontal container.
        layout1.setLayoutParams(relativeParams2);
        layout1.addView(linearLayoutForBar1);
        layout1.addView(linearLayoutForBar2);
        layout1.setPadding(10, 0, 10, 0);
        return layout1;
    }


    /**
     * Gives the labor side of the shared bar scale; sorting a copy leaves laborDataSet untouched.
     */
    private double getlaborMaxTotal() {
        ArrayList<GroupRightNowLaborDataHolder> list = new ArrayList<>(laborDataSet);
        if (sortType == RightNowActivity.Sort.SALES) {
            Collections.sort(list, new GroupRightNowLaborDataHolder(mActivity.getResources().getString(R.string.header_total_data)));
            if (list.size() > 0) {
                // In sales mode the last holder, as ordered by the GroupRightNowLaborDataHolder
                // comparator, gives the value: labor cost divided by that slot's total sales.
                laborMaxTotal = list.get(list.size() - 1).getTotalLaborCost() / list.get(list.size()-1).getTotalSales();
            }
        } else {
            Collections.sort(list, new TotalLaborHourComparator());
            if (list.size() > 0) {
                // The ascending sort by labor hours puts the maximum last: hours 4, 10 and 7 give
                // 10.
                laborMaxTotal = list.get(list.size() - 1).getTotalLaborHour();
            }
        }
        return laborMaxTotal;
    }

    /**
     * Shows only minutes and seconds within the current hour. 125,000 ms gives 2 minutes and 125 −
     * 120 = 5 seconds, so "02:05"; one hour more shows the same text.
     */
    public void setCountDownTimer(long millisUntillFinish) {

        String downTimer = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntillFinish) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntillFinish)),
                TimeUnit.MILLISECONDS.toSeconds(millisUntillFinish) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntillFinish))
        );
        tvCountdown.setText(getString(R.string.next_update_in)+" "+ downTimer);

    }

    /**
     * When the countdown ends, the label shows zero, the title time is updated and a fetch starts;
     * the countdown restarts in operationCompleted.
     */
    public void setOnFinishCountDown() {
        tvCountdown.setText(getString(R.string.next_update_in)+" "+ getString(R.string.zero_minute));
        setTitle();
        callApiForSwipeRefresh();
    }

    /**
     * Runs for every completed fetch that reports to this callback, but rebuilds the graph only
     * for this fragment's key; the title and the last-change time are updated for any key.
     */
    @Override
    public void operationCompleted(String key, boolean status) {

        setTitle();
        Calendar cal = Calendar.getInstance();

        int hour = cal.get(Calendar.HOUR_OF_DAY);

        int minute = cal.get(Calendar.MINUTE);

        String time = hour + ":" + minute;
        String updatedTime = AnchorDateHelper.getDateFormatInTwelveHr(time);

        // Stores the update time in the same twelve-hour format that setTitle uses.
        PreferenceHelper.getInstance().setLastChange(updatedTime);
        // On success, the countdown restarts and all aggregates, bars and header totals are
        // rebuilt in the same order as in onCreateView.
        if (key.equals(RightNowHourlyFragment.class.getName()) && status) {
            ((RightNowActivity) getActivity()).setCountDownTimer();
            calclulatePerRightNowSales();
            calculateRightNowLaborSales();
            calculateBarHeightandDisplay();
            setHeaderInfo();
            vGraphContainer.setVisibility(View.VISIBLE);
            isDataPresent();

        } else if (key.equals(RightNowHourlyFragment.class.getName()) && !status) {
            ((RightNowActivity) getActivity()).setCountDownTimer();
            // On failure, the graph is hidden behind the no-data label, while the previous
            // aggregates stay in memory.
            tvWholeGraphNoData.setVisibility(View.VISIBLE);
            vGraphContainer.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Only START_REFESH_BAR messages trigger a fetch; other message codes are ignored here.
     */
    @Override
    public boolean handleMessage(Message msg) {

        if(msg.what == Misc.START_REFESH_BAR){
          startRefreshBar();
        }
        // Returning false lets the Handler's own handleMessage run too.
        return false;
    }

    private void startRefreshBar() {
        callApiForSwipeRefresh();
    }

    /**
     * Orders sales holders by numeric display order, ascending; tryParseFloat makes "10" follow
     * "9".
     */
    private class DisplayOrderComparator implements Comparator<DataHolder> {

        @Override
        public int compare(DataHolder o1, DataHolder o2) {
            if (AppUtilities.tryParseFloat(o1.displayOrder1) > AppUtilities.tryParseFloat(o2.displayOrder1)) {
                return 1;
            } else if (AppUtilities.tryParseFloat(o1.displayOrder1) < AppUtilities.tryParseFloat(o2.displayOrder1)) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Same numeric ascending order for raw labor rows.
     */
    private class DisplayOrderLaborComparator implements Comparator<RightNowHourLaborData> {
        @Override
        public int compare(RightNowHourLaborData lhs, RightNowHourLaborData rhs) {
            if (AppUtilities.tryParseFloat(lhs.getDisplay_order()) > AppUtilities.tryParseFloat(rhs.getDisplay_order())) {
                return 1;
            } else if (AppUtilities.tryParseFloat(lhs.getDisplay_order()) < AppUtilities.tryParseFloat(rhs.getDisplay_order())) {
                return -1;
            } else {
                return 0;
            }
        }

    }

    /**
     * Per-slot totals for the current metric; totalData is kept equal to open plus closed by the
     * sales pass.
     */
    private class DataHolder implements Comparable {
        float totalData = 0;
        float totalClosedData = 0;
        float totalOpenData = 0;
        String time1;
        String displayOrder1;


        @Override
        public String toString() {
            return "DataHolder{" +
                    "totalOpenData=" + totalOpenData +
                    ", totalClosedData=" + totalClosedData +
                    ", totalData=" + totalData +
                    ", time1='" + time1 + '\'' +
                    ", displayOrder1='" + displayOrder1 + '\'' +
                    '}';
        }

        /**
         * Equality uses every field, including the totals, which change while rows are being
         * added.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;

            DataHolder that = (DataHolder) o;

            if (Float.compare(that.totalClosedData, totalClosedData) != 0) return false;
            if (Float.compare(that.totalData, totalData) != 0) return false;
            if (Float.compare(that.totalOpenData, totalOpenData) != 0) return false;
            if (displayOrder1 != null ? !displayOrder1.equals(that.displayOrder1) : that.displayOrder1 != null)
                return false;
            if (time1 != null ? !time1.equals(that.time1) : that.time1 != null) return false;

            return true;
        }

        /**
         * Follows the same fields as equals, so a holder's hash changes as its totals grow.
         */
        @Override
        public int hashCode() {
            int result = totalOpenData != +0.0f ? Float.floatToIntBits(totalOpenData) : 0;
            result = 31 * result + (totalClosedData != +0.0f ? Float.floatToIntBits(totalClosedData) : 0);
            result = 31 * result + (totalData != +0.0f ? Float.floatToIntBits(totalData) : 0);
            result = 31 * result + (time1 != null ? time1.hashCode() : 0);
            result = 31 * result + (displayOrder1 != null ? displayOrder1.hashCode() : 0);
            return result;
        }

        /**
         * Arguments are reversed, which gives descending order by totalData;
         * calclulatePerRightNowSales relies on this to find the maximum at index 0.
         */
        @Override
        public int compareTo(Object another) {
            return Float.compare(((DataHolder) another).totalData, totalData);
        }
    }

    /**
     * Orders labor holders by total labor hours, ascending, so getlaborMaxTotal finds the maximum
     * at the end.
     */
    private class TotalLaborHourComparator implements Comparator<GroupRightNowLaborDataHolder> {

        @Override
        public int compare(GroupRightNowLaborDataHolder o1, GroupRightNowLaborDataHolder o2) {
            try {
                if (o1.getTotalLaborHour() > o2.getTotalLaborHour()) {
                    return 1;
                } else if (o1.getTotalLaborHour() < o2.getTotalLaborHour()) {
                    return -1;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception while reading the hours makes the pair compare as equal.
            return 0;
        }
    }
}
