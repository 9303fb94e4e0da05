// Small replacement of cn.zero.android.common's chart LineSet for this project.
package cn.zero.android.common.chart.model;

/**
 * 一条折线：各点的标签和值，以及线和圆点的样式。字段由 LineChartView 读取。
 */
public class LineSet {

	public String[] labels = new String[0];
	public float[] values = new float[0];
	public boolean dots;
	public int dotsColor;
	public float dotsRadius;
	public int dotsStrokeColor;
	public int lineColor;
	public float lineThickness = 1;

	public void addPoints(String[] labels, float[] values) {
		this.labels = labels;
		this.values = values;
	}

	public LineSet setDots(boolean dots) {
		this.dots = dots;
		return this;
	}

	public LineSet setDotsColor(int color) {
		dotsColor = color;
		return this;
	}

	public LineSet setDotsRadius(float radius) {
		dotsRadius = radius;
		return this;
	}

	public LineSet setDotsStrokeColor(int color) {
		dotsStrokeColor = color;
		return this;
	}

	public LineSet setLineColor(int color) {
		lineColor = color;
		return this;
	}

	public LineSet setLineThickness(float thickness) {
		lineThickness = thickness;
		return this;
	}
}
