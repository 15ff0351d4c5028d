/*
 * Shows the details of one check picked from the popup check list, with the view sliding up from
 * the bottom of the screen. newInstance puts the label and the clicked position into the
 * arguments. onAttach keeps the host as TodaysCheckDetailActivity, and onCreate uses that host to
 * set the action bar title. onCreateView then runs initFilters, initViews,
 * getValueForSelectedCheck and createUIForTableDetails in that order. Check fields are copied from
 * AveroApplication.todaysCheckResultData's popup list into instance strings and then written to
 * the views, with missing values shown as the double_hyphen string.
 */
package com.dralatix.averoandroid.ui.todayscheck;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.RTCheckData;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class TodaysCheckMoreInfoFragment extends Fragment {

    private String label;
    /**
     * Set in onAttach with a cast, so a host of any other activity type throws ClassCastException
     * there.
     */
    private TodaysCheckDetailActivity mActivity;
    private TextView info_check_closed, info_check_opened, info_check_duration, info_check_number,
            info_check_count, info_rvc_center, info_meal_period, info_order_type, info_tab_name, info_emp_name,
            info_emp_class, info_ref, info_date, info_cash_name, info_ref_num1, info_ref_num2;
    private LinearLayout info_ref_num_layout;
    private String currencyCode;
    private int positionClicked;
    private String employeeName, checkNo, openingTime, closingTime, coverCount, employeeClassDesc,
            revenueCenter, tableDesc, turnTime, checkStatus, mealPeriod, order_type_desc, cashierName, refNumber;
    private String anchorDate;
    private String selectedCurrency, serviceAmount, tipAmount, transferAmount , taxAmount, businessDate;
    /**
     * The opening and closing times, parsed from "HH:mm:ss". They stay null when parsing fails,
     * and a failure on the opening time also skips parsing the closing time.
     */
    private Date mindate, maxdate;

    /**
     * putInt unboxes position, so passing a null Integer throws NullPointerException here.
     */
    public static TodaysCheckMoreInfoFragment newInstance(String label, Integer position) {
        TodaysCheckMoreInfoFragment fragment = new TodaysCheckMoreInfoFragment();
        // Supply label input as an argument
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
        // -1 is the default when the argument is missing; getValueForSelectedCheck then copies
        // nothing.
        positionClicked = getArguments().getInt("pos_clicked", -1);


        // mActivity is already set here because onAttach runs before onCreate in the fragment
        // lifecycle.
        mActivity.getActionBar().setTitle(prepareActionBarTitle());
    }

    private String prepareActionBarTitle(){
        StringBuffer sb = new StringBuffer();
        sb.append(label);
        return sb.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_search_more_info, container, false);
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        // The view starts one full screen height lower and slides to its place over 1000 ms;
        // fillAfter keeps it at the end position.
        TranslateAnimation animate = new TranslateAnimation(0,0,height,0);
        animate.setDuration(1000);
        animate.setFillAfter(true);
        view.startAnimation(animate);

        // The order matters: the views must be found, and the fields filled, before
        // createUIForTableDetails writes the fields into the views.
        initFilters();
        initViews(view);
        getValueForSelectedCheck();
        createUIForTableDetails();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (TodaysCheckDetailActivity) activity;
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
        info_cash_name = (TextView) view.findViewById(R.id.info_cash_name);
        info_ref_num_layout = (LinearLayout) view.findViewById(R.id.info_ref_num_layout);


    }

    private void getValueForSelectedCheck() {
        // The position must lie in [0, size) of the popup list; otherwise every field stays null
        // and checkNullValue turns it into the double_hyphen text.
        if(positionClicked != -1 &&  positionClicked < AveroApplication.todaysCheckResultData.getRt_check_popup_data().size()){
            RTCheckData item = AveroApplication.todaysCheckResultData.getRt_check_popup_data().get(positionClicked);
            checkNo = item.getCheck_desc();
            employeeName=item.getEmp_name();
            // Times arrive in 24-hour form; for example, "14:05:00" parses to a Date carrying that
            // time of day.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            try {
                mindate = sdf.parse(item.getChk_open());
                maxdate = sdf.parse(item.getChk_close());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            openingTime= item.getChk_open();
            closingTime= item.getChk_close();
            coverCount= item.getCvrs();
            employeeClassDesc=item.getEmp_class_desc();
            revenueCenter=item.getRvc();
            tableDesc=item.getTable_desc();
            turnTime=item.getTurn_time();
            checkStatus=item.getOpen_flag();
            mealPeriod=item.getMeal_period_desc();// description
            transferAmount=item.getXfer_amt();
            order_type_desc=item.getOrder_type_desc();
            cashierName=item.getCashier_name();
            refNumber=item.getReference_number();
        }

    }

    private void createUIForTableDetails(){
        // With an empty popup list nothing is written, and the views keep their layout text.
        if(AveroApplication.todaysCheckResultData.getRt_check_popup_data().size() > 0){

                // The parsed times are reformatted to 12-hour form and lowercased; for example,
                // "14:05:00" becomes "02:05 pm" when the default locale is English.
                SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");

                info_check_opened.setText(checkNullValue(mindate != null ? format.format(mindate).toLowerCase() : null));

                info_check_closed.setText(checkNullValue(maxdate != null ? format.format(maxdate).toLowerCase() : null));


                info_check_count.setText(checkNullValue(coverCount));
                info_emp_class.setText(checkNullValue(employeeClassDesc));
                info_meal_period.setText(checkNullValue(mealPeriod));
                info_rvc_center.setText(checkNullValue(revenueCenter));
                // Table descriptions lose a leading "Table" word, so "Table 12" shows as "12".
                info_tab_name.setText(splitUsingTokenizer(checkNullValue(tableDesc)));
                info_check_number.setText(checkNullValue(checkNo));
                info_emp_name.setText(checkNullValue(employeeName));


                // The date shown is midnight at the start of yesterday in local time, not the
                // stored anchor date.
                info_date.setText(checkNullValue(AnchorDateHelper.formatDateToMMDDYY(getStartOfYesterdayMillis())));
            // an open check gets a "+" after its turn time
            if(checkStatus.equals("0"))
                info_check_duration.setText(checkNullValue(turnTime));
            else
                info_check_duration.setText(checkNullValue(turnTime+ "+"));
                info_cash_name.setText(checkNullValue(cashierName));
                info_order_type.setText(checkNullValue(order_type_desc));

                // A reference string holding commas is spread over several rows by
                // setReferenceNumber.
                if(refNumber!=null){
                    setReferenceNumber(refNumber);
                }
                else info_ref.setText(getString(R.string.double_hyphen));


        }


    }

    /**
     * Splits on spaces into an array as long as the string, which is always enough room for its
     * tokens. If the first token is "Table", the second token is returned; otherwise the input is
     * returned unchanged. For example, "Table 12" gives "12", "Bar 3" gives "Bar 3", and "" gives
     * "".
     */
    private String splitUsingTokenizer(String subject) {
        String delimiters = " ";
        StringTokenizer strTkn = new StringTokenizer(subject, delimiters);
        String[] arrayOfStrings = new String[subject.length()];
        for (int i = 0; i < subject.length(); i++) {
            if(strTkn.hasMoreTokens())
                arrayOfStrings[i]= strTkn.nextToken();
        }
        if(arrayOfStrings.length > 0 && "Table".equals(arrayOfStrings[0])){
            return arrayOfStrings[1];
        }else{
            return subject;
        }
    }

    /**
     * Replaces null with the double_hyphen string, so no view is ever given a null text.
     */
    private String checkNullValue(String value){
        if(value != null)
            return value;
        else
            return getString(R.string.double_hyphen);
    }



    private void initFilters()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // Falls back to AnchorDateHelper.calculateDefaultValue when no anchor date is stored, the
        // same default the info screen uses.
        anchorDate = AnchorDateHelper.formatDateToMMDDYYYY(sp.getLong("chooseAnchorDate", AnchorDateHelper.calculateDefaultValue()));
        selectedCurrency = sp.getString("chooseCurrency", null);
    }

    /**
     * Needs at least two ":"-separated tokens; "0:25" gives "25 minutes" and "1:30" gives "1 hr 30
     * min".
     */
    private String splitDuration(String subject) {
        String delimiters = ":";
        StringTokenizer strTkn = new StringTokenizer(subject, delimiters);
        List<String> strList = new ArrayList<String>();
        while(strTkn.hasMoreTokens())
            strList.add(strTkn.nextToken());
        if(strList.get(0).equals("0"))
            return strList.get(1) + " minutes";
        else
            return strList.get(0) + " hr " + strList.get(1) + " min";
    }

    /**
     * For "A1,B2,B3", info_ref shows "A1," and two right-aligned TextViews, "B2" and "B3", are
     * appended with 7dp top and 15dp right padding. Each call appends rows without clearing the
     * layout first.
     */
    private void setReferenceNumber(String subject){
        String delimiters = ",";
        StringTokenizer strTkn = new StringTokenizer(subject, delimiters);
        List<String> strList = new ArrayList<String>();
        while(strTkn.hasMoreTokens())
            strList.add(strTkn.nextToken());
        info_ref.setText(checkNullValue(strList.get(0)+","));
        for(int i = 1; i < strList.size(); i++){
            TextView item = new TextView(getActivity());
            item.setGravity(Gravity.RIGHT);
            item.setPadding(0, AppUtilities.dpToPx(7, getActivity()), AppUtilities.dpToPx(15, getActivity()), 0);
            item.setText(checkNullValue(strList.get(i)));
            info_ref_num_layout.addView(item);
        }
    }
    /**
     * Steps back one day, then zeroes every time field, giving midnight at the start of the
     * previous day in the default time zone; Calendar.add handles month and year rollover.
     */
    public long getStartOfYesterdayMillis()
    {
        Calendar current = Calendar.getInstance();
        current.add(Calendar.DAY_OF_MONTH,-1);
        current.set(Calendar.HOUR_OF_DAY, 0);
        current.set(Calendar.MINUTE, 0);
        current.set(Calendar.SECOND, 0);
        current.set(Calendar.MILLISECOND, 0);
        Date d = current.getTime();
        return d.getTime();
    }
}
