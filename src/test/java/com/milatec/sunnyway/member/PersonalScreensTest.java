/*
 * Opens the member's own screens, either directly or from the third tab, and checks what they show
 * from server replies. row waits for a list adapter and builds a detached view for a position.
 * rows counts adapter entries without footer views. loaded waits until the content's last child is
 * no longer a ProgressBar. Tests that need a member call login() first; the feedback and FAQ tests
 * run logged out and reach their screens through fromMineTab, which checks the class of the
 * started intent.
 */
package com.milatec.sunnyway.member;

import static com.milatec.sunnyway.member.LoginTest.open;
import static com.milatec.sunnyway.member.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milatec.sunnyway.AppTestCase;
import com.milatec.sunnyway.scenic.ScenicListTest;
import com.milatec.sunnyway.ui.MainAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.comment.MyCommentAty;
import com.milatec.sunnyway.ui.commonproblem.AnswerInfoAty;
import com.milatec.sunnyway.ui.commonproblem.ProblemListAty;
import com.milatec.sunnyway.ui.friend.MyFriend;
import com.milatec.sunnyway.ui.member.MyRankAty;
import com.milatec.sunnyway.ui.member.MyScoreAty;
import com.milatec.sunnyway.ui.suggestion.AddSuggestionAty;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * My score and level, my replies, my friends (the mine tab opens them with no extras); feedback and
 * the FAQ with its answers, from the mine tab's rows.
 */
public class PersonalScreensTest extends AppTestCase {

	/**
	 * Works on a View, so it can read rows built by an adapter as well as a window's decor view.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Row i of the list, once its first page is in. */
	private static View row(Activity screen, int i) {
		// The screen's list must use the platform list id, otherwise findViewById returns null.
		ListView list = screen.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// A null convertView makes the adapter build a new view, detached from the list, that
		// shows position i as it is now.
		return list.getAdapter().getView(i, null, list);
	}

	private static int rows(Activity screen) {
		ListView list = screen.findViewById(android.R.id.list);
		// Footer views, such as a loading row, are counted by a wrapping adapter and are
		// subtracted here; header views are not.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The paging list has asked for the page after its last rows and stopped loading. */
	public static void pagingEnds(ListView list) {
		// Public so NotesTest can reuse it; the check itself is in ScenicListTest.pagingEnded.
		waitFor(() -> ScenicListTest.pagingEnded(list));
	}

	private static void loaded(Activity screen) {
		ViewGroup content = screen.findViewById(android.R.id.content);
		// Screens show a ProgressBar as the last child of their content while loading, so its
		// absence means the reply has been handled.
		waitFor(() -> !(content.getChildAt(content.getChildCount() - 1) instanceof ProgressBar));
	}

	@Test
	public void scoreShowsTheMemberThenEntriesByDayAndLevelWhatIsLeft() {
		login();
		// A null intent matches how the mine tab opens this screen, with no extras.
		MyScoreAty score = open(MyScoreAty.class, null);
		// Row 0 is the member's header row, holding nickname, rank and score.
		View head = row(score, 0);
		assertEquals("晴途旅人 lv3 60", text(head, R.id.listitem_myscore_tvNickName) + " " + text(head, R.id.listitem_myscore_tvRank)
				+ " " + text(head, R.id.listitem_myscore_tvScore));
		// then the 11 entries (collections, notes, replies), newest first, one date a day
		assertEquals(12, rows(score));
		View first = row(score, 1), food = row(score, 4);
		assertEquals("2024-05-05 写游记日志 10分", text(first, R.id.listitem_myscore_tvTime) + " "
				+ text(first, R.id.listitem_myscore_tvScoreName) + " " + text(first, R.id.listitem_myscore_tvScoreItem));
		// 05-01's second entry
		assertEquals("特色美食收藏", text(food, R.id.listitem_myscore_tvScoreName));
		// An entry on the same day as the row above hides its date with GONE rather than
		// INVISIBLE.
		assertEquals(View.GONE, food.findViewById(R.id.listitem_myscore_tvTime).getVisibility());
		// the member's row, scrolled away and reused for an entry, shows the entry
		ListView list = score.findViewById(android.R.id.list);
		// Handing the header view back as convertView for position 4 checks that the adapter
		// switches it to the entry layout instead of keeping the header state.
		View reused = list.getAdapter().getView(4, head, list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.listitem_myscore_linlayScoreInfo).getVisibility());

		MyRankAty rank = open(MyRankAty.class, null);
		View screen = rank.getWindow().getDecorView();
		loaded(rank);
		assertEquals("lv3", text(screen, R.id.aty_myrank_tvRank1));
		ProgressBar tracker = rank.findViewById(R.id.my_profile_tracker);
		// A score of 60 toward a next level at 100 gives progress 60 of max 100.
		assertEquals("60/100", tracker.getProgress() + "/" + tracker.getMax());
		String left = text(screen, R.id.aty_myrank_tvScore);
		// The text is passed as the failure message; 40 points left is 100 minus 60.
		assertTrue(left, left.startsWith("当前积分：60分") && left.endsWith("升级还需：40分"));
		ViewGroup ways = rank.findViewById(android.R.id.list);
		// The ways list is read as a plain ViewGroup with 7 children, one per way to earn points.
		assertEquals(7, ways.getChildCount());
		assertEquals("收藏景点+5", text(ways.getChildAt(0), R.id.listitem_myrank_tvContent));
		// a reply with no ways listed is shown as well
		rank.onComplete("http://203.0.113.10:81/qxj/index.php/Api/Member/myDegree", "{\"m_head\":\"\",\"m_nickname\":\"晴途旅人\","
				+ "\"degree\":1,\"score\":0,\"update_score\":20,\"add_score\":[]}");
		assertEquals("lv1", text(screen, R.id.aty_myrank_tvRank1));
	}

