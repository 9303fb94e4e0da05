// Small replacement of cn.zero.android.common's ClearEditText for this project.
package cn.zero.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框，项目只用到 EditText 本身的方法。
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
