/*
 * Shows the line items behind one employee's promo or void type and lets the user drill into a
 * check or export the screen. onStart registers on the event bus and, until rows have been built,
 * calls the client with business, dates and range code from the default shared preferences plus
 * the intent extras. The completion event feeds createRowsUI, which filters by meal period and
 * revenue center, flattens the item lists and adds one tappable row per item. Tapping a row opens
 * the third detail screen for the check ID kept in the row tag. The export menu item renders the
 * screen to a PDF on a new thread, and this activity, as the Observer, emails the file and
 * dismisses the progress dialog.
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
import com.dralatix.averoandroid.models.VoidsAndPromosPromosDetail2Datum;
import com.dralatix.averoandroid.models.VoidsAndPromosPromosDetail2Item;
import com.dralatix.averoandroid.network.VoidsAndPromosPromosDetail2Client;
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
import java.util.Iterator;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

/**
 * Acts as the Observer of the PDF export and as the click listener shared by every generated row.
 */
public class VoidsAndPromosPromosDetail2Activity extends Activity implements Observer<File>, View.OnClickListener {

    private LinearLayout mainContainer;
    private LinearLayout errorContainer;
    private ProgressBar progressBar;
    /**
     * Set only after the first result is rendered, so returning to this screen (for example back
     * from the third detail screen) does not fetch again.
     */
    private boolean rowsCreated;
    private ProgressDialog progressDialog;
    /**
     * Kept so onCompleted can unsubscribe from the export stream.
     */
    private Subscription subscription;
    private RelativeLayout badgeLayout;
    /**
     * Notification badge text view; createRowsUI declares a local int with the same name that
     * hides this field.
     */
    private TextView counter;



