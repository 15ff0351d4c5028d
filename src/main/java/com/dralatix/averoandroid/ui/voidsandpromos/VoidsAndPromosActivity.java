/*
 * Shows voids and promos graphs in a ViewPager, with a navigation drawer, a notification badge and
 * PDF export. Each resume clears stale caches and reads the chosen business and user from default
 * shared preferences. It may then fetch notifications, and it loads voids and promos data from the
 * app-wide cache or the client, depending on flags held on AveroApplication.voidsAndPromos. The
 * four graph holders are built before initViewPager hands them to the pager adapter. Export
 * renders the content view to a PDF through an Rx Observable with this activity as Observer, which
 * emails the file and restores the UI; operationCompleted updates the badge after a notification
 * call.
 */
package com.dralatix.averoandroid.ui.voidsandpromos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import androidx.fragment.app.FragmentActivity;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.VoidsAndPromosCacheItem;
import com.dralatix.averoandroid.models.WeatherCacheItem;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.NotificationClient;
import com.dralatix.averoandroid.network.VoidsAndPromosClient;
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
import com.viewpagerindicator.LinePageIndicator;

import java.io.File;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

public class VoidsAndPromosActivity extends FragmentActivity implements Observer<File>, NetworkCallback {

	private String businessIdLogin;
	private String businessId;
	private String userId;
	private ProgressBar progressBar;
	private LinearLayout errorContainer;
	private LinearLayout mainContainer;

	/**
	 * Set by a drawer item click and read once the drawer has closed; while it is null, closing
	 * the drawer navigates nowhere.
	 */
	private Class<?> drawerDestinationActivity;
	private ActionBarDrawerToggle drawerToggle;
	private DrawerLayout drawerLayout;
	private ListView leftDrawer;

	/**
	 * The subscription for a running PDF export; onCompleted unsubscribes it.
	 */
	private Subscription subscription;
	private ProgressDialog progressDialog;

	private LinePageIndicator linePageIndicator;
	private ViewPager viewPager;
	/**
	 * These holders are shared with the pager adapter, so they must exist before initViewPager
	 * runs, or it would pass nulls.
	 */
	private VoidsAndPromosGraphPrevWidthHolder voidsAndPromosGraphPrevWidthHolder1;
	private VoidsAndPromosGraphPrevWidthHolder voidsAndPromosGraphPrevWidthHolder2;
	private VoidsAndPromosGraphPrevPieHolder voidsAndPromosGraphPrevPieHolder1;
	private VoidsAndPromosGraphPrevPieHolder voidsAndPromosGraphPrevPieHolder2;
	private PagerAdapter pagerAdapter;

