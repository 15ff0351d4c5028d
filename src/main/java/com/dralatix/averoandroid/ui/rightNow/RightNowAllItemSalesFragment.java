package com.dralatix.averoandroid.ui.rightNow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.BusProvider;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.constants.Misc;
import com.dralatix.averoandroid.models.RightNowItemData;
import com.dralatix.averoandroid.models.RightNowMinCategoryData;
import com.dralatix.averoandroid.models.RightNowRvcData;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.RightNowClient;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppUtilities;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.widgets.GrayBlueHorizontalBarView;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Shows today's item data as one horizontal bar per item, split into open and closed orders. It
 * lists every item, or only the items of one min category when the message it gets names one
 * (a bar click on the category page). The bars can be sorted by sales, quantity, or quantity as a
 * percentage of checks or covers. Tapping the header total or an item's bar opens
 * RightNowEmployeePopUpActivity with the employees who sold those items.
 *
 * It is the fourth Right Now page for users without the labor role, where RightNowActivity hands
 * it messages through handleMessage and drives its countdown. Users with the labor role see it in
 * RightNowAllItemSalesActivity, built with newInstance; there is no countdown or pull-to-refresh
 * there, because RightNowClient refreshes only through a RightNowActivity.
 */
public class RightNowAllItemSalesFragment extends Fragment implements NetworkCallback, Handler.Callback {

    /**
     * RightNowActivity marks the message it forwards from the category page with this code.
     */
    private static final int SHOW_ITEMS = 123;

    /**
     * Set by the message: the min category whose items are shown, or null for all items.
     */
    private String minCatNum;
    private String minCatDesc;
    private String metricHeader;
    private RightNowActivity.Sort sortType = RightNowActivity.Sort.SALES;

    private View vRoot;
    private TextView tvTitle;
    private TextView tvHeaderInfoTotalData;
    private Button btnSales;
    private Button btnCovers;
    private Button btnCheck;
    private Button btnQty;
    private TextView tvWholeGraphNoData;
    private TextView tvCountdown;
    private ListView lvGraphList;
    private View vGraphContainer;
    private View tooltip;
    private SwipeRefreshLayout swipeLayout;

    private HashSet<String> revenueCenter;      //prefrence
    private String grossOrNet;                  //prefrence
    private String businessId;                  //prefrence
    private String selectedCurrency;
    private String actualCurrency;

    private ArrayList<DataHolder> dataList = new ArrayList<>();
    /**
     * Total of the active metric over all shown items, and the largest item total, which every bar
     * width divides by.
     */
    private float totalData;
    private float maxTotal;
    private int graphWidth;
    private boolean created;
    private RightNowGraphListAdapter adapter;

    /**
     * The message's bundle becomes the arguments: "sortType" and "metricHeader", plus "minCatNum"
     * and "minCatDesc" when one category was clicked.
     */
    public static RightNowAllItemSalesFragment newInstance(Message message) {
        RightNowAllItemSalesFragment fragment = new RightNowAllItemSalesFragment();
        fragment.setArguments(message.getData());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        metricHeader = getString(R.string.sales);
        if (getArguments() != null)
            readMessageData(getArguments());
    }

