/*
 * Shows the current "right now" figures as a ranked list of horizontal bars, one bar per minor
 * category, for one of four metrics: sales, covers share, checks share or quantity.
 * calculateRightNowCategaryDetail reads AveroApplication.rightNowItem, keeps only the revenue
 * centers saved in preferences, and sums each category's open and closed amounts into DataHolder
 * objects in dataSet. It also sums the grand total for the active metric.
 * sortListAndSetButtonState then sorts those holders by total, largest first, and hands them to
 * RightNowGraphListAdapter, which scales each bar against maxTotal. The metric buttons post a
 * SortTypeChangedEvent on the Otto bus, which this fragment receives only between onResume and
 * onPause. Swipe, countdown expiry and START_REFESH_BAR messages all fetch through RightNowClient,
 * and the result comes back in operationCompleted, which rebuilds the list.
 */
package com.dralatix.averoandroid.ui.rightNow;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Besides its fragment role, the class is the NetworkCallback for RightNowClient fetches and a
 * Handler.Callback for refresh messages. It reads covers and checks totals from static fields of
 * RightNowEmployeeFragment and writes the static RightNowActivity.isGrphBarCliked before handing a
 * click to the activity.
 */
public class RightNowCategorySalesFragment extends Fragment implements NetworkCallback, Handler.Callback {

