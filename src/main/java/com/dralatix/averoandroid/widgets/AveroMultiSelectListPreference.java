/*
 * Shows a multi-select list dialog whose first entry is exclusive. Checking it clears all others,
 * and checking any other entry clears it. Entry 0 alone is checked again when the user unchecks
 * the last checked entry or checks all the rest. onPrepareDialogBuilder copies the saved values
 * into newValues, then the click listener edits newValues and checkedItems through the helpers.
 * onDialogClosed saves newValues only on a positive result where preferenceChanged shows the set
 * really changed.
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

public class AveroMultiSelectListPreference extends MultiSelectListPreference {

    /**
     * Working copy of the selection while the dialog is open; reloaded from getValues() each time
     * the dialog is prepared.
     */
    protected Set<String> newValues = new HashSet<String>();
    private boolean isNewDialogList;
    /**
     * Set true when an add or remove actually changes newValues; Set.add returns false for a
     * duplicate and Set.remove for a missing value, so no-op clicks leave it false.
     */
    protected boolean preferenceChanged;
    protected Context context;

    public AveroMultiSelectListPreference(Context context) {
        super(context);
        this.context = context;
    }

    public AveroMultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setNewDialogListUpdate(boolean update) {
        isNewDialogList = update;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // Set the correct color on the title.
        TextView title = (TextView) view.findViewById(android.R.id.title);
        title.setTextColor(context.getResources().getColor(android.R.color.primary_text_light));
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        final CharSequence[] entries = getEntries();
        final CharSequence[] entryValues = getEntryValues();

        if (entries == null || entryValues == null) {
            throw new IllegalStateException("MultiSelectListPreference requires an entries array and an entryValues array.");
        }

        // The same array goes to the dialog and to the helpers, so the helpers' writes keep the
        // listener's view of checked rows in step with the ListView.
        final boolean[] checkedItems = getSelectedItems();
        builder.setMultiChoiceItems(entries, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                ListView listView = ((AlertDialog) dialog).getListView();
                if (isChecked) {
                    if (which == 0) {
                        selectOnlyFirstItem(listView, checkedItems, entryValues);
                    } else {
                        deselectOnlyFirstItem(listView, checkedItems, entryValues);
                        preferenceChanged |= newValues.add(entryValues[which].toString());
                        // Example with four entries: if entries 1 to 3 are now all checked, none
                        // from index 1 on is unchecked, so the selection collapses back to entry 0
                        // alone.
                        if (!isAtLeastOneItemDeselected(checkedItems)) {
                            selectOnlyFirstItem(listView, checkedItems, entryValues);
                        }
                    }
                } else {
                    // Unchecking the last checked row would leave nothing selected, so entry 0 is
                    // reselected instead.
                    if (!isAtLeastOneItemChecked(checkedItems)) {
                        selectOnlyFirstItem(listView, checkedItems, entryValues);
                    } else {
                        preferenceChanged |= newValues.remove(entryValues[which].toString());
                    }
                }
            }
        });
        // Each opening of the dialog starts from the saved values, not from edits left by a
        // dismissed dialog.
        newValues.clear();
        newValues.addAll(getValues());
    }

    protected void deselectOnlyFirstItem(ListView listView, boolean[] checkedItems, CharSequence[] entryValues) {
        checkedItems[0] = false;
        listView.setItemChecked(0, false);
        preferenceChanged |= newValues.remove(entryValues[0].toString());
    }

    protected void selectOnlyFirstItem(ListView listView, boolean[] checkedItems, CharSequence[] entryValues) {
        checkedItems[0] = true;
        listView.setItemChecked(0, true);
        preferenceChanged |= newValues.add(entryValues[0].toString());
        for (int j = 1; j < checkedItems.length; j++) {
            checkedItems[j] = false;
            listView.setItemChecked(j, false);
            preferenceChanged |= newValues.remove(entryValues[j].toString());
        }
    }

    protected boolean isAtLeastOneItemChecked(boolean[] checkedItems) {
        boolean b = false;
        for (int i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                b = true;
                break;
            }
        }

        return b;
    }

    /**
     * Scans from index 1, skipping entry 0; returns true as soon as one of those rows is
     * unchecked, and false when all are checked or there are no rows past index 0.
     */
    protected boolean isAtLeastOneItemDeselected(boolean[] checkedItems) {
        boolean isDeselected = true;
        for (int i = 1; i < checkedItems.length; i++) {
            if (!checkedItems[i]) {
                return isDeselected;
            }
        }
        isDeselected = false;
        return isDeselected;
    }

    /**
     * Marks row i checked when the saved values contain the text of entries[i]; entries is
     * non-null here because onPrepareDialogBuilder checks it before calling.
     */
    protected boolean[] getSelectedItems() {
        final CharSequence[] entries = getEntries();
        int entriesLength = entries.length;
        final Set<String> vals = getValues();

        boolean[] result = new boolean[entriesLength];
        for (int i = 0; i < entriesLength; i++) {
            result[i] = vals.contains(entries[i].toString());
        }

        return result;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult && preferenceChanged) {
            Set<String> requestedValuesSet = newValues;
            if (callChangeListener(requestedValuesSet)) {
                setValues(requestedValuesSet);
            }
        }
        // Reset on every close, including cancel, so the next dialog starts with no recorded
        // change.
        preferenceChanged = false;
        setSummary(getSummary());
    }

    @Override
    public CharSequence getSummary() {
        // Returns the all string alone when it is among the saved values; otherwise strips the
        // brackets from Set.toString, so {"A", "B"} shows as "A, B" in the set's iteration order.
        String allValue = context.getString(R.string.all);
        if (getValues().contains(allValue)) {
            return allValue;
        } else {
            Set<String> summaryValues = getValues();
            summaryValues.remove(allValue);
            return summaryValues.toString().replace("[", "").replace("]", "");
        }
    }
}
