package com.dralatix.averoandroid.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Hands an exported PDF report to an e-mail app chosen by the user.
 */
public class EmailSender {

    private Context context;

    public EmailSender(Context context) {
        this.context = context;
    }

    /**
     * Opens a chooser for a message with the given subject and the file attached as a PDF.
     *
     * @param subject the subject line, e.g. "Sales Report".
     * @param file    the PDF file to attach.
     */
    public void sendEmail(String subject, File file) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("application/pdf");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The mail app reads the file through the app's file provider, with a read grant.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }
}
