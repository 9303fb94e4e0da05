// Stand-in for ShareSDK's one-key share: keeps what it is given and shares nothing out; show() answers the callback with it.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {

	private static final int ACTION_SHARE = 9;

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private PlatformActionListener callback;

	public void setNotification(int icon, String title) {
		params.put("notificationIcon", icon);
		params.put("notificationTitle", title);
	}

	public void setSilent(boolean silent) {
		params.put("silent", silent);
	}

	public void disableSSOWhenAuthorize() {
		params.put("disableSSO", true);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setFilePath(String filePath) {
		params.put("filePath", filePath);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setLatitude(float latitude) {
		params.put("latitude", latitude);
	}

	public void setLongitude(float longitude) {
		params.put("longitude", longitude);
	}

	public void setMusicUrl(String musicUrl) {
		params.put("musicUrl", musicUrl);
	}

	public void setTheme(OnekeyShareTheme theme) {
		params.put("theme", theme);
	}

	/** 不弹出分享页、不发往任何平台：以 onComplete 回调所给的内容（没有选中的平台，platform 为 null） */
	public void show(Context context) {
		if (callback != null) {
			// The callback runs inside show() itself and gets a copy of the set parameters as its
			// result, whereas in ShareSDK it comes later, after a platform is picked and the share
			// ends.
			callback.onComplete(null, ACTION_SHARE, new HashMap<String, Object>(params));
		}
	}
}
