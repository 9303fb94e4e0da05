package com.milatec.sunnyway.ui;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.DisplayMetrics;

import com.milatec.frame.config.Settings;

import java.util.HashMap;
import java.util.Map;

public class SunnyWayApplication extends Application {
	/** 登录会员信息（m_id、m_head、m_nickname、degree…），退出登录时清空 */
	private final Map<String, String> userInfo = new HashMap<String, String>();

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Settings.displayWidth = metrics.widthPixels;
		Settings.displayHeight = metrics.heightPixels;
	}

	public Map<String, String> getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(Map<String, String> info) {
		userInfo.putAll(info);
	}

	/**
	 * 设备最近一次定位的经纬度（LATITUDE、LONGITUDE，字符串），无定位时为空
	 */
	public Map<String, String> getLocationInfo() {
		Map<String, String> locationInfo = new HashMap<String, String>();
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			locationInfo.put("LATITUDE", String.valueOf(location.getLatitude()));
			locationInfo.put("LONGITUDE", String.valueOf(location.getLongitude()));
		}
		return locationInfo;
	}
}
