// Small replacement of cn.zero.android.common's chart YController for this project.
package cn.zero.android.common.chart.view;

public class YController {

	/** Y 轴标签的位置；项目只用 NONE（不画标签） */
	public enum LabelPosition {
		NONE
	}
}
