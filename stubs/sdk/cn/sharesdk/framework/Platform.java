// Stand-in for ShareSDK: a sign-in platform (QQ, WeChat); there is no sign-in service here, so it signs nobody in.
package cn.sharesdk.framework;

public class Platform {

	private static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	/** 未授权：没有可登录的账号 */
	public boolean isValid() {
		return false;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 没有客户端可做 SSO，设置无效果 */
	public void SSOSetting(boolean disable) {
	}

	/** 获取用户资料：无法登录，以 onError 回调 */
	public void showUser(String account) {
		if (listener != null) {
			listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + ": no sign-in service"));
		}
	}
}
