/*
 * Shows the detail of one voided or promoted check: item lines, an item-sales total and a payments
 * total. On start it asks the client for data, using the business and end date saved in default
 * preferences and the check ID from the launching intent. A VoidsAndPromosPromosDetail3APIComplete
 * event arrives on the Otto bus and builds the rows in the chosen currency. The bus registration
 * runs only between onStart and onStop. The activity also observes its own PDF export, which
 * renders the screen on a new thread and emails the file.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.BusProvider;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.VoidsAndPromosPromosDetail3Data;
import com.dralatix.averoandroid.models.VoidsAndPromosPromosDetail3Payment;
import com.dralatix.averoandroid.network.VoidsAndPromosPromosDetail3Client;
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

/**
 * Implementing Observer<File> makes the activity the subscriber for its PDF export: onNext emails
 * the file, and onCompleted or onError close the progress dialog.
 */
public class VoidsAndPromosPromosDetail3Activity extends Activity implements Observer<File> {

    private ProgressBar progressBar;
    private LinearLayout errorContainer;
    private LinearLayout mainContainer;
    private RelativeLayout badgeLayout;
    private TextView counter;
    /**
     * Set to true only after the rows are built, so a later onStart skips callApi; each build
     * appends a new ScrollView to mainContainer, so building twice would stack a second copy of
     * the table.
     */
    private boolean rowsCreated;
    /**
     * Kept so onCompleted can unsubscribe from the export that exportToPDF started.
     */
    private Subscription subscription;
    /**
     * A new dialog is created for each export; onCompleted and onError both dismiss it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voids_promos_detail_3);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        errorContainer = (LinearLayout) findViewById(R.id.ll_error_container);
        mainContainer = (LinearLayout) findViewById(R.id.ll_main_container);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        // A new or recreated activity starts with no rows, so the first onStart always fetches.
        rowsCreated = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration comes before callApi so this object is subscribed when the result event is
        // posted; an event posted after onStop is not delivered here, rowsCreated stays false, and
        // the next onStart fetches again.
        BusProvider.getBus().register(this);
        if (!rowsCreated) {
            callApi();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getBus().unregister(this);
    }

    /**
     * When no end date is saved, the date comes from AnchorDateHelper.calculateDefaultValue; it is
     * then formatted the same way createRowsUI reformats it.
     */
    private void callApi() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String storeNumber = pref.getString("chooseBusiness", null);
        String endDate = AnchorDateHelper.formatDateForApiCall(pref.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        VoidsAndPromosPromosDetail3Client.getVoidsAndPromosDetail3Data(this, errorContainer,
                mainContainer, progressBar, storeNumber, endDate, getIntent().getStringExtra("checkID"));
    }

    @Subscribe
    public void onVoidsAndPromosPromosDetail3APIComplete(VoidsAndPromosPromosDetail3APIComplete event) {
        // Rows are built before the flag is set, so rowsCreated only turns true once the table is
        // on screen.
        createRowsUI(event.getData());
        rowsCreated = true;
    }

