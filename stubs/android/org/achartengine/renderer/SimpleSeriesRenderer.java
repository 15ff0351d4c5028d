// Stand-in for AChartEngine (org.achartengine), which Maven Central does not serve in a usable form;
// only the members this app calls.
package org.achartengine.renderer;

import android.graphics.Color;

/**
 * The colours of one pie slice: a gradient that turns from the start colour into the stop colour
 * between two angles, in degrees from the slice's leading edge.
 */
public class SimpleSeriesRenderer {
    private boolean gradientEnabled;
    private int gradientStartAngle;
    private int gradientStartColor = Color.GRAY;
    private int gradientStopAngle;
    private int gradientStopColor = Color.GRAY;

    /**
     * When false the slice is filled with the start colour alone.
     */
    public void setGradientEnabled(boolean gradientEnabled) {
        this.gradientEnabled = gradientEnabled;
    }

    public boolean isGradientEnabled() {
        return gradientEnabled;
    }

    /**
     * @param angle Degrees into the slice up to which it keeps the start colour.
     * @param color The start colour.
     */
    public void setGradientStart(int angle, int color) {
        gradientStartAngle = angle;
        gradientStartColor = color;
    }

    public int getGradientStartAngle() {
        return gradientStartAngle;
    }

    public int getGradientStartColor() {
        return gradientStartColor;
    }

    /**
     * @param angle Degrees into the slice from which it has the stop colour.
     * @param color The stop colour.
     */
    public void setGradientStop(int angle, int color) {
        gradientStopAngle = angle;
        gradientStopColor = color;
    }

    public int getGradientStopAngle() {
        return gradientStopAngle;
    }

    public int getGradientStopColor() {
        return gradientStopColor;
    }
}
