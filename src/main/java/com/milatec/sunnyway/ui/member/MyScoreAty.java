/*
 * Shows the member's score page. requestData sends a myScore request with the stored user id, and
 * onComplete parses the JSON reply. It takes the nested score_list as detail rows and puts the
 * reply map itself at index 0 as a profile header. hasScoreEntries is set only when score_list has
 * entries, and it tells the adapter whether rows after the header show score details. The adapter
 * groups details by day: a row shows a date label and divider only when its day differs from the
 * previous row's. Row views are recycled through a ViewHolder kept in the view tag, so each branch
 * sets the visibility of every part it relies on.
 */
package com.milatec.sunnyway.ui.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.view.RoundedImageView;
import cn.zero.android.common.view.linearlistview.LinearListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.DateTool;
import com.milatec.sunnyway.https.Member;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.ArrayList;
import java.util.Map;

public class MyScoreAty extends BaseAty {

	/**
	 * Index 0 holds the whole reply map, used as the header, and later indexes hold score_list
	 * entries; it stays null until the first non-empty reply.
	 */
	private ArrayList<Map<String, String>> list;

	/**
	 * Assigned in getView, and replaced each time a new row view is inflated.
	 */
	private ImageLoader imageLoader;

	@ViewInject(android.R.id.list)
	private ListView listview;

