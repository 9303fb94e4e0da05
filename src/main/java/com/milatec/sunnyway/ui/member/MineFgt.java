/*
 * Shows the member centre tab, choosing in onResume between two headers based on the global login
 * flag. Logged in, the header has avatar, nickname, level and a logout button; logged out, it has
 * login and register buttons. requestData fetches member-centre data when logged in, and
 * onComplete stores the reply as the application's user info and fills the header. A receiver
 * registered in onActivityCreated and unregistered in onDestroy refetches that data when LoginAty
 * broadcasts ACTION_ADD_LOGIN. Most menu entries open their screen only when logged in and send
 * the user to LoginAty otherwise; register, feedback and common problems always open.
 */
package com.milatec.sunnyway.ui.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.MapUtils;
import cn.zero.android.common.util.ScreenUtils;
import cn.zero.android.common.view.RoundedImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.config.Config;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.ui.BaseFragment;
import com.milatec.frame.web.ApiListener;
import com.milatec.sunnyway.config.AppConfig;
import com.milatec.sunnyway.https.Member;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.comment.MyCommentAty;
import com.milatec.sunnyway.ui.commonproblem.ProblemListAty;
import com.milatec.sunnyway.ui.friend.MyFriend;
import com.milatec.sunnyway.ui.goodcollection.CateSaveAty;
import com.milatec.sunnyway.ui.goodcollection.MyScenicOneAty;
import com.milatec.sunnyway.ui.goodcollection.ProductsSaveAty;
import com.milatec.sunnyway.ui.goodcollection.SelectGoodCollectionAty;
import com.milatec.sunnyway.ui.notes.MyTraveAty;
import com.milatec.sunnyway.ui.notes.MyXinDeAty;
import com.milatec.sunnyway.ui.suggestion.AddSuggestionAty;

import java.util.Map;

public class MineFgt extends BaseFragment {

	// 头像
	@ViewInject(R.id.fgt_mine_roundImgvHead)
	private RoundedImageView roundImgvHead;
	// 昵称
	@ViewInject(R.id.fgt_mine_tvNickname)
	private TextView tvNickname;
	// 等级
	@ViewInject(R.id.fgt_mine_tvRank)
	private TextView tvRank;

	// 登陆按钮
	@ViewInject(R.id.fgt_mine_btnLogin)
	private Button btnLogin;

	// 注册按钮
	@ViewInject(R.id.fgt_mine_btnRegister)
	private Button btnRegister;

	/**
	 * Set in initialized() to 60 dp converted to pixels. It is used as both width and height of
	 * the avatar layout params.
	 */
	private int dp_60; // 60
	/**
	 * One params object is shared by loginOk and loginNo, which each add rules to it and reassign
	 * it to the avatar. Rules set by one call persist into the next unless the other call resets
	 * them.
	 */
	private RelativeLayout.LayoutParams params;

	private ImageLoader imageLoader;

	private Bundle bundle;

	/**
	 * Static, so every instance shares the value. The receiver sets it to true after handling
	 * either action.
	 */
	public static boolean isRegister;

	/**
	 * Kept in a field so onDestroy unregisters the same instance that onActivityCreated
	 * registered.
	 */
	public MyReceiver receiver;

	@Override
	protected int getLayoutResId() {
		return R.layout.fgt_mine;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		/* -----------------------------------注册广播---------------------------------------- */
		intentFilter.addAction(AppConfig.ACTION_ADD_LOGIN);
		// Registered with the host activity, and it stays active from here until onDestroy.
		getActivity().registerReceiver(receiver, intentFilter);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this tab, so a login or logout done elsewhere shows up here. The
		// logged-in branch reads the cached user info instead of making a request.
		if (!Config.isLogin()) {
			loginNo();
		} else {
			loginOk();
			imageLoader.disPlay(roundImgvHead,
					application.getUserInfo().get("m_head"));
			tvNickname.setText(application.getUserInfo().get(
					"m_nickname"));
			tvRank.setText("lv"
					+ application.getUserInfo().get("degree"));

		}

	}
    
	@Override
	public void onDestroy() {
		super.onDestroy();
     
		// Pairs with the registration in onActivityCreated. Android throws
		// IllegalArgumentException when unregistering a receiver that is not registered, so the
		// two calls must stay paired.
		getActivity().unregisterReceiver(receiver);

	}
	
