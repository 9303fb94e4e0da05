/*
 * Wraps the discovery endpoints: home data, city guides and paged guide lists, local finance and
 * intro pages, region bookmarks, keyword search and trip plans. Every method builds a new
 * RequestParams, puts its string arguments in the query string under the server's field names, and
 * hands it with the caller's listener to ApiTool's GET call. The class keeps no state besides the
 * module name, so one instance can serve any number of calls in any order.
 */
package com.milatec.sunnyway.https;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

/**
 * 	发现
 */
public class Find {
	/**
	 * Set once from the class's simple name and used as the path segment before each action, for
	 * example Find/guidInfo; renaming the class changes every endpoint here.
	 */
	String module = Find.class.getSimpleName();

	/**
	 * 发现，首页
	 */
	public void index(ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/index", params, apiListener);
	}
	/**
	 * 攻略
	 * @param ad_id			城市ID
	 */
	public void guidInfo(String ad_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ad_id", ad_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/guidInfo", params, apiListener);
	}
	/**
	 * 地方财经
	 * @param ad_id			父地区ID（即地区列表返回的ID）
	 */
	public void addressInfo(String ad_id, String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// Besides the parent region id, the member id is sent as m_id.
		params.addQueryStringParameter("ad_id", ad_id);
		params.addQueryStringParameter("m_id", m_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/addressInfo", params, apiListener);
	}
	/**
	 * 地方简介
	 * @param ad_id			地区ID
	 */
	public void addressIntro(String ad_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ad_id", ad_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/addressIntro", params, apiListener);
	}
	/**
	 * 删除收藏
	 * @param m_id			会员ID
	 * @param ad_id			地区ID
	 */
	public void delCollection(String m_id, String ad_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// delCollection and addCollection send the same two fields and differ only in the action
		// name, so both use GET with the ids in the query string.
		params.addQueryStringParameter("m_id", m_id);
		params.addQueryStringParameter("ad_id", ad_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/delCollection", params, apiListener);
	}
	/**
	 * 添加收藏
	 * @param m_id			会员ID
	 * @param ad_id			地区ID
	 */
	public void addCollection(String m_id, String ad_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("m_id", m_id);
		params.addQueryStringParameter("ad_id", ad_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/addCollection", params, apiListener);
	}
	/**
	 * 搜索
	 * @param word			关键词
	 */
	public void wordFind(String word, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// The keyword is sent as given under the field word; no trimming or empty check happens
		// here.
		params.addQueryStringParameter("word", word);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/wordFind", params, apiListener);
	}
	/**
	 * 行程规划
	 * @param ad_id			地区ID
	 */
	public void getTravel(String ad_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ad_id", ad_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/getTravel", params, apiListener);
	}
	/**
	 * 攻略列表
	 * @param ad_id			地区ID
	 * @param p				页数
	 */
	public void guidList(String ad_id, String p, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ad_id", ad_id);
		// The page number is a string sent as p, so page 2 is requested as p=2 together with the
		// region id.
		params.addQueryStringParameter("p", p);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/guidList", params, apiListener);
	}
	/**
	 * 攻略详情
	 * @param gu_id			攻略id
	 */
	public void guidDetail(String gu_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("gu_id", gu_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/guidDetail", params, apiListener);
	}
}
