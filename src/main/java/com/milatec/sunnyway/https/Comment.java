/*
 * Fetches the comment list for one product by GET with g_id in the query string, and posts a new
 * comment whose text, score and image files go in the request body.
 */
package com.milatec.sunnyway.https;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;
import java.util.List;

/**
 * 	景点评论
 */
public class Comment {
	String module = Comment.class.getSimpleName();

	/**
	 * 评论列表
	 * @param g_id		产品ID
	 */
	public void selectComment(String g_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("g_id", g_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/selectComment", params, apiListener);
	}

	/**
	 * 添加评论
	 * @param m_id			会员ID
	 * @param g_id			产品ID
	 * @param c_content		评论内容
	 * @param c_score		评论评分
	 * @param c_pic			评论图片（可多图）
	 */
	public void addComment(String m_id, String g_id, String c_content, String c_score, List<File> c_pic, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("g_id", g_id);
		params.addBodyParameter("c_content", c_content);
		params.addBodyParameter("c_score", c_score);
		// Each file gets its own body field named by its list position, so two images go out as
		// c_pic0 and c_pic1; an empty list sends no image field, and a null list throws
		// NullPointerException at size().
		for (int i = 0; i < c_pic.size(); i++) {
			params.addBodyParameter("c_pic"+i, c_pic.get(i));
		}
		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/addComment", params, apiListener);
	}
}
