// Small replacement of cn.zero.android.common's chart XController for this project.
package cn.zero.android.common.chart.view;

public class XController {

	/** X 轴标签的位置；项目只用 NONE（不画标签） */
	public enum LabelPosition {
		NONE
	}
}
