/*
 * Registers an account by phone number, verification code and password. onClick checks the form
 * locally and then calls Member.register or Member.sendVerify with this activity as the callback.
 * onComplete tells the two replies apart by substrings of the request URL. A successful register
 * stores the reply as user info, sets the login state, returns result 1638 and closes. Any
 * non-empty sendVerify reply starts a 60-second countdown that locks the code button; the timer is
 * made once, restarted on later replies and cancelled in onDestroy.
 */
package com.milatec.sunnyway.ui.member;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.view.ClearEditText;
import cn.zero.android.common.view.FButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.config.Config;
import com.milatec.frame.tool.Commonly;
import com.milatec.frame.tool.Toolkit;
import com.milatec.sunnyway.config.AppConfig;
import com.milatec.sunnyway.https.Member;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.Map;

public class RegisterAty extends BaseAty {

	private Member member;
	/**
	 * Created on the first non-empty sendVerify reply and reused after that.
	 */
	private MyCount myCount;
	
	@ViewInject(R.id.aty_register_textAccount)
	private ClearEditText textAccount;
	@ViewInject(R.id.aty_register_textVc)
	private ClearEditText textVc;
	@ViewInject(R.id.aty_register_textPassword)
	private ClearEditText textPassword;
	@ViewInject(R.id.aty_register_fbtnFindVc)
	private FButton fbtnFindVc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("注册");
		member = new Member();
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_register;
	}

	@Override
	protected void initialized() {

	}

	@Override
	protected void onDestroy() {
		if (myCount != null) {// 离开时停止倒计时
			// Without this, onTick or onFinish could still change the button after the activity is
			// destroyed.
			myCount.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void requestData() {

	}

	@Override
	@OnClick({ R.id.aty_register_fbtnRegister, R.id.aty_register_fbtnFindVc })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.aty_register_fbtnRegister:
			// 注册

			if (TextUtils.isEmpty(Commonly.getViewText(textAccount))) {
				showToast("请输入手机号");
				return;
			}

			if (!Toolkit.isMobile(Commonly.getViewText(textAccount))) {
				showToast("手机格式错误");
				return;
			}

			if (TextUtils.isEmpty(Commonly.getViewText(textVc))) {
				showToast("请输入验证码");
				return;
			}

			if (TextUtils.isEmpty(Commonly.getViewText(textPassword))) {
				showToast("请输入密码");
				return;
			}
			
			// A 5- or 13-character password is rejected here; lengths 6 to 12 go on to the
			// character check.
			if(Commonly.getViewText(textPassword).length() < 6 || Commonly.getViewText(textPassword).length() > 12) {
				showToast("密码长度错误,请重新输入");
				return;
			}
			
			if(!AppConfig.regEx(Commonly.getViewText(textPassword))) {
				showToast("含有特殊字符，请重新输入");
				return;
			}
			
			showProgressDialog();
			member.register(Commonly.getViewText(textAccount),
					Commonly.getViewText(textPassword),
					Commonly.getViewText(textVc), this);
			break;

		case R.id.aty_register_fbtnFindVc:

			if (TextUtils.isEmpty(Commonly.getViewText(textAccount))) {
				showToast("请输入手机号");
				return;
			}

			if (!Toolkit.isMobile(Commonly.getViewText(textAccount))) {
				showToast("手机格式错误");
				return;
			}

			showProgressDialog();
			member.sendVerify(Commonly.getViewText(textAccount), this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// The two checks are separate ifs, not else-if, and super.onComplete runs for every reply.
		if (requestUrl.contains("register")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if (!MapUtils.isEmpty(map)) {
				// Any flag other than "success" leaves the activity open with the form unchanged.
				if (map.get("flag").equals("success")) {
					application.setUserInfo(map);
					Config.setLoginState(true);
					setResult(1638);// 注册成功后返回结果
					finish();
				}
				
			}
		}

		if (requestUrl.contains("sendVerify")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if (!MapUtils.isEmpty(map)) {
				if (myCount == null) {
					// A 60000 ms total with 1000 ms ticks gives roughly one onTick per second.
					myCount = new MyCount(60000, 1000);
				}
				// Calling start on an existing timer restarts the full 60 seconds.
				myCount.start();
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}

	final class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Integer division shows whole seconds, so 45500 ms left displays 45; the button stays
			// disabled until onFinish.
			fbtnFindVc.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			fbtnFindVc.setButtonColor(Color.GRAY);
			fbtnFindVc.setEnabled(false);
		}

		@Override
		public void onFinish() {
			// Restores the label, the theme color and the enabled state so a new code can be
			// requested.
			fbtnFindVc.setText("获取验证码");
			fbtnFindVc.setButtonColor(getResources().getColor(
					R.color.main_tab_bg_checked));
			fbtnFindVc.setEnabled(true);
		}
	}
}
