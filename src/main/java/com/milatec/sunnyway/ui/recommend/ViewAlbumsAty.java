/*
 * Shows every photo of one album in a two-column grid of square cells. initialized reads the album
 * id from the intent. requestData sends it with the screen itself as the callback. onComplete then
 * takes the reply's g_name as the title and its photo list as the grid's data, setting a fresh
 * adapter that reads the shared photoList field.
 */
package com.milatec.sunnyway.ui.recommend;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.util.ScreenUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.https.Good;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.List;
import java.util.Map;

/**
 * 功能：相册详情，g_id为相册ID（景点的g_id即其相册），两列显示相册的全部照片
 */
public class ViewAlbumsAty extends BaseAty {

	@ViewInject(R.id.gridView) private GridView gridView;

	private String g_id;
	private List<Map<String, String>> photoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("相册");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_albums;
	}

	@Override
	protected void initialized() {
		// The starting intent must carry a g_id extra; requestData sends this value as it stands.
		g_id = getIntent().getExtras().getString("g_id");
	}

	@Override
	protected void requestData() {
		showProgressContent();
		Good good = new Good();
		good.photoInfo(g_id, this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if (requestUrl.contains("photoInfo")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// An empty map leaves the title and the grid untouched, so the grid stays without an
			// adapter.
			if (!MapUtils.isEmpty(map)) {
				mActionBar.setTitle(map.get("g_name"));
				// photo 为 [{photo:图片地址}]
				photoList = JSONUtils.parseKeyAndValueToMapList(map.get("photo"));
				gridView.setAdapter(new MyAdapter());
			}
		}
		// Runs for every reply, parsed or not, so the base handles each one.
		super.onComplete(requestUrl, jsonStr);
	}

	private class MyAdapter extends BaseAdapter {
		private ImageLoader imageLoader = new ImageLoader(ViewAlbumsAty.this);
		// 方格边长与AlbumsAty相同：屏宽减30dp后的一半
		private int width = (Settings.displayWidth - ScreenUtils.dpToPxInt(30)) / 2;

		@Override
		public int getCount() {
			return ListUtils.getSize(photoList);
		}

		@Override
		public Map<String, String> getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			// Only a newly made cell gets the square size and the crop; a recycled cell already
			// has both and only gets the new photo.
			if (imageView == null) {
				imageView = new ImageView(ViewAlbumsAty.this);
				imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			imageLoader.disPlay(imageView, getItem(position).get("photo"));
			return imageView;
		}
	}
}
