/*
 * Lists, adds and removes friends through three GET requests, each placing its arguments in the
 * query string under the server's field names.
 */
package com.milatec.sunnyway.https;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

/**
 * 	好友
 */
public class Friend {
	String module = Friend.class.getSimpleName();

	/**
	 * 好友列表
	 * @param page		页数
	 */
	public void friendList(String page, String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// The page argument is sent under the key p, the same key the other paged calls use, so
		// page 3 goes out as p=3.
		params.addQueryStringParameter("p", page);
		params.addQueryStringParameter("m_id", m_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/friendList", params, apiListener);
	}
	/**
	 * 添加好友
	 * @param my_id				会员ID
	 * @param m_id		会员ID
	 */
	public void addFriend(String my_id, String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// Both arguments are member ids sent under the separate keys my_id and m_id; swapping the
		// arguments swaps which id the server sees under each key, and deleteFriend uses the same
		// two keys.
		params.addQueryStringParameter("my_id", my_id);
		params.addQueryStringParameter("m_id", m_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/addFriend", params, apiListener);
	}
	/**
	 * 删除好友
	 * @param my_id				会员ID
	 * @param m_id		会员ID
	 */
	public void deleteFriend(String my_id, String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("my_id", my_id);
		params.addQueryStringParameter("m_id", m_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/deleteFriend", params, apiListener);
	}
}
