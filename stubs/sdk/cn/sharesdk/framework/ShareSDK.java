// Stand-in for ShareSDK: hands out the sign-in platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
