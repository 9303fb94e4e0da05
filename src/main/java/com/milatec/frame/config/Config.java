package com.milatec.frame.config;

/**
 * 登录状态：与SunnyWayApplication中的用户信息一同保存在内存中，进程重启后两者一起清空
 */
public class Config {
	private static boolean login;

	public static boolean isLogin() {
		return login;
	}

	public static void setLoginState(boolean state) {
		login = state;
	}
}
