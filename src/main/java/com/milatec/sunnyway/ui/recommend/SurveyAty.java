/*
 * Shows an overview page for the place given by ad_id and ad_name in the starting intent's extras:
 * HTML introduction, climate, history and clothing text, plus a swipeable photo album with a page
 * indicator. requestData calls Find.addressIntro. onComplete parses the reply into
 * addressIntroMap, fills the four text views, parses its ad_photo value into albums, and only then
 * builds the pager, whose adapter reads albums directly. onPageSelected keeps the indicator on the
 * photo being shown.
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
 * 景区概况页
 */
public class SurveyAty extends BaseAty implements ViewPager.OnPageChangeListener {

	private String ad_name;
	private String ad_id;
	/**
	 * The whole parsed reply, kept in this field after onComplete.
	 */
	private Map<String, String> addressIntroMap;
	/**
	 * Photo entries parsed from the reply's ad_photo value; the ad_photo of each entry is the
	 * picture loaded into one page.
	 */
	private List<Map<String, String>> albums;
	private MyAdapter adapter;
	@ViewInject(R.id.survey_pageindicator)
	private PageIndicator pageIndicator;
	@ViewInject(R.id.survey_tv_climate)
	private TextView tvClimate;
	@ViewInject(R.id.survey_tv_clothes)
	private TextView tvClothes;
	@ViewInject(R.id.survey_tv_history)
	private TextView tvHistory;
	@ViewInject(R.id.survey_tv_introduction)
	private TextView tvIntroduction;
	@ViewInject(R.id.survey_viewpager)
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title reads ad_name, which only initialized sets.
		mActionBar.setTitle(ad_name + "概况");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_survey;
	}

	@Override
	protected void initialized() {
		// The starting intent must carry extras with ad_name and ad_id; if there are no extras,
		// getExtras returns null and this line throws.
		ad_name = getIntent().getExtras().getString("ad_name");
		ad_id = getIntent().getExtras().getString("ad_id");
	}

	@Override
	protected void requestData() {
		showProgressContent();
		Find addressIntro = new Find();
		addressIntro.addressIntro(ad_id, this);
	}

	/**
	 * Pager adapter that makes one stretched ImageView per entry in albums; it reads the field on
	 * every call, so albums must be parsed before the adapter is attached.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ListUtils.getSize(albums);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Map<String, String> map = albums.get(position);
			// A fresh loader and ImageView are made each time a page is instantiated.
			ImageLoader imageLoader = new ImageLoader(SurveyAty.this);
			ImageView imageView = new ImageView(SurveyAty.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.disPlay(imageView, map.get("ad_photo"));
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added, which is the key passed back here.
			container.removeView((View) object);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Moves the indicator to the photo the user swipes to.
		pageIndicator.setPage(position);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if (requestUrl.contains("addressIntro")) {
			addressIntroMap = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// An empty reply map shows no text and leaves the pager without an adapter.
			if (!MapUtils.isEmpty(addressIntroMap)) {
				// Each text field is HTML and is rendered through Html.fromHtml.
				tvIntroduction.setText(Html.fromHtml(addressIntroMap
						.get("ad_brief")));
				tvClimate.setText(Html.fromHtml(addressIntroMap.get("climate")));
				tvHistory.setText(Html.fromHtml(addressIntroMap.get("history")));
				tvClothes.setText(Html.fromHtml(addressIntroMap.get("clothes")));
				// ad_photo holds a JSON list string, which becomes the list of photo entries.
				albums = JSONUtils.parseKeyAndValueToMapList(addressIntroMap
						.get("ad_photo"));
				tvIntroduction.setText(Html.fromHtml(addressIntroMap
						.get("ad_brief")));
				tvClimate.setText(Html.fromHtml(addressIntroMap.get("climate")));
				tvHistory.setText(Html.fromHtml(addressIntroMap.get("history")));
				tvClothes.setText(Html.fromHtml(addressIntroMap.get("clothes")));
				albums = JSONUtils.parseKeyAndValueToMapList(addressIntroMap
						.get("ad_photo"));
				// The adapter is created only after albums is assigned, since getCount and
				// instantiateItem read that field.
				adapter = new MyAdapter();
				viewPager.setAdapter(adapter);
				viewPager.setOnPageChangeListener(this);
				// The indicator gets one page per album entry, the same count getCount returns.
				pageIndicator.setMaxPage(ListUtils.getSize(albums));
			}
		}
		// Runs for every reply, after the addressIntro branch.
		super.onComplete(requestUrl, jsonStr);
	}

}
