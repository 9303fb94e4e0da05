/*
 * Posts a new reply to the note whose "no_id" arrived in the launching Intent. The menu's send
 * action checks the text, then calls Member.addReply with the user's "m_id". On a non-empty reply,
 * onComplete shows the server message, broadcasts AppConfig.ACTION_REFRESH so listening screens
 * can reload, and closes the screen.
 */
package com.milatec.sunnyway.ui.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.MapUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.tool.Commonly;
import com.milatec.sunnyway.config.AppConfig;
import com.milatec.sunnyway.https.Member;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.Map;

/**
 * 写评论界面
 */
public class WriteCommentAty extends BaseAty {

	private Member member;
	private String no_id,m_id;
	@ViewInject(R.id.aty_write_comment_etxt_content)
	private EditText etxtContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ActionBar
		mActionBar.setTitle("撰写评论");
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_writecomment;
	}

	@Override
	protected void initialized() {
		no_id = getIntent().getExtras().getString("no_id");
		member = new Member();
	}

	/**
	 * Nothing is fetched on open; the only request is sent from the menu.
	 */
	@Override
	protected void requestData() {

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_writecomment, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.write_comment:
			// Empty input shows a toast and sends nothing.
			if(!TextUtils.isEmpty(Commonly.getViewText(etxtContent))){
				// m_id is read at send time from the application's user info.
				m_id = application.getUserInfo().get("m_id");
				showProgressDialog();
				member.addReply(m_id, no_id, Commonly.getViewText(etxtContent), this);
			}else{
				showToast("评论内容为空");
			}
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		if(requestUrl.contains("addReply")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// An empty parsed map leaves the screen open with the typed text intact.
			if(!MapUtils.isEmpty(map)) {
				showToast(map.get("message"));
				//发送刷新广播
				Intent intent = new Intent(AppConfig.ACTION_REFRESH);
				// The broadcast is sent before finish, so listeners refresh while this screen
				// closes.
				sendBroadcast(intent);
				finish();
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}
}
