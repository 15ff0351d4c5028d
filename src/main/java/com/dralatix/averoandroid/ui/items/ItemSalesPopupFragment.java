/*
 * Shows one item's sales broken down by employee, as a sortable three-column list (name, quantity
 * sold, sales), and lets the user export the visible report to a PDF and email it. onCreateView
 * binds the views, reads filters from shared preferences and fragment arguments, then starts
 * ItemSalesPopupClient with this fragment as its NetworkCallback. operationCompleted either
 * refreshes the title and list from the shared AveroApplication.itemSalesPopup data or shows the
 * no-data panel. Header clicks sort that shared list in place and restyle the header and rows.
 * Export runs a PDF observable on a new thread and receives the file through this fragment's
 * Observer methods.
 */
package com.dralatix.averoandroid.ui.items;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.Business;
import com.dralatix.averoandroid.models.ItemSalesPopupItem;
import com.dralatix.averoandroid.network.ItemSalesPopupClient;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.EmailSender;
import com.dralatix.averoandroid.tools.PDFHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

public class ItemSalesPopupFragment extends Fragment implements NetworkCallback, Observer<File>, View.OnClickListener {

    private View rootView;
    private ProgressBar progressBar;
    private LinearLayout errorContainer;
    private LinearLayout mainContainer;
    private LinearLayout headerContainer;
    private ListView lvItemsSalesPopup;

    private TextView tvTitle;
    private TextView tvItemName;
    private TextView tvQuantitySold;
    private TextView tvSales;

    private LinearLayout noDataContainer;

    /**
     * Filter values sent as request parameters; the category and item ids stay null when the
     * matching argument key is absent, and HashMap keeps those null values.
     */
    private String businessId;
    private String startDate;
    private String endDate;
    private String majorCategoryId;
    private String minorCategoryId;
    private String itemNum;
    private String grossOrNet;
    private String checksOrCovers;
    /**
     * Currency of the selected business, used as the source currency when converting each row's
     * sales figure.
     */
    private String currencyCode;

    /**
     * One of "", "sort_asc" or "sort_desc"; it starts empty and is toggled by setSortingParams on
     * every header click.
     */
    private String sortingType;
    /**
     * Header label string of the last sorted column; the adapter compares it to decide which cell
     * to highlight and bold.
     */
    private String sortColumnName;
    private ArrayAdapter<ItemSalesPopupItem> popupItemArrayAdapter;
    /**
     * Same list object the network client data exposes, so sorting here reorders that shared list
     * in place.
     */
    private List<ItemSalesPopupItem> itemSalesPopupItemList;

