package com.milatec.sunnyway.ui.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.paginglistview.PagingListView;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.ScreenUtils;
import cn.zero.android.common.view.blocklistview.BlockListAdapter;
import cn.zero.android.common.view.blocklistview.BlockListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.DateTool;
import com.milatec.frame.tool.Toolkit;
import com.milatec.sunnyway.https.Comment;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * 景点的全部评论
 */
public class AllCommentAty extends BaseAty {

	private MyAdapter adapter;
	private ArrayList<Map<String, String>> commentList;
	private String g_id;

	@ViewInject(android.R.id.list)
	private PagingListView listView;
	@ViewInject(android.R.id.empty)
	private TextView tvEmpty;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_mycomment;
	}

	@Override
	protected void initialized() {
		g_id = getIntent().getExtras().getString("g_id");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ActionBar
		mActionBar.setTitle("全部评论");

		listView.setEmptyView(tvEmpty);
	}

	@Override
	protected void requestData() {
		showProgressContent();
		Comment comment = new Comment();
		comment.selectComment(g_id, this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if (requestUrl.contains("selectComment")) {
			commentList = JSONUtils.parseKeyAndValueToMapList(jsonStr);
			if (!ListUtils.isEmpty(commentList)) {
				adapter = new MyAdapter();
				listView.setAdapter(adapter);
				// 评论一次全部返回，没有下一页
				listView.onFinishLoading(false, null);
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}

	class MyAdapter extends BaseAdapter {

		private ViewHolder holder;
		private ImageLoader imageLoader = new ImageLoader(AllCommentAty.this);

		@Override
		public int getCount() {
			return ListUtils.getSize(commentList);
		}

		@Override
		public Map<String, String> getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> item = getItem(position);
			if (null == convertView) {
				convertView = LayoutInflater.from(AllCommentAty.this).inflate(R.layout.listitem_comment, parent, false);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, String> userMap = JSONUtils.parseKeyAndValueToMap(item.get("member"));
			imageLoader.disPlay(holder.imgv_head, userMap.get("m_head"));
			holder.tvName.setText(userMap.get("m_nickname"));
			holder.tvTime.setText(DateTool.timestampToStrTime(item.get("ctime")));
			holder.tvContent.setText(item.get("c_content"));
			holder.imgv_star.setImageResource(Toolkit.getBitmapRes(AllCommentAty.this, "ic_star" + item.get("c_score")));
			// c_pic 为图片地址的JSON数组文本，去掉括号、引号和转义符后按逗号拆分；空数组没有图片
			ImageAdapter imageAdapter = new ImageAdapter();
			holder.listView.setAdapter(imageAdapter);
			String pics = item.get("c_pic").replaceAll("[\\[\\]\"\\\\]", "");
			imageAdapter.displayBlocks(pics.isEmpty() ? new ArrayList<String>() : Arrays.asList(pics.split(",")));
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.listitem_comment_blv)
			private BlockListView listView;
			@ViewInject(R.id.listitem_comment_imgv_head)
			private ImageView imgv_head;
			@ViewInject(R.id.listitem_comment_tv_name)
			private TextView tvName;
			@ViewInject(R.id.listitem_comment_tv_time)
			private TextView tvTime;
			@ViewInject(R.id.listitem_comment_tv_content)
			private TextView tvContent;
			@ViewInject(R.id.listitem_comment_imgv_star)
			private ImageView imgv_star;
		}
	}

	/**
	 * 一条评论的图片，每行4张的方块
	 */
	private class ImageAdapter extends BlockListAdapter<String> {

		private final int spacing = ScreenUtils.dpToPxInt(10f);

		@Override
		public int getCloumnNum() {
			return 4;
		}

		@Override
		public int getHorizontalSpacing() {
			return spacing;
		}

		@Override
		public int getVerticalSpacing() {
			return spacing;
		}

		@Override
		public int getBlockWidth() {
			return (Settings.displayWidth - spacing * 5) / 4;
		}

		@Override
		public int getBlockHeight() {
			return getBlockWidth();
		}

		@Override
		public View getView(LayoutInflater layoutInflater, int position) {
			ImageView imageView = new ImageView(AllCommentAty.this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			new ImageLoader(AllCommentAty.this).disPlay(imageView, getItem(position));
			return imageView;
		}
	}
}