    private void createRowsUI(VoidsAndPromosPromosDetail3Data voidsAndPromosPromosDetail3Data) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        String storeNumber = pref.getString("chooseBusiness", null);
        String endDate = AnchorDateHelper.formatDateForApiCall(pref.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        DecimalFormat decimalFormat = new DecimalFormat("#0.##");
        double value;
        int row = 0;

        //initial setup
        String originalCurrency;
        String chosenCurrency;
        originalCurrency = AveroApplication.user.getBusinessById(storeNumber).getCurrency();
        chosenCurrency = pref.getString("chooseCurrency", null);

        // "None" means no conversion: the business's own currency becomes the target, so
        // convertCurrencyValue gets the same currency on both sides.
        if (chosenCurrency.equals("None")) {
            chosenCurrency = AveroApplication.user.getBusinessById(storeNumber).getCurrency();
        }
        mainContainer.findViewById(R.id.tv_no_data).setVisibility(View.GONE);

        mainContainer.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        mainContainer.findViewById(R.id.ll_header_container).setVisibility(View.VISIBLE);
        TextView title = (TextView) mainContainer.findViewById(R.id.tv_title);
        title.setText("Check #" + getIntent().getStringExtra("checkID") + " (" + getIntent().getStringExtra("voidPromoType") + ")");

        // Expects endDate to hold at least eight characters, year first, then month, then day;
        // they are reordered to month/day/year for display.
        String year = endDate.substring(0, 4);
        String month = endDate.substring(4, 6);
        String day = endDate.substring(6, 8);
        SpannableString spannableString = new SpannableString("Date:  " + month + "/" + day + "/" + year);
        // Span 0 to 5 bolds exactly "Date:", leaving the two spaces and the date plain.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
        TextView date = (TextView) mainContainer.findViewById(R.id.tv_date);
        date.setText(spannableString);

        spannableString = new SpannableString("Auth.Emp:  " + getIntent().getStringExtra("employeeName"));
        // "Auth.Emp:" is nine characters, so span 0 to 10 bolds the label plus the first of the
        // two spaces.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, 0);
        TextView serverName = (TextView) mainContainer.findViewById(R.id.tv_serverName);
        serverName.setText(spannableString);

        // All generated rows go into one vertical LinearLayout inside a fresh ScrollView, which is
        // added to mainContainer only once every row exists.
        ScrollView scrollView = new ScrollView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);