    /**
     * Metric label shown in the title and header and passed along with click messages. It is
     * static, so every instance of this fragment shares the last value written.
     */
    public static String metricHeader;
    private TextView tvTitle;
    private TextView tvHeaderInfoTotalData;
    private Button btnSales;
    private Button btnCovers;
    private Button btnCheck;
    private Button btnQty;
    private RightNowActivity mActivity;
    private TextView tvWholeGraphNoData;
    private TextView tvCountdown;
    /**
     * Null unless the preference was saved. When it contains "All", no revenue-center filtering is
     * done.
     */
    private HashSet<String> revenueCenter;      //prefrence
    /**
     * Compared against the R.string.net text. Any other value makes sales sums use gross amounts.
     */
    private String grossOrNet;                  //prefrence
    private String businessId;                  //prefrence
    private View vRoot;
    /**
     * One DataHolder per minor category number, refilled from scratch by each
     * calculateRightNowCategaryDetail call.
     */
    private HashSet<DataHolder> dataSet = new HashSet<>();
    /**
     * Sorted copy of dataSet that backs the current adapter. It is reassigned on every rebuild.
     */
    private ArrayList<DataHolder> dataList;
    /**
     * These four grand totals are zeroed on each recalculation, and only the one for the active
     * sortType is summed. Checks and covers hold percentages, sales holds currency and quantity
     * holds a count.
     */
    private float totalCheckCount;
    private float totalSalesCount;
    private float totalQtyCount;
    private float totalCoversCount;
    private RightNowCategoryTouchListener rightNowGraph2BarTouchListener;
    private ListView lvGraphList;
    /**
     * Largest category total from the last calculation. Bar widths are computed as a fraction of
     * it, so the top row always fills the full graph width.
     */
    private double maxTotal;
    private int graphWidth;
    private View vGraphContainer;
    private RightNowActivity.Sort sortType;
    /**
     * Guard so the global-layout listener builds the list only once, on the first layout pass that
     * finds data.
     */
    private boolean created;
    private View tooltip;
    private RightNowGraphListAdapter adapter;
    /**
     * Currency chosen in preferences. "None" means each bar uses its own business's currency,
     * while header totals and the sales button use USD through actualCurrency.
     */
    private String selectedCurrency;
    private String actualCurrency;
    private SwipeRefreshLayout swipeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: initViewsAndPreferences must run before setTitle and setHeaderInfo,
        // because both read views and selectedCurrency that it fills in. The list itself is not
        // built here but waits for the layout observer.
        vRoot = (ViewGroup) inflater.inflate(R.layout.right_now_graph_item_categary, container, false);
        sortType = RightNowActivity.Sort.SALES;
        metricHeader="Sales";
        initViewsAndPreferences();
        setButtonBarClickListeners();
        setTitle();
        setHeaderInfo();
        setViewTreeObserver();
        return vRoot;

    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the totals are recomputed from the shared data the activity already
        // holds, so a paused fragment catches up without a new fetch.
        Log.d("metric", ""+metricHeader);
        ((RightNowActivity)getActivity()).setCountDownTimer();
        // Registering here and unregistering in onPause means sort events posted while paused are
        // not delivered to this fragment. onResume recomputes for whatever sortType was last set.
        BusProvider.getBus().register(this); // register to receive events
        calculateRightNowCategaryDetail();
        setButtonState();
    }


    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getBus().unregister(this); // don't trigger updates while paused
    }

    /*---------------------------------- initalise --------------------------------------------------*/
    void setButtonBarClickListeners() {

        // Each button posts the new sort type and then redraws title and header at once with the
        // label it just set. The subscriber method, when registered, recomputes the data and
        // rebuilds the list. onSortTypeChangedEvent ignores an event whose type equals the current
        // one.
        btnSales.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BusProvider.getBus().post(new SortTypeChangedEvent(RightNowActivity.Sort.SALES));
                metricHeader =getString(R.string.sales);
                setTitle();
                setHeaderInfo();
                return true;
            }
        });
        btnCovers.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Covers and checks labels get a trailing "%" because those metrics are shown as
                // percentages of all covers or checks.
                metricHeader =getString(R.string.total_cover)+"%";
                BusProvider.getBus().post(new SortTypeChangedEvent(RightNowActivity.Sort.COVERS));
                setHeaderInfo();
                setTitle();
                return true;
            }
        });

        btnCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BusProvider.getBus().post(new SortTypeChangedEvent(RightNowActivity.Sort.CHECKS));
                metricHeader =getString(R.string.total_check)+"%";
                setHeaderInfo();
                setTitle();
                return true;
            }
        });
        btnQty.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BusProvider.getBus().post(new SortTypeChangedEvent(RightNowActivity.Sort.QTY));
                metricHeader =getString(R.string.quantity);
                setTitle();
                setHeaderInfo();
                return true;
            }
        });
    }

    /**
     * The text depends on sortType. Sales is formatted with exactly two decimals in
     * actualCurrency. Quantity is cast to int, so 12.9 shows as 12. Checks and covers are rounded
     * half-up to two places with a "%" suffix.
     */
    private void setHeaderInfo() {

        // Recomputed here as well as in initViewsAndPreferences, so the header always follows the
        // current selectedCurrency.
        if (selectedCurrency.equals("None"))
            actualCurrency = "USD";
        else
            actualCurrency = selectedCurrency;

        if (sortType == RightNowActivity.Sort.SALES) {
            tvHeaderInfoTotalData.setText(getString(R.string.total) + " " + metricHeader + "\n"
                    + CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, (float) CurrencyHelper.convertCurrencyValue(actualCurrency, selectedCurrency, totalSalesCount), 2, 2));
        } else if (sortType == RightNowActivity.Sort.QTY) {
            tvHeaderInfoTotalData.setText(getString(R.string.total )+ " " + metricHeader + "\n" + (int) totalQtyCount);
        } else if (sortType == RightNowActivity.Sort.CHECKS) {
            // The percentage sums divide by the total checks or covers held by
            // RightNowEmployeeFragment. When that total is zero, float division gives Infinity or
            // NaN instead of throwing, so those values are shown as 0% here.
            if (!Double.isInfinite(totalCheckCount) && !Double.isNaN(totalCheckCount)) {

                // new BigDecimal(float) uses the float's exact binary value. For example, 12.345f
                // is slightly above 12.345 and therefore rounds to 12.35.
                BigDecimal checkCount = new BigDecimal(totalCheckCount).setScale(2, BigDecimal.ROUND_HALF_UP);
                tvHeaderInfoTotalData.setText(getString(R.string.total)+ " " + getString(R.string.total_item) + " / " + metricHeader + "\n " + checkCount + "%");
            } else {
                tvHeaderInfoTotalData.setText(getString(R.string.total) + " " + getString(R.string.total_item) + " / " + metricHeader + "\n 0%");
            }
        } else if (sortType == RightNowActivity.Sort.COVERS) {
            if (!Double.isInfinite(totalCoversCount) && !Double.isNaN(totalCoversCount)) {
                BigDecimal c = new BigDecimal(totalCoversCount).setScale(2, BigDecimal.ROUND_HALF_UP);
                tvHeaderInfoTotalData.setText(getString(R.string.total) + " " + getString(R.string.total_item) + " / " + metricHeader + "\n " + c + "%");
            } else {
                tvHeaderInfoTotalData.setText(getString(R.string.total) + " " + getString(R.string.total_item) + " / " + metricHeader + "\n 0%");
            }
        }
    }

    private void initViewsAndPreferences() {

        //init view and textview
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
        // The tooltip starts hidden. RightNowCategoryTouchListener is given this view for each
        // bar's long-press.
        tooltip.setVisibility(View.INVISIBLE);
        swipeLayout = (SwipeRefreshLayout) vRoot.findViewById(R.id.swipe_container);
        // Setup refresh listener which triggers new data loading
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The countdown is cancelled before a manual refresh. operationCompleted restarts it after
        // a fetch from this fragment.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((RightNowActivity)getActivity()).cancelCounterTime();
                callApiForSwipeRefresh();
            }
        });

        // These preferences are read once, when the view is created. Only businessId is read again
        // before each fetch, in prepareRightNowClientParams.
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getActivity());

        //retrieving saved revenue center
        revenueCenter = (HashSet<String>) setting.getStringSet("chooseRevenueCenter", null);

        //retrieving saved gross net
        grossOrNet = setting.getString("chooseGrossOrNet", null);

        //retrieving saved business
        businessId = setting.getString("chooseBusiness", null);

        // selectedCurrency keeps the raw preference, and actualCurrency substitutes USD when it is
        // "None".
        selectedCurrency = setting.getString("chooseCurrency", null);
        if (selectedCurrency.equals("None"))
            actualCurrency = "USD";
        else
            actualCurrency = selectedCurrency;

    }

    private void callApiForSwipeRefresh() {


        // The request map, the swipe layout and this fragment as callback are passed to
        // RightNowClient. The result arrives later in operationCompleted.
        RightNowClient.getRightNow((RightNowActivity) getActivity(),swipeLayout, prepareRightNowClientParams(), this, 3);
    }

    /**
     * Reads the business again from preferences on every call, so a business chosen after the view
     * was created is used for the next fetch. The map holds only businessId.
     */
    private Map<String, String> prepareRightNowClientParams() {
        Map<String, String> rightNowRequestMap = new HashMap<>();


        //retrieving saved business
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getActivity());
        businessId = setting.getString("chooseBusiness", null);

        rightNowRequestMap.put("businessId", businessId);

        return rightNowRequestMap;
    }
    /*------------------------------------Initialization over ---------------------------------------------*/

    private void setViewTreeObserver() {
        created = false;
        // The listener is never removed, so it runs on every layout pass of the container. Each
        // pass also calls isDataPresent, which keeps the no-data text and list visibility in step.
        // Once created is true, only that visibility check repeats.
        vGraphContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!created && isDataPresent()) {
                    initListView();
                    created = true;
                }
            }
        });


    }

    /*--------------------------------   listview   ---------------*/
    private void initListView() {
        // Builds the first adapter for the current sortType. A header click then opens the
        // all-categories detail with the current metric.
        sortListAndSetButtonState();
        tvHeaderInfoTotalData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false marks this as a whole-total request. setIntentValue sets true for a single
                // category's bar.
                RightNowActivity.isGrphBarCliked = false;
                Message m = new Message();
                Bundle b = new Bundle();
                b.putSerializable("sortType", sortType);
                b.putString("metricHeader",metricHeader);
                m.setData(b);
                //start new activity
                if (AveroApplication.user.isLaborContainsInRoles())
                    RightNowAllItemSalesActivity.getInstance(getActivity(), m);
                else
                    ((RightNowActivity) getActivity()).handleMessage(m);
            }
        });

    }


    /**
     * Only the active metric's total is ever nonzero after a recalculation, so in practice this
     * tests that one metric. A sum that is zero or negative shows the no-data text and hides the
     * list.
     */
    boolean isDataPresent() {
        if (totalSalesCount <= 0 && totalCoversCount <= 0 && totalCheckCount <= 0 && totalQtyCount <= 0) {
            tvWholeGraphNoData.setVisibility(View.VISIBLE);
            lvGraphList.setVisibility(View.INVISIBLE);
            return false;
        } else {
            tvWholeGraphNoData.setVisibility(View.GONE);
            lvGraphList.setVisibility(View.VISIBLE);
            return true;
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false tells the Handler that this callback did not fully consume the message,
        // so the Handler's own handleMessage still runs afterwards.
        if (msg.what == Misc.START_REFESH_BAR) {
            callApiForSwipeRefresh();
        }
        return false;
    }


    /**
     * Per-category aggregate built by calculateRightNowCategaryDetail. totalOpenData sums rows
     * whose open flag is "1", totalClosedData sums all other rows, and totalCategaryData is their
     * sum. The identity fields and qtyData come only from the first revenue-center row seen for
     * the category.
     */
    private class DataHolder implements Comparable {

        String minCatNum;
        String minCatDesc;
        String bussinessId;
        String itemNo;
        int qtyData;
        float totalCategaryData = 0;
        float totalClosedData = 0;
        float totalOpenData = 0;

        @Override
        public String toString() {
            return "DataHolder{" +
                    "minCatNum='" + minCatNum + '\'' +
                    ", minCatDesc='" + minCatDesc + '\'' +
                    ", bussinessId='" + bussinessId + '\'' +
                    ", itemNo='" + itemNo + '\'' +
                    ", totalOpenData=" + totalOpenData +
                    ", totalClosedData=" + totalClosedData +
                    ", totalCategaryData=" + totalCategaryData +
                    ", totalQtyData=" + qtyData +
                    '}';
        }

        /**
         * Every field counts toward equality, including the running totals, and the cast makes
         * comparison with a non-DataHolder throw ClassCastException.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;
            DataHolder that = (DataHolder) o;
            if (Float.compare(that.totalCategaryData, totalCategaryData) != 0) return false;
            if (Float.compare(that.totalClosedData, totalClosedData) != 0) return false;
            if (Float.compare(that.totalOpenData, totalOpenData) != 0) return false;
            if (qtyData != that.qtyData) return false;
            if (bussinessId != null ? !bussinessId.equals(that.bussinessId) : that.bussinessId != null)
                return false;
            if (itemNo != null ? !itemNo.equals(that.itemNo) : that.itemNo != null) return false;
            if (minCatDesc != null ? !minCatDesc.equals(that.minCatDesc) : that.minCatDesc != null)
                return false;
            if (minCatNum != null ? !minCatNum.equals(that.minCatNum) : that.minCatNum != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = minCatNum != null ? minCatNum.hashCode() : 0;
            result = 31 * result + (minCatDesc != null ? minCatDesc.hashCode() : 0);
            result = 31 * result + (bussinessId != null ? bussinessId.hashCode() : 0);
            result = 31 * result + (itemNo != null ? itemNo.hashCode() : 0);
            // Positive zero maps to 0 and every other float to its raw bits, so in hashCode -0.0f
            // and +0.0f hash differently even though the totals are numerically equal.
            result = 31 * result + (totalOpenData != +0.0f ? Float.floatToIntBits(totalOpenData) : 0);
            result = 31 * result + (totalClosedData != +0.0f ? Float.floatToIntBits(totalClosedData) : 0);
            result = 31 * result + (totalCategaryData != +0.0f ? Float.floatToIntBits(totalCategaryData) : 0);
            result = 31 * result + qtyData;
            return result;
        }

        @Override
        public int compareTo(Object another) {
            // This sorts in descending order of totalCategaryData. The floats are compared
            // directly, so totals less than 1 apart are still ordered.
            return Float.compare(((DataHolder) another).totalCategaryData, this.totalCategaryData);
        }
    }


     /*========================================================================Graph Adapter=======================================================================================*/

    private class RightNowGraphListAdapter extends ArrayAdapter<DataHolder> {

        /**
         * The list handed to the constructor is kept here as well, and getView, getCount and
         * getItem all read from it.
         */
        List<DataHolder> dataList = new ArrayList();

        public RightNowGraphListAdapter(Context context, int resource, ArrayList<DataHolder> data) {
            super(context, resource, data);
            dataList = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is never reused, so no stale
            // state from a recycled row can carry over.
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.right_now_graph_bar, null);


            final DataHolder dataHolder = dataList.get(position);
            if (dataHolder != null) {

                final TextView infoText = (TextView) row.findViewById(R.id.tv_bar_info_1);
                final TextView body = (TextView) row.findViewById(R.id.tv_body);
                final GrayBlueHorizontalBarView barView = (GrayBlueHorizontalBarView) row.findViewById(R.id.cv_blue_gray_horizontal_bar_view);
                // Usable bar length is the container width minus the right-margin dimension, less
                // a further quarter. For example, a 1000 px container with a 40 px margin gives
                // 960, then 960 - 240 = 720 px.
                graphWidth = vGraphContainer.getWidth() - (int) getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);
                graphWidth = graphWidth - (graphWidth / 4);

                // With "None", the row uses the currency of the business recorded in the holder.
                // Otherwise every row uses the selected currency.
                final String displayCurrency;
                if (selectedCurrency.equals("None"))
                 displayCurrency= AveroApplication.user.getBusinessById(dataHolder.bussinessId).getCurrency();
                else
                 displayCurrency=selectedCurrency;

                body.setText(dataHolder.minCatDesc);

                if (sortType == RightNowActivity.Sort.SALES) {
                    if (!Double.isInfinite(dataHolder.totalCategaryData)) {
                        // Converts the summed amount from actualCurrency into the row's display
                        // currency before formatting it with two decimals.
                        infoText.setText(CurrencyHelper.formatNumberWithCurrencySymbol(displayCurrency, (float) CurrencyHelper.convertCurrencyValue(actualCurrency, displayCurrency , dataHolder.totalCategaryData), 2, 2));
                        // Each row sets the shared no-data and list visibility, so the row drawn
                        // last decides what is shown.
                        tvWholeGraphNoData.setVisibility(View.GONE);
                        lvGraphList.setVisibility(View.VISIBLE);
                    } else {
                        tvWholeGraphNoData.setVisibility(View.VISIBLE);
                        lvGraphList.setVisibility(View.INVISIBLE);
                    }

                    barView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setIntentValue(dataHolder);
                        }
                    });

                    // The long-press listener receives the open and closed parts separately so it
                    // can fill the tooltip. The same construction is repeated in every branch.
                    rightNowGraph2BarTouchListener = new RightNowCategoryTouchListener(barView, vGraphContainer, dataHolder.totalOpenData, dataHolder.totalClosedData,
                            tooltip,displayCurrency, sortType, false,lvGraphList);
                    rightNowGraph2BarTouchListener.initViews(position, false);
                    barView.setOnLongClickListener(rightNowGraph2BarTouchListener);
                } else if (sortType == RightNowActivity.Sort.QTY) {
                    if (!Double.isInfinite(dataHolder.totalCategaryData)) {
                        infoText.setText("" + (int) dataHolder.totalCategaryData);
                        tvWholeGraphNoData.setVisibility(View.GONE);
                        lvGraphList.setVisibility(View.VISIBLE);
                    } else {
                        tvWholeGraphNoData.setVisibility(View.VISIBLE);
                        lvGraphList.setVisibility(View.INVISIBLE);
                    }

                    barView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setIntentValue(dataHolder);
                        }
                    });

                    rightNowGraph2BarTouchListener = new RightNowCategoryTouchListener(barView, vGraphContainer, dataHolder.totalOpenData, dataHolder.totalClosedData,
                            tooltip, displayCurrency , sortType, false,lvGraphList);
                    rightNowGraph2BarTouchListener.initViews(position, false);
                    barView.setOnLongClickListener(rightNowGraph2BarTouchListener);

                } else {

                    // This branch covers CHECKS and COVERS. Their totals are percentages that can
                    // be Infinity or NaN when the divisor total is zero, so both cases are
                    // rejected before BigDecimal, which would throw on them.
                    if (!Double.isInfinite(dataHolder.totalCategaryData) && !Double.isNaN(dataHolder.totalCategaryData)) {
                        BigDecimal c = new BigDecimal(dataHolder.totalCategaryData).setScale(2, BigDecimal.ROUND_HALF_UP);
                        infoText.setText((c) + "%");
                        tvWholeGraphNoData.setVisibility(View.GONE);
                        lvGraphList.setVisibility(View.VISIBLE);
                    } else {
                        tvWholeGraphNoData.setVisibility(View.VISIBLE);
                        lvGraphList.setVisibility(View.INVISIBLE);
                    }

                    barView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setIntentValue(dataHolder);
                        }
                    });

                    // Unlike the sales and quantity branches, this one passes true as the eighth
                    // argument.
                    rightNowGraph2BarTouchListener = new RightNowCategoryTouchListener(barView, vGraphContainer, dataHolder.totalOpenData, dataHolder.totalClosedData,
                            tooltip, displayCurrency , sortType, true,lvGraphList);
                    rightNowGraph2BarTouchListener.initViews(position, false);
                    barView.setOnLongClickListener(rightNowGraph2BarTouchListener);

                }


                // Blue width is for open amounts and gray width for closed ones, both relative to
                // maxTotal. For example, with a 720 px graph, open 50, closed 30 and maxTotal 160,
                // the blue part is 225 px and the gray part 135 px. The top category's two parts
                // together fill the full 720 px.
                barView.setBlueWidth((int) ((graphWidth) * dataHolder.totalOpenData / (maxTotal)));
                barView.setGrayWidth((int) ((graphWidth) * dataHolder.totalClosedData / (maxTotal)));
                barView.animateBar();
            }

            return row;

        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        /**
         * Packs the category number and name with the current metric into a Message and routes it
         * the same way the header click does, after setting isGrphBarCliked to true.
         */
        private void setIntentValue(DataHolder dataHolder) {
            RightNowActivity.isGrphBarCliked = true;
            Bundle b = new Bundle();
            b.putString("minCatNum", dataHolder.minCatNum);
            b.putString("minCatDesc", dataHolder.minCatDesc);
            b.putSerializable("sortType", sortType);
            b.putString("metricHeader",metricHeader);
            Message message = new Message();
            message.setData(b);
            if (AveroApplication.user.isLaborContainsInRoles())
                RightNowAllItemSalesActivity.getInstance(getActivity(), message);
            else
                ((RightNowActivity) getActivity()).handleMessage(message);
        }

        @Override
        public DataHolder getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the first index whose holder equals this one, so it depends on
            // DataHolder.equals rather than identity.
            return dataList.indexOf(getItem(position));
        }
    }


    /**
     * Largest total first, used for COVERS and CHECKS. Any comparison with NaN returns 0 here,
     * whereas compareTo's Float.compare ranks NaN above every number.
     */
    private class TotalCategaryDataCompare implements Comparator<DataHolder> {
        @Override
        public int compare(DataHolder a, DataHolder b) {
            if (a.totalCategaryData < b.totalCategaryData) {
                return 1;
            } else if (a.totalCategaryData > b.totalCategaryData) {
                return -1;
            } else
                return 0;
        }
    }
