/*
 * Shows one category of a selected check's breakdown (transfers, voids, tips and service charges,
 * tax, payments or promotions) in a panel that slides up from the bottom, reading its rows from
 * the shared AveroApplication.checkSearchPopup data. onCreateView loads preferences, binds views,
 * sizes the lists and installs the two adapters. setHeaders then picks the header and footer text
 * from the label and sums that category's amounts into totalItem, which is converted from the
 * business currency to the chosen display currency. The fragment is also the callback for the row
 * adapter: onSuccess fetches the check search result or the check popup, and operationCompleted
 * sorts the results, locates the check and replaces this fragment with CheckSearchDetailFragment.
 * mActivity must be set by onAttach before onCreate and onCreateView use it.
 */
package com.dralatix.averoandroid.ui.checksearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dralatix.averoandroid.models.CheckSearchResultItem;
import com.dralatix.averoandroid.network.CheckSearchPopupClient;
import com.dralatix.averoandroid.network.CheckSearchResultClient;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.TransferCallbackListener;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppUtilities;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Acts as a TransferCallbackListener, receiving row selections in onSuccess, and as a
 * NetworkCallback, receiving the network clients' results in operationCompleted; both paths share
 * checkNum, checkDesc and positionClickedCheck.
 */
public class CheckSearchDetailCommonFragment extends Fragment implements TransferCallbackListener, NetworkCallback {                
  private CheckSearchDetailNewActivity mActivity;
  /**
   * footer starts as "Total" and setHeaders appends the category word, giving e.g. "Total Voids";
   * currencyCode is the business's currency and selectedCurrency the display currency that totals
   * are converted into.
   */
  private String label, header, footer = "Total", serviceAmount, tipAmount, taxAmount, checkDesc, checkNum, tableDesc, coverCount, paymentMethod, currencyCode, employeeClassDesc, employeeName, searchBy, selectedCurrency, transferAmount;
  private String revenueCenter, openingTime, closingTime, mealPeriod, businessDate;
  private String businessId, userId, anchorDate;
  /**
   * Set to true only for Voids and Promotions, where it makes setRecyclerViewHeight use 44dp rows
   * instead of 30dp.
   */
  private boolean flag = false;
  private TextView  heading, header_time, value, quantity,amount,item;
  private TextView footNote;
  private LinearLayout recyclerLayout,recyclerPromoLayout,item_promo_container,main_linear_container; 
  private RelativeLayout relative_container;
  private TextView  check_heading , check_footNote, check_value;
  private LinearLayout ll_info_total_header_container , check_promo_container;
  private RecyclerView recyclerView1, recyclerView2;
  private CheckSearchAdapterNew checkSearchAdapterNew;
  private CheckPromoAdapter checkPromoAdapter;
  private RecyclerView.LayoutManager mManager;
  /**
   * listSize comes from the fragment arguments; checkPromoListsize is the size of the shared check
   * promotion list, read in onCreate.
   */
  private Integer listSize,checkPromoListsize;
  private TextView no_Data;
  private LinearLayout no_Data_container;
  private ProgressBar progressBar;
  private Integer positionClickedCheck;
  /**
   * totalItem is the category total shown at the bottom; totalItemPromo holds the second list's
   * subtotal for categories that merge two lists.
   */
  private float totalItem, totalItemPromo;
  private String sortingType;
  /**
   * Payment range sent with every check search; nothing in this class changes it.
   */
  private String minPayment = "0";
  private String maxPayment = "100000";

