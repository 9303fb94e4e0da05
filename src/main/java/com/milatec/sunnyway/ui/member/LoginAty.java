/*
 * Logs a member in either by phone and password or through QQ or WeChat authorization via
 * ShareSDK. Both paths end in a Member request that reports back to onComplete. On success the
 * reply is stored as the application's user info and the global login flag is set. Result code
 * 1638 goes back to the caller, an ACTION_ADD_LOGIN broadcast tells listening screens to refresh,
 * and the activity finishes. Registration is started for a result, so a login completed there
 * closes this screen the same way.
 */
package com.milatec.sunnyway.ui.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.view.ClearEditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.config.Config;
import com.milatec.frame.tool.Commonly;
import com.milatec.frame.tool.Toolkit;
import com.milatec.sunnyway.config.AppConfig;
import com.milatec.sunnyway.https.Member;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.HashMap;
import java.util.Map;

public class LoginAty extends BaseAty {
	// 手机号
	@ViewInject(R.id.aty_login_textAccount)
	private ClearEditText textAccount;
	// 密码
	@ViewInject(R.id.aty_login_textPassword)
	private ClearEditText textPassword;

	/**
	 * Created in initialized(). The login button and authorize() both use it, so they rely on that
	 * hook having run first.
	 */
	private Member member;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_login;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("登录");
	}

	@Override
	protected void initialized() {
		member = new Member();
	}

	@OnClick({ R.id.aty_login_fbtnLogin, R.id.aty_login_tvFindpass,
			R.id.aty_login_tvRegister, R.id.aty_login_fbtnQqLogin,
			R.id.aty_login_fbtnWeChatLogin })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aty_login_fbtnLogin:
			// 登录
			if (TextUtils.isEmpty(Commonly.getViewText(textAccount))) {
				showToast("请输入手机号");
			} else if (!Toolkit.isMobile(Commonly.getViewText(textAccount))) {
				showToast("手机格式错误");
			} else if (TextUtils.isEmpty(Commonly.getViewText(textPassword))) {
				showToast("请输入密码");
			} else {
				// Reached only when the phone is non-empty, the phone passes Toolkit.isMobile, and
				// the password is non-empty. The checks run in that order and stop at the first
				// failure.
				showProgressDialog();
				member.login(Commonly.getViewText(textAccount),
						Commonly.getViewText(textPassword), this);
			}
			break;
		case R.id.aty_login_tvFindpass:
			// 找回密码
			startActivity(FindPassAty.class, null);
			break;
		case R.id.aty_login_tvRegister:
			// 注册
			startActivityForResult(RegisterAty.class, null, 1638);
			break;
		case R.id.aty_login_fbtnQqLogin:
			Platform platQQ = ShareSDK.getPlatform(this, QQ.NAME);
			authorize(platQQ);
			break;
		case R.id.aty_login_fbtnWeChatLogin:
			Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
			authorize(wechat);
			break;
		default:
			break;
		}
	}

	/**
	 * 注册页返回登录成功时，本页也以登录成功结束
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 1638:
			// Passes the same code on to whoever opened this screen, so every caller in the chain
			// sees one success value.
			setResult(1638);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onComplete(String requestUrl, String result) {
		// Any non-empty parsed map counts as a successful login. An empty one leaves the screen
		// open with nothing shown here.
		if (requestUrl.contains("login")) {
			// 登录
			Map<String, String> res = JSONUtils.parseKeyAndValueToMap(result);
			if (!MapUtils.isEmpty(res)) {
				application.setUserInfo(res);
				Config.setLoginState(true);
				setResult(1638);
				Intent intent = new Intent(AppConfig.ACTION_ADD_LOGIN);
				// MineFgt registers a receiver for this action and reloads member data when it
				// arrives.
				sendBroadcast(intent);
				finish();
			}
		}
		// Applies the same success handling as the password login to replies from the third-party
		// login request.
		if (requestUrl.contains("threeLogin")) {
			Map<String, String> res = JSONUtils.parseKeyAndValueToMap(result);
			if (!MapUtils.isEmpty(res)) {
				application.setUserInfo(res);
				Config.setLoginState(true);
				setResult(1638);
				Intent intent = new Intent(AppConfig.ACTION_ADD_LOGIN);
				sendBroadcast(intent);
				finish();
			}
		}
		super.onComplete(requestUrl, result);
	}

	@Override
	protected void requestData() {

	}

	/**
	 * 功能描述：第三方授权登录<br>
	 * 
	 * @param plat
	 *            第三方平台
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		// A platform that is already authorized and has a cached user id skips authorization. It
		// logs in straight away with that id and nickname.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();

			String nickname = plat.getDb().getUserName();

			System.out.println("============  " + userId + "     " + nickname);
			// 判断是否有userId此内容，如果有即授权成功
			if (userId != null) {
				System.out.println("============  " + userId + "     "
						+ nickname);
				showToast("授权成功");
				member.threeLogin(userId, nickname, this);
				return;
			}
		}
		// Otherwise login goes through this listener. Only onComplete acts: it reads the user id
		// and name from the platform's stored data and calls threeLogin.
		plat.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {

			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {

				System.out.println("==============  "
						+ platform.getDb().getUserId());
				// 授权完成后用平台的用户ID登录
				member.threeLogin(platform.getDb().getUserId(), platform.getDb().getUserName(), LoginAty.this);
			}

			@Override
			public void onCancel(Platform platform, int action) {

			}
		});
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		// Requests the user's details from the platform. The outcome arrives in the listener set
		// above.
		plat.showUser(null);
	}

}
