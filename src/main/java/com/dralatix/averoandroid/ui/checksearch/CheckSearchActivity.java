/*
 * Lets the user search checks by check number, cover count, table, employee, payment method,
 * payment range and void/promo type, then opens the results screen. Filter options come from
 * CheckSearchFilterClient, requested in onResume whenever AveroApplication.checkSearchFilters asks
 * for an update; operationCompleted then copies the lists into the spinners through
 * updateSpinners. A search reads the widgets into string fields with setSelectedSearchParams,
 * builds a parameter map and calls CheckSearchResultClient. On success the result activity opens;
 * on failure a not-found message is shown. calledApiName records the last client called, so the
 * retry button can repeat that call.
 */
package com.dralatix.averoandroid.ui.checksearch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.CheckSearchEmployee;
import com.dralatix.averoandroid.models.CheckSearchPaymentType;
import com.dralatix.averoandroid.models.CheckSearchTable;
import com.dralatix.averoandroid.network.CheckSearchFilterClient;
import com.dralatix.averoandroid.network.CheckSearchResultClient;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.NotificationClient;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppQuitHelper;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.NavigationDrawerHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.NotificationActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class that implements actionBar, spinners and textView related to chekSearch functionality.
 * 
 */
public class CheckSearchActivity extends Activity implements NetworkCallback  {

	/**
	 * Scrollable filter form, made visible again by launchCheckSearchFilters.
	 */
	private ScrollView filtersContainer;
	private LinearLayout mainContainer;
	private LinearLayout errorContainer;
	/**
	 * Shown by operationCompleted when a result search fails, and hidden by
	 * launchCheckSearchFilters.
	 */
	private LinearLayout messageContainer;
	private TextView tvSearchMessage;
	private ProgressBar progressBar;
	private EditText etCheckNo;
	private EditText etCoverCount;
	
	private Spinner spinnerTableNumber;
	private Spinner spinnerEmployeeName;
	private Spinner spinnerPaymentMethod;
	private Spinner spinnerPaymentRange;
	private Spinner spinnerSearchBy;
	/**
	 * Backing lists for the spinner adapters. updateSpinners edits these same list objects and
	 * then calls notifyDataSetChanged, so a list must stay the one its adapter was built with.
	 */
	private List<String> tableNumberList;
	private List<String> employeeNameList;
	private List<String> paymentMethodList;
	private List<String> paymentRangeList;
	private List<String> searchByList;
	private ArrayAdapter<String> adapterTableNumber;
	private ArrayAdapter<String> adapterEmployeeName;
	private ArrayAdapter<String> adapterPaymentMethod;
	private ArrayAdapter<String> adapterPaymentRange;
	private ArrayAdapter<String> adapterSearchBy;
	/**
	 * Read from default SharedPreferences in initFilters on each resume and sent with every
	 * request.
	 */
	private String userId;
	private String businessId;
	/**
	 * Set to an empty string before every notification request.
	 */
	private String businessIdLogin;
	private String anchorDate;
	private String checksOrCovers;
	
	/**
	 * Request values sent by prepareGetCheckSearchResultClientParams. They are overwritten by
	 * setSelectedSearchParams before each search.
	 */
	private String checkDesc;
	private String tableDesc;
	private String coverCount;
	/**
	 * Holds the selected employee's id, not a display name, after setSelectedSearchParams.
	 */
	private String employeeName;
	private String paymentMethod;
	private String minPayment;
	private String maxPayment;
	/**
	 * One of "", "V" or "P", set by setSearchByField.
	 */
	private String searchBy;
	/**
	 * Class name of the client called last, used by checkSearchRetryClickListener. The initial " "
	 * matches neither client, so a retry before any call does nothing.
	 */
	private String calledApiName;
	/**
	 * Set when a drawer item is clicked and read in onDrawerClosed to start that activity.
	 */
	private Class<?> drawerDestinationActivity;
	private ListView leftDrawer;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private RelativeLayout badgeLayout;
    private TextView counter;
	