  /**
   * Stores the label and row count as arguments so they survive re-creation; putInt unboxes
   * listSize, so a null count throws NullPointerException.
   */
  public static CheckSearchDetailCommonFragment newInstance(String label, Integer listSize ) {
    CheckSearchDetailCommonFragment fragment = new CheckSearchDetailCommonFragment();
    Bundle bundle = new Bundle();
    bundle.putString("label", label);
    bundle.putInt("listSize",listSize);
    fragment.setArguments(bundle);
    return fragment;
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    label = getArguments().getString("label");
    listSize = getArguments().getInt("listSize");
    // Read once here; both setRecyclerViewPromoHeight and the promo adapter size themselves from
    // this count.
    checkPromoListsize = AveroApplication.checkSearchPopup.getCheckSearchPopupCheckPromoList().size();

    // mActivity is assigned in onAttach, which the framework runs before onCreate; it stays null
    // if the host is not a CheckSearchDetailNewActivity.
    mActivity.getActionBar().setTitle(prepareActionBarTitle());
  }
  /**
   * The title is built from the label alone, so it always equals label.
   */
  private String prepareActionBarTitle() {
    StringBuffer sBuffer = new StringBuffer();
    sBuffer.append(label);
    return sBuffer.toString();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_check_search_detail_payment, container, false);
    DisplayMetrics metrics = new DisplayMetrics();
    mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    int height =  metrics.heightPixels;
    // Moves the view from one screen height below its place up to its final position over one
    // second; setFillAfter keeps it at the end position when the animation finishes.
    TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
    animation.setDuration(1000);
    animation.setFillAfter(true);
    v.startAnimation(animation);
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
    // The business currency is the source currency for every conversion in setHeaders.
    currencyCode = getCurrencyCode(sharedPreferences);

