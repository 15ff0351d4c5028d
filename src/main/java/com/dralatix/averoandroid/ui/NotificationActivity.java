/*
 * Shows the signed-in user's notifications in a list, with a spinner that narrows them to one
 * business, and opens a matching detail screen when one is tapped. onCreate wires the views, reads
 * the user id, fills the spinner and asks NotificationClient for a fresh list while showing any
 * list already held in AveroApplication. The client reports back through operationCompleted, which
 * reloads that shared list and rebuilds the adapter. The adapter reports taps through onItemClick,
 * which marks the item read, lowers the stored unread count and picks a screen by the item's view
 * number. Back and home return to a screen chosen by a code kept in PreferenceHelper. The mute
 * menu item flips a stored flag and, in one direction, opens a popup whose time buttons are static
 * fields that the two picker fragments write into.
 */
package com.dralatix.averoandroid.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.adapter.NotificationAdapter;
import com.dralatix.averoandroid.constants.Misc;
import com.dralatix.averoandroid.models.Business;
import com.dralatix.averoandroid.models.NotificationData;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.NotificationClient;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.tools.SimpleDividerItemDecoration;
import com.dralatix.averoandroid.ui.checksearch.CheckSearchActivity;
import com.dralatix.averoandroid.ui.groups.GroupsActivity;
import com.dralatix.averoandroid.ui.items.ItemsActivity;
import com.dralatix.averoandroid.ui.labor.LaborActivity;
import com.dralatix.averoandroid.ui.logbook.LogbookActivity;
import com.dralatix.averoandroid.ui.overtime.OvertimeActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowEmployeeFragment;
import com.dralatix.averoandroid.ui.rightNow.RightNowHourlyFragment;
import com.dralatix.averoandroid.ui.rightNow.RightNowLaborOvertimePopupActivity;
import com.dralatix.averoandroid.ui.sales.SalesActivity;
import com.dralatix.averoandroid.ui.service.ServiceActivity;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckDetailActivity;
import com.dralatix.averoandroid.ui.todayscheck.TodaysCheckResultActivity;
import com.dralatix.averoandroid.ui.voidsandpromos.VoidsAndPromosActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements NetworkCallback so NotificationClient can hand results back, and
 * NotificationAdapter.NotificationListener so the adapter can forward item taps by position.
 */
