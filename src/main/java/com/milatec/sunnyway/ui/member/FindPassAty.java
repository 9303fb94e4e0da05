/*
 * Sends a password-reset verification code to a phone number and checks the code the user enters,
 * with this activity as the listener for both Member requests. Both buttons check the phone field
 * first. A successful code check passes the returned m_id on to ResetPassAty. A reply to the send
 * request starts a 60-second countdown that keeps the send button disabled until it finishes.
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
import com.milatec.frame.tool.Commonly;
import com.milatec.frame.tool.Toolkit;
import com.milatec.sunnyway.https.Member;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.Map;

public class FindPassAty extends BaseAty {

	@ViewInject(R.id.aty_findpass_textAccount)
	private ClearEditText textAccount;
	@ViewInject(R.id.aty_findpass_textVc)
	private ClearEditText textVc;
	@ViewInject(R.id.aty_findpass_fbtnFindVc)
	private FButton fbtnFindVc;

	/**
	 * Created on the first send reply and reused after that. It is cancelled in onDestroy so its
	 * ticks stop updating the button once the activity is gone.
	 */
	private MyCount myCount;
	private Member member;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_findpass;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("找回密码");
		member = new Member();
	}

	@Override
	protected void initialized() {

	}

	@Override
	protected void onDestroy() {
		if (myCount != null) {// 离开时停止倒计时
			myCount.cancel();
		}
		super.onDestroy();
	}

	@OnClick({ R.id.aty_findpass_fbtnFindVc, R.id.aty_findpass_fbtnfind })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aty_findpass_fbtnFindVc:
			if (TextUtils.isEmpty(Commonly.getViewText(textAccount))) {
				showToast("请输入手机号");
			} else if (!Toolkit.isMobile(Commonly.getViewText(textAccount))) {
				showToast("手机格式错误");
			} else {
				showProgressDialog();
				// The reply arrives in onComplete, which recognises it by the "sendVerify" part of
				// the request URL.
				member.sendVerify(Commonly.getViewText(textAccount), this);
			}
			break;
		case R.id.aty_findpass_fbtnfind:
			if (TextUtils.isEmpty(Commonly.getViewText(textAccount))) {
				showToast("请输入手机号");
			} else if (!Toolkit.isMobile(Commonly.getViewText(textAccount))) {
				showToast("手机格式错误");
			} else {
				showProgressDialog();
				// The code text is sent as it is. onComplete treats a reply without an m_id as a
				// failure and shows the reply's message.
				member.checkVerify(Commonly.getViewText(textAccount),
						Commonly.getViewText(textVc), this);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onComplete(String requestUrl, String result) {
		// Replies are routed by a substring of the request URL. For the code check, a non-empty
		// m_id is the only sign of success.
		if (requestUrl.contains("checkVerify")) {
			Map<String, String> res = JSONUtils.parseKeyAndValueToMap(result);
			if (!MapUtils.isEmpty(res)) {
				if (!TextUtils.isEmpty(res.get("m_id"))) {
					Bundle bundle = new Bundle();
					bundle.putString("m_id", res.get("m_id"));
					startActivity(ResetPassAty.class, bundle);
				} else {
					showToast(res.get("message"));
				}
			}
		}
		// Any non-empty parsed reply counts here: its message is shown and the countdown starts,
		// whatever the server said.
		if (requestUrl.contains("sendVerify")) {
			Map<String, String> res = JSONUtils.parseKeyAndValueToMap(result);
			if (!MapUtils.isEmpty(res)) {
				showToast(res.get("message"));
				if (myCount == null) {
					// The countdown runs 60 000 ms in 1 000 ms ticks, so the label counts down in
					// whole seconds until onFinish restores it.
					myCount = new MyCount(60 * 1000, 1 * 1000);
				}
				myCount.start();
			}
		}
		super.onComplete(requestUrl, result);
	}

	/** 计时器 */
	final class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 42 700 ms left shows as 42.
			fbtnFindVc.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			fbtnFindVc.setButtonColor(Color.GRAY);
			fbtnFindVc.setEnabled(false);
		}

		@Override
		public void onFinish() {
			// Undoes the label, colour and disabled state set by each tick, so the user can
			// request another code.
			fbtnFindVc.setText("获取验证码");
			fbtnFindVc.setButtonColor(getResources().getColor(
					R.color.main_tab_bg_checked));
			fbtnFindVc.setEnabled(true);
		}

	}

	@Override
	protected void requestData() {

	}

}
