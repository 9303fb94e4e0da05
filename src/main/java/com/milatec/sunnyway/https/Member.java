/*
 * Covers member accounts: password and third-party login, registration with a verification code,
 * password reset and change, profile reads and edits, avatar upload, score and level lookups, and
 * replies. Credentials, passwords, reply text and the avatar file go in POST bodies, while the
 * id-only lookups, code requests and nickname edit put their fields in the query string of a GET.
 * Every method builds its own RequestParams and ApiTool and passes the caller's listener straight
 * through, so calls share nothing but the module name.
 */
package com.milatec.sunnyway.https;

import com.lidroid.xutils.http.RequestParams;
import com.milatec.frame.web.ApiListener;
import com.milatec.frame.web.ApiTool;

import java.io.File;

/**
 * 	会员
 */
public class Member {
	/**
	 * Taken from getSimpleName, so every endpoint path here begins with Member; renaming the class
	 * renames all of them.
	 */
	String module = Member.class.getSimpleName();

	/**
	 * 登录
	 * @param m_account		账号
	 * @param m_password	密码
	 */
	public void login(String m_account, String m_password, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// The account and password are body fields of a POST, so they stay out of the query
		// string.
		params.addBodyParameter("m_account", m_account);
		params.addBodyParameter("m_password", m_password);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/login", params, apiListener);
	}
	/**
	 * QQ\微信\微博登录
	 * @param open_id			他们的ID
	 * @param m_nickname		会员昵称
	 */
	public void threeLogin(String open_id, String m_nickname, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// Only the third-party open_id and a nickname are sent, with no password field.
		params.addBodyParameter("open_id", open_id);
		params.addBodyParameter("m_nickname", m_nickname);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/threeLogin", params, apiListener);
	}
	/**
	 * 注册
	 * @param m_account			账号
	 * @param m_password		密码
	 * @param verify			验证码
	 */
	public void register(String m_account, String m_password, String verify, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("m_account", m_account);
		params.addBodyParameter("m_password", m_password);
		// The code is sent under verify beside the account; sendVerify and checkVerify use the
		// same m_account and verify keys, so the values a caller passes there line up with these.
		params.addBodyParameter("verify", verify);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/register", params, apiListener);
	}
	/**
	 * 发送验证码
	 * @param m_account			账号
	 */
	public void sendVerify(String m_account, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// Unlike login and register, this GET places the account in the query string.
		params.addQueryStringParameter("m_account", m_account);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/sendVerify", params, apiListener);
	}
	/**
	 * 验证验证码
	 * @param m_account			账号
	 * @param verify			验证码
	 */
	public void checkVerify(String m_account, String verify, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("m_account", m_account);
		params.addQueryStringParameter("verify", verify);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/checkVerify", params, apiListener);
	}
	/**
	 * 忘记密码
	 * @param m_id				会员ID
	 * @param fir_password		第一次密码
	 * @param sec_password		第二次密码
	 */
	public void findPassword(String m_id, String fir_password, String sec_password, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// The member is identified by m_id rather than by account; both new-password entries are
		// sent as given and nothing here compares them.
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("fir_password", fir_password);
		params.addBodyParameter("sec_password", sec_password);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/findPassword", params, apiListener);
	}
	/**
	 * 修改个人资料界面
	 * @param m_id				会员ID
	 */
	public void editPersonalData(String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("m_id", m_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/editPersonalData", params, apiListener);
	}
	/**
	 * 个人中心
	 * @param m_id				会员ID
	 */
	public void memberCenter(String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("m_id", m_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/memberCenter", params, apiListener);
	}
	/**
	 * 修改头像
	 * @param m_id				会员ID
	 * @param m_head            上传头像
	 */
	public void editHead(String m_id, File m_head, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("m_id", m_id);
		// Adding a File as a body parameter makes the POST carry the image as an uploaded file
		// under the field m_head.
		params.addBodyParameter("m_head", m_head);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/editHead", params, apiListener);
	}
	/**
	 * 修改昵称
	 * @param m_id				会员ID
	 * @param m_nickname		修改昵称
	 */
	public void editNickname(String m_id, String m_nickname, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// The new nickname is sent in the query string of a GET, not in a body as the password
		// edits are.
		params.addQueryStringParameter("m_id", m_id);
		params.addQueryStringParameter("m_nickname", m_nickname);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/editNickname", params, apiListener);
	}
	/**
	 * 修改密码
	 * @param m_id					会员ID
	 * @param m_password			会员密码
	 * @param fir_password			第一次密码
	 * @param sec_password			第二次密码
	 */
	public void editPassword(String m_id, String m_password, String fir_password, String sec_password, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// The current password goes as m_password and the new one twice, as fir_password and
		// sec_password, with all four fields in the POST body.
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("m_password", m_password);
		params.addBodyParameter("fir_password", fir_password);
		params.addBodyParameter("sec_password", sec_password);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/editPassword", params, apiListener);
	}
	/**
	 * 我的积分
	 * @param m_id				会员ID
	 */
	public void myScore(String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("m_id", m_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/myScore", params, apiListener);
	}
	/**
	 * 我的等级
	 * @param m_id				会员ID
	 */
	public void myDegree(String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("m_id", m_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/myDegree", params, apiListener);
	}
	/**
	 * 我的回复
	 * @param page			页数
	 * @param m_id			用户ID
	 */
	public void myReply(String page, String m_id, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// The page argument is sent as p, so page 1 of a member's replies goes out as p=1 with
		// m_id.
		params.addQueryStringParameter("p", page);
		params.addQueryStringParameter("m_id", m_id);
		ApiTool apiTool = new ApiTool();
		apiTool.getApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/myReply", params, apiListener);
	}
	/**
	 * 添加回复
	 * @param m_id				用户ID
	 * @param no_id				留言ID
	 * @param re_content		留言内容
	 */
	public void addReply(String m_id, String no_id, String re_content, ApiListener apiListener) {
		RequestParams params = new RequestParams();
		// The reply text is sent in the POST body together with m_id and no_id, the id of the
		// message being answered.
		params.addBodyParameter("m_id", m_id);
		params.addBodyParameter("no_id", no_id);
		params.addBodyParameter("re_content", re_content);
		ApiTool apiTool = new ApiTool();
		apiTool.postApi("http://203.0.113.10:81/qxj/index.php/Api/" + module + "/addReply", params, apiListener);
	}
}
