package com.dralatix.averoandroid.ui.todayscheck;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.format.Time;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.adapter.TodaysCheckSearchFixedAdapter;
import com.dralatix.averoandroid.adapter.TodaysCheckSearchScrollableAdapter;
import com.dralatix.averoandroid.constants.Misc;
import com.dralatix.averoandroid.models.RTCategoryData;
import com.dralatix.averoandroid.models.RTCheckData;
import com.dralatix.averoandroid.network.NetworkCallBackForRefresh;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.NotificationClient;
import com.dralatix.averoandroid.network.TodayCheckClient;
import com.dralatix.averoandroid.network.TodaysCheckPopupClient;
import com.dralatix.averoandroid.tools.AnchorDateHelper;
import com.dralatix.averoandroid.tools.AppQuitHelper;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.EmailSender;
import com.dralatix.averoandroid.tools.NavigationDrawerHelper;
import com.dralatix.averoandroid.tools.PDFHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.NotificationActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowEmployeeFragment;
import com.dralatix.averoandroid.ui.rightNow.RightNowHourlyFragment;
import com.dralatix.averoandroid.ui.service.ServiceObservableScrollView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

/**
 * @ Usage: This is the view representation of the Todays Check result Activity
 */

public class TodaysCheckResultActivity extends Activity implements View.OnClickListener,
        NetworkCallback, Observer<File>,NetworkCallBackForRefresh {


    //UI Elements
    private LinearLayout errorContainer;
    /**
     * Holds the result lists. hideProgress and the data paths show it; the empty and failure paths
     * hide it in favour of errorContainer; the first-load branch of showProgress hides both while
     * the spinner runs.
     */
    private LinearLayout mainContainer;
    private ProgressBar progressBar;
    private TextView tvRVC;
    private TextView tvPromo;
    private TextView tvOpen;
    private TextView tvVoid;
    private TextView tvTurn;
    private TextView tvSales;
    private TextView tvCovers;
    private TextView tvEmployeeName;
    private TextView tvCheckNo;
    private TextView tvStatus;
    private LinearLayout fixedListView;
    private LinearLayout scrollableListView;
    private LinearLayout fixedListViewTop;
    private LinearLayout scrollableListViewTop;
    private TextView tvNoDataMessage;

    private TextView last_trans_time;
    private TextView countdowntimer;
    /**
     * The countdown to the next automatic refresh. setCountDownTimer cancels any earlier one
     * before replacing it, onPause cancels it, and the swipe handler cancels it before fetching.
     */
    private CountDownTimer timer;
    private ProgressDialog progressDialog;
    /**
     * Subscription to the PDF export stream, kept so that onCompleted can unsubscribe from it.
     */
    private Subscription subscription;
    private String userId;
    private String businessId;
    public static List<RTCheckData> rtCheckDatas = new ArrayList<RTCheckData>();
    public static List<RTCategoryData> rtCategoryDatas = new ArrayList<RTCategoryData>();
    private String anchorDate;

    private List<String> selectedEmployeeNameList = new ArrayList<>();
    private List<String> selectedRvcList = new ArrayList<>();
    private String openStatus;
    private String notSellingStatus;
    /**
     * Filter values copied from the shared todaysCheckNotSellingItem by filterList. They stay null
     * until filterList first runs, which matters because launchTodaysCheckSearchActivity passes
     * them on as extras.
     */
    private String promoStatus;
    private String voidStatus;
    private List<String> notSellingaList;
    private String sellingStatus;
    /**
     * Static flag set outside this class. onResume consumes it, resetting it to false after a
     * return from the search screen, and only then applies the filters.
     */
    public static boolean isSearchButtonClicked = false;
    /**
     * The list behind the adapters and the one that header sorts reorder in place. clickedPos
     * indexes into it when the popup request is built, so this list must stay in the same order as
     * the rows shown.
     */
    private List<RTCheckData> rtCheckDataList;
    private List<RTCategoryData> rt_category_data;
    private List<String> selectedOpenTimeList = new ArrayList<>();
    private String businessIdLogin;

    private Button btnReTry;
    /**
     * The 24-hour form of the open-time window being matched in getCheckDataList, for example
     * '13:00 - 14:00'.
     */
    private String newTime;
    /**
     * The 12-hour one-hour window built from the hourly graph's selected time, for example '01:00
     * PM - 02:00 PM'. setIniValue stores it as the only open-time filter entry.
     */
    private String newSelecteTime;
    List<RTCheckData> todaysCheckResultItemList;
    private String rvcName;

    private DrawerLayout drawerLayout;
    private ListView leftDrawer;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Chosen in the drawer's item click and started only after the drawer has closed. Null means
     * the drawer closes without navigating.
     */
    private Class<?> drawerDestinationActivity;
    private String checksOrCovers;
    /**
     * Read from preferences by initFilters. salesComparator and setListView use it to choose
     * between net and gross amounts.
     */
    private String netOrGross;
    private String employeeName;

    private String empName;
    private String selectedTime;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Null until a refresh callback or a header click sets it. When it is non-null, showProgress
     * sorts by the selected header; when it is null, showProgress does a first-load open-time sort
     * and shows the spinner.
     */
    public String refresh1;

    private TextView counter;
    private RelativeLayout badgeLayout;

    public String selectedCurrency;
    public String currencyCode;
    private ServiceObservableScrollView verticalScrollView1;
    private ServiceObservableScrollView verticalScrollView2;
    /**
     * Label of the sorted column, passed to the adapters and matched against header strings when
     * cells are styled. It starts as a single space in initUI, so no column matches at first.
     */
    public String sortColumnName;
    /**
     * Holds SORT_ASC or SORT_DESC. Every comparator reads it on each compare, so it must be set
     * before Collections.sort runs and must not change during a sort.
     */
    public String sortingType;
    private static final String SORT_ASC = "sort_asc";
    private static final String SORT_DESC = "sort_desc";

    private List<RTCheckData> notSellingDataList = new ArrayList<>();
    /**
     * Row position of the last clicked check, set from adapter callbacks or view tags. It picks
     * the check id for the popup request and is passed on to the detail screen.
     */
    private int clickedPos = 0;
    /**
     * Set when the search screen is launched, so that the next onResume applies any pending search
     * filters once.
     */
    private boolean isSearchActivityCalled = false;

    /**
     * Static switch read by filterList. When it is true, the filters run over the shared
     * not-selling list instead of the fetched check data.
     */
    public static boolean isNotSellingSelected = false;
    private boolean isEmployeeGraphClicked = false;

    /**
     * Resource id of the header whose comparator is in effect. onCreate defaults it to tv_open;
     * header clicks and graph entry update it.
     */
    int selectedButton;
    /**
     * Assigned the same list object as rtCheckDataList in onClick, so sorting this list reorders
     * rtCheckDataList as well.
     */
    List<RTCheckData> todaysCheckSortingList;

    private RecyclerView mFixedRecyclerView;
    private RecyclerView mScrollableRecyclerView;
    private TodaysCheckSearchFixedAdapter mFixedAdapter;
    private TodaysCheckSearchScrollableAdapter mScrollableAdapter;
    /**
     * Re-entrancy guards for the paired scroll listeners. While one list forwards its scroll to
     * the other, the other's listener sees the flag and does not forward it back, which would
     * otherwise bounce the scroll between the two lists.
     */
    private boolean isScrollingRec1 = false;
    private boolean isScrollingRec2 = false;
    int scrollY;


    /**
     * Orders checks by employee name in String order, reversed for SORT_DESC. A null name sorts
     * before any non-null name in both directions, and two nulls compare equal.
     */
    public final Comparator<RTCheckData> employeeNameComparator = new Comparator<RTCheckData>() {
        @Override
        public int compare(RTCheckData leftItem, RTCheckData rightItem) {
            if (leftItem.getEmp_name() != null && rightItem.getEmp_name() != null) {
                if (sortingType.equals(SORT_DESC)) {
                    return -leftItem.getEmp_name().compareTo(rightItem.getEmp_name());
                } else {
                    return leftItem.getEmp_name().compareTo(rightItem.getEmp_name());
                }
            } else if (leftItem.getEmp_name() == null && rightItem.getEmp_name() != null) {
                return -1;
            } else if (leftItem.getEmp_name() != null && rightItem.getEmp_name() == null) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Compares check descriptions as strings, so numbers sort by character: in ascending order
     * '105' comes before '23'. Nulls go first in either direction.
     */
    public final Comparator<RTCheckData> checkNumberComparator = new Comparator<RTCheckData>() {
        @Override
        public int compare(RTCheckData leftItem, RTCheckData rightItem) {
            if (leftItem.getCheck_desc() != null && rightItem.getCheck_desc() != null) {
                if (sortingType.equals(SORT_DESC)) {
                    return -leftItem.getCheck_desc().compareTo(rightItem.getCheck_desc());
                } else {
                    return leftItem.getCheck_desc().compareTo(rightItem.getCheck_desc());
                }
            } else if (leftItem.getCheck_desc() == null && rightItem.getCheck_desc() != null) {
                return -1;
            } else if (leftItem.getCheck_desc() != null && rightItem.getCheck_desc() == null) {
                return 1;
            } else {
                return 0;
            }
        }
    };


    /**
     * Chooses the amount by netOrGross: 'Gross' parses the gross amount string, 'Net' reads the
     * net amount, and the NA resource text counts as 0. For any other netOrGross value every pair
     * compares equal, so the stable sort keeps the order unchanged. Ascending example: 12.5, NA, 3
     * sorts to NA (0), 3, 12.5.
     */
    public final Comparator<RTCheckData> salesComparator = new Comparator<RTCheckData>() {
        @Override
        public int compare(RTCheckData leftItem, RTCheckData rightItem) {
            float left = 0;
            float right = 0;
            if (netOrGross.equals("Gross")) {
                // If either gross amount is null, the pair compares equal instead of putting nulls
                // first as the string comparators do.
                if (leftItem.getGrossAmount() != null && rightItem.getGrossAmount() != null) {
                    // A gross string that is neither the NA text nor a number makes
                    // Float.parseFloat throw NumberFormatException out of the sort.
                    left = leftItem.getGrossAmount().equals(getResources().getString(R.string.NA)) ? 0
                            : Float.parseFloat(leftItem.getGrossAmount());
                    right = rightItem.getGrossAmount().equals(getResources().getString(R.string.NA)) ? 0
                            : Float.parseFloat(rightItem.getGrossAmount());
                    if (sortingType.equals(SORT_DESC)) {
                        if (left < right) {
                            return 1;
                        } else if (left > right) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } else {
                        if (left > right) {
                            return 1;
                        } else if (left < right) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                } else {
                    return 0;
                }
            }else if (netOrGross.equals("Net")){
                // The net amount is numeric. String.valueOf is used only to compare it with the NA
                // text, and the value itself is compared as a float.
                if (String.valueOf(leftItem.getNetAmount()) != null && String.valueOf(rightItem.getNetAmount()) != null) {
                    left = String.valueOf(leftItem.getNetAmount()).equals(getResources().getString(R.string.NA)) ? 0
                            : leftItem.getNetAmount();
                    right = String.valueOf(rightItem.getNetAmount()).equals(getResources().getString(R.string.NA)) ? 0
                            : rightItem.getNetAmount();
                    if (sortingType.equals(SORT_DESC)) {
                        if (left < right) {
                            return 1;
                        } else if (left > right) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } else {
                        if (left > right) {
                            return 1;
                        } else if (left < right) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                } else {
                    return 0;
                }
            }


            return 0;
        }
    };


    /**
     * Compares cover counts as strings, so '10' sorts before '9' in ascending order. Nulls go
     * first.
     */
    public final Comparator<RTCheckData> coversCountComparator = new Comparator<RTCheckData>() {
        @Override
        public int compare(RTCheckData leftItem, RTCheckData rightItem) {
            if (leftItem.getCvrs() != null && rightItem.getCvrs() != null) {
                if (sortingType.equals(SORT_DESC)) {
                    return -leftItem.getCvrs().compareTo(rightItem.getCvrs());
                } else {
                    return leftItem.getCvrs().compareTo(rightItem.getCvrs());
                }
            } else if (leftItem.getCvrs() == null && rightItem.getCvrs() != null) {
                return -1;
            } else if (leftItem.getCvrs() != null && rightItem.getCvrs() == null) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * The sort key is the RVC name followed by the table description, so checks group by RVC and
     * then by table. String order applies: 'Bar' plus '12' gives 'Bar12', which sorts before
     * 'Bar3'. Only a null RVC is placed first; a null table description is appended as the text
     * 'null'.
     */
    public final Comparator<RTCheckData> rvcComparator = new Comparator<RTCheckData>() {
        @Override
        public int compare(RTCheckData leftItem, RTCheckData rightItem) {
            if (leftItem.getRvc() != null && rightItem.getRvc() != null) {
                String left = leftItem.getRvc() + leftItem.getTable_desc();
                String right = rightItem.getRvc() + rightItem.getTable_desc();
                if (sortingType.equals(SORT_DESC)) {
                    return -left.compareTo(right);
                } else {
                    return left.compareTo(right);
                }
            } else if (leftItem.getRvc() == null && rightItem.getRvc() != null) {
                return -1;
            } else if (leftItem.getRvc() != null && rightItem.getRvc() == null) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Compares discount strings numerically, counting the NA text as 0; if either discount is null
     * the pair compares equal. In SORT_DESC order, 5.0, NA, 12 becomes 12, 5.0, NA.
     */
    public final Comparator<RTCheckData> promoComparator = new Comparator<RTCheckData>() {
        @Override
        public int compare(RTCheckData leftItem, RTCheckData rightItem) {
            float left = 0;
            float right = 0;
            if (leftItem.getDiscount() != null && rightItem.getDiscount() != null) {
                left = leftItem.getDiscount().equals(getResources().getString(R.string.NA))
                        ? 0 : Float.parseFloat(leftItem.getDiscount());
                right = rightItem.getDiscount().equals(getResources().getString(R.string.NA))
                        ? 0 : Float.parseFloat(rightItem.getDiscount());
                if (sortingType.equals(SORT_DESC)) {
                    if (left < right) {
                        return 1;
                    } else if (left > right) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    if (left > right) {
                        return 1;
                    } else if (left < right) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            } else {
                return 0;
            }
        }
    };

    /**
     * Uses the same numeric scheme as promoComparator, applied to void amounts: the NA text counts
     * as 0 and a null on either side makes the pair equal.
     */
    public final Comparator<RTCheckData> voidComparator = new Comparator<RTCheckData>() {
        @Override
        public int compare(RTCheckData leftItem, RTCheckData rightItem) {
            float left = 0;
            float right = 0;
            if (leftItem.getVoids() != null && rightItem.getVoids() != null) {
                left = leftItem.getVoids().equals(getResources().getString(R.string.NA)) ? 0 : Float
                        .parseFloat(leftItem.getVoids());
                right = rightItem.getVoids().equals(getResources().getString(R.string.NA))
                        ? 0 : Float.parseFloat(rightItem.getVoids());
                if (sortingType.equals(SORT_DESC)) {
                    if (left < right) {
                        return 1;
                    } else if (left > right) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    if (left > right) {
                        return 1;
                    } else if (left < right) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            } else {
                return 0;
            }
        }
    };

    /**
     * Compares open times as strings. For zero-padded 24-hour 'HH:mm:ss' values, which is the form
     * setListView parses, string order matches time order: '09:15:00' sorts before '13:02:00'. Any
     * exception is printed and the pair is treated as equal.
     */
    public final Comparator<RTCheckData> openComparator = new Comparator<RTCheckData>() {
        @Override
        public int compare(RTCheckData leftItem, RTCheckData rightItem) {
            try{
                if (leftItem.getChk_open() != null && rightItem.getChk_open() != null) {
                    if (sortingType.equals(SORT_DESC)) {
                        return -leftItem.getChk_open().compareTo(rightItem.getChk_open());
                    } else {
                        return leftItem.getChk_open().compareTo(rightItem.getChk_open());
                    }
                } else if (leftItem.getChk_open() == null && rightItem.getChk_open() != null) {
                    return -1;
                } else if (leftItem.getChk_open() != null && rightItem.getChk_open() == null) {
                    return 1;
                } else {
                    return 0;
                }
            }catch (Exception e){e.printStackTrace();}
            return 0;
        }
    };

    /**
     * Parses both turn times as integers on every compare, so '9' sorts before '12' in ascending
     * order. There is no null or NA handling here: a null or non-numeric value throws
     * NumberFormatException out of Collections.sort.
     */
    public final Comparator<RTCheckData> turnComparator = new Comparator<RTCheckData>() {
        @Override
        public int compare(RTCheckData leftItem, RTCheckData rightItem) {
            if (sortingType.equals(SORT_DESC)) {
                if ((Integer.parseInt(leftItem.getTurn_time())) <
                        (Integer.parseInt(rightItem.getTurn_time()))) {
                    return 1;
                } else if ((Integer.parseInt(leftItem.getTurn_time())) > (Integer.parseInt(rightItem.getTurn_time()))) {
                    return -1;
                } else {
                    return 0;
                }
            } else {
                if ((Integer.parseInt(leftItem.getTurn_time())) > (Integer.parseInt(rightItem.getTurn_time()))) {
                    return 1;
                } else if ((Integer.parseInt(leftItem.getTurn_time())) < (Integer.parseInt(rightItem.getTurn_time()))) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }

    };

    /**
     * Order matters here. initUI must run first because filterList and the callbacks use the views
     * and swipe layout it looks up. initDrawer must run before onPostCreate, which calls
     * drawerToggle.syncState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todays_check_result);
        PreferenceHelper.getInstance().setBaseActivity("9");
        initUI();
        initDrawer();
        // Reads the business, user, currency and net/gross settings, which
        // prepareTodaysCheckClientParams needs before the fetch below.
        initFilters();
        // Open time is the default sort header, matching the open-time sort that showProgress
        // applies on a first load.
        selectedButton = R.id.tv_open;
        // isSearchActivityCalled is false on a new instance, so a fresh screen fetches the data
        // and empties the shared employee, RVC and open-time filter lists. The else branch
        // consumes a pending search instead.
        if (!isSearchActivityCalled) {
            callTodaysCheckClient();
            AveroApplication.todaysCheckNotSellingItem.getEmployeeNameList().clear();
            AveroApplication.todaysCheckNotSellingItem.getRvcList().clear();
            AveroApplication.todaysCheckNotSellingItem.getOpenTimeList().clear();
        } else {
            isSearchActivityCalled = false;
            if (isSearchButtonClicked) {
                //APPLY FILTERS
                filterList();
            }
        }
    }

    /**
     * Runs after onCreate as well, so each time the screen returns the preferences are re-read and
     * the countdown restarts, replacing the timer that onPause cancelled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initFilters();
        setCountDownTimer();
        // Notifications are fetched when the screen was opened from login, or otherwise once the
        // stored notification time is more than 300000 ms (five minutes) old. Both cases also need
        // notification access.
        if (getIntent().getBooleanExtra("isFromLogin",false)){
            if(PreferenceHelper.getInstance().getNotifAccess()) {
                businessIdLogin = "";
                NotificationClient.getNotificationList(this, "", userId, this);
            }
        }
        else if (AveroApplication.user.getNotifTime() != null && (System.currentTimeMillis() > (Long.parseLong(AveroApplication.user.getNotifTime()))+300000)){
            if(PreferenceHelper.getInstance().getNotifAccess()) {
                businessIdLogin = "";
                NotificationClient.getNotificationList(this, "", userId, this);
            }
        }
        // While the employee graph flag is set, pending search results are not applied on resume;
        // the assignment leaves the flag unchanged.
        if (RightNowEmployeeFragment.isEmployeeGraphClicked) {
            RightNowEmployeeFragment.isEmployeeGraphClicked = true;
        } else {
            // On return from the search screen both flags are reset before filterList runs, so
            // each search is applied once.
            if (isSearchActivityCalled) {
                isSearchActivityCalled = false;
                if (isSearchButtonClicked) {
                    isSearchButtonClicked = false;
                    filterList();
                }
            }
        }
    }

    /**
     * Rebuilds the shared filter for a screen opened from a Right Now graph. Every status and
     * single name becomes 'All' and the RVC list comes from the intent. Then either the open-time
     * window (hourly graph) or the employee (employee graph) narrows the result. In the employee
     * branch, sellingStatus is set to '1' after the 'All' above, so getCheckDataList drops checks
     * whose open_flag is '0'.
     */
    private void setIniValue() {
        AveroApplication.todaysCheckNotSellingItem.setNotSellingStatus("All");
        AveroApplication.todaysCheckNotSellingItem.setRvcName("All");
        AveroApplication.todaysCheckNotSellingItem.setPromoStatus("All");
        AveroApplication.todaysCheckNotSellingItem.setVoidStatus("All");
        AveroApplication.todaysCheckNotSellingItem.setOpenStatus("All");
        AveroApplication.todaysCheckNotSellingItem.setEmployeeName("All");
        AveroApplication.todaysCheckNotSellingItem.setSellingStatus("All");
        AveroApplication.todaysCheckNotSellingItem.setRvcList(selectedRvcList);
        // Hourly graph: a single window such as '01:00 PM - 02:00 PM' and an employee list of just
        // 'All'. The employee list is cleared in place, so any other reference to the same list
        // object sees the change.
        if (RightNowHourlyFragment.isHourlyGraphClicked) {
            selectedOpenTimeList = new ArrayList<>();
            selectedOpenTimeList.add(newSelecteTime);
            AveroApplication.todaysCheckNotSellingItem.setOpenTimeList(selectedOpenTimeList);
            selectedEmployeeNameList.clear();
            selectedEmployeeNameList.add("All");
            AveroApplication.todaysCheckNotSellingItem.setEmployeeNameList(selectedEmployeeNameList);
        } else {
            // Employee graph: a new list holding only the chosen name replaces the shared employee
            // filter.
            selectedEmployeeNameList = new ArrayList<>();
            selectedEmployeeNameList.add(employeeName);
            AveroApplication.todaysCheckNotSellingItem.setEmployeeNameList(selectedEmployeeNameList);
            AveroApplication.todaysCheckNotSellingItem.setSellingStatus("1");
        }
    }

    /**
     * Reads settings from the default shared preferences. chooseCurrency must be stored, because
     * equals is called on the value; a stored 'None' is treated as USD. The currency code comes
     * from the user's business record for the same business id.
     */
    private void initFilters() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(TodaysCheckResultActivity.this);
        businessId = settings.getString("chooseBusiness", null);
        userId = settings.getString("login_UserName", null);
        checksOrCovers = settings.getString("chooseChecksOrCovers", null);
        netOrGross = settings.getString("chooseGrossOrNet", null);
        currencyCode = getCurrencyCode(settings);
        selectedCurrency = settings.getString("chooseCurrency", null);
        if (selectedCurrency.equals("None"))
            selectedCurrency = "USD";
    }

    /**
     * The native currency of the selected business. setListView converts amounts from it to
     * selectedCurrency for display.
     */
    private String getCurrencyCode(SharedPreferences settings) {
        return AveroApplication.user.getBusinessById(settings.getString("chooseBusiness", null)).getCurrency();
    }

    /**
     * @Usage This method sets the values to Variable based on search filter selection & calls Adapter class
     * to display results on UI
     */
    private void filterList() {
        // Builds a fresh result list on every run. The filter state below is re-read from the
        // shared todaysCheckNotSellingItem each time, so changes made by the search screen or by
        // setIniValue take effect here.
        todaysCheckResultItemList = new ArrayList<>();
        notSellingStatus = AveroApplication.todaysCheckNotSellingItem.getNotSellingStatus();
        sellingStatus = AveroApplication.todaysCheckNotSellingItem.getSellingStatus();
        selectedEmployeeNameList = AveroApplication.todaysCheckNotSellingItem.getEmployeeNameList();
        selectedRvcList = AveroApplication.todaysCheckNotSellingItem.getRvcList();
        selectedOpenTimeList = AveroApplication.todaysCheckNotSellingItem.getOpenTimeList();
        promoStatus = AveroApplication.todaysCheckNotSellingItem.getPromoStatus();
        voidStatus = AveroApplication.todaysCheckNotSellingItem.getVoidStatus();
        notSellingDataList = AveroApplication.todaysCheckNotSellingItem.getNotSellingDataList();
        // isNotSellingSelected chooses the source, either the fetched check data or the shared
        // not-selling list; the same getCheckDataList filter runs on both.
        if (!isNotSellingSelected) {
            rtCheckDataList = AveroApplication.todaysCheckResultData.getRt_check_data();
            rtCheckDataList = getCheckDataList(rtCheckDataList, 0, 0, 0, 0);
        } else {
            rtCheckDataList = getCheckDataList(notSellingDataList, 0, 0, 0, 0);
        }
        // When no check matches, the spinner and retry button are hidden and the error container
        // shows the no-data text instead of an empty list.
        if (rtCheckDataList.size() == 0) {
            progressBar.setVisibility(View.GONE);
            mainContainer.setVisibility(View.GONE);
            btnReTry.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);
            tvNoDataMessage.setText(getString(R.string.no_data));
        } else {
            mainContainer.setVisibility(View.VISIBLE);
            errorContainer.setVisibility(View.GONE);
            if (RightNowEmployeeFragment.isEmployeeGraphClicked) {
                setAdapter(rtCheckDataList);
            } else {
                setAdapter(rtCheckDataList);
            }
        }
    }

    /**
     * Returns the checks that pass every test, in input order, without changing the input list.
     * Tests run per check in this order: selling status, RVC, employee, open-time window, promo,
     * void. The first failed test skips the check.
     */
    private List<RTCheckData> getCheckDataList(List<RTCheckData> rtCheckDataList, int year, int monthOfYear, int dayOfMonth, int secondPosition) {
        Boolean isContain = false;
        Boolean isContainRvc = false;
        List<RTCheckData> checkDataList = new ArrayList<>();
        int openHrs1 = 0;
        int closeHrs1 = 0;
        for (RTCheckData checkData : rtCheckDataList) {
            // chk_open is expected as 'HH:mm:ss', and only its hour part is compared with the
            // open-time window. A value without ':' makes arr[1] throw.
            String arr[] = checkData.getChk_open().split(":");
            int hours = Integer.parseInt(arr[0].toString());
            Integer.parseInt(arr[1].toString());
            // sellingStatus '1' drops checks with open_flag '0', '0' drops those with open_flag
            // '1', and any other value, such as 'All', keeps both.
            if ((sellingStatus.equals("1") && checkData.getOpen_flag().toString().equals("0")) ||
                    (sellingStatus.equals("0") && checkData.getOpen_flag().toString().equals("1")))
                continue;

            // A check passes when its RVC equals any selected name or the list contains 'All'.
            // isContainRvc is declared outside the check loop and set only inside this loop, so
            // with an empty RVC list it stays false and no check passes.
            for (String item : selectedRvcList) {
                if (checkData.getRvc().toString().equals(item) || item.equals("All")) {
                    isContainRvc = true;
                    break;
                } else {
                    isContainRvc = false;
                }
            }
            if (!isContainRvc)
                continue;
            // An empty employee or open time filter lets the check through
            isContain = true;
            for (String item : selectedEmployeeNameList) {
                if (checkData.getEmp_name().toString().equals(item) || item.equals("All")) {
                    isContain = true;
                    break;
                } else {
                    isContain = false;
                }
            }
            if (!isContain)
                continue;
            // Each entry is 'All' or a 12-hour window such as '01:00 PM - 02:00 PM', which
            // converts to '13:00 - 14:00' with openHrs1 13 and closeHrs1 14. A check opened at
            // '13:40:00' (hours 13) passes because 13 == 13 and 13 < 14. A window ending at
            // midnight, '11:00 PM - 12:00 AM', becomes '23:00 - 00:00', and closeHrs1 == 0 lets
            // hour 23 through.
            for (String item : selectedOpenTimeList) {
                if (!item.equals("All")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                    SimpleDateFormat sdfParser = new SimpleDateFormat("HH:mm");
                    String newString = item;
                    String test[] = newString.split(" - ");
                    Date date = null, date1 = null;
                    try {
                        date = sdf.parse(test[0].toString());
                        date1 = sdf.parse(test[1].toString());
                        String str = sdfParser.format(date) + " - " + sdfParser.format(date1);
                        newTime = str;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String newString1 = newTime;
                    String[] totalArray = newString1.split(" - ");
                    String time1[] = totalArray[0].split(":");
                    String time2[] = totalArray[1].split(":");
                    openHrs1 = Integer.parseInt(time1[0].toString());
                    // substring(0, 2) takes the two hour digits of the end time, for example '14'
                    // from '14'.
                    closeHrs1 = Integer.parseInt(time2[0].substring(0, 2).toString());

                }
                if (item.equals("All") || ((hours == openHrs1) && (hours < closeHrs1 || closeHrs1 == 0))) {
                    isContain = true;
                    break;
                } else {
                    isContain = false;
                }
            }
            if (!isContain)
                continue;
            // The discount is truncated to an int, so 0.75 counts as 0 and the check is dropped
            // when promoStatus is '1'; 3.20 counts as 3 and the check is dropped when promoStatus
            // is '0'. A discount equal to the NA text skips this test.
            if (!checkData.getDiscount().equals(getString(R.string.NA))) {
                int promoAmout = (int) Double.parseDouble(checkData.getDiscount());
                if ((promoAmout == 0 && promoStatus.equals("1")) ||
                        (promoAmout > 0 && promoStatus.equals("0")))
                    continue;
            }

            // voidStatus "1" drops checks whose truncated void total is 0. "0" drops totals
            // above 0. As with promos, an NA value skips the
            // test.
            if (!checkData.getVoids().equals(getString(R.string.NA))) {
                int voidsAmount = (int) Double.parseDouble(checkData.getVoids());
                if ((voidsAmount == 0 && voidStatus.equals("1")) ||
                        (voidsAmount > 0 && voidStatus.equals("0")))
                    continue;
            }
            checkDataList.add(checkData);
        }
        return checkDataList;
    }

    /**
     * @Usage: This method is used to make a TODAYS CHECK result API Call
     */
    public void callTodaysCheckClient() {
        // Full-screen load. The client receives the containers, progress bar and params, and this
        // activity as the NetworkCallback; operationCompleted recognises the result by this
        // activity's class name.
        TodayCheckClient.getTodaysCheckResult(this, errorContainer, mainContainer, progressBar
                , prepareTodaysCheckClientParams(), this, true);
    }

    /**
     * Request parameters are the business id and user id set by initFilters; both are null until
     * initFilters has run.
     */
    private Map<String, String> prepareTodaysCheckClientParams() {
        Map<String, String> params = new HashMap<>();
        params.put("businessId", businessId);
        params.put("uId", userId);
        return params;
    }

    /**
     * @Usage: This method is used to initialize the Navigation Drawer
     */

    void initDrawer() {
        // Drawer entries are the user's role names, and NavigationDrawerHelper maps the clicked
        // entry's text to a destination.
        leftDrawer = (ListView) findViewById(R.id.lv_left_drawer);
        ArrayAdapter drawerItemsAdapter = new ArrayAdapter(this, R.layout.drawer_item, AveroApplication.user.getRoles());
        leftDrawer.setAdapter(drawerItemsAdapter);
        leftDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both graph flags are cleared so the next screen does not start in a graph-driven
                // mode.
                RightNowHourlyFragment.isHourlyGraphClicked = false;
                RightNowEmployeeFragment.isEmployeeGraphClicked = false;
                drawerDestinationActivity = NavigationDrawerHelper.getDestination(TodaysCheckResultActivity.this,
                        ((TextView) view).getText().toString());
                drawerLayout.closeDrawer(leftDrawer);
            }
        });

        // Set the properties of the Drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.dl);
        // Navigation waits for onDrawerClosed, so the new activity starts only after the drawer
        // has closed. This screen then finishes with the transition animation turned off.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                if (drawerDestinationActivity != null) {
                    Intent intent = new Intent(TodaysCheckResultActivity.this, drawerDestinationActivity);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    finish();
                }
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // The theme must provide an action bar, or getActionBar returns null and this line throws.
        // The toggle uses the home button to open the drawer.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown while the screen is not in front, so no automatic refresh fires in
        // the background; onResume starts a new one.
        if (timer != null)
            timer.cancel();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer state after onCreate's restoration has
        // finished.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * @Usage This method is used to initialize UI resources of the Activity.
     */
    private void initUI() {
        // Looks up the views that the rest of the class uses. The scroll listeners, swipe handler
        // and sort defaults set below depend on these lookups having found their views.
        progressBar = (ProgressBar) findViewById(R.id.pb_checksearch);
        errorContainer = (LinearLayout) findViewById(R.id.ll_todayscheck_error_container);
        mainContainer = (LinearLayout) findViewById(R.id.ll_todayscheck_main_container);
        tvNoDataMessage = (TextView) findViewById(R.id.tv_error);
        btnReTry = (Button) findViewById(R.id.btn_retry);
        mFixedRecyclerView = findViewById(R.id.fixed_recycler_view);
        mScrollableRecyclerView = findViewById(R.id.scrollable_recycler_view);
        // Each list forwards its scroll delta to the other so that rows stay aligned across the
        // fixed and scrollable columns. Pull-to-refresh is enabled only while the first item is
        // fully visible, so a downward swipe mid-list scrolls instead of refreshing.
        RecyclerView.OnScrollListener mFixedScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition()==0)
                swipeLayout.setEnabled(true);
                else
                    swipeLayout.setEnabled(false);
                // isScrollingRec2 is set while the other list is forwarding its scroll to this
                // one; skipping the forward then stops the scroll bouncing back.
                if (!isScrollingRec2) {
                    isScrollingRec1 = true;
                    mScrollableRecyclerView.scrollBy(dx, dy);
                    isScrollingRec1 = false;
                }
            }
        };

        RecyclerView.OnScrollListener mScrollableScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition()==0)
                    swipeLayout.setEnabled(true);
                else
                    swipeLayout.setEnabled(false);
                // This is the mirror of the guard above: the scroll is not forwarded while the
                // fixed list is driving this one.
                if (!isScrollingRec1) {
                    isScrollingRec2 = true;
                    mFixedRecyclerView.scrollBy(dx, dy);
                    isScrollingRec2 = false;
                }
            }
        };

        mFixedRecyclerView.setOnScrollListener(mFixedScrollListener);
        mScrollableRecyclerView.setOnScrollListener(mScrollableScrollListener);
        last_trans_time = (TextView) findViewById(R.id.tv_countdown);
        countdowntimer = (TextView) findViewById(R.id.tv_time);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The countdown is cancelled before a manual refresh; operationRefreshCompleted
                // starts a new one when the callback arrives.
                timer.cancel();
                callApiForSwipeRefresh();
            }
        });

        // Defaults: no sorted column label yet, and descending order, which the first header click
        // flips to ascending.
        sortColumnName = " ";
        sortingType = SORT_DESC;

        Time now = new Time();
        now.setToNow();

        // Hour and minute are not zero-padded, so 9:05 gives '9:5'. AnchorDateHelper formats this
        // string, and the result is shown after the as-of text.
        String currentTime = now.hour + ":" + now.minute;
        String timeWithAMPMStr = AnchorDateHelper.getDateFormatInTwelveHr(currentTime);
        last_trans_time.setText(getString(R.string.as_of1) + " " + timeWithAMPMStr);
    }


    /**
     * @Usage This method populates the recycler views with the Search results of TodaysCheck Parsed Object
     */
    private void setAdapter(List<RTCheckData> items) {
        // Stops any running swipe spinner or progress bar and shows the main container before the
        // new list is bound.
        if (swipeLayout.isRefreshing() || progressBar.isShown()) {
            swipeLayout.setRefreshing(false);
            hideProgress();
        }
        // Header lookups, bold styling and click binding are redone on every bind.
        updateFixedListViewTop();
        updateScrollableListViewTop();

        // Each list needs its own layout manager. Both adapters receive the same items list, so
        // row n in the fixed column and row n in the scrollable column are the same check.
        final LinearLayoutManager mFixedLayoutManager = new LinearLayoutManager(this);
        final LinearLayoutManager mScrollableLayoutManager = new LinearLayoutManager(this);

        mFixedRecyclerView.setLayoutManager(mFixedLayoutManager);
        mScrollableRecyclerView.setLayoutManager(mScrollableLayoutManager);


        mFixedAdapter = new TodaysCheckSearchFixedAdapter(this,items);
        // The adapters receive the current sort label and currency settings; the scrollable
        // adapter also receives netOrGross.
        mFixedAdapter.setInitialField(selectedCurrency ,currencyCode ,sortColumnName);

        mScrollableAdapter = new TodaysCheckSearchScrollableAdapter(this,items);
        mScrollableAdapter.setInitialField(selectedCurrency,currencyCode,sortColumnName , netOrGross);

        mFixedRecyclerView.setAdapter(mFixedAdapter);
        mScrollableRecyclerView.setAdapter(mScrollableAdapter);

        // Row clicks in either column behave the same way: remember the position, mark the user as
        // coming from the check result, store rtCheckDataList as the popup data and request the
        // popup. When that request succeeds, operationCompleted opens the detail screen.
        mScrollableAdapter.setListener(new TodaysCheckSearchScrollableAdapter.TodaysCheckSearchListener() {
            @Override
            public void onItemClick(int pos) {
                clickedPos = pos;
                AveroApplication.user.setTodaysCheckResult(true);
                AveroApplication.todaysCheckResultData.setRt_check_popup_data(rtCheckDataList);
                callTodaysCheckPopupClient();

            }
        });

        mFixedAdapter.setListener(new TodaysCheckSearchFixedAdapter.TodaysCheckSearchListener() {
            @Override
            public void onItemClick(int pos) {
                clickedPos = pos;
                AveroApplication.user.setTodaysCheckResult(true);
                AveroApplication.todaysCheckResultData.setRt_check_popup_data(rtCheckDataList);
                callTodaysCheckPopupClient();
            }
        });
    }

    /**
     * Refresh request that takes the swipe layout instead of the containers and passes this
     * activity as the callback. It runs from the swipe gesture and from the countdown's onFinish.
     */
    private void callApiForSwipeRefresh() {
        TodayCheckClient.getTodaysCheckResult(this, prepareTodaysCheckClientParams(), swipeLayout, this);
    }

    /**
     * @param view
     * @Usage This method is used to repeat the today's check result API request by clicking the retry button.
     */
    public void todaysCheckRetryClickListener(View view) {
        // Repeats the same full-screen fetch as callTodaysCheckClient.
        String screenName = TodayCheckClient.class.getName();
        if (screenName.equals(TodayCheckClient.class.getName())) {
            TodayCheckClient.getTodaysCheckResult(this, errorContainer, mainContainer, progressBar, prepareTodaysCheckClientParams(), this, true);
        }
    }

    /**
     * Inflates the menu and sets up the notification badge on the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.todayscheck_result, menu);
        // Tapping the badge opens the notification screen, bringing an existing instance to the
        // front instead of stacking a new one.
        menu.findItem(R.id.notification).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHelper.getInstance().setOnBackPressedNotification("9");
                Intent notificationIntent = new Intent(TodaysCheckResultActivity.this, NotificationActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(notificationIntent);
            }
        });
        badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
        counter = (TextView) badgeLayout.findViewById(R.id.counter);
        // The stored count is a string parsed as an int. The badge is shown only when the count is
        // above zero, and a non-numeric value throws.
        if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The see-today's-check item appears only when the screen was opened from a Right Now
        // graph. Selecting it clears both flags and returns to RightNowActivity.
        if(RightNowHourlyFragment.isHourlyGraphClicked || RightNowEmployeeFragment.isEmployeeGraphClicked){
            menu.findItem(R.id.see_todayscheck).setVisible(true);
        }else{
            menu.findItem(R.id.see_todayscheck).setVisible(false);
        }
        if(PreferenceHelper.getInstance().getNotifAccess()){
            menu.findItem(R.id.notification).setVisible(true);
        } else{
            menu.findItem(R.id.notification).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * This method is called when an option menu item is selected.
     *
     * @param item that is selected
     * @return true if handled by the drawer toggle, otherwise the result of the super method.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the item first, so the home button opens or closes the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.filters:
                Intent checksearchFilterIntent = new Intent(this,
                        TodaysCheckSearchFilterActivity.class);
                checksearchFilterIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(checksearchFilterIntent);
                break;

            case R.id.search:
                launchTodaysCheckSearchActivity();
                break;

            case R.id.see_todayscheck:
                RightNowHourlyFragment.isHourlyGraphClicked = false;
                RightNowEmployeeFragment.isEmployeeGraphClicked = false;
                startActivity(new Intent(this,RightNowActivity.class));
                finish();
                break;
            case R.id.info:
                Intent infoIntent = new Intent(this,
                        TodaysCheckInfoActivity.class);
                infoIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(infoIntent);
                break;

            case R.id.about:
                Intent aboutIntent = new Intent(this,
                        AboutActivity.class);
                aboutIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(aboutIntent);
                break;

            case R.id.export:
                // Export runs only while results are shown, because the PDF is built from
                // mainContainer.
                if (mainContainer.getVisibility() == View.VISIBLE) {
                    exportToPDF();
                }
                break;

            case R.id.logout:
                // Logout clears notifications, preferences and caches, opens the login screen and
                // finishes this one.
                AveroApplication.notificationDataList.getNotificationDataList().clear();
                PreferenceHelper.getInstance().clearPreference();
                startActivity(new Intent(this, LoginActivity.class));
                CacheHelper.clearAllCaches();
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @Usage This is used to generate the Todays Check PDF on clicking the Export option from MenuBar &
     * after successful generating initiates send email service
     */
    private void exportToPDF() {
        // Storage permission is requested first. A dialog that cannot be cancelled then stays up
        // while PDFHelper renders mainContainer, subscribed on a new thread. This activity is the
        // Observer: onNext emails the file, onCompleted closes the dialog and unsubscribes, and
        // onError closes it and shows a toast.
        AveroApplication.verifyStoragePermissions(TodaysCheckResultActivity.this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Creating PDF....");
        progressDialog.show();
        subscription = PDFHelper.getPdfFileObservable(TodaysCheckResultActivity.this,
                mainContainer, "Today'sCheck").subscribeOn(Schedulers.newThread()).subscribe(TodaysCheckResultActivity.this);
    }

    @Override
    public void onCompleted() {
        progressDialog.dismiss();
        subscription.unsubscribe();
    }

    /**
     * Cancelling first keeps a single timer. Without it, repeated calls from onResume and the
     * refresh callback would run several countdowns and trigger several refreshes.
     */
    public void setCountDownTimer() {
        if (timer != null)
            timer.cancel();

        // Ticks every second for Misc.REFRESH_TIME milliseconds and triggers a refresh when it
        // runs out. operationRefreshCompleted then restarts it, so refreshes repeat while the
        // screen is in front.
        timer = new CountDownTimer(Misc.REFRESH_TIME, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Any swipe spinner still running is stopped on each tick.
                if (swipeLayout.isRefreshing())
                    swipeLayout.setRefreshing(false);
                // Formats the remainder as mm:ss. For 125000 ms, minutes = 2 - 0 = 2 and seconds =
                // 125 - 120 = 5, giving '02:05'. Whole hours are dropped from the minutes part.
                String sDuration = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours
                                (millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds
                                (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                countdowntimer.setText(getString(R.string.next_update_in) + " " + sDuration);

            }

            @Override
            public void onFinish() {
                countdowntimer.setText(getString(R.string.next_update_in) +
                        " " + getString(R.string.zero_minute));
                callApiForSwipeRefresh();

            }
        }.start();
    }

    @Override
    public void onError(Throwable e) {
        progressDialog.dismiss();
        Toast.makeText(this, "Error exporting to pdf.", Toast.LENGTH_LONG).show();

    }

    private void launchTodaysCheckSearchActivity() {
        // Flags the launch so that onResume applies the search on return. The selling, void and
        // promo statuses passed below are null until filterList has run.
        isSearchActivityCalled = true;
        Intent launchTodaysCheckSearchIntent = new Intent(this, TodaysCheckSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("status", sellingStatus);
        bundle.putString("void", voidStatus);
        bundle.putString("promo", promoStatus);
        launchTodaysCheckSearchIntent.putExtras(bundle);
        startActivity(launchTodaysCheckSearchIntent);
    }

    @Override
    public void onNext(File file) {
        //To send mail on successful file generation
        EmailSender emailSender = new EmailSender(this);
        emailSender.sendEmail("Today'sCheck Report", file);
    }

    /**
     * @Title updateFixedListViewTop * @Usage this
     * method is used to bind the click listener to the header of the Fixed listview
     * and make its titles bold.
     */
    public void updateFixedListViewTop() {
        // Only the check-number header gets a click listener here; the status header is styled
        // bold but not bound.
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvCheckNo = (TextView) findViewById(R.id.tv_check_no);

        tvCheckNo.setOnClickListener(this);

        tvStatus.setTypeface(null, Typeface.BOLD);
        tvCheckNo.setTypeface(null, Typeface.BOLD);
        // Also stops the swipe spinner, as updateScrollableListViewTop does.
        swipeLayout.setRefreshing(false);
    }

    /**
     * @Title updateScrollableListViewTop * @Usage this
     * method is used to bind the click listener to the header of the scrollable listview
     * and make its titles bold.
     */
    public void updateScrollableListViewTop() {
        // Each scrollable header sorts through onClick, with this activity as the listener.
        tvEmployeeName = (TextView) findViewById(R.id.tv_employee_name);
        tvSales = (TextView) findViewById(R.id.tv_sales);
        tvCovers = (TextView) findViewById(R.id.tv_covers);
        tvRVC = (TextView) findViewById(R.id.tv_rvc);
        tvPromo = (TextView) findViewById(R.id.tv_promo);
        tvVoid = (TextView) findViewById(R.id.tv_void);
        tvOpen = (TextView) findViewById(R.id.tv_open);
        tvTurn = (TextView) findViewById(R.id.tv_turn);

        tvSales.setOnClickListener(this);
        tvCovers.setOnClickListener(this);
        tvRVC.setOnClickListener(this);
        tvPromo.setOnClickListener(this);
        tvVoid.setOnClickListener(this);
        tvOpen.setOnClickListener(this);
        tvTurn.setOnClickListener(this);
        tvEmployeeName.setOnClickListener(this);

        tvSales.setTypeface(null, Typeface.BOLD);
        tvCovers.setTypeface(null, Typeface.BOLD);
        tvRVC.setTypeface(null, Typeface.BOLD);
        tvPromo.setTypeface(null, Typeface.BOLD);
        tvVoid.setTypeface(null, Typeface.BOLD);
        tvOpen.setTypeface(null, Typeface.BOLD);
        tvTurn.setTypeface(null, Typeface.BOLD);
        tvEmployeeName.setTypeface(null, Typeface.BOLD);
        swipeLayout.setRefreshing(false);
    }

    /**
     * @param checkDataList iterated for setting the listview
     * @Usage This is used to populate the list view, applying the local sort of the selected header,
     * & finally binds the on clicklistener to the two listviews
     */
    private void setListView(List<RTCheckData> checkDataList) {
        // Builds the rows by hand. showProgress first sorts the list; then each check gets a fixed
        // row and a scrollable row with matching stripe colour and a position tag, and both rows
        // are appended to their containers in the same order.
        LayoutInflater inflater = getLayoutInflater();
        List<View> listViewFixedList = new ArrayList<View>();
        List<View> listViewScrollableList = new ArrayList<View>();
        showProgress(checkDataList);
        fixedListView.removeAllViews();
        scrollableListView.removeAllViews();
        int position = 0;
        for (RTCheckData checkData : checkDataList) {
            final View viewFixedListItem = inflater.inflate(R.layout.todays_check_listview_fixed_item, null);
            final View viewScrollableListItem = inflater.inflate(R.layout.todays_check_listview_scrollable_item, null);
            LinearLayout llFixedItemsContainer = (LinearLayout) viewFixedListItem.findViewById(
                    R.id.ll_check_search_fixed_item_container);
            LinearLayout llScrollableItemsContainer = (LinearLayout) viewScrollableListItem.findViewById(
                    R.id.ll_check_search_scrollable_item_container);
            // Even positions use the light cell colour and odd positions the dark one, on both
            // halves, so the two columns line up visually.
            if (position % 2 == 0) {
                llFixedItemsContainer.setBackgroundColor(getResources().getColor(R.color.cellLight));
                llScrollableItemsContainer.setBackgroundColor(getResources().getColor(R.color.cellLight));
            } else {
                llFixedItemsContainer.setBackgroundColor(getResources().getColor(R.color.cellDark));
                llScrollableItemsContainer.setBackgroundColor(getResources().getColor(R.color.cellDark));
            }

            final TodaysCheckResultActivity.ViewHolder1 viewHolder1 = new TodaysCheckResultActivity.ViewHolder1();
            viewHolder1.status = (ImageView) viewFixedListItem.findViewById(R.id.img_status_val);
            viewHolder1.checkNo = (TextView) viewFixedListItem.findViewById(R.id.tv_todays_no_val);

            setStyleForViewHolder1SortedColumns(viewHolder1, position);

            // open_flag '0' shows the red indicator and any other value the green one. The same
            // flag later decides whether the turn time gets a '+'.
            String openFlag = checkData.getOpen_flag();
            if (openFlag.equals("0")) {
                viewHolder1.status.setImageResource(R.drawable.red_indicator);
            } else {
                viewHolder1.status.setImageResource(R.drawable.green_indicator);
            }
            viewHolder1.checkNo.setText(checkNullValue(checkData.getCheck_desc()));
            setTagOnViewHolder1(viewHolder1, position);
            setViewHolder1OnClickListener(viewHolder1);

            final TodaysCheckResultActivity.ViewHolder2 viewHolder2 = new TodaysCheckResultActivity.ViewHolder2();
            viewHolder2.employee = (TextView) viewScrollableListItem.findViewById(R.id.tv_todays_employees_val);
            viewHolder2.sales = (TextView) viewScrollableListItem.findViewById(R.id.tv_sales_val);
            viewHolder2.covers = (TextView) viewScrollableListItem.findViewById(R.id.tv_covers_val);
            viewHolder2.rvc = (TextView) viewScrollableListItem.findViewById(R.id.tv_rvc_val);
            viewHolder2.promo = (TextView) viewScrollableListItem.findViewById(R.id.tv_promo_val);
            viewHolder2.open = (TextView) viewScrollableListItem.findViewById(R.id.tv_open_val);
            viewHolder2.voidAmount = (TextView) viewScrollableListItem.findViewById(R.id.tv_void_val);
            viewHolder2.turn = (TextView) viewScrollableListItem.findViewById(R.id.tv_turn_val);

            setStyleForViewHolder2SortedColumns(viewHolder2, position);

            viewHolder2.employee.setText(checkNullValue(checkData.getEmp_name()));
            double priceWithCurrencyConverted;
            // Sales uses the net amount when netOrGross equals the net string resource, and the
            // gross amount otherwise. The amount is converted from the business currency to the
            // selected one, and an unparsable amount becomes 0.
            if (netOrGross.equals(getString(R.string.net))) {
                priceWithCurrencyConverted =
                        CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency,
                                tryParseFloat(String.valueOf(checkData.getNetAmount())));
            } else {
                priceWithCurrencyConverted = CurrencyHelper.convertCurrencyValue(currencyCode,
                        selectedCurrency,
                        tryParseFloat(checkData.getGrossAmount()));
            }

            // A value that formats to the bare zero amount is replaced by the double-hyphen
            // string.
            final String salesText = setFieldForZeroCurrency
                    (CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency,
                            (float) priceWithCurrencyConverted, 2, 2), selectedCurrency);
            viewHolder2.sales.setText(salesText);
            viewHolder2.covers.setText(checkNullValue(checkData.getCvrs()));
            // The RVC cell reads 'rvc (table)'; a null table description shows as 'null'.
            viewHolder2.rvc.setText(checkNullValue(checkData.getRvc()) + " (" + checkData.getTable_desc() + ")");
            String discount = setFieldForZeroCurrency
                    (CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrency,
                            (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency,
                                    tryParseFloat(checkData.getDiscount())), 2, 2), selectedCurrency);
            viewHolder2.promo.setText(checkNullValue(discount));

            // chk_open is parsed as 'HH:mm:ss' and shown in 12-hour form, so '13:05:00' becomes
            // '01:05 PM'. On a parse error the open cell keeps its layout text.
            SimpleDateFormat inSDF = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat outSDF = new SimpleDateFormat("hh:mm aa");
            try {
                Date mDate = inSDF.parse(checkData.getChk_open());

                String formattedTime = outSDF.format(mDate);

                viewHolder2.open.setText(checkNullValue(formattedTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String voidAmount = setFieldForZeroCurrency
                    (CurrencyHelper.formatNumberWithCurrencySymbol
                            (selectedCurrency
                                    , (float) CurrencyHelper.convertCurrencyValue(currencyCode, selectedCurrency
                                            , tryParseFloat(checkData.getVoids())), 2, 2), selectedCurrency);
            viewHolder2.voidAmount.setText(checkNullValue(voidAmount));
            // The turn time gets a trailing '+' unless open_flag is '0'.
            if (openFlag.equals("0")) {
                viewHolder2.turn.setText(checkNullValue(checkData.getTurn_time()));
            } else
                viewHolder2.turn.setText(checkNullValue(checkData.getTurn_time() + "+"));
            setTagOnViewHolder2(viewHolder2, position);
            setViewHolder2OnClickListener(viewHolder2);
            listViewFixedList.add(viewFixedListItem);
            listViewScrollableList.add(viewScrollableListItem);
            scrollableListView.addView(viewScrollableListItem);
            fixedListView.addView(viewFixedListItem);
            position++;
        }

        // The as-of time is refreshed after all rows are built.
        Time now = new Time();
        now.setToNow();
        String currentTime = now.hour + ":" + now.minute;
        String timeWithAMPM = AnchorDateHelper.getDateFormatInTwelveHr(currentTime);
        last_trans_time.setText(getString(R.string.as_of1) + " " +
                timeWithAMPM);

        if (swipeLayout.isRefreshing())
            swipeLayout.setRefreshing(false);

        // hideProgress reverses the spinner state that showProgress may have set on a first load.
        hideProgress();
        updateFixedListViewTop();
        updateScrollableListViewTop();
    }

    /**
     * Compares the value with the currency symbol followed by '0', and with the symbol followed by
     * '0%'. For a symbol S, 'S0' and 'S0%' come back as the double-hyphen string; anything else is
     * returned unchanged.
     */
    private String setFieldForZeroCurrency(String convertedValue, String presentCurrency) {
        return ((convertedValue.equals(CurrencyHelper.getCurrencySymbol(presentCurrency) + "0"))
                || (convertedValue.equals(CurrencyHelper.getCurrencySymbol(presentCurrency) + "0"
                + "%"))) ?
                getString(R.string.double_hyphen) : convertedValue;
    }

    /**
     * Null and unparsable text both give 0, so an amount equal to the NA text converts and
     * displays as a zero amount.
     */
    private float tryParseFloat(String text) {
        try {
            if (text != null) {
                return Float.parseFloat(text);
            }
        } catch (NumberFormatException nfe) {

        }
        return 0;
    }


    /**
     * Every cell of a row routes to onClick, which reads the row's position from the view's tag.
     */
    public void setViewHolder1OnClickListener(TodaysCheckResultActivity.ViewHolder1 viewHolder1) {
        viewHolder1.status.setOnClickListener(this);
        viewHolder1.checkNo.setOnClickListener(this);

    }


    public void setViewHolder2OnClickListener(TodaysCheckResultActivity.ViewHolder2 viewHolder2) {
        viewHolder2.sales.setOnClickListener(this);
        viewHolder2.covers.setOnClickListener(this);
        viewHolder2.rvc.setOnClickListener(this);
        viewHolder2.promo.setOnClickListener(this);
        viewHolder2.voidAmount.setOnClickListener(this);
        viewHolder2.open.setOnClickListener(this);
        viewHolder2.turn.setOnClickListener(this);
        viewHolder2.employee.setOnClickListener(this);
    }

    /**
     * Null is shown as the double-hyphen string.
     */
    private String checkNullValue(String text) {
        if (text != null)
            return text;
        else
            return getString(R.string.double_hyphen);
    }

    /**
     * Sorted-column cells get bold text and a highlight colour chosen by row parity, the
     * highlighted counterpart of the row's stripe colour.
     */
    private void setStyleForSortedColumns(Object model, int position) {
        ((TextView) model).setTypeface(null, Typeface.BOLD);
        if (position % 2 == 0) {
            ((TextView) (model)).setBackgroundColor(getResources().getColor(R.color.cellLightHighlight));
        } else {
            ((TextView) (model)).setBackgroundColor(getResources().getColor(R.color.cellDarkHighlight));
        }
    }

    /**
     * Highlights the check-number cell only when sortColumnName equals the fixed-list check-number
     * label.
     */
    public void setStyleForViewHolder1SortedColumns(TodaysCheckResultActivity.ViewHolder1 viewHolder1, int position) {
        if (sortColumnName.equals(getString(R.string.todays_check_fixed_list_header_check_no))) {
            setStyleForSortedColumns(viewHolder1.checkNo, position);
        }
    }


    /**
     * Matches sortColumnName against each scrollable header label and highlights that one cell.
     * When nothing matches, as with the initial single space, no cell is styled.
     */
    public void setStyleForViewHolder2SortedColumns(TodaysCheckResultActivity.ViewHolder2 viewHolder2, int position) {
        if (sortColumnName.equals(getString(R.string.todays_check_scrollable_list_header_sales))) {
            setStyleForSortedColumns(viewHolder2.sales, position);
        } else if (sortColumnName.equals(getString(R.string.todays_check_scrollable_list_header_employees))) {
            setStyleForSortedColumns(viewHolder2.employee, position);
        } else if (sortColumnName.equals(getString(R.string.todays_check_scrollable_list_header_covers))) {
            setStyleForSortedColumns(viewHolder2.covers, position);
        } else if (sortColumnName.equals(getString(R.string.todays_check_scrollable_list_header_RVCtbl))) {
            setStyleForSortedColumns(viewHolder2.rvc, position);
        } else if (sortColumnName.equals(getString(R.string.todays_check_scrollable_list_header_promo))) {
            setStyleForSortedColumns(viewHolder2.promo, position);
        } else if (sortColumnName.equals(getString(R.string.todays_check_scrollable_list_header_open))) {
            setStyleForSortedColumns(viewHolder2.open, position);
        } else if (sortColumnName.equals(getString(R.string.todays_check_scrollable_list_header_void))) {
            setStyleForSortedColumns(viewHolder2.voidAmount, position);
        } else if (sortColumnName.equals(getString(R.string.todays_check_scrollable_list_header_turn))) {
            setStyleForSortedColumns(viewHolder2.turn, position);
        }
    }


    /**
     * Row positions are stored as tags; onClick casts a tag back to int to set clickedPos.
     */
    public void setTagOnViewHolder1(TodaysCheckResultActivity.ViewHolder1 viewHolder1, int position) {
        viewHolder1.status.setTag(position);
        viewHolder1.checkNo.setTag(position);
    }


    public void setTagOnViewHolder2(TodaysCheckResultActivity.ViewHolder2 viewHolder2, int position) {
        viewHolder2.sales.setTag(position);
        viewHolder2.covers.setTag(position);
        viewHolder2.rvc.setTag(position);
        viewHolder2.promo.setTag(position);
        viewHolder2.voidAmount.setTag(position);
        viewHolder2.open.setTag(position);
        viewHolder2.turn.setTag(position);
        viewHolder2.employee.setTag(position);
    }

    /**
     * this method sorts the list by the selected header, or on first load
     * sorts by open time and shows the spinning progress bar
     *
     * @param checkDataList list parsed from server
     */

    public void showProgress(List<RTCheckData> checkDataList) {

        // A non-null refresh1 means a refresh or header click has happened. The list is then
        // sorted by the comparator for selectedButton in the current sortingType, and that header
        // is highlighted. tv_status is highlighted only, without a sort.
        if (refresh1 != null) {

            switch (selectedButton) {
                case R.id.tv_status:
                    changeFixedListViewHeaderColor(R.id.tv_status);
                    break;
                case R.id.tv_check_no:
                    Collections.sort(checkDataList, checkNumberComparator);
                    changeFixedListViewHeaderColor(R.id.tv_check_no);
                    break;
                case R.id.tv_employee_name:
                    Collections.sort(checkDataList, employeeNameComparator);
                    changeFixedListViewHeaderColor(R.id.tv_employee_name);
                    break;
                case R.id.tv_sales:
                    Collections.sort(checkDataList, salesComparator);
                    changeScrollableListViewHeaderColor(R.id.tv_sales);
                    break;
                case R.id.tv_covers:
                    Collections.sort(checkDataList, coversCountComparator);
                    changeScrollableListViewHeaderColor(R.id.tv_covers);
                    break;
                case R.id.tv_rvc:
                    Collections.sort(checkDataList, rvcComparator);
                    changeScrollableListViewHeaderColor(R.id.tv_rvc);
                    break;
                case R.id.tv_promo:
                    Collections.sort(checkDataList, promoComparator);
                    changeScrollableListViewHeaderColor(R.id.tv_promo);
                    break;
                case R.id.tv_open:
                    Collections.sort(checkDataList, openComparator);
                    changeScrollableListViewHeaderColor(R.id.tv_open);
                    break;
                case R.id.tv_turn:
                    Collections.sort(checkDataList, turnComparator);
                    changeScrollableListViewHeaderColor(R.id.tv_turn);
                    break;
                case R.id.tv_void:
                    Collections.sort(checkDataList, voidComparator);
                    changeScrollableListViewHeaderColor(R.id.tv_void);
                    break;
            }


        } else {
            // First load: forces descending open-time order, highlights the open header and shows
            // only the spinner. hideProgress at the end of setListView undoes this visibility.
            if (swipeLayout.isRefreshing())
                swipeLayout.setRefreshing(false);
            try {
                sortingType = SORT_DESC;
                Collections.sort(checkDataList, openComparator);
                changeScrollableListViewHeaderColor(R.id.tv_open);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            progressBar.setVisibility(View.VISIBLE);
            errorContainer.setVisibility(View.GONE);
            mainContainer.setVisibility(View.GONE);
        }

    }

    /**
     * this method hides the progressbar & sets visibility of main container
     */

    public void hideProgress() {
        // Besides swapping the spinner for the main container, also stops the swipe spinner.
        swipeLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        errorContainer.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void operationCompleted(String className, boolean status) {
        // Every completed request resets the order to descending. Results are told apart by class
        // name and status. A check-list success shows the data, narrowed when the screen came from
        // a graph. A popup success opens the detail screen, a popup failure shows a toast, and a
        // check-list failure shows the no-data message.
        sortingType = SORT_DESC;
        if (className.equals(TodaysCheckResultActivity.class.getName()) && status) {
            //At first we set the value in object
            rt_category_data = AveroApplication.todaysCheckResultData.getRt_category_data();
            rtCheckDataList = AveroApplication.todaysCheckResultData.getRt_check_data();
            //To check whether any graph is clicked

            if (RightNowEmployeeFragment.isEmployeeGraphClicked) {
                //Set the selected sort column
                selectedButton = R.id.tv_employee_name;
                // Employee graph entry sorts by employee, then reads the employee name and the RVC
                // list from the intent extras; the RVC list travels under the key
                // 'isEmployeeGraphClicked'. The intent must carry extras, otherwise bundle is null
                // and the next call throws.
                RightNowEmployeeFragment.isEmployeeGraphClicked = true;
                RightNowHourlyFragment.isHourlyGraphClicked = false;
                Bundle bundle = getIntent().getExtras();
                //Get the selected Employee name
                empName = bundle.getString("EmployeeName");
                //Get selected RvcList
                selectedRvcList = bundle.getStringArrayList("isEmployeeGraphClicked");
                //Set the selected RvcList
                AveroApplication.todaysCheckNotSellingItem.setRvcList(selectedRvcList);
                employeeName = empName;
                //Set initial filter values
                setIniValue();
                //Applying filter
                filterList();
            } else if (RightNowHourlyFragment.isHourlyGraphClicked) {
                //Set the selected sort column
                selectedButton = R.id.tv_open;
                // Hourly graph entry rounds the selected time down to its hour and builds a
                // one-hour window. For '01:25 PM', minutes is 25, the start is '01:00 PM' and the
                // end is the start minus -60 minutes, '02:00 PM', so newSelecteTime is '01:00 PM -
                // 02:00 PM'.
                RightNowHourlyFragment.isHourlyGraphClicked = true;
                RightNowEmployeeFragment.isEmployeeGraphClicked = false;
                Bundle bundle = getIntent().getExtras();
                //Get the selected time
                selectedTime = bundle.getString("selectedTime");
                //Get selected RvcList
                selectedRvcList = bundle.getStringArrayList("isEmployeeGraphClicked");
                //Set the selected RvcList
                AveroApplication.todaysCheckNotSellingItem.setRvcList(selectedRvcList);
                //Set the hour format
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                Date parsedDate = null, startDate = null, endDate = null;
                try {
                    parsedDate = sdf.parse(selectedTime);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(parsedDate);
                    int minutes = calendar.get(Calendar.MINUTE);
                    // minutes % 60 is just the minute field, so subtracting it lands on the whole
                    // hour.
                    startDate = new DateTime(parsedDate).minusMinutes(minutes % 60).toDate();
                    endDate = new DateTime(startDate).minusMinutes(-60).toDate();
                    String str = sdf.format(startDate) + " - " + sdf.format(endDate);
                    newSelecteTime = str;
                    //Set initial filter values
                    setIniValue();
                    //Applying filter
                    filterList();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                // Normal entry: the unfiltered data goes straight to the adapters.
                RightNowEmployeeFragment.isEmployeeGraphClicked = false;
                RightNowHourlyFragment.isHourlyGraphClicked = false;
                //Show Result
                setAdapter(rtCheckDataList);
            }
        } else if (className.equals(TodaysCheckPopupClient.class.getName()) && status) {
            launchTodaysCheckResultDetail();
        } else if (className.equals(TodaysCheckPopupClient.class.getName()) && !status) {
            Toast.makeText(this, "No Data", Toast.LENGTH_SHORT).show();
        } else if (className.equals(TodaysCheckResultActivity.class.getName()) && !status) {
            mainContainer.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);
            tvNoDataMessage.setText(getString(R.string.no_data));
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void operationRefreshCompleted(String className, boolean status, String myRefrsh) {
        // Stores the refresh marker and restarts the countdown before anything else, so automatic
        // refresh continues even after a failed request.
        refresh1 = myRefrsh;
        setCountDownTimer();
        if (className.equals(TodaysCheckResultActivity.class.getName()) && status) {
            rt_category_data = AveroApplication.todaysCheckResultData.getRt_category_data();
            rtCheckDataList = AveroApplication.todaysCheckResultData.getRt_check_data();
            // If a search was applied (TodaysCheckSearchActivity.isSearchButtonClik), the
            // refreshed data is filtered with the same shared criteria. Graph entries rebuild
            // their filters from the intent as operationCompleted does, and otherwise the full
            // list is shown. selectedButton is not reset here.
            if (TodaysCheckSearchActivity.isSearchButtonClik) {
                filterList();
            }
            //To check whether any graph is clicked
            else if (RightNowEmployeeFragment.isEmployeeGraphClicked) {
                RightNowHourlyFragment.isHourlyGraphClicked = false;
                Bundle bundle = getIntent().getExtras();
                //Get the selected Employee name
                empName = bundle.getString("EmployeeName");
                //Get selected RvcList
                selectedRvcList = bundle.getStringArrayList("isEmployeeGraphClicked");
                //Set the selected RvcList
                AveroApplication.todaysCheckNotSellingItem.setRvcList(selectedRvcList);
                employeeName = empName;
                //Set initial filter values
                setIniValue();
                //Applying filter
                filterList();
            } else if (RightNowHourlyFragment.isHourlyGraphClicked) {
                RightNowEmployeeFragment.isEmployeeGraphClicked = false;
                Bundle bundle = getIntent().getExtras();
                //Get the selected time
                selectedTime = bundle.getString("selectedTime");
                //Get selected RvcList
                selectedRvcList = bundle.getStringArrayList("isEmployeeGraphClicked");
                //Set the selected RvcList
                AveroApplication.todaysCheckNotSellingItem.setRvcList(selectedRvcList);
                //Set the hour format
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                Date parsedDate = null, startDate = null, endDate = null;
                try {
                    parsedDate = sdf.parse(selectedTime);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(parsedDate);
                    int minutes = calendar.get(Calendar.MINUTE);
                    startDate = new DateTime(parsedDate).minusMinutes(minutes % 60).toDate();
                    endDate = new DateTime(startDate).minusMinutes(-60).toDate();
                    String str = sdf.format(startDate) + " - " + sdf.format(endDate);
                    newSelecteTime = str;
                    //Set initial filter values
                    setIniValue();
                    //Applying filter
                    filterList();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                RightNowHourlyFragment.isHourlyGraphClicked = false;
                RightNowEmployeeFragment.isEmployeeGraphClicked = false;
                //Show Result
                setAdapter(rtCheckDataList);
            }
            // Pull-to-refresh is re-enabled after a successful refresh, even if a scroll had
            // disabled it.
            swipeLayout.setEnabled(true);
        } else {
            // Any other outcome, including a different class name, shows the no-data message.
            mainContainer.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);
            tvNoDataMessage.setText(getString(R.string.no_data));
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View view) {
        // todaysCheckSortingList is the same object as rtCheckDataList, so each header sort
        // reorders rtCheckDataList in place. That keeps clickedPos pointing at the right check in
        // prepareGetCheckSearchPopupParams after a sort.
        todaysCheckSortingList = rtCheckDataList;

        switch (view.getId()) {


            // The status header only highlights itself; it does not sort.
            case R.id.tv_status:
                selectedButton = R.id.tv_status;
                changeFixedListViewHeaderColor(R.id.tv_status);
                break;
            case R.id.tv_check_no:
                // Each sortable header sets refresh1, records its label, flips the direction,
                // sorts and rebinds. The direction flips on every header click, even when the
                // column changes, so a new column starts in the direction the previous click did
                // not use.
                selectedButton = R.id.tv_check_no;

                refresh1 = "refresh";
                setSortingParams(getString(R.string.check_search_fixed_list_header_check_no));
                Collections.sort(todaysCheckSortingList, checkNumberComparator);
                setAdapter(todaysCheckSortingList);
                break;
            case R.id.tv_void:
                selectedButton = R.id.tv_void;

                refresh1 = "refresh";
                setSortingParams(getString(R.string.todays_check_scrollable_list_header_void));
                Collections.sort(todaysCheckSortingList, voidComparator);
                setAdapter(todaysCheckSortingList);
                break;
            case R.id.tv_employee_name:
                selectedButton = R.id.tv_employee_name;

                refresh1 = "refresh";
                setSortingParams(getString(R.string.todays_check_scrollable_list_header_employees));
                Collections.sort(todaysCheckSortingList, employeeNameComparator);
                setAdapter(todaysCheckSortingList);

                break;
            case R.id.tv_covers:
                selectedButton = R.id.tv_covers;

                refresh1 = "refresh";
                setSortingParams(getString(R.string.todays_check_scrollable_list_header_covers));
                Collections.sort(todaysCheckSortingList, coversCountComparator);
                setAdapter(todaysCheckSortingList);
                break;
            case R.id.tv_rvc:
                selectedButton = R.id.tv_rvc;

                refresh1 = "refresh";
                setSortingParams(getString(R.string.todays_check_scrollable_list_header_RVCtbl));
                Collections.sort(todaysCheckSortingList, rvcComparator);
                setAdapter(todaysCheckSortingList);
                break;
            case R.id.tv_sales:
                selectedButton = R.id.tv_sales;

                refresh1 = "refresh";
                setSortingParams(getString(R.string.todays_check_scrollable_list_header_sales));
                Collections.sort(todaysCheckSortingList, salesComparator);
                setAdapter(todaysCheckSortingList);
                break;
            case R.id.tv_promo:
                selectedButton = R.id.tv_promo;

                refresh1 = "refresh";
                setSortingParams(getString(R.string.todays_check_scrollable_list_header_promo));
                Collections.sort(todaysCheckSortingList, promoComparator);
                setAdapter(todaysCheckSortingList);
                break;
            case R.id.tv_open:
                selectedButton = R.id.tv_open;

                refresh1 = "refresh";
                setSortingParams(getString(R.string.todays_check_scrollable_list_header_open));
                Collections.sort(todaysCheckSortingList, openComparator);
                setAdapter(todaysCheckSortingList);
                break;
            case R.id.tv_turn:
                selectedButton = R.id.tv_turn;

                refresh1 = "refresh";
                setSortingParams(getString(R.string.todays_check_scrollable_list_header_turn));
                Collections.sort(todaysCheckSortingList, turnComparator);
                setAdapter(todaysCheckSortingList);
                break;
            // Cell clicks on rows built by setListView: the tag holds the row position.
            case R.id.tv_promo_val:
            case R.id.tv_covers_val:
            case R.id.tv_turn_val:
            case R.id.tv_todays_no_val:
            case R.id.tv_todays_employees_val:
            case R.id.tv_sales_val:
            case R.id.tv_open_val:
            case R.id.tv_void_val:
            case R.id.img_status_val:
            case R.id.tv_rvc_val:
                clickedPos = (int) view.getTag();
                AveroApplication.user.setTodaysCheckResult(true);
                AveroApplication.todaysCheckResultData.setRt_check_popup_data(rtCheckDataList);
                callTodaysCheckPopupClient();
                break;
        }
    }

    /**
     * @param sortParams
     * @Usage This method stores the SortColumnName & toggles the SortOrder
     */
    private void setSortingParams(String sortParams) {
        // Starting from the SORT_DESC default, the first header click sorts ascending and the next
        // one descending.
        sortColumnName = sortParams;
        if (sortingType.equals(SORT_ASC))
            sortingType = SORT_DESC;
        else
            sortingType = SORT_ASC;
    }

    /**
     * @Usage This method is used to make a TODAYS CHECK POPUP Search API Call
     */
    private void callTodaysCheckPopupClient() {
        // Full-screen popup request; operationCompleted recognises its result by
        // TodaysCheckPopupClient's class name.
        TodaysCheckPopupClient.getCheckSearchPopup(this, errorContainer, mainContainer, progressBar,
                prepareGetCheckSearchPopupParams(), this, true);
    }

    /**
     * @return Map<String,String>
     * @Usage This method is used to  return the HashMap with values set
     */
    private Map<String, String> prepareGetCheckSearchPopupParams() {
        Map<String, String> params = new HashMap<>();
        params.put("businessId", businessId);
        params.put("anchorDate", anchorDate);
        params.put("uId", userId);
        // The check id is taken from rtCheckDataList at clickedPos, so this list must be in the
        // order shown. The key is used exactly as '&checkId='.
        params.put("&checkId=", rtCheckDataList.get(clickedPos).getCheck_id());
        return params;
    }

    /**
     * @Usage On generation of the required object this is used to open the detail activity for the clicked position
     */
    private void launchTodaysCheckResultDetail() {
        Intent todaysCheckDetailIntent = new Intent(this, TodaysCheckDetailActivity.class);
        // The detail screen receives the position, which indexes the popup data list stored just
        // before the request.
        todaysCheckDetailIntent.putExtra("pos_clicked", clickedPos);
        todaysCheckDetailIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(todaysCheckDetailIntent);
    }

    /**
     * @param headerId On a click on the header this method calls the restores all the headers to its default color,
     *                 Filters out the original headers to select the matched one in the collection based on the input id
     *                 Binds a color to it
     */
    private void changeFixedListViewHeaderColor(int headerId) {
        // Reset the color of the other headers in the scrollable list
        restoreHeaderToDefaultColor(scrollableListViewTop, R.id.ll_scrollable_item_title);

        // default color of the headers is cellHeader, highlighted header color is cellHeaderHighlight
        ViewGroup gp = (ViewGroup) fixedListViewTop.findViewById(R.id.ll_fixed_item_title);
        // Every header in the fixed title row except the v_empty spacer is reset, and the one
        // whose id matches is highlighted.
        for (int i = 0; i < gp.getChildCount(); i++) {
            View newChild1 = gp.getChildAt(i);
            if (newChild1.getId() == headerId) {
                newChild1.setBackgroundColor(getResources().getColor(R.color.cellHeaderHighlight));
            } else {
                if (newChild1.getId() != R.id.v_empty)
                    newChild1.setBackgroundColor(getResources().getColor(R.color.cellHeader));
            }

        }
    }

    /**
     * @param headerId On a click on the header this method calls the restores all the headers to its default color,
     *                 Filters out the original headers to select the matched one in the collection based on the input id
     *                 Binds a color to it
     */
    private void changeScrollableListViewHeaderColor(int headerId) {
        restoreHeaderToDefaultColor(fixedListViewTop, R.id.ll_fixed_item_title); // Reset the color of the other headers in the fixed list
        ViewGroup gp = (ViewGroup) scrollableListViewTop.findViewById(R.id.ll_scrollable_item_title);
        // default color of the headers is cellHeader, highlighted header color is cellHeaderHighlight
        try {
            for (int i = 0; i < gp.getChildCount(); i++) {
                View newChild1 = gp.getChildAt(i);
                if (newChild1.getId() == headerId) {
                    newChild1.setBackgroundColor(getResources().getColor(R.color.cellHeaderHighlight));
                } else {
                    if (newChild1.getId() != R.id.v_empty)
                        newChild1.setBackgroundColor(getResources().getColor(R.color.cellHeader));
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * @param listViewTop
     * @param layoutId
     * @Usage This method is used to reset the background color for all the headers of the listview
     */

    private void restoreHeaderToDefaultColor(LinearLayout listViewTop, int layoutId) {
        // Resets every header in the given title row to the default colour, except the v_empty
        // spacer. If the layout is not found, the exception is caught and printed.
        ViewGroup parentViewTop = (ViewGroup) listViewTop.findViewById(layoutId);
        try {
            for (int i = 0; i < parentViewTop.getChildCount(); i++) {
                View child = parentViewTop.getChildAt(i);
                if (child.getId() != R.id.v_empty) {
                    child.setBackgroundColor(getResources().getColor(R.color.cellHeader));
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        } catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onBackPressed() {
        // Back is routed to AppQuitHelper instead of the default finish.
        AppQuitHelper.onAppQuit(this);
    }

    /**
     * Views of one fixed row, looked up once per row in setListView.
     */
    public class ViewHolder1 {

        TextView checkNo;


        ImageView status;
    }
    /**
     * Views of one scrollable row, filled and tagged by setListView.
     */
    public class ViewHolder2 {
        TextView employee;
        TextView sales;
        TextView covers;
        TextView rvc;
        TextView promo;
        TextView voidAmount;
        TextView open;
        TextView turn;
    }




}
