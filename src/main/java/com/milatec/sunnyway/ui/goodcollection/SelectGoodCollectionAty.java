/*
 * Shows one of three kinds of saved items in a paged list, picked by the "name" extra, which also
 * becomes the title. "渔乐收藏" goes through GoodCollection, while "心得收藏" and "游记收藏" go through
 * NotesCollection, each with its own third argument. The same checks choose the detail screen on a
 * row click, the fields a row shows and which delete call the cancel icon makes. onComplete
 * separates the first page from later ones by the page counter. Rows are removed in the delete
 * callbacks, or through a flag that getCount consumes once after a detail screen reports a cancel.
 */
package com.milatec.sunnyway.ui.goodcollection;

import android.content.Intent;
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
import cn.zero.android.common.util.MapUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.web.ApiListener;
import com.milatec.sunnyway.https.GoodCollection;
import com.milatec.sunnyway.https.NotesCollection;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.good.CateDetalisAty;
import com.milatec.sunnyway.ui.notes.LvYouDetailsAty;
import com.milatec.sunnyway.ui.notes.TravelDetailAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收藏列表（渔乐收藏、心得收藏、游记收藏）
 * 
 */
public class SelectGoodCollectionAty extends BaseAty implements
		PagingListView.Pagingable {

	@ViewInject(android.R.id.list)
	private PagingListView listView;
	@ViewInject(R.id.linearLayout)
	private LinearLayout linearLayout;
	@ViewInject(android.R.id.empty)
	private TextView empty;

	/**
	 * Read from the intent's "name" extra. Every branch compares it against the three literal
	 * titles, so any other value loads nothing, opens nothing on a click and binds rows with the
	 * no_ fields.
	 */
	private String name;
	private GoodCollection goodCollection;
	private NotesCollection notesCollection;

	private ArrayList<Map<String, String>> list;
	private ArrayList<Map<String, String>> more;
	private MyAdapter adapter;

	/**
	 * Shared by requestData and onLoadMoreItems; onComplete treats 1 as a fresh list and anything
	 * higher as an appended page.
	 */
	private int page = 1;
	/**
	 * A pending removal index set by onActivityResult, then applied and cleared by
	 * MyAdapter.getCount.
	 */
	private int removePosition;
	private boolean cancelCollection = false;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_prodictssave;
	}

	@Override
	protected void initialized() {
		name = getIntent().getExtras().getString("name");

		goodCollection = new GoodCollection();
		notesCollection = new NotesCollection();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle(name);
		linearLayout.setVisibility(View.GONE);// 隐藏linearLayout
		listView.setEmptyView(empty);
		listView.setPagingableListener(this);
	}

	@Override
	protected void requestData() {
		showProgressContent();
		// The three checks are separate ifs, but the titles differ, so at most one matches. An
		// unknown title shows the progress content and sends no request.
		if (name.equals("渔乐收藏")) {
			goodCollection.selectGoodCollection(String.valueOf(page),
					application.getUserInfo().get("m_id"), "4", "",
					this);
		}
		if (name.equals("心得收藏")) {
			notesCollection.selectNotesCollection(String.valueOf(page),
					application.getUserInfo().get("m_id"), "2", this);
		}
		if (name.equals("游记收藏")) {
			notesCollection.selectNotesCollection(String.valueOf(page),
					application.getUserInfo().get("m_id"), "1", this);
		}

	}

	@Override
	public void onLoadMoreItems() {
		// The counter grows before the request, so the next onComplete sees a value above 1 and
		// takes the append branch.
		page++;// 页码自增
		if (name.equals("渔乐收藏")) {
			goodCollection.selectGoodCollection(String.valueOf(page),
					application.getUserInfo().get("m_id"), "4", "",
					this);
		}
		if (name.equals("心得收藏")) {
			notesCollection.selectNotesCollection(String.valueOf(page),
					application.getUserInfo().get("m_id"), "2", this);
		}
		if (name.equals("游记收藏")) {
			notesCollection.selectNotesCollection(String.valueOf(page),
					application.getUserInfo().get("m_id"), "1", this);
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// The first page builds and attaches a new adapter, and later pages reuse it. An empty
		// first page creates none, so the empty view stays shown.
		if (page == 1) {
			list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			if (!ListUtils.isEmpty(list)) {
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
				listView.onFinishLoading(true, list);
			}
		} else {
			more = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			if (!ListUtils.isEmpty(more)) {
				listView.onFinishLoading(true, more);
				adapter.notifyDataSetChanged();
			} else {
				// An empty later page ends the paging.
				listView.onFinishLoading(false, null);
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}

	@Override
	public void onError(Map<String, String> info) {
		super.onError(info);
		// Any failed request ends paging, so no further pages are asked for.
		listView.onFinishLoading(false, null);
		listView.setHasMoreItems(false);
	}

	/**
	 * 取消关注接口
	 * 
	 * @param items
	 * @param position
	 */
	private void deleteGoodCollection(final List<Map<String, String>> items,
			final int position) {
		// The fishing item is named by the g_id found at position when the call is made. On a
		// success flag, the callback removes whatever row sits at that same index when the answer
		// arrives, then refreshes the adapter.
		GoodCollection goodCollection = new GoodCollection();
		goodCollection.deleteGoodCollection(
				application.getUserInfo().get("m_id"),
				items.get(position).get("g_id"), new ApiListener() {

					// onStarted and onLoading leave the dialog from the cancel click up; every
					// ending callback removes both progress indicators.
					@Override
					public void onStarted() {

					}

					@Override
					public void onLoading(long count, long current,
							boolean isUploading) {

					}

					@Override
					public void onException(Exception exception) {
						removeProgressContent();// 移除ProgressContent
						removeProgressDialog();// 移除ProgressDialog
					}

					@Override
					public void onError(Map<String, String> info) {
						removeProgressContent();// 移除ProgressContent
						removeProgressDialog();// 移除ProgressDialog
					}

					@Override
					public void onComplete(String requestUrl, String jsonStr) {

						Map<String, String> dataMap = JSONUtils
								.parseKeyAndValueToMap(jsonStr);
						if (!MapUtils.isEmpty(dataMap)) {
							if (dataMap.get("flag").equals("success")) {
								items.remove(items.get(position));
								adapter.notifyDataSetChanged();
							}
							// The server message is toasted for any non-empty reply, whether or
							// not the flag was "success".
							showToast(dataMap.get("message"));
						}
						removeProgressContent();// 移除ProgressContent
						removeProgressDialog();// 移除ProgressDialog
					}

					@Override
					public void onCancelled() {
						removeProgressContent();// 移除ProgressContent
						removeProgressDialog();// 移除ProgressDialog
					}

				});
	}

	/**
	 * 取消收藏状态
	 * 
	 * @param items
	 * @param no_id
	 * @param position
	 */
	private void deleteNotesCollection(final List<Map<String, String>> items,
			String no_id, final int position) {
		// Same flow as deleteGoodCollection, except the server item is named by the no_id read
		// when the row was bound, while the local removal still goes by position.
		NotesCollection notesCollection = new NotesCollection();
		notesCollection.deleteNotesCollection(
				application.getUserInfo().get("m_id"), no_id,
				new ApiListener() {

					@Override
					public void onStarted() {

					}

					@Override
					public void onLoading(long count, long current,
							boolean isUploading) {

					}

					@Override
					public void onException(Exception exception) {
						removeProgressContent();// 移除ProgressContent
						removeProgressDialog();// 移除ProgressDialog
					}

					@Override
					public void onError(Map<String, String> info) {
						removeProgressContent();// 移除ProgressContent
						removeProgressDialog();// 移除ProgressDialog
					}

					@Override
					public void onComplete(String requestUrl, String jsonStr) {
						Map<String, String> dataMap = JSONUtils
								.parseKeyAndValueToMap(jsonStr);
						if (!MapUtils.isEmpty(dataMap)) {
							if (dataMap.get("flag").equals("success")) {
								items.remove(items.get(position));
								adapter.notifyDataSetChanged();
							}
							showToast(dataMap.get("message"));
						}
						removeProgressContent();// 移除ProgressContent
						removeProgressDialog();// 移除ProgressDialog
					}

					@Override
					public void onCancelled() {
						removeProgressContent();// 移除ProgressContent
						removeProgressDialog();// 移除ProgressDialog
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1638:
			// Only a true flag removes a row, at the position sent by onItemClick: the second row
			// sends 1, and getCount then removes index 1.
			if (data.getExtras().getBoolean("flag")) {
				removePosition = data.getExtras().getInt("position");
				cancelCollection = true;// 返回的时候adapter里的数据源发生改变时将标记设为true
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@OnItemClick(android.R.id.list)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// "渔乐收藏" and "游记收藏" both open their detail screen for a result with code 1638 and the row
		// position, so either can trigger the removal in onActivityResult. "心得收藏" starts its
		// screen with neither.
		if (name.equals("渔乐收藏")) {
			bundle.putString("g_id", adapter.getItem(position).get("g_id"));
			bundle.putInt("position", position);
			startActivityForResult(CateDetalisAty.class, bundle, 1638);
		}
		if (name.equals("心得收藏")) {
			bundle.putString("no_id", adapter.getItem(position).get("no_id"));
			startActivity(TravelDetailAty.class, bundle);
		}
		if (name.equals("游记收藏")) {
			bundle.putString("no_id", adapter.getItem(position).get("no_id"));
			bundle.putInt("position", position);
			startActivityForResult(LvYouDetailsAty.class, bundle, 1638);
		}
	}

	/**
	 * 适配器
	 */
	class MyAdapter extends PagingBaseAdapter<Map<String, String>> {

		@Override
		public int getCount() {
			// 涉及到删除数据后更新数据源的问题
			if (cancelCollection) {
				// Removes by index once per pending result: with 6 rows and removePosition 2, the
				// method returns 5.
				items.remove(removePosition);

				cancelCollection = false;// 删除数据之后设置成false，避免重复删除
			}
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

		/**
		 * Shared across calls: holder is reassigned on every getView, and imageLoader is replaced
		 * only when a new row view is inflated.
		 */
		private ViewHolder holder;
		private ImageLoader imageLoader;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final Map<String, String> map = getItem(position);

			if (convertView == null) {

				convertView = LayoutInflater.from(SelectGoodCollectionAty.this)
						.inflate(R.layout.listitem_selectgoodcollection,
								parent, false);

				holder = new ViewHolder();
				imageLoader = new ImageLoader(SelectGoodCollectionAty.this);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Fishing items show g_ fields; the other two kinds share the no_ fields.
			if (name.equals("渔乐收藏")) {
				imageLoader.disPlay(holder.imageView, map.get("g_pic"));
				holder.tvName.setText(map.get("g_name"));
				holder.tvContent.setText(map.get("g_intro"));
				holder.imgvCancel.setImageResource(R.drawable.ic_cancelattention);
			} else {
				imageLoader.disPlay(holder.imageView, map.get("no_pic"));
				holder.tvName.setText(map.get("no_title"));
				holder.tvContent.setText(map.get("no_content"));
				holder.imgvCancel.setImageResource(R.drawable.ic_cancelattention);
			}
			// The listener captures the bound position and map, so a delete uses the index and
			// no_id from this row's last bind.
			holder.imgvCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showProgressDialog();

					if (name.equals("渔乐收藏")) {
						deleteGoodCollection(items, position);
					} else {
						deleteNotesCollection(items, map.get("no_id"), position);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.listitem_selectgoodcollection_imageView)
			private ImageView imageView;
			@ViewInject(R.id.listitem_selectgoodcollection_tvName)
			private TextView tvName;
			@ViewInject(R.id.listitem_selectgoodcollection_tvContent)
			private TextView tvContent;
			@ViewInject(R.id.listitem_selectgoodcollection_imgvCancel)
			private ImageView imgvCancel;
		}
	}
}
