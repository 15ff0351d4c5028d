/*
 * Binds a list of labor rows to list items, each with a title, a horizontal bar and a value for
 * one labor category picked by a header string. setInitValues must run before any row is drawn: it
 * stores the scale maximum, the sort mode, the header, the tooltip and graph views, and derives
 * the usable bar width from the graph view's laid-out width. getView then shows either employee
 * counts (SALES sort) or pay as a share of sales. It scales the current value and the historical
 * average against the same maximum. Each bar gets a long-press tooltip listener and a click that
 * opens an overtime popup.
 */
package com.dralatix.averoandroid.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.RightNowLaborDataHolder;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.ui.rightNow.RightNowActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowLaborOvertimePopupActivity;
import com.dralatix.averoandroid.ui.rightNow.RightNowLaborTouchListener;
import com.dralatix.averoandroid.widgets.YellowHorizontalBarView;

import java.util.ArrayList;

public class RightNowLaborAdapter extends ArrayAdapter<RightNowLaborDataHolder> {

    private int resource;
    private Context context;
    /**
     * The list the adapter actually reads; the super constructor is given no objects, so getCount,
     * getItem and getItemId all go through this list rather than the ArrayAdapter's own storage.
     */
    private ArrayList<RightNowLaborDataHolder> laborDataList;
    /**
     * Value that maps to the full graphWidth; in the SALES sort it is in employee-count units,
     * otherwise in pay-to-sales ratio units, because each branch divides its own kind of value by
     * it.
     */
    private double maxTotal;
    /**
     * Overwritten on every getView call together with tvTitle and tvBody, so these hold the views
     * of the last row drawn, not of any fixed position.
     */
    private YellowHorizontalBarView mBarView;
    private RightNowActivity.Sort sortType;
    private String headerType;
    private View tooltip, graphContainer;
    private ListView listView;
    private TextView tvTitle;
    private TextView tvBody;
    private int graphWidth;
    private RightNowLaborTouchListener rightNowLaborTouchListener;
    /**
     * Tooltip values derived from the selected category inside getView and handed to that row's
     * touch listener.
     */
    private double tooltipClockedIn;
    private double tooltipHistoricalAverage;
    private RightNowLaborDataHolder rightNowLaborDataHolder;

