// Stand-in for AChartEngine (org.achartengine), which Maven Central does not serve in a usable form;
// only the members this app calls.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Creates chart views.
 */
public class ChartFactory {

    /**
     * Creates a view that draws series as a pie, slice i styled by the renderer's series renderer i,
     * and reports touches to callBack.
     */
    public static GraphicalView getPieChartView(Context context, CategorySeries series, DefaultRenderer renderer, PieTouchCallBack callBack) {
        return new GraphicalView(context, series, renderer, callBack);
    }
}
