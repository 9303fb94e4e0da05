package com.milatec.sunnyway.ui.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.view.ClearEditText;
import cn.zero.android.common.view.RoundedImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.Commonly;
import com.milatec.frame.ui.PopupSelectImage;
import com.milatec.sunnyway.config.AppConfig;
import com.milatec.sunnyway.https.Member;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.io.File;
import java.util.Map;

/**
 * 编辑资料：头像、昵称、密码。修改成功后重新读取资料并存入用户信息（我的页面显示的头像、昵称）
 */
public class ChangeInfoAty extends BaseAty {

	// 头像
	@ViewInject(R.id.aty_changeinfo_roundImgvHead)
	private RoundedImageView roundImgvHead;
	// 昵称
	@ViewInject(R.id.aty_changeinfo_textNickname)
	private ClearEditText textNickname;
	// 原密码
	@ViewInject(R.id.aty_changeinfo_textOldPass)
	private ClearEditText textOldPass;
	// 新密码
	@ViewInject(R.id.aty_changeinfo_textPass)
	private ClearEditText textPass;
	@ViewInject(R.id.aty_changeinfo_textRePass)
	private ClearEditText textRePass;

	private Member member;
	private ImageLoader imageLoader;
	private String mID;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_changeinfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("编辑资料");
	}

	@Override
	protected void initialized() {
		member = new Member();
		imageLoader = new ImageLoader(this);
		mID = application.getUserInfo().get("m_id");
	}

	@Override
	protected void requestData() {
		showProgressContent();
		member.editPersonalData(mID, this);
	}

	@OnClick({ R.id.aty_changeinfo_roundImgvHead, R.id.aty_changeinfo_btnNickname, R.id.aty_changeinfo_btnPass })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aty_changeinfo_roundImgvHead:
			// 选择头像
			startActivityForResult(PopupSelectImage.class, null, 2083);
			break;
		case R.id.aty_changeinfo_btnNickname:
			showProgressDialog();
			member.editNickname(mID, Commonly.getViewText(textNickname), this);
			break;
		case R.id.aty_changeinfo_btnPass:
			String password = Commonly.getViewText(textPass);
			if (TextUtils.isEmpty(Commonly.getViewText(textOldPass))) {
				showToast("请输入原密码");
			} else if (TextUtils.isEmpty(password)) {
				showToast("请输入新密码");
			} else if (password.length() < 6 || password.length() > 12) {
				showToast("密码长度错误,请重新输入");
			} else if (!AppConfig.regEx(password)) {
				showToast("含有特殊字符，请重新输入");
			} else if (!TextUtils.equals(password, Commonly.getViewText(textRePass))) {
				showToast("两次密码输入不一致，请重新输入");
			} else {
				showProgressDialog();
				member.editPassword(mID, Commonly.getViewText(textOldPass), password,
						Commonly.getViewText(textRePass), this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 未选择图片时没有数据
		if (requestCode == 2083 && data != null) {
			showProgressDialog();
			member.editHead(mID, (File) data.getSerializableExtra("file"), this);
		}
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		Map<String, String> res = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (!MapUtils.isEmpty(res)) {
			if (requestUrl.contains("editPersonalData")) {
				application.setUserInfo(res);
				imageLoader.disPlay(roundImgvHead, res.get("m_head"));
				textNickname.setText(res.get("m_nickname"));
			} else {
				// 头像、昵称改好后重新读取资料
				if ("success".equals(res.get("flag")) && !requestUrl.contains("editPassword")) {
					member.editPersonalData(mID, this);
				}
				showToast(res.get("message"));
			}
		}
		super.onComplete(requestUrl, jsonStr);
	}
}
