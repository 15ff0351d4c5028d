/*
 * Shows each employee's open sales, covers or checks as a ranked list of horizontal bars, with the
 * open totals in a header, for the revenue centers and gross-or-net choice stored in preferences.
 * Rows come from AveroApplication.rightNowItem. calculateTotalOpenOfSalesCheckCovers sums open and
 * closed totals, and calclulateRightNowEmployee groups open rows by employee for the metric in
 * sortType. The metric buttons post SortTypeChangedEvent on the Otto bus, and the fragment,
 * registered between onResume and onPause, re-aggregates and re-sorts when the metric changes. A
 * swipe, a Misc.START_REFESH_BAR message or the end of the activity's countdown starts a
 * RightNowClient fetch, whose callback, operationCompleted, restarts the countdown and rebuilds
 * the list from rightNowItem on success.
 */
package com.dralatix.averoandroid.ui.rightNow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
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
import com.dralatix.averoandroid.models.RightNowEmpData;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.RightNowClient;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppUtilities;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckResultActivity;
import com.dralatix.averoandroid.widgets.GrayBlueHorizontalBarView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements NetworkCallback so RightNowClient can report fetch results to operationCompleted, and
 * Handler.Callback so it can serve as a Handler's callback that starts a fetch.
 */
public class RightNowEmployeeFragment extends Fragment implements NetworkCallback,
        Handler.Callback {

    private static final String TAG = RightNowEmployeeFragment.class.getSimpleName();
    /**
     * Static, so the metric word in the title keeps its last value across fragment instances; the
     * buttons set it from string resources and setTitle reads it.
     */
    public static String metricHeader = "Sales";
    private View vRoot;
    private TextView tvTitle;
    /**
     * Open and closed covers and checks are public statics, shared by every instance and zeroed at
     * the start of each calculateTotalOpenOfSalesCheckCovers run.
     */
    public static float totalOpenCovers;
    public static float totalOpenChecks;
    public static float totalClosedCovers;
    public static float totalClosedChecks;
    /**
     * Sales totals use the net or the gross column depending on grossOrNet.
     */
    private float totalOpenSales;
    private float totalClosedSales;
    /**
     * Metric that per-employee totals are summed over and the list is sorted by; onCreateView
     * starts it at SALES, and calclulateRightNowEmployee reads it.
     */
    private RightNowActivity.Sort sortType;
    private Button btnSales, btnCovers, btnCheck;
    private TextView tvHeaderInfoTotalCoversData;
    private TextView tvHeaderInfoTotalChecksData;
    private TextView tvHeaderInfoTotalSalesData;
    private TextView tvWholeGraphNoData;
    /**
     * When this is the literal "None", actualCurrency falls back to "USD" and getView formats each
     * row in the currency of that employee's business.
     */
    private String selectedCurrency;
    /**
     * Set to true whenever a row or bar opens TodaysCheckResultActivity; no code in this class
     * sets it back to false.
     */
    public static boolean isEmployeeGraphClicked;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Revenue centers to include; an entry "All" admits every row whatever its rvc.
     */
    private HashSet<String> revenueCenter;
    private String grossOrNet;
    private String businessId;
    private TextView tvCountdown;
    /**
     * One holder per employee id, rebuilt by calclulateRightNowEmployee. Holders with a zero open
     * total are removed, so only employees with something open for the current metric remain.
     */
    private HashSet<DataHolder> dataSet = new HashSet<>();
    private ListView lvGraphList;
    private View vGraphContainer;
    /**
     * Guards initListView so the global-layout listener builds the list only once per view.
     */
    private boolean created;
    private RightNowGraphListAdapter adapter;
    /**
     * Bar area width in pixels, recomputed in every getView call from the container's current
     * width.
     */
    private int graphWidth;
    private View tooltip;
    private String actualCurrency;
    /**
     * Largest per-employee open total from the last aggregation; bars are scaled against it, so
     * the top employee's bar spans the full graphWidth.
     */
    private double maxTotal;
    /**
     * Sorted copy of dataSet that backs the adapter.
     */
    private ArrayList<DataHolder> dataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vRoot = (ViewGroup) inflater.inflate(R.layout.right_now_graph, container, false);
        sortType = RightNowActivity.Sort.SALES;
        // Views and preferences are bound first because every later step reads them, and the
        // totals are computed before setHeaderInfo, which prints them.
        initViewsAndPreferences();
        setButtonBarClickListeners();
        setTitle();
        calculateTotalOpenOfSalesCheckCovers();
        calclulateRightNowEmployee();
        setHeaderInfo();
        // The list is not built here. It waits for the first layout pass, when the graph container
        // has a width to size bars from.
        setViewTreeObserver();
        return vRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((RightNowActivity) getActivity()).setCountDownTimer();
        // Registered only while resumed, so sort events reach onSortTypeChangedEvent only between
        // onResume and onPause.
        BusProvider.getBus().register(this);
        // Restores the selected look of the metric buttons and the currency symbol on the sales
        // button.
        setButtonState();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getBus().unregister(this);
    }

    void setButtonBarClickListeners() {
        // onTouch acts on every MotionEvent and returns true, so one tap (down, any moves, up)
        // posts the event several times; onSortTypeChangedEvent ignores repeats of the current
        // metric.
        btnSales.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                BusProvider.getBus().post(new SortTypeChangedEvent(RightNowActivity.Sort.SALES));
                metricHeader = getString(R.string.sales);
                setTitle();
                return true;
            }
        });
        btnCovers.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                metricHeader = getString(R.string.total_covers);
                BusProvider.getBus().post(new SortTypeChangedEvent(RightNowActivity.Sort.COVERS));
                setTitle();
                return true;
            }
        });
        btnCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                BusProvider.getBus().post(new SortTypeChangedEvent(RightNowActivity.Sort.CHECKS));
                metricHeader = getString(R.string.total_checks);
                setTitle();
                return true;
            }
        });
    }

    private void setHeaderInfo() {

        // Recomputes actualCurrency by the same "None" to "USD" rule as initViewsAndPreferences.
        if (selectedCurrency.equals("None")) {
            actualCurrency = "USD";
        } else {
            actualCurrency = selectedCurrency;
        }

        // Counts are truncated to int, so 3.7 open checks shows as 3.
        tvHeaderInfoTotalChecksData.setText(getString(R.string.total_open) + " " + getString(R.string.total_checks) + "\n " + (int) totalOpenChecks);
        tvHeaderInfoTotalCoversData.setText(getString(R.string.total_open) + " " + getString(R.string.total_covers) + "\n " + (int) totalOpenCovers);
        // Open sales are passed to conversion with their cents.
        tvHeaderInfoTotalSalesData.setText(getString(R.string.total_open) + " " + Currency.getInstance(actualCurrency).getSymbol() + "\n " +
                CurrencyHelper.formatNumberWithCurrencySymbol(actualCurrency, (float)
                        CurrencyHelper.convertCurrencyValue(actualCurrency,
                                selectedCurrency, totalOpenSales),
                        2, 2));
    }

    private void initViewsAndPreferences() {
        tvTitle = (TextView) vRoot.findViewById(R.id.tv_title);
        tvHeaderInfoTotalCoversData = (TextView) vRoot.findViewById(R.id.tv_header_right_now_info_closed_data);
        tvHeaderInfoTotalChecksData = (TextView) vRoot.findViewById(R.id.tv_header_right_now_info_open_data);
        tvHeaderInfoTotalSalesData = (TextView) vRoot.findViewById(R.id.tv_header_right_now_info_total_data);
        btnSales = (Button) vRoot.findViewById(R.id.btn_sales);
        btnCovers = (Button) vRoot.findViewById(R.id.btn_covers);
        btnCheck = (Button) vRoot.findViewById(R.id.btn_checks);
        tvWholeGraphNoData = (TextView) vRoot.findViewById(R.id.tv_whole_graph_no_data);
        tvCountdown = (TextView) vRoot.findViewById(R.id.tv_countdown);
        // The list and container are bound now but filled only after layout, in initListView.
        lvGraphList = (ListView) vRoot.findViewById(R.id.lv_right_now_graph_list);
        vGraphContainer = vRoot.findViewById(R.id.rl_graph_container);
        tooltip = vRoot.findViewById(R.id.ll_tooltip);
        tooltip.setVisibility(View.INVISIBLE);
        swipeLayout = (SwipeRefreshLayout) vRoot.findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The activity countdown is cancelled before fetching. operationCompleted starts it again
        // once the fetch completes.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((RightNowActivity) getActivity()).cancelCounterTime();
                callApiForSwipeRefresh();
            }
        });
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // revenueCenter, grossOrNet and selectedCurrency are dereferenced without null checks here
        // and in the calculations, so these preferences must exist before the fragment is created.
        revenueCenter = (HashSet<String>) prefs.getStringSet("chooseRevenueCenter", null);
        grossOrNet = prefs.getString("chooseGrossOrNet", null);
        businessId = prefs.getString("chooseBusiness", null);

        selectedCurrency = prefs.getString("chooseCurrency", null);
        if (selectedCurrency.equals("None")) {
            actualCurrency = "USD";
        } else {
            actualCurrency = selectedCurrency;
        }
    }

    /**
     * Every fetch goes through here, whether it comes from a swipe, a handler message or the end
     * of the countdown; this fragment is passed as the callback, so the result arrives at
     * operationCompleted.
     */
    private void callApiForSwipeRefresh() {
        RightNowClient.getRightNow(((RightNowActivity) getActivity()), swipeLayout, prepareRightNowClientParams(),
                this, 2);
    }

    private Map<String, String> prepareRightNowClientParams() {
        Map<String, String> params = new HashMap<String, String>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // businessId is reread from preferences on every call, so a fetch uses the business
        // selected at that moment, and the field is updated as a side effect.
        businessId = prefs.getString("chooseBusiness", null);

        params.put("businessId", businessId);
        return params;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only Misc.START_REFESH_BAR starts a fetch; other codes do nothing. Returning false lets
        // the Handler's own handleMessage run as well, as Handler.Callback specifies.
        switch (message.what) {
            case Misc.START_REFESH_BAR:
                callApiForSwipeRefresh();
                break;
        }
        return false;
    }

    private void setTitle() {
        // Builds "hour:minute" in 24-hour form with no zero padding, so 14:05 becomes "14:5"
        // before AnchorDateHelper turns it into 12-hour form.
        Time today = new Time();
        today.setToNow();
        int hour = today.hour;
        int minute = today.minute;
        String time = String.valueOf(hour) + ":" + minute;
        time = AnchorDateHelper.getDateFormatInTwelveHr(time);
        String title = getString(R.string.title_employee) + " " + metricHeader + " " +
                getString(R.string.title_volume) + " " + getString(R.string.as_of) + " " +
                time + "\n";
        tvTitle.setText(title);
    }

    private void setViewTreeObserver() {
        created = false;
        // The listener stays registered and runs on every layout pass. While created is false it
        // calls isDataPresent, which also updates the no-data message, and it builds the list at
        // the first pass that finds data. Waiting matters because getView sizes bars from
        // vGraphContainer.getWidth(), which is 0 before the first layout.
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

    public void setCountDownTimer(long l) {
        // Formats the remaining milliseconds as MM:SS with hours dropped: 125000 gives minutes 2
        // and seconds 125 - 120 = 5, so "02:05"; 3725000 (1 h 2 min 5 s) also shows "02:05".
        String time = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(l) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l)),
                TimeUnit.MILLISECONDS.toSeconds(l) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l))
        );
        tvCountdown.setText(getString(R.string.next_update_in) + " " + time);
    }

    /**
     * Called when the activity countdown ends: shows zero, refreshes the time in the title and
     * starts a fetch whose result reaches operationCompleted.
     */
    public void setOnFinishCountDown() {
        tvCountdown.setText(getString(R.string.next_update_in) + " " + getString(R.string.zero_minute));
        setTitle();
        callApiForSwipeRefresh();
    }

    private void initListView() {
        // Builds the adapter for the current sortType before the click handler is attached.
        sortListAndSetButtonState();
        lvGraphList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The holder is read from the list to pass the employee name on. The revenue
                // centers are copied into an ArrayList because a Bundle stores string lists, not
                // sets.
                DataHolder o = (DataHolder) lvGraphList.getItemAtPosition(i);
                Intent intent = new Intent(getActivity(), TodaysCheckResultActivity.class);
                Bundle intentBundle = new Bundle();
                intentBundle.putBoolean("isEmployeeGraphClicked", isEmployeeGraphClicked = true);
                intentBundle.putString("EmployeeName", o.empName);
                intentBundle.putStringArrayList("isEmployeeGraphClicked", new ArrayList<>(revenueCenter));
                intent.putExtras(intentBundle);
                startActivity(intent);
                // The hosting activity is finished after the results screen starts, so going back
                // from that screen does not return to it.
                getActivity().finish();
            }
        });
    }


    boolean isDataPresent() {
        // Checks are tested first, then sales, then covers, and the first zero total picks the
        // message: with no open checks the checks message shows even if sales are also zero. The
        // sales test uses totalOpenSales whatever metric is selected.
        if (totalOpenChecks <= 0.0) {
            tvWholeGraphNoData.setVisibility(View.VISIBLE);
            tvWholeGraphNoData.setText("No employees currently have open checks");
            lvGraphList.setVisibility(View.INVISIBLE);
            return false;
        }
        if (totalOpenSales <= 0.0) {
            tvWholeGraphNoData.setVisibility(View.VISIBLE);
            tvWholeGraphNoData.setText("No employees currently have open sales");
            lvGraphList.setVisibility(View.INVISIBLE);
            return false;
        }
        if (totalOpenCovers <= 0.0) {
            tvWholeGraphNoData.setVisibility(View.VISIBLE);
            tvWholeGraphNoData.setText("No employees currently have open covers");
            lvGraphList.setVisibility(View.INVISIBLE);
            return false;
        }
        // GONE, not INVISIBLE, so the message takes no space once data is present.
        tvWholeGraphNoData.setVisibility(View.GONE);
        lvGraphList.setVisibility(View.VISIBLE);
        return true;
    }

    @Subscribe
    public void onSortTypeChangedEvent(SortTypeChangedEvent stce) {
        // Acts only on a change of metric, which absorbs the repeated posts from a single touch.
        if (sortType != stce.getSortType()) {
            sortType = stce.getSortType();
            sortListAndSetButtonState();
        }
    }

    private void setButtonState() {
        // The sales button's label is the currency symbol of actualCurrency rather than a word.
        Button button = (Button) vRoot.findViewById(R.id.btn_sales);
        button.setText(CurrencyHelper.getCurrencySymbol(actualCurrency));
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

    private void sortListAndSetButtonState() {
        // Each case below recomputes the per-employee totals before copying, because
        // calclulateRightNowEmployee sums only the metric held in sortType.
        dataList = new ArrayList<>(dataSet);
        switch (sortType) {
            // The three cases differ only in which button is marked selected.
            case SALES:
                btnSales.setSelected(true);
                btnCheck.setSelected(false);
                btnCovers.setSelected(false);
                sortType = RightNowActivity.Sort.SALES;

                calclulateRightNowEmployee();
                setHeaderInfo();
                dataList = new ArrayList<>(dataSet);
                // Sorts descending by open total through DataHolder.compareTo, so totals 4, 10, 7
                // list as 10, 7, 4.
                Collections.sort(dataList);
                // A new adapter is made each time because it keeps the very dataList instance it
                // is given.
                adapter = new RightNowGraphListAdapter(getActivity(),
                        R.layout.groups_graph_bar, dataList);
                lvGraphList.setAdapter(adapter);
                break;
            case COVERS:
                btnCovers.setSelected(true);
                btnSales.setSelected(false);
                btnCheck.setSelected(false);
                sortType = RightNowActivity.Sort.COVERS;

                calclulateRightNowEmployee();
                setHeaderInfo();
                dataList = new ArrayList<>(dataSet);
                Collections.sort(dataList);
                adapter = new RightNowGraphListAdapter(getActivity(),
                        R.layout.groups_graph_bar, dataList);
                lvGraphList.setAdapter(adapter);
                break;
            case CHECKS:
                btnCheck.setSelected(true);
                btnSales.setSelected(false);
                btnCovers.setSelected(false);
                sortType = RightNowActivity.Sort.CHECKS;

                calclulateRightNowEmployee();
                setHeaderInfo();
                dataList = new ArrayList<>(dataSet);
                Collections.sort(dataList);
                adapter = new RightNowGraphListAdapter(getActivity(),
                        R.layout.groups_graph_bar, dataList);
                lvGraphList.setAdapter(adapter);
                break;
        }
    }

    private void calculateTotalOpenOfSalesCheckCovers() {
        // All six totals are zeroed first, so repeated calls replace the totals rather than add to
        // them.
        totalClosedChecks = 0;
        totalClosedCovers = 0;
        totalClosedSales = 0;
        totalOpenSales = 0;
        totalOpenChecks = 0;
        totalOpenCovers = 0;
        for (RightNowEmpData data : AveroApplication.rightNowItem.getRtEmpList()) {
            // A row counts when the selection holds "All" or the row's own rvc.
            if (revenueCenter.contains("All") || revenueCenter.contains(data.getRvc())) {
                // Only an open_flag of exactly "1" counts as open; any other value is tallied as
                // closed.
                if (data.getOpen_flag().equals("1")) {
                    // grossOrNet is compared with the localized R.string.net text; any other value
                    // selects the gross column. Example: under net, an open row adds its parsed
                    // net value to totalOpenSales and its covers and checks to the open counts.
                    if (grossOrNet.equals(getString(R.string.net))) {
                        totalOpenSales += AppUtilities.tryParseFloat(data.getNet());
                    } else {
                        totalOpenSales += AppUtilities.tryParseFloat(data.getGross());
                    }
                    totalOpenCovers += AppUtilities.tryParseFloat(data.getCvrs());
                    totalOpenChecks += AppUtilities.tryParseFloat(data.getChks());
                } else {
                    if (grossOrNet.equals(getString(R.string.net))) {
                        totalClosedSales += AppUtilities.tryParseFloat(data.getNet());
                    } else {
                        totalClosedSales += AppUtilities.tryParseFloat(data.getGross());
                    }
                    totalClosedCovers += AppUtilities.tryParseFloat(data.getCvrs());
                    totalClosedChecks += AppUtilities.tryParseFloat(data.getChks());
                }
            }
        }
    }

    private void calclulateRightNowEmployee() {
        // Cleared first so the set reflects only the current rows and metric.
        dataSet.clear();
        // Groups rows by emp_id; several rows sharing an id add into one holder.
        Map<String, DataHolder> map = new HashMap<>();
        for (RightNowEmpData data : AveroApplication.rightNowItem.getRtEmpList()) {
            if (revenueCenter.contains("All") || revenueCenter.contains(data.getRvc())) {
                DataHolder dataHolder = map.get(data.getEmp_id());
                if (dataHolder == null) {
                    // Name, id and business come from the first row seen for that employee. The
                    // holder enters dataSet while totalOpen is still 0, and DataHolder.hashCode
                    // includes totalOpen, so the set stores it under the hash of a zero total.
                    dataHolder = new DataHolder();
                    map.put(data.getEmp_id(), dataHolder);
                    dataHolder.empName = data.getEmp_name();
                    dataHolder.empId = data.getEmp_id();
                    dataHolder.bussinessId = data.getBusiness_id();
                    dataSet.add(dataHolder);
                }
                // Only open rows add to a total, so an employee whose rows are all closed ends
                // with 0 and is removed below.
                switch (sortType) {
                    case SALES:
                        if (data.getOpen_flag().equals("1")) {
                            if (grossOrNet.equals(getString(R.string.net))) {
                                dataHolder.totalOpen += AppUtilities.tryParseFloat(data.getNet());
                            } else {
                                dataHolder.totalOpen += AppUtilities.tryParseFloat(data.getGross());
                            }
                        }
                        break;
                    case COVERS:
                        if (data.getOpen_flag().equals("1")) {
                            dataHolder.totalOpen += AppUtilities.tryParseFloat(data.getCvrs());
                        }
                        break;
                    case CHECKS:
                        if (data.getOpen_flag().equals("1")) {
                            dataHolder.totalOpen += AppUtilities.tryParseFloat(data.getChks());
                        }
                        break;
                }
            }
        }
        // Sorted descending so the first element holds the largest total.
        List<DataHolder> dataHolders = new ArrayList<>(dataSet);
        Collections.sort(dataHolders);
        for (int i = 0; i < dataHolders.size(); i++) {
            // remove can find these holders because a total still at 0 hashes as it did when
            // added. Example: totals 30, 0, 12 sort to 30, 12, 0, and the holder with 0 is
            // removed.
            if (dataHolders.get(i).totalOpen == 0) {
                dataSet.remove(dataHolders.get(i));
            }
        }
        // With no rows passing the filter, maxTotal keeps its previous value; if every total is 0
        // it becomes 0, but then no rows remain to draw.
        if (dataHolders.size() != 0) {
            maxTotal = dataHolders.get(0).totalOpen;
        }
    }


    /**
     * The last-change time is stored for every callback, whatever its source or outcome. Any
     * fetch from this fragment restarts the activity countdown; only a successful one rebuilds
     * the list.
     */
    @Override
    public void operationCompleted(String from, boolean isOk) {
        setTitle();

        // The time is read as a 24-hour hour and minute and converted as in setTitle, with the
        // minute not zero-padded.
        Calendar cal = Calendar.getInstance();

        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        String sDate = AnchorDateHelper.getDateFormatInTwelveHr(hours + ":" + minutes);
        PreferenceHelper.getInstance().setLastChange(sDate);
        // from is matched against fully qualified class names; a value matching neither class only
        // updates the title and the stored time.
        if (from.equals(RightNowEmployeeFragment.class.getName())) {
            ((RightNowActivity) getActivity()).cancelCounterTime();
            ((RightNowActivity) getActivity()).setCountDownTimer();
            if (isOk) {
                // Totals are recomputed before the list because setHeaderInfo, called inside
                // sortListAndSetButtonState, prints them.
                calculateTotalOpenOfSalesCheckCovers();
                calclulateRightNowEmployee();
                sortListAndSetButtonState();
            }
        } else if (from.equals(RightNowHourlyFragment.class.getName())) {
            // A failed fetch reported for the hourly fragment shows the no-data text and hides the
            // whole graph container.
            if (!isOk) {
                tvWholeGraphNoData.setVisibility(View.VISIBLE);
                vGraphContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Draws each holder as the employee name, a value label and a horizontal bar whose length is
     * its total relative to maxTotal.
     */
    private class RightNowGraphListAdapter extends ArrayAdapter<DataHolder> {
        List<DataHolder> dataList = new ArrayList<>();

        public RightNowGraphListAdapter(Context context, int textViewResourceId, ArrayList<DataHolder> objects) {
            super(context, textViewResourceId, objects);
            // Keeps the same list instance passed to ArrayAdapter, so getCount and getItem read
            // the sorted dataList.
            dataList = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = layoutInflater.inflate(R.layout.right_now_graph_bar, null);
            final DataHolder dataHolder = dataList.get(position);
            if (dataHolder != null) {
                // A row with a zero total is returned as inflated, with no name, value or bar set.
                if (dataHolder.totalOpen != 0) {
                    TextView tvBarInfo1 = (TextView) v.findViewById(R.id.tv_bar_info_1);
                    TextView tvTotal = (TextView) v.findViewById(R.id.tv_body);
                    GrayBlueHorizontalBarView grayBlueHorizontalBarView = (GrayBlueHorizontalBarView) v.findViewById(R.id.cv_blue_gray_horizontal_bar_view);
                    // Bars get three quarters of the container width after the right margin.
                    // Example: a 1000 px container with a 40 px margin gives 960, then 960 - 240 =
                    // 720.
                    graphWidth = vGraphContainer.getWidth() - (int) getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);
                    graphWidth = (graphWidth - (graphWidth / 4));
                    String businessCurrency;
                    // With no currency selected, each row uses the currency of its own employee's
                    // business, found through that holder's business id.
                    if (selectedCurrency.equals("None")) {
                        businessCurrency = AveroApplication.user.getBusinessById(dataHolder.bussinessId).getCurrency();
                    } else {
                        businessCurrency = selectedCurrency;
                    }
                    tvTotal.setText(dataHolder.empName);
                    if (sortType == RightNowActivity.Sort.SALES) {

                        // Sales are converted from actualCurrency to the row's currency before
                        // formatting; covers and checks are shown truncated to int.
                        tvBarInfo1.setText(CurrencyHelper.formatNumberWithCurrencySymbol(businessCurrency, (float)
                                        CurrencyHelper.convertCurrencyValue(actualCurrency, businessCurrency,
                                                dataHolder.totalOpen),
                                2, 2));
                        // The bar has its own click listener that opens the results screen, like
                        // the list item click.
                        grayBlueHorizontalBarView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setIntentValues(dataHolder);
                            }
                        });
                    } else {
                        tvBarInfo1.setText("" + (int) (dataHolder.totalOpen));
                        grayBlueHorizontalBarView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setIntentValues(dataHolder);
                            }
                        });
                    }
                    // Width is proportional to maxTotal: with graphWidth 720 and maxTotal 200, a
                    // total of 50 gives 180 px, and the top employee gets the full 720.
                    double width = ((graphWidth * dataHolder.totalOpen) / maxTotal);
                    // The gray part is set to 0, so only the blue part, sized from the open total,
                    // shows before animateBar runs.
                    grayBlueHorizontalBarView.setGrayWidth(0);
                    grayBlueHorizontalBarView.setBlueWidth((int) (width));
                    grayBlueHorizontalBarView.animateBar();
                }
            }
            return v;
        }

        private void callTodaysCheckResultActivity(String employeeName) {
        }

        private void setIntentValues(DataHolder holderData) {
            // Builds the same extras as the item click in initListView and finishes the hosting
            // activity in the same way.
            Intent intent = new Intent(getActivity(), TodaysCheckResultActivity.class);
            Bundle intentBundle = new Bundle();
            intentBundle.putBoolean("isEmployeeGraphClicked", isEmployeeGraphClicked = true);
            intentBundle.putString("EmployeeName", holderData.empName);
            intentBundle.putStringArrayList("isEmployeeGraphClicked", new ArrayList<>(revenueCenter));
            intent.putExtras(intentBundle);
            startActivity(intent);
            getActivity().finish();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public DataHolder getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // indexOf returns the first holder equal to this one, which is position unless an
            // earlier holder matches in all four fields.
            return dataList.indexOf(getItem(position));
        }
    }

    /**
     * Per-employee total for the current metric, with the name, id and business taken from that
     * employee's first row.
     */
    private class DataHolder implements Comparable {
        /**
         * Changed after the holder is placed in dataSet, and used by equals, hashCode and
         * compareTo.
         */
        float totalOpen = 0;
        String empName;
        String empId;
        String bussinessId;


        @Override
        public String toString() {
            return "DataHolder{" +
                    "totalOpen=" + totalOpen +
                    ", empName='" + empName + '\'' +
                    ", empId='" + empId + '\'' +
                    ", bussinessId='" + bussinessId + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;

            // The cast assumes o is a DataHolder; any other type throws ClassCastException.
            DataHolder that = (DataHolder) o;

            // Holders are equal only when total, business, id and name all match; Float.compare
            // treats 0.0 and -0.0 as different.
            if (Float.compare(that.totalOpen, totalOpen) != 0) return false;
            if (bussinessId != null ? !bussinessId.equals(that.bussinessId) : that.bussinessId != null)
                return false;
            if (empId != null ? !empId.equals(that.empId) : that.empId != null) return false;
            if (empName != null ? !empName.equals(that.empName) : that.empName != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Hashes the same four fields as equals. A zero total adds 0, and since -0.0f != +0.0f
            // is false, -0.0 also adds 0.
            int result = (totalOpen != +0.0f ? Float.floatToIntBits(totalOpen) : 0);
            result = 31 * result + (empName != null ? empName.hashCode() : 0);
            result = 31 * result + (empId != null ? empId.hashCode() : 0);
            result = 31 * result + (bussinessId != null ? bussinessId.hashCode() : 0);
            return result;
        }

        // Sorts descending by open total
        @Override
        public int compareTo(Object another) {
            DataHolder another1 = (DataHolder) another;
            // The arguments are swapped for descending order: a holder with 5 compared with one
            // with 9 gives Float.compare(9, 5) = 1, so it sorts after.
            return Float.compare(another1.totalOpen, this.totalOpen);
        }
    }
}
