/*
 * Shows the current hour's totals per revenue center as horizontal bars, scaled against the
 * largest one. The launching intent supplies the sort type and the open and closed flags, and
 * default shared preferences supply the gross-or-net, business and currency choices.
 * calclulatePerRightNowSales groups the rows of AveroApplication.rightNowItem by revenue center
 * into DataHolder objects, splitting each into open and closed sums, and sets maxTotal as the
 * scale for every bar. A global layout listener waits until the graph container has been laid out,
 * then builds the sorted list once. The adapter sizes each bar from the container width, rewrites
 * the header totals and attaches a long-click listener per bar.
 */
package com.dralatix.averoandroid.ui.rightNow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.RightNowHourData;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.NotificationActivity;
import com.dralatix.averoandroid.widgets.GrayBlueHorizontalBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import static com.dralatix.averoandroid.tools.AppUtilities.tryParseFloat;

/**
 * Shows the right-now sales, covers or checks per revenue center as a bar list, greatest to least.
 */
public class RightNowHourlyRvcInfoActivity extends Activity {

    private TextView tvTitle, tvHeaderTotalData, tvHeaderClosedData, tvHeaderOpenData, tvWholeGraphNoData, counter;
    private RelativeLayout vGraphContainer, badgeLayout;
    private ListView lvGraphList;
    /**
     * Recomputed in getView from the container's current width, so it is only meaningful after
     * layout.
     */
    private int graphWidth;
    private View tooltip;
    /**
     * Holds one DataHolder per revenue center name; calclulatePerRightNowSales finds each holder
     * through a local map keyed by name, not through this set.
     */
    private HashSet<DataHolder> dataSet = new HashSet<>();
    /**
     * Largest selected total among the holders, used as the divisor for every bar width; 0 or less
     * means there is nothing to draw.
     */
    private double maxTotal;
    /**
     * created makes the layout listener build the list only once; openFlag and closedFlag choose
     * which part of each total is sorted, scaled and shown.
     */
    private boolean created, openFlag, closedFlag;
    private RightNowCategoryTouchListener rightNowGraph2BarTouchListener;
    private RightNowActivity.Sort sortType;
    /**
     * Sums over all rows for the header; getView may zero the open or closed sum when only one
     * flag is set.
     */
    private float totalHourlyOpenCount, totalHourlyClosedCount, totalHourlyDataCount;
    /**
     * actualCurrency is selectedCurrency, or "USD" when the preference reads "None"; it is the
     * currency the header amounts are formatted in.
     */
    private String title, selectedCurrency, grossOrNet, businessId, actualCurrency;
    private HashSet<String> revenueCenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.right_now_hourly_rvc_info);
        // The extras must carry sortType, openFlag and closedFlag; a missing boolean reads as
        // false, and with both flags false no bar widths are set and every holder sorts as equal.
        Bundle bundle = getIntent().getExtras();
        sortType = (RightNowActivity.Sort) bundle.getSerializable("sortType");
        openFlag = bundle.getBoolean("openFlag");
        closedFlag = bundle.getBoolean("closedFlag");
        // Must run before setTitle and the sum, since those read tvTitle, grossOrNet and the other
        // fields set here.
        initViewsAndPreferences();
        setTitle();
        // Runs before the layout listener is added so that maxTotal is already set when
        // isDataPresent first reads it.
        calclulatePerRightNowSales();
        setViewTreeObserver();
        // The up arrow reaches onOptionsItemSelected as android.R.id.home, which calls
        // onBackPressed.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    /**
     * This method is used to set the title text from the sort type followed by "by RVC".
     */
    private void setTitle() {
       //Works for sales,covers and checks
            String text = sortType + " " + getString(R.string.byRvc);
            title = text;
            tvTitle.setText(text);
    }
    /**
     * This is a callback method that invoks when Create the {@link Menu}.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu.
        getMenuInflater().inflate(R.menu.notification_menu, menu);
        // The notification item uses a custom action view, so its clicks are handled by a listener
        // set on that view.
        menu.findItem(R.id.notification)
            .getActionView()
            .setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    PreferenceHelper.getInstance().setOnBackPressedNotification("2");
                    Intent notifIntent = new Intent(RightNowHourlyRvcInfoActivity.this, NotificationActivity.class);
                    // Starts NotificationActivity as a new task.
                    notifIntent.setFlags(notifIntent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(notifIntent);
                }
            });
        badgeLayout = (RelativeLayout)menu.findItem(R.id.notification).getActionView();
        counter = (TextView)badgeLayout.findViewById(R.id.counter);
        // The stored count is a string; a value that is not an integer makes parseInt throw
        // NumberFormatException.
        int notifCount =Integer.parseInt(PreferenceHelper.getInstance().getNotifCount());
        // With a count of zero the badge keeps whatever visibility the layout gives it.
        if(notifCount > 0){
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        }
        return true;
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the notification item follows the current access
        // setting.
        if(PreferenceHelper.getInstance().getNotifAccess()){
            menu.findItem(R.id.notification).setVisible(true);
        }else{
            menu.findItem(R.id.notification).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * This is a callback method that handle item selected from Menu.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            default:
                break;
            // home is the last case, so without a break it simply leaves the switch;
            // super.onOptionsItemSelected is still called for every item.
            case android.R.id.home:
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViewsAndPreferences() {
        tvTitle = (TextView)findViewById(R.id.tv_header);
        tvHeaderTotalData = (TextView)findViewById(R.id.tv_header_info_total_data);
        tvHeaderClosedData = (TextView)findViewById(R.id.tv_header_info_closed_data);
        tvHeaderOpenData = (TextView)findViewById(R.id.tv_header_info_open_data);
        tvWholeGraphNoData = (TextView)findViewById(R.id.tv_whole_graph_no_data);
        lvGraphList = (ListView)findViewById(R.id.lv_graph_list);
        vGraphContainer = (RelativeLayout)findViewById(R.id.rl_graph_container);
        tooltip = findViewById(R.id.ll_tooltip);
        // Starts invisible; the same tooltip view is handed to each bar's
        // RightNowCategoryTouchListener in getView.
        tooltip.setVisibility(View.INVISIBLE);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        //Get selected Revenue Centers and StringSet
        revenueCenter = (HashSet<String>)sharedPreferences.getStringSet("chooseRevenueCenter", null);
        grossOrNet = sharedPreferences.getString("chooseGrossOrNet", null);
        businessId = sharedPreferences.getString("chooseBusiness", null);
        // The chooseCurrency preference must be set, because the next line calls equals on it and
        // a null value would throw.
        selectedCurrency = sharedPreferences.getString("chooseCurrency", null);
        // "None" means no currency was chosen: header amounts use USD here, while getView takes
        // row labels from the business's own currency.
        if(selectedCurrency.equals("None")){
            actualCurrency = "USD";
        }else {
            actualCurrency = selectedCurrency;
        }
    }

    private void setViewTreeObserver() {
        // onGlobalLayout fires on every layout pass and the listener is never removed, so this
        // flag is what keeps the list from being rebuilt.
        created = false;
        vGraphContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                // getView reads the container width, which is only known after layout. Because &&
                // stops early, isDataPresent runs on every pass until the list exists, which keeps
                // the no-data text shown while maxTotal is 0.
                if (!created && isDataPresent()) {
                    initListView();
                    created = true;
                }
            }
        });
    }

    /**
     * Init ListView
     */
    private void initListView() {
        // Copies the set into a list so it can be sorted; the order comes from
        // DataHolder.compareTo and depends on the open and closed flags.
        ArrayList<DataHolder> graphDataList = new ArrayList<DataHolder>(dataSet);
        Collections.sort(graphDataList);
        // The layout id passed here only goes to the superclass; getView inflates
        // right_now_graph_bar itself.
        RightNowGraphListAdapter arrayAdapter = new RightNowGraphListAdapter(this, R.layout.groups_graph_bar, graphDataList);
        lvGraphList.setAdapter(arrayAdapter);
    }

    /**
     * This method is used to check data present or not in graphs.
     */
    boolean isDataPresent() {
        //Check if max value is greater than 0 or not
        if ( maxTotal <= 0) {
            tvWholeGraphNoData.setVisibility(View.VISIBLE);
            vGraphContainer.setVisibility(View.INVISIBLE);
            return false;
        } else {
            tvWholeGraphNoData.setVisibility(View.GONE);
            vGraphContainer.setVisibility(View.VISIBLE);
        }
        return true;
    }

    private void calclulatePerRightNowSales() {
        // Clears the set and the three sums so that running this again does not add onto old
        // values.
        dataSet.clear();
        totalHourlyOpenCount = 0;
        totalHourlyClosedCount = 0;
        totalHourlyDataCount = 0;
        HashMap<String, DataHolder> map = new HashMap<String, DataHolder>();
        // Rows are grouped by getRvc. For example, the rows (A, open, 10), (B, closed, 5) and (A,
        // closed, 3) give A open 10, closed 3, total 13, and B closed 5, total 5.
        for (RightNowHourData data : AveroApplication.rightNowItem.getRtHourSalesList()) {
                DataHolder holder = map.get(data.getRvc());
                if (holder == null) {
                    holder = new DataHolder();
                    map.put(data.getRvc(), holder);
                    holder.revenuecenter = data.getRvc();
                    dataSet.add(holder);
                }
                // The sort type picks the field that is summed: net or gross for sales, covers for
                // COVERS, checks for CHECKS.
                switch (sortType) {
                    case SALES:
                        // Only the string "1" counts as open; any other value adds to the closed
                        // sums.
                        if (data.getOpen_flag().equals("1")) {
                            // Any grossOrNet value other than the net string resource, null
                            // included, sums the gross field.
                            if (grossOrNet.equals(getString(R.string.net))){
                                holder.totalOpenData += tryParseFloat(data.getNet());
                                totalHourlyOpenCount += tryParseFloat(data.getNet());
                            } else{
                                holder.totalOpenData += tryParseFloat(data.getGross());
                                totalHourlyOpenCount += tryParseFloat(data.getGross());
                            }
                        } else {
                            if (grossOrNet.equals(getString(R.string.net))){
                                holder.totalClosedData += tryParseFloat(data.getNet());
                                totalHourlyClosedCount += tryParseFloat(data.getNet());
                            } else {
                                holder.totalClosedData += tryParseFloat(data.getGross());
                                totalHourlyClosedCount += tryParseFloat(data.getGross());
                            }
                        }
                        break;
                    case COVERS:
                        if (data.getOpen_flag().equals("1")) {
                            holder.totalOpenData += tryParseFloat(data.getCvrs());
                            totalHourlyOpenCount += tryParseFloat(data.getCvrs());
                        } else {
                            holder.totalClosedData += tryParseFloat(data.getCvrs());
                            totalHourlyClosedCount += tryParseFloat(data.getCvrs());
                        }
                        break;
                    case CHECKS:
                        if (data.getOpen_flag().equals("1")) {
                            holder.totalOpenData += tryParseFloat(data.getChks());
                            totalHourlyOpenCount += tryParseFloat(data.getChks());
                        } else {
                            holder.totalClosedData += tryParseFloat(data.getChks());
                            totalHourlyClosedCount += tryParseFloat(data.getChks());
                        }
                        break;
                }
                // Recomputed after each row, so totalData always equals open plus closed for that
                // holder.
                holder.totalData = holder.totalOpenData + holder.totalClosedData;
        }
        // After sorting, the first holder has the largest selected total. For example, with only
        // the open flag set and A open 10, B open 20, B comes first and maxTotal is 20.
        ArrayList<DataHolder> graphDataList = new ArrayList<DataHolder>(dataSet);
        Collections.sort(graphDataList);
        // No rows leaves maxTotal at 0 so the no-data view is shown
        maxTotal = graphDataList.isEmpty() ? 0
                : (openFlag && !closedFlag) ? graphDataList.get(0).totalOpenData
                : (closedFlag && !openFlag) ? graphDataList.get(0).totalClosedData
                : graphDataList.get(0).totalData;
        // Always the sum of both parts; getView narrows it to one part when only one flag is set.
        totalHourlyDataCount = (totalHourlyOpenCount + totalHourlyClosedCount);
    }

    /**
     * RightNowGraphListAdapter is used to set gray and blue graphColor and to set width of
     * graph for each revenue center.
     */
    private class RightNowGraphListAdapter extends ArrayAdapter<DataHolder> {

        /**
         * The sorted list passed to the constructor; count, item and id are all read from it.
         */
        List<DataHolder> dataList = new ArrayList<>();

        public RightNowGraphListAdapter(Context context, int resource, ArrayList<DataHolder> objects) {
            super(context, resource, objects);
            this.dataList = objects;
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
            // Revenue center names are unique per holder, so indexOf finds the holder at this
            // position, and the id equals the position.
            return dataList.indexOf(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.right_now_graph_bar, null);

            String businessLocalCurrency;
            DataHolder holder = dataList.get(position);
            if (holder != null) {
                TextView tvCurrencyLabel = (TextView)v.findViewById(R.id.tv_bar_info_1);
                TextView tvCategoryName = (TextView)v.findViewById(R.id.tv_body);
                GrayBlueHorizontalBarView cvBarView = (GrayBlueHorizontalBarView)v.findViewById(R.id.cv_blue_gray_horizontal_bar_view);

                // Example: a container 800 px wide with a 40 px margin gives 760 px.
                graphWidth =
                    vGraphContainer.getWidth() - (int)getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container); //Initialize graph graphWidth according to device resolution

                // Continuing the example, 760 - 760/4 = 760 - 190 = 570 px, which is the width of
                // a bar whose value equals maxTotal. A bar at half of maxTotal gets 285 px.
                graphWidth = graphWidth - (graphWidth/4); //We show 100% == 3/4 of container width

                //Get current local currency
                if(selectedCurrency.equals("None")) {
                    businessLocalCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();
                }else {
                    businessLocalCurrency = selectedCurrency;
                }
                tvCategoryName.setText(holder.revenuecenter);
                // Exactly one of the three flag branches runs; with neither flag set, the header
                // and bar widths are left unset, although the listener is still attached.
                if (openFlag && closedFlag) {
                    if (sortType == RightNowActivity.Sort.SALES) {
                        // Header totals are converted with their cents. The header is rewritten
                        // with the same values for every row that
                        // getView draws. Both-flags headers pass 0, 0 to the formatter, while
                        // single-flag headers pass 2, 2.
                        tvHeaderTotalData.setText(getString(R.string.total) + " " +getString(R.string.sales) + ": " + CurrencyHelper.formatNumberWithCurrencySymbol( actualCurrency, (float)CurrencyHelper.convertCurrencyValue(actualCurrency, selectedCurrency, totalHourlyDataCount), 0, 0));
                        tvHeaderClosedData.setText(getString(R.string.total_closed) + " : " + CurrencyHelper.formatNumberWithCurrencySymbol( actualCurrency, (float)CurrencyHelper.convertCurrencyValue(actualCurrency, selectedCurrency, totalHourlyClosedCount), 0 , 0));
                        tvHeaderOpenData.setText(getString(R.string.total_open) + " : " + CurrencyHelper.formatNumberWithCurrencySymbol( actualCurrency, (float)CurrencyHelper.convertCurrencyValue(actualCurrency, selectedCurrency, totalHourlyOpenCount),0, 0));
                        // The row label converts the holder's total from actualCurrency into the
                        // business's currency and shows two decimals.
                        tvCurrencyLabel.setText(CurrencyHelper.formatNumberWithCurrencySymbol( businessLocalCurrency, (float) CurrencyHelper.convertCurrencyValue(actualCurrency, businessLocalCurrency, holder.totalData), 2, 2));
                    } else if (sortType == RightNowActivity.Sort.COVERS) {
                        tvHeaderTotalData.setText(getString(R.string.total) + " " + getString(R.string.covers) + ": " + ((int)totalHourlyDataCount));
                        tvHeaderClosedData.setText(getString(R.string.total_closed) + " : " + (int)totalHourlyClosedCount);
                        tvHeaderOpenData.setText(getString(R.string.total_open) + " : " + (int)totalHourlyOpenCount);
                        // The (int) cast truncates, so 12.7 covers shows as 12.
                        tvCurrencyLabel.setText((int)holder.totalData + "");
                    } else {
                        tvHeaderTotalData.setText(getString(R.string.total)+ " " + getString(R.string.checks) + ": " + ((int)totalHourlyDataCount));
                        tvHeaderClosedData.setText(getString(R.string.total_closed) + " : " + (int)totalHourlyClosedCount);
                        tvHeaderOpenData.setText(getString(R.string.total_open) + " : " + (int)totalHourlyOpenCount);
                        tvCurrencyLabel.setText((int)holder.totalData + "");
                    }
                    // Blue is the open part and gray the closed part, laid side by side. Example
                    // with no chosen currency: graphWidth 570, maxTotal 20, open 10 and closed 4
                    // give blue 285 px and gray 114 px.
                    if (selectedCurrency.equals("None")) {
                        cvBarView.setBlueWidth((int) (graphWidth * holder.totalOpenData / maxTotal));
                        cvBarView.setGrayWidth((int) (graphWidth * holder.totalClosedData / maxTotal));
                    } else {
                        cvBarView.setBlueWidth((int) (graphWidth * CurrencyHelper.convertCurrencyValue(actualCurrency, businessLocalCurrency, holder.totalOpenData) / maxTotal));
                        cvBarView.setGrayWidth((int) (graphWidth * CurrencyHelper.convertCurrencyValue(actualCurrency, businessLocalCurrency, holder.totalClosedData) / maxTotal));
                    }
                }else if (openFlag && !closedFlag){
                    // Zeroes the shared closed sum so the header shows open only. The field stays
                    // 0 for later rows and later calls.
                    totalHourlyClosedCount =0;
                    totalHourlyDataCount =(totalHourlyOpenCount+ totalHourlyClosedCount);
                    if (sortType == RightNowActivity.Sort.SALES) {
                        tvHeaderTotalData.setText(getString(R.string.total)+ " " +getString(R.string.total_open)+ " "+ getString(R.string.sales) + ": " + CurrencyHelper.formatNumberWithCurrencySymbol( actualCurrency, (float)CurrencyHelper.convertCurrencyValue(actualCurrency, selectedCurrency, totalHourlyDataCount), 2, 2));
                        // With one flag set, the single total line is left aligned and the open
                        // and closed lines are hidden.
                        tvHeaderTotalData.setGravity(Gravity.LEFT);
                        tvHeaderClosedData.setVisibility(View.GONE);
                        tvHeaderOpenData.setVisibility(View.GONE);
                        tvCurrencyLabel.setText(CurrencyHelper.formatNumberWithCurrencySymbol( businessLocalCurrency, (float) CurrencyHelper.convertCurrencyValue(actualCurrency, businessLocalCurrency, holder.totalOpenData), 2, 2));
                    } else if (sortType == RightNowActivity.Sort.COVERS) {
                        tvHeaderTotalData.setText(getString(R.string.total)+ " " +getString(R.string.total_open)+ " "+ getString(R.string.covers) + ": " +((int)totalHourlyDataCount));
                        tvHeaderTotalData.setGravity(Gravity.LEFT);
                        tvHeaderClosedData.setVisibility(View.GONE);
                        tvHeaderOpenData.setVisibility(View.GONE);
                        tvCurrencyLabel.setText((int)holder.totalOpenData + "");
                    } else {
                        tvHeaderTotalData.setText(getString(R.string.total)+ " " +getString(R.string.total_open)+ " "+ getString(R.string.total_check) + ": " +((int)totalHourlyDataCount));
                        tvHeaderTotalData.setGravity(Gravity.LEFT);
                        tvHeaderClosedData.setVisibility(View.GONE);
                        tvHeaderOpenData.setVisibility(View.GONE);
                        tvCurrencyLabel.setText((int)holder.totalOpenData + "");
                    }
                    if (selectedCurrency.equals("None")) {
                        cvBarView.setBlueWidth((int) (graphWidth * holder.totalOpenData / maxTotal));
                        // Gray width 0 leaves only the open part on the bar.
                        cvBarView.setGrayWidth(0);
                    } else {
                        cvBarView.setBlueWidth((int) (graphWidth * CurrencyHelper.convertCurrencyValue(actualCurrency, businessLocalCurrency, holder.totalOpenData) / maxTotal));
                        cvBarView.setGrayWidth(0);
                    }
                }else if (closedFlag && !openFlag){
                    // Mirrors the open-only branch: the open sum is zeroed so the header shows
                    // closed only.
                    totalHourlyOpenCount =0;
                    totalHourlyDataCount =(totalHourlyOpenCount+ totalHourlyClosedCount);
                    if (sortType == RightNowActivity.Sort.SALES) {
                        tvHeaderTotalData.setText(getString(R.string.total)+ " " +getString(R.string.total_closed)+ " "+ getString(R.string.sales) + ": " +CurrencyHelper.formatNumberWithCurrencySymbol( actualCurrency, (float)CurrencyHelper.convertCurrencyValue(actualCurrency, selectedCurrency, totalHourlyDataCount), 2, 2));
                        tvHeaderTotalData.setGravity(Gravity.LEFT);
                        tvHeaderClosedData.setVisibility(View.GONE);
                        tvHeaderOpenData.setVisibility(View.GONE);
                        tvCurrencyLabel.setText(CurrencyHelper.formatNumberWithCurrencySymbol( businessLocalCurrency, (float) CurrencyHelper.convertCurrencyValue(actualCurrency, businessLocalCurrency, holder.totalClosedData), 2, 2));
                    } else if (sortType == RightNowActivity.Sort.COVERS) {
                        tvHeaderTotalData.setText(getString(R.string.total)+ " " +getString(R.string.total_closed)+ " "+ getString(R.string.covers) + ": " +((int)totalHourlyDataCount));
                        tvHeaderTotalData.setGravity(Gravity.LEFT);
                        tvHeaderClosedData.setVisibility(View.GONE);
                        tvHeaderOpenData.setVisibility(View.GONE);
                        tvCurrencyLabel.setText((int)holder.totalClosedData +"");
                    } else {
                        tvHeaderTotalData.setText(getString(R.string.total)+ " " +getString(R.string.total_closed)+ " "+ getString(R.string.checks) + ": " +((int)totalHourlyDataCount));
                        tvHeaderTotalData.setGravity(Gravity.LEFT);
                        tvHeaderClosedData.setVisibility(View.GONE);
                        tvHeaderOpenData.setVisibility(View.GONE);
                        tvCurrencyLabel.setText((int)holder.totalClosedData +"");
                    }
                    if (selectedCurrency.equals("None")) {
                        // Blue width 0 leaves only the closed part on the bar.
                        cvBarView.setBlueWidth(0);
                        cvBarView.setGrayWidth((int) (graphWidth * holder.totalClosedData / maxTotal));
                    } else {
                        cvBarView.setBlueWidth(0);
                        cvBarView.setGrayWidth((int) (graphWidth * CurrencyHelper.convertCurrencyValue(actualCurrency, businessLocalCurrency, holder.totalClosedData) / maxTotal));
                    }
                }

                // A new listener is made for each drawn row and holds that row's open and closed
                // totals; the field keeps only the most recent one.
                rightNowGraph2BarTouchListener =
                    new RightNowCategoryTouchListener(cvBarView, vGraphContainer, holder.totalOpenData,
                        holder.totalClosedData, tooltip, businessLocalCurrency, sortType, false, lvGraphList);
                rightNowGraph2BarTouchListener.initViews(position, true);
                // The tooltip is tied to long presses on the bar, not plain taps.
                cvBarView.setOnLongClickListener(rightNowGraph2BarTouchListener);
                // Starts the bar's animation each time the row is drawn.
                cvBarView.animateBar();
            }
            return v;
        }
    }

    /**
     * Per-revenue-center sums; equality, hashing and ordering all use the current totals, and the
     * ordering also reads the activity's flags.
     */
    private class DataHolder implements Comparable {
        float totalOpenData = 0;
        float totalClosedData = 0;
        /**
         * Kept equal to totalOpenData + totalClosedData by calclulatePerRightNowSales.
         */
        float totalData = 0;
        String revenuecenter ;

        @Override
        public String toString() {
            return "DataHolder{" +
                    "totalOpenData=" + totalOpenData +
                    ", totalClosedData=" + totalClosedData +
                    ", totalData=" + totalData +
                    ", revenuecenter='" + revenuecenter + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;

            // The cast is made without a type check, so equals is only meant to be called with
            // another DataHolder.
            DataHolder that = (DataHolder)o;

            if (Float.compare(that.totalClosedData, totalClosedData) != 0) return false;
            if (Float.compare(that.totalData, totalData) != 0) return false;
            if (Float.compare(that.totalOpenData, totalOpenData) != 0) return false;
            // Two holders are equal only when all three totals match under Float.compare and the
            // names match, with null equal only to null.
            if (revenuecenter != null ? !revenuecenter.equals(that.revenuecenter) : that.revenuecenter != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Both +0.0f and -0.0f compare equal to 0.0f here, so either zero adds 0; each later
            // field is mixed in by multiplying the running result by 31.
            int result = (totalOpenData != +0.0f ? Float.floatToIntBits(totalOpenData) : 0);
            result = 31 * result + (totalClosedData != +0.0f ? Float.floatToIntBits(totalClosedData) : 0);
            result = 31 * result + (totalData != +0.0f ? Float.floatToIntBits(totalData) : 0);
            result = 31 * result + (revenuecenter != null ? revenuecenter.hashCode() : 0);
            return result;
        }

        /**
         * Sorts greatest to least on whichever total the flags select: both flags use totalData,
         * open only uses totalOpenData, and closed only uses totalClosedData. The totals are
         * compared with Float.compare, so fractional differences keep a set order. With
         * neither flag set, every pair compares equal.
         */
        @Override
        public int compareTo(Object another) {
            if (openFlag && closedFlag){
                // Passing the other holder first reverses the natural order and so sorts
                // descending. Example: this 5, other 13 gives compare(13, 5) = 1, so this holder
                // goes after the other.
                return Float.compare(((DataHolder)another).totalData, totalData);
            }else if (openFlag){
                return Float.compare(((DataHolder)another).totalOpenData, totalOpenData);
            }else if (closedFlag){
                return Float.compare(((DataHolder)another).totalClosedData, totalClosedData);
            }else {
                return 0;
            }
        }
    }
}
