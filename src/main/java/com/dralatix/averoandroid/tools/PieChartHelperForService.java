/*
 * Builds an achartengine pie chart for a category series and adds the chart view to a layout. Each
 * slice is coloured by matching its category name against the app's food, beverage and other
 * strings. createAndAddChart first calls buildCategoryRenderer, which appends one gradient
 * SimpleSeriesRenderer per series item in item order, so renderer i styles category i. It then
 * creates the view and can sweep its drawn angle from 0 to 360 degrees with a ValueAnimator. The
 * animator callbacks touch only the view's angle and animation flags.
 */
package com.dralatix.averoandroid.tools;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.dralatix.averoandroid.R;
import com.dralatix.averoandroid.constants.Misc;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.PieTouchCallBack;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChartHelperForService {
    /**
     * Creates a graphical view with a new pie chart for the given values and
     * categories and adds it to the given layout.
     */
    public static void createAndAddChart(Context context, RelativeLayout layout,
                                         CategorySeries categorySeries, DefaultRenderer renderer, boolean animate, PieTouchCallBack pieTouchCallBack) {
        // Fills the renderer with per-slice colours before it is handed to ChartFactory below.
        buildCategoryRenderer(context, categorySeries, renderer);
        float textSize = renderer.getLabelsTextSize();
        renderer.setLabelsTextSize(textSize);
        final GraphicalView chartView = ChartFactory.getPieChartView(context,
                categorySeries, renderer, pieTouchCallBack);
        renderer.setAntialiasing(true);
        chartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Starts at the full 360 degrees so the whole pie is drawn when no animation runs.
        chartView.setAnimatedAngle(360f);
        layout.addView(chartView);


        // Animates only when asked to and when the view reports it has not yet played its sweep;
        // otherwise the chart stays at the full angle set above.
        if (animate && !chartView.isAnimationShownOnce()) {
            ValueAnimator va = ValueAnimator.ofFloat(0f, 360f);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Each frame redraws the pie up to the current sweep angle, which rises from 0
                    // to 360 over the configured duration.
                    chartView.setAnimatedAngle((Float) valueAnimator.getAnimatedValue());
                    chartView.repaint();
                }
            });
            va.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    chartView.setAnimationFinished(false);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    chartView.setAnimationFinished(true);
                    chartView.setAnimationShownOnce(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancel is handled the same as end, so a cancelled sweep still leaves the
                    // view marked finished and shown once.
                    chartView.setAnimationFinished(true);
                    chartView.setAnimationShownOnce(true);
                }
            });
            va.setDuration(Misc.GRAPH_ANIMATION_DURATION);
            va.start();
        }


    }

    /**
     * Maps a category name to a colour slot by exact, case-sensitive comparison with localized
     * string resources: food is 0, beverage 1 and other 2. Null or any other name falls back to 3.
     */
    private static int getPositionForCategoryIndex(Context context, String categoryName) {

        if (categoryName != null){
            if (categoryName.equals(context.getString(R.string.food))) {
                return 0;
            }else if (categoryName.equals(context.getString(R.string.beverage))) {
                return 1;
            }else if (categoryName.equals(context.getString(R.string.other))) {
                return 2;
            }else {
                return 3;
            }
        }
        return 3;
    }

    /**
     * Appends exactly one series renderer for each item, which keeps slice order and colour order
     * aligned; a series with no items adds none.
     */
    protected static void buildCategoryRenderer(Context context, CategorySeries categorySeries, DefaultRenderer renderer) {
        int itemCount = categorySeries.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            int positionIndex = getPositionForCategoryIndex(context, categorySeries.getCategory(i));
            switch (positionIndex) {
                case 0:
                    setSimpleSeriesRenderer(renderer, Color.rgb(71, 212, 247), Color.rgb(44, 161, 245), true);
                    break;
                case 1:
                    setSimpleSeriesRenderer(renderer, Color.rgb(202, 233, 52), Color.rgb(134, 223, 46), true);
                    break;
                case 2:
                    setSimpleSeriesRenderer(renderer, Color.rgb(253, 189, 44), Color.rgb(253, 131, 36), true);
                    break;
                case 3:
                    // Slot 3 passes numbers instead of colours: with 3 and 4, the HSV branch
                    // computes hue 360 * 3 / 4 = 270 degrees, so every unmatched category gets
                    // that same hue.
                    setSimpleSeriesRenderer(renderer, positionIndex, 4, false);
                    break;
            }
        }
    }

    /**
     * With rgb true, the two ints are the gradient's start and stop colours. With rgb false, they
     * are a value and a maximum whose ratio selects an HSV hue, and the stop colour uses lower
     * saturation and value (0.75, 0.75) than the start (0.80, 0.95).
     */
    private static void setSimpleSeriesRenderer(DefaultRenderer renderer, int startColor, int stopColor, boolean rgb) {
        if (rgb) {
            SimpleSeriesRenderer rdr0 = new SimpleSeriesRenderer();
            rdr0.setGradientEnabled(true);
            rdr0.setGradientStart(0, startColor);
            rdr0.setGradientStop(45, stopColor);
            renderer.addSeriesRenderer(rdr0);

        } else {
            SimpleSeriesRenderer rdr = new SimpleSeriesRenderer();
            rdr.setGradientEnabled(true);

            // hue derived from the ratio of the two values
            float maxAmount = stopColor;
            // Float division keeps the fraction: 3 / 4f gives 0.75 rather than 0.
            float percentage = startColor / maxAmount;

            float hueDegree = 360 * percentage;

            float[] start = new float[3];
            start[0] = hueDegree;
            //saturation
            start[1] = 0.80f;
            //value
            start[2] = 0.95f;
            rdr.setGradientStart(0, Color.HSVToColor(start));
            rdr.setGradientStop(45, Color.HSVToColor(new float[]{hueDegree, 0.75f, 0.75f}));
            renderer.addSeriesRenderer(rdr);
        }
    }

}
