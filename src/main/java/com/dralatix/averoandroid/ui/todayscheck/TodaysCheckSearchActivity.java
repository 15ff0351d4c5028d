/*
 * Collects filters for today's checks (a not-selling category, open/closed status, promo, void,
 * and multi-select employee, RVC and open-time lists), building the choices from the check and
 * category data held in AveroApplication.todaysCheckResultData. Selections are written to the
 * shared AveroApplication.todaysCheckNotSellingItem, which also seeds the labels whenever the
 * screen is shown again. On search, a chosen category first requests not-selling check ids through
 * TodaysCheckNotSellingClient, and operationCompleted matches them to loaded checks before
 * leaving; with "none" the filters are stored and the screen leaves at once. When the static
 * isBackButtonClicked flag is set, onResume rereads preferences and refetches the check data
 * through TodayCheckClient, and spinners are rebuilt on success. Static flags in this class,
 * TodaysCheckResultActivity and RightNowEmployeeFragment carry state between screens.
 */
package com.dralatix.averoandroid.ui.todayscheck;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.RTCategoryData;
import com.dralatix.averoandroid.models.RTCheckData;
import com.dralatix.averoandroid.network.DialogCallback;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.TodayCheckClient;
import com.dralatix.averoandroid.network.TodaysCheckNotSellingClient;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.tools.EmailSender;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.NotificationActivity;
import com.dralatix.averoandroid.ui.dialogfragment.DialogUtils;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowEmployeeFragment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import rx.Observer;

/**
 * Implements NetworkCallback to hear when either client finishes, Observer<File> to email a
 * produced report file, OnClickListener for the three multi-select labels, and DialogCallback for
 * the results of the multi-select dialogs.
 */
