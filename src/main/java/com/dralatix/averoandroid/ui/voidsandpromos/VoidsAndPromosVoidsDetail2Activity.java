/*
 * Shows the void items for one employee and one void/promo type, both taken from the launching
 * intent. onStart registers with the event bus and, until rows exist, calls callApi, which hands
 * business, dates and date range from default shared preferences to
 * VoidsAndPromosVoidsDetail2Client. The @Subscribe handler receives the response, filters it by
 * the chosen meal periods and revenue centers, and builds one row per item. Tapping a row opens
 * VoidsAndPromosVoidsDetail3Activity for that row's check ID. The activity is also the RxJava
 * Observer for PDF export, and each exported file is passed to EmailSender.
 */
package com.dralatix.averoandroid.ui.voidsandpromos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.BusProvider;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.VoidsAndPromosVoidsDetail2Datum;
import com.dralatix.averoandroid.models.VoidsAndPromosVoidsDetail2Item;
import com.dralatix.averoandroid.network.VoidsAndPromosVoidsDetail2Client;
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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

public class VoidsAndPromosVoidsDetail2Activity extends Activity implements View.OnClickListener, Observer<File> {

    /**
     * True once a response has been rendered. onStart skips the API call while it is set, because
     * createRowsUI appends a new ScrollView to mainContainer each time and a second fetch would
     * duplicate the rows.
     */
    private boolean rowsCreated;
    /**
     * Created in exportToPDF. onCompleted dismisses the dialog and unsubscribes, while onError
     * only dismisses the dialog.
     */
    private ProgressDialog progressDialog;
    private Subscription subscription;

    /**
     * Both are passed to the client call. mainContainer also receives the built rows, and its
     * visibility decides whether export is allowed.
     */
    private LinearLayout errorContainer, mainContainer;
    private ProgressBar progressBar;

