// Stand-in for AChartEngine (org.achartengine), which Maven Central does not serve in a usable form;
// only the members this app calls.
package org.achartengine;

import android.view.MotionEvent;

import org.achartengine.model.Point;

/**
 * Receives the touches on a pie chart made by ChartFactory.getPieChartView.
 */
public interface PieTouchCallBack {

    /**
     * A press or move lands on a slice.
     *
     * @param index The slice's index in the CategorySeries.
     * @param point Where the touch is, in the chart view's coordinates.
     * @param event The touch event itself (ACTION_DOWN or ACTION_MOVE).
     */
    void onSliceTouched(int index, Point point, MotionEvent event);

    /**
     * A press or move lands off the pie, or the gesture is cancelled.
     */
    void onTouchOutside();

    /**
     * The finger is lifted (ACTION_UP), wherever it is.
     */
    void onTouchOver();
}
