/*
 * Sends two parameterless POST requests, one per method, each built with a fresh RequestParams and
 * ApiTool.
 */
package com.milatec.sunnyway.https;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

/**
 * 	文章
 */
public class Article {
	/**
	 * The value comes from getSimpleName, so the endpoint path is the class name followed by the
	 * action name, such as Article/aboutUs, and renaming the class changes both paths.
	 */
	String module = Article.class.getSimpleName();

	/**
	 * 使用天气
	 */
	public void useWeather(ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/useWeather", params, apiListener);
	}
	
	/**
	 * 关于我们
	 */
	public void aboutUs(ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/aboutUs", params, apiListener);
	}

}
