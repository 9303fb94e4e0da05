/*
 * Exercises the specialty, food and fishing screens under Robolectric: the paged listings, the
 * category filter, the nearby and recommended lists, and the shared detail screen CateDetalisAty
 * with its collect menu. The helpers open a listing, count its data rows, read a row's text, and
 * click a row, checking that the started intent targets CateDetalisAty with the expected g_id.
 * Collecting goes through the server, so the tests chain screens: a row's collect icon, then the
 * detail, then the result the detail returns. That result is code 1638 with a boolean flag extra,
 * and the listing uses it to update the row. Some tests log in first, some log in midway, and two
 * edit serverData() before building any screen.
 */
package com.milatec.sunnyway.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milatec.sunnyway.AppTestCase;
import com.milatec.sunnyway.collection.CollectionTest;
import com.milatec.sunnyway.scenic.ScenicListTest;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.good.CateDetalisAty;
import com.milatec.sunnyway.ui.goodcollection.CateSaveAty;
import com.milatec.sunnyway.ui.goodcollection.FisheriesListingAty;
import com.milatec.sunnyway.ui.goodcollection.FoodListingAty;
import com.milatec.sunnyway.ui.goodcollection.PeripheralFoodListingAty;
import com.milatec.sunnyway.ui.goodcollection.PeripheralProductsListingAty;
import com.milatec.sunnyway.ui.goodcollection.ProductsListingAty;
import com.milatec.sunnyway.ui.goodcollection.ProductsSaveAty;
import com.milatec.sunnyway.ui.member.LoginAty;
import com.milatec.sunnyway.ui.recommend.FisheriesRecommendListAty;
import com.milatec.sunnyway.ui.recommend.FoodRecommendListAty;
import com.milatec.sunnyway.ui.recommend.ProductsRecommendListAty;

import org.json.JSONArray;
import org.junit.Test;

/** Specialties, food and fishing leisure, from the options and rows of the first screen. */
public class GoodsTest extends AppTestCase {

	/** IndexFgt opens the listings with an empty Bundle. */
	private static <T extends Activity> T open(Class<T> cls) {
		// The empty Bundle gives the intent an extras bundle that holds no keys.
		return show(cls, new Intent().putExtras(new Bundle()));
	}

	/** Data rows of a list (headers, the paging footer) or of a grid (less its header row). */
	private static int rows(AbsListView list) {
		// For a ListView, headers and footers (the paging footer among them) are subtracted from
		// getCount. Any other AbsListView is taken as a recommend grid, whose count holds two
		// cells beyond its data, so a count of 6 gives 4 rows.
		return list instanceof ListView ? list.getCount() - ((ListView) list).getHeaderViewsCount()
				- ((ListView) list).getFooterViewsCount() : list.getCount() - 2;
	}

