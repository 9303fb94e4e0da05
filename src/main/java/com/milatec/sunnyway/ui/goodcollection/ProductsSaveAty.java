/*
 * Shows the signed-in member's product collection as a paged list fetched through GoodCollection,
 * with this activity as the listener. Users can drop entries from a row's cancel icon or after
 * returning from the detail screen. requestData loads page 1 and onLoadMoreItems fetches each
 * later page; both answers land in onComplete, which tells them apart only by the shared page
 * counter. The cancel icon deletes on the server and removes the row itself. onActivityResult
 * instead leaves a position and a flag that the adapter's getCount consumes once.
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
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.good.CateDetalisAty;

import java.util.ArrayList;
import java.util.Map;

/**
 * 物产收藏
 * 
 */
public class ProductsSaveAty extends BaseAty implements PagingListView.Pagingable, AdapterView.OnItemClickListener {

	@ViewInject(R.id.linearLayout)
	private LinearLayout										linearLayout;
	@ViewInject(android.R.id.list)
	private PagingListView										listView;
	@ViewInject(android.R.id.empty)
	private TextView											empty;

	/**
	 * Created in initialized; requestData and onLoadMoreItems both call through it.
	 */
	private GoodCollection										goodCollection;
	/**
	 * Sent unchanged as the third argument of every selectGoodCollection call.
	 */
	protected String											st_id		= "2";

	private ArrayList<Map<String, String>>						list;
	private ArrayList<Map<String, String>>						more;
	private MyAdapter											adapter;

	/**
	 * Starts at 1 and only grows; onComplete treats 1 as a fresh list and any higher value as an
	 * appended page.
	 */
	private int													page		= 1;
	/**
	 * Set together with cancelCollection by onActivityResult; it is read only while that flag is
	 * true, and getCount clears the flag after one removal.
	 */
	private int													removePosition;
	private boolean												cancelCollection	= false;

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
		linearLayout.setVisibility(View.GONE);// 隐藏linearLayout
		listView.setEmptyView(empty);
		mActionBar.setTitle("物产收藏");
		listView.setPagingableListener(this);
	}

	@Override
	protected void requestData() {
		// The progress view is shown only for the first-page load; onLoadMoreItems sends its
		// request without it.
		showProgressContent();
		goodCollection.selectGoodCollection(String.valueOf(page),
				application.getUserInfo().get("m_id"), st_id, "", this);
	}

	@Override
	public void onLoadMoreItems() {
		page++;// 页码自增
		goodCollection.selectGoodCollection(String.valueOf(page),
				application.getUserInfo().get("m_id"), st_id, "", this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Page 1 builds a new adapter and attaches it before passing the rows in, and later pages
		// reuse that adapter. An empty first page creates no adapter, so the empty view stays
		// shown.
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
		// Any failed request ends paging, so the list stops asking for further pages.
		listView.onFinishLoading(false, null);
		listView.setHasMoreItems(false);
	}

	@OnItemClick(android.R.id.list)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The row position travels to the detail screen so it can come back in the result for
		// request code 1638.
		bundle.putString("g_id", adapter.getItem(position).get("g_id"));
		bundle.putInt("position", position);
		startActivityForResult(CateDetalisAty.class, bundle, 1638);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1638:
				// Only a result carrying a true flag removes a row. The position is the one sent
				// by onItemClick: tapping the third row sends 2, and getCount later removes index
				// 2.
				if (data.getExtras().getBoolean("flag")) {
					removePosition = data.getExtras().getInt("position");
					cancelCollection = true;// 返回的时候adapter里的数据源发生改变时将标记设为true
					// Refreshing makes the list call getCount again, which is where the pending
					// removal happens.
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 适配器
	 */
	class MyAdapter extends PagingBaseAdapter<Map<String, String>> {

		@Override
		public int getCount() {
			// 涉及到删除数据后更新数据源的问题
			if (cancelCollection) {
				// Removes by index: with 10 rows and removePosition 4, the fifth row goes and the
				// method returns 9.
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
		 * Both are shared across calls. holder is reassigned on every getView, while imageLoader
		 * is replaced only when a new row view is inflated, so recycled rows use the most recently
		 * created loader.
		 */
		private ViewHolder	holder;
		private ImageLoader	imageLoader;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final Map<String, String> map = getItem(position);

			if (convertView == null) {

				convertView = LayoutInflater.from(ProductsSaveAty.this).inflate(R.layout.listitem_productssave, parent, false);

				holder = new ViewHolder();
				imageLoader = new ImageLoader(ProductsSaveAty.this);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			imageLoader.disPlay(holder.imageView, map.get("g_pic"));
			holder.tvName.setText(map.get("g_name"));
			holder.tvNote.setText(map.get("g_intro"));
			holder.tvPrice.setText("￥" + map.get("g_price"));
			holder.tvAttentionNum.setText(map.get("times") + "位游客已关注");
			holder.imgvCancel.setImageResource(R.drawable.ic_cancelattention);

			// Each bind attaches a new listener that captures this row's map, so the delete
			// targets the item the row showed when it was last bound.
			holder.imgvCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showProgressDialog();
					GoodCollection mGoodCollection = new GoodCollection();
					// The server item is named by the member's m_id and the row's g_id.
					mGoodCollection.deleteGoodCollection(application.getUserInfo().get("m_id"), map.get("g_id"),
							new ApiListener() {

								@Override
								public void onStarted() {
									removeProgressContent();// 移除ProgressContent
									removeProgressDialog();// 移除ProgressDialog
								}

								@Override
								public void onLoading(long count, long current, boolean isUploading) {
									removeProgressContent();// 移除ProgressContent
									removeProgressDialog();// 移除ProgressDialog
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
									Map<String, String> dataMap = JSONUtils.parseKeyAndValueToMap(jsonStr);
									if(!MapUtils.isEmpty(dataMap)){
										// Removal goes by the captured map rather than by index,
										// so it does not depend on the row's current position. The
										// server message is toasted for any non-empty reply,
										// successful or not.
										if (dataMap.get("flag").equals("success")) {
											items.remove(map);
											notifyDataSetChanged();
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
			});
			return convertView;
		}

		class ViewHolder {

			@ViewInject(R.id.listitem_products_imageView)
			private ImageView	imageView;
			@ViewInject(R.id.listitem_products_tvName)
			private TextView	tvName;
			@ViewInject(R.id.listitem_products_tvNote)
			private TextView	tvNote;
			@ViewInject(R.id.listitem_products_tvPrice)
			private TextView	tvPrice;
			@ViewInject(R.id.listitem_products_imgvCancel)
			private ImageView	imgvCancel;
			@ViewInject(R.id.listitem_products_tvAttentionNum)
			private TextView	tvAttentionNum;
		}
	}
}
