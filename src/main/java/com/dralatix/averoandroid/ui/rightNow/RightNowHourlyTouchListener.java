/*
 * Shows a tooltip of one hourly bar's totals while that bar is long-pressed, and hides it when the
 * press ends. The constructor stores the bar's figures and the tooltip view, and picks the bar's
 * graph view by bar type. initViews has to run before the first long press, because setData writes
 * into the header and value views that initViews looks up. On a long press, onLongClick shows the
 * tooltip, fills it through setData according to the sort type, shifts it horizontally and
 * attaches a touch listener that hides it on release or cancel.
 */
package com.dralatix.averoandroid.ui.rightNow;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.GreyBlueVerticalBarView;

public class RightNowHourlyTouchListener  implements View.OnLongClickListener{

    View parentContainer;
    GreyBlueVerticalBarView barView;
    View bar;
    /**
     * Open and closed totals for this bar: formatted as money when sorting by sales, and as plain
     * numbers with the 0, 2 formatting arguments otherwise.
     */
    double totalOpen;
    double totalClosed;
    View tooltip;
    TextView totalOpenHeader;
    TextView totalClosedHeader;
    TextView totalFohHeader;
    TextView totalBohHeader;
    TextView totalOtherHeader;
    TextView totalOpenValue;
    TextView totalClosedValue;
    TextView totalFohValue;
    TextView totalBohValue;
    TextView totalOtherValue;
    TextView totalValues;
    private RightNowActivity.Sort sortType;
    private String barType;
    /**
     * Stored as fractions: setData multiplies each by 100 and appends "%", so 0.25 is formatted
     * from 25.
     */
    private double totalFoh;
    private double totalBoh;
    private double totalOther;
    /**
     * Shown only for non-SALES sorts, in the FOH row under a per-labor-hour header.
     */
    private double tooltipSalesPerLaborHour;

    /**
     * When null, setData formats the open and closed amounts without a currency symbol; otherwise
     * it formats them with this code's symbol.
     */
    String currencyCode;

    private LinearLayout openLayout;
    private LinearLayout closedLayout;
    private LinearLayout fohLayout;
    private LinearLayout bohLayout;
    private LinearLayout otherLayout;


    public RightNowHourlyTouchListener(View bar, View parentContainer, double totalOpen, double totalClosed, double totalFoh, double totalBoh, double totalOther, View tooltip, RightNowActivity.Sort sortType, String barType, double tooltipSalesPerLaborHour){
        this.bar = bar;
        this.totalClosed = totalClosed;
        this.totalOpen = totalOpen;
        this.totalFoh = totalFoh;
        this.totalBoh = totalBoh;
        this.totalOther = totalOther;
        this.tooltip = tooltip;
        this.parentContainer = parentContainer;
        this.sortType = sortType;
        this.barType = barType;
        this.tooltipSalesPerLaborHour = tooltipSalesPerLaborHour;
        // Only the exact string "sales" selects the sales graph; any other value selects the
        // transaction graph, and a null barType throws here.
        if(barType.equals("sales")){
            this.barView = (GreyBlueVerticalBarView)this.bar.findViewById(R.id.right_now_hourly_sales_day_graph);
        } else{
            this.barView = (GreyBlueVerticalBarView)this.bar.findViewById(R.id.right_now_hourly_transaction_day_graph);
        }
    }

    /**
     * Looks up the tooltip rows and text views, then makes all five rows visible so that rows
     * hidden by an earlier non-SALES setData call appear again; calling onLongClick before this
     * leaves the text fields null.
     */
    public void initViews() {
        openLayout = (LinearLayout)tooltip.findViewById(R.id.open_layout);
        closedLayout = (LinearLayout)tooltip.findViewById(R.id.closed_layout);
        fohLayout = (LinearLayout)tooltip.findViewById(R.id.foh_layout);
        bohLayout = (LinearLayout)tooltip.findViewById(R.id.boh_layout);
        otherLayout = (LinearLayout)tooltip.findViewById(R.id.other_layout);
        totalOpenHeader = (TextView)this.tooltip.findViewById(R.id.tv_header_open);
        totalClosedHeader = (TextView)this.tooltip.findViewById(R.id.tv_header_closed);
        totalFohHeader =(TextView)this.tooltip.findViewById(R.id.tv_header_foh);
        totalBohHeader = (TextView)this.tooltip.findViewById(R.id.tv_header_boh);
        totalOtherHeader = (TextView)this.tooltip.findViewById(R.id.tv_header_other);
        totalOpenValue =(TextView)this.tooltip.findViewById(R.id.tv_open_value);
        totalClosedValue =(TextView)this.tooltip.findViewById(R.id.tv_closed_value);
        totalFohValue =(TextView)this.tooltip.findViewById(R.id.tv_foh_value);
        totalBohValue =(TextView)this.tooltip.findViewById(R.id.tv_boh_value);
        totalOtherValue =(TextView)this.tooltip.findViewById(R.id.tv_other_value);
        //For displaying normally set these layouts as visible, and set them gone for Hourly transactions
        openLayout.setVisibility(View.VISIBLE);
        closedLayout.setVisibility(View.VISIBLE);
        fohLayout.setVisibility(View.VISIBLE);
        bohLayout.setVisibility(View.VISIBLE);
        otherLayout.setVisibility(View.VISIBLE);
    }

