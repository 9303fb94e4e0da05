// Small replacement of cn.zero.android.common's ListUtils for this project.
package cn.zero.android.common.util;

import java.util.List;

public class ListUtils {

	/** null 的长度为 0 */
	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}

	public static boolean isEmpty(List<?> list) {
		return getSize(list) == 0;
	}
}
