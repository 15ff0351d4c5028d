/*
 * Shows labor per job class as a bar list, either as clocked-in employee counts (Sort.SALES) or as
 * labor pay over sales (Sort.COVERS), narrowed by a total, FOH, BOH or Other header, with each
 * holder carrying current and historical-average values. Rows from AveroApplication.rightNowItem
 * pass through calculateLaborVolume into one holder per job class plus header sums; then
 * setRightNowLaborAdapter and getMaxTotal sort the holders and derive the bar scale handed to a
 * new RightNowLaborAdapter. The mode and the selected header live in sortType and headerType,
 * which the calculation, comparators and header texts all read, so every change to either is
 * followed by a full recalculation and rebind. Mode changes travel as SortTypeChangedEvent over
 * the Otto bus, which is registered only while resumed. Refreshes from swipe, retry or
 * setOnFinishCountDown go through RightNowLaborClient and come back in operationCompleted. The
 * first bind waits for a layout pass of the graph container that finds data.
 */
package com.dralatix.averoandroid.ui.rightNow;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.BusProvider;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.adapter.RightNowLaborAdapter;
import com.dralatix.averoandroid.models.RightNowLaborDataHolder;
import com.dralatix.averoandroid.models.RightNowLaborItem;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.RightNowLaborClient;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity.Sort;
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
 * Acts as its own network callback, receiving refresh results in operationCompleted, and as the
 * click listener for the retry button; the other listeners are anonymous classes that read and
 * write the shared fields below.
 */
public class RightNowLaborFragment extends Fragment implements NetworkCallback, View.OnClickListener {
    /**
     * Set in onAttach and used from onCreateView onward for resources, preferences and the network
     * client, so none of the view setup may run before the fragment is attached.
     */
    private RightNowActivity mActivity;
    private View rootView;
    /**
     * SALES selects clocked-in employee counts and COVERS selects labor pay as a share of sales;
     * calculateLaborVolume, the comparators, getMaxTotal, the header texts and the legend all
     * branch on it.
     */
    private RightNowActivity.Sort sortType;
    private View tooltip;
    private Button btnClockedIn, btnLaborPercentage, btnChecks, btnRetry;
    private ListView lvGraphList;
    private RightNowLaborAdapter rightNowLaborAdapter;
    private RelativeLayout vGraphContainer;
    /**
     * One holder per job class description, rebuilt on every calculateLaborVolume call;
     * setRightNowLaborAdapter copies it into laborDataList, so list order comes only from sorting,
     * never from the set.
     */
    private HashSet<RightNowLaborDataHolder> laborDataSet = new HashSet<RightNowLaborDataHolder>();
    /**
     * Finds the holder for a job class while rows are grouped; a new map replaces it on each
     * calculation.
     */
    private HashMap<String, RightNowLaborDataHolder> laborMap;
    private ArrayList<RightNowLaborDataHolder> laborDataList;
    /**
     * Per-category header sums over all rows in the current mode: employee counts in SALES, pay in
     * COVERS. headertotalSales is the sales divisor for the percentage headers.
     */
    private double headerBoh, headertotalSales;
    private double headerOther, totalHeaderOther;
    private double headerTotal, totalHeaderTotal;
    private double headerFoh, totalHeaderFoh;
    private double totalHeaderBoh;
    private TextView tvHeaderTotal, tvHeaderBoh, tvHeaderFoh, tvHeaderOther;
    private TextView tvTitle, tvCountdown, tvWholeGraphNoData;
    /**
     * Holds one of the four header label strings and selects which category the comparators,
     * getMaxTotal and isDataPresent use; it is compared against resource strings, not view ids.
     */
    private String headerType;
    /**
     * Read from default shared preferences in initFilters; businessId goes into the request and
     * grossOrNet picks net or gross sales figures.
     */
    private String businessId, grossOrNet;
    /**
     * maxTotal is the bar scale passed to the adapter, the larger of the top current and top
     * historical value; historicalMaxTotal holds the historical side of that comparison.
     */
    private double maxTotal, historicalMaxTotal;
    /**
     * Lets the layout listener bind the list only once per created view.
     */
    private boolean created;
    /**
     * Kept so onDestroyView can unregister it from the graph container.
     */
    private ViewTreeObserver.OnGlobalLayoutListener graphLayoutListener;
    private LinearLayout errorContainer, mainContainer;
    private TextView tv_error;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Looked up in the activity's layout rather than rootView; setBottomLegend writes the legend
     * for the current mode into it.
     */
    private TextView numbetOfClockedInTv;