    /**
     * The sort, header and category chosen last are kept in fields, so a view rebuilt by the
     * pager's notifyDataSetChanged shows the same selection.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vRoot = inflater.inflate(R.layout.fragment_right_now_all_item_sales, container, false);
        initViewsAndPreferences();
        setButtonBarClickListeners();
        setTitle();
        calculateRightNowItemDetail();
        setHeaderInfo();
        setViewTreeObserver();
        return vRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInRightNowActivity())
            ((RightNowActivity) getActivity()).setCountDownTimer();
        // Registered for sort events only while resumed; unregistered in onPause.
        BusProvider.getBus().register(this);
        // Data fetched while paused shows up here. Before the first list is built only the
        // totals and buttons are refreshed; the layout listener builds the list.
        if (created) {
            sortListAndSetButtonState();
        } else {
            calculateRightNowItemDetail();
            setHeaderInfo();
            setButtonState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getBus().unregister(this);
    }

    private boolean isInRightNowActivity() {
        return getActivity() instanceof RightNowActivity;
    }

    /*---------------------------------- initalise --------------------------------------------------*/
    private void initViewsAndPreferences() {
        tvTitle = (TextView) vRoot.findViewById(R.id.tv_title);
        tvHeaderInfoTotalData = (TextView) vRoot.findViewById(R.id.tv_header_info_total_data);
        btnSales = (Button) vRoot.findViewById(R.id.btn_sales);
        btnCovers = (Button) vRoot.findViewById(R.id.btn_covers);
        btnCheck = (Button) vRoot.findViewById(R.id.btn_checks);
        btnQty = (Button) vRoot.findViewById(R.id.btn_qty);
        tvWholeGraphNoData = (TextView) vRoot.findViewById(R.id.tv_whole_graph_no_data);
        tvCountdown = (TextView) vRoot.findViewById(R.id.tv_countdown);
        lvGraphList = (ListView) vRoot.findViewById(R.id.lv_graph_list);
        vGraphContainer = vRoot.findViewById(R.id.rl_graph_container);
        tooltip = vRoot.findViewById(R.id.ll_tooltip);
        tooltip.setVisibility(View.INVISIBLE);
        swipeLayout = (SwipeRefreshLayout) vRoot.findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        if (isInRightNowActivity()) {
            // The countdown is cancelled before a manual refresh. operationCompleted restarts it
            // after a successful fetch from this fragment.
            swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ((RightNowActivity) getActivity()).cancelCounterTime();
                    callApiForSwipeRefresh();
                }
            });
        } else {
            swipeLayout.setEnabled(false);
            tvCountdown.setVisibility(View.GONE);
        }

        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getActivity());

        //retrieving saved revenue center
        revenueCenter = (HashSet<String>) setting.getStringSet("chooseRevenueCenter", null);

        //retrieving saved gross net
        grossOrNet = setting.getString("chooseGrossOrNet", null);

        //retrieving saved business
        businessId = setting.getString("chooseBusiness", null);

        // "None" means no currency was chosen, and totals are then shown in USD.
        selectedCurrency = setting.getString("chooseCurrency", null);
        if (selectedCurrency.equals("None"))
            actualCurrency = "USD";
        else
            actualCurrency = selectedCurrency;
    }

    void setButtonBarClickListeners() {
        tvHeaderInfoTotalData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmployeePopUp(null, null);
            }
        });
        // onSortTypeChangedEvent ignores an event that matches the current sort, so a second tap
        // on the selected button does nothing.
        btnSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getBus().post(new SortTypeChangedEvent(RightNowActivity.Sort.SALES));
            }
        });
        btnCovers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getBus().post(new SortTypeChangedEvent(RightNowActivity.Sort.COVERS));
            }
        });
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getBus().post(new SortTypeChangedEvent(RightNowActivity.Sort.CHECKS));
            }
        });
        btnQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getBus().post(new SortTypeChangedEvent(RightNowActivity.Sort.QTY));
            }
        });
    }

    private void callApiForSwipeRefresh() {
        RightNowClient.getRightNow((RightNowActivity) getActivity(), swipeLayout, prepareRightNowClientParams(), this, 4);
    }

    private Map<String, String> prepareRightNowClientParams() {
        Map<String, String> rightNowRequestMap = new HashMap<>();
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Read again on every request, so a changed business is sent with the next fetch.
        businessId = setting.getString("chooseBusiness", null);
        rightNowRequestMap.put("businessId", businessId);
        return rightNowRequestMap;
    }
    /*------------------------------------Initialization over ---------------------------------------------*/

    /**
     * Opens the employees who sold the shown items: one item when itemNo is given, else the shown
     * category, else all items.
     */
    private void showEmployeePopUp(String itemNo, String itemDesc) {
        Bundle b = new Bundle();
        b.putString("minCatId", minCatNum);
        b.putString("minCatDesc", minCatDesc);
        b.putString("itemNo", itemNo);
        b.putString("itemDesc", itemDesc);
        Intent intent = new Intent(getActivity(), RightNowEmployeePopUpActivity.class);
        intent.putExtras(b);
        startActivity(intent);
    }

    private void setViewTreeObserver() {
        created = false;
        // The list waits for the first layout with data, when the container has its width.
        vGraphContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!created && isDataPresent()) {
                    sortListAndSetButtonState();
                    created = true;
                }
            }
        });
    }

    boolean isDataPresent() {
        if (totalData <= 0) {
            tvWholeGraphNoData.setVisibility(View.VISIBLE);
            lvGraphList.setVisibility(View.INVISIBLE);
            return false;
        } else {
            tvWholeGraphNoData.setVisibility(View.GONE);
            lvGraphList.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * Message 123 (from RightNowActivity) shows the items for the sort, header and category it
     * carries; a message without "minCatNum" shows all items. Message 1001 triggers a refresh.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == SHOW_ITEMS) {
            readMessageData(msg.getData());
            // Before the view exists the values wait in the fields for onCreateView.
            if (vRoot != null) {
                setTitle();
                sortListAndSetButtonState();
                created = totalData > 0;
            }
        } else if (msg.what == Misc.START_REFESH_BAR) {
            callApiForSwipeRefresh();
        }
        return false;
    }

    private void readMessageData(Bundle data) {
        RightNowActivity.Sort sort = (RightNowActivity.Sort) data.getSerializable("sortType");
        if (sort != null)
            sortType = sort;
        String header = data.getString("metricHeader");
        if (header != null)
            metricHeader = header;
        minCatNum = data.getString("minCatNum");
        minCatDesc = data.getString("minCatDesc");
    }

    private void setTitle() {
        Calendar calendar = Calendar.getInstance();
        String am_pm = AnchorDateHelper.getDateFormatInTwelveHr(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
        String text = minCatDesc != null ? minCatDesc : getString(R.string.all_item);
        text += " " + metricHeader + " " + getString(R.string.as_of) + " " + am_pm + "\n";
        tvTitle.setText(text);
    }

    private void setHeaderInfo() {
        if (sortType == RightNowActivity.Sort.SALES) {
            tvHeaderInfoTotalData.setText(getString(R.string.total) + " " + metricHeader + "\n"
                    + CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, (float) CurrencyHelper.convertCurrencyValue(actualCurrency, selectedCurrency, totalData), 2, 2));
        } else if (sortType == RightNowActivity.Sort.QTY) {
            tvHeaderInfoTotalData.setText(getString(R.string.total) + " " + metricHeader + "\n" + (int) totalData);
        } else {
            // An infinite percentage comes from a zero check or cover total and is shown as 0%.
            if (!Float.isInfinite(totalData) && !Float.isNaN(totalData)) {
                BigDecimal percentage = new BigDecimal(totalData).setScale(2, BigDecimal.ROUND_HALF_UP);
                tvHeaderInfoTotalData.setText(getString(R.string.total) + " " + getString(R.string.total_item) + " / " + metricHeader + "\n " + percentage + "%");
            } else {
                tvHeaderInfoTotalData.setText(getString(R.string.total) + " " + getString(R.string.total_item) + " / " + metricHeader + "\n 0%");
            }
        }
    }

    /**
     * The covers and checks headers carry a "%" suffix, matching the category page.
     */
    private void setMatricHeader() {
        if (sortType == RightNowActivity.Sort.SALES)
            metricHeader = getString(R.string.sales);
        else if (sortType == RightNowActivity.Sort.COVERS)
            metricHeader = getString(R.string.total_cover) + "%";
        else if (sortType == RightNowActivity.Sort.CHECKS)
            metricHeader = getString(R.string.total_check) + "%";
        else if (sortType == RightNowActivity.Sort.QTY)
            metricHeader = getString(R.string.quantity);
    }

    @Subscribe
    public void onSortTypeChangedEvent(SortTypeChangedEvent sortTypeChangedEvent) {
        if (sortType != sortTypeChangedEvent.getSortType()) {
            sortType = sortTypeChangedEvent.getSortType();
            setMatricHeader();
            setTitle();
            sortListAndSetButtonState();
        }
    }

    private void setButtonState() {
        // The sales button shows the currency symbol instead of a word.
        btnSales.setText(CurrencyHelper.getCurrencySymbol(actualCurrency));
        btnSales.setSelected(sortType == RightNowActivity.Sort.SALES);
        btnCovers.setSelected(sortType == RightNowActivity.Sort.COVERS);
        btnCheck.setSelected(sortType == RightNowActivity.Sort.CHECKS);
        btnQty.setSelected(sortType == RightNowActivity.Sort.QTY);
    }

    /**
     * Recomputes the totals for the current metric, shows the header, then hands the items,
     * largest first, to a new adapter.
     */
    private void sortListAndSetButtonState() {
        setButtonState();
        calculateRightNowItemDetail();
        setHeaderInfo();
        isDataPresent();
        adapter = new RightNowGraphListAdapter(getActivity(), R.layout.right_now_graph_bar, dataList);
        lvGraphList.setAdapter(adapter);
    }

    /**
     * Adds up the active metric per item number over every min category (or only the chosen one)
     * and every chosen revenue center. open_flag "1" marks an open order, any other value a
     * closed one.
     */
    private void calculateRightNowItemDetail() {
        totalData = 0;
        maxTotal = 0;
        Map<String, DataHolder> items = new LinkedHashMap<>();

        for (RightNowItemData rightNowItemData : AveroApplication.rightNowItem.getRtItemList()) {
            if (minCatNum != null && !minCatNum.equals(rightNowItemData.getMin_cat_num()))
                continue;
            for (RightNowMinCategoryData minCategoryData : rightNowItemData.getMin_cat_data()) {
                // A saved set containing "All" turns off the revenue-center filter.
                if (!revenueCenter.contains("All") && !revenueCenter.contains(minCategoryData.getRvc_name()))
                    continue;
                for (RightNowRvcData rightNowRvcData : minCategoryData.getRvc_data()) {
                    DataHolder item = items.get(rightNowRvcData.getItem_num());
                    if (item == null) {
                        item = new DataHolder();
                        item.itemNo = rightNowRvcData.getItem_num();
                        item.itemDesc = rightNowRvcData.getItem_desc();
                        item.bussinessId = rightNowRvcData.getBusiness_id();
                        items.put(item.itemNo, item);
                    }
                    float value = getValue(rightNowRvcData);
                    if ("1".equals(rightNowRvcData.getOpen_flag()))
                        item.totalOpenData += value;
                    else
                        item.totalClosedData += value;
                    item.totalItemData = item.totalOpenData + item.totalClosedData;
                    totalData += value;
                }
            }
        }

        dataList = new ArrayList<>(items.values());
        Collections.sort(dataList, new TotalItemDataCompare());
        if (dataList.size() != 0)
            maxTotal = dataList.get(0).totalItemData;
    }

    /**
     * The row's share of the active metric. Covers and checks are the row's quantity as a
     * percentage of all open plus closed covers or checks counted by the employee page; a zero
     * count there gives Infinity, which the display shows as no data or 0%.
     */
    private float getValue(RightNowRvcData rightNowRvcData) {
        switch (sortType) {
            case SALES:
                // grossOrNet is compared with the localized net string; any other value selects
                // gross.
                if (grossOrNet.equals(getString(R.string.net)))
                    return AppUtilities.tryParseFloat(rightNowRvcData.getNet());
                return AppUtilities.tryParseFloat(rightNowRvcData.getGross());
            case COVERS:
                return AppUtilities.tryParseFloat(rightNowRvcData.getQty())
                        / (RightNowEmployeeFragment.totalOpenCovers + RightNowEmployeeFragment.totalClosedCovers) * 100;
            case CHECKS:
                return AppUtilities.tryParseFloat(rightNowRvcData.getQty())
                        / (RightNowEmployeeFragment.totalOpenChecks + RightNowEmployeeFragment.totalClosedChecks) * 100;
            case QTY:
                return AppUtilities.tryParseFloat(rightNowRvcData.getQty());
            default:
                return 0;
        }
    }

    public void setCountDownTimer(long millis) {
        // Hours are dropped, leaving minutes within the hour and seconds within the minute.
        String timeStr = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        tvCountdown.setText(getString(R.string.next_update_in) + " " + timeStr);
    }

    /**
     * When the countdown ends, the zero text and a fresh title are shown before new data is
     * requested.
     */
    public void setOnFinishCountDown() {
        tvCountdown.setText(getString(R.string.next_update_in) + " " + getString(R.string.zero_minute));
        setTitle();
        callApiForSwipeRefresh();
    }

    @Override
    public void operationCompleted(String calledFrom, boolean status) {
        setTitle();
        Calendar calendar = Calendar.getInstance();
        String am_pm = AnchorDateHelper.getDateFormatInTwelveHr(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
        PreferenceHelper.getInstance().setLastChange(am_pm);
        // Only a fetch started by this fragment restarts the countdown and rebuilds the list.
        if (calledFrom.equals(RightNowAllItemSalesFragment.class.getName())) {
            ((RightNowActivity) getActivity()).cancelCounterTime();
            ((RightNowActivity) getActivity()).setCountDownTimer();
            if (status) {
                sortListAndSetButtonState();
            } else {
                tvWholeGraphNoData.setVisibility(View.VISIBLE);
                lvGraphList.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holds the aggregate for one item. It is keyed by item number while rows are being added up.
     */
    private class DataHolder {
        String itemNo;
        String itemDesc;
        String bussinessId;
        float totalItemData = 0;
        float totalClosedData = 0;
        float totalOpenData = 0;
    }

    private class TotalItemDataCompare implements Comparator<DataHolder> {
        @Override
        public int compare(DataHolder a, DataHolder b) {
            // Descending, so the first element holds the largest item total.
            return Float.compare(b.totalItemData, a.totalItemData);
        }
    }

    /*========================================================================Graph Adapter=======================================================================================*/

    private class RightNowGraphListAdapter extends ArrayAdapter<DataHolder> {

        List<DataHolder> dataList;

        public RightNowGraphListAdapter(Context context, int resource, ArrayList<DataHolder> data) {
            super(context, resource, data);
            dataList = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call, so each row gets listeners bound to its own
            // holder.
            View row = inflater.inflate(R.layout.right_now_graph_bar, null);

            final DataHolder dataHolder = dataList.get(position);
            TextView infoText = (TextView) row.findViewById(R.id.tv_bar_info_1);
            TextView body = (TextView) row.findViewById(R.id.tv_body);
            GrayBlueHorizontalBarView barView = (GrayBlueHorizontalBarView) row.findViewById(R.id.cv_blue_gray_horizontal_bar_view);
            // The usable bar length is the container width minus the right-margin dimension, then
            // minus a quarter, as on the category page.
            graphWidth = vGraphContainer.getWidth() - (int) getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);
            graphWidth = graphWidth - (graphWidth / 4);

            // When no currency is chosen, each row shows its own business's currency.
            String displayCurrency;
            if (selectedCurrency.equals("None"))
                displayCurrency = AveroApplication.user.getBusinessById(dataHolder.bussinessId).getCurrency();
            else
                displayCurrency = selectedCurrency;

            body.setText(dataHolder.itemDesc);

            boolean percentage = false;
            if (sortType == RightNowActivity.Sort.SALES) {
                infoText.setText(CurrencyHelper.formatNumberWithCurrencySymbol(displayCurrency, (float) CurrencyHelper.convertCurrencyValue(actualCurrency, displayCurrency, dataHolder.totalItemData), 2, 2));
            } else if (sortType == RightNowActivity.Sort.QTY) {
                infoText.setText("" + (int) dataHolder.totalItemData);
            } else {
                percentage = true;
                if (!Float.isInfinite(dataHolder.totalItemData) && !Float.isNaN(dataHolder.totalItemData))
                    infoText.setText(new BigDecimal(dataHolder.totalItemData).setScale(2, BigDecimal.ROUND_HALF_UP) + "%");
                else
                    infoText.setText("0%");
            }

            barView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEmployeePopUp(dataHolder.itemNo, dataHolder.itemDesc);
                }
            });

            RightNowCategoryTouchListener touchListener = new RightNowCategoryTouchListener(barView, vGraphContainer,
                    dataHolder.totalOpenData, dataHolder.totalClosedData, tooltip, displayCurrency, sortType, percentage, lvGraphList);
            touchListener.initViews(position, false);
            barView.setOnLongClickListener(touchListener);

            // The bars are scaled against the largest item total.
            if (maxTotal > 0 && !Float.isInfinite(maxTotal)) {
                barView.setBlueWidth((int) (graphWidth * dataHolder.totalOpenData / maxTotal));
                barView.setGrayWidth((int) (graphWidth * dataHolder.totalClosedData / maxTotal));
            }
            barView.animateBar();
            return row;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public DataHolder getItem(int position) {
            return dataList.get(position);
        }
    }
/*============================================================Graph Adapter End================================================================*/
}
