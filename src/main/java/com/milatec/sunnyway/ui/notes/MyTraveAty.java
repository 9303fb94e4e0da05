/*
 * Shows the signed-in member's own travel notes as a paged list. The notes come from
 * Notes.myNotes, called with the member's m_id and type argument "1". requestData loads the
 * current page, and each onLoadMoreItems call from the PagingListView moves page forward and
 * requests the next one. Every reply arrives in onComplete or onError. Page 1 rebuilds the list
 * and adapter, while later pages append to them. Tapping a row opens EditTraveListAty for that
 * note.
 */
package com.milatec.sunnyway.ui.notes;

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
import com.milatec.sunnyway.https.Notes;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.member.EditTraveListAty;

import java.util.ArrayList;
import java.util.Map;

public class MyTraveAty extends BaseAty implements PagingListView.Pagingable {

	@ViewInject(android.R.id.empty)
	private TextView empty;
	@ViewInject(android.R.id.list)
	private PagingListView listView;
	private Notes notes;
	private ArrayList<Map<String, String>> list;
	private MyAdapter adapter;
	/**
	 * One-based page counter. requestData sends its current value, and onLoadMoreItems increments
	 * it before sending, so the first load asks for page 1 and the next for page 2.
	 */
	private int page = 1;
	private ArrayList<Map<String, String>> more;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("我的游记");

		listView.setEmptyView(empty);
		listView.setPagingableListener(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_mytrave;
	}

	@Override
	protected void initialized() {
		notes = new Notes();
	}

	@Override
	protected void requestData() {
		showProgressContent();
		notes.myNotes(String.valueOf(page), application.getUserInfo().get("m_id"), "1", this);
	}

	@Override
	public void onLoadMoreItems() {
		// Nothing here rolls the counter back, so after a failed load it stays on the page that
		// failed.
		page += 1;
		notes.myNotes(String.valueOf(page), application.getUserInfo().get("m_id"), "1", this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Only page 1 creates and attaches the adapter, and the later-page branch below calls
		// notifyDataSetChanged on the adapter made here.
		if (page == 1) {
			list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			if (!ListUtils.isEmpty(list)) {
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
				// Non-empty pages report their rows with true, and an exhausted later page reports
				// false with no rows.
				listView.onFinishLoading(true, list);
			} else {
				if (adapter != null) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			more = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			// An empty later page leaves both the list and the adapter untouched and ends the paging.
			if (!ListUtils.isEmpty(more)) {
				list.addAll(more);
				listView.onFinishLoading(true, more);
				adapter.notifyDataSetChanged();
			} else {
				listView.onFinishLoading(false, null);
			}
		}
		// Base handling runs after either branch, for empty and non-empty replies alike.
		super.onComplete(requestUrl, jsonStr);
	}

	@Override
	public void onError(Map<String, String> error) {
		super.onError(error);
		// Ends the pending load with no rows and turns paging off for the list.
		listView.onFinishLoading(false, null);
		listView.setHasMoreItems(false);
	}

	class MyAdapter extends PagingBaseAdapter<Map<String, String>> {
		/**
		 * holder and imageLoader are reassigned on each getView call, so they only hold the values
		 * for the row bound last. A new loader is created whenever a row view is inflated rather
		 * than recycled.
		 */
		private ViewHolder holder;
		private ImageLoader	imageLoader;

		@Override
		public int getCount() {
			// The row count comes from the inherited items field, not from the activity's list
			// field.
			return ListUtils.getSize(items);
		}

		@Override
		public Map<String, String> getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Map<String, String> item = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(MyTraveAty.this).inflate(R.layout.listitem_mytrave, parent, false);
				holder = new ViewHolder();
				imageLoader = new ImageLoader(MyTraveAty.this);
				
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			imageLoader.disPlay(holder.imageView, item.get("no_pic"));
			// Shows the comment count inside full-width brackets, so reply_num 3 gives 评论（3）.
			holder.tvAddComment.setText("评论（" + item.get("reply_num") + "）");
			// Joins no_time and no_title with " | " between them.
			holder.tvName.setText(item.get("no_time") + " | " + item.get("no_title"));
			holder.tvPicNum.setText(item.get("photo_num"));
			holder.tvContent.setText(item.get("no_content"));
			holder.tvSave.setText(item.get("times"));

			// The listener is replaced on every bind, so a recycled row opens the note it
			// currently shows and passes that note's no_id and no_area.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("no_id", item.get("no_id"));
					bundle.putString("no_area",item.get("no_area"));
					startActivity(EditTraveListAty.class, bundle);
				}
			});
			return convertView;
		}

		/**
		 * ViewUtils.inject fills these fields from the ids in their annotations, and one holder is
		 * kept as the tag of each inflated row.
		 */
		class ViewHolder {

			@ViewInject(R.id.listitem_mytrave_imageView)
			private ImageView imageView;
			@ViewInject(R.id.listitem_mytrave_tvName)
			private TextView tvName;
			@ViewInject(R.id.listitem_mytrave_tvPicNum)
			private TextView tvPicNum;
			@ViewInject(R.id.listitem_mytrave_tvContent)
			private TextView tvContent;
			@ViewInject(R.id.listitem_mytrave_tvSave)
			private TextView tvSave;
			@ViewInject(R.id.listitem_mytrave_tvAddComment)
			private TextView tvAddComment;
		}
	}

}
