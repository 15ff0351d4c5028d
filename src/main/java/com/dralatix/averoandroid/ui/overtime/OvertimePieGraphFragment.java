/*
 * Shows overtime pay as a pie chart with one slice per labor category, for either the current week
 * or the last five weeks depending on a toggle. Filter preferences are read once when the view is
 * created, and then createChart rebuilds everything. calculatePieData sums each category's job pay
 * from the shared AveroApplication.overTimeCategories model, the summary text views are filled,
 * and PieChartHelperForOvertime draws the chart. A touch callback records the first event of a
 * gesture and shows a tooltip for the touched slice. It replaces this fragment with
 * OvertimeBarGraphFragment for that category when onTouchOver fires while the recorded action is
 * 0.
 */
package com.dralatix.averoandroid.ui.overtime;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.OverTimeCategory;
import com.dralatix.averoandroid.models.OverTimeJobClass;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.PieChartHelperForOvertime;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.PieTouchCallBack;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.Point;
import org.achartengine.renderer.DefaultRenderer;

public class OvertimePieGraphFragment extends Fragment {

    private RelativeLayout graphContainer;
    private View toolTip;
    private boolean showAnimation = true;
    private TextView toolTipPercentage;
    private TextView toolTipValue1;
    private TextView toolTipValue2;
    /**
     * Gradient colors sent to the bar graph; picked per category just before navigation and set to
     * -1 right after it.
     */
    private int startColor = Color.WHITE;
    private int endColor = Color.WHITE;
    /**
     * Index into overTimePieValueList of the last touched slice, or -1. It survives onTouchOutside
     * and is reset only after navigation.
     */
    private int sIndex = -1;
    private double prevX;
    private double prevY;
    /**
     * MotionEvent action of the first event in the current gesture, or -1 between gestures.
     * Navigation happens only when it is 0, the ACTION_DOWN value.
     */
    private int prevAction;
    private int pieIndex;
    private ArrayList<Integer> pieSliceActualCategoryIndexList;
    private TextView tvWholeGraphNoData;
    private View rootView;
    private String dateRange;
    private String businessId;
    private List<OverTimePieValue> overTimePieValueList = new ArrayList<>();
    private String selectedCurrency;
    private String currencyCode;
    private String grossOrNet;
    private List<Integer> pieSliceIndex;
    private TextView other;
    private TextView otPayTextView;
    private TextView otPayLabour;
    private TextView otPaySales;

