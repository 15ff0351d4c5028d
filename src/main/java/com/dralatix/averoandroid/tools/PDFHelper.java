package com.dralatix.averoandroid.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.dralatix.averoandroid.R;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executor;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;
import rx.subscriptions.Subscriptions;
import rx.util.functions.Func1;

public class PDFHelper {

    /**
     * A {@link rx.Observable} which takes in a view as input and returns as output a PDF version of the view. Also adds
     * the app logo and the copyright info to the PDF.
     *
     * @param context  the {@link android.content.Context} for the view.
     * @param view     the view whose PDF we must return.
     * @param fileName the prefix of the PDF file name.
     * @return a {@link rx.Observable} which returns a PDF file.
     */
    public static Observable<File> getPdfFileObservable(final Context context, final View view, final String fileName) {

        // The work runs when subscribed, on the subscriber's thread. The view must already be laid
        // out: a zero width or height makes createBitmap throw, and that error reaches onError.
        Observable<File> fileObservable = Observable.create(new Func1<Observer<File>, Subscription>() {

            @Override
            public Subscription call(Observer<File> observer) {
                try {
                    Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

                    Canvas bigCanvas = new Canvas(bm);

                    view.draw(bigCanvas);

                    // Files go in an "Avero" folder on external storage. The mkdir results are
                    // ignored. If the folder is missing, createTempFile throws and the error ends
                    // in onError.
                    File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Avero");
                    dir.mkdir();

                    if (dir.exists()) {
                        Log.d("PDFHelper", "dir exists " + dir.getAbsolutePath());
                    } else {
                        Log.d("PDFHelper", "dir NOT exists " + dir.getAbsolutePath());
                        dir.mkdir();
                    }


                    //Write image to tmp file.
                    File imageFile = File.createTempFile("sharedScreenShot", null, dir);

                    // createTempFile reserves a unique name. The empty file is deleted here and
                    // written again by the stream below, so the name stays unique.
                    if (imageFile.exists()) {
                        imageFile.delete();
                    }

                    FileOutputStream fout = new FileOutputStream(imageFile);

                    bm.compress(Bitmap.CompressFormat.PNG, 100, fout);
                    fout.close();


                    Bitmap image = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.avero_logo);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    image.compress(Bitmap.CompressFormat.PNG, 100, stream);

                    // The logo goes through PNG bytes because iText's Image is built from bytes,
                    // not from an Android Bitmap.
                    Image logo = Image.getInstance(stream.toByteArray());
                    logo.setAlignment(Image.MIDDLE);

                    // The logo fits within half the view in each dimension, keeping its aspect
                    // ratio. For example, an 800x600 view limits it to 400x300.
                    int x = view.getWidth() / 2;
                    int y = view.getHeight() / 2;

                    logo.scaleToFit(x, y);

                    Image screenshot = Image
                            .getInstance(imageFile.getAbsolutePath());
                    screenshot.setAlignment(Image.MIDDLE);

                    //Write PDF
                    File chartFile = File.createTempFile(fileName, ".pdf", dir);
                    if (chartFile.exists()) {
                        chartFile.delete();
                    }

                    Paragraph p = new Paragraph();
                    p.setSpacingAfter(25);
                    p.setSpacingBefore(25);
                    p.setAlignment(Paragraph.ALIGN_CENTER);
                    p.setIndentationLeft(50);
                    p.setIndentationRight(50);
                    p.add(new Phrase(context.getString(R.string.app_copyright_info)));

                    // Top and bottom margins of 18 (half iText's 36) leave room in the added third,
                    // even on a small screen, for the logo and the copyright line.
                    Document d = new Document(new Rectangle(0, 0, view.getWidth() + 100, view.getHeight() + (view.getHeight() / 3)), 36, 36, 18, 18);
                    FileOutputStream pdfOut = new FileOutputStream(chartFile);
                    try {
                        PdfWriter.getInstance(d, pdfOut);
                        d.open();

                        d.add(logo);
                        d.add(new Paragraph("\n"));
                        d.add(screenshot);
                        d.add(p);
                        d.close();
                    } finally {
                        pdfOut.close();
                    }

                    // Emits exactly one file and then completes. Any exception above goes to
                    // onError instead.
                    observer.onNext(chartFile);

                    observer.onCompleted();

                } catch (Exception e) {

                    e.printStackTrace();

                    observer.onError(e);
                }

                // This subscription does nothing, so unsubscribing does not stop work already
                // running.
                return Subscriptions.empty();

            }
        });

        // The callers' observers dismiss dialogs, change views and show toasts, so the file, the
        // completion and the error are handed to them on the main thread.
        return fileObservable.observeOn(Schedulers.executor(new Executor() {
            @Override
            public void execute(Runnable command) {
                new Handler(Looper.getMainLooper()).post(command);
            }
        }));
    }

}
