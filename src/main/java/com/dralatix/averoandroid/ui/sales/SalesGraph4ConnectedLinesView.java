/*
 * Draws line segments and circles in one lime colour over the view's background, from point lists
 * that callers pass in through the two setters.
 */
package com.dralatix.averoandroid.ui.sales;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dralatix.averoandroid.models.CirclePoint;
import com.dralatix.averoandroid.models.LinePoint;

import java.util.ArrayList;

public class SalesGraph4ConnectedLinesView extends View {


    Paint paint;
    ArrayList<LinePoint> linePoints;
    ArrayList<CirclePoint> circlePoints;


    public SalesGraph4ConnectedLinesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.rgb(201, 230, 69));
        paint.setStrokeWidth(8);
        paint.setAntiAlias(true);
    }

    /**
     * The setters store the list reference without calling invalidate, so new points appear on the
     * next draw.
     */
    public void setLinePoints(ArrayList<LinePoint> linePoints) {
        this.linePoints = linePoints;
    }

    public void setCirclePoints(ArrayList<CirclePoint> circlePoints) {
        this.circlePoints = circlePoints;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (linePoints != null) {
            // Points are read in pairs, 0 to 1, 2 to 3 and so on, each pair one segment. The list
            // therefore needs an even size, or get(i + 1) throws on the last pair.
            for (int i = 0; i < linePoints.size(); i += 2) {
                canvas.drawLine(linePoints.get(i).getX(), linePoints.get(i).getY(), linePoints.get(i + 1).getX(), linePoints.get(i + 1).getY(), paint);
            }
        }
        if (circlePoints != null) {
            for (int i = 0; i < circlePoints.size(); i++) {
                // Circles use the same paint, whose default fill style draws them solid, each with
                // its point's own radius.
                canvas.drawCircle(circlePoints.get(i).getX(), circlePoints.get(i).getY(), circlePoints.get(i).getR(), paint);
            }
        }
    }

}
