/*
 * Extends the app's base application: after the base onCreate, it initializes the Baidu map SDK,
 * then JPush with the application context, turning JPush debug logging off before its init.
 */
package com.milatec.sunnyway.config;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.milatec.sunnyway.ui.SunnyWayApplication;

public class ExampleApplication extends SunnyWayApplication {
    private static final String TAG = "JPush";

    @Override
    public void onCreate() {
        Log.d(TAG, "[ExampleApplication] onCreate");
        super.onCreate();
		SDKInitializer.initialize(this);
        JPushInterface.setDebugMode(false); // 关闭调试日志
        JPushInterface.init(this);     		// 初始化 JPush
    }
}