    // Must run before setAdapter, because it loads selectedCurrency, which both adapters receive.
    initFilters();
    initViews(v);
    // Sized here while flag is still false; the later calls after setHeaders use the flag that
    // setHeaders sets for Voids and Promotions, so the final height matches the taller rows.
    setRecyclerViewHeight();
    setRecyclerViewPromoHeight();
    // With no rows the main container is hidden and the no-data text shown in place of adapters;
    // setHeaders still runs and fills in the header and total.
    if(listSize>0){
      setAdapter();
    }else{
      main_linear_container.setVisibility(View.GONE);
      no_Data.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.GONE);
    }

    setHeaders();
    setRecyclerViewHeight();
    setRecyclerViewPromoHeight();
    return v;
  }

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    if (activity instanceof CheckSearchDetailNewActivity) {
      this.mActivity = (CheckSearchDetailNewActivity) activity;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }
  public void initViews(View view){
    recyclerLayout = (LinearLayout) view.findViewById(R.id.recycler_view_layout);
    recyclerPromoLayout = (LinearLayout) view.findViewById(R.id.recycler_view_layout1);
    recyclerView1 = (RecyclerView) view.findViewById(R.id.my_recycler_view_payment);
    recyclerView2 = (RecyclerView) view.findViewById(R.id.my_recycler_view_payment1);
    header_time = (TextView) view.findViewById(R.id.header_time);
     quantity = (TextView) view.findViewById(R.id.quantity);
    item = (TextView) view.findViewById(R.id.item);
     amount = (TextView) view.findViewById(R.id.amount);
    heading = (TextView) view.findViewById(R.id.heading);   
    footNote = (TextView) view.findViewById(R.id.name);
    value = (TextView) view.findViewById(R.id.value);

    check_heading = (TextView) view.findViewById ( R.id.check_promo );
     check_footNote = (TextView) view.findViewById( R.id.promo );
     check_value = (TextView) view.findViewById(R.id.promo_value);
     check_promo_container = (LinearLayout) view.findViewById(R.id.check_promo_container);

    item_promo_container = (LinearLayout) view.findViewById(R.id.item_promo_container);
    ll_info_total_header_container =  (LinearLayout) view.findViewById ( R.id.ll_info_total_header_container );
    main_linear_container = (LinearLayout) view.findViewById(R.id.main_linear_container);
    relative_container = (RelativeLayout) view.findViewById(R.id.relative_container);

    no_Data = (TextView) view.findViewById(R.id.tv_error);
    no_Data_container = (LinearLayout) view.findViewById(R.id.no_data_container);
    progressBar = (ProgressBar) view.findViewById(R.id.progresbar);
  }
  /**
   * Each list gets its own LinearLayoutManager; mManager is reassigned, so afterwards it refers to
   * the second list's manager. Only the main adapter registers this fragment as its callback.
   */
  public void setAdapter(){
    recyclerView1.setHasFixedSize( true);
    mManager = new LinearLayoutManager(mActivity);
    recyclerView1.setLayoutManager(mManager);
    checkSearchAdapterNew = new CheckSearchAdapterNew(mActivity ,  label , listSize ,  selectedCurrency,currencyCode);
    recyclerView1.setAdapter(checkSearchAdapterNew);
    checkSearchAdapterNew.setCallBack(this);

    recyclerView2.setHasFixedSize( true);
    mManager = new LinearLayoutManager(mActivity);
    recyclerView2.setLayoutManager(mManager);
    checkPromoAdapter = new CheckPromoAdapter(mActivity ,  selectedCurrency, checkPromoListsize, currencyCode);
    recyclerView2.setAdapter(checkPromoAdapter);
   }

  /**
   * Matches label against the localized category strings. A label matching none leaves header
   * null, which the TextView shows as empty text, and leaves totalItem at its previous value, 0 on
   * first use.
   */
  public void setHeaders(){
    if (label.equals(mActivity.getString(R.string.Transfers))) {
      header = label + " From";
      footer = footer + " " + label;
      // Transfers have no quantity column, and their item column holds the check instead of a
      // name.
      quantity.setVisibility(View.INVISIBLE);
      item.setText("Check");
      calculateTotalTranfersValue();
    } else if (label.equals(mActivity.getString(R.string.Voids))) {
      flag= true;
      header = label;
      footer = footer + " " + label;
      calculateTotalVoidsValue();
    } else if (label.equals(mActivity.getString(R.string.Charges))) {
      // The Charges category is labelled as tips, but its total adds both service charges and
      // tips.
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

    } else if (label.equals(mActivity.getString(R.string.Promotions))) {
      flag= true;

      // Hides the item promotion block when there are no item promotions; when check promotions
      // exist it shows their block and hides the info total header.
      if( AveroApplication.checkSearchPopup.getCheckSearchPopupPromoList().size() <= 0 ) {
        item_promo_container.setVisibility( View.GONE );
      }
      if (AveroApplication.checkSearchPopup.getCheckSearchPopupCheckPromoList().size() > 0 ) {
        check_promo_container.setVisibility( View.VISIBLE );
        ll_info_total_header_container.setVisibility( View.GONE );
      }
      header = "Item " + label;
      footer = footer + " " + label;
      check_heading.setText( "Check promotions" );
      check_footNote.setText( "Total Promotions" );
      calculateTotalPromosValue();
    }
    heading.setText(header);
      footNote.setText( footer+ "" );
    // Negatives show in red with a leading minus: for a total of -12.5 the value is converted,
    // made positive with Math.abs, formatted, and then "-" is prefixed. Both value and check_value
    // show the same figure, which for Promotions is the item plus check promotion total.
    if( totalItem < 0) {
      value.setTextColor(mActivity.getResources().getColor(R.color.value_red ));
      check_value.setTextColor(mActivity.getResources().getColor(R.color.value_red ));
      totalItem = Math.abs((float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency,
          tryParseFloat(String.valueOf(totalItem))));
      value.setText("-"+checkNullValue( CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, totalItem, 2, 2)) );
      check_value.setText("-"+checkNullValue( CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency, totalItem, 2, 2)) );
    }else{
      value.setTextColor(mActivity.getResources().getColor(R.color.graphPatchBlack ));
      check_value.setTextColor(mActivity.getResources().getColor(R.color.graphPatchBlack ));
      float valuesCovrted = (float)CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency,
          tryParseFloat(String.valueOf(totalItem)));
      value.setText(checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency,valuesCovrted, 2, 2)));
      check_value.setText(checkNullValue(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency,valuesCovrted, 2, 2)) );

    }
  }

  // Returns the text before the first minus sign, i.e. the amount without its sign
  private String formatAmount(String value) {

    // StringTokenizer drops the delimiters, so a leading minus is skipped: "-12.50" yields "12.50"
    // and "12-5" yields "12". An empty string or one made only of minus signs gives no tokens, and
    // values.get(0) then throws IndexOutOfBoundsException.
    StringTokenizer st = new StringTokenizer(value, "-");
    List<String> values = new ArrayList<String>();
    while (st.hasMoreTokens()){
      values.add(st.nextToken());
    }
    return   values.get(0);

  }

  /**
   * Reads the user, business, anchor date and display currency from default shared preferences; a
   * missing string value comes back as null.
   */
  private void initFilters() {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
    userId = sharedPreferences.getString("login_UserName", null);
    businessId = sharedPreferences.getString("chooseBusiness", null);
    // When no anchor date is stored, AnchorDateHelper's default is used before it is formatted for
    // the API.
    anchorDate = AnchorDateHelper.formatDateForApiCall(sharedPreferences.getLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue()));
    selectedCurrency = sharedPreferences.getString("chooseCurrency", null);
  }

  /**
   * Each calculate method resets totalItem and then sums the amounts of one shared list, counting
   * null or unparsable amounts as 0; an empty list gives 0.
   */
  private void calculateTotalVoidsValue(){
    List<CheckSearchPopupVoid> cspviList = AveroApplication.checkSearchPopup.getCheckSearchPopupVoidList();
    totalItem = 0;
    for (CheckSearchPopupVoid item: cspviList){
      totalItem = totalItem + tryParseFloat(item.getAmount());
    }
  }
  private void calculateTotalPromosValue(){
    List<CheckSearchPopupPromo> cspviList = AveroApplication.checkSearchPopup.getCheckSearchPopupPromoList();
    totalItem = 0;
    for (CheckSearchPopupPromo item: cspviList){
      totalItem = totalItem + tryParseFloat(item.getAmount());
    }

    List<CheckSearchPopupPromo> cspviListtwo = AveroApplication.checkSearchPopup.getCheckSearchPopupCheckPromoList();
    totalItemPromo = 0;
    for (CheckSearchPopupPromo item: cspviListtwo){
      totalItemPromo = totalItemPromo + tryParseFloat(item.getAmount());
    }
    // The promotions total combines item and check promotions, e.g. item promotions of -2 and -3
    // plus a check promotion of -5 give -10.
    totalItem += totalItemPromo;

  }
  private void calculateTotalTipAndServiceValue(){
    List<CheckSearchPopupPromo> cspviList = AveroApplication.checkSearchPopup.getCheckSearchPopupServiceChargeList();
    totalItem = 0;
    for (CheckSearchPopupPromo item: cspviList){
      totalItem = totalItem + tryParseFloat(item.getAmount());
    }
    List<CheckSearchPopupPromo> cspviListtwo = AveroApplication.checkSearchPopup.getCheckSearchPopupTipList();
    totalItemPromo = 0;
    for (CheckSearchPopupPromo item: cspviListtwo){
      totalItemPromo = totalItemPromo + tryParseFloat(item.getAmount());
    }
    // The charges total is the service charge sum plus the tip sum held in totalItemPromo.
    totalItem += totalItemPromo;
  }

  private void calculateTotalPaymentsValue(){
    List<CheckSearchPopupPayment> cspvtiList = AveroApplication.checkSearchPopup.getCheckSearchPopupPaymentList();
    totalItem = 0;
    for (CheckSearchPopupPayment item: cspvtiList){
      totalItem = totalItem + tryParseFloat(item.getAmount());
    }
  }

  private void calculateTotalTaxValue(){
    List<CheckSearchPopupPromo> cspvtList = AveroApplication.checkSearchPopup.getCheckSearchPopupTaxList();
    totalItem = 0;
    for (CheckSearchPopupPromo item: cspvtList){
      totalItem = totalItem + tryParseFloat(item.getAmount());
    }
  }

  private void calculateTotalTranfersValue(){
    List<CheckSearchPopupPromo> cspvtiList = AveroApplication.checkSearchPopup.getCheckSearchPopupTransferList();
    totalItem = 0;
    for (CheckSearchPopupPromo item: cspvtiList){
      totalItem = totalItem + tryParseFloat(item.getAmount());
    }
  }

  /**
   * Returns 0.0f for null or for text that Float.parseFloat rejects, such as "abc" or "1,234.50",
   * so one bad amount does not break a total.
   */
  private float tryParseFloat(String value) {
    if (value != null) {
      try {
        return Float.parseFloat(value);
      } catch (NumberFormatException e) {
        return 0.0f;
      }
    }
    return  0.0f;
  }

  /**
   * Shows the double-hyphen string resource when formatting yields null.
   */
  private String checkNullValue(String value) {
    if (value != null) {
      return value;
    } else
      return mActivity.getString(R.string.double_hyphen);
  }


  /**
   * Shows at most five rows before the list scrolls: 8 rows without flag give 5 × dpToPx(30), and
   * 3 rows with flag give 3 × dpToPx(44); zero rows collapse the layout to height 0.
   */
  private void setRecyclerViewHeight() {
    int  recyclerViewHeight = 0 ;

    if( listSize != null ) {
      if (listSize > 5) {
        if( flag == true ){
          recyclerViewHeight = AppUtilities.dpToPx(44, mActivity)* 5;
        }else{
          recyclerViewHeight = AppUtilities.dpToPx(30, mActivity)* 5;
        }
      } else {
        if( flag == true ){
          recyclerViewHeight = AppUtilities.dpToPx(44, mActivity)* listSize;
        }else{
          recyclerViewHeight = AppUtilities.dpToPx(30, mActivity)* listSize;
        }
      }
    }else {
      recyclerViewHeight = 0;
    }
    // Writes the height straight into the existing layout params; this runs inside onCreateView,
    // before the view's first layout pass reads them.
    recyclerLayout.getLayoutParams().height = recyclerViewHeight;
    recyclerLayout.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.listview_border));
  }
  /**
   * Same five-row cap as the main list, but always with 30dp rows, sized from the check promotion
   * count.
   */
  private void setRecyclerViewPromoHeight() {
    int  recyclerViewHeightpromo = 0 ;

    if( checkPromoListsize != null ) {
      if (checkPromoListsize > 5) {

        recyclerViewHeightpromo = AppUtilities.dpToPx(30, mActivity)* 5;
      } else {
         recyclerViewHeightpromo = AppUtilities.dpToPx(30, mActivity)* checkPromoListsize;
      }
    }else {
      recyclerViewHeightpromo = 0;
    }
    recyclerPromoLayout.getLayoutParams().height = recyclerViewHeightpromo;
    recyclerPromoLayout.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.listview_border));
  }

  /**
   * Called with the chosen check; the filters are reloaded and the search fields blanked before
   * either request is built from them.
   */
  @Override
  public void onSuccess( String checkNumber,Integer positionClicked, String checkDescription ) {
    initFilters();
    setInitValues();
    checkNum = checkNumber;
    checkDesc = checkDescription;
    positionClickedCheck = positionClicked;
    if( checkNum != null && checkDesc != null ) {
      // A position of -1 means the check's place in the result list is unknown, so the full search
      // runs first and operationCompleted finds the position; otherwise the popup is fetched
      // directly.
      if (positionClickedCheck == -1) {
        callCheckSearchClient();
      } else {
        callCheckSearchPopupClient();
      }
    } else {
      // A missing number or description stops here with a toast, and no request is made.
      Toast.makeText(getActivity(), "Invalid Check Number", Toast.LENGTH_SHORT).show();
    }
  }
  private void setInitValues() {
    tableDesc = "";
    coverCount = "";
    employeeName = "";
    searchBy = "";
    paymentMethod = "";
  }
  public void callCheckSearchClient() {

    // The no-data container, main container and progress bar are handed to the client along with
    // this fragment, which receives the outcome in operationCompleted.
    CheckSearchResultClient.getCheckSearchResult(getActivity(),no_Data_container,main_linear_container,progressBar, prepareGetCheckSearchResultClientParams(), this, false);
  }
  /**
   * Keys are passed to the client exactly as written, including the ones shaped like query
   * fragments; blank values come from setInitValues.
   */
  private Map<String, String> prepareGetCheckSearchResultClientParams() {
    Map<String, String> params = new HashMap();
    params.put("uId", userId);
    params.put("businessId", businessId);
    params.put("anchorDate", anchorDate);
    params.put("&checkDesc=", checkDesc);
    params.put("&tableDesc=", tableDesc);
    params.put("&coverCount=", coverCount);
    params.put("&paymentRangeLow=", minPayment);
    params.put("&paymentRangeHigh=", maxPayment);
    params.put("&paymentMethodNum=", paymentMethod);
    params.put("&employeeId=", employeeName);
    params.put("&promotype=", searchBy);
    return params;
  }
  private Map<String, String> prepareGetCheckSearchPopupParams() {
    Map<String, String> params = new HashMap();
    params.put("uId", userId);
    params.put("businessId", businessId);
    params.put("anchorDate", anchorDate);
    params.put("&checkId=", checkNum);
    return params;
  }
  private void callCheckSearchPopupClient() {
    CheckSearchPopupClient.getCheckSearchPopup(getActivity(),no_Data_container,main_linear_container,progressBar, prepareGetCheckSearchPopupParams(), this, false);
  }

  /**
   * Tells the two clients apart by class name and status. A failed popup request matches none of
   * the branches and leaves the screen unchanged.
   */
  @Override
  public void operationCompleted(String operationCompleted, boolean operationStatus) {
    if (operationCompleted.equals(CheckSearchResultClient.class.getName()) && operationStatus == true) {

      // setSortingParams flips the direction before sorting, so starting from "sort_asc" gives a
      // descending sort by order amount.
      this.sortingType = "sort_asc";
      sortGrossSalesField();

      CheckSearchResultItem item = new CheckSearchResultItem();
      item.setCheckNum(checkNum);
      // The index must be taken after sorting so that it matches the list order used later.
      // indexOf compares using equals with a probe item that carries only the check number, and
      // returns -1 when nothing is equal.
      positionClickedCheck = AveroApplication.checkSearchResult.getCheckSearchResultItemList().indexOf(item);
      callCheckSearchPopupClient();
    } else if (operationCompleted.equals(CheckSearchPopupClient.class.getName()) && operationStatus == true) {

      ((CheckSearchDetailNewActivity) getActivity()).getSupportFragmentManager().popBackStack();
      // After the back stack is popped, the Items detail for the located check replaces whatever
      // is in frame_container.
      FragmentTransaction transaction1 = getActivity().getSupportFragmentManager().beginTransaction();
      label = getActivity().getString(R.string.Items);
      transaction1.replace(R.id.frame_container, CheckSearchDetailFragment.newInstance(label, positionClickedCheck));
      transaction1.commit();
    } else if (operationCompleted.equals(CheckSearchResultClient.class.getName()) && operationStatus == false) {

      Toast.makeText( getActivity() , "Check not present in this Business", Toast.LENGTH_SHORT ).show();
      ((CheckSearchDetailNewActivity) getActivity()).getSupportFragmentManager().popBackStack();

      // Stores the searched description in the shared PreferenceHelper before switching to the "No
      // Data" detail fragment.
      PreferenceHelper.getInstance().setCheckDesc(checkDesc);
      FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().beginTransaction();
       label = "No Data";
      transaction2.replace(R.id.frame_container,  CheckSearchDetailFragment.newInstance(label,positionClickedCheck));
      transaction2.commit();

    }
  }
  /**
   * Sorts the shared result list in place by gross sales; the direction comes from sortingType as
   * flipped by setSortingParams.
   */
  private void sortGrossSalesField() {
    String actualValue = getString(R.string.check_search_scrollable_list_header_gross_sales);

    setSortingParams(actualValue);
    Comparator comparator = null;
    comparator = grossSalesComparator;

    Collections.sort(AveroApplication.checkSearchResult.getCheckSearchResultItemList(), comparator);

  }
  /**
   * Records the column and toggles sortingType between "sort_asc" and "sort_desc"; any value other
   * than "sort_asc" becomes "sort_asc".
   */
  private void setSortingParams(String paramName) {
    this.sortColumnName = paramName;
    if (sortingType.equals("sort_asc")) {
      this.sortingType =  "sort_desc";
    } else {
      this.sortingType = "sort_asc";
    }
  }
  private String sortColumnName = " ";

  /**
   * Reads sortingType at comparison time, so it must be set before sorting. Null amounts sort
   * before non-null ones in either direction, two nulls compare equal, and non-numeric text makes
   * Double.parseDouble throw NumberFormatException.
   */
  public final Comparator<CheckSearchResultItem> grossSalesComparator = new Comparator<CheckSearchResultItem>() {
    @Override
    public int compare(CheckSearchResultItem lhs, CheckSearchResultItem rhs) {
      if ((lhs.getOrderAmount() != null) && (rhs.getOrderAmount() != null)) {
        Double lvalue = Double.parseDouble(lhs.getOrderAmount());
        Double rvalue = Double.parseDouble(rhs.getOrderAmount());
        return sortingType.equals("sort_desc") ? -lvalue.compareTo(rvalue) : lvalue.compareTo(rvalue);
      } else {
        if ((lhs.getOrderAmount() == null) && (rhs.getOrderAmount() != null)) {
          return -1;
        } else if ((lhs.getOrderAmount() != null) && (rhs.getOrderAmount() == null)) {
          return 1;
        }
      }
      return 0;
    }
  };
  /**
   * Looks up the chosen business's currency in AveroApplication.user, using the same
   * "chooseBusiness" preference that initFilters reads.
   */
  private String getCurrencyCode(SharedPreferences sharedPreferences) {
    String bid = sharedPreferences.getString("chooseBusiness", null);
    return AveroApplication.user.getBusinessById(bid).getCurrency();
  }
}
