package com.milatec.sunnyway.ui.goodcollection;

import android.view.Menu;

/**
 * 渔乐 -- 列表：与特色美食列表相同，只是类型为 "4"，且没有周边页
 */
public class FisheriesListingAty extends FoodListingAty {

	public FisheriesListingAty() {
		st_id = "4";
		title = "渔乐";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
}
