/*
 * Posts one feedback entry, a phone number and message text, to the addSuggestion action through a
 * new ApiTool, reporting back via the ApiListener.
 */
package com.milatec.sunnyway.https;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

/**调用api处理函数
 */
public class Suggestion {
	/**建议反馈模块*/
	String module=Suggestion.class.getSimpleName();
	/**添加建议反馈
	 * @param sug_phone
	 * @param sug_content
	 * @param apiListener
	 */
	public void addSuggestion(String sug_phone,String sug_content,ApiListener apiListener){
		RequestParams requestParams=new RequestParams();
		// Sent as body parameters rather than query strings because this call goes out through
		// postApi.
		requestParams.addBodyParameter("sug_phone", sug_phone);
		requestParams.addBodyParameter("sug_content", sug_content);
		ApiTool apiTool=new ApiTool();
		apiTool.postApi("http://203.0.113.1:81/qxj/index.php/Api/"+module+"/addSuggestion", requestParams, apiListener);
	}
}
