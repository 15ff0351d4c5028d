/*
 * Shows one category of a check's breakdown (transfers, voids, tips and service charges, tax,
 * payments or promotions) as a list with a converted total. All rows come from the shared
 * AveroApplication.checkSearchPopup data. newInstance stores the label and row count, onCreate
 * reads them, and onCreateView loads currency and preference filters, sizes the list boxes,
 * attaches the adapter and fills headings and totals. When the adapter reports a chosen check
 * through onSuccess, a network lookup starts. operationCompleted then either chains a second
 * request or swaps this fragment for a TodaysCheckDetailFragment.
 */
package com.dralatix.averoandroid.ui.todayscheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.CheckSearchPopupPayment;
import com.dralatix.averoandroid.models.CheckSearchPopupPromo;
import com.dralatix.averoandroid.models.CheckSearchPopupVoid;
import com.dralatix.averoandroid.models.RTCheckData;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.TodayCheckClient;
import com.dralatix.averoandroid.network.TodaysCheckPopupClient;
import com.dralatix.averoandroid.network.TransferCallbackListener;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppUtilities;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.checksearch.CheckPromoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class TodaysCheckDetailCommonFragment extends Fragment implements TransferCallbackListener,NetworkCallback {
    private RecyclerView.LayoutManager mManager;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private TodaysCheckAdapterNew todaysCheckAdapterNew;
    private CheckPromoAdapter checkPromoAdapter;
    private TextView value;
    private TextView check_value;
    private TextView heading;
    private TextView check_heading;
    private TextView footNote;
    private TextView check_footNote;
    /**
     * Row count passed through the arguments; zero hides the list and shows the no-data text
     * instead of building an adapter.
     */
    private Integer listSize;
    private RelativeLayout relative_container;
    private ProgressBar progressBar;
    private LinearLayout main_linear_container;
    private LinearLayout no_Data_container;
    private TextView no_Data;
    private TextView quantity;
    private TextView item;
    private TextView amount;
    private TextView header_time;
    private String label, header;
    private TodaysCheckDetailActivity mActivity;
    private String checkNum;
    private LinearLayout recyclerLayout;
    private LinearLayout item_promo_container;
    private LinearLayout ll_info_total_header_container;
    /**
     * Running sum of the current category's amounts in the business currency; for negative totals
     * setHeaders later overwrites it with the converted absolute value.
     */
    private float totalItem;
    /**
     * Sum of the second list in a category: check-level promotions for Promotions, tips for
     * Charges.
     */
    private float totalItemPromo;
    private String footer = "Total";
    private LinearLayout check_promo_container;
    private String anchorDate;
    private String selectedCurrency;
    /**
     * Index of the chosen check in AveroApplication.todaysCheckResultData's popup list, handed to
     * TodaysCheckDetailFragment; the adapter passes -1 when the index is not known yet.
     */
    private Integer positionClickedCheck;
    private String checkDesc;
    private String businessDate;
    private String revenueCenter;
    private String coverCount;
    private String openingTime;
    private String closingTime;
    private String userId;
    private String tableDesc;
    private String paymentMethod;
    private String checkNo;
    private String employeeName;
    private String mealPeriod;
    private String employeeClassDesc;
    private String transferAmount;
    private String serviceAmount;
    private String tipAmount;
    private String taxAmount;
    /**
     * Number of check-level promotions, read in onCreate and used only to size the second list
     * box.
     */
    private Integer checkPromoListsize;
    private String businessId;
    private LinearLayout recyclerPromoLayout;
    /**
     * Set by setHeaders for Voids and Promotions, whose rows are drawn 44dp tall instead of 30dp.
     */
    private boolean flag = false;
    private String searchBy;
    /**
     * Currency of the selected business, used as the source currency when totals are converted
     * into selectedCurrency.
     */
    private String currencyCode;

    public TodaysCheckDetailCommonFragment() {
        // Required empty public constructor
    }

    /**
     * The label picks the category shown and the list size decides between list and no-data view;
     * both survive recreation because they live in the arguments Bundle.
     */
    public static TodaysCheckDetailCommonFragment newInstance(String param, Integer listSize) {
        TodaysCheckDetailCommonFragment fragment = new TodaysCheckDetailCommonFragment();
        Bundle args = new Bundle();
        args.putString("label", param);
        args.putInt("listSize", listSize);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null, so the fragment must be created through newInstance.
        label = getArguments().getString("label");
        listSize = getArguments().getInt("listSize");
        checkPromoListsize = AveroApplication.checkSearchPopup.getCheckSearchPopupCheckPromoList().size();
        // mActivity is already set here because onAttach runs before onCreate.
        mActivity.getActionBar().setTitle(prepareActionBarTitle());
    }

    private String prepareActionBarTitle(){
        StringBuffer stringBuffer=new StringBuffer();
        stringBuffer.append(label);
        return stringBuffer.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is created off screen and slid up: fromY equals the display height in pixels,
        // so it travels the full screen height to 0 over 1000 ms, and setFillAfter keeps it at the
        // end position.
        View rootView = inflater.inflate(R.layout.fragment_check_search_detail_payment,
                container, false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;


        android.view.animation.Animation slide =
                new TranslateAnimation(0, 0, height, 0);
        slide.setDuration(1000);
        slide.setFillAfter(true);
        rootView.startAnimation(slide);
        // Read before initViews and setAdapter because the adapter and the totals both need the
        // business currency.
        currencyCode = getCurrencyCode(PreferenceManager.getDefaultSharedPreferences(mActivity));

        // Filters must load before setAdapter, which passes selectedCurrency to the adapter.
        initFilters();
        initViews(rootView);
        // The heights are computed once before setHeaders and again after it, because setHeaders
        // sets flag for Voids and Promotions and only the second pass picks up the taller 44dp
        // rows.
        setRecyclerViewHeight();
        setRecyclerViewPromoHeight();
        if (listSize > 0) {
            setAdapter();
        } else {
            main_linear_container.setVisibility(View.GONE);
            no_Data.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        setHeaders();
        setRecyclerViewHeight();
        setRecyclerViewPromoHeight();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TodaysCheckDetailActivity) {
            this.mActivity = (TodaysCheckDetailActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void initViews(View rootView) {
        recyclerLayout = (LinearLayout) rootView
                .findViewById(R.id.recycler_view_layout);
        recyclerPromoLayout = (LinearLayout) rootView
                .findViewById(R.id.recycler_view_layout1);
        recyclerView1 = (RecyclerView) rootView
                .findViewById(R.id.my_recycler_view_payment);
        recyclerView2 = (RecyclerView) rootView
                .findViewById(R.id.my_recycler_view_payment1);
        header_time = (TextView) rootView.findViewById(R.id.header_time);
        quantity = (TextView) rootView.findViewById(R.id.quantity);
        item = (TextView) rootView.findViewById(R.id.item);
        amount = (TextView) rootView.findViewById(R.id.amount);
        heading = (TextView) rootView.findViewById(R.id.heading);
        footNote = (TextView) rootView.findViewById(R.id.name);
        value = (TextView) rootView.findViewById(R.id.value);
        check_heading = (TextView) rootView.findViewById(R.id.check_promo);
        check_footNote = (TextView) rootView.findViewById(R.id.promo);
        check_value = (TextView) rootView.findViewById(R.id.promo_value);

        check_promo_container = (LinearLayout) rootView
                .findViewById(R.id.check_promo_container);
        item_promo_container = (LinearLayout) rootView
                .findViewById(R.id.item_promo_container);

        ll_info_total_header_container = (LinearLayout) rootView
                .findViewById(R.id.ll_info_total_header_container);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progresbar);

        main_linear_container = (LinearLayout) rootView
                .findViewById(R.id.main_linear_container);
        relative_container = (RelativeLayout) rootView
                .findViewById(R.id.relative_container);
        no_Data = (TextView) rootView.findViewById(R.id.tv_error);
        no_Data_container = (LinearLayout) rootView
                .findViewById(R.id.no_data_container);
    }

    public void setAdapter() {
        recyclerView1.setHasFixedSize(true);
        mManager = new LinearLayoutManager(mActivity);
        recyclerView1.setLayoutManager(mManager);
        // The adapter gets the label so it can choose which list of checkSearchPopup to show, and
        // both currencies so it can convert each row like the total below.
        todaysCheckAdapterNew = new TodaysCheckAdapterNew(mActivity, label,listSize,selectedCurrency,currencyCode);
        recyclerView1.setAdapter(todaysCheckAdapterNew);
        // Registers this fragment as the adapter's TransferCallbackListener, so row taps reach
        // onSuccess.
        todaysCheckAdapterNew.setCallBack(this);
    }

    public void setHeaders() {
        // Each branch matches the label against a string resource, sets heading and footer text,
        // hides the quantity column where it does not apply and fills totalItem. A label that
        // matches no branch leaves header null and footer as plain "Total".
        if (label.equals(mActivity.getString(R.string.Transfers))) {
            header = label + " From";
            footer = footer + " " + label;
            quantity.setVisibility(View.INVISIBLE);
            item.setText("Check");
            calculateTotalTranfersValue();
        }
        else if(label.equals(mActivity.getString(R.string.Voids))){
            flag = true;
            header = label;
            footer = footer + " " + label;
            calculateTotalVoidsValue();
        }
        else if (label.equals(mActivity.getString(R.string.Charges))) {
            header = "All " + getString(R.string.Tips);
            footer = footer + " " + getString(R.string.Tips);
            quantity.setVisibility(View.INVISIBLE);
            item.setText(getResources().getString(R.string.Name));
            calculateTotalTipAndServiceValue();
        } else if (label.equals(mActivity.getString(R.string.Tax))) {
            header = label + " Charge";
            footer = footer + " " + label;
            quantity.setVisibility(View.INVISIBLE);
            item.setText(getResources().getString(R.string.Name));
            calculateTotalTaxValue();
        } else if (label.equals(mActivity.getString(R.string.Payments))) {
            header = "All " + label;
            footer = footer + " " + label;
            quantity.setVisibility(View.INVISIBLE);
            item.setText(getResources().getString(R.string.Name));
            calculateTotalPaymentsValue();
        }
        else if (label.equals(mActivity.getString(R.string.Promotions))) {
            flag = true;
            // An empty item-level promotion list hides that block, and a non-empty check-level
            // list shows its own block while hiding the general total header.
            if (AveroApplication.checkSearchPopup.getCheckSearchPopupPromoList().size() <= 0) {
                item_promo_container.setVisibility(View.GONE);
            }

            if (AveroApplication.checkSearchPopup.getCheckSearchPopupCheckPromoList().size() > 0) {
                check_promo_container.setVisibility(View.VISIBLE);
                ll_info_total_header_container.setVisibility(View.GONE);
            }
            header = "Item " + label;
            footer = footer + " " + label;
            check_heading.setText("Check promotions");
            check_footNote.setText("Total Promotions");
            calculateTotalPromosValue();
        }

        heading.setText(header);
        footNote.setText(footer);
        // The sign is tested on the business-currency total before conversion.
        if(totalItem<0){
            value.setTextColor(mActivity.getResources().getColor(R.color.value_red));
            check_value.setTextColor(mActivity.getResources().getColor(R.color.value_red));
            // The sign is dropped, so this is the converted total without its
            // sign. For example, -12.5 becomes 12.5, and the minus is then written by hand in
            // front of the currency symbol instead of after it.
            totalItem = Math.abs((float)CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(totalItem))));
            value.setText("-" + checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, totalItem, 2, 2)));
            check_value.setText("-" + checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, totalItem, 2, 2)));
        }else {
            value.setTextColor(mActivity.getResources().getColor(R.color.graphPatchBlack));
            check_value.setTextColor(mActivity.getResources().getColor(R.color.graphPatchBlack));
            // Positive and zero totals keep their sign and are formatted with exactly two
            // decimals, for example 8.4 shows as 8.40 with the selected currency's symbol.
            float totalItem2 = (float)CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency, tryParseFloat(String.valueOf(totalItem)));
            value.setText(checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, totalItem2, 2, 2)));
            check_value.setText(checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, totalItem2, 2, 2)));
        }
    }

    private void initFilters() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // The anchor date defaults to AnchorDateHelper.calculateDefaultValue when none has been
        // chosen; the other values stay null when absent.
        anchorDate = AnchorDateHelper.formatDateForApiCall(prefs.getLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue()));
        selectedCurrency = prefs.getString("chooseCurrency", null);
        userId = prefs.getString("login_UserName", null);
        businessId = prefs.getString("chooseBusiness", null);
    }

    /**
     * Adds up every void amount; amounts that are null or not numeric count as 0 through
     * tryParseFloat.
     */
    private void calculateTotalVoidsValue()
    {
        CheckSearchPopupVoid checkSearchPopupVoid;
        List<CheckSearchPopupVoid> list = AveroApplication.checkSearchPopup.getCheckSearchPopupVoidList();
        totalItem = 0;
        for (Iterator<CheckSearchPopupVoid> iterator = list.iterator(); iterator
                .hasNext();) {
            checkSearchPopupVoid = iterator.next();
            totalItem = totalItem + (tryParseFloat(checkSearchPopupVoid.getAmount()));
        }
    }

    /**
     * Item promotions and check promotions are summed separately and then combined, so value and
     * check_value both show the same grand total, for example 5 in item promos plus 3 in check
     * promos gives 8.
     */
    private void calculateTotalPromosValue() {
        CheckSearchPopupPromo checkSearchPopupPromo;
        List<CheckSearchPopupPromo> list = AveroApplication.checkSearchPopup.getCheckSearchPopupPromoList();
        totalItem = 0;
        for (Iterator<CheckSearchPopupPromo> iterator = list.iterator(); iterator
                .hasNext();) {
            checkSearchPopupPromo = iterator.next();
            totalItem = totalItem + (tryParseFloat(checkSearchPopupPromo.getAmount()));
        }
        List<CheckSearchPopupPromo> list1 = AveroApplication.checkSearchPopup.getCheckSearchPopupCheckPromoList();
        for (Iterator<CheckSearchPopupPromo> iterator1 = list1.iterator(); iterator1
                .hasNext();) {
            checkSearchPopupPromo = iterator1.next();
            totalItemPromo = totalItemPromo
                    + (tryParseFloat(checkSearchPopupPromo.getAmount()));
        }
        totalItem = totalItem + totalItemPromo;
    }

    /**
     * Tips and service charges share one total for the Charges label: service charges go into
     * totalItem, tips into totalItemPromo, and the two are then added.
     */
    private void calculateTotalTipAndServiceValue()
    {
        CheckSearchPopupPromo checkSearchPopupPromo;
        List<CheckSearchPopupPromo> list = AveroApplication.checkSearchPopup.getCheckSearchPopupServiceChargeList();
        totalItem = 0;
        for (Iterator<CheckSearchPopupPromo> iterator = list.iterator(); iterator
                .hasNext();) {
            checkSearchPopupPromo = iterator.next();
            totalItem = totalItem + (tryParseFloat(checkSearchPopupPromo.getAmount()));
        }
        List<CheckSearchPopupPromo> list1 = AveroApplication.checkSearchPopup.getCheckSearchPopupTipList();
        totalItemPromo = 0;
        for (Iterator<CheckSearchPopupPromo> iterator1 = list1.iterator(); iterator1
                .hasNext();) {
            checkSearchPopupPromo = iterator1.next();
            totalItemPromo = totalItemPromo
                    + (tryParseFloat(checkSearchPopupPromo.getAmount()));
        }
        totalItem = totalItem + totalItemPromo;
    }

    private void calculateTotalPaymentsValue()
    {
        CheckSearchPopupPayment checkSearchPopupPayment;
        List<CheckSearchPopupPayment> list = AveroApplication.checkSearchPopup.getCheckSearchPopupPaymentList();
        totalItem = 0;
        for (Iterator<CheckSearchPopupPayment> iterator = list.iterator(); iterator
                .hasNext();) {
            checkSearchPopupPayment = iterator.next();
            totalItem = totalItem + (tryParseFloat(checkSearchPopupPayment.getAmount()));
        }
    }

    private void calculateTotalTaxValue()
    {
        CheckSearchPopupPromo checkSearchPopupPromo;
        List<CheckSearchPopupPromo> list = AveroApplication.checkSearchPopup.getCheckSearchPopupTaxList();
        totalItem = 0;
        for (Iterator<CheckSearchPopupPromo> iterator = list.iterator(); iterator
                .hasNext();) {
            checkSearchPopupPromo = iterator.next();
            totalItem = totalItem + (tryParseFloat(checkSearchPopupPromo.getAmount()));
        }
    }

    private void calculateTotalTranfersValue()
    {
        CheckSearchPopupPromo checkSearchPopupPromo;
        List<CheckSearchPopupPromo> list = AveroApplication.checkSearchPopup.getCheckSearchPopupTransferList();
        totalItem = 0;
        for (Iterator<CheckSearchPopupPromo> iterator = list.iterator(); iterator
                .hasNext();) {
            checkSearchPopupPromo = iterator.next();
            totalItem = totalItem + (tryParseFloat(checkSearchPopupPromo.getAmount()));
        }
    }

    private String formatAmount(String value) {
        StringTokenizer st = new StringTokenizer(value, "-");
        List<String> list = new ArrayList<String>();
        while (st.hasMoreTokens()) {
            list.add(st.nextToken());
        }
        return list.get(0);
    }

    /**
     * Turns a text amount into a float, returning 0 for null or unparsable text: "12.50" gives
     * 12.5 and "n/a" gives 0.
     */
    private float tryParseFloat(String value) {
        if (value != null) {
            try {
                return Float.parseFloat(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Missing formatted amounts are replaced by the double_hyphen string resource so the text view
     * never receives null.
     */
    private String checkNullValue(String value) {
        if (value != null) {
            return value;
        } else {
            return mActivity.getString(R.string.double_hyphen);
        }
    }

    /**
     * The list box shows at most five rows before scrolling: with listSize 8 and flag false the
     * height is 30dp times 5, with listSize 3 and flag true it is 44dp times 3. A null listSize
     * leaves height at 0.
     */
    private void setRecyclerViewHeight(){
        int height = 0;
        if(listSize!=null)
            if(listSize>5){
                if(flag)
                    height = AppUtilities.dpToPx( 44, mActivity) * 5;
                else
                    height = AppUtilities.dpToPx( 30, mActivity) * 5;

            }
            else {
                if(flag)
                    height = AppUtilities.dpToPx( 44, mActivity) * listSize;
                else
                    height = AppUtilities.dpToPx( 30, mActivity) * listSize;
            }
        recyclerLayout.getLayoutParams().height = height;
        recyclerLayout.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.listview_border));
    }

    /**
     * Same five-row cap for the check-promotion list, always with 30dp rows; zero check promotions
     * collapse the box to height 0.
     */
    private void setRecyclerViewPromoHeight(){
        int height = 0;
        if(checkPromoListsize!=null)
            if(checkPromoListsize>5){
                height = AppUtilities.dpToPx( 30, mActivity) * 5;
            }
            else
            {
                height = AppUtilities.dpToPx( 30, mActivity) * checkPromoListsize;
            }
        recyclerPromoLayout.getLayoutParams().height = height;
        recyclerPromoLayout.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.listview_border));
    }

    @Override
    public void onSuccess(String checkId, Integer positon, String checkDesc) {
        initFilters();
        setInitValues();
        checkNum = checkId;
        this.checkDesc = checkDesc;
        positionClickedCheck = positon;
        if (checkId != null && checkDesc != null) {
            if (positon == -1) {
                callTodaysCheckClient();
            } else {
                callTodaysCheckPopupClient();
            }
        } else {
            Toast.makeText(getActivity(),"Invalid Check Number",Toast.LENGTH_SHORT).show();
        }
    }

    private void setInitValues() {
        tableDesc = "";
        coverCount = "";
        employeeName = "";
        searchBy = "";
        paymentMethod = "";
    }

    private String getCurrencyCode(SharedPreferences prefs) {
        // Looks up the business stored under chooseBusiness in AveroApplication.user and takes its
        // currency.
        return AveroApplication.user.getBusinessById(prefs.getString("chooseBusiness", null)).getCurrency();
    }

    private void callTodaysCheckPopupClient() {
        // Passes the no-data container, main container and progress bar so the client can switch
        // them while the request runs, and this fragment as the NetworkCallback that gets
        // operationCompleted.
        TodaysCheckPopupClient.getCheckSearchPopup(getActivity(), no_Data_container, main_linear_container, progressBar, prepareGetCheckSearchPopupParams(),this,false);
    }

    private Map<String, String> prepareGetCheckSearchPopupParams() {
        Map<String, String> prepareParams = new HashMap<>();
        prepareParams.put("businessId", businessId);
        prepareParams.put("anchorDate", anchorDate);
        prepareParams.put("uId", userId);
        prepareParams.put("&checkId=", checkNum);
        return prepareParams;
    }

    /**
     * Loads today's checks for the current business only; the result lands in
     * AveroApplication.todaysCheckResultData before operationCompleted runs.
     */
    public void callTodaysCheckClient() {
        TodayCheckClient.getTodaysCheckSearchFilter(getActivity(), no_Data_container, main_linear_container, progressBar, prepareTodaysCheckClientParams(),this,false);
    }

    private Map<String, String> prepareTodaysCheckClientParams() {
        Map<String, String> prepareParams = new HashMap<>();
        prepareParams.put("businessId", businessId);
        return prepareParams;
    }

    @Override
    public void operationCompleted(String className, boolean isSuccess) {
        if(className.equals(TodayCheckClient.class.getName()) && isSuccess){
            // A probe object holding only the check id is searched for with indexOf, so the match
            // depends on RTCheckData's equals; no match yields -1.
            RTCheckData rtCheckData = new RTCheckData();
            rtCheckData.setCheck_id(checkNum);
            positionClickedCheck = AveroApplication.todaysCheckResultData.getRt_check_popup_data().indexOf(rtCheckData);
            callTodaysCheckPopupClient();
        }
        else if(className.equals(TodaysCheckPopupClient.class.getName()) && isSuccess){
            ((TodaysCheckDetailActivity) getActivity()).getSupportFragmentManager().popBackStack();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Replace the contents of the container with the new fragment
            label = getActivity().getString(R.string.Items);
            transaction.replace(R.id.frame_container,TodaysCheckDetailFragment.newInstance(label,positionClickedCheck));
            // Commit the transaction
            transaction.commit();
        }
        else {
            Toast.makeText(getActivity(),"Check not present in this Business",Toast.LENGTH_SHORT).show();
            ((TodaysCheckDetailActivity) getActivity()).getSupportFragmentManager().popBackStack();
            // The check description is saved to PreferenceHelper before the "No Data" fragment is
            // shown.
            PreferenceHelper.getInstance().setCheckDesc(checkDesc);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Replace the contents of the container with the new fragment
            label = "No Data";
            transaction.replace(R.id.frame_container,TodaysCheckDetailFragment.newInstance(label,positionClickedCheck));
            // Commit the transaction
            transaction.commit();
        }
    }
}
