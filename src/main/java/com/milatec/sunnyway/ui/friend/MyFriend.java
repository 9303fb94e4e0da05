/*
 * Lists the signed-in user's friends page by page and lets each row cancel a friendship.
 * requestData fetches page 1, and the paging list's load-more callback fetches each later page.
 * Both replies come back through onComplete, which either replaces the list with page 1 or appends
 * a later page. The adapter reads the shared list field directly, so each change to that list is
 * followed by an adapter refresh. A cancel tap stores its row in deletePosition, and the delete
 * reply removes that row when the server reports success.
 */
package com.milatec.sunnyway.ui.friend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.paginglistview.PagingBaseAdapter;
import cn.zero.android.common.paginglistview.PagingListView;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.MapUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.https.Friend;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 我的好友
 */
public class MyFriend extends BaseAty implements PagingListView.Pagingable  {
	
	@ViewInject(android.R.id.list)
	private PagingListView listView;
	@ViewInject(android.R.id.empty)
	private TextView empty;
	
	
	/**
	 * Request helper for the paging calls, created in initialized; cancel taps build their own.
	 */
	private Friend friend;
	
	/**
	 * Rows shown by the adapter, each a key-to-value map parsed from a reply; page 1 replaces it
	 * and later pages are added to its end.
	 */
	private ArrayList<Map<String, String>> list;
	private ArrayList<Map<String, String>> more;
	private MyAdapter adapter;
	
	/**
	 * Page number sent with each list request, counting from 1; onLoadMoreItems raises it before
	 * asking, so the second request asks for page 2.
	 */
	private int page = 1;
	/**
	 * Row of the latest cancel tap, read when the delete reply arrives.
	 */
	private int deletePosition;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_mycomment;
	}

	@Override
	protected void initialized() {
		
		friend = new Friend();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActionBar.setTitle("我的朋友");
		listView.setEmptyView(empty);
		listView.setPagingableListener(this);
	}

	@Override
	protected void requestData() {
		
		showProgressContent();
		// The current user's m_id from the stored user info is sent so the server returns that
		// user's friends.
		friend.friendList(String.valueOf(page), application.getUserInfo().get("m_id"),this);
	}

	@Override
	public void onLoadMoreItems() {
		
		// Raised before the request so the reply lands in the append branch of onComplete, where
		// page is above 1.
		page ++;
		friend.friendList(String.valueOf(page), application.getUserInfo().get("m_id"),this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		
		// Both reply kinds arrive here and are told apart by a substring of the request address.
		if (requestUrl.contains("friendList")) {
			
			if (page == 1) {
				
				list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
				if (!ListUtils.isEmpty(list)) {
					
					adapter = new MyAdapter();
					// A fresh adapter is attached for each page-1 reply, and true is passed as the
					// has-more flag so later pages can still be asked for.
					listView.setAdapter(adapter);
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
					
					list.addAll(more);
					listView.onFinishLoading(true, more);
					adapter.notifyDataSetChanged();
				} else {
					// An empty later page passes false as the has-more flag, telling the list
					// there is nothing more to load.
					listView.onFinishLoading(false, null);
				}
			}
		}
		if (requestUrl.contains("deleteFriend")) {
			
			Map<String, String> toMap = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if (!MapUtils.isEmpty(toMap)) {
				
				// Only a success flag removes the row; the server's message is shown either way.
				if (toMap.get("flag").equals("success")) {
					
					list.remove(deletePosition);
					adapter.notifyDataSetChanged();
				}
				showToast(toMap.get("message"));
			}
		}
		
		super.onComplete(requestUrl, jsonStr);
	}

	@Override
	public void onError(Map<String, String> error) {
		
		super.onError(error);
		// A failed request ends the loading state and turns paging off, so no further pages are
		// asked for after an error.
		listView.onFinishLoading(false, null);
		listView.setHasMoreItems(false);
	}
	
	class MyAdapter extends PagingBaseAdapter<Map<String, String>> {

		private ViewHolder holder;
		private ImageLoader imageLoader;

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Map<String, String> item = getItem(position);
			if (convertView == null) {
				// The image loader is built only when a new row is inflated and kept in the
				// adapter field, so recycled rows reuse the last one made.
				imageLoader = new ImageLoader(MyFriend.this);
				convertView = LayoutInflater.from(MyFriend.this).inflate(R.layout.listitem_myfriend, parent, false);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			imageLoader.disPlay(holder.imageView, item.get("m_head"));
			holder.tvName.setText(item.get("m_nickname"));
			
			// The listener is set again at every bind so it captures this row's position and
			// friend map, not those of the row the view showed before.
			holder.btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					deletePosition = position;
					showProgressDialog();
					Friend friend = new Friend();
					// A new helper is built per tap; its reply still comes back to this activity's
					// onComplete under the deleteFriend address.
					friend.deleteFriend(application.getUserInfo().get("m_id"), item.get("m_id"), MyFriend.this);
				}
				
			});
			
			return convertView;
		}

		class ViewHolder {

			@ViewInject(R.id.listitem_myfriend_imgv_head)
			private ImageView imageView;
			@ViewInject(R.id.aty_myfriend_tvNickName)
			private TextView tvName;
			@ViewInject(R.id.fgt_myfriend_btnCancel)
			private Button btnCancel;
		}
	}
}
