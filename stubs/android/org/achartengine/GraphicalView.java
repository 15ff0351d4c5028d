// Stand-in for AChartEngine (org.achartengine), which Maven Central does not serve in a usable form;
// only the members this app calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.Point;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a CategorySeries as a pie that starts at 12 o'clock and runs clockwise, each slice sized
 * by its share of the sum of the values. Only the first animated-angle degrees are drawn, and the
 * texts only while the animation is finished. Touches go to the PieTouchCallBack when the
 * renderer has clicks enabled.
 */
public class GraphicalView extends View {
    private CategorySeries series;
    private DefaultRenderer renderer;
    private PieTouchCallBack callBack;
    private Paint paint = new Paint();
    private RectF oval = new RectF();
    private float animatedAngle = 360;
    private boolean animationFinished = true;
    private boolean animationShownOnce;

    GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer, PieTouchCallBack callBack) {
        super(context);
        this.series = series;
        this.renderer = renderer;
        this.callBack = callBack;
    }

    /**
     * How many degrees of the pie, from 12 o'clock clockwise, are drawn; 360 draws all of it.
     */
    public void setAnimatedAngle(float animatedAngle) {
        this.animatedAngle = animatedAngle;
    }

    /**
     * While false (a sweep is running) the slices are drawn without their texts.
     */
    public void setAnimationFinished(boolean animationFinished) {
        this.animationFinished = animationFinished;
        invalidate();
    }

    public boolean isAnimationShownOnce() {
        return animationShownOnce;
    }

    public void setAnimationShownOnce(boolean animationShownOnce) {
        this.animationShownOnce = animationShownOnce;
    }

    /**
     * Redraws the chart, e.g. after the animated angle changed.
     */
    public void repaint() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double total = getTotal();
        if (total <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = getRadius();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setAntiAlias(renderer.isAntialiasing());
        paint.setStyle(Paint.Style.FILL);

        // Slices
        float start = -90;
        for (int i = 0; i < series.getItemCount(); i++) {
            float sweep = getSweep(i, total);
            float visible = Math.min(sweep, animatedAngle - (start + 90));
            if (visible > 0) {
                setSliceColors(i, cx, cy, start);
                canvas.drawArc(oval, start, visible, true, paint);
            }
            start += sweep;
        }
        paint.setShader(null);

        if (!animationFinished) {
            return;
        }

        // Texts
        float textSize = renderer.getLabelsTextSize();
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(textSize);
        start = -90;
        for (int i = 0; i < series.getItemCount(); i++) {
            float sweep = getSweep(i, total);
            if (sweep > 0) {
                double middle = Math.toRadians(start + sweep / 2);
                float cos = (float) Math.cos(middle);
                float sin = (float) Math.sin(middle);

                // The category name outside the pie, on the side the slice points to, kept within
                // the view: made smaller to fit the room beside the pie (down to a third of its
                // size, then its words go on lines of their own), and moved in from the top and
                // bottom edges
                if (renderer.isShowLabels() && series.getCategory(i) != null) {
                    float x = cx + cos * (radius + textSize / 2);
                    float room = cos >= 0 ? getWidth() - x : x;
                    List<String> lines = fitLabel(series.getCategory(i), room, textSize);
                    Paint.FontMetrics metrics = paint.getFontMetrics();
                    float lineHeight = metrics.descent - metrics.ascent;
                    float y = cy + sin * (radius + textSize) + textSize / 3 - (lines.size() - 1) * lineHeight / 2;
                    y = Math.min(Math.max(y, -metrics.ascent), getHeight() - metrics.descent - (lines.size() - 1) * lineHeight);
                    paint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    for (int j = 0; j < lines.size(); j++) {
                        canvas.drawText(lines.get(j), x, y + j * lineHeight, paint);
                    }
                    paint.setTextSize(textSize);
                }

                drawSliceTexts(canvas, i, cx + cos * radius * 0.6f, cy + sin * radius * 0.6f, textSize);
                paint.setTextSize(textSize);
            }
            start += sweep;
        }
    }

    /**
     * Slice i takes its colours from series renderer i; a slice without one is gray.
     */
    private void setSliceColors(int i, float cx, float cy, float start) {
        paint.setShader(null);
        if (i >= renderer.getSeriesRendererCount()) {
            paint.setColor(Color.GRAY);
            return;
        }
        SimpleSeriesRenderer sliceRenderer = renderer.getSeriesRendererAt(i);
        paint.setColor(sliceRenderer.getGradientStartColor());
        if (sliceRenderer.isGradientEnabled()) {
            float from = Math.min(Math.max(sliceRenderer.getGradientStartAngle() / 360f, 0), 1);
            float to = Math.min(Math.max(sliceRenderer.getGradientStopAngle() / 360f, from), 1);
            int startColor = sliceRenderer.getGradientStartColor();
            int stopColor = sliceRenderer.getGradientStopColor();
            SweepGradient gradient = new SweepGradient(cx, cy, new int[]{startColor, startColor, stopColor, stopColor},
                    new float[]{0, from, to, 1});
            // The gradient starts at 3 o'clock; turn it to the slice's leading edge.
            Matrix matrix = new Matrix();
            matrix.setRotate(start, cx, cy);
            gradient.setLocalMatrix(matrix);
            paint.setShader(gradient);
        }
    }

    /**
     * Inside the slice, centred on (x, y): field1 to field3 on three lines when triple values are
     * on, else field2 (or the value) when values are on, then the arrow when arrows are on. Lines
     * wider than 0.8 of the pie's radius are drawn smaller, so they stay on the pie.
     */
    private void drawSliceTexts(Canvas canvas, int i, float x, float y, float textSize) {
        List<String> lines = new ArrayList<String>();
        if (renderer.isEnableTripleValue()) {
            addLine(lines, series.getField1(i));
            addLine(lines, series.getField2(i));
            addLine(lines, series.getField3(i));
        } else if (renderer.isDisplayValues()) {
            addLine(lines, series.getField2(i) != null ? series.getField2(i) : new DecimalFormat("#0.##").format(series.getValue(i)));
        }
        float full = 0;
        for (String line : lines) {
            full = Math.max(full, paint.measureText(line));
        }
        if (full > getRadius() * 0.8f) {
            textSize = textSize * getRadius() * 0.8f / full;
            paint.setTextSize(textSize);
        }

        paint.setTextAlign(Paint.Align.CENTER);
        float lineHeight = textSize * 1.2f;
        float widest = 0;
        for (int j = 0; j < lines.size(); j++) {
            canvas.drawText(lines.get(j), x, y - (lines.size() - 1) * lineHeight / 2 + j * lineHeight + textSize / 3, paint);
            widest = Math.max(widest, paint.measureText(lines.get(j)));
        }

        if (renderer.isDisplayArrows()) {
            float size = textSize * 0.6f;
            float left = lines.isEmpty() ? x - size / 2 : x + widest / 2 + size / 3;
            Path arrow = new Path();
            if (series.getArrow(i)) {
                arrow.moveTo(left, y + size / 2);
                arrow.lineTo(left + size, y + size / 2);
                arrow.lineTo(left + size / 2, y - size / 2);
            } else {
                arrow.moveTo(left, y - size / 2);
                arrow.lineTo(left + size, y - size / 2);
                arrow.lineTo(left + size / 2, y + size / 2);
            }
            arrow.close();
            canvas.drawPath(arrow, paint);
        }
    }

    /**
     * Sets the paint's size for a label in the given width and returns its lines: the whole label
     * when it fits at a third of the asked size or more, else its words on lines that fit at a
     * third of the size, smaller still for a word too wide on its own.
     */
    private List<String> fitLabel(String label, float room, float textSize) {
        paint.setTextSize(textSize);
        float size = Math.min(textSize, textSize * room / paint.measureText(label));
        List<String> lines = new ArrayList<String>();
        if (size >= textSize / 3) {
            paint.setTextSize(size);
            lines.add(label);
            return lines;
        }
        paint.setTextSize(textSize / 3);
        for (String word : label.split(" ")) {
            int last = lines.size() - 1;
            if (last >= 0 && paint.measureText(lines.get(last) + " " + word) <= room) {
                lines.set(last, lines.get(last) + " " + word);
            } else {
                lines.add(word);
            }
        }
        float widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, paint.measureText(line));
        }
        paint.setTextSize(Math.min(textSize / 3, textSize / 3 * room / widest));
        return lines;
    }

    private void addLine(List<String> lines, String text) {
        if (text != null) {
            lines.add(text);
        }
    }

    /**
     * Down and move on a slice report the slice, on the rest of the view they report a touch
     * outside; lifting reports the touch over and a cancel counts as outside.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (callBack == null || !renderer.isClickEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                int index = getSliceAt(event.getX(), event.getY());
                if (index >= 0) {
                    callBack.onSliceTouched(index, new Point(event.getX(), event.getY()), event);
                } else {
                    callBack.onTouchOutside();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                callBack.onTouchOver();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                callBack.onTouchOutside();
                break;
            }
        }
        return true;
    }

    /**
     * The index of the slice under (x, y), or -1 when the point is off the pie.
     */
    private int getSliceAt(float x, float y) {
        double total = getTotal();
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        float radius = getRadius();
        if (total <= 0 || dx * dx + dy * dy > radius * radius) {
            return -1;
        }
        // Degrees clockwise from 12 o'clock
        double angle = Math.toDegrees(Math.atan2(dy, dx)) + 90;
        if (angle < 0) {
            angle += 360;
        }
        float end = 0;
        int last = -1;
        for (int i = 0; i < series.getItemCount(); i++) {
            float sweep = getSweep(i, total);
            if (sweep > 0) {
                end += sweep;
                last = i;
                if (angle < end) {
                    return i;
                }
            }
        }
        // Rounding can leave the sweeps a hair short of 360
        return last;
    }

    /**
     * Leaves room around the pie for the labels when they are shown.
     */
    private float getRadius() {
        return Math.min(getWidth(), getHeight()) / 2f * (renderer.isShowLabels() ? 0.55f : 0.9f);
    }

    /**
     * The sum of the values; values below zero count as zero.
     */
    private double getTotal() {
        double total = 0;
        for (int i = 0; i < series.getItemCount(); i++) {
            total += Math.max(0, series.getValue(i));
        }
        return total;
    }

    private float getSweep(int i, double total) {
        return (float) (360 * Math.max(0, series.getValue(i)) / total);
    }
}
