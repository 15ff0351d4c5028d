/*
 * Shows a multiple-choice list dialog over the given items and reports the checked ones through a
 * DialogCallback. The click listener keeps the first item exclusive of the rest, and items found
 * in the passed selection list start checked. OK returns the checked texts in list order, or a
 * single "All" when none are checked, before calling the positive-click callback.
 */
package com.dralatix.averoandroid.ui.dialogfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.network.DialogCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for showing a multiple-choice selection dialog.
 */
public class DialogUtils {

    /**
     * Shared across calls; getMultiSelectedItems replaces selectedItemList with the caller's list
     * on each call.
     */
    static List<String> selectedItemList = new ArrayList<String>();
    static List<String> selectedIdList = new ArrayList<String>();
    static List<String> duplicateSelectedIdList = new ArrayList<String>();

    public static void getMultiSelectedItems(
            final Activity activity, final List<String> itemList, final String title,
            List<String> mSelectedItemList, final DialogCallback dialogCallback) {

        //Setting selected items array
        selectedItemList = mSelectedItemList;
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog title is fixed; the title argument is only handed back through
        // onSelectionCompleted.
        builder.setTitle("Select Category List");
        final ListView modeList = new ListView(activity);
        ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(
                activity, android.R.layout.simple_list_item_multiple_choice,
                itemList);
        modeList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        modeList.setAdapter(modeAdapter);
        builder.setView(modeList);
        modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //If the first item is selected
                if (position == 0) {
                    //Uncheck all the other items in the list.
                    for (int i = 1; i < itemList.size(); i++) {
                        // Runs whether this click checked or unchecked the first item, so
                        // unchecking it leaves nothing checked.
                        modeList.setItemChecked(i, false);
                    }
                } else if (modeList.isItemChecked(0) && modeList.getCheckedItemCount() > 1 && position > 0) {
                    // Checking any other item while the first is checked unchecks the first, so it
                    // never stays checked alongside others.
                    modeList.setItemChecked(0, false);
                }
            }
        });
        //Setting the prepopulated selections as checked
        if (selectedItemList != null && selectedItemList.size() > 0) {
            // Runs only for a non-empty selection and matches by exact item text; with a null or
            // empty list no item is set checked here.
            for (int i = 0; i < itemList.size(); i++) {
                if (selectedItemList.contains(itemList.get(i))) {
                    modeList.setItemChecked(i, true);

                } else {
                    modeList.setItemChecked(i, false);
                }
            }
        }

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> resultList = new ArrayList<String>();
                SparseBooleanArray checklist = modeList.getCheckedItemPositions();
                for (int i = 0; i < itemList.size(); i++) {
                    if (checklist.get(i)) {
                        resultList.add(itemList.get(i));
                    }
                }
                // With nothing checked, "All" is returned even if no item has that text.
                if (resultList.size() == 0) {
                    resultList.add("All");
                }
                // The selection is delivered before onDialogPositiveClick is called.
                dialogCallback.onSelectionCompleted(resultList, title);
                dialogCallback.onDialogPositiveClick(dialog);
                dialog.dismiss();

            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogCallback.onDialogNegativeClick(dialog);
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }
}