    /** Standard Activity lifecycle methods **/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voids_promos_promos_detail_2);

        progressBar = (ProgressBar)findViewById(R.id.pb);
        errorContainer = (LinearLayout)findViewById(R.id.ll_error_container);
        mainContainer = (LinearLayout)findViewById(R.id.ll_main_container);

        // Enable "Up" button
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // Starting false makes the first onStart request the data.
        this.rowsCreated = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The @Subscribe handler below only receives events while registered, that is between
        // onStart and onStop.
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



    /** Private helper methods **/

    private void callApi() {
        // retrieves params from preference settings
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Also read again in createRowsUI to look up the business currency, so it must be set by
        // the time results arrive.
        String businessID = sp.getString("chooseBusiness", null);
        // A missing start or end date falls back to AnchorDateHelper.calculateDefaultValue before
        // being formatted for the request.
        String startDate = AnchorDateHelper.formatDateForApiCall(sp.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue()));
        String endDate = AnchorDateHelper.formatDateForApiCall(sp.getLong("chooseEndDate", AnchorDateHelper.calculateDefaultValue()));
        // Must be set, because getDateRangeValue calls equals on it.
        String dateRange = sp.getString("chooseDateRange", null);

        // params passed in through intent extras
        String voidPromoType = Uri.encode(getIntent().getStringExtra("voidPromoType"), "UTF-8");
        // The encoded type goes only to the request; the raw extra is used for the title and
        // forwarded to the third detail screen.
        String employeeID = getIntent().getStringExtra("employeeID");

        // The client is handed the error, main and progress views along with the query values.
        VoidsAndPromosPromosDetail2Client.getVoidsAndPromosDetail2Data(this, errorContainer, mainContainer, progressBar, businessID, startDate, endDate, getDateRangeValue(dateRange), voidPromoType, employeeID);
    }

    @Subscribe
    public void onVoidsAndPromosPromosDetail2APIComplete(VoidsAndPromosPromosDetail2APIComplete event) {
        createRowsUI(event.getData());
        // Marked after the rows are built, which stops onStart from calling the API again.
        rowsCreated = true;
    }



    private void createRowsUI(List<VoidsAndPromosPromosDetail2Datum> datumList) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        // check preference settings for filter values
        HashSet<String> mealPeriods = (HashSet)sp.getStringSet("chooseMealPeriod", null);
        HashSet<String> revenueCenters = (HashSet)sp.getStringSet("chooseRevenueCenter", null);
        String businessID = sp.getString("chooseBusiness", null);

        // applies filter values obtained from preference settings
        List <VoidsAndPromosPromosDetail2Datum> filteredDatumList = new ArrayList<VoidsAndPromosPromosDetail2Datum>();

        // At most two decimals with trailing zeros dropped: 3.0 prints "3", 2.456 prints "2.46",
        // 0.5 prints "0.5".
        DecimalFormat outputFormat = new DecimalFormat("#0.##");

        // Prepare to properly calculate currency amount based on currency selection from preference settings
        String convertFrom = AveroApplication.user.getBusinessById(businessID).getCurrency();
        //Currency preference
        String currencyToDisplay = sp.getString("chooseCurrency", null);
        
        // "None" means show the business currency, so the conversion below is from a currency to
        // itself.
        if(currencyToDisplay.equals("None")){
        	currencyToDisplay = AveroApplication.user.getBusinessById(businessID).getCurrency();
        }
        for(VoidsAndPromosPromosDetail2Datum d : datumList) {
            // Keeps a datum when each set holds either the "All" string or the datum's value; with
            // meal periods {Lunch}, a Dinner datum is dropped, and with {All} it is kept.
            if (!(!mealPeriods.contains(getString(R.string.all)) && !mealPeriods.contains(d.getMealPeriod())) &&
                !(!revenueCenters.contains(getString(R.string.all))  && !revenueCenters.contains(d.getRevenueCenter()))) {
                filteredDatumList.add(d);
            }
        }

        List <VoidsAndPromosPromosDetail2Item> items = new ArrayList<VoidsAndPromosPromosDetail2Item>();

        // Flattens every kept datum's items into one list, keeping their order.
        for(VoidsAndPromosPromosDetail2Datum table : filteredDatumList) {
            List<VoidsAndPromosPromosDetail2Item> localItems = table.getItems();
            for(VoidsAndPromosPromosDetail2Item item : localItems) {
                items.add(item);
            }
        }



        // Display "No Data" if all items are filtered or initial item list was empty
        if (items.size() > 0) {
            mainContainer.findViewById(R.id.tv_no_data).setVisibility(View.GONE);
            mainContainer.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
            mainContainer.findViewById(R.id.ll_header_container).setVisibility(View.VISIBLE);
            ((TextView)mainContainer.findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("employeeName") + " (" + getIntent().getStringExtra("voidPromoType") + ")");
        } else {
            mainContainer.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
            mainContainer.findViewById(R.id.tv_title).setVisibility(View.GONE);
            mainContainer.findViewById(R.id.ll_header_container).setVisibility(View.GONE);
            return;
        }


        // A new ScrollView is built for each result and appended to mainContainer.
        ScrollView scrollView = new ScrollView(this);
        LinearLayout layoutToScroll = new LinearLayout(this);
        layoutToScroll.setOrientation(LinearLayout.VERTICAL);
        layoutToScroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // insert a "style" row at the top just to create a gray line
        View separator = new View(this);
        // Two-unit gray line placed above the first row.
        separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimensionsHelper.convertPxToDp(2, this)));
        separator.setBackgroundColor(getResources().getColor(R.color.lt_gray));
        layoutToScroll.addView(separator);

        // Drives the striping: rows 0, 2, 4 get cellLight and rows 1, 3 get cellDark.
        int counter = 0;
        for(VoidsAndPromosPromosDetail2Item item : items) {
            View row = LayoutInflater.from(this).inflate(R.layout.voids_promos_promos_detail_2_row, layoutToScroll, false);

            // alternate the background color of each row
            if (counter % 2 == 0) {
                row.setBackgroundColor(getResources().getColor(R.color.cellLight));
            } else {
                row.setBackgroundColor(getResources().getColor(R.color.cellDark));
            }

            ((TextView)row.findViewById(R.id.tv_itemDescription)).setText(item.getItemDescription());
            ((TextView)row.findViewById(R.id.tv_checkNumber)).setText(item.getCheckDescription());
            ((TextView)row.findViewById(R.id.tv_promoQuantity)).setText(outputFormat.format(item.getVoidQuantity()));
            ((TextView)row.findViewById(R.id.tv_amountOfPromos)).setText(CurrencyHelper.formatNumberWithCurrencySymbol(currencyToDisplay, (float)CurrencyHelper.convertCurrencyValue(convertFrom, currencyToDisplay, item.getVoidAmount()), 2, 2));
            // The tag carries the check ID that onClick casts back to String.
            row.setTag(item.getCheckID());
            row.setOnClickListener(this);
            layoutToScroll.addView(row);
            counter++;
        }

        scrollView.addView(layoutToScroll);
        mainContainer.addView(scrollView);
    }



    /** Click listeners **/

    // error container click
    public void voidsAndPromosPromosDetail2ActivityRetryClickListener(View view) {
        // Retry repeats the request with whatever the preferences hold now.
        callApi();
    }

    
    /*******************************NOTIFICATION********************************************/
	//Inflate menu and set up the notification badge
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
	   getMenuInflater().inflate(R.menu.voidsandpromosdetail, menu);	
	   menu.findItem(R.id.notification).getActionView().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//NOTIFICATION
				PreferenceHelper.getInstance().setOnBackPressedNotification("8");
				
				Intent notif = new Intent(VoidsAndPromosPromosDetail2Activity.this, NotificationActivity.class);
				// REORDER_TO_FRONT brings an existing NotificationActivity forward instead of
				// stacking a new copy.
				notif.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
	    		startActivity(notif);
			}
		   
	   });
	   
	   // The same action view hosts the badge, whose counter is shown only when the stored count
	   // is above zero.
	   badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
	   counter = (TextView) badgeLayout.findViewById(R.id.counter);

	// The count is kept as a string, so it must parse as an integer.
	if(Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
		counter.setVisibility(View.VISIBLE);
		counter.setText(PreferenceHelper.getInstance().getNotifCount());
	}

	   return true; 
	}
    
	//Check notif access
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		//Notification Access
		if(PreferenceHelper.getInstance().getNotifAccess()){			
			// Re-evaluated each time the menu is prepared, so the bell follows the current access
			// flag.
			menu.findItem(R.id.notification).setVisible(true);
		}else{
			menu.findItem(R.id.notification).setVisible(false);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
   
    /************************************************************************************/
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.logout:
                //Empty notification
    			AveroApplication.notificationDataList.getNotificationDataList().clear();
    			PreferenceHelper.getInstance().clearPreference();
                logout();
                break;
            case R.id.info:
                intent = new Intent(this, VoidsAndPromosInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
        		startActivity(intent);
                break;

            case R.id.about:
                intent = new Intent(this, AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
        		startActivity(intent);
                break;

            case R.id.export:
                // Export runs only while the main container is visible.
                if (mainContainer.getVisibility() == View.VISIBLE) {
                    exportToPDF();
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Handled items still return the superclass result.
        return super.onOptionsItemSelected(item);
    }

    private void logout() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // clear back stack so you can't return to previous screen


        this.startActivity(intent);

        // Caches are cleared after the login screen is started, then finish removes this screen.
        CacheHelper.clearAllCaches();
        finish();
    }

    private void exportToPDF() {
        // Storage permission is checked before the PDF file is written.
        AveroApplication.verifyStoragePermissions(this);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until onCompleted or onError dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Creating PDF....");
        progressDialog.show();
        // Captures the first child of the content frame, the inflated layout, under the given
        // name, producing it on a new thread.
        subscription = PDFHelper.getPdfFileObservable(this, ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0), "VoidsAndsPromos")
                .subscribeOn(Schedulers.newThread())
                .subscribe(this);
    }

    @Override
    public void onCompleted() {
        progressDialog.dismiss();
        // Releases the export subscription once the stream finishes.
        subscription.unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        progressDialog.dismiss();

        Toast.makeText(this, "Error exporting to pdf.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNext(File file) {
        // Each produced PDF is handed to EmailSender as an attachment under a fixed subject.
        EmailSender s = new EmailSender(VoidsAndPromosPromosDetail2Activity.this);
        s.sendEmail("VoidsAndPromos Report", file);
    }

    private String getDateRangeValue(String rangeTitle) {
        // Maps the localized range title to the API code: daily "1", week to date "2", month to
        // date "3", year to date "4"; any other title gives "".
        if(rangeTitle.equals(getString(R.string.daily))) {
            return "1";
        } else if (rangeTitle.equals(getString(R.string.week_to_date))) {
            return "2";
        } else if(rangeTitle.equals(getString(R.string.month_to_date))) {
            return "3";
        } else if(rangeTitle.equals(getString(R.string.year_to_date))) {
            return "4";
        }
        return "";
    }

    @Override
    public void onClick(View view) {
        // Forwards the raw type and employee name plus the tapped row's check ID.
        Intent intent = new Intent(this, VoidsAndPromosPromosDetail3Activity.class);
        intent.putExtra("voidPromoType", getIntent().getStringExtra("voidPromoType"));
        intent.putExtra("employeeName", getIntent().getStringExtra("employeeName"));
        intent.putExtra("checkID", (String)view.getTag());
        startActivity(intent);
    }
}