    public RightNowLaborAdapter(@NonNull Context context, int resource, @NonNull ArrayList<RightNowLaborDataHolder> objects, ListView listView) {
        super(context, resource);
        this.context = context;
        this.resource = resource;
        this.laborDataList = objects;
        this.listView = listView;
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final RightNowLaborDataHolder item = getItem(position);
        // a null row is not inflated; the given view is returned as is
        if (item != null) {
            // A new view is inflated on every call and convertView is never reused, so nothing
            // from a recycled row carries over.
            convertView = LayoutInflater.from(context).inflate(resource, parent,
                    false);

            tvBody = (TextView) convertView.findViewById(R.id.tv_body);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            mBarView = (YellowHorizontalBarView) convertView.findViewById(R.id.right_now_labor_graph);
            // Visibility is reset first because the zero-total case below hides all three views.
            tvTitle.setVisibility(View.VISIBLE);
            mBarView.setVisibility(View.VISIBLE);
            tvBody.setVisibility(View.VISIBLE);
            if (sortType == RightNowActivity.Sort.SALES) {
                double tempBoh, tempFoh, tempOther, tempHistoricalAvgBoh,
                        tempHistoricalAvgFoh, tempHistoricalAvgOther, tempTotal;
                tempBoh = item.getTotalBohEmployeeCount();
                tempFoh = item.getTotalFohEmployeeCount();
                tempOther = item.getTotalOtherEmployeeCount();
                tempHistoricalAvgBoh = item.getAvgBohEmployeeCount();
                tempHistoricalAvgFoh = item.getAvgFohEmployeeCount();
                tempHistoricalAvgOther = item.getAvgOtherEmployeeCount();


                // Only the category named by the header is kept; the other categories and their
                // averages are zeroed so the sums below count just that one, while the total
                // header keeps all three.
                if (headerType.equals(context.getResources().getString(R.string.header_foh))) {
                    tooltipClockedIn = tempFoh;
                    tooltipHistoricalAverage = CurrencyHelper.isInfinityCheck(tempHistoricalAvgFoh);
                    tempBoh = tempHistoricalAvgBoh = tempOther = tempHistoricalAvgOther = 0;

                } else if (headerType.equals(context.getResources().getString(R.string.header_boh))) {
                    tooltipClockedIn = tempBoh;
                    tooltipHistoricalAverage = CurrencyHelper.isInfinityCheck(tempHistoricalAvgBoh);
                    tempFoh = tempHistoricalAvgFoh = tempOther = tempHistoricalAvgOther = 0;

                } else if (headerType.equals(context.getResources().getString(R.string.header_other))) {
                    tooltipClockedIn = tempOther;
                    tooltipHistoricalAverage = CurrencyHelper.isInfinityCheck(tempHistoricalAvgOther);
                    tempFoh = tempHistoricalAvgFoh = tempBoh = tempHistoricalAvgBoh = 0;

                } else if (headerType.equals(context.getResources().getString(R.string.header_total))) {
                    tooltipClockedIn = tempBoh + tempFoh + tempOther;
                    tooltipHistoricalAverage = CurrencyHelper.isInfinityCheck(tempHistoricalAvgBoh + tempHistoricalAvgFoh + tempHistoricalAvgOther);
                }

                tempTotal = tempBoh + tempFoh + tempOther;

                if (tempTotal != 0) {
                    tvTitle.setText(item.getTitle());
                    // The dark part scales the current count to graphWidth, e.g. graphWidth 720, a
                    // count of 6 and maxTotal 12 give 360; the patch end uses the same scale for
                    // the summed historical averages.
                    mBarView.setLightDarkYellow((int) Math.round(CurrencyHelper.isInfinityCheck(graphWidth * tempTotal / maxTotal)));
                    mBarView.setPatchEndX((int) Math.round(CurrencyHelper.isInfinityCheck(graphWidth * (tempHistoricalAvgBoh + tempHistoricalAvgFoh + tempHistoricalAvgOther) / maxTotal)));
                    tvBody.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) CurrencyHelper.isInfinityCheck(tempTotal), 0, 0));
                } else {
                    // A row whose selected category sums to zero hides its title, bar and value,
                    // though the listeners below are still attached to the hidden bar.
                    tvTitle.setVisibility(View.GONE);
                    mBarView.setVisibility(View.GONE);
                    tvBody.setVisibility(View.GONE);
                }
                // Each row gets its own listener carrying that row's tooltip values, its position
                // and the list, so a long press on this bar shows the shared tooltip for this row.
                rightNowLaborTouchListener = new RightNowLaborTouchListener(this.mBarView, graphContainer, this.tooltip, this.sortType, tooltipClockedIn, tooltipHistoricalAverage, position, listView);
                rightNowLaborTouchListener.initViews();
                this.mBarView.setOnLongClickListener(rightNowLaborTouchListener);
            } else {
                // Any sort other than SALES works with pay, dividing each value by sales so the
                // bar, tooltip and text show labor cost as a share of sales.
                double tempBoh, tempFoh, tempOther, tempHistoricalAvgBoh, tempHistoricalAvgFoh, tempHistoricalAvgOther, tempTotal;
                tempBoh = item.getTotalBohEmployeePay();
                tempFoh = item.getTotalFohEmployeePay();
                tempOther = item.getTotalOtherEmployeePay();

                tempHistoricalAvgBoh = item.getAvgBohEmployeePay();
                tempHistoricalAvgFoh = item.getAvgFohEmployeePay();
                tempHistoricalAvgOther = item.getAvgOtherEmployeePay();


                if (headerType.equals(context.getResources().getString(R.string.header_foh))) {
                    tooltipClockedIn = CurrencyHelper.isInfinityCheck(tempFoh / item.getTotalSales());
                    tooltipHistoricalAverage = CurrencyHelper.isInfinityCheck(tempHistoricalAvgFoh / item.getAvgTotalSales());
                    // Unlike the count branch, only the current values of the other categories are
                    // zeroed; the patch below uses tooltipHistoricalAverage, which is already
                    // limited to the selected category.
                    tempBoh = tempOther = 0;

                } else if (headerType.equals(context.getResources().getString(R.string.header_boh))) {
                    tooltipClockedIn = CurrencyHelper.isInfinityCheck(tempBoh / item.getTotalSales());
                    tooltipHistoricalAverage = CurrencyHelper.isInfinityCheck(tempHistoricalAvgBoh / item.getAvgTotalSales());
                    tempFoh = tempOther = 0;

                } else if (headerType.equals(context.getResources().getString(R.string.header_other))) {
                    tooltipClockedIn = CurrencyHelper.isInfinityCheck(tempOther / item.getTotalSales());
                    tooltipHistoricalAverage = CurrencyHelper.isInfinityCheck(tempHistoricalAvgOther / item.getAvgTotalSales());
                    tempBoh = tempFoh = 0;

                } else if (headerType.equals(context.getResources().getString(R.string.header_total))) {
                    tooltipClockedIn = CurrencyHelper.isInfinityCheck((tempBoh + tempFoh + tempOther) / item.getTotalSales());
                    tooltipHistoricalAverage = CurrencyHelper.isInfinityCheck((tempHistoricalAvgBoh + tempHistoricalAvgFoh + tempHistoricalAvgOther) / item.getAvgTotalSales());
                }
                tempTotal = tempBoh + tempFoh + tempOther; //Now temp variable is not holding Boh, Foh, Other,.. holding monetary values now
                if (tempTotal != 0) {
                    tvTitle.setText(item.getTitle());
                    // Example: pay 250 on total sales 1000 is a ratio of 0.25; with graphWidth 720
                    // and maxTotal 0.5 the bar is 360, and the text is built from 25 plus a
                    // percent sign.
                    mBarView.setLightDarkYellow((int) Math.round(CurrencyHelper.isInfinityCheck(graphWidth * (tempTotal / item.getTotalSales()) / maxTotal)));
                    mBarView.setPatchEndX((int) Math.round(CurrencyHelper.isInfinityCheck(graphWidth * (tooltipHistoricalAverage) / maxTotal)));
                    tvBody.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) (CurrencyHelper.isInfinityCheck(tempTotal / item.getTotalSales() * 100.0)), 0, 0) + "%");
                } else {
                    tvTitle.setVisibility(View.GONE);
                    mBarView.setVisibility(View.GONE);
                    tvBody.setVisibility(View.GONE);
                }
                rightNowLaborTouchListener = new RightNowLaborTouchListener(this.mBarView, graphContainer, this.tooltip, this.sortType, tooltipClockedIn, tooltipHistoricalAverage, position, listView);
                rightNowLaborTouchListener.initViews();
                mBarView.setOnLongClickListener(rightNowLaborTouchListener);
            }
            // A plain click opens the overtime popup for this row's title, separate from the long
            // press that drives the tooltip.
            mBarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RightNowLaborOvertimePopupActivity.getInstance(context, item.getTitle());
                }
            });


        }
        return convertView;
    }

    @Override
    public int getCount() {
        return laborDataList.size();
    }

    @Override
    public RightNowLaborDataHolder getItem(int position) {
        return laborDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so a row equal to an earlier row gets that
        // earlier row's id.
        return laborDataList.indexOf(getItem(position));
    }

    /**
     * Call before the list draws rows and after graphView has been laid out: getView compares
     * headerType with equals, and getWidth returns 0 before layout.
     */
    public void setInitValues(View graphView, double maxTotal, RightNowActivity.Sort sortType, String headerType, View tooltip) {
        this.maxTotal = maxTotal;
        this.sortType = sortType;
        this.headerType = headerType;
        this.tooltip = tooltip;
        this.graphContainer = graphView;
        // Example: a graph view 1000 wide with a margin of 40 gives 960, and the three-quarter
        // step below leaves 720 for the bars.
        float containerMargin = context.getResources().getDimension(R.dimen.horizontal_bar_graph_right_margin_from_container);
        graphWidth = graphView.getWidth() - (int) containerMargin;
        // 1/4 of the width is left as a gap, 3/4 is used for the bars
        graphWidth = graphWidth - graphWidth / 4;
    }

    class ViewHolder {
        private YellowHorizontalBarView mBarView;
        private TextView tvBody;
        private TextView tvTitle;
    }

}