public class NotificationActivity extends Activity implements NetworkCallback, NotificationAdapter.NotificationListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mManager;
    private NotificationAdapter notificationAdapter;
    private ProgressBar progressBar;
    private Spinner spinner;
    private TextView counter;
    /**
     * Parallel to businessEntryValues: index i holds a display name here and the matching business
     * id there, with index 0 reserved for "All Businesses".
     */
    private ArrayList<String> businessEntries = new ArrayList<>();
    private ArrayList<String> businessEntryValues = new ArrayList<>();
    private LinearLayout error_container;
    private LinearLayout main_container;
    private RelativeLayout no_data_container;
    private ImageView drop_down;
    private View view;
    /**
     * An empty string means all businesses; it is sent as the businessId request parameter and
     * handed to each new adapter.
     */
    private String businessId = "";
    /**
     * Replaced by the list held in AveroApplication after each fetch; onItemClick indexes it with
     * adapter positions, so setAdapter must pass this same list to the adapter.
     */
    private List<NotificationData> notificationDataList = new ArrayList<>();
    private PopupWindow pwindo;
    /**
     * Static so the static picker fragments can reach the popup's buttons; onDestroy sets all
     * three back to null.
     */
    public static Button startdateBtn;
    public static Button enddateBtn;
    public static Button saveButton;
    /**
     * Filled from the popup button texts when Save is pressed.
     */
    public String starttime;
    public String endtime;
    private RelativeLayout badgeLayout;
    /**
     * Set when a specific business is picked, so that the next pick of "All Businesses" always
     * refetches instead of waiting out the five-minute window; a tap on an item clears it.
     */
    private boolean newBusinessSelected = false;

    /**
     * Read once when the activity object is built and read again before each use in the menu
     * methods, so a change made elsewhere is picked up.
     */
    private boolean isMuted = PreferenceHelper.getInstance().getMuteFlag();

    private String userId;
    private Integer selectedPosition;

    /**
     * Saved in onPause and used to scroll back after the layout manager is replaced in onResume or
     * after a spinner pick.
     */
    private Integer lastFirstVisiblePosition = 0;

    /**
     * Spinner position captured in onPause.
     */
    private Integer retainBusiness = 0;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_list);
        PreferenceHelper.getInstance().setBaseActivity("12");

        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        if (badgeLayout == null) {
            badgeLayout = (RelativeLayout) findViewById(R.id.notification_layout);
        }

        initViews();
        initFilters();
        setSpinner();

        // The request runs in the background; meanwhile any list already in AveroApplication is
        // bound under the hidden RecyclerView, which disableProgressBar later shows again.
        callNotificationClient();
        if (AveroApplication.notificationDataList.getNotificationDataList().size() <= 0) {
            no_data_container.setVisibility(View.VISIBLE);
        } else {
            notificationDataList = AveroApplication.notificationDataList.getNotificationDataList();
            Log.e("KYS", "notificationDataList: " + notificationDataList.size());
            setAdapter();
        }
        // Two entries means "All Businesses" plus at most one business, so there is nothing to
        // choose between and the picker row is hidden.
        if (businessEntries.size() <= 2) {
            view.setVisibility(View.INVISIBLE);
            spinner.setVisibility(View.INVISIBLE);
            drop_down.setVisibility(View.INVISIBLE);
            // INVISIBLE alone keeps the space; setting each height to 0 collapses the row as well.
            view.getLayoutParams().height = 0;
            spinner.getLayoutParams().height = 0;
            drop_down.getLayoutParams().height = 0;
        }


        drop_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinner.performClick();
            }
        });

        // Spinner fires onItemSelected for the first layout and for programmatic setSelection
        // calls as well as for user picks, so this also runs after onResume restores the stored
        // position.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Matched by display text, which setSpinner always puts at position 0.
                if (businessEntries.get(position).equals("All Businesses")) {
                    businessId = "";
                    if (newBusinessSelected) {
                        newBusinessSelected = false;
                        Log.e("KYS", "callNotificationClient 3");

                        callNotificationClient();
                    } else {
                        //if same business selected again and 5min not passed already then don't call service
                        if (AveroApplication.user.getNotifTime() != null &&
                                System.currentTimeMillis() > Long.parseLong(AveroApplication.user.getNotifTime()) + 300000) {
                            Log.e("KYS", "callNotificationClient 4");
                            callNotificationClient();
                        }
                    }
                } else {
                    newBusinessSelected = true;
                    businessId = businessEntryValues.get(position);

                    // A business other than the one stored last time refetches at once; picking
                    // the stored one again falls back to the five-minute check.
                    if (PreferenceHelper.getInstance().getSpinnerSlection() != position) {
                        Log.e("KYS", "callNotificationClient 2");
                        callNotificationClient();
                    } else {
                        //if same business selected again and 5min not passed already then don't call service
                        if (AveroApplication.user.getNotifTime() != null &&
                                System.currentTimeMillis() > Long.parseLong(AveroApplication.user.getNotifTime()) + 300000) {
                            Log.e("KYS", "callNotificationClient 1");
                            callNotificationClient();
                        }
                    }
                }
                // Stored before the adapter is rebuilt so that onResume can put the spinner back
                // on this entry.
                PreferenceHelper.getInstance().setSpinnerSelection(spinner.getSelectedItemPosition());
                // The adapter is rebuilt with the new businessId but still the current list; fresh
                // data arrives only when operationCompleted runs.
                setAdapter();

                // Restore the previous scroll position
                ((LinearLayoutManager)mRecyclerView.getLayoutManager()).
                        scrollToPosition(lastFirstVisiblePosition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Uses the adapter built earlier by onCreate or onResume.
                notificationAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the statics drops references to the destroyed popup's views; the picker
        // callbacks check for null before writing.
        startdateBtn = null;
        enddateBtn = null;
        saveButton = null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Returns RecyclerView.NO_POSITION (-1) when no row is fully visible.
        lastFirstVisiblePosition = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

        if (badgeLayout == null) {
            badgeLayout = (RelativeLayout) findViewById(R.id.notification_layout);
        }

        // Integer.parseInt throws NumberFormatException if the stored count is not a decimal
        // integer.
        Integer notificationCount = Integer.parseInt(PreferenceHelper.getInstance().getNotifCount());

        retainBusiness = spinner.getSelectedItemPosition();
    }

    @Override
    protected void onResume() {
        // setAdapter installs a new layout manager, so the scroll position is restored after it;
        // setSpinner installs a new spinner adapter, so the stored position is reselected last.
        super.onResume();
        setAdapter();
        setSpinner();
        ((LinearLayoutManager)mRecyclerView.getLayoutManager()).
                scrollToPosition(lastFirstVisiblePosition);
        spinner.setSelection(PreferenceHelper.getInstance().getSpinnerSlection());
    }


    /**
     * Sends notifcation Read status to Server
     *
     * @param recyclerViewItemPosition recycler item position
     */
    private void callSendStatus(int recyclerViewItemPosition) {

        // Sent only when the notification access flag is on, the same gate callNotificationClient
        // uses.
        if (PreferenceHelper.getInstance().getNotifAccess()) {
            // The position is an adapter position, valid only while the adapter and
            // notificationDataList hold the same list.
            NotificationClient.sendReadStatus(this, notificationDataList.get(recyclerViewItemPosition).getNotification_Num(), userId);
        }
    }

    @Override
    public void onBackPressed() {
        // The stored code selects the screen to return to, "1" through "11"; any other value
        // matches no case and the back press does nothing.
        String activity_on_back_pressed = PreferenceHelper.getInstance().getOnBackPressedNotification();
        switch (activity_on_back_pressed) {
            case "1":
                start(GroupsActivity.class);
                break;

            case "2":
                start(RightNowActivity.class);
                break;

            case "3":
                start(SalesActivity.class);
                break;

            case "4":
                start(ItemsActivity.class);
                break;

            case "5":
                start(ServiceActivity.class);
                break;

            case "6":
                start(LaborActivity.class);
                break;

            case "7":
                start(OvertimeActivity.class);
                break;

            case "8":
                start(VoidsAndPromosActivity.class);
                break;

            case "9":
                // Both Right Now graph flags are reset before the check results screen opens.
                RightNowEmployeeFragment.isEmployeeGraphClicked = false;
                RightNowHourlyFragment.isHourlyGraphClicked = false;
                start(TodaysCheckResultActivity.class);
                break;

            case "10":
                start(CheckSearchActivity.class);
                break;

            case "11":
                start(LogbookActivity.class);
                break;
        }
    }

    /**
     * Starts the given activity in a new task and finishes this one
     */
    public void start(Class<?> activityClass) {
        Intent i = new Intent(this, activityClass);
        // NEW_TASK together with CLEAR_TASK wipes the existing task, so the target becomes the
        // only activity; finish() ends this one as well.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();

    }

    /**
     * Sets up the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_list, menu);
        final MenuItem item = menu.findItem(R.id.mute);

        isMuted = PreferenceHelper.getInstance().getMuteFlag();

        if (isMuted) {
            menu.findItem(R.id.mute).setTitle(getString(R.string.mute));
        } else {
            menu.findItem(R.id.mute).setTitle(getString(R.string.Unmute));
        }
        return true;
    }


    /**
     * Called whenever an option menu item is selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.mute:
                isMuted = PreferenceHelper.getInstance().getMuteFlag();
                if (isMuted) {
                    item.setTitle(getString(R.string.Unmute));
                    Log.e("test", "test1");
                    showPopup();
                    Log.e("test", "test3");
                    Toast.makeText(this, "Notifications are disabled", Toast.LENGTH_LONG).show();

                    PreferenceHelper.getInstance().setMuteFlag(false);
                } else {
                    item.setTitle(getString(R.string.mute));
                    Toast.makeText(this, "Notifications are enabled", Toast.LENGTH_LONG).show();
                    PreferenceHelper.getInstance().setMuteFlag(true);
                }
                break;

            case android.R.id.home:
                // The action-bar home arrow uses the same stored-screen navigation as the back
                // key.
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This will launch the popup for mute
     */

    private void showPopup() {
        Log.e("test", "test2");
        try {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.mute_popup_layout,
                    (ViewGroup) findViewById(R.id.popup));
            pwindo = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
            // Kept in the static fields so that mystarttimepicker and myendtimepicker can set
            // their text.
            startdateBtn = (Button) layout.findViewById(R.id.start_date);
            enddateBtn = (Button) layout.findViewById(R.id.end_date);
            saveButton = (Button) layout.findViewById(R.id.btn_save);
            startdateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("test", "start");
                    // Uses the framework fragment manager, matching android.app.DialogFragment.
                    DialogFragment starttimePicker = new mystarttimepicker();
                    starttimePicker.show(getFragmentManager(), "timePicker");

                }
            });

            enddateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("test", "end");
                    DialogFragment endpicker = new myendtimepicker();
                    endpicker.show(getFragmentManager(), "timePicker");
                }
            });
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("test", "save");
                    // Checked in this order: equal texts first, then empty. Two empty buttons are
                    // equal, so they get the "cannot be same" message rather than the "empty" one.
                    starttime = startdateBtn.getText().toString();
                    endtime = enddateBtn.getText().toString();
                    if (starttime.equals(endtime)) {
                        Toast.makeText(NotificationActivity.this, "Startdate and Enddate Cannot be Same", Toast.LENGTH_LONG).show();
                    } else {
                        if (starttime.isEmpty() || endtime.isEmpty()) {
                            Toast.makeText(NotificationActivity.this, "Startdate and Enddate Cannot be Empty", Toast.LENGTH_LONG).show();
                        } else {
                            // Any ParseException is printed and the save continues; the chosen
                            // times are kept only in starttime and endtime and written to the log.
                            SimpleDateFormat format = new SimpleDateFormat("hh:mm", Locale.US);
                            Date date1 = null;
                            Date date2 = null;
                            try {
                                date1 = format.parse(starttime);
                                date2 = format.parse(starttime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            Toast.makeText(NotificationActivity.this, "Notifications are muted", Toast.LENGTH_LONG).show();
                            // Dismissed only after both checks pass, so an invalid entry leaves
                            // the popup open for correction.
                            pwindo.dismiss();
                            Log.e("start", "start" + starttime);
                            Log.e("start", "end" + endtime);
                        }
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * A public static nested class with an implicit no-argument constructor, which the framework
     * needs to recreate the fragment after a configuration change.
     */
    public static class mystarttimepicker extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog opens at the current hour and minute and uses 24-hour display when the
            // device is set to it.
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // The buttons are cleared when the activity is destroyed; a picker restored after
            // that has no popup to write to.
            if (startdateBtn != null) {
                // Always writes a zero-padded 24-hour value whatever the dialog's display mode:
                // hour 9, minute 5 becomes "09:05", and hour 21, minute 30 becomes "21:30".
                startdateBtn.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
            }
        }
    }

    /**
     * Mirrors mystarttimepicker but writes into enddateBtn.
     */
    public static class myendtimepicker extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // The buttons are cleared when the activity is destroyed; a picker restored after
            // that has no popup to write to.
            if (enddateBtn != null) {
                // The same zero-padded HH:mm formatting as the start picker.
                enddateBtn.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
            }

        }
    }

    /**
     * Calls Notification Client to get Notifications from Server
     */
    private void callNotificationClient() {
        progressBar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        no_data_container.setVisibility(View.GONE);

        if (PreferenceHelper.getInstance().getNotifAccess()) {
            NotificationClient.getNotificationList(this, error_container, main_container, progressBar, prepareGetNotificationParams(), this);
        } else {
            disableProgressBar();
        }

    }


    /**
     * Setup spinner to select Business
     */
    private void setSpinner() {
        businessEntries.clear();
        businessEntryValues.clear();
        for (Business business : AveroApplication.user.getBusinesses()) {
            businessEntries.add(business.getName());
            businessEntryValues.add(business.getId());
        }

        businessEntries.add(0, "All Businesses");
        businessEntryValues.add(0, "");

        // A fresh adapter resets the spinner's selection, which is why onResume reselects the
        // stored position afterwards.
        ArrayAdapter userAdapter = new ArrayAdapter(this, R.layout.spinner_notification, businessEntries);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userAdapter.notifyDataSetChanged();
        spinner.setAdapter(userAdapter);
    }

    /**
     * Initialize view
     */
    private void initViews() {
        Log.e("KYS", "NotificationActivity initViews");
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        spinner = (Spinner) findViewById(R.id.business_spinner);
        progressBar = (ProgressBar) findViewById(R.id.notif_progress);
        main_container = (LinearLayout) findViewById(R.id.main_container);
        error_container = (LinearLayout) findViewById(R.id.error_container);
        drop_down = (ImageView) findViewById(R.id.down_arrow);
        no_data_container = (RelativeLayout) findViewById(R.id.message_container);
        view = findViewById(R.id.view);
    }


    /**
     * Sets adapter to recyclerview to display notification list
     */
    private void setAdapter() {
        // setAdapter runs many times, so the divider is added only while there is none; otherwise
        // the dividers would stack up.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        }
        mRecyclerView.setHasFixedSize(true);
        // A new LinearLayoutManager starts at the top, so callers restore lastFirstVisiblePosition
        // after this returns.
        mManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mManager);
        // The adapter gets this activity as its tap listener and the current businessId.
        notificationAdapter = new NotificationAdapter(this, notificationDataList, this,this.businessId);
        notificationAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(notificationAdapter);
        notificationAdapter.notifyDataSetChanged();
    }


    /**
     * Prepare Get Notification Params
     *
     * @return map containing Notification params of user
     */
    private Map<String, String> prepareGetNotificationParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uId", userId);
        params.put("businessId", businessId);


        return params;
    }


    /**
     * initialize filters
     */
    private void initFilters() {
        Log.e("KYS", "NotificationActivity initFilters");
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        userId = mSharedPreferences.getString("login_UserName", null);
    }


    /**
     * Retry to get notifications
     *
     * @param view view
     */
    public void checkSearchResultRetryListener(View view) {
        error_container.setVisibility(View.GONE);
        Log.e("KYS", "callNotificationClient 5");
        callNotificationClient();
    }

    /**
     * This will be called when the Server response is returned.
     *
     * @param task name of the finished client
     */
    @Override
    public void operationCompleted(String task, boolean isSuccessful) {

        if (task.equals(NotificationClient.class.getName()) && isSuccessful) {

            disableProgressBar();
            notificationDataList = AveroApplication.notificationDataList.getNotificationDataList();
            setAdapter();

            if (badgeLayout == null) {
                badgeLayout = (RelativeLayout) findViewById(R.id.notification_layout);
            }
            // The unread count is read back from preferences and written to the debug log.
            Integer notificationCount = Integer.parseInt(PreferenceHelper.getInstance().getNotifCount());

            Log.d("NotificationActivity", "Notif Counter-> " + PreferenceHelper.getInstance().getNotifCount());

        } else if (task.equals(NotificationClient.class.getName()) && !isSuccessful) {
            no_data_container.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Disable progressbar
     */
    private void disableProgressBar() {
        Log.e("KYS", "NotificationActivity disableProgressBar");
        progressBar.setVisibility(View.GONE);
        error_container.setVisibility(View.GONE);
        main_container.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        no_data_container.setVisibility(View.GONE);
    }


    @Override
    public void onItemClick(int recyclerViewItemPosition) {
        Log.e("KYS", "NotificationActivity onItemClick --> " + notificationDataList.get(recyclerViewItemPosition).getis_historical() + " ->" + notificationDataList.get(recyclerViewItemPosition).getBusiness_Num());
        // Historical notifications have no drill down
        if (notificationDataList.get(recyclerViewItemPosition).getis_historical().equals("1")) {
            return;
        }
        newBusinessSelected = false;
        // Send "mark as read" to the server
        callSendStatus(recyclerViewItemPosition);

        // The count drops only when the server shows no reader and the item is not already read
        // locally; setIsRead(true) below makes a second tap skip this step. A stored count of "5"
        // becomes "4".
        if (notificationDataList.get(recyclerViewItemPosition).getRead_By() == null && !notificationDataList.get(recyclerViewItemPosition).isRead()) {
            Log.e("KYS" ,"NotificationActivity onItemClick if 1");
            Integer notificationCount = Integer.parseInt(PreferenceHelper.getInstance().getNotifCount());
            notificationCount--;
            PreferenceHelper.getInstance().setNotifCount(String.valueOf(notificationCount));

        } else {
            Log.e("KYS", "NotificationActivity onItemClick else 1");
        }



        AveroApplication.user.setNotification(true);

        notificationDataList.get(recyclerViewItemPosition).setIsRead(true);

        // fetch time
        String time = notificationDataList.get(recyclerViewItemPosition).getTime();
        // fetch date
        String date = notificationDataList.get(recyclerViewItemPosition).getSentDate();

        // When there is no sent date, the business day is used in its place.
        if (date == null) {
            date = notificationDataList.get(recyclerViewItemPosition).getBusiness_Day();
        }

        if (date != null) {
            Log.e("NA", "KYS date: " + date + "time: " + time);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
            String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
            // The date is taken as yyyyMMdd, with characters 0–4 the year, 4–6 the month and 6–8
            // the day, and rebuilt as dd/MM/yyyy plus the time to fit the "dd/MM/yyyy hh:mm a"
            // pattern. A date shorter than 8 characters throws StringIndexOutOfBoundsException.
            String notificationDate = date.substring(6, 8) + "/" + date.substring(4, 6) + "/" + date.substring(0, 4) + " " + time;
            Date date1 = null;
            Date date2 = null;
            try {
                date1 = sdf.parse(currentDateandTime);
                date2 = sdf.parse(notificationDate);


                Log.e("NA", "KYS date1: " + date1 + "date2: " + date2);

            } catch (ParseException e) {
                e.printStackTrace();
            }


            if (date1 != null && date2 != null) {
                // The millisecond gap divided by 86,400,000 gives whole days, rounded toward zero;
                // a gap of 36 hours gives 1.
                long difference = date1.getTime() - date2.getTime();
                long days = difference / (1000 * 60 * 60 * 24);
            }
        }

        Log.e("KYS" ,"NotificationActivity onItemClick No drill down since Today's Notification");
        Log.e("KYS" , "NotificationActivity onItemClick not today's notification");

        // The drill-down target follows the view number. Today's-check items need a check number
        // and open the check detail. Right-now items need a job description and open the labor
        // overtime popup. Employee-sales items open RightNowActivity, possibly with a null
        // jobclass. Any other view number, or a null one, opens nothing.
        if (notificationDataList.get(recyclerViewItemPosition).getView_Num() != null) {
            Log.e("KYS" ,"NotificationActivity onItemClick not today's notification if 2");
            String viewNum = notificationDataList.get(recyclerViewItemPosition).getView_Num();
            if (viewNum.equals(Misc.VIEW_NUM_TODAYSCHECK)) {
                Log.e("KYS" ,"NotificationActivity onItemClick not today's notification if 3");
                if (notificationDataList.get(recyclerViewItemPosition).getCheck_num() != null) {
                    Log.e("KYS" ,"NotificationActivity onItemClick not today's notification if 4");
                    // The check number travels through PreferenceHelper rather than as an intent
                    // extra.
                    PreferenceHelper.getInstance().setCheckNum(notificationDataList.get(recyclerViewItemPosition).getCheck_num());
                    Intent i = new Intent(this, TodaysCheckDetailActivity.class);
                    if (notificationDataList.get(recyclerViewItemPosition).getBusiness_Num() != null) {
                        Log.e("KYS" ,"NotificationActivity onItemClick not today's notification if 5");
                        // The business number is added as the "Business" extra only when present,
                        // in this branch and the two below.
                        i.putExtra("Business", notificationDataList.get(recyclerViewItemPosition).getBusiness_Num());}
                    else {
                        Log.e("KYS" ,"NotificationActivity onItemClick not today's notification else 5");
                    }
                    startActivity(i);
                } else {
                    Log.e("KYS" ,"NotificationActivity onItemClick not today's notification else 4");
                }
            } else if (viewNum.equals(Misc.VIEW_NUM_RIGHTNOW)) {
                Log.e("KYS" ,"NotificationActivity onItemClick not today's notification else 3");
                if (notificationDataList.get(recyclerViewItemPosition).getJob_description() != null) {
                    Log.e("KYS" ,"NotificationActivity onItemClick not today's notification if 6");
                    Intent i = new Intent(this, RightNowLaborOvertimePopupActivity.class);
                    i.putExtra("jobclass", notificationDataList.get(recyclerViewItemPosition).getJob_description());
                    if (notificationDataList.get(recyclerViewItemPosition).getBusiness_Num() != null) {
                        Log.e("KYS" ,"NotificationActivity onItemClick not today's notification if 7 viewNum : "+viewNum);
                        i.putExtra("Business", notificationDataList.get(recyclerViewItemPosition).getBusiness_Num());
                    }
                    else {
                        Log.e("KYS" ,"NotificationActivity onItemClick not today's notification else 7");
                    }
                    startActivity(i);
                }
                else {
                    Log.e("KYS" ,"NotificationActivity onItemClick not today's notification else 6");
                }

            } else if (viewNum.equals(Misc.VIEW_NUM_EMPLOYEE_SALES)) {
                Log.e("KYS" ,"NotificationActivity onItemClick not today's notification else 3");
                Intent i = new Intent(this, RightNowActivity.class);
                i.putExtra("jobclass", notificationDataList.get(recyclerViewItemPosition).getJob_description());
                if (notificationDataList.get(recyclerViewItemPosition).getBusiness_Num() != null){
                    Log.e("KYS" ,"NotificationActivity onItemClick not today's notification if 7");
                    i.putExtra("Business", notificationDataList.get(recyclerViewItemPosition).getBusiness_Num());
                }
                else {
                    Log.e("KYS" ,"NotificationActivity onItemClick not today's notification else 7");
                }
                startActivity(i);

            }

        }
    }


}
