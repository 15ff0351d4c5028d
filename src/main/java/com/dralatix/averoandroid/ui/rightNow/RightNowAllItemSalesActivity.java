/*
 * Hosts the all-item sales fragment and the action-bar menu around it, and runs the PDF export of
 * the screen. The fragment is built from a Message that getInstance parks in a static field just
 * before starting the activity, so that call must come first. The menu shows a notification badge,
 * opens the about and info screens, and logs out by clearing shared notification data, preferences
 * and caches before returning to login. Export renders the current content view to a PDF on a new
 * thread; the activity is its own Observer, so it emails each file it receives and closes the
 * progress dialog on completion or error.
 */
package com.dralatix.averoandroid.ui.rightNow;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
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

public class RightNowAllItemSalesActivity extends FragmentActivity implements Observer<File> {
    private FragmentTransaction mFragmentTransaction;
    private LinearLayout mainContainer;
    private LinearLayout errorContainer;
    private String businessId;
    private String checksOrCovers;
    private String selectedCurrency;
    private String currencyCode;
    private boolean isBussinessFilterSelected;
    /**
     * Shared by every instance and only read in onCreate, so the most recent getInstance call
     * decides what a newly created fragment shows.
     */
    private static Message msg;
    private TextView counter;
    private RelativeLayout badgeLayout;
    private ProgressDialog p;
    private Subscription subscription;
    private TextView tv_error;

    /**
     * Stores the message before the start request, so it is already in place when onCreate runs.
     */
    public static void getInstance(Context context, Message msg1){
        msg=msg1;
        context.startActivity(new Intent(context, RightNowAllItemSalesActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_right_now_all_item_sales);
        mainContainer=(LinearLayout)findViewById(R.id.ll_main_container);
        // Built from the static message, so the activity must be started through getInstance for
        // the fragment to get its data. A recreated activity gets its fragment back from the saved
        // state.
        if (savedInstanceState == null) {
            RightNowAllItemSalesFragment rightNowAllItemSalesFragment=RightNowAllItemSalesFragment.newInstance(msg);
            mFragmentTransaction= getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.add(R.id.all_item_container, rightNowAllItemSalesFragment, RightNowAllItemSalesFragment.class.getName());
            mFragmentTransaction.commit();
        }
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_right_now_all_item_sales, menu);
        menu.findItem(R.id.notification).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.getInstance().setOnBackPressedNotification("2");
                Intent in=new Intent(RightNowAllItemSalesActivity.this,NotificationActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            }
        });
        badgeLayout = (RelativeLayout) menu.findItem(R.id.notification).getActionView();
        counter = (TextView) badgeLayout.findViewById(R.id.counter);
        // The count is kept as a string and parsed each time the menu is built; the badge stays
        // hidden at zero or below, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        if(Integer.parseInt(PreferenceHelper.getInstance().getNotifCount())>0) {
            counter.setVisibility(View.VISIBLE);
            counter.setText(PreferenceHelper.getInstance().getNotifCount());

        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        boolean notifAccess= PreferenceHelper.getInstance().getNotifAccess();
        // onPrepareOptionsMenu runs each time the menu is shown or invalidated, so the
        // notification icon follows the current access preference rather than its state when the
        // menu was inflated.
        if(notifAccess)
            menu.findItem(R.id.notification).setVisible(true);
        else
            menu.findItem(R.id.notification).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.about:
                intent=new Intent(this,AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.startActivity(intent);
                break;
            case R.id.export:
                // Export only runs while the main container is visible; otherwise the menu item
                // does nothing.
                if (mainContainer.getVisibility() == View.VISIBLE) {
                    exportToPDF();
                }
                break;
            case R.id.info:
                intent=new Intent(this,RightNowInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                this.startActivity(intent);
                break;
            case R.id.logout:
                // Shared notification data and preferences are cleared before logout starts the
                // login screen, clears caches and finishes this activity.
                AveroApplication.notificationDataList.getNotificationDataList().clear();
                PreferenceHelper.getInstance().clearPreference();
                logout();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void logout() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        CacheHelper.clearAllCaches();
        finish();
    }


    /**
     * The dialog can't be cancelled, so it stays up until onCompleted or onError dismisses it.
     */
    private void exportToPDF() {
        AveroApplication.verifyStoragePermissions(this);
        p = new ProgressDialog(this);
        p.setCancelable(false);
        p.setMessage("Creating PDF....");
        p.show();

        // Child 0 of the android.R.id.content frame is the root inflated by setContentView, so the
        // PDF shows the whole layout without the action bar.
        final View contentView=((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // The subscription is kept in a field so onCompleted can unsubscribe it.
        subscription = PDFHelper.getPdfFileObservable(this,contentView,"RightNow")
                .subscribeOn(Schedulers.newThread())

                .subscribe(this);
    }

    @Override
    public void onCompleted() {
        p.dismiss();
        subscription.unsubscribe();

    }

    @Override
    public void onError(Throwable e) {
        p.dismiss();
        Toast.makeText(this,"Error exporting to pdf.",Toast.LENGTH_LONG).show();
    }

    /**
     * Each emitted file is sent as an attachment with the subject "RightNowItemSales Report".
     */
    @Override
    public void onNext(File file) {
        EmailSender rightNowEmailSender = new EmailSender(this);
        String reportName = "RightNowItemSales";
        rightNowEmailSender.sendEmail(reportName + " Report",file);
    }

    @Override
    protected void onResume() {
        super.onResume();
        }



}
