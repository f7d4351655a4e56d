package wi.www.wltspeedtestsoftware.tools;

import com.github.mikephil.charting.charts.LineChart;

import java.util.List;

/**
 * Drives a LineChart that grows one point at a time: one line per name, in the given colours.
 */
public class DynamicLineChartManager {

    private final LineChart lineChart;

    public DynamicLineChartManager(LineChart mLineChart, List<String> names, List<Integer> colors) {
        this.lineChart = mLineChart;
        lineChart.setLines(names, colors);
    }

    /** Y axis from min to max with labelCount labels, e.g. setYAxis(0, -120, 20). */
    public void setYAxis(float max, float min, int labelCount) {
        lineChart.setYAxis(max, min, labelCount);
    }

    /** Adds one point to each line: the i-th value goes to the i-th line. */
    public void addEntry(List<Double> values) {
        for (int i = 0; i < values.size(); i++) {
            lineChart.addPoint(i, values.get(i).floatValue());
        }
        lineChart.invalidate();
    }
}
