/*
 * Builds a pie chart of item sales per category from the shared category list in AveroApplication,
 * filtered by revenue center and meal period and measured as gross or net for the chosen date
 * range. onCreateView reads the filters from default shared preferences and binds the views, then
 * createChart lets calculatePieValues fill a CategorySeries and itemPieValueList before the
 * renderer and touch callback are set up. The fragment-level accumulator floats are shared scratch
 * space that is reset per category, so the two passes in calculatePieValues depend on resetValues
 * running before each category. Touching a slice shows a tooltip placed inside the graph
 * container, and a touch whose last recorded action is still ACTION_DOWN when onTouchOver fires
 * replaces this fragment with ItemsBarGraphFragment, passing a category id and a colour pair.
 */
package com.dralatix.averoandroid.ui.items;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.ItemCategory;
import com.dralatix.averoandroid.models.ItemCategoryMinor;
import com.dralatix.averoandroid.models.ItemCategoryMinorItem;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.PieChartHelperForItems;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.achartengine.PieTouchCallBack;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.Point;
import org.achartengine.renderer.DefaultRenderer;

public class ItemsPieGraphFragment extends Fragment {

    private ViewGroup rootView;

    private TextView tvWholeGraphNoData;
    private RelativeLayout graphContainer;
    /**
     * Passed unchanged to PieChartHelperForItems on every chart build; nothing in this class sets
     * it to false.
     */
    private boolean showAnimation = true;
    /**
     * -1 marks an unset colour; getColorForSelectedCategory fills both values just before
     * navigation and they are reset to -1 right after.
     */
    private int startColor = -1;
    private int endColor = -1;
    /**
     * Index of the last touched slice in the sorted itemPieValueList, or -1 when no slice has been
     * touched since the last navigation.
     */
    private int sIndex = -1;
    private List<ItemPieValue> itemPieValueList = new ArrayList<>();
    private TextView other;

    private View toolTip;
    private TextView toolTipPercentage, toolTipValue1, toolTipValue2;

    private String dateRange;
    private String businessId;
    private String grossOrNet;
    private HashSet<String> revenueCenter;
    private HashSet<String> mealPeriod;
    private String currencyCode;
    private String selectedCurrency;

    /**
     * prevAction of -1 means no touch has been recorded yet; the previous coordinates feed the
     * drag threshold.
     */
    private int pieIndex, prevAction;
    private double prevX, prevY;
    /**
     * For each added slice, holds the position of its category in the full category list, counting
     * filtered-out categories too.
     */
    private ArrayList<Integer> pieSliceActualCategoryIndexList;