	/**
	 * The method initializes actionBar and layout.
	 * The method initializes UI elements
	 * The method sets initial Check Search Filter values
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_search);
		// The same "10" is passed to setOnBackPressedNotification when the notification icon is
		// clicked.
		PreferenceHelper.getInstance().setBaseActivity("10");
		
		// drawerToggle must exist before onPostCreate calls syncState, so the drawer is built here
		// in onCreate.
		initDrawer();
		
		initUI();
		// Runs after initUI and only resets the stored request strings, not the widgets.
		setInitValues();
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
		// Every later method uses these view fields without null checks, so initUI must run before
		// any callback or click handler.
		progressBar = (ProgressBar)findViewById(R.id.pb_checksearch);
		errorContainer	=	(LinearLayout)findViewById(R.id.ll_checksearch_error_container);
		mainContainer	=	(LinearLayout)findViewById(R.id.ll_checksearch_main_container);
		filtersContainer	=	(ScrollView)findViewById(R.id.sv_checksearch_filters);
		messageContainer	=	(LinearLayout)findViewById(R.id.ll_checksearch_search_msg);
		etCheckNo	=	(EditText)findViewById(R.id.et_checksearch_check_no);
		etCoverCount	=	(EditText)findViewById(R.id.et_checksearch_cover_count);
		tvSearchMessage = (TextView)findViewById(R.id.tv_checksearch_msg);
		setSpinners();
	}
	
	/**
	 * The payment defaults look like range 1, but callCheckSearchClient is the only place
	 * calledApiName becomes the result client. It always calls setPaymentRangeValues first, so
	 * these defaults are replaced before any result request.
	 */
	private void setInitValues() {
		calledApiName =	" ";
		checkDesc	=	"";
		tableDesc	=	"";
		coverCount	=	"";
		paymentMethod	=	"";
		minPayment = "0";
		maxPayment = "50";
		employeeName = "";
	}
	
	/**
	 * Table, employee and payment-method lists start empty and are filled later by updateSpinners.
	 * Payment range and search-by are filled locally.
	 */
	private void setSpinners() {
		setSpinnerTableNumber();
		setSpinnerEmployeeName();
		setSpinnerPaymentMethod();
		setSpinnerPaymentRange();
		setSpinnerSearchBy();
	}
	
	private void setSpinnerTableNumber() {
		tableNumberList = new ArrayList<String>();
		spinnerTableNumber	=	(Spinner)findViewById(R.id.spinner_checksearch_table_no);
		adapterTableNumber = new ArrayAdapter<String>(this,R.layout.spinner_checksearch,tableNumberList);
		adapterTableNumber.setDropDownViewResource(R.layout.spinner_checksearch_dropdown);
		spinnerTableNumber.setAdapter(adapterTableNumber);
	}
	
	private void setSpinnerEmployeeName() {
		employeeNameList = new ArrayList<String>();
		spinnerEmployeeName	=	(Spinner)findViewById(R.id.spinner_checksearch_emp_name);
		adapterEmployeeName = new ArrayAdapter<String>(this,R.layout.spinner_checksearch,employeeNameList);
		adapterEmployeeName.setDropDownViewResource(R.layout.spinner_checksearch_dropdown);
		spinnerEmployeeName.setAdapter(adapterEmployeeName);
	}
	
	private void setSpinnerPaymentMethod() {
		paymentMethodList = new ArrayList<String>();
		spinnerPaymentMethod	=	(Spinner)findViewById(R.id.spinner_checksearch_payment_method);
		adapterPaymentMethod = new ArrayAdapter<String>(this,R.layout.spinner_checksearch,paymentMethodList);
		adapterPaymentMethod.setDropDownViewResource(R.layout.spinner_checksearch_dropdown);
		spinnerPaymentMethod.setAdapter(adapterPaymentMethod);
	}
	
