/*
 * Checks the base screen's lifecycle on RaidersDetailAty. It covers the title taken from intent
 * extras during creation and registration as the top screen. It also covers removal of the loading
 * view once the reply fills the text, and leaving the screen stack after Up and destroy.
 */
package com.milatec.sunnyway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milatec.frame.tool.AppManager;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.raiders.RaidersDetailAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The base screen's lifecycle that every screen relies on. */
public class BaseAtyTest extends AppTestCase {

	@Test
	public void initializedRunsBeforeTheTitleAndTheReplyEndsTheLoading() {
		// gu_title is the text the action bar's title must show.
		Intent intent = new Intent(app(), RaidersDetailAty.class).putExtra("gu_id", "1").putExtra("gu_title", "天门山一日游");
		ActivityController<RaidersDetailAty> controller = Robolectric.buildActivity(RaidersDetailAty.class, intent).setup();
		RaidersDetailAty screen = controller.get();
		// the title is set after super.onCreate from what initialized() read
		assertEquals("天门山一日游", screen.getActionBar().getTitle());
		assertTrue(AppManager.getInstance().getTopActivity() == screen);
		ViewGroup content = screen.findViewById(android.R.id.content);
		TextView text = screen.findViewById(R.id.listitem_raiders_listing_tv_introduction);
		waitFor(() -> text.length() > 0);
		// While waiting, the last child of the content frame is the loading view, so its absence
		// means the reply ended the loading.
		assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof ProgressBar);
		// Up finishes the screen, which leaves the stack of screens
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue(screen.isFinishing());
		controller.destroy();
		// Checked only after destroy, which ends the screen's lifecycle.
		assertFalse(AppManager.getInstance().getTopActivity() == screen);
	}
}
