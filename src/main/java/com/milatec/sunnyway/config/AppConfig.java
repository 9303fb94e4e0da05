package com.milatec.sunnyway.config;

/**
 * 广播动作与各界面共享的状态
 */
public class AppConfig {
	public static final String ACTION_ADD_LOGIN = "com.milatec.sunnyway.ACTION_ADD_LOGIN";
	public static final String ACTION_ADD_EXIT = "com.milatec.sunnyway.ACTION_ADD_EXIT";
	public static final String ACTION_CHANGE_CITY = "com.milatec.sunnyway.ACTION_CHANGE_CITY";
	public static final String ACTION_REFRESH = "com.milatec.sunnyway.ACTION_REFRESH";

	/** 选择的城市名 */
	public static String LACATION_CITY;
	/** 最近一次收藏操作：true 收藏，false 取消收藏 */
	public static boolean RESULT_STATE;
	public static boolean isPressed;

	/**
	 * 密码只含字母和数字
	 */
	public static boolean regEx(String password) {
		return password.matches("^[A-Za-z0-9]+$");
	}
}
