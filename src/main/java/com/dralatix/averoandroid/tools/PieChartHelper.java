/*
 * Builds an AChartEngine pie chart view for a category series, adds it to a layout and can animate
 * the pie sweeping from 0 to 360 degrees. createAndAddChart first has buildCategoryRenderer append
 * one gradient SimpleSeriesRenderer per series item, spacing their hues evenly around the color
 * wheel, so the renderer already holds one entry per slice when the view is created. The
 * animator's listeners record on the GraphicalView whether the sweep is running and whether it has
 * played.
 */
package com.dralatix.averoandroid.tools;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.dralatix.averoandroid.constants.Misc;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.PieTouchCallBack;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChartHelper {

    /**
     * @param context The context for whom the Pie Chart must be created.
     * @param layout  The layout onto which the Pie Chart is to be added.
     * @param series  The series data for the Pie Chart.
     * @param render  The renderer to be used for the Pie Chart.
     */
    public static void createAndAddChart(Context context, RelativeLayout layout, CategorySeries series, DefaultRenderer render, boolean animate, PieTouchCallBack callBack) {
        // Add one gradient series renderer per slice
        PieChartHelper.buildCategoryRenderer(series, render);
        render.setLabelsTextSize(render.getLabelsTextSize());
        // The view is built from the renderer filled in above. Renderers are only appended, so
        // passing the same DefaultRenderer in again adds a second set after the first.
        final GraphicalView graph = ChartFactory.getPieChartView(context, series, render, callBack);
        render.setAntialiasing(true);

        graph.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The full 360 degrees is set before the view is added, so the whole pie is drawn when no
        // animation runs. The animator below restarts the angle from 0.
        graph.setAnimatedAngle(360.0f);

        layout.addView(graph);

        if (animate) {
            // The sweep plays only when animation is requested and the view does not report it as
            // already shown.
            if (!graph.isAnimationShownOnce()) {
                ValueAnimator angleAnim = ValueAnimator.ofFloat(0, 360.0f);
                angleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each animator frame sets the drawn angle to the current value between 0
                        // and 360 and forces a repaint, over Misc.GRAPH_ANIMATION_DURATION.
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
                        // A cancelled sweep is recorded the same way as a finished one, so the
                        // view is never left flagged as mid-animation.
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

    protected static void buildCategoryRenderer(CategorySeries category, DefaultRenderer renderer) {
        int numItems = category.getItemCount();
        // The loop bound and numItems come from the same count, so the division in
        // setSimpleSeriesRenderer never sees a zero divisor.
        for (int i = 0; i < category.getItemCount(); i++) {
            setSimpleSeriesRenderer(renderer, i, numItems);
        }
    }

    private static void setSimpleSeriesRenderer(DefaultRenderer renderer, int i, int numItems) {
        SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
        seriesRenderer.setGradientEnabled(true);
        // The hue is the slice's share of the full circle. With 4 items, slices 0 to 3 get 0, 90,
        // 180 and 270 degrees. The gradient starts at saturation 0.8 and value 0.95 and ends at
        // 0.75 and 0.75, which gives a darker tail of the same hue.
        float hue = ((float) i / (float) numItems) * 360;
        seriesRenderer.setGradientStart(0, Color.HSVToColor(new float[]{hue, 0.8f, 0.95f}));
        seriesRenderer.setGradientStop(45, Color.HSVToColor(new float[]{hue, 0.75f, 0.75f}));
        renderer.addSeriesRenderer(seriesRenderer);
    }
}