	/**
	 * Set only in onComplete and never reset to false in this class.
	 */
	private boolean hasScoreEntries = false;// 为 true 时表示积分列表有数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("我的积分");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_myscore;
	}

	@Override
	protected void initialized() {

	}

	@Override
	protected void requestData() {
		showProgressContent();
		Member member = new Member();
		// This activity is passed as the callback, so the reply comes back through onComplete.
		member.myScore(application.getUserInfo().get("m_id"), this);

	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {

		// If the parsed map is empty, no adapter is set, but super.onComplete still runs.
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (!MapUtils.isEmpty(map)) {

			// score_list arrives as a JSON string nested inside the top-level reply.
			list = JSONUtils.parseKeyAndValueToMapList(map.get("score_list"));

			if (!ListUtils.isEmpty(list)) {
				hasScoreEntries = true; // 列表不为空

			} else {
				// An empty list still gets a container, so the header can be inserted into it
				// below.
				list = new ArrayList<Map<String, String>>();
			}

			// Inserting the header shifts every score entry up by one, so entry i shows at
			// position i+1; with three entries, getCount returns 4.
			list.add(0, map);

			MyAdapter adapter = new MyAdapter();
			// Each reply installs a new adapter instead of refreshing an existing one.
			listview.setAdapter(adapter);

		}
		super.onComplete(requestUrl, jsonStr);
	}

	class MyAdapter extends BaseAdapter {

		/**
		 * Holds the holder for the row being bound and is overwritten on every getView call.
		 */
		private ViewHolder holder;

		class ViewHolder {
			@ViewInject(R.id.listitem_myscore_imagView)
			private RoundedImageView imagView;
			@ViewInject(R.id.listitem_myscore_linlayinfo)
			private LinearLayout linlayinfo;
			@ViewInject(R.id.listitem_myscore_linlayScoreInfo)
			private LinearLayout linlayScoreInfo;
			@ViewInject(R.id.listitem_myscore_tvTime)
			private TextView tvTime;
			@ViewInject(R.id.listitem_myscore_tvScoreName)
			private TextView tvScoreName;
			@ViewInject(R.id.listitem_myscore_tvScoreItem)
			private TextView tvScoreItem;
			@ViewInject(R.id.listitem_myscore_tvRank)
			private TextView tvRank;
			@ViewInject(R.id.listitem_myscore_tvScore)
			private TextView tvScore;
			@ViewInject(R.id.listitem_myscore_tvNickName)
			private TextView tvNickName;
			@ViewInject(R.id.listitem_myscore_tvDivider)
			private TextView tvDivider;
			@ViewInject(android.R.id.list)
			private LinearListView listView;
		}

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
		public View getView(int position, View convertView, ViewGroup parent) {

			Map<String, String> map = getItem(position);
			if (convertView == null) {
				imageLoader = new ImageLoader(MyScoreAty.this);
				convertView = View.inflate(MyScoreAty.this,
						R.layout.listitem_myscore, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Position 0 is always the reply map, so it reads m_head, m_nickname, degree and score
			// instead of the detail keys.
			if (position == 0) {

				// 第一项的头像信息
				holder.linlayinfo.setVisibility(View.VISIBLE);
				imageLoader.disPlay(holder.imagView, map.get("m_head"));
				holder.tvNickName.setText(map.get("m_nickname"));
				holder.tvRank.setText("lv" + map.get("degree"));
				holder.tvScore.setText(map.get("score"));

				// A recycled detail row may have shown these parts, so they are hidden again here.
				holder.tvTime.setVisibility(View.GONE);
				holder.linlayScoreInfo.setVisibility(View.GONE);

			} else {

				holder.linlayinfo.setVisibility(View.GONE);// 隐藏头像信息

				if (hasScoreEntries) { // 列表不为空
					holder.linlayScoreInfo.setVisibility(View.VISIBLE);// 复用的头部行也显示积分信息
					// 第二项列表头信息
					if (position == 1) {

						// 第一条明细与头部分隔线的显示与隐藏
						holder.tvTime.setVisibility(View.VISIBLE);
						// The first ten characters of the formatted ctime act as the day key, both
						// here and in the comparison below.
						holder.tvTime.setText(DateTool.timestampToStrTime(
								map.get("ctime")).subSequence(0, 10));

						holder.tvScoreName
								.setText(scoreType(map.get("score_type")));
						holder.tvScoreItem.setText(map.get("score_num") + "分");
						// The first detail row sits right under the header, so it never gets a
						// divider.
						holder.tvDivider.setVisibility(View.GONE);
					}

					// 第二项之后的相同时间的积分处理
					if (position < ListUtils.getSize(list)) {
						// Row 1 is skipped here because its previous index is the header map. For
						// entries on day A, day A, day B at positions 1, 2, 3: position 2 matches
						// position 1, so its date and divider are hidden, while position 3 differs
						// and shows both.
						if (position != 1) {

							// 对比前后时间
							if (DateTool
									.timestampToStrTime(
											list.get(position).get("ctime"))
									.subSequence(0, 10)
									.equals(DateTool
											.timestampToStrTime(
													list.get(position - 1).get(
															"ctime"))
											.subSequence(0, 10))) {

								// 如果两条时间相同的情况下隐藏分割线
								holder.tvTime.setVisibility(View.GONE);
								holder.tvDivider.setVisibility(View.GONE);

							} else {

								holder.tvTime.setVisibility(View.VISIBLE);
								holder.tvTime
										.setText(DateTool.timestampToStrTime(
												map.get("ctime")).subSequence(
												0, 10));

								holder.tvDivider.setVisibility(View.VISIBLE);
							}

							holder.tvScoreName
									.setText(scoreType(map.get("score_type")));
							holder.tvScoreItem.setText(map.get("score_num")
									+ "分");
						}
					}

				} else {// 列表为空

					// Hides the detail parts when score_list was empty, since a recycled view may
					// still show them.
					holder.tvTime.setVisibility(View.GONE);// 时间分割线隐藏
					holder.linlayScoreInfo.setVisibility(View.GONE);// 列表信息隐藏
				}
			}
			return convertView;
		}

		/**
		 * 积分来源
		 */
		private String scoreType(String itemType) {
			// Codes "1" to "6" map to fixed labels. Any other value, including null, gets the
			// final label, because TextUtils.equals accepts null.
			String scoreType = "";

			if (TextUtils.equals(itemType, "1")) {
				scoreType = "景点收藏";

			} else if (TextUtils.equals(itemType, "2")) {
				scoreType = "特色物产收藏";

			} else if (TextUtils.equals(itemType, "3")) {
				scoreType = "特色美食收藏";

			} else if (TextUtils.equals(itemType, "4")) {
				scoreType = "渔乐收藏";

			} else if (TextUtils.equals(itemType, "5")) {
				scoreType = "收藏游记日志";

			} else if (TextUtils.equals(itemType, "6")) {
				scoreType = "写游记日志";

			} else {
				scoreType = "评论游记日志";
			}

			return scoreType;
		}
	}
}