    /**
     * Scratch accumulators for one category at a time, overwritten by resetValues at the start of
     * each category in both passes.
     */
    private float yearlyPromos, monthlyPromos, weeklyPromos, dailyPromos, yearlyGross, monthlyGross, weeklyGross, dailyGross;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.items_pie_graph, container, false);

        // Created once per view, before createChart, because calculatePieValues appends to it.
        pieSliceActualCategoryIndexList = new ArrayList<>();
        resetValues();
        // Filters must be loaded and views bound before createChart, which reads both.
        initFilters();
        initialize();
        createChart();

        setHasOptionsMenu(true);
        ((ItemsActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(true);

        return rootView;
    }

    private void resetValues() {
        yearlyPromos = 0;
        monthlyPromos = 0;
        weeklyPromos = 0;
        dailyPromos = 0;
        yearlyGross = 0;
        monthlyGross = 0;
        weeklyGross = 0;
        dailyGross = 0;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the shared flag asks for fresh data, every back stack entry is popped; onTouchOver
        // clears this flag before it pushes the bar graph.
        if (AveroApplication.itemCategories.isUpdateItemCategoriesViaApi()) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0)
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.filters).setVisible(true);
    }

    private void initialize() {
        tvWholeGraphNoData = rootView.findViewById(R.id.tv_whole_graph_no_data);

        toolTip = rootView.findViewById(R.id.ll_tooltip);
        graphContainer = rootView.findViewById(R.id.rl_graph_container);
        View layout = toolTip;
        toolTipPercentage = layout.findViewById(R.id.tv_percentage);
        toolTipValue1 = layout.findViewById(R.id.tv_value_1);
        toolTipValue2 = layout.findViewById(R.id.tv_value_2);
        other = rootView.findViewById(R.id.tv_other);
        toolTip.setVisibility(View.INVISIBLE);
    }

    private void initFilters() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        dateRange = sharedPreferences.getString("chooseDateRange", null);
        businessId = sharedPreferences.getString("chooseBusiness", null);
        grossOrNet = sharedPreferences.getString("chooseGrossOrNet", null);
        // currencyCode is the currency the stored figures are in, used as the source of every
        // conversion below.
        currencyCode = AveroApplication.user.getBusinessById(businessId).getCurrency();
        selectedCurrency = sharedPreferences.getString("chooseCurrency", "None");
        revenueCenter = (HashSet<String>) sharedPreferences.getStringSet("chooseRevenueCenter", null);
        mealPeriod = (HashSet<String>) sharedPreferences.getStringSet("chooseMealPeriod", null);
        revenueCenter = (HashSet<String>) sharedPreferences.getStringSet("chooseRevenueCenter", null);
        mealPeriod = (HashSet<String>) sharedPreferences.getStringSet("chooseMealPeriod", null);
        // With no explicit choice, the display currency equals the source currency, so conversion
        // leaves values in the business currency.
        if (selectedCurrency.equals("None"))
            selectedCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();
    }

    /**
     * Works in two passes over the same categories: the first sums the filtered total for the
     * chosen measure and range, the second compares each category with that total. An unrecognised
     * grossOrNet or dateRange adds nothing in either pass, so total stays 0.
     */
    private void calculatePieValues(CategorySeries pieSeries) {
        itemPieValueList.clear();
        double total = 0, other = 0;
        int position = 0;

        // Pass one only builds the grand total; no slices are created here.
        for (ItemCategory ic : AveroApplication.itemCategories.getItemCategoryList()) {
            resetValues();
            for (ItemCategoryMinor icm : ic.getItemCategoryMinorList())
                for (ItemCategoryMinorItem item : icm.getItemCategoryMinorItemList()) {
                    // A filter set holding "All" admits every item; otherwise the item's revenue
                    // center and meal period must both be members.
                    if ((revenueCenter.contains("All") || revenueCenter.contains(item.getRevenueCenter()))
                            && (mealPeriod.contains("All") || mealPeriod.contains(item.getMealPeriod()))) {
                        dailyGross += tryParseFloat(item.getDailyGross());
                        weeklyGross += tryParseFloat(item.getWeeklyGross());
                        monthlyGross += tryParseFloat(item.getMonthlyGross());
                        yearlyGross += tryParseFloat(item.getYearlyGross());

                        dailyPromos += tryParseFloat(item.getDailyPromos());
                        weeklyPromos += tryParseFloat(item.getWeeklyPromos());
                        monthlyPromos += tryParseFloat(item.getMonthlyPromos());
                        yearlyPromos += tryParseFloat(item.getYearlyPromos());
                    }
                }

            if (grossOrNet.equals(getString(R.string.gross))) {
                if (dateRange.equals(getString(R.string.daily)))
                    total += dailyGross;
                else if (dateRange.equals(getString(R.string.week_to_date)))
                    total += weeklyGross;
                else if (dateRange.equals(getString(R.string.month_to_date)))
                    total += monthlyGross;
                else if (dateRange.equals(getString(R.string.year_to_date)))
                    total += yearlyGross;

            } else if (grossOrNet.equals(getString(R.string.net))) {
                // Net is gross minus promos, so a category with promos above gross lowers the
                // total.
                if (dateRange.equals(getString(R.string.daily)))
                    total += dailyGross - dailyPromos;
                else if (dateRange.equals(getString(R.string.week_to_date)))
                    total += weeklyGross - weeklyPromos;
                else if (dateRange.equals(getString(R.string.month_to_date)))
                    total += monthlyGross - monthlyPromos;
                else if (dateRange.equals(getString(R.string.year_to_date)))
                    total += yearlyGross - yearlyPromos;
            }
        }

        // Categories above 1% of the total get their own slice, the rest is summed into "other"
        for (ItemCategory ic : AveroApplication.itemCategories.getItemCategoryList()) {
            resetValues();
            for (ItemCategoryMinor icm : ic.getItemCategoryMinorList())
                for (ItemCategoryMinorItem item : icm.getItemCategoryMinorItemList()) {
                    if (!(revenueCenter.contains("All") || revenueCenter.contains(item.getRevenueCenter())))
                        continue;

                    if (!(mealPeriod.contains("All") || mealPeriod.contains(item.getMealPeriod())))
                        continue;

                    dailyGross += tryParseFloat(item.getDailyGross());
                    weeklyGross += tryParseFloat(item.getWeeklyGross());
                    monthlyGross += tryParseFloat(item.getMonthlyGross());
                    yearlyGross += tryParseFloat(item.getYearlyGross());

                    dailyPromos += tryParseFloat(item.getDailyPromos());
                    weeklyPromos += tryParseFloat(item.getWeeklyPromos());
                    monthlyPromos += tryParseFloat(item.getMonthlyPromos());
                    yearlyPromos += tryParseFloat(item.getYearlyPromos());
                }

            if (grossOrNet.equals(getString(R.string.gross))) {
                if (dateRange.equals(getString(R.string.daily))) {
                    // Example: total 10000 and dailyGross 150 give 1.5, so the category gets its
                    // own slice; 80 gives 0.8 and goes to other; exactly 100 gives 1 and also goes
                    // to other since the test is strict. If total is 0 and the category is 0, the
                    // division yields NaN, which fails the test.
                    if ((100 * dailyGross) / total > 1) {
                        itemPieValueList.add(new ItemPieValue(ic.getId(), ic.getName(), CurrencyHelper.formatToKMBT(currencyCode, dailyGross), null,
                                (double) dailyGross));
                        pieSliceActualCategoryIndexList.add(position);
                    } else
                        other += dailyGross;
                } else if (dateRange.equals(getString(R.string.week_to_date))) {
                    if ((100 * weeklyGross) / total > 1) {
                        itemPieValueList.add(new ItemPieValue(ic.getId(), ic.getName(), CurrencyHelper.formatToKMBT(currencyCode, weeklyGross), null,
                                (double) weeklyGross));
                        pieSliceActualCategoryIndexList.add(position);
                    } else
                        other += weeklyGross;
                } else if (dateRange.equals(getString(R.string.month_to_date))) {
                    if ((100 * monthlyGross) / total > 1) {
                        itemPieValueList.add(new ItemPieValue(ic.getId(), ic.getName(), CurrencyHelper.formatToKMBT(currencyCode, monthlyGross), null,
                                (double) monthlyGross));
                        pieSliceActualCategoryIndexList.add(position);
                    } else
                        other += monthlyGross;
                } else if (dateRange.equals(getString(R.string.year_to_date))) {
                    if ((100 * yearlyGross) / total > 1) {
                        itemPieValueList.add(new ItemPieValue(ic.getId(), ic.getName(), CurrencyHelper.formatToKMBT(currencyCode, yearlyGross), null,
                                (double) yearlyGross));
                        pieSliceActualCategoryIndexList.add(position);
                    } else
                        other += yearlyGross;
                }
            } else if (grossOrNet.equals(getString(R.string.net))) {
                if (dateRange.equals(getString(R.string.daily))) {
                    if ((100 * (dailyGross - dailyPromos)) / total > 1) {
                        itemPieValueList.add(new ItemPieValue(ic.getId(), ic.getName(), CurrencyHelper.formatToKMBT(currencyCode,
                                dailyGross - dailyPromos), null, (double) (dailyGross - dailyPromos)));
                        pieSliceActualCategoryIndexList.add(position);
                    } else
                        other += dailyGross - dailyPromos;
                } else if (dateRange.equals(getString(R.string.week_to_date))) {
                    if ((100 * (weeklyGross - weeklyPromos)) / total > 1) {
                        itemPieValueList.add(new ItemPieValue(ic.getId(), ic.getName(), CurrencyHelper.formatToKMBT(currencyCode,
                                weeklyGross - weeklyPromos), null, (double) (weeklyGross - weeklyPromos)));
                        pieSliceActualCategoryIndexList.add(position);
                    } else
                        other += weeklyGross - weeklyPromos;
                } else if (dateRange.equals(getString(R.string.month_to_date))) {
                    if ((100 * (monthlyGross - monthlyPromos)) / total > 1) {
                        itemPieValueList.add(new ItemPieValue(ic.getId(), ic.getName(), CurrencyHelper.formatToKMBT(currencyCode,
                                monthlyGross - monthlyPromos), null, (double) (monthlyGross - monthlyPromos)));
                        pieSliceActualCategoryIndexList.add(position);
                    } else
                        other += monthlyGross - monthlyPromos;
                } else if (dateRange.equals(getString(R.string.year_to_date))) {
                    if ((100 * (yearlyGross - yearlyPromos)) / total > 1) {
                        itemPieValueList.add(new ItemPieValue(ic.getId(), ic.getName(), CurrencyHelper.formatToKMBT(currencyCode,
                                yearlyGross - yearlyPromos), null, (double) (yearlyGross - yearlyPromos)));
                        pieSliceActualCategoryIndexList.add(position);
                    } else
                        other += yearlyGross - yearlyPromos;
                }
            }
            // Advances for every category, added or not, so recorded positions match the category
            // list order.
            position++;
        }

        // No slice at all (for example every category at or below 1%) shows the no-data label that
        // createChart hid.
        if (itemPieValueList.size() == 0) {
            tvWholeGraphNoData.setVisibility(View.VISIBLE);
        }

        // A zero or negative remainder clears the label instead of showing it; a positive one is
        // converted from the business currency to the selected one before formatting.
        if (other > 0) {
            other = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, other);
            this.other.setText(getString(R.string.other) + ": " + CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) other,
                    2, 2));
        } else
            this.other.setText("");

        // ItemPieValue sorts by value in descending order, so the largest slice is added first.
        Collections.sort(itemPieValueList);
        for (ItemPieValue ipv : itemPieValueList) {
            // Only the displayed string is converted; the slice size and percentage keep the
            // unconverted value, which shares its currency with total.
            double value = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, ipv.getValue());

            // The percentage uses pattern "#0.#": a value of 1234 against a total of 10000 gives
            // 12.34, shown as "12.3%". The tooltip reads the trailing strings back by slice index.
            pieSeries.add(ipv.getName(), ipv.getValue(), ipv.getName(),
                    CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) value, 2, 2),
                    new DecimalFormat("#0.#").format((ipv.getValue() * 100) / total) + "%");

        }

    }

    /**
     * Null or unparsable strings count as 0, so one bad figure does not stop the category sums;
     * "12.5" yields 12.5 and "abc" yields 0.
     */
    private float tryParseFloat(String str) {
        try {
            if (str != null)
                return Float.parseFloat(str);
            else return 0;
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    public void createChart() {
        // Clears touch state so a rebuilt chart does not reuse a previous gesture.
        pieIndex = -1;
        prevAction = -1;
        prevX = 0.0;
        prevY = 0.0;
        // Hidden first; calculatePieValues shows it again if no slice qualifies.
        tvWholeGraphNoData.setVisibility(View.GONE);
        CategorySeries pieSeries = new CategorySeries("Items Pie Graph");
        calculatePieValues(pieSeries);

        DefaultRenderer renderer = new DefaultRenderer();
        renderer.setLabelsColor(getResources().getColor(R.color.graphTextDark));
        renderer.setEnableTripleValue(true);
        renderer.setShowLabels(false);
        renderer.setClickEnabled(true);
        renderer.setDisplayValues(true);
        renderer.setLabelsTextSize(40);

        // With three or more slices the renderer switches from in-slice values to labels.
        if (itemPieValueList.size() > 2) {
            renderer.setEnableTripleValue(false);
            renderer.setDisplayValues(false);
            renderer.setShowLabels(true);
        }

        PieChartHelperForItems.createAndAddChart(getActivity(), graphContainer, pieSeries, itemPieValueList, renderer, showAnimation, new PieTouchCallBack() {

            @Override
            public void onSliceTouched(int index, Point point, MotionEvent event) {
                // The touched index is looked up in pieSliceActualCategoryIndexList and kept in
                // pieIndex as the fallback id for navigation.
                pieIndex = pieSliceActualCategoryIndexList.get(index);
                sIndex = index;
                // The first touch of a gesture is only recorded and returns without showing the
                // tooltip.
                if (prevAction == -1) {
                    prevAction = event.getAction();
                    prevX = event.getX();
                    prevY = event.getY();
                    return;
                } else {
                    // Later touches replace the stored action only after moving more than 20 px in
                    // summed distance, so a drag turns prevAction into the move action and
                    // onTouchOver will not navigate; small jitter keeps ACTION_DOWN.
                    if (threshold(event.getX(), event.getY())) {
                        prevAction = event.getAction();
                        prevX = event.getX();
                        prevY = event.getY();
                    }
                }


                toolTipPercentage.setText(pieSeries.getField3(index));
                toolTipValue1.setText(pieSeries.getField1(index));
                toolTipValue2.setText(pieSeries.getField2(index));

                // Coordinates come from the chart's point and are truncated to whole pixels.
                setTooltipLocation((int) point.getX(), (int) point.getY());

                toolTip.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTouchOutside() {
                // Clears the gesture so the next touch starts again from the record-only branch.
                toolTip.setVisibility(View.INVISIBLE);
                prevAction = -1;
                pieIndex = -1;
                prevX = 0.0;
                prevY = 0.0;
            }

            @Override
            public void onTouchOver() {
                toolTip.setVisibility(View.INVISIBLE);
                // Only a gesture whose recorded action is still ACTION_DOWN opens the bar graph.
                if (prevAction == MotionEvent.ACTION_DOWN) {
                    // Cleared before navigating so that onResume does not pop the back stack.
                    AveroApplication.itemCategories.setUpdateItemCategoriesViaApi(false);
                    ItemsBarGraphFragment barGraphFragment = new ItemsBarGraphFragment();
                    Bundle barBundle = new Bundle();
                    if (sIndex != -1) {
                        getColorForSelectedCategory(itemPieValueList.get(sIndex).getId());
                    }
                    // A numeric category id is passed as pos_clicked; any failure, including
                    // sIndex being -1 or a non-numeric id, falls back to pieIndex.
                    try {
                        int id = Integer.parseInt(itemPieValueList.get(sIndex).getId());
                        barBundle.putInt("pos_clicked", id);
                    } catch (Exception e) {
                        barBundle.putInt("pos_clicked", pieIndex);
                    }
                    barBundle.putInt("start_color", startColor);
                    barBundle.putInt("end_color", endColor);
                    barGraphFragment.setArguments(barBundle);
                    // commitAllowingStateLoss lets the transaction run even after the activity
                    // saved its state, at the risk of that transaction not being restored.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ll_items_main_container,
                            barGraphFragment, ItemsBarGraphFragment.class.getName()).addToBackStack(null).commitAllowingStateLoss();
                    // Resets the selection so the next navigation picks its colours afresh.
                    startColor = -1;
                    endColor = -1;
                    sIndex = -1;
                }
                prevAction = -1;
                pieIndex = -1;
                prevX = 0.0;
                prevY = 0.0;
            }
        });
    }

    /**
     * Ids "1", "2" and "3" get fixed RGB start/end pairs, any other non-null id gets an HSV pair,
     * and a null id leaves both colours unchanged.
     */
    private void getColorForSelectedCategory(String id) {
        if (id != null)
            if (id.equals("1")) {
                startColor = Color.rgb(71, 212, 247);
                endColor = Color.rgb(44, 161, 245);
            } else if (id.equals("2")) {
                startColor = Color.rgb(202, 233, 52);
                endColor = Color.rgb(134, 223, 46);
            } else if (id.equals("3")) {
                startColor = Color.rgb(253, 189, 44);
                endColor = Color.rgb(253, 131, 36);
            } else {
                startColor = Color.HSVToColor(new float[]{270, (float) 0.80, (float) 0.95});
                endColor = Color.HSVToColor(new float[]{270, (float) 0.75, (float) 0.75});
            }
    }

    /**
     * Compares the summed per-axis movement. A move from (100,100) to (110,115) differs by 25
     * and passes. A move of +15 in x and −15 in y is 30 and passes too.
     */
    private boolean threshold(double x, double y) {
        // The comparison is strict: a move from (100,100) to (110,110) sums to exactly 20 and
        // returns false.
        if (Math.abs(prevX - x) + Math.abs(prevY - y) > 20)
            return true;
        else
            return false;

    }

    private void setTooltipLocation(int x, int y) {
        // Centres the tooltip on the point. With a container 1000 px wide and a tooltip 200 px
        // wide, a point at 500 gives 400, which lies between 5 and 800 and is used as is.
        x = x - (toolTip.getWidth() / 2);
        if ((x > 5) && (x < (graphContainer.getWidth() - toolTip.getWidth())))
            toolTip.setX(x);
        else if (((graphContainer.getWidth() - x) < graphContainer.getWidth() / 2))
            toolTip.setX(graphContainer.getWidth() - toolTip.getWidth());
        else
            toolTip.setX(5);

        // Lifts the tooltip 150 px above the point, kept inside the container at the bottom.
        y = y - 150;
        // Example: height 800, tooltip 100, point at 100 gives −50; 800 + 50 = 850 is not under
        // 400, so the tooltip sits at 5.
        if ((y > 5) && (y < graphContainer.getHeight() - toolTip.getHeight()))
            toolTip.setY(y);
        else if (((graphContainer.getHeight() - y) < graphContainer.getHeight() / 2))
            toolTip.setY(graphContainer.getHeight() - toolTip.getHeight());
        else
            toolTip.setY(5);
    }

    /**
     * One category slice: the id and name of the category, its formatted amount and the raw value
     * used for sorting and slice size; percent is null for every instance built here.
     */
    public class ItemPieValue implements Comparable<ItemPieValue> {
        private String id;
        private String name;
        private String currency;
        private String percent;
        private Double value;

        private ItemPieValue(String id, String name, String currency, String percent, Double value) {
            // Logs each created slice under the tag "devtag".
            Log.d("devtag", id + " " + name + " " + currency + " " + percent + " " + value);
            this.id = id;
            this.name = name;
            this.currency = currency;
            this.percent = percent;
            this.value = value;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCurrency() {
            return currency;
        }

        public String getPercent() {
            return percent;
        }

        public Double getValue() {
            return value;
        }

        @Override
        public int compareTo(ItemPieValue o) {
            // Arguments are reversed against natural order, so larger values come first; a null
            // value would throw.
            return o.value.compareTo(value);
        }
    }
}
