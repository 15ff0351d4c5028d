/*
 * Shows, for one void or promo type passed in the launching intent, a table of totals per
 * authorizing employee, and lets the user open a per-employee detail screen. onStart requests the
 * data through VoidsAndPromosVoidsDetail1Client, using the business, dates and date range stored
 * in default shared preferences. The result comes back as a VoidsAndPromosVoidsDetail1APIComplete
 * event on the bus, and createRowsUI turns it into rows. Rows are filtered by the chosen meal
 * periods and revenue centers, merged by employee id, and tagged so that a tap can start
 * VoidsAndPromosVoidsDetail2Activity. The activity also observes a PDF export of its screen,
 * emails the file, and handles the notification, logout, info and about menu actions.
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
import com.dralatix.averoandroid.models.VoidsAndPromosVoidsDetail1Datum;
import com.dralatix.averoandroid.models.VoidsAndPromosVoidsDetail1Item;
import com.dralatix.averoandroid.network.VoidsAndPromosVoidsDetail1Client;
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

/**
 * Serves as the Observer of the PDF file stream started in exportToPDF and as the click listener
 * for every employee row built in createRowsUI.
 */
public class VoidsAndPromosVoidsDetail1Activity extends Activity implements Observer<File>, View.OnClickListener {
    private ProgressBar progressBar;

    private LinearLayout mainContainer;
    private LinearLayout errorContainer;

    private RelativeLayout badgeLayout;
    private TextView counter;

