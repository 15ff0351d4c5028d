/*
 * Shows a horizontal bar chart of sales per minor category within one major item category, and
 * each bar opens a detail screen for its minor category. onCreateView reads the saved filter
 * preferences and the clicked category, binds the views, then createChart sums each minor
 * category's items that pass the revenue-center and meal-period filters into one DataHolder per
 * bar. createChart also picks a rounded axis maximum, sorts the bars largest first, and stores
 * each bar's width as a fraction of that maximum along with its percentage and formatted amount.
 * The adapter turns each fraction into pixels with graphWidth, which is only known after the first
 * layout pass, so the layout listener refreshes the list once the width is measured.
 */
package com.dralatix.averoandroid.ui.items;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.ItemCategoryMinor;
import com.dralatix.averoandroid.models.ItemCategoryMinorItem;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.BlueHorizontalBarView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class ItemsBarGraphFragment extends Fragment {


    /**
     * Set to true when a bar is clicked, just before the detail fragment is shown; being static,
     * it is shared by all instances and outlives this fragment.
     */
    public static boolean isItemsSelected;
    /**
     * Usable bar width in pixels: the graph container's width minus 10 dp, set once after layout;
     * it stays 0 until then, so rows bound earlier get zero-width bars.
     */
    private int graphWidth;
    private View rootView, toolTip;
    private TextView tvWholeGraphNoData, tvTitle;
    private ListView lvGraphList;
    private LinearLayout llGraphXAxis;
    private TextView xAxisValue1, xAxisValue2, xAxisValue3, xAxisValue4;
    private TextView toolTipValue1, toolTipValue2, toolTipPercentage;
    private List<DataHolder> dataHolderList;
    private GraphListAdapter graphListAdapter;
    private List<ItemCategoryMinor> itemCategoryMinorList;
    /**
     * -1 means no category was passed; initFilters first sets it to the clicked category id and
     * then replaces it with that category's index in the category list.
     */
    private int selectedPos = -1;
    private String majorCategoryId;
    private String minorCategoryId;
    private RelativeLayout graphContainer;

    /**
     * The list is created here and later handed to the adapter by reference, so createChart can
     * refill it in place.
     */
    public ItemsBarGraphFragment() {

        dataHolderList = new ArrayList<DataHolder>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.items_bar_graph_panel, container,
                false);

        // Order matters: initFilters runs first because initialize reads the mapped selectedPos
        // for the title, and createChart needs both the filter values and the axis views bound by
        // initialize.
        initFilters();
        initialize();
        createChart();
        setAdapterList();

        ((ItemsActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(false);
        // With the drawer indicator off, the home button acts as an up arrow, which
        // onOptionsItemSelected turns into a back press.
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
        // When category data is flagged for an API refresh, the whole activity back stack is
        // popped, including its first entry; bar clicks clear this flag before opening the detail
        // screen.
        if (AveroApplication.itemCategories.isUpdateItemCategoriesViaApi()) {
            FragmentManager childFragmentManager = getActivity()
                    .getSupportFragmentManager();
            int backStackEntryCount = childFragmentManager.getBackStackEntryCount();
            if (backStackEntryCount > 0) {
                childFragmentManager.popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the filters action while this chart is shown; findItem returns null when the menu
        // has no such item, so the activity's menu must include it.
        menu.findItem(R.id.filters).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void initialize() {

        tvWholeGraphNoData = (TextView) rootView
                .findViewById(R.id.tv_whole_graph_no_data);
        tvTitle = (TextView) rootView
                .findViewById(R.id.tv_title);
        // Only runs with a category chosen; by now initFilters has turned selectedPos into a list
        // index, so the title names that major category.
        if (selectedPos != -1)
            tvTitle.setText("All " + AveroApplication.itemCategories.getItemCategoryList().get(selectedPos).getName() + " Sales");
        toolTip = rootView.findViewById(R.id.ll_tooltip);
        graphContainer = (RelativeLayout) rootView.findViewById(R.id.rl_graph_container);
        graphContainer.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        // Width is read here because it is 0 before layout; 10 dp of margin is
                        // subtracted, e.g. a 1080 px container at density 3 gives 1080 - 30 = 1050
                        // px.
                        graphWidth = graphContainer.getWidth()-convertPxToDp(10);
                        // Rebinds the existing rows so they pick up the measured width; the null
                        // check guards the case where layout runs before the adapter exists.
                        if (graphListAdapter != null)
                            graphListAdapter.notifyDataSetChanged();
                        ViewTreeObserver obs = graphContainer
                                .getViewTreeObserver();
                        // removeOnGlobalLayoutListener exists only from API 16, so older devices
                        // use the deprecated name; removing the listener makes it run once per
                        // view.
                        if (Build.VERSION.SDK_INT < 16) {
                            obs.removeGlobalOnLayoutListener(this);
                        } else {
                            obs.removeOnGlobalLayoutListener(this);
                        }
                    }
                });

        lvGraphList= (ListView)rootView.findViewById(R.id.lv_graph_list);
        llGraphXAxis = (LinearLayout) rootView.findViewById(R.id.ll_x_axis);
        xAxisValue1 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_1);
        xAxisValue2 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_2);
        xAxisValue3 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_3);
        xAxisValue4 = (TextView) rootView.findViewById(R.id.tv_x_axis_value_4);
        toolTipPercentage = (TextView) toolTip.findViewById(R.id.tv_percentage);
        toolTipValue1 = (TextView) toolTip.findViewById(R.id.tv_value_1);
        toolTipValue2 = (TextView) toolTip.findViewById(R.id.tv_value_2);
        toolTip.setVisibility(View.INVISIBLE);
    }

    private void setAdapterList() {

        // The adapter wraps dataHolderList itself, so what createChart leaves in that list is what
        // the rows show.
        graphListAdapter = new GraphListAdapter(getActivity(), R.layout.items_bar_graph, dataHolderList);
        lvGraphList.setAdapter(graphListAdapter);

    }

    private String dateRange;
    private String selectedCurrency;
    private String grossOrNet;
    private String currencyCode;
    private String businessId;
    private HashSet<String> revenueCenter;
    private HashSet<String> mealPeriod;

    /**
     * Reads the chart filters from default shared preferences and resolves the clicked category;
     * every preference is read with a null default, so they must be saved before this screen
     * opens.
     */
    private void initFilters() {

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        dateRange = sharedPreferences.getString(
                "chooseDateRange", null);
        businessId = sharedPreferences.getString(
                "chooseBusiness", null);
        grossOrNet = sharedPreferences.getString(
                "chooseGrossOrNet", null);
        // The business's own currency, passed with selectedCurrency to every currency conversion
        // in createChart.
        currencyCode = AveroApplication.
                user.getBusinessById(businessId)
                .getCurrency();
        selectedCurrency = sharedPreferences.getString(
                "chooseCurrency", null);
        revenueCenter = (HashSet<String>) sharedPreferences.getStringSet(
                "chooseRevenueCenter", null);
        mealPeriod = (HashSet<String>) sharedPreferences.getStringSet(
                "chooseMealPeriod", null);
        // A saved choice of "None" falls back to the business's own currency, making
        // selectedCurrency equal currencyCode.
        if (selectedCurrency.equals("None"))
            selectedCurrency = AveroApplication.
                    user.getBusinessById(businessId)
                    .getCurrency();
        Bundle bundle = getArguments();
        // Without pos_clicked, selectedPos stays -1 and the minor list is set empty below, so the
        // chart has no bars.
        if (bundle.containsKey("pos_clicked")) {
            selectedPos = bundle.getInt("pos_clicked");
        }
        if (AveroApplication.itemCategories.getItemCategoryList() != null) {
            if (AveroApplication.itemCategories.getItemCategoryList().size() != 0) {
                if (selectedPos != -1) {
                    // The clicked position holds a category id; map it to the list index
                    for (int i = 0; i < AveroApplication.itemCategories.getItemCategoryList().size(); i++) {
                        // Ids are strings compared as integers, e.g. ids "12" and "15" with
                        // pos_clicked 15 match at index 1, so selectedPos becomes 1; a non-numeric
                        // id throws NumberFormatException.
                        if (selectedPos == (Integer.parseInt(AveroApplication.itemCategories.getItemCategoryList().get(i).getId()))) {
                            selectedPos = i;
                            itemCategoryMinorList = AveroApplication.itemCategories.getItemCategoryList().get(i).getItemCategoryMinorList();
                            majorCategoryId = AveroApplication.itemCategories.getItemCategoryList().get(i).getId();
                            break;
                        }
                    }
                } else {
                    itemCategoryMinorList = new ArrayList<>();
                }
            }
        }
    }

    /**
     * Fills dataHolderList with one entry per minor category and sets the axis labels; it must run
     * after initFilters and initialize.
     */
    private void createChart() {
        double totalWholeGraph = 0;
        dataHolderList.clear();
        float wholeGraphTotal;
        for (ItemCategoryMinor itemCategoryMinor : itemCategoryMinorList) {
            wholeGraphTotal = 0;
            for (ItemCategoryMinorItem itemCategoryMinorItem : itemCategoryMinor.getItemCategoryMinorItemList()) {
                // An item counts only when each set holds "All" or the item's own value, e.g.
                // revenue centers {"Bar"} with meal periods {"All"} keeps just the items from
                // "Bar".
                if ((revenueCenter.contains("All") || revenueCenter.contains(itemCategoryMinorItem.getRevenueCenter()))
                        && (mealPeriod.contains("All") || mealPeriod.contains(itemCategoryMinorItem.getMealPeriod()))) {
                    // Gross adds the chosen range's gross field; net adds gross minus that range's
                    // promos, e.g. 120 gross and 20 promos add 100. Any other grossOrNet or
                    // dateRange adds nothing, and tryParseFloat counts missing or unparsable
                    // fields as 0.
                    if (grossOrNet.equals(getString(R.string.gross))) {
                        if (dateRange.equals(getString(R.string.daily))) {
                            wholeGraphTotal += tryParseFloat(itemCategoryMinorItem.getDailyGross());
                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            wholeGraphTotal += tryParseFloat(itemCategoryMinorItem.getWeeklyGross());
                        } else if (dateRange.equals(getString(R.string.month_to_date))) {
                            wholeGraphTotal += tryParseFloat(itemCategoryMinorItem.getMonthlyGross());
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {
                            wholeGraphTotal += tryParseFloat(itemCategoryMinorItem.getYearlyGross());
                        }
                    } else if (grossOrNet.equals(getString(R.string.net))) {
                        if (dateRange.equals(getString(R.string.daily))) {
                            wholeGraphTotal += (tryParseFloat(itemCategoryMinorItem.getDailyGross())
                                    - tryParseFloat(itemCategoryMinorItem.getDailyPromos()));
                        } else if (dateRange.equals(getString(R.string.week_to_date))) {
                            wholeGraphTotal += (tryParseFloat(itemCategoryMinorItem.getWeeklyGross())
                                    - tryParseFloat(itemCategoryMinorItem.getWeeklyPromos()));
                        } else if (dateRange.equals(getString(R.string.month_to_date))) {
                            wholeGraphTotal += (tryParseFloat(itemCategoryMinorItem.getMonthlyGross())
                                    - tryParseFloat(itemCategoryMinorItem.getMonthlyPromos()));
                        } else if (dateRange.equals(getString(R.string.year_to_date))) {
                            wholeGraphTotal += (tryParseFloat(itemCategoryMinorItem.getYearlyGross())
                                    - tryParseFloat(itemCategoryMinorItem.getYearlyPromos()));
                        }
                    }
                }
            }
            totalWholeGraph += wholeGraphTotal;
            // The unconverted total goes in the currency slot as a number string and the
            // percentage stays empty; both are replaced after sorting.
            dataHolderList.add(new DataHolder(itemCategoryMinor.getName(), "", String.valueOf(wholeGraphTotal), itemCategoryMinor.getId()));
        }
        // Largest raw total, parsed back from the strings; it stays 0 when there are no bars or no
        // total is above 0.
        float actualMaxWidth = 0;
        for (DataHolder dataHolder : dataHolderList) {
            actualMaxWidth = (actualMaxWidth < Float.parseFloat(dataHolder.getCurrency())) ? Float.parseFloat(dataHolder.getCurrency()) : actualMaxWidth;
        }
        double convertedMaxWidth = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, actualMaxWidth);
        llGraphXAxis.setVisibility(View.VISIBLE);
        // Axis step: power of ten that keeps the leading digit of the maximum below 10
        int i = 10;
        // The cast applies to the amount only, so this is integer division; e.g. 3456 gives 345 at
        // i=10 and 34 at i=100, then 3 at i=1000, where the loop stops.
        while ((int) convertedMaxWidth / i > 9) {
            i = i * 10;
        }
        // Rounds up to the next multiple of i strictly above the maximum: 3456 + 1000 = 4456,
        // minus 456 gives 4000; an exact 3000 also gives 4000, and 0 gives 10, so the width
        // divisor below is never zero.
        double dataAdjustedTotalInAxis = (convertedMaxWidth + i) - ((convertedMaxWidth + i) % i);
        // Sorts largest first; this must happen while the currency strings still hold plain
        // numbers, because the loop below replaces them with formatted text that parseDouble
        // cannot read.
        Collections.sort(dataHolderList, new Comparator<DataHolder>() {
            @Override
            public int compare(DataHolder lhs, DataHolder rhs) {
                double lhsCurrency = Double.parseDouble(lhs.getCurrency());
                double rhsCurrency = Double.parseDouble(rhs.getCurrency());

                if (lhsCurrency > rhsCurrency) {
                    return -1;
                } else if (lhsCurrency < rhsCurrency) {
                    return 1;
                }
                return 0;
            }
        });
        for (DataHolder dataHolder : dataHolderList) {
            float currency = Float.parseFloat(dataHolder.getCurrency());
            double convertedCurrency = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, currency);
            dataHolder.setStartWidth(0);
            // Bar width as a fraction of the axis top, e.g. 3456 over 4000 gives 0.864; the
            // adapter multiplies it by graphWidth.
            dataHolder.setFinalWidth((float) (convertedCurrency / dataAdjustedTotalInAxis));

            DecimalFormat df = new DecimalFormat("#0.#");
            // Share of the chart total from unconverted figures, with at most one decimal, e.g.
            // 123.4 of 1000 gives 12.34, shown as "12.3%".
            dataHolder.setPercentage(df.format(currency * 100.0F / totalWholeGraph) + "%");
            // From here the currency slot holds display text, not a number.
            dataHolder.setCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) convertedCurrency, 2, 2));
        }
        // Labels mark quarters of the rounded top, e.g. 1000, 2000, 3000 and 4000 for a top of
        // 4000, each formatted by formatToKMBT.
        xAxisValue4.setText(CurrencyHelper.formatToKMBT(selectedCurrency, (dataAdjustedTotalInAxis)));
        xAxisValue3.setText(CurrencyHelper.formatToKMBT(selectedCurrency, (3 * dataAdjustedTotalInAxis / 4)));
        xAxisValue2.setText(CurrencyHelper.formatToKMBT(selectedCurrency, (dataAdjustedTotalInAxis / 2)));
        xAxisValue1.setText(CurrencyHelper.formatToKMBT(selectedCurrency, (dataAdjustedTotalInAxis / 4)));
        // The axis is shown and the no-data text hidden even when the list is empty.
        tvWholeGraphNoData.setVisibility(View.GONE);

    }

    /**
     * Returns 0 for null or unparsable text, so a bad field drops out of the sums instead of
     * stopping the chart.
     */
    private float tryParseFloat(String s) {
        if (s != null) {
            try {
                return Float.parseFloat(s);
            } catch (NumberFormatException nfe) {
            }
        }
        return 0;
    }


    /**
     * Renders dataHolderList; mObjects is that same list, so getCount and getView follow
     * createChart's contents after notifyDataSetChanged.
     */
    private class GraphListAdapter extends ArrayAdapter<DataHolder> {

        private List<DataHolder> mObjects;

        public GraphListAdapter(Context context, int resource, List<DataHolder> objects) {
            super(context, resource, objects);
            mObjects = objects;

        }

        @Override
        public int getCount() {

            return mObjects.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are inflated once with their child views cached in the tag, then reused for
            // other positions.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.items_bar_graph, null);
                holder = new ViewHolder();
                holder.graphTitle = (TextView) convertView.findViewById(R.id.tv_title);
                holder.graphBody = (TextView) convertView.findViewById(R.id.tv_body);
                holder.blueHorizontalBarView = (BlueHorizontalBarView) convertView.findViewById(R.id.cv_blue_horizontal_bar_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Pixel width is the stored fraction times graphWidth, e.g. 0.864 of 1050 px gives 907
            // px; before layout graphWidth is 0, so the bar has no width until the layout listener
            // rebinds the rows.
            holder.blueHorizontalBarView.setFinalWidth((int) (graphWidth * mObjects.get(position).getFinalWidth()));
            // Bar colours come from this fragment's arguments; Bundle.getInt returns 0 for a
            // missing key.
            holder.blueHorizontalBarView.setStartColor(getArguments().getInt("start_color"));
            holder.blueHorizontalBarView.setEndColor(getArguments().getInt("end_color"));
            // A new listener is set on every bind, so a reused row opens the category of its
            // current position.
            holder.blueHorizontalBarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the flag that onResume checks before popping the back stack.
                    AveroApplication.itemCategories.setUpdateItemCategoriesViaApi(false);
                    minorCategoryId = mObjects.get(position).getId();
                    ItemsMinorDetailFragment itemsMinorDetailFragment = new ItemsMinorDetailFragment();
                    Bundle bundle = new Bundle();
                    // The detail screen gets the major id resolved in initFilters, plus the
                    // clicked minor category's id and title.
                    bundle.putString("majCatId", majorCategoryId);
                    bundle.putString("minCatId", minorCategoryId);
                    bundle.putString("minCatTitle", mObjects.get(position).getTitle());
                    itemsMinorDetailFragment.setArguments(bundle);
                    isItemsSelected=true;
                    // Replaces the main container and adds the change to the back stack, so back
                    // returns to this chart; commitAllowingStateLoss lets the commit run even
                    // after the activity saved its state, where it may be lost on restore.
                    getActivity()
                            .getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.ll_items_main_container,
                                    itemsMinorDetailFragment,
                                    ItemsMinorDetailFragment.class.getName()).addToBackStack(null).commitAllowingStateLoss();
                }
            });
            // animateBar is called on every bind, including the width refresh and each reuse while
            // scrolling.
            holder.blueHorizontalBarView.animateBar();
            holder.graphTitle.setText(mObjects.get(position).getTitle());
            holder.graphBody.setText(prepareGraphBody(mObjects.get(position).getCurrency(), mObjects.get(position).getPercentage()));
            return convertView;
        }

        /**
         * Joins the amount and percentage as "amount (percentage)", e.g. an amount followed by "
         * (12.3%)".
         */
        private String prepareGraphBody(String value1, String value2) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(value1);
            stringBuffer.append(" ");
            stringBuffer.append("(");
            stringBuffer.append(value2);
            stringBuffer.append(")");
            return stringBuffer.toString();
        }


        class ViewHolder {
            TextView graphTitle, graphBody;
            BlueHorizontalBarView blueHorizontalBarView;
        }

    }

    /**
     * One bar: a minor category's title and id, its amount, share and width fraction; currency
     * first holds the raw total as a number string, and createChart later replaces it with
     * formatted text.
     */
    private class DataHolder {

        private String title, percentage, currency;
        private String id;
        /**
         * finalWidth is a fraction of the axis top, not pixels.
         */
        private float startWidth, finalWidth;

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

    /**
     * Takes a count in dp and returns pixels for the screen density, e.g. 10 dp is 30 px at
     * density 3.
     */
    private int convertPxToDp(int pixel) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                pixel, getResources().getDisplayMetrics());
    }
}
