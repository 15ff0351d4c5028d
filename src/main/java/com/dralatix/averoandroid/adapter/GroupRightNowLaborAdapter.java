/*
 * Builds one horizontal bar row per business for a ListView labor graph. The type string picks
 * what the row shows: labor cost as a percent of sales, covers per labor hour, or checks per labor
 * hour. Bar segment widths are scaled against graphWidth and laborMaxTotal. A new touch listener
 * is then built from the row's values and the shared tooltip, graph container and list view,
 * attached for long clicks, and the bar is animated. Per-row results are kept in instance fields,
 * so values computed for one row are still present while the next row is built.
 */
package com.dralatix.averoandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.models.GroupRightNowLaborDataHolder;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.ui.groups.GroupRightNowLaborTouchListener;
import com.dralatix.averoandroid.ui.groups.GroupsActivity;
import com.dralatix.averoandroid.widgets.YellowHorizontalBarView;

import java.util.ArrayList;
import java.util.List;

public class GroupRightNowLaborAdapter extends ArrayAdapter<GroupRightNowLaborDataHolder> {
    private Context context;
    private int resource;
    /**
     * The constructor replaces this with the caller's list, which is the same object handed to
     * ArrayAdapter; getCount, getItem and getView all read this reference.
     */
    List<GroupRightNowLaborDataHolder> laborDataList = new ArrayList<>();
    private GroupRightNowLaborTouchListener mGroupRightNowLaborTouchListener;
    /**
     * These sums grow on every getView call with a non-null item and are never reset here, so a
     * row rebuilt after scrolling is added again.
     */
    double totalSales = 0;
    double totalHour = 0;
    double totalChecks = 0;
    double totalCost = 0;
    double totalCovers = 0;
    private int graphWidth;
    /**
     * Divides every bar width and is in the same unit as the plotted value, so a row whose value
     * equals laborMaxTotal fills the whole graphWidth.
     */
    private double laborMaxTotal;
    private String type;
    private View tooltip;
    private View vGraphContainer;
    private String barSpecificCurrency;
    private GroupsActivity.Sort sortType;
    private ListView mListview;
    /**
     * Set only in the total-data branch but passed to every row's touch listener; in the other
     * modes they keep their initial 0 unless a total-mode row has set them.
     */
    private double totalBoh;
    private double totalFoh;
    private double totalOther;
    private double yellowWidth;
    private double lightDarkYellowWidth;
    private double darkYellowWidth;
    private double tooltipSalesPerLaborHour;

    public GroupRightNowLaborAdapter(Context context, int resource, ArrayList<GroupRightNowLaborDataHolder> laborDataList, int graphWidth, double laborMaxTotal, String type, View tooltip, View vGraphContainer, String barSpecificCurrency, GroupsActivity.Sort sortType, ListView mListview) {
        super(context, resource, laborDataList);
        this.context = context;
        this.resource = resource;
        this.laborDataList = laborDataList;
        this.graphWidth = graphWidth;
        this.laborMaxTotal = laborMaxTotal;
        this.type = type;
        this.tooltip = tooltip;
        this.vGraphContainer = vGraphContainer;
        this.barSpecificCurrency = barSpecificCurrency;
        this.sortType = sortType;
        this.mListview = mListview;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // a fresh row is inflated every time; convertView is not reused
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = layoutInflater.inflate(R.layout.group_right_now_labor_graph_bar, null);
        final GroupRightNowLaborDataHolder laborHolder = laborDataList.get(position);

        if (laborHolder != null) {
            final TextView tvBusinessName = mView.findViewById(R.id.tv_bussines_name);
            TextView tvClockedInfo = mView.findViewById(R.id.tv_clocked_in_info);
            TextView tvBody = mView.findViewById(R.id.tv_body);
            final YellowHorizontalBarView horizontalBar = mView.findViewById(R.id.labor_horizontal_bar);

            totalSales += laborHolder.getTotalSales();
            totalHour += laborHolder.getTotalLaborHour();
            totalCost += laborHolder.getTotalLaborCost();
            totalChecks += laborHolder.getTotalChecks();
            totalCovers += laborHolder.getTotalCovers();

            // Type must be the exact text of one of the three header strings; for any other value
            // only the running sums change and the bar segments are left unset before the listener
            // is attached.
            if (type.equals(context.getString(R.string.header_total_data))) {
                tvBusinessName.setText(laborHolder.getBussinessTitle());
                tvClockedInfo.setText(laborHolder.getActiveRegEmpCount() + "(" + laborHolder.getActiveOvtEmpCount() + ")");

                // Each segment is a cost-to-sales ratio passed through isInfinityCheck, since
                // total sales can be 0. Example: Other, Foh and Boh costs of 50, 150 and 100 on
                // sales of 1000 give 0.05, 0.15 and 0.10, so the body reads 30%.
                totalOther = CurrencyHelper.isInfinityCheck(laborHolder.getOtherLaborCost() / laborHolder.getTotalSales());
                totalFoh = CurrencyHelper.isInfinityCheck(laborHolder.getFohLaborCost() / laborHolder.getTotalSales());
                totalBoh = CurrencyHelper.isInfinityCheck(laborHolder.getBohLaborCost() / laborHolder.getTotalSales());

                tvBody.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) CurrencyHelper.isInfinityCheck(((totalOther + totalFoh + totalBoh) * 100)), 0, 0) + "%");

