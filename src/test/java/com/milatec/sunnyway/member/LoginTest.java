/*
 * Tests the member screens LoginAty, RegisterAty, FindPassAty and ResetPassAty, covering each
 * field check by the toast it shows and then the successful path against the server. The helpers
 * open a screen, type into a field, click and wait for a toast, or log in through LoginAty and
 * report Config.isLogin(). Registration and reset read the code the server last sent to a phone
 * through StandInServer.lastVerify, so the get-code button must be clicked before the code is
 * read. One test watches every request URL through a default ResponseCache to check that no
 * password appears in any of them.
 */
package com.milatec.sunnyway.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.milatec.frame.config.Config;
import com.milatec.server.StandInServer;
import com.milatec.sunnyway.https.Member;
import com.milatec.sunnyway.AppTestCase;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.member.FindPassAty;
import com.milatec.sunnyway.ui.member.LoginAty;
import com.milatec.sunnyway.ui.member.RegisterAty;
import com.milatec.sunnyway.ui.member.ResetPassAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Log in, register with the SMS code, reset a forgotten password; and their input checks. */
public class LoginTest extends AppTestCase {

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// A null intent builds the activity with no intent. Otherwise the given intent is
		// retargeted to cls with setClass, which changes that intent's component in place.
		return Robolectric.buildActivity(cls, intent == null ? null : intent.setClass(app(), cls)).setup().get();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Types the text into the field (none when 0), clicks the button and waits for the toast it brings. */
	static void shows(Activity screen, int field, String text, int button, String toast) {
		if (field != 0) {
			type(screen, field, text);
		}
		// Clearing toasts first makes the wait match only this click's toast, even when the same
		// text was shown before.
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		waitForToast(toast);
	}

	/** Logs in through LoginAty: true when the server let the member in. */
	static boolean logsIn(String account, String password) {
		LoginAty login = open(LoginAty.class, null);
		type(login, R.id.aty_login_textAccount, account);
		type(login, R.id.aty_login_textPassword, password);
		login.findViewById(R.id.aty_login_fbtnLogin).performClick();
		// The login click must open a dialog, otherwise getLatestDialog() is null. The dialog
		// closing marks the reply, after which Config.isLogin() holds the outcome.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return Config.isLogin();
	}

	@Test
	public void loginChecksItsFieldsAndTheOtherPlatformsSignNobodyIn() {
		LoginAty login = open(LoginAty.class, null);
		int phone = R.id.aty_login_textAccount, ok = R.id.aty_login_fbtnLogin;
		// The checks are met in turn: an empty phone, then a badly formatted one, then a valid
		// ACCOUNT with no password.
		shows(login, 0, null, ok, "请输入手机号");
		shows(login, phone, "12800000000", ok, "手机格式错误");
		shows(login, phone, ACCOUNT, ok, "请输入密码");
		// QQ and WeChat: the stand-in signs nobody in, so the server is not asked ("授权成功" is not shown)
		login.findViewById(R.id.aty_login_fbtnQqLogin).performClick();
		login.findViewById(R.id.aty_login_fbtnWeChatLogin).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		// Neither button logged anyone in or closed the screen.
		assertFalse(Config.isLogin() || login.isFinishing());
		// a wrong password: the server answers nothing to keep
		assertFalse(logsIn(ACCOUNT, "654321"));
	}

