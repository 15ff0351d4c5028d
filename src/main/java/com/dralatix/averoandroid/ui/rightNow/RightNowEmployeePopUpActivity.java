/*
 * Shows a per-employee breakdown of one item, one item category or all items, fetched from the
 * server for the chosen business. onCreate looks up the views, reads the intent filters and
 * preferences, then starts the request; the client reports back through operationCompleted.
 * operationCompleted groups the returned rows by employee into DataHolder objects, keeping only
 * the chosen revenue centers, and draws them as two side-by-side column lists whose vertical
 * scrolling is kept in step. Tapping a header flips a single ascending/descending flag, sorts the
 * aggregated set with the matching comparator and redraws every row. The summary strip combines
 * totals gathered during aggregation with check and cover counts held statically by
 * RightNowEmployeeFragment.
 */
package com.dralatix.averoandroid.ui.rightNow;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.RightNowEmpData;
import com.dralatix.averoandroid.models.RightNowPopUpEmployeeItem;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.RightNowEmployeePopUpClient;
import com.dralatix.averoandroid.tools.AppUtilities;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.NotificationActivity;
import com.dralatix.averoandroid.ui.service.ServiceObservableScrollView;
import com.dralatix.averoandroid.ui.service.ServiceScrollViewListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Activity that listens for clicks on every sortable header cell, and is also the NetworkCallback
 * the popup client notifies when its request ends.
 */
public class RightNowEmployeePopUpActivity extends Activity implements View.OnClickListener, NetworkCallback {

    // Fixed List View
    private TextView tvEmployeeName;

    // Scrollable List View
    private TextView tvSales;
    private TextView tvCovers;
    private TextView tvChecks;
    private TextView tvQty;
    /**
     * Header label of the column sorted last; setSortingParams writes it on every header tap.
     */
    private String sortColumnName;
    /**
     * After the first header tap this is either "sort_asc" or "sort_desc"; every comparator below
     * reads it, and one flag serves all columns.
     */
    private String sortingType;
    /**
     * selectedCurrency is the preference value, with "None" replaced by "USD". Every money figure
     * is converted from USD into it before display. currencyCode is the currency of the chosen
     * business.
     */
    private String selectedCurrency, currencyCode;
    private String actualCurrency;
    private TextView tvItemPrice;
    private TextView tvNoDataMessage;
    /**
     * Revenue centers chosen in preferences; a set that contains "All" lets every row through
     * aggregation.
     */
    private HashSet<String> revenueCenter;
    /**
     * Preference compared against the R.string.net text to choose between net and gross sales.
     */
    private String grossOrNet;
    private String bussinessId;

    /**
     * Raw rows from the last successful response; aggregation walks this field directly.
     */
    private List<RightNowPopUpEmployeeItem> rightNowPopUpEmployeeItemList = new ArrayList<RightNowPopUpEmployeeItem>();

    private ProgressBar progressBar;
    private LinearLayout fixedListView, fixedListViewTop;
    private LinearLayout scrollableListView, scrollableListViewTop;
    private LinearLayout errorContainer;
    private LinearLayout mainContainer;
    private TextView tvHeader;
    private TextView totalCoversHeader;
    private TextView totalCheckHeader;
    private TextView totalQtyHeader;
    private TextView totalSalesHeader;
    private ServiceObservableScrollView verticalScrollView1;
    private ServiceObservableScrollView verticalScrollView2;
    /**
     * Filters from the launching intent. A non-null itemId takes precedence over minCatId in both
     * the request parameters and the title.
     */
    private String minCatId, itemId, minCatDesc, itemDesc;
    private Button btnReTry;
    private TextView counter;
    private RelativeLayout badgeLayout;

    /**
     * Orders by employee name in the current direction. A null name sorts before a non-null one in
     * either direction, and two nulls compare equal.
     */
    public final Comparator<DataHolder> employeeNameComparator = new Comparator<DataHolder>() {
        public int compare(DataHolder dataHolder1, DataHolder dataHolder2) {
            if (dataHolder1.empName != null && dataHolder2.empName != null) {
                if (sortingType.equals("sort_desc")) {
                    return (-dataHolder1.empName.compareTo(dataHolder2.empName));
                } else {
                    return (dataHolder1.empName.compareTo(dataHolder2.empName));
                }
            } else if (dataHolder1.empName == null && dataHolder2.empName != null) {
                return -1;
            } else if (dataHolder1.empName != null && dataHolder2.empName == null) {
                return 1;
            } else {
                return 0;
            }
        }
    };
    /**
     * Per-employee holders rebuilt on each response. Header taps copy this set into dataList
     * before sorting, so every sort starts from the set's own iteration order.
     */
    private HashSet<DataHolder> dataSet = new HashSet<DataHolder>();
    private List<DataHolder> dataList = new ArrayList<DataHolder>();

    /**
     * Summary totals filled during aggregation and shown by setTvHeader. All are 0 until the first
     * response arrives, and isDataPresent reads them to decide whether the list is shown.
     */
    private float totalEmployeeQty, totalEmployeeSales, totalEmployeeChecks, totalEmployeeCovers;