                // Turns each ratio into pixels: with graphWidth 600 and laborMaxTotal 0.5, the
                // ratios above give widths of 60, 180 and 120, rounded to whole pixels before they
                // are set.
                yellowWidth = CurrencyHelper.isInfinityCheck((graphWidth * totalOther) / laborMaxTotal);
                lightDarkYellowWidth = CurrencyHelper.isInfinityCheck((graphWidth * totalFoh) / laborMaxTotal);
                darkYellowWidth = CurrencyHelper.isInfinityCheck((graphWidth * totalBoh) / laborMaxTotal);

                horizontalBar.setYellow((int) Math.round(yellowWidth));
                horizontalBar.setLightDarkYellow((int) Math.round(lightDarkYellowWidth));
                horizontalBar.setDarkYellow((int) Math.round(darkYellowWidth));

            } else if (type.equals(context.getString(R.string.header_closed_data))) {
                tvBusinessName.setText(laborHolder.getBussinessTitle());
                tvClockedInfo.setText(laborHolder.getActiveRegEmpCount() + "(" + laborHolder.getActiveOvtEmpCount() + ")");
                // Covers divided by labor hours, e.g. 45 covers over 18 hours gives 2.5. The same
                // ratio is kept for the tooltip and sizes a single bar segment.
                tvBody.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) CurrencyHelper.isInfinityCheck(laborHolder.getTotalCovers() / laborHolder.getTotalLaborHour()), 2, 2));

                tooltipSalesPerLaborHour = CurrencyHelper.isInfinityCheck(laborHolder.getTotalCovers() / laborHolder.getTotalLaborHour());
                double salesPerLaborHour = CurrencyHelper.isInfinityCheck(laborHolder.getTotalCovers() / laborHolder.getTotalLaborHour());
                horizontalBar.setLightDarkYellow((int) Math.round(CurrencyHelper.isInfinityCheck((graphWidth * salesPerLaborHour) / laborMaxTotal)));

            } else if (type.equals(context.getString(R.string.header_open_data))) {
                tvBusinessName.setText(laborHolder.getBussinessTitle());
                tvClockedInfo.setText(laborHolder.getActiveRegEmpCount() + "(" + laborHolder.getActiveOvtEmpCount() + ")");
                // Works like the closed branch but uses checks per labor hour, e.g. 30 checks over
                // 12 hours gives 2.5.
                tvBody.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) CurrencyHelper.isInfinityCheck(laborHolder.getTotalChecks() / laborHolder.getTotalLaborHour()), 2, 2));
                double salesPerLaborHour = CurrencyHelper.isInfinityCheck(laborHolder.getTotalChecks() / laborHolder.getTotalLaborHour());
                tooltipSalesPerLaborHour = CurrencyHelper.isInfinityCheck(laborHolder.getTotalChecks() / laborHolder.getTotalLaborHour());
                horizontalBar.setLightDarkYellow((int) Math.round(CurrencyHelper.isInfinityCheck((graphWidth * salesPerLaborHour) / laborMaxTotal)));
            }

            // Built after the branches so it receives this row's values; initViews gets the row
            // position before the listener is registered for long clicks.
            mGroupRightNowLaborTouchListener = new GroupRightNowLaborTouchListener(horizontalBar, vGraphContainer, tooltip, type, totalOther, totalFoh, totalBoh, tooltipSalesPerLaborHour, mListview);
            mGroupRightNowLaborTouchListener.initViews(position);
            horizontalBar.setOnLongClickListener(mGroupRightNowLaborTouchListener);
            horizontalBar.animateBar();
        }
        return mView;
    }

    @Override
    public int getCount() {
        return laborDataList.size();
    }

    @Override
    public GroupRightNowLaborDataHolder getItem(int position) {
        return laborDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // List.indexOf returns the first equal element, so the id equals the position unless an
        // earlier element is equal to this item.
        return laborDataList.indexOf(getItem(position));
    }
}
