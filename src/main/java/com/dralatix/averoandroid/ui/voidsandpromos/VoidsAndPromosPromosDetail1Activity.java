/*
 * Shows one promo type's totals per authorizing employee as a list of tappable rows. onStart
 * registers with the event bus and, until rows exist, asks VoidsAndPromosPromosDetail1Client for
 * data using the business, dates, date-range code and promo type from preferences and the
 * launching intent. The bus then delivers a VoidsAndPromosPromosDetail1APIComplete event, and
 * createRowsUI filters its list by meal period and revenue center, merges it per employee and
 * renders it with converted currency. Tapping a row opens VoidsAndPromosPromosDetail2Activity for
 * that employee. The menu can export the screen to PDF, which this class receives as an RxJava
 * observer and emails.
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
import android.view.MenuInflater;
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
import com.dralatix.averoandroid.models.VoidsAndPromosPromosDetail1Datum;
import com.dralatix.averoandroid.models.VoidsAndPromosPromosDetail1Item;
import com.dralatix.averoandroid.network.VoidsAndPromosPromosDetail1Client;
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
import java.util.List;
import java.util.Set;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

public class VoidsAndPromosPromosDetail1Activity extends Activity implements Observer<File>, View.OnClickListener {

    private LinearLayout mainContainer, errorContainer;
    private ProgressBar progressBar;
    /**
     * Set once the API result has been rendered; onStart checks it, so returning to this screen
     * does not fetch again and add a second list.
     */
    private boolean rowsCreated;
    private RelativeLayout badgeLayout;
    private TextView counter;
    /**
     * Both are assigned in exportToPDF and used by the Observer callbacks, so those callbacks
     * depend on an export having started.
     */
    private Subscription subscription;
    private ProgressDialog p;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voids_promos_promos_detail_1);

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
        // Registering in onStart and unregistering in onStop means the bus delivers the API event
        // to this activity only between those two calls.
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
     * Reads the filters saved in default preferences. chooseDateRange must be stored, because
     * getDateRangeValue calls equals on it. Start and end dates fall back to AnchorDateHelper's
     * default when missing. The client is also given the error, main and progress views.
     */
    private void callApi() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        String business = sharedPref.getString("chooseBusiness", null);

        String startDate = AnchorDateHelper.formatDateForApiCall(sharedPref.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        String endDate = AnchorDateHelper.formatDateForApiCall(sharedPref.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));

        String dateRange = sharedPref.getString("chooseDateRange", null);

        // URL-encodes the promo type extra before it goes into the request.
        String voidPromosType = Uri.encode(getIntent().getStringExtra("voidPromoType"), "UTF-8");

        VoidsAndPromosPromosDetail1Client.getVoidsAndPromosDetail1Data(this,errorContainer,mainContainer,progressBar,business,startDate,endDate,getDateRangeValue(dateRange),voidPromosType);
    }

    @Subscribe
    public void onVoidsAndPromosPromosDetail1APIComplete(VoidsAndPromosPromosDetail1APIComplete complete) {
        List<VoidsAndPromosPromosDetail1Datum> voidsAndPromosPromosDetail1Data = complete.getData();

        createRowsUI(voidsAndPromosPromosDetail1Data);
        rowsCreated = true;
    }

    /**
     * Expects chooseMealPeriod, chooseRevenueCenter and chooseCurrency to be stored, because their
     * values are used without null checks. Each call appends a new ScrollView to mainContainer
     * rather than replacing earlier rows.
     */
    public void createRowsUI(List<VoidsAndPromosPromosDetail1Datum> data){
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        Set<String> mealPeriodPicks = sharedPref.getStringSet("chooseMealPeriod", null);
        Set<String> revCenterPicks = sharedPref.getStringSet("chooseRevenueCenter", null);
        String businessName = sharedPref.getString("chooseBusiness", null);

        List<VoidsAndPromosPromosDetail1Datum> filteredData = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("#0.##");
        String originCurrency = AveroApplication.user.getBusinessById(businessName).getCurrency();
        String newCurrency = sharedPref.getString("chooseCurrency", null);
        // A currency choice of None keeps the business currency, so the later conversion goes from
        // that currency to itself.
        if (newCurrency.equals("None")){
            newCurrency = AveroApplication.user.getBusinessById(businessName).getCurrency();
        }

        //Keeps only the data matching the meal period and revenue center choices.
        for(VoidsAndPromosPromosDetail1Datum d : data){
            // A pick equal to the localized All string passes every value for that filter. For
            // example, meal picks {Lunch} with All revenue centers keep only Lunch records, from
            // any center.
            if((mealPeriodPicks.contains(getString(R.string.all))||mealPeriodPicks.contains(d.getMealPeriod())) && (revCenterPicks.contains(getString(R.string.all))||revCenterPicks.contains(d.getRevenueCenter()))) {
                filteredData.add(d);
            }
        }

        ArrayList<VoidsAndPromosPromosDetail1Item> voidsAndPromosPromosDetail1ItemArrayList = new ArrayList<>();

        // Merges items of the same employee, summing their counts and amounts.
        for(VoidsAndPromosPromosDetail1Datum datum : filteredData){
            for(VoidsAndPromosPromosDetail1Item voidsAndPromosPromosDetail1Item : datum.getItems()){
                // The list holds at most one item per authEmpId, because an item is added only
                // when no match exists, so at most one entry matches here.
                boolean isNew = true;
                for(VoidsAndPromosPromosDetail1Item newVoidsAndPromosPromosDetail1Item : voidsAndPromosPromosDetail1ItemArrayList) {
                    if (newVoidsAndPromosPromosDetail1Item.getAuthEmpId().equals(voidsAndPromosPromosDetail1Item.getAuthEmpId())) {
                        isNew = false;
                        // Addition runs left to right, so the two counts are summed before + ""
                        // turns the total into the String the setter takes; 3 and 2 give "5".
                        newVoidsAndPromosPromosDetail1Item.setCheckCount(newVoidsAndPromosPromosDetail1Item.getCheckCount() + voidsAndPromosPromosDetail1Item.getCheckCount() + "");
                        newVoidsAndPromosPromosDetail1Item.setPromoQuantity(newVoidsAndPromosPromosDetail1Item.getPromoQuantity() + voidsAndPromosPromosDetail1Item.getPromoQuantity() + "");
                        newVoidsAndPromosPromosDetail1Item.setPromoAmount(newVoidsAndPromosPromosDetail1Item.getPromoAmount() + voidsAndPromosPromosDetail1Item.getPromoAmount() + "");
                    }
                }
                // The first item seen for an employee is added itself, not a copy, so later merges
                // change that item object in place.
                if(isNew)
                    voidsAndPromosPromosDetail1ItemArrayList.add(voidsAndPromosPromosDetail1Item);
            }
        }



        // If no data
        if(voidsAndPromosPromosDetail1ItemArrayList.size()<=0) {
            // When nothing is left after filtering, only the no-data message shows, and no rows or
            // scroll view are added.
            mainContainer.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
            mainContainer.findViewById(R.id.tv_title).setVisibility(View.GONE);
            mainContainer.findViewById(R.id.ll_header_container).setVisibility(View.GONE);
            return;
        }

        //Else, we have data.
        mainContainer.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
        mainContainer.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        mainContainer.findViewById(R.id.ll_header_container).setVisibility(View.VISIBLE);
        ((TextView) mainContainer.findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("voidPromoType"));

        ScrollView scrollView = new ScrollView(this);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View divider = new View(this);
        // A gray line, 2 units high as sized through DimensionsHelper, sits above the first row.
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionsHelper.convertPxToDp(2,this)));
        divider.setBackgroundColor(getResources().getColor(R.color.lt_gray));
        linearLayout.addView(divider);

        int count = 0;
        for (VoidsAndPromosPromosDetail1Item voidsAndPromosPromosDetail1Item : voidsAndPromosPromosDetail1ItemArrayList) {
            View row = LayoutInflater.from(this).inflate(R.layout.voids_promos_promos_detail_1_row,linearLayout , false);

            // Rows alternate colors by position: rows 0, 2 and 4 get cellLight, and rows 1, 3 and
            // 5 get cellDark.
            if (count % 2 == 0) {
                row.setBackgroundColor(getResources().getColor(R.color.cellLight));
            } else {
                row.setBackgroundColor(getResources().getColor(R.color.cellDark));
            }

            TextView authEmp = (TextView) row.findViewById(R.id.tv_empName);
            TextView promoQuantity = (TextView) row.findViewById(R.id.tv_noOfPromos);
            TextView promoAmount = (TextView) row.findViewById(R.id.tv_amountOfPromos);
            TextView checkQuantity = (TextView) row.findViewById(R.id.tv_checkQuantity);

            authEmp.setText(voidsAndPromosPromosDetail1Item.getAuthEmp());
            promoQuantity.setText(df.format(voidsAndPromosPromosDetail1Item.getPromoQuantity()));


            // Converts the merged amount from the business currency to the chosen one, then
            // formats it with that currency's symbol.
            String c = CurrencyHelper.formatNumberWithCurrencySymbol(newCurrency, (float) (CurrencyHelper.convertCurrencyValue(originCurrency, newCurrency, voidsAndPromosPromosDetail1Item.getPromoAmount())), 2, 2);
            promoAmount.setText(c);

            checkQuantity.setText(df.format(voidsAndPromosPromosDetail1Item.getCheckCount()));

            // The tag stores the id and the name joined by a colon; onClick splits it back to pass
            // both to the next screen.
            row.setTag(voidsAndPromosPromosDetail1Item.getAuthEmpId() + ":" + voidsAndPromosPromosDetail1Item.getAuthEmp());
            row.setOnClickListener(VoidsAndPromosPromosDetail1Activity.this);
            linearLayout.addView(row);

            ++count;
        }

        scrollView.addView(linearLayout);
        mainContainer.addView(scrollView);
    }

    /**
     * Re-runs the same request as onStart but does not check rowsCreated.
     */
    public void voidsAndPromosPromosDetail1ActivityRetryClickListener(View view){
        callApi();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.voidsandpromosdetail, menu);
        // Tapping the notification badge records 8 as the back-pressed notification value before
        // opening NotificationActivity; REORDER_TO_FRONT brings an existing NotificationActivity
        // forward instead of stacking a new one.
        menu.findItem(R.id.notification).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.getInstance().setOnBackPressedNotification("8");
                Intent intent = new Intent(VoidsAndPromosPromosDetail1Activity.this, NotificationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
        counter = (TextView) badgeLayout.findViewById(R.id.counter);
        // The counter is shown only for a stored count above zero; otherwise it keeps the
        // visibility set in its layout.
        if(Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0){
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        }
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu_custom) {
        // Runs each time the menu is prepared, so the notification item follows the current access
        // flag.
        if(PreferenceHelper.getInstance().getNotifAccess()){
            menu_custom.findItem(R.id.notification).setVisible(true);
        }
        else{
            menu_custom.findItem(R.id.notification).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu_custom);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.logout:
                // Notification data and saved preferences are cleared before logout starts the
                // login screen.
                AveroApplication.notificationDataList.getNotificationDataList().clear();
                PreferenceHelper.getInstance().clearPreference();
                logout();
                break;
            case R.id.about:
                Intent intent = new Intent(this, AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.info:
                Intent info = new Intent(this, VoidsAndPromosInfoActivity.class);
                info.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(info);
                break;
            case R.id.export:
                // Export runs only while the main container is visible.
                if(mainContainer.getVisibility() == View.VISIBLE){
                    exportToPDF();
                }
                break;
        }
        // Every item, handled or not, is also passed to the superclass, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    private void logout() {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the task, so Back from the login screen cannot
        // return here; caches are then cleared and this activity is finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        CacheHelper.clearAllCaches();
        finish();
    }

    private void exportToPDF(){

        AveroApplication.verifyStoragePermissions(this);

        // The dialog cannot be cancelled, so it stays until onCompleted or onError dismisses it.
        p = new ProgressDialog(this);
        p.setCancelable(false);
        p.setMessage("Creating PDF....");
        p.show();
        // Renders the first child of the content view, the root of this layout, into a PDF with
        // the label VoidsAndPromos; the work is subscribed on a new thread, and this activity
        // receives the results.
        subscription = PDFHelper.getPdfFileObservable(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), "VoidsAndPromos")
                .subscribeOn(Schedulers.newThread())
                .subscribe(this);
    }


    @Override
    public void onCompleted() {
        p.dismiss();
        subscription.unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        p.dismiss();
        Toast.makeText(this, "Error exporting to pdf.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNext(File file) {
        EmailSender mail = new EmailSender(this);
        mail.sendEmail("VoidsAndPromos Report",file);
    }

    /**
     * Maps the chosen label to the API's code: daily gives 1, week to date 2, month to date 3 and
     * year to date 4, and any other label gives an empty string. The stored value must equal the
     * resource text exactly to match.
     */
    private String getDateRangeValue(String dateRange) {
        // Gets the date range formatted for API.
        if(dateRange.equals(getString(R.string.daily))) {
            return "1";
        } else if (dateRange.equals(getString(R.string.week_to_date))) {
            return "2";
        } else if (dateRange.equals(getString(R.string.month_to_date))) {
            return "3";
        } else if (dateRange.equals(getString(R.string.year_to_date))) {
            return "4";
        } else {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(this,VoidsAndPromosPromosDetail2Activity.class);
        i.putExtra("voidPromoType",getIntent().getStringExtra("voidPromoType"));

        String str = (String) v.getTag();
        // Index 0 is the employee id and index 1 the name, as written into the tag when the row
        // was built; the -1 limit keeps an empty name as an empty part.
        String[] strs = str.split(":", -1);

        i.putExtra("employeeID",strs[0]);
        i.putExtra("employeeName",strs[1]);

        i.putExtra("voidPromoType",getIntent().getStringExtra("voidPromoType"));
        i.putExtra("employeeID",strs[0]);
        i.putExtra("employeeName",strs[1]);
        startActivity(i);
    }
}
