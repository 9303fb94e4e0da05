// Small replacement of cn.zero.android.common's chart LineChartView for this project.
package cn.zero.android.common.chart.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import cn.zero.android.common.chart.model.LineSet;

/**
 * 折线图：每条 LineSet 画成折线和圆点。n 个点把宽度分成 n 格，点在各格正中；
 * 纵向按 setAxisBorderValues 的最小值到最大值铺满高度。坐标轴在 setXAxis / setYAxis 为 true 时画出。
 */
public class LineChartView extends View {

	private final List<LineSet> data = new ArrayList<LineSet>();
	private boolean xAxis, yAxis;
	private float minValue = 0, maxValue = 100;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addData(LineSet set) {
		data.add(set);
	}

	public LineChartView setXAxis(boolean show) {
		xAxis = show;
		return this;
	}

	public LineChartView setXLabels(XController.LabelPosition position) {
		return this;
	}

	public LineChartView setYAxis(boolean show) {
		yAxis = show;
		return this;
	}

	public LineChartView setYLabels(YController.LabelPosition position) {
		return this;
	}

	/** 纵轴的最小值、最大值和刻度间隔（不画刻度，间隔不用） */
	public LineChartView setAxisBorderValues(int min, int max, int step) {
		minValue = min;
		maxValue = max;
		return this;
	}

	public void show() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStrokeWidth(1);
		paint.setColor(Color.GRAY);
		if (xAxis) {
			canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, paint);
		}
		if (yAxis) {
			canvas.drawLine(0, 0, 0, getHeight(), paint);
		}
		for (LineSet set : data) {
			int n = set.values.length;
			// 上下留出圆点和线宽的位置
			float pad = set.dotsRadius + set.lineThickness;
			float[] xs = new float[n], ys = new float[n];
			for (int i = 0; i < n; i++) {
				xs[i] = (i + 0.5f) * getWidth() / n;
				ys[i] = pad + (maxValue - set.values[i]) / (maxValue - minValue) * (getHeight() - 2 * pad);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(set.lineThickness);
			paint.setColor(set.lineColor);
			for (int i = 1; i < n; i++) {
				canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
			}
			if (set.dots) {
				for (int i = 0; i < n; i++) {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(set.dotsColor);
					canvas.drawCircle(xs[i], ys[i], set.dotsRadius, paint);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(set.dotsStrokeColor);
					canvas.drawCircle(xs[i], ys[i], set.dotsRadius, paint);
				}
			}
		}
	}
}
