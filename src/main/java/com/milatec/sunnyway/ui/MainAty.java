package com.milatec.sunnyway.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.sunnyway.ui.find.FindFgt;
import com.milatec.sunnyway.ui.index.IndexFgt;
import com.milatec.sunnyway.ui.member.MineFgt;

/**
 * 主界面：首页、发现、我的三个标签，各Fragment只添加一次，切换时显示/隐藏
 */
public class MainAty extends BaseAty {
	private final Fragment[] fragments = { new IndexFgt(), new FindFgt(), new MineFgt() };

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.hide();
	}

	@Override
	protected void initialized() {
		getFragmentManager().beginTransaction().add(R.id.main_container, fragments[0])
				.add(R.id.main_container, fragments[1]).hide(fragments[1])
				.add(R.id.main_container, fragments[2]).hide(fragments[2]).commit();
	}

	@Override
	protected void requestData() {
	}

	@OnClick({ R.id.main_tab_index, R.id.main_tab_find, R.id.main_tab_mine })
	@Override
	public void onClick(View v) {
		int tab = v.getId() == R.id.main_tab_index ? 0 : v.getId() == R.id.main_tab_find ? 1 : 2;
		android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == tab) {
				transaction.show(fragments[i]);
			} else {
				transaction.hide(fragments[i]);
			}
		}
		transaction.commit();
	}

	@Override
	protected void onDestroy() {
		// IndexFgt注册的城市切换广播由宿主注销（MineFgt自行注销）
		if (IndexFgt.receiver != null) {
			unregisterReceiver(IndexFgt.receiver);
			IndexFgt.receiver = null;
		}
		super.onDestroy();
	}
}
