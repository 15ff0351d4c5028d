/*
 * Shows one searched check in detail: a header with server, revenue center and table, covers, date
 * and open-to-close time, then one summary row each for payments, transfers, voids, promotions,
 * tax, tips and charges, item sales and total sales. onCreateView reads its arguments and the
 * app-wide search state in AveroApplication.checkSearchResult and
 * AveroApplication.checkSearchPopup. It then reads the preferences, builds the views, sizes the
 * list and fills the values, in that order, because each step needs fields set by the one before.
 * Each amount is converted from the business currency to the user's selected currency. A negative
 * amount is shown as its magnitude with a "-" prefix in red, and an amount given as NA hides both
 * its label and its value. Tapping a label or its amount asks the host activity to swap in a
 * detail fragment, passing that section's label and row count.
 */
package com.dralatix.averoandroid.ui.checksearch;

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
import com.dralatix.averoandroid.models.CheckSearchResultItem;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppUtilities;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Hosted by CheckSearchDetailNewActivity: onAttach keeps that activity, and later steps use it for
 * preferences, strings, the action bar and fragment swaps.
 */
public class CheckSearchDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach only when the attached context is a CheckSearchDetailNewActivity; in any
     * other case it stays null.
     */
    private CheckSearchDetailNewActivity mActivity;
    private LinearLayout header_container;
    private RelativeLayout metrics_container;
    private TextView name;
    private TextView covers;
    private TextView time;
    private TextView date;
    private TextView payment_pay;
    private TextView transfers_pay;
    private TextView voids_pay;
    private TextView promotions_pay;
    private TextView tax_pay;
    private TextView tip_pay;
    private TextView item_sales_pay;
    private TextView total_sales_pay;

    /**
     * Clickable label views, each paired with the *_pay view beside it; when the check reports NA
     * for that amount, the label and its value are hidden together.
     */
    private TextView transfers;    //labels
    private TextView voids;
    private TextView promotions;
    private TextView tax;
    private TextView tip;
    private TextView payments;
    private TextView item_sales;
    private TextView total_sales;

    //Header detail

    private String checkNo;

    /**
     * Display strings built in getValueForSelectedCheck after currency conversion and zero
     * handling; setTableValues reads them back without formatting them again.
     */
    private String transferAmount;
    private String tipAmount;
    private String promoAmount;
    private String voidAmount;
    private String taxAmount;
    private String paymentAmount;
    private String orderAmount;
    private String totalItem;

    /**
     * Converted amounts in the selected currency. Transfer and void start at 0, so when that row
     * is NA it adds nothing to total sales.
     */
    private float convertedVoidAmount = 0;
    private float convertedTransferAmount = 0;
    private float convertedTotalItem = 0;
    private float totalTransfer = 0;
    private float totalVoid = 0;
    private float totalSales = 0;
    private float totalPayment = 0;

    private String turnTime;
    private String coverCount;
    private String closingTime;
    private String openingTime;
    private String employeeName;
    private String employeeClassDesc;
    private String mealPeriod;
    private String revenueCenter;
    private String tableDesc;
    private String businessDate;
    private String sortingType;
    private TextView more_info;
    private TextView rvc_type;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mManager;
    private CheckSearchAdapterNew checkSearchAdapterNew;


    /**
     * Section name handed to the adapter and the host activity; the value "No Data" switches the
     * view to the empty state, and onClick overwrites it with the tapped section.
     */
    private String label;
    /**
     * Starts as the item count for the adapter; onClick replaces it with the row count of the
     * tapped section.
     */
    private int listSize;
    private RelativeLayout no_data_container;
    private RelativeLayout main_container;
    private TextView no_Data;
    private LinearLayout linear_container;
    private LinearLayout main_linear_container;
    private LinearLayout recyclerLayout;

    //fragments
    private CheckSearchDetailCommonFragment checkSearchDetailCommonFragment;
    private CheckSearchMoreInfoFragment checkSearchMoreInfoFragment;


    private String selectedCurrency;

    private float convertedTaxAmount;

    private float convertedPromoAmount;

    private float totalCheckPromo;
    private float totalPromo;

    private String sortColumnName = " ";

    private float convertedOrderAmount;
    private float convertedPaymentAmount;
    private float convertedTipAmount;
    private String anchorDate;
    private String currencyCode;
    /**
     * Index into the AveroApplication.checkSearchResult list; -1 when the argument is missing.
     */
    private int positionClicked;
    private List<CheckSearchPopupItem> checkSearchPopupList;

    /**
     * Stores the arguments under "label" and "pos_clicked", the keys onCreateView reads back. The
     * Integer is unboxed by putInt, so a null position throws NullPointerException here.
     */
    public static CheckSearchDetailFragment newInstance(String label, Integer positionClicked) {
        CheckSearchDetailFragment checkSearchDetailFragment = new CheckSearchDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("label", label);
        bundle.putInt("pos_clicked", positionClicked);
        checkSearchDetailFragment.setArguments(bundle);
        return checkSearchDetailFragment;
    }

    /**
     * Sets the fields directly, with no arguments Bundle; onCreateView overwrites both from
     * getArguments(), so these values last only until the view is created.
     */
    public void setValues(String label, Integer positionClicked) {
        this.label = label;
        this.positionClicked = positionClicked;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default label; onCreateView replaces it with the "label" argument.
        label = getResources().getString(R.string.Items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_check_search_detail_new,
                container, false);

        // -1 when no position was passed; getValueForSelectedCheck then skips reading a check, and
        // createUIForTableDetails shows null fields as a double hyphen.
        positionClicked = getArguments().getInt("pos_clicked", -1);
        label = getArguments().getString("label");
        // The check's item lines; their count becomes the adapter's starting row count, and an
        // empty list makes setRecyclerViewHeight set the list height to 0.
        checkSearchPopupList = AveroApplication.checkSearchPopup.getCheckSearchPopupItemList();
        listSize = checkSearchPopupList.size();
        // The business's own currency, which is the source of every conversion; selectedCurrency,
        // read in initFilters, is the target.
        currencyCode = getCurrencyCode(PreferenceManager.getDefaultSharedPreferences(mActivity));

        // Must run before initViews, because the adapter is built there with selectedCurrency.
        initFilters();
        initViews(view);
        // Needs recyclerLayout, found in initViews, and the position and popup list set above.
        setRecyclerViewHeight();
        // For the "No Data" label, only the empty-state container is shown, and the title uses the
        // check description saved in PreferenceHelper instead of the search result.
        if (label.equals("No Data")) {
            no_data_container.setVisibility(View.VISIBLE);
            main_linear_container.setVisibility(View.GONE);
            String check = PreferenceHelper.getInstance().getCheckDesc();
            mActivity.getActionBar().setTitle("Check #" + check);
        } else {
            // Fills checkNo, mealPeriod and the header fields, which createUIForTableDetails and
            // prepareActionBarTitle read next, so this call must come first.
            getValueForSelectedCheck();
            createUIForTableDetails();
            mActivity.getActionBar().setTitle(prepareActionBarTitle());
        }


        tip.setText(Html.fromHtml("Tips & Other Charges"));
        // Labels and amounts share this fragment as their listener; onClick tells them apart by
        // view id, and each label and its amount open the same section.
        more_info.setOnClickListener(this);
        payments.setOnClickListener(this);
        transfers.setOnClickListener(this);
        voids.setOnClickListener(this);
        promotions.setOnClickListener(this);
        tax.setOnClickListener(this);
        tip.setOnClickListener(this);

        payment_pay.setOnClickListener(this);
        transfers_pay.setOnClickListener(this);
        voids_pay.setOnClickListener(this);
        promotions_pay.setOnClickListener(this);
        tax_pay.setOnClickListener(this);
        tip_pay.setOnClickListener(this);

        return view;
    }

    /**
     * Looks up the platform dimension by name; getIdentifier returns 0 when it does not exist, and
     * the height then stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Same lookup as getStatusBarHeight but for the platform navigation bar dimension; 0 when that
     * dimension is not defined.
     */
    public int getNavigationBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Resolves the theme's actionBarSize attribute and converts its complex dimension to pixels
     * with the display metrics; 0 if the attribute does not resolve.
     */
    public int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {   actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());   }

        return actionBarHeight;

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof CheckSearchDetailNewActivity) {
            mActivity = (CheckSearchDetailNewActivity) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Finds every view the other methods use and builds the adapter from the label, list size and
     * both currency codes. Once the adapter is built, a later change to the label field does not
     * reach it.
     */
    public void initViews(View view) {
        recyclerLayout = view.findViewById(R.id.recycler_view_layout);
        recyclerView = view.findViewById(R.id.my_recycler_view);
        // A fixed size means adapter content changes do not resize the RecyclerView; its height
        // comes from recyclerLayout, set in setRecyclerViewHeight.
        recyclerView.setHasFixedSize(true);
        mManager = new LinearLayoutManager(mActivity);

        recyclerView.setLayoutManager(mManager);
        checkSearchAdapterNew = new CheckSearchAdapterNew(mActivity, label, listSize, selectedCurrency, currencyCode);
        recyclerView.setAdapter(checkSearchAdapterNew);

        header_container = view.findViewById(R.id.header_container);
        name = view.findViewById(R.id.name);
        time = view.findViewById(R.id.time);
        date = view.findViewById(R.id.date);
        rvc_type = view.findViewById(R.id.rvc_type);

        covers = view.findViewById(R.id.cover);
        more_info = view.findViewById(R.id.more_info);

        item_sales_pay = view.findViewById(R.id.item_sales_pay);
        // The id is spelled tranfers_pay in the layout, and onClick matches that same id.
        transfers_pay = view.findViewById(R.id.tranfers_pay);
        voids_pay = view.findViewById(R.id.voids_pay);
        total_sales_pay = view.findViewById(R.id.total_sales_pay);
        promotions_pay = view.findViewById(R.id.promotions_pay);
        tip_pay = view.findViewById(R.id.tips_pay);
        tax_pay = view.findViewById(R.id.tax_pay);
        payment_pay = view.findViewById(R.id.payment_pay);

        transfers = view.findViewById(R.id.transfers);
        payments = view.findViewById(R.id.payments);
        voids = view.findViewById(R.id.voids);
        promotions = view.findViewById(R.id.promotions);
        tax = view.findViewById(R.id.tax);
        tip = view.findViewById(R.id.tips);
        item_sales = view.findViewById(R.id.item_sales);
        total_sales = view.findViewById(R.id.total_sales);

        no_data_container = view.findViewById(R.id.no_data);
        main_linear_container = view.findViewById(R.id.main_linear_container);
        no_Data = view.findViewById(R.id.tv_error);

        linear_container = view.findViewById(R.id.linear_container);
        metrics_container = view.findViewById(R.id.metrics_container);
        main_container = view.findViewById(R.id.main_container);
    }

    /**
     * With checkNo "1042" and mealPeriod "Dinner" the result is "Check #1042 - Dinner";
     * StringBuffer.append writes a null field as "null".
     */
    private String prepareActionBarTitle() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Check");
        stringBuffer.append(" #");
        stringBuffer.append(checkNo);
        stringBuffer.append(" - ");
        stringBuffer.append(mealPeriod);
        return stringBuffer.toString();
    }

    /**
     * The business id stored under "chooseBusiness" is looked up on the logged-in user, and that
     * business's currency code is returned.
     */
    private String getCurrencyCode(SharedPreferences sharedPreferences) {
        String businessId = sharedPreferences.getString("chooseBusiness", null);
        return AveroApplication.user.getBusinessById(businessId).getCurrency();
    }

    /**
     * For the check at positionClicked, each amount follows the same path: null or NA hides the
     * row; otherwise the amount is parsed, converted to the selected currency, formatted with two
     * decimals, and a formatted zero becomes a double hyphen. Item sales and total sales are
     * computed after the bounds check, so they are set even when no check was read.
     */
    private void getValueForSelectedCheck() {
        // Guards against the default -1 and against a position beyond the current result list.
        if (positionClicked != -1 && positionClicked < AveroApplication.checkSearchResult.getCheckSearchResultItemList().size()) {
            CheckSearchResultItem checkSearchResultItem = AveroApplication.checkSearchResult.getCheckSearchResultItemList().get(positionClicked);
            checkNo = checkSearchResultItem.getCheckDesc();
            employeeName = checkSearchResultItem.getEmployeeName();
            openingTime = checkSearchResultItem.getOpenTime();
            closingTime = checkSearchResultItem.getCloseTime();
            coverCount = checkSearchResultItem.getCoverCount();
            employeeClassDesc = checkSearchResultItem.getEmployeeClassDesc();
            mealPeriod = checkSearchResultItem.getMealPeriodDesc();
            revenueCenter = checkSearchResultItem.getRevenueCenterDesc();
            tableDesc = checkSearchResultItem.getTableDesc();
            businessDate = checkSearchResultItem.getBusinessDate();
            turnTime = checkSearchResultItem.getTurntime();

            //header details
            if (checkSearchResultItem.getTipAmount().equals(getString(R.string.NA))
                    && checkSearchResultItem.getServiceAmount().equals(getString(R.string.NA))) {
                tip.setVisibility(View.GONE);
                tip_pay.setVisibility(View.GONE);
            } else {
                float tipAmt = tryParseFloat(checkSearchResultItem.getTipAmount());
                float serviceAmt = tryParseFloat(checkSearchResultItem.getServiceAmount());
                String totalTip = String.valueOf(tipAmt + serviceAmt);
                // Arguments are the source currency, the target currency and the value; the result
                // is a double narrowed to float.
                convertedTipAmount = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(totalTip));
                if (convertedTipAmount < 0) {
                    // The minus sign is dropped, so the value is formatted as its
                    // magnitude. The "-" prefix and the red color mark it negative.
                    convertedTipAmount = Math.abs(convertedTipAmount);
                    tipAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, convertedTipAmount, 2, 2);

                    // A formatted result equal to the currency symbol followed by "0" is shown as
                    // a double hyphen instead.
                    tipAmount = setFieldForZeroCurrency(tipAmount, selectedCurrency);
                    tip_pay.setTextColor(getResources().getColor(R.color.value_red));
                    tip_pay.setText("-" + checkNullValue(tipAmount));
                } else {
                    tipAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, convertedTipAmount, 2, 2);
                    tipAmount = setFieldForZeroCurrency(tipAmount, selectedCurrency);
                    tip_pay.setText(checkNullValue(tipAmount));
                }
            }

            // The order amount is converted and formatted on every pass but no view here displays
            // it.
            convertedOrderAmount = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(checkSearchResultItem.getOrderAmount()));
            orderAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, convertedOrderAmount, 2, 2);
            orderAmount = setFieldForZeroCurrency(orderAmount, selectedCurrency);

            // Tax is shown only when it is neither null nor NA; otherwise both tax views are
            // hidden.
            if (!(checkSearchResultItem.getTaxAmount() == null || checkSearchResultItem.getTaxAmount().equals(getString(R.string.NA)))) {

                convertedTaxAmount = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(checkSearchResultItem.getTaxAmount()));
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
            } else {
                tax.setVisibility(View.GONE);
                tax_pay.setVisibility(View.GONE);
            }

            if (!(checkSearchResultItem.getTransferAmount() == null || checkSearchResultItem.getTransferAmount().equals(getString(R.string.NA)))) {

                convertedTransferAmount = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(checkSearchResultItem.getTransferAmount()));
                if (convertedTransferAmount < 0) {
                    // The magnitude goes into a separate local, so convertedTransferAmount keeps
                    // its sign for the total sales sum below; voids and promotions do the same.
                    float positiveTransferAmount = Math.abs(convertedTransferAmount);
                    transferAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, positiveTransferAmount, 2, 2);
                    transferAmount = setFieldForZeroCurrency(transferAmount, selectedCurrency);
                    transfers_pay.setTextColor(getResources().getColor(R.color.value_red));
                    transfers_pay.setText("-" + checkNullValue(transferAmount));
                } else {
                    transferAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, convertedTransferAmount, 2, 2);
                    transferAmount = setFieldForZeroCurrency(transferAmount, selectedCurrency);
                    transfers_pay.setText(checkNullValue(transferAmount));
                }
            } else {
                transfers.setVisibility(View.GONE);
                transfers_pay.setVisibility(View.GONE);
            }
            if (!(checkSearchResultItem.getVoid_Amt() == null || checkSearchResultItem.getVoid_Amt().equals(getString(R.string.NA)))) {

                convertedVoidAmount = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(checkSearchResultItem.getVoid_Amt()));

                if (convertedVoidAmount < 0) {
                    float positiveVoidAmount = Math.abs(convertedVoidAmount);
                    voidAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, positiveVoidAmount, 2, 2);
                    voidAmount = setFieldForZeroCurrency(voidAmount, selectedCurrency);
                    voids_pay.setTextColor(getResources().getColor(R.color.value_red));
                    voids_pay.setText("-" + checkNullValue(voidAmount));
                } else {
                    voidAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, convertedVoidAmount, 2, 2);
                    voidAmount = setFieldForZeroCurrency(voidAmount, selectedCurrency);
                    voids_pay.setText(checkNullValue(voidAmount));
                }
            } else {
                voids.setVisibility(View.GONE);
                voids_pay.setVisibility(View.GONE);
            }
            if (!(checkSearchResultItem.getPromo_amt() == null || checkSearchResultItem.getPromo_amt().equals(getString(R.string.NA)))) {
                convertedPromoAmount = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(checkSearchResultItem.getPromo_amt()));
                if (convertedPromoAmount < 0) {
                    float positivePromoAmount = Math.abs(convertedPromoAmount);
                    promoAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, positivePromoAmount, 2, 2);
                    promoAmount = setFieldForZeroCurrency(promoAmount, selectedCurrency);
                    promotions_pay.setTextColor(getResources().getColor(R.color.value_red));
                    promotions_pay.setText("-" + checkNullValue(promoAmount));
                } else {
                    promoAmount = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, convertedPromoAmount, 2, 2);
                    promoAmount = setFieldForZeroCurrency(promoAmount, selectedCurrency);
                    promotions_pay.setText(checkNullValue(promoAmount));
                }
            } else {
                promotions.setVisibility(View.GONE);
                promotions_pay.setVisibility(View.GONE);
            }

            if (!(checkSearchResultItem.getPayment_amt() == null || checkSearchResultItem.getPayment_amt().equals(getString(R.string.NA)))) {
                convertedPaymentAmount = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(checkSearchResultItem.getPayment_amt()));
                if (convertedPaymentAmount < 0) {
                    // Unlike transfers and voids, the field itself is overwritten with its
                    // magnitude, so convertedPaymentAmount is never negative after this point; tip
                    // and tax do the same.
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
            } else {
                payments.setVisibility(View.GONE);
                payment_pay.setVisibility(View.GONE);
            }
        }

        // Item sales add up the unconverted amounts of the check's item lines and convert the sum
        // once. Unparsable amounts count as 0: "12.00", "3.50" and "x" give 15.5.
        List<CheckSearchPopupItem> checkSearchPopupItemList = AveroApplication.checkSearchPopup.getCheckSearchPopupItemList();
        convertedTotalItem = 0;
        for (CheckSearchPopupItem checkSearchPopupItem : checkSearchPopupItemList) {
            convertedTotalItem += tryParseFloat(checkSearchPopupItem.getAmount());
        }
        convertedTotalItem = (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, convertedTotalItem);
        // A zero total hides the item sales row, but the value is still formatted below.
        if (convertedTotalItem == 0) {
            item_sales_pay.setVisibility(View.GONE);
            item_sales.setVisibility(View.GONE);
        }

        if (convertedTotalItem < 0) {
            float positiveTotalItem = Math.abs(convertedTotalItem);
            totalItem = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, positiveTotalItem, 2, 2);
            totalItem = setFieldForZeroCurrency(totalItem, selectedCurrency);
            item_sales_pay.setTextColor(getResources().getColor(R.color.value_red));
            item_sales_pay.setText("-" + checkNullValue(totalItem));
        } else {
            totalItem = CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, convertedTotalItem, 2, 2);
            totalItem = setFieldForZeroCurrency(totalItem, selectedCurrency);
            item_sales_pay.setText(checkNullValue(totalItem));
        }

        // Adds the signed converted amounts: item 20, transfer -5 and void -2 give 13. A row that
        // was NA contributes 0.
        totalSales = convertedTotalItem + convertedTransferAmount + convertedVoidAmount;
        if (totalSales == 0) {
            total_sales_pay.setVisibility(View.GONE);
            total_sales.setVisibility(View.GONE);
        }

        // A negative total is shown as its magnitude with a "-" prefix in red, like the other
        // rows.
        if (totalSales < 0) {
            totalSales = Math.abs(totalSales);
            total_sales_pay.setText("-" + checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, totalSales, 2, 2)));
            total_sales_pay.setTextColor(getResources().getColor(R.color.value_red));
        } else {
            total_sales_pay.setText(checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, totalSales, 2, 2)));
        }
    }

    /**
     * Runs only when the result list has at least one check, and writes the header from the fields
     * getValueForSelectedCheck set.
     */
    private void createUIForTableDetails() {
        if (AveroApplication.checkSearchResult.getCheckSearchResultItemList().size() > 0) {
            // Skipped when either time is null, so splitTimeUsingTokenizer runs only with both
            // times.
            if (openingTime != null && closingTime != null) {
                splitTimeUsingTokenizer(openingTime, closingTime);
            }

            // Shown as "revenue center (table)"; each null part becomes a double hyphen.
            rvc_type.setText((checkNullValue(revenueCenter) + " (" + checkNullValue(tableDesc) + ")"));
            name.setText((checkNullValue(employeeName) + " (" + checkNullValue(employeeClassDesc) + ")"));
            covers.setText(checkNullValue(coverCount) + " " + mActivity.getString(R.string.covers));
            // Shows the anchor date from preferences, formatted in initFilters, not the check's
            // businessDate.
            date.setText(checkNullValue(anchorDate));
        }
    }

    /**
     * Writes the stored display strings and red colors back into the amount views. Only the tip
     * gets a "-" prefix here; the other rows get only the red color. Total sales is recomputed
     * from the signed converted amounts and formatted with its sign.
     */
    private void setTableValues() {
        if (convertedTipAmount < 0) {
            tip_pay.setTextColor(getResources().getColor(R.color.value_red));
            tip_pay.setText("-" + checkNullValue(tipAmount));
        } else {
            tip_pay.setText(checkNullValue(tipAmount));
        }

        if (convertedTaxAmount < 0) {
            tax_pay.setTextColor(getResources().getColor(R.color.value_red));
        }
        tax_pay.setText(checkNullValue(taxAmount));

        if (convertedTransferAmount < 0) {
            transfers_pay.setTextColor(getResources().getColor(R.color.value_red));
        }
        transfers_pay.setText(checkNullValue(transferAmount));

        if (convertedTotalItem < 0) {
            item_sales_pay.setTextColor(getResources().getColor(R.color.value_red));
        }
        item_sales_pay.setText(checkNullValue(totalItem));

        totalSales = convertedTotalItem + convertedTransferAmount + convertedVoidAmount;
        if (totalSales < 0) {
            total_sales_pay.setTextColor(getResources().getColor(R.color.value_red));
        }

        if (totalSales == 0) {
            total_sales_pay.setVisibility(View.GONE);
            total_sales.setVisibility(View.GONE);
        }
        total_sales_pay.setText(checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, totalSales, 2, 2)));

        if (convertedPaymentAmount < 0) {
            payment_pay.setTextColor(getResources().getColor(R.color.value_red));
        }
        payment_pay.setText(checkNullValue(paymentAmount));

        if (convertedVoidAmount < 0) {
            voids_pay.setTextColor(getResources().getColor(R.color.value_red));
        }
        voids_pay.setText(checkNullValue(voidAmount));

        if (convertedPromoAmount < 0) {
            promotions_pay.setTextColor(getResources().getColor(R.color.value_red));
        }
        promotions_pay.setText(checkNullValue(promoAmount));
    }


    /**
     * Each section sets label and listSize from the matching popup list and asks the host activity
     * to show checkSearchDetailCommonFragment with them; "more info" instead passes the check
     * position to replaceInfoFragment.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more_info:
                label = getResources().getString(R.string.Check_Details);
                mActivity.replaceInfoFragment(checkSearchMoreInfoFragment, label, positionClicked);
                break;
            case R.id.payments:
            case R.id.payment_pay:
                label = getResources().getString(R.string.Payments);
                listSize = AveroApplication.checkSearchPopup.getCheckSearchPopupPaymentList().size();
                mActivity.replaceFragment(checkSearchDetailCommonFragment, label, listSize);
                break;
            case R.id.transfers:
            case R.id.tranfers_pay:
                label = getResources().getString(R.string.Transfers);
                listSize = AveroApplication.checkSearchPopup.getCheckSearchPopupTransferList().size();
                mActivity.replaceFragment(checkSearchDetailCommonFragment, label, listSize);
                break;
            case R.id.voids:
            case R.id.voids_pay:
                label = getResources().getString(R.string.Voids);
                listSize = AveroApplication.checkSearchPopup.getCheckSearchPopupVoidList().size();
                mActivity.replaceFragment(checkSearchDetailCommonFragment, label, listSize);
                break;
            case R.id.promotions:
            case R.id.promotions_pay:
                label = getResources().getString(R.string.Promotions);
                listSize = AveroApplication.checkSearchPopup.getCheckSearchPopupPromoList().size();
                // Promotions exist at item level and at check level, and the row count is the
                // larger of the two lists: 2 item promos and 3 check promos give 3.
                int sizeCheck = AveroApplication.checkSearchPopup.getCheckSearchPopupCheckPromoList().size();
                listSize=Math.max(listSize,sizeCheck);
                mActivity.replaceFragment(checkSearchDetailCommonFragment, label, listSize);
                break;
            case R.id.tax:
            case R.id.tax_pay:
                label = getResources().getString(R.string.Tax);
                listSize = AveroApplication.checkSearchPopup.getCheckSearchPopupTaxList().size();
                mActivity.replaceFragment(checkSearchDetailCommonFragment, label, listSize);
                break;
            case R.id.tips:
            case R.id.tips_pay:
                label = getResources().getString(R.string.Charges);
                // Tips and service charges share one screen, so their counts add: 1 tip and 2
                // service charges give 3.
                listSize = AveroApplication.checkSearchPopup.getCheckSearchPopupTipList().size() + AveroApplication.checkSearchPopup.getCheckSearchPopupServiceChargeList().size();
                mActivity.replaceFragment(checkSearchDetailCommonFragment, label, listSize);
                break;
            default:
                break;
        }
        // Runs after every click, including ids that match no case.
        checkSearchAdapterNew.notifyDataSetChanged();
    }

    /**
     * Only an exact match of the symbol followed by "0" or "0%" is replaced; any other formatted
     * string is returned unchanged.
     */
    private String setFieldForZeroCurrency(String amt, String strCurrency) {
        if (amt.equals(CurrencyHelper.getCurrencySymbol(strCurrency) + "0") ||
                amt.equals(CurrencyHelper.getCurrencySymbol(strCurrency) + "0%"))
            amt = getString(R.string.double_hyphen);

        return amt;
    }

    /**
     * Null or unparsable input gives 0, so an NA amount adds nothing to any sum.
     */
    private float tryParseFloat(String input) {
        float result = 0f;
        if (input != null) {
            try {
                result = Float.parseFloat(input);
            } catch (NumberFormatException errorMessage) {
                result = 0f;
            }

        }
        return result;
    }

    /**
     * Reads the anchor date in milliseconds, defaulting to
     * AnchorDateHelper.calculateDefaultValue(), formats it as MMDDYY, and reads the target
     * currency, which is null when no currency was chosen.
     */
    private void initFilters() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        long anchorDateMillis = preferences.getLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue());
        anchorDate = AnchorDateHelper.formatDateToMMDDYY(anchorDateMillis);
        selectedCurrency = preferences.getString("chooseCurrency", null);

    }

    /**
     * Maps null to the double-hyphen string so no view shows "null".
     */
    private String checkNullValue(String value) {
        return value != null ? value : mActivity.getString(R.string.double_hyphen);
    }

    /**
     * Gives the item list the screen height left after the system bars, the action bar and the
     * visible summary rows. An empty item list gives 30dp times 0 rows, so height 0.
     */
    private void setRecyclerViewHeight() {
        int totalSize;
        if (checkSearchPopupList.size() == 0) {
            totalSize = AppUtilities.dpToPx(30, mActivity) * checkSearchPopupList.size();
        } else {
            int sizeInList = 0;
            CheckSearchResultItem checkSearchResultItem = AveroApplication.checkSearchResult.getCheckSearchResultItemList().get(positionClicked);
            if (!(checkSearchResultItem.getVoid_Amt().equals(getResources().getString(R.string.NA)))) {
                sizeInList++;
            }
            if (!(checkSearchResultItem.getTransferAmount().equals(getResources().getString(R.string.NA)))) {
                sizeInList++;
            }
            if (!(checkSearchResultItem.getPromo_amt().equals(getResources().getString(R.string.NA)))) {
                sizeInList++;
            }
            if (!(checkSearchResultItem.getPayment_amt().equals(getResources().getString(R.string.NA)))) {
                sizeInList++;
            }
            if (!(checkSearchResultItem.getTaxAmount().equals(getResources().getString(R.string.NA)))) {
                sizeInList++;
            }
            // Counts the tips row unless both tip and service are NA, the same rule
            // getValueForSelectedCheck uses to hide it.
            if (!(checkSearchResultItem.getTipAmount().equals(getResources().getString(R.string.NA)) && checkSearchResultItem.getServiceAmount().equals(getResources().getString(R.string.NA)))) {
                sizeInList++;
            }
            if (AveroApplication.checkSearchPopup.getCheckSearchPopupItemList().size() != 0) {
                sizeInList++;
            }
            // Uses unconverted amounts; only the zero test matters here, matching the rule that
            // hides the total sales row.
            float amount = totalItemAmount() + tryParseFloat(checkSearchResultItem.getTransferAmount()) + tryParseFloat(checkSearchResultItem.getVoid_Amt());
            if (amount != 0) {
                sizeInList++;
            }
            // height in dp taken by the visible summary rows and the gaps between them
            int totalHeight = 115 + (18 * sizeInList) + (5 * (sizeInList - 1));

            // With 8 visible rows the rows take 115 + 144 + 35 = 294dp; on a 640dp screen after
            // the bars, the list gets 346dp, converted back to pixels.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            height = height - getStatusBarHeight() - getNavigationBarHeight() - getActionBarHeight();
            int heightDP = AppUtilities.pxToDp(height, mActivity);
            int resultDP = heightDP - totalHeight;
            totalSize = AppUtilities.dpToPx(resultDP, mActivity);
        }

        // The height is written into the layout's existing LayoutParams object.
        ViewGroup.LayoutParams lParams = recyclerLayout.getLayoutParams();
        lParams.height = totalSize;
        recyclerLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.listview_border));
    }


    /**
     * Sums the unconverted item amounts, the same way getValueForSelectedCheck does; unparsable
     * amounts count as 0.
     */
    public float totalItemAmount() {
        float amount = 0;
        for (CheckSearchPopupItem checkSearchPopupItem : AveroApplication.checkSearchPopup.getCheckSearchPopupItemList()) {
            amount += tryParseFloat(checkSearchPopupItem.getAmount());
        }
        return amount;
    }

    /**
     * Splits both times on spaces, and each array's length is that string's character count, which
     * is more than enough slots. Each time must have at least two parts; otherwise element 1 is
     * null and equals throws NullPointerException.
     */
    private void splitTimeUsingTokenizer(String openingTime, String closingTime) {
        StringTokenizer st1 = new StringTokenizer(openingTime, " ");
        StringTokenizer st2 = new StringTokenizer(closingTime, " ");
        String[] stringTokenOp = new String[openingTime.length()];
        String[] stringTokenCT = new String[closingTime.length()];
        for (int k = 0; k < openingTime.length(); k++) {
            if (st1.hasMoreTokens()) {
                stringTokenOp[k] = st1.nextToken();
            }
        }
        for (int k = 0; k < closingTime.length(); k++) {
            if (st2.hasMoreTokens()) {
                stringTokenCT[k] = st2.nextToken();
            }
        }
        // When the second parts match, they are shown once: "7:15 PM" and "9:40 PM" become "7:15 -
        // 9:40 PM" plus the turn time in parentheses; otherwise both full strings are shown.
        if (stringTokenOp[1].equals(stringTokenCT[1])) {
            time.setText(checkNullValue(stringTokenOp[0]) + " - " + checkNullValue(stringTokenCT[0]) + " " + stringTokenOp[1] + " (" + turnTime + ")");
        } else {
            time.setText(checkNullValue(openingTime) + " - " + checkNullValue(closingTime) + " (" + turnTime + ")");
        }
    }

    /**
     * Returns the first "-"-separated token, and a leading "-" is skipped, so "-12.50" gives
     * "12.50". Input made only of "-" gives no tokens, and get(0) throws
     * IndexOutOfBoundsException.
     */
    private String formatAmount(String amount) {
        StringTokenizer tokens = new StringTokenizer(amount, "-");
        List<String> list = new ArrayList<>();
        while (tokens.hasMoreTokens()) {
            list.add(tokens.nextToken());
        }
        return list.get(0);
    }
}
