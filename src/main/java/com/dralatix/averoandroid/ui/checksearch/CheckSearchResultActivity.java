/*
 * Shows check search results as two side-by-side lists: a fixed list of employee and check number,
 * and a scrollable list of the other fields. Both lists are built from the result list held in
 * AveroApplication, and their scrolling is linked. Tapping a column header sorts that list in
 * place with a matching comparator, then rebuilds both adapters. Each sort flips the shared
 * sortingType through setSortingParams. Tapping a row stores its index in clickedPos and requests
 * that check through CheckSearchPopupClient; operationCompleted then opens the detail screen. The
 * menu returns to the filter screen, exports mainContainer to PDF and emails it through the
 * Observer callbacks, or logs out.
 */
package com.dralatix.averoandroid.ui.checksearch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.adapter.CheckSearchFixedAdapter;
import com.dralatix.averoandroid.adapter.CheckSearchScrollableAdapter;
import com.dralatix.averoandroid.models.CheckSearchResultItem;
import com.dralatix.averoandroid.network.CheckSearchPopupClient;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.EmailSender;
import com.dralatix.averoandroid.tools.PDFHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.NotificationActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.service.ServiceObservableScrollView;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

/**
 * Implements Observer<File> so it can receive the PDF produced by exportToPDF, and NetworkCallback
 * for the popup request.
 */
public class CheckSearchResultActivity extends Activity implements View.OnClickListener, NetworkCallback,Observer<File> {

    private RecyclerView mFixedRecyclerView;
    private RecyclerView mScrollableRecyclerView;

    /**
     * Both adapters are replaced by setAdapter after every sort; they share one list, so a row
     * position names the same item in both.
     */
    CheckSearchFixedAdapter fixedAdapter;
    CheckSearchScrollableAdapter scrollableAdapter;

