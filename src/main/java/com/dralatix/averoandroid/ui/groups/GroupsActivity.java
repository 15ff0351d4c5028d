/*
 * Drives the groups screen, whose graphs are fragments in a ViewPager, along with a navigation
 * drawer, an options menu, filter screens, PDF export and a notification badge. onCreate binds the
 * views, reads the date and business filters from the default SharedPreferences and builds the
 * pager. onResume registers with the Otto bus, refreshes notifications when due, and then loads
 * groups data (from the cache or through GroupsClient) or only redraws, depending on flags in
 * AveroApplication.groups. State is shared mostly through static fields of AveroApplication (user,
 * groups, caches, weather) and through the static attribute backup lists. PDF results arrive
 * through the Observer<File> methods and network results through operationCompleted.
 */
package com.dralatix.averoandroid.ui.groups;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.BusProvider;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.GroupsCacheItem;
import com.dralatix.averoandroid.models.WeatherCacheItem;
import com.dralatix.averoandroid.network.GroupsClient;
import com.dralatix.averoandroid.network.LoginClient;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.NotificationClient;
import com.dralatix.averoandroid.network.WeatherClient;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppQuitHelper;
import com.dralatix.averoandroid.tools.AppUtilities;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.tools.EmailSender;
import com.dralatix.averoandroid.tools.NavigationDrawerHelper;
import com.dralatix.averoandroid.tools.PDFHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.NotificationActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.viewpagerindicator.LinePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

/**
 * Acts as the Observer for the PDF export stream and as the NetworkCallback passed to
 * NotificationClient.
 */
public class GroupsActivity extends FragmentActivity implements Observer<File>, NetworkCallback
{

	List<Fragment> fragments;

	private PagerAdapter pagerAdapter;

	/**
	 * The chosen value changes the page-0 legend labels in onPageSelected and is exchanged with
	 * other components over the bus.
	 */
	public enum Sort
	{
		PERCENTAGE, CURRENCY, ALPHABETICAL,LABOR
	}

	/**
	 * Set to PERCENTAGE in onCreate; it changes afterwards only through onSortTypeChangedEvent.
	 */
	Sort sortType;

	private DrawerLayout drawerLayout;
	private ListView leftDrawer;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Set when a drawer row is tapped and read when the drawer finishes closing; null means the
	 * activity stays where it is.
	 */
	private Class<?> drawerDestinationActivity;

	private LinePageIndicator linePageIndicator;

	private View vGrayLine;

	private View vBlueLine;
	
	private TextView tvOpen;

	private TextView tvClosed;
	
	private View vLaborLine;

	private RelativeLayout stausLayout;

	private ProgressBar progressBar;

	private LinearLayout errorContainer;

	private LinearLayout mainContainer;
	
	private ProgressDialog progressDialog;

	/**
	 * Set by exportToPDF and released in onCompleted.
	 */
	private Subscription subscription;
	private TextView tvLabor;
	
	/**
	 * Changes only while ISRIGHTNOWCONTAINS is set; onOptionsItemSelected uses it to pick which
	 * filter screen to open.
	 */
	public int selectedPagePosition;
	private boolean isActivityCreatedNow=true;
	
