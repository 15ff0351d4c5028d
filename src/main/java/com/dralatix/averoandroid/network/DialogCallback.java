package com.dralatix.averoandroid.network;

import android.content.DialogInterface;

import java.util.List;

/**
 * Callback of the selection dialogs. The selection is delivered before the positive click.
 */
public interface DialogCallback {
        void onDialogPositiveClick(DialogInterface dialogInterface);

        void onDialogNegativeClick(DialogInterface dialogInterface);

        /**
         * @param selectedItems the checked entries, or ["All"] when none is checked.
         * @param tag           the title the dialog was opened with.
         */
        void onSelectionCompleted(List<String> selectedItems, String tag);
}
