/*
 * Shows a tooltip with clocked-in and historical labor figures while a row of the labor bar list
 * is long-pressed, and hides it when the press ends. The constructor stores one row's figures, its
 * list position and the list itself. initViews must run first so the two tooltip rows and their
 * text views are found. onLongClick shows the tooltip, fills it by sort type, places it
 * horizontally within the parent and vertically from the list's visible range, then attaches a
 * hide-on-release touch listener.
 */
package com.dralatix.averoandroid.ui.rightNow;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.YellowHorizontalBarView;

public class RightNowLaborTouchListener implements View.OnLongClickListener {

    YellowHorizontalBarView barView;
    View bar;
    View tooltip, parentContainer;
    private double totalClockedIn;
    private double totalHistoricalAverage;
    /**
     * This row's position in the list, counted against the last visible position when placing the
     * tooltip vertically.
     */
    private int position;
    TextView totalClockedInHeaderTxt;
    TextView totalHistoricalAverageHeaderTxt;
    TextView totalClockedInValuesTxt;
    TextView totalHistoricalAverageValuesTxt;
    private RightNowActivity.Sort sortType;
    private ListView lvGraphList;
    /**
     * Number of rows from this one down to the last visible row, computed in setLocation.
     */
    private int visibleCount;


    private LinearLayout ClockedInLayout;
    private LinearLayout historicalAverageLayout;


    public RightNowLaborTouchListener(View bar, View parentContainer, View tooltip, RightNowActivity.Sort sortType, double totalClockedIn, double totalHistoricalAverage, int position, ListView lvGraphList) {
        this.bar = bar;
        this.tooltip = tooltip;
        this.parentContainer = parentContainer;
        // The height of this bar view is used as the row height when the tooltip's vertical
        // position is computed.
        this.barView = (YellowHorizontalBarView) this.bar.findViewById(R.id.right_now_labor_graph);
        this.sortType = sortType;

        this.totalHistoricalAverage = totalHistoricalAverage;
        this.totalClockedIn = totalClockedIn;
        this.position = position;
        this.lvGraphList = lvGraphList;
    }

    /**
     * Reuses the tooltip's FOH and BOH rows for the clocked-in and historical-average figures and
     * makes both visible.
     */
    public void initViews() {
        ClockedInLayout = (LinearLayout) tooltip.findViewById(R.id.foh_layout);
        historicalAverageLayout = (LinearLayout) tooltip.findViewById(R.id.boh_layout);
        totalClockedInHeaderTxt = (TextView) this.tooltip.findViewById(R.id.tv_header_foh);
        totalHistoricalAverageHeaderTxt = (TextView) this.tooltip.findViewById(R.id.tv_header_boh);
        totalClockedInValuesTxt = (TextView) this.tooltip.findViewById(R.id.tv_foh_value);
        totalHistoricalAverageValuesTxt = (TextView) this.tooltip.findViewById(R.id.tv_boh_value);
        ClockedInLayout.setVisibility(View.VISIBLE);
        historicalAverageLayout.setVisibility(View.VISIBLE);
    }

    private boolean touchIsWithinBar(int finalLeftPosition, int finalTopPosition, int finalRightPosition, int finalBottomPosition) {
        setData(totalClockedIn, totalHistoricalAverage);
        return true;
    }

    /**
     * Centres the tooltip on x when its left edge would fall strictly between 5 and the parent
     * width minus the tooltip width. Otherwise it right-aligns or pins to 5. With a parent 1000
     * wide and a tooltip 200 wide: x = 500 gives 400; x = 950 gives 850, which is too far right,
     * so it is right-aligned at 800; x = 50 gives -50, and 1000 + 50 is not under 500, so it pins
     * to 5.
     */
    private void setLocation(int xPosition, int yPosition) {
        if((xPosition - tooltip.getWidth() / 2) > 5 && (xPosition - tooltip.getWidth() / 2) < parentContainer.getWidth() - tooltip.getWidth()) {
            tooltip.setX(xPosition - tooltip.getWidth() / 2);
        }else if((parentContainer.getWidth() - (xPosition - tooltip.getWidth() / 2)) < parentContainer.getWidth()/2)
        {
            tooltip.setX(parentContainer.getWidth() - tooltip.getWidth());
        }else {
            tooltip.setX(5);
        }
        int locationY = 100;

        // Applies only when the last visible position exceeds 2. If the view for the last visible
        // row is missing, one extra row is counted. Example: positions 0 to 5 visible, this row at
        // 3, all views present gives 3 rows; with a parent 900 high and bars 100 high, y = 600.
        if(lvGraphList.getLastVisiblePosition() > 0 && lvGraphList.getLastVisiblePosition() > 2)
        {
            if (lvGraphList.getChildAt(lvGraphList.getLastVisiblePosition() - lvGraphList.getFirstVisiblePosition()) == null)
            {
                visibleCount = (lvGraphList.getLastVisiblePosition() + 1 - position) + 1;
            }else
                visibleCount = (lvGraphList.getLastVisiblePosition() - position) + 1;

            locationY = parentContainer.getHeight() - (barView.getHeight() * visibleCount);
        }else
        {
            // For short lists, the tooltip sits 100 below the row's y.
            locationY = yPosition + 100;
        }

        // A negative result, such as many rows taller than the parent, falls back to 100.
        if(locationY < 0) {
            locationY = 100;
        }
        tooltip.setY(locationY);
    }

    /**
     * SALES shows headcounts; COVERS shows fractions as percentages, so 0.3 becomes "30%". Any
     * other sort leaves the texts as they were.
     */
    private void setData(double clockedIn, double historicalAverage) {
        if (sortType == RightNowActivity.Sort.SALES) {
            totalClockedInHeaderTxt.setText("# of Emp. Clocked In:");
            totalHistoricalAverageHeaderTxt.setText("Historical Average:");
            totalClockedInValuesTxt.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) clockedIn, 0, 0));
            totalHistoricalAverageValuesTxt.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) historicalAverage, 0, 0));
        } else if(sortType == RightNowActivity.Sort.COVERS){
            totalClockedInHeaderTxt.setText("Current Labor %:");
            totalHistoricalAverageHeaderTxt.setText("Historical Average %:");
            totalClockedInValuesTxt.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float)(clockedIn*100), 0, 0)+"%");
            totalHistoricalAverageValuesTxt.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float)(historicalAverage*100), 0, 0)+"%");
        }
    }

    @Override
    public boolean onLongClick(final View view) {
        tooltip.setVisibility(View.VISIBLE);

        setData(totalClockedIn, totalHistoricalAverage);

        setLocation((int) view.getX(), (int) view.getY());

        // Replaces the view's touch listener on each long press. Release or cancel hides the
        // tooltip, and returning false lets the view keep handling the event.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        tooltip.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
        return true;
    }
}