public class TodaysCheckSearchActivity extends Activity implements NetworkCallback, Observer<File>, View.OnClickListener,
        DialogCallback {
    private ProgressBar progressBar;
    private LinearLayout mainContainer, errorContainer;
    private List<String> statusList;
    private List<String> promoList;
    private List<String> voidList;
    /**
     * Static, so the values outlive this instance: onResume reads isBackButtonClicked to decide
     * whether to refetch data, and addNotSelling reads isSearchButtonClik to put the previously
     * searched category first.
     */
    public static boolean isBackButtonClicked, isSearchButtonClik;
    /**
     * These three hold API codes rather than labels: "" for all, "1" for open or yes, "0" for
     * closed or no.
     */
    private String sellingStatus;
    private String promoStatus;
    private String voidStatus;
    private String employeeName;

    private TextView employeeTv;
    private TextView rvcTv;
    private TextView openTimeTv;


    private HashSet<String> employeeNameSet;
    private HashSet<String> rvcSet;
    private HashSet<String> openSet;

    private List<String> employeeNameList;
    private List<String> rvcList;
    private List<String> openList;
    /**
     * Initialised from the app-wide result data when the activity object is created; onResume and
     * operationCompleted replace these references with the current ones.
     */
    private List<RTCategoryData> rt_category_data = AveroApplication.todaysCheckResultData.getRt_category_data();
    private List<RTCheckData> rt_check_data = AveroApplication.todaysCheckResultData.getRt_check_data();
    private List<String> notSellingList;
    private List<String> newOpenList;

    //SearchParam
    private String notSellingStatus;
    private String openStatus;
    private String rvcName;


    private Spinner spinnerNotSelling;
    private Spinner spinnerEmployeeName;
    private Spinner spinnerRVC;
    private Spinner spinnerStatus;
    private Spinner spinnerPromo;
    private Spinner spinnerVoid;
    private Spinner spinnerOpen;

    private ArrayAdapter<String> adapterNotSelling;
    private ArrayAdapter<String> adapterEmployeeName;
    private ArrayAdapter<String> adapterRVC;
    private ArrayAdapter<String> adapterStatus;
    private ArrayAdapter<String> adapterPromo;
    private ArrayAdapter<String> adapterVoid;
    private ArrayAdapter<String> adapterOpen;

    /**
     * Check id strings returned by the not-selling request; getNotSellingList strips double quotes
     * from them before comparing.
     */
    private List<String> notSellingaList;
    private String minCatId;
    /**
     * Created once per activity instance; each call of getNotSellingList appends to it.
     */
    private List<RTCheckData> notSellingDataList = new ArrayList<>();

    private String businessId;
    private String anchorDate;
    private String checksOrCovers;
    private String currencyCode;
    private String selectedCurrency;
    /**
     * The three selection lists start empty, and are later assigned the list objects returned by
     * the shared item's getters or by the multi-select dialog.
     */
    private List<String> selectedEmployeeList = new ArrayList<>();
    private List<String> selectedRvcList = new ArrayList<>();
    private List<String> selectedOpenTimeList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todays_check_search);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        // Order matters: initUI finds the TextViews that setInitValuesToTextView writes to, and it
        // also builds the spinners.
        initUI();
        setInitValuesToTextView();

        initFilters();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initUI() {
        progressBar = (ProgressBar) findViewById(R.id.pb_checksearch);
        mainContainer = (LinearLayout) findViewById(R.id.ll_checksearch_main_container);
        errorContainer = (LinearLayout) findViewById(R.id.ll_checksearch_error_container);
        employeeTv = (TextView) findViewById(R.id.employee_tv);
        rvcTv = (TextView) findViewById(R.id.rvc_tv);
        openTimeTv = (TextView) findViewById(R.id.open_time_tv);
        employeeTv.setOnClickListener(this);
        rvcTv.setOnClickListener(this);
        openTimeTv.setOnClickListener(this);
        // Spinners are built only after every view lookup above has succeeded.
        updateSpinner();
    }

    /**
     * Steps run in dependency order: setInitValues fills the status codes that the prepare*List
     * methods use to order options, addCheckData builds openList before setSpinnerOpen reads it,
     * and addNotSelling fills notSellingList before setSpinnerNotSelling adapts it.
     */
    private void updateSpinner() {
        setInitValues();
        addCheckData();
        addNotSelling();
        setSpinners();
    }


    /**
     * Each label shows the stored list's toString, such as "[Ann, Bob]", or the "all" string when
     * the stored list is null or empty; in that case the local selection list keeps whatever it
     * already held.
     */
    private void setInitValuesToTextView() {

        if (AveroApplication.todaysCheckNotSellingItem.getEmployeeNameList() != null && AveroApplication.todaysCheckNotSellingItem.getEmployeeNameList().size() > 0) {
            employeeTv.setText(AveroApplication.todaysCheckNotSellingItem.getEmployeeNameList().toString());
            selectedEmployeeList = AveroApplication.todaysCheckNotSellingItem.getEmployeeNameList();
        } else {
            employeeTv.setText(getString(R.string.all));
        }
        if (AveroApplication.todaysCheckNotSellingItem.getRvcList() != null && AveroApplication.todaysCheckNotSellingItem.getRvcList().size() > 0) {
            rvcTv.setText(AveroApplication.todaysCheckNotSellingItem.getRvcList().toString());
            selectedRvcList = AveroApplication.todaysCheckNotSellingItem.getRvcList();
        } else {

            rvcTv.setText(getString(R.string.all));
        }
        if (AveroApplication.todaysCheckNotSellingItem.getOpenTimeList() != null && AveroApplication.todaysCheckNotSellingItem.getOpenTimeList().size() > 0) {
            openTimeTv.setText(AveroApplication.todaysCheckNotSellingItem.getOpenTimeList().toString());
            selectedOpenTimeList = AveroApplication.todaysCheckNotSellingItem.getOpenTimeList();
        } else {
            openTimeTv.setText(getString(R.string.all));
        }
    }

    /**
     * A missing bundle or a missing key yields "" (no filter). The four other search params are
     * always reset to "", so a rebuild after a refetch clears any choice not yet saved.
     */
    private void setInitValues() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("status") != null) {
                sellingStatus = bundle.getString("status");
            } else {
                sellingStatus = "";
            }
            if (bundle.getString("void") != null) {
                voidStatus = bundle.getString("void");
            } else {
                voidStatus = "";
            }
            if (bundle.getString("promo") != null) {
                promoStatus = bundle.getString("promo");
            } else {
                promoStatus = "";
            }
        } else {
            sellingStatus = "";
            promoStatus = "";
            voidStatus = "";
        }
        notSellingStatus = "";
        employeeName = "";
        openStatus = "";
        rvcName = "";
    }


    /**
     * Reads business, anchor date, checks-or-covers and currency from default preferences; the
     * anchor date falls back to AnchorDateHelper.calculateDefaultValue when none is stored.
     */
    private void initFilters() {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        businessId = preferences.getString("chooseBusiness", null);
        anchorDate = AnchorDateHelper.formatDateForApiCall(preferences
                .getLong("chooseAnchorDate", AnchorDateHelper
                        .calculateDefaultValue()));
        checksOrCovers = preferences.getString("chooseChecksOrCovers", null);
        currencyCode = getCurrencyCode(preferences);
        selectedCurrency = preferences.getString("chooseCurrency", null);
        // A stored currency of "None" is replaced by the selected business's own currency.
        if (selectedCurrency.equals("None")) {
            selectedCurrency = AveroApplication.user.getBusinessById(businessId).getCurrency();
        }
    }

    /**
     * Looks up the business whose id is stored under "chooseBusiness" and returns its currency.
     */
    private String getCurrencyCode(SharedPreferences preferences) {
        return AveroApplication.user.getBusinessById(preferences.getString("chooseBusiness", null)).getCurrency();
    }

    //call this method on click of search button clicked
    public void callCheckSearchClient(View view) {
        // Both search flags are static so that other screens, and addNotSelling on the next build
        // of this screen, can see that a search happened.
        TodaysCheckResultActivity.isSearchButtonClicked = true;
        isSearchButtonClik = true;
        setSelectedSearchParams();
        // The test trims and ignores case, so a category label reads as "none" only if it is that
        // word; any other label starts a network request, and the screen then leaves from
        // operationCompleted rather than here.
        if (!notSellingStatus.trim().equalsIgnoreCase("none")) {
            TodaysCheckResultActivity.isNotSellingSelected = true;
            setValueForBundle();
            callTodaysCheckNotSellingClient();
        } else {
            TodaysCheckResultActivity.isNotSellingSelected = false;
            setValueForBundle();
            onBackPressed();
        }

    }

    /**
     * Copies every current search param into the shared item, which setInitValuesToTextView and
     * addNotSelling read back the next time this screen is built or shown.
     */
    private void setValueForBundle() {
        AveroApplication.todaysCheckNotSellingItem.setNotSellingStatus(notSellingStatus);
        AveroApplication.todaysCheckNotSellingItem.setSellingStatus(sellingStatus);
        AveroApplication.todaysCheckNotSellingItem.setEmployeeName(employeeName);
        AveroApplication.todaysCheckNotSellingItem.setEmployeeNameList(selectedEmployeeList);
        AveroApplication.todaysCheckNotSellingItem.setRvcList(selectedRvcList);
        AveroApplication.todaysCheckNotSellingItem.setOpenTimeList(selectedOpenTimeList);
        AveroApplication.todaysCheckNotSellingItem.setPromoStatus(promoStatus);
        AveroApplication.todaysCheckNotSellingItem.setVoidStatus(voidStatus);
        AveroApplication.todaysCheckNotSellingItem.setOpenStatus(openStatus);
    }

    private void callTodaysCheckNotSellingClient() {
        TodaysCheckNotSellingClient.getTodaysCheckNotSellingData(this, errorContainer,
                mainContainer, progressBar, prepareTodaysCheckNotSellingClientParams(), this);
    }

    /**
     * Finds the category whose description equals the chosen label; if several match, the last
     * one's id wins, and if none match, minCatId keeps its previous value (null before any match).
     */
    private Map<String, String> prepareTodaysCheckNotSellingClientParams() {
        Map<String, String> params = new HashMap<>();
        params.put("businessId", businessId);
        for (RTCategoryData rtCategoryData : rt_category_data) {
            if (rtCategoryData.getMin_cat_desc().toString().equals(notSellingStatus)) {
                minCatId = rtCategoryData.getMin_cat_id();
            }
        }
        params.put("minCatId", minCatId);
        return params;
    }

    @Override
    public void operationCompleted(String status, boolean isSuccess) {
        // status is the class name of the client that finished, which is how the three cases are
        // told apart; a failed not-selling request matches no branch and the screen stays open.
        if (status.equals(TodaysCheckNotSellingClient.class.getName()) && isSuccess) {
            // The returned ids are matched against the loaded checks before leaving, so the shared
            // item already holds the not-selling checks when the previous screen resumes.
            notSellingaList = AveroApplication.todaysCheckNotSellingDataList.getCheckIdList();
            getNotSellingList(notSellingaList);
            onBackPressed();
        } else if (status.equals(TodayCheckClient.class.getName()) && isSuccess) {

            // A refetch succeeded, so both lists are re-read and every spinner is rebuilt; this
            // also reruns setInitValues, resetting unsaved choices.
            rt_category_data = AveroApplication.todaysCheckResultData.getRt_category_data();
            rt_check_data = AveroApplication.todaysCheckResultData.getRt_check_data();
            updateSpinner();
        } else if (status.equals(TodayCheckClient.class.getName()) && !isSuccess) {
            // On failure both lists are emptied and stored back, so spinners built afterwards
            // offer only the fixed entries.
            rt_check_data.clear();
            rt_category_data.clear();
            AveroApplication.todaysCheckResultData.setRt_check_data(rt_check_data);
            AveroApplication.todaysCheckResultData.setRt_category_data(rt_category_data);
        }
    }

    /**
     * Compares every loaded check with every returned id after removing double quotes; a check is
     * added once per matching id, so repeated ids add it again. For example, ids ["\"12\"",
     * "\"40\""] select the checks whose check_id is "12" or "40".
     */
    private void getNotSellingList(List<String> notSellingaList) {

        for (RTCheckData data : rt_check_data) {
            for (String id : notSellingaList) {
                String checkId = id.replace("\"", "");
                if (data.getCheck_id().equals(checkId)) {
                    notSellingDataList.add(data);
                }
            }

        }
        AveroApplication.todaysCheckNotSellingItem.setNotSellingDataList(notSellingDataList);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the check list is re-read here; the category list keeps the reference it already
        // holds until a refetch succeeds.
        rt_check_data = AveroApplication.todaysCheckResultData.getRt_check_data();
        setInitValuesToTextView();
        // The refetch runs only when the flag is set; this method does not reset it.
        if (isBackButtonClicked) {
            initFilters();
            callTodaysCheckClient();
        }
    }

    public void callTodaysCheckClient() {
        TodayCheckClient.getTodaysCheckSearchFilter(this, errorContainer,
                mainContainer, progressBar, prepareTodaysCheckClientParams(), this, true);
    }

    /**
     * The refetch is filtered only by the business id read in initFilters.
     */
    private Map<String, String> prepareTodaysCheckClientParams() {
        Map<String, String> params = new HashMap<>();
        params.put("businessId", businessId);
        return params;
    }


    @SuppressWarnings("deprecation")
    private void setSelectedSearchParams() {

        // Copies the chosen category label into notSellingStatus; both branches store the selected
        // item's text.
        if (spinnerNotSelling.getSelectedItem() != null) {
            if (spinnerNotSelling.getSelectedItem().toString().equals("none")) {
                notSellingStatus = "none";
            } else {
                notSellingStatus = spinnerNotSelling.getSelectedItem().toString();
            }
        }

        // Each single-choice mapping runs only when its spinner has a selection, so an empty
        // spinner leaves the value set by setInitValues.
        if (spinnerStatus.getSelectedItem() != null) {
            setStatusByField();
        }

        // The check is on the shared item, not the local list: when nothing is stored there, the
        // local selection becomes ["All"] before setValueForBundle saves it.
        if (AveroApplication.todaysCheckNotSellingItem.getEmployeeNameList() == null || AveroApplication.todaysCheckNotSellingItem.getEmployeeNameList().size() == 0) {
            selectedEmployeeList.clear();
            selectedEmployeeList.add("All");
        }
        if (AveroApplication.todaysCheckNotSellingItem.getRvcList() == null || AveroApplication.todaysCheckNotSellingItem.getRvcList().size() == 0) {
            selectedRvcList.clear();
            selectedRvcList.add("All");
        }
        if (AveroApplication.todaysCheckNotSellingItem.getOpenTimeList() == null || AveroApplication.todaysCheckNotSellingItem.getOpenTimeList().size() == 0) {
            selectedOpenTimeList.clear();
            selectedOpenTimeList.add("All");
        }
        if (spinnerPromo.getSelectedItem() != null) {
            setPromoByField();
        }

        if (spinnerVoid.getSelectedItem() != null) {
            setVoidByField();
        }
    }

    /**
     * Maps the visible label back to its code: "all" gives "", "open" gives "1", "closed" gives
     * "0"; a label matching none of these leaves sellingStatus unchanged.
     */
    private void setStatusByField() {

        String statusField = spinnerStatus.getSelectedItem().toString();

        if (statusField.equals(getString(R.string.all))) {
            sellingStatus = "";
        } else {
            if (statusField.equals(getString(R.string.open)))
                sellingStatus = "1";
            else if (statusField.equals(getString(R.string.closed)))
                sellingStatus = "0";
        }
    }

    /**
     * Same mapping for promo: "all" gives "", "yes" gives "1", "no" gives "0".
     */
    private void setPromoByField() {

        String promoField = spinnerPromo.getSelectedItem().toString();

        if (promoField.equals(getString(R.string.all))) {
            promoStatus = "";
        } else {
            if (promoField.equals(getString(R.string.yes)))
                promoStatus = "1";
            else if (promoField.equals(getString(R.string.no)))
                promoStatus = "0";

        }
    }

    /**
     * Same mapping for void, with the same fallthrough when no label matches.
     */
    private void setVoidByField() {
        String voidField = spinnerVoid.getSelectedItem().toString();
        if (voidField.equals(getString(R.string.all))) {
            voidStatus = "";
        } else {
            if (voidField.equals(getString(R.string.yes)))
                voidStatus = "1";
            else if (voidField.equals(getString(R.string.no)))
                voidStatus = "0";
        }
    }

    private void setSpinners() {
        setSpinnerNotSelling();
        setSpinnerStatus();
        setSpinnerPromo();
        setSpinnerVoid();
        setSpinnerOpen();
    }

    /**
     * Sets remove repeats before the lists are built. A check with a null employee name
     * contributes "No Name", and its RVC and open time are not collected.
     */
    private void addCheckData() {
        employeeNameSet = new HashSet<String>();
        rvcSet = new HashSet<String>();
        openSet = new HashSet<String>();

        for (int i = 0; i < rt_check_data.size(); i++) {
            RTCheckData checkData = rt_check_data.get(i);
            if (checkData.getEmp_name() == null) {
                employeeNameSet.add("No Name");
            } else {
                employeeNameSet.add(checkData.getEmp_name());
                rvcSet.add(checkData.getRvc());
                openSet.add(checkData.getChk_open());
            }
        }
        setSpinnerEmployeeData(employeeNameSet);
        setSpinnerRVCData(rvcSet);
        setSpinnerOpenData(openSet);
    }


    /**
     * HashSet order is arbitrary, so names are sorted first and "All" is then put at index 0; for
     * example, {"Zoe", "Al"} becomes ["All", "Al", "Zoe"].
     */
    private void setSpinnerEmployeeData(HashSet<String> employeeNameSet) {
        employeeNameList = new ArrayList<String>();
        Iterator<String> it = employeeNameSet.iterator();
        while (it.hasNext()) {
            employeeNameList.add(it.next().toString());
        }
        Collections.sort(employeeNameList);
        employeeNameList.add(0, "All");
    }

    private void setSpinnerRVCData(HashSet<String> rvcSet) {
        rvcList = new ArrayList<String>();
        Iterator<String> it = rvcSet.iterator();
        while (it.hasNext()) {
            rvcList.add(it.next().toString());
        }
        Collections.sort(rvcList);
        rvcList.add(0, "All");
    }

    /**
     * Open times are sorted as strings, which gives earliest-first order for the zero-padded
     * "HH:mm:ss" form setSpinnerOpen parses. Unlike the other lists, "All" is added only when no
     * times were found, so the ends of the list stay real times.
     */
    private void setSpinnerOpenData(HashSet<String> openSet) {
        openList = new ArrayList<String>();
        Iterator<String> it = openSet.iterator();
        while (it.hasNext()) {
            openList.add(it.next().toString());
        }

        Collections.sort(openList);
        if (openList.size() == 0) {
            openList.add(0, "All");
        }

    }

    /**
     * This method is called to add notSelling elements to spinner.
     */
    private void addNotSelling() {
        // Category descriptions are added in data order; only the branch after a category search
        // sorts them.
        notSellingList = new ArrayList<String>();
        for (int i = 0; i < rt_category_data.size(); i++) {
            RTCategoryData categoryData = rt_category_data.get(i);
            notSellingList.add(categoryData.getMin_cat_desc());
        }

        // After a search with a category C, the list becomes [C, "none", the other categories
        // sorted], so C is preselected. If C is no longer present, remove does nothing and C is
        // still put first. Otherwise "none" is first and is preselected.
        if (isSearchButtonClik) {
            if (!AveroApplication.todaysCheckNotSellingItem.getNotSellingStatus().equals("none")) {
                notSellingList.remove(AveroApplication.todaysCheckNotSellingItem.getNotSellingStatus());
                Collections.sort(notSellingList);
                notSellingList.add(0, AveroApplication.todaysCheckNotSellingItem.getNotSellingStatus());
                notSellingList.add(1, "none");
            } else {
                notSellingList.add(0, "none");
            }
        } else {
            notSellingList.add(0, "none");
        }
    }

    /**
     * This method is called for spinner to not selling menu
     */
    @SuppressWarnings("deprecation")
    private void setSpinnerNotSelling() {
        // The spinner shows position 0 by default, so the order built in addNotSelling decides the
        // preselected category.
        spinnerNotSelling = (Spinner) findViewById(R.id.spinner_todayschecksearch_sales);
        adapterNotSelling = new ArrayAdapter<String>(this,
                R.layout.spinner_checksearch, notSellingList);

        adapterNotSelling
                .setDropDownViewResource(R.layout.spinner_checksearch_dropdown);
        spinnerNotSelling.setAdapter(adapterNotSelling);
    }

    /**
     * This method is called for spinner to status menu
     */
    @SuppressWarnings("deprecation")
    private void setSpinnerStatus() {
        // A fresh list is built on each call; whichever entry prepareStatusByList puts first is
        // what the spinner shows as selected.
        statusList = new ArrayList<String>();
        prepareStatusByList();
        spinnerStatus = (Spinner) findViewById(R.id.spinner_todayschecksearch_status);
        adapterStatus = new ArrayAdapter<String>(this,
                R.layout.spinner_checksearch, statusList);
        adapterStatus
                .setDropDownViewResource(R.layout.spinner_checksearch_dropdown);
        spinnerStatus.setAdapter(adapterStatus);
    }

    @SuppressWarnings("deprecation")
    private void setSpinnerPromo() {
        promoList = new ArrayList<String>();
        preparePromoByList();
        spinnerPromo = (Spinner) findViewById(R.id.spinner_todayschecksearch_promo);
        adapterPromo = new ArrayAdapter<String>(this,
                R.layout.spinner_checksearch, promoList);
        adapterPromo
                .setDropDownViewResource(R.layout.spinner_checksearch_dropdown);
        spinnerPromo.setAdapter(adapterPromo);
    }

    @SuppressWarnings("deprecation")
    private void setSpinnerVoid() {
        voidList = new ArrayList<String>();
        prepareVoidByList();
        spinnerVoid = (Spinner) findViewById(R.id.spinner_todayschecksearch_void);
        adapterVoid = new ArrayAdapter<String>(this,
                R.layout.spinner_checksearch, voidList);
        adapterVoid
                .setDropDownViewResource(R.layout.spinner_checksearch_dropdown);
        spinnerVoid.setAdapter(adapterVoid);

    }

    /**
     * Builds hourly open-time ranges from the earliest to the latest check open time.
     */
    private void setSpinnerOpen() {
        // Reset first, so an empty openList still leaves an empty list for the open-time dialog.
        newOpenList = new ArrayList<>();
        if (openList == null || openList.size() == 0)
            return;

        try {
            // openList is sorted, so the first and last entries are the earliest and latest open
            // times.
            String openStart = openList.get(0);
            String openEnd = openList.get(openList.size() - 1);
            SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat simpleDate1 = new SimpleDateFormat("hh:mm aa");
            Date dt1 = null, dt2 = null;
            try {
                dt1 = simpleDate.parse(openStart);
                dt2 = simpleDate.parse(openEnd);

                Calendar cal = Calendar.getInstance();
                cal.setTime(dt1);
                int minute = cal.get(Calendar.MINUTE);
                DateTime dataTime = new DateTime(dt1);
                // Rounds the start down to the whole hour. Trace: start "09:15:00" and end
                // "13:40:00" give 09:00, then ranges from "09:00 AM - 10:00 AM" to "01:00 PM -
                // 02:00 PM", five in all.
                DateTime newDateTime = dataTime.minusMinutes(minute % 60);
                Date newDate = newDateTime.toDate();
                // Date.compareTo returns -1 only while newDate is strictly before the latest time,
                // so a start and end both at exactly 09:00:00 produce no range.
                while (newDate.compareTo(dt2) == -1) {
                    DateTime tempTime = new DateTime(newDate);
                    // minusMinutes(-60) moves forward one hour; each range's end becomes the next
                    // range's start.
                    DateTime newTempDateTime = tempTime.minusMinutes(-60);
                    Date newTempDate = newTempDateTime.toDate();
                    String time = simpleDate1.format(newDate) + " - " + simpleDate1.format(newTempDate);
                    newOpenList.add(time);
                    newDate = newTempDate;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // "All" is always first, whether or not any ranges were built.
        newOpenList.add(0, "All");
    }

    private void prepareStatusByList() {
        // Coming from the employee graph preselects "open"; the static flag is cleared at once, so
        // this applies only to the first build after that click.
        if (RightNowEmployeeFragment.isEmployeeGraphClicked) {
            RightNowEmployeeFragment.isEmployeeGraphClicked = false;
            statusList.add(0, getString(R.string.open));
            statusList.add(getString(R.string.all));
            statusList.add(getString(R.string.closed));

        } else {
            // Otherwise the current code's label goes first so the spinner preselects it: "0" puts
            // "closed" first, "1" puts "open" first, and anything else puts "all" first.
            if (sellingStatus != null) {
                if (sellingStatus.equals("0")) {
                    statusList.add(getString(R.string.closed));
                    statusList.add(getString(R.string.all));
                    statusList.add(getString(R.string.open));


                } else if (sellingStatus.equals("1")) {
                    statusList.add(getString(R.string.open));
                    statusList.add(getString(R.string.all));
                    statusList.add(getString(R.string.closed));
                } else {
                    statusList.add(getString(R.string.all));
                    statusList.add(getString(R.string.open));
                    statusList.add(getString(R.string.closed));

                }
            } else {
                statusList.add(getString(R.string.all));
                statusList.add(getString(R.string.open));
                statusList.add(getString(R.string.closed));
            }
        }
    }

    /**
     * Same ordering rule for promo: "0" puts "no" first, "1" puts "yes" first, anything else puts
     * "all" first.
     */
    private void preparePromoByList() {
        if (promoStatus != null) {
            if (promoStatus.equals("0")) {
                promoList.add(getString(R.string.no));
                promoList.add(getString(R.string.all));
                promoList.add(getString(R.string.yes));
            } else if (promoStatus.equals("1")) {
                promoList.add(getString(R.string.yes));
                promoList.add(getString(R.string.all));
                promoList.add(getString(R.string.no));
            } else {
                promoList.add(getString(R.string.all));
                promoList.add(getString(R.string.yes));
                promoList.add(getString(R.string.no));

            }

        } else {
            promoList.add(getString(R.string.all));
            promoList.add(getString(R.string.yes));
            promoList.add(getString(R.string.no));


        }
    }

    /**
     * Same ordering rule for void, using voidStatus.
     */
    private void prepareVoidByList() {
        if (voidStatus != null) {
            if (voidStatus.equals("0")) {
                voidList.add(getString(R.string.no));
                voidList.add(getString(R.string.all));
                voidList.add(getString(R.string.yes));


            } else if (voidStatus.equals("1")) {
                voidList.add(getString(R.string.yes));
                voidList.add(getString(R.string.all));
                voidList.add(getString(R.string.no));
            } else {
                voidList.add(getString(R.string.all));
                voidList.add(getString(R.string.yes));
                voidList.add(getString(R.string.no));

            }

        } else {
            voidList.add(getString(R.string.all));
            voidList.add(getString(R.string.yes));
            voidList.add(getString(R.string.no));

        }
    }

    /**
     * This method is called to reset the search fields to their first entries and "All".
     */
    public void resetFields(View view) {
        // Position 0 is whatever the prepare methods put first, which may be the previously
        // searched value rather than "all"; nothing is written to the shared item until the next
        // search.
        spinnerNotSelling.setSelection(0);
        spinnerPromo.setSelection(0);
        selectedEmployeeList.clear();
        selectedEmployeeList.add("All");
        selectedRvcList.clear();
        selectedRvcList.add("All");
        selectedOpenTimeList.clear();
        selectedOpenTimeList.add("All");
        employeeTv.setText("All");
        rvcTv.setText("All");
        openTimeTv.setText("All");

        spinnerStatus.setSelection(0);
        spinnerVoid.setSelection(0);
    }

    /**
     * Badge views inside the notification item's action view; counter shows the unread
     * notification count.
     */
    private RelativeLayout badgeLayout;
    private TextView counter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        getMenuInflater().inflate(R.menu.checksearch, menu);
        MenuItem item = menu.findItem(R.id.notification);
        // The action view handles its own clicks, so onOptionsItemSelected is not reached for this
        // item.
        item.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores this value through PreferenceHelper before NotificationActivity opens.
                PreferenceHelper.getInstance().setOnBackPressedNotification("9");
                Intent intent1 = new Intent(TodaysCheckSearchActivity.this,
                        NotificationActivity.class);

                // REORDER_TO_FRONT brings an existing NotificationActivity forward instead of
                // stacking a new one.
                intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent1);
            }
        });

        badgeLayout = (RelativeLayout) item.getActionView();
        counter = (TextView) badgeLayout
                .findViewById(R.id.counter);
        // The stored count is a string parsed here; the badge is made visible only for a positive
        // count, otherwise its layout visibility is left as is.
        if (Integer.parseInt(PreferenceHelper.getInstance()
                .getNotifCount()) > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance()
                    .getNotifCount());
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The notification item is shown only when PreferenceHelper grants notification access.
        if (PreferenceHelper.getInstance()
                .getNotifAccess()) {

            menu.findItem(R.id.notification).setVisible(true);
        } else {
            menu.findItem(R.id.notification).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Handle item selection
        switch (item.getItemId()) {
            // The action-bar home button behaves like the system back button.
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.filters:
                intent = new Intent(this, TodaysCheckSearchFilterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.info:
                intent = new Intent(this, TodaysCheckInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;

            // Stored notifications and preferences are cleared before moving to the login screen.
            case R.id.logout:
                AveroApplication.notificationDataList.getNotificationDataList().clear();
                PreferenceHelper.getInstance().clearPreference();
                logout();
                break;
            case R.id.about:
                intent = new Intent(this, AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void logout() {
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK removes the current task's back stack, so the login screen
        // becomes its only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        CacheHelper.clearAllCaches();
        this.finish();
    }

    @Override
    public void onNext(File file) {
        new EmailSender(this).sendEmail("Today'sCheck Report", file);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }


    @Override
    public void onClick(View v) {

        // Each label opens a multi-select dialog seeded with the current selection;
        // onSelectionCompleted tells the three dialogs apart by comparing its tag with these same
        // title strings.
        switch (v.getId()) {
            case R.id.employee_tv:
                DialogUtils.getMultiSelectedItems(this, employeeNameList, getResources().getString(R.string.choose_employee_name), selectedEmployeeList, this);
                break;
            case R.id.rvc_tv:
                DialogUtils.getMultiSelectedItems(this, rvcList, getResources().getString(R.string.choose_revenue_center), selectedRvcList, this);
                break;
            case R.id.open_time_tv:
                // The open-time choices are the hourly ranges from setSpinnerOpen, not the raw
                // open times.
                DialogUtils.getMultiSelectedItems(this, newOpenList, getResources().getString(R.string.choose_open_time), selectedOpenTimeList, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDialogPositiveClick(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }

    @Override
    public void onDialogNegativeClick(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }

    @Override
    public void onSelectionCompleted(List<String> selectedItems, String tag) {
        if(tag.equals(getResources().getString(R.string.choose_employee_name))) {
            if (selectedItems != null) {
                this.selectedEmployeeList = selectedItems;
                AveroApplication.todaysCheckNotSellingItem.setEmployeeNameList(selectedEmployeeList);
                employeeTv.setText(selectedItems.toString());
            }
        } else if(tag.equals(getResources().getString(R.string.choose_revenue_center))) {
            if(selectedItems != null) {
                selectedRvcList = selectedItems;
                AveroApplication.todaysCheckNotSellingItem.setRvcList(selectedRvcList);
                rvcTv.setText(selectedItems.toString());
            }
        } else if(tag.equals(getResources().getString(R.string.choose_open_time))) {
            if(selectedItems != null) {
                selectedOpenTimeList = selectedItems;
                AveroApplication.todaysCheckNotSellingItem.setOpenTimeList(selectedOpenTimeList);
                openTimeTv.setText(selectedItems.toString());
            }
        }
    }
}
