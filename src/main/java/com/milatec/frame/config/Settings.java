package com.milatec.frame.config;

/**
 * 屏幕尺寸（像素），应用启动时设置
 */
public class Settings {
	public static int displayWidth;
	public static int displayHeight;
}
