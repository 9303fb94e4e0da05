// Stand-in for ShareSDK's one-key share: the themes of the share page.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	SKYBLUE
}
