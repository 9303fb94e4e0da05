/*
 * Logs in before each test, then opens the member's note screens and checks their lists, editing,
 * picture picking, deleting and replies. Lists are read with rows and text from CollectionTest and
 * with pagingEnds. started checks the class and one string extra of the next started intent, and
 * returns it so a test can open that screen. Tests change server data (saving and deleting a note,
 * adding a reply) and confirm each change by opening a new screen, so the steps within a test must
 * stay in this order.
 */
package com.milatec.sunnyway.notes;

import static com.milatec.sunnyway.collection.CollectionTest.rows;
import static com.milatec.sunnyway.collection.CollectionTest.text;
import static com.milatec.sunnyway.member.PersonalScreensTest.pagingEnds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.milatec.frame.ui.PopupSelectImage;
import com.milatec.sunnyway.AppTestCase;
import com.milatec.sunnyway.config.AppConfig;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.comment.SeeCommentAty;
import com.milatec.sunnyway.ui.comment.WriteCommentAty;
import com.milatec.sunnyway.ui.member.EditTraveListAty;
import com.milatec.sunnyway.ui.notes.LvYouDetailsAty;
import com.milatec.sunnyway.ui.notes.MyTraveAty;
import com.milatec.sunnyway.ui.notes.MyXinDeAty;
import com.milatec.sunnyway.ui.notes.TravelDetailAty;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** My travel notes and experiences, a collected travel note's replies (logged in as the seeded member). */
public class NotesTest extends AppTestCase {

	@Before
	public void logIn() {
		// Every test here needs the seeded member, so login runs before each one.
		login();
	}

	/** The screen that activity started last: its class and its extra key. */
	private static Intent started(Activity activity, Class<?> cls, String key, String value) {
		Intent next = nextStarted(activity);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// A null value asserts that the extra is absent.
		assertEquals(value, next.getStringExtra(key));
		return next;
	}

	private static EditText field(Activity screen, int id) {
		return screen.findViewById(id);
	}

