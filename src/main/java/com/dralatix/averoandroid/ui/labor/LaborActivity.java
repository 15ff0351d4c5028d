/*
 * Shows the labor report as a four-page swipeable chart set, with a navigation drawer, a
 * notification badge and PDF export by email. On each resume it checks the notification list, then
 * either loads labor data for the business and date range saved in default shared preferences or
 * redraws the existing graphs, depending on two flags on AveroApplication.labor. Labor and weather
 * results are reused from in-memory caches when an entry with the same business and dates exists,
 * otherwise their clients fetch them. The drawer and the logout path set state for the next screen
 * before finishing this one.
 */
package com.dralatix.averoandroid.ui.labor;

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
import com.dralatix.averoandroid.models.LaborCacheItem;
import com.dralatix.averoandroid.models.WeatherCacheItem;
import com.dralatix.averoandroid.network.LaborClient;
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
import com.viewpagerindicator.LinePageIndicator;

import java.io.File;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

public class LaborActivity extends FragmentActivity implements Observer<File>, NetworkCallback {
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private LinePageIndicator linePageIndicator;
	private DrawerLayout drawerLayout;
	private ListView leftDrawer;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Set when a drawer item is tapped and read once the drawer has finished closing; stays null
	 * if the title has no destination, in which case closing the drawer does nothing.
	 */
	private Class<?> drawerDestinationActivity;
	/**
	 * The four holders are built in onCreate and handed to the pager adapter, so their state lives
	 * as long as this activity rather than any single page fragment.
	 */
	private LaborGraphPrevWidthHolder laborGraph1PrevWidthHolder;
	private LaborGraphPrevWidthHolder laborGraph2PrevWidthHolder;
	private LaborGraphPrevWidthHolder laborGraph3PrevWidthHolder;
	private LaborGraphPrevPieHolder laborGraph4PrevPieHolder;
	private LinearLayout errorContainer;
	private LinearLayout mainContainer;
	private ProgressBar progressBar;
	/**
	 * Progress dialog shown while the PDF is built; created in exportToPDF and dismissed in
	 * onCompleted or onError.
	 */
	private ProgressDialog p;
	private Subscription subscription;

