/*
 * Builds a two-part table that compares one employee's sales with their peers, grouped by
 * category, then major category, then minor category. The data comes from
 * ServiceDetailActivity.serviceDetailPage1, and the filter and currency choices come from the
 * default shared preferences. The left part holds only descriptions and the right part holds the
 * metric columns. Each part sits in its own ServiceObservableScrollView, and the two scroll views
 * copy each other's scroll position so the rows stay side by side. setListItems fills three
 * parallel lists (row models, left-hand views, right-hand views) in the same order, so index n in
 * each list is the same table row. The header strips read checksOrCovers, which setListItems sets,
 * so every rebuild calls setListItems first and finishes with checkAndSetNoData.
 */
package com.dralatix.averoandroid.ui.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.ServiceDetailPage1CategoryItem;
import com.dralatix.averoandroid.models.ServiceDetailPage1ListViewItem;
import com.dralatix.averoandroid.models.ServiceDetailPage1MinorCategoryItem;
import com.dralatix.averoandroid.tools.CurrencyHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * The whole table is torn down and rebuilt on every setListItems call rather than updated in
 * place, so any change to preferences or data shows only after the next rebuild.
 */
public class ServiceDetail1Fragment extends Fragment {

    /**
     * Column of description cells, one view per entry of allItems, in the same order as
     * scrollableListView.
     */
    private LinearLayout fixedListView;
    /**
     * Metric cells, one row view per entry of allItems, kept in the same order as fixedListView so
     * that row n on both sides belongs together.
     */
    private LinearLayout scrollableListView;
    /**
     * Strip above the description column, refilled by updateFixedListViewTop with a single blank
     * header cell.
     */
    private LinearLayout fixedListViewTop;
    /**
     * Strip above the metric columns, refilled by updateScrollableListViewTop with labels that
     * depend on checksOrCovers.
     */
    private LinearLayout scrollableListViewTop;
    /**
     * Scroll view around the description column; its listener drives verticalScrollView2.
     */
    private ServiceObservableScrollView verticalScrollView1;
    /**
     * Scroll view around the metric columns; its listener drives verticalScrollView1.
     */
    private ServiceObservableScrollView verticalScrollView2;
    /**
     * Static, so every instance of this fragment shares it, and each setListItems call replaces
     * it. Entry 0 is always the header row, and checkAndSetNoData counts its entries.
     */
    public static ArrayList<ServiceDetailPage1ListViewItem> allItems;
    /**
     * Left-hand row views built in step with allItems; the final loop of setListItems reads them
     * by the same index.
     */
    public ArrayList<View> fixedListAllItems;
    /**
     * Right-hand row views built in step with allItems and fixedListAllItems.
     */
    public ArrayList<View> scrollableListAllItems;

    /**
     * Compared with the gross string resource: gross figures are used on a match, net figures
     * otherwise.
     */
    private String grossOrNet;
    /**
     * Chosen revenue centres; a set containing the all string lets every revenue centre through
     * the filter.
     */
    private HashSet<String> revenueCenter;
    /**
     * Chosen meal periods; it works the same way as revenueCenter, and an item must pass both
     * filters to be shown.
     */
    private HashSet<String> mealPeriod;
    /**
     * Compared with the checks string resource: on a match checks are the divisor for per-check
     * figures, otherwise covers are.
     */
    private String checksOrCovers;
    private String businessId;
    /**
     * Currency of the chosen business, passed as the source code to every
     * CurrencyHelper.convertCurrencyValue call.
     */
    private String currencyCode;
    /**
     * Currency chosen for display; the preference value None is replaced by the business currency.
     */
    private String selectedCurrency;
    private TextView noDataTextView;

    /**
     * Kept so that initialize can look up child views after onCreateView has inflated the layout.
     */
    private View rootView;

    /**
     * Inflates the page without attaching it, because the fragment manager attaches the returned
     * view, then builds the table at once so content exists before the first onResume.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.service_detail_page_1, container, false);
        initialize();
        return rootView;
    }

    /**
     * Rebuilds on every resume so that preference changes made while the fragment was paused show
     * up. On first display the table is therefore built twice: once from initialize and once here.
     */
    @Override
    public void onResume() {
        // Same order as in initialize: setListItems must set checksOrCovers before
        // updateScrollableListViewTop reads it.
        super.onResume();
        setListItems();
        updateFixedListViewTop();
        updateScrollableListViewTop();
        checkAndSetNoData();
    }

    /**
     * Must run after rootView is assigned. It binds every view field, links the two scroll views,
     * and performs the first build.
     */
    private void initialize() {
        fixedListView = (LinearLayout) rootView.findViewById(R.id.ll_fixed_list);
        scrollableListView = (LinearLayout) rootView.findViewById(R.id.ll_scrollable_list);
        verticalScrollView1 = (ServiceObservableScrollView) rootView.findViewById(R.id.sv_observable_scroll_view_fixed);
        verticalScrollView2 = (ServiceObservableScrollView) rootView.findViewById(R.id.sv_observable_scroll_view_scrollable);
        fixedListViewTop = (LinearLayout) rootView.findViewById(R.id.ll_fixed_top);
        scrollableListViewTop = (LinearLayout) rootView.findViewById(R.id.ll_scrollable_top);
        noDataTextView = (TextView) rootView.findViewById(R.id.tv_no_data);

        // Scrolling the description column moves the metric columns to the same x and y, keeping
        // left and right cells of a row level.
        verticalScrollView1.setServiceScrollViewListener(new ServiceScrollViewListener() {

            @Override
            public void onScrollChanged(ServiceObservableScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                verticalScrollView2.scrollTo(x, y);
            }
        });

        // The reverse link, so dragging the metric columns also moves the description column.
        verticalScrollView2.setServiceScrollViewListener(new ServiceScrollViewListener() {

            @Override
            public void onScrollChanged(ServiceObservableScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                verticalScrollView1.scrollTo(x, y);
            }
        });

        // setListItems comes first because it loads checksOrCovers and the other preference fields
        // that the header builders and the row math use.
        setListItems();
        updateFixedListViewTop();
        updateScrollableListViewTop();
        checkAndSetNoData();
    }

    /**
     * Replaces the strip above the description column with one blank cell in header colour,
     * matching the labelled strip over the metric columns. removeAllViews keeps repeated calls
     * from stacking cells.
     */
    void updateFixedListViewTop() {
        fixedListViewTop.removeAllViews();

        // Inflated with no parent, then added to fixedListViewTop below; the tag is set, but
        // nothing in this class reads it back.
        View rowItemView = LayoutInflater.from(getActivity()).inflate(
                R.layout.service_detail_page_1_listview_fixed_top_item, null);
        ViewHolder1 mViewHolder = new ViewHolder1();
        mViewHolder.description = (TextView) rowItemView.findViewById(R.id.tv_description);
        mViewHolder.description.setText("");
        rowItemView.setTag(mViewHolder);
        mViewHolder.description.setBackgroundColor(getResources().getColor(
                R.color.cellHeader));
        fixedListViewTop.addView(rowItemView);
    }

