/*
 * Wraps three weather endpoints: the list for a city, a prompt text for a city, and the detail of
 * one weather entry. Each builds query-string parameters and joins the base URL, the class's
 * simple name held in module, and an action name. It then sends a GET through a new ApiTool.
 * Replies reach the caller only through the ApiListener passed in, and no state is shared between
 * calls.
 */
package com.milatec.sunnyway.https;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

/**调用api处理函数
 */
public class Weather {
	/**天气模块*/
	String module = Weather.class.getSimpleName();
	/**天气列表
	 * @param ad_id
	 * @param apiListener
	 */
	public void weatherList(String ad_id,ApiListener apiListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("ad_id", ad_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.1:81/qxj/index.php/Api/"
				+ module+"/weatherList", requestParams,
				apiListener);
	}
	
	/**获取信息
	 * @param ad_id 城市
	 * @param type 0 天气出现提示    1应急灾害详情出现提示
	 * @param apiListener
	 */
	public void getSuggestion(String ad_id,String type,ApiListener apiListener){
		RequestParams requestParams=new RequestParams();
		requestParams.addQueryStringParameter("ad_id", ad_id);
		requestParams.addQueryStringParameter("type", type);
		ApiTool apiTool=new ApiTool();
		apiTool.getApi("http://203.0.113.1:81/qxj/index.php/Api/"+module+"/getSuggestion", requestParams, apiListener);
	}
	
	
	/**天气详情
	 * @param g_id  id
	 * @param ad_id
	 * @param apiListener
	 */
	public void weatherInfo(String g_id,String ad_id,ApiListener apiListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("g_id", g_id);
		requestParams.addQueryStringParameter("ad_id", ad_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.1:81/qxj/index.php/Api/"
				+ module+"/weatherInfo", requestParams,
				apiListener);
	}
}
