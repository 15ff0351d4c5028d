/*
 * Shows a budget tooltip while a finger drags over a horizontal bar after a long press.
 * onLongClick installs a touch listener on the bar's inner bar view. Each move inside the bar's
 * screen bounds fills the tooltip with the budgeted total and variance, converted from USD into
 * the given currency, and places it near the finger. Lifting or cancelling hides the tooltip, lets
 * the parent intercept touches again and removes the listener, so tracking only runs after another
 * long press.
 */
package com.dralatix.averoandroid.ui.groups;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.tools.CurrencyHelper;
import com.dralatix.averoandroid.widgets.BlueRedPatchHorizontalBarView;

import java.text.DecimalFormat;

public class GroupGraph1BarTouchListener implements View.OnLongClickListener {
    private TextView budgetedTv;
    private TextView budget_var_tv;
    private ImageView arrow;
    private View bar;
    private View toolTip;
    private View parentContainer;
    private double budgetedVariance;
    private double budgetVariancepercentage;
    /**
     * Budget figures are captured once in the constructor; the move handler may overwrite this one
     * with 0.
     */
    private double anchorDatetotalBudget;
    /**
     * Inner bar view found inside bar; it receives the temporary touch listener.
     */
    BlueRedPatchHorizontalBarView barView;
    private String currency;


    private static String TAG = "GroupGraph1BarTouchListener";

    public GroupGraph1BarTouchListener(View bar, double anchorDatetotalBudget, double budgetedVariance, double budgetVariancepercentage, View parentContainer, View toolTip, String currency) {
        this.bar = bar;
        this.anchorDatetotalBudget = anchorDatetotalBudget;
        this.budgetedVariance = budgetedVariance;
        this.budgetVariancepercentage = budgetVariancepercentage;
        budgetedTv = (TextView) toolTip.findViewById(R.id.budgeted_tv);
        budget_var_tv =  (TextView) toolTip.findViewById(R.id.budgeted_var_per_tv);
        arrow = (ImageView) toolTip.findViewById(R.id.budget_up_down_arrow);
        this.toolTip = toolTip;
        this.parentContainer = parentContainer;
        this.currency = currency;
        barView  = (BlueRedPatchHorizontalBarView) bar.findViewById(R.id.cv_blue_red_patch_horizontal_bar_view);

    }



    /**
     * Centres the tooltip on x and clamps it to the parent: with parent width 1000 and tooltip
     * 200, x=500 gives 400; x=950 gives 850, which is too far right, so 800; x=50 gives -50, so 5.
     */
    private void setLocation(int x, int y) {
        int x_cord = x - toolTip.getWidth() / 2;

        if (x_cord > 5 && x_cord < parentContainer.getWidth() - toolTip.getWidth())
            toolTip.setX(x_cord);
        else if (parentContainer.getWidth() - x_cord < parentContainer.getWidth() / 2)
            toolTip.setX(parentContainer.getWidth() - toolTip.getWidth());
        else
            toolTip.setX(5);

        // The tooltip sits 100 px below the touch point.
        y= y+100;

        toolTip.setY(y );
    }

    /**
     * Compares raw screen coordinates against the view's on-screen rectangle; the inequalities are
     * strict, so a point exactly on an edge counts as outside.
     */
    private boolean isPointInsideView(float x, float y, View containerView) {
        int location[] = new int[2];

        containerView.getLocationOnScreen(location);

        //Point coordinates of the view container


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
     * Returns false, so the long click is not reported as consumed; its only work is arming the
     * touch listener.
     */
    @Override
    public boolean onLongClick(View view) {


        barView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        Log.d(TAG, "MotionEvent.ACTION_MOVE");
                        // The fragment flag is set on every move event, whether or not the finger
                        // is inside the bar.
                        GroupsGraph1Fragment.isBarviewClicked = true;

                        if (isPointInsideView(event.getRawX(), event.getRawY(), bar)) {
                            // A NaN total is stored back as 0, so later moves reuse the replaced
                            // value.
                            anchorDatetotalBudget = Double.isNaN(anchorDatetotalBudget) ? 0:anchorDatetotalBudget;
                            budgetedTv.setText("Budgeted: "+CurrencyHelper.formatNumberWithCurrencySymbol(currency,(float) CurrencyHelper.convertCurrencyValue("USD",currency,anchorDatetotalBudget),0,2)  );
                            String budgetVar;


                            // Positive values use "#0.#" (12.34 gives "12.3%"), negatives use
                            // "##.#" (-12.34 gives "-12.3%"); zero and NaN match neither
                            // comparison and show "0%".
                            if(budgetVariancepercentage > 0) {
                                budgetVar = new DecimalFormat("#0.#").format(budgetVariancepercentage) + "%";
                            } else if(budgetVariancepercentage < 0) {
                                budgetVar = new DecimalFormat("##.#").format(budgetVariancepercentage) + "%";
                            } else
                            {
                                budgetVar = "0%";
                            }


                            budget_var_tv.setText("Var: "+CurrencyHelper.formatNumberWithCurrencySymbol(currency,(float) CurrencyHelper.convertCurrencyValue("USD",currency,budgetedVariance),0,2)+" | "+budgetVar+"");
                            // NaN leaves the previous arrow in place, and zero shows the red down
                            // arrow.
                            if (!Double.isNaN(budgetVariancepercentage)) {
                                if (budgetVariancepercentage > 0) {
                                    arrow.setImageResource(R.drawable.black_up);
                                } else {
                                    arrow.setImageResource(R.drawable.red_down);
                                }
                            }

                            toolTip.setVisibility(View.VISIBLE);
                            // Runs after the tooltip is made visible, using the event position
                            // relative to the touched view.
                            setLocation((int) event.getX(), (int) event.getY());

                            //Disable the touch intercept by the parent
                            barView.getParent().requestDisallowInterceptTouchEvent(true);

                            return true;
                        } else {
                            // Leaving the bar hides the tooltip but keeps the listener, so moving
                            // back inside shows it again.
                            toolTip.setVisibility(View.INVISIBLE);
                            return false;
                        }
                    // No break here: ACTION_UP falls through, logs both messages and runs the same
                    // cleanup as ACTION_CANCEL.
                    case MotionEvent.ACTION_UP:
                        Log.d(TAG, "MotionEvent.ACTION_UP ");
                    case MotionEvent.ACTION_CANCEL:
                        Log.d(TAG, "MotionEvent.ACTION_CANCEL ");
                        //Allow intercept touch events by parent again
                        barView.getParent().requestDisallowInterceptTouchEvent(false);
                        toolTip.setVisibility(View.INVISIBLE);
                        // Removing the listener here means plain drags without a new long press do
                        // nothing.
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