	@Override
	protected void initialized() {
		dp_60 = ScreenUtils.dpToPxInt(60);
		// Width and height are both 60 dp, keeping the avatar square.
		params = new RelativeLayout.LayoutParams(dp_60, dp_60);
		imageLoader = new ImageLoader(getActivity());

	}

	@Override
	protected void requestData() {
		// Fetches only when logged in. The reply comes to onComplete below, with this fragment as
		// listener.
		if (Config.isLogin()) {
			showProgressContent();
			Member member = new Member();
			member.memberCenter(
					application.getUserInfo().get("m_id"), this);
		}

	}

	@OnClick({ R.id.fgt_mine_tvRank, R.id.fgt_mine_btnLogin, R.id.fgt_mine_tvCateSave,
			R.id.fgt_mine_tvChangeInfo, R.id.fgt_mine_tvMyComment, R.id.fgt_mine_tvMyFriend,
			R.id.fgt_mine_tvMyRank, R.id.fgt_mine_tvMyScore, R.id.fgt_mine_tvMyTrave,
			R.id.fgt_mine_tvMyXinDe, R.id.fgt_mine_tvNickname, R.id.fgt_mine_tvPlaySave,
			R.id.fgt_mine_tvProductsSave, R.id.fgt_mine_roundImgvHead, R.id.fgt_mine_tvScenicSave,
			R.id.fgt_mine_tvTravelSave, R.id.fgt_mine_tvXinDeSave })
	public void onOnclick(View v) {
		// While logged out, every id in this handler, including the login button, leads to
		// LoginAty. The switch runs only when logged in, and there the same button logs out.
		if (!Config.isLogin()) {
			startActivity(LoginAty.class, null);
		} else {

			switch (v.getId()) {
			case R.id.fgt_mine_btnLogin:
				// 退出
				loginNo();
				// Logout is local: the layout, the global flag and the cached user map are reset,
				// with no server request.
				Config.setLoginState(false);
				application.getUserInfo().clear();
				break;
			case R.id.fgt_mine_tvChangeInfo:
				// 编辑资料
				startActivity(ChangeInfoAty.class, null);
				break;
			case R.id.fgt_mine_tvMyScore:
				// 我的积分
				startActivity(MyScoreAty.class, null);
				break;
			case R.id.fgt_mine_tvMyRank:
				// 我的等级
				startActivity(MyRankAty.class, null);
				break;
			case R.id.fgt_mine_tvScenicSave:
				// 景点收藏
				startActivity(MyScenicOneAty.class, null);
				break;
			case R.id.fgt_mine_tvProductsSave:
				// 特产收藏
				startActivity(ProductsSaveAty.class, null);
				break;
			case R.id.fgt_mine_tvCateSave:
				// 美食收藏
				startActivity(CateSaveAty.class, null);
				break;
			case R.id.fgt_mine_tvPlaySave:
				// 渔乐收藏
				bundle = new Bundle();
				bundle.putString("name", "渔乐收藏");
				startActivity(SelectGoodCollectionAty.class, bundle);
				break;
			case R.id.fgt_mine_tvXinDeSave:
				// 心得收藏
				bundle = new Bundle();
				bundle.putString("name", "心得收藏");
				startActivity(SelectGoodCollectionAty.class, bundle);
				break;
			case R.id.fgt_mine_tvTravelSave:
				// 游记收藏
				bundle = new Bundle();
				bundle.putString("name", "游记收藏");
				startActivity(SelectGoodCollectionAty.class, bundle);
				break;
			case R.id.fgt_mine_tvMyTrave:
				// 我的游记
				startActivity(MyTraveAty.class, null);
				break;
			case R.id.fgt_mine_tvMyXinDe:
				// 我的心得

				startActivity(MyXinDeAty.class, null);

				break;
			case R.id.fgt_mine_tvMyComment:
				// 我的点评佳评
				startActivity(MyCommentAty.class, null);
				break;
			case R.id.fgt_mine_tvMyFriend:
				// 我的好友
				startActivity(MyFriend.class, null);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 功能描述：点击立即注册按钮，及不需登录的意见反馈、常见问题
	 * 
	 * @param v
	 *            控件
	 */
	@OnClick({ R.id.fgt_mine_btnRegister, R.id.fgt_mine_tvSuggestion, R.id.fgt_mine_tvCommonProblem })
	public void clickRegister(View v) {
		switch (v.getId()) {

		case R.id.fgt_mine_btnRegister:
			// 注册
			startActivity(RegisterAty.class, null);
			break;
		case R.id.fgt_mine_tvSuggestion:
			// 意见反馈
			startActivity(AddSuggestionAty.class, null);
			break;
		case R.id.fgt_mine_tvCommonProblem:
			// 常见问题
			startActivity(ProblemListAty.class, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(String requestUrl, String result) {
		// Handles any request made with this fragment as listener, without checking the URL. In
		// the code here, that is the memberCenter call from requestData.
		Map<String, String> res = JSONUtils.parseKeyAndValueToMap(result);
		if (!MapUtils.isEmpty(res)) {
			System.out.println(res.toString());
			// Replaces the cached user info, so onResume later shows these values without fetching
			// again.
			application.setUserInfo(res);
			imageLoader.disPlay(roundImgvHead, res.get("m_head"));
			tvNickname.setText(res.get("m_nickname"));
			tvRank.setText("lv" + res.get("degree"));
		}
		super.onComplete(requestUrl, result);
	}

	/**
	 * 登入
	 */
	private void loginOk() {
		// Adds ALIGN_PARENT_LEFT while CENTER_HORIZONTAL stays set. The 35 and 50 margins are raw
		// pixels, unlike the dp-based size.
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.setMargins(35, 50, 0, 0);
		roundImgvHead.setLayoutParams(params);
		tvNickname.setVisibility(View.VISIBLE);
		tvRank.setVisibility(View.VISIBLE);
		btnLogin.setText("退出");
		btnRegister.setVisibility(View.GONE);
	}

	/**
	 * 未登入
	 */
	private void loginNo() {
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Passing 0 removes the ALIGN_PARENT_LEFT that loginOk may have left on the shared params.
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		params.setMargins(0, 50, 0, 0);
		roundImgvHead.setLayoutParams(params);
		tvNickname.setVisibility(View.GONE);
		tvRank.setVisibility(View.GONE);
		// Replaces any avatar loaded while logged in with the default picture.
		roundImgvHead.setImageResource(R.drawable.ic_member_default);
		btnLogin.setText("登录");
		btnLogin.setVisibility(View.VISIBLE);
		btnRegister.setVisibility(View.VISIBLE);

	}

	/*
	 * 广播接收器
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On an exit action, the header switches to the logged-out layout, but only if the
			// login flag is already cleared.
			if (intent.getAction().equals(AppConfig.ACTION_ADD_EXIT)) {
				if (!Config.isLogin()) {
					loginNo();
				}
				isRegister = true;
			}

			// A login action reloads member-centre data with its own listener, so this reply does
			// not pass through the fragment's onComplete.
			if (intent.getAction().equals(AppConfig.ACTION_ADD_LOGIN)) {
				if (Config.isLogin()) {
					showProgressContent();
					Member member = new Member();
					member.memberCenter(
							application.getUserInfo().get("m_id"),
							new ApiListener() {

								@Override
								public void onStarted() {
									
								}

								@Override
								public void onLoading(long count, long current,
										boolean isUploading) {
									
								}

								@Override
								public void onException(Exception exception) {
									// Each failure path removes the progress view shown before the
									// request, as onComplete does after a reply.
									removeProgressContent();
								}

								@Override
								public void onError(Map<String, String> error) {
									removeProgressContent();
								}

								@Override
								public void onComplete(String requestUrl, String result) {
									Map<String, String> res = JSONUtils.parseKeyAndValueToMap(result);
									if (!MapUtils.isEmpty(res)) {
										// Makes the same view updates as the fragment's
										// onComplete, then removes the progress view.
										application.setUserInfo(res);
										imageLoader.disPlay(roundImgvHead, res.get("m_head"));
										tvNickname.setText(res.get("m_nickname"));
										tvRank.setText("lv" + res.get("degree"));
									}
									removeProgressContent();
								}

								@Override
								public void onCancelled() {
									removeProgressContent();
								}
							});
				}
				isRegister = true;

			}
		}
	}
}