    /**
     * The numeric comparators share one shape: under "sort_desc" the larger value comes first,
     * otherwise the smaller one, and equal values give 0. For example, quantities 5 and 3 under
     * "sort_desc" give -1, so 5 is listed first.
     */
    public final Comparator<DataHolder> qtyComparator = new Comparator<DataHolder>() {
        public int compare(DataHolder dataHolder1, DataHolder dataHolder2) {
            if (sortingType.equals("sort_desc")) {
                if (dataHolder1.totalQty < dataHolder2.totalQty) {
                    return 1;
                } else if (dataHolder1.totalQty > dataHolder2.totalQty) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                if (dataHolder1.totalQty > dataHolder2.totalQty) {
                    return 1;
                } else if (dataHolder1.totalQty < dataHolder2.totalQty) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    };
    /**
     * Orders by the checks percentage, in the same way as qtyComparator.
     */
    public final Comparator<DataHolder> checkComparator = new Comparator<DataHolder>() {
        public int compare(DataHolder dataHolder1, DataHolder dataHolder2) {
            if (sortingType.equals("sort_desc")) {
                if (dataHolder1.checks < dataHolder2.checks) {
                    return 1;
                } else if (dataHolder1.checks > dataHolder2.checks) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                if (dataHolder1.checks > dataHolder2.checks) {
                    return 1;
                } else if (dataHolder1.checks < dataHolder2.checks) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    };

    /**
     * Orders by the covers percentage, in the same way as qtyComparator.
     */
    public final Comparator<DataHolder> coversComparator = new Comparator<DataHolder>() {
        public int compare(DataHolder dataHolder1, DataHolder dataHolder2) {
            if (sortingType.equals("sort_desc")) {
                if (dataHolder1.covers < dataHolder2.covers) {
                    return 1;
                } else if (dataHolder1.covers > dataHolder2.covers) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                if (dataHolder1.covers > dataHolder2.covers) {
                    return 1;
                } else if (dataHolder1.covers < dataHolder2.covers) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    };
    /**
     * Orders by the stored per-unit price field, not by the value setListView computes for
     * display.
     */
    public final Comparator<DataHolder> itemPriceComparator = new Comparator<DataHolder>() {
        public int compare(DataHolder dataHolder1, DataHolder dataHolder2) {
            if (sortingType.equals("sort_desc")) {
                if (dataHolder1.totalItemPrice < dataHolder2.totalItemPrice) {
                    return 1;
                } else if (dataHolder1.totalItemPrice > dataHolder2.totalItemPrice) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                if (dataHolder1.totalItemPrice > dataHolder2.totalItemPrice) {
                    return 1;
                } else if (dataHolder1.totalItemPrice < dataHolder2.totalItemPrice) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    };
    /**
     * Orders by summed sales in USD, before any currency conversion.
     */
    public final Comparator<DataHolder> salesComparator = new Comparator<DataHolder>() {
        public int compare(DataHolder dataHolder1, DataHolder dataHolder2) {
            if (sortingType.equals("sort_desc")) {
                if (dataHolder1.totalSales < dataHolder2.totalSales) {
                    return 1;
                } else if (dataHolder1.totalSales > dataHolder2.totalSales) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                if (dataHolder1.totalSales > dataHolder2.totalSales) {
                    return 1;
                } else if (dataHolder1.totalSales < dataHolder2.totalSales) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.right_now_employee_popup);
        // The order matters. initUI fetches the views handed to the client and sets the currency.
        // initFilters reads the intent values the request parameters depend on. Only then is the
        // request started. setTitle and setTvHeader run before any data arrives, so the strip
        // first shows zero totals, for example "0.0%" for checks and covers.
        initUI();
        initFilters();
        callRightNowPopupApi();
        setTitle();
        setTvHeader();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    private void callRightNowPopupApi() {
        // Passes the error container, main container and progress bar along with the query map,
        // plus this activity as the callback. The outcome arrives in operationCompleted. The retry
        // button calls this same method.
        RightNowEmployeePopUpClient.RightNowEmployeePopUp(this, errorContainer, mainContainer, progressBar, prepareRightNowEmployeePopUpClientParams(), this);
    }

    private Map<String, String> prepareRightNowEmployeePopUpClientParams() {

        // The business id is read again on each call, so a retry sends the current preference.
        bussinessId = PreferenceManager.getDefaultSharedPreferences(RightNowEmployeePopUpActivity.this).getString("chooseBusiness",
                null);

        Map<String, String> queryParams = new HashMap<String, String>();

        // The condition reduces to itemId != null, so an item filter always wins. For example,
        // minCatId "12" with itemId null sends businessId and minCatId, and with both null only
        // businessId is sent.
        if ((minCatId != null && itemId != null) || (minCatId == null && itemId != null)) {
            queryParams.put("businessId", bussinessId);
            queryParams.put("itemId", itemId);
        } else if (minCatId != null) {
            queryParams.put("businessId", bussinessId);
            queryParams.put("minCatId", minCatId + "");
        } else {
            queryParams.put("businessId", bussinessId);
        }

        return queryParams;
    }

    private void initFilters() {
        // getExtras returns null when the intent carries no extras, so the launching intent must
        // supply them. The item id arrives under the key "itemNo".
        Bundle extras = getIntent().getExtras();
        minCatId = extras.getString("minCatId");
        itemId = extras.getString("itemNo");
        minCatDesc = extras.getString("minCatDesc");
        itemDesc = extras.getString("itemDesc");
    }

    private void initUI() {
        // Looks up every view used later; it must run before any method that touches these fields.
        progressBar = (ProgressBar) findViewById(R.id.pb_checksearch);
        tvHeader = (TextView) findViewById(R.id.tv_header);
        totalCoversHeader = (TextView) findViewById(R.id.tv_header_info_total_cov);
        totalCheckHeader = (TextView) findViewById(R.id.tv_header_info_total_check);
        totalQtyHeader = (TextView) findViewById(R.id.tv_header_info_total_qty);
        totalSalesHeader = (TextView) findViewById(R.id.tv_header_info_total_sales);
        errorContainer = (LinearLayout) findViewById(R.id.ll_todayscheck_error_container);
        mainContainer = (LinearLayout) findViewById(R.id.ll_right_now_popup_main_container);
        btnReTry = (Button) findViewById(R.id.btn_retry);

        // Right Now List View
        fixedListView = (LinearLayout) findViewById(R.id.ll_fixed_list);
        scrollableListView = (LinearLayout) findViewById(R.id.ll_scrollable_list);
        verticalScrollView1 = (ServiceObservableScrollView) findViewById(R.id.sv_observable_scroll_view_fixed);
        verticalScrollView2 = (ServiceObservableScrollView) findViewById(R.id.sv_observable_scroll_view_scrollable);

        // Right Now List View Header
        fixedListViewTop = (LinearLayout) findViewById(R.id.ll_fixed_top);
        scrollableListViewTop = (LinearLayout) findViewById(R.id.ll_scrollable_top);

        tvNoDataMessage = (TextView) findViewById(R.id.tv_no_data);

        // Keep the fixed and scrollable columns scrolled together
        verticalScrollView1.setServiceScrollViewListener(new ServiceScrollViewListener() {
            @Override
            public void onScrollChanged(ServiceObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // scrollTo makes the other view report a scroll too, which scrolls this view to
                // the same offsets. Android's scrollTo does nothing when the offsets already
                // match, so the mirroring stops after one round.
                verticalScrollView2.scrollTo(x, y);
            }
        });

        verticalScrollView2.setServiceScrollViewListener(new ServiceScrollViewListener() {
            @Override
            public void onScrollChanged(ServiceObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                verticalScrollView1.scrollTo(x, y);
            }
        });

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RightNowEmployeePopUpActivity.this);
        // A missing preference leaves this null, and aggregation later calls contains on it.
        revenueCenter = (HashSet<String>) preferences.getStringSet("chooseRevenueCenter", null);
        grossOrNet = preferences.getString("chooseGrossOrNet", null);
        bussinessId = preferences.getString("chooseBusiness", null);
        selectedCurrency = preferences.getString("chooseCurrency", null);
        // Resolves the currency of the business saved under the same "chooseBusiness" key.
        currencyCode = getCurrencyCode(preferences);

        // selectedCurrency must be stored, otherwise equals fails on null here. "None" falls back
        // to USD, so every conversion has a target currency.
        if (selectedCurrency.equals("None")) {
            selectedCurrency = "USD";
            actualCurrency = selectedCurrency;
        } else {
            actualCurrency = selectedCurrency;
        }

        // Empty, so the first setSortingParams call chooses "sort_asc".
        sortingType = "";

        btnReTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the request again, with parameters rebuilt from the current filters.
                callRightNowPopupApi();
            }
        });
    }

    private String getCurrencyCode(SharedPreferences preferences) {
        String localbusinessId = preferences.getString("chooseBusiness", null);
        // Looks the business up through the user object held by AveroApplication and returns its
        // currency.
        return AveroApplication.user.getBusinessById(localbusinessId).getCurrency();
    }

    /**
     * Shows the no-data message when all totals are zero or less
     */
    private void isDataPresent() {
        // A single positive total keeps the list visible. For example, quantity 0 with sales 12.5
        // still shows the rows; only when all four are zero or below is the no-data message shown
        // instead.
        if (totalEmployeeChecks <= 0 && totalEmployeeQty <= 0 && totalEmployeeCovers <= 0 && totalEmployeeSales <= 0) {
            tvNoDataMessage.setVisibility(View.VISIBLE);
            mainContainer.setVisibility(View.GONE);
        } else {
            tvNoDataMessage.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates Header Row according to latest List
     */
    void updateFixedListViewTop() {
        // Cleared first so that repeated responses don't stack header rows. tvEmployeeName is
        // replaced by the newly inflated cell each time, and the colour helpers later find this
        // row by R.id.ll_fixed_item_title.
        fixedListViewTop.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(RightNowEmployeePopUpActivity.this);

        // Adds the Header Row.
        View v1 = inflater.inflate(R.layout.right_now_employee_popup_fixed_item_title, null);

        tvEmployeeName = (TextView) v1.findViewById(R.id.tv_employee);
        tvEmployeeName.setOnClickListener(this);
        tvEmployeeName.setTypeface(null, Typeface.BOLD);

        fixedListViewTop.addView(v1);

    }

    /**
     * Updates the header row of the scrollable columns
     */
    void updateScrollableListViewTop() {
        // Rebuilt on each response in the same way as the fixed header, and found later by
        // R.id.ll_scrollable_item_title.
        scrollableListViewTop.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(RightNowEmployeePopUpActivity.this);

        View v2 = inflater.inflate(R.layout.right_now_employee_scrollable_item_title, null);

        // Each title cell gets this activity as its listener, and onClick tells the cells apart by
        // view id.
        tvSales = (TextView) v2.findViewById(R.id.tv_sales);
        tvCovers = (TextView) v2.findViewById(R.id.tv_cov);
        tvChecks = (TextView) v2.findViewById(R.id.tv_chk);
        tvQty = (TextView) v2.findViewById(R.id.tv_qty);
        tvItemPrice = (TextView) v2.findViewById(R.id.tv_itemprice);

        tvSales.setOnClickListener(this);
        tvCovers.setOnClickListener(this);
        tvChecks.setOnClickListener(this);
        tvQty.setOnClickListener(this);
        tvItemPrice.setOnClickListener(this);

        tvSales.setTypeface(null, Typeface.BOLD);
        tvCovers.setTypeface(null, Typeface.BOLD);
        tvChecks.setTypeface(null, Typeface.BOLD);
        tvQty.setTypeface(null, Typeface.BOLD);
        tvItemPrice.setTypeface(null, Typeface.BOLD);

        scrollableListViewTop.addView(v2);

    }

    //Code for Action Bar SetUp

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notification_menu, menu);

        Log.d("Menu", "" + PreferenceHelper.getInstance().getNotifCount());

        // The notification entry uses a custom action view, so its click listener is attached to
        // that view itself.
        menu.findItem(R.id.notification).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a marker for the notification screen before launching it.
                PreferenceHelper.getInstance().setOnBackPressedNotification("2");
                Intent notification = new Intent(RightNowEmployeePopUpActivity.this, NotificationActivity.class);
                // Starts the notification screen in a new task.
                notification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(notification);
            }
        });

        badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
        counter = (TextView) badgeLayout.findViewById(R.id.counter);

        // parseInt throws if the stored count is not an integer string. At 0 or below, the counter
        // keeps the visibility set in its layout.
        if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the entry follows the current access flag.
        if (PreferenceHelper.getInstance().getNotifAccess()) {
            menu.findItem(R.id.notification).setVisible(true);
        } else {
            menu.findItem(R.id.notification).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate behaves like Back.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    //Code for ActionBar SetUp end

    private void setTitle() {
        String title = "";
        // Uses the same priority as the request parameters. For example, itemDesc "Burger" gives
        // "Burger " plus the title string; a category gives "All " plus minCatDesc; otherwise the
        // all-items string is used. Each form ends with a newline.
        if ((minCatId != null && itemId != null) || (minCatId == null && itemId != null)) {
            title = itemDesc + " " + getString(R.string.right_now_employee_popup_title) + "\n";
        } else if (minCatId != null) {
            title = "All " + minCatDesc + " " + getString(R.string.right_now_employee_popup_title) + "\n";
        } else {
            title = getString(R.string.all_item) + " " + getString(R.string.right_now_employee_popup_title) + "\n";
        }
        tvHeader.setText(title);
    }

    private void setTvHeader() {
        // The quantity is cut to an int, so 12.0 prints as 12. Sales are converted from USD and
        // formatted with two decimals.
        totalQtyHeader.setText(getString(R.string.qty) + ": " + (int) totalEmployeeQty);
        totalSalesHeader.setText(getString(R.string.sales) + ": " + CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency,
                (float) CurrencyHelper.convertCurrencyValue("USD", selectedCurrency, totalEmployeeSales), 2, 2));
        // With no quantity, the raw check and cover totals are printed as floats. Otherwise each
        // percentage is total quantity over all open plus closed checks, or covers, from
        // RightNowEmployeeFragment. For example, quantity 30 over 8 open and 4 closed checks gives
        // 30 / 12 * 100 = 250.00%.
        if (totalEmployeeQty == 0) {
            totalCheckHeader.setText(getString(R.string.right_now_scrollable_list_header_chk) + ": "
                    + totalEmployeeChecks + "%");
            totalCoversHeader.setText(getString(R.string.right_now_scrollable_list_header_cov) + ": "
                    + totalEmployeeCovers + "%");
        } else {
            if (RightNowEmployeeFragment.totalOpenChecks + RightNowEmployeeFragment.totalClosedChecks != 0) {
                // The float quotient is rounded half-up to two decimals before printing.
                BigDecimal bd1 = new BigDecimal(totalEmployeeQty / (RightNowEmployeeFragment.totalOpenChecks + RightNowEmployeeFragment.totalClosedChecks)
                        * 100).setScale(2, BigDecimal.ROUND_HALF_UP);
                totalCheckHeader.setText(getString(R.string.right_now_scrollable_list_header_chk) + ": "
                        + bd1 + "%");
            } else {
                // A zero denominator prints the infinity sign instead of dividing.
                totalCheckHeader.setText(getString(R.string.right_now_scrollable_list_header_chk) + ": " + "\u221E%"); // infinity
            }

            // Same calculation for covers: 30 units over 20 covers gives 150.00%.
            if (RightNowEmployeeFragment.totalOpenCovers + RightNowEmployeeFragment.totalClosedCovers != 0) {
                BigDecimal bd2 = new BigDecimal(totalEmployeeQty / (RightNowEmployeeFragment.totalOpenCovers + RightNowEmployeeFragment.totalClosedCovers)
                        * 100).setScale(2, BigDecimal.ROUND_HALF_UP);
                totalCoversHeader.setText(getString(R.string.right_now_scrollable_list_header_cov) + ": "
                        + bd2 + "%");
            } else {
                totalCoversHeader.setText(getString(R.string.right_now_scrollable_list_header_cov) + ": " + "\u221E%"); // infinity
            }
        }
    }

    /**
     * Displays all fields according to header selection
     *
     * @param dataHolderList list of DataHolder
     */

    public void setListView(List<DataHolder> dataHolderList) {
        // Rebuilds both column lists from scratch, adding one fixed row and one scrollable row per
        // holder at the same index, so the two lists stay aligned row for row.
        LayoutInflater inflater = getLayoutInflater();
        View fixedItem = null;
        View scrollableItem = null;
        fixedListView.removeAllViews();
        scrollableListView.removeAllViews();

        ViewHolder1 viewHolder1;
        ViewHolder2 viewHolder2;

        List<TextView> listFixedColumns = new ArrayList<TextView>();
        List<TextView> listScrollableRows = new ArrayList<TextView>();

        int i = 0;
        for (DataHolder dataHolder : dataHolderList) {
            fixedItem = inflater.inflate(R.layout.right_now_employee_popup_fixed_item, null);
            scrollableItem = inflater.inflate(R.layout.right_now_employee_popup_scrollable_item, null);

            LinearLayout fixedContainer = (LinearLayout) fixedItem.findViewById(R.id.ll_right_now_fixed_item_container);
            LinearLayout scrollableContainer = (LinearLayout) scrollableItem.findViewById(R.id.ll_right_now_scrollable_item_container);
            // Even rows get the light colour and odd rows the dark one, applied to both halves of
            // the row.
            if (i % 2 == 0) {
                fixedContainer.setBackgroundColor(getResources().getColor(R.color.cellLight));
                scrollableContainer.setBackgroundColor(getResources().getColor(R.color.cellLight));
            } else {
                fixedContainer.setBackgroundColor(getResources().getColor(R.color.cellDark));
                scrollableContainer.setBackgroundColor(getResources().getColor(R.color.cellDark));
            }

            viewHolder1 = new ViewHolder1();
            viewHolder1.employee = (TextView) fixedItem.findViewById(R.id.tv_employee_val);

            // A null name shows the double-hyphen string.
            viewHolder1.employee.setText(checkNullValue(dataHolder.empName));

            setTagOnViewHolder1(viewHolder1, i);

            viewHolder2 = new ViewHolder2();
            viewHolder2.sales = (TextView) scrollableItem.findViewById(R.id.tv_sales_val);
            viewHolder2.covers = (TextView) scrollableItem.findViewById(R.id.tv_cov_val);
            viewHolder2.qty = (TextView) scrollableItem.findViewById(R.id.tv_qty_val);
            viewHolder2.checks = (TextView) scrollableItem.findViewById(R.id.tv_check_val);
            viewHolder2.item_price = (TextView) scrollableItem.findViewById(R.id.tv_itemprice_val);

            // totalQty is an int, so it prints without decimals.
            viewHolder2.qty.setText(checkNullValue(dataHolder.totalQty + ""));
            // Sales are stored in USD and converted into the selected currency for display.
            viewHolder2.sales.setText(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) CurrencyHelper.convertCurrencyValue("USD", selectedCurrency, dataHolder.totalSales), 2, 2));

            // An int divides into a float here: 45.0 over 3 gives 15.0. A zero quantity gives
            // Infinity, or NaN when sales are also 0, and both show as "--".
            double itemPrice = dataHolder.totalSales / dataHolder.totalQty;

            if (Double.isNaN(itemPrice) || Double.isInfinite(itemPrice)) {
                viewHolder2.item_price.setText("--");
            } else {
                viewHolder2.item_price.setText(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) CurrencyHelper.convertCurrencyValue("USD", selectedCurrency, itemPrice), 2, 2));
            }

            // A zero check percentage shows "--" for checks and still prints covers, unless they are
            // 0 too; a zero cover percentage does the reverse. Invalid percentages were already
            // reset to 0, so "--" also stands for a zero denominator.
            if (dataHolder.checks == 0) {
                BigDecimal bdEmployeeItem = new BigDecimal(dataHolder.covers).setScale(2, BigDecimal.ROUND_HALF_UP);
                viewHolder2.covers.setText(dataHolder.covers == 0 ? "--" : bdEmployeeItem + "%");
                viewHolder2.checks.setText("--");
            } else if (dataHolder.covers == 0) {
                viewHolder2.covers.setText("--");
                BigDecimal bdEmployeeItem = new BigDecimal(dataHolder.checks).setScale(2, BigDecimal.ROUND_HALF_UP);
                viewHolder2.checks.setText(bdEmployeeItem + "%");
            } else {
                BigDecimal bdEmployeeItem = new BigDecimal(dataHolder.checks).setScale(2, BigDecimal.ROUND_HALF_UP);
                viewHolder2.checks.setText(bdEmployeeItem + "%");
                bdEmployeeItem = new BigDecimal(dataHolder.covers).setScale(2, BigDecimal.ROUND_HALF_UP);
                viewHolder2.covers.setText(bdEmployeeItem + "%");
            }

            // Each cell is tagged with its row index, matching the fixed cell at the same
            // position.
            setTagOnViewHolder2(viewHolder2, i);

            fixedListView.addView(fixedItem);
            scrollableListView.addView(scrollableItem);
            i++;
        }

        // Header totals and the empty-state check are refreshed after every redraw, including
        // redraws after a sort.
        setTvHeader();
        isDataPresent();
    }