    /**
     * Order matters: initViews needs rootView, initFilters must fill grossOrNet before
     * calculateLaborVolume reads it, and sortType and headerType are set first because the
     * calculation, header texts and layout listener read them. The list is not bound here but
     * later by the layout listener, once the graph has been measured.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.right_now_labor, container, false);
        sortType = Sort.SALES;
        headerType = mActivity.getResources().getString(R.string.header_total);
        initViews();
        initFilters();
        calculateLaborVolume();
        setButtonBarClickListeners();
        setHeaderClickListener();
        setTitle();
        setHeaderInfo();
        setViewTreeObserver();

        ((RightNowActivity) getActivity()).setCountDownTimer();
        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void initViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb);
        errorContainer = (LinearLayout) rootView.findViewById(R.id.ll_error_container);
        mainContainer = (LinearLayout) rootView.findViewById(R.id.ll_main_container);
        tv_error = (TextView) rootView.findViewById(R.id.tv_error);
        btnRetry = (Button) rootView.findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(this);

        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvHeaderTotal = (TextView) rootView.findViewById(R.id.tv_header_total);
        tvHeaderFoh = (TextView) rootView.findViewById(R.id.tv_header_foh);
        tvHeaderBoh = (TextView) rootView.findViewById(R.id.tv_header_boh);
        tvHeaderOther = (TextView) rootView.findViewById(R.id.tv_header_other);
        btnClockedIn = (Button) rootView.findViewById(R.id.btn_clocked_in);
        btnLaborPercentage = (Button) rootView.findViewById(R.id.btn_labor_percentage);
        tvWholeGraphNoData = (TextView) rootView.findViewById(R.id.tv_whole_graph_no_data);
        tvCountdown = (TextView) rootView.findViewById(R.id.tv_countdown);
        lvGraphList = (ListView) rootView.findViewById(R.id.lv_right_now_labor_graph_list);
        vGraphContainer = (RelativeLayout) rootView.findViewById(R.id.rl_graph_container);
        tooltip = rootView.findViewById(R.id.ll_tooltip);
        // Starts hidden; every adapter receives this view through setInitValues.
        tooltip.setVisibility(View.INVISIBLE);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Pull-to-refresh cancels the activity's running countdown before requesting data;
        // operationCompleted starts it again when the response arrives.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                ((RightNowActivity) getActivity()).cancelCounterTime();
                callApiForRefresh();
            }
        });

        // Uses mActivity rather than rootView, so the activity's content must already contain this
        // id when the view is created.
        numbetOfClockedInTv = (TextView) mActivity.findViewById(R.id.v_blueLine_text);
    }

    /**
     * In SALES mode each header shows its rounded employee count and the total shows the rounded
     * sum of the three categories. In COVERS mode each header shows its pay as a percentage of
     * headertotalSales, passed through isInfinityCheck and formatted with no decimals; pay 300
     * over sales 2000 reads 15%.
     */
    private void setHeaderInfo() {
        if (sortType == Sort.SALES) {
            tvHeaderFoh.setText(getString(R.string.header_foh) + " \n"
                    + ((int) Math.round(headerFoh)));
            tvHeaderBoh.setText(getString(R.string.header_boh) + "\n "
                    + ((int) Math.round(headerBoh)));
            tvHeaderOther.setText(getString(R.string.header_other) + "\n "
                    + ((int) Math.round(headerOther)));
            tvHeaderTotal.setText(getString(R.string.header_total) + "\n "
                    + (int) (Math.round(headerFoh + headerBoh + headerOther)));

        } else {
            tvHeaderFoh.setText(getString(R.string.header_foh) + " \n"
                    + (CurrencyHelper.formatNumberWithoutCurrencySymbol(
                    (float) CurrencyHelper.isInfinityCheck(((headerFoh / headertotalSales) * 100)), 0, 0) + "%"));
            tvHeaderBoh.setText(getString(R.string.header_boh) + "\n "
                    + (CurrencyHelper.formatNumberWithoutCurrencySymbol(
                    (float) CurrencyHelper.isInfinityCheck((headerBoh / headertotalSales) * 100), 0, 0) + "%"));
            tvHeaderOther.setText(getString(R.string.header_other) + "\n "
                    + (CurrencyHelper.formatNumberWithoutCurrencySymbol(
                    (float) CurrencyHelper.isInfinityCheck((headerOther / headertotalSales) * 100), 0, 0) + "%"));
            // The total percentage divides the sum of all three category sums, so 300, 200 and 100
            // over sales of 2000 read 30%.
            tvHeaderTotal.setText(getString(R.string.header_total) + "\n "
                    + (CurrencyHelper.formatNumberWithoutCurrencySymbol(
                    Math.round(CurrencyHelper.isInfinityCheck(((headerFoh + headerOther + headerBoh) / headertotalSales) * 100)), 0, 0) + "%"));
        }
    }

