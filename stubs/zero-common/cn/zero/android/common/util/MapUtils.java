// Small replacement of cn.zero.android.common's MapUtils for this project.
package cn.zero.android.common.util;

import java.util.Map;

public class MapUtils {

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}
}
