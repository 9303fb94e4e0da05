package com.milatec.sunnyway.ui.goodcollection;

import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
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
import com.milatec.frame.config.Config;
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.https.Good;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.good.CateDetalisAty;

import java.util.List;
import java.util.Map;

/**
 * 特色美食 -- 列表（FisheriesListingAty 换了类型和标题）
 */
public class FoodListingAty extends BaseAty implements PagingListView.Pagingable {
	private PagingListView listView;
	private MyAdapter adapter;
	private Good good;

	protected String st_id = "3";
	protected String title = "特色美食";
	private String m_id = "";

	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle(title);

		// 控件在这里查找，子类 FisheriesListingAty 同样可用
		listView = (PagingListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
		listView.setPagingableListener(this);
		listView.setEmptyView(findViewById(android.R.id.empty));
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
		// 不分地区
		good.goodList(m_id, st_id, "", String.valueOf(page), this);
	}

	@Override
	public void onLoadMoreItems() {
		page++;
		good.goodList(m_id, st_id, "", String.valueOf(page), this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putString("g_id", adapter.getItem(position).get("g_id"));
		startActivity(CateDetalisAty.class, bundle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_peripheral, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.peripheral) {
			startActivity(PeripheralFoodListingAty.class, null);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onError(Map<String, String> error) {
		listView.onFinishLoading(false, null);
		super.onError(error);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if (requestUrl.contains("goodList")) {
			List<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(JSONUtils
					.parseKeyAndValueToMap(jsonStr).get("list"));
			// 第一页换上新的适配器，以后各页追加；空页停止分页
			if (ListUtils.isEmpty(list)) {
				listView.onFinishLoading(false, null);
			} else if (page == 1) {
				listView.setPadding(0, 0, 0, 0);
				listView.setDividerHeight(0);
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
				listView.onFinishLoading(true, list);
			} else {
				listView.onFinishLoading(true, list);
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}

	private class MyAdapter extends PagingBaseAdapter<Map<String, String>> {

		private ViewHolder viewHolder;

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
			Map<String, String> map = getItem(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(FoodListingAty.this, R.layout.listitem_peripheral_food, null);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tvName.setText(map.get("g_name"));
			viewHolder.tvNote.setText(Html.fromHtml(map.get("g_intro")));
			viewHolder.tvPrice.setText("￥" + map.get("g_price"));

			ImageLoader imageLoader = new ImageLoader(FoodListingAty.this);
			imageLoader.disPlay(viewHolder.imageView, map.get("g_pic"));

			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.listitem_peripheral_food_imageView)
			public ImageView imageView;
			@ViewInject(R.id.listitem_peripheral_food_tvName)
			public TextView tvName;
			@ViewInject(R.id.listitem_peripheral_food_tvNote)
			public TextView tvNote;
			@ViewInject(R.id.listitem_peripheral_food_tvPrice)
			public TextView tvPrice;
		}
	}
}
