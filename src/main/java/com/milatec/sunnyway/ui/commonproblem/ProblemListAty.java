package com.milatec.sunnyway.ui.commonproblem;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.sunnyway.https.CommonProblem;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 常见问题：列出问答的问题，选中后打开 AnswerInfoAty 看答案
 */
public class ProblemListAty extends BaseAty {

	@ViewInject(android.R.id.list)
	private ListView listView;
	@ViewInject(android.R.id.empty)
	private TextView empty;

	private ArrayList<Map<String, String>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ActionBar
		mActionBar.setTitle("常见问题");

		listView.setEmptyView(empty);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_mycomment;
	}

	@Override
	protected void initialized() {
	}

	@Override
	protected void requestData() {
		showProgressContent();
		new CommonProblem().problemList(this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
		if (!ListUtils.isEmpty(list)) {
			listView.setAdapter(new SimpleAdapter(this, list, android.R.layout.simple_list_item_1, new String[] { "cp_problem" },
					new int[] { android.R.id.text1 }));
		}
		super.onComplete(requestUrl, jsonStr);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putString("cp_id", list.get(position).get("cp_id"));
		startActivity(AnswerInfoAty.class, bundle);
	}
}
