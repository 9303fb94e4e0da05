package com.milatec.frame.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTool {
	/**
	 * 时间戳（秒）转为 yyyy-MM-dd HH:mm
	 */
	public static String timestampToStrTime(String timestamp) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(timestamp) * 1000));
	}
}