	private ViewPager viewPager;
	private String businessId;
	private String userId;
	private String businessIdLogin;
	/**
	 * Static, so every instance shares it; onPrepareOptionsMenu shows see_groups only while it is
	 * true.
	 */
	public static boolean isDetailScreen;
	private RelativeLayout badgeLayout;
	/**
	 * Assigned in onCreateOptionsMenu and updated by operationCompleted after a notification
	 * fetch.
	 */
	private TextView counter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groups);
		PreferenceHelper.getInstance().setBaseActivity("1");
		stausLayout=(RelativeLayout)findViewById(R.id.line_page_indicator_status);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		errorContainer = (LinearLayout) findViewById(R.id.ll_error_container);
		mainContainer = (LinearLayout) findViewById(R.id.ll_main_container);
		vGrayLine = findViewById(R.id.v_redLine);
		vBlueLine = findViewById(R.id.v_blackLine);
		vLaborLine = findViewById(R.id.v_laborLine);
		tvClosed = (TextView)findViewById(R.id.v_redLine_text);
		tvOpen = (TextView)findViewById(R.id.v_blueLine_text);
		tvLabor = (TextView)findViewById(R.id.tv_labor_line_text);
		selectedPagePosition=0;
		initDrawer();
		sortType = Sort.PERCENTAGE;
		// initFilters runs in onCreate, so userId is already filled when onResume passes it to
		// NotificationClient.
		initFilters();
		AttributeCurrencyHelper.setCurrency(this, PreferenceManager.getDefaultSharedPreferences(this));
		initViewPager();
	}

	/**
	 * Formats the stored start and end millis for the API, falling back to
	 * AnchorDateHelper.calculateDefaultValue when a key is missing, and passes that range to
	 * AppUtilities. It also caches the chosen business and user name in fields.
	 */
	private void initFilters()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		
		String startDate = AnchorDateHelper.formatDateForApiCall(sp.getLong("chooseStartDate",
																			 AnchorDateHelper.calculateDefaultValue()));
		String endDate = AnchorDateHelper.formatDateForApiCall(sp.getLong("chooseEndDate",
																		  AnchorDateHelper.calculateDefaultValue()));
		AppUtilities.setMealPeriodForGroupsInSelectedDateRange(startDate, endDate);
		AppUtilities.setRevenueCenterForGroupsInSelectedDateRange(startDate, endDate);
		businessId=sp.getString("chooseBusiness", null);
		userId=sp.getString("login_UserName", null);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Pairs with the register call in onResume, so bus events reach this activity only while
		// it is in the foreground.
		BusProvider.getBus().unregister(this);
		Log.d("onPause()-->Group", "");
	}

	@Override
	protected void onResume()
	{
		// Any exception in this block, such as a failed number parse, sends the user back to login
		// through logout().
		try {
			super.onResume();
			BusProvider.getBus().register(this);
			CacheHelper.clearStaleCaches();
			// Coming straight from login, notifications are fetched at once whenever the user has
			// notification access.
			if(getIntent().getBooleanExtra("isFromLogin", false))
			{
				businessIdLogin="";
				if(PreferenceHelper.getInstance().getNotifAccess())
					NotificationClient.getNotificationList(this, businessIdLogin, userId, this);
			}else{
				// notifTime is parsed as epoch millis. For example, a stored 1000000 triggers a
				// refresh only once the clock passes 1300000.
				if(AveroApplication.user.getNotifTime()!=null){
					// refresh notifications when the last fetch is older than five minutes
					if(System.currentTimeMillis()>Long.parseLong(AveroApplication.user.getNotifTime())+300000L){
						businessIdLogin="";
						if(PreferenceHelper.getInstance().getNotifAccess())
							NotificationClient.getNotificationList(this, businessIdLogin, userId, this);
					}
				}
			}
			// Needing an API update, the data comes from the groups cache or the network; with
			// only the graph flag set, the filters are re-read and the pager redrawn; with neither
			// flag set, nothing is reloaded.
			if (AveroApplication.groups.isUpdateGroupsViaApi())
				callApiIfDataNotCached();
			else if (AveroApplication.groups.isUpdateGraph()){
				initFilters();
				updateGraphs();
			}
		}catch(Exception e){
			logout();
		}
	}

	/**
	 * Parallel lists: entry j of each keys list pairs with entry j of its values list. Being
	 * static, they outlive the activity and are filled by backupPreferences.
	 */
	static ArrayList<String> backupAttributeKeys = new ArrayList<String>();
	static ArrayList<String> backupAttributeValues = new ArrayList<String>();
	static ArrayList<String> backupAttributeTypeKeys = new ArrayList<String>();
	static ArrayList<Set<String>> backupAttributeTypeValues = new ArrayList<Set<String>>();
	
	/**
	 * First nulls every chooseAttribute and chooseAttributeType slot for the current attributeKeys
	 * count, committing each one, and then writes back the backed-up pairs in a single commit.
	 * Slots with no backup stay cleared.
	 */
	static void restorePreferences()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AveroApplication.getContext());
		SharedPreferences.Editor editor=sp.edit();

		for (int i = 0; i < AveroApplication.attributeKeys.size(); i ++)
		{
			editor.putString("chooseAttribute" + i, null).commit();
			editor.putStringSet("chooseAttributeType" + i, null).commit();
		}

		for (int j = 0; j < backupAttributeKeys.size(); j++)
		{
			String key = backupAttributeKeys.get(j);
			String value = backupAttributeValues.get(j);
			editor.putString(key, value);
		}
		for (int k = 0; k < backupAttributeTypeKeys.size(); k ++)
		{
			String key = backupAttributeTypeKeys.get(k);
			Set<String> value = backupAttributeTypeValues.get(k);
			editor.putStringSet(key, value);
		}
		editor.commit();
	}
	/**
	 * Clears the lists first, so repeated calls never pile up stale pairs. For example, with two
	 * attribute keys and only chooseAttribute1 set, the result is the single key chooseAttribute1
	 * with its value; null attributes and empty type sets are skipped.
	 */
	public static void backupPreferences()
	{
		SharedPreferences sp =
				PreferenceManager.getDefaultSharedPreferences(AveroApplication.getContext());
		clearBackedUpPreferences();
		for (int i = 0; i < AveroApplication.attributeKeys.size(); i ++)
		{
			String attr = sp.getString("chooseAttribute" + i, null);
			if(attr != null)
			{
				backupAttributeKeys.add("chooseAttribute" + i);
				backupAttributeValues.add(attr);
			}
			Set<String> attrType = sp.getStringSet("chooseAttributeType" + i, null);
			if((attrType != null) && (attrType.size() > 0))
			{
				backupAttributeTypeKeys.add("chooseAttributeType" + i);
				backupAttributeTypeValues.add(attrType);
			}
		}
	}
	public static void clearBackedUpPreferences()
	{
		backupAttributeKeys.clear();
		backupAttributeValues.clear();
		backupAttributeTypeKeys.clear();
		backupAttributeTypeValues.clear();
	}

	/**
	 * Probes the weather cache with an item built from the business and end date. A result of -1
	 * starts a network fetch; otherwise the cached weather is copied into
	 * AveroApplication.weather.
	 */
	private void callWeatherApiIfDataNotCached(String businessId, String endDate)
	{
		int index = AveroApplication.weatherCache.indexOf(new WeatherCacheItem(businessId, endDate, null));
		if (index == -1)
			WeatherClient.getWeatherData(this, businessId, endDate);
		else
			AveroApplication.weather = AveroApplication.weatherCache.get(index).getWeather();
	}

	private void initViewPager()
	{
		viewPager = (ViewPager)findViewById(R.id.vp);
		
		if(LoginClient.ISRIGHTNOWCONTAINS){
			// Keeps six neighbouring pages alive when ISRIGHTNOWCONTAINS is set, and five
			// otherwise.
			viewPager.setOffscreenPageLimit(6);
		}else{
			viewPager.setOffscreenPageLimit(5);
		}
		pagerAdapter = new GroupsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		
		// The labor legend is shown only when ISRIGHTNOWCONTAINS is set and the user also has a
		// labor role.
		if (!LoginClient.ISRIGHTNOWCONTAINS)
		{
			vLaborLine.setVisibility(View.GONE);
			tvLabor.setVisibility(View.GONE);
		}
		else {
			vLaborLine.setVisibility(View.VISIBLE);
			tvLabor.setVisibility(View.VISIBLE);
			vGrayLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientLightBlueEnd));
			vBlueLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientDarkBlueEnd));
			vLaborLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientMediumGrayEnd));
			// tvClosed is the label beside vGrayLine (view id v_redLine) and tvOpen the one beside
			// vBlueLine; here they get the total_open and total_closed strings respectively.
			tvClosed.setText(getString(R.string.total_open));
			tvOpen.setText(getString(R.string.total_closed));
			tvLabor.setText(getString(R.string.labor_matric_header_labor_percentage));
			if(!AveroApplication.user.isLaborContainsInRoles()) {
				vLaborLine.setVisibility(View.GONE);
				tvLabor.setVisibility(View.GONE);
			}
		}
		
		linePageIndicator = (LinePageIndicator)findViewById(R.id.vpi);
		
		linePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Without the first page the legend keeps what initViewPager set and
				// selectedPagePosition stays 0.
				if(LoginClient.ISRIGHTNOWCONTAINS) {
					if (position == 0) {
						vLaborLine.setVisibility(View.VISIBLE);
						tvLabor.setVisibility(View.VISIBLE);
						selectedPagePosition = 0;

						vGrayLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientLightBlueEnd));
						vBlueLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientDarkBlueEnd));
						vLaborLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientMediumGrayEnd));
						tvClosed.setText(getString(R.string.total_open));
						tvOpen.setText(getString(R.string.total_closed));

						if (AveroApplication.user.isLaborContainsInRoles()) {
							// The page-0 legend depends on the sort. For example, with LABOR the
							// three lines are recoloured in grays and labelled FOH, BOH and other;
							// PERCENTAGE and any unmatched value fall back to the labor percentage
							// label.
							if (sortType == Sort.CURRENCY) {
								tvLabor.setText(getString(R.string.cov_per_labor_hour));
							} else if (sortType == Sort.ALPHABETICAL) {
								tvLabor.setText(getString(R.string.check_per_labor_hour));
							} else if (sortType == Sort.LABOR) {
								vGrayLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientMediumGrayEnd));
								vBlueLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientDarkGrayEnd));
								vLaborLine.setBackgroundColor(getResources().getColor(R.color.newGraphGradientLightGrayEnd));
								tvClosed.setText(getString(R.string.header_foh));
								tvOpen.setText(getString(R.string.header_boh));
								tvLabor.setText(getString(R.string.header_other));
							} else {
								tvLabor.setText(getString(R.string.labor_matric_header_labor_percentage));
							}
						} else {
							vLaborLine.setVisibility(View.GONE);
							tvLabor.setVisibility(View.GONE);
						}
					}else {
						vLaborLine.setVisibility(View.GONE);
						tvLabor.setVisibility(View.GONE);
						selectedPagePosition = position;
						vGrayLine.setBackgroundColor(getResources().getColor(R.color.graphPatchRed));
						vBlueLine.setBackgroundColor(getResources().getColor(R.color.graphPatchBlack));
						tvClosed.setText(getString(R.string.red_line_represents_text));
						tvOpen.setText(getString(R.string.black_line_reprents_text));
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});

		// Attached after the listener is set; the indicator forwards the pager's page changes to
		// that listener.
		linePageIndicator.setViewPager(viewPager);
	}

	/**
	 * Lists the user's roles in the drawer. A tap only records the destination and closes the
	 * drawer, and onDrawerClosed then performs the navigation once the drawer is shut.
	 */
	void initDrawer()
	{
		leftDrawer = (ListView)findViewById(R.id.lv_left_drawer);
		leftDrawer.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_item, AveroApplication.user.getRoles()));
		leftDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				drawerDestinationActivity = NavigationDrawerHelper.getDestination(GroupsActivity.this, ((TextView)view).getText().toString());
				drawerLayout.closeDrawer(leftDrawer);
			}
		});

		drawerLayout = (DrawerLayout)findViewById(R.id.dl);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer,
												 R.string.drawer_open, R.string.drawer_close)
		{
			@Override
			public void onDrawerClosed(View drawerView)
			{
				super.onDrawerClosed(drawerView);
				if(drawerDestinationActivity != null){
					// Starts the destination with no transition animation and finishes this
					// activity, so it is not left behind in the back stack.
					Intent i = new Intent(GroupsActivity.this, drawerDestinationActivity);
					startActivity(i);
					overridePendingTransition(0, 0);
					finish();
				}
				
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Aligns the drawer indicator with the drawer's open or closed state after creation.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.groups, menu);
		// The notification item uses a custom action view. Its click sets the back-press
		// preference and opens NotificationActivity, reordering an existing instance to the front.
		badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
		badgeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				PreferenceHelper.getInstance().setOnBackPressedNotification("1");
				Intent i = new Intent(GroupsActivity.this, NotificationActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			}
		});
		counter = (TextView) badgeLayout.findViewById(R.id.counter);
		// The count is stored as a string and parsed here; the badge is shown only when the count
		// is positive.
		if(Integer.parseInt(PreferenceHelper.getInstance().getNotifCount())>0){
			counter.setVisibility(View.VISIBLE);
			counter.setText(PreferenceHelper.getInstance().getNotifCount());
		}
		
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if (isDetailScreen)
			menu.findItem(R.id.see_groups).setVisible(true);
		else
			menu.findItem(R.id.see_groups).setVisible(false);
		
		if(PreferenceHelper.getInstance().getNotifAccess())
			menu.findItem(R.id.notification).setVisible(true);
		else
			menu.findItem(R.id.notification).setVisible(false);

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Returns true unless some attribute slot has a stored type set that lacks the all string;
	 * slots with no stored set do not count. For example, sets {all} and null give true, while {X}
	 * gives false.
	 */
	private boolean inGroupsMode(SharedPreferences sp)
	{
		boolean inGroupsMode = true;
		for (int i = 0; i < AveroApplication.attributeKeys.size(); i ++)
		{
			Set<String> attrTypes = sp.getStringSet("chooseAttributeType" + i, null);
			if ((attrTypes != null) && (!attrTypes.contains(getString(R.string.all))))
			{
				inGroupsMode = false;
				break;
			}
		}
		return inGroupsMode;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Lets the drawer toggle consume the home button before the menu switch runs.
		if(drawerToggle.onOptionsItemSelected(item))
			return true;
		
		switch(item.getItemId())
		{
			case R.id.filters:
				// Page 0 with ISRIGHTNOWCONTAINS set opens the sub-filter screen; every other case
				// opens the general filter screen.
				if(selectedPagePosition==0 && LoginClient.ISRIGHTNOWCONTAINS){
					startActivity(new Intent(this, GroupsGraph0SubFilterActivity.class));
				}else{
					startActivity(new Intent(this, GroupsFilterActivity.class));
				}
				
				break;
			case R.id.logout:
				// Clears the notification list and the stored preferences before returning to
				// login.
				AveroApplication.notificationDataList.getNotificationDataList().clear();
				PreferenceHelper.getInstance().clearPreference();
				logout();
				break;
			case R.id.export:
				// Export runs only while the main container, and not the error view, is on screen.
				if(mainContainer.getVisibility() == View.VISIBLE)
					exportToPDF();
				break;
			case R.id.about:
				Intent aboutActivity= new Intent(this, AboutActivity.class);
				aboutActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(aboutActivity);
				break;
			case R.id.see_groups:
				// Leaves the detail view, restores the attribute preferences saved by
				// backupPreferences and redraws; updateGraphs also refreshes the menu, which hides
				// see_groups again.
				isDetailScreen = false;
				restorePreferences();
				updateGraphs();
				break;
            case R.id.info:
                Intent info = new Intent(this, GroupsInfoActivity.class);
                info.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(info);
                break;

		}
		// Every branch falls through to super, including those already handled.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Starts the login screen, drops every cache and finishes this activity.
	 */
	private void logout()
	{
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		CacheHelper.clearAllCaches();
		finish();
	}

	/**
	 * Hides the page indicator so it stays out of the capture and shows a modal dialog. It then
	 * subscribes on a new thread to a PDF built from the first child of the content view. onNext
	 * emails the file, and onCompleted or onError restores the indicator and the dialog.
	 */
	private void exportToPDF()
	{
		AveroApplication.verifyStoragePermissions(this);
		linePageIndicator.setVisibility(View.INVISIBLE);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Creating PDF....");
		progressDialog.show();
		ViewGroup vg = (ViewGroup)(findViewById(android.R.id.content));
		subscription = PDFHelper.getPdfFileObservable(GroupsActivity.this,vg.getChildAt(0),"Group")
									.subscribeOn(Schedulers.newThread())
									.subscribe(this);
	}

	@Override
	public void onCompleted()
	{
		// Restores the UI before releasing the subscription stored by exportToPDF.
		progressDialog.dismiss();
		linePageIndicator.setVisibility(View.VISIBLE);
		subscription.unsubscribe();
	}

	@Override
	public void onError(Throwable e)
	{
		linePageIndicator.setVisibility(View.VISIBLE);
		progressDialog.dismiss();
		Toast.makeText(this,"Error exporting to pdf.", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onNext(File file) {
		// Each emitted file is sent as a Groups Report email.
		EmailSender emailSender = new EmailSender(this);
		emailSender.sendEmail("Groups Report", file);
	}

	/**
	 * invalidateOptionsMenu makes see_groups visibility be re-evaluated, and notifyDataSetChanged
	 * rebuilds the pages. Clearing the flag stops onResume from redrawing again.
	 */
	public void updateGraphs()
	{
		invalidateOptionsMenu();
		pagerAdapter.notifyDataSetChanged();
		AveroApplication.groups.setUpdateGraph(false);
	}

	private void callApiIfDataNotCached()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		String dateRange = sp.getString("chooseDateRange", null);
		String startDate;
		// dateRange is used directly, so the preference must already be set. For last 12 months
		// the start is moved 365 days before the stored start date; otherwise the stored value is
		// used as is.
		if (dateRange.equals(getString(R.string.last_12_months)))
			startDate = AnchorDateHelper.formatDateForApiCall(new DateTime(sp.getLong(
							"chooseStartDate",
							AnchorDateHelper.calculateDefaultValue())).minusDays(365).getMillis());
		else
			startDate = AnchorDateHelper.formatDateForApiCall(sp.getLong("chooseStartDate",
																		 AnchorDateHelper.calculateDefaultValue()));
		String endDate = AnchorDateHelper.formatDateForApiCall(sp.getLong("chooseEndDate",
				AnchorDateHelper.calculateDefaultValue()));

		callWeatherApiIfDataNotCached(sp.getString("chooseBusiness", null), endDate);

		// Groups data is cached by start and end date. On a hit, the cached object becomes
		// AveroApplication.groups and the main view is shown without a network call.
		int index = AveroApplication.groupsCache.indexOf(new GroupsCacheItem(startDate, endDate, null));
		if (index == -1)
			GroupsClient.getGroupsData(this, errorContainer, mainContainer, progressBar, startDate, endDate);
		else{
			AveroApplication.groups = AveroApplication.groupsCache.get(index).getGroupsObject();
			errorContainer.setVisibility(View.GONE);
			mainContainer.setVisibility(View.VISIBLE);
			updateGraphs();
		}
	}
	
	/**
	 * Public with a single View parameter, the signature Android uses for handlers named in a
	 * layout's onClick attribute; it reruns the cache-or-network load.
	 */
	public void groupsRetryClickListener(View view)
	{
		callApiIfDataNotCached();
	}

	/**
	 * An Otto producer: a subscriber registering for this event immediately gets the current sort
	 * type.
	 */
	@Produce
	public SortTypeChangedEvent produceSortTypeChangedEvent()
	{
		return new SortTypeChangedEvent(sortType);
	}

	@Subscribe
	public void onSortTypeChangedEvent(SortTypeChangedEvent event)
	{
		// Only the field changes here; the legend picks up the new sort on the next page
		// selection.
		if(sortType!=event.getSortType()){
			sortType=event.getSortType();
			
		}
	}
	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour entirely, since super is not called.
		AppQuitHelper.onAppQuit(this);
		
	}
	@Override
	public void operationCompleted(String action, boolean hasSuccess) {
		// Records the time of every callback, successful or not. Minutes are not zero-padded, so
		// 14:05 becomes the string 14:5 before conversion to 12-hour form.
		Calendar c = Calendar.getInstance(); 
		final int hour = c.get(Calendar.HOUR_OF_DAY);
		final int  minute = c.get(Calendar.MINUTE);
		String currentTime=hour+":"+minute;
		String currentTimeIn12hrFormat =AnchorDateHelper.getDateFormatInTwelveHr(currentTime);
		
		PreferenceHelper.getInstance().setLastChange(currentTimeIn12hrFormat);
	
		// The badge changes only after a successful notification fetch: a positive count shows the
		// number, and zero or less hides it.
		if(action.equals(NotificationClient.class.getName()) && hasSuccess ){
			if(Integer.parseInt(PreferenceHelper.getInstance().getNotifCount())>0){
				counter.setVisibility(View.VISIBLE);
				counter.setText(PreferenceHelper.getInstance().getNotifCount());
			}else{
				counter.setVisibility(View.GONE);
			}
		}
		
	}
}