    /**
     * Replaces the label strip above the metric columns. It reads checksOrCovers, so setListItems
     * must have run at least once before it.
     */
    void updateScrollableListViewTop() {
        scrollableListViewTop.removeAllViews();

        View rowItemView = LayoutInflater.from(getActivity()).inflate(
                R.layout.service_detail_page_1_listview_scrollable_top_item, null);
        ViewHolder2Header mViewHolder = new ViewHolder2Header();
        mViewHolder.avgItemPrice = (TextView) rowItemView.findViewById(R.id.tv_avg_item_price);
        mViewHolder.itemCover = (TextView) rowItemView.findViewById(R.id.tv_item_cover);
        mViewHolder.avgCheckCovers = (TextView) rowItemView.findViewById(R.id.tv_avg_check_covers);
        mViewHolder.peerComparison = (TextView) rowItemView.findViewById(R.id.tv_peer_comparison);
        // Only the item-cover and average-check labels change between checks and covers mode; the
        // average item price and peer comparison labels are the same in both branches.
        if (checksOrCovers.equals(getString(R.string.checks))) {
            mViewHolder.avgItemPrice.setText(getString(R.string.avg_item_price));
            mViewHolder.itemCover.setText(getString(R.string.item_per_check_percentage));
            mViewHolder.avgCheckCovers.setText(getString(R.string.avg_check_checks));
            mViewHolder.peerComparison.setText(getString(R.string.peer_comparison));
        } else {
            mViewHolder.avgItemPrice.setText(getString(R.string.avg_item_price));
            mViewHolder.itemCover.setText(getString(R.string.item_per_cover_percentage));
            mViewHolder.avgCheckCovers.setText(getString(R.string.avg_check_covers));
            mViewHolder.peerComparison.setText(getString(R.string.peer_comparison));
        }
        rowItemView.setTag(mViewHolder);

        // Each label cell gets the header colour separately, because the row layout sets colour
        // per TextView.
        mViewHolder.avgItemPrice.setBackgroundColor(getResources().getColor(
                R.color.cellHeader));
        mViewHolder.itemCover.setBackgroundColor(getResources().getColor(
                R.color.cellHeader));
        mViewHolder.avgCheckCovers.setBackgroundColor(getResources().getColor(
                R.color.cellHeader));
        mViewHolder.peerComparison.setBackgroundColor(getResources().getColor(
                R.color.cellHeader));
        scrollableListViewTop.addView(rowItemView);
    }