	private void setSpinnerSearchBy() {
		searchByList = new ArrayList<String>();
		prepareSearchByList();
		spinnerSearchBy = (Spinner)findViewById(R.id.spinner_checksearch_search_by);
		adapterSearchBy = new ArrayAdapter<String>(this,R.layout.spinner_checksearch,searchByList);
		adapterSearchBy.setDropDownViewResource(R.layout.spinner_checksearch_dropdown);
		spinnerSearchBy.setAdapter(adapterSearchBy);
	}

	/**
	 * setSearchByField maps these labels back to codes by comparing text, so the labels and that
	 * method must change together.
	 */
	private void prepareSearchByList() {
		searchByList.add(getString(R.string.all));
		searchByList.add(getString(R.string.check_search_detail_voids));
		searchByList.add(getString(R.string.check_search_detail_promos));
	}
	
	/**
	 * Creates a new list and adapter on each call. onResume calls it again so the labels follow
	 * the currency preference chosen at that moment.
	 */
	private void setSpinnerPaymentRange() {
		paymentRangeList = new ArrayList<String>();
		
		preparePaymentRangeList();
		spinnerPaymentRange	=	(Spinner)findViewById(R.id.spinner_checksearch_payment_range);
		adapterPaymentRange = new ArrayAdapter<String>(this,R.layout.spinner_checksearch,paymentRangeList);
		adapterPaymentRange.setDropDownViewResource(R.layout.spinner_checksearch_dropdown);
		spinnerPaymentRange.setAdapter(adapterPaymentRange);
		
		// Position 0 is the "All" entry, which setPaymentRangeValues maps to 0–100000.
		spinnerPaymentRange.setSelection(0);
	}
	
	private void preparePaymentRangeList() {
		// The business currency is the source for conversion. The "chooseBusiness" id must match a
		// business of AveroApplication.user.
		String localCurrencyCode = AveroApplication.user.getBusinessById(PreferenceManager.getDefaultSharedPreferences(this).getString("chooseBusiness",null)).getCurrency();
		String selectedRates = PreferenceManager.getDefaultSharedPreferences(this).getString("chooseCurrency",null);
		// A stored value of "None" keeps USD as the display currency. Any other stored value is
		// used as an ISO currency code.
		String selectedCurrencyCode = "USD";
		
		if(!(selectedRates.equals("None"))) {
			selectedCurrencyCode = selectedRates;
		}
		// List positions must match the cases in setPaymentRangeValues: 0 is All, 1 is 0–50, 2 is
		// 50–100, and so on up to 7 for 2500–5000.
		paymentRangeList.add(getString(R.string.all));
		
		// Each bound is converted from the business currency and then cut to an int by the cast,
		// not rounded. For example, a converted 47.8 shows as 47. Only the label is converted; the
		// request still sends the unconverted amounts.
		paymentRangeList.add(
				preparePaymentRangeItem(selectedCurrencyCode,
						String.valueOf((int)CurrencyHelper.convertCurrencyValue(localCurrencyCode, selectedCurrencyCode, 0.00)),
						String.valueOf((int)CurrencyHelper.convertCurrencyValue(localCurrencyCode, selectedCurrencyCode, 50.00))
						)
			);
		paymentRangeList.add(
				preparePaymentRangeItem(selectedCurrencyCode,
						String.valueOf((int)CurrencyHelper.convertCurrencyValue(localCurrencyCode, selectedCurrencyCode, 50.00)),
						String.valueOf((int)CurrencyHelper.convertCurrencyValue(localCurrencyCode, selectedCurrencyCode, 100.00))
						)
			);
		paymentRangeList.add(
				preparePaymentRangeItem(selectedCurrencyCode,
						String.valueOf((int)CurrencyHelper.convertCurrencyValue(localCurrencyCode, selectedCurrencyCode, 100.00)),
						String.valueOf((int)CurrencyHelper.convertCurrencyValue(localCurrencyCode, selectedCurrencyCode, 250.00))
						)
			);
		paymentRangeList.add(
				preparePaymentRangeItem(selectedCurrencyCode,
						String.valueOf((int)CurrencyHelper.convertCurrencyValue(localCurrencyCode, selectedCurrencyCode, 250.00)),
						String.valueOf((int)CurrencyHelper.convertCurrencyValue(localCurrencyCode, selectedCurrencyCode, 500.00))
						)
			);
		paymentRangeList.add(
				preparePaymentRangeItem(selectedCurrencyCode,
						String.valueOf((int)CurrencyHelper.convertCurrencyValue(localCurrencyCode, selectedCurrencyCode, 500.00)),
						String.valueOf((int)CurrencyHelper.convertCurrencyValue(localCurrencyCode, selectedCurrencyCode, 1000.00))
						)
			);
		paymentRangeList.add(
				preparePaymentRangeItem(selectedCurrencyCode,
						String.valueOf((int)CurrencyHelper.convertCurrencyValue(localCurrencyCode, selectedCurrencyCode, 1000.00)),
						String.valueOf((int)CurrencyHelper.convertCurrencyValue(localCurrencyCode, selectedCurrencyCode, 2500.00))
						)
			);
		paymentRangeList.add(
				preparePaymentRangeItem(selectedCurrencyCode,
						String.valueOf((int)CurrencyHelper.convertCurrencyValue(localCurrencyCode, selectedCurrencyCode, 2500.00)),
						String.valueOf((int)CurrencyHelper.convertCurrencyValue(localCurrencyCode, selectedCurrencyCode, 5000.00))
						)
			);
	}
	
