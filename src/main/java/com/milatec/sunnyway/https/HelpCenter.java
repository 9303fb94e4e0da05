/*
 * Fetches the help-center list with no parameters and one article by article_id, both as GET
 * requests whose path is the class's simple name plus the action.
 */
package com.milatec.sunnyway.https;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

/**
 * 	帮助中心
 */
public class HelpCenter {
	String module = HelpCenter.class.getSimpleName();

	/**
	 * 帮助中心列表
	 */
	public void helpCenterList(ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/helpCenterList", params, apiListener);
	}

	/**
	 * 文章详情
	 * @param article_id		ID
	 */
	public void articleInfo(String article_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// The id comes from the caller as a string and is sent unchanged in the query string as
		// article_id.
		params.addQueryStringParameter("article_id", article_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/articleInfo", params, apiListener);
	}

}
