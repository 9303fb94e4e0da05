/*
 * Shows a paged grid of recommended scenic spots, fetched with the category argument "1", under a
 * header that holds one advertisement image. Tapping a spot opens ScenicDetailAty with its g_id.
 * requestData sends the first list request and the advertisement request, and onComplete handles
 * both replies, choosing a branch by a substring of the request URL. onLoadMoreItems raises page
 * and fetches the next page, which onComplete appends to list, the list the click handler reads
 * from.
 */
package com.milatec.sunnyway.ui.recommend;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.paginggridview.PagingBaseAdapter;
import cn.zero.android.common.paginggridview.PagingGridView;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.ScreenUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.https.Advertisement;
import com.milatec.sunnyway.https.Index;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.scenic.ScenicDetailAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 景点推荐列表
 */
public class ScenicRecommendListAty extends BaseAty implements PagingGridView.Pagingable {

	@ViewInject(R.id.attractions_recommend_pgv_list)
	private PagingGridView gridView;

	private MyAdapter adapter;
	private Index index;
	/**
	 * Page number for list requests. It starts at 1 and is only incremented, and onComplete treats
	 * page 1 as the first load.
	 */
	private int page = 1;

	// 广告部分
	private ImageView imgvAdvertisment;

	/**
	 * All spots loaded so far, in page order; onItemClick reads entries from it.
	 */
	private ArrayList<Map<String, String>> list;
	/**
	 * Holds only the most recent later page parsed, before it is added to list.
	 */
	private ArrayList<Map<String, String>> more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("景点推荐");
		// 广告部分
		View head = View.inflate(this,
				R.layout.layout_head_advertisement, null);
		imgvAdvertisment = (ImageView) head
				.findViewById(R.id.advertisement);
		// The header goes in here, before onComplete sets any adapter.
		gridView.addHeaderView(head);

		// Paging is allowed from the start, so the grid may call onLoadMoreItems through the
		// listener registered next.
		gridView.setHasMoreItems(true);
		gridView.setPagingableListener(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_recommend_list;
	}

	@Override
	protected void initialized() {
		index = new Index();
	}

	@Override
	protected void requestData() {
		showProgressContent();
		// Both requests use this activity as the callback, so both replies arrive in onComplete.
		index.recommentList("1", String.valueOf(page), this);
		// 广告
		Advertisement advertisment = new Advertisement();
		advertisment.selectAdvertisement(this);
	}

	@Override
	public void onLoadMoreItems() {
		// Incrementing before the request makes onComplete take its append branch for this reply.
		page++;
		index.recommentList("1", String.valueOf(page), this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if (requestUrl.contains("recommentList")) {
			// Page 1 replaces list and sets a fresh adapter. An empty first page sets no adapter
			// at all, and an empty page ends the paging.
			if (page == 1) {
				list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
				if (!ListUtils.isEmpty(list)) {
					adapter = new MyAdapter();
					gridView.setAdapter(adapter);
					gridView.onFinishLoading(true, list);
				} else {
					gridView.onFinishLoading(false, null);
				}
			} else {
				more = JSONUtils.parseKeyAndValueToMapList(jsonStr);
				// An empty later page leaves list unchanged.
				if (!ListUtils.isEmpty(more)) {
					list.addAll(more);
					gridView.onFinishLoading(true, more);
				} else {
					gridView.onFinishLoading(false, null);
				}
			}
		}
		if (requestUrl.contains("selectAdvertisement")) {
			// This local list shadows the field, so the advertisement reply leaves the grid's data
			// untouched.
			List<Map<String, String>> list = JSONUtils
					.parseKeyAndValueToMapList(jsonStr);
			if (ListUtils.getSize(list) > 3) {
				ImageLoader imageLoader = new ImageLoader(this);
				// Shows the g_pic of the advertisement entry at index 3, when there is one.
				// ProductsRecommendListAty uses index 4.
				imageLoader.disPlay(imgvAdvertisment, list.get(3).get("g_pic"));
			}
		}
		// Called after both branches for every reply, including replies that match neither URL.
		super.onComplete(requestUrl, jsonStr);
	}

	@Override
	public void onError(Map<String, String> error) {
		super.onError(error);
		// Any failed request, list or advertisement, ends the grid's loading just as an empty page
		// does.
		gridView.onFinishLoading(false, null);
	}

	/**
	 * Grid adapter over the items inherited from PagingBaseAdapter; each cell shows the spot's
	 * g_pic above its g_name.
	 */
	private class MyAdapter extends PagingBaseAdapter<Map<String, String>> {

		private ViewHolder viewHolder;
		private ImageLoader imageLoader;
		private FrameLayout.LayoutParams params;

		public MyAdapter() {
			// Two cells share the screen width minus 9 dp. With a 720 px screen where 9 dp is 18
			// px, the width is (720 - 18) / 2 = 351 and the height is (int)(351 * 0.6) = 210.
			int imgvWidth = (Settings.displayWidth - ScreenUtils.dpToPxInt(9)) / 2;
			int imgvHeight = (int) (imgvWidth * 0.6);
			params = new FrameLayout.LayoutParams(imgvWidth, imgvHeight);
		}

		@Override
		public int getCount() {
			return ListUtils.getSize(items);
		}

		@Override
		public Map<String, String> getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> item = getItem(position);
			if (null == convertView) {
				viewHolder = new ViewHolder();
				// imageLoader is a field assigned only here, so cells bound from recycled views
				// reuse a loader created for an earlier cell.
				imageLoader = new ImageLoader(ScenicRecommendListAty.this);

				convertView = View
						.inflate(
								ScenicRecommendListAty.this,
								R.layout.griditem_attractions_recommend_list,
								null);
				ViewUtils.inject(viewHolder, convertView);
				// The size is applied once per inflated cell, so every cell keeps the ratio set in
				// the constructor.
				viewHolder.imageView.setLayoutParams(params);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Image and name are bound on every call, so recycled cells show the current row.
			imageLoader.disPlay(viewHolder.imageView, item.get("g_pic"));
			viewHolder.textView.setText(item.get("g_name"));
			return convertView;
		}

		/**
		 * ViewUtils.inject fills these fields from their ViewInject ids.
		 */
		private class ViewHolder {

			@ViewInject(R.id.griditem_attractions_recommend_list_imgv_image)
			public ImageView imageView;
			@ViewInject(R.id.griditem_attractions_recommend_list_tv_text)
			public TextView textView;

		}

	}

	@Override
	@OnItemClick(R.id.attractions_recommend_pgv_list)
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Position 0 is the advertisement header and opens nothing. Other positions are read from
		// list two places lower, so position 4 reads list entry 2.
		if (position != 0) {
			Bundle bundle = new Bundle();
			bundle.putString("g_id", list.get(position - 2).get("g_id"));
			// ScenicDetailAty receives only the spot's id, under the key "g_id".
			startActivity(ScenicDetailAty.class, bundle);
		}
	}

}
