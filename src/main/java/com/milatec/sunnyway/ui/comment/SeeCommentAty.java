/*
 * Displays all replies on one note, identified by the "no_id" extra that the caller must put in
 * the launching Intent. initialized reads that id, requestData sends a single nReplyList request,
 * and onComplete turns the JSON into a list of string maps that MyAdapter binds row by row. The
 * list loads once, with no paging listener.
 */
package com.milatec.sunnyway.ui.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zero.android.common.paginglistview.PagingListView;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.RoundedImageView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.https.Notes;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 查看评论界面
 */
public class SeeCommentAty extends BaseAty {

	private MyAdapter adapter;
	private ArrayList<Map<String, String>> nReplyList;
	private String no_id;
	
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
		// getExtras() must be non-null and hold "no_id" before requestData uses it.
		no_id =	getIntent().getExtras().getString("no_id");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ActionBar
		mActionBar.setTitle("查看评论");
		
		listView.setEmptyView(tvEmpty);
	}
	@Override
	protected void requestData() {
		showProgressContent();
		Notes notes = new Notes();
		notes.nReplyList(no_id, this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Only the nReplyList response is handled here; other URLs go straight to the base class.
		if(requestUrl.contains("nReplyList")) {
			nReplyList= JSONUtils.parseKeyAndValueToMapList(jsonStr);
			// On an empty result no adapter is set, so the list keeps showing tvEmpty.
			if(!ListUtils.isEmpty(nReplyList)) {
				adapter = new  MyAdapter();
				listView.setAdapter(adapter);
				// False with null ends the loading state with nothing more to add, since this
				// screen never pages.
				listView.onFinishLoading(false, null);
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}
	
	class MyAdapter extends BaseAdapter {

		private ViewHolder holder;
		private ImageLoader imageLoader;
		@Override
		public int getCount() {
			// Counts nReplyList directly, which is filled before the adapter is created.
			return ListUtils.getSize(nReplyList);
		}

		@Override
		public Map<String, String> getItem(int position) {
			return nReplyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> map = getItem(position);
			if (null == convertView) {
				convertView = LayoutInflater.from(SeeCommentAty.this).inflate(R.layout.listitem_seecomment, parent, false);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A new ImageLoader is made for every bound row, whether recycled or not.
			imageLoader= new ImageLoader(SeeCommentAty.this);
			imageLoader.disPlay(holder.imgv_head, map.get("m_head"));
			holder.tvName.setText(map.get("m_nickname"));
			holder.tvContent.setText(map.get("re_content"));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// ctime is in seconds and Date expects milliseconds, so "1500" becomes 1,500,000 ms,
			// then formatted as year-month-day in the device's default time zone.
			String sd = sdf.format(new Date(Long.parseLong(map.get("ctime"))*1000));
			holder.tvTime.setText(sd);
			return convertView;
		}
		
		/**
		 * Fields are filled by ViewUtils.inject from each row's view, using the annotated ids.
		 */
		class ViewHolder {
			@ViewInject(R.id.listitem_comment_imgv_head)
			private RoundedImageView imgv_head;
			@ViewInject(R.id.listitem_comment_tv_name)
			private TextView tvName;
			@ViewInject(R.id.listitem_comment_tv_content)
			private TextView tvContent;
			@ViewInject(R.id.listitem_comment_tv_time)
			private TextView tvTime;
		}
	}
}
