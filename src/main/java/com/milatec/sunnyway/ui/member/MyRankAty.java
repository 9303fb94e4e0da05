/*
 * Shows the member's level page. One myDegree request for the cached m_id fills the avatar,
 * nickname and level. It also sets a progress bar of current points against the next level and a
 * list of ways to earn points. The reply's add_score field is trimmed and split into
 * addScoreArray, which MyAdapter reads directly for both its count and its row text.
 */
package com.milatec.sunnyway.ui.member;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.view.RoundedImageView;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.https.Member;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.Map;

/**
 * 功能描述：我的等级<br>
 * 
 */
public class MyRankAty extends BaseAty {

	@ViewInject(R.id.aty_myrank_imagView)
	private RoundedImageView imagView;
	@ViewInject(R.id.aty_myrank_tvNickName)
	private TextView tvNickName;
	@ViewInject(R.id.aty_myrank_tvRank1)
	private TextView tvRank1;
	@ViewInject(R.id.aty_myrank_tvRank2)
	private TextView tvRank2;
	@ViewInject(R.id.aty_myrank_tvScore)
	private TextView tvScore;
	@ViewInject(R.id.my_profile_tracker)
	private ProgressBar mTracker;

	@ViewInject(android.R.id.list)
	private LinearListView listView;

	private ImageLoader imageLoader;
	/**
	 * Filled by onComplete before the adapter is created. MyAdapter keeps no copy, so it reads
	 * whatever array this field holds.
	 */
	private String[] addScoreArray;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_myrank;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("我的等级");
	}

	@Override
	protected void initialized() {
		imageLoader = new ImageLoader(this);
	}

	@Override
	protected void requestData() {
		showProgressContent();
		Member member = new Member();
		member.myDegree(application.getUserInfo().get("m_id"), this);

	}

	/**
	 * 功能描述：显示数据
	 * 
	 * @param result
	 */
	@Override
	public void onComplete(String requestUrl, String result) {
		Map<String, String> res = JSONUtils.parseKeyAndValueToMap(result);
		if (!MapUtils.isEmpty(res)) {
			// 头像
			imageLoader.disPlay(imagView, res.get("m_head"));
			// 昵称
			tvNickName.setText(res.get("m_nickname"));
			// 等级
			tvRank1.setText("lv" + res.get("degree"));
			// The bar's max is current points plus points still needed. For example, score 30 and
			// update_score 70 give max 100 and progress 30, a bar 30% full. Both fields must parse
			// as int, or parseInt throws NumberFormatException.
			int score = Integer.parseInt(res.get("update_score"))
					+ Integer.parseInt(res.get("score"));
			int socre2 = Integer.parseInt(res.get("score"));
			int bfb = socre2 / score;
			mTracker.setMax(score);
			mTracker.setProgress(socre2);

			tvRank2.setText("Lv" + res.get("degree"));

			tvScore.setText(Html
					.fromHtml("当前积分：<font color='#FC436F'>"
							+ res.get("score")
							+ "</font>分\t\t升级还需：<font color='#FC436F'>"
							+ res.get("update_score") + "</font>分"));
			// Drops the first and last characters, then splits on commas, so ["a","b"] becomes the
			// items "a" and "b" with their quotes still on. A comma inside an item would split
			// that item too.
			addScoreArray = res
					.get("add_score")
					.subSequence(1, res.get("add_score").length() - 1)
					.toString().split(",");
			if (addScoreArray.length > 0 && addScoreArray[0].length() > 0) {// 空列表切分后只有一个空串
				MyAdapter adapter = new MyAdapter();
				listView.setAdapter(adapter);
			}
		}
		super.onComplete(requestUrl, result);
	}

	class MyAdapter extends BaseAdapter {
		/**
		 * Holds the holder of the row being bound; getView reassigns it on every call.
		 */
		private ViewHolder holder;

		@Override
		public int getCount() {

			return addScoreArray.length;
		}

		@Override
		public String getItem(int position) {

			return addScoreArray[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated only when no recycled view is offered. The holder is injected
				// once and kept as the view's tag for reuse.
				convertView = LayoutInflater.from(MyRankAty.this).inflate(
						R.layout.listitem_myrank, parent, false);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Strips one character from each end of the item, so "a" with its quotes shows as a.
			holder.tvContent.setText(addScoreArray[position].subSequence(1,
					addScoreArray[position].length() - 1));
			return convertView;
		}

		/** ViewHolder */
		class ViewHolder {
			@ViewInject(R.id.listitem_myrank_tvContent)
			private TextView tvContent;
		}
	}

}
