package com.milatec.frame.tool;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Toolkit {
	/**
	 * 手机号格式：1开头的11位数字
	 */
	public static boolean isMobile(String mobile) {
		return mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 按名称取控件ID
	 */
	public static int getViewRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	/**
	 * 按名称取图片资源ID
	 */
	public static int getBitmapRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * 读取随应用发布的 config.properties 中的配置
	 */
	public static String getConfigProperties(String key) {
		Properties properties = new Properties();
		try (InputStream in = Toolkit.class.getResourceAsStream("/config.properties")) {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties.getProperty(key);
	}
}