    /**
     * Per-employee aggregate. Name and id come from the first matching row, open and closed check
     * and cover counts come from the shared employee list, and quantity and sales are summed over
     * that employee's rows.
     */
    public class DataHolder implements Cloneable {
        String empName;

        String empId;

        /**
         * checks and covers hold percentages (quantity over counts times 100), not counts;
         * totalItemPrice is sales per unit.
         */
        float totalSales = 0, totalItemPrice = 0, checks = 0, covers = 0, totalClosedChecks = 0,
                totalOpenChecks = 0, totalClosedCovers = 0, totalOpenCovers = 0;

        /**
         * Filled from parsed floats; each compound += narrows the float sum back to an int, so 2
         * plus 1.5 stores 3.
         */
        int totalQty = 0;

        @Override
        public String toString() {
            return "DataHolder{" +
                    "totalOpenCovers=" + totalOpenCovers +
                    ", totalClosedCovers=" + totalClosedCovers +
                    ", totalOpenChecks=" + totalOpenChecks +
                    ", totalClosedChecks=" + totalClosedChecks +
                    ", covers=" + covers +
                    ", checks=" + checks +
                    ", totalItemPrice=" + totalItemPrice +
                    ", empName='" + empName + '\'' +
                    ", empId='" + empId + '\'' +
                    ", totalSales=" + totalSales +
                    ", totalQty=" + totalQty +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            // Compares every field, so two holders for the same employee with identical figures
            // are equal.
            if (this == o) return true;
            if (o == null) return false;

            DataHolder that = (DataHolder) o;

            if (Float.compare(that.checks, checks) != 0) return false;
            if (Float.compare(that.covers, covers) != 0) return false;
            if (Float.compare(that.totalClosedChecks, totalClosedChecks) != 0) return false;
            if (Float.compare(that.totalClosedCovers, totalClosedCovers) != 0) return false;
            if (Float.compare(that.totalItemPrice, totalItemPrice) != 0) return false;
            if (Float.compare(that.totalOpenChecks, totalOpenChecks) != 0) return false;
            if (Float.compare(that.totalOpenCovers, totalOpenCovers) != 0) return false;
            if (totalQty != that.totalQty) return false;
            if (Float.compare(that.totalSales, totalSales) != 0) return false;
            if (empId != null ? !empId.equals(that.empId) : that.empId != null) return false;
            if (empName != null ? !empName.equals(that.empName) : that.empName != null)
                return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Mixes the same fields as equals using the usual factor of 31; a zero float
            // contributes 0.
            int result = (totalOpenCovers != +0.0f ? Float.floatToIntBits(totalOpenCovers) : 0);
            result = 31 * result + (totalClosedCovers != +0.0f ? Float.floatToIntBits(totalClosedCovers) : 0);
            result = 31 * result + (totalOpenChecks != +0.0f ? Float.floatToIntBits(totalOpenChecks) : 0);
            result = 31 * result + (totalClosedChecks != +0.0f ? Float.floatToIntBits(totalClosedChecks) : 0);
            result = 31 * result + (covers != +0.0f ? Float.floatToIntBits(covers) : 0);
            result = 31 * result + (checks != +0.0f ? Float.floatToIntBits(checks) : 0);
            result = 31 * result + (totalItemPrice != +0.0f ? Float.floatToIntBits(totalItemPrice) : 0);
            result = 31 * result + (empName != null ? empName.hashCode() : 0);
            result = 31 * result + (empId != null ? empId.hashCode() : 0);
            result = 31 * result + (totalSales != +0.0f ? Float.floatToIntBits(totalSales) : 0);
            result = 31 * result + totalQty;
            return result;
        }

