/*
 * Shows one travel guide. initialized() reads gu_id and gu_title from the launching intent, and
 * requestData() passes gu_id and this activity to Find.guidDetail. onComplete() then fills the
 * picture and the HTML text from the guidDetail reply.
 */
package com.milatec.sunnyway.ui.raiders;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.MapUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.https.Find;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.List;
import java.util.Map;

/**
 * 功能：攻略详情
 */
public class RaidersDetailAty extends BaseAty {

	@ViewInject(R.id.listitem_raiders_listing_tv_introduction)
	private TextView tvIntroduction;
	@ViewInject(R.id.listitem_raiders_listing_imageview)
	private ImageView imageView;

	private String gu_id;
	private String gu_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// gu_title is only assigned in initialized(), so that method must have run before this
		// line or the title is null.
		mActionBar.setTitle(gu_title);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_raiders_detail;
	}

	@Override
	protected void initialized() {
		gu_id = getIntent().getExtras().getString("gu_id");
		gu_title = getIntent().getExtras().getString("gu_title");
	}

	@Override
	protected void requestData() {
		showProgressContent();
		Find find = new Find();
		find.guidDetail(gu_id, this);
	}

	@Override
	public void onError(Map<String, String> error) {
		super.onError(error);
	}
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		// Replies to any other request go straight to the base handling.
		if (requestUrl.contains("guidDetail")) {
			Map<String,String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// An empty map leaves both the picture and the text unchanged.
			if (!MapUtils.isEmpty(map)) {
				ImageLoader imageLoader = new ImageLoader(this);
				// gu_pic holds a JSON list, and only the gu_pic of its first entry, if any, is displayed.
				List<Map<String, String>> tempList = JSONUtils.parseKeyAndValueToMapList(map.get("gu_pic"));
				if (!ListUtils.isEmpty(tempList)) {
					imageLoader.disPlay(imageView,tempList.get(0).get("gu_pic"));
				}
				// gu_content is treated as HTML, so its tags are rendered rather than shown as
				// text.
				tvIntroduction.setText(Html.fromHtml(map.get("gu_content")));
			}
		}
		// Runs for every reply, including those this method does not handle itself.
		super.onComplete(requestUrl, jsonStr);
	}
}
