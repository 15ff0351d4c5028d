/*
 * Builds a pie chart of void counts per void name from the shared voids-and-promos data, filtered
 * by the meal period, revenue center and date settings kept in default shared preferences.
 * onCreateView runs initialize, calculatePieValues and createChart in that order: the first reads
 * the filters, the second sums matching items into the label/value list, and the third sorts that
 * list, folds small slices into an "Other" total and hands the series to PieChartHelper. The touch
 * callbacks share pieIndex, prevAction and prevX/prevY to decide between moving the tooltip and
 * opening the detail activity for the touched slice.
 */
package com.dralatix.averoandroid.ui.voidsandpromos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.VoidsItem;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.PieChartHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.achartengine.PieTouchCallBack;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.Point;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Fragment showing voids and promos graph 2 as a pie chart
 */
public class VoidsAndPromosGraph2Fragment extends Fragment {

    private RelativeLayout graphContainer;
    private TextView wholeGraphNoDataTextView;
    private TextView other;
    /**
     * Filter sets read from preferences. An item passes when the set holds its value or holds the
     * localized "all" string.
     */
    private HashSet<String> mealPeriod;
    private HashSet<String> revenueCenter;
    /**
     * Decides which of the four count fields of each item is summed.
     */
    private String dateRange;
    /**
     * One entry per void name, refilled by calculatePieValues and sorted in place by createChart.
     */
    private ArrayList<VoidTypeWiseValues> voidTypeWiseValues;
    private View tooltip;
    private TextView tooltipLabel;
    private TextView tooltipPercentage;
    private TextView tooltipValue;
    private View rootView;
    /**
     * Gesture state shared by the chart callbacks; -1 in pieIndex and prevAction means no gesture
     * is in progress.
     */
    private int pieIndex;
    private int prevAction;
    private double prevX, prevY;
    /**
     * Only read when createChart runs, so it affects the animation at view creation and not later
     * visibility changes.
     */
    private boolean showAnimation;
    /**
     * Label/value pair whose natural order is by value, largest first.
     */
    private class VoidTypeWiseValues implements Comparable<VoidTypeWiseValues> {
        private String label;
        private Double value;

        private VoidTypeWiseValues(String label, Double value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public Double getValue() {
            return value;
        }

        @Override
        public int compareTo(@NonNull VoidTypeWiseValues voidsTypeWiseValues) {
            // Compares the other value to this one, which reverses the order: values 10 and 30
            // sort as 30, 10.
            return voidsTypeWiseValues.value.compareTo(value);
        }
    }

    /**
     * Method to return Fragment instance.
     * @return VoidsAndPromosGraph2Fragment
     */
    public static VoidsAndPromosGraph2Fragment newInstance() {
        return new VoidsAndPromosGraph2Fragment();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        // Get root view
        rootView = inflater.inflate(R.layout.voids_promos_graph_2, container, false);

        // Order matters: calculatePieValues needs the filters and list from initialize, and
        // createChart reads the list it fills.
        initialize();
        calculatePieValues();
        createChart();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showAnimation = true;
        } else {
            showAnimation = false;
        }
    }

