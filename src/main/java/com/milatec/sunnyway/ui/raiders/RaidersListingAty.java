/*
 * Shows the travel guides of one area (ad_id) as a paged list and opens RaidersDetailAty for a
 * tapped guide. requestData() fetches page 1 through Find.guidList, and each onLoadMoreItems()
 * from the list raises page and fetches the next page. onComplete() hands every non-empty page to
 * the list and creates the adapter only for page 1. page is shared between requests and replies:
 * onComplete decides between first load and append by reading it, so it must already hold the
 * number of the page being answered.
 */
package com.milatec.sunnyway.ui.raiders;

import android.os.Bundle;
import android.text.Html;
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
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.https.Find;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.List;
import java.util.Map;

/**
 * 功能：游玩攻略列表
 */
public class RaidersListingAty extends BaseAty implements PagingListView.Pagingable{
	
	@ViewInject(android.R.id.list) private PagingListView listView;
	@ViewInject(android.R.id.empty) private TextView tvEmpty;
	
	private MyAdapter adapter;
	
    private String ad_id;
    private String ad_name;
    /**
     * A 1-based page number sent to guidList. It is incremented before each further request and
     * never reset or rolled back.
     */
    private int page = 1;
    private Find find;

   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// ad_name comes from initialized(), so that method must have run before this line.
		mActionBar.setTitle(ad_name+"游玩攻略");
		// When page 1 comes back empty no adapter is ever set, so this empty view stays visible.
		listView.setEmptyView(tvEmpty);
		listView.setPagingableListener(this);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_scenic_listing;
	}
	
	@Override
	protected void initialized() {
		find = new Find();
		ad_id = getIntent().getExtras().getString("ad_id");
		ad_name = getIntent().getExtras().getString("ad_name");
	}
	
	@Override
	protected void requestData() {
		showProgressContent();
		find.guidList(ad_id, String.valueOf(page), this);
	}
	@Override
    @OnItemClick(android.R.id.list)
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Bundle bundle = new Bundle();
		// Both values come from the tapped row's map, and RaidersDetailAty reads them back under
		// the same keys.
		bundle.putString("gu_title",adapter.getItem(position).get("gu_title"));
		bundle.putString("gu_id" ,adapter.getItem(position).get("gu_id"));
		startActivity(RaidersDetailAty.class, bundle);
	}

	@Override
	public void onLoadMoreItems() {
		page++;
		find.guidList(ad_id,String.valueOf(page),this);
	}
	
	@Override
	public void onError(Map<String, String> error) {
		// Any failed request ends the loading state and switches paging off, so no further page is
		// asked for after an error. page keeps its incremented value.
		listView.onFinishLoading(false, null);
		listView.setHasMoreItems(false);
		super.onError(error);
	}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if (requestUrl.contains("guidList")) {
			// page is still 1 only for the first reply; later replies follow a raise in
			// onLoadMoreItems().
			if (page == 1) {
				List<Map<String,String>> listHead = JSONUtils.parseKeyAndValueToMapList(jsonStr);
				if (!ListUtils.isEmpty(listHead)) {
					// Zero padding and dividers are applied only once the first page holds items.
					listView.setPadding(0, 0, 0, 0);
					listView.setDividerHeight(0);
					adapter = new MyAdapter();
					listView.setAdapter(adapter);
					listView.onFinishLoading(true, listHead);
				}
			} else {
				List<Map<String,String>> listItem = JSONUtils.parseKeyAndValueToMapList(jsonStr);
				if (!ListUtils.isEmpty(listItem)) {
					listView.onFinishLoading(true, listItem);
				} else {
					// An empty later page is taken as the end of the list, and paging is switched
					// off.
					listView.onFinishLoading(false, null);
					listView.setHasMoreItems(false);
				}
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}
	
	private class MyAdapter extends PagingBaseAdapter<Map<String,String>>{

			private ViewHolder viewHolder;
			private ImageLoader imageLoader;

			@Override
			public int getCount() {
				return ListUtils.getSize(items);
			}
			@Override
			public Map<String,String> getItem(int position) {
				return items.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final Map<String,String> map = getItem(position);
				
				if (convertView == null) {
					// Views are injected once per inflated row and kept in its tag, so recycled
					// rows skip the lookup.
					viewHolder = new ViewHolder();
					convertView = View.inflate(RaidersListingAty.this, R.layout.listitem_raiders_listing, null);
					ViewUtils.inject(viewHolder, convertView);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				
				imageLoader = new ImageLoader(RaidersListingAty.this);

				imageLoader.disPlay(viewHolder.imageView, map.get("gu_pic"));
				viewHolder.tvTitle.setText(Html.fromHtml(map.get("gu_title")));
				viewHolder.tvIntroduction.setText(Html.fromHtml(map.get("gu_content")));
				return convertView;
			}
			private class ViewHolder {
				@ViewInject(R.id.listitem_raiders_listing_imageview) public ImageView imageView;
				@ViewInject(R.id.listitem_raiders_listing_tv_introduction) public TextView tvIntroduction;
				@ViewInject(R.id.listitem_raiders_listing_tv_title) public TextView tvTitle;
			}
		}
}
