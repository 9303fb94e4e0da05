/*
 * Fetches the question list with no parameters and one question's answer by its cp_id, both as GET
 * requests whose path is the class's simple name plus the action.
 */
package com.milatec.sunnyway.https;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

/**
 * 	问答
 */
public class CommonProblem {
	String module = CommonProblem.class.getSimpleName();

	/**
	 * 问答列表
	 */
	public void problemList(ApiListener apiListener) {
		RequestParams params = new RequestParams();
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/problemList", params, apiListener);
	}

	/**
	 * 问答答案详情
	 * @param cp_id		问题ID
	 */
	public void answerInfo(String cp_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// The id goes into the query string under cp_id exactly as the caller passes it, with no
		// check for empty or null here.
		params.addQueryStringParameter("cp_id", cp_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/answerInfo", params, apiListener);
	}

}