	@Test
	public void editMyTravelNoteWithAPhoto() throws IOException {
		// An empty Intent opens the list with no extras.
		MyTraveAty screen = show(MyTraveAty.class, new Intent());
		assertEquals("我的游记", screen.getActionBar().getTitle());
		// The member holds 2 travel notes, and row 0 is the newest.
		ListView list = rows(screen, 2);
		// The name cell joins the date and title with " | ".
		assertEquals("2024-05-03 | 天门山看云海", text(list, 0, R.id.listitem_mytrave_tvName));
		pagingEnds(list);
		assertEquals("2", text(list, 0, R.id.listitem_mytrave_tvPicNum));
		assertEquals("评论（2）", text(list, 1, R.id.listitem_mytrave_tvAddComment));
		list.getChildAt(0).performClick();
		// Clicking row 0 opens the editor with the note's id and its area in extras.
		Intent opened = started(screen, EditTraveListAty.class, "no_id", "2");
		assertEquals("永定区天门山", opened.getStringExtra("no_area"));

		EditTraveListAty edit = show(EditTraveListAty.class, opened);
		EditText title = field(edit, R.id.aty_edittravelist_etxt_title);
		// A non-empty title means the note's details have arrived.
		waitFor(() -> title.length() > 0);
		assertEquals("天门山看云海", title.getText().toString());
		assertEquals("多云", field(edit, R.id.aty_edittravelist_etxt_weather).getText().toString());
		assertEquals("索道上山时正好赶上云海，玻璃栈道上往下看腿都软了。", field(edit, R.id.aty_edittravelist_etxt_content).getText().toString());
		// the add cell opens the picker, whose file joins the grid
		GridView grid = edit.findViewById(R.id.aty_edittravelist_gridview);
		// Position 0 is the grid's add cell, and a null view is enough to trigger the item click.
		grid.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult pickImage = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(PopupSelectImage.class.getName(), pickImage.intent.getComponent().getClassName());
		File photo = new File(app().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 8x8 PNG is written to the cache dir so the picked file is a real decodable image.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(edit).receiveResult(pickImage.intent, Activity.RESULT_OK, new Intent().putExtra("file", photo));
		// The grid count is 2 once the picked file has been added.
		assertEquals(2, grid.getAdapter().getCount());
		title.setText("天门山云海");
		// Saving sends the changed title and the new photo; the picture count below goes from 2 to
		// 3.
		shadowOf(edit).clickMenuItem(R.id.edittravelist_save);
		waitForToast("保存成功");
		assertTrue(edit.isFinishing());

		// The reopened list reads the saved note back from the server.
		ListView again = rows(show(MyTraveAty.class, new Intent()), 2);
		assertEquals("2024-05-03 | 天门山云海", text(again, 0, R.id.listitem_mytrave_tvName));
		assertEquals("3", text(again, 0, R.id.listitem_mytrave_tvPicNum));
	}

	@Test
	public void emptyTitleOrContentIsRefusedAndDeleteRemovesTheNote() {
		// Note 1 is opened directly with the extras the list would pass.
		EditTraveListAty edit = show(EditTraveListAty.class, new Intent().putExtra("no_id", "1").putExtra("no_area", "武陵源区索溪峪"));
		EditText title = field(edit, R.id.aty_edittravelist_etxt_title), content = field(edit, R.id.aty_edittravelist_etxt_content);
		waitFor(() -> title.length() > 0);
		// A title of one space is refused like an empty one.
		title.setText(" ");
		shadowOf(edit).clickMenuItem(R.id.edittravelist_save);
		waitForToast("请输入标题");
		title.setText("黄龙洞");
		content.setText("");
		shadowOf(edit).clickMenuItem(R.id.edittravelist_save);
		waitForToast("请输入内容");
		// Refused saves keep the screen open.
		assertFalse(edit.isFinishing());

		shadowOf(edit).clickMenuItem(R.id.edittravelist_delete);
		waitForToast("删除成功");
		assertTrue(edit.isFinishing());
		// After the delete only the other note is left.
		ListView list = rows(show(MyTraveAty.class, new Intent()), 1);
		assertEquals("2024-05-03 | 天门山看云海", text(list, 0, R.id.listitem_mytrave_tvName));
	}

	@Test
	public void readMyExperience() {
		MyXinDeAty screen = show(MyXinDeAty.class, new Intent());
		ListView list = rows(screen, 1);
		// Paging must finish before rows are read, so the list is complete.
		pagingEnds(list);
		assertEquals("袁家界拍照心得", text(list, 0, R.id.listitem_myxinde_tvName));
		assertEquals("1位游客已关注", text(list, 0, R.id.listitem_myxinde_tvAttentionNum));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// A click on the row opens the detail screen for note 3.
		TravelDetailAty detail = show(TravelDetailAty.class, started(screen, TravelDetailAty.class, "no_id", "3"));
		TextView name = detail.findViewById(R.id.travel_detail_tv_name);
		waitFor(() -> name.length() > 0);
		assertEquals("心得详情", detail.getActionBar().getTitle());
		assertEquals("晴途旅人", name.getText().toString());
		assertEquals("武陵源区袁家界", ((TextView) detail.findViewById(R.id.travel_detail_tv_area)).getText().toString());
		assertEquals("袁家界拍照心得", ((TextView) detail.findViewById(R.id.travel_detail_tv_title)).getText().toString());
		// The note has 2 pictures in the pager.
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.travel_detail_viewpager_image)).getAdapter().getCount());
		// a note with no pictures shows none
		detail.onComplete("http://203.0.113.1:81/qxj/index.php/Api/Notes/notesInfo", "{\"m_name\":\"晴途旅人\",\"no_area\":\"武陵源区袁家界\","
				+ "\"m_head\":\"\",\"no_title\":\"无图心得\",\"no_content\":\"只有文字\",\"no_pic\":[]}");
		assertEquals(0, ((ViewPager) detail.findViewById(R.id.travel_detail_viewpager_image)).getAdapter().getCount());
	}

	@Test
	public void collectedTravelNoteItsRepliesAndAReply() {
		// The extras give the note id and its list position, 0.
		LvYouDetailsAty detail = show(LvYouDetailsAty.class, new Intent().putExtra("no_id", "4").putExtra("position", 0));
		TextView title = detail.findViewById(R.id.travel_detail_tv_title);
		waitFor(() -> title.length() > 0);
		assertEquals("游记详情", detail.getActionBar().getTitle());
		assertEquals("天子山日出", title.getText().toString());
		// uncollected and collected again: it stays in the list
		shadowOf(detail).clickMenuItem(R.id.lvyoudetails_collect);
		waitForToast("取消收藏成功");
		shadowOf(detail).clickMenuItem(R.id.lvyoudetails_collect);
		waitForToast("收藏成功");

		shadowOf(detail).clickMenuItem(R.id.lvyoudetails_see_comment);
		SeeCommentAty replies = show(SeeCommentAty.class, started(detail, SeeCommentAty.class, "no_id", "4"));
		// Before the new reply there is one reply.
		ListView list = rows(replies, 1);
		assertEquals("下次我也去看日出。", text(list, 0, R.id.listitem_comment_tv_content));
		assertEquals("晴途旅人", text(list, 0, R.id.listitem_comment_tv_name));

		shadowOf(detail).clickMenuItem(R.id.lvyoudetails_write_comment);
		WriteCommentAty write = show(WriteCommentAty.class, started(detail, WriteCommentAty.class, "no_id", "4"));
		// An empty reply is refused and the screen stays open.
		shadowOf(write).clickMenuItem(R.id.write_comment);
		waitForToast("评论内容为空");
		assertFalse(write.isFinishing());
		((EditText) write.findViewById(R.id.aty_write_comment_etxt_content)).setText("我也想去看日出");
		shadowOf(write).clickMenuItem(R.id.write_comment);
		waitForToast("评论成功");
		assertTrue(write.isFinishing());
		// A successful reply sends an ACTION_REFRESH broadcast, found among all the intents the
		// app has broadcast.
		assertTrue(shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> AppConfig.ACTION_REFRESH.equals(i.getAction())));
		// A fresh reply screen shows 2 replies, with the new one at index 1, after the existing
		// reply.
		ListView now = rows(show(SeeCommentAty.class, new Intent().putExtra("no_id", "4")), 2);
		assertEquals("我也想去看日出", text(now, 1, R.id.listitem_comment_tv_content));

		// Home sets the result code checked here and a "flag" extra; getBooleanExtra's default of
		// true means assertFalse only passes if the extra is present and false.
		shadowOf(detail).clickMenuItem(android.R.id.home);
		assertEquals(1638, shadowOf(detail).getResultCode());
		assertFalse(shadowOf(detail).getResultIntent().getBooleanExtra("flag", true));
	}
}
