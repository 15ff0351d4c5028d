/*
 * Shows the detail of one voided or promoted check: onStart reads the chosen business and end date
 * from default shared preferences and the check ID from the intent, then asks
 * VoidsAndPromosVoidsDetail3Client to fetch the data. A VoidsAndPromosVoidsDetail3APIComplete
 * event arriving on the Otto bus triggers createRowsUI, which fills a scrollable table with one
 * row per item and then two bold rows: total item sales and total payments, both converted to the
 * selected currency. The bus is registered only between onStart and onStop, and the rowsCreated
 * flag stops a return to the activity from fetching again. The export menu item renders the screen
 * to a PDF on a new thread, and this activity, as the Rx observer, emails the resulting file.
 */
package com.dralatix.averoandroid.ui.voidsandpromos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.BusProvider;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.VoidsAndPromosVoidsDetail3Data;
import com.dralatix.averoandroid.models.VoidsAndPromosVoidsDetail3Item;
import com.dralatix.averoandroid.models.VoidsAndPromosVoidsDetail3Payment;
import com.dralatix.averoandroid.network.VoidsAndPromosVoidsDetail3Client;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.DimensionsHelper;
import com.dralatix.averoandroid.tools.EmailSender;
import com.dralatix.averoandroid.tools.PDFHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.NotificationActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.text.DecimalFormat;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

public class VoidsAndPromosVoidsDetail3Activity extends Activity implements Observer<File> {