        @Override
        public DataHolder clone() {
            // Shallow copy made by Object.clone, so the String fields are shared; Strings are
            // immutable, so this has no effect on either copy.
            try {
                return (DataHolder) super.clone();
            } catch (CloneNotSupportedException e) {
                // Not reached, because the class implements Cloneable.
                throw new RuntimeException();
            }
        }
    }

    /**
     * Holds the name cell of one fixed row.
     */
    public class ViewHolder1 {
        TextView employee;
    }

    /**
     * Holds the five value cells of one scrollable row.
     */
    public class ViewHolder2 {
        TextView sales;
        TextView covers;
        TextView qty;
        TextView checks;
        TextView item_price;
    }

    /**
     * Returns the double-hyphen string when the value is exactly the currency symbol followed by
     * "0" or "0%". Any other text, such as the symbol followed by "0.00", is returned unchanged.
     */
    private String setFieldForZeroCurrency(String value, String currencyCodeId) {
        String defaultFieldValue = getString(R.string.double_hyphen);
        if (value.equals(CurrencyHelper.getCurrencySymbol(currencyCodeId) + "0")
                || value.equals(CurrencyHelper.getCurrencySymbol(currencyCodeId) + "0%")) {
            value = defaultFieldValue;
        }
        return value;
    }


    private String checkNullValue(String value) {
        // Substitutes the double-hyphen string for null, so empty cells read the same as the other
        // placeholder cells.
        return value == null ? getString(R.string.double_hyphen) : value;
    }