	@Test
	public void myRepliesNewestFirst() {
		login();
		MyCommentAty comments = open(MyCommentAty.class, null);
		// The row is built from the first page before paging ends; it is a detached snapshot that
		// later checks read.
		View row = row(comments, 0);
		assertEquals(2, rows(comments));
		pagingEnds(comments.findViewById(android.R.id.list));
		assertEquals("晴途旅人", text(row, R.id.aty_comment_tvNickName));
		assertEquals("爬天门山的几点体会", text(row, R.id.aty_comment_tvJingdian));
		assertEquals("雨天爬山要注意安全。", text(row, R.id.listitem_comment_tvContent));
		assertTrue(text(row, R.id.listitem_comment_tvTime).startsWith("2024-04-23"));
	}

	@Test
	public void removeFriendsUntilNoneIsLeft() {
		login();
		MyFriend friends = open(MyFriend.class, null);
		View row = row(friends, 0);
		assertEquals(2, rows(friends));
		pagingEnds(friends.findViewById(android.R.id.list));
		assertEquals("山水客", text(row, R.id.aty_myfriend_tvNickName));
		// The button on the detached row still acts on its friend, and its toast confirms the
		// server removed it.
		row.findViewById(R.id.fgt_myfriend_btnCancel).performClick();
		waitForToast("删除好友成功");
		// Rebuilding row 0 shows that the second friend has moved up.
		assertEquals("土家阿妹", text(row(friends, 0), R.id.aty_myfriend_tvNickName));
		row(friends, 0).findViewById(R.id.fgt_myfriend_btnCancel).performClick();
		// The last removal is checked only by the list emptying, not by a toast.
		waitFor(() -> rows(friends) == 0);
		// the server holds none now
		MyFriend none = open(MyFriend.class, null);
		// A newly opened screen reads from the server again, so its visible empty view shows
		// nothing was left.
		loaded(none);
		assertEquals(View.VISIBLE, none.findViewById(android.R.id.empty).getVisibility());
	}

	/** Logged out, the mine tab's row opens the screen (as 注册 does): returns the intent it started. */
	private static Intent fromMineTab(int row, Class<?> cls) {
		// Logged out, as no login() is called in these tests.
		MainAty main = MineTest.mineTab().get();
		main.findViewById(row).performClick();
		Intent next = nextStarted(main);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void feedbackChecksItsFieldsThenIsSent() {
		AddSuggestionAty feedback = open(AddSuggestionAty.class, fromMineTab(R.id.fgt_mine_tvSuggestion, AddSuggestionAty.class));
		// Each step is {phone, content, expected toast}: content is checked before phone, and a
		// phone of the wrong form is refused.
		String[][] steps = { { "", "", "请输入反馈内容" }, { "", "希望多些渔乐点", "请输入手机号" }, { "2380000000", "希望多些渔乐点", "手机格式错误" } };
		for (String[] step : steps) {
			type(feedback, R.id.feedback_etxt_phone, step[0]);
			type(feedback, R.id.feedback_ed_content, step[1]);
			shadowOf(feedback).clickMenuItem(R.id.feedback_aty_Ok);
			assertEquals(step[2], ShadowToast.getTextOfLatestToast());
		}
		// The content still holds the text from the last step, so only the phone needs fixing for
		// the send to pass.
		type(feedback, R.id.feedback_etxt_phone, "13512345678");
		shadowOf(feedback).clickMenuItem(R.id.feedback_aty_Ok);
		waitForToast("感谢您的反馈");
		// A successful send finishes the screen.
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void problemListOpensTheAnswerOfARowAndOfNone() {
		ProblemListAty problems = open(ProblemListAty.class, fromMineTab(R.id.fgt_mine_tvCommonProblem, ProblemListAty.class));
		assertEquals("常见问题", problems.getActionBar().getTitle());
		ListView list = problems.findViewById(android.R.id.list);
		// More than one child is needed so that the view at index 1 is laid out before it is read.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
		assertEquals(4, rows(problems));
		String question = text(list.getChildAt(1), android.R.id.text1);
		assertEquals("忘记密码怎么办？", question);
		// Clicks the second row with position 1 and id 1; the started intent must open the answer
		// screen.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent opened = nextStarted(problems);
		assertEquals(AnswerInfoAty.class.getName(), opened.getComponent().getClassName());
		AnswerInfoAty answer = open(AnswerInfoAty.class, opened);
		View screen = answer.getWindow().getDecorView();
		loaded(answer);
		assertEquals(question, text(screen, R.id.aty_answerinfo_tvTitle));
		assertTrue(text(screen, R.id.aty_answerinfo_tvContent).startsWith("在登录页点“找回密码”"));
		// a problem the server does not hold: an empty answer, nothing shown
		AnswerInfoAty none = open(AnswerInfoAty.class, new Intent().putExtra("cp_id", "99"));
		loaded(none);
		assertEquals("", text(none.getWindow().getDecorView(), R.id.aty_answerinfo_tvTitle));
	}
}
