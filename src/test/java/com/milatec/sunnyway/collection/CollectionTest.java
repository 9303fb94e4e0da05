/*
 * Tests each collection list that the mine tab opens: products, food, scenic spots by area, and
 * the fisheries, experience and travel-note lists of one shared screen. Each test logs in first.
 * Screens are started with show, so their window is up before the server answers. pick checks the
 * detail started for a result, receiveResult hands the detail's answer back, and rows waits for
 * the list's new count.
 */
package com.milatec.sunnyway.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milatec.sunnyway.AppTestCase;
import com.milatec.sunnyway.scenic.ScenicListTest;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.good.CateDetalisAty;
import com.milatec.sunnyway.ui.goodcollection.CateSaveAty;
import com.milatec.sunnyway.ui.goodcollection.MyScenicOneAty;
import com.milatec.sunnyway.ui.goodcollection.ProductsSaveAty;
import com.milatec.sunnyway.ui.goodcollection.SelectGoodCollectionAty;
import com.milatec.sunnyway.ui.notes.LvYouDetailsAty;
import com.milatec.sunnyway.ui.notes.TravelDetailAty;
import com.milatec.sunnyway.ui.scenic.ScenicDetailAty;

import org.junit.Before;
import org.junit.Test;

/** The collections that MineFgt opens (logged in as the seeded member). */
public class CollectionTest extends AppTestCase {

	/** Waits for the reply (the screen's progress gone) and n data rows laid out, and returns the list. */
	public static ListView rows(Activity screen, int n) {
		ListView list = screen.findViewById(android.R.id.list);
		ViewGroup content = screen.findViewById(android.R.id.content);
		// The data count leaves out footer views and max keeps it at 0, e.g. getCount 2 with one
		// footer is 1 data row. The child count check makes sure getChildAt(i) has a laid-out row.
		waitFor(() -> !(content.getChildAt(content.getChildCount() - 1) instanceof ProgressBar)
				&& Math.max(0, list.getCount() - list.getFooterViewsCount()) == n && list.getChildCount() >= n);
		return list;
	}

	public static String text(ListView list, int i, int id) {
		// i is a child index among laid-out rows, which matches the data position only while the
		// list is unscrolled, as these short lists are.
		return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
	}

