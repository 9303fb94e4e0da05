package com.milatec.sunnyway.scenic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milatec.sunnyway.AppTestCase;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.raiders.RaidersDetailAty;
import com.milatec.sunnyway.ui.raiders.RaidersListingAty;
import com.milatec.sunnyway.ui.recommend.ScenicRecommendListAty;
import com.milatec.sunnyway.ui.scenic.PeripheralScenicAty;
import com.milatec.sunnyway.ui.scenic.ScenicDetailAty;
import com.milatec.sunnyway.ui.scenic.ScenicListingAty;

import org.json.JSONArray;
import org.junit.Test;

import java.lang.reflect.Field;

/** The scenic spot lists and the guides of an area. */
public class ScenicListTest extends AppTestCase {

	/** Data rows of a list (less its header and paging footer) or of a grid (less its header row). */
	private static int rows(AbsListView list) {
		return list instanceof ListView ? list.getCount() - ((ListView) list).getHeaderViewsCount()
				- ((ListView) list).getFooterViewsCount() : list.getCount() - 2;
	}

	/** The paging list or grid asks for no more pages and shows no "loading" (as after its last, empty, page). */
	public static boolean pagingEnded(AbsListView list) {
		try {
			Field more = list.getClass().getDeclaredField("hasMoreItems"), loading = list.getClass().getDeclaredField("isLoading");
			more.setAccessible(true);
			loading.setAccessible(true);
			return !more.getBoolean(list) && !loading.getBoolean(list);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Clicks the list's position and checks that it opens cls; returns what it opened. */
	private static Intent click(Activity screen, AbsListView list, int position, Class<?> cls) {
		list.performItemClick(null, position, position);
		Intent next = nextStarted(screen);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void spotsPageUnderTheGuideHeaderAndOpenDetailGuidesAndNearby() {
		// IndexFgt opens the listing with an empty Bundle: every spot, every guide
		ScenicListingAty screen = show(ScenicListingAty.class, new Intent().putExtras(new Bundle()));
		assertEquals("景点", screen.getActionBar().getTitle());
		ListView list = screen.findViewById(android.R.id.list);
		waitFor(() -> rows(list) == 4 && list.getChildCount() > 1);
		assertEquals("共6篇攻略", text(list.getChildAt(0), R.id.layout_head_raiders_tv_number));
		assertEquals("黄龙洞", text(list.getChildAt(1), R.id.listitem_myscenic_two_tvName));
		assertEquals("￥100/人", text(list.getChildAt(1), R.id.listitem_myscenic_two_tvPrice));
		list.setSelection(4);// to the end: the next page follows
		waitFor(() -> rows(list) == 8);
		list.setSelection(8);
		waitFor(() -> rows(list) == 9);
		list.setSelection(9);// the empty page after the last one ends the paging: no more "loading" footer
		waitFor(() -> {
			View footer = list.getChildAt(list.getChildCount() - 1);
			return footer instanceof ViewGroup && ((ViewGroup) footer).getChildAt(0) instanceof ProgressBar
					&& ((ViewGroup) footer).getChildAt(0).getVisibility() == View.GONE;
		});
		assertEquals("9", click(screen, list, 9, ScenicDetailAty.class).getStringExtra("g_id"));

		// the header opens the guides of the listing's area (here none: no "null" in their title)
		Intent guides = click(screen, list, 0, RaidersListingAty.class);
		assertEquals("游玩攻略", show(RaidersListingAty.class, guides).getActionBar().getTitle());
		shadowOf(screen).clickMenuItem(R.id.peripheral);
		assertEquals(PeripheralScenicAty.class.getName(), nextStarted(screen).getComponent().getClassName());

		// nearby: the spots of the district around 中湖乡
		PeripheralScenicAty around = show(PeripheralScenicAty.class, new Intent());
		assertEquals("周边景点", around.getActionBar().getTitle());
		ListView aroundList = around.findViewById(android.R.id.list);
		waitFor(() -> rows(aroundList) == 4);
		aroundList.setSelection(3);
		waitFor(() -> rows(aroundList) == 6);
		assertEquals("6", click(around, aroundList, 5, ScenicDetailAty.class).getStringExtra("g_id"));
	}

	@Test
	public void recommendedSpotsOpenTheirDetail() {
		ScenicRecommendListAty screen = show(ScenicRecommendListAty.class, new Intent());
		assertEquals("景点推荐", screen.getActionBar().getTitle());
		AbsListView grid = screen.findViewById(R.id.attractions_recommend_pgv_list);
		waitFor(() -> rows(grid) == 6 && grid.getChildCount() > 2);// both pages fit on the screen
		assertEquals("黄龙洞", text(grid.getChildAt(2), R.id.griditem_attractions_recommend_list_tv_text));
		assertEquals("1", click(screen, grid, 2, ScenicDetailAty.class).getStringExtra("g_id"));
		assertEquals("8", click(screen, grid, 7, ScenicDetailAty.class).getStringExtra("g_id"));
	}

	@Test
	public void recommendedSpotsUnderTwoAdvertisementsPageToTheirEnd() {
		JSONArray ads = serverData().optJSONArray("ads");
		while (ads.length() > 2)
			ads.remove(2);
		AbsListView grid = show(ScenicRecommendListAty.class, new Intent()).findViewById(R.id.attractions_recommend_pgv_list);
		waitFor(() -> rows(grid) == 6 && pagingEnded(grid));// the empty page after the last one ends the paging
	}

	@Test
	public void guidesOfAnAreaOpenTheirDetail() {
		Intent intent = new Intent().putExtra("ad_id", "1").putExtra("ad_name", "武陵源区");
		RaidersListingAty screen = show(RaidersListingAty.class, intent);
		assertEquals("武陵源区游玩攻略", screen.getActionBar().getTitle());
		ListView list = screen.findViewById(android.R.id.list);
		waitFor(() -> rows(list) == 3 && list.getChildCount() > 2);
		assertEquals("黄龙洞参观贴士", text(list.getChildAt(2), R.id.listitem_raiders_listing_tv_title));

		Intent opened = click(screen, list, 0, RaidersDetailAty.class);
		assertEquals("1", opened.getStringExtra("gu_id"));
		RaidersDetailAty detail = show(RaidersDetailAty.class, opened);
		assertEquals("武陵源一日游攻略", detail.getActionBar().getTitle());
		TextView content = detail.findViewById(R.id.listitem_raiders_listing_tv_introduction);
		waitFor(() -> content.length() > 0);
		assertEquals("早上从武陵源门票站进山", content.getText().toString().substring(0, 11));
	}

	@Test
	public void guideWithoutPicturesShowsItsText() throws Exception {
		serverData().optJSONArray("guides").optJSONObject(0).put("pic", new JSONArray());
		RaidersDetailAty detail = show(RaidersDetailAty.class, new Intent().putExtra("gu_id", "1").putExtra("gu_title", "武陵源一日游攻略"));
		TextView content = detail.findViewById(R.id.listitem_raiders_listing_tv_introduction);
		waitFor(() -> content.length() > 0);
	}
}
