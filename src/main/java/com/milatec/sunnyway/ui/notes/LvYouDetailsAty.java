package com.milatec.sunnyway.ui.notes;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.MapUtils;

import com.milatec.sunnyway.https.NotesCollection;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.comment.SeeCommentAty;
import com.milatec.sunnyway.ui.comment.WriteCommentAty;

import java.util.Map;

/**
 * 游记详情：在心得详情上加收藏开关、查看评论和写评论。游记收藏列表以 1638 打开它（带 no_id、position），
 * 离开时带回 position 和 flag（true 表示已取消收藏，列表删除这一行）。
 */
public class LvYouDetailsAty extends TravelDetailAty {

	private NotesCollection notesCollection = new NotesCollection();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("游记详情");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_lvyoudetails, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// focus "0"：未收藏
		if (!MapUtils.isEmpty(notesInfoMap)) {
			menu.findItem(R.id.lvyoudetails_collect).setIcon(
					"0".equals(notesInfoMap.get("focus")) ? R.drawable.btn_collect : R.drawable.ic_cancelattention);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.lvyoudetails_collect:
			if (!MapUtils.isEmpty(notesInfoMap)) {
				showProgressDialog();
				String m_id = application.getUserInfo().get("m_id");
				if ("0".equals(notesInfoMap.get("focus"))) {
					notesCollection.addNotesCollection(m_id, no_id, this);
				} else {
					notesCollection.deleteNotesCollection(m_id, no_id, this);
				}
			}
			break;
		case R.id.lvyoudetails_see_comment:
		case R.id.lvyoudetails_write_comment:
			Bundle bundle = new Bundle();
			bundle.putString("no_id", no_id);
			startActivity(item.getItemId() == R.id.lvyoudetails_see_comment ? SeeCommentAty.class : WriteCommentAty.class, bundle);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if (requestUrl.contains("NotesCollection")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if (!MapUtils.isEmpty(map)) {
				if (map.get("flag").equals("success")) {
					notesInfoMap.put("focus", requestUrl.contains("addNotesCollection") ? "1" : "0");
				}
				showToast(map.get("message"));
			}
		}
		super.onComplete(requestUrl, jsonStr);
		invalidateOptionsMenu();
	}

	/** 返回键和 ActionBar 返回都经过这里：游记收藏列表读 position 和 flag，不能没有数据 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("position", getIntent().getExtras().getInt("position"));
		intent.putExtra("flag", !MapUtils.isEmpty(notesInfoMap) && "0".equals(notesInfoMap.get("focus")));
		setResult(1638, intent);
		super.finish();
	}
}
