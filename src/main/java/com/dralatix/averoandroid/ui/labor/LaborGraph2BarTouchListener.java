/*
 * Shows one shared floating tooltip with the percentage value of whichever blue or red segment of
 * two bar views is under the finger. The touch handler tests each touch against the segments; a
 * hit writes that segment's value into the tooltip text and moves the tooltip near the touch
 * point. A miss hides it, and lifting or cancelling also hides it.
 */
package com.dralatix.averoandroid.ui.labor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.widgets.BlueRedHorizontalBarView;

import java.text.DecimalFormat;

/*
 * LaborGraph2BarTouchListener connects to two different Blue/Red bars.
 *
 * The idea is to only have one tool tip box, that is moveable and repurposable, that can display
 * the related data about whichever bar segment is being touched.     */
public class LaborGraph2BarTouchListener implements View.OnTouchListener {
    View bar1, bar2, tooltip, parentContainer;
    /**
     * Reg values go with the blue segments and Ot values with the red ones; each is shown with a
     * percent sign.
     */
    double bar1RegValue, bar1OtValue, bar2RegValue, bar2OtValue;
    TextView valueView;
    BlueRedHorizontalBarView bar1View, bar2View;

    public LaborGraph2BarTouchListener(View bar1, View bar2, double bar1RegValue, double bar1OtValue, double bar2RegValue,
                                       double bar2OtValue, View parentContainer, View tooltip) {
        this.bar1 = bar1;
        this.bar2 = bar2;
        this.bar1RegValue = bar1RegValue;
        this.bar1OtValue = bar1OtValue;
        this.bar2RegValue = bar2RegValue;
        this.bar2OtValue = bar2OtValue;
        this.tooltip = tooltip;
        this.parentContainer = parentContainer;

        valueView = tooltip.findViewById(R.id.tv_value);

        // Each bar container holds a view with the same id, so the lookup is scoped to that
        // container.
        bar1View = bar1.findViewById(R.id.cv_blue_red_horizontal_bar_view);
        bar2View = bar2.findViewById(R.id.cv_blue_red_horizontal_bar_view);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int x_cord = (int) event.getX();
                int y_cord = (int) event.getY();

                int x_cordRaw = (int) event.getRawX();
                int y_cordRaw = (int) event.getRawY();

                // The hit test also sets the tooltip text, so the text is updated before the
                // tooltip is shown and moved.
                if (!touchIsWithinBar(x_cord, y_cord, x_cordRaw, y_cordRaw)) {
                    tooltip.setVisibility(View.INVISIBLE);
                } else {
                    tooltip.setVisibility(View.VISIBLE);
                    setLocation(x_cord, y_cord);

                    // While a segment is touched, the parent may not take over the gesture, so
                    // dragging along a bar keeps reaching this listener.
                    bar1.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Gives gesture handling back to the parent once the touch ends.
                bar1.getParent().requestDisallowInterceptTouchEvent(false);

                tooltip.setVisibility(View.INVISIBLE);

                return false;
        }

        return false;
    }

    /**
     * Segments are tested in a fixed order and the first hit decides the value shown.
     */
    private boolean touchIsWithinBar(int x_cord, int y_cord, int x_cordRaw, int y_cordRaw) {
        if (bar1View.isWithinBlue(x_cord, y_cord, x_cordRaw, y_cordRaw)) {
            setData(bar1RegValue);
            return true;
        } else if (bar1View.isWithinRed(x_cord, y_cord, x_cordRaw, y_cordRaw)) {
            setData(bar1OtValue);
            return true;
        } else if (bar2View.isWithinBlue(x_cord, y_cord, x_cordRaw, y_cordRaw)) {
            setData(bar2RegValue);
            return true;
        } else if (bar2View.isWithinRed(x_cord, y_cord, x_cordRaw, y_cordRaw)) {
            setData(bar2OtValue);
            return true;
        }

        return false;
    }

    /**
     * Centres the tooltip on x and clamps it inside the parent; with a tooltip width of 200 and a
     * parent width of 1000, x = 50 gives toolX = -50 and sets x to 5, while x = 950 gives 850 and
     * sets x to 800.
     */
    private void setLocation(int x, int y) {
        int toolX = x - tooltip.getWidth() / 2;
        if (toolX > 5 && toolX < parentContainer.getWidth() - tooltip.getWidth()) {
            tooltip.setX(toolX);
        } else if (parentContainer.getWidth() - toolX < parentContainer.getWidth()/2) {
            tooltip.setX(parentContainer.getWidth() - tooltip.getWidth());
        } else {
            tooltip.setX(5f);
        }

        // Puts the tooltip 100 pixels above the touch, with the same clamping.
        int toolY = y - 100;
        if (toolY > 5 && toolY < parentContainer.getHeight() - tooltip.getHeight()) {
            tooltip.setY(toolY);
        } else if (parentContainer.getHeight() - toolY < parentContainer.getHeight()/2) {
            tooltip.setY(parentContainer.getHeight() - tooltip.getHeight());
        } else {
            tooltip.setY(5f);
        }
    }

    private void setData(double v) {
        // One optional decimal, so 12.34 shows as "12.3%" and 7.0 as "7%".
        DecimalFormat df = new DecimalFormat("#0.#");
        valueView.setText(df.format(v) + "%");
    }
}
