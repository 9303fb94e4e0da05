/*
 * Checks the main screen's third tab and the profile screen through Robolectric, both logged out
 * and logged in. mineTab builds and sets up MainAty, clicks the tab and waits for its login
 * button. The tests then click views and use opens to check the class name and "name" extra of the
 * next started intent. Login state lives in Config and the app's user info, which login() and the
 * logout click change. Pausing and resuming the controller is how a test makes the tab show
 * updated member data.
 */
package com.milatec.sunnyway.member;

import static com.milatec.sunnyway.member.LoginTest.logsIn;
import static com.milatec.sunnyway.member.LoginTest.open;
import static com.milatec.sunnyway.member.LoginTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.config.Config;
import com.milatec.frame.ui.PopupSelectImage;
import com.milatec.sunnyway.AppTestCase;
import com.milatec.sunnyway.config.AppConfig;
import com.milatec.sunnyway.ui.MainAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.member.ChangeInfoAty;
import com.milatec.sunnyway.ui.member.MineFgt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/** The mine tab (logged out and in, its click ids), and editing the profile (ChangeInfoAty). */
public class MineTest extends AppTestCase {

	/** The start with its third tab shown. */
	static ActivityController<MainAty> mineTab() {
		// setup() drives the activity through create, start and resume, so its views exist before
		// the tab is clicked.
		ActivityController<MainAty> main = Robolectric.buildActivity(MainAty.class).setup();
		main.get().findViewById(R.id.main_tab_mine).performClick();
		// The same button is shown whether or not a member is logged in, so this wait serves both
		// states; logged in, clicking it logs out.
		waitFor(() -> main.get().findViewById(R.id.fgt_mine_btnLogin).isShown());
		return main;
	}

