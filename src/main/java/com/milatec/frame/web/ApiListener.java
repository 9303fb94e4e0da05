package com.milatec.frame.web;

import java.util.Map;

/**
 * 接口请求的回调，均在主线程调用：先onStarted，然后onComplete、onError、onException或onCancelled之一
 */
public interface ApiListener {

	void onStarted();

	void onLoading(long total, long current, boolean isUploading);

	/** 网络失败或HTTP状态非2xx */
	void onException(Exception exception);

	/** 服务器返回空内容 */
	void onError(Map<String, String> error);

	/** requestUrl为调用时传入的url，jsonStr为返回的原文 */
	void onComplete(String requestUrl, String jsonStr);

	void onCancelled();
}