	/**
	 * Matches the selected label text against the three search-by strings. A label that matches
	 * none leaves searchBy unchanged.
	 */
	private void setSearchByField() {
		String strTemp ="";
		strTemp = spinnerSearchBy.getSelectedItem().toString();
		if(strTemp.equals(getString(R.string.all))) {
			searchBy = "";
		} else if(strTemp.equals(getString(R.string.check_search_detail_voids))) {
			searchBy = "V";
		} else if(strTemp.equals(getString(R.string.check_search_detail_promos))) {
			searchBy = "P";
		}
	}
	
	/**
	 * Maps the range spinner position to local-currency bounds sent as paymentRangeLow and
	 * paymentRangeHigh. For example, position 3 gives "100" and "250". A position outside 0–7
	 * keeps the previous values.
	 */
	private void setPaymentRangeValues() {
		switch(spinnerPaymentRange.getSelectedItemPosition()) {
			case 0:
				minPayment = "0";
				maxPayment = "100000";
				break;
			case 1:
				minPayment = "0";
				maxPayment = "50";
				break;
			case 2:
				minPayment = "50";
				maxPayment = "100";
				break;
			case 3:
				minPayment = "100";
				maxPayment = "250";
				break;
			case 4:
				minPayment = "250";
				maxPayment = "500";
				break;
			case 5:
				minPayment = "500";
				maxPayment = "1000";
				break;
			case 6:
				minPayment = "1000";
				maxPayment = "2500";
				break;
			case 7:
				minPayment = "2500";
				maxPayment = "5000";
				break;
			default:
				break;
		}
	}
	
    /**
     * Builds a label such as "$0 - $50" for "USD", "0", "50" in a US locale. The symbol comes from
     * java.util.Currency for the default locale. Currency.getInstance throws
     * IllegalArgumentException for an unknown code.
     */
    private String preparePaymentRangeItem(String currencyCode, String lowRange, String highRange) {
    	StringBuffer buffer = new StringBuffer();
    	buffer.append(Currency.getInstance(currencyCode).getSymbol());
    	buffer.append(lowRange);
    	buffer.append(" - ");
    	buffer.append(Currency.getInstance(currencyCode).getSymbol());
    	buffer.append(highRange);
    	
    	return buffer.toString();
    }
	