	@Test
	public void passwordsGoInTheRequestBodyNotInTheUrl() {
		List<String> urls = new CopyOnWriteArrayList<String>();// the requests run on threads of their own
		ResponseCache.setDefault(new ResponseCache() {// sees each request's URL, answers from no cache
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				urls.add(uri.toString());
				// Returning null lets the connection go to the network as usual, and the URL has
				// been recorded first.
				return null;
			}
			public CacheRequest put(URI uri, URLConnection connection) { return null; }
		});
		try {
			LoginAty login = open(LoginAty.class, null);
			Member member = new Member();
			// Each Member call sends a request carrying a password, and the login below brings the
			// total to at least four recorded URLs.
			member.register("13512345678", "reg123", "000000", login);
			member.findPassword("1", "find123", "find123", login);
			member.editPassword("1", "old123", "edit123", "edit123", login);
			assertTrue(logsIn(ACCOUNT, PASSWORD));
			waitFor(() -> urls.size() >= 4);
		} finally {
			// Reset in finally, so the global hook does not outlive this test even when an
			// assertion fails.
			ResponseCache.setDefault(null);
		}
		// The pattern lists 123456 and each password used above, and the URL list is printed as
		// the failure message.
		assertFalse(urls.toString(), urls.toString().matches(".*(123456|reg123|find123|old123|edit123).*"));
	}

	@Test
	public void registerChecksItsFieldsThenRegistersWithTheSmsCode() {
		LoginAty login = open(LoginAty.class, null);
		login.findViewById(R.id.aty_login_tvRegister).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
		// Register is started for a result with request code 1638. The same intent is handed back
		// later to end the login screen.
		assertEquals(1638, forResult.requestCode);
		RegisterAty register = open(RegisterAty.class, forResult.intent);
		int phone = R.id.aty_register_textAccount, code = R.id.aty_register_textVc, password = R.id.aty_register_textPassword;
		int getCode = R.id.aty_register_fbtnFindVc, ok = R.id.aty_register_fbtnRegister;
		// The checks run phone, then code, then password, and the get-code button checks only the
		// phone. Passwords of 5 and 13 characters fail on length, abc_123 fails on its underscore,
		// and abc123 (6 characters) passes the local checks.
		shows(register, 0, null, getCode, "请输入手机号");
		shows(register, 0, null, ok, "请输入手机号");
		shows(register, phone, "1351234567", getCode, "手机格式错误");
		shows(register, 0, null, ok, "手机格式错误");
		shows(register, phone, "13512345678", ok, "请输入验证码");
		shows(register, code, "000000", ok, "请输入密码");
		shows(register, password, "abc12", ok, "密码长度错误,请重新输入");
		shows(register, password, "abc1234567890", ok, "密码长度错误,请重新输入");
		shows(register, password, "abc_123", ok, "含有特殊字符，请重新输入");
		// a code that the server did not send: nobody is registered, the screen stays
		type(register, password, "abc123");
		register.findViewById(ok).performClick();
		// The register click opens a dialog, and its closing marks the server's reply.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(Config.isLogin() || register.isFinishing());
		// the code the server sent; the countdown starts with its reply
		TextView button = register.findViewById(getCode);
		button.performClick();
		// The button disables when the countdown starts, which comes with the server's reply, so
		// lastVerify is read only after that.
		waitFor(() -> !button.isEnabled());
		type(register, code, StandInServer.lastVerify("13512345678"));
		register.findViewById(ok).performClick();
		waitFor(Config::isLogin);
		// The new member's nickname ends with the phone's last four digits, 5678.
		assertEquals("晴途5678", app().getUserInfo().get("m_nickname"));
		assertTrue(register.isFinishing());
		assertEquals(1638, shadowOf(register).getResultCode());
		// the login screen ends with it
		shadowOf(login).receiveResult(forResult.intent, 1638, null);
		assertTrue(login.isFinishing());
		assertEquals(1638, shadowOf(login).getResultCode());
	}

	@Test
	public void resetChecksItsFieldsThenResetsAForgottenPassword() {
		LoginAty login = open(LoginAty.class, null);
		login.findViewById(R.id.aty_login_tvFindpass).performClick();
		FindPassAty find = open(FindPassAty.class, nextStarted(login));
		int phone = R.id.aty_findpass_textAccount, getCode = R.id.aty_findpass_fbtnFindVc, check = R.id.aty_findpass_fbtnfind;
		shows(find, 0, null, getCode, "请输入手机号");
		shows(find, 0, null, check, "请输入手机号");
		shows(find, phone, "23800000000", getCode, "手机格式错误");
		shows(find, 0, null, check, "手机格式错误");
		// the code is checked by the server only
		shows(find, phone, "13512345678", check, "该手机号未注册");
		// An unregistered phone fails before its code is looked at, and the registered ACCOUNT
		// with no code fails on the code. Neither starts a screen.
		shows(find, phone, ACCOUNT, check, "验证码错误");
		assertNull(nextStarted(find));
		// Requests a code for the phone still in the field, ACCOUNT.
		shows(find, 0, null, getCode, "验证码已发送");
		type(find, R.id.aty_findpass_textVc, StandInServer.lastVerify(ACCOUNT));
		find.findViewById(check).performClick();
		// The check goes to the server, so the test polls with peek, which leaves the intent
		// queued for nextStarted.
		waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
		Intent next = nextStarted(find);
		assertEquals(ResetPassAty.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("m_id"));

		ResetPassAty reset = open(ResetPassAty.class, next);
		int pass = R.id.aty_resetpass_textPass, ok = R.id.aty_resetpass_fbtnfind;
		// These checks are local and run in order: empty, special character, then mismatch with
		// the still-empty repeat field.
		shows(reset, 0, null, ok, "请输入新密码");
		shows(reset, pass, "new_123", ok, "含有特殊字符，请重新输入");
		shows(reset, pass, "new12", ok, "两次密码输入不一致，请重新输入");
		// the length is checked by the server only, and the screen shows why
		shows(reset, R.id.aty_resetpass_textRePass, "new12", ok, "密码长度应为6-12位");
		assertNull(nextStarted(reset));
		type(reset, pass, "new123");
		shows(reset, R.id.aty_resetpass_textRePass, "new123", ok, "密码重置成功");
		// Success sets result 1638 and starts LoginAty with FLAG_ACTIVITY_CLEAR_TOP set.
		assertEquals(1638, shadowOf(reset).getResultCode());
		Intent back = nextStarted(reset);
		assertEquals(LoginAty.class.getName(), back.getComponent().getClassName());
		assertNotEquals(0, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// the server now takes the new password
		assertTrue(logsIn(ACCOUNT, "new123"));
	}
}
