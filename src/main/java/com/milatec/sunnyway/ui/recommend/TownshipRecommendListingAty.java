package com.milatec.sunnyway.ui.recommend;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.paginggridview.PagingBaseAdapter;
import cn.zero.android.common.paginggridview.PagingGridView;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.ScreenUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.https.Index;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 乡镇推荐列表：分页的地区列表（Index.areaList），点开进乡镇详情
 */
public class TownshipRecommendListingAty extends BaseAty implements PagingGridView.Pagingable {

	@ViewInject(R.id.attractions_recommend_pgv_list)
	private PagingGridView gridView;

	private Index index;
	private int page = 1;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("乡镇推荐");
		gridView.setHasMoreItems(true);
		gridView.setPagingableListener(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_recommend_list;
	}

	@Override
	protected void initialized() {
		index = new Index();
	}

	@Override
	protected void requestData() {
		showProgressContent();
		index.areaList(String.valueOf(page), this);
	}

	@Override
	public void onLoadMoreItems() {
		page++;
		index.areaList(String.valueOf(page), this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if (requestUrl.contains("areaList")) {
			ArrayList<Map<String, String>> more = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			// 第一页时建适配器，各页的数据由 onFinishLoading 追加到适配器；空页结束分页
			if (!ListUtils.isEmpty(more)) {
				if (page == 1) {
					adapter = new MyAdapter();
					gridView.setAdapter(adapter);
				}
				gridView.onFinishLoading(true, more);
			} else {
				gridView.onFinishLoading(false, null);
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}

	@Override
	public void onError(Map<String, String> error) {
		super.onError(error);
		gridView.onFinishLoading(false, null);
	}

	@Override
	@OnItemClick(R.id.attractions_recommend_pgv_list)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putString("ad_id", adapter.getItem(position).get("ad_id"));
		bundle.putString("ad_name", adapter.getItem(position).get("ad_name"));
		startActivity(TownshipDetailAty.class, bundle);
	}

	private class MyAdapter extends PagingBaseAdapter<Map<String, String>> {

		private ViewHolder viewHolder;
		private ImageLoader imageLoader = new ImageLoader(TownshipRecommendListingAty.this);
		private FrameLayout.LayoutParams params;

		public MyAdapter() {
			// 两列，图片高为宽的0.6，与其他推荐列表相同
			int imgvWidth = (Settings.displayWidth - ScreenUtils.dpToPxInt(9)) / 2;
			params = new FrameLayout.LayoutParams(imgvWidth, (int) (imgvWidth * 0.6));
		}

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
			Map<String, String> item = getItem(position);
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(TownshipRecommendListingAty.this, R.layout.griditem_attractions_recommend_list, null);
				ViewUtils.inject(viewHolder, convertView);
				viewHolder.imageView.setLayoutParams(params);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			imageLoader.disPlay(viewHolder.imageView, item.get("ad_picture"));
			viewHolder.textView.setText(item.get("ad_name"));
			return convertView;
		}

		private class ViewHolder {
			@ViewInject(R.id.griditem_attractions_recommend_list_imgv_image)
			public ImageView imageView;
			@ViewInject(R.id.griditem_attractions_recommend_list_tv_text)
			public TextView textView;
		}
	}
}
