/*
 * Wraps the note-favourites endpoints of the server API. Each method packs its arguments into
 * query-string parameters and builds the endpoint URL from a fixed base, the class's simple name
 * held in module, and an action name. It then hands both to a fresh ApiTool as a GET request. No
 * state is kept between calls apart from module, so the methods can be called in any order. Each
 * outcome reaches the caller only through the ApiListener passed in.
 */
package com.milatec.sunnyway.https;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

/**调用api处理函数
 */
public class NotesCollection {
	/**笔记收藏模块*/
	String module = NotesCollection.class.getSimpleName();

	/**获取笔记收藏列表
	 * @param page 当前页数
	 * @param m_id 会员ID
	 * @param type 类型
	 * @param apiListener
	 */
	public void selectNotesCollection(String page, String m_id,String type,
			ApiListener apiListener) {
		RequestParams requestParams = new RequestParams();
		// The server expects the page number under the key "p", not "page".
		requestParams.addQueryStringParameter("p", page);
		requestParams.addQueryStringParameter("m_id", m_id);
		requestParams.addQueryStringParameter("type", type);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.1:81/qxj/index.php/Api/"
				+ module+"/selectNotesCollection", requestParams,
				apiListener);
	}
	
	/**删除笔记收藏
	 * @param m_id   		用户id
	 * @param no_id			笔记id
	 * @param apiListener
	 */
	public void deleteNotesCollection(String m_id,String no_id, ApiListener apiListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("m_id", m_id);
		requestParams.addQueryStringParameter("no_id", no_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.1:81/qxj/index.php/Api/"
				+ module+"/deleteNotesCollection", requestParams,
				apiListener);
	}
	/**添加笔记收藏
	 * @param m_id
	 * @param no_id
	 * @param apiListener
	 */
	public void addNotesCollection(String m_id,String no_id, ApiListener apiListener) {
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("m_id", m_id);
		requestParams.addQueryStringParameter("no_id", no_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.1:81/qxj/index.php/Api/"
				+ module+"/addNotesCollection", requestParams,
				apiListener);
	}
}
