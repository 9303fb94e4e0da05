/*
 * Serves the home-page requests: a carousel keyed by city name, a paged region list, a paged
 * recommendation list filtered by type, and the finance region list. Each one is a GET with its
 * arguments in the query string.
 */
package com.milatec.sunnyway.https;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

/**
 * 	首页
 */
public class Index {
	String module = Index.class.getSimpleName();

	/**
	 * 首页轮播
	 * @param ad_name		城市名字
	 */
	public void index(String ad_name, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// The city is looked up by its name, not by an id, so the string is sent exactly as the
		// caller gives it.
		params.addQueryStringParameter("ad_name", ad_name);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/index", params, apiListener);
	}
	/**
	 * 地区列表
	 * @param page				页数
	 */
	public void areaList(String page, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("p", page);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/areaList", params, apiListener);
	}
	/**
	 * 推荐列表
	 * @param st_id				类型ID
	 * @param page				页数
	 */
	public void recommentList(String st_id, String page, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("st_id", st_id);
		// Like areaList, the page argument is sent under the key p, so page 2 goes out as p=2
		// beside st_id.
		params.addQueryStringParameter("p", page);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/recommentList", params, apiListener);
	}
	/**
	 * 地方财经地区列表
	 */
	public void addressList(ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/addressList", params, apiListener);
	}
}