	private ProgressBar progressBar;
	private LinearLayout errorContainer;
	private LinearLayout mainContainer;
	private Subscription subscription;
	private ProgressDialog progressDialog;
	/**
	 * Becomes true only after rows are built from a bus event; onStart checks it, so coming back
	 * to the activity does not fetch again or append a second table.
	 */
	private boolean rowsCreated;
	private RelativeLayout badgeLayout;
	private TextView counter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.voids_promos_detail_3);

		progressBar = (ProgressBar) findViewById(R.id.pb);
		errorContainer = (LinearLayout) findViewById(R.id.ll_error_container);
		mainContainer = (LinearLayout) findViewById(R.id.ll_main_container);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		rowsCreated = false;
	}

	@Override
	protected void onStart() {

		super.onStart();
		// Registering here and unregistering in onStop means completion events are delivered to
		// this activity only while it is started.
		BusProvider.getBus().register(this);

		if (rowsCreated == false)
			callApi();
	}

	@Override
	public void onStop() {

		super.onStop();
		BusProvider.getBus().unregister(this);
	}

	private void callApi() {

		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
		String businessId = preference.getString("chooseBusiness", null);
		// When no end date has been stored, AnchorDateHelper's default value is used, and the same
		// fallback is repeated in createRowsUI.
		long date = preference.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue());
		String endDate = AnchorDateHelper.formatDateForApiCall(date);
		String checkID = getIntent().getStringExtra("checkID");

		// The client receives the error, main and progress views along with the query values.
		VoidsAndPromosVoidsDetail3Client.getVoidsAndPromosDetail3Data(this, errorContainer, mainContainer, progressBar, businessId, endDate, checkID);
	}

	@Subscribe
	public void onVoidsAndPromosVoidsDetail3APIComplete(VoidsAndPromosVoidsDetail3APIComplete voidsAndPromosVoidsDetail3APIComplete) {

		// The rows are built before rowsCreated is set, so the flag is true only once the table is
		// on screen.
		createRowsUI(voidsAndPromosVoidsDetail3APIComplete.getData());
		rowsCreated = true;
	}

	private void createRowsUI(VoidsAndPromosVoidsDetail3Data voidsAndPromosVoidsDetail3Data) {

		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
		String businessId = preference.getString("chooseBusiness", null);
		long date = preference.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue());
		String endDate = AnchorDateHelper.formatDateForApiCall(date);

		DecimalFormat df = new DecimalFormat("#0.##");

		// Amounts arrive in the business's own currency and are converted to selectedCurrency
		// below.
		String businessCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();
		String selectedCurrency = preference.getString("chooseCurrency", null);

		// The value "None" means no conversion: the target becomes the business currency, so each
		// amount is converted from a currency to itself.
		if (selectedCurrency.equals("None"))
			selectedCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();

		mainContainer.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
		mainContainer.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
		mainContainer.findViewById(R.id.ll_header_container).setVisibility(View.VISIBLE);

		TextView tvTitle = (TextView) mainContainer.findViewById(R.id.tv_title);
		tvTitle.setText("Check #" + getIntent().getStringExtra("checkID") + " (" + getIntent().getStringExtra("voidPromoType") + ")");

		// Assumes the API-format date holds year, month and day as its first eight characters in
		// that order; they are shown as month/day/year.
		String year = endDate.substring(0, 4);
		String month = endDate.substring(4, 6);
		String day = endDate.substring(6, 8);

		SpannableString ss = new SpannableString("Date:  " + month + "/" + day + "/" + year);
		// Indices 0 to 5 cover the "Date:" label, leaving the two spaces and the date plain.
		ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);

		TextView tvDate = (TextView) mainContainer.findViewById(R.id.tv_date);
		tvDate.setText(ss);

		ss = new SpannableString("Auth.Emp:  " + getIntent().getStringExtra("employeeName"));
		// Indices 0 to 10 cover the nine-character "Auth.Emp:" label plus the first space.
		ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, 0);

		TextView tvServerName = (TextView) mainContainer.findViewById(R.id.tv_serverName);
		tvServerName.setText(ss);

		// Each call wraps a new row container in a new ScrollView and appends it to mainContainer.
		ScrollView scrollView = new ScrollView(this);
		LinearLayout rowContainer = new LinearLayout(this);
		rowContainer.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowContainer.setLayoutParams(params);

		View rowHeaderBorder = new View(this);
		// A thin light-gray divider sits above the first item row.
		rowHeaderBorder.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DimensionsHelper.convertPxToDp(2,this)));
		rowHeaderBorder.setBackgroundColor(getResources().getColor(R.color.lt_gray));
		rowContainer.addView(rowHeaderBorder);

		double totalSales = 0.0;
		double totalPayments = 0.0;
		// i counts the item rows and sets their stripe colour. With 3 items, rows 0, 1 and 2 are
		// light, dark and light; the sales total gets index 3 (dark) and the payments total index
		// 4 (light), so the stripes keep alternating.
		int i = 0;
		for (VoidsAndPromosVoidsDetail3Item voidsAndPromosVoidsDetail3Item : voidsAndPromosVoidsDetail3Data.getItems()) {

			View view = LayoutInflater.from(this).inflate(R.layout.voids_promos_detail_3_row, rowContainer, false);

			if (i % 2 == 0)
				view.setBackgroundColor(getResources().getColor(R.color.cellLight));
			else
				view.setBackgroundColor(getResources().getColor(R.color.cellDark));

			TextView tvItemDescription = (TextView) view.findViewById(R.id.tv_itemDescription);
			TextView tvQuantity = (TextView) view.findViewById(R.id.tv_quantity);
			TextView tvAmount = (TextView) view.findViewById(R.id.tv_amount);

			tvItemDescription.setText(voidsAndPromosVoidsDetail3Item.getDesc());
			tvQuantity.setText(df.format(voidsAndPromosVoidsDetail3Item.getQty()));
			// Each amount is converted before it is added, so totalSales is already in the
			// selected currency.
			double amount = CurrencyHelper.convertCurrencyValue(businessCurrency, selectedCurrency, voidsAndPromosVoidsDetail3Item.getAmt());
			totalSales += amount;

			// The running total stays a double; only the displayed value is cast to float.
			tvAmount.setText(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) amount, 2, 2));

			rowContainer.addView(view);

			i++;
		}

		addRow(selectedCurrency, rowContainer, i, getString(R.string.total_item_sales), totalSales);

		// Payments are not shown one by one; only their converted sum appears.
		for (VoidsAndPromosVoidsDetail3Payment voidsAndPromosVoidsDetail3Payment : voidsAndPromosVoidsDetail3Data.getPayments())
			totalPayments += CurrencyHelper.convertCurrencyValue(businessCurrency, selectedCurrency, voidsAndPromosVoidsDetail3Payment.getAmt());

		addRow(selectedCurrency, rowContainer, i + 1, getString(R.string.total_payments), totalPayments);

		scrollView.addView(rowContainer);
		mainContainer.addView(scrollView);
	}

	/**
	 * Builds a bold summary row from the same layout as the item rows; the label is written into
	 * the quantity view and the description view stays as inflated.
	 */
	private void addRow(String selectedCurrency, LinearLayout rowContainer, int i, String text, double amountTotal) {

		View view = LayoutInflater.from(this).inflate(R.layout.voids_promos_detail_3_row, rowContainer, false);

		if (i % 2 == 0)
			view.setBackgroundColor(getResources().getColor(R.color.cellLight));
		else
			view.setBackgroundColor(getResources().getColor(R.color.cellDark));

		TextView tvDescription = (TextView) view.findViewById(R.id.tv_quantity);
		TextView tvAmount = (TextView) view.findViewById(R.id.tv_amount);

		tvDescription.setTypeface(Typeface.DEFAULT_BOLD);
		tvAmount.setTypeface(Typeface.DEFAULT_BOLD);

		tvDescription.setText(text);
		tvAmount.setText(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, (float) amountTotal, 2, 2));

		rowContainer.addView(view);
	}

	/**
	 * Runs the same fetch again; the View argument is not used.
	 */
	public void voidsAndPromosPromosDetail3ActivityRetryClickListener(View view) {

		callApi();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.voidsandpromosdetail, menu);
	    // Tapping the notification action view stores "8" through setOnBackPressedNotification
	    // before NotificationActivity is brought to the front.
	    menu.findItem(R.id.notification).getActionView().setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            PreferenceHelper.getInstance().setOnBackPressedNotification("8");
	            Intent notification = new Intent(VoidsAndPromosVoidsDetail3Activity.this, NotificationActivity.class);
				notification.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	            startActivity(notification);
	        }
	    });
	    badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
	    counter = (TextView) badgeLayout.findViewById(R.id.counter);
	    // The notification count is stored as a string and parsed here; the badge is shown only
	    // when the count is above zero.
	    if(Integer.parseInt(PreferenceHelper.getInstance().getNotifCount())>0){
	        counter.setVisibility(View.VISIBLE);
	        counter.setText(PreferenceHelper.getInstance().getNotifCount());
	    }
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		if(PreferenceHelper.getInstance().getNotifAccess())
			menu.findItem(R.id.notification).setVisible(true);
		else
			menu.findItem(R.id.notification).setVisible(false);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case R.id.export:

				// Export runs only while mainContainer is visible.
				if (mainContainer.getVisibility() == View.VISIBLE)
					exportToPDF();

				break;
			case R.id.logout:

				// Clears the in-memory notification list and the stored preferences before the
				// login screen starts.
				AveroApplication.notificationDataList.getNotificationDataList().clear();
				PreferenceHelper.getInstance().clearPreference();
				logout();
				break;
			case R.id.about:

				Intent about = new Intent(this, AboutActivity.class);
				about.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(about);
				break;
			case R.id.info:

				Intent info = new Intent(this, VoidsAndPromosInfoActivity.class);
				info.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(info);
				break;
			case android.R.id.home:

				onBackPressed();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void logout() {

		Intent login = new Intent(this, LoginActivity.class);
		// CLEAR_TASK together with NEW_TASK starts the login activity as the root of a fresh task,
		// dropping this activity and the ones beneath it; the caches are cleared and this activity
		// finishes afterwards.
		login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(login);

		CacheHelper.clearAllCaches();
		finish();
	}

	private void exportToPDF() {

		AveroApplication.verifyStoragePermissions(this);
		// The dialog cannot be cancelled by the user; onCompleted or onError dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Creating PDF....");
		progressDialog.show();

		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		// The first child of android.R.id.content is the root of the inflated layout, so the whole
		// screen is rendered to the PDF.
		View rootView = content.getChildAt(0);

		// The subscription is kept so that onCompleted can unsubscribe it; this activity receives
		// the file, the completion and any error.
		subscription = PDFHelper.getPdfFileObservable(this, rootView, "VoidsAndPromos")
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
		Toast.makeText(this, "Error exporting to pdf.", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onNext(File file) {

		// Each file the observable emits is emailed with a fixed subject.
		EmailSender emailSender = new EmailSender(this);
		emailSender.sendEmail("VoidsAndPromos Report", file);
	}
}
