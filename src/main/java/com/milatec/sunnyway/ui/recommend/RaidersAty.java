/*
 * Shows a guide page for the place whose ad_id and ad_name arrive in the starting intent's extras:
 * a title, HTML content, and a swipeable row of pictures with a page indicator. requestData asks
 * Find.guidInfo for that place. onComplete fills the text views and builds the pager from the
 * reply's g_pic list, and onPageSelected keeps the indicator on the page being shown.
 */
package com.milatec.sunnyway.ui.recommend;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.view.PageIndicator;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.https.Find;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.List;
import java.util.Map;

/**
 * 游玩攻略页
 */
public class RaidersAty extends BaseAty implements ViewPager.OnPageChangeListener {

	private String ad_id;
	private String ad_name;
	private List<Map<String, String>> list;
	private MyAdapter adapter;
	@ViewInject(R.id.raiders_pageindicator)
	private PageIndicator pageIndicator;
	@ViewInject(R.id.raiders_tv_content)
	private TextView tvContent;
	@ViewInject(R.id.raiders_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.raiders_viewpager)
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title reads ad_name, which only initialized sets.
		mActionBar.setTitle(ad_name + "游玩攻略");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_raiders;
	}

	@Override
	protected void initialized() {
		// The starting intent must carry extras with ad_id and ad_name; if there are no extras at
		// all, getExtras returns null and this line throws.
		ad_id = getIntent().getExtras().getString("ad_id");
		ad_name = getIntent().getExtras().getString("ad_name");
	}

	@Override
	protected void requestData() {
		showProgressContent();
		Find guidInfo = new Find();
		guidInfo.guidInfo(ad_id, this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the indicator in step with the page the user swipes to.
		pageIndicator.setPage(position);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if (requestUrl.contains("guidInfo")) {
			Map<String, String> guidInfoMap = JSONUtils
					.parseKeyAndValueToMap(jsonStr);
			if (!MapUtils.isEmpty(guidInfoMap)) {
				tvTitle.setText(guidInfoMap.get("gu_title"));
				tvContent.setText(Html.fromHtml(guidInfoMap.get("gu_content")));
				// The g_pic value is itself a JSON list, and each of its entries carries the g_pic
				// picture that the pager loads.
				list = JSONUtils.parseKeyAndValueToMapList(guidInfoMap
						.get("g_pic"));
				// The adapter and listener are set up only for a non-empty reply map; an empty
				// reply leaves the pager without an adapter.
				adapter = new MyAdapter();
				viewPager.setAdapter(adapter);
				viewPager.setOnPageChangeListener(this);
				// The page count matches getCount, since both come from ListUtils.getSize(list).
				pageIndicator.setMaxPage(ListUtils.getSize(list));
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ListUtils.getSize(list);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Map<String, String> map = list.get(position);

			ImageView imageView = new ImageView(RaidersAty.this);
			// A new ImageView and a new loader are made for every page as it is instantiated;
			// nothing is reused. FIT_XY stretches the picture to fill the page.
			ImageLoader imageLoader = new ImageLoader(RaidersAty.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.disPlay(imageView, map.get("g_pic"));
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, which is the key object passed back
			// here.
			container.removeView((View) object);
		}
	}

}