    /**
     * The four header listeners differ only in the headerType they set. Each recalculates from the
     * raw rows, re-sorts, builds a new adapter with the new scale and moves the selected state, so
     * the list always follows the chosen category.
     */
    private void setHeaderClickListener() {
        tvHeaderTotal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                headerType = mActivity.getResources().getString(R.string.header_total);

                // Recalculation comes before sorting because the percentage comparator overwrites
                // pay fields on the holders it compares; fresh holders are needed for each sort.
                calculateLaborVolume();
                setRightNowLaborAdapter();
                rightNowLaborAdapter = new RightNowLaborAdapter(mActivity, R.layout.right_now_labor_graph, laborDataList, lvGraphList);
                rightNowLaborAdapter.setInitValues(vGraphContainer, maxTotal, sortType, headerType, tooltip);
                lvGraphList.setAdapter(rightNowLaborAdapter);
                setHeaderButtonState();
            }
        });
        tvHeaderBoh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                headerType = mActivity.getResources().getString(R.string.header_boh);

                calculateLaborVolume();
                setRightNowLaborAdapter();
                rightNowLaborAdapter = new RightNowLaborAdapter(mActivity, R.layout.right_now_labor_graph, laborDataList, lvGraphList);
                rightNowLaborAdapter.setInitValues(vGraphContainer, maxTotal, sortType, headerType, tooltip);
                lvGraphList.setAdapter(rightNowLaborAdapter);
                setHeaderButtonState();

            }
        });
        tvHeaderFoh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                headerType = mActivity.getResources().getString(R.string.header_foh);

                calculateLaborVolume();
                setRightNowLaborAdapter();
                rightNowLaborAdapter = new RightNowLaborAdapter(mActivity, R.layout.right_now_labor_graph, laborDataList, lvGraphList);
                rightNowLaborAdapter.setInitValues(vGraphContainer, maxTotal, sortType, headerType, tooltip);
                lvGraphList.setAdapter(rightNowLaborAdapter);
                setHeaderButtonState();

            }
        });
        tvHeaderOther.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                headerType = mActivity.getResources().getString(R.string.header_other);

                calculateLaborVolume();

                setRightNowLaborAdapter();
                rightNowLaborAdapter = new RightNowLaborAdapter(mActivity, R.layout.right_now_labor_graph, laborDataList, lvGraphList);
                rightNowLaborAdapter.setInitValues(vGraphContainer, maxTotal, sortType, headerType, tooltip);
                lvGraphList.setAdapter(rightNowLaborAdapter);
                setHeaderButtonState();

            }
        });

    }

    /**
     * Sorts by the historical comparator so getMaxTotal can read the historical leader, then
     * getMaxTotal re-sorts the same list in place by the current comparator, so laborDataList ends
     * in current-value order with maxTotal as the bar scale.
     */
    private void setRightNowLaborAdapter() {
        laborDataList = new ArrayList<RightNowLaborDataHolder>(laborDataSet);
        if (sortType == Sort.SALES) {
            Collections.sort(laborDataList, new ClockedInHistoricalComparator());
            maxTotal = getMaxTotal(laborDataList);
        } else {
            Collections.sort(laborDataList, new LaborPecentageHistoricalComparator());
            maxTotal = getMaxTotal(laborDataList);
        }

    }

    /**
     * Builds the title from the current hour and minute; the minute is not zero-padded, so 9:05
     * reaches AnchorDateHelper as "9:5".
     */
    private void setTitle() {
        Time now = new Time();
        now.setToNow();
        String str = AnchorDateHelper.getDateFormatInTwelveHr(now.hour + ":" + now.minute);
        String sb = getString(R.string.header_labor) + " " + getString(R.string.title_volume) + " "
                + getString(R.string.as_of) + " " +
                str + "\n";
        tvTitle.setText(sb);
    }

    /**
     * Registers for SortTypeChangedEvent only while resumed; a mode change posted while paused is
     * not applied by this fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getBus().register(this);
        // Restores button and header selection from sortType and headerType, which keep their
        // values while the view exists.
        setButtonState();
        setHeaderButtonState();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getBus().unregister(this);
    }

    /**
     * Marks the button of the current mode as selected; any other Sort value leaves both buttons
     * unchanged.
     */
    private void setButtonState() {
        switch (sortType) {
            case SALES:
                btnClockedIn.setSelected(true);
                btnLaborPercentage.setSelected(false);
                break;

            case COVERS:
                btnLaborPercentage.setSelected(true);
                btnClockedIn.setSelected(false);
                break;
            default:
                break;
        }
    }

    /**
     * Selects the one header whose label equals headerType; if it matches none, the selection is
     * left as it was.
     */
    private void setHeaderButtonState() {
        if (headerType.equals(mActivity.getResources().getString(R.string.header_total))) {
            tvHeaderTotal.setSelected(true);
            tvHeaderOther.setSelected(false);
            tvHeaderFoh.setSelected(false);
            tvHeaderBoh.setSelected(false);
        } else if (headerType.equals(mActivity.getResources().getString(R.string.header_foh))) {
            tvHeaderTotal.setSelected(false);
            tvHeaderOther.setSelected(false);
            tvHeaderFoh.setSelected(true);
            tvHeaderBoh.setSelected(false);
        } else if (headerType.equals(mActivity.getResources().getString(R.string.header_boh))) {
            tvHeaderTotal.setSelected(false);
            tvHeaderOther.setSelected(false);
            tvHeaderFoh.setSelected(false);
            tvHeaderBoh.setSelected(true);
        } else if (headerType.equals(mActivity.getResources().getString(R.string.header_other))) {
            tvHeaderTotal.setSelected(false);
            tvHeaderOther.setSelected(true);
            tvHeaderFoh.setSelected(false);
            tvHeaderBoh.setSelected(false);
        }
    }

    /**
     * The touch handlers run for every MotionEvent of a gesture, so one tap posts several
     * SortTypeChangedEvents; onSortTypeChangedEvent ignores all but the one that changes sortType.
     * Returning true consumes the touch, so no click is performed on these buttons.
     */
    void setButtonBarClickListeners() {
        btnClockedIn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BusProvider.getBus().post(new SortTypeChangedEvent(Sort.SALES));
                btnClockedIn.setSelected(true);
                btnLaborPercentage.setSelected(false);
                // setHeaderInfo and setBottomLegend read sortType, so they show the new mode only
                // once the posted event has updated it.
                setHeaderInfo();
                setBottomLegend();
                return true;
            }
        });
        btnLaborPercentage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BusProvider.getBus().post(new SortTypeChangedEvent(Sort.COVERS));
                btnClockedIn.setSelected(false);
                btnLaborPercentage.setSelected(true);
                setHeaderInfo();
                setBottomLegend();
                return true;
            }
        });
    }

    /**
     * Swaps the legend text in the activity view to match sortType; other Sort values keep the
     * previous text.
     */
    private void setBottomLegend() {
        if (sortType == Sort.SALES)
            numbetOfClockedInTv.setText(getString(R.string.number_of_employee_clocked_in));
        else if (sortType == Sort.COVERS)
            numbetOfClockedInTv.setText(getString(R.string.current_labor_percentage));
    }

    /**
     * Formats the remaining time as minutes within the hour and seconds within the minute,
     * dropping whole hours: 125000 ms gives 02:05, and 3725000 ms also gives 02:05.
     */
    public void setCountDownTimer(long millis) {
        String hms = String
                .format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millis)
                                - TimeUnit.HOURS
                                .toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                        TimeUnit.MILLISECONDS.toSeconds(millis)
                                - TimeUnit.MINUTES
                                .toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
        tvCountdown.setText(getString(R.string.next_update_in) + " " + hms);
    }

    /**
     * Shows zero remaining time, refreshes the title timestamp and requests fresh data, whose
     * result arrives in operationCompleted.
     */
    public void setOnFinishCountDown() {
        tvCountdown.setText(getString(R.string.next_update_in) + " "
                + getString(R.string.zero_minute));
        setTitle();
        callApiForRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Removes the layout listener before the view hierarchy goes away so it stops touching views
     * of the destroyed hierarchy; clearing the field makes a second call skip this.
     */
    @Override
    public void onDestroyView() {
        if (graphLayoutListener != null) {
            vGraphContainer.getViewTreeObserver().removeGlobalOnLayoutListener(graphLayoutListener);
            graphLayoutListener = null;
        }
        super.onDestroyView();
    }

    // Create view tree observer on graph so that we can
    // manipulate the view only when width of the view is calculated.
    private void setViewTreeObserver() {
        // Reset so each newly created view binds its list again.
        created = false;
        graphLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Runs on every layout pass of the graph container until onDestroyView removes
                    // it. isDataPresent runs each time and updates the no-data message, but the
                    // list is built only on the first pass where data exists, when the container
                    // already has its width.
                    @Override
                    public void onGlobalLayout() {
                        if (isDataPresent()) {
                            if (!created) {
                                initListView();
                                created = true;
                            }
                        }
                    }
                };
        vGraphContainer.getViewTreeObserver().addOnGlobalLayoutListener(graphLayoutListener);
    }

    /**
     * Performs the first bind through the same rebuild used after a refresh or mode change.
     */
    private void initListView() {
        sortListAndSetButtonState();
    }

    /**
     * Decides from the header sums whether the selected category has data and, as a side effect,
     * shows either the list or the no-data text. The total header needs at least one positive sum,
     * while a single category counts any nonzero sum, negatives included. An unmatched headerType
     * returns false without changing visibility.
     */
    private boolean isDataPresent() {
        if (headerType.equals(mActivity.getResources().getString(R.string.header_total))) {
            if ((headerTotal <= 0) && (headerBoh <= 0) && (headerFoh <= 0) && (headerOther <= 0)) {
                tvWholeGraphNoData.setVisibility(View.VISIBLE);
                lvGraphList.setVisibility(View.INVISIBLE);
            } else {
                tvWholeGraphNoData.setVisibility(View.GONE);
                lvGraphList.setVisibility(View.VISIBLE);
                return true;
            }
        } else if (headerType.equals(mActivity.getResources().getString(R.string.header_foh))) {
            if (headerFoh != 0) {
                tvWholeGraphNoData.setVisibility(View.GONE);
                lvGraphList.setVisibility(View.VISIBLE);
                return true;
            } else {
                tvWholeGraphNoData.setVisibility(View.VISIBLE);
                lvGraphList.setVisibility(View.INVISIBLE);
            }
        } else if (headerType.equals(mActivity.getResources().getString(R.string.header_boh))) {
            if (headerBoh != 0) {
                tvWholeGraphNoData.setVisibility(View.GONE);
                lvGraphList.setVisibility(View.VISIBLE);
                return true;
            } else {
                tvWholeGraphNoData.setVisibility(View.VISIBLE);
                lvGraphList.setVisibility(View.INVISIBLE);
            }
        } else if (headerType.equals(mActivity.getResources().getString(R.string.header_other))) {
            if (headerOther != 0) {
                tvWholeGraphNoData.setVisibility(View.GONE);
                lvGraphList.setVisibility(View.VISIBLE);
                return true;
            } else {
                tvWholeGraphNoData.setVisibility(View.VISIBLE);
                lvGraphList.setVisibility(View.INVISIBLE);
            }
        }
        return false;
    }

    /**
     * Both cases run the same rebuild: recalculate from the rows in the current mode, refresh the
     * headers, sort, and bind a new adapter; they differ only in which button is selected.
     * Assigning sortType inside its own case leaves it unchanged.
     */
    private void sortListAndSetButtonState() {
        switch (sortType) {

            case SALES:
                sortType = Sort.SALES;
                btnClockedIn.setSelected(true);
                btnLaborPercentage.setSelected(false);
                calculateLaborVolume();
                setHeaderInfo();
                setRightNowLaborAdapter();
                rightNowLaborAdapter = new RightNowLaborAdapter(mActivity,
                        R.layout.right_now_labor_graph, laborDataList, lvGraphList);
                rightNowLaborAdapter.setInitValues(vGraphContainer, maxTotal, sortType, headerType, tooltip);
                lvGraphList.setAdapter(rightNowLaborAdapter);
                break;

            case COVERS:
                sortType = Sort.COVERS;
                btnLaborPercentage.setSelected(true);
                btnClockedIn.setSelected(false);
                calculateLaborVolume();
                setHeaderInfo();
                setRightNowLaborAdapter();
                rightNowLaborAdapter = new RightNowLaborAdapter(mActivity,
                        R.layout.right_now_labor_graph, laborDataList, lvGraphList);
                rightNowLaborAdapter.setInitValues(vGraphContainer, maxTotal, sortType, headerType, tooltip);
                lvGraphList.setAdapter(rightNowLaborAdapter);
                break;
            default:
                break;
        }
    }

    /**
     * Expects the list already sorted by the historical comparator, so element 0 is the historical
     * leader; it then re-sorts the caller's list by the current comparator and takes the new
     * element 0. The larger of the two becomes the scale: historical counts 3+4+1=8 and current
     * 2+5+2=9 return 9. A null or empty list returns the existing maxTotal unchanged.
     */
    private double getMaxTotal(ArrayList<RightNowLaborDataHolder> laborDataList) {
        if (laborDataList != null && laborDataList.size() > 0) {
            if (sortType == Sort.SALES) {
                // The sum adds all three average counts of the leader even when a single header is
                // selected; only the ranking followed the selected category.
                historicalMaxTotal = laborDataList.get(0).getAvgBohEmployeeCount()
                        + laborDataList.get(0).getAvgFohEmployeeCount()
                        + laborDataList.get(0).getAvgOtherEmployeeCount();
                Collections.sort(laborDataList, new ClockedInComparator());
                maxTotal = laborDataList.get(0).getTotalBohEmployeeCount()
                        + laborDataList.get(0).getTotalFohEmployeeCount()
                        + laborDataList.get(0).getTotalOtherEmployeeCount();
                return (maxTotal <= historicalMaxTotal) ? historicalMaxTotal : maxTotal;
            } else {
                // In COVERS the values are ratios of pay to sales passed through isInfinityCheck;
                // pay of 600 over sales of 2000 gives 0.3.
                historicalMaxTotal = CurrencyHelper.isInfinityCheck((laborDataList.get(0).getAvgBohEmployeePay()
                        + laborDataList.get(0).getAvgFohEmployeePay()
                        + laborDataList.get(0).getAvgOtherEmployeePay())
                        / laborDataList.get(0).getAvgTotalSales());

                // This comparator zeroes the unselected categories' current pay on every holder it
                // compares, so the sum below reflects only the selected category whenever
                // comparisons took place.
                Collections.sort(laborDataList, new LaborPercentageComparator());

                maxTotal = CurrencyHelper.isInfinityCheck((laborDataList.get(0).getTotalBohEmployeePay()
                        + laborDataList.get(0).getTotalFohEmployeePay()
                        + laborDataList.get(0).getTotalOtherEmployeePay())
                        / laborDataList.get(0).getTotalSales());

                return (maxTotal <= historicalMaxTotal) ? historicalMaxTotal : maxTotal;
            }
        } else
            return maxTotal;
    }

    /**
     * Otto subscriber for the mode buttons; it acts only when the mode actually changes and then
     * rebuilds the list through sortListAndSetButtonState.
     */
    @Subscribe
    public void onSortTypeChangedEvent(SortTypeChangedEvent event) {
        if (sortType != event.getSortType()) {
            sortType = event.getSortType();
            sortListAndSetButtonState();
        }
    }

    /**
     * Orders holders by current employee count, largest first: the selected category's count, or
     * the sum of all three for the total header. Equal values return 0, and because
     * Collections.sort is stable, ties keep their previous relative order.
     */
    private class ClockedInComparator implements Comparator<RightNowLaborDataHolder> {

        @Override
        public int compare(RightNowLaborDataHolder item1, RightNowLaborDataHolder item2) {
            if (headerType.equals(mActivity.getResources().getString(R.string.header_foh))) {
                if (item1.getTotalFohEmployeeCount() + 0 + 0
                        > item2.getTotalFohEmployeeCount() + 0 + 0)
                    return -1;
                if (item1.getTotalFohEmployeeCount() + 0 + 0
                        < item2.getTotalFohEmployeeCount() + 0 + 0)
                    return 1;
            } else if (headerType.equals(mActivity.getResources().getString(R.string.header_boh))) {
                if (item1.getTotalBohEmployeeCount() + 0 + 0 > item2.getTotalBohEmployeeCount() + 0 + 0)
                    return -1;
                if (item1.getTotalBohEmployeeCount() + 0 + 0 < item2.getTotalBohEmployeeCount() + 0 + 0)
                    return 1;
            } else if (headerType.equals(mActivity.getResources().getString(R.string.header_other))) {
                if (item1.getTotalOtherEmployeeCount() + 0 > item2.getTotalOtherEmployeeCount() + 0)
                    return -1;
                if (item1.getTotalOtherEmployeeCount() + 0 < item2.getTotalOtherEmployeeCount() + 0)
                    return 1;
            } else {
                if (item1.getTotalBohEmployeeCount() + item1.getTotalFohEmployeeCount() + item1.getTotalOtherEmployeeCount()
                        > item2.getTotalBohEmployeeCount()
                        + item2.getTotalOtherEmployeeCount()
                        + item2.getTotalFohEmployeeCount())
                    return -1;
                if (item1.getTotalBohEmployeeCount() + item1.getTotalFohEmployeeCount() + item1.getTotalOtherEmployeeCount()
                        < item2.getTotalBohEmployeeCount()
                        + item2.getTotalOtherEmployeeCount()
                        + item2.getTotalFohEmployeeCount())
                    return 1;
            }
            return 0;
        }

    }

    /**
     * Same ordering as ClockedInComparator but on the historical average counts;
     * setRightNowLaborAdapter uses it first so getMaxTotal can read the historical leader.
     */
    private class ClockedInHistoricalComparator implements Comparator<RightNowLaborDataHolder> {

        @Override
        public int compare(RightNowLaborDataHolder item1, RightNowLaborDataHolder item2) {
            if (headerType.equals(mActivity.getResources().getString(R.string.header_foh))) {
                if (item1.getAvgFohEmployeeCount() + 0 + 0 > item2.getAvgFohEmployeeCount() + 0 + 0)
                    return -1;
                if (item1.getAvgFohEmployeeCount() + 0 + 0 < item2.getAvgFohEmployeeCount() + 0 + 0)
                    return 1;
            } else if (headerType.equals(mActivity.getResources().getString(R.string.header_boh))) {
                if (item1.getAvgBohEmployeeCount() + 0 + 0 > item2.getAvgBohEmployeeCount() + 0 + 0)
                    return -1;
                if (item1.getAvgBohEmployeeCount() + 0 + 0 < item2.getAvgBohEmployeeCount() + 0 + 0)
                    return 1;
            } else if (headerType.equals(mActivity.getResources().getString(R.string.header_other))) {
                if (item1.getAvgOtherEmployeeCount() + 0 > item2.getAvgOtherEmployeeCount() + 0)
                    return -1;
                if (item1.getAvgOtherEmployeeCount() + 0 < item2.getAvgOtherEmployeeCount() + 0)
                    return 1;
            } else {
                if (item1.getAvgBohEmployeeCount() + item1.getAvgFohEmployeeCount() + item1.getAvgOtherEmployeeCount()
                        > item2.getAvgBohEmployeeCount()
                        + item2.getAvgFohEmployeeCount()
                        + item2.getAvgOtherEmployeeCount())
                    return -1;
                if (item1.getAvgBohEmployeeCount() + item1.getAvgFohEmployeeCount() + item1.getAvgOtherEmployeeCount()
                        < item2.getAvgBohEmployeeCount()
                        + item2.getAvgFohEmployeeCount()
                        + item2.getAvgOtherEmployeeCount())
                    return 1;
            }
            return 0;
        }

    }

    /**
     * Orders holders by current pay divided by current sales, largest first. For a single-category
     * header it first writes zero into the other categories' current pay on both holders, changing
     * them permanently, so the ratio becomes that category's pay over total sales; the total
     * header leaves pay untouched.
     */
    private class LaborPercentageComparator implements Comparator<RightNowLaborDataHolder> {

        @Override
        public int compare(RightNowLaborDataHolder item1, RightNowLaborDataHolder item2) {
            if (headerType.equals(mActivity.getResources().getString(R.string.header_foh))) {
                item1.setTotalBohEmployeePay(0);
                item1.setTotalOtherEmployeePay(0);
                item2.setTotalBohEmployeePay(0);
                item2.setTotalOtherEmployeePay(0);
            } else if (headerType.equals(mActivity.getResources().getString(R.string.header_boh))) {
                item1.setTotalFohEmployeePay(0);
                item1.setTotalOtherEmployeePay(0);
                item2.setTotalFohEmployeePay(0);
                item2.setTotalOtherEmployeePay(0);
            } else if (headerType.equals(mActivity.getResources().getString(R.string.header_other))) {
                item1.setTotalBohEmployeePay(0);
                item1.setTotalFohEmployeePay(0);
                item2.setTotalBohEmployeePay(0);
                item2.setTotalFohEmployeePay(0);
            }
            // Zero sales makes the ratio infinite, or NaN when the pay is also zero; NaN fails
            // both tests, so the method returns 0 for that pair.
            if ((item1.getTotalBohEmployeePay() + item1.getTotalFohEmployeePay() + item1.getTotalOtherEmployeePay())
                    / item1.getTotalSales()
                    > (item2.getTotalBohEmployeePay() + item2.getTotalFohEmployeePay() + item2.getTotalOtherEmployeePay())
                    / item2.getTotalSales())
                return -1;
            if ((item1.getTotalBohEmployeePay() + item1.getTotalFohEmployeePay() + item1.getTotalOtherEmployeePay())
                    / item1.getTotalSales()
                    < (item2.getTotalBohEmployeePay() + item2.getTotalFohEmployeePay() + item2.getTotalOtherEmployeePay())
                    / item2.getTotalSales())
                return 1;
            return 0;
        }

    }

    /**
     * Historical counterpart ranking average pay over average sales, largest first; unlike the
     * current comparator, it reads the selected category directly instead of zeroing fields.
     */
    private class LaborPecentageHistoricalComparator implements Comparator<RightNowLaborDataHolder> {

        @Override
        public int compare(RightNowLaborDataHolder item1, RightNowLaborDataHolder item2) {
            if (headerType.equals(mActivity.getResources().getString(R.string.header_foh))) {
                if ((item1.getAvgFohEmployeePay() + 0 + 0) / item1.getAvgTotalSales()
                        > (item2.getAvgFohEmployeePay() + 0 + 0) / item2.getAvgTotalSales())
                    return -1;
                if ((item1.getAvgFohEmployeePay() + 0 + 0) / item1.getAvgTotalSales()
                        < (item2.getAvgFohEmployeePay() + 0 + 0) / item2.getAvgTotalSales())
                    return 1;
            } else if (headerType.equals(mActivity.getResources().getString(R.string.header_boh))) {
                if ((item1.getAvgBohEmployeePay() + 0 + 0) / item1.getAvgTotalSales()
                        > (item2.getAvgBohEmployeePay() + 0 + 0) / item2.getAvgTotalSales())
                    return -1;
                if ((item1.getAvgBohEmployeePay() + 0 + 0) / item1.getAvgTotalSales()
                        < (item2.getAvgBohEmployeePay() + 0 + 0) / item2.getAvgTotalSales())
                    return 1;
            } else if (headerType.equals(mActivity.getResources().getString(R.string.header_other))) {
                if (((item1.getAvgOtherEmployeePay() + 0) / item1.getAvgTotalSales())
                        > (item2.getAvgOtherEmployeePay() + 0) / item2.getAvgTotalSales())
                    return -1;
                if (((item1.getAvgOtherEmployeePay() + 0) / item1.getAvgTotalSales())
                        < (item2.getAvgOtherEmployeePay() + 0) / item2.getAvgTotalSales())
                    return 1;
            } else {
                if ((item1.getAvgBohEmployeePay() + item1.getAvgFohEmployeePay() + item1.getAvgOtherEmployeePay())
                        / item1.getAvgTotalSales()
                        > (item2.getAvgBohEmployeePay() + item2.getAvgFohEmployeePay() + item2.getAvgOtherEmployeePay())
                        / item2.getAvgTotalSales())
                    return -1;
                if ((item1.getAvgBohEmployeePay() + item1.getAvgFohEmployeePay() + item1.getAvgOtherEmployeePay())
                        / item1.getAvgTotalSales()
                        < (item2.getAvgBohEmployeePay() + item2.getAvgFohEmployeePay() + item2.getAvgOtherEmployeePay())
                        / item2.getAvgTotalSales())
                    return 1;
            }

            return 0;
        }

    }

    /**
     * Requests labor data for the stored business and passes this fragment as the callback;
     * operationCompleted acts only on results whose caller equals this class's name.
     */
    private void callApiForRefresh() {
        RightNowLaborClient.getRightNowLabor(mActivity, rootView, errorContainer, mainContainer,
                swipeLayout, prepareRightNowLaborClientParams(), this);
    }

    /**
     * Stores the host; the cast requires a RightNowActivity. This runs before onCreateView, which
     * depends on mActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (RightNowActivity) activity;
    }

    /**
     * Both values are null when the preference was never written.
     */
    private void initFilters() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(mActivity);
        businessId = prefs.getString("chooseBusiness",
                null);
        this.grossOrNet = prefs.getString("chooseGrossOrNet", null);
    }

    /**
     * Sends only the business id; a missing preference puts null into the map.
     */
    private Map<String, String> prepareRightNowLaborClientParams() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("businessId", businessId);
        return param;
    }

    /**
     * Every callback records the current time as the last change, whatever the caller or outcome.
     * On success for this fragment's own request, it restarts the countdown, recalculates from
     * AveroApplication.rightNowItem, stops the refresh spinner and rebinds the list. On failure it
     * restarts the countdown and shows the no-data text in place of the list. Results for other
     * callers change nothing else here.
     */
    @Override
    public void operationCompleted(String caller, boolean rightNowVolumeRequestSucceeded) {
        Calendar curTime = Calendar.getInstance();
        String str = AnchorDateHelper.getDateFormatInTwelveHr(curTime.get(Calendar.HOUR_OF_DAY) + ":" + curTime.get(Calendar.MINUTE));
        PreferenceHelper.getInstance().setLastChange(str);
        if (caller.equals(RightNowLaborFragment.class.getName()) && rightNowVolumeRequestSucceeded) {
            ((RightNowActivity) getActivity()).setCountDownTimer();
            calculateLaborVolume();
            swipeLayout.setRefreshing(false);
            sortListAndSetButtonState();
        } else if (caller.equals(RightNowLaborFragment.class.getName()) && !rightNowVolumeRequestSucceeded) {
            ((RightNowActivity) getActivity()).setCountDownTimer();
            tvWholeGraphNoData.setVisibility(View.VISIBLE);
            lvGraphList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Groups the rows of AveroApplication.rightNowItem by job class description into holders and
     * rebuilds the header sums. Each row adds its net or gross sales, chosen by grossOrNet, to its
     * class's running totals; when grossOrNet matches neither string, nothing is added. The row's
     * category then sets the count (SALES) or pay (COVERS) on the holder and adds to that
     * category's header sum.
     */
    private void calculateLaborVolume() {

        laborDataSet.clear();
        double totalSales = 0;
        double avgTotalSales = 0;
        headertotalSales = 0;
        headerTotal = 0;
        headerOther = 0;
        headerFoh = 0;
        headerBoh = 0;
        // A new map each time means holders from an earlier calculation, whose pay the percentage
        // comparator may have zeroed, are never reused.
        laborMap = new HashMap<String, RightNowLaborDataHolder>();
        RightNowLaborDataHolder data = null;
        for (RightNowLaborItem volumeItem : AveroApplication.rightNowItem.getRightNowLaborItem()) {
            data = laborMap.get(volumeItem.getJob_class_desc());
            if (data == null) {
                data = new RightNowLaborDataHolder();
                laborMap.put(volumeItem.getJob_class_desc(), data);
                data.setTitle(volumeItem.getJob_class_desc());
                laborDataSet.add(data);
            }
            // The sales accumulators resume from this job class's holder, so later rows of the
            // same class keep adding to its running sums.
            totalSales = data.getTotalSales();
            avgTotalSales = data.getAvgTotalSales();
            if (grossOrNet.equals(mActivity.getResources().getString(R.string.net))) {
                totalSales += CurrencyHelper.isNullDouble(volumeItem.getNet());
                avgTotalSales += CurrencyHelper.isNullDouble(volumeItem.getAvg_net());
            } else if (grossOrNet.equals(mActivity.getResources().getString(R.string.gross))) {
                totalSales += CurrencyHelper.isNullDouble(volumeItem.getGross());
                avgTotalSales += CurrencyHelper.isNullDouble(volumeItem.getAvg_gross());
            }
            switch (sortType) {
                case SALES:
                    // Category values are set, not added: two FOH rows for one class with 4 and 2
                    // employees leave the holder at 2 while headerFoh grows by 6. Rows with a null
                    // or unrecognized category add only sales.
                    if (volumeItem.getGrp_category_des() != null) {
                        if (volumeItem.getGrp_category_des().equals("FOH")) {
                            data.setTotalFohEmployeeCount(CurrencyHelper.isNullDouble(volumeItem.getEmpcnt()));
                            data.setAvgFohEmployeeCount(CurrencyHelper.isNullDouble(volumeItem.getAvg_empcnt()));
                            headerFoh += CurrencyHelper.isNullDouble(volumeItem.getEmpcnt());
                        } else if (volumeItem.getGrp_category_des().equals("BOH")) {
                            data.setTotalBohEmployeeCount(CurrencyHelper.isNullDouble(volumeItem.getEmpcnt()));
                            data.setAvgBohEmployeeCount(CurrencyHelper.isNullDouble(volumeItem.getAvg_empcnt()));
                            headerBoh += CurrencyHelper.isNullDouble(volumeItem.getEmpcnt());
                        } else if (volumeItem.getGrp_category_des().equals("Other")) {
                            data.setTotalOtherEmployeeCount(CurrencyHelper.isNullDouble(volumeItem.getEmpcnt()));
                            data.setAvgOtherEmployeeCount(CurrencyHelper.isNullDouble(volumeItem.getAvg_empcnt()));
                            headerOther += CurrencyHelper.isNullDouble(volumeItem.getEmpcnt());
                        }
                    }
                    break;

                case COVERS:
                    if (volumeItem.getGrp_category_des() != null) {
                        if (volumeItem.getGrp_category_des().equals("FOH")) {
                            data.setTotalFohEmployeePay(CurrencyHelper.isNullDouble(volumeItem.getEmppay()));
                            data.setAvgFohEmployeePay(CurrencyHelper.isNullDouble(volumeItem.getAvg_emppay()));
                            // FOH and BOH pay pass through isInfinityCheck before being added to
                            // the header sum; Other pay is added without that check.
                            headerFoh += CurrencyHelper.isInfinityCheck(CurrencyHelper.isNullDouble(volumeItem.getEmppay()));
                        } else if (volumeItem.getGrp_category_des().equals("BOH")) {
                            data.setTotalBohEmployeePay(CurrencyHelper.isNullDouble(volumeItem.getEmppay()));
                            data.setAvgBohEmployeePay(CurrencyHelper.isNullDouble(volumeItem.getAvg_emppay()));
                            headerBoh += CurrencyHelper.isInfinityCheck(CurrencyHelper.isNullDouble(volumeItem.getEmppay()));
                        } else if (volumeItem.getGrp_category_des().equals("Other")) {
                            data.setTotalOtherEmployeePay(CurrencyHelper.isNullDouble(volumeItem.getEmppay()));
                            data.setAvgOtherEmployeePay(CurrencyHelper.isNullDouble(volumeItem.getAvg_emppay()));
                            headerOther += CurrencyHelper.isNullDouble(volumeItem.getEmppay());
                        }
                    }
                    break;
                default:
                    break;
            }
            // Overwritten on every row, so after the loop headertotalSales is the running sales of
            // the last row's job class: with class A at 1000 followed by class B at 500, it ends
            // at 500.
            headertotalSales = totalSales;
            data.setTotalSales(totalSales);
            data.setAvgTotalSales(avgTotalSales);
        }

    }

    /**
     * Only the retry button uses this listener; it repeats the same request as pull-to-refresh but
     * does not cancel the countdown first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_retry) {
            callApiForRefresh();
        }
    }
}
