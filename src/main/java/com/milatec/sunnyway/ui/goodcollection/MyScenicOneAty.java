package com.milatec.sunnyway.ui.goodcollection;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.paginglistview.PagingBaseAdapter;
import cn.zero.android.common.paginglistview.PagingListView;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.web.ApiListener;
import com.milatec.sunnyway.https.GoodCollection;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.scenic.ScenicDetailAty;

import java.util.List;
import java.util.Map;

/**
 * 景点收藏：上方是收藏过景点的地区（sightAdCoList），下方是所选地区里收藏的景点，点击打开景点详情
 */
public class MyScenicOneAty extends BaseAty implements PagingListView.Pagingable {

	@ViewInject(R.id.linearLayout)
	private LinearLayout linearLayout;
	@ViewInject(android.R.id.list)
	private PagingListView listView;
	@ViewInject(android.R.id.empty)
	private TextView empty;

	private GoodCollection goodCollection;
	private MyAdapter adapter;
	/** 所选地区；重新加载地区后仍选它（它已没有收藏时选第一个） */
	private String ad_id;
	private int page = 1;
	/** 每次选地区加1：之前的请求迟到的回复丢弃 */
	private int selection;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_prodictssave;
	}

	@Override
	protected void initialized() {
		goodCollection = new GoodCollection();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("景点收藏");
		listView.setEmptyView(empty);
		listView.setPagingableListener(this);
	}

	@Override
	protected void requestData() {
		showProgressContent();
		goodCollection.sightAdCoList(application.getUserInfo().get("m_id"), this);
	}

	@Override
	public void onLoadMoreItems() {
		page++;// 页码自增
		loadSpots();
	}

	/** 地区标签：选中它，从第1页加载它的景点收藏 */
	@Override
	public void onClick(View v) {
		ad_id = (String) v.getTag();
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			((CheckedTextView) linearLayout.getChildAt(i)).setChecked(linearLayout.getChildAt(i) == v);
		}
		page = 1;
		selection++;
		showProgressContent();
		loadSpots();
	}

	/** 加载所选地区第 page 页的景点，只收本次选择之后的回复 */
	private void loadSpots() {
		final int mine = selection;
		goodCollection.selectGoodCollection(String.valueOf(page), application.getUserInfo().get("m_id"), "1", ad_id,
				new ApiListener() {
					public void onStarted() {
					}

					public void onLoading(long total, long current, boolean isUploading) {
					}

					public void onException(Exception exception) {
						if (mine == selection)
							MyScenicOneAty.this.onException(exception);
					}

					public void onError(Map<String, String> error) {
						if (mine == selection)
							MyScenicOneAty.this.onError(error);
					}

					public void onComplete(String requestUrl, String jsonStr) {
						if (mine == selection)
							MyScenicOneAty.this.onComplete(requestUrl, jsonStr);
					}

					public void onCancelled() {
						if (mine == selection)
							MyScenicOneAty.this.onCancelled();
					}
				});
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if (requestUrl.contains("sightAdCoList")) {
			linearLayout.removeAllViews();
			List<Map<String, String>> areas = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			View selected = null;
			for (int i = 0; i < ListUtils.getSize(areas); i++) {
				CheckedTextView tab = new CheckedTextView(this);
				tab.setText(areas.get(i).get("ad_name") + "(" + areas.get(i).get("num") + ")");
				tab.setTextColor(getResources().getColorStateList(R.color.main_tab_text));
				tab.setGravity(Gravity.CENTER);
				tab.setPadding(0, 20, 0, 20);
				tab.setTag(areas.get(i).get("ad_id"));
				tab.setOnClickListener(this);
				linearLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				if (selected == null || areas.get(i).get("ad_id").equals(ad_id)) {
					selected = tab;
				}
			}
			if (selected != null) {
				onClick(selected);
			} else {
				// 一个景点也没有收藏：空列表
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
			}
		}
		if (requestUrl.contains("selectGoodCollection")) {
			List<Map<String, String>> more = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			// 第1页换一个新的适配器，之后的页追加
			if (page == 1) {
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
			}
			listView.onFinishLoading(!ListUtils.isEmpty(more), more);
		}
		super.onComplete(requestUrl, jsonStr);
	}

	@Override
	public void onError(Map<String, String> info) {
		super.onError(info);
		listView.onFinishLoading(false, null);
	}

	@OnItemClick(android.R.id.list)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putString("g_id", adapter.getItem(position).get("g_id"));
		startActivityForResult(ScenicDetailAty.class, bundle, 1638);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 景点详情在收藏状态改变后以 1638 返回（不带数据）：重新加载地区和景点
		if (resultCode == 1638) {
			requestData();
		}
	}

	class MyAdapter extends PagingBaseAdapter<Map<String, String>> {
		private ViewHolder holder;
		private ImageLoader imageLoader = new ImageLoader(MyScenicOneAty.this);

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
				convertView = View.inflate(MyScenicOneAty.this, R.layout.listitem_myscenic_two, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			imageLoader.disPlay(holder.imageView, map.get("g_pic"));
			holder.tvName.setText(map.get("g_name"));
			holder.tvContent.setText(Html.fromHtml(map.get("g_intro")));
			holder.tvPrice.setText("￥" + map.get("g_price") + "/人");
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.listitem_myscenic_two_imageView)
			private ImageView imageView;
			@ViewInject(R.id.listitem_myscenic_two_tvName)
			private TextView tvName;
			@ViewInject(R.id.listitem_myscenic_two_tvContent)
			private TextView tvContent;
			@ViewInject(R.id.listitem_myscenic_two_tvPrice)
			private TextView tvPrice;
		}
	}
}
