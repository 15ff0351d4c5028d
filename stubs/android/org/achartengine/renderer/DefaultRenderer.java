// Stand-in for AChartEngine (org.achartengine), which Maven Central does not serve in a usable form;
// only the members this app calls.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * How a pie chart looks and behaves: one SimpleSeriesRenderer per slice, in slice order, and the
 * flags for what text is drawn. The view reads it on every draw, so changes show on the next
 * repaint.
 */
public class DefaultRenderer {
    private List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
    private boolean antialiasing = true;
    private boolean clickEnabled;
    private boolean showLabels = true;
    private boolean displayValues;
    private boolean displayArrows;
    private boolean enableTripleValue;
    private int labelsColor = Color.DKGRAY;
    private float labelsTextSize = 10;

    /**
     * Appends the renderer of the next slice.
     */
    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public boolean isAntialiasing() {
        return antialiasing;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    /**
     * Touches are reported to the PieTouchCallBack only when this is true.
     */
    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    /**
     * Draws each slice's category name outside the pie, beside the slice.
     */
    public boolean isShowLabels() {
        return showLabels;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    /**
     * Draws each slice's field2 (or, without one, its value) inside the slice.
     */
    public boolean isDisplayValues() {
        return displayValues;
    }

    public void setDisplayValues(boolean displayValues) {
        this.displayValues = displayValues;
    }

    /**
     * Draws each slice's up or down arrow inside the slice, after its value.
     */
    public boolean isDisplayArrows() {
        return displayArrows;
    }

    public void setDisplayArrows(boolean displayArrows) {
        this.displayArrows = displayArrows;
    }

    /**
     * Draws field1, field2 and field3 on three lines inside each slice, in place of the value.
     */
    public boolean isEnableTripleValue() {
        return enableTripleValue;
    }

    public void setEnableTripleValue(boolean enableTripleValue) {
        this.enableTripleValue = enableTripleValue;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setLabelsColor(int labelsColor) {
        this.labelsColor = labelsColor;
    }

    /**
     * The size in pixels of all chart text.
     */
    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLabelsTextSize(float labelsTextSize) {
        this.labelsTextSize = labelsTextSize;
    }
}
