/*
 * Tests the payment and sharing helpers, with a login screen built first so there is a screen on
 * top. Each payment callback appends its word to answers, so the string records which callbacks
 * ran and in what order. The tests wait on it before checking.
 */
package com.milatec.frame;

import static org.junit.Assert.assertEquals;

import com.alipay.sdk.app.PayTask;
import com.milatec.frame.alipay.Pay;
import com.milatec.frame.share.QuickShare;
import com.milatec.sunnyway.AppTestCase;
import com.milatec.sunnyway.ui.member.LoginAty;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.lang.reflect.Field;
import java.util.HashMap;

/** The framework's jobs Pay and QuickShare, on the screen that is on top. */
public class PayAndShareTest extends AppTestCase {
	private final StringBuilder answers = new StringBuilder();

	@Before
	public void openAScreen() {
		Robolectric.buildActivity(LoginAty.class).setup();
	}

	private Pay order() {
		return new Pay("门票", "景点门票", "0.01", new Pay.PayCallBack() {
			public void onComplete() { answers.append("paid"); }
			public void onProcessing() { answers.append("processing"); }
			public void onFailure() { answers.append("failed"); }
		});
	}

	@Test
	public void payIsRefusedByTheUnpaidStore() {
		order().pay();
		// With the payment task's default answer, the order ends in onFailure.
		waitFor(() -> answers.length() > 0);
		assertEquals("failed", answers.toString());
	}

	@Test
	public void payCanBeTriedAgainAfterAFailure() {
		Pay pay = order();
		pay.pay();
		waitFor(() -> answers.length() > 0);
		pay.pay();
		// Waits for a second answer past the first failed, showing the same Pay object can start
		// again.
		waitFor(() -> answers.length() > "failed".length());
		assertEquals("failedfailed", answers.toString());
	}

	@Test
	public void payAnswersByTheStatusTheStoreGives() throws Exception {
		// Reads the payment task's static answer field by reflection, so other replies can be
		// swapped in and the default put back in finally for later tests.
		Field answer = PayTask.class.getDeclaredField("answer");
		answer.setAccessible(true);
		Object unpaid = answer.get(null);
		try {
			answer.set(null, "resultStatus={9000};memo={};result={success=\"true\"}");
			order().pay();
			waitFor(() -> answers.length() > 0);
			answer.set(null, "resultStatus={8000};memo={};result={}");
			order().pay();
			// Waits on the ending rather than the length, since paid is already there from the
			// first order.
			waitFor(() -> answers.toString().endsWith("processing"));
			assertEquals("paidprocessing", answers.toString());
		} finally {
			answer.set(null, unpaid);
		}
	}

	@Test
	public void quickShareHandsItsContentToTheShareService() {
		HashMap<String, Object> shared = new HashMap<String, Object>();
		QuickShare share = new QuickShare();
		share.setText("用指尖发现张家界新的魅力");
		share.setTitle("晴途");
		share.setUrl("http://203.0.113.10:81/share/index.htm");
		share.setCallback(new PlatformActionListener() {
			// Copies the result the share reports, so the asserts below see what the helper passed
			// on.
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) { shared.putAll(res); }
			public void onError(Platform platform, int action, Throwable throwable) { }
			public void onCancel(Platform platform, int action) { }
		});
		share.show();
		waitFor(() -> !shared.isEmpty());
		assertEquals("晴途", shared.get("title"));
		assertEquals("用指尖发现张家界新的魅力", shared.get("text"));
		assertEquals("http://203.0.113.10:81/share/index.htm", shared.get("url"));
	}
}
