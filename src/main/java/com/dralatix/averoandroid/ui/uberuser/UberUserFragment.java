/*
 * Shows a searchable list of businesses, units or users, built from the lists held on
 * AveroApplication.uberUser and chosen by the integer given to newInstance. onCreateView fills the
 * ListView once, and typing in the search box filters the adapter. Tapping a row hides the
 * keyboard and passes that row's name, id, list kind and position to the registered
 * UberUserOnItemSelectedListener.
 */
package com.dralatix.averoandroid.ui.uberuser;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.UberUserAllBussiness;
import com.dralatix.averoandroid.models.UberUserGetUser;
import com.dralatix.averoandroid.models.UberUserGroup;

import java.util.ArrayList;
import java.util.List;

public class UberUserFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private View rootView;
    private ListView mListView;
    private int mParam1;
    private String mParam2;
    private UberUserActivity mActivity;
    /**
     * Rows behind the adapter; each setAll method clears and refills this same list before
     * wrapping it in a new adapter, and the click handler replaces it with the adapter's list.
     */
    private List<UberUserSelectedItem> itemList = new ArrayList<UberUserSelectedItem>();
    private UberUserSelectedItem uberUserSelectedItem;
    private List<String> itemListTemp = new ArrayList<>();
    private List<UberUserAllBussiness> uberUserAllBussinessList = new ArrayList<>();
    List<UberUserGroup> groupUberUserList = new ArrayList<>();
    List<UberUserGetUser> groupUserList = new ArrayList<>();
    private UberUserOnItemSelectedListener uberUserOnItemSelectedListener;
    private UberUserSearchAdapter mAdapter;
    private EditText searchEdt;

    private String selectedItem;
    private String selectedItemId;


    public UberUserFragment() {

    }

    /**
     * param1 is the list kind: 1 businesses, 2 units, 3 users; onCreateView acts only on these
     * three values.
     */
    public static UberUserFragment newInstance(int param1) {
        UberUserFragment fragment = new UberUserFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_uber_user, container, false);
        mListView = (ListView) rootView.findViewById(R.id.recycler_view);
        searchEdt = (EditText) rootView.findViewById(R.id.search_edt);

        // The list is built only here, from the uberUser lists as they are when the view is
        // created; later changes to those lists do not reach this view.
        if (mParam1 == 1) {
            setAllBussinessList();
        } else if (mParam1 == 2) {
            setAllUnitBussinessList();
        } else if (mParam1 == 3) {
            setAllUserList();
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);

                // The row is looked up in the list the adapter hands back, since the filter below
                // can change what the adapter shows and so what the tapped position refers to.
                itemList = mAdapter.getItemList();
                selectedItem = itemList.get(position).getSelectedItem();
                selectedItemId = itemList.get(position).getSelectedItemId();
                // mParam1 tells the listener which of the three lists the pick came from.
                uberUserOnItemSelectedListener.onItemSelected(selectedItem, selectedItemId, mParam1 ,position);
            }
        });

        searchEdt.addTextChangedListener(new TextWatcher() {

            // The whole current text, not just the change, goes to the adapter's filter on every
            // edit.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When user changed the Text
                mAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return rootView;
    }
    /**
     * Maps each business to a row named by grpName with grpNum as its id; businesses with a null
     * name are skipped, and a null or empty source list gives an empty adapter. Example: three
     * businesses where the second has no name give two rows, at positions 0 and 1.
     */
    private void setAllBussinessList() {
        uberUserAllBussinessList = AveroApplication.uberUser.getUberUserAllBussinessList();
        itemList.clear();

        if (uberUserAllBussinessList != null && uberUserAllBussinessList.size() > 0) {
            for (int i = 0; i < uberUserAllBussinessList.size(); i++) {
                uberUserSelectedItem = new UberUserSelectedItem();

                if (uberUserAllBussinessList.get(i).getGrpName() != null) {
                    uberUserSelectedItem.setSelectedItemId(uberUserAllBussinessList.get(i).getGrpNum());
                    uberUserSelectedItem.setSelectedItem(uberUserAllBussinessList.get(i).getGrpName());
                    itemList.add(uberUserSelectedItem);
                }
            }
        }
        mAdapter = new UberUserSearchAdapter(mActivity, itemList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Same mapping for units, using unitName and unitNum from uberUser's group-user list.
     */
    private void setAllUnitBussinessList() {
        groupUberUserList = AveroApplication.uberUser.getUberUserGroupUserList();
        itemList.clear();

        if (groupUberUserList != null && groupUberUserList.size() > 0) {
            for (int i = 0; i < groupUberUserList.size(); i++) {


                if (groupUberUserList.get(i).getUnitName() != null) {
                    uberUserSelectedItem = new UberUserSelectedItem();
                    uberUserSelectedItem.setSelectedItemId(groupUberUserList.get(i).getUnitNum());
                    uberUserSelectedItem.setSelectedItem(groupUberUserList.get(i).getUnitName());
                    itemList.add(uberUserSelectedItem);
                }
            }
        }

        mAdapter = new UberUserSearchAdapter(mActivity, itemList);
        mListView.setAdapter(mAdapter);
    }
    /**
     * Same mapping for users, using userName and userId.
     */
    private void setAllUserList() {
        groupUserList = AveroApplication.uberUser.getUberUserGetUserList();
        itemList.clear();

        if (groupUserList != null && groupUserList.size() > 0) {
            for (int i = 0; i < groupUserList.size(); i++) {

                if (groupUserList.get(i).getUserName() != null) {
                    uberUserSelectedItem = new UberUserSelectedItem();
                    uberUserSelectedItem.setSelectedItemId(groupUserList.get(i).getUserId());
                    uberUserSelectedItem.setSelectedItem(groupUserList.get(i).getUserName());
                    itemList.add(uberUserSelectedItem);
                }
            }
        }

        mAdapter = new UberUserSearchAdapter(mActivity, itemList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // Hosting this fragment in any activity other than UberUserActivity throws
        // ClassCastException here; mActivity is the context for every adapter built above.
        mActivity = (UberUserActivity) activity;
    }

    /**
     * Set this before the user can tap a row, because the click handler calls the listener without
     * a null check.
     */
    public void setUberUserOnItemSelectedListener(UberUserOnItemSelectedListener uberUserOnItemSelectedListener) {
        this.uberUserOnItemSelectedListener = uberUserOnItemSelectedListener;
    }

}
