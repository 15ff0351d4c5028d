package com.dralatix.averoandroid.models;

/**
 * A circle marker on the sales graph overlay: centre x and y and radius r, all in pixels of the
 * overlay view.
 */
public class CirclePoint {

    private int x;
    private int y;
    private int r;

    public CirclePoint(int x, int y, int r) {
        this.x = x;
        this.y = y;
        this.r = r;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getR() {
        return r;
    }
}