        //Line beneath header
        View view = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionsHelper.convertPxToDp(2, this));
        view.setLayoutParams(params);
        view.setBackgroundColor(getResources().getColor(R.color.lt_gray));
        linearLayout.addView(view);

        // Running sum of converted item amounts; it is reused below for payments.
        double total = 0;
        //Generating the item rows
        for (row = 0; row < voidsAndPromosPromosDetail3Data.getItems().size(); row++) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View convertView = inflater.inflate(R.layout.voids_promos_detail_3_row, linearLayout, false);
            // Alternating shading: even rows light, odd rows dark.
            if (row % 2 == 0) {
                convertView.setBackgroundColor(getResources().getColor(R.color.cellLight));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.cellDark));
            }

            TextView itemDescription = (TextView) convertView.findViewById(R.id.tv_itemDescription);
            TextView quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
            TextView amount = (TextView) convertView.findViewById(R.id.tv_amount);

            itemDescription.setText(voidsAndPromosPromosDetail3Data.getItems().get(row).getDesc());
            quantity.setText(decimalFormat.format(voidsAndPromosPromosDetail3Data.getItems().get(row).getQty()));

            // Each amount is converted into the chosen currency before it is added to the total,
            // so the total row sums values already in the displayed currency.
            value = CurrencyHelper.convertCurrencyValue(originalCurrency, chosenCurrency, voidsAndPromosPromosDetail3Data.getItems().get(row).getAmt());
            total = total + value;
            amount.setText(CurrencyHelper.formatNumberWithCurrencySymbol(chosenCurrency, (float) value, 2, 2));

            linearLayout.addView(convertView);
        }

        // After the loop, row equals the item count, so the summary rows continue the shading.
        // With three items, rows 0–2 are light, dark, light; this total gets 3 (dark); the
        // payments row gets 4 (light).
        addRow(chosenCurrency, linearLayout, row++, getString(R.string.total_item_sales), total);
        // Payments get no rows of their own; only their converted sum is shown, in the row after
        // the item total.
        total = 0;
        //Take care of payments area
        for (VoidsAndPromosPromosDetail3Payment voidsAndPromosPromosDetail3Payment : voidsAndPromosPromosDetail3Data.getPayments()) {
            total = total + CurrencyHelper.convertCurrencyValue(originalCurrency, chosenCurrency, voidsAndPromosPromosDetail3Payment.getAmt());
        }

        addRow(chosenCurrency, linearLayout, row++, getString(R.string.total_payments), total);

        scrollView.addView(linearLayout);
        mainContainer.addView(scrollView);
    }

    /**
     * Builds a bold summary row from the same layout as the item rows: the label goes in the
     * quantity column, the converted total in the amount column, and the description is left
     * unset.
     */
    private void addRow(String chosenCurrency, LinearLayout linearLayout, int row, String source, double total) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View convertView = inflater.inflate(R.layout.voids_promos_detail_3_row, linearLayout, false);
        if (row % 2 == 0) {
            convertView.setBackgroundColor(getResources().getColor(R.color.cellLight));
        } else {
            convertView.setBackgroundColor(getResources().getColor(R.color.cellDark));
        }

        TextView quantity = (TextView) convertView.findViewById(R.id.tv_quantity);
        TextView amount = (TextView) convertView.findViewById(R.id.tv_amount);
        quantity.setTypeface(Typeface.DEFAULT_BOLD);
        amount.setTypeface(Typeface.DEFAULT_BOLD);
        quantity.setText(source);
        amount.setText(CurrencyHelper.formatNumberWithCurrencySymbol(chosenCurrency, (float) total, 2, 2));
        linearLayout.addView(convertView);
    }

    /**
     * Has the public signature with one View argument that an android:onClick handler needs; it
     * fetches again without checking rowsCreated.
     */
    public void voidsAndPromosPromosDetail3ActivityRetryClickListener(View view) {
        callApi();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.voidsandpromosdetail, menu);
        // Handles the click on the action view because a custom action view does not forward
        // clicks to onOptionsItemSelected; before opening NotificationActivity it stores a value
        // through setOnBackPressedNotification.
        menu.findItem(R.id.notification).getActionView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferenceHelper.getInstance().setOnBackPressedNotification("8");
                Intent notifIntent = new Intent(VoidsAndPromosPromosDetail3Activity.this, NotificationActivity.class);
                // REORDER_TO_FRONT brings an existing NotificationActivity forward instead of
                // stacking another copy.
                notifIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(notifIntent);
            }
        });
        badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
        counter = (TextView) badgeLayout.findViewById(R.id.counter);

        // The count is stored as a string and parsed here; the badge is made visible only for
        // counts above zero, otherwise it keeps the layout's own visibility.
        if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is shown, so the notification item follows the current access
        // flag in PreferenceHelper.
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
            case R.id.about:
                Intent aboutIntent = new Intent(VoidsAndPromosPromosDetail3Activity.this, AboutActivity.class);
                aboutIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(aboutIntent);
                break;

            case R.id.info:
                Intent infoPageIntent = new Intent(VoidsAndPromosPromosDetail3Activity.this, VoidsAndPromosInfoActivity.class);
                infoPageIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(infoPageIntent);
                break;

            case R.id.export:
                // Export runs only while mainContainer is visible, which keeps it from rendering a
                // screen that is not showing the report.
                if (mainContainer.getVisibility() == View.VISIBLE) {
                    exportToPDF();
                }
                break;

            case R.id.logout:
                // Notifications and stored preferences are cleared before logout opens the login
                // screen.
                AveroApplication.notificationDataList.getNotificationDataList().clear();
                PreferenceHelper.getInstance().clearPreference();
                logout();
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    private void logout() {

        Intent login = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen cannot
        // return to report screens; caches are cleared and this activity finishes after the login
        // start is requested.
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(login);
        CacheHelper.clearAllCaches();
        finish();

    }

    private void exportToPDF() {
        AveroApplication.verifyStoragePermissions(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Creating PDF....");
        progressDialog.show();

        // Renders the first child of the content frame, the root of this layout, into a
        // "VoidsAndPromos" PDF; subscribeOn moves that work to a new thread, and the activity
        // receives the callbacks.
        subscription = PDFHelper.getPdfFileObservable(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), "VoidsAndPromos").subscribeOn(Schedulers.newThread()).subscribe(this);
    }

    @Override
    public void onCompleted() {
        progressDialog.dismiss();
        // The subscription is released only here on success; the error path just closes the dialog
        // and shows a toast.
        subscription.unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        progressDialog.dismiss();
        Toast.makeText(this, "Error exporting to pdf.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNext(File file) {
        // Each file the observable emits is handed to EmailSender with a fixed subject.
        new EmailSender(this).sendEmail("VoidsAndPromos Report", file);
    }
}
