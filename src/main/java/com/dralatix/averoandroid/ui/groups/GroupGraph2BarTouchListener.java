/*
 * Shows a budget tooltip for average checks while a finger drags over a bar after a long press.
 * onLongClick attaches a touch listener to the inner bar view. Each move inside the bar positions
 * the tooltip, then fills it with the budgeted average and the change, both converted from USD
 * into the given currency, plus the change percentage and an arrow. Lifting or cancelling hides
 * the tooltip, gives touch interception back to the parent and removes the listener.
 */
package com.dralatix.averoandroid.ui.groups;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.BlueRedPatchHorizontalBarView;

import java.text.DecimalFormat;

public class GroupGraph2BarTouchListener implements View.OnLongClickListener {
    private TextView budgetedTv;
    private TextView budgetPerTv;
    private ImageView arrow;
    private View bar;
    private View toolTip;
    private View parentContainer;
    /**
     * Budget values are captured at construction; only budgetChange is later replaced, with 0 when
     * it is NaN.
     */
    private double anchorDateAverageChecksBudget;
    private double budgetChange;
    private double budgetChangePercentage;
    private BlueRedPatchHorizontalBarView barView;
    private String currency;


    public GroupGraph2BarTouchListener(View bar, double anchorDateAverageChecksBudget, double budgetChange, double budgetChangePercentage, View parentContainer, View toolTip, String currency) {
        this.bar = bar;
        this.budgetChange = budgetChange;
        this.budgetChangePercentage = budgetChangePercentage;
        this.anchorDateAverageChecksBudget = anchorDateAverageChecksBudget;
        this.toolTip = toolTip;
        this.parentContainer = parentContainer;
        this.currency = currency;

        budgetedTv = (TextView) toolTip.findViewById(R.id.budgeted_tv);
        budgetPerTv = (TextView) toolTip.findViewById(R.id.budgeted_var_per_tv);
        arrow = (ImageView) toolTip.findViewById(R.id.budget_up_down_arrow);
        barView = (BlueRedPatchHorizontalBarView) bar.findViewById(R.id.cv_blue_red_patch_horizontal_bar_view);

    }

    /**
     * Centres the tooltip on x, falling back to the right edge or x=5 when it would overflow the
     * parent, and places it 100 px below y.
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
     * Inclusive of nothing on the edges: the raw point must lie strictly inside the view's
     * on-screen bounds.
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
     * The long click is not consumed; it only starts drag tracking on barView.
     */
    @Override
    public boolean onLongClick(View view) {

        barView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        GroupsGraph2Fragment.isBarviewClicked = true;
                        if(isPointInsideView(event.getRawX(), event.getRawY(), bar)) {
                            // Placement happens before the texts are updated, unlike the first
                            // graph's listener.
                            setLocation((int) event.getX(), (int) event.getY());
                            // The budgeted average is not checked for NaN before conversion,
                            // unlike budgetChange on the next line.
                            budgetedTv.setText("Budgeted: "+CurrencyHelper.formatNumberWithCurrencySymbol(currency,(float) CurrencyHelper.convertCurrencyValue("USD",currency,anchorDateAverageChecksBudget),0,2) );
                            budgetChange = Double.isNaN(budgetChange) ? 0:budgetChange;

                            // The percentage always uses "#0.#", so 7.25 shows "7.2%"
                            // (DecimalFormat rounds half-even) and -3.0 shows "-3%".
                            budgetPerTv.setText("Var: "+CurrencyHelper.formatNumberWithCurrencySymbol(currency,(float) CurrencyHelper.convertCurrencyValue("USD",currency,budgetChange),0,2) + "  | " + new DecimalFormat("#0.#").format(budgetChangePercentage) + "%");
                            // A NaN percentage keeps the previous arrow, and zero shows red down.
                            if (!Double.isNaN(budgetChangePercentage)) {
                                if (budgetChangePercentage > 0) {
                                    arrow.setImageResource(R.drawable.black_up);
                                } else {
                                    arrow.setImageResource(R.drawable.red_down);
                                }
                            }
                            toolTip.setVisibility(View.VISIBLE);

                            //Disable the touch intercept by the parent
                            v.getParent().requestDisallowInterceptTouchEvent(true);

                            return true;
                        } else {
                            // Moving outside hides the tooltip without removing the listener, so
                            // re-entering the bar shows it again.
                            toolTip.setVisibility(View.INVISIBLE);
                            return false;
                        }
                    // Up and cancel share the cleanup, which ends tracking until the next long
                    // press.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        //Allow intercept touch events by parent again
                        barView.getParent().requestDisallowInterceptTouchEvent(false);
                        toolTip.setVisibility(View.INVISIBLE);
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
