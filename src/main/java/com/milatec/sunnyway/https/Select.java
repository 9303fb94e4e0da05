/*
 * Wraps the category endpoints: one call fetches the category list for an st_id, the other fetches
 * filtered goods by category, level, member and page. Both build a query string, append the action
 * name to a base URL ending in the class's simple name, and send a GET through a new ApiTool whose
 * result reaches the given ApiListener.
 */
package com.milatec.sunnyway.https;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

/**调用api处理函数
 */
public class Select {
	/**分类模块*/
	String module = Select.class.getSimpleName();

	/**获取分类列表
	 * @param st_id 
	 * @param apiListener
	 */
	public void selectList(String st_id,ApiListener apiListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("st_id", st_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.1:81/qxj/index.php/Api/"
				+ module+"/selectList", requestParams,
				apiListener);
	}
	
	/**获取商品筛选结果
	 * @param cate_id    品类id
	 * @param level_id   等级id
	 * @param m_id
	 * @param p   当前页数
	 * @param apiListener
	 */
	public void conditionSelect(String cate_id,String level_id,String m_id,String p,ApiListener apiListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("cate_id", cate_id);
		requestParams.addQueryStringParameter("level_id", level_id);
		requestParams.addQueryStringParameter("m_id", m_id);
		requestParams.addQueryStringParameter("p", p);
		// Prints the assembled query parameters to standard output before sending, so the filter
		// can be traced.
		System.out.println("特色物产筛选："+requestParams.getQueryStringParams());
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.1:81/qxj/index.php/Api/"
				+ module+"/conditionSelect", requestParams,
				apiListener);
	}
}