    private ProgressBar progressBar;
    private LinearLayout errorContainer, mainContainer,serach_container;
    private ServiceObservableScrollView verticalScrollView1, verticalScrollView2;
    private TextView tvEmployeeName, tvCheckNo, tvMealPeriod, tvRevenueCenter, tvTableNo,
            tvCovers, tvOpeningTime, tvClosingTime, tvPaymentType, tvGrossSales;
    private LinearLayout fixedListView,fixedListViewTop, scrollableListViewTop;
    private LinearLayout scrollableListView;
    /**
     * Also reassigned in onResume and sortGrossSalesField; Collections.sort reorders whatever list
     * object the getter returns.
     */
    private List<CheckSearchResultItem> checkSearchResultItemList = AveroApplication.checkSearchResult
            .getCheckSearchResultItemList();
    private String currencyCode;
    private String selectedCurrency;
    private String checksOrCovers;
    private String sortColumnName,userId,businessId,anchorDate;
    /**
     * Holds "sort_asc" or "sort_desc". Every comparator reads it during compare, so it must be set
     * before Collections.sort runs.
     */
    private String sortingType;
    /**
     * Index of the last tapped row in checkSearchResultItemList; it is used to build the popup
     * request and is passed to the detail screen.
     */
    private int clickedPos = 0;
    private boolean isClicked = true;
    private RelativeLayout badgeLayout;
    private TextView counter;
    private ProgressDialog progressDialog;
    private Subscription subscription;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_search_result);
        initUI();
        initFilters();
        // setSortingParams flips this, so the first display is "sort_desc": gross sales from
        // largest to smallest.
        sortingType = "sort_asc";
        sortGrossSalesField();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Re-reads the shared list, flips the direction, sorts by amount, rebinds the header click
     * listeners and rebuilds both adapters; onCreate, onResume and the gross sales header all use
     * it.
     */
    private void sortGrossSalesField(){
        checkSearchResultItemList = AveroApplication.checkSearchResult
                .getCheckSearchResultItemList();
        setSortingParams(getString(R.string.check_search_scrollable_list_header_gross_sales));
        Collections.sort(checkSearchResultItemList, grossSalesComparator);
        updateFixedListViewTop();
        updateScrollableListViewTop();
        setAdapter();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initUI() {
        progressBar = (ProgressBar) findViewById(R.id.pb_checksearch);
        errorContainer = (LinearLayout) findViewById(R.id.ll_checksearch_error_container);
        mainContainer = (LinearLayout) findViewById(R.id.ll_checksearch_main_container);
        serach_container = (LinearLayout)findViewById(R.id.ll_checksearch_search_msg);
        mFixedRecyclerView = (RecyclerView) findViewById(R.id.fixed_recycler_view);
        mScrollableRecyclerView = (RecyclerView) findViewById(R.id.scrollable_recycler_view);

        // Keep both lists scrolled together
        RecyclerView.OnScrollListener fixedScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int scrollState) {
                super.onScrollStateChanged(rv, scrollState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // scrollBy on the other list fires that list's onScrolled. The flag makes its
                // listener skip forwarding, so the scroll is not echoed back here in a loop.
                if (!isScrollingRec2) {
                    isScrollingRec1 = true;
                    mScrollableRecyclerView.scrollBy(dx, dy);
                    isScrollingRec1 = false;
                }
            }
        };

        RecyclerView.OnScrollListener scrollableScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int scrollState) {
                super.onScrollStateChanged(rv, scrollState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Mirror of the fixed-list guard: a scroll forwarded from the fixed list is not
                // sent back to it.
                if (!isScrollingRec1) {
                    isScrollingRec2 = true;
                    mFixedRecyclerView.scrollBy(dx, dy);
                    isScrollingRec2 = false;
                }
            }
        };

        // setOnScrollListener replaces any earlier listener, so each list has exactly this one
        // forwarder.
        mFixedRecyclerView.setOnScrollListener(fixedScrollListener);
        mScrollableRecyclerView.setOnScrollListener(scrollableScrollListener);

        // Placeholders until the first sort. onCreate sets sortingType to "sort_asc" right after
        // this method returns.
        sortColumnName = " ";
        sortingType = "";
    }

    /**
     * Shared by both scroll listeners; each is true only while its list forwards a scroll to the
     * other.
     */
    private boolean isScrollingRec1 = false;
    private boolean isScrollingRec2 = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.checksearch_result, menu);
        // The action view handles its own clicks, so the notification item is opened here and not
        // in onOptionsItemSelected.
        menu.findItem(R.id.notification).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.getInstance().setOnBackPressedNotification("10");
                Intent intent = new Intent(CheckSearchResultActivity.this,NotificationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        badgeLayout = (RelativeLayout)  menu.findItem(R.id.notification).getActionView();
        counter = (TextView) badgeLayout .findViewById(R.id.counter);
        // The stored count is parsed as an int, so a non-numeric value throws here. The badge is
        // shown and filled only for counts above zero.
        if(Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0){
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the bell follows the current notification access
        // flag.
        if(PreferenceHelper.getInstance().getNotifAccess()){
            menu.findItem(R.id.notification).setVisible(true);
        }else{
            menu.findItem(R.id.notification).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Home and search fall through to the same case; both return to the filter screen and
            // finish this one.
            case android.R.id.home:
            case R.id.search:
                launchCheckSearchActivity();
                break;
            case R.id.info:
                Intent activity = new Intent(CheckSearchResultActivity.this,
                        CheckSearchInfoActivity.class);
                activity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(activity);
                break;
            case R.id.about:
                Intent activity1 = new Intent(CheckSearchResultActivity.this, AboutActivity.class);
                activity1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(activity1);
                break;
            case R.id.export:
                // Export runs only while the result table is visible, not while the error or
                // empty-search message is shown.
                if (mainContainer.getVisibility() == View.VISIBLE) {
                    exportToPDF();
                }
                break;
            case R.id.logout:
                // Logout clears notification data and preferences, then starts login in a new task
                // with the old stack cleared. It also clears caches and finishes this screen.
                AveroApplication.notificationDataList.getNotificationDataList().clear();
                PreferenceHelper.getInstance().clearPreference();
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                CacheHelper.clearAllCaches();
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Asks for storage permission, then shows a non-cancelable dialog while the PDF of
     * mainContainer is built on a new thread. The outcome arrives in onNext, onCompleted or
     * onError.
     */
    private void exportToPDF() {
        AveroApplication.verifyStoragePermissions(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Creating PDF....");
        progressDialog.show();
        subscription = PDFHelper.getPdfFileObservable(this, mainContainer, "Cheeck")
                .subscribeOn(Schedulers.newThread())
                .subscribe(this);
    }

    @Override
    public void onCompleted() {
        // Closes the dialog opened by exportToPDF and releases the subscription held in the field.
        progressDialog.dismiss();
        subscription.unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        // Closes the dialog and tells the user the export failed.
        progressDialog.dismiss();
        Toast.makeText(this,"Error exporting to pdf.",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNext(File file) {
            // Each emitted file is handed to EmailSender as an attachment under the subject
            // "CheckSearch Report".
            EmailSender emailSender = new EmailSender(this);
            emailSender.sendEmail("CheckSearch Report",file);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list because the filter screen may have replaced the results. When the list
        // is non-empty, container visibility is left as it was.
        checkSearchResultItemList = AveroApplication.checkSearchResult
                .getCheckSearchResultItemList();
        if(checkSearchResultItemList.isEmpty()){
            serach_container.setVisibility(View.VISIBLE);
            mainContainer.setVisibility(View.GONE);
        }
        // Resetting to "sort_asc" makes the flip in sortGrossSalesField land on descending. Each
        // resume therefore shows gross sales from high to low and drops any column sort the user
        // picked.
        sortingType = "sort_asc";
        sortGrossSalesField();
        // When the filters ask for a fresh API query, control goes back to the filter screen,
        // which finishes this one.
        if(AveroApplication.checkSearchFilters.isUpdateCheckSearchViaApi()){
            launchCheckSearchActivity();
        }
    }

    /**
     * REORDER_TO_FRONT brings an existing filter screen forward instead of stacking a new one;
     * finish removes this result screen from the stack.
     */
    private void launchCheckSearchActivity() {
        Intent intent = new Intent(CheckSearchResultActivity.this,CheckSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the saved login, business, anchor date, checks-or-covers choice and currency. When no
     * anchor date is saved, AnchorDateHelper.calculateDefaultValue supplies one before it is
     * formatted for the API.
     */
    private void initFilters() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        userId = pref.getString("login_UserName", null);
        businessId = pref.getString("chooseBusiness", null);
        anchorDate = AnchorDateHelper.formatDateForApiCall(pref.getLong(
                "chooseAnchorDate", AnchorDateHelper.calculateDefaultValue()));
        checksOrCovers = pref.getString("chooseChecksOrCovers", null);
        currencyCode = getCurrencyCode(pref);
        selectedCurrency = pref.getString("chooseCurrency", null);
        // Expects a saved "chooseCurrency" value, since equals is called on it. "None" falls back
        // to the business's own currency. currencyCode is always the business currency, while
        // selectedCurrency may be the user's pick.
        if(selectedCurrency.equals("None")){
        	selectedCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();
        }
    }

    /**
     * Looks the business up again by its saved id and returns that business's currency.
     */
    private String getCurrencyCode(SharedPreferences pref) {
        String businessId = pref.getString("chooseBusiness", null);
        return AveroApplication.user.getBusinessById(businessId).getCurrency();
    }

    /**
     * Shows -- instead of [Currency Symbol]0 or [Currency Symbol]0% for zero values.
     */
    private String setFieldForZeroCurrency(String value, String currencyCode) {
        // The match is exact. With a "$" symbol, "$0" and "$0%" become the double hyphen string,
        // but "$0.00" is returned unchanged.
        if (value.equals(CurrencyHelper.getCurrencySymbol(currencyCode) + "0")
                || value.equals(CurrencyHelper.getCurrencySymbol(currencyCode)
                        + "0%")) {
            value = getString(R.string.double_hyphen);
        }
        return value;
    }

    /**
     * Rebinds the fixed-list headers to this activity's onClick and bolds them. This runs on every
     * gross sales sort, setting the same listeners again.
     */
    void updateFixedListViewTop() {
		tvEmployeeName = (TextView) findViewById(R.id.tv_employee_name);
		tvCheckNo = (TextView) findViewById(R.id.tv_check_no);
		
		tvEmployeeName.setOnClickListener(this);
		tvCheckNo.setOnClickListener(this);
		
		tvEmployeeName.setTypeface(null, Typeface.BOLD);
		tvCheckNo.setTypeface(null, Typeface.BOLD);
    }
    
    /**
     * Same wiring for the eight scrollable-list headers; any tap on them reaches onClick below.
     */
    void updateScrollableListViewTop() {
		tvMealPeriod = (TextView) findViewById(R.id.tv_meal_period);
		tvRevenueCenter = (TextView) findViewById(R.id.tv_revenue_center);
		tvTableNo = (TextView) findViewById(R.id.tv_table_no);
		tvCovers = (TextView) findViewById(R.id.tv_covers);
		tvOpeningTime = (TextView) findViewById(R.id.tv_opened);
		tvClosingTime = (TextView) findViewById(R.id.tv_closed);
		tvPaymentType = (TextView) findViewById(R.id.tv_payment_type);
		tvGrossSales = (TextView) findViewById(R.id.tv_gross_sales);

		tvMealPeriod.setOnClickListener(this);
		tvRevenueCenter.setOnClickListener(this);
		tvTableNo.setOnClickListener(this);
		tvCovers.setOnClickListener(this);
		tvOpeningTime.setOnClickListener(this);
		tvClosingTime.setOnClickListener(this);
		tvPaymentType.setOnClickListener(this);
		tvGrossSales.setOnClickListener(this);

		tvMealPeriod.setTypeface(null, Typeface.BOLD);
		tvRevenueCenter.setTypeface(null, Typeface.BOLD);
		tvTableNo.setTypeface(null, Typeface.BOLD);
		tvCovers.setTypeface(null, Typeface.BOLD);
		tvOpeningTime.setTypeface(null, Typeface.BOLD);
		tvClosingTime.setTypeface(null, Typeface.BOLD);
		tvPaymentType.setTypeface(null, Typeface.BOLD);
		tvGrossSales.setTypeface(null, Typeface.BOLD);
    }
    
    /**
     * Each call builds new layout managers and adapters over the same sorted list. sortColumnName
     * and both currency values are passed to each adapter.
     */
    private void setAdapter() {
    	 LinearLayoutManager fixedManager = new LinearLayoutManager(this);
    	 LinearLayoutManager scrollableManager = new LinearLayoutManager(this);
    	 mFixedRecyclerView.setLayoutManager(fixedManager);
    	 mScrollableRecyclerView.setLayoutManager(scrollableManager);
    	 fixedAdapter = new CheckSearchFixedAdapter(this,checkSearchResultItemList);
    	 fixedAdapter.setInitialField(selectedCurrency,currencyCode,sortColumnName);
    	 scrollableAdapter = new CheckSearchScrollableAdapter(this,checkSearchResultItemList);
    	 scrollableAdapter.setInitialField(selectedCurrency,currencyCode,sortColumnName);
    	 mFixedRecyclerView.setAdapter(fixedAdapter);
    	 mScrollableRecyclerView.setAdapter(scrollableAdapter);
    	 // A row tap in either list records its position and requests that check's popup data; the
    	 // reply comes back through operationCompleted.
    	 scrollableAdapter.setListener(new CheckSearchScrollableAdapter.CheckSearchListener() {
			@Override
			public void onItemClick(int position) {
				clickedPos = position;
				callCheckSearchPopupClient();
			}
		});
    	 fixedAdapter.setListener(new CheckSearchFixedAdapter.CheckSearchListener() {
			@Override
			public void onItemClick(int position) {
				clickedPos = position;
				callCheckSearchPopupClient();
			}
		});
    }

    /**
     * Bolds the cell and shades it by row parity: even positions get the light highlight and odd
     * ones the dark. For example, position 3 is dark.
     */
    private void changeStyleForSortedColumns(TextView tv, int position) {

    	tv.setTypeface(null, Typeface.BOLD);
		
		if (position % 2 == 0) {
			tv.setBackgroundColor(getResources()
					.getColor(R.color.cellLightHighlight));
		} else {
			tv.setBackgroundColor(getResources()
					.getColor(R.color.cellDarkHighlight));
		}
	}

    /**
     * Retry handler for the error view; it repeats the popup request for the row in clickedPos.
     */
    public void checkSearchResultRetryListener(View view) {
    	callCheckSearchPopupClient();
    }
    
	/**
	 * Handler for the empty-search message; it returns to the filter screen.
	 */
	public void launchCheckSearchFilters(View view) {
    	launchCheckSearchActivity();
    }
	
	/**
	 * Each header case sets the column name, flips the direction, sorts in place and rebuilds the
	 * adapters. The direction is shared, not kept per column. After onCreate leaves "sort_desc",
	 * tapping Employee sorts ascending, and tapping Check No next sorts descending.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_employee_name:
			setSortingParams(getString(R.string.check_search_fixed_list_header_employees));
			Collections.sort(checkSearchResultItemList, employeeNameComparator);
			setAdapter();
			break;
		case R.id.tv_check_no:
			setSortingParams(getString(R.string.check_search_fixed_list_header_check_no));
			Collections.sort(checkSearchResultItemList, checkNumberComparator);
			setAdapter();
			break;
		case R.id.tv_meal_period:
			setSortingParams(getString(R.string.check_search_scrollable_list_header_meal_period));
			Collections.sort(checkSearchResultItemList, mealPeriodComparator);
			setAdapter();
			break;
		case R.id.tv_revenue_center:
			setSortingParams(getString(R.string.check_search_scrollable_list_header_revenue_center));
			Collections.sort(checkSearchResultItemList, revenueCenterComparator);
			setAdapter();
			break;
		case R.id.tv_table_no:
			setSortingParams(getString(R.string.check_search_scrollable_list_header_table_no));
			Collections.sort(checkSearchResultItemList, tableNumberComparator);
			setAdapter();
			break;
		case R.id.tv_covers:
			setSortingParams(getString(R.string.check_search_scrollable_list_header_covers));
			Collections.sort(checkSearchResultItemList, coverCountComparator);
			setAdapter();
			break;
		case R.id.tv_closed:
			setSortingParams(getString(R.string.check_search_scrollable_list_header_closed));
			Collections.sort(checkSearchResultItemList, closingTimeComparator);
			setAdapter();
			break;
		case R.id.tv_opened:
			setSortingParams(getString(R.string.check_search_scrollable_list_header_opened));
			Collections.sort(checkSearchResultItemList, openingTimeComparator);
			setAdapter();
			break;
		case R.id.tv_payment_type:
			setSortingParams(getString(R.string.check_search_scrollable_list_header_payment_type));
			Collections.sort(checkSearchResultItemList, paymentTypeComparator);
			setAdapter();
			break;
		// Gross sales uses its own method, which also re-reads the list and rebinds the headers
		// before sorting.
		case R.id.tv_gross_sales:
			sortGrossSalesField();
			break;
		}
	}
	
	/**
	 * Compares check numbers as strings, so "10" sorts before "9". In every comparator here, a
	 * null value sorts before a non-null one in both directions, and two nulls compare equal.
	 */
	public final Comparator<CheckSearchResultItem> checkNumberComparator = new Comparator<CheckSearchResultItem>() {

		@Override
		public int compare(CheckSearchResultItem item1, CheckSearchResultItem item2) {
			
			if ((item1.getCheckNum() != null) && (item2.getCheckNum() != null)) {
				if (sortingType.equals("sort_desc")) {
					return -item1.getCheckNum().compareTo(item2.getCheckNum());
				} else {
					return item1.getCheckNum().compareTo(item2.getCheckNum());
				}
			} else if ((item1.getCheckNum() == null) 
					&& (item2.getCheckNum() != null)) {
				return -1;
			} else if ((item1.getCheckNum() != null) 
					&& (item2.getCheckNum() == null)) {
				return 1;
			}
			
			return 0;
		}	 
	};

	/**
	 * String.compareTo is case-sensitive, so capitals sort first: "Zed" comes before "amy" in
	 * ascending order.
	 */
	public final Comparator<CheckSearchResultItem> employeeNameComparator = new Comparator<CheckSearchResultItem>() {

		@Override
		public int compare(CheckSearchResultItem item1, CheckSearchResultItem item2) {
			
			if ((item1.getEmployeeName() != null) && (item2.getEmployeeName() != null)) {
				if (sortingType.equals("sort_desc")) {
					return -item1.getEmployeeName().compareTo(item2.getEmployeeName());
				} else {
					return item1.getEmployeeName().compareTo(item2.getEmployeeName());
				}
			} else if ((item1.getEmployeeName() == null) 
					&& (item2.getEmployeeName() != null)) {
				return -1;
			} else if ((item1.getEmployeeName() != null) 
					&& (item2.getEmployeeName() == null)) {
				return 1;
			}
			
			return 0;
		}
	};

	/**
	 * Plain string order on the meal period description, with the null rule described on
	 * checkNumberComparator.
	 */
	public final Comparator<CheckSearchResultItem> mealPeriodComparator = new Comparator<CheckSearchResultItem>() {

		@Override
		public int compare(CheckSearchResultItem item1, CheckSearchResultItem item2) {
			
			if ((item1.getMealPeriodDesc() != null) && (item2.getMealPeriodDesc() != null)) {
				if (sortingType.equals("sort_desc")) {
					return -item1.getMealPeriodDesc().compareTo(item2.getMealPeriodDesc());
				} else {
					return item1.getMealPeriodDesc().compareTo(item2.getMealPeriodDesc());
				}
			} else if ((item1.getMealPeriodDesc() == null) 
					&& (item2.getMealPeriodDesc() != null)) {
				return -1;
			} else if ((item1.getMealPeriodDesc() != null) 
					&& (item2.getMealPeriodDesc() == null)) {
				return 1;
			}
			
			return 0;
		}
	};

	/**
	 * Plain string order on the revenue center description.
	 */
	public final Comparator<CheckSearchResultItem> revenueCenterComparator = new Comparator<CheckSearchResultItem>() {

		@Override
		public int compare(CheckSearchResultItem item1, CheckSearchResultItem item2) {
			
			if ((item1.getRevenueCenterDesc() != null) && (item2.getRevenueCenterDesc() != null)) {
				if (sortingType.equals("sort_desc")) {
					return -item1.getRevenueCenterDesc().compareTo(
							item2.getRevenueCenterDesc());
				} else {
					return item1.getRevenueCenterDesc().compareTo(
							item2.getRevenueCenterDesc());
				}
			} else if ((item1.getRevenueCenterDesc() == null) 
					&& (item2.getRevenueCenterDesc() != null)) {
				return -1;
			} else if ((item1.getRevenueCenterDesc() != null) 
					&& (item2.getRevenueCenterDesc() == null)) {
				return 1;
			}
			
			return 0;
		}
	};

	/**
	 * Table descriptions are compared as strings, not numbers.
	 */
	public final Comparator<CheckSearchResultItem> tableNumberComparator = new Comparator<CheckSearchResultItem>() {

		@Override
		public int compare(CheckSearchResultItem item1, CheckSearchResultItem item2) {
			
			if ((item1.getTableDesc() != null) && (item2.getTableDesc() != null)) {
				if (sortingType.equals("sort_desc")) {
					return -item1.getTableDesc().compareTo(item2.getTableDesc());
				} else {
					return item1.getTableDesc().compareTo(item2.getTableDesc());
				}
			} else if ((item1.getTableDesc() == null) 
					&& (item2.getTableDesc() != null)) {
				return -1;
			} else if ((item1.getTableDesc() != null) 
					&& (item2.getTableDesc() == null)) {
				return 1;
			}
			
			return 0;
		}	
	};

	/**
	 * Cover counts are parsed as doubles, so "9" sorts before "10". A value that does not parse
	 * throws NumberFormatException out of Collections.sort.
	 */
	public final Comparator<CheckSearchResultItem> coverCountComparator = new Comparator<CheckSearchResultItem>() {

		@Override
		public int compare(CheckSearchResultItem item1, CheckSearchResultItem item2) {
			
			if ((item1.getCoverCount() != null) && (item2.getCoverCount() != null)) {
				Double dbl1 = Double.parseDouble(item1.getCoverCount());
				Double dbl2 = Double.parseDouble(item2.getCoverCount());
				if (sortingType.equals("sort_desc")) {
					return -dbl1.compareTo(dbl2);
				} else {
					return dbl1.compareTo(dbl2);
				}
			} else if ((item1.getCoverCount() == null) 
					&& (item2.getCoverCount() != null)) {
				return -1;
			} else if ((item1.getCoverCount() != null) 
					&& (item2.getCoverCount() == null)) {
				return 1;
			}
			
			return 0;
		}	
	};

	/**
	 * In ascending order, a value containing "am" comes before one containing "pm". Between two
	 * "pm" values, one containing "12:" comes first, so "12:05 pm" precedes "3:00 pm". Every other
	 * pair falls back to string order. Descending order reverses each result.
	 */
	public final Comparator<CheckSearchResultItem> openingTimeComparator = new Comparator<CheckSearchResultItem>() {

		@Override
		public int compare(CheckSearchResultItem item1, CheckSearchResultItem item2) {
			
			if ((item1.getOpenTime() != null) && (item2.getOpenTime() != null)) {
				if (sortingType.equals("sort_desc")) {
					if (item1.getOpenTime().contains("am")
							&& item2.getOpenTime().contains("pm")) {

						return 1;

					} else if (item1.getOpenTime().contains("pm")
							&& item2.getOpenTime().contains("am")) {

						return -1;

					} else if (item1.getOpenTime().contains("pm")
							&& item2.getOpenTime().contains("pm")) {
						if (item1.getOpenTime().contains("12:")
								&& !item2.getOpenTime().contains("12:")) {
							return 1;
						} else if (!item1.getOpenTime().contains("12:")
								&& item2.getOpenTime().contains("12:")) {
							return -1;
						}
					}
					return -item1.getOpenTime().compareTo(item2.getOpenTime());
				} else {
					if (item1.getOpenTime().contains("am")
							&& item2.getOpenTime().contains("pm")) {

						return -1;

					} else if (item1.getOpenTime().contains("pm")
							&& item2.getOpenTime().contains("am")) {

						return 1;

					} else if (item1.getOpenTime().contains("pm")
							&& item2.getOpenTime().contains("pm")) {
						if (item1.getOpenTime().contains("12:")
								&& !item2.getOpenTime().contains("12:")) {
							return -1;
						} else if (!item1.getOpenTime().contains("12:")
								&& item2.getOpenTime().contains("12:")) {
							return 1;
						}
					}
					return item1.getOpenTime().compareTo(item2.getOpenTime());
				}
			} else if ((item1.getOpenTime() == null) 
					&& (item2.getOpenTime() != null)) {
				return -1;
			} else if ((item1.getOpenTime() != null) 
					&& (item2.getOpenTime() == null)) {
				return 1;
			}
			
			return 0;
		}
	};

	/**
	 * Applies the same am/pm and "12:" rules as openingTimeComparator to the closing time.
	 */
	public final Comparator<CheckSearchResultItem> closingTimeComparator = new Comparator<CheckSearchResultItem>() {

		@Override
		public int compare(CheckSearchResultItem item1, CheckSearchResultItem item2) {
			
			if ((item1.getCloseTime() != null) && (item2.getCloseTime() != null)) {
				if (sortingType.equals("sort_desc")) {
					if (item1.getCloseTime().contains("am")
							&& item2.getCloseTime().contains("pm")) {

						return 1;

					} else if (item1.getCloseTime().contains("pm")
							&& item2.getCloseTime().contains("am")) {

						return -1;

					} else if (item1.getCloseTime().contains("pm")
							&& item2.getCloseTime().contains("pm")) {
						if (item1.getCloseTime().contains("12:")
								&& !item2.getCloseTime().contains("12:")) {
							return 1;
						} else if (!item1.getCloseTime().contains("12:")
								&& item2.getCloseTime().contains("12:")) {
							return -1;
						}
					}
					return -item1.getCloseTime().compareTo(item2.getCloseTime());
				} else {
					if (item1.getCloseTime().contains("am")
							&& item2.getCloseTime().contains("pm")) {

						return -1;

					} else if (item1.getCloseTime().contains("pm")
							&& item2.getCloseTime().contains("am")) {

						return 1;

					} else if (item1.getCloseTime().contains("pm")
							&& item2.getCloseTime().contains("pm")) {
						if (item1.getCloseTime().contains("12:")
								&& !item2.getCloseTime().contains("12:")) {
							return -1;
						} else if (!item1.getCloseTime().contains("12:")
								&& item2.getCloseTime().contains("12:")) {
							return 1;
						}
					}
					return item1.getCloseTime().compareTo(item2.getCloseTime());
				}
			} else if ((item1.getCloseTime() == null) 
					&& (item2.getCloseTime() != null)) {
				return -1;
			} else if ((item1.getCloseTime() != null) 
					&& (item2.getCloseTime() == null)) {
				return 1;
			}
			
			return 0;
		}
	};

	/**
	 * Plain string order on the payment method description.
	 */
	public final Comparator<CheckSearchResultItem> paymentTypeComparator = new Comparator<CheckSearchResultItem>() {

		@Override
		public int compare(CheckSearchResultItem item1, CheckSearchResultItem item2) {
			
			if ((item1.getPaymentMethodDesc() != null) && (item2.getPaymentMethodDesc() != null)) {

				if (sortingType.equals("sort_desc")) {
					return -item1.getPaymentMethodDesc().compareTo(
							item2.getPaymentMethodDesc());
				} else {
					return item1.getPaymentMethodDesc().compareTo(
							item2.getPaymentMethodDesc());
				}
			} else if ((item1.getPaymentMethodDesc() == null) 
					&& (item2.getPaymentMethodDesc() != null)) {
				return -1;
			} else if ((item1.getPaymentMethodDesc() != null) 
					&& (item2.getPaymentMethodDesc() == null)) {
				return 1;
			}
			
			return 0;
		}
	};

	/**
	 * Order amounts are parsed as doubles, so "9.5" sorts before "10" in ascending order. A value
	 * that does not parse throws during the sort.
	 */
	public final Comparator<CheckSearchResultItem> grossSalesComparator = new Comparator<CheckSearchResultItem>() {

		@Override
		public int compare(CheckSearchResultItem item1, CheckSearchResultItem item2) {
			
			if ((item1.getOrderAmount() != null) && (item2.getOrderAmount() != null)) {

				Double d1 = Double.parseDouble(item1.getOrderAmount());
				Double d2 = Double.parseDouble(item2.getOrderAmount());
				if (sortingType.equals("sort_desc")) {
					return -d1.compareTo(d2);
				} else {
					return d1.compareTo(d2);
				}
			} else if ((item1.getOrderAmount() == null) 
					&& (item2.getOrderAmount() != null)) {
				return -1;
			} else if ((item1.getOrderAmount() != null) 
					&& (item2.getOrderAmount() == null)) {
				return 1;
			}
			
			return 0;
		}
	};

	/**
	 * It sets the sorting parameters
	 * 
	 * @param currentSortColumnName
	 *            name of the column which is clicked
	 */
	private void setSortingParams(String currentSortColumnName) {
		sortColumnName = currentSortColumnName;
		// Any value other than "sort_asc", including the empty string set in initUI, becomes
		// "sort_asc".
		if (sortingType.equals("sort_asc")) {
			sortingType = "sort_desc";

		} else {
			sortingType = "sort_asc";
		}
	}
	
	/**
	 * Builds the request from the saved filters plus the check number of the clickedPos row, under
	 * the keys as written. clickedPos must still be a valid index; get throws if the list has
	 * shrunk below it.
	 */
	private Map<String, String> prepareGetCheckSearchPopupParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uId", userId);
		params.put("businessId", businessId);
		params.put("anchorDate", anchorDate);
		params.put("&checkId=", checkSearchResultItemList
				.get(clickedPos).getCheckNum());
		
		return params;
	}

	private void callCheckSearchPopupClient() {
		// Passes the containers and progress bar so the client can switch between loading, error
		// and content views, and passes this activity as the callback.
		CheckSearchPopupClient.getCheckSearchPopup(this, errorContainer,
				mainContainer, progressBar, prepareGetCheckSearchPopupParams(),
				this, true);
	}
	
	/**
	 * The detail screen receives the row index as "pos_clicked", which only names the right item
	 * while the list keeps its current order.
	 */
	private void launchCheckSearchResultDetail() {
		Intent intent = new Intent(this,CheckSearchDetailNewActivity.class);
		intent.putExtra("pos_clicked", clickedPos);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public void operationCompleted(String className, boolean success) {
		// Only results from CheckSearchPopupClient are handled. Success opens the detail screen
		// and failure shows a "No Data" toast; callbacks from other classes are ignored.
		if (className.equals(CheckSearchPopupClient.class.getName()) && success) {
			launchCheckSearchResultDetail();
		} else if (className.equals(CheckSearchPopupClient.class.getName()) && !success) {
			Toast.makeText(this, "No Data", Toast.LENGTH_SHORT).show();
		}
	}
}
