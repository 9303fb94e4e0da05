/*
 * Shows one note in detail: the author's name, area and avatar, the HTML-rendered title and
 * content, and a swipeable ViewPager of its photos with a PageIndicator. initialized reads the
 * note's no_id from the launching intent. requestData then asks Notes.notesInfo for that note and
 * passes m_id only when a user is logged in. onComplete fills the views from the reply and sets
 * the albums list and imageLoader that the pager adapter reads. Page changes move the indicator.
 */
package com.milatec.sunnyway.ui.notes;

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
import com.milatec.frame.config.Config;
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.https.Notes;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.List;
import java.util.Map;

public class TravelDetailAty extends BaseAty implements ViewPager.OnPageChangeListener {

	@ViewInject(R.id.travel_detail_viewpager_image)
	private ViewPager viewPager;
	@ViewInject(R.id.travel_detail_pageindicator)
	private PageIndicator pageIndicator;
	@ViewInject(R.id.travel_detail_tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.travel_detail_tv_content)
	private TextView tvContent;
	@ViewInject(R.id.travel_detail_imgv_head)
	private ImageView imgvHead;
	@ViewInject(R.id.travel_detail_tv_name)
	private TextView tvName;
	@ViewInject(R.id.travel_detail_tv_area)
	private TextView tvArea;

	private List<Map<String, String>> albums;
	private MyAdapter adapter;
	protected Map<String, String> notesInfoMap;
	private ImageLoader imageLoader;
	protected String no_id;
	/**
	 * Keeps its empty initial value unless requestData finds a logged-in user.
	 */
	private String m_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any data arrives, but attached to the pager only after onComplete has set
		// albums and imageLoader.
		adapter = new MyAdapter();
		mActionBar.setTitle("心得详情");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_travel_detail;
	}

	@Override
	protected void initialized() {
		// Requires the launching intent to carry extras with a no_id, which MyXinDeAty supplies.
		no_id = getIntent().getExtras().getString("no_id");
	}

	@Override
	protected void requestData() {
		if (Config.isLogin()) {
			m_id = application.getUserInfo().get("m_id");
		}
		showProgressContent();
		Notes notes = new Notes();
		notes.notesInfo(no_id, m_id, this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Moves the indicator to the page the user swiped to.
		pageIndicator.setPage(position);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Only replies whose URL contains notesInfo fill the screen. A reply that parses to an
		// empty map leaves the views unchanged.
		if (requestUrl.contains("notesInfo")) {
			notesInfoMap = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if (!MapUtils.isEmpty(notesInfoMap)) {
				tvName.setText(notesInfoMap.get("m_name"));
				tvArea.setText(notesInfoMap.get("no_area"));
				// This must be set before setAdapter below, because instantiateItem draws every
				// photo with this loader.
				imageLoader = new ImageLoader(this);
				imageLoader.disPlay(imgvHead, notesInfoMap.get("m_head"));
				tvTitle.setText(Html.fromHtml(notesInfoMap.get("no_title")));
				tvContent.setText(Html.fromHtml(notesInfoMap.get("no_content")));
				// 先把String类型的json解析成List<Map<>>，然后remove最后一个元素；
				albums = JSONUtils.parseKeyAndValueToMapList(notesInfoMap.get("no_pic"));
				if (!ListUtils.isEmpty(albums)) {// 没有图片时列表为空，无可删
					albums.remove(albums.size() - 1);
				}
				viewPager.setAdapter(adapter);
				viewPager.setOnPageChangeListener(this);
				// The indicator size matches the pager count after the trim, so three parsed
				// entries give two pages.
				pageIndicator.setMaxPage(ListUtils.getSize(albums));
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ListUtils.getSize(albums);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Map<String, String> album = albums.get(position);
			// Each page gets a new ImageView, stretched with FIT_XY and loaded from its album
			// entry's no_pic value.
			ImageView imageView = new ImageView(TravelDetailAty.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.disPlay(imageView, album.get("no_pic"));
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page's view when the pager drops it, undoing the addView in
			// instantiateItem.
			container.removeView((View) object);
		}

	}
}
