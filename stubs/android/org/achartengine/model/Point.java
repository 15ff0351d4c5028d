// Stand-in for AChartEngine (org.achartengine), which Maven Central does not serve in a usable form;
// only the members this app calls.
package org.achartengine.model;

/**
 * A point in the chart view's own coordinates, handed to PieTouchCallBack.onSliceTouched.
 */
public class Point {
    private float x;
    private float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
