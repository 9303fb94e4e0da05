/*
 * Shows a paged list of goods for one area, identified by the ad_id and ad_name extras, under a
 * header of guide text. requestData sends page 1 through Good.goodList, and reaching the end of
 * the list calls onLoadMoreItems for the next page. onComplete parses each reply and uses the
 * shared page counter to decide whether it is the first page or a later one. The header row opens
 * RaidersListingAty for the same area, the other rows open ScenicDetailAty by g_id, and the menu
 * opens PeripheralScenicAty; good is created in initialized, which must run before requestData.
 */
package com.milatec.sunnyway.ui.scenic;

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
import cn.zero.android.common.util.MapUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.milatec.frame.config.Config;
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.https.Good;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.raiders.RaidersListingAty;

import java.util.List;
import java.util.Map;

/**
 * 景点列表
 */
public class ScenicListingAty extends BaseAty implements PagingListView.Pagingable {
	@ViewInject(android.R.id.list)
	private PagingListView listView;
	@ViewInject(android.R.id.empty)
	private TextView tvEmpty;

	private MyAdapter adapter;

	private Good good;//景点列表接口
	
	/**
	 * Stays empty unless the user is logged in when requestData runs; after that it holds the
	 * user's m_id for every later page request too.
	 */
	private String m_id = "";

	private String st_id = "1";

	private String ad_id = "";

	private String ad_name = "";

	private View head;

	/**
	 * Holds only the rows of the first page; later pages go straight to the list view and are not
	 * stored here.
	 */
	private List<Map<String, String>> goodList;
	
	/**
	 * Number of the last page requested; onComplete reads it to tell a first page from a later
	 * one.
	 */
	private int page = 1;

	private TextView tvNumber;

	private TextView tvContent;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_scenic_listing;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("景点");
		
		// The header is inflated once here but is attached only in onComplete, once the first page
		// has rows.
		head = View.inflate(this, R.layout.layout_head_raiders, null);
		tvNumber = (TextView) head.findViewById(R.id.layout_head_raiders_tv_number);
		tvContent = (TextView) head
				.findViewById(R.id.layout_head_raiders_tv_content);
		
		listView.setPagingableListener(this);
		listView.setEmptyView(tvEmpty);
	}

	@Override
	protected void initialized() {
		// Both extras are read through getExtras(), so the activity expects to be started with
		// extras; ad_name falls back to empty, ad_id may stay null.
		ad_name = getIntent().getExtras().getString("ad_name", "");
		ad_id = getIntent().getExtras().getString("ad_id");
		
		good = new Good();
	}

	@Override
	protected void requestData() {
		if(Config.isLogin()){
			m_id = application.getUserInfo().get("m_id");
		}
		showProgressContent();
		good.goodList(m_id, st_id, ad_id,String.valueOf(page), this);
	}
	

	@Override
	public void onLoadMoreItems() {
		// The counter rises before the request is sent, so after two load-more calls page is 3 and
		// each of those replies is handled as a later page.
		page ++;
		good.goodList(m_id, st_id, ad_id, String.valueOf(page), this);
	}
	
	@Override
	@OnItemClick(android.R.id.list)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The header is added before the adapter is set, so it holds position 0 and every row
		// position is one ahead of its adapter index: position 3 reads item 2.
		switch (position) {
		case 0:
			Bundle bundle = new Bundle();
			bundle.putString("ad_id", ad_id);
			bundle.putString("ad_name", ad_name);
			startActivity(RaidersListingAty.class, bundle);
			break;
		default:
			Bundle bundle2 = new Bundle();
			bundle2.putString("g_id", adapter.getItem(position - 1).get("g_id"));
			startActivity(ScenicDetailAty.class, bundle2);
			break;
		}
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_peripheral, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.peripheral:
			startActivity(PeripheralScenicAty.class, null);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public void onError(Map<String, String> error) {
		// A failed request ends the loading state and marks that no more items follow.
		listView.onFinishLoading(false, null);
		listView.setHasMoreItems(false);
		super.onError(error);
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Only goodList replies are parsed here; every reply still reaches the base class at the
		// end.
		if (requestUrl.contains("goodList")) {
			Map<String, String> tempMap = JSONUtils
					.parseKeyAndValueToMap(jsonStr);
			if (!MapUtils.isEmpty(tempMap)) {
				// First page: rows come from the list key and header text from the guid object,
				// then a new adapter is set.
				if (page == 1) {
					goodList = JSONUtils.parseKeyAndValueToMapList(tempMap
							.get("list"));
					Map<String, String> headMap = JSONUtils
							.parseKeyAndValueToMap(tempMap.get("guid"));
					if (!MapUtils.isEmpty(headMap)) {
						tvNumber.setText(Html.fromHtml(headMap.get("num")));
						tvContent.setText(Html
								.fromHtml(headMap.get("gu_content")));
					}
					// If the first page has no rows, the header, the adapter and the page are not
					// attached to the list.
					if (!ListUtils.isEmpty(goodList)) {
						listView.addHeaderView(head);
						adapter = new MyAdapter();
						listView.setAdapter(adapter);
						listView.onFinishLoading(true, goodList);
					}
				} else {
					List<Map<String, String>> listItem = JSONUtils
							.parseKeyAndValueToMapList(tempMap.get("list"));
					// A later page reports more items only when it has rows, so the first empty
					// page ends the paging.
					listView.onFinishLoading(!ListUtils.isEmpty(listItem), listItem);
				}
			} else {
				// A reply that is not the expected object ends the paging as an empty page does.
				listView.onFinishLoading(false, null);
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
			// A new row view is inflated and given a ViewHolder stored as its tag; a recycled view
			// returns its holder from the tag.
			Map<String, String> map = getItem(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(ScenicListingAty.this,
						R.layout.listitem_myscenic_two, null);
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tvName.setText(map.get("g_name"));
			imageLoader = new ImageLoader(ScenicListingAty.this);
			imageLoader.disPlay(viewHolder.imageView, map.get("g_pic"));
			viewHolder.tvContent.setText(Html.fromHtml(map.get("g_intro")));
			// The price shows as a yen sign, g_price and per person; for example, 80 becomes
			// ￥80/人.
			viewHolder.tvPrice.setText("￥" + map.get("g_price") + "/人");

			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.listitem_myscenic_two_tvName)
			public TextView tvName;
			@ViewInject(R.id.listitem_myscenic_two_tvContent)
			public TextView tvContent;
			@ViewInject(R.id.listitem_myscenic_two_tvPrice)
			public TextView tvPrice;
			@ViewInject(R.id.listitem_myscenic_two_imageView)
			public ImageView imageView;
		}
	}

}
