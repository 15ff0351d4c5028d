/*
 * Shows a floating tooltip with one employee bar's open total while the bar is long-pressed.
 * initViews must run first, because setData writes into the header and value views that it looks
 * up. A long press fills and places the tooltip, then attaches a touch listener that hides it when
 * the finger lifts or the gesture is cancelled. Only the open row is filled, as currency for SALES
 * sorting and as a whole number otherwise.
 */
package com.dralatix.averoandroid.ui.rightNow;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.GrayBlueHorizontalBarView;

public class RightNowEmployeeTouchListener  implements View.OnLongClickListener {
    View bar;
    View tooltip;
    GrayBlueHorizontalBarView barView;
    float totalOpen;
    float totalClosed;
    String currencyCode;
    private RightNowActivity.Sort sortType;
    View parentContainer;
    private LinearLayout openLayout;
    private LinearLayout closedLayout;
    private LinearLayout fohLayout;
    private LinearLayout bohLayout;
    private LinearLayout otherLayout;
    TextView totalOpenHeader;
    TextView totalOpenValue;


    public RightNowEmployeeTouchListener(View view, View parent, float open, float closed, View tooltip, String currencyCode, RightNowActivity.Sort sortType){
        this.bar=view;
        this.currencyCode =currencyCode;
        this.totalClosed=closed;
        this.totalOpen=open;
        this.tooltip=tooltip;
        this.parentContainer=parent;
        this.barView=(GrayBlueHorizontalBarView)view.findViewById(R.id.cv_blue_gray_horizontal_bar_view);
        this.sortType=sortType;

    }



    public void initViews(){
        openLayout=(LinearLayout)tooltip.findViewById(R.id.open_layout);
        totalOpenHeader=(TextView)tooltip.findViewById(R.id.tv_header_open);
        totalOpenValue=(TextView)tooltip.findViewById(R.id.tv_open_value);
             openLayout.setVisibility(View.VISIBLE);

    }


    /**
     * Ignores its arguments, fills the tooltip with the open total and always returns true.
     */
    private boolean touchIsWithinBar(int x,int y,int itemPosition,int padding){
       setData(totalOpen);
        return true;
    }
    /**
     * Horizontal placement follows the category listener's rule: centred on x, pinned right when
     * it would overflow, and otherwise pinned 5 from the left. The tooltip always sits 100 below
     * the view's y.
     */
    private void setLocation(int x,int y){
        int actualXOrigin = x - tooltip.getWidth()/2;
        if(actualXOrigin > 5 && actualXOrigin < (parentContainer.getWidth() - tooltip.getWidth())){
            tooltip.setX(actualXOrigin);
        }
        else if((parentContainer.getWidth() - actualXOrigin)<(parentContainer.getWidth()/2)){
            tooltip.setX(parentContainer.getWidth() - tooltip.getWidth());
        }
        else {
            tooltip.setX(5);
        }
        y = y + 100;
        tooltip.setY(y);
    }
    /**
     * Outside SALES the value is formatted with zero decimals, for example 7.6 with no fraction
     * digits.
     */
    private void setData(double open){
        if(sortType== RightNowActivity.Sort.SALES){
            totalOpenHeader.setText("Open: ");
            totalOpenValue.setText(CurrencyHelper.formatNumberWithCurrencySymbol(currencyCode,(float)open,2,2));
        }
        else {
            totalOpenHeader.setText("Open: ");
            totalOpenValue.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) open,0,0));
        }
    }
    @Override
    public boolean onLongClick(View view) {
        tooltip.setVisibility(View.VISIBLE);
        setData(totalOpen);
        setLocation((int)view.getX(),(int)view.getY());
        // Each long press replaces the view's touch listener; returning false leaves the touch to
        // the view's own handling.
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
