// Stand-in for ShareSDK: a platform's sign-in record; nobody signs in here, so it holds no user.
package cn.sharesdk.framework;

public class PlatformDb {

	PlatformDb() {
	}

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}
}
