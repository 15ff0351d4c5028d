/*
 * For the employee named in the fragment arguments, shows a pie chart of their average food,
 * beverage and other spend, a tooltip for each touched slice, and a header that compares their
 * total average with the period data. onCreateView binds the views and reads the currency
 * settings. calculatePieValues then sums the employee's averages from the application's service
 * item list and formats them, and createChart builds the series from those sums.
 * calculateArrowsAndRightHeader runs inside createChart and needs the sums already computed. The
 * arrow flags and formatted strings are fields shared across these steps, and the touch callback
 * reads the series and total captured when the chart was built.
 */
package com.dralatix.averoandroid.ui.service;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.ServiceDetailPage3DataItem;
import com.dralatix.averoandroid.models.ServiceItem;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.PieChartHelperForService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.achartengine.PieTouchCallBack;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.Point;
import org.achartengine.renderer.DefaultRenderer;

public class ServiceDetail3Fragment extends Fragment {
    /**
     * Currency stored under "chooseCurrency" for display; amounts are converted from currencyCode
     * (the business's own currency) into it before formatting.
     */
    private String selectedCurrency;
    /**
     * Employee name taken from the "emp_name" argument; only service items whose employee name
     * equals it are summed.
     */
    private String value;
    private View rootView;
    private RelativeLayout graphContainer;
    private TextView leftLabelTextView;
    private TextView rightLabelTextView;
    private TextView wholeGraphNoDataTextView;
    /**
     * Emptied and refilled on each createChart call, then sorted to fix the slice order.
     */
    private List<ServicePieValue> servicePieValueList;

    private String currencyCode;
    /**
     * Sums of the employee's per-item averages, kept in the business currency; a category at zero
     * or below gets no slice.
     */
    private float empAvgTotalFood;
    private float empAvgTotalBeverage;
    private float empAvgTotalOther;
    /**
     * True when the employee's average beats the period average per check or per cover; they stay
     * false when the matching count is zero.
     */
    private boolean foodArrow;
    private boolean beverageArrow;
    private boolean otherArrow;
    /**
     * Display strings in the selected currency; they travel with each slice into the series.
     */
    private String foodCurrency;
    private String beverageCurrency;
    private String otherCurrency;

    private View toolTip;
    private TextView tooltipLabel;
    private TextView tooltipPercentage;
    private TextView tooltipValue;
    private ImageView tooltipArrow;

    /**
     * Passed to the chart helper to choose whether the pie is drawn with animation.
     */
    private boolean showAnimation;

    public ServiceDetail3Fragment()
    {
        servicePieValueList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.service_detail_page_3, container, false);

        // Must run first, because calculatePieValues writes to the left label and reads both
        // currency fields.
        initialize();

