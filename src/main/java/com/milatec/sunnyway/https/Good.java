/*
 * Reads product listings, product details, nearby products, region photo albums and album details
 * via GET, and uploads one album photo via POST. The read calls put their string arguments in the
 * query string; the upload puts the album id and the file in the request body. Each call builds
 * its own RequestParams and ApiTool, so calls share nothing except the module name taken from the
 * class's simple name.
 */
package com.milatec.sunnyway.https;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;

/**
 * 	商品
 */
public class Good {
	String module = Good.class.getSimpleName();

	/**
	 * 产品列表
	 * @param m_id		会员ID
	 * @param st_id		类型ID
	 * @param ad_id		地区ID
	 * @param p			页数
	 */
	public void goodList(String m_id, String st_id, String ad_id, String p, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("m_id", m_id);
		params.addQueryStringParameter("st_id", st_id);
		params.addQueryStringParameter("ad_id", ad_id);
		// Pages are passed as strings under p, so the caller turns a page number such as 1 into
		// "1" before calling.
		params.addQueryStringParameter("p", p);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/goodList", params, apiListener);
	}
	/**
	 * 产品详情
	 * @param g_id		产品ID
	 * @param m_id		会员ID
	 */
	public void goodInfo(String g_id, String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("g_id", g_id);
		params.addQueryStringParameter("m_id", m_id);
		System.out.println(params.getQueryStringParams());
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/goodInfo", params, apiListener);
	}
	/**
	 * 周边产品列表
	 * @param st_id			类型ID（即类型列表返回的IDL）
	 * @param ad_id			父地区ID（即地区列表返回的ID）
	 * @param m_id			会员ID
	 * @param p				页数
	 */
	public void aroundList(String st_id, String ad_id, String m_id, String p, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// aroundList takes the same four fields as goodList but in a different argument order,
		// st_id first; the keys, not the positions, decide what the server receives.
		params.addQueryStringParameter("st_id", st_id);
		params.addQueryStringParameter("ad_id", ad_id);
		params.addQueryStringParameter("m_id", m_id);
		params.addQueryStringParameter("p", p);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/aroundList", params, apiListener);
	}
	/**
	 * 相册列表
	 * @param ad_id			地区ID
	 */
	public void photoList(String ad_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ad_id", ad_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/photoList", params, apiListener);
	}
	/**
	 * 相册详情
	 * @param g_id			相册ID
	 */
	public void photoInfo(String g_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("g_id", g_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/photoInfo", params, apiListener);
	}

	/**
	 * 上传相册图片
	 * @param g_id			相册ID
	 * @param photo			上传图片
	 */
	public void uploadPhoto(String g_id, File photo, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("g_id", g_id);
		// The single file is sent under the numbered name photo0, matching the index-suffixed
		// naming used for comment images.
		params.addBodyParameter("photo0", photo);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://203.0.113.10:81/qxj/index.php/Api/" + this.module + "/uploadPhoto", params, apiListener);
	}
}
