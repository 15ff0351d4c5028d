/*
 * Builds and adds an animated AChartEngine pie chart, coloring slices by their position in the
 * series. The first three slices get fixed color pairs. Each later slice gets a hue from the rank
 * of its value in descending order, divided by the slice count. buildCategoryRenderer copies and
 * sorts the values once, then for each slice searches that sorted list for the slice's value
 * before appending its renderer.
 */
package com.dralatix.averoandroid.tools;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.dralatix.averoandroid.constants.Misc;

import java.util.ArrayList;
import java.util.Collections;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.PieTouchCallBack;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChartHelperForLabor {

    /**
     * @param context The context for whom the Pie Chart must be created.
     * @param layout  The layout onto which the Pie Chart is to be added.
     * @param series  The series data for the Pie Chart.
     * @param render  The renderer to be used for the Pie Chart.
     */
    public static void createAndAddChart(Context context, RelativeLayout layout, CategorySeries series, DefaultRenderer render, boolean animate, PieTouchCallBack callBack) {
        // Add one series renderer per slice
        PieChartHelperForLabor.buildCategoryRenderer(context, series, render);
        render.setLabelsTextSize(render.getLabelsTextSize());
        // The renderer already holds one entry per series item when the view is created from it.
        final GraphicalView graph = ChartFactory.getPieChartView(context, series, render, callBack);
        render.setAntialiasing(true);

        graph.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Starting at 360 degrees shows the full pie when the sweep is skipped.
        graph.setAnimatedAngle(360.0f);

        layout.addView(graph);

        if (animate) {
            // The sweep runs only when animation is requested and the view reports it has not
            // already played.
            if (!graph.isAnimationShownOnce()) {
                ValueAnimator angleAnim = ValueAnimator.ofFloat(0, 360.0f);
                angleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Per frame, the pie is drawn up to the animated angle, from 0 to 360, and
                        // repainted.
                        graph.setAnimatedAngle((Float) animation.getAnimatedValue());
                        graph.repaint();
                    }
                });

                angleAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        graph.setAnimationFinished(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        graph.setAnimationFinished(true);
                        graph.setAnimationShownOnce(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Cancellation is recorded exactly like a normal end, so the flags are
                        // never left mid-animation.
                        graph.setAnimationFinished(true);
                        graph.setAnimationShownOnce(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                angleAnim.setDuration(Misc.GRAPH_ANIMATION_DURATION);
                angleAnim.start();
            }
        }
    }

    protected static void buildCategoryRenderer(Context context, CategorySeries category, DefaultRenderer renderer) {

        ArrayList<Double> values = new ArrayList<Double>();
        for (int i = 0; i < category.getItemCount(); i++) {
            values.add(category.getValue(i));
        }

        Collections.sort(values);
        // Sorting ascending and then reversing leaves the values largest-first, so index 0 is the
        // biggest slice.
        Collections.reverse(values);

        int numItems = category.getItemCount();



        for (int i = 0; i < category.getItemCount(); i++) {

            // rank of this slice's value in descending order
            int position = 0;

            for (int j = 0; j < values.size(); j++) {
                // The first equal value wins, so tied slices share a rank and a hue. If no entry
                // matches, position stays 0. For example, with values [10, 30, 20, 5, 30] the
                // sorted list is [30, 30, 20, 10, 5]. Slice 3 (value 5) gets rank 4 and hue 4/5 ×
                // 360 = 288, and slice 4 (value 30) gets rank 0 and hue 0.
                if (values.get(j) == category.getValue(i)) {
                    position = j;
                    break;
                }
            }

            // The switch is on the slice index i, not on the rank, so the first three slices
            // always take the fixed colors whatever their values. The rank only affects slices
            // from the fourth onward.
            switch (i) {
                case 0: {
                    setSimpleSeriesRenderer(renderer, Color.rgb(71, 212, 247), Color.rgb(44, 161, 245), true);
                    break;
                }
                case 1: {
                    setSimpleSeriesRenderer(renderer, Color.rgb(202, 233, 52), Color.rgb(134, 223, 46), true);
                    break;
                }
                case 2: {
                    setSimpleSeriesRenderer(renderer, Color.rgb(253, 189, 44), Color.rgb(253, 131, 36), true);
                    break;
                }
                default: {
                    // numItems is at least 4 whenever this branch runs, so the hue fraction
                    // rank/numItems stays below 1.
                    setSimpleSeriesRenderer(renderer, position, numItems, false);
                    break;
                }
            }
        }
    }

    /**
     * A true isColorCode means the two ints are ARGB colors for the gradient's ends at 0 and 45. A
     * false one means they form the fraction gradStart/gradStop of 360 degrees, and both colors
     * are derived from that hue.
     */
    private static void setSimpleSeriesRenderer(DefaultRenderer renderer, int gradStart, int gradStop, boolean isColorCode) {
        SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
        if (isColorCode) {
            seriesRenderer.setGradientEnabled(true);
            seriesRenderer.setGradientStart(0, gradStart);
            seriesRenderer.setGradientStop(45, gradStop);
            renderer.addSeriesRenderer(seriesRenderer);
        } else {
            seriesRenderer = new SimpleSeriesRenderer();
            seriesRenderer.setGradientEnabled(true);
            float hue = ((float) gradStart / (float) gradStop) * 360;
            seriesRenderer.setGradientStart(0, Color.HSVToColor(new float[]{hue, 0.8f, 0.95f}));
            seriesRenderer.setGradientStop(45, Color.HSVToColor(new float[]{hue, 0.75f, 0.75f}));
            renderer.addSeriesRenderer(seriesRenderer);
        }

    }

}
