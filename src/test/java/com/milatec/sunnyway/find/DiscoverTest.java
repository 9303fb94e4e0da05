/*
 * Tests the discover tab inside the main screen and the search screen. The first test checks the
 * areas sorted by letter once the list and banner load, then opens a township from a row, drives
 * the letter bar with a synthetic touch and opens search. The second checks an empty word, a
 * search with hits that opens an area, and a search with none.
 */
package com.milatec.sunnyway.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milatec.sunnyway.AppTestCase;
import com.milatec.sunnyway.ui.MainAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.find.FindFgt;
import com.milatec.sunnyway.ui.find.SearchListAty;
import com.milatec.sunnyway.ui.recommend.TownshipDetailAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The discover tab of the main screen (areas A-Z, letter bar, banner) and the search. */
public class DiscoverTest extends AppTestCase {

	@Test
	public void discoverTabGroupsAreasByLetterAndOpensATownship() {
		MainAty host = Robolectric.buildActivity(MainAty.class).setup().get();
		host.findViewById(R.id.main_tab_find).performClick();
		// Idling commits the tab switch, so the fragment is shown before its view is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Found by type, not position, so it holds whatever order the manager lists the fragments
		// in.
		Fragment tab = host.getFragmentManager().getFragments().stream().filter(f -> f instanceof FindFgt).findFirst().get();
		assertFalse(tab.isHidden());
		View page = tab.getView();
		ListView list = page.findViewById(android.R.id.list);
		ImageView banner = page.findViewById(R.id.find_advertisement);
		// The list's adapter and the banner image arrive separately, so one wait covers both.
		waitFor(() -> list.getAdapter() != null && banner.getDrawable() != null);
		// the server's order W, Y, C, S is shown A-Z
		String[] names = { "慈利县", "桑植县", "武陵源区", "永定区" };
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			// Building each row with no convertView reads every group even when it is not laid out
			// on screen.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.listitem_findfgt_tvName)).getText().toString());
		}
		// a township block of 武陵源区 opens its detail
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("索溪峪街道", ((TextView) row.findViewById(R.id.listitem_findfgt_child_tvName)).getText().toString());
		// The township block's image is the click target that starts the detail.
		row.findViewById(R.id.listitem_findfgt_child_imageView).performClick();
		Intent detail = nextStarted(host);
		assertEquals(TownshipDetailAty.class.getName(), detail.getComponent().getClassName());
		assertEquals("8", detail.getStringExtra("ad_id"));
		assertEquals("索溪峪街道", detail.getStringExtra("ad_name"));
		// the letter bar shows the touched letter for a second
		View sideBar = page.findViewById(R.id.fgt_find_sidebar);
		TextView letter = page.findViewById(R.id.fgt_find_tvLetter);
		// A tap at 18.5 of the 22 letter rows lands mid-row on index 18, which is W since the bar
		// skips I, O, U and V.
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 18.5f / 22, 0));
		assertEquals("W", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		// 1100 ms of main-looper time passes the one-second delay without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals(View.GONE, letter.getVisibility());
		// the search entry
		page.findViewById(R.id.fgt_find_tvSearch).performClick();
		assertEquals(SearchListAty.class.getName(), nextStarted(host).getComponent().getClassName());
	}

	@Test
	public void searchRefusesAnEmptyWordShowsHitsAndOpensAnArea() {
		SearchListAty search = Robolectric.buildActivity(SearchListAty.class).setup().get();
		TextView word = search.findViewById(R.id.aty_find_textSearch);
		GridView grid = search.findViewById(R.id.aty_find_pgv_list);
		// Fires the keyboard's search action with the field still empty.
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入您要查询的关键字", ShadowToast.getTextOfLatestToast());
		// The refusal leaves the grid with no adapter.
		assertNull(grid.getAdapter());

		word.setText("天门");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		TextView name = grid.getChildAt(0).findViewById(R.id.griditem_attractions_recommend_list_tv_text);
		// The hit's id is read from the adapter's map, so the test holds whichever area matches
		// first.
		String id = ((Map<?, ?>) grid.getAdapter().getItem(0)).get("ad_id").toString();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent detail = nextStarted(search);
		assertEquals(TownshipDetailAty.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getStringExtra("ad_id"));
		assertEquals(name.getText().toString(), detail.getStringExtra("ad_name"));

		// a word that finds nothing leaves the grid empty, not with the last hits
		word.setText("没有这个地方");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search's progress dialog closing marks the reply's arrival.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The adapter stays but now holds zero items.
		assertEquals(0, grid.getAdapter().getCount());
	}
}
