// Small replacement of cn.zero.android.common's ScreenUtils for this project.
package cn.zero.android.common.util;

import android.content.res.Resources;

/**
 * dp 换算成 px，用系统的屏幕密度，不需要 Context。
 */
public class ScreenUtils {

	public static float dpToPx(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}

	public static int dpToPxInt(float dp) {
		return Math.round(dpToPx(dp));
	}
}
