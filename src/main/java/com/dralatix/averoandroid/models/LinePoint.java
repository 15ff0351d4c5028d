package com.dralatix.averoandroid.models;

/**
 * One end of a line segment on the sales graph overlay, in pixels of the overlay view. Segments
 * are drawn from consecutive pairs of points.
 */
public class LinePoint {

    private int x;
    private int y;

    public LinePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