    private String dateRange;
    private String dateRangeValue;
    /**
     * Display currency; it falls back to the business currency when the preference is "None".
     */
    private String selectedCurrency;
    private Subscription subscription;
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.items_sales_popup, container, false);

        // Resets the static ItemsBarGraphFragment.isItemsSelected flag each time this view is
        // created.
        ItemsBarGraphFragment.isItemsSelected = false;
        initUI();
        setOnClickListenerToHeader();
        // Filters must be read after initUI, because callNetworkClient below needs both the views
        // and the filter fields to build its request.
        initFilters();
        callNetworkClient();
        setNavigationControls();
        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initUI() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_items);
        errorContainer = (LinearLayout) rootView.findViewById(R.id.ll_items_error_container);
        errorContainer.findViewById(R.id.btn_retry).setOnClickListener(btnRetryClickListener);
        mainContainer = (LinearLayout) rootView.findViewById(R.id.ll_items_minor_main_container);
        headerContainer = (LinearLayout) rootView.findViewById(R.id.ll_items_sales_popup_header);
        noDataContainer = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvItemName = (TextView) rootView.findViewById(R.id.tv_items_name);
        tvQuantitySold = (TextView) rootView.findViewById(R.id.tv_items_qty_sold);
        tvSales = (TextView) rootView.findViewById(R.id.tv_items_sales);

        initItemsSalesPopupList();

        // Empty strings match no header label, so no column is highlighted or sorted until a
        // header is clicked.
        sortingType = "";
        sortColumnName = "";
    }

    private void setOnClickListenerToHeader() {
        tvItemName.setOnClickListener(this);
        tvQuantitySold.setOnClickListener(this);
        tvSales.setOnClickListener(this);
    }

    private void initItemsSalesPopupList() {
        lvItemsSalesPopup = (ListView) rootView.findViewById(R.id.lv_items_sales_popup_data);
        itemSalesPopupItemList = AveroApplication.itemSalesPopup.getItemSalesPopupItemList();
        // The adapter is given this list, but its getCount and getView read the fragment's field,
        // so rows follow whatever list update() assigns later.
        popupItemArrayAdapter = new ItemSalesPopupAdapter(getActivity(), R.layout.item_sales_popup_data, itemSalesPopupItemList);
        lvItemsSalesPopup.setAdapter(popupItemArrayAdapter);
    }

    private void setNavigationControls() {
        // The host activity must be an ItemsActivity for this cast and the drawerToggle access to
        // work.
        ItemsActivity activity = (ItemsActivity) getActivity();
        activity.drawerToggle.setDrawerIndicatorEnabled(false);
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        getActivity().getActionBar().setHomeButtonEnabled(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The filters action is hidden while this fragment is shown, because its filters come from
        // preferences and arguments fixed at creation.
        MenuItem filters = menu.findItem(R.id.filters);
        filters.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up navigation goes through the activity's back handling, then falls through to super
            // because of the break.
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.export:
                // Export only runs once data is showing; when the export item is picked the method
                // returns true either way.
                if(mainContainer.getVisibility()==View.VISIBLE) {
                    exportToPDF();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void exportToPDF() {
        AveroApplication.verifyStoragePermissions(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Creating PDF....");
        progressDialog.show();

        // The PDF is rendered from mainContainer on a new thread, titled "Items " plus the current
        // title; results arrive at onNext, onCompleted and onError below.
        subscription = PDFHelper.getPdfFileObservable(getActivity(), mainContainer, "Items "+tvTitle.getText().toString())
                .subscribeOn(Schedulers.newThread())
                .subscribe(this);
    }

    @Override
    public void onCompleted() {
        progressDialog.dismiss();
        subscription.unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        progressDialog.dismiss();
        Toast.makeText(getActivity(),"Error exporting to pdf.",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNext(File file) {
        new EmailSender(getContext()).sendEmail("ItemSales Report", file);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AveroApplication.itemCategories.isUpdateItemCategoriesViaApi()) {
            // clear back stack contents
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm.getBackStackEntryCount()>1) {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * Runs after a successful request: it re-reads the list, builds the title from the first row's
     * description and redraws the rows.
     */
    private void update() {
        itemSalesPopupItemList = AveroApplication.itemSalesPopup.getItemSalesPopupItemList();

        // update title text view
        String titleText = itemSalesPopupItemList.get(0).getDescription()+" Sold by Employees";
        tvTitle.setText(checkNullValue(titleText));

        popupItemArrayAdapter.notifyDataSetChanged();
    }

    private void callNetworkClient() {
        // A leftover no-data panel from an earlier failure is hidden before each request,
        // including retries.
        if (noDataContainer.getVisibility() == View.VISIBLE) {
            noDataContainer.setVisibility(View.GONE);
        }
        // The client receives the error, main and progress views along with the parameters, and
        // reports back through operationCompleted.
        ItemSalesPopupClient.getItemSalesPopupClient(this, errorContainer, mainContainer, progressBar, prepareGetItemSalesPopupClientParams(), this);
    }

    private Map<String, String> prepareGetItemSalesPopupClientParams() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Map<String, String> params = new HashMap<>();
        params.put("businessId", businessId);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("majorCatId", majorCategoryId);
        params.put("minorCatId", minorCategoryId);
        params.put("itemNum", itemNum);
        // Meal periods and revenue centers are sent as the toString of a list of quoted ids; for
        // example ids 7 and 9 become "['7', '9']".
        String mpNum = prepareMealPeriodNum(prefs).toString();
        params.put("mpNum",mpNum); // list of quoted ids
        String rvcNum = prepareRevenueCenterNum(prefs).toString();
        params.put("rvcNum",rvcNum); // list of quoted ids
        // Numeric code set by setDateRangeValue from the chosen date range label.
        params.put("dateRangeTypeNum",dateRangeValue); // string

        return params;
    }

    private void initFilters() {
        Bundle fragmentArguments = getArguments();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        dateRange = prefs.getString("chooseDateRange", null);
        setDateRangeValue();

        businessId = prefs.getString("chooseBusiness", null);

        checksOrCovers = prefs.getString("chooseChecksOrCovers",null);

        grossOrNet = prefs.getString("chooseGrossOrNet",null);

        currencyCode = getCurrencyCode(prefs);

        selectedCurrency = prefs.getString("chooseCurrency", null);

        // A "None" choice means no conversion target was picked, so the business's own currency is
        // used and the sales conversion in getView keeps the source currency.
        if(selectedCurrency.equals("None")) {
            Business business = AveroApplication.user.getBusinessById(businessId);
            selectedCurrency =  business.getCurrency();
        }
        // When no date is stored, AnchorDateHelper.calculateDefaultValue supplies the default
        // before it is formatted for the API.
        startDate = AnchorDateHelper.formatDateForApiCall(prefs.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        endDate = AnchorDateHelper.formatDateForApiCall(prefs.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));

        // Each argument key is optional; a missing key leaves the field null.
        if (fragmentArguments.containsKey("majCatId")) {
            majorCategoryId = fragmentArguments.getString("majCatId");
        }
        if (fragmentArguments.containsKey("minCatId")) {
            minorCategoryId = fragmentArguments.getString("minCatId");
        }
        if (fragmentArguments.containsKey("itemNum")) {
            itemNum = fragmentArguments.getString("itemNum");
        }
    }

    /**
     * Retry repeats the whole request with the same parameters.
     */
    private View.OnClickListener btnRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callNetworkClient();
        }
    };

    /**
     * Maps the localized range label to the API code: daily is "1", week to date "2", month to
     * date "3", year to date "4"; any other label leaves dateRangeValue unchanged.
     */
    private void setDateRangeValue() {
        if (dateRange.equals(getString(R.string.daily))) {
            dateRangeValue = "1";
        } else if (dateRange.equals(getString(R.string.week_to_date))) {
            dateRangeValue = "2";
        } else if (dateRange.equals(getString(R.string.month_to_date))) {
            dateRangeValue = "3";
        } else if (dateRange.equals(getString(R.string.year_to_date))) {
            dateRangeValue = "4";
        }
    }

    /**
     * Looks the business up from the stored business preference and returns its currency.
     */
    private String getCurrencyCode(SharedPreferences prefs) {
        String currencyCode = null;
        Business business = AveroApplication.user.getBusinessById(prefs.getString("chooseBusiness" , null));
        currencyCode = business.getCurrency();

        return currencyCode;
    }

    /**
     * Turns a formatted zero into a double hyphen; with a symbol S, both "S0" and "S0%" become
     * "--", while "S0.50" is returned unchanged.
     */
    private String setFieldForZeroCurrency(final String value, final String currencyCode) {
        String zeroCurrencyValue = CurrencyHelper.getCurrencySymbol(currencyCode)+"0";

        if ((value.equals(zeroCurrencyValue)) || (value.equals(CurrencyHelper.getCurrencySymbol(currencyCode)+"0%"))) {
            return getString(R.string.double_hyphen);
        } else {
            return value;
        }
    }

    /**
     * Null or unparsable text counts as 0, so "abc" and null both give 0 and "3.5" gives 3.5; the
     * sales comparator and getView rely on this to avoid exceptions.
     */
    private float tryParseFloat(String value) {
        if (value != null) {
            try {
                return Float.parseFloat(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Converts each selected meal period name into its quoted id from the business; the "All"
     * entry becomes an empty string rather than an id.
     */
    private List<String> prepareMealPeriodNum(SharedPreferences prefs) {
        Business business = AveroApplication.user.getBusinessById(businessId);
        Set<String> result = prefs.getStringSet("chooseMealPeriod", null);
        List<String> mpNums = new ArrayList<String>(result.size());
        Iterator<String> itr = result.iterator();

        while (itr.hasNext()) {
            String mp = itr.next();
            if (!mp.equals(getString(R.string.all))) {
                String id = "'"+business.getMealPeriodIdByName(mp)+"'";
                mpNums.add(id);
            } else {
                mpNums.add("");
            }
        }
        return mpNums;
    }

    /**
     * Same conversion as prepareMealPeriodNum, for revenue center names and their ids.
     */
    private List<String> prepareRevenueCenterNum(SharedPreferences prefs) {
        Business business = AveroApplication.user.getBusinessById(businessId);
        Set<String> result = prefs.getStringSet("chooseRevenueCenter", null);
        List<String> rvcNums = new ArrayList<String>(result.size());
        Iterator<String> itr = result.iterator();

        while (itr.hasNext()) {
            String rvc = itr.next();
            if (!rvc.equals(getString(R.string.all))) {
                String id = "'"+business.getRevenueCenterIdByName(rvc)+"'";
                rvcNums.add(id);
            } else {
                rvcNums.add("");
            }
        }
        return rvcNums;
    }

    /**
     * Null text is shown as a double hyphen.
     */
    private String checkNullValue(String value) {
        if (value != null) {
            return value;
        }
        return getString(R.string.double_hyphen);
    }

    @Override
    public void operationCompleted(String result, boolean isSuccess) {
        // The response can arrive after the fragment has left its activity; getString and view
        // updates need it attached, so the callback returns early.
        if (this.getActivity() == null) {
            return;
        }
        if (this.isAdded()) {
            if (isSuccess) {
                update();
            } else {

                // A failed request shows the no-data panel and hides both the main list and the
                // error panel.
                mainContainer.setVisibility(View.GONE);
                errorContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Renders each row from the fragment's current list and applies the alternating row colors and
     * the sorted-column styling.
     */
    private class ItemSalesPopupAdapter extends ArrayAdapter<ItemSalesPopupItem> {

        private ItemSalesPopupAdapter(Context context, int resource, List<ItemSalesPopupItem> items) {
            super(context, resource, items);
        }

        @Override
        public int getCount() {
            // Counts the fragment's field instead of the list passed to the constructor, so a list
            // swapped in by update() is reflected.
            return itemSalesPopupItemList.size();
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // The holder is created with a fresh row and stored in its tag, so recycled rows skip
            // the findViewById lookups.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_sales_popup_data, null);

                viewHolder = new ViewHolder();
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_items_name_val);
                viewHolder.tvQtySold = (TextView) convertView.findViewById(R.id.tv_items_qty_sold_val);
                viewHolder.tvSales = (TextView) convertView.findViewById(R.id.tv_items_sales_val);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // styling the rows
            setStyleForSortedView(position, convertView, viewHolder);

            viewHolder.tvName.setText(checkNullValue(itemSalesPopupItemList.get(position).getEmployeeName()));
            viewHolder.tvQtySold.setText(checkNullValue(itemSalesPopupItemList.get(position).getQuantity()));
            // Sales text is parsed to a float (0 if missing or bad), converted from the business
            // currency to the display currency, formatted with its symbol, and a zero result
            // becomes "--".
            double converted = CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(itemSalesPopupItemList.get(position).getSales()));
            viewHolder.tvSales.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) converted,2,2), selectedCurrency));

            return convertView;
        }

        /**
         * Even positions get the light background and odd ones the dark, e.g. rows 0 and 2 light,
         * row 1 dark; the sorted column's cell then gets the matching highlight shade.
         */
        private void setStyleForSortedView(int position, View convertView, ViewHolder viewHolder) {
            if (position%2==0) {
                convertView.setBackgroundColor(getResources().getColor(R.color.cellLight));

                setBackgroundColorForSortedView(true, viewHolder);
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.cellDark));

                setBackgroundColorForSortedView(false, viewHolder);
            }
            setTypefaceForSortedColumn(viewHolder);
        }

        /**
         * Only the cell of the sorted column gets the highlight color and the other two are reset
         * to the plain row color; with no sort chosen none of the branches run.
         */
        private void setBackgroundColorForSortedView(boolean isEvenPosition, ViewHolder viewHolder) {
            if (isEvenPosition) {
                if (sortColumnName.equals(getString(R.string.items_sales_popup_header_name))) {
                    viewHolder.tvName.setBackgroundResource(R.color.cellLightHighlight);
                    viewHolder.tvQtySold.setBackgroundResource(R.color.cellLight);
                    viewHolder.tvSales.setBackgroundResource(R.color.cellLight);
                } else if (sortColumnName.equals(getString(R.string.items_sales_popup_header_qty_sold))) {
                    viewHolder.tvName.setBackgroundResource(R.color.cellLight);
                    viewHolder.tvQtySold.setBackgroundResource(R.color.cellLightHighlight);
                    viewHolder.tvSales.setBackgroundResource(R.color.cellLight);
                } else if (sortColumnName.equals(getString(R.string.items_sales_popup_header_sales))) {
                    viewHolder.tvName.setBackgroundResource(R.color.cellLight);
                    viewHolder.tvQtySold.setBackgroundResource(R.color.cellLight);
                    viewHolder.tvSales.setBackgroundResource(R.color.cellLightHighlight);
                }
            } else {
                if (sortColumnName.equals(getString(R.string.items_sales_popup_header_name))) {
                    viewHolder.tvName.setBackgroundResource(R.color.cellDarkHighlight);
                    viewHolder.tvQtySold.setBackgroundResource(R.color.cellDark);
                    viewHolder.tvSales.setBackgroundResource(R.color.cellDark);
                } else if (sortColumnName.equals(getString(R.string.items_sales_popup_header_qty_sold))) {
                    viewHolder.tvName.setBackgroundResource(R.color.cellDark);
                    viewHolder.tvQtySold.setBackgroundResource(R.color.cellDarkHighlight);
                    viewHolder.tvSales.setBackgroundResource(R.color.cellDark);
                } else if (sortColumnName.equals(getString(R.string.items_sales_popup_header_sales))) {
                    viewHolder.tvName.setBackgroundResource(R.color.cellDark);
                    viewHolder.tvQtySold.setBackgroundResource(R.color.cellDark);
                    viewHolder.tvSales.setBackgroundResource(R.color.cellDarkHighlight);
                }
            }
        }

        /**
         * Bolds the sorted column's text and sets the other two back to normal; with no sort
         * chosen the typefaces are left as they are.
         */
        private void setTypefaceForSortedColumn(ViewHolder viewHolder) {
            if (sortColumnName.equals(getString(R.string.items_sales_popup_header_name))) {
                viewHolder.tvName.setTypeface(null, Typeface.BOLD);
                viewHolder.tvQtySold.setTypeface(null, Typeface.NORMAL);
                viewHolder.tvSales.setTypeface(null, Typeface.NORMAL);
            } else if (sortColumnName.equals(getString(R.string.items_sales_popup_header_qty_sold))) {
                viewHolder.tvName.setTypeface(null, Typeface.NORMAL);
                viewHolder.tvQtySold.setTypeface(null, Typeface.BOLD);
                viewHolder.tvSales.setTypeface(null, Typeface.NORMAL);
            } else if (sortColumnName.equals(getString(R.string.items_sales_popup_header_sales))) {
                viewHolder.tvName.setTypeface(null, Typeface.NORMAL);
                viewHolder.tvQtySold.setTypeface(null, Typeface.NORMAL);
                viewHolder.tvSales.setTypeface(null, Typeface.BOLD);
            }
        }

        class ViewHolder {

            TextView tvName;
            TextView tvQtySold;
            TextView tvSales;
        }
    }

    /**
     * Compares employee names as strings in the current sortingType direction; a null name always
     * sorts before a non-null one, in either direction.
     */
    private Comparator<ItemSalesPopupItem> nameComparator = new Comparator<ItemSalesPopupItem>() {
        @Override
        public int compare(ItemSalesPopupItem item1, ItemSalesPopupItem item2) {
            if (item1.getEmployeeName() != null && item2.getEmployeeName() != null) {
                if (sortingType.equals("sort_desc")) {
                    return -item1.getEmployeeName().compareTo(item2.getEmployeeName());
                } else {
                    return item1.getEmployeeName().compareTo(item2.getEmployeeName());
                }
            } else if (item1.getEmployeeName() == null && item2.getEmployeeName() != null) {
                return -1;
            } else if (item1.getEmployeeName() != null && item2.getEmployeeName() == null) {
                return 1;
            }
            else {
                return 0;
            }
        }
    };

    /**
     * Quantities are compared as integers, so "10" sorts after "9"; non-null quantities must be
     * integer strings, since Integer.parseInt throws otherwise. Null quantities always come first.
     */
    private Comparator<ItemSalesPopupItem> quantitySoldComparator = new Comparator<ItemSalesPopupItem>() {
        @Override
        public int compare(ItemSalesPopupItem item1, ItemSalesPopupItem item2) {
            if (item1.getQuantity() != null && item2.getQuantity() != null) {
                Integer firstVal = Integer.parseInt(item1.getQuantity());
                Integer secondVal = Integer.parseInt(item2.getQuantity());
                if (sortingType.equals("sort_desc")) {
                    return -firstVal.compareTo(secondVal);
                } else {
                    return firstVal.compareTo(secondVal);
                }
            } else if (item1.getQuantity() == null && item2.getQuantity() != null) {
                return -1;
            } else if (item1.getQuantity() != null && item2.getQuantity() == null) {
                return 1;
            }
            else {
                return 0;
            }
        }
    };

    /**
     * Sales are compared as floats through tryParseFloat, so an unparsable value such as "abc"
     * ranks as 0 against "12.5". Null sales always come first.
     */
    private Comparator<ItemSalesPopupItem> salesComparator = new Comparator<ItemSalesPopupItem>() {
        @Override
        public int compare(ItemSalesPopupItem item1, ItemSalesPopupItem item2) {
            if (item1.getSales() != null && item2.getSales() != null) {
                Float firstVal = tryParseFloat(item1.getSales());
                Float secondVal = tryParseFloat(item2.getSales());
                if (sortingType.equals("sort_desc")) {
                    return -firstVal.compareTo(secondVal);
                } else {
                    return firstVal.compareTo(secondVal);
                }
            } else if (item1.getSales() == null && item2.getSales() != null) {
                return -1;
            } else if (item1.getSales() != null && item2.getSales() == null) {
                return 1;
            }
            else {
                return 0;
            }
        }
    };


    @Override
    public void onClick(View v) {
        
        // Each header sorts the shared list in place with its comparator, highlights itself in the
        // header row and redraws the list; setSortingParams must run first so the comparator sees
        // the new direction.
        switch (v.getId()) {
            
            case R.id.tv_items_name:
                setSortingParams(getString(R.string.items_sales_popup_header_name));
                Collections.sort(itemSalesPopupItemList, nameComparator);
                setBackgroundColorForSortedHeaderView(R.id.tv_items_name);
                popupItemArrayAdapter.notifyDataSetChanged();
                break;
                
            case R.id.tv_items_qty_sold:
                setSortingParams(getString(R.string.items_sales_popup_header_qty_sold));
                Collections.sort(itemSalesPopupItemList, quantitySoldComparator);
                setBackgroundColorForSortedHeaderView(R.id.tv_items_qty_sold);
                popupItemArrayAdapter.notifyDataSetChanged();
                break;
                
            case R.id.tv_items_sales:
                setSortingParams(getString(R.string.items_sales_popup_header_sales));
                Collections.sort(itemSalesPopupItemList, salesComparator);
                setBackgroundColorForSortedHeaderView(R.id.tv_items_sales);
                popupItemArrayAdapter.notifyDataSetChanged();
                break;
                
            default:
                break;
        }
    }
    
    /**
     * The direction toggles on every click, whichever column is clicked: the first click sorts
     * ascending, a second click on any header sorts descending, a third ascending again.
     */
    private void setSortingParams(String sortColumnName) {
        this.sortColumnName = sortColumnName;
        if (sortingType.equals("sort_asc")) {
            sortingType = "sort_desc";
        } else {
            sortingType = "sort_asc";
        }
    }

    /**
     * Highlights the clicked header child and resets the other children to the plain header color,
     * leaving the v_empty spacer untouched.
     */
    private void setBackgroundColorForSortedHeaderView(final int selectedViewId) {
        for (int i=0; i < headerContainer.getChildCount(); i++) {
            View view = headerContainer.getChildAt(i);
            if (view.getId() == selectedViewId) {
                view.setBackgroundColor(getResources().getColor(R.color.cellHeaderHighlight));
            } else {
                if (view.getId() != R.id.v_empty) {
                    view.setBackgroundColor(getResources().getColor(R.color.cellHeader));
                }
            }
        }
    }
}
