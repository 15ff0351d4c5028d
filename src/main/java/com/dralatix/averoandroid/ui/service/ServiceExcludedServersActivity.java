/*
 * Lists the employees excluded from the service list and lets the user sort them or bring one
 * back. It keeps no copy of its data. The adapter wraps ServiceActivity.excludedItems directly,
 * and adding an employee back changes ServiceActivity.allItems and excludedEmployeeIdList, so the
 * service screen sees the change. A header row with employee and class labels sorts the shared
 * list: indexOfExcludedItemClicked names the column and itemClickedTimesExcluded chooses ascending
 * or descending. setOrderExcludedListView reapplies that choice on resume, and getView highlights
 * the sorted column. onCreate must build the header labels before the header row reads them, and
 * the adapter before onResume notifies it.
 */
package com.dralatix.averoandroid.ui.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.ServiceListViewItem;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.NotificationActivity;

import java.util.ArrayList;
import java.util.Collections;

public class ServiceExcludedServersActivity extends Activity {
    private ListView excludedListView;
    private LinearLayout excludedListViewTop;
    /**
     * Holds one entry whose employee and class fields carry the header labels; its other fields
     * are empty.
     */
    private ArrayList<ServiceListViewItem> itemsExcludedTop;
    private ExcludedListViewAdapter excludedListAdapter;
    /**
     * Sort column: 0 is employee, 1 is class. It starts at employee.
     */
    private int indexOfExcludedItemClicked = 0;
    /**
     * True means ascending and false descending, for the column in indexOfExcludedItemClicked.
     */
    private boolean itemClickedTimesExcluded = true;
    private TextView noDataExcludedTextView;
    private RelativeLayout badgeLayout;
    private TextView counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_listview_excluded_servers);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        excludedListView = (ListView) findViewById(R.id.lv_excluded_list);
        excludedListViewTop = (LinearLayout) findViewById(R.id.ll_excluded_list_top);
        noDataExcludedTextView = (TextView) findViewById(R.id.tv_no_employees);
        setExcludedListItemsTop();
        setExcludedList();
        updateExcludedListViewTop();
        // Sorts the shared list by the starting state, employee ascending, before the first draw.
        // The next call then swaps in the no-employees message if nothing is excluded.
        setOrderExcludedListView();
        checkAndSetNoDataExcludedListView();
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
     * The shared excluded list may have changed while this screen was hidden, so the empty state,
     * the sort order and the adapter are refreshed here. onCreate runs the first two steps too, so
     * the first resume repeats them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CacheHelper.clearStaleCaches();
        checkAndSetNoDataExcludedListView();
        setOrderExcludedListView();
        excludedListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.notification_menu, menu);

        MenuItem item = menu.findItem(R.id.notification);
        View view = item.getActionView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.getInstance().setOnBackPressedNotification("5");
                Intent intent = new Intent(ServiceExcludedServersActivity.this, NotificationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
        counter = (TextView) badgeLayout.findViewById(R.id.counter);

        // The badge appears only when the parsed count is above zero; otherwise its visibility is
        // not changed here.
        if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (PreferenceHelper.getInstance().getNotifAccess()) {
            menu.findItem(R.id.notification).setVisible(true);
        } else {
            menu.findItem(R.id.notification).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reapplies the stored sort to ServiceActivity.excludedItems without changing the sort state.
     * An index other than 0 or 1 leaves the order as it is.
     */
    private void setOrderExcludedListView() {
        if (itemClickedTimesExcluded == true) {
            switch (indexOfExcludedItemClicked) {
                case 0:
                    Collections.sort(ServiceActivity.excludedItems, ServiceActivity.ascendingComparatorEmployee);
                    break;
                case 1:
                    Collections.sort(ServiceActivity.excludedItems, ServiceActivity.ascendingComparatorClass);
                    break;
            }
        } else {
            switch (indexOfExcludedItemClicked) {
                case 0:
                    Collections.sort(ServiceActivity.excludedItems, ServiceActivity.descendingComparatorEmployee);
                    break;
                case 1:
                    Collections.sort(ServiceActivity.excludedItems, ServiceActivity.descendingComparatorClass);
                    break;
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden views' space in the layout while the
     * no-employees message shows.
     */
    private void checkAndSetNoDataExcludedListView() {
        if (ServiceActivity.excludedItems.size() == 0) {
            excludedListViewTop.setVisibility(View.INVISIBLE);
            excludedListView.setVisibility(View.INVISIBLE);
            noDataExcludedTextView.setVisibility(View.VISIBLE);
        } else {
            excludedListViewTop.setVisibility(View.VISIBLE);
            excludedListView.setVisibility(View.VISIBLE);
            noDataExcludedTextView.setVisibility(View.INVISIBLE);
        }
    }

    private void setExcludedListItemsTop() {
        itemsExcludedTop = new ArrayList<ServiceListViewItem>();
        // Only the employee and class labels are read back from this item when the header row is
        // built. The id "0" and the empty fields are not read on this screen.
        itemsExcludedTop.add(new ServiceListViewItem("0", "", getString(R.string.employees), getString(R.string.title_class), "", "", "", "", "", "",
                "", "", ""));
    }

    private void setExcludedList() {
        excludedListAdapter = new ExcludedListViewAdapter(this, android.R.layout.simple_list_item_1, ServiceActivity.excludedItems);
        excludedListView.setAdapter(excludedListAdapter);
    }

    public void updateExcludedListViewTop() {
        // Removes any earlier header first, so repeated calls leave exactly one header row.
        excludedListViewTop.removeAllViews();
        View rowView = LayoutInflater.from(this).inflate(R.layout.service_listview_excluded_top_item, null);
        final ExcludedViewHolder viewHolder = new ExcludedViewHolder();
        viewHolder.symbolAdd = (ImageView) rowView.findViewById(R.id.iv_add);
        viewHolder.excludedEmployee = (TextView) rowView.findViewById(R.id.tv_emp_name);
        viewHolder.excludedClass = (TextView) rowView.findViewById(R.id.tv_emp_class);

        // The header layout also has the add icon. It is hidden because the header is not an
        // employee.
        viewHolder.symbolAdd.setVisibility(View.INVISIBLE);
        viewHolder.excludedEmployee.setText(itemsExcludedTop.get(0).getEmployee());
        viewHolder.excludedClass.setText(itemsExcludedTop.get(0).getClassDescription());


        rowView.setTag(viewHolder);

        viewHolder.excludedEmployee.setBackgroundResource(R.color.cellHeader);
        viewHolder.excludedClass.setBackgroundResource(R.color.cellHeader);

        viewHolder.excludedEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped label takes the highlight color and the other label goes back to the
                // plain header color.
                viewHolder.excludedClass.setBackgroundResource(R.color.cellHeader);
                viewHolder.excludedEmployee.setBackgroundResource(R.color.cellHeaderHighlight);
                // a second click on the same header toggles to descending order
                if (indexOfExcludedItemClicked == 0 && itemClickedTimesExcluded) {
                    itemClickedTimesExcluded = false;
                    Collections.sort(ServiceActivity.excludedItems, ServiceActivity.descendingComparatorEmployee);
                } else {
                    // Coming from the class column, or from descending order, always restarts at
                    // ascending.
                    indexOfExcludedItemClicked = 0;
                    itemClickedTimesExcluded = true;
                    Collections.sort(ServiceActivity.excludedItems, ServiceActivity.ascendingComparatorEmployee);
                }

                // The adapter wraps the same list that was just sorted, so notifying it redraws
                // the rows in the new order.
                excludedListAdapter.notifyDataSetChanged();
            }
        });
        viewHolder.excludedClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.excludedEmployee.setBackgroundResource(R.color.cellHeader);
                viewHolder.excludedClass.setBackgroundResource(R.color.cellHeaderHighlight);
                // Example from the starting state: a first tap on class moves to index 1
                // ascending, and a second tap switches to descending. A third tap falls to the
                // else branch and returns to ascending.
                if (indexOfExcludedItemClicked == 1 && itemClickedTimesExcluded) {
                    itemClickedTimesExcluded = false;
                    Collections.sort(ServiceActivity.excludedItems, ServiceActivity.descendingComparatorClass);
                } else {
                    indexOfExcludedItemClicked = 1;
                    itemClickedTimesExcluded = true;
                    Collections.sort(ServiceActivity.excludedItems, ServiceActivity.ascendingComparatorClass);
                }

                excludedListAdapter.notifyDataSetChanged();
            }
        });
        excludedListViewTop.addView(rowView);
    }

    /**
     * Backed by ServiceActivity.excludedItems itself, since itemsExcluded is the same list handed
     * to ArrayAdapter. Removals and sorts on it show up after notifyDataSetChanged.
     */
    private class ExcludedListViewAdapter extends ArrayAdapter<ServiceListViewItem> {

        private Activity context;
        private ArrayList<ServiceListViewItem> itemsExcluded;

        public ExcludedListViewAdapter(Activity context, int textViewResourceId, ArrayList<ServiceListViewItem> itemsExcluded) {
            super(context, textViewResourceId, itemsExcluded);
            this.itemsExcluded = itemsExcluded;
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A fresh row is inflated on every call; convertView is not used.
            View rowView = inflater.inflate(R.layout.service_listview_excluded_item, null);
            final ExcludedViewHolder viewHolder = new ExcludedViewHolder();
            viewHolder.symbolAdd = (ImageView) rowView.findViewById(R.id.iv_add);
            viewHolder.excludedEmployee = (TextView) rowView.findViewById(R.id.tv_emp_name);
            viewHolder.excludedClass = (TextView) rowView.findViewById(R.id.tv_emp_class);

            viewHolder.excludedEmployee.setText(itemsExcluded.get(position).getEmployee());
            viewHolder.excludedClass.setText(itemsExcluded.get(position).getClassDescription());

            rowView.setTag(viewHolder);

            // Rows alternate stripes by position: 0, 2 and 4 are dark, and 1, 3 and 5 are light.
            if (position % 2 == 0) {
                viewHolder.excludedEmployee.setBackgroundResource(R.color.cellDark);
                viewHolder.excludedClass.setBackgroundResource(R.color.cellDark);
            } else {
                viewHolder.excludedEmployee.setBackgroundResource(R.color.cellLight);
                viewHolder.excludedClass.setBackgroundResource(R.color.cellLight);
            }
            // The sorted column swaps its stripe color for the matching highlight. For example,
            // with index 1, row 3 shows its class cell in the light highlight and its employee
            // cell in plain light.
            switch (indexOfExcludedItemClicked) {
                case 0:
                    if (position % 2 == 0)
                        viewHolder.excludedEmployee.setBackgroundResource(R.color.cellDarkHighlight);
                    else
                        viewHolder.excludedEmployee.setBackgroundResource(R.color.cellLightHighlight);
                    break;
                case 1:
                    if (position % 2 == 0)
                        viewHolder.excludedClass.setBackgroundResource(R.color.cellDarkHighlight);
                    else
                        viewHolder.excludedClass.setBackgroundResource(R.color.cellLightHighlight);
                    break;
            }

            // position is captured when the row is bound. The list is redrawn right after each
            // removal, so every row's handler is rebound to its current position.
            viewHolder.symbolAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is read before it is removed from the list, so the right employee
                    // moves to allItems. Reversing the two steps would take the next row's item,
                    // or throw on the last row.
                    ServiceActivity.allItems.add(itemsExcluded.get(position));
                    // The employee id string is parsed to an int for this remove call. An id that
                    // is not numeric throws NumberFormatException here.
                    ServiceActivity.excludedEmployeeIdList.remove(Integer.parseInt(itemsExcluded.get(position).getEmployeeId()));
                    // This removes from ServiceActivity.excludedItems, since itemsExcluded is that
                    // list.
                    itemsExcluded.remove(position);

                    // Same visibility switch as checkAndSetNoDataExcludedListView, done after the
                    // removal so that removing the last employee shows the no-employees message.
                    if (itemsExcluded.size() == 0) {
                        excludedListViewTop.setVisibility(View.INVISIBLE);
                        excludedListView.setVisibility(View.INVISIBLE);
                        noDataExcludedTextView.setVisibility(View.VISIBLE);
                    } else {
                        excludedListViewTop.setVisibility(View.VISIBLE);
                        excludedListView.setVisibility(View.VISIBLE);
                        noDataExcludedTextView.setVisibility(View.INVISIBLE);
                    }

                    // Re-sorts allItems by the service screen's current sort so the returned
                    // employee lands in order. When isTopLabelClickedPreviously is true, employee
                    // and class (0, 1) sort ascending but the figure columns (2 to 8) sort
                    // descending; false flips both. Example: index 6 with the flag true uses
                    // descendingComparatorCovers. Any other index leaves the added employee at the
                    // end.
                    if (ServiceActivity.isTopLabelClickedPreviously) {
                        switch (ServiceActivity.indexOfTopLabelClicked) {
                            case 0:
                                Collections.sort(ServiceActivity.allItems, ServiceActivity.ascendingComparatorEmployee);
                                break;
                            case 1:
                                Collections.sort(ServiceActivity.allItems, ServiceActivity.ascendingComparatorClass);
                                break;
                            case 2:
                                Collections.sort(ServiceActivity.allItems, ServiceActivity.descendingComparatorAvgCheckTotal);
                                break;
                            case 3:
                                Collections.sort(ServiceActivity.allItems, ServiceActivity.descendingComparatorAvgCheckFood);
                                break;
                            case 4:
                                Collections.sort(ServiceActivity.allItems, ServiceActivity.descendingComparatorAvgCheckBeverage);
                                break;
                            case 5:
                                Collections.sort(ServiceActivity.allItems, ServiceActivity.descendingComparatorAvgCheckOther);
                                break;
                            case 6:
                                Collections.sort(ServiceActivity.allItems, ServiceActivity.descendingComparatorCovers);
                                break;
                            case 7:
                                Collections.sort(ServiceActivity.allItems, ServiceActivity.descendingComparatorTips);
                                break;
                            case 8:
                                Collections.sort(ServiceActivity.allItems, ServiceActivity.descendingComparatorTurnTime);
                                break;
                        }
                    } else {
                        switch (ServiceActivity.indexOfTopLabelClicked) {
                            case 0:
                                Collections.sort(ServiceActivity.allItems, ServiceActivity.descendingComparatorEmployee);
                                break;
                            case 1:
                                Collections.sort(ServiceActivity.allItems, ServiceActivity.descendingComparatorClass);
                                break;
                            case 2:
                                Collections.sort(ServiceActivity.allItems, ServiceActivity.ascendingComparatorAvgCheckTotal);
                                break;
                            case 3:
                                Collections.sort(ServiceActivity.allItems, ServiceActivity.ascendingComparatorAvgCheckFood);
                                break;
                            case 4:
                                Collections.sort(ServiceActivity.allItems, ServiceActivity.ascendingComparatorAvgCheckBeverage);
                                break;
                            case 5:
                                Collections.sort(ServiceActivity.allItems, ServiceActivity.ascendingComparatorAvgCheckOther);
                                break;
                            case 6:
                                Collections.sort(ServiceActivity.allItems, ServiceActivity.ascendingComparatorCovers);
                                break;
                            case 7:
                                Collections.sort(ServiceActivity.allItems, ServiceActivity.ascendingComparatorTips);
                                break;
                            case 8:
                                Collections.sort(ServiceActivity.allItems, ServiceActivity.ascendingComparatorTurnTime);
                                break;
                        }
                    }
                    // Only this screen's list is refreshed; allItems has no adapter here.
                    excludedListAdapter.notifyDataSetChanged();
                }
            });
            return rowView;
        }
    }

    /**
     * Holds the views of one row, header or item, so its click listeners can reach them.
     */
    static class ExcludedViewHolder {
        protected TextView excludedEmployee, excludedClass;
        protected ImageView symbolAdd;
    }
}
