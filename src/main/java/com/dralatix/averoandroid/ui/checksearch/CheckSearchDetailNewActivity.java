/*
 * Hosts the check search detail screen. It puts a detail fragment for the clicked position into a
 * single frame container and lets fragments swap in more-info or common-detail fragments. It also
 * serves the options menu for notifications, about, logout, info and PDF export. Export renders
 * the frame container to a PDF file through an observable, and the activity itself observes the
 * result. It mails the file on each emitted value and closes the progress dialog when the stream
 * ends. The label, progress dialog and subscription fields are shared between the export call and
 * those observer callbacks, so export must start before any callback runs.
 */
package com.dralatix.averoandroid.ui.checksearch;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.CacheHelper;
import com.dralatix.averoandroid.tools.EmailSender;
import com.dralatix.averoandroid.tools.PDFHelper;
import com.dralatix.averoandroid.tools.PreferenceHelper;
import com.dralatix.averoandroid.ui.AboutActivity;
import com.dralatix.averoandroid.ui.NotificationActivity;
import com.dralatix.averoandroid.ui.login.LoginActivity;

import java.io.File;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

public class CheckSearchDetailNewActivity extends FragmentActivity implements Observer<File> {
  /**
   * Title text passed to the first fragment and used as the PDF name prefix; set from the Items
   * string resource on create and again on back press.
   */
  private String label;
  /**
   * Position of the item tapped on the previous screen, read from the pos_clicked extra; -1 when
   * the extra is absent.
   */
  private int positionClicked;
  private RelativeLayout badgeLayout;
  private TextView counter;
  private FrameLayout frameLayout;
  private ProgressDialog progressDialog;
  /**
   * Held so the export stream can be unsubscribed once it completes.
   */
  private Subscription subscription;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_check_search_detail);
    label = getResources().getString(R.string.Items);
    // Fragments are swapped into this container and export renders it to PDF, so both depend on
    // this reference.
    frameLayout = (FrameLayout) findViewById(R.id.frame_container);
    // label must be set before this call because the first fragment is built with it.
    addFragment();
    getActionBar().setDisplayHomeAsUpEnabled(true);
    getActionBar().setHomeButtonEnabled(true);
  }

  public void addFragment() {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    final FragmentTransaction fragmentTransaction =
        fragmentManager.beginTransaction();
    positionClicked = getIntent().getIntExtra("pos_clicked", -1);
    Fragment fragment =
        com.dralatix.averoandroid.ui.checksearch.CheckSearchDetailFragment.newInstance(label,
                                                                                       positionClicked);
    // Not added to the back stack, so pressing back on this first fragment leaves the activity
    // rather than showing an empty container.
    fragmentTransaction.replace(R.id.frame_container, fragment);
    fragmentTransaction.commit();
  }

  /**
   * Builds a fresh more-info fragment from label and posClicked and swaps it in; the back stack
   * entry lets back return to the fragment it replaced.
   */
  public void replaceInfoFragment(final CheckSearchMoreInfoFragment fragmentTemp,
                                  final String label, final Integer posClicked) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    final FragmentTransaction fragmentTransaction =
        fragmentManager.beginTransaction();
    Fragment fragment =
        com.dralatix.averoandroid.ui.checksearch.CheckSearchMoreInfoFragment.newInstance(label,
                                                                                         posClicked);
    fragmentTransaction.replace(R.id.frame_container, fragment);
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  /**
   * Same flow as replaceInfoFragment but for the common detail fragment, also reversible with
   * back.
   */
  public void replaceFragment(final CheckSearchDetailCommonFragment fragment,
                              final String label, final Integer posClicked) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    final FragmentTransaction fragmentTransaction =
        fragmentManager.beginTransaction();
    Fragment fragmentNew =
        CheckSearchDetailCommonFragment.newInstance(label, posClicked);
    fragmentTransaction.replace(R.id.frame_container, fragmentNew);
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  @Override
  public void onBackPressed() {
    // Resets the title to the Items string before the framework pops the back stack or closes the
    // activity, so a later export uses that default name.
    label = getResources().getString(R.string.Items);
    super.onBackPressed();
  }


  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.checksearch_popup, menu);
    // The notification item uses a custom action view, so its clicks arrive through this listener
    // rather than through onOptionsItemSelected.
    menu.findItem(R.id.notification).getActionView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Stores a marker value before opening notifications; REORDER_TO_FRONT brings an existing
        // NotificationActivity forward instead of creating another.
        PreferenceHelper.getInstance().setOnBackPressedNotification("10");
        final Intent intent = new Intent(CheckSearchDetailNewActivity.this,
                                         NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
      }
    });
    badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
    counter = (TextView) badgeLayout.findViewById(R.id.counter);
    // getNotifCount must hold a decimal integer string or parseInt throws; for example "3" shows
    // the badge with text 3, while zero or below leaves the layout's own visibility.
    if (Integer.parseInt(PreferenceHelper.getInstance().getNotifCount()) > 0) {
      counter.setVisibility(View.VISIBLE);
      counter.setText("" + PreferenceHelper.getInstance().getNotifCount());
    }
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    // Runs each time the menu is shown, so the notification icon follows the current notification
    // access setting.
    if (PreferenceHelper.getInstance().getNotifAccess()) {
      menu.findItem(R.id.notification).setVisible(true);
    } else {
      menu.findItem(R.id.notification).setVisible(false);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
      case R.id.about:
        final Intent intentAbout = new Intent(this, AboutActivity.class);
        intentAbout.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intentAbout);
        break;
      case R.id.logout:
        // Logout clears the notification list, stored preferences and caches; CLEAR_TASK with
        // NEW_TASK starts login in a fresh task with the earlier activities removed.
        AveroApplication.notificationDataList.getNotificationDataList().clear();
        PreferenceHelper.getInstance().clearPreference();
        final Intent intentLogout = new Intent(this, LoginActivity.class);
        intentLogout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                  Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentLogout);
        CacheHelper.clearAllCaches();
        finish();
        break;
      case R.id.export:
        // Export runs only while the fragment container is visible, since the PDF is rendered from
        // it.
        if (frameLayout.getVisibility() == View.VISIBLE) {
          exportToPDF();
        }
        break;
      case R.id.info:
        final Intent infoIntent = new Intent(this, CheckSearchInfoActivity.class);
        infoIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(infoIntent);
        break;
      default:
        break;
    }
    // Handled items still fall through to the superclass, whose result is returned.
    return super.onOptionsItemSelected(item);
  }

  private void exportToPDF() {
    AveroApplication.verifyStoragePermissions(this);
    progressDialog = new ProgressDialog(this);
    // Non-cancelable, so the dialog stays up until onCompleted or onError dismisses it.
    progressDialog.setCancelable(false);
    progressDialog.setMessage("Creating PDF....");
    progressDialog.show();
    // The file name prefix is label followed by Check; the work is subscribed on a new thread and
    // this activity receives onNext, onCompleted or onError.
    subscription = PDFHelper.getPdfFileObservable(this,
                                                  frameLayout,
                                                  label + "Check")
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(this);
  }

  @Override
  public void onNext(final File file) {
    // Each emitted file is mailed with a fixed subject; nothing is reported back to the
    // observable.
    new EmailSender(this).sendEmail("CheckSearch Report", file);
  }

  @Override
  public void onCompleted() {
    progressDialog.dismiss();
    // Unsubscribing on completion releases the subscription stored by exportToPDF.
    subscription.unsubscribe();
  }

  @Override
  public void onError(final Throwable e) {
    progressDialog.dismiss();
    // An error ends the export with a long toast after the dialog is closed.
    Toast.makeText(this, "Error exporting to pdf.", Toast.LENGTH_LONG).show();
  }
}
