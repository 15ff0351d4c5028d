/*
 * Drives a three-step pick of business, unit and user, then starts a login for the chosen user id.
 * On view creation it fetches the business list; picking a business in an UberUserFragment list
 * fetches that business's units, and picking a unit fetches its users, with these requests
 * reporting back through operationCompleted. The fetched lists live on AveroApplication.uberUser
 * and are shared with UberUserFragment, while the three text views hold the current picks and
 * lower picks are cleared whenever a higher one changes. selectedItemId and itemPosition carry the
 * chosen user into the login click.
 */
package com.dralatix.averoandroid.ui.uberuser;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.UberUserAllBussiness;
import com.dralatix.averoandroid.models.UberUserGetUser;
import com.dralatix.averoandroid.models.UberUserGroup;
import com.dralatix.averoandroid.network.NetworkCallback;
import com.dralatix.averoandroid.network.UberUserAllBussinessClient;
import com.dralatix.averoandroid.network.UberUserGetUserClient;
import com.dralatix.averoandroid.network.UberUserGroupUserClient;
import com.dralatix.averoandroid.network.UberUserLoginClient;

import java.util.ArrayList;
import java.util.List;

public class UberUserLoginFragment extends Fragment implements NetworkCallback,
        View.OnClickListener, UberUserOnItemSelectedListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private View rootView;
    private UberUserActivity mActivity;

    private ProgressBar mProgressBar;
    private Button mLoginButton;
    private TextView selectBussinessTv;
    private TextView selectUnitBussinessTv;
    private TextView selectUserNameTv;

    private Spinner mUberUserAllBussinessSpinner;
    private Spinner mUberUserGroupSpinner;
    private Spinner mUberUserNameSpinner;
    private ArrayAdapter<String> mAllBussinessAdapter;
    private ArrayAdapter<String> mGroupUserAdapter;
    private ArrayAdapter<String> mGetUserAdapter;

    private List<String> mAllBussinessNameList = new ArrayList<>();
    private List<String> mGroupUserNameList = new ArrayList<>();
    private List<String> mGetUserList = new ArrayList<>();

    /**
     * Most recently opened list fragment; each click on a pick field that opens a list replaces
     * it.
     */
    private UberUserFragment userFragment;

    private String userId;
    private ProgressDialog progressDialog;
    /**
     * Id of a user picked from the list; null after any business or unit pick, in which case login
     * falls back to itemPosition.
     */
    private String selectedItemId;
    /**
     * Index into uberUser's user list, used at login only when selectedItemId is null; business
     * and unit picks reset it to 0.
     */
    private int itemPosition;

    public UberUserLoginFragment() {
        // Required empty public constructor
    }

    public static UberUserLoginFragment newInstance() {
        UberUserLoginFragment fragment = new UberUserLoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_uber_user_login, container, false);
        // Created before any click because the login request is given this dialog rather than the
        // progress bar.
        progressDialog = new ProgressDialog(getActivity());
        setInitViews();
        // The first request runs as soon as the views exist; the login button, disabled in
        // setInitViews, stays off until operationCompleted enables it.
        callUberUserApi();
        return rootView;
    }

    private void setInitViews() {
        mProgressBar = rootView.findViewById(R.id.progresbar);
        mLoginButton = rootView.findViewById(R.id.btn_login);
        mLoginButton.setEnabled(false);
        mLoginButton.setOnClickListener(this);
        selectBussinessTv = rootView.findViewById(R.id.uber_user_all_bussiness_tv);
        selectUnitBussinessTv = rootView.findViewById(R.id.uber_user_unit_bussiness_tv);
        selectUserNameTv = rootView.findViewById(R.id.uber_user_user_name_tv);

        selectBussinessTv.setOnClickListener(this);
        selectUnitBussinessTv.setOnClickListener(this);
        selectUserNameTv.setOnClickListener(this);
    }

    private void callUberUserApi() {
        // Passing this makes the business-list result arrive through operationCompleted.
        UberUserAllBussinessClient.getUberUserAllBussiness(mActivity, mProgressBar, this);
    }

    /**
     * Builds an adapter and a selection listener for each of the three spinners in this order;
     * updateSpinner notifies two of these adapters, so they must exist before it runs.
     */
    private void setSpinners() {
        setAllBussinessSpinner();
        setGroupUserSpinner();
        setUberUserName();
    }

    private void setAllBussinessSpinner() {
        mAllBussinessAdapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_list_item_1, mAllBussinessNameList);
        mAllBussinessAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mUberUserAllBussinessSpinner.setAdapter(mAllBussinessAdapter);
        mUberUserAllBussinessSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Both lower lists are cleared together only when both are non-empty, because
                // units and users fetched for the old business no longer apply to a new one.
                if (AveroApplication.uberUser.getUberUserGroupUserList() != null
                        && AveroApplication.uberUser.getUberUserGroupUserList().size() > 0
                        && AveroApplication.uberUser.getUberUserGetUserList() != null
                        && AveroApplication.uberUser.getUberUserGetUserList().size() > 0) {
                    AveroApplication.uberUser.getUberUserGroupUserList().clear();
                    AveroApplication.uberUser.getUberUserGetUserList().clear();
                }
                // Resets the chosen user before fetching the units of the business at the selected
                // position.
                if (AveroApplication.uberUser.getUberUserAllBussinessList().size()
                        > 0) {
                    itemPosition = 0;
                    selectedItemId = null;
                    String grpNum = AveroApplication.uberUser.getUberUserAllBussinessList().get(position).getGrpNum();
                    callApiForSelectedGroupId(grpNum);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    private void callApiForSelectedGroupId(String grpNum) {
        UberUserGroupUserClient.getUbeUserGroup(mActivity, mProgressBar, grpNum, this);
    }

    private void setGroupUserSpinner() {
        mGroupUserAdapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_list_item_1, mGroupUserNameList);
        mGroupUserAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mUberUserGroupSpinner.setAdapter(mGroupUserAdapter);
        mUberUserGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // A new unit makes the fetched users stale, so they are cleared before the
                // selected unit's users are requested.
                if (AveroApplication.uberUser.getUberUserGetUserList() != null
                        && AveroApplication.uberUser.getUberUserGetUserList().size() > 0) {
                    AveroApplication.uberUser.getUberUserGetUserList().clear();
                }

                if (AveroApplication.uberUser.getUberUserGroupUserList().size()
                        > 0) {

                    String unitNum = AveroApplication.uberUser.getUberUserGroupUserList().get(position).getUnitNum();
                    callApiForSelectedUnitId(unitNum);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void callApiForSelectedUnitId(String unitNum) {
        UberUserGetUserClient.getUberUserGetUser(mActivity, mProgressBar, unitNum, this);
    }

    private void setUberUserName() {
        mGetUserAdapter = new ArrayAdapter<String>(mActivity,
                android.R.layout.simple_list_item_1, mGetUserList);
        mGetUserAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mUberUserNameSpinner.setAdapter(mGetUserAdapter);
        mUberUserNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Only the index is kept; the user id is looked up from uberUser's user list at
                // login time.
                itemPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Completion callback for the business, unit and user requests; it hides the progress bar and
     * enables login whether or not success is true, and refreshes no list or text view.
     */
    @Override
    public void operationCompleted(String response, boolean success) {
        mProgressBar.setVisibility(View.GONE);
        mLoginButton.setEnabled(true);
    }

    /**
     * Rebuilds the three name lists from uberUser, skipping null names, then notifies the unit and
     * user adapters; the business adapter is not notified here.
     */
    private void updateSpinner() {
        List<UberUserAllBussiness> bussinessList = AveroApplication.uberUser.getUberUserAllBussinessList();
        List<UberUserGroup> groupUserList = AveroApplication.uberUser.getUberUserGroupUserList();
        List<UberUserGetUser> getUserList = AveroApplication.uberUser.getUberUserGetUserList();
        mAllBussinessNameList.clear();

        if (bussinessList != null && bussinessList.size() > 0) {
            for (int i = 0; i < bussinessList.size(); i++) {

                if (bussinessList.get(i).getGrpName() != null) {
                    mAllBussinessNameList.add(bussinessList.get(i).getGrpName());
                }
            }
        }

        mGroupUserNameList.clear();
        if (groupUserList != null && groupUserList.size() > 0) {
            for (int i = 0; i < groupUserList.size(); i++) {

                if (groupUserList.get(i).getUnitName() != null) {
                    mGroupUserNameList.add(groupUserList.get(i).getUnitName());
                }
            }
        }
        mGetUserList.clear();
        if (getUserList != null && getUserList.size() > 0) {
            for (int i = 0; i < getUserList.size(); i++) {

                if (getUserList.get(i).getUserName() != null) {
                    mGetUserList.add(getUserList.get(i).getUserName());
                }
            }
        }
        mGroupUserAdapter.notifyDataSetChanged();
        mGetUserAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_login:
                // A visible progress bar means a business, unit or user request is still running,
                // so the tap is ignored without any message.
                if (!mProgressBar.isShown()) {

                    // A field counts as unpicked when it is empty, which is what setText(null) in
                    // onItemSelected leaves, or when it still shows its placeholder text.
                    if (!selectBussinessTv.getText().toString().equals("")
                            && !selectUnitBussinessTv.getText().toString().equals("")
                            && !selectUserNameTv.getText().toString().equals("")
                            && !selectBussinessTv.getText().toString().equals("Select Bussiness")
                            && !selectUnitBussinessTv.getText().toString().equals("Select unit bussiness")
                            && !selectUserNameTv.getText().toString().equals("Select user name")) {
                        if (AveroApplication.uberUser.getUberUserGetUserList() != null
                                && AveroApplication.uberUser.getUberUserGetUserList().size() > 0) {
                            // Prefers the id returned by a list pick; otherwise it uses the user
                            // at itemPosition in uberUser's list, which is index 0 after any
                            // business or unit pick.
                            if (selectedItemId != null) {
                                userId = selectedItemId;
                            } else {
                                userId = AveroApplication.uberUser.getUberUserGetUserList().get(itemPosition).getUserId();
                            }

                            if (userId != null) {
                                // This request is given progressDialog and not this fragment, so
                                // it does not report through operationCompleted from here.
                                UberUserLoginClient.startUberUserLogin(mActivity, userId, progressDialog);
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please enter all fields", Toast.LENGTH_LONG).show();
                    }
                }

                break;

            case R.id.uber_user_all_bussiness_tv:
                // The business list always opens, since only a pick there loads the business's
                // units.
                userFragment = UberUserFragment.newInstance(1);
                mActivity.addSecondFragment(userFragment);
                userFragment.setUberUserOnItemSelectedListener(this);
                selectUserNameTv.clearComposingText();
                break;
            case R.id.uber_user_unit_bussiness_tv:
                // With exactly one unit there is nothing to choose, so its name is filled in and
                // control falls into the user case, which fills the user field or opens the user
                // list in the same tap. Example: with one unit and three users, one tap sets the
                // unit text and opens the user list.
                if (AveroApplication.uberUser.getUberUserGroupUserList().size() == 1) {
                    selectUnitBussinessTv.setText(AveroApplication.uberUser.getUberUserGroupUserList().get(0).getUnitName());
                } else {
                    userFragment = UberUserFragment.newInstance(2);
                    mActivity.addSecondFragment(userFragment);
                    userFragment.setUberUserOnItemSelectedListener(this);
                    break;
                }
                // falls through
            case R.id.uber_user_user_name_tv:
                // The fragment is created before the check, but it is added and given this
                // listener only when the user list does not hold exactly one entry.
                userFragment = UberUserFragment.newInstance(3);

                // A null or empty user list also opens the list fragment, which then shows no
                // rows.
                if (AveroApplication.uberUser.getUberUserGetUserList() != null
                        && AveroApplication.uberUser.getUberUserGetUserList().size() == 1) {
                    selectUserNameTv.setText(AveroApplication.uberUser.getUberUserGetUserList().get(0).getUserName());
                } else {
                    mActivity.addSecondFragment(userFragment);
                    userFragment.setUberUserOnItemSelectedListener(this);
                }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity stays null if the host is not UberUserActivity, yet every client call and
        // every list-opening click uses it.
        if (context instanceof UberUserActivity) {
            mActivity = (UberUserActivity) context;
        }
    }

    @Override
    public void onItemSelected(String itemName, String itemId, int mParam1, int position) {
        // Goes back only when the fragment manager holds a fragment tagged "UberUserFragment",
        // which closes the list the pick came from when the list was added under that tag.
        if(mActivity.getSupportFragmentManager().findFragmentByTag("UberUserFragment") != null){
            mActivity.onBackPressed();
        }
        // Each level clears the levels below it and fetches their data: a business pick loads its
        // units and a unit pick loads its users. The cleared texts make the login check fail until
        // the lower levels are picked again.
        if(mParam1 == 1) {
            selectBussinessTv.setText(itemName);
            selectUnitBussinessTv.setText(null);
            selectUserNameTv.setText(null);
            callApiForSelectedGroupId(itemId);
        } else if(mParam1 == 2) {
            selectUnitBussinessTv.setText(itemName);
            selectUserNameTv.setText(null);
            callApiForSelectedUnitId(itemId);
        } else if(mParam1 == 3) {
            selectUserNameTv.setText(itemName);
        }

        // Only a user pick keeps its position and id; a business or unit pick resets both, so
        // login falls back to the first user of the newly fetched list.
        itemPosition = mParam1 == 3 ? position : 0;
        selectedItemId = mParam1 == 3 ? itemId : null;
    }

}
