/*
 * Shows a paged list of local products from Good.aroundList, using fixed st_id "2" and ad_id "10"
 * plus the member's m_id when logged in. requestData loads page 1, and each onLoadMoreItems call
 * from the PagingListView raises page and requests the next. onComplete sets up the adapter from a
 * non-empty first page, hands later non-empty pages to the list, and ends paging on an empty page.
 * onError also ends paging, and a row tap opens CateDetalisAty with the row's g_id.
 */
package com.milatec.sunnyway.ui.goodcollection;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.paginglistview.PagingBaseAdapter;
import cn.zero.android.common.paginglistview.PagingListView;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.milatec.frame.config.Config;
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.https.Good;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.good.CateDetalisAty;

import java.util.List;
import java.util.Map;

/**
 * 周边物产 -- 列表
 * 
 */
public class PeripheralProductsListingAty extends BaseAty implements PagingListView.Pagingable {
	/**
	 * No empty view is registered for this list, so an empty first page leaves nothing on screen.
	 */
	@ViewInject(android.R.id.list)
	private PagingListView listView;

	private MyAdapter adapter;
	private Good good;
	private List<Map<String, String>> aroundList;

	/**
	 * One-based page number; onComplete compares it with 1 to decide between creating the adapter
	 * and adding a later page.
	 */
	private int page = 1;
	private String st_id = "2";
	private String ad_id = "10";
	/**
	 * Left empty for guests; filled in requestData only when Config.isLogin() is true, then reused
	 * by onLoadMoreItems.
	 */
	private String m_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("周边物产");

		listView.setPagingableListener(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_scenic_listing;
	}

	@Override
	protected void initialized() {
		good = new Good();
	}

	@Override
	protected void requestData() {
		if (Config.isLogin()) {
			m_id = application.getUserInfo().get("m_id");
		}

		showProgressContent();
		good.aroundList(st_id, ad_id, m_id, String.valueOf(page), this);
	}

	@Override
	@OnItemClick(android.R.id.list)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// Rows can be tapped only after onComplete has created the adapter from a non-empty first
		// page.
		bundle.putString("g_id", adapter.getItem(position).get("g_id"));
		startActivity(CateDetalisAty.class, bundle);
	}

	@Override
	public void onLoadMoreItems() {
		// Raised before the request, so after page 1 the call sends "2" and onComplete sees page 2
		// as a later page.
		page++;
		good.aroundList(st_id, ad_id, m_id, String.valueOf(page), this);
	}

	@Override
	public void onError(Map<String, String> error) {
		// Any error ends paging so no further pages are requested.
		listView.onFinishLoading(false, null);
		listView.setHasMoreItems(false);
		super.onError(error);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Only replies whose URL contains "aroundList" are handled; the base class receives every
		// reply.
		if (requestUrl.contains("aroundList")) {
			if (page == 1) {
				// An empty first page leaves the adapter unset.
				aroundList = JSONUtils.parseKeyAndValueToMapList(jsonStr);
				if (!ListUtils.isEmpty(aroundList)) {
					listView.setPadding(0, 0, 0, 0);
					listView.setDividerHeight(0);
					adapter = new MyAdapter();
					listView.setAdapter(adapter);
					listView.onFinishLoading(true, aroundList);
				}
			} else {
				List<Map<String, String>> listItem = JSONUtils.parseKeyAndValueToMapList(jsonStr);
				if (!ListUtils.isEmpty(listItem)) {
					listView.onFinishLoading(true, listItem);
				} else {
					// An empty later page marks the end of the data and turns off further loading.
					listView.onFinishLoading(false, null);
					listView.setHasMoreItems(false);
				}
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}

	private class MyAdapter extends PagingBaseAdapter<Map<String, String>> {

		private ViewHolder viewHolder;
		private ImageLoader imageLoader;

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
			final Map<String, String> map = getItem(position);
			// Each newly inflated row gets one injected holder stored as its tag; recycled rows
			// read that tag back.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(PeripheralProductsListingAty.this, R.layout.listitem_peripheral_products,
						null);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tvName.setText(map.get("g_name"));
			viewHolder.tvNote.setText(map.get("g_intro"));
			// Shown with a yuan sign in front, e.g. g_price "12" becomes "￥12".
			viewHolder.tvPrice.setText("￥" + map.get("g_price"));

			// A fresh ImageLoader is made for each getView call to load g_pic into the row image.
			imageLoader = new ImageLoader(PeripheralProductsListingAty.this);
			imageLoader.disPlay(viewHolder.imageView, map.get("g_pic"));

			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.listitem_peripheral_products_imageView)
			public ImageView imageView;
			@ViewInject(R.id.listitem_peripheral_products_tvName)
			public TextView tvName;
			@ViewInject(R.id.listitem_peripheral_products_tvNote)
			public TextView tvNote;
			@ViewInject(R.id.listitem_peripheral_products_tvPrice)
			public TextView tvPrice;
		}
	}
}
