package com.dralatix.averoandroid.ui.logbook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.dralatix.averoandroid.models.DialogDismissListener;

/**
 * Edits the current user's text of one logbook field. The title is the field name and the text
 * box starts with the user's earlier entry. OK hands the name and the edited text to the host's
 * DialogDismissListener.dialogDismissed; Cancel closes the dialog without a change.
 */
public class LogbookDialogFragment extends DialogFragment {

    private static final String ARG_FIELD_NAME = "fieldName";
    private static final String ARG_USER_TEXT = "userText";

    /**
     * The values are kept in the arguments, so a recreated dialog shows them again.
     */
    public static LogbookDialogFragment getInstance(String fieldName, String userText) {
        LogbookDialogFragment fragment = new LogbookDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FIELD_NAME, fieldName);
        args.putString(ARG_USER_TEXT, userText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String fieldName = getArguments().getString(ARG_FIELD_NAME);
        final EditText etText = new EditText(getActivity());
        etText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        etText.setText(getArguments().getString(ARG_USER_TEXT));
        etText.setSelection(etText.getText().length());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(fieldName);
        builder.setView(etText);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The host (LogbookActivity) records the text for the field it opened the dialog
                // for.
                if (getActivity() instanceof DialogDismissListener) {
                    ((DialogDismissListener) getActivity()).dialogDismissed(fieldName, etText.getText().toString());
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