    /**
     * Set once rows have been built, so that onStart running again, for example on return from the
     * detail screen, neither requests the data again nor adds a second set of rows.
     */
    private boolean rowsCreated;
    /**
     * Both are held from exportToPDF until the Observer callbacks, which dismiss the dialog and
     * end the export.
     */
    private Subscription subscription;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voids_promos_voids_detail_1);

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

        // Registration lasts from onStart to onStop, so the completion event reaches this activity
        // only while it is started.
        BusProvider.getBus().register(this);

        if (!rowsCreated)
            callApi();
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getBus().unregister(this);
    }

    private void callApi() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        String business = sharedPref.getString("chooseBusiness", null);

        // When a date is unset, AnchorDateHelper's default is used before the value is formatted
        // for the request.
        String startDate = AnchorDateHelper.formatDateForApiCall(sharedPref.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        String endDate = AnchorDateHelper.formatDateForApiCall(sharedPref.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        String dateRange = sharedPref.getString("chooseDateRange", null);

        String typeParam = getIntent().getStringExtra("voidPromoType");

        // The type label from the launching intent is URL-encoded here for the request, while the
        // title further on shows it as received.
        String voidsAndPromosType = Uri.encode(typeParam, "UTF-8");

        // The client is given the three containers along with the parameters. The rows themselves
        // are built only when the completion event reaches
        // onVoidsAndPromosVoidsDetail1APIComplete.
        VoidsAndPromosVoidsDetail1Client.getVoidsAndPromosDetail1Data(this, errorContainer, mainContainer, progressBar, business, startDate, endDate, getDateRangeValue(dateRange), voidsAndPromosType);
    }

    @Subscribe
    public void onVoidsAndPromosVoidsDetail1APIComplete(VoidsAndPromosVoidsDetail1APIComplete event) {
        createRowsUI(event.getData());
        // Rows are built before the flag is set, so an exception while building leaves the flag
        // false, and the next onStart requests again.
        rowsCreated = true;
    }

    public void createRowsUI(List<VoidsAndPromosVoidsDetail1Datum> data) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        HashSet<String> mealPeriodChosen = (HashSet<String>) sharedPref.getStringSet("chooseMealPeriod", null);
        HashSet<String> revenueCenterChosen = (HashSet<String>) sharedPref.getStringSet("chooseRevenueCenter", null);

        String businessChosen = sharedPref.getString("chooseBusiness", null);

        ArrayList<VoidsAndPromosVoidsDetail1Datum> dataList = new ArrayList<>();
        // At least one integer digit and at most two decimals, so 3.0 shows as "3" and 2.456 as
        // "2.46".
        DecimalFormat decimalFormat = new DecimalFormat("#0.##");

        // Amounts arrive in the business's own currency. When the display preference is None, the
        // display currency falls back to that same currency, so the conversion below is from a
        // currency to itself.
        String originalCurrencyCode = AveroApplication.user.getBusinessById(businessChosen).getCurrency();
        String currencyCode = sharedPref.getString("chooseCurrency", null);
        if (currencyCode.equals("None"))
            currencyCode = AveroApplication.user.getBusinessById(businessChosen).getCurrency();

        // -- FILTER DATA LIST -- //
        for (VoidsAndPromosVoidsDetail1Datum datum: data) {
            // A datum is kept when each set holds either the All label or that datum's value. For
            // example, meal periods {All} with revenue centers {Bar} keeps Bar data for every meal
            // period.
            if ((mealPeriodChosen.contains(getString(R.string.all)) || mealPeriodChosen.contains(datum.getMealPeriod())) &&
                    (revenueCenterChosen.contains(getString(R.string.all)) || revenueCenterChosen.contains(datum.getRevenueCenter())))
                dataList.add(datum);
        }

        // -- MERGE ITEMS BY AUTHORIZING EMPLOYEE -- //
        ArrayList<VoidsAndPromosVoidsDetail1Item> itemsPerAuthEmployee = new ArrayList<>();
        // Ids in itemsPerAuthEmployee stay unique: the first item seen for an employee is kept, and
        // later items with that id are folded into it.
        boolean found;
        // The kept item is the object from the response itself, so folding later items into it
        // changes it in place. For example, items with ids 5, 7, 5 leave two entries, and the
        // entry for id 5 holds both items' check counts, quantities and amounts added together.
        for (VoidsAndPromosVoidsDetail1Datum datum: dataList) {
            for (VoidsAndPromosVoidsDetail1Item item: datum.getItems()) {

                found = false;
                for (VoidsAndPromosVoidsDetail1Item mergedItem: itemsPerAuthEmployee) {
                    if (mergedItem.getAuthEmpId().equals(item.getAuthEmpId())) {
                        mergedItem.setCheckCount(mergedItem.getCheckCount() + item.getCheckCount() + "");
                        mergedItem.setVoidQuantity(mergedItem.getVoidQuantity() + item.getVoidQuantity() + "");
                        mergedItem.setVoidAmount(mergedItem.getVoidAmount() + item.getVoidAmount() + "");
                        found = true;
                    }
                }

                if (!found)
                    itemsPerAuthEmployee.add(item);
            }
        }

        // When nothing is left after filtering and merging, the no-data text replaces the title
        // and header, and no rows are built.
        if (itemsPerAuthEmployee.size() <= 0) {
            mainContainer.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
            mainContainer.findViewById(R.id.tv_title).setVisibility(View.GONE);
            mainContainer.findViewById(R.id.ll_header_container).setVisibility(View.GONE);
            return;
        } else {
            mainContainer.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
            mainContainer.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            mainContainer.findViewById(R.id.ll_header_container).setVisibility(View.VISIBLE);
            ((TextView) mainContainer.findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("voidPromoType"));
        }

        // Each call appends a new ScrollView holding a vertical layout of rows to mainContainer,
        // which is why rowsCreated guards repeat calls.
        ScrollView topVertScrollViewContainer = new ScrollView(this);
        LinearLayout topLayout = new LinearLayout(this);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        topLayout.setLayoutParams(topLayoutParams);

        // -- CREATE TOP SEPARATOR BELOW HEADER -- //
        View topSepView = new View(this);
        LinearLayout.LayoutParams topSepViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionsHelper.convertPxToDp(2, this));
        topSepView.setLayoutParams(topSepViewLayoutParams);
        topSepView.setBackgroundColor(getResources().getColor(R.color.lt_gray));
        topLayout.addView(topSepView);

        View view;
        TextView authEmployee;
        TextView voidCount;
        TextView voidAmount;
        TextView checkCount;
        LayoutInflater layoutInflater;
        int cellNo = 0;
        for (VoidsAndPromosVoidsDetail1Item item: itemsPerAuthEmployee) {
            // -- CREATE ROW CELLS -- //
            layoutInflater = LayoutInflater.from(this);
            view = layoutInflater.inflate(R.layout.voids_promos_voids_detail_1_row, topLayout, false);
            // Rows alternate shades by position: row 0 is light, row 1 dark, row 2 light again.
            if (cellNo % 2 == 0)
                view.setBackgroundColor(getResources().getColor(R.color.cellLight));
            else
                view.setBackgroundColor(getResources().getColor(R.color.cellDark));

            authEmployee = (TextView) view.findViewById(R.id.tv_empName);
            voidCount = (TextView) view.findViewById(R.id.tv_noOfVoids);
            voidAmount = (TextView) view.findViewById(R.id.tv_amountOfVoids);
            checkCount = (TextView) view.findViewById(R.id.tv_checkQuantity);

            authEmployee.setText(item.getAuthEmp());
            voidCount.setText(decimalFormat.format(item.getVoidQuantity()));
            // The merged amount is converted from the business currency to the display currency,
            // then formatted with that currency's symbol.
            voidAmount.setText(CurrencyHelper.formatNumberWithCurrencySymbol(currencyCode, (float) CurrencyHelper.convertCurrencyValue(originalCurrencyCode, currencyCode, item.getVoidAmount()), 2, 2));
            checkCount.setText(decimalFormat.format(item.getCheckCount()));

            // The tag joins id and name with a colon, for example "17:Chef", which onClick splits
            // back into the extras for the next screen.
            view.setTag(item.getAuthEmpId() + ":" + item.getAuthEmp());
            view.setOnClickListener(this);

            topLayout.addView(view);
            cellNo++;
        }

        topVertScrollViewContainer.addView(topLayout);
        mainContainer.addView(topVertScrollViewContainer);
    }

    /**
     * Retries with the same preference values and intent type as the request from onStart.
     */
    public void voidsAndPromosVoidsDetail1ActivityRetryClickListener(View view) {
        callApi();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.voidsandpromosdetail, menu);
        menu.findItem(R.id.notification).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.getInstance().setOnBackPressedNotification("8");
                // Reorder-to-front brings an existing NotificationActivity instance forward
                // instead of stacking a new one, and the info and about items below do the same.
                Intent notificationIntent = new Intent(VoidsAndPromosVoidsDetail1Activity.this, NotificationActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(notificationIntent);
            }
        });

        badgeLayout = (RelativeLayout) menu.findItem(
                R.id.notification).getActionView();
        counter = (TextView) badgeLayout.findViewById(R.id.counter);
        // The stored count is a string. The badge is made visible and filled in only when that
        // string parses to more than zero; otherwise it keeps the visibility set in the layout.
        if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The notification item is shown only when PreferenceHelper reports notification access.
        if (PreferenceHelper.getInstance().getNotifAccess())
            menu.findItem(R.id.notification).setVisible(true);
        else
            menu.findItem(R.id.notification).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.export:

                // Export is started only while mainContainer is visible; otherwise the item does
                // nothing.
                if (mainContainer.getVisibility() == View.VISIBLE)
                    exportToPDF();
                break;
            case R.id.logout:
                // Logout clears the in-memory notification list and the stored preferences before
                // it opens the login screen.
                AveroApplication.notificationDataList.getNotificationDataList().clear();
                PreferenceHelper.getInstance().clearPreference();

                logout();
                break;
            case R.id.info:
                Intent intent = new Intent(this, VoidsAndPromosInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.about:
                Intent i = new Intent(this, AboutActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // Every item, handled or not, is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void logout() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Clear-task together with new-task empties the back stack, so going back after logout
        // cannot return to report screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        CacheHelper.clearAllCaches();
        finish();
    }

    private void exportToPDF() {
        AveroApplication.verifyStoragePermissions(this);

        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so it stays until onCompleted or onError dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Creating PDF....");
        progressDialog.show();

        ViewGroup viewContainer = (ViewGroup) findViewById(android.R.id.content);
        // The first child of the content frame is the root of the inflated layout, and it is the
        // view handed to PDFHelper.
        View v = viewContainer.getChildAt(0);

        // The PDF is built on a new thread, and the file, the completion or an error then reaches
        // this activity's Observer methods.
        subscription = PDFHelper.getPdfFileObservable(this, v, "VoidsAndPromos")
                .subscribeOn(Schedulers.newThread())
                .subscribe(this);
    }

    @Override
    public void onCompleted() {
        progressDialog.dismiss();
        // The subscription is released once the export has finished, along with the dialog.
        subscription.unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        progressDialog.dismiss();
        // On failure the dialog is dismissed and a long toast is shown.
        Toast.makeText(this, "Error exporting to pdf.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNext(File file) {
        EmailSender sender = new EmailSender(this);
        // Each file emitted is handed to EmailSender with a fixed subject.
        sender.sendEmail("VoidsAndPromos Report", file);
    }

    private String getDateRangeValue(String value) {
        // Maps the stored date-range label to the code the request uses: daily gives "1", week to
        // date "2", month to date "3", year to date "4", and any other label an empty string.
        String dateValue = "";

        if (value.equals(getString(R.string.daily)))
            dateValue = "1";
        else if (value.equals(getString(R.string.week_to_date)))
            dateValue = "2";
        else if (value.equals(getString(R.string.month_to_date)))
            dateValue = "3";
        else if (value.equals(getString(R.string.year_to_date)))
            dateValue = "4";

        return dateValue;
    }

    @Override
    public void onClick(View v) {
        // Opens the second detail level for the tapped employee and passes on the same void or
        // promo type.
        Intent intent = new Intent(this, VoidsAndPromosVoidsDetail2Activity.class);
        intent.putExtra("voidPromoType", getIntent().getStringExtra("voidPromoType"));
        // The tag was built as id ':' name in createRowsUI; the -1 limit keeps an empty name as an
        // empty part.
        String[] splitTag = ((String) v.getTag()).split(":", -1);
        intent.putExtra("employeeID", splitTag[0]);
        intent.putExtra("employeeName", splitTag[1]);

        intent.putExtra("voidPromoType", getIntent().getStringExtra("voidPromoType"));
        intent.putExtra("employeeID", splitTag[0]);
        intent.putExtra("employeeName", splitTag[1]);

        startActivity(intent);
    }
}
