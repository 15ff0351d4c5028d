/*
 * Shows one overtime labor category as a horizontal bar chart of its job classes' overtime pay,
 * for either the current week or the last five weeks. onCreateView reads the saved filters and
 * fragment arguments, binds the views and builds the chart. createChart fills dataHolderList, a
 * list it shares with GraphListAdapter, so refreshing the adapter redraws the bars. Bar lengths
 * are fractions of a rounded axis maximum, scaled to pixels once the container has been laid out.
 * Tapping a bar opens ApproachingOvertimeFragment for that job class.
 */
package com.dralatix.averoandroid.ui.overtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.ItemCategoryMinor;
import com.dralatix.averoandroid.models.OverTimeCategory;
import com.dralatix.averoandroid.models.OverTimeJobClass;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.BlueHorizontalBarView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OvertimeBarGraphFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Usable chart width in pixels: the container width minus 10dp. It stays 0 until the first
     * global layout pass, so bars bound before then have zero length.
     */
    private int graphWidth;
    private String businessId;
    private RelativeLayout graphContainer;
    private ListView lvGraphList;
    private TextView xAxisValue1, xAxisValue2, xAxisValue3, xAxisValue4, tvTitle;
    private LinearLayout llGraphXAxis;
    private List<OverTimeCategory> overTimeCategoryList;
    private Button last5Week, thisWeek;
    private TextView tvWholeGraphNoData;

    private String majorCategoryId;
    private List<ItemCategoryMinor> itemCategoryMinorList;
    /**
     * Index into the overtime category list, taken from the "pos_clicked" argument. It stays -1
     * when that argument is absent.
     */
    private int selectedPos = -1;
    private String minorCategoryId;

    private List<DataHolder> dataHolderList = new ArrayList<DataHolder>();
    private String dateRange;
    private String grossOrNet;
    /**
     * currencyCode is the business's own currency, which the raw pay values are in.
     * selectedCurrency is the display currency that CurrencyHelper converts those values to.
     */
    private String currencyCode;
    private String selectedCurrency;
    private GraphListAdapter graphListAdapter;
    /**
     * True when the chart shows cw_ot_pay; false when it shows l5w_ot_pay. The two week buttons
     * and createChart read and change this flag.
     */
    private boolean isThistWeekSelected = true;
    /**
     * Copied from the "last_week" argument; setAdapterList reads it once to choose the first data
     * set.
     */
    private boolean isLastWeekSelected = true;
    private View toolTip;
    private TextView toolTipPercentage, toolTipValue1, toolTipValue2;
    /**
     * Static flag that a bar tap sets to true.
     */
    public static boolean isItemsSelected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters. initFilters sets selectedPos and the currencies, initialize binds the
        // axis views and the list, and only then can createChart fill them. setAdapterList then
        // attaches the list and rebuilds the chart for the chosen week.
        rootView = (ViewGroup) inflater.inflate(R.layout.overtime_bargraph_layout, container, false);
        initFilters();
        initialize();
        createChart();
        setAdapterList();

        // Disable drawer toggle
        ((OvertimeActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(false);
        // Enable Up arrow
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        getActivity().getActionBar().setHomeButtonEnabled(true);
        setHasOptionsMenu(true);
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AveroApplication.overTimeCategories.isUpdateItemCategoriesViaApi()) {
            getActivity().getSupportFragmentManager();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The filters action is hidden on this screen; this drill-down only offers the Up arrow.
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.filters);
        item.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initialize() {
        tvWholeGraphNoData = (TextView) rootView.findViewById(R.id.tv_whole_graph_no_data);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        // With no categories there is nothing to title or chart, so the view binding below is
        // skipped as well.
        if (AveroApplication.overTimeCategories.getItemCategoryList() == null || AveroApplication.overTimeCategories.getItemCategoryList().size() == 0) {
            return;
        }

        if (AveroApplication.overTimeCategories.getItemCategoryList().get(selectedPos) == null) {
            return;
        }


        if (selectedPos == -1 && AveroApplication.overTimeCategories.getItemCategoryList() == null || AveroApplication.overTimeCategories.getItemCategoryList().size() < 1) {
        } else {
            tvTitle.setText("All " + AveroApplication.overTimeCategories.getItemCategoryList().get(selectedPos).getLaborCategory());
        }
        toolTip = rootView.findViewById(R.id.ll_tooltip);
        graphContainer = (RelativeLayout) rootView.findViewById(R.id.rl_graph_container);
        ViewTreeObserver vto = graphContainer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The container has a real width only after layout. The adapter is refreshed so
                // getView recomputes each bar length from this width.
                graphWidth = graphContainer.getWidth() - convertPxToDp(10);
                if (graphListAdapter != null) {
                    graphListAdapter.notifyDataSetChanged();
                }
                ViewTreeObserver obs = graphContainer.getViewTreeObserver();

                // The listener removes itself after its first call so the width is measured once.
                // The removal method has a different name before Jelly Bean.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeGlobalOnLayoutListener(this);
                } else {
                    obs.removeOnGlobalLayoutListener(this);
                }
            }
        });

        lvGraphList = (ListView) rootView.findViewById(R.id.lv_graph_list);

        llGraphXAxis = (LinearLayout) rootView.findViewById(R.id.ll_x_axis);
        xAxisValue1 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_1);
        xAxisValue2 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_2);
        xAxisValue3 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_3);
        xAxisValue4 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_4);
        last5Week = (Button) rootView.findViewById(R.id.btn_last5_week);
        thisWeek = (Button) rootView.findViewById(R.id.btn_this_week);
        last5Week.setOnClickListener(this);
        thisWeek.setOnClickListener(this);
        thisWeek.setSelected(true);
        toolTipPercentage = (TextView) toolTip.findViewById(R.id.tv_percentage);
        toolTipValue1 = (TextView) toolTip.findViewById(R.id.tv_value_1);
        toolTipValue2 = (TextView) toolTip.findViewById(R.id.tv_value_2);
        toolTip.setVisibility(View.INVISIBLE);
    }

    /**
     * The adapter wraps dataHolderList itself, not a copy. When isLastWeekSelected is true the
     * current-week data is charted and "This week" is highlighted; otherwise the last-five-weeks
     * data is charted and "Last 5 weeks" is highlighted.
     */
    private void setAdapterList() {
        graphListAdapter = new GraphListAdapter(getActivity(), R.layout.overtime_bar_graph, dataHolderList);
        lvGraphList.setAdapter(graphListAdapter);
        if (isLastWeekSelected) {
            isThistWeekSelected = true;
            createChart();
            graphListAdapter.notifyDataSetChanged();
            last5Week.setSelected(false);
            thisWeek.setSelected(true);
        } else {
            isThistWeekSelected = false;
            createChart();
            graphListAdapter.notifyDataSetChanged();
            last5Week.setSelected(true);
            thisWeek.setSelected(false);
        }
    }

    /**
     * Reads the date range, business, gross/net and currency filters from default shared
     * preferences. The fragment must have arguments, because the bundle is queried directly.
     */
    private void initFilters() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        dateRange = sharedPreferences.getString("chooseDateRange", null);
        businessId = sharedPreferences.getString("chooseBusiness", null);
        grossOrNet = sharedPreferences.getString("chooseGrossOrNet", null);
        currencyCode = AveroApplication.user.getBusinessById(businessId).getCurrency();

        selectedCurrency = sharedPreferences.getString("chooseCurrency", null);

        // The "None" currency choice means the business's own currency, so no conversion takes
        // place.
        if (selectedCurrency.equals("None")) {
            selectedCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();
        }
        Bundle bundle = getArguments();
        if (bundle.containsKey("pos_clicked")) {
            selectedPos = bundle.getInt("pos_clicked");
            isLastWeekSelected = bundle.getBoolean("last_week");
        }
        overTimeCategoryList = AveroApplication.overTimeCategories.getItemCategoryList();
    }

    private void createChart() {
        // The list is cleared first because each week switch rebuilds it in place.
        dataHolderList.clear();
        double totalCurrency = 0;

        // Each job class gives one row with its description as title and its job class id. The
        // currency field temporarily holds the raw pay as a numeric string, with null or
        // unparsable pay counted as 0.
        for (OverTimeJobClass overTimeCategory : overTimeCategoryList.get(selectedPos).getOverTimeJobClasses()) {
            if (isThistWeekSelected) {
                dataHolderList.add(new DataHolder(overTimeCategory.getJobClassDesc(), "",
                        String.valueOf(tryParseFloat(overTimeCategory.getCw_ot_pay())), overTimeCategory.getJobClassId()));
                totalCurrency += tryParseFloat(overTimeCategory.getCw_ot_pay());
            } else {
                dataHolderList.add(new DataHolder(overTimeCategory.getJobClassDesc(), "",
                        String.valueOf(tryParseFloat(overTimeCategory.getL5w_ot_pay())), overTimeCategory.getJobClassId()));
                totalCurrency += tryParseFloat(overTimeCategory.getL5w_ot_pay());
            }

        }

        // The maximum is found on raw values, before conversion, and only that one value is
        // converted to size the axis.
        float maxValue = 0;
        for (DataHolder graphObject : dataHolderList) {
            float value = Float.parseFloat(graphObject.getCurrency());
            if (maxValue < value) {
                maxValue = value;
            }
        }
    double maxValueDouble = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency,
            maxValue);
        llGraphXAxis.setVisibility(View.VISIBLE);

        // Round the axis maximum up to the next multiple of a power of ten
        int length = 10;
        // The step is the power of ten (at least 10) that leaves a one-digit quotient. Adding one
        // step and flooring to a step multiple makes the axis top always strictly greater than the
        // maximum. Example: 4321 gives a step of 1000, then 5321, then 5000. A maximum of 90 gives
        // 100, and 0 gives 10.
        while ((int) maxValueDouble / length > 9) {
            length = length * 10;
        }
        maxValueDouble = maxValueDouble + length;
        maxValueDouble = maxValueDouble - maxValueDouble % length;

        // The sort puts the largest pay first. It must run before the loop below, because that
        // loop replaces the currency strings with formatted text that parseDouble could not read.
        Collections.sort(dataHolderList, new Comparator<DataHolder>() {
            public int compare(DataHolder left, DataHolder right) {
                double leftValue = Double.parseDouble(left.getCurrency());
                double rightValue = Double.parseDouble(right.getCurrency());
                if (leftValue > rightValue) {
                    return -1;
                } else if (leftValue < rightValue) {
                    return 1;
                } else
                    return 0;
            }
        });
        for (DataHolder graph : dataHolderList) {
            float value = Float.parseFloat(graph.getCurrency());
            double convertedCurrencyValue = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, value);
            graph.setStartWidth(0f);
            // The stored value is a fraction of the axis maximum, below 1 because of the rounding
            // above. getView multiplies it by graphWidth to get pixels.
            graph.setFinalWidth((float) (convertedCurrencyValue / maxValueDouble));

            DecimalFormat format = new DecimalFormat("#0.#");
            // The share of the category total, from raw values. Pay of 30 and 10 gives a total of
            // 40, so "75%" and "25%". When the total is 0, 0/0 is NaN and DecimalFormat prints the
            // locale's NaN symbol, which prepareGraphBody turns into N/A.
            graph.setPercentage(format.format(100 * value / totalCurrency) + "%");
            // From here on, currency holds display text with a symbol and exactly two decimals,
            // not a number.
            graph.setCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) convertedCurrencyValue,
                    2, 2));
        }
        // The four axis labels mark quarters of the rounded maximum; with 5000 they are 1250,
        // 2500, 3750 and 5000, in short KMBT form.
        xAxisValue4.setText(CurrencyHelper.formatToKMBT(selectedCurrency, maxValueDouble));
        xAxisValue3.setText(CurrencyHelper.formatToKMBT(selectedCurrency, 3 * maxValueDouble / 4));
        xAxisValue2.setText(CurrencyHelper.formatToKMBT(selectedCurrency, maxValueDouble / 2));
        xAxisValue1.setText(CurrencyHelper.formatToKMBT(selectedCurrency, maxValueDouble / 4));
        tvWholeGraphNoData.setVisibility(View.GONE);
    }

    /**
     * Returns 0 for null or non-numeric input, so bad pay values count as zero bars instead of
     * throwing.
     */
    private float tryParseFloat(String num) {
        if (num != null) {
            try {
                return Float.parseFloat(num);
            } catch (NumberFormatException e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    private class GraphListAdapter extends ArrayAdapter<DataHolder> {

        /**
         * The same list object as dataHolderList, so getCount and getView see every rebuild once
         * notifyDataSetChanged is called.
         */
        private List<DataHolder> mObjects;

        public GraphListAdapter(Context context, int resource,
                                List<DataHolder> objects) {
            super(context, resource, objects);
            this.mObjects = objects;
        }

        @Override
        public int getCount() {
            return mObjects.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.overtime_bar_graph, null);
                viewHolder = new ViewHolder();
                viewHolder.graphTitle = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.graphBody = (TextView) convertView.findViewById(R.id.tv_body);
                viewHolder.blueHorizontalBarView = (BlueHorizontalBarView) convertView.findViewById(R.id.cv_blue_horizontal_bar_view);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Length in pixels, for example a graphWidth of 600 times a fraction of 0.5 gives 300.
            // The start and end colours come from the fragment arguments.
            viewHolder.blueHorizontalBarView.setFinalWidth((int) (graphWidth * mObjects.get(position).getFinalWidth()));
            viewHolder.blueHorizontalBarView.setStartColor(getArguments().getInt("start_color"));
            viewHolder.blueHorizontalBarView.setEndColor(getArguments().getInt("end_color"));
            viewHolder.blueHorizontalBarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a bar clears the category re-fetch flag and sets isItemsSelected. It
                    // then replaces the main container with the job-class detail screen and adds
                    // the change to the back stack, so Back returns here.
                    AveroApplication.overTimeCategories.setUpdateItemCategoriesViaApi(false);
                    isItemsSelected = true;
                    ApproachingOvertimeFragment approachingOvertimeFragment = new ApproachingOvertimeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title",mObjects.get(position).getTitle());
                    bundle.putString("jobClassId",mObjects.get(position).getId());
                    approachingOvertimeFragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.ll_overtime_main_container, approachingOvertimeFragment,
                                    ApproachingOvertimeFragment.class.getName()).addToBackStack(null).commit();
                }
            });
            // The bar is animated again on every bind, including when a row is recycled during
            // scrolling.
            viewHolder.blueHorizontalBarView.animateBar();
            Log.d("bargraph_log", "title = " + mObjects.get(position).getTitle());
            Log.d("bargraph_log", "" + prepareGraphBody(
                    mObjects.get(position).getCurrency(),
                    mObjects.get(position).getPercentage()));
            viewHolder.graphTitle.setText(mObjects.get(position).getTitle());
            viewHolder.graphBody.setText(
                    prepareGraphBody(
                            mObjects.get(position).getCurrency(),
                            mObjects.get(position).getPercentage())
            );
            return convertView;
        }

        private String prepareGraphBody(String currency, String percentage) {
            StringBuffer stringBuffer = new StringBuffer();
            // Percentage arrives like "12.5%"; the sign is stripped so the locale's NaN symbol can be detected.
            if (percentage.replace("%", "").trim().equals(DecimalFormatSymbols.getInstance().getNaN())) {
                percentage = "N/A";
            }
            // Builds "amount (percentage)", for example the formatted pay followed by " (75%)".
            stringBuffer.append(currency)
                    .append(" ")
                    .append("(")
                    .append(percentage)
                    .append(")");
            Log.d("bargraph_log", stringBuffer.toString());
            return stringBuffer.toString();
        }

        class ViewHolder {
            TextView graphTitle;
            TextView graphBody;
            BlueHorizontalBarView blueHorizontalBarView;
        }

    }

    /**
     * One chart row. createChart first fills it with raw numbers, then rewrites the width,
     * percentage and currency fields for display.
     */
    private class DataHolder {

        private String title;
        private String currency;
        private String percentage;
        private float startWidth;
        /**
         * Bar length as a fraction of the axis maximum, from 0 up to just below 1.
         */
        private float finalWidth;
        private String id;

        private DataHolder(String title, String percentage, String currency, String id) {
            this.title = title;
            this.percentage = percentage;
            this.currency = currency;
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public float getFinalWidth() {
            return finalWidth;
        }

        public void setFinalWidth(float finalWidth) {
            this.finalWidth = finalWidth;
        }

        public float getStartWidth() {
            return startWidth;
        }

        public void setStartWidth(float startWidth) {
            this.startWidth = startWidth;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }
    }

    @Override
    public void onClick(View v) {
        // Each button rebuilds only when it changes the current choice, so pressing the already
        // selected week does nothing. The chart is rebuilt, the list refreshed and the highlight
        // swapped.
        if (v.getId() == R.id.btn_last5_week) {
            if (isThistWeekSelected) {
                isThistWeekSelected = false;
                createChart();
                graphListAdapter.notifyDataSetChanged();
                last5Week.setSelected(true);
                thisWeek.setSelected(false);
            }
        } else if (v.getId() == R.id.btn_this_week) {
            if (!isThistWeekSelected) {
                isThistWeekSelected = true;
                createChart();
                graphListAdapter.notifyDataSetChanged();
                last5Week.setSelected(false);
                thisWeek.setSelected(true);
            }
        }
    }

    /**
     * Returns the pixel count for the given number of dp at the screen's density, for example 10
     * at density 2.0 gives 20.
     */
    private int convertPxToDp(int size) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                size,
                getResources().getDisplayMetrics());
    }


}