    private void initialize() {
        wholeGraphNoDataTextView = rootView.findViewById(R.id.tv_whole_graph_no_data);
        graphContainer = rootView.findViewById(R.id.rl_graph_container);
        tooltip = rootView.findViewById(R.id.ll_tooltip);
        other = rootView.findViewById(R.id.tv_other);
        tooltipLabel = tooltip.findViewById(R.id.tv_label);
        tooltipPercentage = tooltip.findViewById(R.id.tv_percentage);
        tooltipValue = tooltip.findViewById(R.id.tv_value);

        tooltip.setVisibility(View.INVISIBLE);

        // Missing start and end dates both fall back to the same default value.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        String getStartDateInNumberFormat = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseStartDate",
                AnchorDateHelper.calculateDefaultValue()));
        String getEndDateInNumberFormat = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseEndDate",
                AnchorDateHelper.calculateDefaultValue()));

        // A single day uses the stored range choice. Any span of several days is treated as daily.
        if (getStartDateInNumberFormat.equals(getEndDateInNumberFormat)) {
            dateRange = sharedPreferences.getString("chooseDateRange", null);
        } else {
            dateRange = getString(R.string.daily);
        }

        // calculatePieValues calls contains on both sets, so both preferences must already be
        // stored.
        mealPeriod = (HashSet<String>) sharedPreferences.getStringSet("chooseMealPeriod", null);
        revenueCenter = (HashSet<String>) sharedPreferences.getStringSet("chooseRevenueCenter", null);

        voidTypeWiseValues = new ArrayList<>();
    }

    /**
     * Groups matching items by void name, summing the absolute value of the count that belongs to
     * the current date range.
     */
    private void calculatePieValues() {
        voidTypeWiseValues.clear();

        HashMap<String, Double> hashMap = new HashMap<>();

        if (AveroApplication.voidsAndPromos.getVoidsItems() != null) {
            for (VoidsItem item : AveroApplication.voidsAndPromos.getVoidsItems()) {
                // Items missing a name, meal period or revenue center are skipped.
                if (item.getVoidsName() != null && item.getMealPeriod() != null && item.getRevenueCenter() != null) {
                    if ((mealPeriod.contains(item.getMealPeriod()) || mealPeriod.contains(getString(R.string.all))) &&
                            (revenueCenter.contains(item.getRevenueCenter()) || revenueCenter.contains(getString(R.string.all)))) {

                        // Starts at zero for a new name, so counts "-3" and "5" under one name
                        // give 3 + 5 = 8.
                        Double existing = 0.0;
                        if (hashMap.get(item.getVoidsName()) != null) {
                            existing = hashMap.get(item.getVoidsName());
                        }

                        // A range matching none of the four strings adds nothing, leaving the
                        // chart empty.
                        if (dateRange.equals(getString(R.string.daily))) {
                            if (item.getDailyCount() != null) {
                                hashMap.put(item.getVoidsName(), existing + Math.abs(Double.parseDouble(item.getDailyCount())));
                            }
                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            if (item.getWeeklyCount() != null) {
                                hashMap.put(item.getVoidsName(), existing + Math.abs(Double.parseDouble(item.getWeeklyCount())));
                            }
                        } else if (dateRange.equals(getString(R.string.month_to_date))) {
                            if (item.getMonthlyCount() != null) {
                                hashMap.put(item.getVoidsName(), existing + Math.abs(Double.parseDouble(item.getMonthlyCount())));
                            }
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {
                            if (item.getYearlyCount() != null) {
                                hashMap.put(item.getVoidsName(), existing + Math.abs(Double.parseDouble(item.getYearlyCount())));
                            }
                        }
                    }
                }
            }
        }

        // HashMap iteration order is arbitrary; createChart sorts the list before building slices.
        for (Map.Entry<String, Double> entry : hashMap.entrySet()) {
            voidTypeWiseValues.add(new VoidTypeWiseValues(entry.getKey(), entry.getValue()));
        }
    }

    /**
     * Resets the gesture state so a rebuilt chart starts with no touch in progress.
     */
    private void createChart() {
        pieIndex = -1;
        prevAction = -1;
        prevX = 0;
        prevY = 0;

        // No data shows the no-data text and clears the "Other" label without adding a chart.
        if (voidTypeWiseValues.size() == 0) {
            wholeGraphNoDataTextView.setVisibility(View.VISIBLE);
            other.setText("");
            return;
        }

        wholeGraphNoDataTextView.setVisibility(View.GONE);

        // Creating Category Series for the Pie Graph
        final CategorySeries categorySeries = new CategorySeries("Voids and promos Graph 2");

        // The total covers every entry, including those later folded into "Other".
        double total = 0;
        double otherValue = 0;
        for (VoidsAndPromosGraph2Fragment.VoidTypeWiseValues voidType: voidTypeWiseValues) {
            total = total + voidType.getValue();
        }

        // Sorting list
        Collections.sort(voidTypeWiseValues);

        for (VoidsAndPromosGraph2Fragment.VoidTypeWiseValues voidType: voidTypeWiseValues) {
            // Only shares above 1% get a slice. With a total of 500, a value of 5 is exactly 1%
            // and goes to otherValue, while 6 gets a slice.
            double percentage = (voidType.getValue() * 100) / total;
            if (percentage > 1) {
                categorySeries.add(voidType.getLabel(), voidType.getValue());
            } else {
                otherValue += voidType.getValue();
            }
        }

        // The cast truncates, so an "Other" sum below 1, such as 0.6, hides the label.
        if ((int)otherValue > 0) {
            other.setText("Other: " + (int)otherValue);
        } else {
            other.setText("");
        }

        // Instantiating a Renderer for the Pie Graph
        DefaultRenderer defaultRenderer = new DefaultRenderer();
        defaultRenderer.setLabelsColor(getResources().getColor(R.color.graphTextDark));
        defaultRenderer.setShowLabels(true);
        defaultRenderer.setClickEnabled(true);
        defaultRenderer.setLabelsTextSize(30);

        // Copied into a final local so the callback can use it.
        final double finalTotal = total;
        PieChartHelper.createAndAddChart(getActivity(), graphContainer, categorySeries, defaultRenderer, showAnimation, new PieTouchCallBack() {
            @Override
            public void onSliceTouched(int seriesValue, Point clickedXY, MotionEvent currentMotionEvent) {
                // The first touch of a gesture only records its action and position and shows no
                // tooltip. Later touches replace the reference point only after a move that
                // threshold accepts.
                pieIndex = seriesValue;
                if (prevAction == -1) {
                    prevAction = currentMotionEvent.getAction();
                    prevX = currentMotionEvent.getX();
                    prevY = currentMotionEvent.getY();
                    return;
                } else {
                    if (threshold(currentMotionEvent.getX(), currentMotionEvent.getY())) {
                        prevAction = currentMotionEvent.getAction();
                        prevX = currentMotionEvent.getX();
                        prevY = currentMotionEvent.getY();
                    }
                }

                // Disabling dashboard to intercept the touch events
                graphContainer.getParent().requestDisallowInterceptTouchEvent(true);

                tooltipLabel.setText(categorySeries.getCategory(seriesValue));
                // Divides by the full total, so slice percentages include the "Other" share and
                // still sum to the whole.
                double percentage = (categorySeries.getValue(seriesValue) * 100) / finalTotal;
                DecimalFormat decimalFormat = new DecimalFormat("#0.#");
                tooltipPercentage.setText(decimalFormat.format(percentage) + "%");
                // The value is shown without decimals, followed by the localized voids word.
                tooltipValue.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) categorySeries.getValue(seriesValue), 0, 0)
                        + " " + getString(R.string.voids));

                setTooltipLocation((int) clickedXY.getX(), (int) clickedXY.getY());

                tooltip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTouchOutside() {
                // Ends the gesture the same way onTouchOver does, but never opens the detail
                // screen.
                tooltip.setVisibility(View.INVISIBLE);
                prevAction = -1;
                pieIndex = -1;
                prevX = 0;
                prevY  = 0;
            }

            @Override
            public void onTouchOver() {
                tooltip.setVisibility(View.INVISIBLE);
                Intent intent;
                // Action 0 is MotionEvent.ACTION_DOWN. It stays recorded only when no accepted
                // move replaced it, so a tap opens the detail for pieIndex and a drag does not.
                if (prevAction == 0) {
                    intent = new Intent(getActivity(), VoidsAndPromosVoidsDetail1Activity.class);
                    intent.putExtra("voidPromoType", categorySeries.getCategory(pieIndex));
                    startActivity(intent);
                }
                prevAction = -1;
                pieIndex = -1;
                prevX = 0;
                prevY = 0;
            }
        });
    }

    /**
     * A true result makes the current point the new reference for the next comparison.
     */
    private boolean threshold(double x, double y) {
        // Compares the summed per-axis movement. From (100,100) to (115,110) the distance is 25,
        // which passes. From (100,100) to (115,90) it is also 25.
        return Math.abs(prevX - x) + Math.abs(prevY - y) > 20;
    }

    private void setTooltipLocation(int x, int y) {

        // Centers the tooltip on the touch. If that would cross an edge, it is pinned to the
        // nearer side. With a 1000 px container, a 200 px tooltip and x = 950, globalX = 850 fails
        // the check, and 1000 - 850 = 150 < 500, so X becomes 800.
        int globalX = x - (tooltip.getWidth() / 2);

        if (globalX > 5 && globalX < (graphContainer.getWidth() - tooltip.getWidth())) {
            tooltip.setX(globalX);
        } else {
            if ((graphContainer.getWidth() - globalX) < (graphContainer.getWidth() / 2)) {
                tooltip.setX(graphContainer.getWidth() - tooltip.getWidth());
            } else {
                tooltip.setX(5);
            }
        }

        // Places the tooltip 150 px above the touch, kept inside the container at the bottom.
        int globalY = y - 150;

        // The same edge rule applies vertically. With y = 100 in a 600 px container, globalY = -50
        // fails, and 650 is not below 300, so Y becomes 5.
        if (globalY > 5 && globalY < (graphContainer.getHeight() - tooltip.getHeight())) {
            tooltip.setY(globalY);
        } else {
            if ((graphContainer.getHeight() - globalY) < (graphContainer.getHeight() / 2)) {
                tooltip.setY(graphContainer.getHeight() - tooltip.getHeight());
            } else {
                tooltip.setY(5);
            }
        }
    }
}