/*============================================================Graph Adapter End================================================================*/



    private void setTitle() {
        // The clock time is built as hour and minute without zero padding. For example, 9:05
        // becomes "9:5" before AnchorDateHelper converts it to a twelve-hour form.
        String text = getString(R.string.title_category);
        Time time = new Time();
        time.setToNow();
        String am_pm = AnchorDateHelper.getDateFormatInTwelveHr(time.hour + ":" + time.minute);
        Log.d("metric", ""+metricHeader);
        // All four branches build identical text, so only metricHeader changes the title between
        // metrics.
        if (sortType == RightNowActivity.Sort.SALES) {
            text += " " + metricHeader + " " + getString(R.string.as_of) + " " + am_pm + "\n";
        } else if (sortType == RightNowActivity.Sort.QTY) {
            text += " " + metricHeader + " " + getString(R.string.as_of) + " " + am_pm + "\n";
        } else if (sortType == RightNowActivity.Sort.CHECKS) {
            text += " " + metricHeader + " " + getString(R.string.as_of) + " " + am_pm + "\n";
        } else if (sortType == RightNowActivity.Sort.COVERS) {
            text += " " + metricHeader + " " + getString(R.string.as_of) + " " + am_pm + "\n";
        }
        tvTitle.setText(text);
    }

    /**
     * Uses mActivity, which onAttach stores, to look up the label for the current sortType.
     */
    private void setMatricHeader() {


        if (sortType == RightNowActivity.Sort.SALES)
            metricHeader = mActivity.getResources().getString(R.string.sales);
        else if (sortType == RightNowActivity.Sort.COVERS) {
            metricHeader = mActivity.getResources().getString(R.string.total_cover)+"%";
        } else if (sortType == RightNowActivity.Sort.CHECKS) {
            metricHeader =  mActivity.getResources().getString(R.string.total_check)+"%";
        } else if (sortType == RightNowActivity.Sort.QTY) {
            metricHeader = mActivity.getResources().getString(R.string.quantity);
        }

    }


    @Subscribe
    public void onSortTypeChangedEvent(SortTypeChangedEvent sortTypeChangedEvent) {
        Log.d("metric", ""+metricHeader);
        // Events that repeat the current type are ignored, so a repeated press does not recompute
        // or reset the adapter.
        if (sortType != sortTypeChangedEvent.getSortType()) {
            sortType = sortTypeChangedEvent.getSortType();
            setMatricHeader();
            sortListAndSetButtonState();
        }
    }

    private void setButtonState() {
                ((Button)vRoot.findViewById(R.id.btn_sales)).setText(CurrencyHelper.getCurrencySymbol(actualCurrency));
                switch (sortType) {
                    case SALES: {
                        btnSales.setSelected(true);
                        btnCheck.setSelected(false);
                        btnCovers.setSelected(false);
                        btnQty.setSelected(false);
                        break;
                    }
                    case COVERS: {
                        btnCovers.setSelected(true);
                        btnSales.setSelected(false);
                        btnCheck.setSelected(false);
                        btnQty.setSelected(false);
                        break;
                    }
                    case CHECKS: {
                        btnCheck.setSelected(true);
                        btnSales.setSelected(false);
                        btnCovers.setSelected(false);
                        btnQty.setSelected(false);
                        break;
                    }
                    case QTY: {
                        btnQty.setSelected(true);
                        btnCheck.setSelected(false);
                        btnSales.setSelected(false);
                        btnCovers.setSelected(false);
                        break;

                    }
                }


    }


    /**
     * Every case recomputes from the raw data, because calculateRightNowCategaryDetail sums only
     * the active metric. The case then refreshes title and header, sorts a fresh copy of dataSet
     * and installs a new adapter. The dataList copy made before the switch is replaced inside each
     * case.
     */
    private void sortListAndSetButtonState() {
        dataList = new ArrayList<>(dataSet);
        switch (sortType) {
            case SALES: {

                btnSales.setSelected(true);
                btnCheck.setSelected(false);
                btnCovers.setSelected(false);
                btnQty.setSelected(false);

                sortType = RightNowActivity.Sort.SALES;
                setTitle();
                calculateRightNowCategaryDetail();
                setHeaderInfo();
                dataList = new ArrayList<>(dataSet);
                // SALES and QTY sort with DataHolder.compareTo, while COVERS and CHECKS use
                // TotalCategaryDataCompare. Both put the largest total first.
                Collections.sort(dataList);
                adapter = new RightNowGraphListAdapter(getActivity(), R.layout.groups_graph_bar, dataList);
                lvGraphList.setAdapter(adapter);

                break;
            }

            case COVERS: {
                btnCovers.setSelected(true);
                btnSales.setSelected(false);
                btnCheck.setSelected(false);
                btnQty.setSelected(false);
                sortType = RightNowActivity.Sort.COVERS;
                setTitle();
                calculateRightNowCategaryDetail();
                setHeaderInfo();
                dataList = new ArrayList<>(dataSet);
                Collections.sort(dataList, new TotalCategaryDataCompare());
                adapter = new RightNowGraphListAdapter(getActivity(), R.layout.groups_graph_bar, dataList);
                lvGraphList.setAdapter(adapter);

                break;
            }

            case CHECKS: {
                btnCheck.setSelected(true);
                btnSales.setSelected(false);
                btnCovers.setSelected(false);
                btnQty.setSelected(false);
                sortType = RightNowActivity.Sort.CHECKS;
                setTitle();
                calculateRightNowCategaryDetail();
                setHeaderInfo();
                dataList = new ArrayList<>(dataSet);
                Collections.sort(dataList, new TotalCategaryDataCompare());
                adapter = new RightNowGraphListAdapter(getActivity(), R.layout.groups_graph_bar, dataList);
                lvGraphList.setAdapter(adapter);
                break;
            }
            case QTY: {
                btnQty.setSelected(true);
                btnCheck.setSelected(false);
                btnSales.setSelected(false);
                btnCovers.setSelected(false);
                sortType = RightNowActivity.Sort.QTY;
                setTitle();
                calculateRightNowCategaryDetail();
                setHeaderInfo();
                dataList = new ArrayList<>(dataSet);
                Collections.sort(dataList);
                adapter = new RightNowGraphListAdapter(getActivity(), R.layout.groups_graph_bar, dataList);
                lvGraphList.setAdapter(adapter);
                break;

            }

            default:
                break;
        }
    }


    /**
     * Totals and dataSet are cleared first, so an empty item list returns with every total at zero
     * and maxTotal still holding its previous value.
     */
    private void calculateRightNowCategaryDetail() {

        dataSet.clear();
        totalSalesCount = 0;
        totalCoversCount = 0;
        totalCheckCount = 0;
        totalQtyCount = 0;

        final Map<String, DataHolder> temp = new HashMap<>();
        if (AveroApplication.rightNowItem.getRtItemList().size() == 0)
            return;
        // Nested walk over items, their minor-category entries and each entry's revenue-center
        // rows. Holders are keyed by the item's min_cat_num, so items sharing a number merge into
        // one holder.
        for (RightNowItemData rightNowItemData : AveroApplication.rightNowItem.getRtItemList()) {
            for (RightNowMinCategoryData minCategoryData : rightNowItemData.getMin_cat_data()) {
                // Without "All" in the saved set, a minor-category entry is skipped unless its
                // revenue-center name is in the set. A null set fails with NullPointerException.
                if (!revenueCenter.contains("All")) {
                    if (!revenueCenter.contains(minCategoryData.getRvc_name()))
                        continue;
                }
                for (RightNowRvcData rightNowRvcData : minCategoryData.getRvc_data()) {
                    DataHolder rightNowCategaryDetail = temp.get(rightNowItemData.getMin_cat_num());
                    // First row for a category creates the holder, adds it to dataSet and copies
                    // its description, business id, item number and quantity. Later rows only add
                    // to the totals.
                    if (rightNowCategaryDetail == null) {
                        rightNowCategaryDetail = new DataHolder();
                        temp.put(rightNowItemData.getMin_cat_num(), rightNowCategaryDetail);
                        rightNowCategaryDetail.minCatNum = rightNowItemData.getMin_cat_num();
                        rightNowCategaryDetail.minCatDesc = rightNowItemData.getMin_cat_desc();
                        rightNowCategaryDetail.bussinessId = rightNowRvcData.getBusiness_id();
                        rightNowCategaryDetail.itemNo = rightNowRvcData.getItem_num();
                        rightNowCategaryDetail.qtyData = (int) AppUtilities.tryParseFloat(rightNowRvcData.getQty());
                        dataSet.add(rightNowCategaryDetail);


                    }

                    switch (sortType) {
                        case SALES:
                            // Open flag "1" adds to the open part, and any other value adds to the
                            // closed part. Each amount is also added to the matching grand total,
                            // so the grand total equals the sum of all holder totals.
                            if ((rightNowRvcData.getOpen_flag()).equals("1")) {   //order is open
                                if (grossOrNet.equals(getString(R.string.net))) {
                                    rightNowCategaryDetail.totalOpenData = rightNowCategaryDetail.totalOpenData + AppUtilities.tryParseFloat(rightNowRvcData.getNet());
                                    totalSalesCount =  totalSalesCount + AppUtilities.tryParseFloat(rightNowRvcData.getNet());
                                } else {
                                    rightNowCategaryDetail.totalOpenData = rightNowCategaryDetail.totalOpenData + AppUtilities.tryParseFloat(rightNowRvcData.getGross());
                                    totalSalesCount =  totalSalesCount + AppUtilities.tryParseFloat(rightNowRvcData.getGross());
                                }
                            } else {                                           //order is close
                                if (grossOrNet.equals(getString(R.string.net))) {
                                    rightNowCategaryDetail.totalClosedData = rightNowCategaryDetail.totalClosedData + AppUtilities.tryParseFloat(rightNowRvcData.getNet());
                                    totalSalesCount = totalSalesCount + AppUtilities.tryParseFloat(rightNowRvcData.getNet());
                                } else {
                                    rightNowCategaryDetail.totalClosedData = rightNowCategaryDetail.totalClosedData + AppUtilities.tryParseFloat(rightNowRvcData.getGross());
                                    totalSalesCount =  totalSalesCount + AppUtilities.tryParseFloat(rightNowRvcData.getGross());
                                }

                            }
                            break;
                        case COVERS:

                            if ((rightNowRvcData.getOpen_flag()).equals("1")) {   //order is open

                                try {
                                    // Quantity is expressed as a percentage of all covers. For
                                    // example, a quantity of 3 with 12 open plus 8 closed covers
                                    // gives 3 / 20 * 100 = 15. A zero cover total produces
                                    // Infinity or NaN rather than an exception, so the catch does
                                    // not handle that case.
                                    float tempCoverValue= RightNowEmployeeFragment.totalOpenCovers+ RightNowEmployeeFragment.totalClosedCovers;
                                    rightNowCategaryDetail.totalOpenData = rightNowCategaryDetail.totalOpenData + (AppUtilities.tryParseFloat(rightNowRvcData.getQty()) / (tempCoverValue)) * 100;
                                    totalCoversCount =  totalCoversCount + (AppUtilities.tryParseFloat(rightNowRvcData.getQty()) / (tempCoverValue)) * 100;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {                        //order is close
                                try {
                                    float tempCoverValue= RightNowEmployeeFragment.totalOpenCovers+ RightNowEmployeeFragment.totalClosedCovers;
                                    rightNowCategaryDetail.totalClosedData = rightNowCategaryDetail.totalClosedData + (AppUtilities.tryParseFloat(rightNowRvcData.getQty()) / (tempCoverValue)) * 100;
                                    totalCoversCount =  totalCoversCount + (AppUtilities.tryParseFloat(rightNowRvcData.getQty()) / (tempCoverValue)) * 100;
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            }

                            break;
                        case CHECKS:
                            if ((rightNowRvcData.getOpen_flag()).equals("1")) {   //order is open
                                try {
                                    // Same percentage scheme as covers, with the open plus closed
                                    // check counts from RightNowEmployeeFragment as the divisor.
                                    float tempCheckValue=RightNowEmployeeFragment.totalOpenChecks+RightNowEmployeeFragment.totalClosedChecks;
                                    rightNowCategaryDetail.totalOpenData = rightNowCategaryDetail.totalOpenData + (AppUtilities.tryParseFloat(rightNowRvcData.getQty()) / (tempCheckValue)) *100;
                                    totalCheckCount=   totalCheckCount + (AppUtilities.tryParseFloat(rightNowRvcData.getQty()) / (tempCheckValue)) *100;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {   //order is close
                                try {
                                    float tempCheckValue= RightNowEmployeeFragment.totalOpenChecks+ RightNowEmployeeFragment.totalClosedChecks;
                                    rightNowCategaryDetail.totalClosedData = rightNowCategaryDetail.totalClosedData + (AppUtilities.tryParseFloat(rightNowRvcData.getQty()) / (tempCheckValue)) *100;
                                    totalCheckCount =  totalCheckCount + (AppUtilities.tryParseFloat(rightNowRvcData.getQty()) / (tempCheckValue)) *100;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case QTY:
                            if ((rightNowRvcData.getOpen_flag()).equals("1")) {   //order is open
                                rightNowCategaryDetail.totalOpenData = rightNowCategaryDetail.totalOpenData + (AppUtilities.tryParseFloat(rightNowRvcData.getQty()));
                                totalQtyCount =  totalQtyCount + (AppUtilities.tryParseFloat(rightNowRvcData.getQty()));
                            } else {                        //order is close
                                rightNowCategaryDetail.totalClosedData = rightNowCategaryDetail.totalClosedData + (AppUtilities.tryParseFloat(rightNowRvcData.getQty()));
                                totalQtyCount  = totalQtyCount + (AppUtilities.tryParseFloat(rightNowRvcData.getQty()));
                            }
                            break;

                    }
                    // Recomputed after every row, so the holder's total stays equal to open plus
                    // closed at each step.
                    rightNowCategaryDetail.totalCategaryData = rightNowCategaryDetail.totalOpenData + rightNowCategaryDetail.totalClosedData;

                }

            }
        }

// sorting values

        ArrayList<DataHolder> sorted = new ArrayList(dataSet);
        // After the descending natural sort the first holder has the largest total, and that value
        // becomes the scale for every bar.
        Collections.sort(sorted);
        if (sorted.size() != 0) {
            maxTotal = sorted.get(0).totalCategaryData;
        }
    }


    public void setCountDownTimer(long millis) {

        // Shows minutes within the hour and seconds within the minute as MM:SS. For example,
        // 125000 ms gives "02:05", and 3725000 ms (1 h 2 min 5 s) also gives "02:05" because whole
        // hours are dropped.
        String timeStr = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        tvCountdown.setText(getString(R.string.next_update_in) + " " + timeStr);
    }

    /**
     * Shows a zero countdown, stamps the title with the current time and starts a new fetch. The
     * restart happens later in operationCompleted.
     */
    public void setOnFinishCountDown() {
        tvCountdown.setText(getString(R.string.next_update_in) + " " + getString(R.string.zero_minute));
        setTitle();
        callApiForSwipeRefresh();
    }


    @Override
    public void operationCompleted(String calledFrom, boolean status) {
        setTitle();
        String am_pm;
        Calendar calendar = Calendar.getInstance();
        // The time of the last change is stored through PreferenceHelper on every completion,
        // successful or not and whichever fragment started the fetch.
        am_pm = AnchorDateHelper.getDateFormatInTwelveHr(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));

        PreferenceHelper.getInstance().setLastChange(am_pm);
        // A fetch started by this fragment restarts the countdown, and only a successful one
        // rebuilds the list. A failure reported under RightNowHourlyFragment's name hides the graph and shows
        // the no-data text.
        if (calledFrom.equals(RightNowCategorySalesFragment.class.getName()) && status) {
            ((RightNowActivity)getActivity()).cancelCounterTime();
            ((RightNowActivity)getActivity()).setCountDownTimer();
            // Recalculates, then installs a sorted adapter. The notify call runs on that new
            // adapter, which is backed by the list from sortListAndSetButtonState rather than the
            // dataList copy made just before it.
            calculateRightNowCategaryDetail();
            sortListAndSetButtonState();
            dataList = new ArrayList<>(dataSet);
            adapter.notifyDataSetChanged();

        } else if (calledFrom.equals(RightNowCategorySalesFragment.class.getName())) {
            ((RightNowActivity)getActivity()).cancelCounterTime();
            ((RightNowActivity)getActivity()).setCountDownTimer();
        } else if (calledFrom.equals(RightNowHourlyFragment.class.getName()) && !status) {
            tvWholeGraphNoData.setVisibility(View.VISIBLE);
            vGraphContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a RightNowActivity.
        // setMatricHeader depends on this reference.
        mActivity = (RightNowActivity) activity;
    }
}