	/** Clicks row i: the screen opens cls for result 1638 with the row's id and position. */
	static Intent pick(Activity screen, ListView list, int i, Class<?> cls, String key, String id) {
		// Passes i as both position and id, so the screen's click handler sees row i either way.
		list.performItemClick(list.getChildAt(i), i, i);
		Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra(key));
		return next;
	}

	@Before
	public void logIn() {
		// The collections belong to the seeded member, so each test logs in first.
		login();
	}

	@Test
	public void productsListOpenAndUncollect() {
		ProductsSaveAty screen = show(ProductsSaveAty.class, new Intent());
		assertEquals("物产收藏", screen.getActionBar().getTitle());
		// The seeded member has one collected product.
		ListView list = rows(screen, 1);
		waitFor(() -> ScenicListTest.pagingEnded(list));// the empty second page ends the paging
		assertEquals("张家界莓茶", text(list, 0, R.id.listitem_products_tvName));
		assertEquals("2位游客已关注", text(list, 0, R.id.listitem_products_tvAttentionNum));
		// The detail also gets the row's position, 0 for the first row.
		assertEquals(0, pick(screen, list, 0, CateDetalisAty.class, "g_id", "10").getIntExtra("position", -1));
		list.getChildAt(0).findViewById(R.id.listitem_products_imgvCancel).performClick();
		waitForToast("取消收藏成功");
		// The list drops to no rows once the uncollect succeeds.
		rows(screen, 0);
		// the server no longer holds it
		rows(show(ProductsSaveAty.class, new Intent()), 0);
	}

	@Test
	public void foodRowLeavesWhenItsDetailUncollects() {
		CateSaveAty screen = show(CateSaveAty.class, new Intent());
		assertEquals("美食收藏", screen.getActionBar().getTitle());
		ListView list = rows(screen, 1);
		assertEquals("三下锅", text(list, 0, R.id.listitem_products_tvName));
		Intent opened = pick(screen, list, 0, CateDetalisAty.class, "g_id", "16");
		CateDetalisAty detail = show(CateDetalisAty.class, opened);
		waitFor(() -> ((TextView) detail.findViewById(R.id.aty_detail_tvName)).length() > 0);
		// The food detail's collect menu item toggles, so on a collected item it uncollects.
		shadowOf(detail).clickMenuItem(R.id.menu_fooddetail);
		waitForToast("取消收藏成功");
		shadowOf(detail).clickMenuItem(android.R.id.home);
		// Up leaves a result whose flag extra is true after the uncollect.
		assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("flag", false));
		// Robolectric finds the request code from the opened intent. 1638 goes in as the result
		// code, and the list screen then drops the row.
		shadowOf(screen).receiveResult(opened, 1638, shadowOf(detail).getResultIntent());
		rows(screen, 0);
	}

	@Test
	public void scenicByAreaOpenTheSpotAndReloadAfterItChanges() {
		// collect 天子山 (another area) through its detail first
		ScenicDetailAty spot = show(ScenicDetailAty.class, new Intent().putExtra("g_id", "4"));
		waitFor(() -> ((TextView) spot.findViewById(R.id.aty_scenicdetail_tvName)).length() > 0);
		// The same menu item collects a spot that is not yet collected.
		shadowOf(spot).clickMenuItem(R.id.feedback_aty_Save);
		waitForToast("收藏成功");

		MyScenicOneAty screen = show(MyScenicOneAty.class, new Intent());
		assertEquals("景点收藏", screen.getActionBar().getTitle());
		LinearLayout areas = screen.findViewById(R.id.linearLayout);
		ListView list = rows(screen, 1);
		// Two areas now hold collections, each a checkable tab; the first is checked by default
		// with its spot shown.
		assertEquals(2, areas.getChildCount());
		CheckedTextView first = (CheckedTextView) areas.getChildAt(0), second = (CheckedTextView) areas.getChildAt(1);
		// Each area tab shows its count of collected spots in parentheses.
		assertEquals("索溪峪街道(1)", first.getText().toString());
		assertTrue(first.isChecked());
		assertEquals("黄龙洞", text(list, 0, R.id.listitem_myscenic_two_tvName));
		second.performClick();
		// Checking and the reload finish at different times, so one wait covers both before
		// reading the row.
		waitFor(() -> second.isChecked() && list.getChildCount() > 0 && text(list, 0, R.id.listitem_myscenic_two_tvName).equals("天子山"));
		assertEquals("天子山街道(1)", second.getText().toString());

		// the spot's detail uncollects it and answers 1638 without data: the areas and spots reload
		Intent opened = pick(screen, list, 0, ScenicDetailAty.class, "g_id", "4");
		ScenicDetailAty detail = show(ScenicDetailAty.class, opened);
		waitFor(() -> ((TextView) detail.findViewById(R.id.aty_scenicdetail_tvName)).length() > 0);
		shadowOf(detail).clickMenuItem(R.id.feedback_aty_Save);
		waitForToast("取消收藏成功");
		shadowOf(detail).clickMenuItem(android.R.id.home);
		// Unlike the other lists, the detail's own result code is handed back here.
		shadowOf(screen).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// With 天子山 gone, only the first area is left and its spot list shows again.
		waitFor(() -> areas.getChildCount() == 1 && list.getChildCount() > 0
				&& text(list, 0, R.id.listitem_myscenic_two_tvName).equals("黄龙洞"));
	}

	@Test
	public void fisheriesExperiencesAndTravelNotes() {
		// 渔乐: the row opens the goods detail, its icon uncollects
		SelectGoodCollectionAty fish = show(SelectGoodCollectionAty.class, new Intent().putExtra("name", "渔乐收藏"));
		assertEquals("渔乐收藏", fish.getActionBar().getTitle());
		ListView list = rows(fish, 1);
		waitFor(() -> ScenicListTest.pagingEnded(list));
		assertEquals("宝峰湖垂钓", text(list, 0, R.id.listitem_selectgoodcollection_tvName));
		pick(fish, list, 0, CateDetalisAty.class, "g_id", "21");
		list.getChildAt(0).findViewById(R.id.listitem_selectgoodcollection_imgvCancel).performClick();
		waitForToast("取消收藏成功");
		rows(fish, 0);

		// 心得: the row opens the experience's detail (no result), its icon uncollects
		SelectGoodCollectionAty tips = show(SelectGoodCollectionAty.class, new Intent().putExtra("name", "心得收藏"));
		ListView tipsList = rows(tips, 1);
		assertEquals("爬天门山的几点体会", text(tipsList, 0, R.id.listitem_selectgoodcollection_tvName));
		// This kind opens its detail with a plain start, so nextStarted reads it instead of pick.
		tipsList.performItemClick(tipsList.getChildAt(0), 0, 0);
		Intent next = nextStarted(tips);
		assertEquals(TravelDetailAty.class.getName(), next.getComponent().getClassName());
		assertEquals("5", next.getStringExtra("no_id"));
		tipsList.getChildAt(0).findViewById(R.id.listitem_selectgoodcollection_imgvCancel).performClick();
		waitForToast("取消收藏成功");
		rows(tips, 0);

		// 游记: the travel note's detail uncollects it, and its row leaves
		SelectGoodCollectionAty notes = show(SelectGoodCollectionAty.class, new Intent().putExtra("name", "游记收藏"));
		ListView notesList = rows(notes, 1);
		assertEquals("天子山日出", text(notesList, 0, R.id.listitem_selectgoodcollection_tvName));
		Intent opened = pick(notes, notesList, 0, LvYouDetailsAty.class, "no_id", "4");
		LvYouDetailsAty detail = show(LvYouDetailsAty.class, opened);
		waitFor(() -> ((TextView) detail.findViewById(R.id.travel_detail_tv_name)).length() > 0);
		shadowOf(detail).clickMenuItem(R.id.lvyoudetails_collect);
		waitForToast("取消收藏成功");
		shadowOf(detail).clickMenuItem(android.R.id.home);
		// The travel-note detail reports the row position back rather than a flag.
		assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("position", -1));
		// 1638 again goes in as the result code, and the row at that position leaves.
		shadowOf(notes).receiveResult(opened, 1638, shadowOf(detail).getResultIntent());
		rows(notes, 0);
	}
}
