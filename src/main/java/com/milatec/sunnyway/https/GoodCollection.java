/*
 * Lists a member's saved products with paging and with type and region filters, fetches a region
 * list for a member, and adds or removes one saved product. All four calls are GET requests with
 * their arguments in the query string, each built with a fresh RequestParams and ApiTool.
 */
package com.milatec.sunnyway.https;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

/**
 * 	景点收藏
 */
public class GoodCollection {
	String module = GoodCollection.class.getSimpleName();

	/**
	 * 收藏列表
	 * @param page			页数
	 * @param m_id			会员ID
	 * @param st_id			类型ID
	 * @param ad_id			地区ID
	 */
	public void selectGoodCollection(String page, String m_id, String st_id, String ad_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// The page argument is renamed to the key p on the wire; the other three keep their own
		// names.
		params.addQueryStringParameter("p", page);
		params.addQueryStringParameter("m_id", m_id);
		params.addQueryStringParameter("st_id", st_id);
		params.addQueryStringParameter("ad_id", ad_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/selectGoodCollection", params, apiListener);
	}

	/**
	 * 商圈地区列表
	 * @param m_id			会员ID
	 */
	public void sightAdCoList(String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("m_id", m_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/sightAdCoList", params, apiListener);
	}
	
	/**
	 * 取消收藏
	 * @param m_id				会员ID
	 * @param g_id			产品ID
	 */
	public void deleteGoodCollection(String m_id, String g_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// Removing and adding a saved product send identical m_id and g_id fields; only the action
		// name after the module differs, so calling the wrong method flips the operation.
		params.addQueryStringParameter("m_id", m_id);
		params.addQueryStringParameter("g_id", g_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/deleteGoodCollection", params, apiListener);
	}
	/**
	 * 添加收藏
	 * @param m_id				会员ID
	 * @param g_id			产品ID
	 */
	public void addGoodCollection(String m_id, String g_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("m_id", m_id);
		params.addQueryStringParameter("g_id", g_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/addGoodCollection", params, apiListener);
	}
}
