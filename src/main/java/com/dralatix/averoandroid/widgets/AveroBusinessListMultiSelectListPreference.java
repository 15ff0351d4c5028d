/*
 * Multi-select list preference in which the first entry stands for all entries. Selecting it
 * clears every other choice, selecting any other entry clears it, and the selection collapses back
 * to the first entry when all of the others end up checked or nothing is checked. While the dialog
 * is open, edits go into newValues, and preferenceChanged records whether any of them changed the
 * set. Both fields are protected so subclasses share them. A positive close commits the set only
 * if the change listener accepts it, and the summary lists the selected labels or returns the
 * "all" text.
 */
package com.dralatix.averoandroid.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.MultiSelectListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.averoandroid.R;

import java.util.HashSet;
import java.util.Set;

public class AveroBusinessListMultiSelectListPreference extends MultiSelectListPreference {

    /**
     * Kept for resource lookups in onBindView and getSummary.
     */
    protected Context context;
    /**
     * ORed with the result of each add and remove, so it turns true only once an edit really
     * changed the set; it is reset on every close.
     */
    protected boolean preferenceChanged;
    /**
     * Working copy of the selection while the dialog is open.
     */
    protected Set<String> newValues = new HashSet<>();

    public AveroBusinessListMultiSelectListPreference(Context context) {
        super(context);
        this.context = context;
    }

    public AveroBusinessListMultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onBindView(View view) {

        super.onBindView(view);

        TextView titleTv = (TextView) view.findViewById(android.R.id.title);
        // Forces the title text to the platform's primary_text_light colour.
        titleTv.setTextColor(context.getResources().getColor(android.R.color.primary_text_light));
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

        super.onPrepareDialogBuilder(builder);

        final CharSequence[] entries = getEntries();
        final CharSequence[] entryValues = getEntryValues();

        if (entries == null || entryValues == null)
            throw new IllegalStateException("MultiSelectListPreference requires an entries array and an entryValues array.");

        // The same array is handed to the builder and changed by the helpers, so it tracks what
        // the list shows.
        final boolean[] checkedItems = getSelectedItems();
        builder.setMultiChoiceItems(entries, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                ListView listView = ((AlertDialog) dialog).getListView();

                if (isChecked) {

                    if (which == 0)
                        selectOnlyFirstItem(listView,checkedItems,entryValues);
                    else {

                        // Checking any entry other than the first unchecks the first before adding
                        // the new value.
                        deselectOnlyFirstItem(listView, checkedItems, entryValues);
                        preferenceChanged |= newValues.add(entryValues[which].toString());

                        // When entries 1 and up are all checked, the selection collapses to the
                        // first entry alone.
                        if (!isAtLeastOneItemDeselected(checkedItems))
                            selectOnlyFirstItem(listView, checkedItems, entryValues);
                    }
                }
                else if(!isAtLeastOneItemChecked(checkedItems)) {
                    selectOnlyFirstItem(listView, checkedItems, entryValues);
                }else
                    preferenceChanged |= newValues.remove(entryValues[which].toString());
            }
        });

        // The working set is reloaded from the stored values each time the dialog is prepared.
        newValues.clear();
        newValues.addAll(getValues());
    }

    /**
     * Unchecks index 0 in both the array and the list view, and removes its value from the working
     * set.
     */
    protected void deselectOnlyFirstItem(ListView listView, boolean[] checkedItems, CharSequence[] entryValues) {

        checkedItems[0] = false;
        listView.setItemChecked(0, false);
        preferenceChanged |= newValues.remove(entryValues[0].toString());
    }

    // The first entry stands for all entries, so selecting it clears every other selection.
    protected void selectOnlyFirstItem(ListView listView, boolean[] checkedItems, CharSequence[] entryValues) {

        checkedItems[0] = true;
        listView.setItemChecked(0, true);
        preferenceChanged |= newValues.add(entryValues[0].toString());

        // Clears every entry from index 1 on, so only the first stays checked.
        for(int i = 1; i < checkedItems.length; i++) {

            checkedItems[i] = false;
            listView.setItemChecked(i, false);
            preferenceChanged |= newValues.remove(entryValues[i].toString());
        }
    }

    /**
     * Covers every entry, the first included.
     */
    protected boolean isAtLeastOneItemChecked(boolean[] checkedItems) {

        boolean atLeastOneItemChecked = false;

        for (boolean checkedItem : checkedItems) {

            if (checkedItem) {

                atLeastOneItemChecked = true;
                break;
            }
        }

        return atLeastOneItemChecked;
    }

    /**
     * Looks only at entries from index 1 on: [true, true, true] gives false and [false, true,
     * false] gives true; with a single entry the loop never runs and the result is false.
     */
    protected boolean isAtLeastOneItemDeselected(boolean[] checkedItems) {

        boolean atLeastOneItemDeselected = false;
        for(int i = 1; i < checkedItems.length; i++) {

            if(!checkedItems[i]) {

                atLeastOneItemDeselected = true;
                break;
            }
        }

        return atLeastOneItemDeselected;
    }

    protected boolean[] getSelectedItems() {

        final CharSequence[] entries = getEntryValues();
        final int entryCount = entries.length;
        final Set<String> values = getValues();
        final boolean[] result = new boolean[entryCount];

        for(int i = 0; i < entryCount; i++)
            result[i] = values.contains(entries[i].toString());

        return result;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {

        // After the base handling, the set is stored only when callChangeListener returns true.
        super.onDialogClosed(positiveResult);

        if (positiveResult && preferenceChanged) {

            Set<String> values = newValues;

            if (callChangeListener(values))
                setValues(values);
        }

        preferenceChanged = false;
        setSummary(getSummary());
    }

    @Override
    public CharSequence getSummary() {

        String all = context.getString(R.string.all);

        // Compares the stored values with the R.string.all text and returns that text when the set
        // holds it.
        if(getValues().contains(all))
            return all;

        CharSequence[] entries = getEntries();
        boolean[] selectedItems = getSelectedItems();
        String selectedEntries = "";

        for(int i = 0; i < entries.length; i++) {

            if(selectedItems[i])
                selectedEntries += entries[i].toString() + ", ";
        }

        // Trims the trailing ", ": "A, B, " becomes "A, B"; an empty selection stays "" because
        // its length is 0.
        if(selectedEntries.length() > 2)
            selectedEntries = selectedEntries.substring(0, selectedEntries.length() - 2);

        return selectedEntries;
    }
}
