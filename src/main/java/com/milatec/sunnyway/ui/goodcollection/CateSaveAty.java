package com.milatec.sunnyway.ui.goodcollection;

import android.os.Bundle;

/**
 * 美食收藏：与物产收藏相同，收藏类型为 3（美食），行打开 CateDetalisAty
 */
public class CateSaveAty extends ProductsSaveAty {

	{
		st_id = "3";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("美食收藏");
	}
}
