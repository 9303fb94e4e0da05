/*
 * Collects feedback text and a phone number, and sends them through Suggestion.addSuggestion when
 * the menu's confirm item is pressed. onComplete shows the server's message from the reply and
 * closes the screen when the reply reports success.
 */
package com.milatec.sunnyway.ui.suggestion;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.view.ClearEditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.tool.Commonly;
import com.milatec.frame.tool.Toolkit;
import com.milatec.sunnyway.https.Suggestion;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.Map;

public class AddSuggestionAty extends BaseAty {

	@ViewInject(R.id.feedback_etxt_phone)
	private ClearEditText etxt_phone;

	@ViewInject(R.id.feedback_ed_content)
	private EditText ed_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_feedback;
	}

	@Override
	protected void initialized() {
	}

	@Override
	protected void requestData() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.feedback_ok, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.feedback_aty_Ok:
			// The checks run in order and stop at the first failure: empty content, then an empty
			// phone, then a phone that Toolkit.isMobile rejects; the request is sent only when all
			// three pass.
			if (TextUtils.isEmpty(Commonly.getViewText(ed_content))) {
				showToast("请输入反馈内容");
			} else if (TextUtils.isEmpty(Commonly.getViewText(etxt_phone))) {
				showToast("请输入手机号");
			} else if (!Toolkit.isMobile(Commonly.getViewText(etxt_phone))) {
				showToast("手机格式错误");
			} else {
				Suggestion suggestion = new Suggestion();
				suggestion.addSuggestion(Commonly.getViewText(etxt_phone),
						Commonly.getViewText(ed_content), this);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (!MapUtils.isEmpty(map)) {
			// The message toast is shown whether or not flag is success; on success finish is
			// called first, so the toast appears as the screen closes.
			if (map.get("flag").equals("success")) {
				finish();
			}
			showToast(map.get("message"));
		}
		super.onComplete(requestUrl, jsonStr);
	}

}
