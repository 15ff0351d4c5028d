/*
 * Builds and adds an animated AChartEngine pie chart like PieChartHelper, but colors each slice
 * from the id of the entry at the same index in idValues. Ids "1", "2" and "3" each get a fixed
 * pair of gradient colors. Any other id, including null, gets one shared hue-based gradient. Slice
 * i is paired with idValues.get(i), so idValues must list at least as many entries as the series
 * has items, and in the same order.
 */
package com.dralatix.averoandroid.tools;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.dralatix.averoandroid.constants.Misc;
import com.dralatix.averoandroid.ui.items.ItemsPieGraphFragment;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.PieTouchCallBack;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChartHelperForItems {

    /**
     * @param context  The context for whom the Pie Chart must be created.
     * @param layout   The layout onto which the Pie Chart is to be added.
     * @param series   The series data for the Pie Chart.
     * @param idValues Carries the ID of the fields.
     * @param render   The renderer to be used for the Pie Chart.
     */
    public static void createAndAddChart(Context context, RelativeLayout layout, CategorySeries series, final List<ItemsPieGraphFragment.ItemPieValue> idValues, DefaultRenderer render, boolean animate, PieTouchCallBack callBack) {
        // Add one series renderer per slice, colored by category
        PieChartHelperForItems.buildCategoryRenderer(series, idValues, render);
        render.setLabelsTextSize(render.getLabelsTextSize());
        // The view is created only after buildCategoryRenderer has appended one renderer per
        // slice.
        final GraphicalView graph = ChartFactory.getPieChartView(context, series, render, callBack);
        render.setAntialiasing(true);

        graph.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Drawing starts at the full circle, so a chart that is not animated appears complete at
        // once.
        graph.setAnimatedAngle(360.0f);

        layout.addView(graph);

        if (animate) {
            // The sweep is skipped when animate is false or the view reports it has already
            // played.
            if (!graph.isAnimationShownOnce()) {
                ValueAnimator angleAnim = ValueAnimator.ofFloat(0, 360.0f);
                angleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame draws the pie up to the animated angle, which runs from 0 to
                        // 360, and repaints.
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
                        // Cancelling marks the sweep finished and shown, the same as ending
                        // normally.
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

    /**
     * Buckets an id into 0, 1 or 2 for "1", "2" and "3". A null id or any other string falls into
     * 3. For example, "2" gives 1 and "7" gives 3.
     */
    private static int getPositionForCategoryIndex(String id) {
        int position = 3;
        if (id != null) {
            if (id.equals("1")) {
                position = 0;
            } else if (id.equals("2")) {
                position = 1;
            } else if (id.equals("3")) {
                position = 2;
            }
        }

        return position;
    }

    protected static void buildCategoryRenderer(CategorySeries category, List<ItemsPieGraphFragment.ItemPieValue> idValues, DefaultRenderer renderer) {

        for (int i = 0; i < category.getItemCount(); i++) {
            // Logs each slice's label and value as it is colored.
            Log.d("createAndAddChart", "item: " + category.getField1(i) + " : " + category.getValue(i));

            // idValues.get(i) throws IndexOutOfBoundsException when idValues is shorter than the
            // series.
            int position = getPositionForCategoryIndex(idValues.get(i).getId());

            switch (position) {
                case 0: {
                    // isColorCode is true here, so the two ints are ready ARGB colors, not hue
                    // inputs.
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
                case 3: {
                    // The fallback passes 3 and 4 as the hue fraction, so every unmatched slice
                    // gets hue 3/4 × 360 = 270 degrees. All such slices therefore share one color.
                    setSimpleSeriesRenderer(renderer, position, 4, false);
                    break;
                }
            }
        }
    }

    /**
     * When isColorCode is true, gradStart and gradStop are used directly as the gradient's end
     * colors at 0 and 45. When it is false, they are a numerator and denominator that set a hue,
     * and the colors are built from that hue with fixed saturation and value.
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
