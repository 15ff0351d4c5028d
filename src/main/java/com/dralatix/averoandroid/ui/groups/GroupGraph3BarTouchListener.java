/*
 * Shows a tooltip for total checks while a finger drags over a bar after a long press. onLongClick
 * attaches a touch listener to the inner bar view. Moves inside the bar position the tooltip and
 * show the raw budgeted total, the change and its percentage with an up or down arrow. Up or
 * cancel hides it, lets the parent intercept touches again and removes the listener.
 */
package com.dralatix.averoandroid.ui.groups;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.widgets.BlueRedPatchHorizontalBarView;

import java.text.DecimalFormat;

public class GroupGraph3BarTouchListener implements View.OnLongClickListener {
    private TextView budgetedTv;
    private TextView budgetPerTv;
    private ImageView arrow;
    private View bar;
    private View toolTip;
    private View parentContainer;
    /**
     * Budget values come from the constructor; budgetChange becomes 0 on the first move if it is
     * NaN.
     */
    private double anchorDateTotalChecksBudget;
    private double budgetChange;
    private double budgetChangePercentage;
    private BlueRedPatchHorizontalBarView barView;
    private String currency;


    public GroupGraph3BarTouchListener(View bar, double anchorDateTotalChecksBudget, double budgetChange, double budgetChangePercentage, View parentContainer, View toolTip, String currency) {
        this.bar = bar;
        this.budgetChange = budgetChange;
        this.budgetChangePercentage = budgetChangePercentage;
        this.anchorDateTotalChecksBudget = anchorDateTotalChecksBudget;
        this.toolTip = toolTip;
        this.parentContainer = parentContainer;
        this.currency = currency;

        budgetedTv = (TextView) toolTip.findViewById(R.id.budgeted_tv);
        budgetPerTv = (TextView) toolTip.findViewById(R.id.budgeted_var_per_tv);
        arrow = (ImageView) toolTip.findViewById(R.id.budget_up_down_arrow);
        barView = (BlueRedPatchHorizontalBarView) bar.findViewById(R.id.cv_blue_red_patch_horizontal_bar_view);
    }

    /**
     * Centres the tooltip on x within the parent, falling back to the right edge or x=5, and
     * offsets it 100 px below y.
     */
    private void setLocation(int x, int y) {
        int x_cord = x - toolTip.getWidth() / 2;

        if (x_cord > 5 && x_cord < parentContainer.getWidth() - toolTip.getWidth())
            toolTip.setX(x_cord);
        else if (parentContainer.getWidth() - x_cord < parentContainer.getWidth() / 2)
            toolTip.setX(parentContainer.getWidth() - toolTip.getWidth());
        else
            toolTip.setX(5);

        y= y+100;

        toolTip.setY(y );
    }

    /**
     * True only when the raw screen point lies strictly within the view's on-screen rectangle.
     */
    private boolean isPointInsideView(float x, float y, View containerView) {
        int location[] = new int[2];

        containerView.getLocationOnScreen(location);

        int viewX = location[0];
        int viewY = location[1];

        //point is inside view bounds
        if ((x > viewX && x < (viewX + containerView.getWidth())) &&
                (y > viewY && y < (viewY + containerView.getHeight()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false after arming the touch listener, leaving the long click unconsumed.
     */
    @Override
    public boolean onLongClick(View view) {

        barView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        GroupsGraph3Fragment.isBarviewClicked = true;
                        if(isPointInsideView(event.getRawX(), event.getRawY(), bar)) {
                            setLocation((int) event.getX(), (int) event.getY());
                            budgetChange = Double.isNaN(budgetChange) ? 0:budgetChange;

                            // Values are concatenated as plain doubles with no currency conversion
                            // or symbol, so 1500 shows "Budgeted: 1500.0".
                            budgetedTv.setText("Budgeted: "+anchorDateTotalChecksBudget);
                            // Only the percentage goes through "#0.#"; the change prints in double
                            // form, such as "Var: -20.5  | -4.1%".
                            budgetPerTv.setText("Var: "+budgetChange + "  | " + new DecimalFormat("#0.#").format(budgetChangePercentage) + "%");
                            // A NaN percentage leaves the arrow unchanged, and zero shows red
                            // down.
                            if (!Double.isNaN(budgetChangePercentage)) {
                                if (budgetChangePercentage > 0) {
                                    arrow.setImageResource(R.drawable.black_up);
                                } else {
                                    arrow.setImageResource(R.drawable.red_down);
                                }
                            }
                            toolTip.setVisibility(View.VISIBLE);

                            //Disable the touch intercept by the parent
                            barView.getParent().requestDisallowInterceptTouchEvent(true);
                            return true;
                        } else {
                            // Leaving the bar hides the tooltip but keeps tracking active.
                            toolTip.setVisibility(View.INVISIBLE);
                            return false;
                        }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        //Allow intercept touch events by parent again
                        barView.getParent().requestDisallowInterceptTouchEvent(false);
                        toolTip.setVisibility(View.INVISIBLE);
                        // The listener is dropped here, so a new long press is needed to show the
                        // tooltip again.
                        barView.setOnTouchListener(null);
                        break;
                    default:
                        return false;
                }
                return false;
            }
        });
        return false;
    }
}
