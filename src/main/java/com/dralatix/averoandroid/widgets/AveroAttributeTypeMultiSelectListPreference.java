/*
 * Multi-select preference for attribute types in which the first entry stands for all of them. The
 * dialog listener keeps the checked array, the list view and the inherited newValues and
 * preferenceChanged state in step through inherited helpers. Closing with a positive result after
 * a change stores the values. The summary is either the "all" text or the attribute-type names
 * joined with commas.
 */
package com.dralatix.averoandroid.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;

import java.util.Set;

public class AveroAttributeTypeMultiSelectListPreference extends AveroMultiSelectListPreference {

	public AveroAttributeTypeMultiSelectListPreference(Context context) {

		super(context);
	}

	public AveroAttributeTypeMultiSelectListPreference(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

		super.onPrepareDialogBuilder(builder);

		final CharSequence[] entries = getEntries();
		final CharSequence[] entryValues = getEntryValues();

		if (entries == null || entryValues == null)
			throw new IllegalStateException("MultiSelectListPreference requires an entries array and an entryValues array.");

		final boolean[] checkedItems = getSelectedItems();
		builder.setMultiChoiceItems(entries, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {

				ListView listView = ((AlertDialog) dialog).getListView();

				if (isChecked) {

					// Checking the first entry clears all the others, and checking any other entry
					// unchecks the first. If that leaves entries 1 and up all checked, the
					// selection collapses to the first alone: with [all, A, B], checking A and
					// then B leaves only "all" checked.
					if (which == 0)
						selectOnlyFirstItem(listView, checkedItems, entryValues);
					else {

						deselectOnlyFirstItem(listView, checkedItems, entryValues);
						preferenceChanged |= newValues.add(entryValues[which].toString());

						if (!isAtLeastOneItemDeselected(checkedItems))
							selectOnlyFirstItem(listView, checkedItems, entryValues);
					}
				}
				else if (!isAtLeastOneItemChecked(checkedItems))
					selectOnlyFirstItem(listView, checkedItems, entryValues);
				else
					preferenceChanged |= newValues.remove(entryValues[which].toString());
			}
		});

		// The working set is reloaded from the stored values each time the dialog is prepared, so
		// edits from a cancelled dialog are dropped.
		newValues.clear();
		newValues.addAll(getValues());
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {

		if (positiveResult && preferenceChanged) {

			Set<String> values = newValues;

			// The values are stored first and the change listener is called afterwards.
			setValues(values);
			callChangeListener(values);
		}

		preferenceChanged = false;
		setSummary(getSummary());
	}

	@Override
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
	public CharSequence getSummary() {

		String all = context.getString(R.string.all);

		if(getValues().contains(all))
			return all;

		Set<String> attributeTypeIdCollection = getValues();
		attributeTypeIdCollection.remove(all);
		String attributeTypeNames = "";

		for (String attributeTypeId : attributeTypeIdCollection) {

			// Each stored ID is mapped to its name through the user's attribute-type map; an ID
			// with no entry adds the text "null".
			String attributeTypeName = AveroApplication.user.getAttributesAndTypes().getAttributeTypeIdNameMap().get(attributeTypeId);
			attributeTypeNames += attributeTypeName + ",";
		}

		StringBuilder s = new StringBuilder(attributeTypeNames);
		// Drops the trailing comma: names Wine and Beer give "Wine,Beer," and then "Wine,Beer";
		// for an empty set lastIndex is -1 and nothing changes.
		int lastIndex = attributeTypeNames.lastIndexOf(",");

		if (lastIndex > -1)
			s.replace(lastIndex, lastIndex + 1, "");

		return s.toString();
	}
}
