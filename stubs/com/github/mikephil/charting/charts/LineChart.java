// Plain stand-in for MPAndroidChart's LineChart, written for this project (stubs/): a View that
// keeps the points of its lines and draws them; only what DynamicLineChartManager calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines of points drawn left to right, the newest at the right edge, scaled to the Y axis range;
 * horizontal grid lines with labels mark the axis. At most MAX_POINTS points per line are kept.
 */
public class LineChart extends View {

    private static final int MAX_POINTS = 60;

    private final List<String> names = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();
    private final List<List<Float>> lines = new ArrayList<>();
    private float yMax = 100f;
    private float yMin = 0f;
    private int labelCount = 5;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setTextSize(20f);
    }

    public void setLines(List<String> lineNames, List<Integer> lineColors) {
        names.clear();
        names.addAll(lineNames);
        colors.clear();
        colors.addAll(lineColors);
        lines.clear();
        for (int i = 0; i < names.size(); i++) {
            lines.add(new ArrayList<Float>());
        }
        invalidate();
    }

    public void setYAxis(float max, float min, int count) {
        yMax = max;
        yMin = min;
        labelCount = Math.max(2, count);
        invalidate();
    }

    /** Adds a point to line index; the oldest point goes once MAX_POINTS are kept. */
    public void addPoint(int index, float value) {
        if (index < 0 || index >= lines.size()) {
            return;
        }
        List<Float> points = lines.get(index);
        points.add(value);
        if (points.size() > MAX_POINTS) {
            points.remove(0);
        }
    }

    /** The points kept for line index, oldest first. */
    public List<Float> getPoints(int index) {
        return new ArrayList<>(lines.get(index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        if (w == 0 || h == 0 || yMax == yMin) {
            return;
        }
        for (int i = 0; i < labelCount; i++) {
            float y = h * i / (labelCount - 1);
            canvas.drawLine(0, y, w, y, gridPaint);
            canvas.drawText(String.valueOf(Math.round(yMax - (yMax - yMin) * i / (labelCount - 1))), 2, y - 2, gridPaint);
        }
        float step = w / (MAX_POINTS - 1);
        for (int l = 0; l < lines.size(); l++) {
            List<Float> points = lines.get(l);
            linePaint.setColor(l < colors.size() ? colors.get(l) : Color.BLUE);
            float x0 = w - step * (points.size() - 1);
            for (int i = 1; i < points.size(); i++) {
                canvas.drawLine(x0 + step * (i - 1), toY(points.get(i - 1), h), x0 + step * i, toY(points.get(i), h), linePaint);
            }
        }
    }

    private float toY(float value, float h) {
        return h * (yMax - value) / (yMax - yMin);
    }
}
