// Stand-in for Baidu's map SDK start-up: there is no map service to reach, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