        // Fills the totals and formatted strings that createChart reads, so the order matters.
        calculatePieValues();
        createChart();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showAnimation = true;
        }
        else
        {
            showAnimation = true;
        }
    }

    //region initialize
    private void initialize()
    {
        graphContainer = rootView.findViewById(R.id.rl_graph_container);
        leftLabelTextView = rootView.findViewById(R.id.tv_left_label);
        rightLabelTextView = rootView.findViewById(R.id.tv_right_label);
        wholeGraphNoDataTextView = rootView.findViewById(R.id.tv_whole_graph_no_data);
        toolTip = rootView.findViewById(R.id.ll_tooltip);
        tooltipLabel = toolTip.findViewById(R.id.tv_label);
        tooltipPercentage = toolTip.findViewById(R.id.tv_percentage);
        tooltipValue = toolTip.findViewById(R.id.tv_value);
        tooltipArrow = toolTip.findViewById(R.id.iv_arrow);

        // Stays hidden until a slice is touched.
        toolTip.setVisibility(View.INVISIBLE);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Uses the business whose id is stored under "chooseBusiness".
        currencyCode = getCurrencyCode(preferences);
        selectedCurrency = preferences.getString("chooseCurrency", null);
    }
    //endregion

    //region calculatePieValues
    private void calculatePieValues()
    {
        // Reset so that a second call does not add onto the previous sums.
        empAvgTotalOther = 0;
        empAvgTotalBeverage = 0;
        empAvgTotalFood = 0;

        if(getArguments().containsKey("emp_name")){
            value = getArguments().getString("emp_name");
        }

        List<ServiceItem> serviceItemList = AveroApplication.service.getServiceItemList();

        for(ServiceItem item : serviceItemList){
            if(item.getEmployeeName().equals(value)) {
                // Called before the averages are read, because the averages are read right after
                // it.
                item.getFields(getActivity());

                // Example: two items for the same employee with food averages 10 and 15 give
                // empAvgTotalFood 25.
                empAvgTotalFood += item.getAvgTotalFood();
                empAvgTotalBeverage += item.getAvgTotalBeverage();
                empAvgTotalOther += item.getAvgTotalOther();
            }
        }

        leftLabelTextView.setText(getString(R.string.compared_to_last_5_weeks));

        // Each sum is converted from the business currency into the selected one, then formatted
        // with its symbol.
        foodCurrency = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float)CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, empAvgTotalFood),2,2);
        beverageCurrency = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float)CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, empAvgTotalBeverage),2,2);
        otherCurrency = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float)CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, empAvgTotalOther),2,2);
    }
    //endregion

    //region createChart
    private void createChart()
    {
        // Cleared so that rebuilding the chart does not duplicate slices.
        servicePieValueList.clear();

        // With no positive category, only the no-data text shows, both labels are hidden and no
        // chart is created.
        if (empAvgTotalFood <= 0 && empAvgTotalBeverage <= 0 && empAvgTotalOther <= 0) {
            wholeGraphNoDataTextView.setVisibility(View.VISIBLE);
            leftLabelTextView.setVisibility(View.GONE);
            rightLabelTextView.setVisibility(View.GONE);
        }
        else {
            wholeGraphNoDataTextView.setVisibility(View.GONE);
            leftLabelTextView.setVisibility(View.VISIBLE);
            rightLabelTextView.setVisibility(View.VISIBLE);

            // By default, slices show arrows and values but no labels.
            DefaultRenderer renderer = new DefaultRenderer();
            renderer.setLabelsColor(getResources().getColor(R.color.graphTextDark));
            renderer.setDisplayArrows(true);
            renderer.setShowLabels(false);
            renderer.setDisplayValues(true);
            renderer.setClickEnabled(true);
            renderer.setLabelsTextSize(30);

            final CategorySeries categorySeries = new CategorySeries("Service Pie Graph");
            float total = 0;

            // Must run before the slices are built, because each ServicePieValue copies its arrow
            // flag when it is constructed.
            calculateArrowsAndRightHeader();

            // Only positive categories become slices, and total sums only those, so the tooltip
            // percentages of the shown slices add up to 100.
            if (empAvgTotalFood > 0) {
                servicePieValueList.add(new ServicePieValue(getString(R.string.food), foodCurrency, (double) empAvgTotalFood, foodArrow));
                total += empAvgTotalFood;
            }

            if (empAvgTotalBeverage > 0) {
                servicePieValueList.add(new ServicePieValue(getString(R.string.beverage), beverageCurrency, (double) empAvgTotalBeverage, beverageArrow));
                total += empAvgTotalBeverage;
            }

            if (empAvgTotalOther > 0) {
                servicePieValueList.add(new ServicePieValue(getString(R.string.other), otherCurrency, (double) empAvgTotalOther, otherArrow));
                total += empAvgTotalOther;

                // When an other slice exists, the renderer switches to labels and hides both
                // arrows and values.
                renderer.setDisplayArrows(false);
                renderer.setShowLabels(true);
                renderer.setDisplayValues(false);
            }

            // Puts the largest value first. Example: food 30 and beverage 50 make beverage index
            // 0. Equal values keep the food, beverage, other order, because Collections.sort is
            // stable.
            Collections.sort(servicePieValueList);

            for (ServicePieValue value : servicePieValueList) {
                // This loop variable hides the value field inside the loop.
                categorySeries.add(value.getName(), value.getValue(), value.getName(), value.getCurrency(), value.isArrowEnabled());
            }

            // Final copy so the anonymous callback can read the total.
            final double finalTotal = total;

            PieChartHelperForService.createAndAddChart(getActivity(), graphContainer, categorySeries, renderer, showAnimation, new PieTouchCallBack() {
                @Override
                public void onSliceTouched(int index, Point point, MotionEvent event) {
                    // Asks the parent views not to intercept the touch, so an enclosing scroller
                    // does not take over the gesture.
                    graphContainer.getParent().requestDisallowInterceptTouchEvent(true);

                    tooltipLabel.setText(categorySeries.getCategory(index));
                    // Slice share of the shown total. Example: 25 of 100 gives "25%", and 1 of 3
                    // gives 33.33 formatted as "33.3%".
                    tooltipPercentage.setText(new DecimalFormat("#0.#").format(categorySeries.getValue(index) * 100 / finalTotal) + "%");
                    // The slice's raw business-currency value is converted and formatted again for
                    // the tooltip.
                    tooltipValue.setText(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float)CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, categorySeries.getValue(index)),2,2));
                    if (categorySeries.getArrow(index)) {
                        tooltipArrow.setImageResource(R.drawable.arrowup);
                    } else {
                        tooltipArrow.setImageResource(R.drawable.arrowdown);
                    }

                    // Positions the tooltip before making it visible.
                    setTooltipLocation((int) point.getX(), (int) point.getY());

                    toolTip.setVisibility(View.VISIBLE);
                }

                @Override
                public void onTouchOutside() {
                    // Any touch outside the slices hides the tooltip.
                    toolTip.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onTouchOver() {
                    toolTip.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
    //endregion

    //region calculateArrowsAndRightHeader
    private void calculateArrowsAndRightHeader()
    {
        // Flags and accumulators reset on every call.
        foodArrow = false;
        beverageArrow = false;
        otherArrow = false;
        float amountFood = 0;
        float amountBeverage = 0;
        float amountOther = 0;
        float checks = 0;
        float covers = 0;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Filters saved in preferences. A data item counts when the meal period set and the
        // revenue center set each contain the "all" string or the item's own value.
        HashSet<String> mealPeriodList = (HashSet<String>) preferences.getStringSet("chooseMealPeriod", null);
        HashSet<String> revenueCenterList = (HashSet<String>) preferences.getStringSet("chooseRevenueCenter", null);
        String grossNet = preferences.getString("chooseGrossOrNet", null);
        String checksOrCovers = preferences.getString("chooseChecksOrCovers", null);

        List<ServiceDetailPage3DataItem> dataItemList = ServiceDetailActivity.serviceDetailPage3.getServiceDetailPage3DataItemList();

        for(ServiceDetailPage3DataItem item : dataItemList) {
            if(((mealPeriodList.contains(getString(R.string.all))) || (mealPeriodList.contains(item.getMealPeriod()))) &&
                    ((revenueCenterList.contains(getString(R.string.all)) || (revenueCenterList.contains(item.getRevenueCenter()))))){

                // Null fields are skipped; a non-numeric string would make parseDouble throw
                // NumberFormatException. Parsed doubles are added into float sums.
                if(item.getChecks() != null){
                    checks += Double.parseDouble(item.getChecks());
                }
                if(item.getCovers() != null){
                    covers += Double.parseDouble(item.getCovers());
                }

                // Net fields are used only when the preference equals the net string; any other
                // value selects the gross fields.
                if(grossNet.equals(getString(R.string.net))){
                    if(item.getFoodNet() != null){
                        amountFood += Double.parseDouble(item.getFoodNet());
                    }
                    if(item.getBeverageNet() != null){
                        amountBeverage += Double.parseDouble(item.getBeverageNet());
                    }
                    if(item.getOtherNet() != null){
                        amountOther += Double.parseDouble(item.getOtherNet());
                    }
                }
                else{
                    if(item.getFoodGross() != null){
                        amountFood += Double.parseDouble(item.getFoodGross());
                    }
                    if(item.getBeverageGross() != null){
                        amountBeverage += Double.parseDouble(item.getBeverageGross());
                    }
                    if(item.getOtherGross() != null){
                        amountOther += Double.parseDouble(item.getOtherGross());
                    }
                }
            }
        }

        // Per-check comparison. Example: amountFood 300 over 20 checks is 15, so an employee food
        // average of 18 sets foodArrow. With zero checks, every flag stays false and the right
        // label is left unchanged.
        if(checksOrCovers.equals(getString(R.string.checks))){
            if((checks > 0) && (empAvgTotalFood > amountFood / checks)){
                foodArrow = true;
            }
            if((checks > 0) && (empAvgTotalBeverage > amountBeverage / checks)){
                beverageArrow = true;
            }
            if((checks > 0) && (empAvgTotalOther > amountOther / checks)){
                otherArrow = true;
            }

            if(checks > 0) {
                // dataAvg is the period's total spend per check, and dashboardAvg is the
                // employee's summed averages.
                float dataAvg = (amountFood + amountBeverage + amountOther) / checks;
                float dashboardAvg = empAvgTotalFood + empAvgTotalBeverage + empAvgTotalOther;

                String dashboardAvgCurrency = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float)CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, dashboardAvg),2,2);

                // Green when the employee's total is above the period average, red when below,
                // grey when equal. Example: (300+100+50)/20 = 22.5 against an employee total of 25
                // gives green.
                if(dataAvg < dashboardAvg) {
                    setColor(rightLabelTextView, getString(R.string.total_avg_check) + " " + dashboardAvgCurrency, dashboardAvgCurrency, getResources().getColor(R.color.graphTotalVarianceValueGreen));
                }
                else if (dataAvg > dashboardAvg){
                    setColor(rightLabelTextView, getString(R.string.total_avg_check) + " " + dashboardAvgCurrency, dashboardAvgCurrency, getResources().getColor(R.color.graphTotalVarianceValueRed));
                }
                else {
                    setColor(rightLabelTextView, getString(R.string.total_avg_check) + " " + dashboardAvgCurrency, dashboardAvgCurrency, getResources().getColor(R.color.graphTotalVarianceValueGrey));

                }
            }
        }
        else if(checksOrCovers.equals(getString(R.string.covers))) {
            if ((covers > 0) && (empAvgTotalFood > amountFood / covers)) {
                foodArrow = true;
            }
            if ((covers > 0) && (empAvgTotalBeverage > amountBeverage / covers)) {
                beverageArrow = true;
            }
            if ((covers > 0) && (empAvgTotalOther > amountOther / covers)) {
                otherArrow = true;
            }

            if(covers > 0) {
                float dataAvg = (amountFood + amountBeverage + amountOther) / covers;
                float dashboardAvg = empAvgTotalFood + empAvgTotalBeverage + empAvgTotalOther;

                String dashboardAvgCurrency = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float)CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, dashboardAvg),2,2);

                if(dataAvg < dashboardAvg) {
                    setColor(rightLabelTextView, getString(R.string.total_avg_check) + " " + dashboardAvgCurrency, dashboardAvgCurrency, getResources().getColor(R.color.graphTotalVarianceValueGreen));
                }
                else if (dataAvg > dashboardAvg){
                    setColor(rightLabelTextView, getString(R.string.total_avg_check) + " " + dashboardAvgCurrency, dashboardAvgCurrency, getResources().getColor(R.color.graphTotalVarianceValueRed));
                }
                else {
                    setColor(rightLabelTextView, getString(R.string.total_avg_check) + " " + dashboardAvgCurrency, dashboardAvgCurrency, getResources().getColor(R.color.graphTotalVarianceValueGrey));
                }
            }
        }
    }
    //endregion

    //region setTooltipLocation
    private void setTooltipLocation(int pointX, int pointY)
    {
        // Centers the tooltip over the touch point. Example: pointX 300 and tooltip width 200 give
        // xPos 200, which is accepted if it is above 5 and below the container width minus the
        // tooltip width.
        int xPos = pointX - (toolTip.getWidth()/2);

        if((xPos > 5) && (xPos < (graphContainer.getWidth() - toolTip.getWidth()))) {
            toolTip.setX(xPos);
        }
        else if((graphContainer.getWidth() - xPos) < (graphContainer.getWidth() / 2)){
            toolTip.setX(graphContainer.getWidth() - toolTip.getWidth());
        }
        else{
            toolTip.setX(5);
        }

        // Place the tooltip 200 px above the touch point. Out of range, it snaps either to 5 px
        // from the top or to its own height above the container bottom.
        int yPos = pointY - 200;

        if((yPos > 5) && (yPos < (graphContainer.getHeight() - toolTip.getHeight()))) {
            toolTip.setY(yPos);
        }
        else if((graphContainer.getHeight() - yPos) < (graphContainer.getHeight() / 2)){
            toolTip.setY(graphContainer.getHeight() - toolTip.getHeight());
        }
        else{
            toolTip.setY(5);
        }
    }
    //endregion

    //region getCurrencyCode
    private String getCurrencyCode(SharedPreferences preferences)
    {
        // Looks up the business by the stored id and returns that business's currency.
        return AveroApplication.user.getBusinessById(preferences.getString("chooseBusiness",null)).getCurrency();
    }
    //endregion

    //region setColor
    private void setColor(TextView view, String fulltext, String subtext, int color) {
        // SPANNABLE buffer type makes getText return a Spannable, which the cast below relies on.
        view.setText(fulltext, TextView.BufferType.SPANNABLE);
        Spannable str = (Spannable)view.getText();
        // Colors only the first occurrence of subtext. Callers append subtext to fulltext, so it
        // is found; if subtext were absent, indexOf would return -1 and setSpan would throw.
        int i = fulltext.indexOf(subtext);
        str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    //endregion

    //region internal class ServicePieValue
    public class ServicePieValue implements Comparable<ServicePieValue>
    {
        private String name;
        private String currency;
        private Double value;
        private boolean isArrowEnabled;

        public ServicePieValue(String name, String currency, Double value, boolean isArrowEnabled)
        {
            this.name = name;
            this.currency = currency;
            this.value = value;
            this.isArrowEnabled = isArrowEnabled;
        }

        public String getName() {
            return name;
        }

        public String getCurrency() {
            return currency;
        }

        public Double getValue() {
            return value;
        }

        public boolean isArrowEnabled() { return this.isArrowEnabled; }


        // Orders by descending value
        @Override
        public int compareTo(ServicePieValue item) {
            // Compares the argument with this, so a larger value sorts earlier and equal values
            // return 0.
            return item.value.compareTo(this.value);
        }
    }
    //endregion
}