    private void setTagOnViewHolder1(ViewHolder1 view1, int position) {
        // Stores the row index on the cell.
        view1.employee.setTag(position);
    }

    /**
     * Stores the same row index on every value cell of the row.
     */
    private void setTagOnViewHolder2(ViewHolder2 view2, int position) {
        view2.sales.setTag(position);
        view2.covers.setTag(position);
        view2.checks.setTag(position);
        view2.qty.setTag(position);
        view2.item_price.setTag(position);
    }

    /**
     * Shows only the progress bar.
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.GONE);
    }

    /**
     * Hides progress and error and shows the main list.
     */
    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void operationCompleted(String className, boolean status) {
        // Acts only on results tagged with this class's name, so callbacks for other requests
        // change nothing.
        if (className.equals(RightNowEmployeePopUpActivity.class.getName()) && status) {
            // Rows are read from AveroApplication.rightNowEmployeePopUp. The headers are inflated
            // again before the rows are drawn, because the sort and colour handlers look inside
            // them.
            rightNowPopUpEmployeeItemList = AveroApplication.rightNowEmployeePopUp.getRightNowPopUpEmployeeItems();
            updateFixedListViewTop();
            updateScrollableListViewTop();
            setTitle();
            HashSet<DataHolder> calculatedSet = calclulateRightNowEmployee(rightNowPopUpEmployeeItemList);
            // dataList takes the set's iteration order, so the first display is not sorted by any
            // column.
            dataList = new ArrayList<DataHolder>(calculatedSet);
            setListView(dataList);
            btnReTry.setVisibility(View.GONE);
        } else if (className.equals(RightNowEmployeePopUpActivity.class.getName()) && !status) {
            mainContainer.setVisibility(View.GONE);
            btnReTry.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Groups rows by emp_id within the selected revenue centers. The loop walks the
     * rightNowPopUpEmployeeItemList field, which operationCompleted sets just before this call.
     */
    private HashSet<DataHolder> calclulateRightNowEmployee(List<RightNowPopUpEmployeeItem> employeeItems) {
        // Clears the previous holders and totals, so a retry or a second response starts from
        // zero.
        dataSet.clear();
        totalEmployeeQty = totalEmployeeSales = totalEmployeeCovers = totalEmployeeChecks = 0;

        Map<String, DataHolder> aggregatedDataMap = new HashMap<String, DataHolder>();
        for (RightNowPopUpEmployeeItem rightNowPopUpEmployeeItem : rightNowPopUpEmployeeItemList) {
            // The lookup runs before the revenue-center filter, so a holder created by an earlier
            // row is found again here.
            DataHolder existing = aggregatedDataMap.get(rightNowPopUpEmployeeItem.getEmp_id());
            if (revenueCenter.contains("All") || revenueCenter.contains(rightNowPopUpEmployeeItem.getRvc())) {
                // Check and cover counts are gathered once, when the holder is created. They come
                // from AveroApplication.rightNowItem's employee list, using entries that match
                // both this employee's id and the revenue center of the first row seen for them.
                // An open flag of "1" adds to the open counts; any other flag adds to the closed
                // counts.
                if (existing == null) {
                    existing = new DataHolder();
                    aggregatedDataMap.put(rightNowPopUpEmployeeItem.getEmp_id(), existing);
                    existing.empName = rightNowPopUpEmployeeItem.getEmp_name();
                    existing.empId = rightNowPopUpEmployeeItem.getEmp_id();
                    for (RightNowEmpData rightNowEmpData : AveroApplication.rightNowItem.getRtEmpList()) {
                        if (rightNowEmpData.getRvc().equals(rightNowPopUpEmployeeItem.getRvc())
                                && rightNowEmpData.getEmp_id().equals(rightNowPopUpEmployeeItem.getEmp_id())) {
                            if (rightNowEmpData.getOpen_flag().equals("1")) {
                                existing.totalOpenCovers += AppUtilities.tryParseFloat(rightNowEmpData
                                        .getCvrs());
                                existing.totalOpenChecks += AppUtilities.tryParseFloat(rightNowEmpData
                                        .getChks());
                            } else {
                                existing.totalClosedCovers += AppUtilities.tryParseFloat(rightNowEmpData
                                        .getCvrs());
                                existing.totalClosedChecks += AppUtilities.tryParseFloat(rightNowEmpData
                                        .getChks());
                            }
                        }
                    }
                    dataSet.add(existing);
                }
                // The same text is parsed twice, once for the holder and once for the overall
                // total.
                existing.totalQty += AppUtilities.tryParseFloat(rightNowPopUpEmployeeItem.getQty());
                totalEmployeeQty += AppUtilities.tryParseFloat(rightNowPopUpEmployeeItem.getQty());
                // Recomputed after every row, so the holder ends with percentages over its full
                // quantity. For example, 6 units over 3 open and 1 closed covers give 6 / 4 * 100
                // = 150%.
                existing.covers = existing.totalQty
                        / (existing.totalOpenCovers + existing.totalClosedCovers) * 100;
                existing.checks = existing.totalQty
                        / (existing.totalOpenChecks + existing.totalClosedChecks) * 100;

                // The preference text is compared with the R.string.net string; any other value
                // sums gross sales.
                if (grossOrNet.equals(getString(R.string.net))) {
                    existing.totalSales += AppUtilities.tryParseFloat(rightNowPopUpEmployeeItem.getNet());
                    totalEmployeeSales += AppUtilities.tryParseFloat(rightNowPopUpEmployeeItem.getNet());
                } else {
                    existing.totalSales += AppUtilities.tryParseFloat(rightNowPopUpEmployeeItem.getGross());
                    totalEmployeeSales += AppUtilities.tryParseFloat(rightNowPopUpEmployeeItem.getGross());
                }

                // Left as Infinity or NaN when the quantity is 0; itemPriceComparator sorts on
                // this field as it stands.
                existing.totalItemPrice = existing.totalSales / existing.totalQty;

                // A zero denominator gives Infinity, or NaN when quantity is also 0; such a value,
                // checks or covers, is set to 0 before it reaches the totals.
                if (Float.isInfinite(existing.checks) || Float.isNaN(existing.checks)) {
                    existing.checks = 0.0f;
                    // The value was just set to 0, so the check total does not change.
                    totalEmployeeChecks += existing.checks;
                    if (Float.isInfinite(existing.covers) || Float.isNaN(existing.covers)) {
                        existing.covers = 0.0f;
                    }
                } else {
                    if (Float.isInfinite(existing.covers) || Float.isNaN(existing.covers)) {
                        existing.covers = 0.0f;
                        totalEmployeeCovers += existing.covers;
                    } else {
                        // Both percentages are added each time a row for this holder passes
                        // through. A holder with three rows therefore adds three running values to
                        // the totals.
                        totalEmployeeCovers += existing.covers;
                        totalEmployeeChecks += existing.checks;
                    }
                }
            }
        }

        // Returns the field itself, the same set onClick copies from later.
        return dataSet;
    }

    @Override
    public void onClick(View view) {
        // Each tap sorts a fresh copy of the aggregated set, not the previously sorted list.
        dataList = new ArrayList<DataHolder>(dataSet);
        switch (view.getId()) {
            case R.id.tv_employee:
                // The direction must flip before sorting, because the comparators read
                // sortingType.
                setSortingParams(getString(R.string.right_now_fixed_header_employee));
                Collections.sort(dataList, employeeNameComparator);
                // Highlights the tapped cell before the rows are redrawn.
                changeFixedListViewHeaderColor(R.id.tv_employee);

                setListView(dataList);
                break;

            case R.id.tv_chk:
                // Sorts by checks percentage, highlights that header, then redraws.
                setSortingParams(getString(R.string.right_now_scrollable_list_header_chk));
                Collections.sort(dataList, checkComparator);
                changeScrollableListViewHeaderColor(R.id.tv_chk);
                setListView(dataList);
                break;

            case R.id.tv_cov:
                // Sorts by covers percentage, highlights that header, then redraws.
                setSortingParams(getString(R.string.right_now_scrollable_list_header_cov));
                Collections.sort(dataList, coversComparator);
                changeScrollableListViewHeaderColor(R.id.tv_cov);
                setListView(dataList);
                break;

            case R.id.tv_itemprice:
                // Sorts by the stored per-unit price, highlights that header, then redraws.
                setSortingParams(getString(R.string.right_now_scrollable_list_header_itemprice));
                Collections.sort(dataList, itemPriceComparator);
                changeScrollableListViewHeaderColor(R.id.tv_itemprice);
                setListView(dataList);
                break;

            case R.id.tv_qty:
                // Sorts by quantity, highlights that header, then redraws.
                setSortingParams(getString(R.string.right_now_scrollable_list_header_qty));
                Collections.sort(dataList, qtyComparator);
                changeScrollableListViewHeaderColor(R.id.tv_qty);
                setListView(dataList);
                break;

            case R.id.tv_sales:
                // Sorts by sales, highlights that header, then redraws.
                setSortingParams(getString(R.string.right_now_scrollable_list_header_sales));
                Collections.sort(dataList, salesComparator);
                changeScrollableListViewHeaderColor(R.id.tv_sales);
                setListView(dataList);
                break;
        }

    }

    private void changeFixedListViewHeaderColor(int resourceId) {
        // Resets the scrollable header first, so only one cell across both headers stays
        // highlighted. The child with id v_empty keeps its own background.
        restoreHeaderToDefaultColor(scrollableListViewTop, R.id.ll_scrollable_item_title);
        ViewGroup headerField = (ViewGroup) fixedListViewTop.findViewById(R.id.ll_fixed_item_title);
        View child = null;
        for (int i = 0; i < headerField.getChildCount(); i++) {
            child = headerField.getChildAt(i);
            if (child.getId() == resourceId) {
                child.setBackgroundColor(getResources().getColor(R.color.cellHeaderHighlight));
            } else if (child.getId() == R.id.v_empty) {
                //do nothing
            } else {
                child.setBackgroundColor(getResources().getColor(R.color.cellHeader));
            }
        }
    }

    private void changeScrollableListViewHeaderColor(int resourceId) {
        // Mirror of the fixed-header version: resets the fixed header, then highlights the tapped
        // scrollable cell.
        restoreHeaderToDefaultColor(fixedListViewTop, R.id.ll_fixed_item_title);
        ViewGroup headerField = (ViewGroup) scrollableListViewTop.findViewById(R.id.ll_scrollable_item_title);
        View child = null;
        for (int i = 0; i < headerField.getChildCount(); i++) {
            child = headerField.getChildAt(i);
            if (child.getId() == resourceId) {
                child.setBackgroundColor(getResources().getColor(R.color.cellHeaderHighlight));
            } else if (child.getId() == R.id.v_empty) {
                //do nothing
            } else {
                child.setBackgroundColor(getResources().getColor(R.color.cellHeader));
            }
        }
    }

    /**
     * sets the default header background
     *
     * @param parentID    layout holding the header
     * @param containerID id of the header container
     */
    private void restoreHeaderToDefaultColor(LinearLayout parentID, int containerID) {
        // Paints every child of the header container with the default header colour, except the
        // v_empty child.
        ViewGroup headerField = (ViewGroup) parentID.findViewById(containerID);
        View child = null;
        for (int i = 0; i < headerField.getChildCount(); i++) {
            child = headerField.getChildAt(i);
            if (child.getId() == R.id.v_empty) {
                //do nothing
            } else {
                child.setBackgroundColor(getResources().getColor(R.color.cellHeader));
            }
        }
    }

    private void setSortingParams(String headerName) {
        sortColumnName = headerName;
        // Any value other than "sort_asc", including the initial "", becomes "sort_asc". Taps
        // therefore alternate ascending and descending across all headers together, whichever
        // column is tapped.
        if (sortingType.equals("sort_asc"))
            sortingType = "sort_desc";
        else
            sortingType = "sort_asc";
    }

    @Override
    protected void onPause() {
        // Adds nothing to the default pause handling.
        super.onPause();
    }
}
