/*
 * Lists the signed-in member's own experience notes page by page, using the same Notes.myNotes
 * call as the travel list but with type argument "2". requestData fetches the current page, and
 * onLoadMoreItems advances page before each further request. onComplete or onError handles every
 * reply. Each row shows an image, a title, the content and a follower count. A row tap goes to the
 * activity's onItemClick, which opens TravelDetailAty with that note's no_id.
 */
package com.milatec.sunnyway.ui.notes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zero.android.common.paginglistview.PagingBaseAdapter;
import cn.zero.android.common.paginglistview.PagingListView;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.https.Notes;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.ArrayList;
import java.util.Map;

public class MyXinDeAty extends BaseAty implements AdapterView.OnItemClickListener, PagingListView.Pagingable {

	@ViewInject(android.R.id.empty)
	private TextView		empty;
	@ViewInject(android.R.id.list)
	private PagingListView	listView;
	@ViewInject(R.id.linearLayout)
	private LinearLayout	linearLayout;

	private Notes			notes;
	private MyAdapter		adapter;
	private ArrayList<Map<String, String>>	list;
	/**
	 * One-based page counter, sent as a string with each request and incremented only by
	 * onLoadMoreItems.
	 */
	private int		page	= 1;
	private ArrayList<Map<String, String>>	more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The linearLayout in this layout is hidden as soon as the screen is created.
		linearLayout.setVisibility(View.GONE);
		mActionBar.setTitle("我的心得");

		listView.setEmptyView(empty);
		// Row clicks are handled by onItemClick below, which looks rows up in list.
		listView.setOnItemClickListener(this);
		listView.setPagingableListener(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_prodictssave;
	}

	@Override
	protected void initialized() {
		notes = new Notes();
	}

	@Override
	protected void requestData() {
		showProgressContent();
		notes.myNotes(String.valueOf(page), application.getUserInfo().get("m_id"), "2", this);
	}

	@Override
	public void onLoadMoreItems() {
		page += 1;
		// page stays advanced even if this request fails, because onError never rolls it back.
		notes.myNotes(String.valueOf(page), application.getUserInfo().get("m_id"), "2", this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Page 1 replaces the list and adapter. Later pages append, and an empty later page
		// only ends the paging.
		if (page == 1) {
			list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			if (!ListUtils.isEmpty(list)) {
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
				// Hands the first page's rows to the paging list with true. Later pages use the
				// same call, and an empty later page uses false.
				listView.onFinishLoading(true, list);
			} else {
				if (adapter != null) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			more = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			if (!ListUtils.isEmpty(more)) {
				// Appending to list as well keeps it in step with the rows that onItemClick
				// indexes into.
				list.addAll(more);
				listView.onFinishLoading(true, more);
				adapter.notifyDataSetChanged();
			} else {
				listView.onFinishLoading(false, null);
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}

	@Override
	public void onError(Map<String, String> error) {
		super.onError(error);
		listView.onFinishLoading(false, null);
		// A failed request ends the pending load and switches paging off for the list.
		listView.setHasMoreItems(false);
	}

	class MyAdapter extends PagingBaseAdapter<Map<String, String>> {
		/**
		 * Both fields are reassigned inside getView. A new loader is made only when a row view is
		 * freshly inflated.
		 */
		private ViewHolder holder;
		private ImageLoader	imageLoader;

		@Override
		public int getCount() {
			// The count is read from the inherited items field, not from the activity's list
			// field.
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
			final Map<String, String> item = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(MyXinDeAty.this).inflate(R.layout.listitem_myxinde, parent, false);
				holder = new ViewHolder();
				imageLoader = new ImageLoader(MyXinDeAty.this);
				
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The image is loaded from the no_pic value, using whichever loader was created for
			// the latest inflated row.
			imageLoader.disPlay(holder.imageView, item.get("no_pic"));
			holder.tvName.setText(item.get("no_title"));
			holder.tvContent.setText(item.get("no_content"));
			// Appends a fixed suffix to the follower count, so times 5 gives 5位游客已关注.
			holder.tvAttentionNum.setText(item.get("times") + "位游客已关注");

			return convertView;
		}

		/**
		 * These fields are filled by ViewUtils.inject from their annotated ids and cached as the
		 * tag of each inflated row.
		 */
		class ViewHolder {
			@ViewInject(R.id.listitem_myxinde_imageView)
			private ImageView imageView;
			@ViewInject(R.id.listitem_myxinde_tvName)
			private TextView tvName;
			@ViewInject(R.id.listitem_myxinde_tvContent)
			private TextView tvContent;
			@ViewInject(R.id.listitem_myxinde_tvAttentionNum)
			private TextView tvAttentionNum;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// position indexes list directly, so list must hold the notes in the same order the list
		// view shows them.
		bundle.putString("no_id",list.get(position).get("no_id"));
		startActivity(TravelDetailAty.class, bundle);
	}

}
