/*
 * Shows one employee's punch records (date, job class, clock-in, clock-out, regular and overtime
 * hours) in a sortable list, with the option to export that list as a PDF and send it by email.
 * onCreateView must bind the views first, then read the filters from shared preferences and the
 * fragment arguments, and only then request the data, because callNetworkClient reads
 * noDataContainer and the filter fields. When the request finishes, operationCompleted either
 * refreshes the adapter from AveroApplication.punchDetailsData or shows the no-data view. Header
 * clicks flip the shared sortingType field, sort the application-level punch list with the
 * matching comparator and redraw the rows. Export runs PDFHelper's observable on a new thread,
 * with this fragment as its Observer.
 */
package com.dralatix.averoandroid.ui.overtime;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.Business;
import com.dralatix.averoandroid.models.PunchDetails;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.PunchDetailClient;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.EmailSender;
import com.dralatix.averoandroid.tools.PDFHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

/**
 * Acts as its own NetworkCallback for the punch request, its own Observer for the PDF export and
 * its own click listener for the column headers.
 */
public class PunchDetailFragment extends Fragment implements NetworkCallback, Observer<File>,
        View.OnClickListener {
    private View rootView;
    private ProgressBar progressBar;
    private LinearLayout errorContainer;
    private LinearLayout mainContainer;
    private LinearLayout headerContainer;
    private LinearLayout noDataContainer;
    private ListView lvItemsSalesPopup;

    /**
     * Modal dialog created for each export and dismissed by onCompleted or onError.
     */
    private ProgressDialog progressDialog;

    /**
     * Kept so onCompleted can unsubscribe from the PDF observable once the file has been handled.
     */
    private Subscription subscription;

    private TextView tvTitle;
    private TextView tvItemName;
    private TextView tvQuantitySold;
    private TextView tvSales;
    private TextView tvDate;
    private TextView timeOut;
    private TextView regHours;
    private TextView overtime;
    /**
     * The rows the adapter draws: getCount and getView read this field rather than the adapter's
     * own copy, so the row count follows whatever list update() last stored here.
     */
    private List<PunchDetails> punchDetailList;

    private ArrayAdapter<PunchDetails> punchDetailsAdapter;
    // Filters
    private String dateRange;
    /**
     * Numeric code "1" to "4" derived from dateRange by setDateRangeValue; it keeps its previous
     * value when dateRange matches none of the four labels.
     */
    private String dateRangeValue;
    /**
     * Anchor start date, already formatted by AnchorDateHelper for the request parameters.
     */
    private String startDate;
    private String businessId;
    /**
     * Taken from the fragment arguments; it stays null when the "employeeID" key is absent.
     */
    private String employeeId;

    /**
     * Either "sort_asc" or "sort_desc", read by every comparator; setSortingParams flips it before
     * each sort, so the starting "sort_desc" makes the first header tap sort ascending.
     */
    private String sortingType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_punch_detail, container, false);
        sortingType = "sort_desc";
        // Resets a static flag on OvertimeBarGraphFragment each time this view is built.
        OvertimeBarGraphFragment.isItemsSelected = false;
        // initUI must run before callNetworkClient, which reads noDataContainer and hands the
        // containers and progress bar to the client.
        initUI();
        // Filters must be loaded before the request, because prepareGetItemSalesPopupClientParams
        // reads businessId, startDate and employeeId.
        initFilters();
        callNetworkClient();
        setNavigationControls();

        // Registers only the date, time-in, job class, time-out, regular-hours and overtime
        // headers; onClick maps each of them to a comparator.
        tvDate.setOnClickListener(this);
        tvSales.setOnClickListener(this);
        tvQuantitySold.setOnClickListener(this);
        timeOut.setOnClickListener(this);
        regHours.setOnClickListener(this);
        overtime.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initUI() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_punchdetails);

        errorContainer = (LinearLayout) rootView.findViewById(R.id.ll_punchdetails_error_container);
        // Retry sends the same request again through btnRetryClickListener.
        errorContainer.findViewById(R.id.btn_retry).setOnClickListener(btnRetryClickListener);

        mainContainer = (LinearLayout) rootView.findViewById(R.id.ll_punchdetails_minor_main_container);

        headerContainer = (LinearLayout) rootView.findViewById(R.id.ll_punchdetails_sales_popup_header);

        noDataContainer = (LinearLayout) rootView.findViewById(R.id.ll_no_data);

        tvTitle = (TextView) rootView.findViewById(R.id.tv_title_pd);

        tvItemName = (TextView) rootView.findViewById(R.id.tv_items_name);
        tvQuantitySold = (TextView) rootView.findViewById(R.id.tv_items_qty_sold);
        tvSales = (TextView) rootView.findViewById(R.id.tv_items_sales);
        tvDate = (TextView) rootView.findViewById(R.id.tv_date);
        timeOut = (TextView) rootView.findViewById(R.id.time_out);
        regHours = (TextView) rootView.findViewById(R.id.reg_hours);
        overtime = (TextView) rootView.findViewById(R.id.overtime);

        initItemsSalesPopupList();
    }

    private void initItemsSalesPopupList() {
        lvItemsSalesPopup = (ListView) rootView.findViewById(R.id.lv_punchdetails_sales_popup_data);

        // The adapter is bound to the list held in AveroApplication.punchDetailsData, and update()
        // later re-reads it from the same getter.
        punchDetailList = AveroApplication.punchDetailsData.getPunchDetailsList();
        punchDetailsAdapter = new PunchDetailsAdapter(getActivity(), R.layout.punchdetails_row, punchDetailList);
        lvItemsSalesPopup.setAdapter(punchDetailsAdapter);
    }

    private void setNavigationControls() {
        ((OvertimeActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(false);
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        getActivity().getActionBar().setHomeButtonEnabled(true);
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.filters);
        // The filters item is hidden here because this screen's filters come from the saved
        // preferences and the fragment arguments.
        menuItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.export:
                // Export is skipped unless the data container is showing, so a loading, error or
                // no-data screen is never rendered into a PDF.
                if (mainContainer.getVisibility() == View.VISIBLE) {
                    exportToPDF();
                }
                return true;
            case android.R.id.home:
                // Up returns to the previous fragment by popping the back stack.
                getFragmentManager().popBackStack();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void exportToPDF() {
        // Asks for storage permission before the PDF is written.
        AveroApplication.verifyStoragePermissions(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Creating PDF....");
        progressDialog.show();
        // The PDF is rendered from mainContainer on a new thread and the result goes to onNext,
        // followed by onCompleted or onError.
        subscription = PDFHelper.getPdfFileObservable(getActivity(), mainContainer,
                "PunchDetails").subscribeOn(Schedulers.newThread())
                .subscribe(this);
    }

    @Override
    public void onCompleted() {
        // On success the dialog is closed and the subscription is dropped, and the email intent
        // has already been sent from onNext.
        progressDialog.dismiss();
        subscription.unsubscribe();
    }

    @Override
    public void onError(Throwable e) {
        // On failure the dialog is still closed so the non-cancelable screen is not left blocked,
        // and a toast reports the error.
        progressDialog.dismiss();
        Toast.makeText(getActivity(), "Error exporting to pdf.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNext(File file) {
        // Each emitted PDF file is attached to an email titled "PunchDetails Report".
        new EmailSender(getContext()).sendEmail("PunchDetails Report", file);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only fetches the support fragment manager when the overtime categories report an API
        // update; the result is not used.
        if (AveroApplication.overTimeCategories.isUpdateItemCategoriesViaApi()) {
            getActivity().getSupportFragmentManager();
        }
    }

    private void update() {

        punchDetailList = AveroApplication.punchDetailsData.getPunchDetailsList();
        // The title takes the employee name from the first record, so this expects at least one
        // record after a successful load; a null name is shown as the double hyphen.
        tvTitle.setText("Punch Details: " + checkNullValue((punchDetailList.get(0).getEmp_name())));
        // update ListView
        punchDetailsAdapter.notifyDataSetChanged();
    }

    /**
     * Calls the client that loads the punch details.
     */
    private void callNetworkClient() {
        // Hides a no-data view left by an earlier failed load, so a retry starts from a clean
        // state.
        if (noDataContainer.getVisibility() == View.VISIBLE) {
            noDataContainer.setVisibility(View.GONE);
        }
        // The fragment is passed both as the first argument and as the NetworkCallback that
        // receives operationCompleted.
        PunchDetailClient.getPunchDetails(this, errorContainer, mainContainer,
                progressBar,
                prepareGetItemSalesPopupClientParams(), this);
    }

    /**
     * Packs the parameters used for the request.
     */
    private Map<String, String> prepareGetItemSalesPopupClientParams() {
        // Three keys are sent: "businessId", "startDate" and "employeeID"; any value missing from
        // prefs or arguments is sent as null.
        Map<String, String> clientParams = new HashMap<String, String>();
        clientParams.put("businessId", businessId);
        clientParams.put("startDate", startDate);
        clientParams.put("employeeID", employeeId);
        return clientParams;
    }

    private void initFilters() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // getting date range filter value
        dateRange = pref.getString("chooseDateRange", null);
        setDateRangeValue();

        // getting business filter value
        businessId = pref.getString("chooseBusiness", null);

        // Without a saved "chooseStartDate", the start date falls back to AnchorDateHelper's
        // default value in milliseconds.
        long startDateMilis = pref.getLong("chooseStartDate", AnchorDateHelper.calculateDefaultValue());
        startDate = AnchorDateHelper.formatDateForApiCall(startDateMilis);

        // Expects arguments to be set on the fragment; only the employee ID is read from them.
        Bundle args = getArguments();
        if (args.containsKey("employeeID")) {
            employeeId = args.getString("employeeID");
        }

    }

    /**
     * Sets the value for date range.
     */
    private void setDateRangeValue() {
        // Maps the localized label to its code, for example the week-to-date label gives "2", by
        // comparing against the string resources in order.
        if (dateRange.equals(getString(R.string.daily))) {
            dateRangeValue = "1";
        } else if (dateRange.equals(getString(R.string.week_to_date))) {
            dateRangeValue = "2";
        } else if (dateRange.equals(getString(R.string.month_to_date))) {
            dateRangeValue = "3";
        } else if (dateRange.equals(getString(R.string.year_to_date))) {
            dateRangeValue = "4";
        }
    }

    /**
     * Returns the currency code.
     */
    private String getCurrencyCode(SharedPreferences pref) {
        // Looks up the business selected in preferences and returns its currency code.
        return AveroApplication.user.getBusinessById(pref.getString("chooseBusiness", null)).getCurrency();
    }

    /**
     * Formats the string value of the field if it's a 0.
     */
    private String setFieldForZeroCurrency(String strValue, String currencyCode) {
        // If the symbol for the code were "$", the values "$0" and "$0%" would become the double
        // hyphen and any other value would be returned unchanged.
        if ((strValue.equals(CurrencyHelper.getCurrencySymbol(currencyCode) + "0"))
                || (strValue.equals(CurrencyHelper.getCurrencySymbol(currencyCode) + "0%"))) {
            return getString(R.string.double_hyphen);
        } else {
            return strValue;
        }
    }

    /**
     * Try parsing a string into float and returns 0 as default value for null string.
     *
     * @param value String value to be parsed.
     * @return float value parsed from the string value of null value.
     */
    private float tryParseFloat(String value) {
        // Returns 0 for null and for text that does not parse: "7.5" gives 7.5 and "abc" gives 0.
        float returnFloat = 0;
        try {
            if (value != null) {
                returnFloat = Float.parseFloat(value);
            }
        } catch (NumberFormatException e) {
            return returnFloat;
        }

        return returnFloat;
    }

    /**
     * Returns the selected meal period as a list.
     */
    private List<String> prepareMealPeriodNum(SharedPreferences pref) {
        // Turns each saved meal-period name into its ID in single quotes, for example an ID of 5
        // becomes "'5'", while "All" becomes an empty string.
        Business business = AveroApplication.user.getBusinessById(businessId);
        // Expects "chooseMealPeriod" to be saved, since the set's size is read right away.
        Set<String> setMealPeriodName = pref.getStringSet("chooseMealPeriod", null);
        List<String> mealPeriodNum = new ArrayList<String>(setMealPeriodName.size());
        for (String mealPeriod : setMealPeriodName) {
            if (!mealPeriod.equals(getString(R.string.all))) {
                mealPeriodNum.add("'" + business.getMealPeriodIdByName(mealPeriod) + "'");
            } else {
                // empty field will be added to query if All is selected
                mealPeriodNum.add("");
            }
        }
        return mealPeriodNum;
    }

    /**
     * Returns the selected revenue center as a list.
     */
    private List<String> prepareRevenueCenterNum(SharedPreferences pref) {
        // Same conversion as prepareMealPeriodNum, applied to the saved revenue-center names:
        // quoted IDs, with "All" as an empty string.
        Business business = AveroApplication.user.getBusinessById(businessId);
        Set<String> revenueCenterName = pref.getStringSet("chooseRevenueCenter", null);
        List<String> revenueCenterNum = new ArrayList<String>(revenueCenterName.size());
        for (String rc : revenueCenterName) {
            if (!rc.equals(getString(R.string.all))) {
                revenueCenterNum.add("'" + business.getRevenueCenterIdByName(rc) + "'");
            } else {
                // empty field will be added to query if All is selected
                revenueCenterNum.add("");
            }
        }
        return revenueCenterNum;
    }

    /**
     * Check whether the String value is null. Returns a double hyphen if null.
     */
    private String checkNullValue(String value) {
        return value != null ? value : getString(R.string.double_hyphen);
    }

    @Override
    public void operationCompleted(String result, boolean success) {

        // The callback can arrive after the fragment has left its activity; returning early avoids
        // touching views or resources without a context.
        if (getActivity() == null) {
            return;
        }

        if (isAdded()) {
            if (success) {
                update();
            } else {
                // A failed load is shown as the no-data view, with both the data and error
                // containers hidden.
                mainContainer.setVisibility(View.GONE);
                errorContainer.setVisibility(View.GONE);
                noDataContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    private View.OnClickListener btnRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // call client to make the request again
            callNetworkClient();
        }
    };

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tv_date:
                // Every sorting branch flips sortingType before sorting, so tapping the same
                // header again reverses the order.
                setSortingParams();
                // Sorts the list in AveroApplication.punchDetailsData in place, then
                // notifyDataSetChanged redraws the visible rows.
                Collections.sort(AveroApplication.punchDetailsData.getPunchDetailsList(), dateComparator);
                punchDetailsAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_items_sales:
                // Highlights the tapped header and resets the other headers to the normal header
                // color.
                setBackgroundColorForSortedHeaderView(R.id.tv_items_sales);
                setSortingParams();
                Collections.sort(AveroApplication.punchDetailsData.getPunchDetailsList(), timeInComparator);
                punchDetailsAdapter.notifyDataSetChanged();
                break;

            case R.id.tv_items_qty_sold:
                setSortingParams();
                setBackgroundColorForSortedHeaderView(R.id.tv_items_qty_sold);
                Collections.sort(AveroApplication.punchDetailsData.getPunchDetailsList(), jobclassComparator);
                punchDetailsAdapter.notifyDataSetChanged();
                break;

            case R.id.time_out:
                setSortingParams();
                Collections.sort(AveroApplication.punchDetailsData.getPunchDetailsList(), timeOutComparator);
                punchDetailsAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_items_name:
                setBackgroundColorForSortedHeaderView(R.id.tv_items_name);
                // Only highlights the header and redraws; it neither toggles sortingType nor
                // sorts.
                punchDetailsAdapter.notifyDataSetChanged();
                break;
            case R.id.reg_hours:
                setSortingParams();
                setBackgroundColorForSortedHeaderView(R.id.reg_hours);
                Collections.sort(AveroApplication.punchDetailsData.getPunchDetailsList(), regHoursComparator);
                punchDetailsAdapter.notifyDataSetChanged();
                break;
            case R.id.overtime:
                setSortingParams();
                Collections.sort(AveroApplication.punchDetailsData.getPunchDetailsList(), OTComapartor);
                punchDetailsAdapter.notifyDataSetChanged();
                break;
        }
    }

    public final Comparator<PunchDetails> dateComparator = new Comparator<PunchDetails>() {
        @Override
        public int compare(PunchDetails f1, PunchDetails f2) {
            // Parses "MM/dd/yyyy" with Locale.US, so "02/01/2023" sorts after "12/31/2022" by
            // calendar date even though string order would put it first.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            if (f1.getIn_date() != null && f2.getIn_date() != null) {
                Date d1 = null, d2 = null;
                try {
                    d1 = dateFormat.parse(f1.getIn_date());
                    d2 = dateFormat.parse(f2.getIn_date());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (sortingType.equals("sort_desc"))
                    return -d1.compareTo(d2);
                else
                    return d1.compareTo(d2);
            } else if (f1.getIn_date() == null && f2.getIn_date() != null) {
                // Records with a null date come before dated ones in both directions, because
                // these branches ignore sortingType.
                return -1;
            } else if (f1.getIn_date() != null && f2.getIn_date() == null) {
                return 1;
            } else {
                return 0;
            }
        }
    };


    public final Comparator<PunchDetails> timeInComparator = new Comparator<PunchDetails>() {
        @Override
        public int compare(PunchDetails f1, PunchDetails f2) {
            // Parses "hh:mm a" so that 12-hour times compare correctly: "09:15 AM" sorts before
            // "01:30 PM" in ascending order, while plain string order would reverse them.
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            if (f1.getClock_in_min() != null && f2.getClock_in_min() != null) {
                Date d1 = null, d2 = null;
                try {
                    d1 = timeFormat.parse(f1.getClock_in_min());
                    d2 = timeFormat.parse(f2.getClock_in_min());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (sortingType.equals("sort_desc"))
                    return -d1.compareTo(d2);
                else
                    return d1.compareTo(d2);
            } else if (f1.getClock_in_min() == null && f2.getClock_in_min() != null) {
                // Null clock-in times always sort first, whatever the current direction.
                return -1;
            } else if (f1.getClock_in_min() != null && f2.getClock_in_min() == null) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    public final Comparator<PunchDetails> jobclassComparator = new Comparator<PunchDetails>() {
        @Override
        public int compare(PunchDetails f1, PunchDetails f2) {
            if (f1.getJob_class() != null && f2.getJob_class() != null) {

                // Uses case-sensitive String.compareTo, so ascending order puts "Server" before
                // "bartender" because uppercase letters sort first.
                if (sortingType.equals("sort_desc"))
                    return -f1.getJob_class().compareTo(f2.getJob_class());
                else
                    return f1.getJob_class().compareTo(f2.getJob_class());
            } else if (f1.getJob_class() == null && f2.getJob_class() != null) {
                // Null job classes always sort first, in either direction.
                return -1;
            } else if (f1.getJob_class() != null && f2.getJob_class() == null) {
                return 1;
            } else {
                return 0;
            }
        }
    };
    public final Comparator<PunchDetails> timeOutComparator = new Comparator<PunchDetails>() {
        @Override
        public int compare(PunchDetails f1, PunchDetails f2) {
            // Same "hh:mm a" parsing as timeInComparator, applied to the clock-out times.
            SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
            if (f1.getClock_out_min() != null && f2.getClock_out_min() != null) {
                Date d1 = null, d2 = null;
                try {
                    d1 = timeFormat.parse(f1.getClock_out_min());
                    d2 = timeFormat.parse(f2.getClock_out_min());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (sortingType.equals("sort_desc"))
                    return -d1.compareTo(d2);
                else
                    return d1.compareTo(d2);
            } else if (f1.getClock_out_min() == null && f2.getClock_out_min() != null) {
                // Null clock-out times always sort first, whatever the current direction.
                return -1;
            } else if (f1.getClock_out_min() != null && f2.getClock_out_min() == null) {
                return 1;
            } else {
                return 0;
            }
        }
    };
    public final Comparator<PunchDetails> regHoursComparator = new Comparator<PunchDetails>() {
        @Override
        public int compare(PunchDetails f1, PunchDetails f2) {
            // A null, empty or unparsable value counts as 0.0 here, so it sorts among the zeros
            // rather than always first.
            if (f1.getReg_hrs() == null && f2.getReg_hrs() == null) {
                return 0;
            } else {
                float f1_value = tryParseFloat(f1.getReg_hrs());
                float f2_value = tryParseFloat(f2.getReg_hrs());
                // In descending order "8" against "6.5" returns -1, so 8 hours is listed first,
                // and ascending order reverses the sign.
                if (sortingType.equals("sort_desc"))
                    if (f1_value < f2_value)
                        return 1;
                    else if (f1_value > f2_value)
                        return -1;
                    else
                        return 0;
                else if (f1_value > f2_value)
                    return 1;
                else if (f1_value < f2_value)
                    return -1;
                else
                    return 0;
            }

        }
    };
    public final Comparator<PunchDetails> OTComapartor = new Comparator<PunchDetails>() {
        @Override
        public int compare(PunchDetails f1, PunchDetails f2) {
            // Uses the same null-as-zero handling as regHoursComparator: both nulls are equal, and
            // a single null is parsed as 0 by tryParseFloat.
            if (f1.getOt_hrs() == null && f2.getOt_hrs() == null) {
                return 0;
            } else {
                float f1_value = tryParseFloat(f1.getOt_hrs());
                float f2_value = tryParseFloat(f2.getOt_hrs());
                // Descending puts the larger overtime first, for example "2.5" before "0.75", and
                // ascending does the opposite.
                if (sortingType.equals("sort_desc"))
                    if (f1_value < f2_value)
                        return 1;
                    else if (f1_value > f2_value)
                        return -1;
                    else
                        return 0;
                else if (f1_value > f2_value)
                    return 1;
                else if (f1_value < f2_value)
                    return -1;
                else
                    return 0;
            }
        }
    };

    private void setSortingParams() {
        // Any value other than "sort_asc" flips to "sort_asc", so the cycle is desc, asc, desc and
        // so on from the initial "sort_desc".
        if (sortingType.equals("sort_asc"))
            sortingType = "sort_desc";
        else
            sortingType = "sort_asc";
    }

    private void setBackgroundColorForSortedHeaderView(int objectId) {
        View currView;
        for (int i = 0; i < headerContainer.getChildCount(); i++) {
            currView = headerContainer.getChildAt(i);
            if (currView.getId() == objectId) {
                // Only the child whose ID matches gets the highlight color.
                currView.setBackgroundColor(getResources().getColor(R.color.cellHeaderHighlight));
            } else if (currView.getId() == R.id.v_empty)
                continue;
            else {
                // Children with ID v_empty are skipped above and keep their own background; every
                // other header is reset to the normal header color.
                currView.setBackgroundColor(getResources().getColor(R.color.cellHeader));
            }
        }
    }

    /**
     * Draws one punchdetails_row for each record and reuses recycled rows through a ViewHolder
     * stored in the view tag.
     */
    private class PunchDetailsAdapter extends ArrayAdapter<PunchDetails> {

        /**
         * Caches the six cell TextViews of a row, so a recycled row skips the findViewById
         * lookups.
         */
        class ViewHolder {
            TextView date;
            TextView jobclass;
            TextView timeIn;
            TextView timeOut;
            TextView regHrs;
            TextView otHrs;
        }

        private PunchDetailsAdapter(Context context, int textViewResourceId, List<PunchDetails> items) {
            super(context, textViewResourceId, items);
        }

        @Override
        public int getCount() {
            // Counts the fragment's punchDetailList rather than the list passed to the
            // constructor.
            return punchDetailList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // assign the view we are converting to a local variable
            View v = convertView;

            // first check to see if the view is null. if so, we have to
            // inflate it.
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.punchdetails_row, null);
                holder = new ViewHolder();
                holder.date = (TextView) v.findViewById(R.id.pd_date);
                holder.jobclass = (TextView) v.findViewById(R.id.pd_jc);
                holder.timeIn = (TextView) v.findViewById(R.id.pd_time_in);
                holder.timeOut = (TextView) v.findViewById(R.id.pd_time_out);
                holder.regHrs = (TextView) v.findViewById(R.id.pd_reg_hrs);
                holder.otHrs = (TextView) v.findViewById(R.id.pd_ot_hrs);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // give every other row a different color

            if (position % 2 == 0) {
                v.setBackgroundColor(getResources().getColor(R.color.cellLight));
            } else {
                v.setBackgroundColor(getActivity().getResources().getColor(R.color.cellDark));
            }
            // Reads from the fragment field rather than getItem, matching getCount; empty or null
            // fields are shown as "--".
            PunchDetails punchDetails = punchDetailList.get(position);

            // Bind punch details to TextViews
            if (punchDetails.getIn_date() != null && punchDetails.getIn_date().length() > 0) {
                holder.date.setText(punchDetails.getIn_date());
            } else {
                holder.date.setText("--");
            }
            if (punchDetails.getJob_class() != null && punchDetails.getJob_class().length() > 0) {
                holder.jobclass.setText(punchDetails.getJob_class());
            } else {
                holder.jobclass.setText("--");
            }
            if (punchDetails.getClock_in_min() != null && punchDetails.getClock_in_min().length() > 0) {
                // Resets the text to black before the flag check, so a recycled row that was red
                // does not stay red; a flag of "1" marks an adjusted clock-in.
                holder.timeIn.setTextColor(Color.BLACK);
                if(punchDetails.getAdjust_in_flag()!= null && punchDetails.getAdjust_in_flag().equalsIgnoreCase("1"))
                    holder.timeIn.setTextColor(Color.RED);
                holder.timeIn.setText(punchDetails.getClock_in_min());
            } else {
                holder.timeIn.setText("--");
            }
            if (punchDetails.getClock_out_min() != null && punchDetails.getClock_out_min().length() > 0) {
                // Same reset-then-flag step for clock-out, where an adjust_out_flag of "1" shows
                // the time in red.
                holder.timeOut.setTextColor(Color.BLACK);
                if(punchDetails.getAdjust_out_flag()!= null && punchDetails.getAdjust_out_flag().equalsIgnoreCase("1"))
                    holder.timeOut.setTextColor(Color.RED);
                holder.timeOut.setText(punchDetails.getClock_out_min());
            } else {
                holder.timeOut.setText("--");
            }
            if (punchDetails.getReg_hrs() != null && punchDetails.getReg_hrs().length() > 0) {
                // Parses and formats to two decimals, so "8.5" shows as "8.50" and unparsable text
                // shows as "0.00"; String.format uses the default locale, which can change the
                // decimal separator.
                holder.regHrs.setText(String.format("%.02f", tryParseFloat(punchDetails.getReg_hrs())));
            } else {
                holder.regHrs.setText("--");
            }
            if (punchDetails.getOt_hrs() != null && punchDetails.getOt_hrs().length() > 0) {
                holder.otHrs.setText(String.format("%.02f", tryParseFloat(punchDetails.getOt_hrs())));
            } else {
                holder.otHrs.setText("--");
            }


            return v;
        }

    }
}