	private static String text(Activity screen, int id) {
		// The id must name a TextView, otherwise the cast throws a ClassCastException.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks the view: it opens com.milatec.sunnyway.ui.<screen> with the name extra. */
	private static void opens(Activity main, int id, String screen, String name) {
		// If the click starts nothing, nextStarted gives null and getComponent below fails with a
		// NullPointerException.
		main.findViewById(id).performClick();
		Intent next = nextStarted(main);
		// The class name is the fixed package plus the screen, e.g. "member.LoginAty" gives
		// com.milatec.sunnyway.ui.member.LoginAty.
		assertEquals("com.milatec.sunnyway.ui." + screen, next.getComponent().getClassName());
		// A null expected name means the intent must carry no "name" extra, since getStringExtra
		// returns null when the key is absent.
		assertEquals(name, next.getStringExtra("name"));
	}

	@Test
	public void loggedOutEachClickLogsInFirstLoggedInEachRowOpensItsScreen() throws Exception {
		ActivityController<MainAty> controller = mineTab();
		MainAty main = controller.get();
		// Logged out, the nickname view is hidden.
		assertFalse(main.findViewById(R.id.fgt_mine_tvNickname).isShown());
		// each id of the click list names a view of the tab, and each goes to the login screen
		for (int id : MineFgt.class.getMethod("onOnclick", View.class).getAnnotation(OnClick.class).value()) {
			// The ids come by reflection from the @OnClick annotation on MineFgt.onOnclick, so an
			// id added there is checked too; renaming the method makes getMethod throw
			// NoSuchMethodException.
			opens(main, id, "member.LoginAty", null);
		}
		// Register opens its own screen rather than the login screen, even when logged out.
		opens(main, R.id.fgt_mine_btnRegister, "member.RegisterAty", null);
		// the tab loads the member when the login screen says so, and shows it on coming back
		login();
		// Pausing and resuming the activity is what makes the tab show the newly loaded member.
		controller.pause().resume();
		// The member load is asynchronous, so the test waits on the rank text before checking the
		// nickname.
		waitFor(() -> "lv3".equals(text(main, R.id.fgt_mine_tvRank)));
		assertEquals("晴途旅人", text(main, R.id.fgt_mine_tvNickname));
		assertTrue(main.findViewById(R.id.fgt_mine_tvNickname).isShown());
		opens(main, R.id.fgt_mine_tvChangeInfo, "member.ChangeInfoAty", null);
		opens(main, R.id.fgt_mine_tvMyScore, "member.MyScoreAty", null);
		opens(main, R.id.fgt_mine_tvMyRank, "member.MyRankAty", null);
		opens(main, R.id.fgt_mine_tvScenicSave, "goodcollection.MyScenicOneAty", null);
		opens(main, R.id.fgt_mine_tvProductsSave, "goodcollection.ProductsSaveAty", null);
		opens(main, R.id.fgt_mine_tvCateSave, "goodcollection.CateSaveAty", null);
		opens(main, R.id.fgt_mine_tvPlaySave, "goodcollection.SelectGoodCollectionAty", "渔乐收藏");
		opens(main, R.id.fgt_mine_tvXinDeSave, "goodcollection.SelectGoodCollectionAty", "心得收藏");
		opens(main, R.id.fgt_mine_tvTravelSave, "goodcollection.SelectGoodCollectionAty", "游记收藏");
		opens(main, R.id.fgt_mine_tvMyTrave, "notes.MyTraveAty", null);
		opens(main, R.id.fgt_mine_tvMyXinDe, "notes.MyXinDeAty", null);
		opens(main, R.id.fgt_mine_tvMyComment, "comment.MyCommentAty", null);
		opens(main, R.id.fgt_mine_tvMyFriend, "friend.MyFriend", null);
		main.findViewById(R.id.fgt_mine_roundImgvHead).performClick();
		// The head image starts no screen, so nextStarted returns null.
		assertNull(nextStarted(main));
		// log out
		main.findViewById(R.id.fgt_mine_btnLogin).performClick();
		// Both must be false: login state is cleared and the nickname is hidden again.
		assertFalse(Config.isLogin() || main.findViewById(R.id.fgt_mine_tvNickname).isShown());
		assertTrue(app().getUserInfo().isEmpty());
		assertEquals("登录", text(main, R.id.fgt_mine_btnLogin));
	}

	@Test
	public void theMemberLoadAfterALoginEndsItsLoadingWhenTheNetworkFails() throws Exception {
		// Logging in first means the tab opens with a member already loaded.
		login();
		MainAty main = mineTab().get();
		// Finds the MineFgt fragment's root view; a ProgressBar as its last child is the loading
		// indicator here. findFirst().get() throws if there is no such fragment.
		ViewGroup tab = (ViewGroup) main.getFragmentManager().getFragments().stream().filter(f -> f instanceof MineFgt).findFirst().get().getView();
		// Waits out the first load, so the ProgressBar checked below can only come from the
		// broadcast.
		waitFor(() -> !(tab.getChildAt(tab.getChildCount() - 1) instanceof ProgressBar));
		// Saved so the finally block can put the proxy setting back for later tests.
		String port = System.getProperty("http.proxyPort");
		try {
			// a proxy that takes the connection and never answers holds the load until it closes,
			// so a fast failure can't end the loading before it is seen
			try (ServerSocket silent = new ServerSocket(0)) {
				// Port 0 binds any free local port; requests are then routed to a socket that
				// accepts but never replies.
				System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
				app().sendBroadcast(new Intent(AppConfig.ACTION_ADD_LOGIN));
				// Idling the main looper delivers the broadcast, so the receiver starts the load
				// before the assertion.
				shadowOf(Looper.getMainLooper()).idle();
				assertTrue(tab.getChildAt(tab.getChildCount() - 1) instanceof ProgressBar);
			}
			// Closing the socket at the end of the try fails the pending request, and the tab must
			// then remove its loading view.
			waitFor(() -> !(tab.getChildAt(tab.getChildCount() - 1) instanceof ProgressBar));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void changeInfoChecksThePasswordsThenChangesHeadNicknameAndPassword() throws Exception {
		login();
		ActivityController<MainAty> controller = mineTab();
		MainAty main = controller.get();
		main.findViewById(R.id.fgt_mine_tvChangeInfo).performClick();
		ChangeInfoAty change = open(ChangeInfoAty.class, nextStarted(main));
		// The profile screen is loaded once the nickname field holds the seeded member's nickname.
		waitFor(() -> "晴途旅人".equals(text(change, R.id.aty_changeinfo_textNickname)));
		int pass = R.id.aty_changeinfo_textPass, again = R.id.aty_changeinfo_textRePass, ok = R.id.aty_changeinfo_btnPass;
		// The checks run in a fixed order: old password, new password, length, characters, match,
		// then the server's check of the old password. Each step fills one more field and the
		// earlier fields keep their text.
		shows(change, 0, null, ok, "请输入原密码");
		shows(change, R.id.aty_changeinfo_textOldPass, "000000", ok, "请输入新密码");
		shows(change, pass, "abc12", ok, "密码长度错误,请重新输入");
		shows(change, pass, "abc_123", ok, "含有特殊字符，请重新输入");
		shows(change, pass, "abc123", ok, "两次密码输入不一致，请重新输入");
		// Both new fields now match, so the request reaches the server, which rejects the wrong
		// old password.
		shows(change, again, "abc123", ok, "原密码错误");
		// The nickname has its own button, separate from the password one.
		shows(change, R.id.aty_changeinfo_textNickname, "云上行者", R.id.aty_changeinfo_btnNickname, "昵称修改成功");
		// The stored user info is updated only after the server replies, hence the wait.
		waitFor(() -> "云上行者".equals(app().getUserInfo().get("m_nickname")));
		// head: the picker closed without an image uploads nothing; an image it returns as a file is uploaded
		change.findViewById(R.id.aty_changeinfo_roundImgvHead).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(change).getNextStartedActivityForResult();
		assertEquals(PopupSelectImage.class.getName(), pick.intent.getComponent().getClassName());
		// A cancelled pick with no data must leave no progress dialog showing.
		shadowOf(change).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A temp file is enough because only its upload is checked, through the "file" extra.
		File image = File.createTempFile("head", ".png");
		Files.write(image.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		shadowOf(change).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("file", image));
		waitForToast("头像修改成功");
		// The stored head becomes a server path containing "/uploads/".
		waitFor(() -> app().getUserInfo().get("m_head").contains("/uploads/"));
		// back on the tab
		controller.pause().resume();
		// No wait is needed: on resume the tab shows the nickname already held in user info.
		assertEquals("云上行者", text(main, R.id.fgt_mine_tvNickname));
		// password
		shows(change, R.id.aty_changeinfo_textOldPass, PASSWORD, ok, "密码修改成功");
		// Clearing login state lets logsIn run a fresh login, which only succeeds if the password
		// really changed.
		Config.setLoginState(false);
		assertTrue(logsIn(ACCOUNT, "abc123"));
	}
}