	private RelativeLayout badgeLayout;
	private TextView counter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voids_promos);
		//set preference variable
		PreferenceHelper.getInstance().setBaseActivity("8");
		progressBar = (ProgressBar) findViewById(R.id.pb);
		errorContainer = (LinearLayout) findViewById(R.id.ll_error_container);
		mainContainer = (LinearLayout) findViewById(R.id.ll_main_container);
		// initDrawer creates drawerToggle, which onPostCreate, onConfigurationChanged and
		// onOptionsItemSelected all use.
		initDrawer();
		voidsAndPromosGraphPrevWidthHolder1 = new VoidsAndPromosGraphPrevWidthHolder();
		voidsAndPromosGraphPrevWidthHolder2 = new VoidsAndPromosGraphPrevWidthHolder();
		voidsAndPromosGraphPrevPieHolder1 = new VoidsAndPromosGraphPrevPieHolder();
		voidsAndPromosGraphPrevPieHolder2 = new VoidsAndPromosGraphPrevPieHolder();
		initViewPager();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vp);
		// Keeps up to four pages on each side of the current one alive, so graph pages are not
		// destroyed while swiping.
		viewPager.setOffscreenPageLimit(4);
		pagerAdapter = new VoidsAndPromosPagerAdapter(getSupportFragmentManager(),
				voidsAndPromosGraphPrevWidthHolder1, voidsAndPromosGraphPrevWidthHolder2,
				voidsAndPromosGraphPrevPieHolder1, voidsAndPromosGraphPrevPieHolder2);
		viewPager.setAdapter(pagerAdapter);

		linePageIndicator = (LinePageIndicator) findViewById(R.id.vpi);
		linePageIndicator.setViewPager(viewPager);
	}


	@Override
	protected void onResume() {


		// Any exception in this path, for example a missing application user or a notification
		// time that won't parse, sends the user to login through logout.
		try
		{
			super.onResume();

			CacheHelper.clearStaleCaches();
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
			businessId = sharedPrefs.getString("chooseBusiness",null);
			userId = sharedPrefs.getString("login_UserName",null);
			
			// Arriving from login requests notifications whenever the user has notification
			// access, passing an empty business id.
			if(getIntent().getBooleanExtra("isFromLogin", false)){
				//call the notification API
				if(PreferenceHelper.getInstance().getNotifAccess()){
					businessIdLogin = "";
					NotificationClient.getNotificationList(this,businessIdLogin,userId, this);
				}
			}else{
				//check if data is there or not
				if(AveroApplication.user.getNotifTime()!=null){
					// Otherwise notifications are fetched again only after more than 300000 ms
					// (five minutes) past the stored time; with a stored time of 1000000, a fetch
					// happens once the clock passes 1300000.
					if(System.currentTimeMillis() > Long.parseLong(AveroApplication.user.getNotifTime())+300000*1){
						//call the notification API
						if(PreferenceHelper.getInstance().getNotifAccess()){
							businessIdLogin = "";
							NotificationClient.getNotificationList(this,businessIdLogin,userId, this);
						}
					}
				}
			}

			// The API flag wins: when it is set, data comes from the cache or the client.
			// Otherwise the graph flag only refreshes the pages already built.
			if(AveroApplication.voidsAndPromos.isUpdateVoidsAndPromosViaApi()){
				callApiIfDataNotCached();
			}else if(AveroApplication.voidsAndPromos.isUpdateGraph()){
				updateGraphs();
			}
		}
		//if activity is on resume and app is not there
		//log out
		catch(Exception e){

			//take the user back to the login page
			logout();
		}
	}

	/**
	 * Tells the pager adapter its data changed, then clears the graph flag so the next resume
	 * doesn't refresh the graphs again.
	 */
	public void updateGraphs() {
		pagerAdapter.notifyDataSetChanged();
		AveroApplication.voidsAndPromos.setUpdateGraph(false);
	}

	/**
	 * Reads the saved business and date range as the cache key; each date falls back to
	 * AnchorDateHelper.calculateDefaultValue() when none is saved.
	 */
	private void callApiIfDataNotCached() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		String businessId = sharedPrefs.getString("chooseBusiness", null);

		String startDate = AnchorDateHelper
				.formatDateForApiCall(sharedPrefs.getLong("chooseStartDate",
						AnchorDateHelper.calculateDefaultValue()));

		String endDate = AnchorDateHelper
				.formatDateForApiCall(sharedPrefs.getLong("chooseEndDate",
						AnchorDateHelper.calculateDefaultValue()));

		// -1 means no cached entry matches this business and date range, so the client is called.
		// On a hit, the cached object becomes the current data and the graphs refresh at once.
		int index = AveroApplication.voidsAndPromosCache.indexOf(new VoidsAndPromosCacheItem(businessId, startDate, endDate, null));

		// Meal period and revenue center lists are reset for the range on every call, whether the
		// data is cached or not.
		AppUtilities.setMealPeriodListForSelectedDateRange(AveroApplication.user.getBusinessById(businessId), startDate, endDate);

		AppUtilities.setRevenueCenterListForSelectedDateRange(AveroApplication.user.getBusinessById(businessId), startDate, endDate);

		// Weather is looked up by business and by the range's end date only.
		callWeatherApiIfDataNotCached(businessId, endDate);

		if (index == -1) {

			VoidsAndPromosClient.getVoidsAndPromosData(this, errorContainer, mainContainer, progressBar,
					businessId, startDate, endDate);
		} else {
			AveroApplication.voidsAndPromos = AveroApplication.voidsAndPromosCache.get(index).getVoidsAndPromosObject();
			errorContainer.setVisibility(View.GONE);
			mainContainer.setVisibility(View.VISIBLE);
			updateGraphs();
		}
	}

	private void callWeatherApiIfDataNotCached(String businessId, String endDate) {

		// Same cache-or-fetch rule as above; a hit sets AveroApplication.weather directly, with no
		// request.
		int index = AveroApplication.weatherCache.indexOf(new WeatherCacheItem(businessId, endDate, null));

		if (index == -1) {
			WeatherClient.getWeatherData(this, businessId, endDate);
		} else {
			AveroApplication.weather=AveroApplication.weatherCache.get(index).getWeather();
		}
	}


	/**
	 * Retry goes through the same cache check, so a range cached since the failure is shown
	 * without a request.
	 */
	public void voidsAndPromosRetryClickListener(View v) {
		callApiIfDataNotCached();
	}

	void initDrawer() {
		leftDrawer = (ListView) findViewById(R.id.lv_left_drawer);

		// Drawer rows are the user's role names; a click resolves the tapped row's text to a
		// destination activity.
		leftDrawer.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_item, AveroApplication.user.getRoles()));

		leftDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			//this is what happens when the drawer is clicked
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click only records where to go; navigation waits for the drawer to finish
				// closing.
				drawerDestinationActivity = NavigationDrawerHelper.getDestination(VoidsAndPromosActivity.this,
						((TextView) view).getText().toString());
				//closes the drawer
				drawerLayout.closeDrawer(leftDrawer);
			}
		});

		drawerLayout = (DrawerLayout) findViewById(R.id.dl);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer,
				R.string.drawer_open, R.string.drawer_close) {

			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);

				// After a choice, the new screen opens without animation, the API flag is set so
				// data is reloaded on the next resume, and this activity finishes.
				if (drawerDestinationActivity != null) {

					Intent intent = new Intent(VoidsAndPromosActivity.this, drawerDestinationActivity);
					startActivity(intent);
					overridePendingTransition(0,0);
					AveroApplication.voidsAndPromos.setUpdateVoidsAndPromosViaApi(true);
					finish();
				}
			}

		};

		drawerLayout.setDrawerListener(drawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.voidsandpromos, menu);
		MenuItem item = menu.findItem(R.id.notification);
		// The notification item uses a custom action view, so its clicks are handled here rather
		// than in onOptionsItemSelected.
		item.getActionView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PreferenceHelper.getInstance().setOnBackPressedNotification("8");
				Intent intent = new Intent(VoidsAndPromosActivity.this, NotificationActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);

			}
		});

		badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
		counter = (TextView) badgeLayout.findViewById(R.id.counter);

		// The badge is shown with the stored count only when that count parses to a value above
		// zero.
		if(Integer.parseInt(PreferenceHelper.getInstance().getNotifCount())>0){
			counter.setVisibility(View.VISIBLE);
			counter.setText(PreferenceHelper.getInstance().getNotifCount());
		}


		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the drawer indicator once the activity's restored state has been applied.
		drawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The notification item follows the user's notification access each time the menu is
		// prepared.
		if(PreferenceHelper.getInstance().getNotifAccess()){
			menu.findItem(R.id.notification).setVisible(true);
		}else{
			menu.findItem(R.id.notification).setVisible(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		// The toggle gets the first chance, so the home button opens or closes the drawer.
		if (drawerToggle.onOptionsItemSelected(item))
			return true;
		switch (item.getItemId()) {
		case R.id.filters:
			startActivity(new Intent(this, VoidsAndPromosFilterActivity.class));
			break;

		case R.id.about:
			Intent i = new Intent(this, AboutActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			break;
		case R.id.info:
			i = new Intent(this, VoidsAndPromosInfoActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			break;
		case R.id.export:
			// Export runs only while the main container is visible, so the loading and error
			// states are never captured.
			if (mainContainer.getVisibility() == View.VISIBLE) {
				exportToPDF();
			}
			break;
		case R.id.logout:
			// Notification data and preferences are cleared here; logout itself clears all caches.
			AveroApplication.notificationDataList.getNotificationDataList().clear();
			PreferenceHelper.getInstance().clearPreference();
			logout();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens login, clears all caches and finishes this activity; onResume also calls it when
	 * anything fails.
	 */
	private void logout() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);

		CacheHelper.clearAllCaches();
		finish();

	}

	private void exportToPDF() {

		AveroApplication.verifyStoragePermissions(this);

		// Hides the page indicator so it is left out of the captured view; onCompleted and onError
		// show it again.
		linePageIndicator.setVisibility(View.INVISIBLE);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		progressDialog.setMessage("Creating PDF....");

		progressDialog.show();

		// Captures the first child of the content root and runs the PDF work on a new thread, with
		// this activity observing the result.
		subscription = PDFHelper.getPdfFileObservable(this,
				((ViewGroup) VoidsAndPromosActivity.this.findViewById(android.R.id.content)).getChildAt(0),
				"VoidsAndPromos").subscribeOn(Schedulers.newThread()).subscribe(this);
	}

	@Override
	public void onCompleted() {
		// Called after onNext has handled the file; dismisses the non-cancelable dialog and
		// releases the subscription.
		progressDialog.dismiss();
		linePageIndicator.setVisibility(View.VISIBLE);
		subscription.unsubscribe();

	}

	@Override
	public void onError(Throwable e) {
		// Restores the indicator, dismisses the dialog and reports the failure with a long toast.
		linePageIndicator.setVisibility(View.VISIBLE);
		progressDialog.dismiss();
		Toast.makeText(this, "Error exporting to pdf.", Toast.LENGTH_LONG).show();

	}

	@Override
	public void onNext(File file) {
		// Each file produced is sent as an email attachment under a fixed subject.
		EmailSender emailSender = new EmailSender(this);
		emailSender.sendEmail("VoidsAndPromos Report", file);

	}

	@Override
	public void onBackPressed() {
		// Back is handed to AppQuitHelper instead of simply finishing this activity.
		AppQuitHelper.onAppQuit(VoidsAndPromosActivity.this);
	}

	@Override
	public void operationCompleted(String methodName, boolean status) {
		// Only NotificationClient results are handled. A failed call leaves the badge as it is,
		// and a successful one shows or hides it by the updated count.
		if(methodName.equals(NotificationClient.class.getName())){
			if(status){
				if(Integer.parseInt(PreferenceHelper.getInstance().getNotifCount())>0){
					counter.setVisibility(View.VISIBLE);
					counter.setText(PreferenceHelper.getInstance().getNotifCount());
				}else{
					counter.setVisibility(View.GONE);
				}


			}
		}

	}


}
