/*
 * Shows the question and answer for one common-problem entry. The caller supplies "cp_id" as an
 * Intent extra. requestData fetches the entry through CommonProblem.answerInfo, and onComplete
 * puts "cp_problem" into tvTitle and "cp_answer" into tvContent.
 */
package com.milatec.sunnyway.ui.commonproblem;

import android.os.Bundle;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.MapUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.sunnyway.https.CommonProblem;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.Map;

/**
 * 常见问题
 */
public class AnswerInfoAty extends BaseAty {

	private String cp_id;
	@ViewInject(R.id.aty_answerinfo_tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.aty_answerinfo_tvContent)
	private TextView tvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ActionBar
		mActionBar.setTitle("常见问题");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_answerinfo;
	}

	@Override
	protected void initialized() {
		// getExtras() must be non-null and hold "cp_id" before requestData sends it.
		cp_id = getIntent().getExtras().getString("cp_id");
	}

	@Override
	protected void requestData() {
		showProgressContent();
		CommonProblem commonProblem = new CommonProblem();
		commonProblem.answerInfo(cp_id, this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {

		// Every response is parsed here without checking requestUrl, since this screen sends only
		// the answerInfo request.
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		// When the parsed map is empty, both views keep the text from the layout.
		if (!MapUtils.isEmpty(map)) {
			tvTitle.setText(map.get("cp_problem"));
			tvContent.setText(map.get("cp_answer"));
		}

		super.onComplete(requestUrl, jsonStr);
	}
}
