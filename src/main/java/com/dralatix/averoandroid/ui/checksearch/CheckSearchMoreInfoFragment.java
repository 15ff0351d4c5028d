/*
 * Shows the details of one check picked from the check search results, sliding the view up from
 * the bottom of the screen when it opens. The caller passes a title label and a list position
 * through newInstance, and onAttach keeps the host activity, which onCreate needs to set the
 * action bar title. onCreateView then binds the text views, reads the anchor date from default
 * shared preferences, copies the chosen item's fields out of the list held statically on
 * AveroApplication, and writes them to the views. Wherever a value is null, the double-hyphen
 * string is shown instead.
 */
package com.dralatix.averoandroid.ui.checksearch;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.CheckSearchResultItem;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CheckSearchMoreInfoFragment extends Fragment {
    private String label;
    private int positionClicked;
    private CheckSearchDetailNewActivity mActivity;
    private TextView info_check_closed;
    private TextView info_check_opened;
    private TextView info_check_duration;
    private TextView info_check_number;
    private TextView info_check_count;
    private TextView info_rvc_center;
    private TextView info_meal_period;
    private TextView info_order_type;
    private TextView info_tab_name;
    private TextView info_emp_name;
    private TextView info_emp_class;
    /**
     * Copied from the selected result item by getValueForSelectedCheck; each stays null when the
     * position is missing or out of range, and is then shown as the double-hyphen string.
     */
    private String checkNo, employeeName, openingTime, closingTime, coverCount, employeeClassDesc, mealPeriod,
            revenueCenter, tableDesc, turnTime,cashierName,order_type_desc,refNumber;
    private String tipAmount, serviceAmount, transferAmount, taxAmount;
    private String businessDate, anchorDate;
    private String selectedCurrency, currencyCode;
    private TextView info_date,info_ref,info_cash_name;
    private LinearLayout info_ref_num_layout;
    private TextView info_ref_num1,info_ref_num2 ;

    /**
     * The position is stored under pos_clicked and indexes the shared check search result list;
     * label becomes the action bar title.
     */
    public static CheckSearchMoreInfoFragment newInstance(String label, Integer position) {
        CheckSearchMoreInfoFragment fragment = new CheckSearchMoreInfoFragment();
        Bundle args = new Bundle();
        args.putString("label", label);
        args.putInt("pos_clicked", position);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        label = getArguments().getString("label");
        // Defaults to -1 when no position was stored, which getValueForSelectedCheck treats as no
        // selection.
        positionClicked = getArguments().getInt("pos_clicked", -1);
        // Depends on onAttach having already set mActivity, which the fragment lifecycle runs
        // before onCreate.
        mActivity.getActionBar().setTitle(prepareActionBarTitle());
    }

    private String prepareActionBarTitle() {
        StringBuffer sb = new StringBuffer();
        sb.append(label);
        return sb.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_check_search_more_info, container, false);
        //animation
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        // Starts the view a full screen height below its place and moves it up over one second;
        // fill-after keeps it at the end position.
        Animation ani = new TranslateAnimation(0, 0, height, 0);
        ani.setDuration(1000);
        ani.setFillAfter(true);
        v.startAnimation(ani);
        // Order matters: the views must be bound and anchorDate read before
        // createUIForTableDetails writes to them, and the item fields must be copied first or
        // every value shows as the placeholder.
        initViews(v);
        initFilters();
        getValueForSelectedCheck();
        createUIForTableDetails();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts the host, so this fragment can only be attached to a CheckSearchDetailNewActivity;
        // any other host throws ClassCastException.
        mActivity = (CheckSearchDetailNewActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    private void initViews(View view) {
        info_check_closed = (TextView) view.findViewById(R.id.info_check_closed);
        info_check_opened = (TextView) view.findViewById(R.id.info_check_opened);
        info_check_duration = (TextView) view.findViewById(R.id.info_check_duration);
        info_check_number = (TextView) view.findViewById(R.id.info_check_number);
        info_check_count = (TextView) view.findViewById(R.id.info_check_count);
        info_rvc_center = (TextView) view.findViewById(R.id.info_rvc_center);
        info_meal_period = (TextView) view.findViewById(R.id.info_meal_period);
        info_order_type = (TextView) view.findViewById(R.id.info_order_type);
        info_tab_name = (TextView) view.findViewById(R.id.info_tab_name);
        info_emp_name = (TextView) view.findViewById(R.id.info_emp_name);
        info_emp_class = (TextView) view.findViewById(R.id.info_emp_class);
        info_ref = (TextView) view.findViewById(R.id.info_ref_num);
        info_date = (TextView) view.findViewById(R.id.info_date);
        info_cash_name=(TextView) view.findViewById(R.id.info_cash_name);
        info_ref_num_layout = (LinearLayout)view.findViewById(R.id.info_ref_num_layout);

    }

    private void getValueForSelectedCheck() {
        // The upper bound guards against a position that no longer fits the list, for example
        // position 5 when the list holds 3 items; the fields are then left null.
        if (positionClicked != -1 && positionClicked < AveroApplication.checkSearchResult.getCheckSearchResultItemList().size()) {
            CheckSearchResultItem result = AveroApplication.checkSearchResult.getCheckSearchResultItemList().get(positionClicked);
            checkNo = result.getCheckDesc();
            employeeName = result.getEmployeeName();
            openingTime = result.getOpenTime();
            closingTime = result.getCloseTime();
            coverCount = result.getCoverCount();
            employeeClassDesc = result.getEmployeeClassDesc();
            mealPeriod = result.getMealPeriodDesc();
            revenueCenter = result.getRevenueCenterDesc();
            tableDesc = result.getTableDesc();
            turnTime = result.getTurntime();
            cashierName = result.getCashier_name();
            order_type_desc = result.getOrder_type_desc();
            refNumber = result.getRef_info_desc();
        }
    }

    private void createUIForTableDetails() {
        // Nothing is written when the result list is empty, so the layout keeps its inflated text.
        if (AveroApplication.checkSearchResult.getCheckSearchResultItemList().size() > 0) {
            info_check_opened.setText(checkNullValue(openingTime));
            info_check_closed.setText(checkNullValue(closingTime));
            info_check_count.setText(checkNullValue(coverCount));
            info_emp_class.setText(checkNullValue(employeeClassDesc));
            info_meal_period.setText(checkNullValue(mealPeriod));
            info_rvc_center.setText(checkNullValue(revenueCenter));
            // A null table description becomes the placeholder before splitting, so
            // splitUsingTokenizer never receives null.
            info_tab_name.setText(splitUsingTokenizer(checkNullValue(tableDesc)));
            info_check_number.setText(checkNullValue(checkNo));
            info_emp_name.setText(checkNullValue(employeeName));
            info_date.setText(checkNullValue(anchorDate));
            info_cash_name.setText(checkNullValue(cashierName));
            info_order_type.setText(checkNullValue(order_type_desc));
            info_check_duration.setText(splitDuration(checkNullValue(turnTime)));
            // A null reference leaves the extra reference layout empty and shows only the
            // placeholder.
            if(refNumber!=null){
                setReferenceNumber(refNumber);
            }else{
                info_ref.setText(getString(R.string.double_hyphen));
            }

        }
    }

    /**
     * Strips a leading Table word from a table description: "Table 12" yields "12", while "Bar 3"
     * is returned whole.
     */
    private String splitUsingTokenizer(String ref) {
        StringTokenizer stringTokenizer = new StringTokenizer(ref, " ");
        // Sized by character count, which is always at least the number of space-separated tokens,
        // so every token fits; unused slots stay null.
        String[] values = new String[ref.length()];
        for (int i = 0; i < ref.length(); i++) {
            if (stringTokenizer.hasMoreTokens()) {
                values[i] = stringTokenizer.nextToken();
            }

        }
        // An empty string yields a zero-length array, so result is null and the input is returned.
        String result=values.length > 0 ? values[0] : null;

        if("Table".equals(result)){
            return  values[1];
        }

        return ref;
    }

    private String checkNullValue(String value) {
        if (value != null) {
            return value;
        } else {
            return getString(R.string.double_hyphen);
        }
    }

    private void initFilters() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // The stored value is a long read from chooseAnchorDate; when it is absent, the default
        // from AnchorDateHelper is formatted instead.
        anchorDate = AnchorDateHelper.formatDateToMMDDYY(prefs.getLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue()));
        selectedCurrency = prefs.getString("chooseCurrency", null);
    }


    /**
     * Turns an hours:minutes string into words: "0:45" gives "45 minutes" and "2:05" gives "2 hr
     * 05 min"; tokens after the second are ignored.
     */
    private String splitDuration(String dur){
        StringTokenizer stringTokenizer= new StringTokenizer(dur,":");
        List<String> durationList= new ArrayList<>();
        while(stringTokenizer.hasMoreTokens()){
            durationList.add(stringTokenizer.nextToken());
        }
        // Not in hours:minutes form (e.g. the placeholder for a missing value)
        if(durationList.size()<2){
            return dur;
        }
        // Compares the hour token as text, so "00:45" does not match and gives "00 hr 45 min".
        if(durationList.get(0).equals("0")){
            return durationList.get(1)+" minutes";
        }else {
            return durationList.get(0)+" hr "+durationList.get(1)+" min";
        }
    }
    /**
     * Splits a comma-separated reference list: "A,B,C" puts "A," in info_ref and adds
     * right-aligned rows "B" and "C" below it.
     */
    private void setReferenceNumber(String refNum){
      StringTokenizer stringTokenizer= new StringTokenizer(refNum,",");
        List<String > refNumList= new ArrayList<>();
        while(stringTokenizer.hasMoreTokens()){
            refNumList.add(stringTokenizer.nextToken());
        }
        // StringTokenizer drops empty tokens, so an input of only commas gives an empty list and
        // the placeholder.
        info_ref.setText(refNumList.isEmpty() ? getString(R.string.double_hyphen) : refNumList.get(0)+",");

        for(int i=1;i<refNumList.size();i++){
            TextView tv= new TextView(getActivity());
            tv.setGravity(Gravity.RIGHT);
            // Padding of 7dp above and 15dp on the right, converted to pixels for the current
            // display.
            tv.setPadding(0,AppUtilities.dpToPx(7,getActivity()),AppUtilities.dpToPx(15,getActivity()),0);
            tv.setSingleLine(true);
            tv.setText(refNumList.get(i));
            info_ref_num_layout.addView(tv);
        }
    }

}
