package com.milatec.sunnyway.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.sunnyway.config.AppConfig;
import com.milatec.sunnyway.https.Index;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选择城市：列出地区，选中后记入 AppConfig.LACATION_CITY 并广播 ACTION_CHANGE_CITY，首页据此刷新天气
 */
public class CityListAty extends BaseAty {

	@ViewInject(android.R.id.list)
	private ListView listView;
	@ViewInject(android.R.id.empty)
	private TextView empty;

	private Index index;
	private ArrayList<Map<String, String>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ActionBar
		mActionBar.setTitle("选择城市");

		listView.setEmptyView(empty);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_mycomment;
	}

	@Override
	protected void initialized() {
		index = new Index();
	}

	@Override
	protected void requestData() {
		showProgressContent();
		index.addressList(this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if (requestUrl.contains("addressList")) {
			list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			if (!ListUtils.isEmpty(list)) {
				listView.setAdapter(new SimpleAdapter(this, list, android.R.layout.simple_list_item_1, new String[] { "ad_name" },
						new int[] { android.R.id.text1 }));
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppConfig.LACATION_CITY = list.get(position).get("ad_name");
		sendBroadcast(new Intent(AppConfig.ACTION_CHANGE_CITY));
		finish();
	}
}