	/** The text of view id in the list's row i as laid out on the screen. */
	private static String text(AbsListView list, int i, int id) {
		// getChildAt indexes laid-out children, which start at the first visible position, so row
		// i is child i minus getFirstVisiblePosition(). For example, with row 2 first visible, row
		// 3 is child 1. The row must be on screen, or getChildAt returns null and findViewById
		// throws.
		return ((TextView) list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	/** Clicks the list's position i and returns the detail it opens, checking its g_id. */
	private static Intent pick(Activity screen, AbsListView list, int position, String g_id) {
		// The position is also passed as the id, and the click runs the item listener with no row
		// view.
		list.performItemClick(null, position, position);
		Intent next = nextStarted(screen);
		assertEquals(CateDetalisAty.class.getName(), next.getComponent().getClassName());
		assertEquals(g_id, next.getStringExtra("g_id"));
		return next;
	}

	@Test
	public void specialtiesPageFilterCollectAndTheDetailChangesTheRow() {
		// Logged in first, so the row icon and the detail menu collect instead of starting
		// LoginAty.
		login();
		ProductsListingAty screen = open(ProductsListingAty.class);
		assertEquals("特色物产", screen.getActionBar().getTitle());
		ListView list = screen.findViewById(android.R.id.list);
		waitFor(() -> rows(list) == 4);
		list.setSelection(3);// to the end: the second page follows
		// The first page holds 4 rows, and showing the end brings 2 more, for 6 in all.
		waitFor(() -> rows(list) == 6);

		// filter by the category 茶叶: only the teas stay
		shadowOf(screen).clickMenuItem(R.id.menu_filter);
		ExpandableListView menu = screen.findViewById(R.id.menu_products_listing_list);
		// The filter menu is shown by making its parent visible, so the parent's visibility is
		// what is checked.
		assertEquals(View.VISIBLE, ((View) menu.getParent()).getVisibility());
		// After expanding group 0, child 0 is the group row and child 1 is its first category,
		// hence the wait for more than one child.
		menu.expandGroup(0);
		waitFor(() -> menu.getChildCount() > 1);
		assertEquals("茶叶", ((TextView) menu.getChildAt(1).findViewById(R.id.menu_products_listing_child_text)).getText());
		// Clicking the child's text view, not the list item, applies the filter, and the list
		// reloads to the two teas.
		menu.getChildAt(1).findViewById(R.id.menu_products_listing_child_text).performClick();
		waitFor(() -> rows(list) == 2 && list.getChildCount() > 1);
		assertEquals("协合莓茶合作社", text(list, 0, R.id.listitem_products_tvName));
		assertEquals("官地坪茶场", text(list, 1, R.id.listitem_products_tvName));
		assertEquals("￥150", text(list, 1, R.id.listitem_products_tvPrice));
		assertEquals("0位游客已关注", text(list, 1, R.id.listitem_products_tvAttentionNum));

		// collect 桑植白茶 from its row's icon
		list.getChildAt(1).findViewById(R.id.listitem_products_imgvCancel).performClick();
		// Success is reported by toast, and the row's attention count rises from 0 to 1 without
		// reloading the list.
		waitForToast("收藏成功");
		waitFor(() -> text(list, 1, R.id.listitem_products_tvAttentionNum).equals("1位游客已关注"));

		// its detail knows it is collected (so the menu removes it) and says so to the list
		Intent opened = pick(screen, list, 1, "15");
		// Besides g_id 15, the detail intent carries the clicked position, 1.
		assertEquals(1, opened.getIntExtra("position", -1));
		CateDetalisAty detail = show(CateDetalisAty.class, opened);
		TextView name = detail.findViewById(R.id.aty_detail_tvName);
		waitFor(() -> name.length() > 0);
		assertEquals("桑植白茶", name.getText().toString());
		assertEquals("官地坪茶场", ((TextView) detail.findViewById(R.id.aty_detail_tvShopName)).getText());
		assertEquals("/盒", ((TextView) detail.findViewById(R.id.aty_catedetails_tv_unit)).getText());
		// The pager of this good holds two pictures.
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
		shadowOf(detail).clickMenuItem(R.id.menu_fooddetail);
		waitForToast("取消收藏成功");
		// The back key finishes the detail with 1638 and flag true, because the collected state
		// changed while the detail was open.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1638, shadowOf(detail).getResultCode());
		Intent result = shadowOf(detail).getResultIntent();
		assertTrue(result.getBooleanExtra("flag", false));
		// Robolectric does not pass the result back by itself, so the detail's result is handed to
		// the listing with receiveResult. The row's count then drops back to 0.
		shadowOf(screen).receiveResult(opened, 1638, result);
		waitFor(() -> text(list, 1, R.id.listitem_products_tvAttentionNum).equals("0位游客已关注"));

		// the nearby specialties and the recommended ones open the same detail
		shadowOf(screen).clickMenuItem(R.id.menu_peripheral);
		// The menu only starts the nearby list. That screen is built separately, from an empty
		// intent.
		assertEquals(PeripheralProductsListingAty.class.getName(), nextStarted(screen).getComponent().getClassName());
		PeripheralProductsListingAty around = show(PeripheralProductsListingAty.class, new Intent());
		ListView aroundList = around.findViewById(android.R.id.list);
		waitFor(() -> rows(aroundList) == 3);
		// Row 2 of the nearby list must open g_id 12, and position 2 of the recommend grid g_id
		// 10, both in CateDetalisAty.
		pick(around, aroundList, 2, "12");
		ProductsRecommendListAty recommend = show(ProductsRecommendListAty.class, new Intent());
		AbsListView grid = recommend.findViewById(R.id.attractions_recommend_pgv_list);
		waitFor(() -> rows(grid) == 4);
		pick(recommend, grid, 2, "10");
	}

	@Test
	public void foodListsOpenTheDetailWhichCollects() {
		login();
		FoodListingAty screen = open(FoodListingAty.class);
		assertEquals("特色美食", screen.getActionBar().getTitle());
		ListView list = screen.findViewById(android.R.id.list);
		waitFor(() -> rows(list) == 4 && list.getChildCount() > 0);
		assertEquals("三下锅", text(list, 0, R.id.listitem_peripheral_food_tvName));
		assertEquals("￥68", text(list, 0, R.id.listitem_peripheral_food_tvPrice));
		// Showing row 3 loads a second page that adds one row, for 5 in all. Row 4, the new one,
		// is g_id 20.
		list.setSelection(3);
		waitFor(() -> rows(list) == 5);
		pick(screen, list, 4, "20");
		// On the food screen the nearby item's id is peripheral, not menu_peripheral as on the
		// specialties screen.
		shadowOf(screen).clickMenuItem(R.id.peripheral);
		assertEquals(PeripheralFoodListingAty.class.getName(), nextStarted(screen).getComponent().getClassName());

		PeripheralFoodListingAty around = show(PeripheralFoodListingAty.class, new Intent());
		ListView aroundList = around.findViewById(android.R.id.list);
		waitFor(() -> rows(aroundList) == 4);
		pick(around, aroundList, 1, "17");
		FoodRecommendListAty recommend = show(FoodRecommendListAty.class, new Intent());
		AbsListView grid = recommend.findViewById(R.id.attractions_recommend_pgv_list);
		waitFor(() -> rows(grid) == 3);
		Intent opened = pick(recommend, grid, 3, "17");

		// 土家腊肉 is not collected yet: the menu adds it, and back tells the caller
		CateDetalisAty detail = show(CateDetalisAty.class, opened);
		TextView name = detail.findViewById(R.id.aty_detail_tvName);
		waitFor(() -> name.length() > 0);
		assertEquals("美食详情", detail.getActionBar().getTitle());
		assertEquals("土家腊肉", name.getText().toString());
		assertEquals("58", ((TextView) detail.findViewById(R.id.aty_detail_tvPrice)).getText().toString());
		// Adding from the detail toasts 添加收藏成功, while the row icon toasts 收藏成功.
		shadowOf(detail).clickMenuItem(R.id.menu_fooddetail);
		waitForToast("添加收藏成功");
		// The home button must end the detail with the same result as the back key: 1638 with flag
		// true.
		shadowOf(detail).clickMenuItem(android.R.id.home);
		assertEquals(1638, shadowOf(detail).getResultCode());
		assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("flag", false));
		// the server holds it: a new detail removes it
		CateDetalisAty again = show(CateDetalisAty.class, opened);
		waitFor(() -> ((TextView) again.findViewById(R.id.aty_detail_tvName)).length() > 0);
		shadowOf(again).clickMenuItem(R.id.menu_fooddetail);
		waitForToast("取消收藏成功");
	}

	@Test
	public void fishingLeisureListsOpenTheDetail() {
		// No login here, because opening lists and details needs none.
		FisheriesListingAty screen = open(FisheriesListingAty.class);
		assertEquals("渔乐", screen.getActionBar().getTitle());
		ListView list = screen.findViewById(android.R.id.list);
		waitFor(() -> rows(list) == 4 && list.getChildCount() > 0);
		assertEquals("宝峰湖垂钓", text(list, 0, R.id.listitem_peripheral_food_tvName));
		pick(screen, list, 3, "24");
		FisheriesRecommendListAty recommend = show(FisheriesRecommendListAty.class, new Intent());
		assertEquals("渔乐推荐", recommend.getActionBar().getTitle());
		AbsListView grid = recommend.findViewById(R.id.attractions_recommend_pgv_list);
		waitFor(() -> rows(grid) == 3);
		pick(recommend, grid, 4, "23");
	}

	@Test
	public void collectingWithoutLoginOpensLoginThenCollectsAsTheMember() {
		// This test starts as a guest.
		ProductsListingAty screen = open(ProductsListingAty.class);
		ListView list = screen.findViewById(android.R.id.list);
		waitFor(() -> list.getChildCount() > 1);
		// The icon view is kept so that the same tap can be repeated after logging in.
		View collect = list.getChildAt(1).findViewById(R.id.listitem_products_imgvCancel);
		collect.performClick();
		assertEquals(LoginAty.class.getName(), nextStarted(screen).getComponent().getClassName());

		// The detail is opened directly with g_id 17, with no listing in front of it.
		CateDetalisAty detail = show(CateDetalisAty.class, new Intent().putExtra("g_id", "17"));
		waitFor(() -> ((TextView) detail.findViewById(R.id.aty_detail_tvName)).length() > 0);
		shadowOf(detail).clickMenuItem(R.id.menu_fooddetail);
		assertEquals(LoginAty.class.getName(), nextStarted(detail).getComponent().getClassName());
		// nothing changed: back tells the caller so
		shadowOf(detail).clickMenuItem(android.R.id.home);
		// The default of true makes the check fail if the flag is missing, so the flag must be
		// set, and set to false.
		assertFalse(shadowOf(detail).getResultIntent().getBooleanExtra("flag", true));

		// an unknown good shows nothing, and its menu does nothing
		CateDetalisAty none = show(CateDetalisAty.class, new Intent().putExtra("g_id", "999"));
		ViewGroup content = none.findViewById(android.R.id.content);
		// The same loaded wait as in TownshipTest: the last content child must stop being the
		// ProgressBar.
		waitFor(() -> !(content.getChildAt(content.getChildCount() - 1) instanceof ProgressBar));
		assertEquals(0, ((TextView) none.findViewById(R.id.aty_detail_tvName)).length());
		shadowOf(none).clickMenuItem(R.id.menu_fooddetail);
		// On a detail that loaded nothing, the menu starts nothing, not even LoginAty.
		assertNull(nextStarted(none));

		// logged in from there, the same taps collect as the member: the member's collections list them
		login();
		// Screens built before login() now collect, so the login state is read at tap time, not
		// when the screen was created.
		collect.performClick();
		waitForToast("收藏成功");
		shadowOf(detail).clickMenuItem(R.id.menu_fooddetail);
		waitForToast("添加收藏成功");
		// The member's saved specialties and foods are read back from their own collection
		// screens.
		ListView products = CollectionTest.rows(show(ProductsSaveAty.class, new Intent()), 2);
		assertEquals("葛根粉", CollectionTest.text(products, 0, R.id.listitem_products_tvName));
		ListView foods = CollectionTest.rows(show(CateSaveAty.class, new Intent()), 2);
		assertEquals("土家腊肉", CollectionTest.text(foods, 0, R.id.listitem_products_tvName));
	}

	@Test
	public void recommendGridsUnderTwoAdvertisementsEndTheirPaging() throws Exception {
		// The JSON arrays are edited in place, before any screen is built.
		JSONArray ads = serverData().optJSONArray("ads"), goods = serverData().optJSONArray("goods");
		// Removes from index 2 until only the first two ads remain.
		while (ads.length() > 2)
			ads.remove(2);
		for (int i = 0; i < goods.length(); i++)
			if (goods.optJSONObject(i).optInt("st_id") == 4)
				goods.optJSONObject(i).put("rec", 0);// no fishing leisure recommended
		AbsListView products = show(ProductsRecommendListAty.class, new Intent()).findViewById(R.id.attractions_recommend_pgv_list);
		waitFor(() -> rows(products) == 4 && ScenicListTest.pagingEnded(products));// an empty page follows the last one
		AbsListView food = show(FoodRecommendListAty.class, new Intent()).findViewById(R.id.attractions_recommend_pgv_list);
		waitFor(() -> rows(food) == 3 && ScenicListTest.pagingEnded(food));
		AbsListView fish = show(FisheriesRecommendListAty.class, new Intent()).findViewById(R.id.attractions_recommend_pgv_list);
		// No fishing good is recommended, so paging ends on an empty first page and no adapter is
		// ever set.
		waitFor(() -> ScenicListTest.pagingEnded(fish));// the first page is empty
		assertNull(fish.getAdapter());
	}

	@Test
	public void collectTapsThatTheServerRefusesChangeNothing() {
		// opened logged out, 张家界莓茶 shows uncollected; the member has collected it already
		ProductsListingAty screen = open(ProductsListingAty.class);
		ListView list = screen.findViewById(android.R.id.list);
		waitFor(() -> rows(list) == 4 && list.getChildCount() > 0);
		// Both the row and the detail load while logged out, so both show g_id 10 as not
		// collected.
		CateDetalisAty detail = show(CateDetalisAty.class, new Intent().putExtra("g_id", "10"));
		waitFor(() -> ((TextView) detail.findViewById(R.id.aty_detail_tvName)).length() > 0);
		// Logging in only after the loads leaves both screens with the guest's view, while the
		// member's collection already holds the good.
		login();
		list.getChildAt(0).findViewById(R.id.listitem_products_imgvCancel).performClick();
		waitForToast("已经收藏过了");
		// getView binds a fresh row from the adapter's data rather than reading a child that might
		// not be redrawn yet. The count must still read 2.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("2位游客已关注", ((TextView) row.findViewById(R.id.listitem_products_tvAttentionNum)).getText().toString());
		shadowOf(detail).clickMenuItem(R.id.menu_fooddetail);
		waitForToast("已经收藏过了");
		shadowOf(detail).clickMenuItem(android.R.id.home);
		// The refused collect changed nothing, so the flag must be false.
		assertFalse(shadowOf(detail).getResultIntent().getBooleanExtra("flag", true));
	}
}
