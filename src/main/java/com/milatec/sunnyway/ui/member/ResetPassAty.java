/*
 * Sets a new password for the member id passed in the launching intent's extras. The button
 * handler checks that the new password is non-empty, passes AppConfig.regEx and matches the repeat
 * field. It then sends both fields to Member.findPassword with this activity as the callback. When
 * the reply's flag is "success", it sets result 1638 and opens LoginAty. Every non-empty reply has
 * its message toasted.
 */
package com.milatec.sunnyway.ui.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.view.ClearEditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.tool.Commonly;
import com.milatec.sunnyway.config.AppConfig;
import com.milatec.sunnyway.https.Member;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.Map;

/**
 * 重置密码
 */
public class ResetPassAty extends BaseAty {

	@ViewInject(R.id.aty_resetpass_textPass)
	private ClearEditText textPass;
	@ViewInject(R.id.aty_resetpass_textRePass)
	private ClearEditText textRePass;

	private String mID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("重置密码");
		// This extra is the only source of the id sent with the reset request.
		mID = getIntent().getExtras().getString("m_id");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_reset;
	}

	@Override
	protected void initialized() {

	}

	@Override
	protected void requestData() {

	}

	@Override
	@OnClick(R.id.aty_resetpass_fbtnfind)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.aty_resetpass_fbtnfind:

			if (TextUtils.isEmpty(Commonly.getViewText(textPass))) {
				showToast("请输入新密码");
				return;
			}

			if (!AppConfig.regEx(Commonly.getViewText(textPass))) {
				showToast("含有特殊字符，请重新输入");
				return;
			}

			// Both fields are sent to the server, so a mismatch is stopped here before any request
			// is made.
			if (!TextUtils.equals(Commonly.getViewText(textPass),
					Commonly.getViewText(textRePass))) {
				showToast("两次密码输入不一致，请重新输入");
				return;
			}

			Member member = new Member();
			member.findPassword(mID, Commonly.getViewText(textPass),
					Commonly.getViewText(textRePass), this);

			break;

		default:
			break;
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (!MapUtils.isEmpty(map)) {
			if (map.get("flag").equals("success")) {
				setResult(1638);// 重置成功后返回结果
				Intent it = new Intent(this, LoginAty.class);
				// If LoginAty is already in the task, the activities above it, this one included,
				// are closed and that instance is brought to the front.
				it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(it);
			}
			// Runs for both success and failure replies, showing whatever message the server
			// returned.
			showToast(map.get("message"));
		}
		super.onComplete(requestUrl, jsonStr);
	}
}
