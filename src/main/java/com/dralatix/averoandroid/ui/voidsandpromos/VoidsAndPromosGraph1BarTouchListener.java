/*
 * Shows a tooltip with the voids figure of whichever of three horizontal bars is under the finger.
 * On a down or move event it hit-tests the bars in order 1, 2, 3, writes the first hit's value
 * into the tooltip and places the tooltip near the touch inside the parent container. While the
 * finger is on a bar it also stops the parent from intercepting the gesture. Outside every bar,
 * and on up or cancel, the tooltip is hidden.
 */
package com.dralatix.averoandroid.ui.voidsandpromos;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dralatix.averoandroid.AveroApplication;
import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.BlueHorizontalBarView;

public class VoidsAndPromosGraph1BarTouchListener implements View.OnTouchListener {

    View bar1;
    View bar2;
    View bar3;
    double bar1Value;
    double bar2Value;
    double bar3Value;

    View parentContainer;
    View tooltip;
    TextView valueView;

    BlueHorizontalBarView bar1View;
    BlueHorizontalBarView bar2View;
    BlueHorizontalBarView bar3View;

    public VoidsAndPromosGraph1BarTouchListener(View bar1, View bar2, View bar3, double bar1Value, double bar2Value,
                                                double bar3Value, View parentContainer, View tooltip){
        this.bar1 = bar1;
        this.bar2 = bar2;
        this.bar3 = bar3;
        this.bar1Value = bar1Value;
        this.bar2Value = bar2Value;
        this.bar3Value = bar3Value;
        this.tooltip = tooltip;
        this.parentContainer = parentContainer;
        // The tooltip layout must contain R.id.tv_value and each bar must contain
        // R.id.cv_blue_horizontal_bar_view, since these lookups are kept for every later touch.
        valueView = (TextView) tooltip.findViewById(R.id.tv_value);

        bar1View = (BlueHorizontalBarView) bar1.findViewById(R.id.cv_blue_horizontal_bar_view);
        bar2View = (BlueHorizontalBarView) bar2.findViewById(R.id.cv_blue_horizontal_bar_view);
        bar3View = (BlueHorizontalBarView) bar3.findViewById(R.id.cv_blue_horizontal_bar_view);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                int x = (int) event.getX();
                int y = (int) event.getY();
                int rawX = (int)event.getRawX();
                int rawY = (int)event.getRawY();

                // touchIsWithinBar also sets the tooltip text as a side effect, so the text is in
                // place before the tooltip becomes visible.
                if(touchIsWithinBar(x,y,rawX,rawY)) {

                    tooltip.setVisibility(View.VISIBLE);

                    setLocation(x, y);

                    // Keeps the parent from taking over the drag while the finger is on a bar; the
                    // case below releases this on up or cancel.
                    bar1.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                tooltip.setVisibility(View.INVISIBLE);
                return false;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                bar1.getParent().requestDisallowInterceptTouchEvent(false);
                tooltip.setVisibility(View.INVISIBLE);
                return false;
            }
        }

        return false;
    }

    private boolean touchIsWithinBar(int x, int y, int rawX, int rawY){
        if(bar1View.isWithin(x,y,rawX,rawY)){
            setData(bar1Value);
            return true;
        }else if(bar2View.isWithin(x,y,rawX,rawY)){
            setData(bar2Value);
            return true;
        }else if(bar3View.isWithin(x,y,rawX,rawY)){
            setData(bar3Value);
            return true;
        }else{
            return false;
        }

    }

    private void setLocation(int x, int y){

        // Centres the tooltip on x when it fits, otherwise clamps it. For example, with a
        // container of 1000 and a tooltip of 200, x=300 gives 200, which lies inside the 5 to 800
        // window and is used.
        int tooltipX = x - (tooltip.getWidth()/2);

        if(tooltipX > 5 && tooltipX < parentContainer.getWidth() - tooltip.getWidth()){
            tooltip.setX(tooltipX);
        }else{
            // With the same sizes, x=950 gives 850, past 800, and 1000-850=150 is under half the
            // width, so the tooltip is pinned to the right at 800. x=50 gives -50, and 1050 is not
            // under 500, so the tooltip goes to 5.
            if(parentContainer.getWidth()-tooltipX < parentContainer.getWidth()/2){
                tooltip.setX(parentContainer.getWidth() - tooltip.getWidth());
            }else{
                tooltip.setX(5);
            }

        }

        // The tooltip sits 100 px above the touch point, kept inside the container at the bottom.
        int tooltipY = y-100;

        // The same clamping applies vertically: past the bottom the tooltip is pinned at the
        // height minus the tooltip height, and near the top it goes to 5.
        if(tooltipY > 5 && tooltipY < parentContainer.getHeight() - tooltip.getHeight()){
            tooltip.setY(tooltipY);
        }else{
            if(parentContainer.getHeight()-tooltipY < parentContainer.getHeight()/2){
                tooltip.setY(parentContainer.getHeight() - tooltip.getHeight());
            }else{
                tooltip.setY(5);
            }
        }

    }

    private void setData(double value){
        // Zero and negative values both show as "0" followed by the voids label.
        if(value>0) {
            valueView.setText(CurrencyHelper.formatNumberWithoutCurrencySymbol((float) value, 0,0)
                    + " "+ AveroApplication.getContext().getString(R.string.voids));
        }else{
            valueView.setText("0" + " "+ AveroApplication.getContext().getString(R.string.voids));
        }
    }

}
