/*
 * Shows a three-column scorecard: one employee's service metrics, the average of the same metrics
 * over the counted peers, and the percentage variance between them. onCreateView inflates the
 * layout and caches its TextViews. On every resume, update reads the gross/net and checks/covers
 * choices from the default preferences, zeroes the accumulators, then walks the application's
 * service items, copying the named employee's values and summing the peers'. It then averages the
 * peer sums and writes all three columns, in that fixed order. The export menu item builds a PDF
 * of the scorecard on a new thread, and this fragment observes it, emailing each produced file.
 */
package com.dralatix.averoandroid.ui.service;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.ServiceItem;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.tools.EmailSender;
import com.dralatix.averoandroid.tools.PDFHelper;

import java.io.File;
import java.math.BigDecimal;

import rx.Observer;
import rx.Subscription;
import rx.concurrency.Schedulers;

public class ServiceDetail2Fragment extends Fragment implements Observer<File>
{
    /**
     * Employee values, copied from the matching ServiceItem by calculateDataForEmployee. They stay
     * at the zero set by resetFields when no item matches, so the employee column then shows
     * double hyphens.
     */
    private float daysWorkedEmp;
    private int checksEmp;
    private int coversEmp;
    private float grossSalesEmp;
    private float grossNetEmp;
    private float avgChecksEmp;
    private float avgCoversEmp;
    private float avgDailyGrossSalesEmp;
    private float avgDailyGrossNetEmp;
    private float foodEmp;
    private float beverageEmp;
    private float otherEmp;
    private float totalAvgEmp;
    private float avgTipPerServiceChargeEmp;
    private float avgTblTurnTimeEmp;
    /**
     * Peer food, beverage and other amounts hold a sum during the loop and a per-peer average
     * after setAvgDataForPeers. That average is then divided again by the peers' average covers or
     * checks.
     */
    private float totalFoodsForPeers;
    private float totalBeverageForPeers;
    private float totalOtherForPeers;
    private float totalAvgForPeers;

    private TextView empDaysWorked;
    private TextView empChecks;
    private TextView empCovers;
    private TextView avgEmpChecks;
    private TextView avgEmpCovers;
    private TextView empGrossSales;
    private TextView avgDailyEmpGrossSales;
    private TextView empFood;
    private TextView empBeverage;
    private TextView empOtherNet;
    private TextView totalEmpAvg;
    private TextView avgEmpTipPerServiceCharge;
    private TextView avgEmpTblTurnTime;

    /**
     * Number of items that fed the peer sums, and so the divisor for every peer average. At zero
     * the averaging is skipped.
     */
    private float peersSize;
    /**
     * Like the other peer floats, these hold sums while update loops and averages once
     * setAvgDataForPeers has run, so any read between those two steps sees raw totals.
     */
    private float daysWorkedPeers;
    private float checksPeers;
    private float coversPeers;
    private float avgChecksPeers;
    private float avgCoversPeers;
    private float grossSalesPeers;
    private float grossNetPeers;
    private float avgDailyGrossSalesPeers;
    private float avgDailyGrossNetPeers;
    private TextView peersDaysWorked;
    private TextView peersChecks;
    private TextView peersCovers;
    private TextView avgPeersChecks;
    private TextView avgPeersCovers;
    private TextView peersGrossSales;
    private TextView avgDailyPeersGrossSales;
    private TextView peersFood;
    private TextView peersBeverage;
    private TextView peersOtherNet;
    private TextView totalPeersAvg;
    private float avgTipPerServiceChargePeers;
    private float avgTblTurnTimePeers;
    private TextView avgPeersTipPerServiceCharge;
    private TextView avgPeersTblTurnTime;

    /**
     * Variance cells. Each one has its text colour reset and possibly set to red by
     * calculateVariancePercentage every time it is recomputed.
     */
    private TextView varianceDaysWorked;
    private TextView varianceCovers;
    private TextView varianceChecks;
    private TextView avgVarianceChecks;
    private TextView avgVarianceCovers;
    private TextView varianceGrossSales;
    private TextView avgDailyVarianceGrossSales;
    private TextView varianceFood;
    private TextView varianceBeverage;
    private TextView varianceOtherNet;
    private TextView totalVarianceAvg;
    private TextView avgVarianceTipPerServiceCharge;
    private TextView avgVarianceTblTurnTime;

    private TextView employeeName;
    /**
     * Employee name taken from the "emp_name" argument and compared with each ServiceItem's name.
     * If the argument is absent, the previous value (null at first) is kept. A null value matches
     * no item, so every eligible item then counts only as a peer.
     */
    private String value;
    private View rootView;

    private TextView lblGrossSalesOrNet;
    private TextView lblAvgDailyGrossSalesOrNet;
    private TextView lblAvgCheckCovers;
    /**
     * Read from preferences on each update and null while unset. When null or matching neither
     * string resource, the related labels and rows keep their previous text.
     */
    private String grossNetSelection;
    private String checksCoversSelection;

