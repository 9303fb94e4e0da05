// Small replacement of cn.zero.android.common's FButton for this project.
package cn.zero.android.common.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 扁平按钮：圆角的纯色背景，颜色可以改。
 */
public class FButton extends Button {

	private final GradientDrawable background = new GradientDrawable();

	public FButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
		setBackground(background);
	}

	public void setButtonColor(int color) {
		background.setColor(color);
	}
}