	//notification
	private TextView counter;
	private RelativeLayout badgeLayout;
	/**
	 * The field is written in onResume, but callApiIfDataNotCached reads its own local copy from
	 * preferences.
	 */
	private String businessId;
	private String businessIdLogin;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.labor);
		// Records "6" as the base activity; the notification button stores the same value via
		// setOnBackPressedNotification.
		PreferenceHelper.getInstance().setBaseActivity("6");
		progressBar = (ProgressBar) findViewById(R.id.pb);
		errorContainer = (LinearLayout) findViewById(R.id.rl_error_container);
		mainContainer = (LinearLayout) findViewById(R.id.ll_main_container);
		// Only wires up the drawer listeners, so the graph holders below are not yet needed.
		initDrawer();

		laborGraph1PrevWidthHolder = new LaborGraphPrevWidthHolder();
		laborGraph2PrevWidthHolder = new LaborGraphPrevWidthHolder();
		laborGraph3PrevWidthHolder = new LaborGraphPrevWidthHolder();
		laborGraph4PrevPieHolder = new LaborGraphPrevPieHolder();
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
		// A limit of four keeps every page alive after the first one is shown, so
		// notifyDataSetChanged can refresh all charts and exporting captures whichever page is
		// current without rebuilding it.
		viewPager.setOffscreenPageLimit(4);
		pagerAdapter = new LaborPagerAdapter(getSupportFragmentManager(), laborGraph1PrevWidthHolder, laborGraph2PrevWidthHolder, laborGraph3PrevWidthHolder, laborGraph4PrevPieHolder);
		viewPager.setAdapter(pagerAdapter);
		linePageIndicator = (LinePageIndicator) findViewById(R.id.vpi);
		linePageIndicator.setViewPager(viewPager);
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			// Clears stale cache entries before the cache lookups in callApiIfDataNotCached run.
			CacheHelper.clearStaleCaches();
			//notification
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			businessId = preferences.getString("chooseBusiness", null);
			userId = preferences.getString("login_UserName", null);

			// A launch from login always fetches notifications, if access is allowed; any other
			// resume refetches only when the last fetch time is more than 300000 ms (five minutes)
			// old, e.g. a stored time of 1,000,000 allows a new fetch only after 1,300,000.
			if (getIntent().getBooleanExtra("isFromLogin", false)) {
				businessIdLogin = "";
				if (PreferenceHelper.getInstance().getNotifAccess())
					NotificationClient.getNotificationList(this, businessIdLogin, userId, this);
			} else {
				// A non-numeric stored time makes parseLong throw, which the catch below turns
				// into a logout.
				if (AveroApplication.user.getNotifTime() != null
						&& System.currentTimeMillis() > (Long.parseLong(AveroApplication.user.getNotifTime()) + 300000)
						&& PreferenceHelper.getInstance().getNotifAccess()) {
					businessIdLogin = "";
					NotificationClient.getNotificationList(this, businessIdLogin, userId, this);
				}
			}
			// API loading takes priority; when it is not requested, the graphs are redrawn only if
			// a filter change raised the update-graph flag.
			if (AveroApplication.labor.isUpdateLaborViaApi()) {
				callApiIfDataNotCached();
			} else {
				if (AveroApplication.labor.isUpdateGraph()) updateGraphs();
			}
		} catch (Exception e) {
			//logout.
			logout();
		}
	}

	public void updateGraphs() {
		pagerAdapter.notifyDataSetChanged();
		// Clearing the flag stops the next resume from redrawing again unless a filter change sets
		// it.
		AveroApplication.labor.setUpdateGraph(false);
	}

	private void callApiIfDataNotCached() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String businessId = preferences.getString("chooseBusiness", null);
		String startDate = AnchorDateHelper.formatDateForApiCall(preferences.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
		String endDate = AnchorDateHelper.formatDateForApiCall(preferences.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));

		AppUtilities.setMealPeriodListForSelectedDateRange(AveroApplication.user.getBusinessById(businessId), startDate, endDate);
		AppUtilities.setRevenueCenterListForSelectedDateRange(AveroApplication.user.getBusinessById(businessId), startDate, endDate);
		// The probe item carries a null labor object, so the match relies on LaborCacheItem's
		// equality, which works from business and dates.
		int index = AveroApplication.laborCache.indexOf(new LaborCacheItem(businessId, startDate, endDate, null));
		// Weather is resolved on both branches, keyed only by business and end date.
		callWeatherApiIfDataNotCached(businessId, endDate);
		if (index == -1) {

			LaborClient.getLaborData(this, errorContainer, mainContainer, progressBar, businessId, startDate, endDate);
		} else {
			// On a cache hit, the cached object replaces AveroApplication.labor, the error view is
			// hidden and the main view is shown before the redraw.
			AveroApplication.labor = AveroApplication.laborCache.get(index).getLaborObject();
			errorContainer.setVisibility(View.GONE);
			mainContainer.setVisibility(View.VISIBLE);
			updateGraphs();
		}
	}

	private void callWeatherApiIfDataNotCached(String bzId, String date) {
		int index = AveroApplication.weatherCache.indexOf(new WeatherCacheItem(bzId, date, null));
		if (index == -1)
			WeatherClient.getWeatherData(this, bzId, date);
		else
			AveroApplication.weather = AveroApplication.weatherCache.get(index).getWeather();
	}

	/**
	 * Retrying goes through the same cache-or-fetch path, so a range that was cached in the
	 * meantime is not fetched again.
	 */
	public void laborRetryClickListener(View v) {
		callApiIfDataNotCached();
	}

	void initDrawer() {
		leftDrawer = (ListView) findViewById(R.id.lv_left_drawer);
		// Drawer items are the user's role names; a tapped item's text is what
		// NavigationDrawerHelper maps to a destination.
		leftDrawer.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_item, AveroApplication.user.getRoles()));
		leftDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView tv = (TextView) view;
				String title = tv.getText().toString();
				drawerDestinationActivity = NavigationDrawerHelper.getDestination(LaborActivity.this, title);
				drawerLayout.closeDrawer(leftDrawer);
			}
		});

		drawerLayout = (DrawerLayout) findViewById(R.id.dl);
		drawerToggle =
				new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
					// Navigation waits until the drawer has closed. It sets the labor API flag so
					// the next labor screen reloads its data, then finishes this one.
					public void onDrawerClosed(View v) {
						super.onDrawerClosed(v);
						if (drawerDestinationActivity != null) {
							Intent i = new Intent(LaborActivity.this, drawerDestinationActivity);
							LaborActivity.this.startActivity(i);
							overridePendingTransition(0, 0);
							AveroApplication.labor.setUpdateLaborViaApi(true);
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
		getMenuInflater().inflate(R.menu.labor, menu);

		// The notification item uses a custom action view, so its click goes to this listener and
		// never reaches onOptionsItemSelected.
		menu.findItem(R.id.notification).getActionView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceHelper.getInstance().setOnBackPressedNotification("6");
				Intent i = new Intent(LaborActivity.this, NotificationActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
			}
		});

		// notification
		badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
		counter = (TextView) badgeLayout.findViewById(R.id.counter);
		// The count is stored as a string; the badge is shown only when it parses above zero and
		// otherwise keeps the layout's own visibility.
		if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
			counter.setVisibility(View.VISIBLE);
			counter.setText(PreferenceHelper.getInstance().getNotifCount());
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if (PreferenceHelper.getInstance().getNotifAccess()) {
			menu.findItem(R.id.notification).setVisible(true);
		} else {
			menu.findItem(R.id.notification).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Brings the toggle's icon in line with the drawer's state after the activity has been
		// restored.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The drawer toggle gets the first chance to handle the home button.
		if (drawerToggle.onOptionsItemSelected(item)) return true;

		switch (item.getItemId()) {
			case R.id.info:
				Intent i = new Intent(this, LaborInfoActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i);
				break;
			case R.id.export:
				// Export runs only when the main container is visible, which means loaded data is
				// on screen and not the error view.
				if (mainContainer.getVisibility() == View.VISIBLE)
					exportToPDF();

				break;
			case R.id.about:
				Intent i_a = new Intent(this, AboutActivity.class);
				i_a.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(i_a);
				break;
			case R.id.filters:
				Intent i_f = new Intent(this, LaborFilterActivity.class);
				startActivity(i_f);
				break;
			// Notification data and preferences are cleared before logout, which also clears every
			// cache.
			case R.id.logout:
				AveroApplication.notificationDataList.getNotificationDataList().clear();
				PreferenceHelper.getInstance().clearPreference();
				logout();
		}
		return super.onOptionsItemSelected(item);
	}

	private void logout() {
		Intent i = new Intent(this, LoginActivity.class);
		startActivity(i);
		CacheHelper.clearAllCaches();
		finish();
	}

	private void exportToPDF() {

		AveroApplication.verifyStoragePermissions(this);

		// The page indicator is hidden so it does not appear in the captured view; onCompleted and
		// onError show it again.
		linePageIndicator.setVisibility(View.INVISIBLE);
		p = new ProgressDialog(this);
		p.setCancelable(false);
		p.setMessage("Creating PDF....");
		p.show();
		String emailSubject = "";

		// The PDF title follows the current page index 0 to 3; any other index falls back to
		// "Labor".
		if (viewPager.getCurrentItem() == 0)
			emailSubject = "Total Labor Cost";
		else if (viewPager.getCurrentItem() == 1)
			emailSubject = "Labor % Of Net Sales";
		else if (viewPager.getCurrentItem() == 2)
			emailSubject = "Total Labor Hours";
		else if (viewPager.getCurrentItem() == 3)
			emailSubject = "Labor Cost By Department";
		else
			emailSubject = "Labor";

		// Captures the activity's root content view on a new thread, with this activity receiving
		// the file through onNext.
		subscription = PDFHelper.getPdfFileObservable(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), emailSubject)
				.subscribeOn(Schedulers.newThread())
				.subscribe(this);
	}

	public void onCompleted() {
		// Unsubscribing here releases the export subscription once the file has been delivered;
		// onError does not unsubscribe.
		p.dismiss();
		linePageIndicator.setVisibility(View.VISIBLE);
		subscription.unsubscribe();
	}

	public void onError(Throwable e) {
		linePageIndicator.setVisibility(View.VISIBLE);
		p.dismiss();
		Toast.makeText(this, "Error exporting to pdf.", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onNext(File filePath) {
		EmailSender emailSender = new EmailSender(this);
		// The email subject is always "Labor Report", whatever title the PDF was given.
		emailSender.sendEmail("Labor Report", filePath);
	}

	@Override
	public void onBackPressed() {

		// Back goes to AppQuitHelper instead of the default finish.
		AppQuitHelper.onAppQuit(this);
	}

	@Override
	public void operationCompleted(String operation, boolean success) {
		//when NotificationClient finishes
		if (operation.equals(NotificationClient.class.getName())) {
			// Only NotificationClient results update the badge, and only on success: shown with a
			// count above zero, hidden at zero.
			if (success && Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
				counter.setVisibility(View.VISIBLE);
				counter.setText(PreferenceHelper.getInstance().getNotifCount());
			} else if (success) {
				// A failed notification fetch leaves the badge as it was.
				counter.setVisibility(View.GONE);
			}
		}


	}


}
