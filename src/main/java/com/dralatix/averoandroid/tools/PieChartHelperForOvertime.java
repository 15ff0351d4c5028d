/*
 * Builds and adds an animated AChartEngine pie chart, coloring each slice from the category name
 * held as the id of the entry at the same index in idValues. "Other", "Front of House" and "Back
 * of House" each get a fixed pair of gradient colors, and any other or null name gets one shared
 * hue-based gradient. With a null or empty idValues, no series renderers are appended at all
 * before the view is created. Otherwise idValues must have at least as many entries as the series
 * has items.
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
import com.dralatix.averoandroid.ui.overtime.OvertimePieGraphFragment;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.PieTouchCallBack;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChartHelperForOvertime {

    public static void createAndAddChart(Context context, RelativeLayout layout, CategorySeries series, final List<OvertimePieGraphFragment.OverTimePieValue> idValues, DefaultRenderer render, boolean animate, PieTouchCallBack callBack) {
        // Add one series renderer per slice, colored by category
        if (idValues != null) {
            // Both this check and the early return in buildCategoryRenderer skip coloring when
            // idValues is missing.
            PieChartHelperForOvertime.buildCategoryRenderer(series, idValues, render);
        }
        render.setLabelsTextSize(render.getLabelsTextSize());
        // Any per-slice renderers are already appended when the view is built.
        final GraphicalView graph = ChartFactory.getPieChartView(context, series, render, callBack);
        render.setAntialiasing(true);

        graph.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The full angle is set first, so the pie appears complete when no sweep plays.
        graph.setAnimatedAngle(360.0f);

        layout.addView(graph);

        if (animate) {
            // The sweep runs only when animate is true and the view reports it has not already
            // played.
            if (!graph.isAnimationShownOnce()) {
                ValueAnimator angleAnim = ValueAnimator.ofFloat(0, 360.0f);
                angleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Each frame redraws the pie up to the current animated angle, between 0
                        // and 360.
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
                        // A cancelled sweep sets the same flags as one that ended normally.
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
     * Matches the name exactly and case-sensitively. For example, "Other" gives 0, "back of house"
     * gives 3 and null gives 3.
     */
    private static int getPositionForCategoryIndex(String catName) {
        int position = 3;
        if (catName != null) {
            if (catName.equals("Other") ) {
                position = 0;
            } else if (catName.equals("Front of House") ) {
                position = 1;
            } else if (catName.equals("Back of House") ) {
                position = 2;
            }
        }

        return position;
    }

    protected static void buildCategoryRenderer(CategorySeries category, List<OvertimePieGraphFragment.OverTimePieValue> idValues, DefaultRenderer renderer) {

        // prevent crash if rendered with idValues = null
        if (idValues == null || idValues.size() == 0) return;

        for (int i = 0; i < category.getItemCount(); i++) {
            // Logs each slice's label and value before coloring it.
            Log.d("createAndAddChart", "item: " + category.getField1(i) + " : " + category.getValue(i));

            // idValues.get(i) throws IndexOutOfBoundsException when the list is shorter than the
            // series.
            int position = getPositionForCategoryIndex(idValues.get(i).getId());
            // Logs the bucket chosen for the slice.
            Log.d("jdoe", "category index" + position);

            switch (position) {
                case 0: {
                    // The ints passed here are ARGB colors used directly, because isColorCode is
                    // true.
                    setSimpleSeriesRenderer(renderer, Color.rgb(61, 177, 233), Color.rgb(33, 149, 229), true);
                    break;
                }
                case 1: {
                    setSimpleSeriesRenderer(renderer, Color.rgb(186, 208, 56), Color.rgb(63, 140, 24), true);
                    break;
                }
                case 2: {
                    setSimpleSeriesRenderer(renderer, Color.rgb(71, 212, 247), Color.rgb(44, 161, 245), true);
                    break;
                }
                case 3: {
                    // Unmatched names pass 3 and 4 as the hue fraction, giving hue 270 degrees, so
                    // every such slice shares one color.
                    setSimpleSeriesRenderer(renderer, position, 4, false);
                    break;
                }
            }
        }
    }

    /**
     * With isColorCode true, gradStart and gradStop are the end colors at 0 and 45. With it false,
     * they form the fraction gradStart/gradStop of 360 degrees, and both colors are computed from
     * that hue.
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
