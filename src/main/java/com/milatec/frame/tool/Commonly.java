package com.milatec.frame.tool;

import android.widget.TextView;

public class Commonly {
	/**
	 * 取控件文字（去掉首尾空格）
	 */
	public static String getViewText(TextView view) {
		return view.getText().toString().trim();
	}
}