    private boolean touchIsWithinBar(int finalLeftPosition, int finalTopPosition, int finalRightPosition, int finalBottomPosition){

        setData(totalOpen, totalClosed, totalFoh, totalBoh, totalOther, tooltipSalesPerLaborHour);
            return true;
    }

    /**
     * Sets the tooltip's left edge half its own width to the right of the given x: a bar at x =
     * 200 with a 120-wide tooltip gives 260.
     */
    private void setLocation(int xPosition, int yPosition)
    {
        int locationX;
            locationX = xPosition + tooltip.getWidth()/2;
        tooltip.setX(locationX);
    }

    /**
     * For SALES, labels the rows as money and labor percentages; for any other sort, including
     * null, it hides the BOH and Other rows and reuses the FOH row for the per-labor-hour figure.
     */
    private void setData(double open, double closed, double foh, double boh, double other, double salesPerLaborHour){

        if(sortType == RightNowActivity.Sort.SALES) {
            totalOpenHeader.setText("Open $:");
            totalClosedHeader.setText("Closed $:");
            totalFohHeader.setText("FOH Labor %:");
            totalBohHeader.setText("BOH Labor %:");
            totalOtherHeader.setText("Other Labor %:");

            if (currencyCode == null) {
                totalOpenValue.setText("" + CurrencyHelper.formatNumberWithoutCurrencySymbol((float) open, 0, 0));
                totalClosedValue.setText("" + CurrencyHelper.formatNumberWithoutCurrencySymbol((float) closed, 0, 0));
            } else {
                totalOpenValue.setText("" + CurrencyHelper.formatNumberWithCurrencySymbol(currencyCode, (float) open, 0, 0));
                totalClosedValue.setText("" + CurrencyHelper.formatNumberWithCurrencySymbol(currencyCode, (float) closed, 0, 0));
            }

            // Worked case: foh = 0.3 becomes 30 before formatting and then gets a trailing "%".
            totalFohValue.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) foh * 100, 0, 0) + "%");
            totalBohValue.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) boh * 100, 0, 0) + "%");
            totalOtherValue.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) other * 100, 0, 0) + "%");
        } else{
            // These rows stay hidden until initViews runs again, since setData never sets them
            // back to visible.
            bohLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.GONE);
            totalOpenHeader.setText("Open :");
            totalClosedHeader.setText("Closed :");
            // COVERS gets the covers label; every other non-SALES sort, null included, gets the
            // checks label.
            if(sortType == RightNowActivity.Sort.COVERS){
                totalFohHeader.setText("Cov per Labor Hour:");
            } else {
                totalFohHeader.setText("Chk per Labor Hour:");
            }
            totalOpenValue.setText(""+ CurrencyHelper.formatNumberWithoutCurrencySymbol((float) open, 0, 2));
            totalClosedValue.setText("" + CurrencyHelper.formatNumberWithoutCurrencySymbol((float) closed, 0, 2));
            totalFohValue.setText(""+ CurrencyHelper.formatNumberWithoutCurrencySymbol((float) salesPerLaborHour, 0, 2));
        }
    }

    @Override
    public boolean onLongClick(final View view) {

        // The tooltip is made visible first, then filled, then placed.
        tooltip.setVisibility(View.VISIBLE);
        setData(totalOpen, totalClosed, totalFoh, totalBoh, totalOther, tooltipSalesPerLaborHour);
        setLocation((int) view.getX(), (int) view.getY());


        // Each long press replaces the view's touch listener. The listener stays attached, so
        // every later release on this view hides the tooltip. Returning false leaves the event
        // unconsumed, so the view's own touch handling still runs.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        tooltip.setVisibility(View.INVISIBLE);
                    default:
                        break;
                }
                return false;
            }
        });
        // Returning true reports the long press as handled.
        return true;
    }
}