    /**
     * Header summary figures, zeroed and recomputed by calculatePieData on every chart build.
     */
    private float otPayTotal;
    private float otPerLabour;
    private float otSales;
    /**
     * True selects the cw_ job fields (current week), false the l5w_ fields (last five weeks).
     */
    private boolean isLastWeekSelected = true;
    private Button last5Week, lastWeek;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.overtime_piegraph_layout, container, false);

        pieSliceIndex = new ArrayList<>();

        // initFilters must run before createChart because slice amounts are formatted with
        // selectedCurrency. initialize must also run first because createChart writes into the
        // views it looks up.
        resetValues();
        initFilters();
        initialize();
        createChart();
        // take part in the options menu
        setHasOptionsMenu(true);

        // Enable the Navigation Drawer Toggle
        ((OvertimeActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(true);

        return rootView;
    }

    private void showOvertimeData() {
        // Pay uses the selected currency with exactly two decimals; both percentages are printed
        // with two decimals and a trailing percent sign.
        otPayTextView.setText(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, otPayTotal, 2, 2));
        otPayLabour.setText(String.format("%.2f", otPerLabour) + "%");
        otPaySales.setText(String.format("%.2f", otSales) + "%");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AveroApplication.overTimeCategories.isUpdateItemCategoriesViaApi()) {
            getActivity().getSupportFragmentManager();
        }

        // Re-applies the toggle highlight from the saved mode, because initialize always
        // highlights the current-week button when the view is rebuilt.
        if (isLastWeekSelected) {
            lastWeek.setSelected(true);
            last5Week.setSelected(false);
        } else {
            lastWeek.setSelected(false);
            last5Week.setSelected(true);
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Makes the activity's filters item visible whenever this fragment is shown.
        menu.findItem(R.id.filters).setVisible(true);
    }
    private void createChart() {

        // Touch tracking starts fresh for each chart, so a gesture begun on the previous chart
        // cannot trigger navigation.
        pieIndex = -1;
        prevAction = -1;
        prevX = 0;
        prevY = 0;
        final CategorySeries categorySeries = new CategorySeries("Overtime Series");
        calculatePieData(categorySeries);
        // Removes the previous chart or no-data view before a new one is added.
        graphContainer.removeAllViews();
        showOvertimeData();
        DefaultRenderer renderer = new DefaultRenderer();
        renderer.setLabelsColor(getResources().getColor(R.color.darkerGray));
        renderer.setEnableTripleValue(true);
        renderer.setShowLabels(false);
        renderer.setClickEnabled(true);
        renderer.setDisplayValues(true);
        renderer.setLabelsTextSize(40);

        // With more than two slices, labels are drawn and the triple-value display set a few lines
        // up is turned off.
        if(overTimePieValueList.size() > 2){
            renderer.setEnableTripleValue(false);
            renderer.setDisplayValues(true);
            renderer.setShowLabels(true);
        }
        Log.d("pietrace",""+overTimePieValueList);

        // When every slice amount formats as zero, the no-data text takes the chart's place and
        // the summary set by showOvertimeData is overwritten with N/A. An empty category list does
        // not count as empty here, so the helper is still called.
        if (checkIfThisWeekisEmpty()) {
            tvWholeGraphNoData.setVisibility(View.VISIBLE);
            graphContainer.addView(tvWholeGraphNoData);
            otPayTextView.setText("N/A");
            otPayLabour.setText("N/A");
            otPaySales.setText("N/A");
            return;
        } else {
            tvWholeGraphNoData.setVisibility(View.GONE);
        }
        PieChartHelperForOvertime.createAndAddChart(getActivity(), graphContainer, categorySeries, overTimePieValueList, renderer, showAnimation, new PieTouchCallBack() {
            @Override
            public void onSliceTouched(int index, Point p, MotionEvent e) {
                {
                    // show tooltip
                    Log.d("pietrace","index"+index);
                    pieIndex = index;
                    sIndex = index;
                    // The first callback of a gesture only records its action and position and
                    // shows no tooltip; later callbacks show it.
                    if (prevAction == -1) {
                        prevAction = e.getAction();
                        prevX = e.getX();
                        prevY = e.getY();
                        return;
                    }

                    // A summed move of more than 20 pixels replaces the recorded action. A drag
                    // therefore turns prevAction from 0 into a move action, and the later
                    // onTouchOver will not navigate.
                    if (threshold(e.getX(), e.getY())) {
                        prevAction = e.getAction();
                        prevX = e.getX();
                        prevY = e.getY();
                    }
                    // field3 is the formatted percent, field1 the category name and field2 the
                    // formatted amount, as added in calculatePieData.
                    toolTipPercentage.setText(categorySeries.getField3(index));
                    toolTipValue1.setText(categorySeries.getField1(index));
                    toolTipValue2.setText(categorySeries.getField2(index));
                    setTooltipLocation((int) p.getX(), (int) p.getY());
                    toolTip.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onTouchOutside() {
                toolTip.setVisibility(View.INVISIBLE);
                prevAction = -1;
                pieIndex = -1;
                prevX = 0;
                prevY = 0;
            }
            @Override
            public void onTouchOver() {

                toolTip.setVisibility(View.INVISIBLE);
                if(prevAction == 0){
                    /*** opening the bar graph fragment for the selected category */
                    AveroApplication.overTimeCategories.setUpdateItemCategoriesViaApi(false);
                    OvertimeBarGraphFragment barGraphFragment = new OvertimeBarGraphFragment();
                    Bundle bundle = new Bundle();
                    // With no slice touched, whatever colors are left over are sent: the initial
                    // white, or -1 after an earlier navigation.
                    if (sIndex != -1) {
                        getColorForSelectedCategory(overTimePieValueList.get(sIndex).id);

                    }
                    // pos_clicked is the slice index, which follows the order of categories in
                    // pieMap.
                    bundle.putInt("pos_clicked", pieIndex);
                    bundle.putInt("start_color", startColor);
                    bundle.putInt("end_color", endColor);
                    bundle.putBoolean("last_week", isLastWeekSelected);
                    barGraphFragment.setArguments(bundle);
                    // Added to the back stack so Back returns to this pie chart.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ll_overtime_main_container, barGraphFragment, OvertimeBarGraphFragment.class.getName()).addToBackStack(null).commit();
                    startColor = -1;
                    endColor = -1;
                    sIndex = -1;
                }

                // Runs whether or not navigation happened, so every gesture ends with tracking
                // cleared.
                prevAction = -1;
                pieIndex = -1;
                prevX = 0;
                prevY = 0;
            }
        });
    }

    private void setTooltipLocation(int x, int y) {
        // Centers the tooltip on the touch point. For example, x 300 with a 200-wide tooltip gives
        // 200, which is kept in a 1000-wide container because it lies between 5 and 800.
        int right = x - toolTip.getWidth() / 2;
        if (right > 5 && right < graphContainer.getWidth() - toolTip.getWidth()) {
            toolTip.setX(right);
        } else {
            // When centering would overflow, right past half the width pins the tooltip to the
            // right edge; otherwise it goes to 5. For example, right 900 in a 1000-wide container
            // gives 100 < 500, so the right edge is used.
            if (graphContainer.getWidth() - right < graphContainer.getWidth() / 2) {
                toolTip.setX(graphContainer.getWidth() - toolTip.getWidth());
            } else {
                toolTip.setX(5);
            }
        }

        // Puts the tooltip 150 pixels above the touch point, clamped to the top or bottom in the
        // same way.
        int top = y - 150;
        if (top > 5 && top < graphContainer.getHeight() - toolTip.getHeight()) {
            toolTip.setY(top);
        } else {
            if (graphContainer.getHeight() - top < graphContainer.getHeight() / 2) {
                toolTip.setY(graphContainer.getHeight() - toolTip.getHeight());
            } else {
                toolTip.setY(5);
            }
        }
    }


    /**
     * Compares the summed per-axis movement. For example, (100,100) to (110,115) gives 10 + 15 =
     * 25, which is over 20 and counts as a move, and so does (100,100) to (110,85).
     */
    private boolean threshold(float x, float y) {
        return Math.abs(prevX - x) + Math.abs(prevY - y) > 20;
    }

    private void getColorForSelectedCategory(String id) {
        if (id != null) {
            // Three fixed category names get fixed RGB gradients and any other id gets a purple
            // HSV pair; a null id leaves both colors unchanged.
            if (id.equals("Other")) {
                startColor = Color.rgb(93, 210, 239);
                endColor = Color.rgb(33, 149, 229);
            } else if (id.equals("Front of House")) {
                startColor = Color.rgb(186, 208, 56);
                endColor = Color.rgb(63, 140, 24);
            } else if (id.equals("Back of House")) {
                startColor = Color.rgb(71, 212, 247);
                endColor = Color.rgb(44, 161, 245);
            } else {
                startColor = Color.HSVToColor(new float[]{270, 0.8f, 0.95f});
                endColor = Color.HSVToColor(new float[]{270, 0.75f, 0.75f});
            }
        }
    }

    private void resetValues() {
        otSales = 0;
        otPerLabour = 0;
        otPayTotal = 0;
    }

    private void initFilters() {
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Each of these is null when the preference was never stored.
        dateRange = sharedPreference.getString("chooseDateRange", null);
        businessId = sharedPreference.getString("chooseBusiness", null);
        grossOrNet = sharedPreference.getString("chooseGrossOrNet", null);

        // getBusinessById is given the stored business id, so a business must already be chosen in
        // preferences.
        currencyCode = AveroApplication.user.getBusinessById(businessId).getCurrency();
        selectedCurrency = sharedPreference.getString("chooseCurrency", null);

        // Needs a stored chooseCurrency value for equals; "None" falls back to the business's own
        // currency.
        if (selectedCurrency.equals("None")) {
            selectedCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();
        }
    }

    private void initialize() {

        tvWholeGraphNoData = (TextView) rootView.findViewById(R.id.tv_whole_graph_no_data_overtime);
        toolTip = rootView.findViewById(R.id.ll_overtime_tooltip);
        graphContainer = (RelativeLayout) rootView.findViewById(R.id.rl_graph_container);
        toolTipPercentage = (TextView) toolTip.findViewById(R.id.tv_percentage);
        toolTipValue1 = (TextView) toolTip.findViewById(R.id.tv_value_1);
        toolTipValue2 = (TextView) toolTip.findViewById(R.id.tv_value_2);
        other = rootView.findViewById(R.id.tv_other);
        otPayTextView = rootView.findViewById(R.id.ot_pay_tv);
        otPayLabour = rootView.findViewById(R.id.ot_pay_labour);
        otPaySales = rootView.findViewById(R.id.ot_pay_sales);

        last5Week = rootView.findViewById(R.id.btn_last5_week);
        lastWeek = rootView.findViewById(R.id.btn_this_week);

        last5Week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the mode actually changes, so tapping the already selected button
                // does not rebuild the chart.
                if(isLastWeekSelected){
                    onLast5WeekSelected();
                    last5Week.setSelected(true);
                    lastWeek.setSelected(false);
                }
            }
        });

        lastWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isLastWeekSelected){
                    onLastWeekSelected();
                    last5Week.setSelected(false);
                    lastWeek.setSelected(true);
                }
            }
        });

        // Current week is the default highlight, matching the initial value of isLastWeekSelected.
        lastWeek.setSelected(true);
        toolTip.setVisibility(View.INVISIBLE);
    }


    /**
     * Category name to summed pay. A LinkedHashMap keeps the order of the category list, which
     * fixes the slice order and the index sent to the bar graph.
     */
    Map<String, Float> pieMap = new LinkedHashMap<>();

    private void calculatePieData(CategorySeries categorySeries) {


        // Cleared so a rebuild after a toggle does not stack slices from the previous mode.
        overTimePieValueList.clear();
        pieMap.clear();

        otSales = 0;
        otPerLabour = 0;
        otPayTotal = 0;

        List<OverTimeCategory> categories = AveroApplication.overTimeCategories.getItemCategoryList();

        for (OverTimeCategory obj : categories) {
            String category = obj.getLaborCategory();
            float categoryPayValue = 0.0f;
            for (OverTimeJobClass job : obj.getOverTimeJobClasses()){

                float payvalue = 0f;

                // Pay value
                try {
                    // Job figures arrive as strings. A missing or non-numeric field is caught and
                    // skipped, and a pay value parsed before the failure is still added.
                    // otPerLabour and otSales are replaced by each job, so they end up with the
                    // last job's parsed values, not a sum.
                    if (isLastWeekSelected){
                        payvalue = Float.parseFloat(job.getCw_ot_pay().trim());
                        otPerLabour = Float.parseFloat(job.getCw_ot_perc_labor().trim());
                        otSales = Float.parseFloat(job.getCw_ot_perc_gross().trim());
                    } else {
                        payvalue = Float.parseFloat(job.getL5w_ot_pay().trim());
                        otPerLabour = Float.parseFloat(job.getL5w_ot_perc_labor().trim());
                        otSales = Float.parseFloat(job.getL5w_ot_perc_gross().trim());
                    }

                } catch (Exception e) {
                    /*just continuing */
                }
                otPayTotal = otPayTotal + payvalue;
                categoryPayValue += payvalue;

            }

            // A repeated category name replaces the earlier entry's sum.
            pieMap.put(category,categoryPayValue);

        }
        int i = 0;
        for (Map.Entry<String, Float> entry : pieMap.entrySet()) {
            // Adds name, percentage, name again, formatted amount and rounded percent text. For
            // example, 250 out of 1000 gives 25.0 and "25%"; 12.345% becomes "12.3%".
            categorySeries.add(entry.getKey(), getPercentage(entry.getValue(), otPayTotal), entry.getKey(), CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, entry.getValue(), 2,2), new DecimalFormat("#0.#").format(getPercentage(entry.getValue(), otPayTotal)) + "%");
            // percent is left null and value holds the numeric percentage, which compareTo uses.
            OverTimePieValue overTimePieValue = new OverTimePieValue(entry.getKey(), entry.getKey(), CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, entry.getValue(),2,2), null, getPercentage(entry.getValue(), otPayTotal));
            overTimePieValueList.add(overTimePieValue);
            pieSliceIndex.add(i);
            i++;
        }

    }



    /**
     * One pie slice as shown to the user: id and name are both the category name, and currency is
     * the formatted amount.
     */
    public class OverTimePieValue implements Comparable<OverTimePieValue> {
        private String id;
        private String name;
        private String currency;
        private String percent;
        private Double value;

        private OverTimePieValue(String id, String name, String currency, String percent, Double value) {
            this.id = id;
            this.name = name;
            this.currency = currency;
            this.percent = percent;
            this.value = value;
        }

        public String getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public String getCurrency() {
            return this.currency;
        }

        public String getPercent() {
            return this.percent;
        }

        public Double getValue() {
            return this.value;
        }

        @Override
        public int compareTo(OverTimePieValue overTimePieValue) {
            // Arguments are swapped so sorting puts the largest share first: 40 sorts before 25.
            return overTimePieValue.value.compareTo(this.value);
        }
    }

    /**
     * Returns true only when every slice's formatted amount is a zero amount in the selected
     * currency. An empty list
     * returns false.
     */
    private boolean checkIfThisWeekisEmpty() {
        boolean eachObjIsZero = false;
        for (OverTimePieValue obj : overTimePieValueList) {
            // Compares formatted strings, so any amount that rounds to zero at two decimals also
            // counts as zero.
            if (obj.currency.equals(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, 0f, 2, 2))) {
                eachObjIsZero = true;
            } else {
                eachObjIsZero = false;
                break;
            }
        }
        return eachObjIsZero;
    }

    private void onLast5WeekSelected(){
        isLastWeekSelected = false;
        // Rebuilds the chart immediately in the new mode, so the slices and summary switch to
        // five-week figures.
        createChart();
    }

    private void onLastWeekSelected(){
        isLastWeekSelected = true;
        createChart();
    }

    private double getPercentage(float value, float total) {
        // Float division, so a zero total gives NaN for a zero value rather than throwing.
        return value / total * 100.0f;
    }

}