    // Notification count
    private RelativeLayout badgeLayout;
    /**
     * Badge text inside the notification action view, looked up in onCreateOptionsMenu.
     */
    private TextView counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voids_promos_voids_detail_2);

        progressBar = (ProgressBar) findViewById(R.id.pb);
        errorContainer = (LinearLayout)findViewById(R.id.ll_error_container);
        mainContainer = (LinearLayout)findViewById(R.id.ll_main_container);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // A new instance starts with no rows, so its first onStart fetches data.
        rowsCreated = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration comes before callApi so that the response handler is subscribed by the time
        // the result is delivered.
        BusProvider.getBus().register(this);

        if (!rowsCreated) {
            callApi();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events are not received while stopped. If a response is missed, rowsCreated stays false
        // and the next onStart requests the data again.
        BusProvider.getBus().unregister(this);
    }

    /**
     * Gather parameter data and call the API.
     */
    private void callApi() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String businessID = sharedPref.getString("chooseBusiness", null); // Global variable
        // If no date is saved, AnchorDateHelper.calculateDefaultValue supplies the millisecond
        // value, which is then formatted for the request.
        String startDate = AnchorDateHelper.formatDateForApiCall(sharedPref.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        String endDate = AnchorDateHelper.formatDateForApiCall(sharedPref.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        String dateRangeSelected = sharedPref.getString("chooseDateRange", null);
        // Only the request parameter is encoded with Uri.encode. The title and the next screen's
        // extra use the raw intent value.
        String type = Uri.encode(getIntent().getStringExtra("voidPromoType"), "UTF-8");
        String empId = getIntent().getStringExtra("employeeID");
        // The date range label is converted to its numeric code by getDateRangeValue before it is
        // sent.
        VoidsAndPromosVoidsDetail2Client.getVoidsAndPromosDetail2Data(this, errorContainer, mainContainer, progressBar, businessID, startDate, endDate, getDateRangeValue(dateRangeSelected), type, empId);
    }

    /**
     * Callback for response from API
     * @param voidsAndPromosVoidsDetail2APIComplete API response Plain Old Java Object
     */
    @Subscribe
    public void onVoidsAndPromosVoidsDetail2APIComplete(VoidsAndPromosVoidsDetail2APIComplete voidsAndPromosVoidsDetail2APIComplete) {
        List<VoidsAndPromosVoidsDetail2Datum> dataList = voidsAndPromosVoidsDetail2APIComplete.getData();
        createRowsUI(dataList);
        // The flag is set only after the rows exist, so a failed build leaves a later onStart free
        // to retry.
        rowsCreated = true;
    }

    /**
     * Dynamically add rows to ScrollView using data received from the API
     * @param dataList List of VoidsAndPromosVoidsDetail2Datum to be displayed in the ScrollView in rows
     */
    private void createRowsUI(List<VoidsAndPromosVoidsDetail2Datum> dataList) {
        // Get global variables
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // These are the user's filter selections. A set holding the R.string.all entry matches
        // every datum for that dimension.
        HashSet<String> mealPeriods = (HashSet<String>) sharedPref.getStringSet("chooseMealPeriod", null);
        HashSet<String> revenueCenters = (HashSet<String>) sharedPref.getStringSet("chooseRevenueCenter", null);
        String businessId = sharedPref.getString("chooseBusiness", null);

        ArrayList<VoidsAndPromosVoidsDetail2Datum> datumList = new ArrayList<VoidsAndPromosVoidsDetail2Datum>();

        DecimalFormat df = new DecimalFormat("#0.##");
        String currencyLocal = AveroApplication.user.getBusinessById(businessId).getCurrency();
        String currencyPreferred = sharedPref.getString("chooseCurrency", null);
        // When the preference is "None", the business's own currency is used, so amounts are
        // converted from the local currency to itself.
        if (currencyPreferred.equals("None")) {
            currencyPreferred = AveroApplication.user.getBusinessById(businessId).getCurrency();
        }

        // Filter data using global variables
        for (VoidsAndPromosVoidsDetail2Datum data : dataList) {

            // A datum is kept only if both filters match. For example, with meal periods {Lunch}
            // and revenue centers {All}, a Lunch datum is kept whatever its revenue center, and a
            // Dinner datum is dropped.
            if ((mealPeriods.contains(getString(R.string.all)) || mealPeriods.contains(data.getMealPeriod()))
                    && ((revenueCenters.contains(getString(R.string.all)) || revenueCenters.contains(data.getRevenueCenter())))) {
                datumList.add(data);
            }
        }

        ArrayList<VoidsAndPromosVoidsDetail2Item> itemList = new ArrayList<VoidsAndPromosVoidsDetail2Item>();

        // The items of all kept data are flattened into one list, preserving the order of the data
        // and of each datum's items.
        for (VoidsAndPromosVoidsDetail2Datum datum : datumList) {

            List<VoidsAndPromosVoidsDetail2Item> innerList = datum.getItems();

            for (VoidsAndPromosVoidsDetail2Item item : innerList) {
                itemList.add(item);
            }
        }

        // With at least one item, the title and header are shown. Otherwise only the no-data text
        // is shown, and the method returns before any ScrollView is added.
        if (itemList.size() > 0) {
            mainContainer.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
            mainContainer.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            mainContainer.findViewById(R.id.ll_header_container).setVisibility(View.VISIBLE);
        } else {
            mainContainer.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
            mainContainer.findViewById(R.id.tv_title).setVisibility(View.GONE);
            mainContainer.findViewById(R.id.ll_header_container).setVisibility(View.GONE);
            return;
        }

        TextView title = (TextView) mainContainer.findViewById(R.id.tv_title);
        // The title reads as the employee name followed by the type in parentheses, for example
        // "Name (Type)".
        title.setText(getIntent().getStringExtra("employeeName") + " (" + getIntent().getStringExtra("voidPromoType") + ")");

        ScrollView scrollView = new ScrollView(this);

        // Create a container, that will hold the rows
        LinearLayout rowsContainer = new LinearLayout(this); // the parent container
        rowsContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParamsRowsContainer = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rowsContainer.setLayoutParams(layoutParamsRowsContainer);

        // Divider
        View divider1 = new View(this);
        // The divider's height comes from DimensionsHelper.convertPxToDp applied to 2.
        divider1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionsHelper.convertPxToDp(2, this)));
        divider1.setBackgroundColor(getResources().getColor(R.color.lt_gray));
        rowsContainer.addView(divider1);

        int cnt = 0;

        for (VoidsAndPromosVoidsDetail2Item item : itemList) {

            View row = LayoutInflater.from(this).inflate(R.layout.voids_promos_voids_detail_2_row, rowsContainer, false);

            // Rows alternate shading by position: index 0 is light, 1 is dark, 2 is light again.
            if (cnt % 2 == 0) {
                row.setBackgroundColor(getResources().getColor(R.color.cellLight));
            } else {
                row.setBackgroundColor(getResources().getColor(R.color.cellDark));
            }
            cnt++;

            TextView itemDescText = (TextView) row.findViewById(R.id.tv_itemDescription);
            TextView checkDescText = (TextView) row.findViewById(R.id.tv_checkNumber);
            TextView voidQtaText = (TextView) row.findViewById(R.id.tv_voidQuantity);
            TextView voidAmountText = (TextView) row.findViewById(R.id.tv_amountOfVoids);

            itemDescText.setText(item.getItemDescription());
            checkDescText.setText(item.getCheckDescription());
            // The "#0.##" pattern drops trailing zeros and keeps at most two decimals. For
            // example, 3.0 shows "3", 2.5 shows "2.5" and 1.256 shows "1.26".
            voidQtaText.setText(df.format(item.getVoidQuantity()));
            // The void amount is converted from the business currency to the preferred one, cast
            // to float, and formatted with the preferred currency's symbol.
            voidAmountText.setText(CurrencyHelper.formatNumberWithCurrencySymbol(currencyPreferred, (float) CurrencyHelper.convertCurrencyValue(currencyLocal, currencyPreferred, item.getVoidAmount()), 2, 2));

            // Attach click listener to the row
            row.setTag(item.getCheckID());
            row.setOnClickListener(this);

            // Add to parent container
            rowsContainer.addView(row);
        }

        // Add rows container to scroll view
        scrollView.addView(rowsContainer);
        // The ScrollView is added after the title and header views that were already present in
        // mainContainer.
        mainContainer.addView(scrollView);
    }

    /**
     * Called by API error layout when retry button is pressed
     * @param view Button view that was clicked
     */
    public void voidsAndPromosVoidsDetail2ActivityRetryClickListener(View view) {
        // The retry path calls the API directly, without checking rowsCreated.
        callApi();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.voidsandpromosdetail, menu);


        //Notification
        menu.findItem(R.id.notification).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PreferenceHelper stores "8" as the back-navigation notification value before
                // NotificationActivity opens.
                PreferenceHelper.getInstance().setOnBackPressedNotification("8");
                Intent i = new Intent(VoidsAndPromosVoidsDetail2Activity.this, NotificationActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }
        });
        badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
        counter = (TextView) badgeLayout.findViewById(R.id.counter);

        // The stored count is a string parsed as an integer. The badge is made visible and filled
        // only when the count is positive; otherwise it keeps its layout visibility.
        if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This check runs each time the menu is prepared, so the notification item follows the
        // current access flag.
        if (PreferenceHelper.getInstance().getNotifAccess()) {
            menu.findItem(R.id.notification).setVisible(true);
        } else {
            menu.findItem(R.id.notification).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.info:
                Intent i = new Intent(VoidsAndPromosVoidsDetail2Activity.this, VoidsAndPromosInfoActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                break;

            case R.id.logout:
                // The notification list and preferences are cleared before LoginActivity is
                // started.
                AveroApplication.notificationDataList.getNotificationDataList().clear();
                PreferenceHelper.getInstance().clearPreference();
                logout();
                break;

            case R.id.export:
                // Export runs only while mainContainer is visible.
                if (mainContainer.getVisibility() == View.VISIBLE) {
                    exportToPDF();
                }
                break;

            case R.id.about:
                Intent i2 = new Intent(this, AboutActivity.class);
                i2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i2);
                break;
        }

        // Every case, handled or not, also reaches the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void logout() {
        Intent i = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK makes LoginActivity the only activity in a fresh task.
        // The caches are then cleared and this activity finishes.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

        // Clear all caches
        CacheHelper.clearAllCaches();

        finish();
    }

    private void exportToPDF() {
        // Storage permission is checked before the PDF is written.
        AveroApplication.verifyStoragePermissions(this);

        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so it stays up until onCompleted or onError dismisses
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Creating PDF....");
        progressDialog.show();
        // The first child of the content view, which is the inflated layout root, is rendered to a
        // PDF on a new thread. The result is delivered to this activity's onNext, onCompleted and
        // onError.
        subscription = PDFHelper.getPdfFileObservable(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), "VoidsAndPromos")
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
        EmailSender emailSender = new EmailSender(this);
        // Each emitted file is handed to EmailSender with a fixed subject.
        emailSender.sendEmail("VoidsAndPromos Report", file);
    }

    private String getDateRangeValue(String dateRangeSelected) {
        // The label is compared with the string resources: daily gives "1", week to date "2",
        // month to date "3" and year to date "4". Any other label gives an empty string.
        if (dateRangeSelected.equals(getString(R.string.daily))) {
            return "1";
        } else if (dateRangeSelected.equals(getString(R.string.week_to_date))) {
            return "2";
        } else if (dateRangeSelected.equals(getString(R.string.month_to_date))) {
            return "3";
        } else if (dateRangeSelected.equals(getString(R.string.year_to_date))) {
            return "4";
        }

        return "";
    }

    @Override
    public void onClick(View v) {
        // The next screen receives the raw type and name from this screen's intent, plus the
        // tapped row's check ID taken from its tag.
        Intent i = new Intent(this, VoidsAndPromosVoidsDetail3Activity.class);
        i.putExtra("voidPromoType", getIntent().getStringExtra("voidPromoType"));
        i.putExtra("employeeName", getIntent().getStringExtra("employeeName"));
        i.putExtra("checkID", (String) v.getTag());
        startActivity(i);
    }
}