	private void initFilters() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		userId = preferences.getString("login_UserName", null);
		businessId	=	preferences.getString("chooseBusiness",null);
		// If no anchor date is stored, AnchorDateHelper.calculateDefaultValue supplies the epoch
		// value, which is then formatted for the API.
		anchorDate = AnchorDateHelper.formatDateForApiCall(preferences.getLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue()));
		checksOrCovers = preferences.getString("chooseChecksOrCovers", null);
	}
	
	/** The method will be called when this activity will become visible to the User
	 * <p> The method initializes filters </p>
	 * <p > The method checks whether user has the access to notification.If so ,then it will query the list of notifications </p>
     * Calls the Check Search Filter Client API
     * If updateCheckSearchViaApi is set to true
	 * 
	 * 
	 */
	@Override
    protected void onResume() {
		// Any exception in this method, including parsing errors below, sends the user to login
		// through logout.
		try {
			super.onResume();
			initFilters();
			
			// Coming from login always requests notifications, if the user has notification
			// access.
			if(getIntent().getBooleanExtra("isFromLogin", false)) {
				businessIdLogin ="";
				if(PreferenceHelper.getInstance().getNotifAccess()) {
					NotificationClient.getNotificationList(this, businessIdLogin,userId, this);
				}
			}
			else {
				// Otherwise notifications are fetched again only after the stored time plus 300000
				// ms (5 minutes). For example, a stored time of 1000000 triggers a fetch once the
				// clock passes 1300000.
				if(AveroApplication.user.getNotifTime()!=null && System.currentTimeMillis() > (Long.parseLong(AveroApplication.user.getNotifTime()) + (5* 60 * 1000))) {
					businessIdLogin ="";
					if(PreferenceHelper.getInstance().getNotifAccess()) {
						NotificationClient.getNotificationList(this, businessIdLogin,userId, this);
					}
				}
			}
			
			// The flag is not cleared here, so filters are fetched on every resume while it stays
			// true.
			if(AveroApplication.checkSearchFilters.isUpdateCheckSearchViaApi()) {
				calledApiName =	CheckSearchFilterClient.class.getName();
				tvSearchMessage.setText(getString(R.string.check_search_message));
				// Rebuilds the range labels before the filter request, so a currency change made
				// elsewhere shows up.
				setSpinnerPaymentRange();
				
				// The outcome returns through operationCompleted with this client's class name.
				CheckSearchFilterClient.getCheckSearchFilterClient(this, errorContainer, mainContainer, progressBar,prepareGetCheckSearchFilterClientParams(),this);
			}
		} catch (Exception e) {
			logout();
		}
	}
	
	/**Initializes the drawer when the checksearchActivity is launched
	 * <p> The method is to render drawers for checksearch page</p>
	 */
	void initDrawer() {
        
        
        leftDrawer = (ListView)findViewById(R.id.lv_left_drawer);
        // The drawer lists the user's roles as plain text items.
        leftDrawer.setAdapter(new ArrayAdapter(this,R.layout.drawer_item,AveroApplication.user.getRoles()));  //Set Adapter. Get Array of roles from User
        
        leftDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> l, View v, int position ,long id) {

				// The destination is resolved from the clicked item's text. Navigation waits until
				// the drawer finishes closing.
				drawerDestinationActivity = NavigationDrawerHelper.getDestination(CheckSearchActivity.this, ((TextView)v).getText().toString()); //Get the destination Activity based on the clicked item's text
				drawerLayout.closeDrawer(leftDrawer);
			}        	
        });
        
        
        drawerLayout = (DrawerLayout)findViewById(R.id.dl);
        
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer,R.string.drawer_open,R.string.drawer_close) {
        	
        	    @Override
        		public void onDrawerClosed(View drawerView) {
        			super.onDrawerClosed(drawerView);
        			
        			// Closing the drawer without picking an item leaves the destination null, so
        			// nothing starts.
        			if(drawerDestinationActivity==null)
        				return;
        			Intent destIntent = new Intent(CheckSearchActivity.this,drawerDestinationActivity);  //Start the intent
        			startActivity(destIntent);
        			overridePendingTransition(0, 0);
        			// Marks the filters for refetch before this activity finishes, so the next
        			// check-search screen reloads them in onResume.
        			AveroApplication.checkSearchFilters.setUpdateCheckSearchViaApi(true);
        			finish();
        			
        		}

        	
        };
        
        drawerLayout.setDrawerListener(drawerToggle);
        
        // Turns the home button into the drawer toggle, which onOptionsItemSelected passes to
        // drawerToggle first.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
	}

	/** The method prepares the parameters required for CheckSearchFilterClient API
	 * 
	 * @return the request parameters
	 */
	private Map<String, String> prepareGetCheckSearchFilterClientParams() {
		// Only business and anchor date are needed to load filter options.
		Map<String, String> params = new HashMap<String, String>();
		params.put("businessId", businessId);
		params.put("anchorDate", anchorDate);
		return params;
	}
	
	/** The method prepares the parameters required for CheckSearchResultClient API
	 * 
	 * @return the request parameters
	 */
	private Map<String, String> prepareGetCheckSearchResultClientParams() {
		// The map keys are passed as written, including the "&name=" forms. Renaming any key
		// changes what CheckSearchResultClient receives.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uId", userId);
		params.put("businessId", businessId);
		params.put("anchorDate", anchorDate);
		params.put("&checkDesc=", checkDesc);
		params.put("&tableDesc=", tableDesc);
		params.put("&coverCount=", coverCount);
		params.put("&paymentMethodNum=", paymentMethod);
		params.put("&paymentRangeLow=", minPayment);
		params.put("&paymentRangeHigh=", maxPayment);
		// employeeName holds the employee id here, taken from the model list in
		// setSelectedSearchParams.
		params.put("&employeeId=", employeeName);
		params.put("&promotype=", searchBy);
		return params;
	}


	/**
	 *  For Notification Icon
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.checksearch, menu);
		// Clicking the notification action view opens NotificationActivity, reusing an existing
		// instance through FLAG_ACTIVITY_REORDER_TO_FRONT.
		menu.findItem(R.id.notification).getActionView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreferenceHelper.getInstance().setOnBackPressedNotification("10");
				Intent intent = new Intent(CheckSearchActivity.this, NotificationActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}});
        badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
        // counter is assigned only here, and the notification branch of operationCompleted writes
        // to it.
        counter = (TextView) badgeLayout.findViewById(R.id.counter);
        // The badge becomes visible only for a positive count. Otherwise it keeps the visibility
        // set in the layout.
        if(Integer.parseInt(PreferenceHelper.getInstance().getNotifCount())>0) {
   		 counter.setVisibility(View.VISIBLE);
   		 counter.setText(PreferenceHelper.getInstance().getNotifCount());
   	 }
		return true;
	}
	
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Matches the drawer indicator to the drawer's restored open or closed state.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is prepared, so the icon follows the current notification
		// access.
		if(PreferenceHelper.getInstance().getNotifAccess()) {
			menu.findItem(R.id.notification).setVisible(true);

		}
		else {
			menu.findItem(R.id.notification).setVisible(false);

		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	/** The method will be called when an item in the Options Menu is selected.
	 * 
	 * @param item
	 */
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// A home-button press is handled by the drawer toggle and goes no further.
		if (drawerToggle.onOptionsItemSelected(item)) {
	          return true;
	        }
		
		Intent intentInner;
		switch (item.getItemId()) {
			case R.id.info:
				intentInner	=	new Intent(this,CheckSearchInfoActivity.class);
				intentInner.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentInner);
				break;
			case R.id.filters:
				intentInner	=	new Intent(this,CheckSearchFilterActivity.class);
				intentInner.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentInner); 
				break;
			case R.id.about:
				intentInner	=	new Intent(this,AboutActivity.class);
				intentInner.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentInner);
				break;
			// The notification data and preferences are cleared before logout, so the login screen
			// starts without the old session's values.
			case R.id.logout:
				AveroApplication.notificationDataList.getNotificationDataList().clear();
				PreferenceHelper.getInstance().clearPreference();
				logout();
				break;
		}
		// Handled items still reach super, whose return value becomes the result.
		return super.onOptionsItemSelected(item);
	}
	
	/** The method will be called when user logouts from an application.
	 * 
	 * 
	 */
	private void logout() {
		// Also used by onResume when any exception is caught, so an error there ends the session
		// as well.
		Intent loginIntent = new Intent(this,LoginActivity.class);
		startActivity(loginIntent);
		CacheHelper.clearAllCaches();
		finish();	
	}

	/** The method will be called when user wants to change the checksearch filters
	 */
	public void launchCheckSearchFilters(View view) {
		// Resets the message text, hides the result message and shows the filter form again.
		tvSearchMessage.setText(getString(R.string.check_search_message));
		messageContainer.setVisibility(View.GONE);
		filtersContainer.setVisibility(View.VISIBLE);
	}
	
	/** The method will be called when user wants to retry the call to API
	 */
	public void checkSearchRetryClickListener(View view) {
		// Repeats the last client call. A result retry reuses the stored fields without reading
		// the widgets again.
		if(calledApiName.equals(CheckSearchFilterClient.class.getName())) {
			CheckSearchFilterClient.getCheckSearchFilterClient(this, errorContainer, mainContainer, progressBar,prepareGetCheckSearchFilterClientParams(),this);
		} else if(calledApiName.equals(CheckSearchResultClient.class.getName())) {
			CheckSearchResultClient.getCheckSearchResult(this, errorContainer, mainContainer, progressBar, prepareGetCheckSearchResultClientParams(),this, true);
		}
	}
	
	/**@see com.dralatix.averoandroid.network.NetworkCallback#operationCompleted(java.lang.String, boolean)
	 */
	@Override
	public void operationCompleted(String className, boolean isOperationSuccessful) {
		
		// Branches on the reporting client's class name. A failed filter fetch or a failed
		// notification fetch takes no branch here.
		if(className.equals(CheckSearchFilterClient.class.getName()) && isOperationSuccessful) {
			updateSpinners();
		} else if(className.equals(CheckSearchResultClient.class.getName()) && isOperationSuccessful) {
			// The progress bar is hidden before the result activity opens, so this screen is ready
			// when the user comes back.
			disableProgressBar();
			Intent detailView = new Intent(this,CheckSearchResultActivity.class);
			detailView.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(detailView);
		} else if(className.equals(CheckSearchResultClient.class.getName()) && !isOperationSuccessful) {
			messageContainer.setVisibility(View.VISIBLE);
			tvSearchMessage.setText(getString(R.string.check_search_result_not_found));
		}
		else if(className.equals(NotificationClient.class.getName()) && isOperationSuccessful) {
			 // The badge is shown with a positive count and hidden at zero. parseInt throws if the
			 // stored count is not numeric.
			 if(Integer.parseInt(PreferenceHelper.getInstance().getNotifCount())>0) {
		   		 counter.setVisibility(View.VISIBLE);
		   		 counter.setText(PreferenceHelper.getInstance().getNotifCount());
		   	 } else {
		   		 counter.setVisibility(View.GONE);
		   	 }
			
		}
	}
	
	/**
	 * The method is used to dismiss progress bar
	 * 
	 */
	
	private void disableProgressBar() {
		// Also hides the error container and shows the main container.
		progressBar.setVisibility(View.GONE);
		errorContainer.setVisibility(View.GONE);
		mainContainer.setVisibility(View.VISIBLE);

	}

	/** The method will be called after the filter data has been loaded successfully.
	 */
	private void updateSpinners() {
		// Each list gets "All" at index 0, so spinner position p above 0 matches model index p-1.
		// For example, employees [A, B] become [All, A, B], and choosing B at position 2 reads
		// getEmployeeList().get(1).
		List<CheckSearchEmployee> employeeList = AveroApplication.checkSearchFilters.getEmployeeList();
		List<CheckSearchTable> tableList = AveroApplication.checkSearchFilters.getTableList();
		List<CheckSearchPaymentType> paymentTypeList =	AveroApplication.checkSearchFilters.getPaymentTypeList();
		
		employeeNameList.clear();
		employeeNameList.add(getString(R.string.all));
		for(CheckSearchEmployee item : employeeList) {
			employeeNameList.add(item.getName());
		}
		
		tableNumberList.clear();
		tableNumberList.add(getString(R.string.all));
		for(CheckSearchTable item : tableList) {
			tableNumberList.add(item.getDescription());
		}
		
		paymentMethodList.clear();
		paymentMethodList.add(getString(R.string.all));
		for(CheckSearchPaymentType item : paymentTypeList) {
			paymentMethodList.add(item.getDescription());
		}
		
		// The payment selection is reset only when at least one real payment type exists beyond
		// "All".
		if(paymentMethodList.size()>1) {
			spinnerPaymentMethod.setSelection(0);
		}
		
		adapterTableNumber.notifyDataSetChanged();
		adapterEmployeeName.notifyDataSetChanged();
		adapterPaymentMethod.notifyDataSetChanged();
	}

	/** The method will be called when user wants to reset the CheckSearch filters.The method resets all the values 
	 * in the CheckSearch Filter displayed in the dropdown. 
	 */
	public void resetFields(View view) {
		
		// Clears the widgets only. The stored request fields change at the next
		// setSelectedSearchParams.
		etCheckNo.setText("");
		etCoverCount.setText("");
		
		spinnerTableNumber.setSelection(0);
		spinnerEmployeeName.setSelection(0);
		if(paymentMethodList.size()>1) {
			spinnerPaymentMethod.setSelection(0);
		}
		spinnerSearchBy.setSelection(0);
		spinnerPaymentRange.setSelection(0); 
	}
	
	/** The method will be called when user wants to call check search api.
	 */
	public void callCheckSearchClient(View view) {
		// The widgets must be copied into the fields before the parameter map is built from them.
		setSelectedSearchParams();
		calledApiName =	CheckSearchResultClient.class.getName();
		CheckSearchResultClient.getCheckSearchResult(this, errorContainer, mainContainer, progressBar,prepareGetCheckSearchResultClientParams(),this, true);
	}
	
	private void setSelectedSearchParams() {
		Log.e("KYS","setSelectedSearchParams");
		// Trimmed text is sent as is, so an empty box sends "".
		checkDesc	=	etCheckNo.getText().toString().trim();
		coverCount	=	etCoverCount.getText().toString().trim();
		
		// An empty spinner has no selected item, so tableDesc keeps its previous value.
		if(spinnerTableNumber.getSelectedItem()!=null) {
			if(spinnerTableNumber.getSelectedItemPosition()== 0) {
				tableDesc	=	"";
			} else {
				tableDesc	=	spinnerTableNumber.getSelectedItem().toString();
			}
		}

		// Needs a non-empty payment type list before indexing it with position-1.
		if(spinnerPaymentMethod.getSelectedItem()!=null && AveroApplication.checkSearchFilters.getPaymentTypeList().size() > 0) {
			if(spinnerPaymentMethod.getSelectedItemPosition()== 0 ) {
				paymentMethod = "";
			} else {
				// Sends the payment type id, not the label shown in the spinner.
				paymentMethod = AveroApplication.checkSearchFilters.getPaymentTypeList().get(spinnerPaymentMethod.getSelectedItemPosition()-1).getId();
			}
		}
		
		if(spinnerEmployeeName.getSelectedItem()!=null) {
			if(spinnerEmployeeName.getSelectedItemPosition()== 0) {
				employeeName = "";
			} else {
				employeeName= AveroApplication.checkSearchFilters.getEmployeeList().get(spinnerEmployeeName.getSelectedItemPosition()-1).getId();
			}
		}
		
 		if(spinnerSearchBy.getSelectedItem()!=null) {
			setSearchByField();
		}
		// Always recomputed, even when the range spinner was not touched.
		setPaymentRangeValues();
	}
	
	
	
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so closing is left entirely to AppQuitHelper.
		AppQuitHelper.onAppQuit(this);
	}

	
}
