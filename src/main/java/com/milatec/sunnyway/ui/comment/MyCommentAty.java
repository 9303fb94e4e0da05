/*
 * Shows the signed-in user's own replies in a paged list. initialized creates the Member client,
 * requestData asks for page 1 with the user's "m_id", and each time PagingListView asks for more
 * rows onLoadMoreItems requests the next page. Every response lands in onComplete, which reads the
 * shared page counter to decide between replacing the list and appending to it. MyAdapter renders
 * straight from that same list field, so member must be created before either request method runs.
 */
package com.milatec.sunnyway.ui.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.paginglistview.PagingBaseAdapter;
import cn.zero.android.common.paginglistview.PagingListView;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.DateTool;
import com.milatec.sunnyway.https.Member;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 我的评论
 */
public class MyCommentAty extends BaseAty implements PagingListView.Pagingable {

	private Member member;
	private ArrayList<Map<String, String>> list, more;
	private MyAdapter adapter;
	/**
	 * 1-based page number sent to the server. It only grows, so any response after the first is
	 * treated as an append.
	 */
	private int page = 1;

	@ViewInject(android.R.id.list)
	private PagingListView listView;
	@ViewInject(android.R.id.empty)
	private TextView empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ActionBar
		mActionBar.setTitle("我的评论");

		listView.setEmptyView(empty);
		listView.setPagingableListener(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_mycomment;
	}

	@Override
	protected void initialized() {
		member = new Member();
	}

	@Override
	protected void requestData() {
		showProgressContent();
		member.myReply(String.valueOf(page), application.getUserInfo().get("m_id"), this);
	}

	@Override
	public void onLoadMoreItems() {
		// Incremented before the request so that onComplete sees the page it asked for; e.g. after
		// page 1 has loaded, this sends "2".
		page++;
		member.myReply(String.valueOf(page), application.getUserInfo().get("m_id"), this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// The first page builds a fresh adapter over the parsed list, while any later page is
		// appended to the existing list instead.
		if (page == 1) {
			list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			if (!ListUtils.isEmpty(list)) {
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
				listView.onFinishLoading(true, list);
			} else {
				// Only needed once an adapter exists; with none set, the list view keeps showing
				// the empty view.
				if (null != adapter) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			more = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			if (!ListUtils.isEmpty(more)) {
				// The adapter reads this list through getCount, so appending and then notifying
				// shows the new rows; e.g. 10 rows plus a page of 10 gives 20.
				list.addAll(more);
				listView.onFinishLoading(true, more);
				adapter.notifyDataSetChanged();
			} else {
				// An empty later page reports false with no items, ending this load without adding
				// rows.
				listView.onFinishLoading(false, null);
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}

	@Override
	public void onError(Map<String, String> error) {
		super.onError(error);

		// After a failure the list is marked as having no more items, so paging stops instead of
		// retrying.
		listView.onFinishLoading(false, null);
		listView.setHasMoreItems(false);
	}

	private class MyAdapter extends PagingBaseAdapter<Map<String, String>> {
		/**
		 * Holder of the row being bound. It is overwritten on every getView call, so it is valid
		 * only within that call.
		 */
		private ViewHolder holder;
		private ImageLoader imageLoader;

		@Override
		public int getCount() {
			// Reads the outer list field, so the count follows both list replacement and appends.
			return ListUtils.getSize(list);
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String, String> item = getItem(position);

			// New rows are inflated once and their views injected into a ViewHolder stored as the
			// tag, and recycled rows reuse that holder.
			if (null == convertView) {
				convertView = LayoutInflater.from(MyCommentAty.this).inflate(R.layout.listitem_mycomment, parent, false);
				holder = new ViewHolder();
				imageLoader = new ImageLoader(MyCommentAty.this);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			imageLoader.disPlay(holder.imageView, item.get("m_head"));
			holder.tvName.setText(item.get("m_nickname"));
			holder.tvJingdian.setText(item.get("no_title"));
			holder.tvContent.setText(item.get("re_content"));
			// ctime is handed to DateTool as the raw string from the response.
			holder.tvTime.setText(DateTool.timestampToStrTime(item.get("ctime")));
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.listitem_comment_imgv_head)
			private ImageView imageView;
			@ViewInject(R.id.aty_comment_tvNickName)
			private TextView tvName;
			@ViewInject(R.id.aty_comment_tvJingdian)
			private TextView tvJingdian;
			@ViewInject(R.id.listitem_comment_tvContent)
			private TextView tvContent;
			@ViewInject(R.id.listitem_comment_tvTime)
			private TextView tvTime;
		}

	}

}
