/*
 * Shows a floating tooltip with the open and closed totals of one category bar while that bar is
 * long-pressed. initViews must run before any long press, because setData and setLocation use the
 * tooltip text views, position and hourly-popup flag that it stores. A long press fills and places
 * the tooltip, then attaches a touch listener to the pressed view that hides the tooltip again
 * when the finger lifts or the gesture is cancelled. Values are shown as currency for SALES
 * sorting, and otherwise as percentages or whole counts depending on percentageFlag.
 */
package com.dralatix.averoandroid.ui.rightNow;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.GrayBlueHorizontalBarView;

public class RightNowCategoryTouchListener  implements View.OnLongClickListener {
    View bar;
    View tooltip;
    GrayBlueHorizontalBarView barView;
    boolean percentageFlag;
    float totalOpen;
    float totalClosed;
    String currencyCode;
    private RightNowActivity.Sort sortType;
    View parentContainer;
    private LinearLayout openLayout;
    private LinearLayout closedLayout;
    TextView totalOpenHeader;
    TextView totalClosedHeader;
    TextView totalOpenValue;
    TextView totalClosedValue;
    TextView totalValues;
    private boolean isClickFromHourlyPopUp;
    private int position;
    private ListView lvGraphList;

    public RightNowCategoryTouchListener(View view, View parent, float open, float closed, View tooltip, String currencyCode, RightNowActivity.Sort sortType, boolean percentageFlag,ListView lvGraphList){
        this.bar=view;
        this.currencyCode =currencyCode;
        this.totalClosed=closed;
        this.totalOpen=open;
        this.tooltip=tooltip;
        this.parentContainer=parent;
        this.barView=(GrayBlueHorizontalBarView)view.findViewById(R.id.cv_blue_gray_horizontal_bar_view);
        this.sortType=sortType;
        this.percentageFlag=percentageFlag;
        this.lvGraphList=lvGraphList;
    }

    /**
     * Both rows of the tooltip are made visible here, since the same tooltip view can be shared
     * with listeners that show only one row.
     */
    public void initViews(int position,boolean isClickFromHourlyPopUp) {
        openLayout = (LinearLayout) tooltip.findViewById(R.id.open_layout);
        closedLayout = (LinearLayout) tooltip.findViewById(R.id.closed_layout);
        totalOpenHeader=(TextView)tooltip.findViewById(R.id.tv_header_open);
        totalClosedHeader=(TextView)tooltip.findViewById(R.id.tv_header_closed);
        totalOpenValue=(TextView)tooltip.findViewById(R.id.tv_open_value);
        totalClosedValue=(TextView)tooltip.findViewById(R.id.tv_closed_value);
        openLayout.setVisibility(View.VISIBLE);
        closedLayout.setVisibility(View.VISIBLE);
        this.position=position;
        this.isClickFromHourlyPopUp=isClickFromHourlyPopUp;

    }



    /**
     * Ignores all its arguments; it only fills the tooltip with the stored totals and always
     * returns true.
     */
    private boolean touchIsWithinBar(int x,int y,int itemPosition,int padding){


        setData(totalOpen,totalClosed);
        return true;
    }
    private void setLocation(int x,int y){

        // Centres the tooltip on x. For example, with a parent 1000 wide and a tooltip 300 wide:
        // x=500 gives 350, which lies between 5 and 700 and is used as is; x=950 gives 800, and
        // 1000-800=200 is under 500, so the tooltip is pinned to the right at 700; x=100 gives
        // -50, so it is pinned left at 5, or at 30 inside the hourly popup.
        int actualXOrigin = x - tooltip.getWidth()/2;
        if(actualXOrigin > 5 && actualXOrigin < (parentContainer.getWidth() - tooltip.getWidth())){
            tooltip.setX(actualXOrigin);
        }
        else if((parentContainer.getWidth() - actualXOrigin)<(parentContainer.getWidth()/2)){
            tooltip.setX(parentContainer.getWidth() - tooltip.getWidth());
        }
        else {
            if(isClickFromHourlyPopUp)
                tooltip.setX(30);
            else
                tooltip.setX(5);
        }

        if(lvGraphList.getLastVisiblePosition()>0)
        {
            if(lvGraphList.getLastVisiblePosition()>2)
            {
                // When the row at the last visible index has no child view, the count is taken as
                // one higher.
                int lastVisiblePosition=lvGraphList.getChildAt(lvGraphList.getLastVisiblePosition()-lvGraphList.getFirstVisiblePosition())==null?lvGraphList.getLastVisiblePosition()+1:lvGraphList.getLastVisiblePosition();
                // Counts rows up from the bottom of the parent. For example, with a parent 1200
                // high, bars 100 high, last visible row 5 and position 3, (5-3+1)*100=300, so y
                // becomes 900.
                y=((lastVisiblePosition-position)+1)*barView.getHeight();
                y=parentContainer.getHeight()-y;
            }
            else
            {
                if(isClickFromHourlyPopUp && position==0){
                    // Inside the hourly popup, the first row's tooltip ends at 50 once the 100
                    // offset below is added.
                    y=-50;
                }
                y = y + 100;
            }
        }
        else {
            y = y + 100;
        }

        tooltip.setY(y);
    }
    /**
     * SALES shows currency with two decimals, percentage mode shows two decimals followed by "%",
     * and the remaining mode casts to int, so 12.9 is shown as "12".
     */
    private void setData(float open, float closed){
        Log.d("totalOpen", "totalOpen"+open+closed);
        if(sortType==RightNowActivity.Sort.SALES){
            totalOpenHeader.setText("Open: ");
            totalClosedHeader.setText("Closed: ");
            totalOpenValue.setText(CurrencyHelper.formatNumberWithCurrencySymbol(currencyCode,open,2,2));
            totalClosedValue.setText(CurrencyHelper.formatNumberWithCurrencySymbol(currencyCode,closed,2,2));

        }
        else {
            if(percentageFlag){
                totalOpenHeader.setText("Open% : ");
                totalClosedHeader.setText("Closed% : ");
                totalOpenValue.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol(open,2,2) + "%");
                totalClosedValue.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol(closed,2,2) + "%");
            }
            else {
                totalOpenHeader.setText("Open: ");
                totalClosedHeader.setText("Closed: ");
                totalOpenValue.setText(""+(int)open);
                totalClosedValue.setText(""+(int)closed);
            }
        }
    }
    @Override
    public boolean onLongClick(View view) {
        tooltip.setVisibility(View.VISIBLE);
        setData(totalOpen,totalClosed);
        // getX and getY are relative to the view's parent, so the tooltip is placed using the list
        // row's coordinates.
        setLocation((int)view.getX(),(int)view.getY());
        // Replaces any touch listener set by an earlier long press; returning false lets the touch
        // carry on to the view's other handling.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        tooltip.setVisibility(View.INVISIBLE);
                        break;
                }
                return false;
            }
        });
        return true;
    }
}