    /**
     * Rebuilds the whole table. It reloads the filters, walks category, major category and minor
     * category, and computes employee and peer figures for each minor item that passes the filter.
     * After each major category it adds an average row, then adds every view to both columns in
     * order. Every allItems.add is followed by exactly one fixed view and one scrollable view,
     * which keeps the three lists the same length.
     */
    private void setListItems() {
        // US symbols force a dot as the decimal separator. Strings made with df are parsed back
        // with Double.parseDouble during display, and a comma separator would make those parses
        // fail.
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));

        // Preference keys read here: chooseMealPeriod, chooseRevenueCenter, chooseGrossOrNet,
        // chooseChecksOrCovers, chooseBusiness and chooseCurrency.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        mealPeriod = (HashSet<String>) prefs.getStringSet("chooseMealPeriod", null);
        revenueCenter = (HashSet<String>) prefs.getStringSet("chooseRevenueCenter", null);
        grossOrNet = prefs.getString("chooseGrossOrNet", null);
        checksOrCovers = prefs.getString("chooseChecksOrCovers", null);
        businessId = prefs.getString("chooseBusiness", null);
        // Looks up the business by the chosen id on AveroApplication.user; its currency is the
        // source currency for all displayed money values.
        currencyCode = AveroApplication.user.getBusinessById(businessId).getCurrency();
        selectedCurrency = prefs.getString("chooseCurrency", null);
        // The value None means no display currency was chosen, so the business currency is used
        // and source and target codes are the same.
        if (selectedCurrency.equals("None")) {
            selectedCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();
        }

        // New lists on every call. Views from an earlier build are dropped along with the old
        // lists and are also removed from the layouts just below.
        allItems = new ArrayList<ServiceDetailPage1ListViewItem>();
        fixedListAllItems = new ArrayList<View>();
        scrollableListAllItems = new ArrayList<View>();

        // The employee name comes from the hosting activity's intent extra empName and heads the
        // self columns in the header row.
        Intent intent = getActivity().getIntent();
        String employeeName = intent.getStringExtra("empName");

        // Both columns are emptied before rebuilding so that a second call, such as the one from
        // onResume, does not append a second copy of the table.
        fixedListView.removeAllViews();
        scrollableListView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Header row: the description label, then the employee name and the peers label
        // alternating as headings over each self and peer pair of columns.
        allItems.add(new ServiceDetailPage1ListViewItem(getString(R.string.description), employeeName, getString(R.string.peers), employeeName, getString(R.string.peers), employeeName, getString(R.string.peers), employeeName));
        // i always points at the row just added, so the view code below reads the matching model.
        int i = allItems.size() - 1;
        // Header layout for the left column; its single cell gets header colour and bold text.
        View rowItemView = inflater.inflate(R.layout.service_detail_page_1_listview_fixed_item_header, null);
        ViewHolder1 mViewHolder = new ViewHolder1();
        mViewHolder.description = (TextView) rowItemView.findViewById(R.id.tv_description);
        mViewHolder.description.setText(allItems.get(i).getDescription());
        mViewHolder.description.setBackgroundColor(getResources().getColor(
                R.color.cellHeader));
        mViewHolder.description.setTypeface(null, Typeface.BOLD);
        fixedListAllItems.add(rowItemView);

        // Header layout for the right side. Six cells get the heading text; the peer comparison
        // cell gets only bold and colour and keeps whatever text the layout gives it.
        rowItemView = inflater.inflate(R.layout.service_detail_page_1_listview_scrollable_item_header, null);
        ViewHolder2 mViewHolder2 = new ViewHolder2();
        mViewHolder2.avgItemPriceSelf = (TextView) rowItemView.findViewById(R.id.tv_avg_item_price);
        mViewHolder2.avgItemPricePeers = (TextView) rowItemView.findViewById(R.id.tv_avg_item_price_peers);
        mViewHolder2.itemCoverSelf = (TextView) rowItemView.findViewById(R.id.tv_avg_item_covers_self);
        mViewHolder2.itemCoverPeers = (TextView) rowItemView.findViewById(R.id.tv_avg_item_cover_peers);
        mViewHolder2.avgCheckCoversSelf = (TextView) rowItemView.findViewById(R.id.tv_avg_check_covers_self);
        mViewHolder2.avgCheckCoverPeers = (TextView) rowItemView.findViewById(R.id.tv_avg_check_covers_peers);
        mViewHolder2.peerComparison = (TextView) rowItemView.findViewById(R.id.tv_peer_comparison);
        mViewHolder2.avgItemPriceSelf.setText(allItems.get(i).getAvgItemPriceSelf());
        mViewHolder2.avgItemPricePeers.setText(allItems.get(i).getAvgItemPricePeer());
        mViewHolder2.itemCoverSelf.setText(allItems.get(i).getItemCoverSelf());
        mViewHolder2.itemCoverPeers.setText(allItems.get(i).getItemCoverPeer());
        mViewHolder2.avgCheckCoversSelf.setText(allItems.get(i).getAvgCheckCoversSelf());
        mViewHolder2.avgCheckCoverPeers.setText(allItems.get(i).getAvgCheckCoversPeer());
        mViewHolder2.avgItemPriceSelf.setTypeface(null, Typeface.BOLD);
        mViewHolder2.avgItemPricePeers.setTypeface(null, Typeface.BOLD);
        mViewHolder2.itemCoverSelf.setTypeface(null, Typeface.BOLD);
        mViewHolder2.itemCoverPeers.setTypeface(null, Typeface.BOLD);
        mViewHolder2.avgCheckCoversSelf.setTypeface(null, Typeface.BOLD);
        mViewHolder2.avgCheckCoverPeers.setTypeface(null, Typeface.BOLD);
        mViewHolder2.peerComparison.setTypeface(null, Typeface.BOLD);

        mViewHolder2.avgItemPriceSelf.setBackgroundColor(getResources().getColor(
                R.color.cellHeader));
        mViewHolder2.avgItemPricePeers.setBackgroundColor(getResources().getColor(
                R.color.cellHeader));
        mViewHolder2.itemCoverSelf.setBackgroundColor(getResources().getColor(
                R.color.cellHeader));
        mViewHolder2.itemCoverPeers.setBackgroundColor(getResources().getColor(
                R.color.cellHeader));
        mViewHolder2.avgCheckCoversSelf.setBackgroundColor(getResources().getColor(
                R.color.cellHeader));
        mViewHolder2.avgCheckCoverPeers.setBackgroundColor(getResources().getColor(
                R.color.cellHeader));
        mViewHolder2.peerComparison.setBackgroundColor(getResources().getColor(
                R.color.cellHeader));
        // Header views are added to the lists here and shown only by the final loop, once every
        // row exists.
        scrollableListAllItems.add(rowItemView);

        // Working values shared by each minor row and then by the average row that ends each major
        // category. They are overwritten before every use, so no value carries from one minor item
        // to the next.
        double avgItemPrice = 0, avgCheckCover = 0, itemCover = 0, grossCover = 0;
        double rowTotalItemCover = 0, rowTotalCheckCover = 0;
        String majorCategoryDescription;
        // One pass per top-level category entry from the activity's serviceDetailPage1 data.
        for (int j = 0; j < ServiceDetailActivity.serviceDetailPage1.getServiceDetailPage1DataItemList().size(); j++) {
            List<ServiceDetailPage1CategoryItem> mCategoryItemList = ServiceDetailActivity.serviceDetailPage1.getServiceDetailPage1DataItemList().get(j).getCategoryItemList();
            String description = ServiceDetailActivity.serviceDetailPage1.getServiceDetailPage1DataItemList().get(j).getCategoryDescription();

            // Category level
            allItems.add(new ServiceDetailPage1ListViewItem(description, "", "", "", "", "", "", ""));
            // The category title row has an empty string in every metric slot, so its right-hand
            // cells show nothing.
            i = allItems.size() - 1;
            // Category title layout for the left column, drawn bold on the dark cell colour.
            rowItemView = inflater.inflate(R.layout.service_detail_page_1_listview_fixed_item_title, null);
            mViewHolder = new ViewHolder1();
            mViewHolder.description = (TextView) rowItemView.findViewById(R.id.tv_description);
            mViewHolder.description.setText(allItems.get(i).getDescription());
            mViewHolder.description.setBackgroundColor(getResources().getColor(
                    R.color.cellDark));
            mViewHolder.description.setTypeface(null, Typeface.BOLD);
            fixedListAllItems.add(rowItemView);

            // Matching title layout for the right side. Only style is applied, so its seven cells
            // stay blank and give the row the same shape as the left side.
            rowItemView = inflater.inflate(R.layout.service_detail_page_1_listview_scrollable_item_title, null);
            mViewHolder2 = new ViewHolder2();
            mViewHolder2.avgItemPriceSelf = (TextView) rowItemView.findViewById(R.id.tv_avg_item_price);
            mViewHolder2.avgItemPricePeers = (TextView) rowItemView.findViewById(R.id.tv_avg_item_price_peers);
            mViewHolder2.itemCoverSelf = (TextView) rowItemView.findViewById(R.id.tv_avg_item_covers_self);
            mViewHolder2.itemCoverPeers = (TextView) rowItemView.findViewById(R.id.tv_avg_item_cover_peers);
            mViewHolder2.avgCheckCoversSelf = (TextView) rowItemView.findViewById(R.id.tv_avg_check_covers_self);
            mViewHolder2.avgCheckCoverPeers = (TextView) rowItemView.findViewById(R.id.tv_avg_check_covers_peers);
            mViewHolder2.peerComparison = (TextView) rowItemView.findViewById(R.id.tv_peer_comparison);
            mViewHolder2.avgItemPriceSelf.setTypeface(null, Typeface.BOLD);
            mViewHolder2.avgItemPricePeers.setTypeface(null, Typeface.BOLD);
            mViewHolder2.itemCoverSelf.setTypeface(null, Typeface.BOLD);
            mViewHolder2.itemCoverPeers.setTypeface(null, Typeface.BOLD);
            mViewHolder2.avgCheckCoversSelf.setTypeface(null, Typeface.BOLD);
            mViewHolder2.avgCheckCoverPeers.setTypeface(null, Typeface.BOLD);
            mViewHolder2.peerComparison.setTypeface(null, Typeface.BOLD);

            mViewHolder2.avgItemPriceSelf.setBackgroundColor(getResources().getColor(
                    R.color.cellDark));
            mViewHolder2.avgItemPricePeers.setBackgroundColor(getResources().getColor(
                    R.color.cellDark));
            mViewHolder2.itemCoverSelf.setBackgroundColor(getResources().getColor(
                    R.color.cellDark));
            mViewHolder2.itemCoverPeers.setBackgroundColor(getResources().getColor(
                    R.color.cellDark));
            mViewHolder2.avgCheckCoversSelf.setBackgroundColor(getResources().getColor(
                    R.color.cellDark));
            mViewHolder2.avgCheckCoverPeers.setBackgroundColor(getResources().getColor(
                    R.color.cellDark));
            mViewHolder2.peerComparison.setBackgroundColor(getResources().getColor(
                    R.color.cellDark));
            scrollableListAllItems.add(rowItemView);

            // One pass per major category inside the current category; each pass adds a title row,
            // the filtered minor rows and one average row.
            for (int k = 0; k < mCategoryItemList.size(); k++) {
                List<ServiceDetailPage1MinorCategoryItem> mMinorCategoryItemList = mCategoryItemList.get(k).getMinorCategoryItemList();
                majorCategoryDescription = mCategoryItemList.get(k).getMajorCategoryDescription();

                // Major category level
                allItems.add(new ServiceDetailPage1ListViewItem(majorCategoryDescription, "", "", "", "", "", "", ""));
                // Major category title row, built like the category title but with its own
                // minor_title layouts.
                i = allItems.size() - 1;
                rowItemView = inflater.inflate(R.layout.service_detail_page_1_listview_fixed_item_minor_title, null);
                mViewHolder = new ViewHolder1();
                mViewHolder.description = (TextView) rowItemView.findViewById(R.id.tv_description);
                mViewHolder.description.setText(allItems.get(i).getDescription());
                mViewHolder.description.setBackgroundColor(getResources().getColor(
                        R.color.cellDark));
                mViewHolder.description.setTypeface(null, Typeface.BOLD);
                fixedListAllItems.add(rowItemView);

                // Right-side minor_title layout; its cells are coloured but left without text.
                rowItemView = inflater.inflate(R.layout.service_detail_page_1_listview_scrollable_item_minor_title, null);
                mViewHolder2 = new ViewHolder2();
                mViewHolder2.avgItemPriceSelf = (TextView) rowItemView.findViewById(R.id.tv_avg_item_price);
                mViewHolder2.avgItemPricePeers = (TextView) rowItemView.findViewById(R.id.tv_avg_item_price_peers);
                mViewHolder2.itemCoverSelf = (TextView) rowItemView.findViewById(R.id.tv_avg_item_covers_self);
                mViewHolder2.itemCoverPeers = (TextView) rowItemView.findViewById(R.id.tv_avg_item_cover_peers);
                mViewHolder2.avgCheckCoversSelf = (TextView) rowItemView.findViewById(R.id.tv_avg_check_covers_self);
                mViewHolder2.avgCheckCoverPeers = (TextView) rowItemView.findViewById(R.id.tv_avg_check_covers_peers);
                mViewHolder2.peerComparison = (TextView) rowItemView.findViewById(R.id.tv_peer_comparison);

                mViewHolder2.avgItemPriceSelf.setBackgroundColor(getResources().getColor(
                        R.color.cellDark));
                mViewHolder2.avgItemPricePeers.setBackgroundColor(getResources().getColor(
                        R.color.cellDark));
                mViewHolder2.itemCoverSelf.setBackgroundColor(getResources().getColor(
                        R.color.cellDark));
                mViewHolder2.itemCoverPeers.setBackgroundColor(getResources().getColor(
                        R.color.cellDark));
                mViewHolder2.avgCheckCoversSelf.setBackgroundColor(getResources().getColor(
                        R.color.cellDark));
                mViewHolder2.avgCheckCoverPeers.setBackgroundColor(getResources().getColor(
                        R.color.cellDark));
                mViewHolder2.peerComparison.setBackgroundColor(getResources().getColor(
                        R.color.cellDark));
                scrollableListAllItems.add(rowItemView);

                // Running totals start at zero for every major category, so each average row
                // covers only its own minor items.
                double employeeQuantity, employeeChecks, employeeCovers, employeeGross, employeeNet;
                double peerQuantity, peerChecks, peerCovers, peerGross, peerNet;
                double employeeAmount, employeeAmountTotal = 0, employeeQuantityTotal = 0, employeeCheckCoverTotal = 0, employeeItemCoverTotal = 0;
                double peerAmount, peerAmountTotal = 0, peerQuantityTotal = 0, peerCheckCoverTotal = 0, peerItemCoverTotal = 0;

                int l;
                // Counts only the minor rows actually drawn in this major category; it drives the
                // light and dark striping and the shade of the average row.
                int shown = 0;
                // Each minor item becomes at most one row. Items that fail the filter add nothing
                // to the lists or the totals.
                for (l = 0; l < mMinorCategoryItemList.size(); l++) {
                    ServiceDetailPage1MinorCategoryItem mMinorCategoryItem = mMinorCategoryItemList.get(l);

                    // Ignore employee data point if it doesn't fulfill the criteria
                    if (!(mealPeriod.contains(getString(R.string.all)) || mealPeriod.contains(mMinorCategoryItem.getMealPeriod())) ||
                            !(revenueCenter.contains(getString(R.string.all)) || revenueCenter.contains(mMinorCategoryItem.getRevenueCenter()))) {
                        // Skips the item unless both filter sets contain either the all string or
                        // the item's own meal period or revenue centre. For example, meal periods
                        // {Lunch} with an item in Dinner is skipped.
                        continue;
                    }

                    // Missing counts become 0 for the totals. A non-numeric string would make
                    // Double.parseDouble throw, so the data is expected to hold plain numbers or
                    // null.
                    employeeQuantity = mMinorCategoryItem.getEmployeeQuantity() != null ? Double.parseDouble(mMinorCategoryItem.getEmployeeQuantity()) : 0;
                    employeeChecks = mMinorCategoryItem.getEmployeeChecks() != null ? Double.parseDouble(mMinorCategoryItem.getEmployeeChecks()) : 0;
                    employeeCovers = mMinorCategoryItem.getEmployeeCovers() != null ? Double.parseDouble(mMinorCategoryItem.getEmployeeCovers()) : 0;
                    peerQuantity = mMinorCategoryItem.getPeerQuantity() != null ? Double.parseDouble(mMinorCategoryItem.getPeerQuantity()) : 0;
                    peerChecks = mMinorCategoryItem.getPeerChecks() != null ? Double.parseDouble(mMinorCategoryItem.getPeerChecks()) : 0;
                    peerCovers = mMinorCategoryItem.getPeerCovers() != null ? Double.parseDouble(mMinorCategoryItem.getPeerCovers()) : 0;

                    // Picks gross or net as the money figure; the two branches compute the same
                    // metrics with the other field.
                    if (grossOrNet.equals(getString(R.string.gross))) {
                        employeeGross = mMinorCategoryItem.getEmployeeGross() != null ? Double.parseDouble(mMinorCategoryItem.getEmployeeGross()) : 0;
                        peerGross = mMinorCategoryItem.getPeerGross() != null ? Double.parseDouble(mMinorCategoryItem.getPeerGross()) : 0;

                        // employeeAmount and peerAmount carry the chosen money figure into the
                        // running totals used by the average row.
                        employeeAmount = employeeGross;
                        peerAmount = peerGross;

                        // Average Item Price = total gross / total qty
                        if (mMinorCategoryItem.getEmployeeQuantity() == null || Double.parseDouble(mMinorCategoryItem.getEmployeeQuantity()) == 0 || mMinorCategoryItem.getEmployeeGross() == null) {
                            avgItemPrice = 0;
                        } else {
                            // Employee average item price: for example, gross 120 over quantity 8
                            // gives 15.00. A null field or zero quantity gives 0, which later
                            // shows as a double hyphen.
                            avgItemPrice = Double.parseDouble(mMinorCategoryItem.getEmployeeGross()) / Double.parseDouble(mMinorCategoryItem.getEmployeeQuantity());
                        }
                        // grossCover holds the peers' average item price, which is peer amount
                        // over peer quantity, in both gross and net mode.
                        if (mMinorCategoryItem.getPeerQuantity() == null || Double.parseDouble(mMinorCategoryItem.getPeerQuantity()) == 0 || mMinorCategoryItem.getPeerGross() == null) {
                            grossCover = 0;
                        } else {
                            // Example: peer gross 300 over peer quantity 25 gives 12.00.
                            grossCover = Double.parseDouble(mMinorCategoryItem.getPeerGross()) / Double.parseDouble(mMinorCategoryItem.getPeerQuantity());
                        }

                        // Is checks selected?
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            // Average Check = total gross / total checks
                            if (mMinorCategoryItem.getEmployeeChecks() == null || Double.parseDouble(mMinorCategoryItem.getEmployeeChecks()) == 0 || mMinorCategoryItem.getEmployeeGross() == null) {
                                avgCheckCover = 0;
                            } else {
                                // Employee average per check: gross 120 over 6 checks gives 20.00.
                                avgCheckCover = Double.parseDouble(mMinorCategoryItem.getEmployeeGross()) / Double.parseDouble(mMinorCategoryItem.getEmployeeChecks());
                            }

                            // Item Cover = total quantity / total checks * 100
                            if (mMinorCategoryItem.getEmployeeChecks() == null || Double.parseDouble(mMinorCategoryItem.getEmployeeChecks()) == 0 || mMinorCategoryItem.getEmployeeQuantity() == null) {
                                itemCover = 0;
                            } else {
                                // Items per check as a percentage: quantity 8 over 20 checks times
                                // 100 gives 40.0.
                                itemCover = (Double.parseDouble(mMinorCategoryItem.getEmployeeQuantity()) / Double.parseDouble(mMinorCategoryItem.getEmployeeChecks())) * 100;
                            }

                            // rowTotalItemCover is the peers' items-per-check percentage, computed
                            // like itemCover from the peer fields.
                            if (mMinorCategoryItem.getPeerChecks() == null || Double.parseDouble(mMinorCategoryItem.getPeerChecks()) == 0 || mMinorCategoryItem.getPeerQuantity() == null) {
                                rowTotalItemCover = 0;
                            } else {
                                rowTotalItemCover = (Double.parseDouble(mMinorCategoryItem.getPeerQuantity()) / Double.parseDouble(mMinorCategoryItem.getPeerChecks())) * 100;
                            }
                            // rowTotalCheckCover is the peers' average per check, peer amount over
                            // peer checks; it feeds the peer comparison.
                            if (mMinorCategoryItem.getPeerChecks() == null || Double.parseDouble(mMinorCategoryItem.getPeerChecks()) == 0 || mMinorCategoryItem.getPeerGross() == null) {
                                rowTotalCheckCover = 0;
                            } else {
                                // Example: peer gross 300 over 15 peer checks gives 20.00.
                                rowTotalCheckCover = Double.parseDouble(mMinorCategoryItem.getPeerGross()) / Double.parseDouble(mMinorCategoryItem.getPeerChecks());
                            }
                        } else { // Covers selected
                            // Covers mode uses the same four formulas as checks mode, with covers
                            // as the divisor.
                            if (mMinorCategoryItem.getEmployeeCovers() == null || Double.parseDouble(mMinorCategoryItem.getEmployeeCovers()) == 0 || mMinorCategoryItem.getEmployeeGross() == null) {
                                avgCheckCover = 0;
                            } else {
                                // Example: gross 120 over 4 covers gives 30.00 per cover.
                                avgCheckCover = Double.parseDouble(mMinorCategoryItem.getEmployeeGross()) / Double.parseDouble(mMinorCategoryItem.getEmployeeCovers());
                            }

                            // Item Cover = total quantity / total covers * 100
                            if (mMinorCategoryItem.getEmployeeCovers() == null || Double.parseDouble(mMinorCategoryItem.getEmployeeCovers()) == 0 || mMinorCategoryItem.getEmployeeQuantity() == null) {
                                itemCover = 0;
                            } else {
                                // Example: quantity 6 over 4 covers times 100 gives 150.0, so
                                // values above 100 are possible.
                                itemCover = (Double.parseDouble(mMinorCategoryItem.getEmployeeQuantity()) / Double.parseDouble(mMinorCategoryItem.getEmployeeCovers())) * 100;
                            }

                            // Peer items-per-cover percentage, using peer covers as the divisor.
                            if (mMinorCategoryItem.getPeerCovers() == null || Double.parseDouble(mMinorCategoryItem.getPeerCovers()) == 0 || mMinorCategoryItem.getPeerQuantity() == null) {
                                rowTotalItemCover = 0;
                            } else {
                                rowTotalItemCover = (Double.parseDouble(mMinorCategoryItem.getPeerQuantity()) / Double.parseDouble(mMinorCategoryItem.getPeerCovers())) * 100;
                            }
                            // Peer average per cover, which is later subtracted from the
                            // employee's value.
                            if (mMinorCategoryItem.getPeerCovers() == null || Double.parseDouble(mMinorCategoryItem.getPeerCovers()) == 0 || mMinorCategoryItem.getPeerGross() == null) {
                                rowTotalCheckCover = 0;
                            } else {
                                rowTotalCheckCover = Double.parseDouble(mMinorCategoryItem.getPeerGross()) / Double.parseDouble(mMinorCategoryItem.getPeerCovers());
                            }
                        }
                    } else { // Net selected
                        // Net mode mirrors the gross branch above, using the net fields for every
                        // money figure.
                        employeeNet = mMinorCategoryItem.getEmployeeNet() != null ? Double.parseDouble(mMinorCategoryItem.getEmployeeNet()) : 0;
                        peerNet = mMinorCategoryItem.getPeerNet() != null ? Double.parseDouble(mMinorCategoryItem.getPeerNet()) : 0;

                        employeeAmount = employeeNet;
                        peerAmount = peerNet;

                        // Average Item Price = total net / total qty
                        if (mMinorCategoryItem.getEmployeeQuantity() == null || Double.parseDouble(mMinorCategoryItem.getEmployeeQuantity()) == 0 || mMinorCategoryItem.getEmployeeNet() == null) {
                            avgItemPrice = 0;
                        } else {
                            // Employee average item price from net: net 100 over quantity 8 gives
                            // 12.50.
                            avgItemPrice = Double.parseDouble(mMinorCategoryItem.getEmployeeNet()) / Double.parseDouble(mMinorCategoryItem.getEmployeeQuantity());
                        }
                        if (mMinorCategoryItem.getPeerQuantity() == null || Double.parseDouble(mMinorCategoryItem.getPeerQuantity()) == 0 || mMinorCategoryItem.getPeerNet() == null) {
                            grossCover = 0;
                        } else {
                            // Peer average item price from net, stored in grossCover as in gross
                            // mode.
                            grossCover = Double.parseDouble(mMinorCategoryItem.getPeerNet()) / Double.parseDouble(mMinorCategoryItem.getPeerQuantity());
                        }

                        // Is checks selected?
                        if (checksOrCovers.equals(getString(R.string.checks))) {
                            // Average Check = total net / total checks
                            if (mMinorCategoryItem.getEmployeeChecks() == null || Double.parseDouble(mMinorCategoryItem.getEmployeeChecks()) == 0 || mMinorCategoryItem.getEmployeeNet() == null) {
                                avgCheckCover = 0;
                            } else {
                                // Employee net average per check.
                                avgCheckCover = Double.parseDouble(mMinorCategoryItem.getEmployeeNet()) / Double.parseDouble(mMinorCategoryItem.getEmployeeChecks());
                            }

                            // Item Cover = total quantity / total checks * 100
                            if (mMinorCategoryItem.getEmployeeChecks() == null || Double.parseDouble(mMinorCategoryItem.getEmployeeChecks()) == 0 || mMinorCategoryItem.getEmployeeQuantity() == null) {
                                itemCover = 0;
                            } else {
                                // Items per check percentage; it does not depend on gross or net,
                                // so it matches the gross branch.
                                itemCover = (Double.parseDouble(mMinorCategoryItem.getEmployeeQuantity()) / Double.parseDouble(mMinorCategoryItem.getEmployeeChecks())) * 100;
                            }

                            // Peer items-per-check percentage, the same as in the gross branch.
                            if (mMinorCategoryItem.getPeerChecks() == null || Double.parseDouble(mMinorCategoryItem.getPeerChecks()) == 0 || mMinorCategoryItem.getPeerQuantity() == null) {
                                rowTotalItemCover = 0;
                            } else {
                                rowTotalItemCover = (Double.parseDouble(mMinorCategoryItem.getPeerQuantity()) / Double.parseDouble(mMinorCategoryItem.getPeerChecks())) * 100;
                            }
                            // Peer net average per check.
                            if (mMinorCategoryItem.getPeerChecks() == null || Double.parseDouble(mMinorCategoryItem.getPeerChecks()) == 0 || mMinorCategoryItem.getPeerNet() == null) {
                                rowTotalCheckCover = 0;
                            } else {
                                rowTotalCheckCover = Double.parseDouble(mMinorCategoryItem.getPeerNet()) / Double.parseDouble(mMinorCategoryItem.getPeerChecks());
                            }
                        } else { // Covers selected
                            // Covers mode in net: every divisor is covers and every amount is net.
                            if (mMinorCategoryItem.getEmployeeCovers() == null || Double.parseDouble(mMinorCategoryItem.getEmployeeCovers()) == 0 || mMinorCategoryItem.getEmployeeNet() == null) {
                                avgCheckCover = 0;
                            } else {
                                avgCheckCover = Double.parseDouble(mMinorCategoryItem.getEmployeeNet()) / Double.parseDouble(mMinorCategoryItem.getEmployeeCovers());
                            }

                            // Item Cover = total quantity / total covers * 100
                            if (mMinorCategoryItem.getEmployeeCovers() == null || Double.parseDouble(mMinorCategoryItem.getEmployeeCovers()) == 0 || mMinorCategoryItem.getEmployeeQuantity() == null) {
                                itemCover = 0;
                            } else {
                                // Items per cover percentage, the same as in the gross covers
                                // branch.
                                itemCover = (Double.parseDouble(mMinorCategoryItem.getEmployeeQuantity()) / Double.parseDouble(mMinorCategoryItem.getEmployeeCovers())) * 100;
                            }

                            // Peer items-per-cover percentage.
                            if (mMinorCategoryItem.getPeerCovers() == null || Double.parseDouble(mMinorCategoryItem.getPeerCovers()) == 0 || mMinorCategoryItem.getPeerQuantity() == null) {
                                rowTotalItemCover = 0;
                            } else {
                                rowTotalItemCover = (Double.parseDouble(mMinorCategoryItem.getPeerQuantity()) / Double.parseDouble(mMinorCategoryItem.getPeerCovers())) * 100;
                            }
                            // Peer net average per cover.
                            if (mMinorCategoryItem.getPeerCovers() == null || Double.parseDouble(mMinorCategoryItem.getPeerCovers()) == 0 || mMinorCategoryItem.getPeerNet() == null) {
                                rowTotalCheckCover = 0;
                            } else {
                                rowTotalCheckCover = Double.parseDouble(mMinorCategoryItem.getPeerNet()) / Double.parseDouble(mMinorCategoryItem.getPeerCovers());
                            }
                        }
                    }

                    // Employee average check minus peer average check: 20.00 against 18.50 gives
                    // 1.50, and a negative result means below peers.
                    double peerComparison = avgCheckCover - rowTotalCheckCover;

                    // Reuses the category description variable for the minor row text.
                    description = mMinorCategoryItem.getMinorCategoryDescription();
                    // An exact zero becomes the double hyphen string. The display code below tests
                    // for that string to skip parsing, so the marker must stay identical in both
                    // places.
                    String avgItemPriceStr = avgItemPrice == 0 ? getString(R.string.double_hyphen) : df.format(avgItemPrice);
                    String rowTotalItemCoverStr = grossCover == 0 ? getString(R.string.double_hyphen) : df.format(grossCover);
                    // Percentages use one decimal with the default locale. They are shown with a
                    // percent sign appended and never parsed again, so the locale does not affect
                    // them.
                    String itemCoverStr = itemCover == 0 ? getString(R.string.double_hyphen) : new DecimalFormat(
                            "#0.0").format(itemCover);
                    String rowTotalCoverStr = rowTotalItemCover == 0 ? getString(R.string.double_hyphen) : new DecimalFormat(
                            "#0.0").format(rowTotalItemCover);
                    String avgCheckCoverStr = avgCheckCover == 0 ? getString(R.string.double_hyphen) : df.format(avgCheckCover);
                    String rowTotalCheckCoverStr = rowTotalCheckCover == 0 ? getString(R.string.double_hyphen) : df.format(rowTotalCheckCover);
                    String peerComparisonStr = peerComparison == 0 ? getString(R.string.double_hyphen) : df.format(peerComparison);

                    // The row stores the already-formatted strings; the display code parses the
                    // money values back out of them.
                    allItems.add(new ServiceDetailPage1ListViewItem(description, avgItemPriceStr,
                            rowTotalItemCoverStr, itemCoverStr, rowTotalCoverStr, avgCheckCoverStr,
                            rowTotalCheckCoverStr, peerComparisonStr));
                    i = allItems.size() - 1;
                    // Left cell for the minor row; its shade comes from shown, as the comment
                    // below explains.
                    rowItemView = inflater.inflate(R.layout.service_detail_page_1_listview_fixed_item, null);
                    mViewHolder = new ViewHolder1();
                    mViewHolder.description = (TextView) rowItemView.findViewById(R.id.tv_description);
                    mViewHolder.description.setText(allItems.get(i).getDescription());
                    // Stripe parity follows shown, the count of minor rows already drawn. Items
                    // skipped by the filter do not count toward the alternation.
                    if (shown % 2 == 1) {
                        mViewHolder.description.setBackgroundColor(getResources().getColor(
                                R.color.cellDark));
                    } else {
                        mViewHolder.description.setBackgroundColor(getResources().getColor(
                                R.color.cellLight));
                    }
                    fixedListAllItems.add(rowItemView);

                    // Right-hand cells for the minor row; the money columns pass through currency
                    // conversion and the percentage columns do not.
                    rowItemView = inflater.inflate(R.layout.service_detail_page_1_listview_scrollable_item, null);
                    mViewHolder2 = new ViewHolder2();
                    mViewHolder2.avgItemPriceSelf = (TextView) rowItemView.findViewById(R.id.tv_avg_item_price);
                    mViewHolder2.avgItemPricePeers = (TextView) rowItemView.findViewById(R.id.tv_avg_item_price_peers);
                    mViewHolder2.itemCoverSelf = (TextView) rowItemView.findViewById(R.id.tv_avg_item_covers_self);
                    mViewHolder2.itemCoverPeers = (TextView) rowItemView.findViewById(R.id.tv_avg_item_cover_peers);
                    mViewHolder2.avgCheckCoversSelf = (TextView) rowItemView.findViewById(R.id.tv_avg_check_covers_self);
                    mViewHolder2.avgCheckCoverPeers = (TextView) rowItemView.findViewById(R.id.tv_avg_check_covers_peers);
                    mViewHolder2.peerComparison = (TextView) rowItemView.findViewById(R.id.tv_peer_comparison);
                    // Symbol for the display currency, put in front of every converted money value
                    // in this row.
                    String selectedCurrencySymbol = CurrencyHelper.getCurrencySymbol(selectedCurrency);
                    // Money cells follow one pattern: the double hyphen is shown as it is; any
                    // other value is parsed, passed to CurrencyHelper.convertCurrencyValue from
                    // currencyCode to selectedCurrency, and formatted with #.##, which drops
                    // trailing zeros (a result of 12.5 shows as 12.5, not 12.50).
                    if (allItems.get(i).getAvgItemPriceSelf().equals(getString(R.string.double_hyphen))) {
                        mViewHolder2.avgItemPriceSelf.setText(getString(R.string.double_hyphen));
                    } else {
                        mViewHolder2.avgItemPriceSelf.setText(selectedCurrencySymbol + new DecimalFormat("#.##").format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(allItems.get(i).getAvgItemPriceSelf()))));
                    }
                    if (allItems.get(i).getAvgItemPricePeer().equals(getString(R.string.double_hyphen))) {
                        mViewHolder2.avgItemPricePeers.setText(getString(R.string.double_hyphen));
                    } else {
                        mViewHolder2.avgItemPricePeers.setText(selectedCurrencySymbol + new DecimalFormat("#.##").format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(allItems.get(i).getAvgItemPricePeer()))));
                    }
                    if (allItems.get(i).getItemCoverSelf().equals(getString(R.string.double_hyphen))) {
                        mViewHolder2.itemCoverSelf.setText(getString(R.string.double_hyphen));
                    } else {
                        // Percentages get a percent sign and no conversion: the stored 40.0 shows
                        // as 40.0%.
                        mViewHolder2.itemCoverSelf.setText(allItems.get(i).getItemCoverSelf() + "%");
                    }
                    if (allItems.get(i).getItemCoverPeer().equals(getString(R.string.double_hyphen))) {
                        mViewHolder2.itemCoverPeers.setText(getString(R.string.double_hyphen));
                    } else {
                        mViewHolder2.itemCoverPeers.setText(allItems.get(i).getItemCoverPeer() + "%");
                    }
                    if (allItems.get(i).getAvgCheckCoversSelf().equals(getString(R.string.double_hyphen))) {
                        mViewHolder2.avgCheckCoversSelf.setText(getString(R.string.double_hyphen));
                    } else {
                        mViewHolder2.avgCheckCoversSelf.setText(selectedCurrencySymbol + new DecimalFormat("#.##").format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(allItems.get(i).getAvgCheckCoversSelf()))));
                    }
                    if (allItems.get(i).getAvgCheckCoversPeer().equals(getString(R.string.double_hyphen))) {
                        mViewHolder2.avgCheckCoverPeers.setText(getString(R.string.double_hyphen));
                    } else {
                        mViewHolder2.avgCheckCoverPeers.setText(selectedCurrencySymbol + new DecimalFormat("#.##").format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(allItems.get(i).getAvgCheckCoversPeer()))));
                    }
                    // The peer comparison is converted like the other money cells and then
                    // coloured by the sign of the stored value.
                    if (allItems.get(i).getPeerComparison().equals(getString(R.string.double_hyphen))) {
                        mViewHolder2.peerComparison.setText(getString(R.string.double_hyphen));
                    } else {
                        mViewHolder2.peerComparison.setText(selectedCurrencySymbol + new DecimalFormat("#.##").format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(allItems.get(i).getPeerComparison()))));
                        // Green above zero and red below. Black is reached only when the stored
                        // string is not the hyphen but parses to zero, for example 0.001, which df
                        // formats as 0.00.
                        if (Double.parseDouble(allItems.get(i).getPeerComparison()) > 0) {
                            mViewHolder2.peerComparison.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
                        } else if (Double.parseDouble(allItems.get(i).getPeerComparison()) < 0) {
                            mViewHolder2.peerComparison.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
                        } else {
                            mViewHolder2.peerComparison.setTextColor(Color.BLACK);
                        }
                    }

                    // Uses the same parity test as the left cell, so both halves of a row share
                    // one shade.
                    if (shown % 2 == 1) {
                        mViewHolder2.avgItemPriceSelf.setBackgroundColor(getResources().getColor(
                                R.color.cellDark));
                        mViewHolder2.avgItemPricePeers.setBackgroundColor(getResources().getColor(
                                R.color.cellDark));
                        mViewHolder2.itemCoverSelf.setBackgroundColor(getResources().getColor(
                                R.color.cellDark));
                        mViewHolder2.itemCoverPeers.setBackgroundColor(getResources().getColor(
                                R.color.cellDark));
                        mViewHolder2.avgCheckCoversSelf.setBackgroundColor(getResources().getColor(
                                R.color.cellDark));
                        mViewHolder2.avgCheckCoverPeers.setBackgroundColor(getResources().getColor(
                                R.color.cellDark));
                        mViewHolder2.peerComparison.setBackgroundColor(getResources().getColor(
                                R.color.cellDark));
                    } else {
                        mViewHolder2.avgItemPriceSelf.setBackgroundColor(getResources().getColor(
                                R.color.cellLight));
                        mViewHolder2.avgItemPricePeers.setBackgroundColor(getResources().getColor(
                                R.color.cellLight));
                        mViewHolder2.itemCoverSelf.setBackgroundColor(getResources().getColor(
                                R.color.cellLight));
                        mViewHolder2.itemCoverPeers.setBackgroundColor(getResources().getColor(
                                R.color.cellLight));
                        mViewHolder2.avgCheckCoversSelf.setBackgroundColor(getResources().getColor(
                                R.color.cellLight));
                        mViewHolder2.avgCheckCoverPeers.setBackgroundColor(getResources().getColor(
                                R.color.cellLight));
                        mViewHolder2.peerComparison.setBackgroundColor(getResources().getColor(
                                R.color.cellLight));
                    }
                    scrollableListAllItems.add(rowItemView);
                    // Incremented only after a row is drawn, so filtered items leave the stripe
                    // pattern unbroken.
                    shown++;
                    // Totals add the chosen amount and quantity, so the average row can divide
                    // them; the other totals add the per-row results themselves.
                    employeeAmountTotal = employeeAmountTotal + employeeAmount;
                    employeeQuantityTotal = employeeQuantityTotal + employeeQuantity;
                    // Adds the per-row percentages, not the underlying counts: rows at 40.0 and
                    // 25.0 give 65.0.
                    employeeItemCoverTotal = employeeItemCoverTotal + itemCover;
                    // Adds the per-row averages: per-check values 20.00 and 15.00 give 35.00.
                    employeeCheckCoverTotal = employeeCheckCoverTotal + avgCheckCover;
                    peerAmountTotal = peerAmountTotal + peerAmount;
                    peerQuantityTotal = peerQuantityTotal + peerQuantity;
                    peerItemCoverTotal = peerItemCoverTotal + rowTotalItemCover;
                    peerCheckCoverTotal = peerCheckCoverTotal + rowTotalCheckCover;
                }

                // numChecks and numRowTotalChecks hold the summed percentages; they only decide
                // whether those cells show the double hyphen.
                double numChecks = employeeItemCoverTotal;
                double numRowTotalChecks = peerItemCoverTotal;

                double totalCheck = employeeCheckCoverTotal;
                double totalRowTotalCheck = peerCheckCoverTotal;

                // Difference of the summed averages: employee 20.00 plus 15.00 against peers 18.00
                // plus 12.00 gives 35.00 minus 30.00, which is 5.00.
                double peerComP = employeeCheckCoverTotal - peerCheckCoverTotal;

                // Both branches compute the same quotients. The price is total amount over total
                // quantity, a weighted average: rows with 120 over 8 and 60 over 2 give 180 over
                // 10, which is 18.00, not the plain mean of 15.00 and 30.00.
                if (checksOrCovers.equals(getString(R.string.checks))) {
                    avgItemPrice = employeeQuantityTotal != 0 ? employeeAmountTotal / employeeQuantityTotal : 0;
                    grossCover = peerQuantityTotal == 0 ? 0 : peerAmountTotal / peerQuantityTotal;
                } else {
                    avgItemPrice = employeeQuantityTotal != 0 ? employeeAmountTotal / employeeQuantityTotal : 0;
                    grossCover = peerQuantityTotal == 0 ? 0 : peerAmountTotal / peerQuantityTotal;
                }
                // The same zero-to-hyphen rule as the minor rows, so an empty or fully filtered
                // major category shows hyphens in every cell.
                String avgItemPriceStr = avgItemPrice == 0 ? getString(R.string.double_hyphen) : df.format(avgItemPrice);
                String rowTotalItemCoverStrStr = grossCover == 0 ? getString(R.string.double_hyphen) : df.format(grossCover);
                // Displays the summed percentage, not a recalculated ratio.
                String itemCoverStr = numChecks == 0 ? getString(R.string.double_hyphen) : new DecimalFormat(
                        "#0.0").format(employeeItemCoverTotal);
                String rowTotalCoverStr = numRowTotalChecks == 0 ? getString(R.string.double_hyphen) : new DecimalFormat(
                        "#0.0").format(peerItemCoverTotal);
                String avgCheckCoverStr = totalCheck == 0 ? getString(R.string.double_hyphen) : df.format(employeeCheckCoverTotal);
                String rowTotalCheckCoverStr = totalRowTotalCheck == 0 ? getString(R.string.double_hyphen) : df.format(peerCheckCoverTotal);
                String peerComparisonStr = peerComP == 0 ? getString(R.string.double_hyphen) : df.format(peerComP);

                // Label for the average row, built from the avg_total string and the major
                // category description.
                String temp = getString(R.string.avg_total) + " "
                        + mCategoryItemList.get(k).getMajorCategoryDescription();
                allItems.add(new ServiceDetailPage1ListViewItem(temp, avgItemPriceStr,
                        rowTotalItemCoverStrStr, itemCoverStr, rowTotalCoverStr, avgCheckCoverStr,
                        rowTotalCheckCoverStr, peerComparisonStr));

                i = allItems.size() - 1;
                // Average row layout for the left column, bold.
                rowItemView = inflater.inflate(R.layout.service_detail_page_1_listview_fixed_item_average, null);
                mViewHolder = new ViewHolder1();
                mViewHolder.description = (TextView) rowItemView.findViewById(R.id.tv_description);
                mViewHolder.description.setText(allItems.get(i).getDescription());
                // After the loop, shown equals the number of minor rows drawn.
                // The average row therefore takes the shade the next minor row would have had:
                // three drawn minor items give shown = 3 and a dark row.
                if (shown % 2 == 1) {
                    mViewHolder.description.setBackgroundColor(getResources().getColor(
                            R.color.cellDark));
                } else {
                    mViewHolder.description.setBackgroundColor(getResources().getColor(
                            R.color.cellLight));
                }
                mViewHolder.description.setTypeface(null, Typeface.BOLD);
                fixedListAllItems.add(rowItemView);

                // Right side of the average row: the same display rules as a minor row, plus bold
                // text on every cell.
                rowItemView = inflater.inflate(R.layout.service_detail_page_1_listview_scrollable_item_average, null);
                mViewHolder2 = new ViewHolder2();
                mViewHolder2.avgItemPriceSelf = (TextView) rowItemView.findViewById(R.id.tv_avg_item_price);
                mViewHolder2.avgItemPricePeers = (TextView) rowItemView.findViewById(R.id.tv_avg_item_price_peers);
                mViewHolder2.itemCoverSelf = (TextView) rowItemView.findViewById(R.id.tv_avg_item_covers_self);
                mViewHolder2.itemCoverPeers = (TextView) rowItemView.findViewById(R.id.tv_avg_item_cover_peers);
                mViewHolder2.avgCheckCoversSelf = (TextView) rowItemView.findViewById(R.id.tv_avg_check_covers_self);
                mViewHolder2.avgCheckCoverPeers = (TextView) rowItemView.findViewById(R.id.tv_avg_check_covers_peers);
                mViewHolder2.peerComparison = (TextView) rowItemView.findViewById(R.id.tv_peer_comparison);
                // The conversion, percent suffix and colour logic below repeat the minor-row block
                // unchanged, so any change to one block should be made to both.
                String selectedCurrencySymbol = CurrencyHelper.getCurrencySymbol(selectedCurrency);
                if (allItems.get(i).getAvgItemPriceSelf().equals(getString(R.string.double_hyphen))) {
                    mViewHolder2.avgItemPriceSelf.setText(getString(R.string.double_hyphen));
                } else {
                    mViewHolder2.avgItemPriceSelf.setText(selectedCurrencySymbol + new DecimalFormat("#.##").format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(allItems.get(i).getAvgItemPriceSelf()))));
                }
                if (allItems.get(i).getAvgItemPricePeer().equals(getString(R.string.double_hyphen))) {
                    mViewHolder2.avgItemPricePeers.setText(getString(R.string.double_hyphen));
                } else {
                    mViewHolder2.avgItemPricePeers.setText(selectedCurrencySymbol + new DecimalFormat("#.##").format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(allItems.get(i).getAvgItemPricePeer()))));
                }
                if (allItems.get(i).getItemCoverSelf().equals(getString(R.string.double_hyphen))) {
                    mViewHolder2.itemCoverSelf.setText(getString(R.string.double_hyphen));
                } else {
                    mViewHolder2.itemCoverSelf.setText(allItems.get(i).getItemCoverSelf() + "%");
                }
                if (allItems.get(i).getItemCoverPeer().equals(getString(R.string.double_hyphen))) {
                    mViewHolder2.itemCoverPeers.setText(getString(R.string.double_hyphen));
                } else {
                    mViewHolder2.itemCoverPeers.setText(allItems.get(i).getItemCoverPeer() + "%");
                }
                if (allItems.get(i).getAvgCheckCoversSelf().equals(getString(R.string.double_hyphen))) {
                    mViewHolder2.avgCheckCoversSelf.setText(getString(R.string.double_hyphen));
                } else {
                    mViewHolder2.avgCheckCoversSelf.setText(selectedCurrencySymbol + new DecimalFormat("#.##").format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(allItems.get(i).getAvgCheckCoversSelf()))));
                }
                if (allItems.get(i).getAvgCheckCoversPeer().equals(getString(R.string.double_hyphen))) {
                    mViewHolder2.avgCheckCoverPeers.setText(getString(R.string.double_hyphen));
                } else {
                    mViewHolder2.avgCheckCoverPeers.setText(selectedCurrencySymbol + new DecimalFormat("#.##").format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(allItems.get(i).getAvgCheckCoversPeer()))));
                }
                if (allItems.get(i).getPeerComparison().equals(getString(R.string.double_hyphen))) {
                    mViewHolder2.peerComparison.setText(getString(R.string.double_hyphen));
                } else {
                    mViewHolder2.peerComparison.setText(selectedCurrencySymbol + new DecimalFormat("#.##").format(CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, Double.parseDouble(allItems.get(i).getPeerComparison()))));
                    // Sign colouring applies to the difference of summed averages, using the same
                    // thresholds as the minor rows.
                    if (Double.parseDouble(allItems.get(i).getPeerComparison()) > 0) {
                        mViewHolder2.peerComparison.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueGreen));
                    } else if (Double.parseDouble(allItems.get(i).getPeerComparison()) < 0) {
                        mViewHolder2.peerComparison.setTextColor(getResources().getColor(R.color.graphTotalVarianceValueRed));
                    } else {
                        mViewHolder2.peerComparison.setTextColor(Color.BLACK);
                    }
                }
                // Bold is what marks the average row apart from the minor rows, which keep the
                // layout's default typeface.
                mViewHolder2.avgItemPriceSelf.setTypeface(null, Typeface.BOLD);
                mViewHolder2.avgItemPricePeers.setTypeface(null, Typeface.BOLD);
                mViewHolder2.itemCoverSelf.setTypeface(null, Typeface.BOLD);
                mViewHolder2.itemCoverPeers.setTypeface(null, Typeface.BOLD);
                mViewHolder2.avgCheckCoversSelf.setTypeface(null, Typeface.BOLD);
                mViewHolder2.avgCheckCoverPeers.setTypeface(null, Typeface.BOLD);
                mViewHolder2.peerComparison.setTypeface(null, Typeface.BOLD);

                // Uses the same shown parity as the left cell of the average row, so both sides
                // match.
                if (shown % 2 == 1) {
                    mViewHolder2.avgItemPriceSelf.setBackgroundColor(getResources().getColor(
                            R.color.cellDark));
                    mViewHolder2.avgItemPricePeers.setBackgroundColor(getResources().getColor(
                            R.color.cellDark));
                    mViewHolder2.itemCoverSelf.setBackgroundColor(getResources().getColor(
                            R.color.cellDark));
                    mViewHolder2.itemCoverPeers.setBackgroundColor(getResources().getColor(
                            R.color.cellDark));
                    mViewHolder2.avgCheckCoversSelf.setBackgroundColor(getResources().getColor(
                            R.color.cellDark));
                    mViewHolder2.avgCheckCoverPeers.setBackgroundColor(getResources().getColor(
                            R.color.cellDark));
                    mViewHolder2.peerComparison.setBackgroundColor(getResources().getColor(
                            R.color.cellDark));
                } else {
                    mViewHolder2.avgItemPriceSelf.setBackgroundColor(getResources().getColor(
                            R.color.cellLight));
                    mViewHolder2.avgItemPricePeers.setBackgroundColor(getResources().getColor(
                            R.color.cellLight));
                    mViewHolder2.itemCoverSelf.setBackgroundColor(getResources().getColor(
                            R.color.cellLight));
                    mViewHolder2.itemCoverPeers.setBackgroundColor(getResources().getColor(
                            R.color.cellLight));
                    mViewHolder2.avgCheckCoversSelf.setBackgroundColor(getResources().getColor(
                            R.color.cellLight));
                    mViewHolder2.avgCheckCoverPeers.setBackgroundColor(getResources().getColor(
                            R.color.cellLight));
                    mViewHolder2.peerComparison.setBackgroundColor(getResources().getColor(
                            R.color.cellLight));
                }
                // This ends one major category; the next one resets the totals and starts shown
                // again at zero.
                scrollableListAllItems.add(rowItemView);
            }
        }

        // Adds the rows to both columns by the same index. This assumes allItems and the two view
        // lists have equal length, which holds because each allItems.add is paired with one view
        // in each list.
        for (i = 0; i < allItems.size(); i++) {
            fixedListView.addView(fixedListAllItems.get(i));
            scrollableListView.addView(scrollableListAllItems.get(i));

        }
    }

    /**
     * Hides the table when allItems holds only the header row, which happens when the data has no
     * categories. A category whose minor items all fail the filter still adds title and average
     * rows, so the table stays visible with hyphens.
     */
    private void checkAndSetNoData() {
        if (allItems.size() == 1) {
            // INVISIBLE keeps the table's space in the layout, while the no-data text switches
            // between VISIBLE and GONE.
            fixedListView.setVisibility(View.INVISIBLE);
            fixedListViewTop.setVisibility(View.INVISIBLE);
            scrollableListView.setVisibility(View.INVISIBLE);
            scrollableListViewTop.setVisibility(View.INVISIBLE);
            noDataTextView.setVisibility(View.VISIBLE);
        } else {
            fixedListView.setVisibility(View.VISIBLE);
            fixedListViewTop.setVisibility(View.VISIBLE);
            scrollableListView.setVisibility(View.VISIBLE);
            scrollableListViewTop.setVisibility(View.VISIBLE);
            noDataTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the four label cells of the strip above the metric columns; self and peer share one
     * label per metric.
     */
    static class ViewHolder2Header {
        TextView avgItemPrice;
        TextView itemCover;
        TextView avgCheckCovers;
        TextView peerComparison;
    }

    /**
     * Holds the seven metric cells of one right-hand row: a self and peer pair for each of three
     * metrics, plus the comparison.
     */
    static class ViewHolder2 {
        TextView avgItemPriceSelf; // Avg. Item Price (self)
        TextView avgItemPricePeers; // Avg. Item Price (peer)
        TextView itemCoverSelf; // Item/Cover % (self)
        TextView itemCoverPeers; // Item/Cover % (peer)
        TextView avgCheckCoversSelf; // Avg. Check/Covers (self)
        TextView avgCheckCoverPeers; // Avg. Check/Covers (peer)
        TextView peerComparison; // Peer Comparison
    }

    /**
     * Holds the single description cell of one left-hand row.
     */
    static class ViewHolder1 {
        TextView description; // Description
    }
}
