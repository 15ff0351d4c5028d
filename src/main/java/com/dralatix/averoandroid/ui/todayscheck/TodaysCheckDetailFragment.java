/*
 * Shows the money summary and header of one check picked from the application-wide check data,
 * then hands off to other fragments when a summary row is tapped. The host activity is captured in
 * onAttach, and onCreateView then runs a fixed sequence: read the arguments, look up the business
 * currency, read the saved filters, bind the views, size the item list, and either show the empty
 * state or fill the rows. Each amount is converted from the business currency into the chosen
 * currency. A row whose raw value is null or the NA string is hidden, a negative value is shown in
 * red with a leading minus, and an exact zero string becomes a double hyphen. The check list, the
 * item lists and the user object are all static fields of AveroApplication that this class reads
 * and, on click, writes a flag on.
 */
package com.dralatix.averoandroid.ui.todayscheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.CheckSearchPopupItem;
import com.dralatix.averoandroid.models.RTCheckData;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppUtilities;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Reads its check by position from AveroApplication.todaysCheckResultData and its item lists from
 * AveroApplication.checkSearchPopup, so both must be loaded before the view is created.
 */
public class TodaysCheckDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Starts as the argument passed to newInstance; onClick replaces it with the label of the
     * section the user opens.
     */
    private String label;
    /**
     * Display strings for the header and the summary rows, filled by getValueForSelectedCheck.
     * anchorDate is set by initFilters, currencyCode is the business currency, and
     * selectedCurrency is the target currency read from preferences.
     */
    private String mealPeriod, businessDate, revenueCenter, anchorDate, checkNo, employeeName, selectedCurrency, employeeClassDesc, orderAmount, taxAmount, currencyCode,
            voidAmount, transferAmount, paymentAmount, tableDesc, turnTime, coverCount, promoAmount, openingTime, closingTime, tipAmount, serviceAmount, checkStatus;
    private TodaysCheckMoreInfoFragment todaysCheckMoreInfoFragment;
    private TodaysCheckDetailCommonFragment todaysCheckDetailCommonFragment;
    private RecyclerView recyclerView;
    private TextView name, time, rvc_type, date, covers, more_info, item_sales, total_sales, transfers, voids, promotions, payments, tax, tip, item_sales_pay, transfers_pay, voids_pay,
            total_sales_pay, promotions_pay, tip_pay, tax_pay, payment_pay;
    private RelativeLayout no_data_container;
    private LinearLayout main_linear_container;
    /**
     * positionClicked indexes the check list and is -1 when the argument is missing. listSize
     * starts as the item count and is replaced on click by the size of the section being opened.
     */
    private int listSize, positionClicked;
    private LinearLayout recyclerLayout;
    /**
     * Open and close times parsed as time of day only, so they carry no date; either can stay null
     * if its parse fails.
     */
    private Date maxDate;
    private Date minDate;
    /**
     * The list reference is taken once, when the fragment object is constructed; totalItemAmount
     * and getValueForSelectedCheck fetch the list again on each call.
     */
    private List<CheckSearchPopupItem> checkSearchPopupList = AveroApplication.checkSearchPopup.getCheckSearchPopupItemList();
    private RecyclerView.LayoutManager mManager;
    private float convertedTotalItem = 0.0f;
    /**
     * Amounts in the selected currency. Tip, tax and payment are overwritten with their absolute
     * value when negative. Transfer and void keep their sign because totalSales adds them to the
     * item total.
     */
    private float convertedOrderAmount, convertedTipAmount, convertedTaxAmount, convertedTransferAmount, convertedVoidAmount, convertedPaymentAmount, convertedPromoAmount;
    private float totalTransfer = 0.0f;
    private float totalVoid = 0.0f;
    private float totalSales = 0.0f;
    private float totalPromo;
    private float totalPayment = 0.0f;
    private float totalCheckPromo;
    private String totalItem;
    private TodaysCheckDetailActivity mActivity;
    private TextView no_Data;
    private TodaysCheckAdapterNew todaysCheckAdapterNew;


    /**
     * The two keys written here are read back in onCreateView. Passing a null pos_clicked fails
     * when the Integer is unboxed for putInt.
     */
    public static TodaysCheckDetailFragment newInstance(String label, Integer pos_clicked) {
        TodaysCheckDetailFragment todaysCheckMoreInfoFragment = new TodaysCheckDetailFragment();
        Bundle args = new Bundle();
        args.putString("label", label);
        args.putInt("pos_clicked", pos_clicked);
        todaysCheckMoreInfoFragment.setArguments(args);
        return todaysCheckMoreInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This value is only a default: onCreateView overwrites label with the argument before
        // anything reads it.
        label = getResources().getString(R.string.Items);
    }

    /**
     * The order of steps matters: initFilters must run before initViews, because the adapter takes
     * selectedCurrency. initViews must run before setRecyclerViewHeight and before any row is
     * filled, since those steps use the bound views. getValueForSelectedCheck must run before
     * createUIForTableDetails, which reads the fields it sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_check_search_detail_new, container, false);
        // A missing argument gives -1, which getValueForSelectedCheck treats as no match and
        // leaves the check fields unset.
        positionClicked = getArguments().getInt("pos_clicked", -1);
        label = getArguments().getString("label");
        listSize = checkSearchPopupList.size();
        // mActivity is set only in onAttach, so this depends on the fragment already being
        // attached to a TodaysCheckDetailActivity.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        currencyCode = getCurrencyCode(sharedPrefs);
        initFilters();
        initViews(rootView);
        // This runs before the label check, so the list area is sized even in the empty-data case.
        setRecyclerViewHeight();
        // The empty state is chosen by comparing the argument with the literal "No Data". In that
        // case the title uses the stored check description, because checkNo is never filled.
        if (label.equals("No Data")) {
            no_data_container.setVisibility(View.VISIBLE);
            main_linear_container.setVisibility(View.GONE);
            String title = PreferenceHelper.getInstance().getCheckDesc();
            mActivity.getActionBar().setTitle("Check #" + title);
        } else {
            getValueForSelectedCheck();
            createUIForTableDetails();
            String title = prepareActionBarTitle();
            mActivity.getActionBar().setTitle(title);
        }
        // The tips row label is set after the rows are filled, so it is applied whether or not the
        // row was hidden above.
        StringBuilder tips = new StringBuilder();
        tips.append("Tips & Other Charges");
        tip.setText(Html.fromHtml(tips.toString()));
        more_info.setOnClickListener(this);
        payments.setOnClickListener(this);
        transfers.setOnClickListener(this);
        voids.setOnClickListener(this);
        promotions.setOnClickListener(this);
        // The tax label is only recoloured; neither tax view is given a click listener in this
        // list.
        tax.setTextColor(getResources().getColor(R.color.graphPatchBlack));
        tip.setOnClickListener(this);
        payment_pay.setOnClickListener(this);
        transfers_pay.setOnClickListener(this);
        voids_pay.setOnClickListener(this);
        promotions_pay.setOnClickListener(this);
        tip_pay.setOnClickListener(this);
        return rootView;
    }

    /**
     * Other methods reach the activity only through mActivity, so any other kind of host leaves it
     * null and onCreateView fails when it first uses it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TodaysCheckDetailActivity)
            mActivity = (TodaysCheckDetailActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Also creates the adapter, using the label, item count and both currencies as they stand at
     * this moment; later changes to these fields are not passed to it here.
     */
    public void initViews(View view) {
        recyclerLayout = (LinearLayout) view.findViewById(R.id.recycler_view_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        mManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(mManager);
        todaysCheckAdapterNew = new TodaysCheckAdapterNew(mActivity, label, listSize, selectedCurrency, currencyCode);
        recyclerView.setAdapter(todaysCheckAdapterNew);
        name = (TextView) view.findViewById(R.id.name);
        time = (TextView) view.findViewById(R.id.time);
        date = (TextView) view.findViewById(R.id.date);
        rvc_type = (TextView) view.findViewById(R.id.rvc_type);
        covers = (TextView) view.findViewById(R.id.cover);
        more_info = (TextView) view.findViewById(R.id.more_info);
        item_sales_pay = (TextView) view.findViewById(R.id.item_sales_pay);
        transfers_pay = (TextView) view.findViewById(R.id.tranfers_pay);
        voids_pay = (TextView) view.findViewById(R.id.voids_pay);
        total_sales_pay = (TextView) view.findViewById(R.id.total_sales_pay);
        promotions_pay = (TextView) view.findViewById(R.id.promotions_pay);
        tip_pay = (TextView) view.findViewById(R.id.tips_pay);
        tax_pay = (TextView) view.findViewById(R.id.tax_pay);
        payment_pay = (TextView) view.findViewById(R.id.payment_pay);
        transfers = (TextView) view.findViewById(R.id.transfers);
        payments = (TextView) view.findViewById(R.id.payments);
        voids = (TextView) view.findViewById(R.id.voids);
        promotions = (TextView) view.findViewById(R.id.promotions);
        tax = (TextView) view.findViewById(R.id.tax);
        tip = (TextView) view.findViewById(R.id.tips);
        item_sales = (TextView) view.findViewById(R.id.item_sales);
        total_sales = (TextView) view.findViewById(R.id.total_sales);
        no_data_container = (RelativeLayout) view.findViewById(R.id.no_data);
        main_linear_container = (LinearLayout) view.findViewById(R.id.main_linear_container);
        no_Data = (TextView) view.findViewById(R.id.tv_error);
    }

    /**
     * Builds a title such as "Check #1042" from the check description, and gives "Check #null" if
     * checkNo was never set.
     */
    private String prepareActionBarTitle() {
        StringBuffer title = new StringBuffer();
        title.append("Check");
        title.append(" #").append(checkNo);
        return title.toString();
    }

    /**
     * Retrieve the check detail on the basis of position selected
     */

    private void getValueForSelectedCheck() {
        // The bounds check skips every per-check row when the position is -1 or past the end of
        // the list. The item and total sales part below still runs, so in that case transfer and
        // void stay at their earlier values, which are zero on a new fragment.
        if (positionClicked != -1 && positionClicked < AveroApplication.todaysCheckResultData.getRt_check_popup_data().size()) {
            RTCheckData rtCheckData = AveroApplication.todaysCheckResultData.getRt_check_popup_data().get(positionClicked);
            checkNo = rtCheckData.getCheck_desc();
            employeeName = rtCheckData.getEmp_name();
            DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            // If parsing the open time fails, neither time is set; if only the close time fails,
            // minDate is set but maxDate is not. createUIForTableDetails shows times only when
            // both are set.
            try {
                minDate = dateFormat.parse(rtCheckData.getChk_open());
                maxDate = dateFormat.parse(rtCheckData.getChk_close());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            coverCount = rtCheckData.getCvrs();
            employeeClassDesc = rtCheckData.getEmp_class_desc();
            revenueCenter = rtCheckData.getRvc();
            tableDesc = rtCheckData.getTable_desc();
            turnTime = rtCheckData.getTurn_time();
            checkStatus = rtCheckData.getOpen_flag();

            // The tips row is hidden only when both tip and service are NA. Otherwise the two are
            // added, a value that doesn't parse counting as 0, and the sum goes through String and
            // back to float before conversion. For example, "2.50" and "1.00" give 3.5.
            if (rtCheckData.getTip_amt().equals(getString(R.string.NA)) && rtCheckData.getService_amt().equals(getString(R.string.NA))) {
                tip.setVisibility(View.GONE);
                tip_pay.setVisibility(View.GONE);
            } else {
                convertedTipAmount = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(tryParseFloat(rtCheckData.getTip_amt()) +
                        tryParseFloat(rtCheckData.getService_amt()))));
                // Negative amounts are shown as their magnitude with a red colour and a "-"
                // prefix. Example: -4.2 is formatted as 4.20 with the currency symbol and shown in
                // red with a leading minus.
                if (convertedTipAmount < 0) {
                    convertedTipAmount = Math.abs(convertedTipAmount);
                    tipAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, convertedTipAmount, 2, 2);
                    tipAmount = setFieldForZeroCurrency(tipAmount, selectedCurrency);
                    tip_pay.setTextColor(getResources().getColor(R.color.value_red));
                    tip_pay.setText("-" + checkNullValue(tipAmount));
                } else {
                    tipAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, convertedTipAmount, 2, 2);
                    tipAmount = setFieldForZeroCurrency(tipAmount, selectedCurrency);
                    tip_pay.setText(checkNullValue(tipAmount));
                }
            }
            // The order amount is formatted but not placed in any view by this class.
            convertedOrderAmount = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(rtCheckData.getOrders()));
            orderAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, convertedOrderAmount, 2, 2);
            orderAmount = setFieldForZeroCurrency(orderAmount, selectedCurrency);
            // Tax, transfers, voids, promotions and payments below all follow one pattern: a null
            // or NA value hides both the label and the amount view; otherwise the value is
            // converted, and a negative value is shown in red with a minus.
            if (rtCheckData.getTax_amt() == null || rtCheckData.getTax_amt().equals(getString(R.string.NA))) {
                tax.setVisibility(View.GONE);
                tax_pay.setVisibility(View.GONE);
            } else {
                convertedTaxAmount = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(rtCheckData.getTax_amt()));
                if (convertedTaxAmount < 0) {
                    convertedTaxAmount = Math.abs(convertedTaxAmount);
                    taxAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, convertedTaxAmount, 2, 2);
                    taxAmount = setFieldForZeroCurrency(taxAmount, selectedCurrency);
                    tax_pay.setTextColor(getResources().getColor(R.color.value_red));
                    tax_pay.setText("-" + checkNullValue(taxAmount));
                } else {
                    taxAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, convertedTaxAmount, 2, 2);
                    taxAmount = setFieldForZeroCurrency(taxAmount, selectedCurrency);
                    tax_pay.setText(checkNullValue(taxAmount));
                }
            }

            if (rtCheckData.getXfer_amt() == null || rtCheckData.getXfer_amt().equals(getString(R.string.NA))) {
                transfers.setVisibility(View.GONE);
                transfers_pay.setVisibility(View.GONE);
            } else {
                convertedTransferAmount = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(rtCheckData.getXfer_amt()));
                // The absolute value goes into a local so that convertedTransferAmount keeps its
                // sign for the totalSales sum.
                if (convertedTransferAmount < 0) {
                    float absTransferAmount = Math.abs(convertedTransferAmount);
                    transferAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, absTransferAmount, 2, 2);
                    transferAmount = setFieldForZeroCurrency(transferAmount, selectedCurrency);
                    transfers_pay.setTextColor(getResources().getColor(R.color.value_red));
                    transfers_pay.setText("-" + checkNullValue(transferAmount));
                } else {
                    transferAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, convertedTransferAmount, 2, 2);
                    transferAmount = setFieldForZeroCurrency(transferAmount, selectedCurrency);
                    transfers_pay.setText(checkNullValue(transferAmount));
                }
            }

            if (rtCheckData.getVoids() == null || rtCheckData.getVoids().equals(getString(R.string.NA))) {
                voids.setVisibility(View.GONE);
                voids_pay.setVisibility(View.GONE);
            } else {
                convertedVoidAmount = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(rtCheckData.getVoids()));
                // The absolute value goes into a local for the same reason as transfers:
                // convertedVoidAmount must stay signed for totalSales.
                if (convertedVoidAmount < 0) {
                    float absVoidAmount = Math.abs(convertedVoidAmount);
                    voidAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, absVoidAmount, 2, 2);
                    voidAmount = setFieldForZeroCurrency(voidAmount, selectedCurrency);
                    voids_pay.setTextColor(getResources().getColor(R.color.value_red));
                    voids_pay.setText("-" + checkNullValue(voidAmount));
                } else {
                    voidAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, convertedVoidAmount, 2, 2);
                    voidAmount = setFieldForZeroCurrency(voidAmount, selectedCurrency);
                    voids_pay.setText(checkNullValue(voidAmount));
                }
            }

            if (rtCheckData.getDiscount() == null || rtCheckData.getDiscount().equals(getString(R.string.NA))) {
                promotions.setVisibility(View.GONE);
                promotions_pay.setVisibility(View.GONE);
            } else {
                convertedPromoAmount = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(rtCheckData.getDiscount()));
                if (convertedPromoAmount < 0) {
                    float absPromoAmount = Math.abs(convertedPromoAmount);
                    promoAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, absPromoAmount, 2, 2);
                    promoAmount = setFieldForZeroCurrency(promoAmount, selectedCurrency);
                    promotions_pay.setTextColor(getResources().getColor(R.color.value_red));
                    promotions_pay.setText("-" + checkNullValue(promoAmount));
                } else {
                    promoAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, convertedPromoAmount, 2, 2);
                    promoAmount = setFieldForZeroCurrency(promoAmount, selectedCurrency);
                    promotions_pay.setText(checkNullValue(promoAmount));
                }
            }
            if (rtCheckData.getPayment_amt() == null || rtCheckData.getPayment_amt().equals(getString(R.string.NA))) {
                payments.setVisibility(View.GONE);
                payment_pay.setVisibility(View.GONE);
            } else {
                convertedPaymentAmount = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(rtCheckData.getPayment_amt()));
                if (convertedPaymentAmount < 0) {
                    convertedPaymentAmount = Math.abs(convertedPaymentAmount);
                    paymentAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, convertedPaymentAmount, 2, 2);
                    paymentAmount = setFieldForZeroCurrency(paymentAmount, selectedCurrency);
                    payment_pay.setTextColor(getResources().getColor(R.color.value_red));
                    payment_pay.setText("-" + checkNullValue(paymentAmount));
                } else {
                    paymentAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, convertedPaymentAmount, 2, 2);
                    paymentAmount = setFieldForZeroCurrency(paymentAmount, selectedCurrency);
                    payment_pay.setText(checkNullValue(paymentAmount));
                }
            }
        }
        convertedTotalItem = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, convertedTotalItem);
        // Item amounts are added in the business currency, with unparseable entries counting as 0,
        // and the sum is converted once. The reset just above drops any earlier value, so the
        // result depends only on the current item list.
        List<CheckSearchPopupItem> checkSearchPopupItemList = AveroApplication.checkSearchPopup.getCheckSearchPopupItemList();
        convertedTotalItem = 0.0f;
        for (CheckSearchPopupItem eachItem : checkSearchPopupItemList) {
            convertedTotalItem += tryParseFloat(eachItem.getAmount());
        }
        convertedTotalItem = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, convertedTotalItem);
        // A zero total hides the item sales row, but its text is still set below in case the row
        // is shown again.
        if (convertedTotalItem == 0.0f) {
            item_sales_pay.setVisibility(View.GONE);
            item_sales.setVisibility(View.GONE);
        }
        if (convertedTotalItem < 0) {
            float absTotalItem = Math.abs(convertedTotalItem);
            totalItem = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, absTotalItem, 2, 2);
            totalItem = setFieldForZeroCurrency(totalItem, selectedCurrency);
            item_sales_pay.setTextColor(getResources().getColor(R.color.value_red));
            item_sales_pay.setText("-" + checkNullValue(totalItem));
        } else {
            totalItem = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, convertedTotalItem, 2, 2);
            totalItem = setFieldForZeroCurrency(totalItem, selectedCurrency);
            item_sales_pay.setText(checkNullValue(totalItem));
        }
        // Total sales is items plus transfers plus voids in the selected currency. Example: items
        // 20.00, transfers -5.00 and voids -3.00 give 12.00, while totals of 5 and -8 would give 3
        // shown in red as a negative.
        totalSales = convertedTotalItem + convertedTransferAmount + convertedVoidAmount;
        if (totalSales == 0.0f) {
            total_sales_pay.setVisibility(View.GONE);
            total_sales.setVisibility(View.GONE);
        }
        if (totalSales < 0) {
            totalSales = Math.abs(totalSales);
            total_sales_pay.setText("-" + checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, totalSales, 2, 2)));
            total_sales_pay.setTextColor(getResources().getColor(R.color.value_red));
        } else {
            total_sales_pay.setText(checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, totalSales, 2, 2)));
        }
    }


    /**
     * Create Ui for Table Details
     */

    private void createUIForTableDetails() {
        // Runs only when the check list is non-empty. It uses fields set by
        // getValueForSelectedCheck, so any that were not set leave their views unchanged.
        if (AveroApplication.todaysCheckResultData.getRt_check_popup_data().size() > 0) {
            // A 12-hour pattern with a marker, lower-cased before use, so a close time parsed as
            // 21:40:00 arrives as "09:40 pm".
            DateFormat formatter = new SimpleDateFormat("hh:mm aa");
            if (minDate != null && maxDate != null)
                setTimeUsingTokenizer(formatter.format(minDate).toLowerCase(), formatter.format(maxDate).toLowerCase());
            if (revenueCenter != null && tableDesc != null) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(checkNullValue(revenueCenter));
                stringBuffer.append(" (");
                stringBuffer.append(checkNullValue(tableDesc));
                stringBuffer.append(")");
                rvc_type.setText(stringBuffer);
            }
            if (employeeName != null && employeeClassDesc != null) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(checkNullValue(employeeName));
                stringBuffer.append(" (");
                stringBuffer.append(checkNullValue(employeeClassDesc));
                stringBuffer.append(")");
                name.setText(stringBuffer);
            }
            if (coverCount != null) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(checkNullValue(coverCount));
                stringBuffer.append(" ");
                stringBuffer.append(mActivity.getString(R.string.covers));
                covers.setText(stringBuffer);
            }
            // The date shown is always the previous calendar day from getStartOfYesterdayMillis, not a
            // value taken from the check.
            date.setText(checkNullValue(AnchorDateHelper.formatDateToMMDDYY(getStartOfYesterdayMillis())));
        }
    }

    @Override
    public void onClick(View view) {

        // Each branch picks the destination label and the number of rows it will show, then asks
        // the activity to swap fragments. The adapter refresh and the popup metric flag after the
        // switch run for every click, including the default branch.
        switch (view.getId()) {
            case R.id.more_info:
                label = getResources().getString(R.string.Check_Details);
                mActivity.replaceInfoFragment(todaysCheckMoreInfoFragment, label, positionClicked);
                break;

            case R.id.payments:
            case R.id.payment_pay:
                label = getResources().getString(R.string.Payments);
                listSize = AveroApplication.checkSearchPopup.getCheckSearchPopupPaymentList().size();
                mActivity.replaceFragment(todaysCheckDetailCommonFragment, label, listSize);
                break;

            case R.id.transfers:
            case R.id.tranfers_pay:
                label = getResources().getString(R.string.Transfers);
                listSize = AveroApplication.checkSearchPopup.getCheckSearchPopupTransferList().size();
                mActivity.replaceFragment(todaysCheckDetailCommonFragment, label, listSize);
                break;

            case R.id.voids:
            case R.id.voids_pay:
                label = getResources().getString(R.string.Voids);
                listSize = AveroApplication.checkSearchPopup.getCheckSearchPopupVoidList().size();
                mActivity.replaceFragment(todaysCheckDetailCommonFragment, label, listSize);
                break;

            case R.id.promotions:
            case R.id.promotions_pay:
                label = getResources().getString(R.string.Promotions);
                listSize = AveroApplication.checkSearchPopup.getCheckSearchPopupPromoList().size();
                int checkPopupPromoListSize = AveroApplication.checkSearchPopup.getCheckSearchPopupCheckPromoList().size();
                // Promotions come from two lists and the larger count is used, so lists of 3 and 5
                // give 5.
                listSize = Math.max(listSize, checkPopupPromoListSize);
                mActivity.replaceFragment(todaysCheckDetailCommonFragment, label, listSize);
                break;

            case R.id.tax:
            case R.id.tax_pay:
                label = getResources().getString(R.string.Tax);
                listSize = AveroApplication.checkSearchPopup.getCheckSearchPopupTaxList().size();
                mActivity.replaceFragment(todaysCheckDetailCommonFragment, label, listSize);
                break;

            case R.id.tips:
            case R.id.tips_pay:
                label = getResources().getString(R.string.Charges);
                // Charges combine tips and service charges, so the count is the sum of both list
                // sizes, for example 2 + 1 = 3.
                listSize = AveroApplication.checkSearchPopup.getCheckSearchPopupTipList().size() + AveroApplication.checkSearchPopup.getCheckSearchPopupServiceChargeList().size();
                mActivity.replaceFragment(todaysCheckDetailCommonFragment, label, listSize);
                break;

            default:
                break;
        }
        todaysCheckAdapterNew.notifyDataSetChanged();
        AveroApplication.user.setTodaysCheckPopupMetric(true);
    }


    /**
     * @param value Value to be formatted
     * @return Value without its minus sign
     */

    private String formatAmount(String value) {
        // Splits on "-" and returns the first token, so "-$5.00" gives "$5.00" but "$5-3" gives
        // "$5". An empty or all-hyphen string yields no tokens, and list.get(0) then throws
        // IndexOutOfBoundsException.
        StringTokenizer tokens = new StringTokenizer(value, "-");
        List<String> list = new ArrayList<>();
        while (tokens.hasMoreTokens()) {
            list.add(tokens.nextToken());
        }
        return list.get(0);
    }

    /**
     * @param amount Value for formatting
     * @param symbol Currency of the amount
     * @return Double hyphen for a zero amount, otherwise the amount
     */

    private String setFieldForZeroCurrency(String amount, String symbol) {
        // The match is exact string equality against the symbol followed by "0", or by "0%". Any
        // other rendering of zero, such as one with decimal places, is returned unchanged.
        if (amount.equals(CurrencyHelper.getCurrencySymbol(symbol) + "0") || amount.equals(CurrencyHelper.getCurrencySymbol(symbol) + "0" + "%")) {
            return getString(R.string.double_hyphen);
        }
        return amount;
    }

    /**
     * @param amount Value to parse in float
     * @return Parsed value, or 0 if it cannot be parsed
     */

    private float tryParseFloat(String amount) {
        // A null value, or one that Float.parseFloat rejects, gives 0. That is why NA and missing
        // amounts count as nothing in every sum in this class.
        float returnValue = 0;
        if (amount != null) {
            try {
                returnValue = Float.parseFloat(amount);
            } catch (NumberFormatException nfe) {
                returnValue = 0.0f;
            }
        }
        return returnValue;
    }

    /**
     * Initialize default filters for anchor date and currency
     */

    private void initFilters() {
        // The anchor date falls back to AnchorDateHelper's computed default when none is saved.
        // selectedCurrency is null when no currency has been chosen, and it is passed unchanged to
        // every conversion and format call.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        long defaultAnchorDate = sharedPrefs.getLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue());
        anchorDate = AnchorDateHelper.formatDateToMMDDYYYY(defaultAnchorDate);
        selectedCurrency = sharedPrefs.getString("chooseCurrency", null);
    }

    /**
     * Check whether value is null or not
     */
    private String checkNullValue(String value) {
        // Needs mActivity to be attached, since the fallback double hyphen is read from its
        // resources.
        return value != null ? value : mActivity.getString(R.string.double_hyphen);
    }

    /**
     * Set Height for recycler view wrt its content
     */

    private void setRecyclerViewHeight() {
        // With an empty item list the height is 30 dp times zero, so the list area collapses.
        // Otherwise positionClicked is used directly as an index, so it must be a valid position
        // in the check list.
        int count = 0, height;
        float amount = 0, itemAmount = 0, totalAmount = 0;
        if (checkSearchPopupList.size() == 0) {
            height = AppUtilities.dpToPx(30, mActivity) * checkSearchPopupList.size();
        } else {
            RTCheckData rtCheckData = AveroApplication.todaysCheckResultData.getRt_check_popup_data().get(positionClicked);
            // checking variables for amount
            if (rtCheckData.getVoids() != null && !rtCheckData.getVoids().equals(getResources().getString(R.string.NA))) {
                count++;
            }
            if (rtCheckData.getXfer_amt() != null && !rtCheckData.getXfer_amt().equals(getResources().getString(R.string.NA))) {
                count++;
            }
            if (rtCheckData.getDiscount() != null && !rtCheckData.getDiscount().equals(getResources().getString(R.string.NA))) {
                count++;
            }
            if (rtCheckData.getPayment_amt() != null && !rtCheckData.getPayment_amt().equals(getResources().getString(R.string.NA))) {
                count++;
            }
            if (rtCheckData.getTax_amt() != null && !rtCheckData.getTax_amt().equals(getResources().getString(R.string.NA))) {
                count++;
            }
            if (!rtCheckData.getTip_amt().equals(getResources().getString(R.string.NA)) || !(rtCheckData.getService_amt().equals(getResources().getString(R.string.NA)))) {
                count++;
            }
            // The total sales row is counted from raw, unconverted amounts. Only whether the sum
            // is non-zero matters, so the currency does not change the result.
            amount = tryParseFloat(rtCheckData.getXfer_amt());
            itemAmount = totalItemAmount();
            totalAmount = itemAmount + amount + tryParseFloat(rtCheckData.getVoids());
            if (AveroApplication.checkSearchPopup.getCheckSearchPopupItemList().size() != 0) {
                count++;
            }
            if (totalAmount != 0.0f) {
                count++;
            }
            // Each row takes 18 dp, with a fixed 115 dp for the rest of the screen and 5 dp for
            // each gap between rows. Example: 5 rows give 5*18 + 115 = 205, plus 4*5 = 20, so 225
            // dp.
            int temp = count * 18 + 115;
            count = count - 1;
            temp = temp + (count * 5);
            DisplayMetrics metrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int pixels = metrics.heightPixels;
            int status_height = getStatusBarHeight();
            int navigation_bar_height = getNavigationBarHeight();
            int actionbar_height = getActionBarHeight();
            // The usable height is the display height minus the status bar, navigation bar and
            // action bar. The reserved dp is taken away from it, so 640 usable dp with 225
            // reserved leaves 415 dp for the list.
            pixels = pixels - status_height - navigation_bar_height - actionbar_height;
            int padding_in_dp = AppUtilities.pxToDp(pixels, mActivity) - temp;
            height = AppUtilities.dpToPx(padding_in_dp, mActivity);
        }
        recyclerLayout.getLayoutParams().height = height;
        recyclerLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.listview_border));
    }

    /**
     * count the total item price
     */
    public float totalItemAmount() {
        // Adds the raw item amounts in the business currency, with no conversion. An empty list
        // gives 0, and unparseable amounts add 0.
        float totalItem = 0.0f;
        List<CheckSearchPopupItem> checkSearchPopupItemList = AveroApplication.checkSearchPopup.getCheckSearchPopupItemList();
        for (CheckSearchPopupItem eachItem : checkSearchPopupItemList) {
            totalItem += tryParseFloat(eachItem.getAmount());
        }
        return totalItem;
    }

    /**
     * find the status bar height
     */
    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it is absent, and the height then stays 0.
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * find the navigation bar height
     */
    public int getNavigationBarHeight() {
        // Same lookup as the status bar, for the platform's navigation_bar_height dimension. A
        // missing resource gives 0.
        int navigationBarHeight = 0;
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    /**
     * find the actionbar height
     */
    public int getActionBarHeight() {
        // Resolves the theme's actionBarSize attribute and converts that dimension to pixels. If
        // the attribute does not resolve, the result is 0.
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * The business date: midnight at the start of yesterday, in epoch milliseconds.
     */
    public long getStartOfYesterdayMillis() {
        // Uses the default time zone. Adding -1 to DATE rolls back across month and year
        // boundaries, so the first day of a month gives the last day of the month before.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date dateMonthToCheck = calendar.getTime();
        return dateMonthToCheck.getTime();

    }

    /**
     * This currency is the source of every conversion in this class, with selectedCurrency as the
     * target. It is looked up from the business id saved under "chooseBusiness".
     */
    private String getCurrencyCode(SharedPreferences sharedPrefs) {
        return AveroApplication.user.getBusinessById(sharedPrefs.getString("chooseBusiness", null)).getCurrency();
    }

    /**
     * Set time according to the string payload
     *
     * @param minDate Minimum Date
     * @param maxDate Maximum Date
     */

    private void setTimeUsingTokenizer(String minDate, String maxDate) {
        // Each input is a time and a marker, such as "09:15 pm", so token 0 is the clock time and
        // token 1 the marker. The arrays are sized by string length, which is far more slots than
        // the two tokens used.
        StringTokenizer st = new StringTokenizer(minDate, " ");
        StringTokenizer st1 = new StringTokenizer(maxDate, " ");
        String[] arrayMinTime = new String[minDate.length()];
        String[] arrayMaxtime = new String[maxDate.length()];
        for (int i = 0; i < minDate.length(); i++) {
            if (st.hasMoreTokens()) {
                arrayMinTime[i] = st.nextToken();
            }
        }
        for (int i = 0; i < maxDate.length(); i++) {
            if (st1.hasMoreTokens()) {
                arrayMaxtime[i] = st1.nextToken();
            }
        }

        // When both markers match, it is written once: "09:15 - 11:40 pm (45)". When they differ,
        // each time keeps its own: "11:30 am - 01:10 pm (45)". Any open flag other than "0" adds a
        // "+" after the turn time, giving "(45+)".
        if (arrayMinTime[1].equals(arrayMaxtime[1])) {
            // If AM-AM or PM-PM
            if (checkStatus.equals("0")) {
                time.setText(checkNullValue(arrayMinTime[0]) + " - " + checkNullValue(arrayMaxtime[0]) + " " + arrayMinTime[1] + " (" + turnTime + ")");
            } else {
                time.setText(checkNullValue(arrayMinTime[0]) + " - " + checkNullValue(arrayMaxtime[0]) + " " + arrayMinTime[1] + " (" + turnTime + "+" + ")");
            }
        } else {
            // If AM-PM or PM-AM
            if (checkStatus.equals("0")) {
                time.setText(checkNullValue(minDate) + " - " + checkNullValue(maxDate) + " (" + turnTime + ")");
            } else {
                time.setText(checkNullValue(minDate) + " - " + checkNullValue(maxDate) + " (" + turnTime + "+" + ")");
            }
        }
    }
}