    private ProgressDialog progressDialog;
    /**
     * Kept so both onCompleted and onDestroy can unsubscribe from the PDF export.
     */
    private Subscription subscription;
    /**
     * Text colour of the first variance cell as inflated, captured before any cell is painted red,
     * so calculateVariancePercentage can restore it.
     */
    private ColorStateList defaultVarianceColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.service_detail_page_2, container, false);
        // rootView must be assigned before the initialize methods run, since they all look their
        // views up through it.
        rootView = view;

        employeeName = ((TextView) view.findViewById(R.id.tv_table_header_two));

        initializeViewsForActivitySection();
        initializeViewsForSalesVolumeSection();
        initializeViewsForAvgChecksAndCoversSection();
        initializeViewsForServiceMarkersSection();

        // Required for onOptionsItemSelected to receive the export item.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Recomputing on each resume lets preference changes made on another screen (currency,
        // gross/net, checks/covers) show on return.
        update();
        // Requested after update because many TextViews have new text that can change their sizes.
        rootView.requestLayout();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // As in ServiceDetailActivity, a PDF export still running is released with the page.
        if (subscription != null)
        {
            subscription.unsubscribe();
        }
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.export)
        {
            exportToPDF();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void exportToPDF()
    {
        // Storage permission is requested before the PDF file is written.
        AveroApplication.verifyStoragePermissions(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the dialog closes only through onCompleted, onError or onDestroy.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Creating PDF....");
        progressDialog.show();
        // The PDF is rendered from the scorecard container view. The observable is subscribed on a
        // new thread with this fragment as Observer, and the returned Subscription is kept for
        // later unsubscribing.
        subscription = PDFHelper.getPdfFileObservable(getActivity(), rootView.findViewById(R.id.ll_score_card_container), "Service").subscribeOn(Schedulers.newThread()).subscribe(this);
    }

    @Override
    public void onCompleted()
    {
        // Ends the export flow after all files have been emitted.
        progressDialog.dismiss();
        subscription.unsubscribe();
    }

    @Override
    public void onError(Throwable e)
    {
        // A failed export closes the dialog and reports the failure with a long toast. No email is
        // sent.
        progressDialog.dismiss();
        Toast.makeText(getActivity(), "Error exporting to pdf.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNext(File pdfFile)
    {
        // Each emitted PDF is attached to an email with a fixed subject.
        EmailSender emailSender = new EmailSender(getContext());
        emailSender.sendEmail("ServiceDetails Report", pdfFile);
    }

    void update()
    {
        // getArguments() must be non-null here; the fragment has to be created with an arguments
        // Bundle.
        if (getArguments().containsKey("emp_name")) {
            value = getArguments().getString("emp_name");
            employeeName.setText(value);
        }

        // Preferences are read once and passed on, so labels, values and currency conversion all
        // use the same snapshot.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        setSelectedFilters(preferences);
        setGrossNetLabels();
        setChecksCoversLabels();

        // The peer totals below are built with +=, so they must be zeroed before the loop.
        // Otherwise each resume would add onto the previous totals. The employee values are zeroed
        // too, so they show nothing unless a matching item overwrites them.
        resetFields();

        // Comes from the hosting activity's intent, and the contains check below needs it to be
        // non-null.
        String excludedEmployeeIdList = getActivity().getIntent().getStringExtra("excludedEmployeeIdList");
        int employeeCount = 0;
        for (ServiceItem serviceItem : AveroApplication.service.getServiceItemList())
        {
            // getFields(getActivity()) runs on each item before any of its getters below are read.
            serviceItem.getFields(getActivity());
            // The employee's own item is copied to the employee fields and also added to the peer
            // sums, so the peer average includes the employee. Items whose daysWorked is null are
            // skipped in both branches. Example: the employee plus two other eligible items gives
            // employeeCount 3. If several items carry the same name, the last one fills the
            // employee fields, and all of them are summed.
            if (serviceItem.getEmployeeName().equals(value) && serviceItem.getDaysWorked() != null)
            {
                calculateDataForEmployee(serviceItem);
                calculateDataForPeers(serviceItem);
                employeeCount++;
            }
            // The excluded ids come quoted ("12","40"), so a whole quoted id is looked for: 12 is
            // not excluded by "123".
            else if (!excludedEmployeeIdList.contains("\"" + serviceItem.getEmployeeID() + "\"") && serviceItem.getDaysWorked() != null)
            {
                employeeCount++;
                calculateDataForPeers(serviceItem);
            }
        }

        // Set only after the loop, because setAvgDataForPeers divides by it.
        peersSize = employeeCount;
        // Averaging must come before the three display steps, since they read the averaged peer
        // fields. The variance step also needs both columns final.
        setAvgDataForPeers();
        setFieldsForEmployee(preferences);
        setFieldsForPeers(preferences);
        setVarianceFields();
    }

    /**
     * Either value is null when the user has never chosen it.
     */
    private void setSelectedFilters(SharedPreferences preferences)
    {
        grossNetSelection = preferences.getString("chooseGrossOrNet", null);
        checksCoversSelection = preferences.getString("chooseChecksOrCovers", null);
    }

    /**
     * Choosing checks sets the avg_cover_checks label and choosing covers sets avg_check_covers,
     * each from its string resource.
     */
    private void setChecksCoversLabels()
    {
        if (checksCoversSelection != null)
        {
            if (checksCoversSelection.equals(getString(R.string.checks)))
            {
                lblAvgCheckCovers.setText(getString(R.string.avg_cover_checks_capitalized));
            }
            else if (checksCoversSelection.equals(getString(R.string.covers)))
            {
                lblAvgCheckCovers.setText(getString(R.string.avg_check_covers_capitalized));
            }
        }
    }

    /**
     * Only the two section-two labels change. The amounts themselves are picked in
     * setFieldsForEmployee and setFieldsForPeers from the same selection.
     */
    private void setGrossNetLabels()
    {
        if (grossNetSelection != null)
        {
            if (grossNetSelection.equals(getString(R.string.gross)))
            {
                lblGrossSalesOrNet.setText(getString(R.string.gross_sales));
                lblAvgDailyGrossSalesOrNet.setText(getString(R.string.avg_daily_gross_sales));
            }
            else if (grossNetSelection.equals(getString(R.string.net)))
            {
                lblGrossSalesOrNet.setText(getString(R.string.net_sales));
                lblAvgDailyGrossSalesOrNet.setText(getString(R.string.avg_daily_net_sales));
            }
        }
    }

    /**
     * totalAvgForPeers is not zeroed here because setAvgDataForPeers always reassigns it.
     */
    private void resetFields()
    {
        daysWorkedEmp = 0f;
        checksEmp = 0;
        coversEmp = 0;
        grossSalesEmp = 0f;
        grossNetEmp = 0f;
        avgChecksEmp = 0f;
        avgCoversEmp = 0f;
        avgDailyGrossSalesEmp = 0f;
        avgDailyGrossNetEmp = 0f;
        totalAvgEmp = 0f;
        avgTipPerServiceChargeEmp = 0f;
        avgTblTurnTimeEmp = 0f;
        totalOtherForPeers = 0f;
        otherEmp = 0f;
        totalBeverageForPeers = 0f;
        beverageEmp = 0f;
        totalFoodsForPeers = 0f;
        foodEmp = 0f;
        peersSize = 0f;
        avgTblTurnTimePeers = 0f;
        avgTipPerServiceChargePeers = 0f;
        totalOtherForPeers = 0f;
        totalBeverageForPeers = 0f;
        totalFoodsForPeers = 0f;
        avgDailyGrossNetPeers = 0f;
        avgDailyGrossSalesPeers = 0f;
        grossNetPeers = 0f;
        grossSalesPeers = 0f;
        avgCoversPeers = 0f;
        avgChecksPeers = 0f;
        checksPeers = 0f;
        coversPeers = 0f;
        daysWorkedPeers = 0f;
    }

    private void initializeViewsForActivitySection()
    {
        empDaysWorked = (TextView) rootView.findViewById(R.id.tv_section_one_row_one_value_name);
        peersDaysWorked = (TextView) rootView.findViewById(R.id.tv_section_one_row_one_value_peers);
        varianceDaysWorked = (TextView) rootView.findViewById(R.id.tv_section_one_row_one_value_variance);
        // Captured right after the first variance cell is found, while it still has its layout
        // colour.
        defaultVarianceColor = varianceDaysWorked.getTextColors();

        // Row ids are not in display-name order: row two holds covers, row three average covers,
        // row four checks and row five average checks.
        empCovers = (TextView) rootView.findViewById(R.id.tv_section_one_row_two_value_name);
        peersCovers = (TextView) rootView.findViewById(R.id.tv_section_one_row_two_value_peers);
        varianceCovers = (TextView) rootView.findViewById(R.id.tv_section_one_row_two_value_variance);

        empChecks = (TextView) rootView.findViewById(R.id.tv_section_one_row_four_value_name);
        peersChecks = (TextView) rootView.findViewById(R.id.tv_section_one_row_four_value_peers);
        varianceChecks = (TextView) rootView.findViewById(R.id.tv_section_one_row_four_value_variance);

        avgEmpCovers = (TextView) rootView.findViewById(R.id.tv_section_one_row_three_value_name);
        avgPeersCovers = (TextView) rootView.findViewById(R.id.tv_section_one_row_three_value_peers);
        avgVarianceCovers = (TextView) rootView.findViewById(R.id.tv_section_one_row_three_value_variance);

        avgEmpChecks = (TextView) rootView.findViewById(R.id.tv_section_one_row_five_value_name);
        avgPeersChecks = (TextView) rootView.findViewById(R.id.tv_section_one_row_five_value_peers);
        avgVarianceChecks = (TextView) rootView.findViewById(R.id.tv_section_one_row_five_value_variance);
    }

    private void initializeViewsForSalesVolumeSection()
    {
        empGrossSales = (TextView) rootView.findViewById(R.id.tv_section_two_row_one_value_name);
        peersGrossSales = (TextView) rootView.findViewById(R.id.tv_section_two_row_one_value_peers);
        varianceGrossSales = (TextView) rootView.findViewById(R.id.tv_section_two_row_one_value_variance);

        // These headers are rewritten by setGrossNetLabels according to the gross/net choice.
        lblGrossSalesOrNet = (TextView) rootView.findViewById(R.id.tv_section_two_row_one_header_gross_sales);
        lblAvgDailyGrossSalesOrNet = (TextView) rootView.findViewById(R.id.tv_section_two_row_two_header_gross_sales);

        avgDailyEmpGrossSales = (TextView) rootView.findViewById(R.id.tv_section_two_row_two_value_name);
        avgDailyPeersGrossSales = (TextView) rootView.findViewById(R.id.tv_section_two_row_two_value_peers);
        avgDailyVarianceGrossSales = (TextView) rootView.findViewById(R.id.tv_section_two_row_two_value_variance);
    }

    private void initializeViewsForAvgChecksAndCoversSection()
    {
        // This header is rewritten by setChecksCoversLabels.
        lblAvgCheckCovers = (TextView) rootView.findViewById(R.id.tv_table_row_section_three_header_avg_check_covers);
        empFood = (TextView) rootView.findViewById(R.id.tv_section_three_row_one_value_name);
        peersFood = (TextView) rootView.findViewById(R.id.tv_section_three_row_one_value_peers);
        varianceFood = (TextView) rootView.findViewById(R.id.tv_section_three_row_one_value_variance);

        empBeverage = (TextView) rootView.findViewById(R.id.tv_section_three_row_two_value_name);
        peersBeverage = (TextView) rootView.findViewById(R.id.tv_section_three_row_two_value_peers);
        varianceBeverage = (TextView) rootView.findViewById(R.id.tv_section_three_row_two_value_variance);

        empOtherNet = (TextView) rootView.findViewById(R.id.tv_section_three_row_three_value_name);
        peersOtherNet = (TextView) rootView.findViewById(R.id.tv_section_three_row_three_value_peers);
        varianceOtherNet = (TextView) rootView.findViewById(R.id.tv_section_three_row_three_value_variance);

        totalEmpAvg = (TextView) rootView.findViewById(R.id.tv_total_section_value_name);
        totalPeersAvg = (TextView) rootView.findViewById(R.id.tv_total_section_value_peers);
        totalVarianceAvg = (TextView) rootView.findViewById(R.id.tv_total_section_value_variance);
    }

    private void initializeViewsForServiceMarkersSection()
    {
        avgEmpTipPerServiceCharge = (TextView) rootView.findViewById(R.id.section_four_row_one_value_name);
        avgPeersTipPerServiceCharge = (TextView) rootView.findViewById(R.id.section_four_row_one_value_peers);
        avgVarianceTipPerServiceCharge = (TextView) rootView.findViewById(R.id.section_four_row_one_value_variance);

        avgEmpTblTurnTime = (TextView) rootView.findViewById(R.id.section_four_row_two_value_name);
        avgPeersTblTurnTime = (TextView) rootView.findViewById(R.id.section_four_row_two_value_peers);
        avgVarianceTblTurnTime = (TextView) rootView.findViewById(R.id.section_four_row_two_value_variance);
    }

    private void calculateDataForEmployee(ServiceItem serviceItem)
    {
        // daysWorked is text. tryParseFloat turns null or unparsable text into 0, which later
        // shows as hyphens.
        daysWorkedEmp = tryParseFloat(serviceItem.getDaysWorked());
        coversEmp = serviceItem.getTotalCovers();
        checksEmp = serviceItem.getTotalChecks();
        avgChecksEmp = serviceItem.getAvgChecksPerDay();
        avgCoversEmp = serviceItem.getAvgCoversPerDay();
        grossSalesEmp = serviceItem.getGrossSales();
        grossNetEmp = serviceItem.getGrossNet();
        avgDailyGrossSalesEmp = serviceItem.getAvgDailyGrossSales();
        avgDailyGrossNetEmp = serviceItem.getAvgDailyGrossNet();
        foodEmp = serviceItem.getAvgTotalFood();
        beverageEmp = serviceItem.getAvgTotalBeverage();
        otherEmp = serviceItem.getAvgTotalOther();
        // The total is the sum of the three per-item averages, e.g. food 12.50 + beverage 4.00 +
        // other 1.50 = 18.00.
        totalAvgEmp = foodEmp + beverageEmp + otherEmp;
        avgTipPerServiceChargeEmp = serviceItem.getAvgTipPerServiceCharge();
        avgTblTurnTimeEmp = serviceItem.getAvgTblTurnTime();
    }

    /**
     * Example: "5.5" gives 5.5, while "abc" and null both give 0 instead of throwing.
     */
    private float tryParseFloat(String value)
    {
        try
        {
            return (value != null) ? Float.parseFloat(value) : 0f;
        }
        catch(NumberFormatException e)
        {
            return 0f;
        }
    }

    /**
     * Adds one item into the peer accumulators; setAvgDataForPeers turns them into averages after
     * the loop.
     */
    private void calculateDataForPeers(ServiceItem serviceItem)
    {
        daysWorkedPeers += tryParseFloat(serviceItem.getDaysWorked());
        coversPeers += serviceItem.getTotalCovers();
        checksPeers += serviceItem.getTotalChecks();
        avgChecksPeers += serviceItem.getAvgChecksPerDay();
        avgCoversPeers += serviceItem.getAvgCoversPerDay();
        grossSalesPeers += serviceItem.getGrossSales();
        grossNetPeers += serviceItem.getGrossNet();
        avgDailyGrossSalesPeers += serviceItem.getAvgDailyGrossSales();
        avgDailyGrossNetPeers += serviceItem.getAvgDailyGrossNet();
        // Peers use the getTotal…ForPeers amounts rather than the employee's getAvgTotal… values.
        // setAvgDataForPeers later divides these by covers or checks.
        totalFoodsForPeers += serviceItem.getTotalFoodsForPeers();
        totalBeverageForPeers += serviceItem.getTotalBeverageForPeers();
        totalOtherForPeers += serviceItem.getTotalOtherForPeers();
        avgTipPerServiceChargePeers += serviceItem.getAvgTipPerServiceCharge();
        avgTblTurnTimePeers += serviceItem.getAvgTblTurnTime();
    }

    /**
     * First divides every sum by the item count. Average checks and covers per day are then
     * rebuilt from the averaged totals, overwriting the summed per-item averages. Example: 3 peers
     * with 300 checks and 30 days in total give 100 checks and 10 days, so 10 checks per day. When
     * peersSize is zero every sum is still the zero from resetFields.
     */
    private void setAvgDataForPeers()
    {
        if (peersSize != 0)
        {
            daysWorkedPeers /= peersSize;
            coversPeers /= peersSize;
            checksPeers /= peersSize;
            // Float division never throws: an averaged daysWorkedPeers of 0 gives Infinity or NaN
            // here.
            avgChecksPeers = checksPeers / daysWorkedPeers;
            avgCoversPeers = coversPeers / daysWorkedPeers;
            grossSalesPeers /= peersSize;
            grossNetPeers /= peersSize;
            avgDailyGrossSalesPeers /= peersSize;
            avgDailyGrossNetPeers /= peersSize;
            totalFoodsForPeers /= peersSize;
            totalBeverageForPeers /= peersSize;
            totalOtherForPeers /= peersSize;
            avgTipPerServiceChargePeers /= peersSize;
            avgTblTurnTimePeers /= peersSize;
        }

        // Turns per-peer food, beverage and other amounts into per-cover or per-check amounts.
        // Example: food 3000 over 3 peers is 1000, and with 200 average covers it becomes 5.00 per
        // cover. With no selection, or a zero divisor, they stay per-peer averages.
        if (checksCoversSelection != null)
        {
            if (checksCoversSelection.equals(getString(R.string.covers)) && coversPeers != 0)
            {
                totalFoodsForPeers /= coversPeers;
                totalBeverageForPeers /= coversPeers;
                totalOtherForPeers /= coversPeers;
            }
            else if (checksCoversSelection.equals(getString(R.string.checks)) && checksPeers != 0)
            {
                totalFoodsForPeers /= checksPeers;
                totalBeverageForPeers /= checksPeers;
                totalOtherForPeers /= checksPeers;
            }
        }

        // Assigned on every update, whichever branches ran above.
        totalAvgForPeers = totalFoodsForPeers + totalBeverageForPeers + totalOtherForPeers;
    }

    private void setFieldsForEmployee(SharedPreferences preferences)
    {
        try
        {
            // Amounts are stored in the currency of the business chosen in preferences and
            // converted to the user's selected display currency before formatting.
            String businessCurrencyCode = getCurrencyCode(preferences);
            String selectedCurrencyCode = preferences.getString("chooseCurrency", null);

            // String.valueOf gives text such as "5.0", which setFieldForZeroValue parses so that
            // zero shows as hyphens.
            empDaysWorked.setText(setFieldForZeroValue(String.valueOf(daysWorkedEmp)));
            empCovers.setText(setFieldForZeroValue(String.valueOf(coversEmp)));
            empChecks.setText(setFieldForZeroValue(String.valueOf(checksEmp)));
            avgEmpChecks.setText(setFieldForZeroValue(CurrencyHelper.formatNumberWithoutCurrencySymbol(avgChecksEmp, 0, 1)));
            avgEmpCovers.setText(setFieldForZeroValue(CurrencyHelper.formatNumberWithoutCurrencySymbol(avgCoversEmp, 0, 1)));
            // The gross/net choice decides whether the gross or the net fields fill the two sales
            // rows. With no choice those rows are left as they were.
            if (grossNetSelection != null)
            {
                if (grossNetSelection.equals(getString(R.string.gross)))
                {
                    empGrossSales.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrencyCode, (float)CurrencyHelper.convertCurrencyValue(businessCurrencyCode, selectedCurrencyCode, grossSalesEmp), 2, 2), selectedCurrencyCode));
                    avgDailyEmpGrossSales.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrencyCode, (float)CurrencyHelper.convertCurrencyValue(businessCurrencyCode, selectedCurrencyCode, avgDailyGrossSalesEmp), 2, 2), selectedCurrencyCode));
                }
                else if (grossNetSelection.equals(getString(R.string.net)))
                {
                    empGrossSales.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrencyCode, (float)CurrencyHelper.convertCurrencyValue(businessCurrencyCode, selectedCurrencyCode, grossNetEmp), 2, 2), selectedCurrencyCode));
                    avgDailyEmpGrossSales.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrencyCode, (float)CurrencyHelper.convertCurrencyValue(businessCurrencyCode, selectedCurrencyCode, avgDailyGrossNetEmp), 2, 2), selectedCurrencyCode));
                }
            }
            // Each amount is converted, formatted with the selected currency's symbol, and then
            // compared with zero formatted the same way.
            empFood.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrencyCode, (float)CurrencyHelper.convertCurrencyValue(businessCurrencyCode, selectedCurrencyCode, foodEmp), 2, 2), selectedCurrencyCode));
            empBeverage.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrencyCode, (float)CurrencyHelper.convertCurrencyValue(businessCurrencyCode, selectedCurrencyCode, beverageEmp), 2, 2), selectedCurrencyCode));
            empOtherNet.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrencyCode, (float)CurrencyHelper.convertCurrencyValue(businessCurrencyCode, selectedCurrencyCode, otherEmp), 2, 2), selectedCurrencyCode));
            totalEmpAvg.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrencyCode, (float)CurrencyHelper.convertCurrencyValue(businessCurrencyCode, selectedCurrencyCode, totalAvgEmp), 2, 2), selectedCurrencyCode));
            // The tip average gets a "%" suffix, and setFieldForZeroPercentage hides "0%", "0.0%"
            // and empty text.
            avgEmpTipPerServiceCharge.setText(setFieldForZeroPercentage(CurrencyHelper.formatNumberWithoutCurrencySymbol(avgTipPerServiceChargeEmp, 0, 1) + "%"));
            avgEmpTblTurnTime.setText(setFieldForZeroValue(CurrencyHelper.formatNumberWithoutCurrencySymbol(avgTblTurnTimeEmp, 0, 1)));
        }
        catch (Exception e){}
    }

    private String setFieldForZeroValue(String value)
    {
        // Compares numerically, so "0", "0.0" and any negative value all show as a double hyphen.
        // Text that BigDecimal cannot parse is shown as it is.
        try
        {
            // A null value skips the comparison and is returned as null.
            if (value != null && new BigDecimal(value).compareTo(BigDecimal.ZERO) <= 0)
            {
                return getString(R.string.double_hyphen);
            }
        }
        catch (NumberFormatException e)
        {
            return value;
        }
        return value;
    }

    private String setFieldForZeroCurrency(String value, String selectedCurrencyCode)
    {
        // Only text identical to zero formatted in the same currency becomes hyphens. Any amount
        // that formats to that same text is hidden too, and negative amounts are shown.
        if (value != null && value.equals(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrencyCode, 0f, 2, 2)))
        {
            return getString(R.string.double_hyphen);
        }
        else
        {
            return value;
        }
    }

    private String setFieldForZeroPercentage(String value)
    {
        // Matching is on exact text, so negative percentages and any non-zero text are shown.
        // Null, empty, "0%" and "0.0%" become hyphens.
        if (value != null && !value.equals("") && !value.equals("0%") && !value.equals("0.0%"))
        {
            return value;
        }
        else
        {
            return getString(R.string.double_hyphen);
        }
    }

    private void setFieldsForPeers(SharedPreferences preferences)
    {
        try
        {
            String businessCurrencyCode = getCurrencyCode(preferences);
            String selectedCurrencyCode = preferences.getString("chooseCurrency", null);

            // Averaged peer counts are shown truncated to one decimal by convertFloatToString,
            // e.g. 10.66 days shows as 10.6.
            peersDaysWorked.setText(setFieldForZeroValue(convertFloatToString(daysWorkedPeers)));
            peersCovers.setText(setFieldForZeroValue(convertFloatToString(coversPeers)));
            peersChecks.setText(setFieldForZeroValue(convertFloatToString(checksPeers)));
            avgPeersChecks.setText(setFieldForZeroValue(CurrencyHelper.formatNumberWithoutCurrencySymbol(avgChecksPeers, 0, 1)));
            avgPeersCovers.setText(setFieldForZeroValue(CurrencyHelper.formatNumberWithoutCurrencySymbol(avgCoversPeers, 0, 1)));
            // Same gross/net selection and currency handling as the employee column, applied to
            // the averaged peer values.
            if (grossNetSelection != null)
            {
                if (grossNetSelection.equals(getString(R.string.gross)))
                {
                    peersGrossSales.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrencyCode, (float) CurrencyHelper.convertCurrencyValue(businessCurrencyCode, selectedCurrencyCode, grossSalesPeers), 2, 2), selectedCurrencyCode));
                    avgDailyPeersGrossSales.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrencyCode, (float) CurrencyHelper.convertCurrencyValue(businessCurrencyCode, selectedCurrencyCode, avgDailyGrossSalesPeers), 2, 2), selectedCurrencyCode));
                }
                else if (grossNetSelection.equals(getString(R.string.net)))
                {
                    peersGrossSales.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrencyCode, (float)CurrencyHelper.convertCurrencyValue(businessCurrencyCode, selectedCurrencyCode, grossNetPeers), 2, 2), selectedCurrencyCode));
                    avgDailyPeersGrossSales.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrencyCode, (float)CurrencyHelper.convertCurrencyValue(businessCurrencyCode, selectedCurrencyCode, avgDailyGrossNetPeers), 2, 2), selectedCurrencyCode));
                }
            }
            // These peer amounts are per cover or per check when setAvgDataForPeers divided them,
            // but they go through the same currency conversion as the employee amounts.
            peersFood.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrencyCode, (float)CurrencyHelper.convertCurrencyValue(businessCurrencyCode, selectedCurrencyCode, totalFoodsForPeers), 2, 2), selectedCurrencyCode));
            peersBeverage.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrencyCode, (float)CurrencyHelper.convertCurrencyValue(businessCurrencyCode, selectedCurrencyCode, totalBeverageForPeers), 2, 2), selectedCurrencyCode));
            peersOtherNet.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrencyCode, (float)CurrencyHelper.convertCurrencyValue(businessCurrencyCode, selectedCurrencyCode, totalOtherForPeers), 2, 2), selectedCurrencyCode));
            totalPeersAvg.setText(setFieldForZeroCurrency(CurrencyHelper.formatNumberWithCurrencySymbol(selectedCurrencyCode, (float)CurrencyHelper.convertCurrencyValue(businessCurrencyCode, selectedCurrencyCode, totalAvgForPeers), 2, 2), selectedCurrencyCode));
            avgPeersTipPerServiceCharge.setText(setFieldForZeroPercentage(CurrencyHelper.formatNumberWithoutCurrencySymbol(avgTipPerServiceChargePeers, 0, 1) + "%"));
            avgPeersTblTurnTime.setText(setFieldForZeroValue(CurrencyHelper.formatNumberWithoutCurrencySymbol(avgTblTurnTimePeers, 0, 1)));
        }
        catch (Exception e){}

    }

    // Keeps one digit after the decimal point, truncating instead of rounding
    private String convertFloatToString(float value)
    {
        // Example: 12.345f becomes "12.345", the dot is at index 2, and substring(0, 4) gives
        // "12.3".
        String stringValue = String.valueOf(value);
        int index = stringValue.indexOf(".");
        stringValue = stringValue.substring(0, index + 2);
        return stringValue;
    }

    /**
     * Each cell shows the variance truncated to one decimal with "%", and a zero variance shows as
     * hyphens. Computing a variance also recolours its cell.
     */
    private void setVarianceFields()
    {
        // Example: 12 employee days against a peer average of 10 gives (12 - 10) / 10 * 100 = 20,
        // shown as "20.0%".
        varianceDaysWorked.setText(setFieldForZeroPercentage(convertFloatToString(calculateVariancePercentage(daysWorkedEmp, daysWorkedPeers, varianceDaysWorked)) + "%"));
        varianceCovers.setText(setFieldForZeroPercentage(convertFloatToString(calculateVariancePercentage(coversEmp, coversPeers, varianceCovers)) + "%"));
        varianceChecks.setText(setFieldForZeroPercentage(convertFloatToString(calculateVariancePercentage(checksEmp, checksPeers, varianceChecks)) + "%"));
        avgVarianceChecks.setText(setFieldForZeroPercentage(convertFloatToString(calculateVariancePercentage(avgChecksEmp, avgChecksPeers, avgVarianceChecks)) + "%"));
        avgVarianceCovers.setText(setFieldForZeroPercentage(convertFloatToString(calculateVariancePercentage(avgCoversEmp, avgCoversPeers, avgVarianceCovers)) + "%"));
        // Gross/net rows compare whichever pair of fields the selection picks, matching what the
        // two value columns show.
        if (grossNetSelection != null)
        {
            if (grossNetSelection.equals(getString(R.string.gross)))
            {
                varianceGrossSales.setText(setFieldForZeroPercentage(convertFloatToString(calculateVariancePercentage(grossSalesEmp, grossSalesPeers, varianceGrossSales)) + "%"));
                avgDailyVarianceGrossSales.setText(setFieldForZeroPercentage(convertFloatToString(calculateVariancePercentage(avgDailyGrossSalesEmp, avgDailyGrossSalesPeers, avgDailyVarianceGrossSales)) + "%"));
            }
            else if (grossNetSelection.equals(getString(R.string.net)))
            {
                varianceGrossSales.setText(setFieldForZeroPercentage(convertFloatToString(calculateVariancePercentage(grossNetEmp, grossNetPeers, varianceGrossSales)) + "%"));
                avgDailyVarianceGrossSales.setText(setFieldForZeroPercentage(convertFloatToString(calculateVariancePercentage(avgDailyGrossNetEmp, avgDailyGrossNetPeers, avgDailyVarianceGrossSales)) + "%"));
            }
        }
        // Compares the employee's per-item averages with the peer amounts after setAvgDataForPeers
        // has divided them.
        varianceFood.setText(setFieldForZeroPercentage(convertFloatToString(calculateVariancePercentage(foodEmp, totalFoodsForPeers, varianceFood)) + "%"));
        varianceBeverage.setText(setFieldForZeroPercentage(convertFloatToString(calculateVariancePercentage(beverageEmp, totalBeverageForPeers, varianceBeverage)) + "%"));
        varianceOtherNet.setText(setFieldForZeroPercentage(convertFloatToString(calculateVariancePercentage(otherEmp, totalOtherForPeers, varianceOtherNet)) + "%"));
        totalVarianceAvg.setText(setFieldForZeroPercentage(convertFloatToString(calculateVariancePercentage(totalAvgEmp, totalAvgForPeers, totalVarianceAvg)) + "%"));
        avgVarianceTipPerServiceCharge.setText(setFieldForZeroPercentage(convertFloatToString(calculateVariancePercentage(avgTipPerServiceChargeEmp, avgTipPerServiceChargePeers, avgVarianceTipPerServiceCharge)) + "%"));
        avgVarianceTblTurnTime.setText(setFieldForZeroPercentage(convertFloatToString(calculateVariancePercentage(avgTblTurnTimeEmp, avgTblTurnTimePeers, avgVarianceTblTurnTime)) + "%"));
    }

    /**
     * Example: employee 8 against peers 10 gives -20. When the peer value is 0, a positive
     * employee value gives 100, a negative one gives -100, and both at zero gives 0, which later
     * shows as hyphens.
     */
    private float calculateVariancePercentage(float employeeValue, float peersValue, TextView varianceView)
    {
        float variancePercentageValue = 0f;
        // Resetting first makes a cell that was red on an earlier update return to its default
        // colour.
        varianceView.setTextColor(defaultVarianceColor);

        if (peersValue != 0)
        {
            variancePercentageValue = ((employeeValue - peersValue) / peersValue) * 100;
            // Only a computed negative variance turns the cell red. Otherwise the cell keeps its
            // default colour, and the ±100 branch never turns it red.
            if (variancePercentageValue < 0f)
            {
                varianceView.setTextColor(Color.RED);
            }
        }
        else if (employeeValue != 0)
        {
            variancePercentageValue = (employeeValue > 0) ? 100 : -100;
        }

        return variancePercentageValue;
    }

    /**
     * Looks up the business whose id is stored under "chooseBusiness" on the application's user
     * and returns its currency, the source currency for every conversion.
     */
    private String getCurrencyCode(SharedPreferences preferences)
    {
        return AveroApplication.user.getBusinessById(preferences.getString("chooseBusiness", null)).getCurrency();
    }
}
